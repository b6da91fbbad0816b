/*
 * Builds a confirmation dialog for a PVE stage. The caller passes the stage and an OK handler to
 * showLevelInfo, which fills the labels. OK dismisses the dialog and then runs that handler, while
 * Cancel only dismisses it.
 */
package com.melrolio.dragon.activities.gamescene;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.PveStage;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.util.StringFormatter;

public class SceneConfirmDialog extends DragonBaseDialog implements View.OnClickListener {
    private GeneralButton okButton = null;
    private GeneralButton cancelButton = null;
    private TextView levelLabel = null;
    private TextView recordsLabel = null;
    private TextView hiddenHintLabel = null;
    /**
     * This stays null until showLevelInfo sets it, so showLevelInfo must be called before the OK
     * button can be clicked.
     */
    private View.OnClickListener okListener = null;

    public SceneConfirmDialog(Activity context) {
        super(context);

        setContentView(R.layout.gamescene_confirm_dialog);
        bindViews();
    }

    private void bindViews() {
        okButton = (GeneralButton) findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);

        cancelButton = (GeneralButton) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        levelLabel = (TextView) findViewById(R.id.labelLeftTimes);
        recordsLabel = (TextView) findViewById(R.id.labelBestRecords);
        hiddenHintLabel = (TextView) findViewById(R.id.hiddenLvHint);
    }

    public void showLevelInfo(PveStage stage, View.OnClickListener onOkListener) {
        this.okListener = onOkListener;

        // Stages numbered 9999 or more show a fixed message instead of the chapter/stage pair;
        // otherwise chapter 3, stage 5 shows "3/5".
        if (stage.getStage() >= 9999){
            levelLabel.setText(getContext().getString(R.string.Level_Level_Message2));
        }else{
            levelLabel.setText(StringFormatter.format("%1$s/%2$s", stage.getChapter(), stage.getStage()));
        }

        // Shows the clear count followed by the stage description, separated by a space.
        recordsLabel.setText(StringFormatter.format("%1$d %2$s", stage.getClearCount(), stage.getDescription()));

        // The hidden-level hint keeps its layout visibility only for stage 1, and every other
        // stage makes it invisible.
        if (stage.getStage() != 1) {
            hiddenHintLabel.setVisibility(View.INVISIBLE);
        }
    }


    public void onClick(View view) {
        GameSoundManager.playDefaultSound();

        switch (view.getId()) {
            case R.id.btnCancel: {
                dismiss();
                break;
            }
            case R.id.btnOk: {
                // dismiss() is requested before the handler runs, so the handler cannot depend on
                // the dialog still being open.
                dismiss();
                this.okListener.onClick(view);
            }
        }
    }
}
