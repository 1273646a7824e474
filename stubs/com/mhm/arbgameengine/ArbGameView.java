// A plain stand-in for the ArbGameEngine's game view: starts the game, runs its frames and passes on taps.
package com.mhm.arbgameengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public class ArbGameView extends View implements Runnable {
	private static final int frameMillis = 45;
	private final ArbAnimationGame game;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ArbGameView(Context context, ArbAnimationGame game) {
		super(context);
		this.game = game;
		game.context = context;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (game.isStartMath) return;
		game.rectMain = new Rect(0, 0, w, h);
		ArbGlobalGame.bmpDraw = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		paint.setTextSize(w / 12f);
		game.startMath();
		startLevel();
	}

	private void startLevel() {
		game.beforeLevelThread(ArbGlobalGame.levelIndex, false);
		game.afterLevelThread(ArbGlobalGame.levelIndex, false);
		handler.removeCallbacks(this);
		run();
	}

	/**
	 * One frame; the next follows while the game animates and is not paused.
	 */
	@Override
	public void run() {
		if (!ArbGlobalGame.isAnimation || ArbGlobalGame.isPause) return;
		game.drawLevel();
		invalidate();
		handler.postDelayed(this, frameMillis);
	}

	public void stop() {
		ArbGlobalGame.isAnimation = false;
		handler.removeCallbacks(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (ArbGlobalGame.bmpDraw == null) return;
		canvas.drawBitmap(ArbGlobalGame.bmpDraw, 0, 0, null);
		String message = ArbGlobalGame.message;
		if (message == null || message.isEmpty()) return;
		float x = getWidth() / 2f, y = getHeight() / 2f, half = paint.measureText(message) / 2 + paint.getTextSize() / 2;
		paint.setColor(Color.BLACK);
		canvas.drawRect(x - half, y - paint.getTextSize() * 1.2f, x + half, y + paint.getTextSize() * 0.6f, paint);
		paint.setColor(Color.WHITE);
		canvas.drawText(message, x, y, paint);
	}

	/**
	 * While a level's result is shown, a tap starts the level at levelIndex; else it goes to the game.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (ArbGlobalGame.isPause) startLevel();
			else game.onUpEvent(event.getX(), event.getY());
		}
		return true;
	}
}
