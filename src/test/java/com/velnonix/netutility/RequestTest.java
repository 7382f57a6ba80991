/*
 * Sends real request objects through netutility to the backend and records their callbacks in
 * Outcome. Each test starts the backend first, then waits on await() until one callback has fired.
 * The tests cover parsing a start-info reply into Ads, paging home posts from a last id, a refused
 * login reaching onRequFail with the reply, and a refused connection reaching onRequFail as a busy
 * error with no data.
 */
package com.velnonix.netutility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.velnonix.Wait;
import com.velnonix.entity.Ads;
import com.velnonix.entity.Forum;
import com.velnonix.entity.User;
import com.velnonix.request.HomePostsRequest;
import com.velnonix.request.LoginRequest;
import com.velnonix.request.StartInfoRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Requests go through netutility to the backend stand-in and report to their listener. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Records what a request reports. */
	static class Outcome<T> extends JRequestListener<T> {
		/**
		 * Each field stays null until its callback runs. busy is a Boolean rather than a boolean,
		 * so null shows that onRequFail never ran.
		 */
		ReturnData<T> success;
		ReturnData<T> failData;
		Boolean busy;
		boolean done;

		@Override
		public void onRequSuccess(ReturnData<T> data) {
			success = data;
			// done is set after the data, so a waiter that sees done also finds the reply stored.
			done = true;
		}

		@Override
		public void onRequFail(boolean isBusyError, Exception e, ReturnData<T> data) {
			busy = isBusyError;
			failData = data;
			done = true;
		}

		Outcome<T> await() {
			// Fails with "no reply" if neither callback fires within Wait.until's timeout.
			assertTrue("no reply", Wait.until(() -> done));
			return this;
		}
	}

	@Before
	public void startBackend() {
		Wait.backend();
	}

	@Test
	public void startInfoIsParsedIntoAds() {
		Outcome<Ads> outcome = new Outcome<>();
		new StartInfoRequest(context, 720, 1280).postRequst(outcome);
		outcome.await();
		assertNotNull(outcome.success);
		// The width of 720 passed to the request is expected to appear in the returned start image
		// URLs.
		assertTrue(outcome.success.getSingleData().getStartImgUrls().contains("720"));
	}

	@Test
	public void homePostsArePagedFromTheLastId() {
		Outcome<Forum> first = new Outcome<>();
		// Sending "0" as the last id asks for the first page, which must hold 10 posts. Its last
		// post's TableInfoId then asks for the next page, and no id on the second page may repeat
		// one from the first.
		new HomePostsRequest(context, "1", "0", "").sendRequst(first);
		List<Forum> page1 = first.await().success.getData();
		assertEquals(10, page1.size());
		String lastId = page1.get(page1.size() - 1).getTableInfoId();
		Outcome<Forum> second = new Outcome<>();
		new HomePostsRequest(context, "1", lastId, "").sendRequst(second);
		List<String> ids = new ArrayList<>();
		for (Forum forum : page1) {
			ids.add(forum.getTableInfoId());
		}
		for (Forum forum : second.await().success.getData()) {
			assertFalse(ids.contains(forum.getTableInfoId()));
		}
	}

	@Test
	public void wrongPasswordReachesOnRequFailWithTheReply() {
		Outcome<User> outcome = new Outcome<>();
		new LoginRequest(context, "demo", "wrong").postRequst(outcome);
		outcome.await();
		assertNull(outcome.success);
		// A login the server refuses is not a busy error: busy is FALSE and failData carries the
		// server's unsuccessful reply with a non-empty message.
		assertEquals(Boolean.FALSE, outcome.busy);
		assertFalse(outcome.failData.isSuccess());
		assertFalse(outcome.failData.getMsg().isEmpty());
	}

	@Test
	public void refusedConnectionIsATransportFailure() {
		Outcome<Ads> outcome = new Outcome<>();
		// Overriding getRequeURI points the request at a local port that refuses the connection.
		// That failure arrives as busy TRUE with no reply data.
		new StartInfoRequest(context, 720, 1280) {
			@Override
			public String getRequeURI() {
				return "http://localhost:1/v3/Post.json";
			}
		}.sendRequst(outcome);
		outcome.await();
		assertEquals(Boolean.TRUE, outcome.busy);
		assertNull(outcome.failData);
	}
}
