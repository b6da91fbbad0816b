package com.melrolio.dragon.net.handler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.model.MailEntity;
import com.melrolio.dragon.model.MailStatus;
import com.melrolio.util.Logger;

public class MailResponses
{
    public static final CommandHandler mailListHandler = new MailListHandler();
    public static final CommandHandler mailFieldHandler = new MailFieldHandler();
    public static final CommandHandler sendMailHandler = new SendMailHandler();
    public static final CommandHandler readMailHandler = new ReadMailHandler();
    public static final CommandHandler deleteMailHandler = new DeleteMailHandler();

    static void parseMails(JSONObject json) throws JSONException
    {
        ArrayList<MailEntity> weapons = new ArrayList<MailEntity>();
        ArrayList<MailEntity> armors = new ArrayList<MailEntity>();
        ArrayList<MailEntity> trinkets = new ArrayList<MailEntity>();
        GameState.ensureLoaded();
        // Counters are zeroed in place so they reflect only this response. With a null MAIL_LIST
        // they stay zero and all three lists become empty.
        int[] unreads = GameState.getInstance().getUnreadCounts();
        for (int i = 0; i < unreads.length; i++) {
            unreads[i] = 0;
        }
        if (!json.isNull("MAIL_LIST")) {
            JSONArray mails = json.getJSONArray("MAIL_LIST");
            for (int i = 0; i < mails.length(); i++) {
                JSONObject mailObject = (JSONObject) mails.get(i);
                MailEntity mail = new MailEntity();
                mail.setId(mailObject.getInt("INDEX"));
                int scope = mailObject.getInt("TYPE");
                mail.setSequence(scope);
                // STATE is a MailStatus ordinal; an out-of-range value throws
                // ArrayIndexOutOfBoundsException and nothing is stored.
                mail.setStatus(MailStatus.values()[mailObject.getInt("STATE")]);
                if (mail.getStatus() == MailStatus.UNREAD) {
                    // TYPE indexes the counter array directly, and a TYPE past its length throws.
                    unreads[scope]++;
                }
                mail.setTitle(mailObject.getString("TITLE"));
                mail.setContent(mailObject.getString("CONTENT"));
                // Times arrive in seconds and are stored in milliseconds, e.g. 1,500 becomes
                // 1,500,000.
                mail.setSentTime(mailObject.getLong("SEND_TIME") * 1000);
                mail.setExpireTime(mailObject.getLong("READ_TIME") * 1000);
                mail.setSender(mailObject.getString("SENDER_NAME"));
                // Only mails with a non-null ATTACHMENT get an ItemStack and setDeleted(true).
                if (!mailObject.isNull("ATTACHMENT")) {
                    JSONObject attachment = mailObject.getJSONObject("ATTACHMENT");
                    ItemStack item = new ItemStack();
                    item.setItemId(attachment.getInt("ID"));
                    item.setPosition(attachment.getInt("COUNT"));
                    item.setName(attachment.getString("EXPIRE_TIME"));
                    mail.setAttachment(item);
                    mail.setDeleted(true);
                    Logger.log("trace53,letter has attach ment");
                }
                // TYPE 0 goes to the armor list, 1 to weapons, and 2 to accessories. Any other
                // TYPE is dropped from every list.
                switch (scope) {
                    case 2:
                        trinkets.add(mail);
                        break;
                    case 0:
                        armors.add(mail);
                        break;
                    case 1:
                        weapons.add(mail);
                        break;
                    default:
                        break;
                }
            }
        }
        GameState.getInstance().setWeaponList(weapons);
        GameState.getInstance().setArmorList(armors);
        GameState.getInstance().setAccessoryList(trinkets);
    }
}
