/*
 * Keeps one toggle active: each onChangeState call sends InActive to the previously active button,
 * then Active to the new one.
 */
package com.melrolio.extendui;

public class ToggleButtonGroup {
	
	private ToggleButtonInterface currentActiveBtn = null;

	public void onChangeState(ToggleButtonInterface activeBtn){
		if (currentActiveBtn != null){
			currentActiveBtn.onChangeState(ToggleButtonInterface.ToggleState.InActive);
		}
		currentActiveBtn = activeBtn;
		currentActiveBtn.onChangeState(ToggleButtonInterface.ToggleState.Active);

	}	
	
}
