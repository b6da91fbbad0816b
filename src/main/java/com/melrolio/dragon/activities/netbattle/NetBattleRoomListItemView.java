/*
 * List row that shows one net-battle room: its id, name, mode label, player count and waiting or
 * playing status. The constructor runs setupView to look up the labels. The list framework then
 * calls updateView, which casts the item to NetBattleData and delegates to bindRoom.
 */
package com.melrolio.dragon.activities.netbattle;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.NetBattleData;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

public class NetBattleRoomListItemView extends ListItemViewTemplate {
	private TextView idLabel = null;
	private TextView roomNameLabel= null;
	private TextView difficultyLabel = null;
	private TextView statusLabel = null;
	private TextView playerLabel = null;

	protected NetBattleRoomListItemView(Context context) {
		super(context, R.layout.netbattle_list_item);
		setupView();
	}
	
	/**
	 * Runs the base class update first, then fills each label; an object other than NetBattleData
	 * passed through updateView fails with ClassCastException.
	 */
	public void bindRoom(NetBattleData room, IListItemActionListener listener, int positionInList) {
		super.updateView(room, listener, positionInList);
        idLabel.setText(String.valueOf(room.getId()));
        
        // The width is reset to 100 pixels on every bind.
        roomNameLabel.setWidth(100);
        roomNameLabel.setText(room.getName());
        // The turn value maps 0, 1 and 2 to the same mode strings the create-room dialog uses; any
        // other value shows an empty label.
        int difficulty = room.getTurn();
        String difficultyString = "";
		switch (difficulty) {
		case 0:
			difficultyString = getContext().getString(
					R.string.Pvp_Death);
			break;
		case 1:
			difficultyString = getContext().getString(
					R.string.Pvp_Siege);
			break;
		case 2:
			difficultyString = getContext().getString(
					R.string.Pvp_integral);
			break;
		default:
			break;
		}
        
        difficultyLabel.setText(difficultyString);
        
        // Shows count over rank; for example, count 2 and rank 4 give "2/4".
        playerLabel.setText(StringFormatter.format("%1$d/%2$d", room.getCount(), room.getRank()));

        // A nonzero level hides the mode label, but INVISIBLE keeps its space in the row.
        difficultyLabel.setVisibility(room.getLevel() != 0 ? View.INVISIBLE : View.VISIBLE);
        
        switch (room.getRound()) {
        	case 0:
        		statusLabel.setText(getContext().getString(R.string.Pvp_Waiting));
        		statusLabel.setTextColor(getContext().getResources().getColor(R.color.green_highlight));
        		break;
        	case 1:
        		statusLabel.setText(getContext().getString(R.string.Pvp_Playing));
        		statusLabel.setTextColor(getContext().getResources().getColor(R.color.BlueViolet));
        		break;
        	// Other round values only log, so the label keeps whatever text and colour it last
        	// had.
        	default:
        		Logger.log("NetBattleRoomListItemView.java", "Unknown room status.");
        		break;
        }
	}

	@Override
	protected void setupView() {
		idLabel = (TextView) findViewById(R.id.labelId);
		roomNameLabel = (TextView) findViewById(R.id.labelRoomName);
		difficultyLabel = (TextView) findViewById(R.id.labelDifficult);
		playerLabel = (TextView) findViewById(R.id.labelPlayer);
		statusLabel = (TextView) findViewById(R.id.labelStatus);

        setOnClickListener(this);
	}

    @Override
    public void updateView(Object object, IListItemActionListener listener, int positionInList) {
        bindRoom((NetBattleData) object, listener, positionInList);
    }
}
