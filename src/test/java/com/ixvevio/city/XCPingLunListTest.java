/*
 * Exercises a trip's comment screen and its followers screen against the Backend server. A user is
 * signed in by setting c_pub_cur_user on the application, and the field is cleared after each
 * test. The comments helper opens the screen for trip 501 and waits until its two seeded comments
 * arrive, so each test starts from a loaded list. The send helper types into the message field and
 * taps send. The rows helper turns an adapter's ListViewModel items into strings, either user ids
 * or "name:title", so that whole lists can be compared at once. For the followers screen, a wifi
 * or mobile connection is faked before it opens.
 */
package com.ixvevio.city;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static com.ixvevio.city.Backend.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A trip's comments (XCPingLunList: read, post, mark read) and its followers (XCMasterGZ: following it). */
@RunWith(RobolectricTestRunner.class)
public class XCPingLunListTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@After
	public void logout() {
		// Signs out after each test so one test's user does not carry over into the next.
		app().c_pub_cur_user = "";
	}

	/** The comments of trip 501, as a trip row's comment count opens them. */
	private static XCPingLunList comments(String readflag) throws Exception {
		// c_read_flag is passed through as given; with "1", the screen marks the trip's unread
		// comments as read on the server.
		Intent intent = new Intent().putExtra("c_lb", "2").putExtra("c_lbid", "501").putExtra("c_user", "80001")
				.putExtra("c_title", "北京三日游").putExtra("c_read_flag", readflag);
		XCPingLunList a = Backend.startsFirst(XCPingLunList.class, intent);
		Backend.until(() -> rows(a, R.id.lview_xcplist, false).size() == 2);
		return a;
	}

	private static List<String> rows(Activity a, int id, boolean users) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(id);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ListViewModel m = (ListViewModel) list.getAdapter().getItem(i);
			// Gives the user id when users is true, and otherwise the poster's name and the
			// comment text joined by a colon.
			out.add(users ? m.list_model_user : m.list_model_username + ":" + m.list_model_title);
		}
		return out;
	}

	private static void send(XCPingLunList a, String text) {
		((EditText) a.findViewById(R.id.txt_xcpl_msg)).setText(text);
		a.findViewById(R.id.btn_xcpl_send).performClick();
	}

	@Test
	public void postedCommentShowsFirst() throws Exception {
		app().c_pub_cur_user = "80004";
		XCPingLunList a = comments("0");
		assertEquals("[行者老李:下次去北京照着这个走, 背包客阿丽:故宫拍得真好看！]", rows(a, R.id.lview_xcplist, false).toString());
		// The ampersand in the text checks that the comment comes back exactly as typed, neither
		// cut off nor escaped.
		send(a, "西湖 & 断桥也欢迎你");
		Backend.until(() -> rows(a, R.id.lview_xcplist, false).size() == 3);
		// The new comment shows first, under the poster's name rather than the id 80004.
		assertEquals("西湖边的猫:西湖 & 断桥也欢迎你", rows(a, R.id.lview_xcplist, false).get(0));
		assertEquals(3, ((ListView) a.findViewById(R.id.lview_xcplist)).getAdapter().getCount());
	}

	@Test
	public void emptyCommentOrGuestIsRefused() throws Exception {
		app().c_pub_cur_user = "80004";
		XCPingLunList a = comments("0");
		int count = ((ListView) a.findViewById(R.id.lview_xcplist)).getAdapter().getCount();
		// An empty field and the hint text itself both count as no comment, and each gets the same
		// alert.
		for (String text : new String[] { "", a.getString(R.string.txt_plhint) }) {
			send(a, text);
			assertEquals("对不起，请输入您要评论的内容！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
		app().c_pub_cur_user = "";
		send(a, "路过");
		// Non-empty text from a signed-out user is refused with the login alert.
		assertEquals("对不起，您还没有登陆！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// None of the refused sends added a row.
		assertEquals(count, ((ListView) a.findViewById(R.id.lview_xcplist)).getAdapter().getCount());
	}

	@Test
	public void unreadCommentsAreMarkedRead() throws Exception {
		comments("1");
		// Polls the server's own database until the seeded interaction 701 is marked read.
		Backend.until(() -> "1".equals(Backend.server.db.find("interaction", "id", "701").get("isread")));
	}

	/** XCMasterGZ on a trip of 80001's (the app has no caller: the extras it reads); it reads the followers on wifi only. */
	private static XCMasterGZ followers(String trip, boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The fake connection is up either as wifi or as mobile; the screen reads followers only
		// on wifi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		Intent intent = new Intent().putExtra("c_lb", "2").putExtra("c_lbid", trip).putExtra("c_title", "北京三日游")
				.putExtra("c_user", "80001").putExtra("c_username", "旅行者小王").putExtra("c_userpic", "http://img.travelguide.example/pic/gugong.png").putExtra("c_pic", "");
		return Backend.startsFirst(XCMasterGZ.class, intent);
	}

	@Test
	public void followingATripListsYouAmongItsFollowers() throws Exception {
		app().c_pub_cur_user = "80005";
		XCMasterGZ a = followers("501", true);
		Backend.until(() -> rows(a, R.id.gview_m_xcgz, true).size() == 3);
		// Opening the screen signed in as 80005 adds that user as a follower, listed first ahead
		// of the two existing followers.
		assertEquals("[80005, 80004, 80002]", rows(a, R.id.gview_m_xcgz, true).toString());
		assertEquals("东京漫步", ((ListViewModel) ((AdapterView<?>) a.findViewById(R.id.gview_m_xcgz)).getAdapter().getItem(0)).list_model_username);
	}

	@Test
	public void guestFollowsNothingAndMobileReadsNothing() throws Exception {
		XCMasterGZ a = followers("502", true);
		Backend.until(() -> rows(a, R.id.gview_m_xcgz, true).size() == 1);
		// With no user signed in, opening the screen adds no follower, so trip 502 lists only
		// 80001.
		assertEquals("[80001]", rows(a, R.id.gview_m_xcgz, true).toString());
		app().c_pub_cur_user = "80003";
		// On a mobile connection nothing is read, even with a user signed in.
		assertEquals(0, rows(followers("503", false), R.id.gview_m_xcgz, true).size());
		Robolectric.buildActivity(XCMasterGZ.class, a.getIntent()).setup().destroy(); // closed before its owner's picture shows
		// Lets any work still pending from the destroyed screen run before the test ends.
		Backend.idle(600);
	}
}
