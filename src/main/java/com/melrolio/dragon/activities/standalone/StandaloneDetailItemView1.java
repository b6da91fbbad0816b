/*
 * Deprecated stage cell that inflates the same stage layout as StandaloneDetailItemView, but into
 * a plain RelativeLayout instead of the list template. The constructor inflates the layout and
 * then looks up the child views, loading the "ls" animation into the circle icon, which starts
 * hidden. A tap on the button plays the default sound and passes sceneData, position 0 and the
 * tapped view to the listener set through setActionListener.
 */
package com.melrolio.dragon.activities.standalone;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.DragonAnimations;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.BattleState;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.extendui.FadableImgButton;

@Deprecated
public class StandaloneDetailItemView1 extends RelativeLayout implements
		View.OnClickListener {

	private FadableImgButton button = null;
	private ImageView lockIcon = null;
	private ImageView starIcon = null;
	private ImageView circleIcon = null;
	private TextView indexLabel = null;

	private Animatable animation = null;

	private IListItemActionListener actionListener = null;

	private BattleState sceneData = null;

	public StandaloneDetailItemView1(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children to it, which lets
		// findViewById in initViews find them.
		inflater.inflate(R.layout.standalone_detail_scene_item, this);

		initViews();
	}

	private void initViews() {
		button = (FadableImgButton) findViewById(R.id.btnScene);
		button.setOnClickListener(this);
		indexLabel = (TextView) findViewById(R.id.labelIndex);
		indexLabel.setText("");
		lockIcon = (ImageView) findViewById(R.id.imgLock);
		starIcon = (ImageView) findViewById(R.id.imgStar);

		circleIcon = (ImageView) findViewById(R.id.imgCircle);

		circleIcon.setImageDrawable(DragonAnimations.loadAnimation(
				getContext(), "ls"));
		// The circle starts hidden, and the lock and star images keep whatever the layout gives
		// them.
		circleIcon.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		// With no listener set, a tap only plays the sound.
		if (actionListener != null) {
			actionListener.onClickItem(sceneData, 0, v);
		}
	}

	public void setActionListener(IListItemActionListener l) {
		actionListener = l;
	}
}
