/*
 * Shows the UserFans screen with c_read_lb set to "6" before setup.
 */
package com.ixvevio.city;

import android.os.Bundle;

/**
 * 用户好友列表：与粉丝列表(UserFans)相同的页面，读取好友(c_lb 6)
 */
public class UserFriend extends UserFans {
	public void onCreate(Bundle savedInstanceState) {
		c_read_lb = "6";
		super.onCreate(savedInstanceState);
	}
}
