package com.renlazo.birthdayframe.photocollage.utils;

import android.graphics.RectF;

import com.renlazo.birthdayframe.R;

/**
 * The art and layouts the editor offers.
 */
public class CollageConfig {

	/**
	 * Read two a row by the frame grid, so the length stays even. Index 0 is the frame shown at
	 * start and index 7 the one for a photo that comes from the editor. f0 shows no frame.
	 */
	public static final int[] frames = { R.drawable.f1, R.drawable.f0,
			R.drawable.f2, R.drawable.f3, R.drawable.f4, R.drawable.f5,
			R.drawable.f6, R.drawable.f7 };

	/**
	 * Parallel to frames: the centre of each frame's window, in percent of the editing area's
	 * width and height. The main photo is centred there.
	 */
	public static final int[][] frameImageLocations = { { 50, 50 },
			{ 50, 50 }, { 50, 43 }, { 50, 50 }, { 50, 56 }, { 35, 50 },
			{ 50, 43 }, { 50, 43 } };

	public static final int[] stickers = { R.drawable.sticker1,
			R.drawable.sticker2, R.drawable.sticker3, R.drawable.sticker4,
			R.drawable.sticker5, R.drawable.sticker6 };

	/**
	 * Every layout in the order of allCollages: {count, style} is a predefined collage of
	 * separate slots, {count, style, 0} one custom frame view with that many windows.
	 */
	public static final int[][] frameLayouts = { { 1, 0, 0 }, { 2, 0 },
			{ 2, 1 }, { 2, 2 }, { 2, 3 }, { 2, 1, 0 }, { 3, 0 }, { 3, 1 },
			{ 3, 2 }, { 3, 3 }, { 3, 2, 0 }, { 4, 0 }, { 4, 1 }, { 4, 2 },
			{ 4, 1, 0 }, { 5, 0 }, { 5, 1 }, { 5, 0, 0 }, { 6, 0 }, { 6, 1 } };

	public static final int[] allCollages = { R.drawable.collage_custom_1_0,
			R.drawable.collage_2_0, R.drawable.collage_2_1,
			R.drawable.collage_2_2, R.drawable.collage_2_3,
			R.drawable.collage_custom_2_1, R.drawable.collage_3_0,
			R.drawable.collage_3_1, R.drawable.collage_3_2,
			R.drawable.collage_3_3, R.drawable.collage_custom_3_2,
			R.drawable.collage_4_0, R.drawable.collage_4_1,
			R.drawable.collage_4_2, R.drawable.collage_custom_4_1,
			R.drawable.collage_5_0, R.drawable.collage_5_1,
			R.drawable.collage_custom_5_0, R.drawable.collage_6_0,
			R.drawable.collage_6_1 };

	/**
	 * Two also lists the one-window custom layout.
	 */
	public static final int[] twoFrameCollages = {
			R.drawable.collage_custom_1_0, R.drawable.collage_2_0,
			R.drawable.collage_2_1, R.drawable.collage_2_2,
			R.drawable.collage_2_3, R.drawable.collage_custom_2_1 };

	public static final int[] threeFrameCollages = { R.drawable.collage_3_0,
			R.drawable.collage_3_1, R.drawable.collage_3_2,
			R.drawable.collage_3_3, R.drawable.collage_custom_3_2 };

	public static final int[] fourFrameCollages = { R.drawable.collage_4_0,
			R.drawable.collage_4_1, R.drawable.collage_4_2,
			R.drawable.collage_custom_4_1 };

	public static final int[] fiveFrameCollages = { R.drawable.collage_5_0,
			R.drawable.collage_5_1, R.drawable.collage_custom_5_0 };

	public static final int[] sixFrameCollages = { R.drawable.collage_6_0,
			R.drawable.collage_6_1 };

	/**
	 * The styles of each count, one to six: {the lines are rows (0) or columns (1), the first line is
	 * twice as big (1) or not (0), then the number of slots in each line}.
	 */
	private static final int[][][] styles = { { { 0, 0, 1 } },
			{ { 1, 0, 1, 1 }, { 0, 0, 1, 1 }, { 1, 1, 1, 1 }, { 0, 1, 1, 1 } },
			{ { 1, 0, 1, 1, 1 }, { 0, 0, 1, 1, 1 }, { 1, 0, 1, 2 }, { 0, 0, 1, 2 } },
			{ { 0, 0, 2, 2 }, { 1, 1, 1, 3 }, { 0, 1, 1, 3 } },
			{ { 0, 0, 2, 3 }, { 1, 0, 2, 3 } },
			{ { 0, 0, 2, 2, 2 }, { 0, 0, 3, 3 } } };

	/**
	 * The rectangles of a layout's slots in an area of the given size, slot i at index i.
	 */
	public static RectF[] getSlots(int count, int style, float width,
			float height) {
		int[] lines = styles[count - 1][style];
		float shares = lines.length - 2 + lines[1];
		RectF[] slots = new RectF[count];
		int slot = 0;
		float start = 0;
		for (int l = 2; l < lines.length; l++) {
			float end = start + (l == 2 ? 1 + lines[1] : 1) / shares;
			for (int i = 0; i < lines[l]; i++) {
				float from = (float) i / lines[l];
				float to = (float) (i + 1) / lines[l];
				slots[slot++] = lines[0] == 0 ? new RectF(from * width, start
						* height, to * width, end * height) : new RectF(start
						* width, from * height, end * width, to * height);
			}
			start = end;
		}
		return slots;
	}
}
