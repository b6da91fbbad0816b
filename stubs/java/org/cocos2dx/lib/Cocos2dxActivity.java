package org.cocos2dx.lib;

import android.os.Bundle;

import com.melrolio.dragon.activities.DragonBaseActivity;

/**
 * Stand-in for the native game engine's activity (cocos2d-x Cocos2dxActivity, changed by the game
 * to extend DragonBaseActivity). The engine itself is EngineStandIn: it plays no music and ends a
 * game only when a script or test calls EngineStandIn.endGame().
 */
public class Cocos2dxActivity extends DragonBaseActivity {
	/** The game activity that the engine ends through onEndGame(). */
	static Cocos2dxActivity current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/** The engine reads its data files by package name; the stand-in reads none. */
	protected void setPackageName(String packageName) {
	}

	/** Called by the engine when a game ends; the game activity overrides it. */
	protected void onEndGame() {
	}

	/** The engine's own background music; the stand-in plays none. */
	public static void pauseBackgroundMusic() {
	}

	public static void resumeBackgroundMusic() {
	}

	@Override
	protected void setupViews() {
	}

	@Override
	protected void updateViews() {
	}
}
