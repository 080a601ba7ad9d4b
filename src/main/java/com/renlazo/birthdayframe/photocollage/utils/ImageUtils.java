package com.renlazo.birthdayframe.photocollage.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

	/**
	 * Decodes the file with the largest power-of-two sample size that still leaves the picture
	 * at least reqWidth x reqHeight. Null when the file can't be decoded.
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth,
			int reqHeight) {
		return decodeSampled(path, null, 0, reqWidth, reqHeight);
	}

	/**
	 * Like decodeSampledBitmap, for a drawable resource.
	 */
	public static Bitmap decodeSampledResource(Resources res, int resId,
			int reqWidth, int reqHeight) {
		return decodeSampled(null, res, resId, reqWidth, reqHeight);
	}

	private static Bitmap decodeSampled(String path, Resources res,
			int resId, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, res, resId, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return decode(path, res, resId, options);
	}

	private static Bitmap decode(String path, Resources res, int resId,
			BitmapFactory.Options options) {
		return path != null ? BitmapFactory.decodeFile(path, options)
				: BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * The picture scaled to fit in width x height, keeping its proportions. Null when the file
	 * can't be decoded.
	 */
	public static Bitmap decodeScaledBitmap(String path, int width, int height) {
		Bitmap bitmap = decodeSampledBitmap(path, width, height);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * Writes the bitmap as a JPEG with a timestamp name into dir, making dir first. Returns the
	 * file's path, or null when writing fails.
	 */
	public static String saveBitmapToDirectory(Bitmap bitmap, File dir,
			Context context) {
		File file = writeJpeg(bitmap, dir, getTimestamp() + ".jpg");
		return file == null ? null : file.getAbsolutePath();
	}

	/**
	 * Writes the bitmap as a JPEG named name into folder under external storage, hands the file
	 * to the media scanner without waiting for it, and then gives the listener the file's Uri.
	 */
	public static void saveImage(String folder, String name, Bitmap bitmap,
			Context context, OnImageSavedListener listener) {
		File file = writeJpeg(bitmap,
				new File(Environment.getExternalStorageDirectory(), folder), name);
		if (file != null) {
			MediaScannerConnection.scanFile(context,
					new String[] { file.getAbsolutePath() }, null, null);
			listener.onImageSaved(Uri.fromFile(file));
		}
	}

	private static File writeJpeg(Bitmap bitmap, File dir, String name) {
		dir.mkdirs();
		File file = new File(dir, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
			return file;
		} catch (IOException e) {
			Log.e("ImageUtils", "Could not write " + file, e);
			return null;
		}
	}

	public static float dpToPx(float dp, Context context) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static String getTimestamp() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)
				.format(new Date());
	}

	/**
	 * A content: Uri gives the MediaStore data column, any other Uri its path.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					null);
			if (cursor == null) {
				return null;
			}
			try {
				return cursor.moveToFirst() ? cursor.getString(0) : null;
			} finally {
				cursor.close();
			}
		}
		return uri.getPath();
	}

	/**
	 * Draws the bitmap filling rect, cropped to it, inset by gap and with its corners rounded by
	 * cornersRadius; with no bitmap, an outlined grey window in its place. Both run 0 to 100: a gap of 100
	 * insets by a quarter of the shorter side, and corners of 100 round it to an oval.
	 */
	public static void drawImage(Canvas canvas, Bitmap bitmap, RectF rect,
			float cornersRadius, float gap) {
		RectF dst = new RectF(rect);
		float inset = gap / 400 * Math.min(dst.width(), dst.height());
		dst.inset(inset, inset);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setColor(Color.LTGRAY);
		if (bitmap != null) {
			float scale = Math.max(dst.width() / bitmap.getWidth(),
					dst.height() / bitmap.getHeight());
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			matrix.postTranslate(dst.centerX() - bitmap.getWidth() * scale / 2,
					dst.centerY() - bitmap.getHeight() * scale / 2);
			BitmapShader shader = new BitmapShader(bitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(matrix);
			paint.setShader(shader);
		}
		float radius = cornersRadius / 200 * Math.min(dst.width(), dst.height());
		canvas.drawRoundRect(dst, radius, radius, paint);
		if (bitmap == null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.GRAY);
			canvas.drawRoundRect(dst, radius, radius, paint);
		}
	}
}
