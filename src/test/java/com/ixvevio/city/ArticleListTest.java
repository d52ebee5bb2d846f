/*
 * Tests ArticleList as UserShow opens it: open builds UserShow with a user's extras, taps the
 * notes or photos row and builds ArticleList from the Intent UserShow started. One backend
 * replacement serves the whole class, started before the first test and stopped after the last.
 * The notes test checks the single row, that a tap opens webmain on that note's page and that
 * offline a tap only shows the network toast; the photos test checks the extras PhotoView
 * receives.
 */
package com.ixvevio.city;

import android.content.Intent;
import android.widget.ListView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A user's travel notes and photos (ArticleList), opened from his page. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@Test
	public void notesListAndOneOpensOnTheBlog() {
		ArticleList a = open(R.id.lay_usershow_wdyj);
		ListView list = (ListView) a.findViewById(R.id.lview_xcplist);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("北京三日游记", row(list, 0).list_model_title);
		// The row's view is built first, as a displayed list would have it, before the click is
		// performed.
		list.getAdapter().getView(0, null, list);
		// A null view at position 0 still runs the list's item-click listener for the first row.
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(webmain.class.getName(), page.getComponent().getClassName());
		assertEquals("http://blog.travelcity.example/grmb/wdyjinfo-80001-801.html", page.getStringExtra("c_cur_url"));
		// The same tap after going offline must start nothing and only show the toast.
		Backend.offline();
		list.performItemClick(null, 0, 0);
		// A short idle lets the toast posted by the tap appear before it is read.
		Backend.idle(10);
		assertEquals(a.getString(R.string.net_message), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void photosOpenInTheAlbumViewer() {
		ArticleList a = open(R.id.lay_usershow_wdtp);
		ListView list = (ListView) a.findViewById(R.id.lview_xcplist);
		assertEquals(3, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list);
		list.performItemClick(null, 0, 0);
		Intent photo = shadowOf(a).getNextStartedActivity();
		assertEquals(PhotoView.class.getName(), photo.getComponent().getClassName());
		// PhotoView receives every field as a string extra, c_lb included.
		assertEquals("3", photo.getStringExtra("c_lb"));
		assertEquals("80001", photo.getStringExtra("c_xcmid"));
		assertEquals("805", photo.getStringExtra("c_id"));
		assertEquals("2024-10-03 10:40:00", photo.getStringExtra("c_date"));
		assertEquals("http://img.travelguide.example/pic/yiheyuan.png", photo.getStringExtra("c_pic"));
	}

	/** The user's page as UserFans' grid opens it, then one of its rows. */
	private static ArticleList open(int rowId) {
		Intent intent = new Intent().putExtra("c_user", "80001").putExtra("c_username", "旅行者小王")
				.putExtra("c_userpic", "http://img.travelguide.example/pic/u80001.png").putExtra("c_read_flag", "0");
		UserShow user = Robolectric.buildActivity(UserShow.class, intent).setup().get();
		// rowId picks which list ArticleList shows: lay_usershow_wdyj for notes, lay_usershow_wdtp
		// for photos.
		user.findViewById(rowId).performClick();
		return Robolectric.buildActivity(ArticleList.class, shadowOf(user).getNextStartedActivity()).setup().get();
	}

	private static ListViewModel row(ListView list, int i) {
		return (ListViewModel) list.getAdapter().getItem(i);
	}
}
