package com.obsalia.tictactoe;

public class Const {
	/**
	 * Frames of one placement or line animation: the sheets are 4 x 2.
	 */
	public static final int animPlayer = 8;
	/**
	 * Win lines: 3 rows, 3 columns and 2 diagonals, see Animation.checkCell.
	 */
	public static final int countLine = 8;
}
