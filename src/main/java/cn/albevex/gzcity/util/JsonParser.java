/*
 * Turns server responses into beans using one shared Gson. Every entry point first parses the
 * whole text into a JsonObject through root, then picks "data" or another key out of it. Lists go
 * through fill, which converts each array element to clazz and appends it to a fresh list or to
 * the caller's target list. Instance state is only clazz, the optional target and the group names
 * that getChildren records for a later getGroups call. The static helpers read single values as
 * strings and need no instance.
 */
package cn.albevex.gzcity.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Server JSON -> beans: {"status":"1","data":[...] or {...},...}; scalars in "data" first, then at the top level */
public class JsonParser<T> {

	/**
	 * Gson instances are thread-safe, so one serves all parsers and the static helpers.
	 */
	private static final Gson GSON = new Gson();

	private final Class<T> clazz;
	/**
	 * When set, every list parse appends into this same list, so items pile up across calls unless
	 * the caller clears it.
	 */
	private List<T> target;
	/**
	 * Rebuilt by each getChildren call; entry i names the group whose beans are children.get(i).
	 */
	private List<String> groups = new ArrayList<String>();

	public JsonParser(Class<T> clazz) {
		this.clazz = clazz;
	}

	/** results go into target; Gson fills the nested childKey list of each bean by its field type */
	public <C> JsonParser(Class<T> clazz, Class<C> childClass, String childKey, ArrayList<T> target) {
		this(clazz);
		this.target = target;
	}

	/**
	 * Any parse failure, such as malformed text, becomes null, so callers treat bad input like a
	 * missing key.
	 */
	private static JsonObject root(String json) {
		try {
			return GSON.fromJson(json, JsonObject.class);
		} catch (Exception e) {
			return null;
		}
	}

	private static JsonElement element(String json, String key) {
		JsonObject o = root(json);
		return o == null ? null : o.get(key);
	}

	/**
	 * A missing key, a JSON null or a non-array value adds nothing, so the list comes back as
	 * passed in, possibly empty.
	 */
	private List<T> fill(List<T> list, JsonElement array) {
		if (array != null && array.isJsonArray()) {
			for (JsonElement e : array.getAsJsonArray()) {
				list.add(GSON.fromJson(e, clazz));
			}
		}
		return list;
	}

	public List<T> parseList(String json, String key) {
		return fill(target != null ? target : new ArrayList<T>(), element(json, key));
	}

	public List<T> parseList(String json) {
		return parseList(json, "data");
	}

	public T parseObject(String json, String key) {
		JsonElement e = element(json, key);
		return e != null && e.isJsonObject() ? GSON.fromJson(e, clazz) : null;
	}

	/** parseObject(json, "data") when "data" is an object, else parseList(json) */
	@SuppressWarnings("unchecked")
	public <R> R parse(String json) {
		// The unchecked cast means R is T when "data" is an object, and a List<T> otherwise,
		// including the empty list that a missing or malformed "data" gives.
		JsonElement data = element(json, "data");
		return (R) (data != null && data.isJsonObject() ? GSON.fromJson(data, clazz)
				: fill(target != null ? target : new ArrayList<T>(), data));
	}

	/** forum_list: "data" = [{"name":group,"forums":[beans]}]; keeps the group names for getGroups() */
	public List<List<T>> getChildren(String json) {
		List<List<T>> children = new ArrayList<List<T>>();
		groups = new ArrayList<String>();
		JsonElement data = element(json, "data");
		if (data != null && data.isJsonArray()) {
			for (JsonElement g : data.getAsJsonArray()) {
				// Each group must be an object with a string "name"; anything else throws out of
				// the method, leaving groups with only the names added so far.
				groups.add(g.getAsJsonObject().get("name").getAsString());
				children.add(fill(new ArrayList<T>(), g.getAsJsonObject().get("forums")));
			}
		}
		return children;
	}

	public List<String> getGroups() {
		return groups;
	}

	/** ceil(top-level "total" / pageSize) */
	public int getPageTotal(String json, int pageSize) {
		// Example: a "total" of "35" with pageSize 10 gives (35 + 9) / 10 = 4, and "30" gives 3. A
		// non-numeric total throws NumberFormatException, and a pageSize of 0 throws
		// ArithmeticException.
		String total = getValue(json, "total");
		return total == null ? 0 : pageForIndex(Integer.parseInt(total), pageSize);
	}

	public int getPageCount(String json, int pageSize) {
		return getPageTotal(json, pageSize);
	}

	/**
	 * Ceiling division in int arithmetic: count 1 with pageSize 20 gives 1, and count 0 gives 0.
	 */
	public static int pageForIndex(int count, int pageSize) {
		return (count + pageSize - 1) / pageSize;
	}

	public static int pageTotalOf(int count, int pageSize) {
		return pageForIndex(count, pageSize);
	}

	/** value of key in "data" (when an object), else at the top level; null if absent */
	public static String getValue(String json, String key) {
		JsonObject o = root(json);
		JsonElement data = o == null ? null : o.get("data");
		// A key inside an object-valued "data" wins over the same key at the top level:
		// {"total":"9","data":{"total":"35"}} gives "35". If "data" is an array or lacks the key,
		// the top-level value is read.
		JsonElement e = data != null && data.isJsonObject() && data.getAsJsonObject().has(key)
				? data.getAsJsonObject().get(key) : o == null ? null : o.get(key);
		// Primitives come back as their text, so the number 35 and the string "35" both give "35";
		// objects and arrays come back as JSON text.
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/**
	 * From here on, the methods are other names for getValue or for getValue with a fixed key, so
	 * they share its lookup order and its null result.
	 */
	public static String getString(String json, String key) {
		return getValue(json, key);
	}

	public static String getStringField(String json, String key) {
		return getValue(json, key);
	}

	public static String getDataValue(String json, String key) {
		return getValue(json, key);
	}

	public static String extractField(String json, String key) {
		return getValue(json, key);
	}

	public static String extractString(String json, String key) {
		return getValue(json, key);
	}

	public static String getField(String json, String key) {
		return getValue(json, key);
	}

	public static String parseString(String json, String key) {
		return getValue(json, key);
	}

	public static String parseNumberField(String json, String key) {
		return getValue(json, key);
	}

	public static String getThumbnailUrl(String json, String size) {
		return getValue(json, size);
	}

	/** the envelope's top-level "status" ("" if absent) */
	public static String getStatus(String json) {
		// Unlike getValue, this reads status only at the top level, never from "data"; an absent
		// status or a JSON null gives "", not null.
		JsonElement s = element(json, "status");
		return s == null || s.isJsonNull() ? "" : s.getAsString();
	}

	public static String getResultCode(String json) {
		return getStatus(json);
	}

	public static String getFlag(String json) {
		return getStatus(json);
	}

	public static String getErrno(String json) {
		// errno goes through getValue instead, so a value inside "data" is preferred, and an
		// absent one maps to "".
		String s = getValue(json, "errno");
		return s == null ? "" : s;
	}

	public static String getFavoriteFlag(String json) {
		return getValue(json, "is_favorit");
	}

	public static String parseFavorit(String json) {
		return getFavoriteFlag(json);
	}

	public static String getViewCount(String json) {
		return getValue(json, "views");
	}

	public static String parseViews(String json) {
		return getViewCount(json);
	}

	public static String getReplyCount(String json) {
		return getValue(json, "replies");
	}

	public static String parseReplies(String json) {
		return getReplyCount(json);
	}

	public static String getThreadTitle(String json) {
		return getValue(json, "subject");
	}

	public static String parseTitle(String json) {
		return getThreadTitle(json);
	}
}
