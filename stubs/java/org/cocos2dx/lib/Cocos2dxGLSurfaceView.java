package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the native game engine's GL view (cocos2d-x Cocos2dxGLSurfaceView). A plain View:
 * no GL runs here. On its first resume it lets the engine stand-in ask for the start data.
 */
public class Cocos2dxGLSurfaceView extends View {
	private boolean started;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextField(Cocos2dxEditText textField) {
	}

	public void setEGLContextClientVersion(int version) {
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
	}

	public void onPause() {
	}

	public void onResume() {
		if (!started) {
			started = true;
			EngineStandIn.notifyJava(3000, null);
		}
	}
}
