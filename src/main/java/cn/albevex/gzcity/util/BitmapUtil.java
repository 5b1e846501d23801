/*
 * Picks an image compression level from a byte size, scales and center-crops bitmaps to a target
 * size, and captures a view's root as JPEG bytes. Cropping runs from scaleCenterCrop into
 * scaleCenterCropFlags, which builds a scale matrix and always sets bit 1 before calling
 * scaleCrop, so scaleCrop takes its crop branch and resets or drops that matrix's scale from the
 * aspect ratios. computeSampleSize, resizeBitmap and zoomBitmap only delegate.
 */
package cn.albevex.gzcity.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

public class BitmapUtil {
	/**
	 * 根据文件大小获取图片压缩系数
	 * 
	 * @param length
	 *            文件大小
	 * @return 图片压缩系数
	 */
	public static int getLevelForSize(long length) {
		// Sizes over 2 MiB give 8 and over 1 MiB give 6; smaller files are graded in KiB. For
		// example, 614400 bytes is 600.00 KiB, which falls in the 500 to 700 band and gives 3,
		// while exactly 1048576 bytes is 1.00 MiB, not over 1, so it falls to the KiB check as
		// 1024 and gives 4.
		int level = 2;
		BigDecimal bl = new BigDecimal(length);
		// Rounding up to two decimals pushes a size just over a boundary past it: 2097153 bytes
		// becomes 2.01 MiB and so level 8.
		float size = bl
				.divide(new BigDecimal("1048576"), 2, BigDecimal.ROUND_UP)
				.floatValue();
		if (size > 2) {
			level = 8;
		} else if (size > 1) {
			level = 6;
		} else {
			size = bl
					.divide(new BigDecimal("1024"), 2, BigDecimal.ROUND_UP)
					.floatValue();
			if (size >= 700) {
				level = 4;
			} else if (size >= 500) {
				level = 3;
			} else if (size >= 300) {
				level = 2;
			} else {
				level = 1;
			}
		}
		return level;
	}

	/**
	 * Return a bitmap copied from the provided source, scaled and
	 * center-cropped to the given width and height. The scaling is skipped
	 * when it would stay between 90% and 100%.
	 */
	public static Bitmap scaleCenterCrop(Bitmap source, int newWidth,
			int newHeight) {
		return scaleCenterCropFlags(source, newWidth, newHeight, 0);
	}

	public static Bitmap scaleCenterCropFlags(Bitmap source, int newWidth,
			int newHeight, int flags) {
		Bitmap dst = null;
		if (source == null) {
			return null;
		} else {
			float scale;
			if (source.getWidth() < source.getHeight()) {
				scale = ((float) newWidth) / source.getWidth();
			} else {
				scale = ((float) newHeight) / source.getHeight();
			}
			Matrix m = new Matrix();
			m.setScale(scale, scale);
			dst = scaleCrop(m, source, newWidth, newHeight, flags | 1);
		}
		return dst;
	}

	private static Bitmap scaleCrop(Matrix m, Bitmap source, int width,
			int height, int flags) {
		// With bit 1 clear and the source smaller than the target in either dimension, the first
		// branch centers it on a new ARGB canvas without scaling.
		final boolean scaleUp = (flags & 1) != 0;
		// bit 2: recycle the input bitmaps
		final boolean filter = (flags & 2) != 0;
		// --- 1. Scale if needed
		Matrix drawMatrix = null;
		final int bwidth = source.getWidth();
		final int bheight = source.getHeight();
		final int neww = width;
		final int newh = height;
		final int dx = bwidth - neww;
		final int dy = bheight - newh;
		Bitmap b2 = null;
		if (!scaleUp && (dx < 0 || dy < 0)) {
			// our bitmap is smaller than the target => center it without scaling
			b2 = Bitmap.createBitmap(neww, newh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b2);
			// Example: a 100x300 source into 200x200 gives dx -100 and dy 100, so the source
			// rectangle is (0,50,100,250). deltaX 50 then places it at (50,0,150,200), drawing the
			// middle band centered.
			final int dstLeft = Math.max(0, dx / 2);
			final int dstTop = Math.max(0, dy / 2);
			Rect targetRect = new Rect(dstLeft, dstTop, Math.min(neww, bwidth)
					+ dstLeft, Math.min(newh, bheight) + dstTop);
			final int deltaX = (neww - targetRect.width()) / 2;
			final int deltaY = (newh - targetRect.height()) / 2;
			Rect dstRect = new Rect(deltaX, deltaY, neww - deltaX, newh
					- deltaY);
			c.drawBitmap(source, targetRect, dstRect, null);
			if (filter)
				source.recycle();
		} else {
			// only crop needed (while maintaining aspect ratio)
			float sx = source.getWidth();
			float sy = source.getHeight();
			float ratioSrc = sx / sy;
			float ratioDst = (float) width / (float) height;
			// A source wider than the target's ratio is scaled to match height, otherwise width.
			// Scales from 0.9 to 1 inclusive are skipped. Example: 1000x500 into 200x200 scales by
			// 0.4 to 400x200, then crops 100 pixels from the left.
			if (ratioSrc > ratioDst) {
				// to match height
				float scale = height / sy;
				if (scale < 0.9f || scale > 1f) {
					m.setScale(scale, scale);
					drawMatrix = m;
				} else {
					drawMatrix = null;
				}
			} else {
				// to match width
				float scale = width / sx;
				if (scale < 0.9f || scale > 1f) {
					m.setScale(scale, scale);
					drawMatrix = m;
				} else {
					drawMatrix = null;
				}

			}
			Bitmap b1 = source;
			if (drawMatrix != null) {
				b1 = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
						source.getHeight(), drawMatrix, true);
			}
			// Source is recycled only when bit 2 is set and a scaled copy replaced it.
			if (filter && b1 != source) {
				source.recycle();
			}
			final int dx1 = Math.max(0, b1.getWidth() - width);
			final int dy1 = Math.max(0, b1.getHeight() - height);
			final int cropLeft = dx1 / 2;
			final int cropTop = dy1 / 2;
			final int cropWidth = width;
			final int cropHeight = height;
			b2 = Bitmap.createBitmap(b1, cropLeft, cropTop, cropWidth,
					cropHeight);
			// createBitmap can hand back b1 itself. b1 is recycled only when distinct from the
			// result and either bit 2 is set or it is the intermediate scaled copy.
			if (b2 != b1 && (filter || b1 != source)) {
				b1.recycle();
			}
		}

		return b2;
	}

	/**
	 * @param v
	 * @return JPEG data of the root view
	 */
	public static byte[] captureView(View v) {
		// Compresses the root view's drawing cache at JPEG quality 50. Returns null when no cache
		// bitmap is available, and the cache stays enabled afterward.
		byte[] result = null;
		View rootview = v.getRootView();
		rootview.setDrawingCacheEnabled(true);
		rootview.buildDrawingCache();
		Bitmap bitmap = rootview.getDrawingCache();

		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			result = baos.toByteArray();
			System.out.println("bitmap got!");
		}
		return result;

	}

	/**
	 * The int length widens to long, so this matches getLevelForSize.
	 */
	public static int computeSampleSize(int length) {
		return getLevelForSize(length);
	}

	public static Bitmap resizeBitmap(Bitmap source, int width, int height) {
		return scaleCenterCrop(source, width, height);
	}

	public static Bitmap zoomBitmap(Bitmap source, int width, int height) {
		return scaleCenterCrop(source, width, height);
	}
}
