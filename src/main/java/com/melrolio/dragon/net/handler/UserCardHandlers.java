/*
 * Exposes the friend and stranger handlers as shared static instances. It also provides the field
 * mapping that turns one user entry into a Notice.
 */
package com.melrolio.dragon.net.handler;

import com.melrolio.dragon.model.Notice;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Host for various response mappings
 */
public class UserCardHandlers {

    public static final CommandHandler friendListHandler = new FriendListHandler();
    public static final CommandHandler strangerListHandler = new StrangerListHandler();
    public static final CommandHandler friendSearchHandler = new FriendSearchHandler();
    public static final CommandHandler friendRefreshHandler = new FriendRefreshHandler();

    /**
     * The refresh, search and stranger handlers use this method. USER_NAME, LEVEL and IS_ONLINE
     * are required, while an absent or null PIC_ID leaves the Notice's priority untouched.
     */
    static final void fillUserFields(Notice notice, JSONObject subject) throws JSONException {
        notice.setText(subject.getString("USER_NAME"));
        notice.setCount(subject.getInt("LEVEL"));
        notice.setVisible(subject.getBoolean("IS_ONLINE"));
        if (!subject.isNull("PIC_ID")) {
            notice.setPriority(subject.getInt("PIC_ID"));
        }
    }
}
