/*
 * The backend replacement's records: rows of named text fields grouped by kind, loaded from a seed
 * file (one row a line: kind, then field=value pairs, tab-separated; # starts a comment) and kept in
 * memory. What the app posts is added here, so later reads return it.
 */
package backend;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Records {
	private final Map<String, List<Map<String, String>>> kinds = new LinkedHashMap<>();
	private int nextId = 1000;

	public static Records load(File seed) throws Exception {
		Records r = new Records();
		for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] cells = line.split("\t");
			Map<String, String> row = new LinkedHashMap<>();
			for (int i = 1; i < cells.length; i++) {
				int eq = cells[i].indexOf('=');
				row.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
			}
			r.add(cells[0], row);
		}
		return r;
	}

	/** Every row of a kind, in the order they came. */
	public List<Map<String, String>> all(String kind) {
		return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	public List<Map<String, String>> where(String kind, Predicate<Map<String, String>> test) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : all(kind)) {
			if (test.test(row)) out.add(row);
		}
		return out;
	}

	/** The first row whose field has the value, or null. */
	public Map<String, String> find(String kind, String field, String value) {
		for (Map<String, String> row : all(kind)) {
			if (value.equals(row.get(field))) return row;
		}
		return null;
	}

	public Map<String, String> add(String kind, Map<String, String> row) {
		all(kind).add(row);
		return row;
	}

	/** A new id for a posted row. */
	public String newId() {
		return String.valueOf(nextId++);
	}
}
