/*
 * Hosts the game. On create it puts itself in Global.mag so the game can reach playSound, reads
 * the play mode from the intent's "levelID" extra into Global.levelID, preloads three clips and
 * shows an ArbGameView that drives an Animation. Back goes to the game before the default
 * handling, and teardown stops the view, frees the game and releases the sounds in that order.
 */
package com.obsalia.tictactoe;

import android.app.Activity;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.SparseIntArray;

import com.mhm.arbgameengine.ArbGameView;
import com.mhm.arbgameengine.ArbGlobalGame;

public class MainActivity extends Activity {

	private Animation game;
	private ArbGameView view;
	SoundPool soundPool;
	/**
	 * Maps an R.raw id to the sample id SoundPool.load returned, so callers of playSound pass
	 * resource ids.
	 */
	private final SparseIntArray sounds = new SparseIntArray();

// ---------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.mag = this;
		// 0 - against the computer, 1 - two players on one device
		Global.levelID = getIntent().getIntExtra("levelID", 0);

		soundPool = new SoundPool.Builder().setMaxStreams(3).build();
		for (int resId : new int[] {R.raw.click, R.raw.winner, R.raw.death})
			sounds.put(resId, soundPool.load(this, resId, 1));

		game = new Animation();
		view = new ArbGameView(this, game);
		setContentView(view);
	}
// ---------------------------------------------------------------------------
	public void playSound(int resId) {
		// Full volume on both channels, priority 1, no loop, normal rate; a resId not loaded in
		// onCreate gets sample id 0 from the SparseIntArray.
		soundPool.play(sounds.get(resId), 1, 1, 1, 0, 1);
	}
// ---------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		// The game sees Back before super.onBackPressed finishes the Activity.
		game.eventKeyButton(ArbGlobalGame.StateKey.Back);
		super.onBackPressed();
	}
// ---------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		// The view stops before game.destroy so no frame runs on a destroyed game.
		view.stop();
		game.destroy();
		soundPool.release();
		super.onDestroy();
	}
}
