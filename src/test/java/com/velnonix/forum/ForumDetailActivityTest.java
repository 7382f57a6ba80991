package com.velnonix.forum;

import static com.velnonix.forum.PostScreens.ME;
import static com.velnonix.forum.PostScreens.detail;
import static com.velnonix.forum.PostScreens.list;
import static com.velnonix.forum.PostScreens.row;
import static com.velnonix.forum.PostScreens.rows;
import static com.velnonix.forum.PostScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velnonix.Wait;
import com.velnonix.entity.ListItemModel;
import com.velnonix.entity.SubLog;
import com.velnonix.napp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The post detail screen: each post type with its comments, likes, favourites, follows, share, delete, tags. */
@RunWith(RobolectricTestRunner.class)
public class ForumDetailActivityTest {
	@Test
	public void eachPostTypeShowsItsBodyAndComments() {
		PostScreens.start(ME);
		ForumDetailActivity question = detail("1", "90001");
		assertEquals("双眼皮选全切还是埋线？", text(question, R.id.forumDetail_tv_title));
		assertTrue(text(question, R.id.postQuestion_tv_detailContent).contains("肿眼泡"));
		assertEquals(3, ((ViewGroup) question.findViewById(R.id.postQuestion_linear_img)).getChildCount());
		ListView comments = list(question, R.id.forumDetail_refresh_list);
		assertTrue(Wait.until(() -> rows(comments) == 2));
		assertEquals("我是埋线，半年了还可以。", text(row(comments, 0), R.id.forumDetail_tv_content));
		View doctor = row(comments, 1);
		assertEquals("主任医师 鹭岛医院", text(doctor, R.id.forumDetail_tv_hospital));
		assertEquals(2, ((ViewGroup) doctor.findViewById(R.id.forumDetail_linear_replyComment)).getChildCount());

		ForumDetailActivity journal = detail("2", "90002");
		ListView rows = list(journal, R.id.forumDetail_refresh_list);
		assertTrue(Wait.until(() -> rows(rows) == 7));
		String[] days = { "第30天", "第7天", "第1天" };
		for (int i = 0; i < 3; i++) {
			ListItemModel item = (ListItemModel) rows.getItemAtPosition(rows.getHeaderViewsCount() + i);
			assertEquals(days[i], ((SubLog) item.getObject()).getTitle());
		}
		assertEquals("全切双眼皮 自然款", text(journal, R.id.tv_title));
		assertEquals("鹭岛医院", text(journal, R.id.tv_hospital));
		assertEquals("李医生", text(journal, R.id.tv_doctor));

		assertTrue(text(detail("2", "90003"), R.id.postShare_tv_content).contains("冷敷"));
		assertTrue(text(detail("3", "90004"), R.id.postQuestion_tv_detailContent).contains("一周"));
		assertTrue(text(detail("4", "90005"), R.id.postQuestion_tv_detailContent).contains("三个月"));
		assertTrue(text(detail("6", "90006"), R.id.postQuestion_tv_detailContent).contains("面诊"));
	}
}
