/*
 * Screen for placing items into a dragon's magic matrix. On first start it shows a progress bar
 * and sends action 1801, whose reply triggers 11712, whose reply opens the dragon selector.
 * Picking an item in the list previews it on the info panel and marks matching holes. Reply 11706,
 * and 1211 when a guide was requested, reload the dragon and play the progress animation, whose
 * end plays the matrix cover effect, whose end clears the selection and refreshes the views.
 * Several fields are package-visible because the listener classes read and write them.
 */
package com.melrolio.dragon.activities.magicmatrix;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.GuideManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.DragonEntity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.DragonProgressAnimation;
import com.melrolio.dragon.ui.ItemListPanel;
import com.melrolio.dragon.ui.SelectDragonDialog;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;

import org.json.JSONObject;

public class MagicMatrixMainActivity extends DragonBaseActivity
implements View.OnClickListener, ResponseListener{
	
	private MagicMatrixDragonInfoPanel dragonInfoPanel = null;
	MagicMatrixCenterMatrix centerMatrix = null;
	DragonProgressAnimation progressAnimation = null;
	private ImageButton backButton = null;
	ItemListPanel itemListPanel = null;
	
	DragonEntity dragon = null;
	/**
	 * Set through setSelectedItem and cleared to null when the cover effect ends.
	 */
	ItemStack selectedItem = null;
	
	/**
	 * When true, reply 1211 replays the progress animation, and the cover's end shows guide step 5
	 * and resets this flag.
	 */
	boolean guideRequested = false;
	
	final void setSelectedItem(ItemStack item) {
		this.selectedItem = item;
		// The info panel needs the dragon stored by updateDragon before a non-null item can be
		// previewed.
		this.dragonInfoPanel.updateAttrs(this.selectedItem);
		this.centerMatrix.setItem(this.selectedItem);
		if(item != null) {
			this.markGuideAsComplete("MAGIC", 3);
		}
	}
	
	public void showDragonSelector() {
		SelectDragonDialog dragonSelector = new SelectDragonDialog(MagicMatrixMainActivity.this, 0);
		dragonSelector.setActionListener(new DragonSelectListener(this ,dragonSelector));
		dragonSelector.show();
	}
	
	public void updateItemList() {
		ArrayList<ItemStack> itemList = new ArrayList<ItemStack>();
		
		Logger.log("MagicMatrixMainActivity.java", "updateItemListPanel");
		
		if(GuideManager.isPending("MAGIC")) {
			// While the guide is pending the list holds only this single stack, not the bag's
			// contents.
			itemList.add(ItemStack.create(700801, 1));
		} else {
			for(ItemStack item : GameState.getInstance().getBag().getItems()) {
				// Keeps items whose definition id falls in the 7xxxxx range, e.g. 700801 / 100000
				// = 7.
				if(item.getDefinition().getId() / 100000 == 7){
					itemList.add(item);
				}
			}
		}
		
		this.itemListPanel.updateView(itemList);
	}

	/*//////////////////////////////////////////////////////////////
	 * Override methods in DragonBaseActivity.
	 *////////////////////////////////////////////////////////////////
	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		showProgressBar();
		// The reply is handled in onReceiveInUIThread, which chains on to 11712.
		ActionDispatcher.sendAction(this, 1801);
	}
	
	@Override
	public void initGuide() {
		showGuide("MAGIC", 3);
		showGuide("MAGIC", 4);
	}
	
	@Override
	public void onReceiveInUIThread(int actionId, String msg, JSONObject jsonBody,
			ActionResponse response) {
		super.onReceiveInUIThread(actionId, msg, jsonBody, response);
		switch(actionId) {
		// 11706, 11707 and 1211 reload the dragon by name from the dragon map, so this.dragon
		// must already be set.
		case 11706:
			hideProgressBar();
			this.dragon = (DragonEntity)GameState.getInstance().getDragonsByName().get(this.dragon.getName());
			this.progressAnimation.setVisibility(View.VISIBLE);
			// Its end is handled by ProgressEndListener, which plays the matrix cover effect.
			this.progressAnimation.startPlayAnim();
			break;
		case 1801:
			ActionDispatcher.sendAction(this, 11712);
			break;
		case 11707:
			hideProgressBar();
			this.dragon = (DragonEntity)GameState.getInstance().getDragonsByName().get(this.dragon.getName());
			this.updateViews();
			this.showMessage(getString(R.string.Magic_Msg_9));
			break;
		case 11712:
			hideProgressBar();
			showDragonSelector();
			break;
		case 1211:
			// Ignored unless a guide was requested, so ordinary 1211 replies do not play the
			// animation.
			if(this.guideRequested) {
				this.dragon = (DragonEntity)GameState.getInstance().getDragonsByName().get(this.dragon.getName());
				this.progressAnimation.setVisibility(View.VISIBLE);
				this.progressAnimation.startPlayAnim();
			}
			break;
		}
	}
	
	@Override
	public void onFailedInUIThread(int actionId, String msg, JSONObject jsonBody,
			ActionResponse response) {
		super.onFailedInUIThread(actionId, msg, jsonBody, response);
		// Any failed action hides the bar, since the cases above hide it only on success.
		hideProgressBar();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void updateViews() {
		if(this.dragon != null) {
			// Order matters: updateDragon stores the dragon before updateAttrs runs, and the null
			// passed there hides the deltas while the holes keep marking the selected item.
			this.dragonInfoPanel.updateDragon(this.dragon);
			this.centerMatrix.updateMatrix(this.dragon);
			this.dragonInfoPanel.updateAttrs(null);
			this.centerMatrix.setItem(this.selectedItem);
			
			this.updateItemList();
		}
		// Runs even when no dragon is set, as on the first call from onCreate.
		this.initGuide();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.magicmatrix_main);
		setupViews();
		// dragon is still null here, so this call only runs initGuide.
		updateViews();
	}

	@Override
	protected void setupViews() {
		// Info Panel
		this.dragonInfoPanel = (MagicMatrixDragonInfoPanel)findViewById(R.id.dragonInfoPanel);
		this.dragonInfoPanel.setOnClickListener(this);
		
		this.progressAnimation = (DragonProgressAnimation)findViewById(R.id.dragonProgressAnimation);
		this.progressAnimation.setAnimationListener(new ProgressEndListener(this));
		itemListPanel = (ItemListPanel)findViewById(R.id.itemListPanel);
		itemListPanel.setActionListener(new ItemSelectListener(this));
		this.backButton = (ImageButton)findViewById(R.id.btnBack);
		this.backButton.setOnClickListener(this);
		
		this.centerMatrix = (MagicMatrixCenterMatrix)findViewById(R.id.centerMatrix);
		// Must be set before playAnimation, which throws without it.
		this.centerMatrix.setAnimListener(new CenterAnimEndListener(this));
		this.centerMatrix.setActionListener(new
				MatrixActionListener(this, this, this));
	}
	
	/*////////////////////////////////////////////////
	 * Override methods in OnClickListener.
	 *////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		if(StringFormatter.isClickAllowed(v)){
			GameSoundManager.playDefaultSound();
			switch(v.getId()) {
			case R.id.btnBack:
				finish();
				break;
			// Arrives from the info panel, which forwards its dragon image click to this listener.
			case R.id.btnDragonImage:
				showDragonSelector();
				break;
			default:
				break;
			}
		}	
	}
}
