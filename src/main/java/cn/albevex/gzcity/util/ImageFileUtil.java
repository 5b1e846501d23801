/*
 * Starts camera and gallery picks for an activity and shrinks chosen pictures for upload, keeping
 * its files in MMApplication.picDir. Several methods are aliases of openCamera, openGallery,
 * loadBitmap and compressImage under other names. A camera shot is written to take_pic.jpg and
 * reported to the caller's onActivityResult under request code 2, while gallery picks come back
 * under code 1.
 */
package cn.albevex.gzcity.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class ImageFileUtil {

	/** request codes of the callers' onActivityResult */
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_PHOTO = 2;

	public static String TAKE_PIC_TEMPLATE_NAME = "take_pic.jpg";

	/** the camera output file, under each caller's name */
	public static Uri imageUri, photoUri, cameraUri, captureUri, cameraImageUri;

	private static File file(String name) {
		// Creates the folder when it is missing, so the camera and the compressor can write there.
		new File(MMApplication.picDir).mkdirs();
		return new File(MMApplication.picDir, name);
	}

	public static Uri getImageUri(String name) {
		// Each call points all five URI fields at the same file, so whichever name a caller reads
		// gives the latest camera target.
		return imageUri = photoUri = cameraUri = captureUri = cameraImageUri = Uri.fromFile(file(name));
	}

	public static void openCamera(Activity activity) {
		// EXTRA_OUTPUT makes the camera write the full picture to that file, which is the same
		// take_pic.jpg on every call.
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri(TAKE_PIC_TEMPLATE_NAME)), SELECT_PHOTO);
	}

	public static void takePhoto(Activity activity) {
		openCamera(activity);
	}

	public static void openGallery(Activity activity) {
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), SELECT_PICTURE);
	}

	public static void pickPhoto(Activity activity) {
		openGallery(activity);
	}

	public static void pickFromGallery(Activity activity) {
		openGallery(activity);
	}

	/** power-of-two sample size keeping the picture within maxNumOfPixels (and its short side >= minSideLength) */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int s = 1;
		// Doubles s while the pixel count divided by s squared still exceeds the limit and, when
		// minSideLength is positive, the halved short side stays at least that long. For 4000x3000
		// with a limit of 640000, s goes 1, 2, 4, 8 and returns 8 (187500 pixels). The long casts
		// keep the product from overflowing an int.
		while (maxNumOfPixels > 0 && (long) options.outWidth * options.outHeight / ((long) s * s) > maxNumOfPixels
				&& (minSideLength <= 0 || Math.min(options.outWidth, options.outHeight) / (s * 2) >= minSideLength)) {
			s *= 2;
		}
		return s;
	}

	/** the picture scaled down to at most 800*800 pixels */
	public static Bitmap loadBitmap(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// The first pass reads only the size, so the sample size can be chosen without decoding
		// any pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inSampleSize = computeSampleSize(o, -1, 800 * 800);
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}

	public static Bitmap decodeBitmap(String path) {
		return loadBitmap(path);
	}

	/** the scaled picture as a JPEG file to upload (the original file if it can't be decoded) */
	public static File compressImage(String path) {
		// Always the same upload.jpg, so each call overwrites the previous result; the picture is
		// written as JPEG at quality 80.
		File f = file("upload.jpg");
		try {
			FileOutputStream out = new FileOutputStream(f);
			loadBitmap(path).compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return f;
		} catch (Exception e) {
			return new File(path);
		}
	}

	public static File compress(String path) {
		return compressImage(path);
	}

	public static File compressFile(String path) {
		return compressImage(path);
	}

	public static File getImageFile(String path) {
		return compressImage(path);
	}
}
