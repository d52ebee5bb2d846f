/*
 * Backend replacement: the place and map endpoints, answered from the area, place and weather
 * records: pub/zbptdataxml.asp (districts or scenic spots by area or ids), pub/rxdataxml.asp
 * (a spoken city or spot name to its area and point), map/webmapdate.asp (map markers by kind,
 * area or radius, with the hotel price, type and chain filters) and map/weatherdate.asp.
 */
package backend;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class MapRoutes {
	/** Hotel chains of the filter c_sel_type l1..l12. */
	private static final String[] CHAINS = { "如家", "七天|7天", "汉庭", "格林豪泰", "莫泰", "桔子", "速8|速八", "布丁", "锦江之星", "宜居", "怡莱", "24K" };
	/** Price bands of the filter s_Price 1..7: lower and upper bound. */
	private static final int[][] PRICES = { { 0, 200 }, { 200, 300 }, { 300, 400 }, { 400, 600 }, { 600, 800 }, { 800, 1000 }, { 1000, Integer.MAX_VALUE } };

	static void register(BackendServer s) {
		Records db = s.db;
		// c_lb 1 商业区域, 2 景点; 按 c_id(逗号分隔) 或地区, 分页 c_num/c_page
		s.route("/pub/zbptdataxml.asp", c -> {
			List<String> ids = Arrays.asList(c.get("c_id").split(","));
			List<Map<String, String>> rows = db.where("place", r -> Xml.is(r, "lb", c.get("c_lb").equals("1") ? "2" : "3")
					&& (c.get("c_id").isEmpty() ? Xml.is(r, "areano", c.get("c_areano")) : ids.contains(r.get("id"))));
			List<Map<String, String>> page = Xml.page(rows, c.get("c_num"), c.get("c_page"));
			Xml x = new Xml().tag("t_count", rows.size()).tag("date_count", page.size());
			for (Map<String, String> r : page) {
				x.row("c_id", r.get("id"), "c_areano", r.get("areano"), "c_areaname", Xml.area(db, r.get("areano"), "name"), "c_lb", c.get("c_lb"),
						"c_name", r.get("name"), "c_lat", r.get("lat"), "c_lng", r.get("lng"), "c_add", r.get("add"), "c_pic", r.get("pic"));
			}
			return x.toString();
		});
		s.route("/pub/rxdataxml.asp", c -> {
			String name = c.get("c_name");
			Map<String, String> area = null, place = null;
			if (!c.get("c_id").isEmpty()) {
				place = db.find("place", "id", c.get("c_id"));
			} else if (!name.isEmpty()) {
				List<Map<String, String>> a = db.where("area", r -> name.contains(r.get("name")) || r.get("name").contains(name));
				List<Map<String, String>> p = db.where("place", r -> name.contains(r.get("name")) || r.get("name").contains(name));
				if (!a.isEmpty()) area = a.get(0);
				else if (!p.isEmpty()) place = p.get(0);
			}
			if (place != null) area = Xml.area(db, place.get("areano"));
			Map<String, String> at = place != null ? place : area;
			Xml x = new Xml();
			x.tag("d_areano", area == null ? "" : area.get("areano")).tag("d_areaname", area == null ? "" : area.get("name"));
			x.tag("d_name", at == null ? "" : at.get("name")).tag("d_glat", at == null ? "" : at.get("lat")).tag("d_glng", at == null ? "" : at.get("lng"));
			return x.toString();
		});
		s.route("/map/webmapdate.asp", c -> {
			List<String> kinds = Arrays.asList(c.get("c_lb").split("@"));
			double lat = Xml.num(c.get("c_lat"), 0), lng = Xml.num(c.get("c_lng"), 0), gl = Xml.num(c.get("c_gl"), 0.04);
			boolean byPoint = (lat != 0 || lng != 0) && (!c.get("c_gl").isEmpty() || c.get("c_areano").isEmpty());
			List<Map<String, String>> rows = db.where("place", r -> kinds.contains(r.get("lb"))
					&& (byPoint ? Xml.dist(r, lat, lng) <= gl : Xml.is(r, "areano", c.get("c_areano")))
					&& (!Xml.is(r, "lb", "1") || hotelFilter(r, c.get("s_Price"), c.get("c_sel_type"))));
			String areano = c.get("c_areano");
			if (areano.isEmpty() && (lat != 0 || lng != 0)) { // 取离中心最近的地区
				Map<String, String> best = null;
				for (Map<String, String> a : db.all("area")) {
					if (best == null || Xml.dist(a, lat, lng) < Xml.dist(best, lat, lng)) best = a;
				}
				if (best != null) areano = best.get("areano");
			}
			Xml x = new Xml().tag("d_areano", areano).tag("d_areaname", Xml.area(db, areano, "fullname")).tag("date_count", rows.size());
			for (Map<String, String> r : rows) {
				x.row("c_lb", r.get("lb"), "c_name", r.get("name"), "c_price", r.get("price"), "c_id", r.get("id"), "c_linkid", r.get("linkid"),
						"c_lat", r.get("lat"), "c_lng", r.get("lng"), "c_xj", r.get("xj"), "c_lx", r.get("lx"), "c_tel", r.get("tel"),
						"c_add", r.get("add"), "c_grade", r.get("grade"), "c_tjly", r.get("tjly"));
			}
			return x.toString();
		});
		s.route("/map/weatherdate.asp", c -> {
			List<Map<String, String>> days = db.where("weather", r -> Xml.is(r, "areano", c.get("c_areano")));
			days.sort((a, b) -> Double.compare(Xml.num(a.get("day"), 0), Xml.num(b.get("day"), 0)));
			Map<String, String> today = days.isEmpty() ? Map.of() : days.get(0);
			Xml x = new Xml().tag("d_weather_l", today.get("l")).tag("d_weather_r", today.get("r")).tag("d_weather_i", today.get("i"))
					.tag("d_areaname", Xml.area(db, c.get("c_areano"), "name")).tag("date_count", days.size());
			for (Map<String, String> d : days) {
				x.row("d_weather_a1", d.get("a1"), "d_weather_a2", d.get("a2"), "d_weather_a3", d.get("a3"), "d_weather_a4", d.get("a4"));
			}
			return x.toString();
		});
	}

	/** s_Price band 1..7; c_sel_type 1..4 hotel type, x2..x5 stars, l1..l12 chain. */
	private static boolean hotelFilter(Map<String, String> r, String price, String type) {
		if (!price.isEmpty()) {
			int[] band = PRICES[Math.max(1, Math.min(PRICES.length, (int) Xml.num(price, 1))) - 1];
			double p = Xml.num(r.get("price"), 0);
			if (p < band[0] || p >= band[1]) return false;
		}
		if (type.startsWith("x")) return Xml.is(r, "xj", type.substring(1));
		if (type.startsWith("l")) {
			int i = (int) Xml.num(type.substring(1), 0) - 1;
			return i >= 0 && i < CHAINS.length && Arrays.stream(CHAINS[i].split("\\|")).anyMatch(r.get("name")::contains);
		}
		return type.isEmpty() || Xml.is(r, "lx", type);
	}
}
