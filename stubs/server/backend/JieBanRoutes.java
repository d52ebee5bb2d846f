/*
 * Backend replacement: the travel-partner (结伴) posts that JieBanList reads, answered from the
 * "jieban" records (seed.txt):
 *   GET pub/readjiebandata.asp?c_title=<area name, empty for all>&i_num=<rows a page>&page=<from 1>
 * The posts going to that area (the destination title or the area of linkcity), newest first, each
 * with its author's name, picture and sex; date_count is the number of rows on this page.
 */
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class JieBanRoutes {
	/** The post's own fields, sent as c_<field>. */
	private static final String[] FIELDS = { "cfd", "title", "cxdate", "pic", "text", "day", "money", "lat", "lng",
			"add", "tel", "qq", "wx", "date", "hfcount", "ishot", "showflag", "linkcity", "linkscenery" };

	static void register(BackendServer s) {
		Records db = s.db;
		s.route("/pub/readjiebandata.asp", c -> {
			String area = c.get("c_title");
			List<Map<String, String>> rows = db.where("jieban", r -> area.isEmpty() || Xml.is(r, "title", area)
					|| Xml.area(db, r.get("linkcity"), "name").equals(area));
			rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("date")).reversed());
			rows = Xml.page(rows, c.get("i_num"), c.get("page"));
			Xml x = new Xml().tag("date_count", rows.size());
			for (Map<String, String> r : rows) {
				String u = r.get("user");
				List<Object> row = new ArrayList<>(Arrays.asList("c_id", r.get("id"), "c_uid", u,
						"c_username", Xml.user(db, u, "name"), "c_userpic", Xml.user(db, u, "pic"), "c_usersex", Xml.user(db, u, "sex")));
				for (String f : FIELDS) {
					row.add("c_" + f);
					row.add(r.get(f));
				}
				x.row(row.toArray());
			}
			return x.toString();
		});
	}
}
