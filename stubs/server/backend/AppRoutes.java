/*
 * Backend replacement: the requests pubapplication itself makes, and the third-party web APIs it
 * reads, answered from the records. Paths and parameters the app's code does not show were chosen
 * here (the access code c_ac/c_acdate is accepted as sent):
 *
 *   GET  /pub/readxclistdata.asp   c_sort, c_lb, c_uid, i_num, page      trip list (trip.sort = c_sort;
 *        one user's trips when c_uid is given, else the open ones; top (iszwtj) first, then newest)
 *        -> XML t_count, date_count, lists{c_id, c_userno, c_username, c_userpic, c_title, c_pic, c_link,
 *        c_date, c_plcount, c_gzcount, c_isoff, c_isopen, c_ishot, c_fysort, c_fyprice, c_iszwtj}
 *   GET  /pub/readrankingdata.asp  c_sort 9 (c_lb 1 spots, 2 cities, "" both), 12 (km), i_num
 *        9: spots by been/want marks and signatures, cities by signatures and their spots' marks ->
 *        lists{c_id, c_lm, c_name, c_text, c_pic, c_lat, c_lng, c_tel, c_count};
 *        12: users by the km of their signatures -> lists{c_id, c_uid, c_name, c_pic, c_sex, c_gls}
 *   POST /pub/savexcpldata.asp     c_type 1 comment (c_uid writes c_context, c_pic) | 2 follow (c_gzuid
 *        follows c_uid's item), c_lb, c_lbid, c_date -> the interaction's id
 *   POST /pub/saveuserthlink.asp   c_type 2 been | 3 want, c_uid, c_id (scenic spot), c_context -> id
 *   POST /user/usertongbu.asp      c_model 4, cuserno, cName, cUserpic, cSex -> "1", "0" for no such user
 *   GET  /pub/readpubdata.asp      c_lb 3, c_id, c_mode 0 (every audio of the spot) | 1 (the spot's own)
 *        -> text "id@^,^@areano@^,^@areaname@^,^@mp3 url@^,^@name;" a record
 *   POST /img/upload/upimg/saveandroidfile.php   multipart cuserno, file -> the stored file name,
 *        served at /img/upload/upimg/<name> from then on
 *   GET  /services/rest/           Flickr-style flickr.photos.search: tags, text, per_page (JSON)
 *   GET  /data/imgs                Baidu-style image search: col (category), tag, pn, rn (JSON)
 *   GET  /v1/business/find_businesses   Dianping-style: latitude, longitude, category, radius (m),
 *        limit; nearest first (JSON)
 *   GET  /geocoder/v2/             Baidu-style geocoder: address=name -> the point of the place, else
 *        the area, of that name (JSON; status 1 when none); location=lat,lng -> the city of the
 *        nearest area within one degree (JSON; "" when none)
 * Companion-app APKs are plain files: files/down/ixvevio_jieban.apk, ixvevio_youji.apk.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AppRoutes {
	static void register(BackendServer s) {
		Records db = s.db;
		// 行程列表
		s.route("/pub/readxclistdata.asp", c -> {
			String uid = c.get("c_uid");
			List<Map<String, String>> rows = db.where("trip", r -> Xml.is(r, "sort", c.get("c_sort"))
					&& (uid.isEmpty() ? Xml.is(r, "isopen", "1") : Xml.is(r, "user", uid)));
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("iszwtj")).thenComparing(r -> r.get("date")).reversed());
			List<Map<String, String>> page = Xml.page(rows, c.get("i_num"), c.get("page"));
			Xml x = new Xml().tag("t_count", rows.size()).tag("date_count", page.size());
			for (Map<String, String> r : page) {
				String u = r.get("user");
				x.row("c_id", r.get("id"), "c_userno", u, "c_username", Xml.user(db, u, "name"), "c_userpic", Xml.user(db, u, "pic"),
						"c_title", r.get("title"), "c_pic", r.get("pic"), "c_link", r.get("link"), "c_date", r.get("date"),
						"c_plcount", PubRoutes.count(db, "comment", r.get("id")), "c_gzcount", PubRoutes.count(db, "follow", r.get("id")),
						"c_isoff", r.get("isoff"), "c_isopen", r.get("isopen"), "c_ishot", r.get("ishot"), "c_fysort", r.get("fysort"),
						"c_fyprice", r.get("fyprice"), "c_iszwtj", r.get("iszwtj"));
			}
			return x.toString();
		});
		// 排行：9 景点、城市，12 公里数
		s.route("/pub/readrankingdata.asp", c -> {
			Map<String, Double> score = new LinkedHashMap<>();
			if (c.get("c_sort").equals("12")) {
				for (Map<String, String> r : db.all("sign")) score.merge(r.get("user"), Xml.num(r.get("gls"), 0), Double::sum);
			} else {
				boolean spots = !c.get("c_lb").equals("2"), cities = !c.get("c_lb").equals("1");
				for (Map<String, String> r : db.where("interaction", r -> Xml.is(r, "kind", "been") || Xml.is(r, "kind", "want"))) {
					Map<String, String> p = db.find("place", "id", r.get("lbid"));
					if (p == null) continue;
					if (spots) score.merge("1:" + p.get("id"), 1.0, Double::sum);
					if (cities) score.merge("2:" + p.get("areano"), 1.0, Double::sum);
				}
				for (Map<String, String> r : db.all("sign")) {
					if (spots && db.find("place", "id", r.get("linkid")) != null) score.merge("1:" + r.get("linkid"), 1.0, Double::sum);
					if (cities && Xml.area(db, r.get("linkid")) != null) score.merge("2:" + r.get("linkid"), 1.0, Double::sum);
				}
			}
			List<Map.Entry<String, Double>> rows = new ArrayList<>(score.entrySet());
			rows.sort(Map.Entry.<String, Double>comparingByValue().reversed());
			rows = Xml.page(rows, c.get("i_num"), "1");
			Xml x = new Xml().tag("date_count", rows.size());
			for (Map.Entry<String, Double> e : rows) {
				String id = e.getKey(), n = String.valueOf(e.getValue().longValue());
				if (c.get("c_sort").equals("12")) {
					x.row("c_id", id, "c_uid", id, "c_name", Xml.user(db, id, "name"), "c_pic", Xml.user(db, id, "pic"),
							"c_sex", Xml.user(db, id, "sex"), "c_gls", n);
				} else if (id.startsWith("1:")) {
					Map<String, String> p = db.find("place", "id", id.substring(2));
					x.row("c_id", p.get("id"), "c_lm", "1", "c_name", p.get("name"), "c_text", p.get("tjly"), "c_pic", p.get("pic"),
							"c_lat", p.get("lat"), "c_lng", p.get("lng"), "c_tel", p.get("tel"));
				} else {
					Map<String, String> a = Xml.area(db, id.substring(2));
					x.row("c_id", a.get("areano"), "c_lm", "2", "c_name", a.get("name"), "c_text", a.get("fullname"), "c_pic", "",
							"c_lat", a.get("lat"), "c_lng", a.get("lng"), "c_tel", "");
				}
			}
			return x.toString();
		});
		// 行程评论、关注
		s.route("/pub/savexcpldata.asp", c -> {
			boolean follow = c.get("c_type").equals("2");
			String user = follow ? c.get("c_gzuid") : c.get("c_uid");
			if (user.isEmpty() || c.get("c_lbid").isEmpty()) return "";
			if (follow) {
				for (Map<String, String> r : db.where("interaction", r -> Xml.is(r, "kind", "follow") && Xml.is(r, "user", user)
						&& Xml.is(r, "lb", c.get("c_lb")) && Xml.is(r, "lbid", c.get("c_lbid")))) {
					return r.get("id");
				}
			}
			Map<String, String> trip = db.find("trip", "id", c.get("c_lbid"));
			String owner = follow ? c.get("c_uid") : trip == null ? "" : trip.get("user");
			return add(db, follow ? "follow" : "comment", user, c.get("c_lb"), c.get("c_lbid"), owner, c.get("c_context"), c.get("c_pic"),
					c.get("c_date"));
		});
		// 景点去过、想去
		s.route("/pub/saveuserthlink.asp", c -> {
			String kind = c.get("c_type").equals("2") ? "been" : c.get("c_type").equals("3") ? "want" : "";
			if (kind.isEmpty() || c.get("c_uid").isEmpty() || c.get("c_id").isEmpty()) return "";
			for (Map<String, String> r : db.where("interaction", r -> Xml.is(r, "kind", kind) && Xml.is(r, "user", c.get("c_uid"))
					&& Xml.is(r, "lbid", c.get("c_id")))) {
				return r.get("id");
			}
			return add(db, kind, c.get("c_uid"), "3", c.get("c_id"), c.get("c_uid"), c.get("c_context"), "",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		});
		// 同步资料
		s.route("/user/usertongbu.asp", c -> {
			Map<String, String> u = Xml.user(db, c.get("cuserno"));
			if (u == null) return "0";
			String[][] set = { { "name", c.get("cName") }, { "pic", c.get("cUserpic") }, { "sex", c.get("cSex") } };
			for (String[] f : set) {
				if (!f[1].isEmpty()) u.put(f[0], f[1]);
			}
			return "1";
		});
		// 景点导游音频
		s.route("/pub/readpubdata.asp", c -> {
			String id = c.get("c_id");
			StringBuilder b = new StringBuilder();
			for (Map<String, String> r : db.where("place", r -> Xml.is(r, "lb", c.get("c_lb")) && PubRoutes.has(r, "audio_url")
					&& (Xml.is(r, "id", id) || !c.get("c_mode").equals("1") && Xml.is(r, "linkid", id)))) {
				b.append(String.join("@^,^@", r.get("id"), r.get("areano"), Xml.area(db, r.get("areano"), "name"), r.get("audio_url"),
						r.get("audio_name"))).append(';');
			}
			return b.toString();
		});
		// 头像上传
		s.route("/img/upload/upimg/saveandroidfile.php", c -> {
			Map<String, byte[]> parts = multipart(c);
			if (!parts.containsKey("file")) return "";
			String name = "u" + new String(parts.getOrDefault("cuserno", new byte[0]), StandardCharsets.UTF_8) + "_" + db.newId() + ".jpg";
			s.putFile("/img/upload/upimg/" + name, parts.get("file"));
			return name;
		});
		// Flickr 式图片搜索
		s.route("/services/rest/", c -> {
			List<Map<String, String>> rows = photos(db.all("photo"), c.get("tags"), c.get("text"));
			rows = Xml.page(rows, c.get("per_page"), "1");
			StringBuilder b = new StringBuilder();
			for (Map<String, String> r : rows) {
				b.append(b.length() == 0 ? "" : ",").append("{\"id\":").append(q(r.get("id"))).append(",\"secret\":")
						.append(q(r.get("secret"))).append(",\"server\":").append(q(r.get("server"))).append(",\"farm\":")
						.append(r.get("farm")).append(",\"title\":").append(q(r.get("title"))).append('}');
			}
			return "{\"photos\":{\"photo\":[" + b + "]},\"stat\":\"ok\"}";
		});
		// 百度式图片搜索
		s.route("/data/imgs", c -> {
			List<Map<String, String>> all = db.where("photo", r -> c.get("col").isEmpty() || Xml.is(r, "category", c.get("col")));
			all = photos(all, c.get("tag"), "");
			int from = Math.min(all.size(), (int) Xml.num(c.get("pn"), 0));
			List<Map<String, String>> rows = all.subList(from, Math.min(all.size(), from + (int) Xml.num(c.get("rn"), 20)));
			StringBuilder b = new StringBuilder();
			for (Map<String, String> r : rows) {
				b.append(b.length() == 0 ? "" : ",").append("{\"desc\":").append(q(r.get("title"))).append(",\"obj_url\":").append(q(r.get("url"))).append('}');
			}
			return "{\"totalNum\":" + all.size() + ",\"data\":[" + b + "]}";
		});
		// 点评式周边商户
		s.route("/v1/business/find_businesses", c -> {
			double lat = Xml.num(c.get("latitude"), 999), lng = Xml.num(c.get("longitude"), 999);
			if (lat == 999 || lng == 999) {
				return "{\"status\":\"ERROR\",\"error\":{\"errorCode\":10011,\"errorMessage\":\"missing latitude or longitude\"}}";
			}
			double radius = Xml.num(c.get("radius"), 1000);
			String cat = c.get("category");
			List<Map<String, String>> rows = db.where("business", r -> (cat.isEmpty()
					|| Arrays.asList(r.get("category").split("/")).contains(cat)) && meters(r, lat, lng) <= radius);
			rows.sort(Comparator.comparingDouble(r -> meters(r, lat, lng)));
			rows = Xml.page(rows, c.get("limit"), "1");
			StringBuilder b = new StringBuilder();
			for (Map<String, String> r : rows) {
				b.append(b.length() == 0 ? "" : ",").append("{\"business_id\":").append(r.get("id")).append(",\"name\":").append(q(r.get("name")))
						.append(",\"address\":").append(q(r.get("address"))).append(",\"telephone\":").append(q(r.get("tel")))
						.append(",\"latitude\":").append(r.get("lat")).append(",\"longitude\":").append(r.get("lng"))
						.append(",\"distance\":").append(Math.round(meters(r, lat, lng))).append(",\"avg_rating\":").append(r.get("rating"))
						.append(",\"product_grade\":").append(r.get("product_grade")).append(",\"decoration_grade\":").append(r.get("decoration_grade"))
						.append(",\"service_grade\":").append(r.get("service_grade"))
						.append(",\"categories\":[").append(q(r.get("category").replaceAll(".*/", ""))).append("],\"s_photo_url\":").append(q(r.get("photo"))).append('}');
			}
			return "{\"status\":\"OK\",\"businesses\":[" + b + "]}";
		});
		// 百度式地理编码：address 给地名的坐标（景点等地点，再地区），否则按 location 逆地理编码
		s.route("/geocoder/v2/", c -> {
			if (!c.get("address").isEmpty()) {
				Map<String, String> at = db.find("place", "name", c.get("address"));
				if (at == null) at = db.find("area", "name", c.get("address"));
				return at == null ? "{\"status\":1,\"msg\":\"no result\"}"
						: "{\"status\":0,\"result\":{\"location\":{\"lat\":" + at.get("lat") + ",\"lng\":" + at.get("lng") + "}}}";
			}
			String[] ll = (c.get("location") + ",").split(",");
			double lat = Xml.num(ll[0], 999), lng = Xml.num(ll.length > 1 ? ll[1] : "", 999);
			Map<String, String> near = null;
			for (Map<String, String> a : db.all("area")) {
				if (Xml.dist(a, lat, lng) <= 1.0 && (near == null || Xml.dist(a, lat, lng) < Xml.dist(near, lat, lng))) near = a;
			}
			return "{\"status\":0,\"result\":{\"addressComponent\":{\"city\":" + q(near == null ? "" : near.get("name")) + "}}}";
		});
	}

	private static String add(Records db, String kind, String user, String lb, String lbid, String owner, String text, String pic, String date) {
		Map<String, String> r = new LinkedHashMap<>();
		r.put("id", db.newId());
		String[] f = { "kind", kind, "user", user, "lb", lb, "lbid", lbid, "owner", owner, "text", text, "pic", pic, "date", date, "isread", "0" };
		for (int i = 0; i < f.length; i += 2) r.put(f[i], f[i + 1]);
		return db.add("interaction", r).get("id");
	}

	/** Photos whose tag words hold one of the wanted tags, and whose category, title or tag holds the text. */
	private static List<Map<String, String>> photos(List<Map<String, String>> rows, String tags, String text) {
		List<String> want = Arrays.asList(tags.trim().split("[,\\s]+"));
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : rows) {
			boolean tagged = tags.trim().isEmpty();
			for (String t : r.get("tag").split("\\s+")) tagged |= want.contains(t);
			if (tagged && (text.isEmpty() || (r.get("category") + r.get("title") + r.get("tag")).contains(text))) out.add(r);
		}
		return out;
	}

	/** Metres between a record's lat/lng and a point (haversine). */
	private static double meters(Map<String, String> r, double lat, double lng) {
		double lat1 = Math.toRadians(Xml.num(r.get("lat"), 999)), lat2 = Math.toRadians(lat);
		double dLng = Math.toRadians(lng - Xml.num(r.get("lng"), 999));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static String q(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}

	/** The parts of a multipart/form-data body by field name. */
	private static Map<String, byte[]> multipart(BackendServer.Call c) {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		int bi = c.contentType.indexOf("boundary=");
		if (bi < 0) return parts;
		String body = new String(c.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + c.contentType.substring(bi + 9))) {
			int head = part.indexOf("\r\n\r\n"), ni = part.indexOf("name=\"");
			if (head < 0 || ni < 0 || ni > head) continue;
			String name = part.substring(ni + 6, part.indexOf('"', ni + 6));
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			parts.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}
}
