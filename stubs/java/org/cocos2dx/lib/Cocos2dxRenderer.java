package org.cocos2dx.lib;

/**
 * Stand-in for the native game engine's renderer (cocos2d-x Cocos2dxRenderer). It draws nothing.
 */
public class Cocos2dxRenderer {
	public Cocos2dxRenderer(int width, int height) {
	}
}
