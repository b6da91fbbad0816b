/*
 * Callback contract through which native code hands Java a notification made of an integer code
 * and a parameter string.
 */
package com.melrolio.common;

public interface IOnNativeNotify {
    public void onNativeToJavaNotify(int notify_code, String notify_params);
}
