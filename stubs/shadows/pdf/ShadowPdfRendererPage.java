// Stand-in for the host's android.graphics.pdf.PdfRenderer.Page under Robolectric: draws the page
// with Apache PDFBox into the Android Bitmap.
package shadows.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
	private ShadowPdfRenderer renderer;
	private int index;
	private boolean closed;

	@Implementation
	protected void __constructor__(PdfRenderer renderer, int index) {
		this.renderer = Shadow.extract(renderer);
		this.index = index;
	}

	@Implementation
	protected int getIndex() {
		return index;
	}

	/** Width in points, as the page is shown (rotation applied). */
	@Implementation
	protected int getWidth() {
		return (int) (isTurned() ? box().getHeight() : box().getWidth());
	}

	@Implementation
	protected int getHeight() {
		return (int) (isTurned() ? box().getWidth() : box().getHeight());
	}

	/**
	 * Draws the page over the bitmap's pixels: transform maps page points to bitmap pixels (null
	 * stretches the page over destClip, or the whole bitmap); destClip limits the drawing.
	 */
	@Implementation
	protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
		if (closed) {
			throw new IllegalStateException("Already closed");
		}
		// Android also throws IllegalArgumentException when destClip lies outside the bitmap or
		// renderMode is neither RENDER_MODE_FOR_DISPLAY nor RENDER_MODE_FOR_PRINT; this stub
		// checks only the pixel format and ignores renderMode.
		if (destination.getConfig() != Bitmap.Config.ARGB_8888) {
			throw new IllegalArgumentException("Unsupported pixel format");
		}
		int w = destination.getWidth();
		int h = destination.getHeight();
		Rect clip = destClip != null ? destClip : new Rect(0, 0, w, h);

		AffineTransform at;
		if (transform != null) {
			float[] v = new float[9];
			transform.getValues(v);
			// The matrix's perspective values are dropped, where Android rejects a transform that
			// is not affine.
			at = new AffineTransform(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X],
					v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
		} else {
			at = new AffineTransform();
			at.translate(clip.left, clip.top);
			at.scale(clip.width() / (double) getWidth(), clip.height() / (double) getHeight());
		}

		BufferedImage layer = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = layer.createGraphics();
		g.setBackground(new java.awt.Color(0, 0, 0, 0));
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.clipRect(clip.left, clip.top, clip.width(), clip.height());
		g.transform(at);
		try {
			renderer.renderer.renderPageToGraphics(index, g);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot render page " + index, e);
		} finally {
			g.dispose();
		}

		int[] pixels = new int[w * h];
		destination.getPixels(pixels, 0, w, 0, 0, w, h);
		BufferedImage base = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		base.setRGB(0, 0, w, h, pixels, 0, w);
		Graphics2D bg = base.createGraphics();
		bg.drawImage(layer, 0, 0, null);
		bg.dispose();
		base.getRGB(0, 0, w, h, pixels, 0, w);
		destination.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	@Implementation
	protected void close() {
		if (closed) {
			throw new IllegalStateException("Already closed");
		}
		closed = true;
	}

	@Implementation
	protected void finalize() {
	}

	private PDPage page() {
		return renderer.document.getPage(index);
	}

	private PDRectangle box() {
		return page().getCropBox();
	}

	private boolean isTurned() {
		return page().getRotation() % 180 != 0;
	}
}
