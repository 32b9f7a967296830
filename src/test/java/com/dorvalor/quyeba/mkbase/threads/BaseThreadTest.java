/*
 * Tests the app's request threads by routing the JVM's HTTP proxy settings to a local com.sun
 * HttpServer that gives every path one fixed status and body and logs each request it gets. The
 * threads report to a main-looper Handler, whose messages are copied into got, and each test polls
 * with TestSupport.waitFor until enough have arrived. The HttpComm session is cleared before and
 * after each test. After each test the proxy properties are also removed and the server stopped,
 * so nothing carries over to the next test.
 */
package com.dorvalor.quyeba.mkbase.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvalor.quyeba.TestSupport;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.http.HttpComm;
import com.dorvalor.quyeba.mkhome.threads.DongtaiThread;
import com.dorvalor.quyeba.mknearby.threads.NearShopThread;
import com.dorvalor.quyeba.mknearby.threads.NearThread;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's threads against a small server of the test's own. Every request is routed to it as
 * an HTTP proxy, so the URLs stay those of Constant whatever server it names.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseThreadTest {

	/**
	 * Copies of every message the handler received, in arrival order; tests check their what codes
	 * (1071, 1004, 101) and objects.
	 */
	private final List<Message> got = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A copy is kept because the Looper recycles the dispatched Message once handleMessage
			// returns, which would reset the fields of a kept reference.
			got.add(Message.obtain(msg));
		}
	};
	/**
	 * One line per request, "METHOD path cookie body", added from the server's threads; hence the
	 * lock around the add.
	 */
	private final List<String> requests = new ArrayList<String>();
	private HttpServer server;

	/**
	 * With http.proxyHost and http.proxyPort set, plain HTTP connections go to this port whatever
	 * host the URL names; an empty http.nonProxyHosts leaves no host exempt from the proxy.
	 */
	private void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
		System.setProperty("http.nonProxyHosts", "");
	}

	/** Answers every request with status and body; records "METHOD path cookie body". */
	private void serve(final int status, final String body) throws Exception {
		// Port 0 lets the system pick a free port, which the call at the end of serve reads back
		// for the proxy.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Through a proxy the request line holds the full URL, but getPath() keeps only the path,
		// so records and the /files/ check compare paths alone.
		server.createContext("/", (HttpExchange ex) -> {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			synchronized (requests) {
				requests.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " "
						+ ex.getRequestHeaders().getFirst("Cookie") + " " + b.toString("UTF-8"));
			}
			// Any /files/ path gets "VOICE" with status 200 whatever the test asked for, so the
			// voice download in the feed test succeeds next to the feed reply.
			byte[] out = (ex.getRequestURI().getPath().startsWith("/files/") ? "VOICE" : body)
					.getBytes(StandardCharsets.UTF_8);
			// The fixed length becomes the Content-Length; HttpServer would treat a length of 0 as
			// chunked, which none of these bodies hit.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().startsWith("/files/") ? 200 : status, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		proxyTo(server.getAddress().getPort());
	}

	@Before
	public void clear() {
		// A session left by an earlier test would otherwise go out as a Cookie and change the
		// recorded request lines.
		HttpComm.clearSession();
	}

	@After
	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
		if (server != null) {
			server.stop(0);
		}
		HttpComm.clearSession();
	}

	@Test
	public void dongtaiPostsWithSessionAndHandsThePage() throws Exception {
		// One publish item with a voice_url and page_next true, so the page must report a next
		// page and one parsed Dongtai.
		serve(200, "{\"page_next\":true,\"items\":[{\"op\":\"publish\",\"type\":\"node\",\"time\":1390000000,"
				+ "\"content\":{\"nid\":5,\"title\":\"雪山\",\"summary\":\"s\",\"image\":\"\",\"destination\":\"拉萨\","
				+ "\"voice_url\":\"/android/1.mp3\",\"user\":{\"uid\":\"12\",\"name\":\"abc\",\"gender\":\"男\",\"avatar\":\"\"}}}]}");
		// The arguments are value then name, so the Cookie header reads "SESSxyz=abc123", as the
		// request check below expects.
		HttpComm.setSession("abc123", "SESSxyz");
		JSONObject send = JsonForSend.getDongtaiJson2("12", 0, 20);
		new DongtaiThread(send, handler).start();
		TestSupport.waitFor(() -> !got.isEmpty(), 10000);

		// The recorded body is the JSON exactly as send.toString() prints it, posted with the
		// session cookie.
		assertEquals("POST /api/stream/list SESSxyz=abc123 " + send, requests.get(0));
		assertEquals(1071, got.get(0).what);
		@SuppressWarnings("unchecked")
		PageList<Dongtai> page = (PageList<Dongtai>) got.get(0).obj;
		assertTrue(page.isHasNext());
		assertEquals(1, page.getList().size());
		assertEquals("雪山", page.getList().get(0).getNode().getTitle());
		assertEquals("abc", page.getList().get(0).getNode().getUser().name);
		// the voice is fetched into the cache while the page is parsed
		assertEquals("VOICE", new String(Files.readAllBytes(Paths.get(page.getList().get(0).getNode().volumePath)),
				StandardCharsets.UTF_8));
	}

	@Test
	public void errorStatusStillGivesTheErrorBody() throws Exception {
		serve(404, "{\"error\":\"Not Found\",\"error_code\":\"404\"}");
		// Calling run() instead of start() makes the request on the test's own thread; the message
		// still arrives through the main-looper handler.
		UserMsgThread t = new UserMsgThread("99", handler);
		t.run();
		TestSupport.waitFor(() -> !got.isEmpty(), 5000);
		// Without a session the Cookie header is absent and prints as "null".
		assertEquals("POST /api/user/retrieve null {\"uid\":\"99\"}", requests.get(0));
		// A 404 still ends in exactly one 1004 message, with no object attached.
		assertEquals(1004, got.get(0).what);
		assertNull(got.get(0).obj);
		assertEquals(1, got.size());
	}

	@Test
	public void noAnswerGivesOne101() throws Exception {
		// Binding and then closing a socket yields a port that nobody is listening on, so the
		// proxied connection is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		proxyTo(closed.getLocalPort());
		DongtaiThread t = new DongtaiThread(new JSONObject(), handler);
		t.start();
		// The join is bounded so a hanging connect cannot block the test past ten seconds.
		t.join(10000);
		TestSupport.waitFor(() -> !got.isEmpty(), 5000);
		assertEquals(1, got.size());
		assertEquals(101, got.get(0).what);
	}

	@Test
	public void notJsonIsTriedFourTimesThenOne101() throws Exception {
		// An HTML body cannot be parsed as JSON.
		serve(200, "<html>busy</html>");
		new DongtaiThread(new JSONObject(), handler).run();
		TestSupport.waitFor(() -> !got.isEmpty(), 5000);
		// The thread repeats the same request four times before it gives up with a single 101.
		assertEquals(4, requests.size());
		assertEquals(1, got.size());
		assertEquals(101, got.get(0).what);
	}

	@Test
	public void nearbyThreadsGiveOne101InsteadOfParsingNothing() throws Exception {
		serve(200, "<html>busy</html>");
		HCData.user = new User();
		// Both threads run one after the other on the test thread, so their two 101 messages queue
		// in that order.
		new NearThread(handler, null, 0).run();
		new NearShopThread("北京", handler).run();
		TestSupport.waitFor(() -> got.size() == 2, 5000);
		assertEquals(101, got.get(0).what);
		assertEquals(101, got.get(1).what);
	}

	@Test
	public void stoppedThreadSendsNothingAndDoesNotRetry() throws Exception {
		serve(200, "not json");
		DongtaiThread t = new DongtaiThread(new JSONObject(), handler);
		// Stopping before running still lets the one request go out, but the non-JSON answer is
		// neither retried nor reported.
		t.stopRun();
		t.run();
		TestSupport.waitFor(() -> true, 100);
		assertEquals(1, requests.size());
		assertTrue(got.isEmpty());
	}
}
