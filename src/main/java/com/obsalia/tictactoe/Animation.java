/*
 * Runs one tic-tac-toe board on the ArbAnimationGame engine. startMath loads the mark and win-line
 * frame bitmaps and lays out a square board. beforeLevelThread and afterLevelThread reset the
 * board and choose who opens, and drawLevel advances each mark's and each win line's frame on
 * every call. A touch goes through onUpEvent and addCell into TCell.setType, which runs checkCell
 * to start a win-line animation. When a mark's animation nears its last frame, drawCell calls
 * autoPlay, which either reopens touch or, when Global.levelID is 0, runs playComputer for player
 * 2; the finished line animation, or a full board, ends the level.
 */
package com.obsalia.tictactoe;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.mhm.arbgameengine.ArbAnimationGame;
import com.mhm.arbgameengine.ArbGlobalGame;

/**
 * The board is cell[y][x], row y and column x; most loops put x outside and y inside, so a
 * first-free search runs down columns: (0,0), (1,0), (2,0), (0,1) and so on.
 */
public class Animation extends ArbAnimationGame {

	/**
	 * None marks an empty cell; the other two values are the players' marks, handed out through
	 * playType1 and playType2.
	 */
	public enum TypeCell {None, Circuit, X}
	/**
	 * One board square: its touch and draw rectangle, the mark in it and the current animation
	 * frame of that mark.
	 */
	private class TCell {
		public Rect rect;
		public  TypeCell typeCell = TypeCell.None;

		/**
		 * 0..Const.animPlayer - index of animation
		 */
		public int index = -1;

// ---------------------------------------------------------------------------
		public void clear() {
			// clear leaves index at 0, but drawCell skips None cells, and setType resets index to
			// -1 before a mark is drawn.
			typeCell = TypeCell.None;
			index = 0;
		}
// ---------------------------------------------------------------------------
		public void setType(TypeCell typeCell) {
			// The click plays only when a real mark replaces a different value, so setting None or
			// rewriting the same mark is silent.
			if (typeCell != TypeCell.None) {
				if (this.typeCell != typeCell) soundClick();
			}

			this.typeCell = typeCell;
			// -1 makes drawCell's increment show frame 0 on the first draw.
			index = -1;

			// Every placement, by touch or by the computer, rechecks the whole board, so a
			// completed line starts animating at once.
			checkCell();
		}
// ---------------------------------------------------------------------------
	}

	/**
	 * 3x3
	 */
	private TCell[][] cell;
	/**
	 * Scratch copy of the board that playComputer fills through reloadHold and then edits with
	 * trial moves, so the count methods can score a position without touching cell.
	 */
	private TypeCell[][] holdCell;
	/**
	 * Whether player 2 opened the previous level; afterLevelThread inverts it so the opener
	 * alternates.
	 */
	private boolean isPlay2Hold;

	private Rect rectPlay;
	/**
	 * Destination for every win-line frame; the line images differ only in where the stroke sits
	 * inside this one rectangle.
	 */
	private Rect rectLine;

	/**
	 * Logo advertisement on header
	 */
	private Rect rectLogoAds;
	private Bitmap bmpLogoAds;
	private Rect rectBackValue;
	private Bitmap bmpBackValue;

	private Bitmap bmpPlay;
	/**
	 * Frames of each mark, Const.animPlayer long, picked by TCell.index.
	 */
	private Bitmap[] bmpCircuit;
	private Bitmap[] bmpX; //Cross

	// 0 - horizontal top
	// 1 - horizontal centre
	// 2 - horizontal bottom
	// 3 - vertical left
	// 4 - vertical centre
	// 5 - vertical right
	// 6 - italic
	// 7 - italic rotated
	// all for indexs, see checkCell
	private Bitmap[][] bmpLine;
	private int[] line; // animation index per line, -1 if not shown

	/**
	 * Set by checkCell when a line completes; it stops touches and autoPlay.
	 */
	private boolean isEndPlay;
	/**
	 * drawLine reads these two flags to pick the win or failed screen once the line animation
	 * ends.
	 */
	private boolean isWinPlay1;
	private boolean isWinPlay2;


	/**
	 * Touch gate: addCell clears it after a move and autoPlay sets it again near the end of that
	 * mark's animation, so no second tap lands during one animation.
	 */
	private boolean isUpEvent = true;
	/**
	 * True while it is player 2's turn.
	 */
	private boolean isPlay2 = false;

