/*
 * Checks TableMessage against the Robolectric app database: conversations come back sorted by
 * date, and unread counts and marking as read work across separate instances.
 */
package com.dorvalor.quyeba.db;

import static org.junit.Assert.assertEquals;

import com.dorvalor.quyeba.beans.MessageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TableMessageTest {

	/**
	 * Builds a text message whose sender and receiver names equal their ids; way and unRead are
	 * passed through unchanged.
	 */
	private static MessageBean msg(String from, String to, String content, long date, int way, int unRead) {
		MessageBean b = new MessageBean();
		b.setSenderId(from);
		b.setSenderName(from);
		b.setReceiveId(to);
		b.setReceiveName(to);
		b.setContent(content);
		b.setDate(date);
		b.setWay(way);
		b.setUnRead(unRead);
		b.setCtype("1");
		return b;
	}

	/** A conversation comes back in date order, whatever order it was stored in. */
	@Test
	public void conversationInDateOrder() {
		TableMessage t = new TableMessage(RuntimeEnvironment.getApplication());
		t.open();
		t.insertMessage(msg("o'bob", "me", "second", 2000, 1, 1));
		// The second insert is expected to return 2.
		assertEquals(2, t.insertMessage(msg("me", "o'bob", "first", 1000, 2, 0)));
		t.insertMessage(msg("carol", "me", "third", 3000, 1, 1));

		// Querying a peer returns messages in both directions with that id, ordered by date even
		// though they were inserted out of order; the apostrophe in the id must survive the query.
		ArrayList<MessageBean> bob = t.queryAll("o'bob");
		assertEquals(2, bob.size());
		assertEquals("first", bob.get(0).getContent());
		assertEquals(2, bob.get(0).getWay());
		assertEquals("o'bob", bob.get(0).getReceiveId());
		assertEquals("second", bob.get(1).getContent());
		assertEquals(2000, bob.get(1).getDate());

		// Querying me returns all three messages, with carol's latest one last.
		ArrayList<MessageBean> all = t.queryAll("me");
		assertEquals(3, all.size());
		assertEquals("third", all.get(2).getContent());
	}

	/** The message center's badge counts unread messages; opening a chat marks that peer's read. */
	@Test
	public void unreadCountAndUpdate() {
		// LoginThread3 stores incoming messages through its own instance.
		TableMessage store = new TableMessage(RuntimeEnvironment.getApplication());
		store.open();
		store.insertMessage(msg("o'bob", "me", "hi", 1000, 1, 1));
		store.insertMessage(msg("carol", "me", "yo", 2000, 1, 1));
		store.insertMessage(msg("me", "carol", "re", 3000, 2, 0));

		TableMessage center = new TableMessage(RuntimeEnvironment.getApplication());
		// Opening this instance twice must not break the queries that follow.
		center.open();
		center.open();
		// Only the two incoming messages have unRead 1; the one sent to carol has 0.
		assertEquals(2, center.queryUnread("me"));
		center.updateUnRead("o'bob");
		assertEquals(1, center.queryUnread("me"));
		assertEquals(0, center.queryAll("o'bob").get(0).getUnRead());
		assertEquals(1, center.queryAll("carol").get(0).getUnRead());
	}
}
