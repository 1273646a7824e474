package com.obsalia.tictactoe;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the game and plays the taps given as -Dtaps="x,y;x,y;..." with -DlevelID=0 or 1 (see
 * the README). Surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		View view = AnimationTest.start(Integer.getInteger("levelID", 0)).get().findViewById(android.R.id.content);
		for (String tap : System.getProperty("taps", "").split(";")) {
			if (tap.isBlank()) continue;
			String[] xy = tap.split(",");
			AnimationTest.tap(view, Float.parseFloat(xy[0].trim()), Float.parseFloat(xy[1].trim()));
			AnimationTest.idle();
			System.out.println("tap " + tap.trim() + ": level " + Global.levelIndex + ", message '" + Global.message + "'");
		}
		try (FileOutputStream out = new FileOutputStream("target/play.png")) {
			AnimationTest.screen(view).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
