/*
 * Media helpers for the app: cached voice downloads keyed by the URL's hash, stream and file
 * copying, gallery Uri lookup, and bounded bitmap decoding that the drawable and file compressors
 * reuse, plus two time formats.
 */
package com.dorvalor.quyeba.tools;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorvalor.quyeba.imgtools.ImgUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 工具类：md5、语音下载、文件复制、图片解码、时间格式化
 */
public class Util {

	private static final int MAX_SIZE = 800; // 图片解码的最大边长

	/**
	 * 缓存文件名 (the same name as ImgUtil.md5)
	 */
	public static String md5(String s) {
		return ImgUtil.md5(s);
	}

	/**
	 * utf-8 字节的 md5，小写十六进制
	 */
	public static String md5Utt8(String s) {
		// Returns exactly what md5 returns, since both delegate to ImgUtil.md5.
		return ImgUtil.md5(s);
	}

	/**
	 * 下载语音到 VOLUMECACHE/md5(url)，已存在则不再下载
	 * 
	 * @return 本地路径，失败为 null
	 */
	public static String downVolume(String url) {
		if (url == null || "".equals(url)) {
			return null;
		}
		File dir = new File(Constant.VOLUMECACHE);
		// Creates the cache directory on first use; a file already at the hashed name is returned
		// without touching the network.
		dir.mkdirs();
		File f = new File(dir, md5(url));
		if (f.exists()) {
			return f.getAbsolutePath();
		}
		// Bytes go to a .tmp sibling and are renamed only after the copy finishes, so an
		// interrupted download never leaves a partial file at the name checked above.
		File tmp = new File(dir, f.getName() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// A status other than 200 gives null before the temporary file is created.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			copy(conn.getInputStream(), new FileOutputStream(tmp));
			return tmp.renameTo(f) ? f.getAbsolutePath() : null;
		} catch (IOException e) {
			System.out.println("down volume error " + url + " : " + e);
			tmp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static void copyFile(File src, File dst) throws IOException {
		copy(new FileInputStream(src), new FileOutputStream(dst));
	}

	/**
	 * Copies in 8 KB chunks until end of stream, and closes both streams whether or not the copy
	 * succeeds.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * 图库 Uri 转为文件路径
	 */
	public static String getRealPath(Context ctx, Uri uri) {
		// A file: Uri already carries the path; other Uris are resolved through the media DATA
		// column, giving null when the query returns no cursor or no rows.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor c = ctx.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}

	/**
	 * 压缩图片 (at most MAX_SIZE a side, jpeg), written back into f
	 * 
	 * @return f, null when it cannot be decoded or written
	 */
	public static File decodeToFile(File f) {
		Bitmap bmp = decode(f.getAbsolutePath());
		if (bmp == null) {
			return null;
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// The result is always JPEG at quality 80, and it overwrites the source file whatever
			// its extension.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return f;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			bmp.recycle();
		}
	}

	public static Drawable fileToDrawable(Context ctx, String path) {
		Bitmap bmp = decode(path);
		return bmp == null ? null : new BitmapDrawable(ctx.getResources(), bmp);
	}

	/**
	 * 图片上加一层 overlay (绿影)
	 */
	public static Drawable fileToDrawable2(Context ctx, String path, Bitmap overlay) {
		Bitmap bmp = decode(path);
		if (bmp == null) {
			return null;
		}
		// A mutable ARGB_8888 copy is needed because Canvas can only draw into a mutable bitmap;
		// the overlay is stretched over the whole image.
		Bitmap out = bmp.copy(Bitmap.Config.ARGB_8888, true);
		bmp.recycle();
		if (overlay != null) {
			new Canvas(out).drawBitmap(overlay, null, new Rect(0, 0, out.getWidth(), out.getHeight()), null);
		}
		return new BitmapDrawable(ctx.getResources(), out);
	}

	public static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = 1;
		// Doubles the sample size until both sides fit MAX_SIZE. A 3000x2000 image goes 1, 2, 4,
		// stopping at 4 because 3000/4 = 750 and 2000/4 = 500.
		while (opts.outWidth / scale > MAX_SIZE || opts.outHeight / scale > MAX_SIZE) {
			scale *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 动态时间 (seconds)
	 */
	public static String formatData(long t) {
		// t is in seconds, so 60 becomes 60000 ms.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t * 1000));
	}

	/**
	 * 聊天时间 (milliseconds)：今天只显示时分
	 */
	public static String formatDataNew(long t) {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		// Today means the same year and day of year in the default time zone; other days show
		// month and day without the year.
		boolean today = now.get(Calendar.YEAR) == c.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR);
		return new SimpleDateFormat(today ? "HH:mm" : "MM-dd HH:mm").format(new Date(t));
	}
}
