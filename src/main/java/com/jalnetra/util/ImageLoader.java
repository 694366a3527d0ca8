/*
 * Loads an image from a file or from a reopenable stream as a Bitmap sized to fit given bounds,
 * and can encode the result as PNG bytes. The file path reads the EXIF orientation first, swaps
 * the bounds when the picture will be turned a quarter turn, decodes through the stream version,
 * and then rotates the result upright. The stream version opens its stream twice: once to read
 * only the dimensions, and once to decode with a power-of-two sample size. It then optionally
 * scales to the exact proportional target.
 */
package com.jalnetra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

	public static byte[] loadImage(Context ctx, final String filePath, int maxDx, int maxDy, boolean rescaleProportionally) throws IOException {
		Bitmap bitmap = loadImageBitmap(ctx, filePath, maxDx, maxDy, rescaleProportionally);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos); 
		bos.close();
        return bos.toByteArray();
	}
	
	public static Bitmap loadImageBitmap(Context ctx, final String filePath, int maxDx, int maxDy, boolean rescaleProportionally) throws IOException {
		int orientation = ExifInterface.ORIENTATION_NORMAL;
		try {
			ExifInterface exif = new ExifInterface(filePath);
			// A missing orientation tag makes parseInt fail, and the catch then keeps
			// ORIENTATION_NORMAL.
			orientation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
		} catch (Exception e) {
		}

		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
		case ExifInterface.ORIENTATION_ROTATE_270: // the image will be rotated by 90 or 270 degrees, so swap dx and dy
			int dy = maxDx;
			maxDx = maxDy;
			maxDy = dy;
			break;
		}
		
		Bitmap bitmap = loadImageBitmap(new InputStreamOpener() {
			@Override
			public InputStream openInputStream() throws IOException {
				return new FileInputStream(filePath);
			}
		}, maxDx, maxDy, rescaleProportionally);
		
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_180:
			bitmap = BitmapHelper.rotateBitmap(bitmap, 180);
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			bitmap = BitmapHelper.rotateBitmap(bitmap, 90);
		    break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			bitmap = BitmapHelper.rotateBitmap(bitmap, 270);
			break;
		}
        return bitmap;
	}

	public static byte[] loadImage(InputStreamOpener opener, int maxDx, int maxDy, boolean rescaleProportionally) throws IOException {
		Bitmap bitmap = loadImageBitmap(opener, maxDx, maxDy, rescaleProportionally);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		bos.close();
        return bos.toByteArray();
	}

	public static Bitmap loadImageBitmap(InputStreamOpener opener, int maxDx, int maxDy, boolean rescaleProportionally) throws IOException {
		Bitmap bm;

		// The opener is called twice, so it must return a new stream positioned at the start each
		// time.
		InputStream is = opener.openInputStream();
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // we want to make options.out* vars available, without loading memory
        BitmapFactory.decodeStream(is, null,options);
        is.close();

        int originalDx = options.outWidth;
        int originalDy = options.outHeight;
        float originalProportion = (float)originalDx / originalDy;
        int factor = 1;
        // Halve while halving both sides would still leave one at or above its bound; e.g.
        // 4000x3000 within 1000x1000 gives 1000x750 and factor 4, while 1500x1500 stops at once
        // with factor 1.
        for (;;) {
	        if (originalDx / 2 < maxDx && originalDy / 2 < maxDy)
	        	break;
        	originalDx /= 2;
        	originalDy /= 2;
        	factor *= 2;
        }

        // Clamp the target to the bounds while keeping the aspect ratio; the 1500x1500 case
        // becomes 1000x1000.
        if (originalDy > maxDy) {
        	originalDy = maxDy;
        	originalDx = (int)(originalDy * originalProportion);
        }
        if (originalDx > maxDx) {
        	originalDx = maxDx;
        	originalDy = (int)(originalDx / originalProportion);
        }

        options = new BitmapFactory.Options();
        options.inSampleSize = factor;
    	is = opener.openInputStream();
        bm = BitmapFactory.decodeStream(is, null, options);
        is.close();

        if (bm != null) {
	        // Without proportional rescaling, the sample-decoded bitmap is returned even if it
	        // exceeds the bounds, as 1500x1500 would; recycling frees the unscaled pixels at once.
	        if (rescaleProportionally && (bm.getHeight() != originalDy || bm.getWidth() != originalDx)) {
	        	Bitmap scaledBm = Bitmap.createScaledBitmap(bm, originalDx, originalDy, true);
	        	bm.recycle();
	        	bm = scaledBm;
	        }
        }
        else
        	throw new IOException("No image loaded");

        return bm;
	}


	public interface InputStreamOpener {
		InputStream openInputStream() throws IOException;

	}
}
