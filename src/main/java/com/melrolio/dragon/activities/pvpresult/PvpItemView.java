/*
 * A row in the PvP result drop list. The constructor inflates the item layout into this view and
 * binds its icon and labels, and setItem fills them from an item stack plus an optional extra
 * count.
 */
package com.melrolio.dragon.activities.pvpresult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.model.ItemStack;

public class PvpItemView extends LinearLayout 
{

	public PvpItemView(Context context)
	{
		super(context);
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pvp_item, this);
		bindViews();
	}
	
	/**
	 * Prefixes non-negative values with a plus, so 0 gives "+0" and 5 gives "+5", while -3 stays
	 * "-3".
	 */
	private String formatSigned(int i)
	{
		return i>=0?("+"+i):String.valueOf(i);
	}
	
	private void bindViews()
	{
		iconView = (ImageView)findViewById(R.id.itemIcon);
		countView = (TextView)findViewById(R.id.itemCount);
		exCountView = (TextView)findViewById(R.id.itemExCount);
	}
	
	public void setItem(ItemStack stack, int exCount)
	{
		iconView.setImageResource(stack.getDefinition().getValue());
		
		// The main count shows the stack's getPosition() value.
		countView.setText(formatSigned(stack.getPosition()));
		// The extra count is shown only when it is positive; zero or a negative value hides it.
		if(exCount <=0)
		{
			exCountView.setVisibility(View.INVISIBLE);
		}
		else
		{
			exCountView.setVisibility(View.VISIBLE);
			exCountView.setText(formatSigned(exCount));
		}
	}
	
	private ImageView iconView;
	private TextView countView;
	private TextView exCountView;
}
