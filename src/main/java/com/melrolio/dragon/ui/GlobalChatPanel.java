/*
 * A chat panel for the world channel that lists the world-scope messages held in GameState and
 * lets the player send new ones. Sending checks the trimmed text, applies a rate limit, censors
 * the text and dispatches action 805, then disables the input until the reply reaches onReceive or
 * onFailed. A successful 805 reply clears the field and forces a chat fetch, and an 802 reply
 * reloads the list from GameState. Both setOnShowDialogListener and setOnNetRecevierListener must
 * be called before the first send. Each tick scrolls to the newest message unless the user is
 * dragging the list or finished a drag in the last three seconds.
 */
package com.melrolio.dragon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.chat.ChatListItemView;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.messaging.CommonMessageManager;
import com.melrolio.dragon.model.ChatChannels;
import com.melrolio.dragon.model.ChatMessage;
import com.melrolio.dragon.model.ChatScope;
import com.melrolio.dragon.model.GameState;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.BadWordFilter;

import java.util.ArrayList;

import org.json.JSONObject;

public class GlobalChatPanel extends RelativeLayout implements
        View.OnClickListener, View.OnTouchListener, ResponseListener,
        ChatChannels, IListItemActionListener, IOnTickListener {
    /**
     * Guards sendMsg: a send only goes ahead while the status is NONE.
     */
    enum STATUS_SEND_MSG {
        NONE, SENDING
    }

    @SuppressWarnings("unused")
    private final static String TAG = "GlobalChatPanel.java";// for debug

    private Button btnClose = null;
    private Button btnSend = null;
    private ListView listChat = null;
    private EditText fieldChatInput = null;

    private ListAdapterTemplate adapterChat = null;

    private STATUS_SEND_MSG statusSendMsg = STATUS_SEND_MSG.NONE;
    /**
     * Time of the last confirmed send; starting at 0 means the first message is never throttled.
     */
    private long lastSendMsgTime = 0;

    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL on the chat list; set by onTouch and
     * read by scrollToLast.
     */
    private boolean isMovingList = false;
    private long lastFinishMovingListTime = 0;

    private ResponseListener listener = null;
    private IOnShowMessageDialog dialogListener = null;

    public GlobalChatPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chat_global_panel, this);
        setupView();
        // updateView reads the GameState singleton, so it is skipped in the layout editor preview.
        if (!isInEditMode()) {
            updateView();
        }
    }

    /** This method will be called after sent out a chat message. */
    private void onSent() {
        btnSend.setEnabled(true);
        fieldChatInput.setEnabled(true);
        fieldChatInput.setText("");
        // Only a confirmed send resets the clock that sendMsg uses for its rate limit.
        lastSendMsgTime = System.currentTimeMillis();
        // refresh now.
        CommonMessageManager.getInstance().forceChatFetch();
    }

    private void scrollToLast() {
        // Example: a drag ending at t=10000 ms blocks scrolling on every tick up to t=13000, and
        // from t=13001 the list jumps to its last row.
        if (!isMovingList
                && System.currentTimeMillis() - lastFinishMovingListTime > 3000) {
            // Skips an empty list, where getCount() - 1 would be -1.
            if (listChat.getAdapter().getCount() > 0) {
                listChat.setSelection(listChat.getAdapter().getCount() - 1);
            }
        }
    }

    /** Send message. */
    private void sendMsg() {
        if (dialogListener == null) {
            throw new RuntimeException(
                    "You should call the setOnShowDialogListener before this.");
        }
        if (statusSendMsg != STATUS_SEND_MSG.NONE) {
            return;
        }
        boolean sent = true;
        String text = fieldChatInput.getEditableText().toString().trim();
        int lengthWithoutReplys = text.length();
        // Empty or whitespace-only input is cleared and not sent.
        if (lengthWithoutReplys == 0) {
            fieldChatInput.setText("");
            sent = false;
        } else if (text.length() > 256) {
            dialogListener.showMessage(getContext().getString(R.string.Chat_Msg_1, lengthWithoutReplys - 256), null);
            sent = false;
        } else {
            GameState gs = GameState.getInstance();
            // Subscribers may send once per second and others once per 15 seconds, measured from
            // the last confirmed send.
            if (gs.getPlayerInfo().isSubscribed()) {
                if (System.currentTimeMillis() - lastSendMsgTime > 1000) {
                    sent = true;
                } else {
                    sent = false;
                    dialogListener.showMessage(getContext().getString(R.string.Chat_Msg_3));
                }
            } else {
                if (System.currentTimeMillis() - lastSendMsgTime > 1000 * 15) {
                    sent = true;
                } else {
                    sent = false;
                    dialogListener.showMessage(getContext().getString(R.string.Chat_Msg_2));
                }
            }
        }
        if (sent) {
            if (listener == null) {
                throw new RuntimeException(
                        "You should call the setOnNetRecevierListener before this.");
            }
            // do the censor before send to server.
            text = BadWordFilter.censor(text);
            // The text is sent with the world scope ordinal and no target user, and the 805 reply reaches onReceive
            // through listener.
            ActionDispatcher.sendActionWithArgs(listener,
                    805, text,
                    ChatScope.WORLD.ordinal(), "");
            // The input stays disabled until onReceive or onFailed handles the 805 reply.
            btnSend.setEnabled(false);
            fieldChatInput.setEnabled(false);
        }
    }

    /**
     * Setup the view and find controls.
     */
    private void setupView() {
        btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);
        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        fieldChatInput = (EditText) findViewById(R.id.fieldChatInput);

        listChat = (ListView) findViewById(R.id.listChat);
        adapterChat = new ListAdapterTemplate(this) {
            @Override
            public ChatListItemView buildView(Context context) {
                return new ChatListItemView(context);
            }
        };
        listChat.setAdapter(adapterChat);

        // track touches so the auto scroll pauses while the user drags the list
        listChat.setOnTouchListener(this);
    }

    @Override
    public void onClick(View v) {
        GameSoundManager.playDefaultSound();
        switch (v.getId()) {
        case R.id.btnClose:
            // INVISIBLE hides the panel but keeps its space in the layout.
            this.setVisibility(View.INVISIBLE);
            break;
        case R.id.btnSend:
            sendMsg();
            break;
        }
    }

    public void onClickItem(ChatMessage item, int position, View view) {
    }

    @Override
    public void onClickItem(Object item, int position, View view) {
        // Any item that is not a ChatMessage throws ClassCastException here.
        onClickItem((ChatMessage) item, position, view);
    }

    @Override
    public void onFailed(int what, String message, JSONObject data,
            ActionResponse response) {
        // Only the send action is handled; the typed text is kept, so the user can send it again.
        if (what == 805) {
            btnSend.setEnabled(true);
            fieldChatInput.setEnabled(true);
        }
    }

    @Override
    public void onReceive(int what, String message, JSONObject data,
            ActionResponse response) {
        if (what == 805) {
            onSent();
        } else if (what == 802) {
            updateView();
        }
    }

    @Override
    public boolean onTick(long runningInMs) {
        // Runs on every tick and always returns false.
        scrollToLast();
        return false;
    }

    /** Tracks whether the user is dragging the chat list. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isMovingList = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isMovingList = false;
            lastFinishMovingListTime = System.currentTimeMillis();
        }
        // Returning false leaves the event to the ListView, so the list still scrolls.
        return false;
    }

    /**
     * Set the listener to receive message.
     * 
     * @param listener
     *            the listener of each view in this panel
     */
    public void setOnNetRecevierListener(ResponseListener listener) {
        // Must be set before sending, or sendMsg throws RuntimeException.
        this.listener = listener;
    }

    /**
     * Set the listener that created before.
     * 
     * @param listener
     *            the listener which wants to show some UI component like a
     *            dialog
     */
    public void setOnShowDialogListener(IOnShowMessageDialog listener) {
        // Required before any send attempt; without it sendMsg throws RuntimeException.
        this.dialogListener = listener;
    }

    /**
     * Update the view of the chat list.
     */
    public void updateView() {
        // The world slot is cast to ArrayList; any other list type throws ClassCastException.
        ArrayList<ChatMessage> chatMsgs = (ArrayList<ChatMessage>) GameState.getInstance().getSlots()
                .get(ChatScope.WORLD.ordinal());
        // Locks the shared list while it is handed to the adapter; notifyDataSetChanged runs after
        // the lock is released.
        synchronized (chatMsgs) {
            adapterChat.setItems(chatMsgs);
        }
        adapterChat.notifyDataSetChanged();
    }
}
