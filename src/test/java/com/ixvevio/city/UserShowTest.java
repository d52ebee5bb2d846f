package com.ixvevio.city;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ixvevio.city.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Another user's page (UserShow), from the backend replacement's users, and the fans and friends grids it opens. */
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
	public void showsTheOtherUserAndOpensHisFansAndFriends() throws Exception {
		Intent intent = new Intent().putExtra("c_user", "80003").putExtra("c_username", "行者老李") // as UserFans' grid starts it
				.putExtra("c_userpic", "http://img.travelguide.example/pic/u80003.png").putExtra("c_read_flag", "0");
		UserShow a = Backend.startsFirst(UserShow.class, intent); // area and signature are read off the UI thread
		assertEquals("[80003]行者老李", text(a, R.id.txt_usershow_user));
		Backend.until(() -> "上海".equals(text(a, R.id.txt_usershow_areaname)));
		assertEquals("在路上", text(a, R.id.txt_usershow_rsgy));
		a.findViewById(R.id.lay_usershow_wdfs).performClick();
		Intent fans = shadowOf(a).getNextStartedActivity();
		assertEquals(UserFans.class.getName(), fans.getComponent().getClassName());
		assertEquals("80003", fans.getStringExtra("c_m_userno"));
		a.findViewById(R.id.lay_usershow_wdhy).performClick();
		assertEquals(UserFriend.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
