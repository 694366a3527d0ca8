/*
 * Image helpers on Android bitmaps. The blur copies the pixels into an int array, runs a
 * running-sum box filter over rows and then columns twice, and writes the result into a new
 * ARGB_8888 bitmap. Rotation goes through a Matrix, and the round crop draws a circle filled with
 * a clamped bitmap shader. The methods share no state, and each call works on its own buffers.
 */
package com.jalnetra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class BitmapHelper {
	/**
	 * Returns a blurred copy of the bitmap: a box blur of the given radius, run twice each way.
	 */
	public static Bitmap blur(Bitmap bitmap, int radius) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] tmp = new int[pixels.length];
		// Two box passes in a row act as a triangle-shaped filter, which is smoother than a single
		// box.
		for (int pass = 0; pass < 2; pass++) {
			// The first call walks rows (length width, pixels 1 apart, rows width apart). The
			// second swaps to columns (length height, pixels width apart, columns 1 apart) and
			// writes back into pixels, so the next pass and the result both read from there.
			boxBlur(pixels, tmp, width, height, radius, 1, width);
			boxBlur(tmp, pixels, height, width, radius, width, 1);
		}
		Bitmap ret = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		ret.setPixels(pixels, 0, width, 0, 0, width, height);
		return ret;
	}

	/**
	 * Averages each run of length `length` (pixels `step` apart; runs `lineStep` apart) over a
	 * window of 2 * radius + 1, clamped at the edges.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
		int window = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			// The channel sums are seeded with the window around index 0, with the edges clamped.
			// With radius 2, indices -2..2 read pixels 0,0,0,1,2.
			int a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int c = in[start + clamp(i, length) * step];
				// Alpha is taken with >>> so the sign bit does not spread. The other channels are
				// masked to 8 bits.
				a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
			}
			for (int i = 0; i < length; i++) {
				// Integer division truncates. With radius 1 and red values 30,60,90, pixel 0 sums
				// 30+30+60=120 and gets 40. The window then slides on: pixel i+radius+1 enters and
				// pixel i-radius leaves, both clamped.
				out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				int entering = in[start + clamp(i + radius + 1, length) * step];
				int leaving = in[start + clamp(i - radius, length) * step];
				a += (entering >>> 24) - (leaving >>> 24);
				r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
				g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
				b += (entering & 0xff) - (leaving & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		// Indices outside 0..length-1 reuse the nearest edge pixel.
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The true flag turns on filtering when sampling. For angles that are not multiples of 90,
		// the result grows to hold the rotated bounds.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Decodes the image and cuts its centre square into a circle; null when the bytes don't decode.
	 */
	public static Bitmap createRoundBitmap(byte[] image) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (bitmap == null) {
			return null;
		}
		// The side of the square is the shorter side of the image.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap ret = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(ret);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// This shifts the image so its centre sits on the square's centre. A 400x300 image gives
		// size 300 and offset (-50, 0).
		matrix.setTranslate((size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// Pixels outside the circle stay transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return ret;
	}
}
