/*
 * One row of a mail list. The constructor inflates letter_list_item and finds its child views.
 * updateView, called with a MailEntity, fills in the subject, sender, send time and a status icon.
 * The row registers itself as its own click listener.
 */
package com.melrolio.dragon.activities.letter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.GameResourceManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.MailEntity;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListItemViewTemplate;

public class LetterListItemView extends ListItemViewTemplate {

	private ViewGroup container = null;
	private ImageView icon = null;
	private TextView subjectLabel = null;
	private TextView nameLabel = null;
	private TextView sendTimeLabel = null;
	
	protected LetterListItemView(Context context) {
		super(context, R.layout.letter_list_item);
		setupView();
	}
	
	public void bindLetter(MailEntity entry, IListItemActionListener actionListener, int pos) {
		
		// Passes the entry, listener and position to the template first, then fills in this row's
		// labels.
		super.updateView(entry, actionListener, pos);
		subjectLabel.setText(entry.getTitle());
		nameLabel.setText(entry.getSender());
		// The send time is formatted with the shared GameResourceManager.dateFormat.
		sendTimeLabel.setText(GameResourceManager.dateFormat.format(entry.getSentTime()));
		
		// UNREAD shows icon 1 with a green subject, and READED shows icon 2 with a white one.
		// GETTED_ATTACHMENT changes only the icon and leaves the subject colour as it was set
		// before.
		switch (entry.getStatus()) {
		case UNREAD:
			icon.setImageResource(R.drawable.mail_icon_1);
			subjectLabel.setTextColor(this.getResources().getColor(R.color.green_highlight));
			break;
		case READED:
			icon.setImageResource(R.drawable.mail_icon_2);
			subjectLabel.setTextColor(this.getResources().getColor(R.color.white_highlight));
			break;
		case GETTED_ATTACHMENT:
			icon.setImageResource(R.drawable.mail_icon_3);
			break;
		}
	}

	protected void setupView() {
		container = (ViewGroup) findViewById(R.id.layoutItem);
		icon = (ImageView) findViewById(R.id.imgLetterMode);
		subjectLabel = (TextView) findViewById(R.id.labelSubject);
		nameLabel = (TextView) findViewById(R.id.labelName);
		sendTimeLabel = (TextView) findViewById(R.id.labelSendTime);
		
		setOnClickListener(this);
	}

	@Override
	public void updateView(Object entry, IListItemActionListener listener, int pos) {
		// The cast requires the adapter to hold MailEntity items.
		bindLetter((MailEntity) entry, (IListItemActionListener) listener, pos);
	}
}
