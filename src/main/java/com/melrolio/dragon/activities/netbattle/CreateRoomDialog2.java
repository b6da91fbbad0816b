/*
 * Dialog for setting up a new net-battle room. The player picks one of three modes with the arrow
 * images and one of four team sizes with buttons, edits a prefilled room name and an optional
 * password, then confirms. Mode and size live in two int fields: the click handler updates them,
 * and the mode label and button highlighting read them back. On confirm the choices are copied
 * into one reused NetBattleData and handed to the RoomListener. setListener must have been called
 * before confirm is clicked, since onClick calls the listener without checking it.
 */
package com.melrolio.dragon.activities.netbattle;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.NetBattleData;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.util.StringFormatter;

public class CreateRoomDialog2 extends DragonBaseDialog implements View.OnClickListener {

    private TextView modeLabel = null;
    private EditText roomNameField = null;
    private EditText passwordField = null;
    private ImageView leftArrow = null;
    private ImageView rightArrow = null;
    private GeneralButton confirmButton = null;
    private GeneralButton cancelButton = null;

    /**
     * Mode index, kept in 0..2 by the arrow handlers; updateModeLabel maps it to a label text.
     */
    private int gameMode = 0;
    /**
     * Team-size index 0..3, matching the slot of the highlighted button in teamSizeButtons (0 is
     * 1V1, 3 is 4V4).
     */
    private int teamSize = 0;

    private Button[] teamSizeButtons = new Button[4];

    /**
     * One instance is reused across confirms; each confirm overwrites its four fields before
     * passing it on.
     */
    private NetBattleData roomInfo = new NetBattleData();
    private RoomListener listener = null;

    public CreateRoomDialog2(DragonBaseActivity owner) {
        super(owner);
        setContentView(R.layout.netbattle_dialog_pvp_createroom);
        initViews();
        StringFormatter.setSoftInputAdjust(this, false);

    }


    /**
     * Gives the button at index teamSize the selected background and blue text, and resets every
     * other button to the plain background and green text; an index outside 0..3 leaves none
     * selected.
     */
    private void highlightTeamButton(int teamSize) {
        for (int i = 0; i < teamSizeButtons.length; i++) {
            if (i == teamSize) {
                teamSizeButtons[i]
                        .setBackgroundResource(R.drawable.channel_butten_back_b);
                teamSizeButtons[i].setTextColor(getContext().getResources()
                        .getColor(R.color.blue_highlight));
            } else {
                teamSizeButtons[i]
                        .setBackgroundResource(R.drawable.channel_butten_back_a);
                teamSizeButtons[i].setTextColor(getContext().getResources()
                        .getColor(R.color.green_highlight));
            }
        }
    }

    public void initViews() {


        roomNameField = (EditText) findViewById(R.id.fieldRoomName);
        // Prefills the room name from a format string with the player's name, then moves the
        // cursor to the end so typing appends.
        roomNameField.setText(getContext().getString(
                R.string.Pvp_Createmapname,
                GameState.getInstance().getPlayerInfo().getName()));
        roomNameField.setSelection(roomNameField.length());

        passwordField = (EditText) findViewById(R.id.fieldPassword);
        modeLabel = (TextView) findViewById(R.id.labelMode);
        leftArrow = (ImageView) findViewById(R.id.imgLeft);
        leftArrow.setOnClickListener(this);
        rightArrow = (ImageView) findViewById(R.id.imgRight);
        rightArrow.setOnClickListener(this);

        teamSizeButtons[0] = (Button) findViewById(R.id.btn1V1);
        teamSizeButtons[0].setOnClickListener(this);
        teamSizeButtons[1] = (Button) findViewById(R.id.btn2V2);
        teamSizeButtons[1].setOnClickListener(this);
        teamSizeButtons[2] = (Button) findViewById(R.id.btn3V3);
        teamSizeButtons[2].setOnClickListener(this);
        teamSizeButtons[3] = (Button) findViewById(R.id.btn4V4);
        teamSizeButtons[3].setOnClickListener(this);

        confirmButton = (GeneralButton) findViewById(R.id.btnConfirmCreateRoom);
        confirmButton.setOnClickListener(this);
        cancelButton = (GeneralButton) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        // The first draw shows mode 0 and team size 0 (1V1) before any click.
        updateModeLabel();
        highlightTeamButton(teamSize);
    }

    public void setListener(RoomListener listener) {
        this.listener = listener;
    }

    public void updateModeLabel() {
        switch (gameMode) {
            case 0:
                modeLabel.setText(getContext().getString(R.string.Pvp_Death));
                break;
            case 1:
                modeLabel.setText(getContext().getString(R.string.Pvp_Siege));
                break;
            case 2:
                modeLabel.setText(getContext().getString(R.string.Pvp_integral));
                break;
            default:
                break;
        }
    }

    @Override
    public void initGuide() {
        showGuide("PVP", 2);
    }

    @Override
    public void onClick(View v) {
        // Clicks that the helper rejects are dropped before the sound plays.
        if (false == StringFormatter.isClickAllowed(v)) {
            return;
        }
        GameSoundManager.playDefaultSound();
        switch (v.getId()) {
            case R.id.btnConfirmCreateRoom:
                roomInfo.setTurn(gameMode);
                roomInfo.setRank(teamSize);
                roomInfo.setName(String.valueOf(roomNameField.getText()));
                roomInfo.setText(String.valueOf(passwordField.getText()));
                // No break: after notifying the listener, confirm falls through to the cancel
                // case, so both buttons dismiss the dialog.
                listener.onRoomChanged(roomInfo);
            case R.id.btnCancel:
                dismiss();
                break;

            default:
                break;
        }
        // This second switch handles selection changes; the confirm and cancel ids reach its
        // default and do nothing more.
        switch (v.getId()) {
            case R.id.imgLeft:
                // Clamps at 0: pressing left on mode 0 keeps 0 but still redraws the label.
                if (gameMode > 0) {
                    --gameMode;
                }
                updateModeLabel();
                break;

            case R.id.imgRight:
                if (gameMode < 2) {
                    ++gameMode;
                }
                updateModeLabel();
                break;
            case R.id.btn1V1:
                // Only the 1V1 button marks as complete the PVP guide step 2 that initGuide shows.
                markGuideAsComplete("PVP", 2);
                teamSize = 0;
                highlightTeamButton(teamSize);
                break;
            case R.id.btn2V2:
                teamSize = 1;
                highlightTeamButton(teamSize);
                break;
            case R.id.btn3V3:
                teamSize = 2;
                highlightTeamButton(teamSize);
                break;
            case R.id.btn4V4:
                teamSize = 3;
                highlightTeamButton(teamSize);
                break;
            default:
                break;
        }
    }

}
