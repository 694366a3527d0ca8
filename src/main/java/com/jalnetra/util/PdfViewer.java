package com.jalnetra.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Draws PDF pages with the platform renderer and returns them as PNG bytes.
 */
public class PdfViewer {
	public PdfViewer() {
	}

	public static boolean isSupported() {
		// PdfRenderer exists from API 21 on.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Each call opens and closes the file; nothing stays open between calls.
	 */
	public int getPageCount(File file) throws IOException {
		PdfRenderer renderer = open(file);
		try {
			return renderer.getPageCount();
		} finally {
			renderer.close();
		}
	}

	/**
	 * The page drawn to fit width x height, centred on white.
	 */
	public byte[] getPageContent(File file, int page, int width, int height) throws IOException {
		return render(file, page, width, height, null, 0, 0);
	}

	/**
	 * The part area (0..1 of the page image as laid out at fullImgWidth x fullImgHeight), drawn at
	 * width x height.
	 */
	public byte[] getPageZoomContent(File file, int page, int width, int height,
			int fullImgWidth, int fullImgHeight, RectF area) throws IOException {
		return render(file, page, width, height, area, fullImgWidth, fullImgHeight);
	}

	private byte[] render(File file, int pageIndex, int width, int height, RectF area,
			int fullImgWidth, int fullImgHeight) throws IOException {
		PdfRenderer renderer = open(file);
		try {
			// openPage throws IllegalArgumentException on an index out of range; checking first
			// turns that into an IOException.
			if (pageIndex < 0 || pageIndex >= renderer.getPageCount()) {
				throw new IOException("No page " + pageIndex + " in " + file);
			}
			PdfRenderer.Page page = renderer.openPage(pageIndex);
			try {
				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				// When the aspect ratios differ the page does not cover the bitmap; the uncovered
				// part and pages without a background stay white, not transparent.
				bitmap.eraseColor(Color.WHITE);
				page.render(bitmap, null,
						pageMatrix(page.getWidth(), page.getHeight(), width, height, area, fullImgWidth, fullImgHeight),
						PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				return toPng(bitmap);
			} finally {
				// The page is closed before the renderer, which refuses to close while a page is
				// open.
				page.close();
			}
		} finally {
			renderer.close();
		}
	}

	private static PdfRenderer open(File file) throws IOException {
		ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		try {
			return new PdfRenderer(fd);
		} catch (IOException | RuntimeException e) {
			// When no renderer can be made, the descriptor is closed here; otherwise the renderer
			// owns it and closes it.
			fd.close();
			throw e;
		}
	}

	/**
	 * Maps page coordinates to image pixels: the page fitted and centred in width x height, or,
	 * with an area, fitted in fullImgWidth x fullImgHeight and that area stretched over
	 * width x height.
	 */
	static Matrix pageMatrix(float pageWidth, float pageHeight, int width, int height, RectF area,
			int fullImgWidth, int fullImgHeight) {
		// A 612 x 792 page in 300 x 300 gets scale min(0.490, 0.379) = 0.379, so it is 231.8 wide
		// and shifted 34.1 right.
		int layoutWidth = area == null ? width : fullImgWidth;
		int layoutHeight = area == null ? height : fullImgHeight;
		float scale = Math.min(layoutWidth / pageWidth, layoutHeight / pageHeight);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		matrix.postTranslate((layoutWidth - pageWidth * scale) / 2, (layoutHeight - pageHeight * scale) / 2);
		if (area != null) {
			// The area is in fractions: (0.5, 0, 1, 0.5) of a 600 x 800 layout is the 300 x 400
			// rectangle at (300, 0); FILL stretches it unevenly when width x height has another
			// aspect ratio.
			RectF src = new RectF(area.left * fullImgWidth, area.top * fullImgHeight,
					area.right * fullImgWidth, area.bottom * fullImgHeight);
			Matrix zoom = new Matrix();
			zoom.setRectToRect(src, new RectF(0, 0, width, height), Matrix.ScaleToFit.FILL);
			matrix.postConcat(zoom);
		}
		return matrix;
	}

	static byte[] toPng(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The bitmap is recycled here: callers must not use it afterwards.
		bitmap.recycle();
		return out.toByteArray();
	}
}
