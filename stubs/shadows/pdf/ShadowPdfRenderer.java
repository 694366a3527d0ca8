// Stand-in for the host's android.graphics.pdf.PdfRenderer under Robolectric (whose constructor
// throws there): a shadow that opens the document with Apache PDFBox.
package shadows.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
	@RealObject
	private PdfRenderer realRenderer;
	private ParcelFileDescriptor input;
	PDDocument document;
	PDFRenderer renderer;

	@Implementation
	protected void __constructor__(ParcelFileDescriptor input) throws IOException {
		// The descriptor stays open (the renderer owns it until close), so the stream is not closed.
		byte[] bytes = new FileInputStream(input.getFileDescriptor()).readAllBytes();
		document = Loader.loadPDF(bytes);
		renderer = new PDFRenderer(document);
		this.input = input;
	}

	@Implementation
	protected int getPageCount() {
		throwIfClosed();
		return document.getNumberOfPages();
	}

	@Implementation
	protected PdfRenderer.Page openPage(int index) {
		throwIfClosed();
		if (index < 0 || index >= document.getNumberOfPages()) {
			throw new IllegalArgumentException("Invalid page index");
		}
		// No check for a page still open, unlike Android, which then throws IllegalStateException.
		try {
			Constructor<PdfRenderer.Page> constructor =
					PdfRenderer.Page.class.getDeclaredConstructor(PdfRenderer.class, int.class);
			constructor.setAccessible(true);
			return constructor.newInstance(realRenderer, index);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected void close() {
		throwIfClosed();
		try {
			document.close();
			input.close();
		} catch (IOException e) {
			// closing quietly, as the platform does
		}
		document = null;
	}

	@Implementation
	protected void finalize() {
	}

	private void throwIfClosed() {
		if (document == null) {
			throw new IllegalStateException("Already closed");
		}
	}
}
