/*
 * Keeps downloaded images in a file cache and decoded Bitmaps in a memory map. downImg saves a
 * URL's bytes under the MD5 of the URL. getBitmap returns a Bitmap from memory, or decodes the
 * matching file and remembers the result. recycle empties the map. Entries are soft references, so
 * the system may drop them under memory pressure, and the next getBitmap then decodes the file
 * again. Every access to the map happens under the map's own lock.
 */
package com.dorvalor.quyeba.imgtools;

import android.graphics.Bitmap;
import android.util.Log;

import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 图片缓存：文件存在 Constant.IMGCACHE/md5(url)，内存里按 id_md5 缓存
 */
public class ImgUtil {

	private static HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * URL 的缓存文件名：UTF-8 字节的小写十六进制 MD5，null 为 ""
	 */
	public static String md5(String s) {
		if (s == null) {
			return "";
		}
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				// Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff".
				// Each byte therefore gives exactly two hex digits, and the name is always 32
				// characters.
				sb.append(String.format("%02x", b[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static File getCacheFile(String md5) {
		return new File(Constant.IMGCACHE, md5);
	}

	/**
	 * 下载图片到缓存，已有则不下载；返回本地路径，失败为 null
	 */
	public static String downImg(String url) {
		if (url == null || "".equals(url) || "null".equals(url)) {
			return null;
		}
		File f = getCacheFile(md5(url));
		// An existing file counts as already downloaded, so a URL is fetched only once until its
		// file is removed.
		if (f.exists()) {
			return f.getPath();
		}
		// The image is written to a temporary file named by thread id and then renamed. A reader
		// therefore never sees a half-written image, and two threads fetching the same URL never
		// write into one file.
		File tmp = new File(f.getPath() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection conn = null;
		try {
			f.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			// Any status other than 200, redirects included, returns null and leaves no cached
			// file.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			if (!tmp.renameTo(f)) {
				return null;
			}
			return f.getPath();
		} catch (Exception e) {
			Log.e("出错", "下载图片出错" + url + " " + e.getMessage());
			return null;
		} finally {
			// This runs on every path. After a successful rename the temporary name no longer
			// exists, so it only removes leftovers from failed downloads.
			tmp.delete();
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 先查内存，再从缓存文件解码（缩到 800 像素以内）
	 */
	public static Bitmap getBitmap(String key, String md5) {
		synchronized (cache) {
			SoftReference<Bitmap> ref = cache.get(key);
			// A Bitmap that was collected or recycled is treated as missing, and the code falls
			// through to decoding the file again.
			if (ref != null && ref.get() != null && !ref.get().isRecycled()) {
				return ref.get();
			}
		}
		if (md5 == null || "".equals(md5)) {
			return null;
		}
		File f = getCacheFile(md5);
		if (!f.exists()) {
			return null;
		}
		Bitmap bmp = Util.decode(f.getPath());
		if (bmp != null) {
			synchronized (cache) {
				cache.put(key, new SoftReference<Bitmap>(bmp));
			}
		}
		return bmp;
	}

	/**
	 * 清空内存缓存并回收图片
	 */
	public static void recycle() {
		synchronized (cache) {
			for (SoftReference<Bitmap> ref : cache.values()) {
				Bitmap bmp = ref.get();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
			cache.clear();
		}
	}
}
