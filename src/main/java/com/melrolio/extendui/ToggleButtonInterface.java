package com.melrolio.extendui;

/**
 * A button of a ToggleButtonGroup: the group sends Active to the chosen one and InActive to the
 * one before it.
 */
public interface ToggleButtonInterface {
	enum ToggleState {
		Active, InActive
	}

	void onChangeState(ToggleState state);
}
