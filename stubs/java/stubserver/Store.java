// Stand-in for the app's servers: one in-memory store and the handler of every API path (routed by the last path segment).
package stubserver;

import com.google.gson.*;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.zip.*;

class Store {
	static class User { String uid, username, password = "", email = "", hash, openid = "", weibo = "", pic = "", bb_type = "4", bb_birthday = "", cityname = "", residecity = "", resideprovince = "", site = "", hospital = "", hospital_fid = ""; int credits; Double lat, lng; }
	static class Forum { String fid, name, icon, bb_type, is_mm, month, addr, phone, description, siteflag, group, city; List<Map<String, String>> types; }
	static class Topic { String tid, fid, siteflag, cityname, typeid, authorid, subject, ishelp, closed = "0"; long dateline, lastpost; int views; List<Post> posts = new ArrayList<>(); int replies() { return posts.size() - 1; } }
	static class Post { String pid, authorid, message, reppost, type = "0"; long dateline; int position; }
	static class Conv { String plid, a, b; Map<String, Integer> hide = new HashMap<>(); }
	static class Msg { int pmid; String plid, authorid, toid, message; long dateline; boolean read; Set<String> del = new HashSet<>(); }
	static class Notice { String mnid, touid, type, authorid, note, quote; Topic t; Post p; long dateline; boolean read; }
	static class Rel { String a, b; long t = now(); Rel(String a, String b) { this.a = a; this.b = b; } }
	static class Err extends RuntimeException { String no; Err(String no, String m) { super(m); this.no = no; } }
	static class Out { int code; String type; byte[] body; Out(int c, String t, byte[] b) { code = c; type = t; body = b; } }

	static final Pattern ATT = Pattern.compile("\\[attachimg\\](\\d+)\\[/attachimg\\]"), IMG = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final JsonObject data;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Forum> forums = new LinkedHashMap<>();
	final Map<String, Topic> topics = new LinkedHashMap<>();
	final Map<String, Post> posts = new HashMap<>();
	final Map<String, Conv> convs = new LinkedHashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> attach = new HashMap<>();
	final List<Msg> msgs = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	final List<Rel> follows = new ArrayList<>(), favs = new ArrayList<>();
	final Set<String> members = new LinkedHashSet<>(), creditLog = new HashSet<>();
	final List<Map<String, String>> visits = new ArrayList<>();
	int seq;
	Map<String, String> p;
	String base;
	byte[] file;

