// A plain stand-in for the ArbGameEngine's ArbAnimationGame: level flow, art loading and drawing, no more than the game uses.
package com.mhm.arbgameengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class ArbAnimationGame {
	public Rect rectMain;
	public Random random = new Random();
	public int holdLevel;
	public boolean isStartMath;
	/**
	 * Set by ArbGameView, for the assets.
	 */
	Context context;
	private Bitmap bmpBack;

	public void startMath() {
		isStartMath = true;
	}

	public void beforeLevelThread(int level, boolean isThread) {
		ArbGlobalGame.message = "";
	}

	public void afterLevelThread(int level, boolean isThread) {
	}

	public void setLevelBackground(int level) {
		ArbGlobalGame.freeBitmap(bmpBack);
		bmpBack = Bitmap.createBitmap(rectMain.width(), rectMain.height(), Bitmap.Config.ARGB_8888);
		Canvas canv = new Canvas(bmpBack);
		canv.drawColor(Color.BLACK);
		setLevelBackground(canv, level);
	}

	public void setLevelBackground(Canvas canv, int level) {
	}

	public void drawLevel() {
		new Canvas(ArbGlobalGame.bmpDraw).drawBitmap(bmpBack, 0, 0, null);
	}

	public void onUpEvent(float x, float y) {
	}

	public void showWinLevel() {
		showNextLevel(true);
	}

	public void showNextLevel(boolean isComplete) {
		if (isComplete) ArbGlobalGame.levelIndex++;
		ArbGlobalGame.message = isComplete ? "Level complete" : "Next level";
		ArbGlobalGame.isPause = true;
	}

	public void showFailedLevel() {
		ArbGlobalGame.message = "Level failed";
		ArbGlobalGame.isPause = true;
	}

	public void destroy() {
		ArbGlobalGame.freeBitmap(bmpBack);
	}

	public void eventKeyButton(ArbGlobalGame.StateKey state) {
	}

	public Bitmap getFileBitmap(String name) throws IOException {
		try (InputStream in = context.getAssets().open(name + ".png")) {
			return BitmapFactory.decodeStream(in);
		}
	}

	/**
	 * Cuts the sheet into columns x rows frames, row by row.
	 */
	public void getFileBitmap(String name, Bitmap[] bmp, int columns, int rows) throws IOException {
		Bitmap sheet = getFileBitmap(name);
		int w = sheet.getWidth() / columns;
		int h = sheet.getHeight() / rows;
		for (int i = 0; i < bmp.length; i++)
			bmp[i] = Bitmap.createBitmap(sheet, (i % columns) * w, (i / columns) * h, w, h);
		sheet.recycle();
	}

	public Bitmap rotateBmp(Bitmap bmp, int degrees, boolean filter) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, filter);
	}

	/**
	 * Moves each side out by value; a negative value shrinks the rect.
	 */
	public void inflateRect(Rect rect, int value) {
		rect.inset(-value, -value);
	}

	public void addError(String code, Exception e) {
		Log.e("ArbGameEngine", code, e);
	}

	public void addMes(String mes) {
		Log.i("ArbGameEngine", mes);
	}

	/**
	 * Ads are not rebuilt.
	 */
	public void setVisibilityAds(boolean isVisible) {
	}
}
