/*
 * Ranking row that shows an entry's id as rank, its name, and its value as score. All three labels
 * are colored green when the name equals the current player's name, and white otherwise.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.content.Context;
import android.widget.TextView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.NamedValue;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;

public class TreeRankItemView extends ListItemViewTemplate {
    private TextView rankLabel = null;
    private TextView nameLabel = null;
    private TextView scoreLabel = null;

    /**
     * Inflates the rank row layout and looks up the three labels before any binding can happen.
     */
    protected TreeRankItemView(Context context) {
        super(context, R.layout.gameactivity_secret_tree_rank_list_item);
        setupView();
    }
    
    public void bindItem(NamedValue nv, IListItemActionListener listener, int pos) {
        super.updateView(nv, listener, pos);
        rankLabel.setText(String.valueOf(nv.getId()));
        nameLabel.setText(nv.getName());
        scoreLabel.setText(String.valueOf(nv.getValue()));
        int color = 0 ;
        // Uses an exact equals against the player info's getName, so any difference in case or
        // spacing counts as another player.
        boolean isMe = nv.getName().equals(GameState.getInstance().getPlayerInfo().getName());
        color = DragonApp.getResources2().getColor(isMe  ? R.color.green_highlight
                : R.color.white_highlight);
        rankLabel.setTextColor(color);
        nameLabel.setTextColor(color);
        scoreLabel.setTextColor(color);
    }


    @Override
    protected void setupView() {
        rankLabel = (TextView)findViewById(R.id.labelRank);
        nameLabel = (TextView) findViewById(R.id.labelName);
        scoreLabel = (TextView) findViewById(R.id.labelScore);
        
    }

    @Override
    public void updateView(Object item, IListItemActionListener listener, int pos) {
        // Called with the generic item; it casts the item to NamedValue and delegates to bindItem.
        bindItem((NamedValue) item, (IListItemActionListener) listener, pos);
    }

}
