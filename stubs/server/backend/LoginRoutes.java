/*
 * Backend replacement: the sign-in endpoints of the app's login screens, from the user records.
 * user/userlogin.asp signs a user in by number or account name and password (c_user, c_pass), or
 * by a Sina (c_lb 1) or Tencent (c_lb 2) Weibo account (c_wbuser, c_wbname), whose user is made on
 * its first sign-in; it answers the user's profile, date_count 0 when refused. user/userreg.asp adds
 * a user with the account name c_user (c_pass, c_name, c_sex, c_email, c_areaname) and answers the
 * new user's number (the next after the highest), 0 when the name is taken or a field is missing.
 * user/moblogin.asp answers the number of the user with that mobile number and password
 * (c_mob, c_pass), or 0. Passwords are kept and compared as sent; the access code is accepted as sent.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

final class LoginRoutes {
	static void register(BackendServer s) {
		Records db = s.db;
		s.route("/user/userlogin.asp", c -> {
			Map<String, String> u;
			if (c.get("c_lb").isEmpty()) {
				u = account(db, c.get("c_user"));
				if (u != null && !u.get("pass").equals(c.get("c_pass"))) u = null;
			} else { // 微博账号，第一次登录时建用户；微博不给性别，记为男
				String wb = c.get("c_lb").equals("1") ? "swb" : "qwb";
				u = c.get("c_wbuser").isEmpty() ? null : db.find("user", wb, c.get("c_wbuser"));
				if (u == null && !c.get("c_wbuser").isEmpty()) {
					u = newUser(db, nextUserno(db), "", c.get("c_wbname"), "男", "", "");
					u.put(wb, c.get("c_wbuser"));
				}
			}
			Xml x = new Xml().tag("date_count", u == null ? 0 : 1);
			if (u != null) {
				x.row("c_userno", u.get("userno"), "c_name", u.get("name"), "c_userpic", u.get("pic"), "c_sex", u.get("sex"),
						"c_rsgy", u.get("rsgy"), "c_mob", u.get("mob"), "c_areano", u.get("areano"), "c_areaname", u.get("areaname"));
			}
			return x.toString();
		});
		s.route("/user/userreg.asp", c -> {
			if (c.get("c_user").isEmpty() || c.get("c_pass").isEmpty() || account(db, c.get("c_user")) != null) return "0";
			Map<String, String> a = db.find("area", "name", c.get("c_areaname"));
			Map<String, String> u = newUser(db, nextUserno(db), c.get("c_pass"), c.get("c_name"), c.get("c_sex"), c.get("c_email"),
					a == null ? "" : a.get("areano"));
			u.put("account", c.get("c_user"));
			u.put("areaname", a == null ? c.get("c_areaname") : a.get("name"));
			return u.get("userno");
		});
		s.route("/user/moblogin.asp", c -> {
			for (Map<String, String> u : db.all("user")) {
				if (!c.get("c_mob").isEmpty() && c.get("c_mob").equals(u.get("mob")) && u.get("pass").equals(c.get("c_pass"))) return u.get("userno");
			}
			return "0";
		});
	}

	/** The user a sign-in name stands for: a user number, or the account name given at registration; null for none. */
	private static Map<String, String> account(Records db, String name) {
		Map<String, String> u = Xml.user(db, name);
		return u != null ? u : db.find("user", "account", name);
	}

	/** The number after the highest user number, as the seed's users are numbered. */
	private static String nextUserno(Records db) {
		long n = 0;
		for (Map<String, String> u : db.all("user")) n = Math.max(n, (long) Xml.num(u.get("userno"), 0));
		return String.valueOf(n + 1);
	}

	/** A new user record with every field the user routes read. */
	private static Map<String, String> newUser(Records db, String userno, String pass, String name, String sex, String email, String areano) {
		Map<String, String> u = new LinkedHashMap<>();
		String[][] f = { { "userno", userno }, { "name", name }, { "pic", "" }, { "sex", sex }, { "rsgy", "" }, { "pass", pass },
				{ "mob", "" }, { "email", email }, { "areano", areano }, { "areaname", Xml.area(db, areano, "name") }, { "lat", "" }, { "lng", "" },
				{ "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) } };
		for (String[] p : f) u.put(p[0], p[1]);
		return db.add("user", u);
	}
}
