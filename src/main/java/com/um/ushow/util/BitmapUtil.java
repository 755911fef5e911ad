/*
 * Turns image sources (file paths, URLs fetched into memory, resources, drawables and asset files)
 * into Bitmap objects, transforms them, and writes them back to files. The sampled decoders share
 * one two-pass pattern. A bounds-only decode fills outWidth and outHeight, sampleSize picks a
 * power-of-two reduction from those, and a second decode with that factor produces the pixels. URL
 * decoders go through download, which buffers the whole HTTP 200 body before decoding. Failures
 * caught here come back as null or false rather than as exceptions.
 */
package com.um.ushow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import com.um.ushow.UShowApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers: decoding (file, stream, resource, asset), sampling, scaling, rotation and saving.
 * A failed decode returns null.
 */
public class BitmapUtil {

	/**
	 * A null path or a missing file returns null before any decoding. An OutOfMemoryError from a
	 * full-size decode is also caught and turned into null.
	 */
	public static Bitmap decodeFile(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/** fitScreen: sampled down to the screen size. */
	public static Bitmap decodeFile(Context context, String path, boolean fitScreen) {
		// Without fitScreen the image is decoded at full size.
		if (!fitScreen) {
			return decodeFile(path);
		}
		// The screen's pixel size becomes the requested size. A 4000x3000 photo on a 1080x1920
		// screen stays at sample 1, because halving the height gives 1500, which is below 1920.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return decodeSampled(path, dm.widthPixels, dm.heightPixels);
	}

	public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds the first decode allocates no pixels. It only fills outWidth and
		// outHeight, which sampleSize reads.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts, reqWidth, reqHeight);
		// This must be reset to false, or the second decode would again return no bitmap.
		opts.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * The whole downloaded body is decoded at full size with no sampling. The result is null when
	 * the download failed or the bytes are not an image.
	 */
	public static Bitmap decodeStream(String url) {
		byte[] data = download(url);
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Uses the same bounds-then-decode passes as decodeSampled, but over one in-memory byte array,
	 * so the URL is fetched only once.
	 */
	public static Bitmap decodeStreamSampled(String url, int reqWidth, int reqHeight) {
		byte[] data = download(url);
		if (data == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = sampleSize(opts, reqWidth, reqHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
	}

	public static Bitmap decodeResource(Context context, int resId) {
		try {
			return BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	/**
	 * A BitmapDrawable's bitmap is returned directly. Any other drawable is drawn onto a new
	 * ARGB_8888 bitmap of its intrinsic size.
	 */
	public static Bitmap decodeDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without a size report -1 here. Clamping to 1 keeps createBitmap from being
		// given a zero or negative size.
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Bounds must be set before draw, because a drawable paints into its bounds.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	public static BitmapDrawable toDrawable(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The resources come from UShowApp.getInstance(), so callers need no Context.
		return new BitmapDrawable(UShowApp.getInstance().getResources(), bitmap);
	}

	/**
	 * A failure to open or decode the asset yields null, and the stream is closed in every case.
	 */
	public static BitmapDrawable loadAssetBitmap(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			return null;
		} finally {
			close(in);
		}
	}

	/** Scales by a factor. */
	public static Bitmap scale(Bitmap bitmap, float factor) {
		// Each side is multiplied by factor, rounded, and kept at least 1. A 100x50 bitmap at 0.25
		// becomes 25x13, because 12.5 rounds up.
		if (bitmap == null || factor <= 0) {
			return null;
		}
		return resize(bitmap, Math.max(1, Math.round(bitmap.getWidth() * factor)),
				Math.max(1, Math.round(bitmap.getHeight() * factor)));
	}

	/** Scales to the given size. */
	public static Bitmap resize(Bitmap bitmap, int width, int height) {
		if (bitmap == null || width <= 0 || height <= 0) {
			return null;
		}
		// Filtering is on for smoother scaling.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}
		// The corners are made by masking. The rounded rectangle is drawn first, then SRC_IN keeps
		// the bitmap's pixels only where that shape has alpha, which leaves the corners
		// transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** The EXIF rotation of a JPEG file in degrees (0 when none or unreadable). */
	public static int readDegree(String path) {
		try {
			// A missing orientation tag counts as normal. Flipped and transposed orientations also
			// fall through to 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			// A file that ExifInterface cannot read also gives 0.
			return 0;
		}
	}

	public static Bitmap rotate(int angle, Bitmap bitmap) {
		// Any multiple of 360, including 0 and -360, returns the same bitmap object untouched.
		if (bitmap == null || angle % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// A rotation by 90 or 270 swaps width and height in the result.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The input is recycled once a different bitmap is returned, so callers must not use the
		// bitmap they passed in afterwards.
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	public static boolean saveBitmap(Bitmap bitmap, String path) {
		// Only a name ending in .png, in any letter case, is saved as PNG. Every other name is
		// written as JPEG.
		Bitmap.CompressFormat format = path != null && path.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
		return saveBitmap(bitmap, path, format);
	}

	public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		if (bitmap == null || path == null) {
			return false;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				// Missing parent directories are created. If creation fails, the FileOutputStream
				// constructor throws and the method returns false.
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// Quality 90 matters for JPEG; PNG is lossless.
			boolean ok = bitmap.compress(format, 90, out);
			out.flush();
			return ok;
		} catch (Exception e) {
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Doubles the factor while one more halving still leaves both sides at least the requested
	 * size. For 4000x3000 asked at 1000x700 the result is 4 (1000x750), since 8 would leave a
	 * width of 500. A zero or negative request keeps 1.
	 */
	private static int sampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight) {
		int sample = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
				sample *= 2;
			}
		}
		return sample;
	}

	private static byte[] download(String url) {
		if (url == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 seconds to connect and 20 seconds for each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200, redirects included, gives null.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			// The connection is disconnected on success and on failure alike.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Close errors are swallowed, so cleanup in a finally block cannot replace the method's
	 * result.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
