package com.melrolio.dragon.messaging;

/**
 * Per-ref mode read by ActionDispatcher.handleResult; global requests bypass it.
 */
enum HandleMode {
    // 普通模式，响应处理
    REGULAR,

    // 延迟处理
    WAIT_FOR_HANDLE,

    // 直接忽略
    IGNORE
}
