/*
 * Replies of the backend replacement in the shape the app's DOM parsers read: a <root> with its
 * counts, one <lists> element a record, no DOCTYPE. An empty value is written "0": the app takes a
 * one-character value as empty, and an empty element breaks its parser. Also the small helpers
 * the routes share (paging, distance, numbers, users and areas by number).
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Xml {
	private final StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root>");

	/** One element under the root. */
	Xml tag(String name, Object value) {
		b.append('<').append(name).append('>').append(text(value)).append("</").append(name).append('>');
		return this;
	}

	/** One record: tag names and values in pairs. */
	Xml row(Object... pairs) {
		b.append("<lists>");
		for (int i = 0; i < pairs.length; i += 2) {
			tag((String) pairs[i], pairs[i + 1]);
		}
		b.append("</lists>");
		return this;
	}

	@Override
	public String toString() {
		return b + "</root>";
	}

	static String text(Object v) {
		String s = v == null ? "" : v.toString();
		if (s.isEmpty()) s = "0";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Whether a record's field has the value (false when the record has no such field). */
	static boolean is(Map<String, String> r, String field, String value) {
		return value.equals(r.get(field));
	}

	static double num(String s, double dflt) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	/** Page `page` (from 1) of `num` rows a page; every row when num is not given. */
	static <T> List<T> page(List<T> rows, String num, String page) {
		int n = (int) num(num, 0), p = Math.max(1, (int) num(page, 1));
		if (n <= 0) return rows;
		int from = Math.min(rows.size(), (p - 1) * n);
		return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n)));
	}

	/** Distance in degrees between a record's lat/lng and a point. */
	static double dist(Map<String, String> r, double lat, double lng) {
		return Math.hypot(num(r.get("lat"), 999) - lat, num(r.get("lng"), 999) - lng);
	}

	static Map<String, String> user(Records db, String userno) {
		return db.find("user", "userno", userno);
	}

	/** A field of a user, "" when there is no such user. */
	static String user(Records db, String userno, String field) {
		Map<String, String> u = user(db, userno);
		return u == null ? "" : u.getOrDefault(field, "");
	}

	static Map<String, String> area(Records db, String areano) {
		return db.find("area", "areano", areano);
	}

	/** A field of an area, "" when there is no such area. */
	static String area(Records db, String areano, String field) {
		Map<String, String> a = area(db, areano);
		return a == null ? "" : a.getOrDefault(field, "");
	}
}
