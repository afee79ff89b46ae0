package com.ralverio.mobilecommunity.common;

import android.graphics.Bitmap;
import org.apache.commons.lang3.StringUtils;
import android.graphics.Color;
import android.util.LruCache;

import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TaskUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class BitmapColors {
	private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);
	/**
	 * Holds at most 128 colors per url and evicts the least recently used entry.
	 */
	private static LruCache<String, Integer> colorCache = new LruCache<>(128);

	public static Integer getCachedColor(String url) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		final Integer color = colorCache.get(url);
		if (color != null) {
			Logger.debug("cache hit " + url + " / 0x" + Integer.toHexString(color));
		} else {
			Logger.debug("cache not hit " + url);
		}
		return colorCache.get(url);
	}

	public static int stripAlpha(final int color) {
		// Keeps the low 24 bits. For example, 0x80FF8800 becomes 0x00FF8800.
		return color & 0xFFFFFF;
	}

	public static int makeOpaque(final int color) {
		// For example, 0x80FF8800 becomes 0xFFFF8800.
		return 0xFF000000 | stripAlpha(color);
	}

	/**
	 * Extract darkened color from bitmap.
	 * @param url bitmap url
	 * @param bitmap original bitmap image
	 * @param callback callback when the calculation is completed
	 */
	public static void extractDarkenedColor(final String url, final Bitmap bitmap, final ColorCallback callback) {
		TaskUtil.<int[]>forNull().continueWithTask((task) -> {
			final long start = System.currentTimeMillis();
			final Bitmap scaled = downscaleBitmap(bitmap);
			final int[] color = de.androidpit.colorthief.ColorThief.getColor(scaled);
			Logger.debug("getColor() process time " + (System.currentTimeMillis() - start) + "[ms]");

			final long start2 = System.currentTimeMillis();
			int mainColor;
			// A null color result falls back to opaque black.
			if (color == null) {
				mainColor = 0xFF000000;
			} else {
				mainColor = darkenColor(color);
			}
			Logger.debug("darkenColor() process time " + (System.currentTimeMillis() - start2) + "[ms]");

			return TaskUtil.forResult(mainColor);
		}, executor).continueWith((task) -> {
			if (task.getError() == null) {
				int mainColor = (int) task.getResult();
				if (StringUtils.isNotEmpty(url)) {
					Logger.debug("save cache " + url + " / 0x" + Integer.toHexString(mainColor));
					colorCache.put(url, mainColor);
				}
				callback.onColor((int) task.getResult());
			} else {
				Logger.error(task.getError());
				callback.onColor(0xFF000000);
			}
			return null;
		}, bolts.Task.UI_THREAD_EXECUTOR);
	}

	public static void extractPalette(final Bitmap bitmap, final int colorSize, final PaletteCallback callback) {
		TaskUtil.<int[]>forNull().continueWithTask((task) -> {
			final long start = System.currentTimeMillis();

			int[][] colors = de.androidpit.colorthief.ColorThief.getPalette(bitmap, colorSize);
			Logger.debug("process time " + (System.currentTimeMillis() - start) + "[ms]");

			final List<int[]> array = removeSimilarColors(colors);

			int[] result = null;
			// An empty result reaches the callback as null, not as an empty array.
			if (!array.isEmpty()) {
				result = new int[array.size()];
				for (int i = 0; i < array.size(); i++) {
					result[i] = darkenColor(array.get(i));
				}
			}

			return TaskUtil.forResult(result);
		}, executor).continueWith((task) -> {
			if (task.getError() == null) {
				callback.onPalette(task.getResult());
			} else {
				Logger.error(task.getError());
				callback.onPalette(null);
			}
			return null;
		}, bolts.Task.UI_THREAD_EXECUTOR);
	}

	/**
	 * Keeps the first color of each group of near-duplicates, comparing in input order. A color
	 * within a summed RGB distance of 50 of an earlier kept color is dropped. For example,
	 * (200,100,50) and (210,120,60) differ by 10+20+10 = 40, so the second is dropped.
	 */
	private static List<int[]> removeSimilarColors(final int[][] colors) {
		final List<int[]> results = new ArrayList<int[]>();
		if (colors != null) {
			// Arrays.asList wraps the caller's arrays without copying, so writing -1 into c2[0]
			// also changes the input array. Every row needs at least three channels.
			final List<int[]> array = Arrays.asList(colors);
			for (int i = 0; i < array.size(); i++) {
				int[] c1 = array.get(i);
				if (c1[0] == -1) {
					continue;
				}
				for (int j = i + 1; j < array.size(); j++) {
					int[] c2 = array.get(j);
					// Colors that were already dropped do not drop any others.
					if (c2[0] == -1) {
						continue;
					}
					final int diff = Math.abs(c1[0] - c2[0]) + Math.abs(c1[1] - c2[1]) + Math.abs(c1[2] - c2[2]);
					if (diff <= 50) {
						c2[0] = -1;
					}
				}
			}
			for (int[] c : array) {
				if (c[0] != -1) {
					results.add(c);
				}
			}
		}
		return results;
	}

	/**
	 * Returns the new color dark enough to add white color for text foreground.
	 *
	 * @param rgb base color(RGB)
	 * @return darkened color
	 */
	private static int darkenColor(final int[] rgb) {
		// Tries three candidates in order and returns the first whose contrast against white
		// reaches 4.4. The candidates are the original color, the same hue and value with adjusted
		// saturation, and then a search over value 0 to the original value.
		final float[] hsv = rgbToHsv(rgb[0], rgb[1], rgb[2]);
		final float threshold = 4.5f;

		int darkenedColor = 0;

		// If the contrast is already high enough, use the original color
		float adjustedContrast = contrastRatio(rgb);
		if (adjustedContrast >= threshold - 0.10f) {
			darkenedColor = Color.rgb(rgb[0], rgb[1], rgb[2]);
		} else {
			float originalHsvLightness = hsv[2];
			float originalHsvSaturation = hsv[1];
			// adjustLightness is applied to saturation here, while value is left unchanged.
			int[] adjustedRgb = hsvToRgb(hsv[0], adjustLightness(originalHsvSaturation), hsv[2]);
			adjustedContrast = contrastRatio(adjustedRgb);
			if (adjustedContrast >= threshold - 0.10f) {
				darkenedColor = Color.rgb(adjustedRgb[0], adjustedRgb[1], adjustedRgb[2]);
			} else {
				float smallestValToCheck = 0.0f;
				float largestValToCheck = originalHsvLightness;
				float hsvSaturation = adjustLightness(originalHsvSaturation);
				darkenedColor = searchReadableColor(hsv, smallestValToCheck, largestValToCheck, hsvSaturation);
			}
		}

		return darkenedColor;
	}

	private static float computeHueOffset(final float maxValue, final float delta, final float colorValue) {
		return ((maxValue - colorValue) / 6f) / delta + 0.5f;
	}

	private static boolean almostEqual(float a, float b) {
		final Float zero = 0.0f;
		// Math.abs turns -0.0 into 0.0, which Float.equals would otherwise treat as different. Any
		// other pair must match exactly.
		if (zero.equals(Math.abs(a))) {
			return zero.equals(Math.abs(b));
		}
		return Float.compare(a, b) == 0;
	}

	/**
	 * Converts a RGB set into HSV channels.
	 *
	 * @param red   Red 0~255
	 * @param green Green 0~255
	 * @param blue  Blue 0~255
	 * @return HSV set
	 */
	private static float[] rgbToHsv(int red, int green, int blue) {
		// normalize colors between 0 and 1
		int maxRgbValue = 255;
		float red1 = red / (float) maxRgbValue;
		float green1 = green / (float) maxRgbValue;
		float blue1 = blue / (float) maxRgbValue;

		// maxValue and minValue
		float maxValue = Math.max(Math.max(red1, green1), blue1);
		float minValue = Math.min(Math.min(red1, green1), blue1);
		float maxMinDifference = (maxValue - minValue);

		float hue = 0f;
		float saturation = 0f;
		final float lightness = maxValue;

		if (almostEqual(maxMinDifference, 0f)) {
			hue = 0f;
			saturation = 0f;
		} else {
			saturation = maxMinDifference / maxValue;

			float deltaR = computeHueOffset(maxValue, maxMinDifference, red1);
			float deltaG = computeHueOffset(maxValue, maxMinDifference, green1);
			float deltaB = computeHueOffset(maxValue, maxMinDifference, blue1);

			if (almostEqual(red1, maxValue)) {
				hue = deltaB - deltaG;
			} else if (almostEqual(green1, maxValue)) {
				hue = (1f / 3f) + deltaR - deltaB;
			} else if (almostEqual(blue1, maxValue)) {
				hue = (2f / 3f) + deltaG - deltaR;
			} else {
				hue = 0f;
			}

			// Wraps hue back into the 0..1 range before it is scaled.
			if (hue < 0f) {
				hue += 1f;
			} else if (hue > 1f) {
				hue -= 1f;
			}
		}

		float[] hsv = new float[3];
		// Hue is rounded to whole degrees, and saturation and value to whole percents. Pure red
		// (255,0,0) gives {0,100,100}.
		hsv[0] = Math.round(hue * 360f); // hue
		hsv[1] = Math.round(saturation * 100f); // saturation
		hsv[2] = Math.round(lightness * 100f); // lightness
		return hsv;
	}

	/**
	 * Converts a HSV set into RGB channels.
	 *
	 * @param hue1        hue 0~360
	 * @param saturation1 saturation 0~100
	 * @param lightness1  lightness 0~100
	 * @return RGB set
	 */
	private static int[] hsvToRgb(float hue1, float saturation1, float lightness1) {
		float h = hue1 / 360f;
		float s = saturation1 / 100f;
		float l = lightness1 / 100f;

		int sector = (int) Math.floor(h * 6f);
		float fraction = h * 6f - sector;

		float t1 = l * (1f - s);
		float t2 = l * (1f - fraction * s);
		float t3 = l * (1f - (1f - fraction) * s);

		// A hue of 360 gives sector 6 with fraction 0, which maps to the same color as hue 0.
		int index = sector % 6;

		float r = 0f;
		float g = 0f;
		float b = 0f;

		switch (index) {
			case 0:
				r = l;
				g = t3;
				b = t1;
				break;
			case 1:
				r = t2;
				g = l;
				b = t1;
				break;
			case 2:
				r = t1;
				g = l;
				b = t3;
				break;
			case 3:
				r = t1;
				g = t2;
				b = l;
				break;
			case 4:
				r = t3;
				g = t1;
				b = l;
				break;
			case 5:
				r = l;
				g = t1;
				b = t2;
				break;
			default:
				break;
		}

		int maxRgbValue = 255;
		int[] rgb = new int[3];
		rgb[0] = Math.round(r * (float) maxRgbValue);
		rgb[1] = Math.round(g * (float) maxRgbValue);
		rgb[2] = Math.round(b * (float) maxRgbValue);
		return rgb;
	}

	/**
	 * Returns the contrast ratio of the RGB value against white, rounded to four decimal places.
	 *
	 * @param rgb RGB values
	 * @return contrast ratio
	 */
	private static float contrastRatio(int[] rgb) {
		int roundingFactor = 10000;
		// White has luminance 1, so the ratio is 1.05 / (L + 0.05). Black gives 21 and white gives
		// 1.
		float contrastRatio = 1.05f / (relativeLuminance(rgb) + 0.05f);
		contrastRatio = Math.round(contrastRatio * roundingFactor) / (float) roundingFactor;
		return contrastRatio;
	}

	/**
	 * Calculate relative luminance in sRGB colorspace.
	 */
	private static float relativeLuminance(int[] rgb) {
		float[] newRgb = new float[3];
		for (int i = 0; i < 3; i++) {
			float value = 255f;
			newRgb[i] = (rgb[i] / value);

			float addValue = 0.055f;
			float baseValue = 1.055f;
			float valueThreshold = 0.03928f;
			if (newRgb[i] <= valueThreshold) {
				newRgb[i] = (newRgb[i] / 12.92f);
			} else {
				float power = 2.4f;
				newRgb[i] = ((float) Math.pow(((newRgb[i] + addValue) / baseValue), power));
			}
		}
		return 0.2126f * newRgb[0] + 0.7152f * newRgb[1] + 0.0722f * newRgb[2];
	}

	/**
	 * Raises the given value by an offset that shrinks as the value grows.
	 * Values of 2 or less are returned unchanged.
	 *
	 * @param lightness value from 0 to 100
	 * @return adjusted value
	 */
	private static float adjustLightness(float lightness) {
		final float minLightness = 2f;
		// Maps 50 to 58 and 100 to 100, so inputs from 0 to 100 stay within that range.
		float offset = Math.round(-15f * lightness / 98f + 15.306123f);
		return !(lightness <= minLightness) ? lightness + offset : lightness;
	}

	/**
	 * Returns the shade of the given hue and saturation whose contrast ratio lies close to the threshold,
	 * found by a binary search over the value range.
	 *
	 * @return readable color as int value
	 */
	private static int searchReadableColor(float[] hsv, float smallestValToCheck, float largestValToCheck, float saturation) {
		final float threshold = 4.5f;
		// pick middle point between largest and smallest value to check, then round it
		float valToCheck = Math.round((largestValToCheck + smallestValToCheck) / 2f);

		int[] rgbVal = hsvToRgb(hsv[0], saturation, valToCheck);
		// convert the rgb value to a color int
		int checkedColor = Color.rgb(rgbVal[0], rgbVal[1], rgbVal[2]);

		float currentContrast = contrastRatio(rgbVal);

		// The search only stops once the contrast lies strictly between 4.4 and 4.6. A lower value
		// gives a darker shade and higher contrast, so low contrast sends the search into the
		// lower half.
		if (currentContrast > threshold - 0.1f && currentContrast < threshold + 0.1f) {
			return checkedColor;
		}
		// if the contrast is too low search between smallest value and middle point
		if (currentContrast < threshold) {
			return searchReadableColor(hsv, smallestValToCheck, valToCheck, saturation);
		}
		// otherwise search between middle point and largest value
		return searchReadableColor(hsv, valToCheck, largestValToCheck, saturation);
	}

	private static Bitmap downscaleBitmap(final Bitmap bitmap) {
		double base = 100;
		// Shrinks so the longest side is about 100 px. For example, 400x300 becomes scale 4,
		// giving 100x75. Smaller images keep their size.
		double scale = Math.max(bitmap.getWidth(), bitmap.getHeight()) / base;
		if (scale < 1) {
			scale = 1;
		}
		Bitmap scaled = null;
		try {
			int width = (int) Math.ceil(bitmap.getWidth() / scale);
			int height = (int) Math.ceil(bitmap.getHeight() / scale);
			if (width == bitmap.getWidth() && height == bitmap.getHeight()) {
				scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
				Logger.debug("no resize");
			} else {
				scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
				Logger.debug("resized to " + width + "x" + height);
			}
		} catch (Exception ex) {
			Logger.error("Preprocess error: " + ex.getMessage());
		}
		return scaled;
	}

	@FunctionalInterface
	public interface ColorCallback {
		void onColor(int mainColor);
	}

	@FunctionalInterface
	public interface PaletteCallback {
		void onPalette(int[] palette);
	}
}
