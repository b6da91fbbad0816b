/*
 * Callback that receives the shop entry and the count the player picked in BuyDialog.
 */
package com.melrolio.dragon.activities.shop;

import com.melrolio.dragon.model.PlayerState;

public interface BuyCountListener
{
	void buy(PlayerState item, int number);
}
