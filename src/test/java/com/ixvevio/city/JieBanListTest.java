/*
 * Tests the travel-partner list for an area. JieBanList is built through Backend.open with the
 * area name as c_title, and the adapter rows are then inspected. Paging is checked by adding
 * twenty more posts to one area, so the first page fills up and a "show more" row with an empty id
 * is added. Other tests cover each post's author and main click targets, and what happens when the
 * backend is shut down.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Travel-partner posts of an area (cityhome passes the area name as c_title), 20 a page, the rest behind the "show more" row. */
@RunWith(RobolectricTestRunner.class)
public class JieBanListTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@Test
	public void listsAreaPostsNewestFirst() throws Exception {
		JieBanList a = open("北京");
		ListAdapter posts = ((ListView) a.findViewById(R.id.jiebanlist)).getAdapter();
		// Beijing has three posts, and the first, 1102, is the newest.
		assertEquals(3, posts.getCount());
		JieBanListModel first = (JieBanListModel) posts.getItem(0);
		assertEquals("1102", first.list_jbmodel_jbid);
		assertEquals("西湖边的猫", first.list_jbmodel_username);
		assertEquals("杭州", first.list_jbmodel_cfd);
		// A post without a picture keeps an empty string rather than null.
		assertEquals("", first.list_jbmodel_pic);
		assertEquals(View.GONE, a.findViewById(R.id.txt_jiebanlist_nohint).getVisibility());
	}

	@Test
	public void pagesThroughShowMoreRow() throws Exception {
		// Twenty copies of post 1105 get ids 1200 to 1219 and different dates, which gives the
		// area more than one page.
		for (int i = 0; i < 20; i++) Backend.copy("jieban", "1105", "id", "" + (1200 + i), "date", "2024-11-" + (10 + i));
		JieBanList a = open("西安");
		ListView list = (ListView) a.findViewById(R.id.jiebanlist);
		// Twenty posts plus the "show more" row, whose id is empty.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("", ((JieBanListModel) list.getAdapter().getItem(20)).list_jbmodel_jbid);
		list.performItemClick(null, 20, 20);
		Backend.loaded(a);
		// After loading, the count stays at 21 because the last post, 1200, takes the place of the
		// "show more" row.
		assertEquals(21, list.getAdapter().getCount());
		assertEquals("1200", ((JieBanListModel) list.getAdapter().getItem(20)).list_jbmodel_jbid);
	}

	@Test
	public void postOpensItsAuthorAndThePartnerPage() throws Exception {
		JieBanList a = open("北京");
		ListView list = (ListView) a.findViewById(R.id.jiebanlist);
		// A row view is built from the adapter so its inner click targets can be pressed directly.
		View post = list.getAdapter().getView(0, null, list);
		post.findViewById(R.id.img_jiebanlistview_userlogo).performClick();
		Intent author = shadowOf(a).getNextStartedActivity();
		assertEquals(UserShow.class.getName(), author.getComponent().getClassName());
		assertEquals("80004", author.getStringExtra("c_user"));
		// 前两次提示下载“旅游结伴”，之后打开结伴网页
		for (int i = 0; i < 2; i++) {
			post.findViewById(R.id.lay_jiebanlistview_main).performClick();
			assertEquals("请下载“旅游结伴”手机客户端应用才能操作！", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		post.findViewById(R.id.lay_jiebanlistview_main).performClick();
		assertEquals(webmain.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedReadIsReported() throws Exception {
		// Stopping the backend makes the read fail. The finally block restarts it so the rest of
		// the class still has it.
		Backend.down();
		try {
			JieBanList a = open("北京");
			assertEquals(a.getString(R.string.net_loaderror), ShadowToast.getTextOfLatestToast());
			assertEquals(View.VISIBLE, a.findViewById(R.id.txt_jiebanlist_nohint).getVisibility());
		} finally {
			Backend.up();
		}
	}

	private static JieBanList open(String area) throws Exception {
		return Backend.open(JieBanList.class, new Intent().putExtra("c_title", area));
	}
}
