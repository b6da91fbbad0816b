/*
 * Shop screen that lists coin packages from the game state and buys them through the billing
 * service. setupViews, called from onCreate, creates the adapter, binds the billing service and
 * registers PurchaseBillingListener, which later sets billingSupported and calls
 * initializeBillingDb. Tapping a row calls buyItem. A completed purchase returns through the
 * listener as action 1716; its reply shows a success dialog, and that dialog's action 1201 ends
 * the activity when its reply arrives. Every received reply refreshes the list from GameState.
 */
package com.melrolio.dragon.activities.purchase;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.LocalizedStrings;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.billing.BillingController;
import com.melrolio.dragon.billing.BillingNotifier;
import com.melrolio.dragon.billing.BillingService;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.net.handler.InAppItemConfig;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseMainActivity extends DragonBaseActivity implements
		View.OnClickListener, IListItemActionListener {
	
	private ImageButton backButton = null;
	private ListView productList = null;
	private ListAdapterTemplate productAdapter = null;
	
	private ImageView giftButton;

    /**
     * Written by PurchaseBillingListener.onBillingSupported. Until that callback runs, it stays
     * false and buyItem only shows the unsupported message.
     */
    boolean billingSupported = false;
    
    private PurchaseBillingListener billingListener;
    private Handler handler;
    private BillingService billingService;
    
    private BillingController billingObserver;
    private TextView noticeLabel;
    
    /**
     * The developer payload that is sent with subsequent purchase requests.	
     */
    private String mPayloadContents = null;
    
    
    /**
     * Relies on billingService having been set by setupViews. The listener stores the flag only
     * after a successful restore, so a restore is attempted on each call until one succeeds.
     */
    final void initializeBillingDb(){
    	boolean dbInitialized = getPreferences(0).getBoolean("dragon_purchase_db_initialized", false);
		/**
		 * If the database hasn't been initialized yet, attempt to initialize it by calling
		 * restore.	
		 */
		if (!dbInitialized){
			billingService.restoreTransactions();
		}
    }
    
    public void buyItem(LocalizedStrings item, int position, View view) {
        if (billingSupported) {
            // A false return from requestPurchase is reported with the same message as unsupported
            // billing. The value from item.getText is passed as the item to request.
            if (!billingService.requestPurchase(item.getText(), mPayloadContents)) {
                showMessage(getString(R.string.billing_not_supported_message));
            }
        } 
        else {
            showMessage(getString(R.string.billing_not_supported_message));
        }
    }
	
	@Override
	protected void executeOnceWhileStart() {
		super.executeOnceWhileStart();
		
		/**
		 * Check if shop item has been initialized, if not, do it.
		 */
		if(!GameState.getInstance().hasBuffFlag(1715)) {
			ProgressBarHelper.show(this);
			ActionDispatcher.sendActionWithArgs(this, 1715, 0);
		}
	}

	@Override
	public void onClick(View view) {
		GameSoundManager.playDefaultSound();
		
		switch (view.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.purchaseGift:
			
			PurchaseGiftDialog gfDialog = new PurchaseGiftDialog(this);
			
			gfDialog.show();
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onClickItem(Object item, int postion, View view) {
		LocalizedStrings dataItem = (LocalizedStrings)item;
		
        buyItem(dataItem, postion, view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.purchase_main);
        
        setupViews();
        
        updateViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the controller and unbinds the service that were created in setupViews, so this
		// relies on setupViews having run.
		billingObserver.release();
		billingService.unbind();
	}

	@Override
	public void onFailedInUIThread(int action, String r, JSONObject extra,
			ActionResponse response) {
		switch (action) {
		case 1715:
			// For action 1715, the response's extra is still parsed as the in-app item list and
			// the list is refreshed; a parse error is only logged. Other actions go to the base
			// handler, and the progress bar is hidden in every case.
			try {
				InAppItemConfig.parseInAppItems(response.extra);
				updateViews();
			} catch (JSONException e) {
				Logger.error(
						"PurchaseMainActivity.java",
						"Can not parse the shop list.", e);
			}
			break;			
		default:
			super.onFailedInUIThread(action, r, extra, response);
			break;
		}
		
		hideProgressBar();
	}

	@Override
	public void onReceiveInUIThread(int action, String r, JSONObject extra,
			ActionResponse response) {

		super.onReceiveInUIThread(action, r, extra, response);
		
		hideProgressBar();
		
		// Action 1716 is the reply to the purchase sent by the billing listener. Action 1201 is
		// the reply to the refresh sent from the success dialog.
		switch (action) {
		case 1716:
			showMessage(getString(R.string.complete_buy_coins_sucessful),
					new PurchaseCompleteListener(this));
			break;
		case 1201:
			finish();
			break;
		}
		
		/**
		 * No matter what action is, refresh the product list.
		 */
		updateViews();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
        // Paired with removeListener in onStop.
        BillingNotifier.addListener(billingListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		
        BillingNotifier.removeListener(billingListener);
	}

	@Override
	protected void setupViews() {
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		productList = (ListView) findViewById(R.id.listProducts);
		productAdapter = new PurchaseListAdapter(this, this);
		productList.setAdapter(productAdapter);
		
        // The Handler is created during onCreate, so it is tied to the UI thread's looper. The
        // listener must exist before it is registered below.
        handler = new Handler();
        billingListener = new PurchaseBillingListener(this, handler);
        
        billingService = new BillingService();
        billingService.bind(this);
        billingObserver = new BillingController(this);
        
        BillingNotifier.addListener(billingListener);
        
        // Check if billing is supported.
        if (!billingService.isBillingSupported()) {
            showMessage(getString(R.string.cannot_connect_message));
        }
        
        giftButton = (ImageView)findViewById(R.id.purchaseGift);
        giftButton.setOnClickListener(this);
        
        noticeLabel = (TextView)findViewById(R.id.labelNoticeBar);
        noticeLabel.setText(getString(R.string.IAP_Dragon_Word) + "                     ");
	}

	@Override
	protected void updateViews() {
		// Rows are reloaded from GameState's coin list each time, so items parsed in
		// onFailedInUIThread, and any reply, appear in the list.
		productAdapter.setItems(GameState.getInstance().getBuyCoinList());	
		productAdapter.notifyDataSetChanged();
	}

}
