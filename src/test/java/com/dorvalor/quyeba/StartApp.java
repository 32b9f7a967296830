/*
 * Starts LoginActivity in Robolectric against the stub server, prints the visible texts of its
 * view tree to standard output, and saves a rendering of the window as a PNG.
 */
package com.dorvalor.quyeba;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvalor.quyeba.mklogin.activitys.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * The README's start: runs the launcher in Robolectric against the stand-in server, prints the texts
 * of the first screen and saves a picture of it as target/start.png. Run by `mvn test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.ensureStarted();
		// visible() attaches and lays out the window, so the decor view has a nonzero size for the
		// bitmap below.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
		View root = a.getWindow().getDecorView();
		System.out.println("=== " + a.getClass().getSimpleName());
		print(root);
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File("target/start.png");
		// The path is relative to the working directory; its parent is created in case it does not
		// exist.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("=== saved " + png.getAbsolutePath());
	}

	private static void print(View v) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			// An empty EditText prints its hint in brackets; any other TextView prints its text,
			// even when empty.
			String text = t.getText().length() > 0 || !(v instanceof EditText) ? t.getText().toString() : "[" + t.getHint() + "]";
			System.out.println(v.getClass().getSimpleName() + ": " + text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
