package com.velnonix.circle;

import static com.velnonix.circle.Publishing.await;
import static com.velnonix.circle.Publishing.next;
import static com.velnonix.Wait.record;
import static com.velnonix.circle.Publishing.start;
import static com.velnonix.circle.Publishing.text;
import static com.velnonix.circle.Publishing.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velnonix.entity.SubLog;
import com.velnonix.Wait;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A share-journal entry, new or added to one of my shares; its hospital, doctor, service and price filled in or skipped. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivitysTest {
	static final String DAY = "今天拆线了，双眼皮的弧度很自然。";

	/** The share screen as the posting menu opens it for circle 1, once my shares show. */
	public static ShareActivitys share() throws Exception {
		Publishing.prepare(Publishing.WRITER, "0");
		ShareActivitys share = Publishing.fromMenu(R.id.release_share, ShareActivitys.class);
		ListView mine = share.findViewById(R.id.prl_listview);
		// The seed gives the writer two shares; waiting on that count also means rows exist before
		// tests tap them, and ShareCreateNewJournalActivityTest starts from this helper too.
		assertTrue(Wait.until(() -> mine.getAdapter().getCount() == 2));
		return share;
	}

	@Test
	public void newEntryIsPublishedAndItsDetailsFilledIn() throws Exception {
		ShareActivitys share = share();
		assertEquals(View.VISIBLE, share.findViewById(R.id.ll_share_post).getVisibility());
		// The media-store provider must be registered before pick, since the album screen lists
		// its photos from it; place 0 is then the one photo.
		Publishing.album("Camera/day1.jpg");
		Publishing.pick(share, share.findViewById(R.id.share_gridview), 0);
		type(share, R.id.share_content, DAY);
		Publishing.followedLabel(share);
		// The first label the writer follows is picked, and the seed names it 眼部整形.
		assertEquals("眼部整形", text(share, R.id.tv_label_content));
		Publishing.publish(share);

		// await polls for up to 20 seconds because ModifyShareActivity starts only after the
		// publish requests answer.
		ModifyShareActivity modify = start(ModifyShareActivity.class, await(share, ModifyShareActivity.class));
		type(modify, R.id.modify_share_hospital, "鹭岛医院");
		type(modify, R.id.modify_share_doctor, "李医生");
		type(modify, R.id.modify_share_service, "全切双眼皮");
		type(modify, R.id.modify_share_price, "4800");
		modify.findViewById(R.id.modify_share_confirm).performClick();
		Intent detail = await(modify, ForumDetailActivity.class);
		assertEquals("1", detail.getStringExtra("typeJump"));

		JsonObject posted = record("posts", "TableInfoId", detail.getStringExtra("TableInfoId"));
		assertEquals("2", posted.get("PostType").getAsString());
		assertEquals("1", posted.get("CircleId").getAsString());
		assertEquals(DAY, Publishing.entries(detail).get(0).getContent());
		assertTrue(posted.get("ImgUrl").getAsString().startsWith("http://api.sampleclinic.example/upload/"));
		// Hospital and doctor were typed as names above but are checked as ids on the record.
		assertEquals("101", posted.get("HospitalId").getAsString());
		assertEquals("201", posted.get("DoctorId").getAsString());
		assertEquals("全切双眼皮", posted.get("ClassName").getAsString());
		assertEquals("4800", posted.get("Price").getAsString());
	}

	@Test
	public void entryIsAddedToOneOfMySharesFromMyShareList() throws Exception {
		Publishing.prepare(Publishing.WRITER, "0");
		ShareListActivity list = start(ShareListActivity.class, new Intent());
		ListView shares = list.findViewById(R.id.share_list_listview);
		assertTrue(Wait.until(() -> shares.getAdapter().getCount() == 2));
		// Row 1 is the share that the assertion below identifies as SHARE.
		Publishing.tapItem(shares, 1);
		ShareTwoActivitys entry = start(ShareTwoActivitys.class, next(list, ShareTwoActivitys.class));
		type(entry, R.id.share_content, DAY);
		Publishing.followedLabel(entry);
		Publishing.publish(entry);

		Intent detail = await(entry, ForumDetailActivity.class);
		assertEquals(Publishing.SHARE, detail.getStringExtra("TableInfoId"));
		// newest first, as the screen shows a journal before its sort button is tapped
		List<SubLog> shown = Publishing.entries(detail);
		// Two entries, newest first: the one just written, titled 第2篇日记.
		assertEquals(2, shown.size());
		assertEquals(DAY, shown.get(0).getContent());
		assertEquals("第2篇日记", shown.get(0).getTitle());
	}

	@Test
	public void dayIsWrittenIntoTheShareChosenInTheList() throws Exception {
		ShareActivitys share = share();
		ListView mine = share.findViewById(R.id.prl_listview);
		// A row view is built fresh from the adapter to reach its select icon, which opens the day
		// screen for that share.
		mine.getAdapter().getView(1, null, mine).findViewById(R.id.iv_select).performClick();
		ShareWriteJournalActivity day = start(ShareWriteJournalActivity.class, next(share, ShareWriteJournalActivity.class));
		// The label is carried over from the chosen share rather than picked.
		assertEquals("眼部整形", text(day, R.id.tv_label_content));
		type(day, R.id.share_content, DAY);
		Publishing.publish(day);

		Intent detail = await(day, ForumDetailActivity.class);
		assertEquals(Publishing.SHARE, detail.getStringExtra("TableInfoId"));
		assertEquals(2, Publishing.entries(detail).size());
	}

	@Test
	public void detailsCanBeSkippedToTheSharesSuccessPage() throws Exception {
		ShareActivitys share = share();
		type(share, R.id.share_content, DAY);
		Publishing.followedLabel(share);
		Publishing.publish(share);
		ModifyShareActivity modify = start(ModifyShareActivity.class, await(share, ModifyShareActivity.class));
		// The title bar's right button here skips the details.
		Publishing.publish(modify);
		PostSendSuccessActivity success = start(PostSendSuccessActivity.class, next(modify, PostSendSuccessActivity.class));
		assertEquals("您的分享已发布成功，并已推送给您关注的好友", text(success, R.id.tv_success));
		// The invite-to-answer block stays hidden on a share's success page.
		assertEquals(View.GONE, success.findViewById(R.id.ll_invite_answer).getVisibility());
	}
}
