package com.ixvevio.city;

import android.content.Intent;
import android.widget.GridView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Another user's page (UserShow) and the friends grid (UserFriend), from the backend replacement's users. */
@RunWith(RobolectricTestRunner.class)
public class UserShowTest {
	@BeforeClass
	public static void up() throws Exception {
		Backend.up();
	}

	@AfterClass
	public static void down() {
		Backend.down();
	}

	@Test
	public void showsTheOtherUserAndOpensHisFansAndFriends() {
		Intent intent = new Intent().putExtra("c_user", "80003").putExtra("c_username", "行者老李") // as UserFans' grid starts it
				.putExtra("c_userpic", "http://img.travelguide.example/pic/u80003.png").putExtra("c_read_flag", "0");
		UserShow a = Robolectric.buildActivity(UserShow.class, intent).setup().get();
		assertEquals("[80003]行者老李", text(a, R.id.txt_usershow_user));
		assertEquals("上海", text(a, R.id.txt_usershow_areaname));
		assertEquals("在路上", text(a, R.id.txt_usershow_rsgy));
		a.findViewById(R.id.lay_usershow_wdfs).performClick();
		Intent fans = shadowOf(a).getNextStartedActivity();
		assertEquals(UserFans.class.getName(), fans.getComponent().getClassName());
		assertEquals("80003", fans.getStringExtra("c_m_userno"));
		a.findViewById(R.id.lay_usershow_wdhy).performClick();
		assertEquals(UserFriend.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void friendsAreTheUsersHeFollows() {
		Intent intent = new Intent().putExtra("c_m_userno", "80001").putExtra("c_m_uesrname", "旅行者小王") // as UserMain starts it
				.putExtra("c_m_uesrpic", "http://img.travelguide.example/pic/u80001.png").putExtra("c_m_title", "我的好友").putExtra("c_m_model", 1);
		UserFriend a = Robolectric.buildActivity(UserFriend.class, intent).setup().get();
		assertEquals("我的好友(2)", text(a, R.id.txt_m_listuseryj_title));
		GridView grid = (GridView) a.findViewById(R.id.gview_m_xcgz);
		assertEquals("80003", ((ListViewModel) grid.getAdapter().getItem(0)).list_model_user);
		assertEquals("80004", ((ListViewModel) grid.getAdapter().getItem(1)).list_model_user);
	}
}
