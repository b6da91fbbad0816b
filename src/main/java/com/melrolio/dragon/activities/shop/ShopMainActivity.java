/*
 * Shop screen with three tabs (hot, normal, honor) that list shop entries in a grid. Picking an
 * entry opens BuyDialog for the count, then buy opens BuyConfirmDialog, whose confirm sends the
 * buy request. At start the shop list cached in shared preferences is parsed, and the list is
 * requested from the server unless a GameState flag is already set. The reply is handled in
 * onFailedInUIThread, where a changed list is parsed, cached and shown. updateViews rebuilds the
 * tab lists from GameState and refreshes the currency labels.
 */
package com.melrolio.dragon.activities.shop;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melrolio.dragon.R;
import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.purchase.PurchaseMainActivity;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.dragon.messaging.ActionResponse;
import com.melrolio.dragon.model.CurrencyType;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.ItemDefinition;
import com.melrolio.dragon.model.NodeKind;
import com.melrolio.dragon.model.Player;
import com.melrolio.dragon.model.PlayerState;
import com.melrolio.dragon.net.handler.ResponseParsers;
import com.melrolio.dragon.ui.GeneralToggleButton;
import com.melrolio.dragon.ui.IListItemActionListener;
import com.melrolio.dragon.ui.ListAdapterTemplate;
import com.melrolio.extendui.ToggleButtonGroup;
import com.melrolio.net.ResponseListener;
import com.melrolio.ui.ProgressBarHelper;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopMainActivity extends DragonBaseActivity implements View.OnClickListener, ResponseListener, BuyCountListener, IListItemActionListener
{
	// Header controls.
	private GeneralToggleButton hotTab = null;
	private GeneralToggleButton itemTab = null;
	private GeneralToggleButton honorTab = null;

	private ImageButton rechargeButton = null;
	private ImageButton backButton = null;

	private TextView honorLabel = null;
	private TextView freeMoneyLabel = null;
	private TextView chargedMoneyLabel = null;

	private GridView itemGrid = null;

	private ListAdapterTemplate adapter = null;

	/**
	 * These lists are cleared and refilled by updateViews rather than replaced, so currentItems,
	 * which points at one of them, stays valid.
	 */
	private ArrayList hotItems = new ArrayList();
	private ArrayList normalItems = new ArrayList();
	private ArrayList honorItems = new ArrayList();

	/**
	 * The list shown in the grid; onClick always switches it together with
	 * ShopItemView.displayType.
	 */
	private ArrayList currentItems = hotItems;

	/**
	 * Raw JSON of the last shop list parsed, used to skip a reply that has not changed; starts as
	 * the cached string.
	 */
	private String shopData = "";

	/**
	 * Price, icon and currency follow the same displayType rules as ShopItemView, so the
	 * confirmation matches the cell. Example: a Normal entry with getCashCoins() 50 bought 3 times
	 * shows 150 with the cash icon and sends CashCoin. For Leaf the defaults stay: price 0, the
	 * free-coin icon and FreeCoin.
	 */
	@Override
	public void buy(PlayerState item, int number)
	{
		ItemDefinition itemDef = item.getEntry();

		int coinIcon = R.drawable.info_icon2;
		int price = 0;

		CurrencyType coinType = CurrencyType.FreeCoin;

		switch (ShopItemView.displayType)
		{
			case Hot:
			{
				coinType = PlayerState.resolveCoinType(item);
				if (coinType == CurrencyType.FreeCoin)
				{
					price = item.getFreeCoins();
				}
				else
				{
					price = item.getCashCoins();
					coinIcon = R.drawable.info_icon1;
				}
				

				break;
			}
			case Normal:
			{
				price = item.getCashCoins();
				coinIcon = R.drawable.info_icon1;

				coinType = CurrencyType.CashCoin;
				break;
			}
			case ExploitOnly:
			{
				price = item.getPower();
				coinIcon = R.drawable.icon1500;

				coinType = CurrencyType.Exploit;
				break;
			}
			case Leaf:
			{
				break;
			}
		}

		BuyConfirmDialog confirmDialog = new BuyConfirmDialog(this);
		confirmDialog.show();

		confirmDialog.setItem(item, number, price, coinIcon);
		// The count goes into the listener's position slot and becomes the request's second
		// argument.
		confirmDialog.setOnConfirmListener(new BuyConfirmClickListener(this, itemDef, number, coinType));
	}

	public void showBuyDialog(PlayerState item, int position, View view)
	{
		if (StringFormatter.canClick(view))
		{
			BuyDialog dialog = new BuyDialog(this);
			dialog.show();

			dialog.setItem(item, this);
		}
	}

	/**
	 * An empty cached string, the default, makes the JSONObject constructor throw; that is only
	 * logged and startup continues.
	 */
	protected void executeOnceWhileStart()
	{
		super.executeOnceWhileStart();

		SharedPreferences prefs = getSharedPreferences("shop", Activity.MODE_PRIVATE);
		String jsonShopInfo = prefs.getString("shop_data", "");

		shopData = jsonShopInfo;

		try
		{
			ResponseParsers.parseShopItems(new JSONObject(jsonShopInfo));
		}
		catch (JSONException ex)
		{
			Logger.error("ShopMainActivity.java", "Can not parse the shop list.", ex);
		}

		// Send the request for obtaining the shop list (action 1854) from server.
		if (!GameState.getInstance().hasBuffFlag(1854))
		{
			// The flag is set when the reply reaches onFailedInUIThread, so later starts skip this
			// request while it stays set.
			ProgressBarHelper.show(this);
			ActionDispatcher.sendActionWithArgs(this, 1854, 0);
		}
	}

	public void onClick(View v)
	{
		if (StringFormatter.canClick(v))
		{
			GameSoundManager.playDefaultSound();

			switch (v.getId())
			{
				// Each tab sets displayType and currentItems together and rebinds the adapter, so
				// cells show prices in the matching currency.
				case R.id.btnItem:
				{
					ShopItemView.displayType = NodeKind.Normal;

					currentItems = normalItems;

					adapter.setItems(currentItems);
					adapter.notifyDataSetChanged();
					break;
				}
				case R.id.btnHornor:
				{
					ShopItemView.displayType = NodeKind.ExploitOnly;
					currentItems = honorItems;

					adapter.setItems(currentItems);
					adapter.notifyDataSetChanged();
					break;
				}
				case R.id.btnHot:
				{
					ShopItemView.displayType = NodeKind.Hot;

					currentItems = hotItems;

					adapter.setItems(currentItems);
					adapter.notifyDataSetChanged();
					break;
				}
				case R.id.btnRecharge:
				{
					startActivity(PurchaseMainActivity.class);
					break;
				}

				case R.id.btnBack:
				{
					finish();
					break;
				}
			}
		}
	}

	/**
	 * Grid cell click; the row object is a PlayerState taken from currentItems.
	 */
	public void onClickItem(Object item, int position, View v)
	{
		showBuyDialog((PlayerState) item, position, v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_main);

		// setupViews must run before updateViews, which writes to the labels and adapter it
		// creates.
		setupViews();
		updateViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * For action 1854 the flag is set whatever the code, so the list is not requested again while
	 * it stays set; other actions go to the base handler. The progress bar is hidden in every
	 * case.
	 */
	public void onFailedInUIThread(int actionID, String errorString, JSONObject errorContent, ActionResponse result)
	{
		switch (actionID)
		{
			// Shop list request.
			case 1854:
			{
				// The new list as text, compared with shopData to detect a change.
				String newContent = "";
				if (result.extra != null)
				{
					newContent = result.extra.toString();
				}

				Logger.debug("ShopMainActivity.java", "result.confirm: " + result.errorCode);

				GameState.getInstance().setBuffFlag(1854);
				// Code 611 delivers the shop list; store it when it has changed.
				if (result.errorCode == 611 && !shopData.equals(newContent))
				{
					try
					{
						// The cache and shopData change only after parsing succeeds, so a
						// malformed reply leaves the stored list as it was.
						ResponseParsers.parseShopItems(result.extra);

						SharedPreferences prefs = getSharedPreferences("shop", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("shop_data", newContent);
						// commit writes synchronously on the UI thread.
						editor.commit();

						shopData = newContent;

						updateViews();
					}
					catch (JSONException ex)
					{
						Logger.error("ShopMainActivity.java", "Can not parse the shop list.", ex);
					}
				}
				break;
			}
			default:
			{
				super.onFailedInUIThread(actionID, errorString, errorContent, result);
				break;
			}
		}

		hideProgressBar();
	}

	/**
	 * Same three labels as at the end of updateViews: energy for honor, gold for free money and
	 * crystals for charged money.
	 */
	protected void onMoneyChanged()
	{
		Player data = GameState.getInstance().getPlayerInfo();

		honorLabel.setText(String.valueOf(data.getEnergy()));

		freeMoneyLabel.setText(String.valueOf(data.getGold()));
		chargedMoneyLabel.setText(String.valueOf(data.getCrystals()));
	}

	public void onReceiveInUIThread(int actionID, String message, JSONObject receivedJSONObject, ActionResponse result)
	{
		// Base handling comes first; the progress bar is then hidden before a new one may be
		// shown.
		super.onReceiveInUIThread(actionID, message, receivedJSONObject, result);

		hideProgressBar();

		// Item bought: refresh the player info (action 1801).
		if (actionID == 1852)
		{
			// After a purchase, a player-info refresh is sent behind a progress bar, the success
			// message is shown and the grid is rebuilt at once. When that refresh's reply is
			// delivered here, it takes the else branch and rebuilds again.
			showProgressBar();
			ActionDispatcher.sendAction(this, 1801);

			showMessage(getString(R.string.Shop_BuySucceed));
			
			updateViews();
		}
		else
		{
			updateViews();
		}
	}

	protected void setupViews()
	{
		// Resets the shared static displayType to Hot to match currentItems, which starts as
		// hotItems; a previous screen instance may have left it on another tab.
		ShopItemView.displayType = NodeKind.Hot;

		// All three tabs share one ToggleButtonGroup; the final onChangeState call passes the hot
		// tab, matching the Hot starting state.
		ToggleButtonGroup bg = new ToggleButtonGroup();

		hotTab = (GeneralToggleButton) findViewById(R.id.btnHot);
		hotTab.setOnClickListener(this);
		hotTab.setToggleButtonGroup(bg);

		itemTab = (GeneralToggleButton) findViewById(R.id.btnItem);
		itemTab.setOnClickListener(this);
		itemTab.setToggleButtonGroup(bg);

		honorTab = (GeneralToggleButton) findViewById(R.id.btnHornor);
		honorTab.setOnClickListener(this);
		honorTab.setToggleButtonGroup(bg);

		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		rechargeButton = (ImageButton) findViewById(R.id.btnRecharge);
		rechargeButton.setOnClickListener(this);

		honorLabel = (TextView) findViewById(R.id.labelHonor);
		freeMoneyLabel = (TextView) findViewById(R.id.labelFreeMoney);
		chargedMoneyLabel = (TextView) findViewById(R.id.labelChargedMoney);

		itemGrid = (GridView) findViewById(R.id.itemGrid);
		// The activity is both the adapter's owner and its item listener, so cell clicks reach
		// onClickItem.
		adapter = new ShopItemAdapter(this, this);

		itemGrid.setAdapter(adapter);

		bg.onChangeState(hotTab);
	}

	/**
	 * An entry is added once per tag it carries: an entry tagged Hot and Normal appears in both
	 * tabs, and a repeated tag adds it twice. Disabled entries and tags other than the three tab
	 * kinds are skipped.
	 */
	protected void updateViews()
	{
		// Put the items into the lists of their tags.
		ArrayList playerStates = GameState.getInstance().getRankingList();

		hotItems.clear();
		normalItems.clear();
		honorItems.clear();

		for (Object obj : playerStates)
		{
			PlayerState item = (PlayerState) obj;

			if (item.isEnabled())
			{
				Iterator it = item.getItems().iterator();

				while (it.hasNext())
				{
					NodeKind tag = (NodeKind) it.next();

					Logger.debug("ShopMainActivity.java", "trace39,to add:%1$s,tag:%2$s", item.getEntry().getName(), tag);

					switch (tag)
					{
						case Hot:
						{
							hotItems.add(item);
							break;
						}
						case Normal:
						{
							normalItems.add(item);
							break;
						}

						case ExploitOnly:
						{
							honorItems.add(item);
							break;
						}
					}
				}
			}
		}

		// currentItems is one of the refilled lists, so rebinding it shows the current tab's new
		// contents.
		adapter.setItems(currentItems);
		adapter.notifyDataSetChanged();

		Player data = GameState.getInstance().getPlayerInfo();

		honorLabel.setText(String.valueOf(data.getEnergy()));

		freeMoneyLabel.setText(String.valueOf(data.getGold()));
		chargedMoneyLabel.setText(String.valueOf(data.getCrystals()));
	}
}
