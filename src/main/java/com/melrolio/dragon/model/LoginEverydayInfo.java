package com.melrolio.dragon.model;

/**
 * The login-everyday (daily gift) state: day count, step and rewards, as TaskState2 holds them.
 */
public class LoginEverydayInfo extends TaskState2 {
}
