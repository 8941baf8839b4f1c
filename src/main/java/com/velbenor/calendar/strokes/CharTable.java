/*
 * Integer lookup table for characters in U+4E00..U+9FA5, filled once from the asset bh_utf8.txt,
 * which holds one integer per line in code point order. loadTable must run before lookup or
 * lookupAll, since table stays null until then.
 */
package com.velbenor.calendar.strokes;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CharTable {

	public static int[] table = null;

	public static int lookup(char c) {
		if (c > 0x9FA5) {
			// Characters outside the range are clamped to the nearest end; 'A' (0x41) becomes
			// 0x4E00 and reads entry 0.
			c = (char) 0x9FA5;
		} else if (c < 0x4E00) {
			c = 0x4E00;

		}

		return table[c - 0x4E00];
	}
	public static void loadTable(Context context) {

		// The table is allocated before reading, so a later call returns here even if an earlier
		// read stopped partway.
		if (table != null) {
			return;
		}

		// 0x9FA5 - 0x4E00 + 1 gives 20902 entries.
		table = new int[0x9FA5 - 0x4E00 + 1];

	    BufferedReader reader = null;


		try {
			reader = new BufferedReader(new InputStreamReader(context
					.getAssets().open("bh_utf8.txt"), "utf-8"));

		    String lineText = null;
		    int lineIndex = 0;

		    while ((lineText = reader.readLine()) != null) {
		    	// Line n fills the entry for code point 0x4E00 + n.
		    	table[lineIndex] = Integer.parseInt(lineText.trim());
		    	lineIndex++;
		    }
		} catch (IOException e) {
			e.printStackTrace();

		} finally {

			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static int[] lookupAll(String s) {
		int[] result = null;
		// Null or blank input gives an empty array. Otherwise there is one value per char, and
		// spaces clamp to entry 0.
		if (s == null || s.trim().length() == 0) {
			result = new int[0];
			return result;
		}
		result = new int[s.length()];

		for (int i = 0; i < result.length; i++) {
			result[i] = lookup(s.charAt(i));
		}

		return result;
	}


}
