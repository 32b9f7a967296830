package com.dorvalor.quyeba;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Shared by the tests: lets the app's background threads run while the main looper is idled. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Idles the main looper until cond holds, failing after ms milliseconds. */
	public static void waitFor(BooleanSupplier cond, long ms) {
		// Wall-clock deadline, since the app's background threads run in real time.
		long end = System.currentTimeMillis() + ms;
		while (true) {
			// Runs posted main-thread work each round, so handler messages from background threads
			// get delivered.
			ShadowLooper.idleMainLooper();
			if (cond.getAsBoolean()) {
				return;
			}
			// Checked after the condition, so a condition met at the deadline still passes; fail
			// throws and ends the loop.
			if (System.currentTimeMillis() > end) {
				fail("condition not met within " + ms + " ms");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set and goes on polling until the deadline.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** v's bounds in its window. */
	public static Rect rect(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return new Rect(xy[0], xy[1], xy[0] + v.getWidth(), xy[1] + v.getHeight());
	}

	/** Taps v's window at the centre of v, as a finger would: the view on top there gets the touch. */
	public static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets a pending layout pass run
		Rect r = rect(v);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Sent to the root in window coordinates, so whichever view is on top at that point
			// gets it, not necessarily v.
			v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0));
		}
		ShadowLooper.idleMainLooper();
	}
	/** Sends every request through a closed port as its proxy, so it fails as with no network. */
	public static void offline() throws IOException {
		// Binds a free loopback port and closes it, so nothing listens there and proxied
		// connections are refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		System.setProperty("http.nonProxyHosts", "");
	}

	/** Undoes offline. */
	public static void online() {
		// Must follow offline in the same test, or later tests stay without network.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
	}
}
