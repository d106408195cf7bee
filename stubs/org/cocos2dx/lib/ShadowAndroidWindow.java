/*
 * Stand-in for the native game, whose library is not part of this project: a Robolectric shadow
 * of AndroidWindow that takes the window's native calls as the game's side would. It keeps the
 * window handed to nativeInit and the latest text that each child reported.
 */
package org.cocos2dx.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;

@Implements(AndroidWindow.class)
public class ShadowAndroidWindow extends ShadowViewGroup {
	private static Object sWindow;
	private final HashMap<Integer, String> mTexts = new HashMap<Integer, String>();

	@Implementation
	protected static void nativeInit(Object window) {
		sWindow = window;
	}

	@Implementation
	protected void childTextChange(int id, String str) {
		mTexts.put(id, str);
	}

	/** The window the game was last handed. */
	public static Object getWindow() {
		return sWindow;
	}

	/** The latest text the child with this id reported, or null. */
	public String getChildText(int id) {
		return mTexts.get(id);
	}

	@Resetter
	public static void reset() {
		sWindow = null;
	}
}