	/**
	 * Touch moves take playType1 except on alternate turns when Global.levelID is 1; playComputer,
	 * setType and checkEndCell place only playType2.
	 */
	private TypeCell playType1 = TypeCell.Circuit;
	private TypeCell playType2 = TypeCell.X;

// ---------------------------------------------------------------------------
	public void startMath() {
		// Must run before any other method here: it allocates cell, holdCell and line, which level
		// setup, drawing and move handling index without null checks. An exception is reported as
		// error 002 and leaves the later fields unset.
		try {

			Global.message = "";
			isEndPlay = false;
			isStartLevel = true;
			cell = new TCell[3][3];
			holdCell = new TypeCell[3][3];
			bmpCircuit = new Bitmap[Const.animPlayer];
			bmpX = new Bitmap[Const.animPlayer];


			// Row i of bmpLine holds the frames for line number i in the list above bmpLine, the
			// same number checkCell stores in line.
			bmpLine = new Bitmap[Const.countLine][Const.animPlayer];
			line = new int[Const.countLine];

			bmpPlay = getFileBitmap("back_play");
			bmpBackValue = getFileBitmap("back_value");
			bmpLogoAds = getFileBitmap("logo_ads");

			getFileBitmap("circuit", bmpCircuit, 4, 2);
			getFileBitmap("x", bmpX, 4, 2);

			{ // centre lines
				// The centre horizontal line is the only straight line read from file; the other
				// straight lines are built from it by rotation or by moving its middle band.
				getFileBitmap("line", bmpLine[1], 4, 2);
				// Rotating each centre horizontal frame by 90 degrees gives the centre vertical
				// frame.
				for (int i = 0; i < bmpLine[0].length; i++)
					bmpLine[4][i] = rotateBmp(bmpLine[1][i], 90, true);

			}

			{ //or top line
				for (int i = 0; i < bmpLine[0].length; i++) {
					bmpLine[0][i] = Bitmap.createBitmap(
							bmpLine[1][i].getWidth(),
							bmpLine[1][i].getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canv = new Canvas(bmpLine[0][i]);
					// The frame is treated as three equal bands: for a 300-pixel-high frame y is
					// 100, so rows 100..200 of the centre line are copied into rows 0..100 of a
					// new, initially transparent bitmap of the same size.
					int y = bmpLine[1][i].getHeight() / 3;
					Rect src = new Rect(0, y,
							bmpLine[1][i].getWidth(), y * 2);
					Rect dst = new Rect(0, 0,
							bmpLine[1][i].getWidth(), y);
					canv.drawBitmap(bmpLine[1][i], src, dst, null);
				}
			}

			{ // or bottom line
				for (int i = 0; i < bmpLine[0].length; i++) {
					bmpLine[2][i] = Bitmap.createBitmap(
							bmpLine[1][i].getWidth(),
							bmpLine[1][i].getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canv = new Canvas(bmpLine[2][i]);
					int y = bmpLine[1][i].getHeight() / 3;

					Rect src = new Rect(0, y,
							bmpLine[1][i].getWidth(), y * 2);
					// The same middle band goes into the bottom third; with y = 100 that is rows
					// 200..300.
					Rect dst = new Rect(0, y * 2,
							bmpLine[1][i].getWidth(), y * 3);
					canv.drawBitmap(bmpLine[1][i], src, dst, null);
				}
			}

			{ //or left line
				for (int i = 0; i < bmpLine[0].length; i++) {
					bmpLine[3][i] = Bitmap.createBitmap(
							bmpLine[4][i].getWidth(),
							bmpLine[4][i].getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canv = new Canvas(bmpLine[3][i]);
					// Vertical lines split the rotated centre frame by width instead, moving
					// columns x..2x into the left third.
					int x = bmpLine[4][i].getWidth() / 3;

					Rect src = new Rect(x, 0,
							x * 2, bmpLine[4][i].getHeight());
					Rect dst = new Rect(0, 0,
							x, bmpLine[4][i].getHeight());
					canv.drawBitmap(bmpLine[4][i], src, dst, null);
				}
			}

			{ //or right line
				for (int i = 0; i < bmpLine[0].length; i++) {
					bmpLine[5][i] = Bitmap.createBitmap(
							bmpLine[4][i].getWidth(),
							bmpLine[4][i].getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canv = new Canvas(bmpLine[5][i]);
					int x = bmpLine[4][i].getWidth() / 3;

					Rect src = new Rect(x, 0,
							x * 2, bmpLine[4][i].getHeight());
					// Right third: columns 2x..3x.
					Rect dst = new Rect(x * 2, 0,
							x * 3, bmpLine[4][i].getHeight());
					canv.drawBitmap(bmpLine[4][i], src, dst, null);
				}
			}


			{ // or italic
				// Both diagonals share one source image; index 7 is the 90-degree rotation of each
				// index 6 frame.
				getFileBitmap("italic", bmpLine[6], 4, 2);
				for (int i = 0; i < bmpLine[0].length; i++)
					bmpLine[7][i] = rotateBmp(bmpLine[6][i], 90, true);
			}

			// The square board spans the width minus a 1/25 margin on each side and is centred
			// vertically. Example: a 1000x1600 area gives offset 40, side 920 and playTop 340, so
			// rectPlay is (40,340,960,1260).
			int offset = rectMain.width() / 25;
			int cellSize = rectMain.width() - offset - offset;
			int playTop = (rectMain.height() - cellSize) /2;
			rectPlay = new Rect(offset, playTop, offset + cellSize, playTop + cellSize);

			rectLine = new Rect(rectPlay);
			inflateRect(rectLine, offset * -1);
			// The header and footer bars are each two thirds of the gap above the board: with
			// playTop 340 they are 226 pixels tall, putting the footer at 1374..1600.
			int barHeight = (int) (playTop / 1.5);
			rectLogoAds = new Rect(0,0, rectMain.width(), barHeight);
			rectBackValue = new Rect(0, rectMain.height() - barHeight, rectMain.width(), rectMain.height());

			// rectPlayIn, the grid area that the 3x3 cells split, is rectPlay inflated by minus
			// 1/25 of the board width (36 for a 920 board).
			int space = rectPlay.width() / 25;
			rectPlayIn = new Rect(rectPlay);
			inflateRect(rectPlayIn, space * -1);

			// space
			space = rectPlayIn.width() / 20;
			// Each cell is a third of rectPlayIn's width, and its rectangle is then inflated by
			// minus 1/20 of that width.
			cellSize = rectPlayIn.width() / 3;
			for (int x=0; x < cell[0].length; x++) {
				for (int y = 0; y < cell.length; y++) {
					int left = rectPlayIn.left + x * cellSize;
					int right = left + cellSize;
					int top = rectPlayIn.top + y * cellSize;
					int bottom = top + cellSize;
					Rect rect = new Rect(left, top, right, bottom);
					inflateRect(rect, space * -1);
					// cell is indexed [row][column], so x picks the column and y the row of the
					// rectangle.
					cell[y][x] = new TCell();
					cell[y][x].rect = rect;
				}
			}
			// clear
			for (int x=0; x < holdCell[0].length; x++) {
				for (int y = 0; y < holdCell.length; y++) {
					holdCell[y][x] = TypeCell.None;
				}
			}

			// -1 means no win line is being drawn.
			for (int i = 0; i < line.length; i++) line[i] = -1;

			super.startMath();
		} catch (Exception e) {
			addError("002", e);
		}
	}
// ---------------------------------------------------------------------------
	public void beforeLevelThread(int level, boolean isThread) {
		// Reuses the TCell objects and rectangles from startMath; only the marks, frames, turn
		// flags and lines are reset.
		super.beforeLevelThread(level, isThread);

		try {
			// clear
			isWinPlay1 = false;
			isWinPlay2 = false;
			isUpEvent = true;
			isPlay2 = false;
			isEndPlay = false;
			holdLevel = level;
			setLevelBackground(level);
			Global.scoreLevel = 0;

			for (int x=0; x < cell[0].length; x++) {
				for (int y = 0; y < cell.length; y++) {
					cell[y][x].clear();
				}
			}

			for (int i = 0; i < line.length; i++) line[i] = -1;

		} catch (Exception e) {
			addError("004", e);
		}
	}
// ---------------------------------------------------------------------------
	private boolean isStartLevel;
	public void afterLevelThread(int level, boolean isThread) {
		super.afterLevelThread(level, isThread);
		try {
			// init after run
			Global.isPause = false;
			Global.isAnimation = true;
			setVisibilityAds(true);

			// who moves first alternates between levels
			if (isStartLevel) {
				isStartLevel = false;
				// On the first level after startMath the opener depends on parity. Example: level
				// 3 gives isPlay2 true, so against the computer it opens.
				isPlay2 = (level % 2) != 0;
			}
			else isPlay2 = !isPlay2Hold;

			isPlay2Hold = isPlay2;

			// Either reopens touch or, when the computer opens, places its first move at once.
			autoPlay();

		} catch (Exception e) {
			addError("005", e);
		}
	}
// ---------------------------------------------------------------------------
	public void setLevelBackground(Canvas canv, int level) {
		// Paints the board frame, footer and header into the background canvas, so drawLevel only
		// adds marks and lines on top.
		super.setLevelBackground(canv, level);
		try {
			canv.drawBitmap(bmpPlay, null, rectPlay, null);
			canv.drawBitmap(bmpBackValue, null, rectBackValue, null);
			canv.drawBitmap(bmpLogoAds, null, rectLogoAds, null);
		} catch (Exception e) {
			addError("008", e);
		}
	}
// ---------------------------------------------------------------------------
	private Rect rectPlayIn;
	private void drawPath(Canvas canv) {
		try {
			// Developer-only overlay that fills each cell rectangle in solid green to show the
			// touch areas.
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF00FF00);
			for (int x=0; x < cell[0].length; x++) {
				for (int y = 0; y < cell.length; y++) {
					canv.drawRect(cell[y][x].rect, paint);
				}
			}
		} catch (Exception e) {
			addError("012", e);
		}
	}
// ---------------------------------------------------------------------------
	private void drawCell(Canvas canv) {
		try {
			for (int x=0; x < cell[0].length; x++) {
				for (int y = 0; y < cell.length; y++) {
					if (cell[y][x].typeCell != TypeCell.None) {
						// Fires autoPlay once per mark: the increment below moves the cell to its
						// last frame, where it stays. Example: with 8 frames, the draw that moves
						// a cell from frame 6 to frame 7 calls autoPlay.
						if (cell[y][x].index == Const.animPlayer -2)
							autoPlay();

						if (cell[y][x].index < Const.animPlayer - 1)
							cell[y][x].index++;
						int index = cell[y][x].index;

						Bitmap bmp = (cell[y][x].typeCell == TypeCell.Circuit
								? bmpCircuit[index] : bmpX[index]);

						canv.drawBitmap(bmp, null, cell[y][x].rect, null);
					} // not none
				}
			}
		} catch (Exception e) { addError("011", e); }
	}
// ---------------------------------------------------------------------------
	private void drawLine(Canvas canv) {
		try {
			// win lines
			for (int i =0; i < line.length; i++) {
				 if (line[i] != -1) {
					 int index = line[i];
					 canv.drawBitmap(bmpLine[i][index], null, rectLine, null);
					 // A line advances until its last frame and then holds it. Example: with 8
					 // frames line[i] runs 0..7, and the outcome screen is called on the draw that
					 // sets 7, after frame 6 was shown.
					 if (Const.animPlayer > index+1) {
						 line[i]++;
						 if (line[i] == Const.animPlayer - 1) {
							 if (isWinPlay1) showWinLevel();
							 else if (isWinPlay2) showFailedLevel();
						 }
					 }
				 } //line[i]
			} // for int i
		} catch (Exception e) {
			addError("010", e);
		}
	}
// ---------------------------------------------------------------------------
	public void drawLevel() {
		super.drawLevel();
		Canvas canv = new Canvas(Global.bmpDraw);

		try {
			if (Global.isDeveloper)
				drawPath(canv);

			// Marks are drawn before win lines so a line animates over the marks it crosses.
			drawCell(canv);

			drawLine(canv);

		} catch (Exception e) {
			addError("009", e);
		}
	}
// ---------------------------------------------------------------------------
	private void checkCell() {
		// index ends as the last completed line found, numbered as in bmpLine: rows 0..2, columns
		// 3..5, then the diagonals 6 and 7. If one move completes two lines, only one is animated.
		int index = -1;
		for (int y =0; y < 3; y++) {
			if (cell[y][0].typeCell != TypeCell.None &&
				cell[y][0].typeCell == cell[y][1].typeCell &&
				cell[y][0].typeCell == cell[y][2].typeCell) index = y;
		}
		for (int x =0; x < 3; x++) {
			if (cell[0][x].typeCell != TypeCell.None &&
				cell[0][x].typeCell == cell[1][x].typeCell &&
				cell[0][x].typeCell == cell[2][x].typeCell) index = x+3;
		}

// top left
		if (cell[0][0].typeCell != TypeCell.None &&
				cell[0][0].typeCell == cell[1][1].typeCell &&
				cell[0][0].typeCell == cell[2][2].typeCell) index = 6;

// top right
		if (cell[0][2].typeCell != TypeCell.None &&
				cell[0][2].typeCell == cell[1][1].typeCell &&
				cell[0][2].typeCell == cell[2][0].typeCell) index = 7;

		// The -1 check keeps a line that is already animating from restarting when later
		// placements call checkCell.
		if (index != -1 && line[index] == -1) {
			line[index] = 0;
			isEndPlay = true;
		}

	}
// ---------------------------------------------------------------------------
	private void addCell(float x, float y) {

		for (int tx=0; tx < cell[0].length; tx++) {
			for (int ty = 0; ty < cell.length; ty++) {
				// Only an empty cell whose rectangle holds the touch point takes a mark; a touch
				// between cells or on a filled cell changes nothing and keeps the turn.
				if (cell[ty][tx].typeCell == TypeCell.None &&
						Global.checkRect(cell[ty][tx].rect, x, y)) {

					// With Global.levelID 1 touches alternate between playType1 and playType2;
					// with any other levelID a touch places playType1 and hands the turn to player
					// 2.
					if (!isPlay2 || Global.levelID != 1) {
						cell[ty][tx].setType(playType1);
						// Touch stays blocked until the new mark's animation reaches autoPlay.
						isUpEvent = false;
						isPlay2 = true;
					}
					else {
						cell[ty][tx].setType(playType2);
						isUpEvent = false;
						isPlay2 = false;
					}
					soundClick();
					return;
				} // end cell x y
			}// for y
		}// for x
	}
// ---------------------------------------------------------------------------
	public void onUpEvent(float x, float y) {
		super.onUpEvent(x, y);
		 // With levelID 0 touches on player 2's turn are ignored. The win check runs right after
		 // the placement, so the winner flags are set before the line animation ends.
		 if (!isEndPlay && (!isPlay2 || Global.levelID != 0) && isUpEvent) {
			addCell(x, y);
			checkEndPlay();
		}
	}
// ---------------------------------------------------------------------------
	private void autoPlay() {
		 if (!isEndPlay) {
			 boolean isFull = true;
			 for (int y = 0; y < 3; y++)
				 for (int x = 0; x < 3; x++)
					 if (cell[y][x].typeCell == TypeCell.None)
						 isFull = false;

			 // A full board with no completed line counts as a lost level.
			 if (isFull) {
				 showFailedLevel();
				 return;
			 }

			// With levelID 0 player 2 is the computer and moves at once; otherwise the next move
			// waits for a touch.
			if (isPlay2) {
				 if (Global.levelID == 0)
				 	playComputer();
				 else isUpEvent = true;
			}
			else {
				isUpEvent = true;
			}
		}
	}
// ---------------------------------------------------------------------------
	private boolean checkEndCell(TypeCell typeCell) {
		// For each line holding exactly two typeCell marks, puts playType2 in that line's first
		// empty cell; if the third cell holds the other mark, setType fails and the scan goes on.
		// Returns true once a mark is placed, so a playType2 call completes a computer win and a
		// playType1 call blocks the human.
		int index = 0;
		for (int y = 0; y < 3; y++) {
			index = 0;
			for (int x = 0; x < 3; x++) {
				if (cell[y][x].typeCell == typeCell)
					index++;
			}
			if (index == 2) {
				for (int x = 0; x < 3; x++) {
					if (setType(y, x)) {
						return true;
					}
				}
			}// index
		}

		for (int x = 0; x < 3; x++) {
			index = 0;
			for (int y = 0; y < 3; y++) {
				if (cell[y][x].typeCell == typeCell)
					index++;
			}
			if (index == 2) {
				for (int y = 0; y < 3; y++) {
					if (setType(y, x)) {
						return true;
					}
				}
			}// index
		}

		index = 0;
		if (cell[0][0].typeCell == typeCell) index++;
		if (cell[1][1].typeCell == typeCell) index++;
		if (cell[2][2].typeCell == typeCell) index++;
		if (index == 2) {
			// x steps with y, walking (0,0), (1,1), (2,2).
			int x = 0;
			for (int y = 0; y < 3; y++) {
				if (setType(y, x)) {
					return true;
				}
				x++;
			}
		}

		index = 0;
		if (cell[0][2].typeCell == typeCell) index++;
		if (cell[1][1].typeCell == typeCell) index++;
		if (cell[2][0].typeCell == typeCell) index++;
		if (index == 2) {
			// Anti-diagonal walk: (0,2), (1,1), (2,0).
			int x = 2;
			for (int y = 0; y < 3; y++) {
				if (setType(y, x)) {
					return true;
				}
				x--;
			}
		}

		return false;
	}
// ---------------------------------------------------------------------------
	private boolean checkEndPlay(TypeCell typeCell) {
		// True when any row, column or diagonal is entirely typeCell.
		int index = 0;
		for (int y = 0; y < 3; y++) {
			index = 0;
			for (int x = 0; x < 3; x++) {
				if (cell[y][x].typeCell == typeCell)
					index++;
			}
			if (index == 3) return true;
		}

		for (int x = 0; x < 3; x++) {
			index = 0;
			for (int y = 0; y < 3; y++) {
				if (cell[y][x].typeCell == typeCell)
					index++;
			}
			if (index == 3) return true;
		}

		index = 0;
		if (cell[0][0].typeCell == typeCell) index++;
		if (cell[1][1].typeCell == typeCell) index++;
		if (cell[2][2].typeCell == typeCell) index++;
		if (index == 3) return true;

		index = 0;
		if (cell[0][2].typeCell == typeCell) index++;
		if (cell[1][1].typeCell == typeCell) index++;
		if (cell[2][0].typeCell == typeCell) index++;
		if (index == 3) return true;

		return false;
	}
// ---------------------------------------------------------------------------
	/**
	 * return true if is end
	 */
	private boolean checkEndPlay() {
		// Player 2 is tested first, so if both marks hold a line only isWinPlay2 is set.
		if (checkEndPlay(playType2)) isWinPlay2 = true;
		else if (checkEndPlay(playType1)) isWinPlay1 = true;
		else return false;
		return true;
	}
// ---------------------------------------------------------------------------
	private int countHoldCellPlay2() {
		// Counts lines where player 2 has two marks and the third cell is empty: each line scores
		// +1 per player-2 mark and -1 per player-1 mark, so only that case gives exactly 2 (three
		// own marks give 3, two own plus one opponent give 1). A result of 2 or more is a fork.
		// mes names the matching line groups and is logged only if an exception occurs.
		String mes = "";
		int value = 0;
		try {
			//-------------------------------------------------- 00
			for (int y = 0; y < 3; y++) {
				int index = 0;
				for (int x = 0; x < 3; x++) {
					if (holdCell[y][x] == playType2) index++;
					else if (holdCell[y][x] == playType1) index--;
				}
				if (index == 2) { value++; mes += "--00\n";}
			}
			//-------------------------------------------------- 01
			for (int x = 0; x < 3; x++) {
				int index = 0;
				for (int y = 0; y < 3; y++) {
					if (holdCell[y][x] == playType2) index++;
					else if (holdCell[y][x] == playType1) index--;
				}
				if (index == 2) {value++; mes += "--01\n";}
			}
			//-------------------------------------------------- 02
			int index = 0;
			if (holdCell[0][0] == playType2) index++;
			if (holdCell[1][1] == playType2) index++;
			if (holdCell[2][2] == playType2) index++;
			if (holdCell[0][0] == playType1) index--;
			if (holdCell[1][1] == playType1) index--;
			if (holdCell[2][2] == playType1) index--;
			if (index == 2) { value++; mes += "--02\n"; }
			//-------------------------------------------------- 03
			index = 0;
			if (holdCell[0][2] == playType2) index++;
			if (holdCell[1][1] == playType2) index++;
			if (holdCell[2][0] == playType2) index++;
			if (holdCell[0][2] == playType1) index--;
			if (holdCell[1][1] == playType1) index--;
			if (holdCell[2][0] == playType1) index--;
			if (index == 2) { value++; mes += "--03\n"; }
		} catch (Exception e) {
			addMes(mes);
			addError("014", e);
			return 0;
		}
		return value;
	}
// ---------------------------------------------------------------------------
	private int countHoldCellPlay1() {
		// Mirror of countHoldCellPlay2 with the players swapped.
		String mes = "";
		int value = 0;
		try {
			//-------------------------------------------------- 00
			for (int y = 0; y < 3; y++) {
				int index = 0;
				for (int x = 0; x < 3; x++) {
					if (holdCell[y][x] == playType1) index++;
					else if (holdCell[y][x] == playType2) index--;
				}
				if (index == 2) { value++; mes += "--00\n";}
			}
			//-------------------------------------------------- 01
			for (int x = 0; x < 3; x++) {
				int index = 0;
				for (int y = 0; y < 3; y++) {
					if (holdCell[y][x] == playType1) index++;
					else if (holdCell[y][x] == playType2) index--;
				}
				if (index == 2) {value++; mes += "--01\n";}
			}
			//-------------------------------------------------- 02
			int index = 0;
			if (holdCell[0][0] == playType1) index++;
			if (holdCell[1][1] == playType1) index++;
			if (holdCell[2][2] == playType1) index++;
			if (holdCell[0][0] == playType2) index--;
			if (holdCell[1][1] == playType2) index--;
			if (holdCell[2][2] == playType2) index--;
			if (index == 2) { value++; mes += "--02\n"; }
			//-------------------------------------------------- 03
			index = 0;
			if (holdCell[0][2] == playType1) index++;
			if (holdCell[1][1] == playType1) index++;
			if (holdCell[2][0] == playType1) index++;
			if (holdCell[0][2] == playType2) index--;
			if (holdCell[1][1] == playType2) index--;
			if (holdCell[2][0] == playType2) index--;
			if (index == 2) { value++; mes += "--03\n"; }
		} catch (Exception e) {
			addMes(mes);
			addError("014", e);
			return 0;
		}
		return value;
	}
// ---------------------------------------------------------------------------
	private boolean setType(int y, int x) {
		// Refuses an occupied cell and returns false, so callers can chain it over candidates with
		// ||.
		if (cell[y][x].typeCell == TypeCell.None) {
			cell[y][x].setType(playType2);
			return true;
		}

		return false;
	}
// ---------------------------------------------------------------------------
	private void reloadHold() {
		// Copies the real board into holdCell, discarding the trial marks of the previous
		// candidate.
		for (int x=0; x < cell[0].length; x++) {
			for (int y = 0; y < cell.length; y++) {
				holdCell[y][x] = cell[y][x].typeCell;
			}
		}
	}
// ---------------------------------------------------------------------------
	private void playComputer() {
		// The turn passes back to player 1 before any move is chosen, even when the game is
		// already over and nothing is placed.
		isPlay2 = false;
		try {

			boolean isEnd = false;
			// can be is play2 win
			if (checkEndCell(playType2)) isEnd = true;
			else if (checkEndCell(playType1)) isEnd = true;

			// Order: win now, block an immediate loss, then, only if nobody holds a line, the
			// opening rules, fork blocking, fork making and the first free cell. checkEndPlay here
			// also records a winner flag.
			if (!checkEndPlay() && !isEnd) {
				boolean isMistake = false; // a weaker opening on purpose
				int index = 0;
				// ------------------------------------------ 00 count used cells
				for (int x = 0; x < cell[0].length; x++) {
					// With 0 or 1 marks the computer is making its first move: the first free edge
					// when isMistake, otherwise the centre, otherwise the first free corner.
					for (int y = 0; y < cell.length; y++) {
						if (cell[y][x].typeCell != TypeCell.None) {
							index++;
						}
					}
				}
				// -------------------------------- weaker opening on purpose
				if (index == 0 || index == 1) {
					{
						// Weaker openings by Global.levelIndex: always below 10, then a chance of
						// 1 in 5, 10, 15 and 20 for each band of ten, and never from 50 on.
						if (Global.levelIndex < 10) isMistake = true;
						if (Global.levelIndex >= 10 && Global.levelIndex < 20)
							if (random.nextInt(5) == 2) isMistake = true;
						if (Global.levelIndex >= 20 && Global.levelIndex < 30)
							if (random.nextInt(10) == 5) isMistake = true;
						if (Global.levelIndex >= 30 && Global.levelIndex < 40)
							if (random.nextInt(15) == 7) isMistake = true;
						if (Global.levelIndex >= 40 && Global.levelIndex < 50)
							if (random.nextInt(20) == 10) isMistake = true;
					}

					// edges
					if (isMistake && (setType(0, 1) || setType(1, 0) || setType(1, 2) || setType(2, 1))) return;
					// centre
					else if (setType(1, 1)) return;

					else if (setType(0, 0) || setType(0, 2) || setType(2, 0) || setType(2, 2)) return;
				}

				// -------------------------------- 01 block player 1
				for (int x = 0; x < cell[0].length; x++) {
					for (int y = 0; y < cell.length; y++) {
						if (cell[y][x].typeCell == TypeCell.None) {
							reloadHold();
							holdCell[y][x] = playType1;
							// Pretends player 1 takes each empty cell and blocks any cell that
							// would give player 1 two threats. Example: human (0,0) and (2,2),
							// computer (1,1): (1,0) scores only column 0, then (2,0) opens column
							// 0 and row 2, so the computer plays (2,0).
							index = countHoldCellPlay1();
							if (index >= 2) {
								addMes("-----setPlay++: 00");
								cell[y][x].setType( playType2);
								return;
							}
						} // end cell x y
					}// for y
				}// for x

				// -------------------------------- 02 win computer 2
				for (int x = 0; x < cell[0].length; x++) {
					for (int y = 0; y < cell.length; y++) {
						if (cell[y][x].typeCell == TypeCell.None) {
							reloadHold();
							holdCell[y][x] = playType2;
							// Next looks for a cell that forks for the computer at once or, with
							// one more trial mark on any other empty cell, within two of its
							// moves; either way it plays the first cell (y,x).
							index = countHoldCellPlay2();
							if (index >= 2) {
								addMes("-----setPlay__: 00");
								cell[y][x].setType( playType2);
								return;
							}

							for (int cx = 0; cx < cell[0].length; cx++) {
								for (int cy = 0; cy < cell.length; cy++) {
									if (holdCell[cy][cx] == TypeCell.None) {
										holdCell[cy][cx] = playType2;
										index = countHoldCellPlay2();
										if (index >= 2) {
											addMes("-----setPlay__: 01");
											cell[y][x].setType(playType2);
											return;
										}
										// Only the second trial mark is undone; holdCell[y][x]
										// stays set until reloadHold runs for the next candidate.
										holdCell[cy][cx] = TypeCell.None;
									} // none
								} //for cy
							}// for cx

						} // end cell x y
					}// for y
				}// for x


				// -------------------------------- 03 first free cell
				for (int x = 0; x < cell[0].length; x++) {
					// Fallback: the first empty cell in column-major order.
					for (int y = 0; y < cell.length; y++) {
						if (cell[y][x].typeCell == TypeCell.None) {
							addMes("-----setPlay: 02");
							cell[y][x].setType( playType2);
							return;
						} // end cell x y
					}// for y
				}// for x

			} // can be end play

		} catch (Exception e) {
			addError("013", e);
		}
	}
// ---------------------------------------------------------------------------
	@Override
	public void destroy() {
		// Frees each bitmap loaded or built in startMath, including the derived line frames, and
		// logs one destroy message per source file name.
		super.destroy();

		Global.addProcessor("Destroy", "Animation");
		try {
			for (int y = 0; y < bmpLine.length; y++) {
				for (int x = 0; x < bmpLine[0].length; x++) {
					Global.freeBitmap(bmpLine[y][x]);
					bmpLine[y][x] = null;
				}
			}
			bmpLine = null;
			ArbGlobalGame.addMesDestroy("line");
			ArbGlobalGame.addMesDestroy("italic");

			for (int i = 0; i < bmpCircuit.length; i++) {
				Global.freeBitmap(bmpCircuit[i]);
				bmpCircuit[i] = null;
			}
			bmpCircuit = null;
			ArbGlobalGame.addMesDestroy("circuit");

			for (int i = 0; i < bmpX.length; i++) {
				Global.freeBitmap(bmpX[i]);
				bmpX[i] = null;
			}
			bmpX = null;
			ArbGlobalGame.addMesDestroy("x");

			Global.freeBitmap(bmpPlay);
			bmpPlay = null;
			ArbGlobalGame.addMesDestroy("back_play");

			Global.freeBitmap(bmpBackValue);
			bmpBackValue = null;
			ArbGlobalGame.addMesDestroy("back_value");

			Global.freeBitmap(bmpLogoAds);
			bmpLogoAds = null;
			ArbGlobalGame.addMesDestroy("logo_ads");

			isStartMath = false;
		} catch (Exception e) {
			addError("020", e);
		}
	}
// ---------------------------------------------------------------------------
	public void showNextLevel(boolean isComplete) {
		// The sound starts before the engine shows its screen.
		soundWinner();
		super.showNextLevel(isComplete);
	}
// ---------------------------------------------------------------------------
	public void showFailedLevel() {
		soundDeath();
		super.showFailedLevel();
	}
// ---------------------------------------------------------------------------
	private void soundWinner() {
		Global.mag.playSound(R.raw.winner);
	}
// ---------------------------------------------------------------------------
	private void soundClick() {
		Global.mag.playSound(R.raw.click);
	}
// ---------------------------------------------------------------------------
	private void soundDeath() {
		Global.mag.playSound(R.raw.death);
	}
// ---------------------------------------------------------------------------

	@Override // eventKeyButton
	public void eventKeyButton(ArbGlobalGame.StateKey state) {
		super.eventKeyButton(state);
	}
}
