/*
 * Asks the player to confirm a synthesis. It shows the gold cost, the success-rate text named by a
 * string resource id, and a message whose wording and colour depend on that id. OK dismisses the
 * dialog and then notifies the listener. Cancel only dismisses it. initGuide shows step 6 of the
 * "COMPOSITE" guide.
 */
package com.melrolio.dragon.activities.synthesis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.ICustomDialogListener;

public class SynthesisConfirmDialog extends DragonBaseDialog implements android.view.View.OnClickListener {

    private ICustomDialogListener listener;
    private int cost = 0;
    /**
     * String resource id from SynthesisMainActivity.getSynthesisMessageId. It sets the rate text
     * and also picks the message and its colour.
     */
    private int messageId;

    public SynthesisConfirmDialog(Activity owner, int cost, int id, ICustomDialogListener listener) {
        super(owner);

        this.cost = cost;
        messageId = id;

        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.synthesis_confirm_dialog);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        Context context = getContext();

        TextView costText = (TextView) findViewById(R.id.Synthetic_Cost);
        // The cost is passed as the format argument of Synthetic_Msg_2.
        costText.setText(context.getString(R.string.Synthetic_Msg_2, cost));

        TextView rateText = (TextView) findViewById(R.id.Synthetic_Rate);
        // Builds the same prefix-plus-rate text as SynthesisMainActivity.getSynthesisMessage.
        rateText.setText(new StringBuilder().append(context.getString(R.string.Synthetic_Msg_7)).append(context.getString(messageId)).toString());

        TextView msgText = (TextView) findViewById(R.id.Synthetic_Msg);

        // getSynthesisMessageId returns Synthetic_Msg_12 whenever a target item is selected, or
        // for a level outside 1 to 5. Those cases get the green message, and every other id gets
        // the red one.
        if (messageId == R.string.Synthetic_Msg_12) {
            msgText.setText(R.string.Synthetic_Msg_14);
            msgText.setTextColor(context.getResources().getColor(R.color.green_normal));
        } else {
            msgText.setText(R.string.Synthetic_Msg_13);
            msgText.setTextColor(context.getResources().getColor(R.color.red_highlight));
        }
    }

    @Override
    public void initGuide() {
        showGuide("COMPOSITE", 6);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback on either button, and only btnOk reaches the
        // listener.
        dismiss();
        if (v.getId() == R.id.btnOk) {
            listener.onDialogClick(v);
        }
    }
}
