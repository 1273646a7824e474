// A plain stand-in for the ArbGameEngine's ArbGlobalGame: the engine's shared state, no more than the game uses.
package com.mhm.arbgameengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

public class ArbGlobalGame {
	public enum StateKey {Back}

	public static String message = "";
	public static boolean isPause;
	public static boolean isAnimation;
	public static int scoreLevel;
	/**
	 * The frame that the view shows.
	 */
	public static Bitmap bmpDraw;
	public static boolean isDeveloper;
	public static int levelID;
	public static int levelIndex;

	public static boolean checkRect(Rect rect, float x, float y) {
		return x >= rect.left && x < rect.right && y >= rect.top && y < rect.bottom;
	}

	public static void freeBitmap(Bitmap bmp) {
		if (bmp != null && !bmp.isRecycled()) bmp.recycle();
	}

	public static void addProcessor(String name, String owner) {
		Log.i("ArbGameEngine", name + ": " + owner);
	}

	public static void addMesDestroy(String name) {
		Log.i("ArbGameEngine", "destroy: " + name);
	}
}
