/*
 * Row view for a server that reuses the channel row layout. After the superclass inflates it, the
 * view finds the name label, status icon and status label, registers itself as the click listener
 * and binds an IdName's name. The status comes from the row position, not from server data:
 * position 0 shows enter and every other position shows busy.
 */
package com.melrolio.dragon.activities.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.IdName;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;

public class ServerListItemView extends ListItemViewTemplate {
    private TextView nameLabel = null;
    private ImageView statusIcon = null;
    private TextView statusLabel = null;

    public ServerListItemView(Context paramContext) {
        super(paramContext, R.layout.login_select_channel_list_item);
        setupView();
    }

    /**
     * Lets the view be declared in layout XML, as the recommended-server view is.
     */
    public ServerListItemView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet, R.layout.login_select_channel_list_item);
        setupView();
    }

    public void bindServer(IdName paramIdName, IListItemActionListener paramIListItemActionListener, int paramInt) {
        super.updateView(paramIdName, paramIListItemActionListener, paramInt);
        this.nameLabel.setText(paramIdName.getName());
        switch (paramInt) {
            default:
                this.statusIcon.setImageResource(R.drawable.channel_busy);
                this.statusLabel.setText(R.string.Region_busy);
                break;
            case 0:
                this.statusIcon.setImageResource(R.drawable.channel_enter);
                this.statusLabel.setText(R.string.Region_enter);
        }
    }

    protected void setupView() {
        this.nameLabel = ((TextView) findViewById(R.id.labelChannelName));
        this.statusIcon = ((ImageView) findViewById(R.id.imgStatus));
        this.statusLabel = ((TextView) findViewById(R.id.labelStatus));
        setOnClickListener(this);
    }

    /**
     * Template entry point; data must be an IdName.
     */
    public void updateView(Object data, IListItemActionListener listener, int position) {
        bindServer((IdName) data, listener, position);
    }
}
