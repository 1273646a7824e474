package com.obsalia.tictactoe;

import com.mhm.arbgameengine.ArbGlobalGame;

public class Global extends ArbGlobalGame {
	/**
	 * The running Activity, which plays the sounds.
	 */
	public static MainActivity mag;
}
