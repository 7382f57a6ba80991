/*
 * Drives the app's push receiver by handing a bundle to JPushInterface.deliver, running the main
 * looper and reading the next activity the application started. The open helper builds the
 * opened-notification JSON from a message type, a comma-separated link and a title. Each test then
 * checks which screen class comes back and the extras it carries. A push that is only received, or
 * an opened one without LinkUrl, must start nothing, so deliver returns null for it.
 */
package app.velnonix.com.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.velnonix.circle.AskPlasticDetailActivity;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.webview.WebActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push the user opens lands, through the app's receiver, on the post, the contest or the web page it names. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The push stand-in delivers a push with this extra JSON; returns what the app started. */
	private Intent deliver(String action, String extra) {
		Bundle push = new Bundle();
		push.putString(JPushInterface.EXTRA_ALERT, "你有一条新消息");
		push.putString(JPushInterface.EXTRA_EXTRA, extra);
		JPushInterface.deliver(app, action, push);
		// Idling the main looper runs whatever the receiver posted there, so the started activity
		// is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent open(String msgType, String linkUrl, String title) {
		return deliver(JPushInterface.ACTION_NOTIFICATION_OPENED,
				"{\"MsgType\":\"" + msgType + "\",\"LinkUrl\":\"" + linkUrl + "\",\"Title\":\"" + title + "\"}");
	}

	@Test
	public void openedPostPushLandsOnThePost() {
		// Type "1" splits "160001,160002,2" in order into PostId, TableInfoId and PostType, as the
		// asserts below trace.
		Intent next = open("1", "160001,160002,2", "日记推荐");
		assertEquals(ForumDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("160001", next.getStringExtra("PostId"));
		assertEquals("160002", next.getStringExtra("TableInfoId"));
		assertEquals("2", next.getStringExtra("PostType"));
		assertEquals("", next.getStringExtra("typeJump"));
		// Masking keeps only the new-task bit, which Android requires when an activity is started
		// from a non-activity context such as a receiver.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void contestAndWebPushesLandOnTheirScreens() {
		// Type "6" takes only the first link field, 160003, as adId; the trailing 8 is not
		// checked.
		Intent contest = open("6", "160003,8", "评选");
		assertEquals(AskPlasticDetailActivity.class.getName(), contest.getComponent().getClassName());
		assertEquals("160003", contest.getStringExtra("adId"));
		// Type "3" passes the whole link through as the page url and the push title as the screen
		// title.
		Intent web = open("3", "http://api.sampleclinic.example/page/introduction.html", "关于我们");
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://api.sampleclinic.example/page/introduction.html", web.getStringExtra("url"));
		assertEquals("关于我们", web.getStringExtra("title"));
	}

	@Test
	public void pushesNotOpenedOrIncompleteOpenNothing() {
		assertNull(deliver(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"MsgType\":\"1\",\"LinkUrl\":\"1,1,1\",\"Title\":\"t\"}"));
		// This JSON has no LinkUrl key at all, so the receiver must not start a screen with a
		// missing id.
		assertNull(deliver(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"MsgType\":\"1\",\"Title\":\"no link\"}"));
	}
}
