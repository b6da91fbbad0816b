/*
 * One sent action waiting for its reply in ActionDispatcher: its listener, action id and type,
 * owning ref and global flag.
 */
package com.melrolio.dragon.messaging;

import com.melrolio.net.ResponseListener;

public class PendingRequest {
    public ResponseListener receiver = null;

    public long actionId = -1;

    public int actionType = 0; // 0表示什么都不是

    public String ref = null;

    public boolean global = false;

    public void reset() {
        receiver = null;
        actionId = -1;
        global = false;
        ref = null;
    }
}
