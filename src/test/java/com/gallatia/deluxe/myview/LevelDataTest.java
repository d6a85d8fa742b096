/*
 * Checks the level parser against the level text files: each file under src/main/assets/lvl2 holds
 * levels separated by blank lines, and level k of file n loads as index (n - 1) * 9 + k, so the
 * first level of file 2 is index 9. Each level is checked once as LevelManager's constructor loads
 * it, then again after the private parse method is called reflectively on the same file with CRLF
 * line ends.
 */
package com.gallatia.deluxe.myview;

import static org.junit.Assert.assertEquals;

import com.gallatia.deluxe.gallatia.LevelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Each level of a file loads, as the game screen loads it, under its own index.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {
	/** Checks a level against its text: odd rows in columns 1 to 10, '-' empty, 'a' 10, 'b' 11. */
	static void assertLevel(String text, byte[][] level) {
		String[] rows = text.split("\n");
		for (int j = 0; j < LevelManager.rownum; j++) {
			for (int i = 0; i < LevelManager.colnum; i++) {
				// Odd rows are shifted right by one: in row 1, column 3 reads text character 2,
				// and column 0 of an odd row is expected empty.
				int column = i - j % 2;
				// Rows past the end of the text count as empty.
				char c = j < rows.length && column >= 0 ? rows[j].charAt(column) : '-';
				int value = c == '-' ? -1 : c == 'a' ? 10 : c == 'b' ? 11 : c - '0';
				assertEquals("cell " + i + "," + j, value, level[i][j]);
			}
		}
	}

	@Test
	public void eachLevelLoadsUnderItsIndexFromLfAndCrlfFiles() throws Exception {
		Host host = new Host().start();
		Method parse = LevelManager.class.getDeclaredMethod("parse", byte[].class);
		parse.setAccessible(true);
		for (int file = 1; file <= 15; file++) {
			String text = new String(Files.readAllBytes(Paths.get("src/main/assets/lvl2/" + file + ".txt")),
					StandardCharsets.UTF_8);
			// The split on a blank line assumes LF text; trim drops the trailing newline so no
			// empty level follows.
			String[] levels = text.trim().split("\n\n");
			for (int k = 0; k < levels.length; k++) {
				int index = (file - 1) * 9 + k;
				LevelManager manager = new LevelManager(host.splash, index);
				assertLevel(levels[k], manager.getCurrentLevel());
				// The same bytes with CRLF ends must give the same level at this index.
				parse.invoke(manager, (Object) text.replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8));
				assertLevel(levels[k], manager.getCurrentLevel());
			}
		}
		host.stop();
	}
}
