/*
 * Starts PhotoViewPage through Backend.startsFirst with a tag and a start index, then checks the
 * pager it builds from that tag's photo search. open() waits until the pager has an adapter, since
 * the search answers after the activity starts. The tests cover swiping and sharing through WXAPI,
 * a photo added to the backend just before opening, and a failed search.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The swipe pager over a tag's photo search (started by its intent with c_tag and c_item), with share. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewPageTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	private static PhotoViewPage open(String tag, int item) throws Exception {
		Intent intent = new Intent().putExtra("c_tag", tag).putExtra("c_item", item);
		PhotoViewPage a = Backend.startsFirst(PhotoViewPage.class, intent);
		Backend.until(() -> ((ViewPager) a.findViewById(R.id.view_photoviewpage_page)).getAdapter() != null);
		return a;
	}

	@Test
	public void swipesThroughTheTagsPhotosAndShares() throws Exception {
		PhotoViewPage a = open("北京", 1);
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_photoviewpage_page);
		// There are three photos for 北京. Index 1 starts on 天坛; moving to index 2 shows 颐和园 with
		// the third dot drawn focused.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("天坛", text(a, R.id.txt_photoviewpage_text));
		pager.setCurrentItem(2);
		assertEquals("颐和园", text(a, R.id.txt_photoviewpage_text));
		assertEquals(R.drawable.page_focused, shadowOf(((android.widget.ImageView) a.findViewById(R.id.img_photoviewpage_page2)).getDrawable()).getCreatedFromResId());
		a.findViewById(R.id.btn_photoviewpage_share).performClick();
		// The third share choice hands an image object to WXAPI, which is checked through the log
		// lines under that tag.
		Backend.menu(2);
		Backend.until(() -> !ShadowLog.getLogsForTag("WXAPI").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.contains("WXImageObject"));
	}

	/** A photo the backend got after its start shows its picture, not the placeholder. */
	@Test
	public void newPhotoShowsItsPicture() throws Exception {
		Backend.copy("photo", "955", "id", "9300", "tag", "苏州", "title", "拙政园");
		ViewPager pager = (ViewPager) open("苏州", 0).findViewById(R.id.view_photoviewpage_page);
		android.widget.ImageView page = (android.widget.ImageView) pager.getChildAt(0);
		// The page first shows the loading480 placeholder. A value of -1 means a bitmap not built
		// from a resource has replaced it.
		Backend.until(() -> shadowOf(page.getDrawable()).getCreatedFromResId() != R.drawable.loading480);
		assertEquals(-1, shadowOf(page.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void failedSearchShowsOnePlaceholderPage() throws Exception {
		// Every photo search gets a null answer, so the pager falls back to one page titled as
		// having no picture. The backend is restarted afterwards to drop this route.
		Backend.server.route("/services/rest/", c -> null);
		try {
			PhotoViewPage a = open("北京", 0);
			assertEquals(1, ((ViewPager) a.findViewById(R.id.view_photoviewpage_page)).getAdapter().getCount());
			assertEquals("暂无图片", a.m_pagelist_title.get(0));
		} finally {
			Backend.down();
			Backend.up();
		}
	}
}
