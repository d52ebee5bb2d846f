/*
 * Backend replacement: user/userlist.asp (users by number; hotels or scenic spots near a point;
 * activities near a point), user/userupdate.asp (saves the profile into the user record, answers
 * a number, 0 for failure) and pub/readhywzdata.asp (users last seen near a point), from the
 * records. The access code is accepted as sent.
 */
package backend;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class UserRoutes {
	static void register(BackendServer s) {
		Records db = s.db;
		s.route("/user/userlist.asp", c -> {
			Xml x = new Xml();
			if (!c.get("c_listid").isEmpty()) { // ,编号,编号…
				List<Map<String, String>> rows = db.where("user", r -> ("," + c.get("c_listid") + ",").contains("," + r.get("userno") + ","));
				x.tag("date_count", rows.size());
				for (Map<String, String> r : rows) {
					x.row("c_userno", r.get("userno"), "c_name", r.get("name"), "c_userpic", r.get("pic"), "c_sex", r.get("sex"),
							"c_areaname", r.get("areaname"), "c_rsgy", r.get("rsgy"));
				}
			} else if (c.get("c_sort").equals("12")) { // 周边活动
				List<Map<String, String>> rows = near(db, "8", c, "");
				x.tag("date_count", rows.size());
				for (Map<String, String> r : rows) {
					x.row("c_id", r.get("id"), "c_name", r.get("name"), "c_add", r.get("add"), "c_lat", r.get("lat"), "c_lng", r.get("lng"),
							"c_sdate", r.get("sdate"));
				}
			} else { // 周边酒店(2)或景点
				List<Map<String, String>> rows = near(db, c.get("c_sort").equals("2") ? "1" : "3", c, c.get("c_areano"));
				x.tag("date_count", rows.size());
				for (Map<String, String> r : rows) {
					x.row("c_id", r.get("id"), "c_name", r.get("name"), "c_areaname", Xml.area(db, r.get("areano"), "name"),
							"c_add", PubRoutes.has(r, "add") ? r.get("add") : "无");
				}
			}
			return x.toString();
		});
		s.route("/user/userupdate.asp", c -> {
			Map<String, String> u = Xml.user(db, c.get("cuserno"));
			if (u == null) return "0";
			String pic = c.get("cUserpic");
			if (!pic.isEmpty() && !pic.startsWith("http://")) pic = "http://mob.citysite.example/img/upload/upimg/" + pic;
			String[][] set = { { "name", c.get("cName") }, { "pass", c.get("cPass") }, { "pic", pic }, { "rsgy", c.get("cRsgy") } };
			for (String[] f : set) {
				if (!f[1].isEmpty()) u.put(f[0], f[1]);
			}
			return u.get("userno");
		});
		s.route("/pub/readhywzdata.asp", c -> {
			double lat = Xml.num(c.get("c_lat"), 0), lng = Xml.num(c.get("c_lng"), 0), gl = Xml.num(c.get("c_gl"), 0.02);
			List<Map<String, String>> rows = db.where("user", r -> Xml.dist(r, lat, lng) <= gl);
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("time")).reversed());
			Xml x = new Xml().tag("datecount", rows.size());
			for (Map<String, String> r : rows) {
				x.row("c_userno", r.get("userno"), "c_lat", r.get("lat"), "c_lng", r.get("lng"), "c_time", r.get("time"));
			}
			return x.toString();
		});
	}

	/** Places of one kind within c_gl degrees of c_lat/c_lng, nearest first; with no point, those of the area. */
	static List<Map<String, String>> near(Records db, String lb, BackendServer.Call c, String areano) {
		double lat = Xml.num(c.get("c_lat"), 0), lng = Xml.num(c.get("c_lng"), 0), gl = Xml.num(c.get("c_gl"), 0.04);
		if (lat == 0 && lng == 0) return db.where("place", r -> Xml.is(r, "lb", lb) && Xml.is(r, "areano", areano));
		List<Map<String, String>> rows = db.where("place", r -> Xml.is(r, "lb", lb) && Xml.dist(r, lat, lng) <= gl);
		rows.sort(Comparator.comparingDouble(r -> Xml.dist(r, lat, lng)));
		return rows;
	}
}
