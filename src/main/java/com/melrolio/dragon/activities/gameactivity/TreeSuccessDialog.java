/*
 * Success dialog. onCreate inflates the layout and makes the OK button dismiss the dialog.
 * fillFromJson copies reward counts and a success message from a JSON object into the labels, so
 * it must run after onCreate has set the content view.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;
import com.melrolio.dragon.ui.DragonBaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class TreeSuccessDialog extends DragonBaseDialog implements
        android.view.View.OnClickListener {
    public TreeSuccessDialog(Activity activity) {
        super(activity);
    }

    public void fillFromJson(JSONObject data) {
        try {
            int freeCoins = data.getInt("FREE_MONEY");
            int cirrus = data.getInt("CIRRUS");
            int leaf = data.getInt("LEAF");
            int level = data.getInt("LEVEL");
            int exp = data.getInt("EXP");
            int score =  data.getInt("SCORE");
            ((TextView) findViewById(R.id.labelContent)).setText(DragonApp.getFormattedString(R.string.Pyramid_Succeed_Text, level-1,score));
            ((TextView) findViewById(R.id.leafCount)).setText(String.valueOf(leaf));
            ((TextView) findViewById(R.id.cirrusCount)).setText(String.valueOf(cirrus));
            ((TextView) findViewById(R.id.freeMoneyCount)).setText(String.valueOf(freeCoins));
            ((TextView) findViewById(R.id.expCount)).setText(String.valueOf(exp));
        } catch (JSONException e) {
            return;
        }
    }
    

    public void onClick(View view) {
        this.dismiss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameactivity_tree_sucess_dialog);
        findViewById(R.id.btnOk).setOnClickListener(this);
    }
}
