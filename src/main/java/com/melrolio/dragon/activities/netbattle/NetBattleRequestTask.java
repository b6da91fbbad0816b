/*
 * Runnable that sends one net-battle request through ActionDispatcher for the waiting-room
 * activity. It first shows the activity's progress bar, unless the message id is in a short exempt
 * list.
 */
package com.melrolio.dragon.activities.netbattle;

import com.melrolio.dragon.messaging.ActionDispatcher;

class NetBattleRequestTask implements Runnable {

    private final int messageId;
    private final Object[] args;
    final NetBattleWaitingRoomActivity activity;

    NetBattleRequestTask(
            final NetBattleWaitingRoomActivity activity, final int messageId, final Object[] args) {
        this.activity = activity;
        this.messageId = messageId;
        this.args = args;
    }

    @Override
    public void run() {
        switch (messageId) {
            // these requests are sent without showing the progress bar
            case 1505:
            case 1506:
            case 1507:
            case 1600:
                break;

            default:
                activity.showProgressBar();
                break;
        }

        // Dispatch happens for every id, exempt or not; only the progress bar depends on the
        // switch above.
        ActionDispatcher.sendActionWithArgs(
                activity, messageId, args);
    }
}
