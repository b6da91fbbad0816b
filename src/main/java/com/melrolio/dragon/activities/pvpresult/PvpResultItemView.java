/*
 * One player row in the PvP result tables. The constructor inflates the row layout and binds its
 * three labels. setResult fills them from a scene node, marks the local player's row and tints the
 * text by team.
 */
package com.melrolio.dragon.activities.pvpresult;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.SceneNode;

public class PvpResultItemView extends LinearLayout 
{

	public PvpResultItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pvp_result_result_item, this);
		bindViews();
	}

	
	public void setResult(SceneNode result, int myTeam, int battleType)
	{
		// The row whose name matches the local player's gets the selection background. Other rows
		// clear it, because the activity can call setResult again on the same row views.
		if(result.getName().equals(GameState.getInstance().getPlayerInfo().getName()))
		{
			setBackgroundResource(R.drawable.sack_select);
		}
		else
		{
			setBackgroundDrawable(null);
		}
		int color;
		if(result.getId() == 1)//team blue
		{
			color = this.getContext().getResources().getColor(R.color.blue_highlight);
		}
		else
		{
			color = this.getContext().getResources().getColor(R.color.red_highlight);
		}
		
		nameLabel.setTextColor(color);
		killedLabel.setTextColor(color);
		damageLabel.setTextColor(color);
		
		nameLabel.setText(result.getName());
		// The killed label shows the node's getPosX() value and the damage label its getWidth()
		// value.
		killedLabel.setText(String.valueOf(result.getPosX()));
		damageLabel.setText(String.valueOf(result.getWidth()));
		
	}
	
	private void bindViews()
	{
		nameLabel = (TextView)findViewById(R.id.labelUserName);
		killedLabel = (TextView)findViewById(R.id.labelKilled);
		damageLabel = (TextView)findViewById(R.id.labelDamage);
	}
	
	private TextView nameLabel = null;
	private TextView killedLabel = null;
	private TextView damageLabel = null;
}
