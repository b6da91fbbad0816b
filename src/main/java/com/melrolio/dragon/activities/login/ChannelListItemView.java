/*
 * Row view for one channel in the channel list. After the superclass inflates the item layout, it
 * finds the name label, status icon and status label, then fills them from a Badge, turning the
 * badge's count into an enter, busy or full status.
 */
package com.melrolio.dragon.activities.login;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.Badge;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;
import com.melrolio.util.Logger;

public class ChannelListItemView extends ListItemViewTemplate {
    private TextView nameLabel = null;
    private ImageView statusIcon = null;
    private TextView statusLabel = null;

    protected ChannelListItemView(Context paramContext, int paramInt1, int paramInt2) {
        super(paramContext, paramInt1);
        setupView();
    }

    /**
     * Count 0 shows enter, 1 busy and 2 full; any other value only logs a warning and leaves the
     * icon and text as they were before.
     */
    public void bindChannel(Badge badge, IListItemActionListener action, int index) {
        super.updateView(badge, action, index);
        this.nameLabel.setText(badge.getLabel());
        switch (badge.getCount()) {
            default:
                Logger.warn("RegionListItemView.java", "Invalid status.");
                break;
            case 2:
                this.statusIcon.setImageResource(R.drawable.channel_full);
                this.statusLabel.setText(R.string.Region_full);
                break;
            case 1:
                this.statusIcon.setImageResource(R.drawable.channel_busy);
                this.statusLabel.setText(R.string.Region_busy);
                return;
            case 0:
                this.statusIcon.setImageResource(R.drawable.channel_enter);
                this.statusLabel.setText(R.string.Region_enter);
        }
    }

    /**
     * Runs from the constructor after the superclass constructor, and registers the view as its
     * own click listener.
     */
    protected void setupView() {
        this.nameLabel = ((TextView) findViewById(R.id.labelChannelName));
        this.statusIcon = ((ImageView) findViewById(R.id.imgStatus));
        this.statusLabel = ((TextView) findViewById(R.id.labelStatus));
        setOnClickListener(this);
    }

    /**
     * Generic template entry point; data must be a Badge or the cast throws.
     */
    public void updateView(Object data, IListItemActionListener listener, int position) {
        this.bindChannel((Badge) data, listener, position);
    }
}
