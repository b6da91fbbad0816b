/*
 * Shop screen that shows the items from GameState.getNotices in a grid, with the leaf count taken
 * from the team info's getMax. setupViews sets ShopItemView.displayType to Leaf before creating
 * the ShopListAdapter. On start, if buff flag 2005 is missing, action 2005 is sent behind a
 * progress bar. Tapping an item opens a BuyDialog with this activity as its BuyCountListener. The
 * buy callback then opens a BuyConfirmDialog whose confirm listener is a ShopItemClickListener
 * carrying the item's rank. A reply to action 2014 shows a success message and updates the leaf
 * label only; any other reply refreshes the grid too.
 */
package com.melrolio.dragon.activities.gameactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.shop.BuyConfirmDialog;
import com.melrolio.dragon.activities.shop.BuyCountListener;
import com.melrolio.dragon.activities.shop.BuyDialog;
import com.melrolio.dragon.activities.shop.ShopItemView;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.ExtendedRecord;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.NodeKind;
import com.melrolio.dragon.model.PlayerState;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.StringFormatter;

import org.json.JSONObject;

public class GameActivityShopMainActivity extends DragonBaseActivity implements View.OnClickListener,ResponseListener,BuyCountListener,IListItemActionListener{
	
	private ImageButton backButton=null;
	private TextView leafLabel=null;
	private GridView itemGrid=null;
	private ListAdapterTemplate itemAdapter=null;
	
	@Override
	public void onClick(View v) {
		GameSoundManager.playDefaultSound();
		switch(v.getId()){
		case R.id.btnBack:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gameactivity_shop_main);
		setupViews();		
		updateViews();
	}
	
	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		// If flag 2005 is already set, the grid keeps the data loaded in onCreate and no progress
		// bar appears.
		if(!GameState.getInstance().hasBuffFlag(2005)){
			ProgressBarHelper.show(this);			
			ActionDispatcher.sendAction(this, 2005);
		}
	}

	@Override
	public void onFailedInUIThread(int status, String errorMessage,
			JSONObject extra, ActionResponse response) {
		// A failed request only hides the progress bar; the grid and leaf label keep their current
		// values.
		super.onFailedInUIThread(status, errorMessage, extra, response);
		hideProgressBar();
	}

	@Override
	public void onReceiveInUIThread(int action, String message,
			JSONObject extra, ActionResponse response) {
		super.onReceiveInUIThread(action, message, extra, response);
		hideProgressBar();
		// After action 2014 only the leaf label is rewritten. The grid is not rebuilt, so its
		// cells keep the data they were bound with.
		if(action==2014){
			showMessage(getString(R.string.Shop_BuySucceed));
			leafLabel.setText( String.valueOf(GameState.getInstance().
					getTeamInfo().getMax()));
		}else updateViews();
	}

	@Override
	protected void setupViews() {
		// displayType is a static field, so this assignment affects every ShopItemView in the
		// process, not just this grid's. It is set before the adapter is attached.
		ShopItemView.displayType = NodeKind.Leaf;
		backButton = (ImageButton)findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		leafLabel = (TextView)findViewById(R.id.labelLeaf);
		itemGrid = (GridView)findViewById(R.id.itemGrid);
		itemAdapter = new ShopListAdapter(this, this);
		itemGrid.setAdapter(itemAdapter);
	}

	@Override
	protected void updateViews() {
		// Both the grid and the leaf label are refreshed together, so one call brings the whole
		// screen in line with GameState.
		itemAdapter.setItems(GameState.getInstance().getNotices());
	    itemAdapter.notifyDataSetChanged();
	    leafLabel.setText( String.valueOf(GameState.getInstance().
					getTeamInfo().getMax()));
	}

	@Override
	public void buy(PlayerState item, int price) {
		// The item must be an ExtendedRecord or this cast throws. Its rank becomes the id handed
		// to ShopItemClickListener. The icon is always icon08, and the count comes from getScore
		// rather than from the dialog.
		int itemId = ((ExtendedRecord)item).getRank();
		int resId = R.drawable.icon08;
		int count = item.getScore() ;
		BuyConfirmDialog dialog=new BuyConfirmDialog(this);
		dialog.show();
		dialog.setItem(item, price, count, resId);
		dialog.setOnConfirmListener(new ShopItemClickListener(this, itemId));
	}

	@Override
	public void onClickItem(Object item, int position, View view) {
		onShopItemAction((PlayerState)item,position,view);
	}
	
	public void onShopItemAction(PlayerState item, int position, View view) {
		// A click that isClickAllowed rejects opens no dialog.
		if(StringFormatter.isClickAllowed(view)) {
			BuyDialog dialog=new BuyDialog(this);
			dialog.show();
			// This activity is passed as the BuyCountListener, whose buy method opens the
			// confirmation step.
			dialog.setItem(item, this);
		}
	}
	
}
