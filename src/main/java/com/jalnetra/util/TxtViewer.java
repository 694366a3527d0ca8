/*
 * Reads a file as UTF-8 and wraps it with StaticLayout to the page width minus the margins. The
 * wrapped lines are then cut into pages of whole lines. Every call reads and lays out the file
 * again. Drawing reuses PdfViewer's page matrix and PNG encoding, so text pages fit and zoom the
 * same way PDF pages do.
 */
package com.jalnetra.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Lays plain text out in fixed-size pages, wrapped, and draws them as PNG bytes.
 */
public class TxtViewer {
	/**
	 * These are the page size in layout units, the A4 size in points.
	 */
	private static final int PAGE_WIDTH = 595;
	private static final int PAGE_HEIGHT = 842;
	private static final int MARGIN = 40;
	private static final float TEXT_SIZE = 16;

	public TxtViewer() {
	}

	public int getPageCount(File file) throws IOException {
		Layout layout = layout(file);
		// This is ceiling division: 100 lines at 48 per page give (100+47)/48 = 3 pages.
		return (layout.getLineCount() + linesPerPage(layout) - 1) / linesPerPage(layout);
	}

	public byte[] getPageContent(File file, int page, int width, int height) throws IOException {
		return render(file, page, width, height, null, 0, 0);
	}

	public byte[] getPageZoomContent(File file, int page, int width, int height,
			int fullImgWidth, int fullImgHeight, RectF area) throws IOException {
		return render(file, page, width, height, area, fullImgWidth, fullImgHeight);
	}

	private byte[] render(File file, int page, int width, int height, RectF area,
			int fullImgWidth, int fullImgHeight) throws IOException {
		Layout layout = layout(file);
		int perPage = linesPerPage(layout);
		int firstLine = page * perPage;
		// Page 0 is accepted even when it would start past the last line.
		if (page < 0 || (firstLine >= layout.getLineCount() && page > 0)) {
			throw new IOException("No page " + page + " in " + file);
		}
		// lastLine is inclusive.
		int lastLine = Math.min(firstLine + perPage, layout.getLineCount()) - 1;

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(bitmap);
		// The order matters. The page matrix fits the page into the bitmap, the margin shifts the
		// text column, the clip hides lines of other pages, and the upward shift brings firstLine
		// to the top.
		canvas.concat(PdfViewer.pageMatrix(PAGE_WIDTH, PAGE_HEIGHT, width, height, area, fullImgWidth, fullImgHeight));
		canvas.translate(MARGIN, MARGIN);
		int top = layout.getLineTop(firstLine);
		canvas.clipRect(0, 0, layout.getWidth(), layout.getLineBottom(lastLine) - top);
		canvas.translate(0, -top);
		layout.draw(canvas);
		return PdfViewer.toPng(bitmap);
	}

	private static Layout layout(File file) throws IOException {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(TEXT_SIZE);
		// The wrap width is 595 - 80 = 515.
		return StaticLayout.Builder.obtain(text, 0, text.length(), paint, PAGE_WIDTH - 2 * MARGIN).build();
	}

	private static int linesPerPage(Layout layout) {
		// The height of the first line stands for every line. The max guards against zero: a
		// height of 20 gives 762 / 20 = 38 lines per page.
		int lineHeight = Math.max(1, layout.getLineBottom(0) - layout.getLineTop(0));
		return Math.max(1, (PAGE_HEIGHT - 2 * MARGIN) / lineHeight);
	}
}
