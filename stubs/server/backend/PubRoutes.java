/*
 * Backend replacement: the pub/ and user/ data endpoints the app's screens read directly
 * (readpubxml.asp in all its c_lb modes, readarticledata.asp, readrankdata.asp,
 * readdetaildate.asp, readxcpldata.asp, setflag.asp), answered from the records (trips, entries,
 * articles, interactions, signs, users, places). The access code c_ac/c_acdate is accepted as sent.
 * Also gives each photo record's picture at its Flickr-style paths /<server>/<id>_<secret>_m.jpg
 * and _z.jpg, for the records there are when it is asked.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PubRoutes {
	static void register(BackendServer s) {
		Records db = s.db;
		s.route("/pub/readpubxml.asp", c -> {
			switch (c.get("c_lb")) {
			case "1":
				if (c.get("c_mode").isEmpty()) return areasByName(db, c.get("c_name"));
				return step(db.where("entry", r -> Xml.is(r, "trip", c.get("c_xcmid")) && has(r, "imgpath")),
						"datetime", "context", "imgpath", c);
			case "2":
				return guideSpots(db, c.get("c_area"));
			case "3":
				return step(db.where("article", r -> Xml.is(r, "user", c.get("c_uid")) && Xml.is(r, "sort", "5") && has(r, "pic")),
						"date", "title", "pic", c);
			case "6":
				return fans(db, c.get("c_uid"), true);
			case "7":
				return fans(db, c.get("c_uid"), false);
			case "8":
				return signs(db, c);
			}
			return null;
		});
		// 用户的游记(2)、日记(4)、相册(5)与文章(其它)
		s.route("/user/readarticledata.asp", c -> {
			String sort = c.get("c_s");
			List<Map<String, String>> rows = db.where("article", r -> Xml.is(r, "user", c.get("c_user"))
					&& (Arrays.asList("2", "4", "5").contains(sort) ? Xml.is(r, "sort", sort)
							: !Arrays.asList("2", "4", "5").contains(r.get("sort"))));
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("date")).reversed());
			Xml x = new Xml().tag("date_count", rows.size());
			for (Map<String, String> r : rows) {
				x.row("c_autoid", r.get("id"), "c_title", r.get("title"), "c_date", r.get("date"), "c_context", r.get("context"),
						"c_pic", r.get("pic"), "c_areaname", r.get("areaname"));
			}
			return x.toString();
		});
		s.route("/pub/readrankdata.asp", c -> ranking(db, c));
		// 推广通知(listmain 的广告幻灯 c_lb=1)，字段即 PubNoticeShow 读取的 c_tg_*
		s.route("/pub/readtgdata.asp", c -> {
			List<Map<String, String>> rows = db.where("notice", r -> Xml.is(r, "lb", c.get("c_lb")));
			Xml x = new Xml().tag("date_count", rows.size());
			for (Map<String, String> r : rows) {
				x.row("c_tg_id", r.get("id"), "c_tg_type", r.get("type"), "c_tg_applb", r.get("applb"), "c_tg_name", r.get("name"),
						"c_tg_text", r.get("text"), "c_tg_pic", r.get("pic"), "c_tg_url", r.get("url"), "c_tg_shareurl", r.get("shareurl"));
			}
			return x.toString();
		});
		// 一个行程的随记，按时间先后
		s.route("/pub/readdetaildate.asp", c -> {
			List<Map<String, String>> rows = db.where("entry", r -> Xml.is(r, "trip", c.get("c_xcid")));
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("datetime")));
			Xml x = new Xml().tag("date_count", rows.size());
			for (Map<String, String> r : rows) {
				x.row("c_vno", r.get("user"), "c_autoid", r.get("id"), "c_vcontext", r.get("context"), "c_vimgpath", r.get("imgpath"),
						"c_vrecadd", r.get("addr"), "c_drecdate", r.get("datetime"), "c_vtian", r.get("tian"),
						"c_vreclat", r.get("lat"), "c_vreclng", r.get("lng"),
						"c_plcount", count(db, "comment", r.get("id")), "c_gzcount", count(db, "follow", r.get("id")),
						"c_sort", r.get("sort"), "c_fysort", r.get("fysort"), "c_fysortlinkid", r.get("fysortlinkid"),
						"c_fyprice", r.get("fyprice"), "c_fynum", r.get("fynum"));
			}
			return x.toString();
		});
		// 评论(c_s=1)与关注者(c_s=2)
		s.route("/pub/readxcpldata.asp", c -> {
			boolean comments = c.get("c_s").equals("1");
			List<Map<String, String>> rows = db.where("interaction", r -> Xml.is(r, "kind", comments ? "comment" : "follow")
					&& Xml.is(r, "lb", c.get("c_lb")) && Xml.is(r, "lbid", c.get("c_lbid")));
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("date")).reversed());
			Xml x = new Xml();
			if (comments) {
				x.tag("date_count", rows.size());
				for (Map<String, String> r : rows) {
					x.row("c_userno", r.get("user"), "c_autoid", r.get("id"), "c_plpic", r.get("pic"), "c_context", r.get("text"),
							"c_date", r.get("date"));
				}
			} else {
				Map<String, Map<String, String>> byUser = new LinkedHashMap<>(); // 每人只算一次
				for (Map<String, String> r : rows) byUser.putIfAbsent(r.get("user"), r);
				x.tag("date_count", byUser.size());
				for (Map<String, String> r : byUser.values()) x.row("c_gzuserno", r.get("user"), "c_autoid", r.get("id"));
			}
			return x.toString();
		});
		// 评论标为已读：c_uid 带的是类别，c_gzid 是类别ID
		s.route("/pub/setflag.asp", c -> {
			int n = 0;
			for (Map<String, String> r : db.where("interaction", r -> Xml.is(r, "kind", "comment")
					&& Xml.is(r, "lb", c.get("c_uid")) && Xml.is(r, "lbid", c.get("c_gzid")))) {
				r.put("isread", "1");
				n++;
			}
			return String.valueOf(n);
		});
	}

	/** The picture of the photo record at that Flickr-style path, looked up when asked; null for none. */
	static byte[] photo(BackendServer s, String path) throws Exception {
		synchronized (s.db) {
			for (Map<String, String> p : s.db.all("photo")) {
				String at = "/" + p.get("server") + "/" + p.get("id") + "_" + p.get("secret");
				if (path.equals(at + "_m.jpg") || path.equals(at + "_z.jpg")) return s.file(new java.net.URL(p.get("url")).getPath());
			}
		}
		return null;
	}

	static boolean has(Map<String, String> r, String field) {
		return r.get(field) != null && r.get(field).length() > 1;
	}

	static long count(Records db, String kind, String lbid) {
		return db.where("interaction", r -> Xml.is(r, "kind", kind) && Xml.is(r, "lbid", lbid)).size();
	}

	/** c_lb=1 c_name: the areas whose name is in the (spoken) text, or contains it; with no name, the areas that have audio guides. */
	private static String areasByName(Records db, String name) {
		List<Map<String, String>> rows = db.where("area", r -> name.isEmpty() ? !db.where("place", p -> Xml.is(p, "lb", "3")
				&& Xml.is(p, "areano", r.get("areano")) && has(p, "audio_url")).isEmpty()
				: name.contains(r.get("name")) || r.get("name").contains(name));
		Xml x = new Xml().tag("date_count", rows.size());
		for (Map<String, String> r : rows) x.row("c_area", r.get("areano"), "c_areaname", r.get("name"));
		return x.toString();
	}

	/** c_lb=2 c_area: the scenic spots of an area that have an audio guide. */
	private static String guideSpots(Records db, String area) {
		List<Map<String, String>> rows = db.where("place", r -> Xml.is(r, "lb", "3") && Xml.is(r, "areano", area) && has(r, "audio_url"));
		Xml x = new Xml().tag("date_count", rows.size());
		for (Map<String, String> r : rows) x.row("c_id", r.get("id"), "c_name", r.get("name"), "c_pic", r.get("pic"));
		return x.toString();
	}

	/** Previous (c_mode 1) or next (2) picture, by time, of the given rows; c_date comes with 'T' or ' '. */
	private static String step(List<Map<String, String>> rows, String dateF, String textF, String picF, BackendServer.Call c) {
		Comparator<Map<String, String>> order = Comparator.comparing((Map<String, String> r) -> r.get(dateF))
				.thenComparingDouble(r -> Xml.num(r.get("id"), 0));
		rows.sort(order);
		Map<String, String> cur = new LinkedHashMap<>();
		cur.put("id", c.get("c_id"));
		cur.put(dateF, c.get("c_date").replace('T', ' '));
		for (Map<String, String> r : rows) {
			if (Xml.is(r, "id", c.get("c_id"))) cur = r;
		}
		Map<String, String> hit = null;
		for (Map<String, String> r : rows) {
			int cmp = order.compare(r, cur);
			if (c.get("c_mode").equals("1") ? cmp < 0 : cmp > 0 && hit == null) hit = r;
		}
		Xml x = new Xml().tag("date_count", hit == null ? 0 : 1);
		if (hit != null) {
			x.row("c_id", hit.get("id"), "c_name", has(hit, textF) ? hit.get(textF) : "无", "c_pic", hit.get(picF), "c_date", hit.get(dateF));
		}
		return x.toString();
	}

	/**
	 * c_lb=7: a user's fans, those who marked them as a favourite or follow one of their trips;
	 * c_lb=6 (friends): the other way round, the users this user marked or whose trips he follows.
	 */
	private static String fans(Records db, String uid, boolean friends) {
		Map<String, String> fans = new LinkedHashMap<>();
		for (Map<String, String> r : db.where("interaction", r -> (Xml.is(r, "kind", "fan") || Xml.is(r, "kind", "follow"))
				&& Xml.is(r, friends ? "user" : "owner", uid) && !Xml.is(r, friends ? "owner" : "user", uid))) {
			fans.putIfAbsent(r.get(friends ? "owner" : "user"), "");
		}
		Xml x = new Xml().tag("t_count", fans.size()).tag("date_count", fans.size());
		for (String u : fans.keySet()) x.row("f_userno", u, "f_name", Xml.user(db, u, "name"), "f_userpic", Xml.user(db, u, "pic"));
		return x.toString();
	}

	/** POST c_lb=8: travel signatures of a place (c_sort, c_linkid) or of one user (c_uid), newest first, paged. */
	private static String signs(Records db, BackendServer.Call c) {
		String uid = c.get("c_uid");
		List<Map<String, String>> rows = db.where("sign", r -> uid.isEmpty()
				? Xml.is(r, "sort", c.get("c_sort")) && Xml.is(r, "linkid", c.get("c_linkid"))
				: Xml.is(r, "user", uid));
		rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("time")).reversed());
		rows = Xml.page(rows, c.get("i_num"), c.get("page"));
		Xml x = new Xml().tag("date_count", rows.size());
		for (Map<String, String> r : rows) {
			String u = r.get("user");
			x.row("c_id", r.get("id"), "c_sort", r.get("sort"), "c_uid", u, "c_username", Xml.user(db, u, "name"),
					"c_userpic", Xml.user(db, u, "pic"), "c_usersex", Xml.user(db, u, "sex"), "c_linkid", r.get("linkid"),
					"c_linkname", r.get("linkname"), "c_areano", r.get("areano"), "c_areaname", r.get("areaname"),
					"c_gls", r.get("gls"), "c_glat", r.get("glat"), "c_glng", r.get("glng"), "c_pic", r.get("pic"),
					"c_lypic", r.get("lypic"), "c_lytxt", r.get("lytxt"), "c_time", r.get("time"));
		}
		return x.toString();
	}

	/**
	 * Rankings: c_sort 3 spots by "been there" marks, 4 by "want to go" marks (c_uid is the spot);
	 * 1 users by their trips, 2 users by the kilometres of their signatures. Paged by i_num/page.
	 */
	private static String ranking(Records db, BackendServer.Call c) {
		String sort = c.get("c_sort");
		Map<String, Double> score = new LinkedHashMap<>();
		if (sort.equals("3") || sort.equals("4")) {
			for (Map<String, String> r : db.where("interaction", r -> Xml.is(r, "kind", sort.equals("3") ? "been" : "want"))) {
				score.merge(r.get("lbid"), 1.0, Double::sum);
			}
		} else if (sort.equals("1")) {
			for (Map<String, String> r : db.all("trip")) score.merge(r.get("user"), 1.0, Double::sum);
		} else {
			for (Map<String, String> r : db.all("sign")) score.merge(r.get("user"), Xml.num(r.get("gls"), 0), Double::sum);
		}
		List<Map.Entry<String, Double>> rows = new ArrayList<>(score.entrySet());
		rows.sort(Map.Entry.<String, Double>comparingByValue().reversed());
		rows = Xml.page(rows, c.get("i_num"), c.get("page"));
		Xml x = new Xml().tag("t_count", score.size()).tag("date_count", rows.size());
		for (Map.Entry<String, Double> e : rows) {
			Map<String, String> named = sort.equals("3") || sort.equals("4") ? db.find("place", "id", e.getKey()) : Xml.user(db, e.getKey());
			x.row("c_uid", e.getKey(), "c_pm", String.valueOf(e.getValue().longValue()), "c_name", named == null ? e.getKey() : named.get("name"));
		}
		return x.toString();
	}
}
