/*
 * Drives MainActivity under Robolectric and checks the game only through what it draws, the sounds
 * its SoundPool played and the engine's static state. Each test builds the Activity with a levelID
 * extra, 0 for the computer and 1 for two players. It then taps at fixed cell centres, lets the
 * paused main looper run 3 s after every tap and reads exact pixel colours from a bitmap of the
 * content view.
 */
package com.obsalia.tictactoe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
	// Robolectric's screen is 320 x 470: the board is 12..308 x 87..383, the cells' centres are
	// at these pixels, and the header and footer bands are 58 pixels high.
	private static final int[] cellX = {68, 159, 250}, cellY = {143, 234, 325};
	/**
	 * Exact ARGB colours of the board's fill, the O mark, the X mark and the win line, as board()
	 * reads them.
	 */
	private static final int board = 0xFF2C3E50, circuit = 0xFFF39C12, cross = 0xFF5DADE2, line = 0xFFF1F1F1;

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void reset() {
		// Global statics outlive each Activity and MainActivity never resets these, so each test
		// starts at level 0 without the overlay and sets other values after this.
		Global.levelIndex = 0;
		Global.isDeveloper = false;
	}

	static ActivityController<MainActivity> start(int levelID) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("levelID", levelID);
		// setup() runs the Activity through onResume and makes it visible, so the view gets its
		// size; idle then runs what it posted.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		idle();
		return controller;
	}

	private void play(int levelID) {
		controller = start(levelID);
		activity = controller.get();
	}

	/**
	 * Some 3 s of frames: a mark's animation and the computer's answer, or a whole line's.
	 */
	static void idle() {
		// Advances the paused main looper's clock, running each callback that falls due, frames
		// included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	static void tap(View view, float x, float y) {
		// A down then an up at the same point, both at time 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private View content() {
		return activity.findViewById(android.R.id.content);
	}

	private void tap(int row, int column) {
		tap(content(), cellX[column], cellY[row]);
		idle();
	}

	static Bitmap screen(View view) {
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	private int pixel(int x, int y) {
		return screen(content()).getPixel(x, y);
	}

	/**
	 * The marks at the cells' centres, row by row: O, X or '.'.
	 */
	private String board() {
		Bitmap screen = screen(content());
		StringBuilder marks = new StringBuilder();
		for (int row = 0; row < 3; row++) {
			if (row > 0) marks.append(' ');
			for (int column = 0; column < 3; column++) {
				int color = screen.getPixel(cellX[column], cellY[row]);
				// Any other colour, board or line, reads as '.'; for example ".X. .O. ..." is X at
				// top middle and O at centre.
				marks.append(color == circuit ? 'O' : color == cross ? 'X' : '.');
			}
		}
		return marks.toString();
	}

	private boolean played(int resId) {
		return shadowOf(activity.soundPool).wasResourcePlayed(resId);
	}

	@Test
	public void startDrawsBoardHeaderAndFooter() {
		play(0);
		assertEquals(board, pixel(160, 235));
		assertEquals(0xFF8E44AD, pixel(160, 5));
		assertEquals(0xFF16A085, pixel(160, 465));
		assertEquals("... ... ...", board());
	}

	@Test
	public void computerAnswersATapAndTakenCellsOrOffBoardTapsPlaceNothing() {
		play(0);
		View view = content();
		tap(view, cellX[1], cellY[1]);
		tap(view, cellX[0], cellY[0]); // ignored while the centre's mark animates
		idle();
		// The player marks O and the computer answers X at top middle.
		assertEquals(".X. .O. ...", board());
		tap(1, 1);
		// Neither a taken cell nor a tap at y 20 in the header changes the board.
		tap(view, 160, 20);
		idle();
		assertEquals(".X. .O. ...", board());
	}

	@Test
	public void twoPlayersAlternateWithAClickEachMark() {
		play(1);
		tap(1, 1);
		assertEquals("... .O. ...", board());
		assertTrue(played(R.raw.click));
		shadowOf(activity.soundPool).clearPlayed();
		tap(0, 0);
		assertEquals("X.. .O. ...", board());
		assertTrue(played(R.raw.click));
	}

	@Test
	public void playerWinsWithALineAndTheComputerOpensTheNextLevel() {
		play(0);
		tap(1, 1);
		tap(0, 0);
		// O at (1,1), (2,0) and (0,2) makes the line from top right.
		tap(2, 0);
		tap(0, 2);
		assertEquals(line, pixel(205, 189)); // the diagonal from top right, between two cells
		assertTrue(played(R.raw.winner));
		assertEquals(1, Global.levelIndex);

		shadowOf(activity.soundPool).clearPlayed();
		tap(1, 1); // starts level 1 and places nothing
		// On level 1 the computer moves first, to top middle.
		assertEquals(".X. ... ...", board());
		assertTrue(played(R.raw.click));
	}

	@Test
	public void computerCompletesItsLineBeforeBlockingAndItsWinFailsTheLevel() {
		play(0);
		tap(1, 1);
		tap(2, 2);
		tap(2, 0); // the computer could block at bottom middle, but wins the top row
		assertEquals(line, pixel(114, 143)); // the top row's line, between two cells
		// Bottom middle keeps the board colour: the computer took the top row instead of blocking.
		assertEquals(board, pixel(cellX[1], cellY[2]));
		assertTrue(played(R.raw.death));
		assertFalse(played(R.raw.winner));
		assertEquals(0, Global.levelIndex);
	}

	@Test
	public void fullBoardWithNoLineFailsTheLevel() {
		play(1);
		// Marks alternate O, X; the full board has no three in a line.
		int[][] taps = {{0, 0}, {1, 1}, {2, 2}, {0, 2}, {2, 0}, {1, 0}, {1, 2}, {2, 1}, {0, 1}};
		for (int[] cell : taps) tap(cell[0], cell[1]);
		assertEquals("Level failed", Global.message);
		assertTrue(played(R.raw.death));
		assertEquals(0, Global.levelIndex);
	}

	@Test
	public void diagonalFromTopLeftWins() {
		play(1);
		int[][] taps = {{0, 0}, {0, 1}, {1, 1}, {0, 2}, {2, 2}};
		for (int[] cell : taps) tap(cell[0], cell[1]);
		assertEquals(line, pixel(114, 189));
		// A two-player win also raises levelIndex from 0 to 1.
		assertEquals(1, Global.levelIndex);
	}

	@Test
	public void computerBlocksAFork() {
		Global.levelIndex = 50; // the computer opens at the centre from level 50
		play(0);
		tap(0, 0);
		tap(2, 2);
		// O in opposite corners against X at centre and bottom left.
		assertEquals("O.. .X. X.O", board());
	}

	@Test
	public void developerOverlayFillsEachCellGreen() {
		Global.isDeveloper = true;
		play(0);
		Bitmap screen = screen(content());
		for (int y : cellY)
			for (int x : cellX) assertEquals(0xFF00FF00, screen.getPixel(x, y));
	}

	@Test
	public void backFinishesAndFreesTheBitmaps() {
		play(0);
		// The Back key pair reaches onBackPressed, which passes Back to the game, then finishes.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		// Destroying runs onDestroy; the engine log must then name logo_ads.
		controller.pause().stop().destroy();
		assertFalse(Global.isAnimation);
		assertTrue(ShadowLog.getLogsForTag("ArbGameEngine").stream().anyMatch(log -> log.msg.equals("destroy: logo_ads")));
	}
}
