package com.melrolio.dragon.model;

/**
 * Saved in news.db by ordinal, so reordering or inserting constants remaps stored entries.
 */
public enum NewsType {
    ADV, // 广告
    NEWS; // 新闻
}