	Store(String path) throws IOException {
		data = JsonParser.parseString(Files.readString(Paths.get(path))).getAsJsonObject();
		for (Map.Entry<String, JsonElement> s : data.getAsJsonObject("city_forums").entrySet())
			for (JsonElement g : s.getValue().getAsJsonArray())
				for (JsonElement f : g.getAsJsonObject().getAsJsonArray("forums"))
					add(f, s.getKey(), g.getAsJsonObject().get("name").getAsString(), null);
		for (JsonElement f : data.getAsJsonArray("circles")) add(f, "mmq", null, null);
		for (JsonElement f : data.getAsJsonArray("same_age")) add(f, "tlq", null, null);
		for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("hospitals").entrySet())
			for (JsonElement f : c.getValue().getAsJsonArray()) add(f, "tlq", null, c.getKey());
		for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("images").entrySet())
			files.put("/f/" + e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
		for (String kind : new String[] { "presell", "threads" }) for (JsonElement e : data.getAsJsonArray(kind)) { // pre-sale threads (type 9) by a merchant, closed threads
			Topic t = gson.fromJson(e, Topic.class);
			User u = byName(t.authorid) != null ? byName(t.authorid) : newUser(t.authorid);
			t.tid = id();
			t.siteflag = forums.get(t.fid).siteflag;
			t.authorid = u.uid;
			t.dateline = now();
			topics.put(t.tid, t);
			post(t, u, e.getAsJsonObject().get("message").getAsString(), "").type = kind.equals("presell") ? "9" : "0";
		}
		for (JsonElement e : data.getAsJsonArray("focus")) { // each focus picture opens a thread of the editors
			Topic t = gson.fromJson(e, Topic.class);
			User u = byName("妈妈圈编辑") != null ? byName("妈妈圈编辑") : newUser("妈妈圈编辑");
			t.tid = id();
			t.siteflag = forums.get(t.fid).siteflag;
			t.cityname = "";
			t.subject = e.getAsJsonObject().get("title").getAsString();
			t.authorid = u.uid;
			t.dateline = now();
			topics.put(t.tid, t);
			post(t, u, e.getAsJsonObject().get("message").getAsString(), "");
			e.getAsJsonObject().addProperty("tid", t.tid);
		}
	}

	void add(JsonElement e, String site, String group, String city) {
		Forum f = gson.fromJson(e, Forum.class);
		f.siteflag = site;
		f.group = group;
		f.city = city;
		forums.put(f.fid, f);
	}

	synchronized Out handle(String path, Map<String, String> p, byte[] file, String base) {
		this.p = p;
		this.base = base;
		this.file = file;
		byte[] b = files.get(path);
		if (b != null) return new Out(200, b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
		if (path.startsWith("/f/")) return new Out(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		if (path.startsWith("/download/")) return new Out(200, "application/vnd.android.package-archive", apk());
		Object r;
		try {
			r = route(path.substring(path.lastIndexOf('/') + 1), path);
		} catch (RuntimeException e) {
			if (!(e instanceof Err)) e.printStackTrace();
			r = o("status", "0", "errmsg", o("errno", e instanceof Err ? ((Err) e).no : "-1", "msg", e instanceof Err ? e.getMessage() : "服务器错误: " + e));
		}
		return new Out(200, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
	}

	Object route(String n, String path) {
		return switch (n) {
		case "login.php" -> {
			User u = byName(q("username"));
			if (u == null || u.password.isEmpty() || !u.password.equals(q("password"))) throw err("用户名或密码错误");
			int c = credit(u, "login");
			yield ok(lrow(u), "credit", c);
		}
		case "register.php" -> {
			String name = q("username").trim(), pw = q("password");
			if (name.length() < 3 || name.length() > 21) throw err("用户名应为3-21个字符");
			if (pw.length() < 6) throw err("密码不能少于6位");
			if (p.containsKey("confirm_password") && !pw.equals(q("confirm_password"))) throw err("两次输入的密码不一致");
			User u = newUser(name);
			u.password = pw;
			u.email = q("email");
			yield ok(lrow(u));
		}
		case "user_improve.php" -> {
			User u = me();
			String name = q("username").trim();
			if (!name.isEmpty() && !name.equals(u.username)) {
				if (byName(name) != null) throw err("用户名已存在");
				u.username = name;
			}
			prof(u);
			yield ok(lrow(u));
		}
		case "qq_login.php", "weibo_login.php" -> {
			User u = social(n.startsWith("qq"), n.startsWith("qq") ? q("openid") : q("uid"));
			if (u == null) throw new Err("-30", "请先完善信息");
			int c = credit(u, "login");
			yield ok(lrow(u), "credit", c);
		}
		case "qq_connect.php", "weibo_connect.php" -> {
			boolean qq = n.startsWith("qq");
			String id = qq ? q("openid") : q("weibo_uid");
			if (id.isEmpty()) throw err("授权失败，请重新登录");
			User u = social(qq, id);
			if (u == null) {
				u = q("uid").isEmpty() ? newUser(q("username").trim()) : me();
				if (qq) u.openid = id; else u.weibo = id;
				prof(u);
			}
			int c = credit(u, "login");
			yield ok(lrow(u), "credit", c);
		}
		case "mmq_usercenter_my.php" -> { User u = me(); Map<String, Object> m = lrow(u); m.putAll(stats(u)); yield ok(m); }
		case "mmq_usercenter_friend.php" -> {
			User u = user(q("uid"));
			Map<String, Object> m = urow(u, q("myuid"));
			m.putAll(stats(u));
			m.put("status", bb(u));
			yield ok(m);
		}
		case "uploadicon.php" -> { User u = me(); u.pic = save(); String s = pic(u); yield ok(o("small", s, "middle", s, "big", s, "pic", s)); }
		case "user_sync.php" -> { User u = users.get(q("uid")); if (u != null) u.site = q("site"); yield ok(o("site", q("site"))); }
		case "thread_list.php" -> { Forum f = q("fid").isEmpty() && !q("fname").isEmpty() ? forums.values().stream().filter(x -> x.month != null && (q("fname").startsWith(x.month) || x.month.startsWith(q("fname")))).findFirst().orElseThrow(() -> err("暂无该同龄圈")) : forum(q("fid")); yield threads(t -> t.fid.equals(f.fid), false, "isgroup", isgroup(f.fid), "flag", "1", "fid", f.fid); }
		case "mmq_thread_list.php" -> {
			String fid = q("fid"), c = q("cityname");
			if (!fid.isEmpty()) forum(fid); else if (c.isEmpty()) throw err("版块不存在");
			yield threads(t -> fid.isEmpty() ? t.fid.isEmpty() && t.cityname.equals(c) : t.fid.equals(fid), false, "isgroup", isgroup(fid), "flag", "1");
		}
		case "thread.php" -> detail();
		case "new_thread.php", "mmq_new_thread.php" -> newThread();
		case "new_reply.php" -> reply();
		case "forum_type.php" -> {
			List<Object> l = new ArrayList<>();
			Forum f = forum(q("fid"));
			if (f.types == null || f.types.isEmpty()) throw err("该版块没有主题分类");
			for (Map<String, String> t : f.types) l.add(o("typeid", t.get("typeid"), "typename", t.get("typename"), "fid", t.get("typeid"), "name", t.get("typename")));
			yield ok(l);
		}
		case "forum_list.php" -> {
			Map<String, List<Object>> g = new LinkedHashMap<>();
			for (Forum f : forums.values()) if (f.group != null && f.siteflag.equals(q("site"))) g.computeIfAbsent(f.group, k -> new ArrayList<>()).add(frow(f, q("uid")));
			List<Object> l = new ArrayList<>();
			g.forEach((k, v) -> l.add(o("name", k, "forums", v)));
			yield ok(l);
		}
		case "focus_pic.php", "mmq_focus_pic.php" -> ok(conf("focus", "pic_url"));
		case "app_list.php" -> ok(conf("apps", "icon"));
		case "hot_thread.php", "mmq_hot_thread_list.php" -> {
			String s = q("site").isEmpty() && n.startsWith("mmq") ? "mmq" : q("site");
			List<Topic> l = new ArrayList<>();
			for (Topic t : topics.values()) if (s.isEmpty() || s.equals(t.siteflag)) l.add(0, t);
			l.sort(Comparator.comparingInt(this::heat).reversed());
			yield page(l.subList(0, Math.min(20, l.size())), this::row);
		}
		case "thread_search.php", "mmq_search_thread_list.php" -> {
			String kw = (q("srchtxt") + " " + q("keywords")).trim().toLowerCase(), fid = q("srchfid") + q("fid"), s = n.startsWith("mmq") ? "mmq" : q("site");
			if (kw.isEmpty()) throw err("请输入搜索关键字");
			yield threads(t -> (fid.isEmpty() ? s.isEmpty() || s.equals(t.siteflag) : fid.equals(t.fid))
					&& Arrays.stream(kw.split("\\s+")).allMatch(w -> (t.subject + " " + t.posts.get(0).message).toLowerCase().contains(w)), true);
		}
		case "digest_thread_list.php" -> threads(t -> digest(t) && (q("isimage").isEmpty() || q("isimage").equals(f(!img(t).isEmpty()))), false);
		case "mmq_my_thread_list.php", "mmq_usercenter_feed.php" -> threads(t -> t.authorid.equals(q("uid")), true);
		case "mmq_usercenter_friendfeed.php" -> threads(t -> find(follows, q("uid"), t.authorid) != null, true);
		case "mmq_my_reply_list.php" -> {
			User u = me();
			List<Topic> l = new ArrayList<>();
			for (Topic t : topics.values()) if (replied(t, u) != null) l.add(t);
			l.sort(Comparator.comparingInt((Topic t) -> Integer.parseInt(replied(t, u).pid)).reversed());
			yield page(l, t -> { Map<String, Object> m = row(t); m.put("replytime", String.valueOf(replied(t, u).dateline)); return m; });
		}
		case "mmq_group_list.php" -> {
			String uid = q("uid");
			if (!uid.isEmpty()) me();
			List<Forum> l = new ArrayList<>();
			for (String m : members) if (m.startsWith(uid + "|")) l.add(forums.get(m.substring(uid.length() + 1)));
			if (l.isEmpty()) for (Forum f : forums.values())
				if ("mmq".equals(f.siteflag) && (f.bb_type == null || f.bb_type.contains(q("type"))) || f.month != null && q("birthday").startsWith(f.month)) l.add(f);
			yield page(l, f -> {
				Map<String, Object> m = frow(f, uid);
				List<Object> tl = new ArrayList<>();
				for (Topic t : topics.values()) if (t.fid.equals(f.fid)) tl.add(0, row(t));
				m.put("threadlist", tl.subList(0, Math.min(3, tl.size())));
				return m;
			});
		}
		case "mmq_group_all_list.php" -> page(forums.values().stream().filter(f -> "mmq".equals(f.siteflag)).toList(), f -> frow(f, q("uid")));
		case "tlq_mmbb_forum_list.php" -> page(forums.values().stream().filter(f -> f.is_mm != null).toList(), f -> frow(f, q("uid")));
		case "mmq_group_add.php", "mmq_group_quit.php" -> {
			User u = me();
			Forum f = forum(q("fid"));
			boolean add = n.endsWith("add.php");
			if (add) members.add(u.uid + "|" + f.fid); else members.remove(u.uid + "|" + f.fid);
			yield ok(o("fid", f.fid, "ismygroup", f(add), "isgroup", f(add)));
		}
		case "tlq_hospital.php" -> {
			String c = q("cityname");
			List<Forum> l = forums.values().stream().filter(f -> f.city != null && (c.isEmpty() || c.contains(f.city) || f.city.contains(c)) && f.name.contains(q("hospital"))).toList();
			yield ok(l.stream().map(f -> frow(f, q("uid"))).toList(), "total", l.size());
		}
		case "tlq_thread_list_hospital.php" -> {
			Forum h = forums.get(q("fid"));
			if (h == null || h.city == null) h = forums.values().stream().filter(f -> f.city != null && f.name.equals(q("hospital"))).findFirst().orElseThrow(() -> err("医院不存在"));
			Forum x = h;
			yield threads(t -> t.fid.equals(x.fid), false, "hospital", frow(h, q("uid")), "isgroup", isgroup(h.fid), "fid", h.fid);
		}
		case "tlq_hospital_add.php" -> {
			User u = me();
			Forum f = forum(q("fid"));
			if (f.city == null) throw err("医院不存在");
			u.hospital = f.name;
			u.hospital_fid = f.fid;
			yield ok(lrow(u));
		}
		case "tlq_same_hospital_user.php" -> {
			String v = q("uid");
			yield page(users.values().stream().filter(u -> !u.hospital_fid.isEmpty() && u.hospital_fid.equals(q("fid")) && !u.uid.equals(v)).toList(), u -> urow(u, v));
		}
		case "mmq_attention_add.php", "attention_add.php" -> {
			User u = me(), x = user(q("friend_id"));
			if (u == x) throw err("不能关注自己");
			if (find(follows, u.uid, x.uid) == null) {
				follows.add(new Rel(u.uid, x.uid));
				notice(x.uid, "follow", u, null, null, "关注了你", "");
			}
			yield ok(o("friend_id", x.uid, "is_attention", "1"));
		}
		case "mmq_attention_cancel.php", "attention_cancel.php" -> { User u = me(); follows.remove(find(follows, u.uid, q("friend_id"))); yield ok(o("friend_id", q("friend_id"), "is_attention", "0")); }
		case "attention_myattentions_list.php" -> flist(true, q("uid"));
		case "attention_otherattentions_list.php" -> flist(true, q("myuid"));
		case "mmq_attention_myfriends_list.php" -> flist(false, q("uid"));
		case "mmq_attention_otherfriends_list.php" -> flist(false, q("myuid"));
		case "mmq_pms_list.php" -> {
			User u = me();
			List<Conv> l = new ArrayList<>();
			for (Conv c : convs.values()) if ((c.a.equals(u.uid) || c.b.equals(u.uid)) && !vis(c, u.uid).isEmpty()) l.add(c);
			l.sort(Comparator.comparingInt((Conv c) -> last(vis(c, u.uid)).pmid).reversed());
			yield page(l, c -> {
				List<Msg> v = vis(c, u.uid);
				Msg m = last(v);
				User x = users.get(c.a.equals(u.uid) ? c.b : c.a);
				return o("plid", c.plid, "pmtype", "1", "pmnum", v.size(), "newpm", f(v.stream().anyMatch(y -> y.toid.equals(u.uid) && !y.read)), "message", m.message, "dateline", m.dateline,
						"dateline_tf", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(m.dateline * 1000)), "author", users.get(m.authorid).username, "authorid", m.authorid,
						"touid", x.uid, "tousername", x.username, "toicon", pic(x), "original_authorid", c.a);
			});
		}
		case "mmq_pms_del.php", "pms_del.php" -> {
			User u = me();
			if (q("pmtype").equals("2") || q("plid").isEmpty()) {
				for (Msg m : msgs) if (String.valueOf(m.pmid).equals(q("pmid")) && (m.authorid.equals(u.uid) || m.toid.equals(u.uid))) m.del.add(u.uid);
			} else {
				Conv c = conv(u.uid, "", q("plid"), false);
				if (c == null) throw err("会话不存在");
				c.hide.put(u.uid, seq);
			}
			yield ok(o());
		}
		case "pms_detail.php" -> {
			User u = me();
			Conv c = conv(u.uid, q("touid"), q("plid"), false);
			List<Msg> v = c == null ? List.of() : vis(c, u.uid);
			int end = Math.max(v.size() - Math.max(qi("page", 1) - 1, 0), 0); // page grows by the count received: an offset from the newest
			List<Object> r = new ArrayList<>();
			for (Msg m : v.subList(Math.max(end - qi("perpage", 10), 0), end)) r.add(mrow(m));
			for (Msg m : v) if (m.toid.equals(u.uid)) m.read = true;
			yield ok(r, "errno", "1", "total", v.size(), "plid", c == null ? "" : c.plid);
		}
		case "pms_send.php" -> {
			User u = me(), x = user(q("touid"));
			if (u == x) throw err("不能给自己发私信");
			if (q("message").trim().isEmpty()) throw err("内容不能为空");
			Conv c = conv(u.uid, x.uid, "", true);
			Msg m = new Msg();
			m.pmid = ++seq;
			m.plid = c.plid;
			m.authorid = u.uid;
			m.toid = x.uid;
			m.message = q("message");
			m.dateline = now();
			msgs.add(m);
			yield ok(List.of(mrow(m)), "plid", c.plid);
		}
		case "favorit_add.php", "mmq_favorit_add_city.php" -> {
			User u = me();
			Topic t = topic(q("tid"));
			if (find(favs, u.uid, t.tid) == null) favs.add(new Rel(u.uid, t.tid));
			yield ok(o("tid", t.tid, "is_favorit", "1"));
		}
		case "favorit_cancel.php", "mmq_favorit_cancel_city.php" -> { User u = me(); favs.remove(find(favs, u.uid, q("tid"))); yield ok(o("tid", q("tid"), "is_favorit", "0")); }
		case "mmq_my_favorit_list.php" -> {
			User u = me();
			List<Rel> l = new ArrayList<>();
			for (Rel r : favs) if (r.a.equals(u.uid)) l.add(0, r);
			yield page(l, r -> { Map<String, Object> m = row(topics.get(r.b)); m.putAll(o("favdateline", r.t, "uid", u.uid)); return m; });
		}
		case "mmq_my_notice_list.php" -> {
			User u = me();
			List<Notice> l = new ArrayList<>();
			for (Notice x : notices) if (x.touid.equals(u.uid)) l.add(0, x);
			Map<String, Object> r = page(l, x -> {
				User a = users.get(x.authorid);
				Map<String, Object> m = x.t == null ? o() : row(x.t);
				m.putAll(o("mnid", x.mnid, "type", x.type, "uid", x.touid, "author", a.username, "authorid", a.uid, "pic", pic(a), "icon", pic(a), "pid", x.p == null ? "" : x.p.pid,
						"note", conv(x.note), "quote", conv(x.quote), "dateline", x.dateline, "new", f(!x.read)));
				return m;
			});
			for (Notice x : l) x.read = true;
			yield r;
		}
		case "wake" -> {
			User u = me();
			long d = q("trendsupdatetime").matches("\\d+") ? Long.parseLong(q("trendsupdatetime")) : 0;
			Map<String, Object> m = stats(u);
			m.put("feeds", String.valueOf(topics.values().stream().filter(t -> t.dateline > d && find(follows, u.uid, t.authorid) != null).count()));
			yield ok(m);
		}
		case "credit.php" -> { User u = user(q("uid")); int c = credit(u, q("action")); yield ok(o("credits", u.credits), "addcredit", c, "credit", c); }
		case "updateversion.php" -> {
			JsonObject v = data.getAsJsonObject("version");
			String cur = v.get("version").getAsString(), url = base + "/download/" + v.get("file").getAsString();
			Map<String, Object> m = o("is_update", String.valueOf(newer(cur, q("v"))), "version", cur, "title", v.get("title").getAsString(), "url", url, "link_url", url, "download_url", url);
			Map<String, Object> r = ok(m);
			r.putAll(m);
			yield r;
		}
		case "user_search.php" -> {
			String k = q("username").trim().toLowerCase(), v = q("uid");
			if (k.isEmpty()) throw err("请输入用户名");
			yield page(users.values().stream().filter(u -> u.username.toLowerCase().contains(k)).toList(), u -> urow(u, v));
		}
		case "user_upgeohash_v1.php" -> { User u = user(q("uid")); u.lat = Double.valueOf(q("lat")); u.lng = Double.valueOf(q("lng")); yield ok(o()); }
		case "user_lbs_v1.php" -> {
			double la = Double.parseDouble(q("lat")), ln = Double.parseDouble(q("lng"));
			String v = q("uid");
			List<User> l = new ArrayList<>();
			for (User u : users.values()) if (u.lat != null && !u.uid.equals(v)) l.add(u);
			l.sort(Comparator.comparingDouble(u -> km(la, ln, u)));
			yield page(l, u -> { Map<String, Object> m = urow(u, v); m.put("kilo", String.format(Locale.ROOT, "%.2fkm", km(la, ln, u))); return m; });
		}
		case "user_same_birthday.php" -> {
			String v = q("uid"), b = q("bb_birthday");
			yield page(users.values().stream().filter(u -> !b.isEmpty() && b.equals(u.bb_birthday) && !u.uid.equals(v)).toList(), u -> urow(u, v));
		}
		case "upload.php", "upload" -> {
			me();
			String path2 = save(), aid = id();
			attach.put(aid, path2);
			yield ok(o("aid", aid, "imgurl", url(path2), "url", url(path2)));
		}
		case "app_visit.php" -> { // records a reported event; answers the events of that device
			if (!q("action").isEmpty()) visits.add(new HashMap<>(p));
			yield ok(visits.stream().filter(v -> q("mobileID").equals(v.get("mobileID"))).toList());
		}
		default -> throw err("未知接口: " + path);
		};
	}

	Map<String, Object> detail() {
		Topic t = topic(q("tid"));
		t.views++;
		List<Post> l = new ArrayList<>();
		for (Post x : t.posts)
			if ((!q("owner").equals("yes") || x.authorid.equals(t.authorid)) && (x.position > 1 || !q("first").equals("0"))) l.add(x);
		int per = Math.max(qi("perpage", 20), 1), page = qi("page", 1), pos = 0, i = l.indexOf(posts.get(q("pid")));
		if (i >= 0) { page = i / per + 1; pos = i % per; }
		List<Object> r = new ArrayList<>();
		for (Post x : l.subList(Math.min(Math.max(page - 1, 0) * per, l.size()), Math.min(Math.max(page, 1) * per, l.size()))) {
			User a = users.get(x.authorid);
			r.add(o("pid", x.pid, "tid", t.tid, "fid", t.fid, "author", a.username, "authorid", a.uid, "position", x.position, "subject", x.position == 1 ? t.subject : "", "message", conv(x.message),
					"dateline", x.dateline, "views", t.views, "status", "0", "attachment", IMG.matcher(conv(x.message)).find() ? "2" : "0", "first", f(x.position == 1), "reppost", x.reppost, "type", x.type,
					"userinfo", o("uid", a.uid, "username", a.username, "pic", pic(a), "figurl", pic(a), "bb_birthday", a.bb_birthday, "residecity", a.residecity, "cityname", a.cityname,
							"email", "", "groupid", "10", "adminid", "0", "status", "0", "usertype", "0")));
		}
		return ok(r, "total", l.size(), "page", page, "position", pos, "is_favorit", f(find(favs, q("login_uid"), t.tid) != null), "views", t.views, "replies", t.replies(),
				"subject", t.subject, "title", t.subject, "closed", t.closed, "thread_url", base + "/thread.html?tid=" + t.tid, "source", fname(t), "source_site", fname(t), "tid", t.tid, "fid", t.fid);
	}

	Map<String, Object> newThread() {
		User u = me();
		String fid = q("fid"), city = fid.isEmpty() ? q("cityname") : "";
		Forum f = fid.isEmpty() ? null : forum(fid);
		if (f == null && city.isEmpty()) throw err("请选择版块");
		if (q("subject").trim().isEmpty() || q("message").trim().isEmpty()) throw err("标题和内容不能为空");
		Topic t = new Topic();
		t.tid = id();
		t.fid = fid;
		t.siteflag = f == null ? "mmq" : f.siteflag;
		t.cityname = city;
		t.typeid = q("typeid");
		t.authorid = u.uid;
		t.subject = q("subject");
		t.ishelp = f(q("ishelp").equals("1"));
		t.dateline = now();
		topics.put(t.tid, t);
		Post x = post(t, u, q("message"), "");
		return ok(o("pid", x.pid), "tid", t.tid, "fid", t.fid, "credit", credit(u, "thread"));
	}

	Map<String, Object> reply() {
		User u = me();
		Topic t = topic(q("tid"));
		if (q("message").trim().isEmpty()) throw err("回复内容不能为空");
		Post rp = posts.get(q("reppost")), x = post(t, u, q("message"), q("reppost"));
		if (!t.authorid.equals(u.uid)) notice(t.authorid, "post", u, t, x, x.message, rp != null ? rp.message : t.subject);
		if (rp != null && !rp.authorid.equals(u.uid) && !rp.authorid.equals(t.authorid)) notice(rp.authorid, "post", u, t, x, x.message, rp.message);
		return ok(o("pid", x.pid, "position", x.position), "tid", t.tid, "fid", t.fid, "total", t.replies(), "reply_total", t.replies(), "credit", credit(u, "reply"));
	}

	Post post(Topic t, User u, String m, String rep) {
		Post x = new Post();
		x.pid = id();
		x.authorid = u.uid;
		x.message = m;
		x.reppost = rep;
		x.dateline = now();
		x.position = t.posts.size() + 1;
		t.posts.add(x);
		t.lastpost = x.dateline;
		posts.put(x.pid, x);
		return x;
	}

	void notice(String to, String type, User from, Topic t, Post x, String note, String quote) {
		Notice n = new Notice();
		n.mnid = id();
		n.touid = to;
		n.type = type;
		n.authorid = from.uid;
		n.t = t;
		n.p = x;
		n.note = note;
		n.quote = quote;
		n.dateline = now();
		notices.add(n);
	}

	/** Follows (out) or fans of the user uid, with attention seen by viewer. */
	Map<String, Object> flist(boolean out, String viewer) {
		User u = user(q("uid"));
		List<Rel> l = new ArrayList<>();
		for (Rel r : follows) if ((out ? r.a : r.b).equals(u.uid)) l.add(0, r);
		return page(l, r -> {
			Map<String, Object> m = urow(users.get(out ? r.b : r.a), viewer);
			m.putAll(o("friend_id", r.b, "friend_name", users.get(r.b).username, "dateline", r.t, "status", f(find(follows, r.b, r.a) != null)));
			if (out) m.putAll(o("uid", u.uid, "my_name", u.username));
			return m;
		});
	}

	Map<String, Object> threads(Predicate<Topic> f, boolean byDate, Object... kv) {
		List<Topic> l = new ArrayList<>();
		for (Topic t : topics.values()) if (f.test(t) && (!q("digest").equals("1") || digest(t))) l.add(0, t);
		boolean d = byDate || q("type").equals("2");
		l.sort(Comparator.comparingLong((Topic t) -> d ? t.dateline : t.lastpost).reversed());
		return page(l, this::row, kv);
	}

	<T> Map<String, Object> page(List<T> l, Function<T, Object> f, Object... kv) {
		int per = Math.max(qi("perpage", qi("size", 20)), 1), off = p.containsKey("start") ? qi("start", 0) : (qi("page", 1) - 1) * per;
		if (p.containsKey("start") && off == 1) off = 0; // a refresh sends start=1
		List<Object> r = new ArrayList<>();
		for (int i = Math.max(off, 0); i < Math.min(l.size(), off + per); i++) r.add(f.apply(l.get(i)));
		Map<String, Object> m = ok(r, kv);
		m.put("total", String.valueOf(l.size()));
		return m;
	}

	Map<String, Object> row(Topic t) {
		User a = users.get(t.authorid);
		String img = img(t);
		return o("tid", t.tid, "mtid", t.tid, "fid", t.fid, "sfid", t.fid, "siteid", t.fid, "mfid", t.fid, "site", t.siteflag, "siteflag", t.siteflag, "cityname", t.cityname, "typeid", t.typeid,
				"subject", t.subject, "title", t.subject, "author", a.username, "authorid", a.uid, "authorbbinfo", bb(a), "bb_status", bb(a), "bb_birthday", a.bb_birthday, "bb_type", a.bb_type,
				"pic", pic(a), "icon", pic(a), "groupname", fname(t), "dateline", t.dateline, "lastpost", t.lastpost, "replies", t.replies(), "views", t.views, "attachment", img.isEmpty() ? "0" : "2",
				"attachedimage", img, "hasimage", f(!img.isEmpty()), "digest", f(digest(t)), "displayorder", "0", "heats", heat(t), "ishelp", t.ishelp, "newer", f(now() - t.dateline < 86400),
				"closed", t.closed, "status", "0", "pushedaid", "");
	}

	Map<String, Object> urow(User u, String viewer) {
		String a = f(find(follows, viewer, u.uid) != null);
		return o("uid", u.uid, "username", u.username, "my_name", u.username, "icon", pic(u), "pic", pic(u), "bb_type", u.bb_type, "bb_birthday", u.bb_birthday, "bb_status", bb(u),
				"bb_message", bb(u), "city", u.cityname, "cityname", u.cityname, "residecity", u.residecity, "resideprovince", u.resideprovince, "is_attention", a, "attention", a);
	}

	Map<String, Object> lrow(User u) {
		Map<String, Object> m = urow(u, "");
		m.putAll(o("hash", u.hash, "site", u.site, "hospital", u.hospital, "hospital_fid", u.hospital_fid, "status", bb(u), "email", u.email, "credits", u.credits));
		return m;
	}

	Map<String, Object> stats(User u) {
		return o("threads", topics.values().stream().filter(t -> t.authorid.equals(u.uid)).count(), "replythreads", topics.values().stream().filter(t -> replied(t, u) != null).count(),
				"following", follows.stream().filter(r -> r.a.equals(u.uid)).count(), "follower", follows.stream().filter(r -> r.b.equals(u.uid)).count(),
				"favthreads", favs.stream().filter(r -> r.a.equals(u.uid)).count(), "noticenum", notices.stream().filter(n -> n.touid.equals(u.uid) && !n.read).count(),
				"pmnum", msgs.stream().filter(m -> m.toid.equals(u.uid) && !m.read && vis(convs.get(m.plid), u.uid).contains(m)).count(), "credits", u.credits, "is_avatar", f(!u.pic.isEmpty()));
	}

	Map<String, Object> frow(Forum f, String uid) {
		int th = 0, ps = 0, today = 0;
		long last = 0, day = now() - (now() + 28800) % 86400;
		for (Topic t : topics.values())
			if (t.fid.equals(f.fid)) {
				th++;
				ps += t.posts.size();
				last = Math.max(last, t.lastpost);
				for (Post x : t.posts) if (x.dateline >= day) today++;
			}
		return o("fid", f.fid, "name", f.name, "ffname", f.name, "icon", url(f.icon), "siteflag", f.siteflag, "members", members.stream().filter(s -> s.endsWith("|" + f.fid)).count(),
				"threads", th, "posts", ps, "todayposts", today, "lastpost", last == 0 ? "" : last, "displayorder", "0", "sharetimes", "0", "ismygroup", isgroup(f.fid), "isgroup", isgroup(f.fid),
				"is_mm", f.is_mm, "addr", f.addr, "phone", f.phone, "description", f.description, "cityname", f.city, "userscount", users.values().stream().filter(u -> f.fid.equals(u.hospital_fid)).count());
	}

	Map<String, Object> mrow(Msg m) {
		User a = users.get(m.authorid);
		return o("pmid", m.pmid, "plid", m.plid, "authorid", a.uid, "author", a.username, "icon", pic(a), "message", m.message, "dateline", m.dateline, "touid", m.toid);
	}

	List<Object> conf(String k, String img) {
		List<Object> l = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(k)) {
			Map<String, Object> m = new LinkedHashMap<>();
			e.getAsJsonObject().entrySet().forEach(x -> m.put(x.getKey(), x.getValue().getAsString()));
			m.put(img, url((String) m.get(img)));
			l.add(m);
		}
		return l;
	}

	List<Msg> vis(Conv c, String uid) {
		List<Msg> l = new ArrayList<>();
		for (Msg m : msgs) if (m.plid.equals(c.plid) && !m.del.contains(uid) && m.pmid > c.hide.getOrDefault(uid, 0)) l.add(m);
		return l;
	}

	static Msg last(List<Msg> l) { return l.get(l.size() - 1); }

	/** The conversation plid of member a, else the one between a and b (made if asked). */
	Conv conv(String a, String b, String plid, boolean make) {
		Conv c = convs.get(plid);
		if (c == null || !c.a.equals(a) && !c.b.equals(a)) {
			c = null;
			for (Conv x : convs.values()) if (x.a.equals(a) && x.b.equals(b) || x.a.equals(b) && x.b.equals(a)) c = x;
		}
		if (c == null && make) {
			c = new Conv();
			c.plid = id();
			c.a = a;
			c.b = b;
			convs.put(c.plid, c);
		}
		return c;
	}

	Post replied(Topic t, User u) {
		Post r = null;
		for (Post x : t.posts) if (x.position > 1 && x.authorid.equals(u.uid)) r = x;
		return r;
	}

	static Rel find(List<Rel> l, String a, String b) {
		for (Rel r : l) if (r.a.equals(a) && r.b.equals(b)) return r;
		return null;
	}

	int credit(User u, String a) {
		JsonElement n = data.getAsJsonObject("credits").get(a);
		if (n == null || !a.equals("thread") && !a.equals("reply") && !creditLog.add(u.uid + "|" + a + "|" + (now() + 28800) / 86400)) return 0;
		u.credits += n.getAsInt();
		return n.getAsInt();
	}

	String save() {
		if (file == null || file.length == 0) throw err("上传失败：没有文件");
		String path = "/f/" + id() + (file[0] == (byte) 0x89 ? ".png" : ".jpg");
		files.put(path, file);
		return path;
	}

	/**
	 * The served download is a zip whose single entry holds the version JSON under the manifest's
	 * name, so unlike an Android package it cannot be installed.
	 */
	byte[] apk() {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(data.getAsJsonObject("version").toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return b.toByteArray();
	}

	User newUser(String name) {
		if (name.isEmpty()) throw err("请输入用户名");
		if (byName(name) != null) throw err("用户名已存在");
		User u = new User();
		u.uid = id();
		u.username = name;
		u.hash = UUID.randomUUID().toString().replace("-", "");
		users.put(u.uid, u);
		return u;
	}

	void prof(User u) {
		if (p.containsKey("bb_type")) u.bb_type = q("bb_type").matches("\\d+") ? q("bb_type") : "4";
		if (p.containsKey("bb_birthday")) u.bb_birthday = q("bb_birthday");
		if (p.containsKey("cityname")) u.cityname = u.residecity = q("cityname");
	}

	User byName(String n) {
		for (User u : users.values()) if (u.username.equals(n)) return u;
		return null;
	}

	User social(boolean qq, String id) {
		for (User u : users.values()) if (!id.isEmpty() && id.equals(qq ? u.openid : u.weibo)) return u;
		return null;
	}

	User me() {
		User u = users.get(q("uid"));
		if (u == null) throw err("请先登录");
		if (!q("hash").isEmpty() && !q("hash").equals(u.hash)) throw err("登录已失效，请重新登录");
		return u;
	}

	User user(String uid) {
		User u = users.get(uid);
		if (u == null) throw err("用户不存在");
		return u;
	}

	Forum forum(String fid) {
		Forum f = forums.get(fid);
		if (f == null) throw err("版块不存在");
		return f;
	}

	Topic topic(String tid) {
		Topic t = topics.get(tid);
		if (t == null) throw err("帖子不存在或已被删除");
		return t;
	}

	String fname(Topic t) { Forum f = forums.get(t.fid); return f != null ? f.name : t.cityname + "圈"; }

	String isgroup(String fid) { return f(members.contains(q("uid") + "|" + fid)); }

	boolean digest(Topic t) { return t.replies() >= data.get("digest_replies").getAsInt(); }

	int heat(Topic t) { return t.views + 10 * t.replies(); }

	/** [attachimg]aid[/attachimg] → [img]thumb?img=full[/img] */
	String conv(String m) {
		Matcher x = ATT.matcher(m);
		StringBuilder sb = new StringBuilder();
		while (x.find()) {
			String u = url(attach.get(x.group(1)));
			x.appendReplacement(sb, Matcher.quoteReplacement(u.isEmpty() ? "" : "[img]" + u + "?img=" + u + "[/img]"));
		}
		return x.appendTail(sb).toString();
	}

	String img(Topic t) {
		Matcher m = IMG.matcher(conv(t.posts.get(0).message));
		return m.find() ? m.group(1).split("\\?img=")[0] : "";
	}

	String url(String path) { return path == null || path.isEmpty() ? "" : path.startsWith("http") ? path : base + (path.startsWith("/") ? path : "/f/" + path); }

	String pic(User u) { return url(u.pic); }

	static String bb(User u) {
		return switch (u.bb_type) {
		case "1" -> "备孕中";
		case "2" -> "预产期 " + u.bb_birthday;
		case "3" -> "宝宝生日 " + u.bb_birthday;
		default -> "";
		};
	}

	static double km(double la, double ln, User u) {
		double r = Math.PI / 180, a = Math.sin((u.lat - la) * r / 2), b = Math.sin((u.lng - ln) * r / 2);
		return 12742 * Math.asin(Math.sqrt(a * a + Math.cos(la * r) * Math.cos(u.lat * r) * b * b));
	}

	static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(num(x, i), num(y, i));
			if (c != 0) return c > 0;
		}
		return false;
	}

	static int num(String[] s, int i) {
		try {
			return Integer.parseInt(s[i].replaceAll("\\D", ""));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	String q(String k) { String v = p.get(k); return v == null ? "" : v; }

	int qi(String k, int d) {
		try {
			return Integer.parseInt(q(k).trim());
		} catch (NumberFormatException e) {
			return d;
		}
	}

	String id() { return String.valueOf(++seq); }

	static long now() { return System.currentTimeMillis() / 1000; }

	static String f(boolean b) { return b ? "1" : "0"; }

	static Err err(String m) { return new Err("-1", m); }

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			m.put((String) kv[i], v == null ? "" : v instanceof Map || v instanceof List ? v : String.valueOf(v));
		}
		return m;
	}

	/** Success envelope; the extra fields go to the top level and, when data is an object, into data too. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> ok(Object data, Object... kv) {
		Map<String, Object> x = o(kv), r = o("status", "1", "data", data);
		if (data instanceof Map) ((Map<String, Object>) data).putAll(x);
		r.putAll(x);
		return r;
	}
}
