/*
 * Backend stand-in (see Backend.java): the server's state, kept in memory for as long as it runs,
 * seeded from catalogue.json, and the JSON views of it in the shapes the app parses.
 */
package backend;

import static backend.Backend.list;
import static backend.Backend.obj;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class State {

	public final Map<String, Object> catalogue;
	/** id -> user record (the catalogue's fields plus what the app changes). */
	public final Map<Integer, Map<String, Object>> users = new LinkedHashMap<Integer, Map<String, Object>>();
	/** sessionKey -> user id */
	public final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/** mobile -> the login code customer/sendvcode made for it */
	public final Map<String, String> codes = new HashMap<String, String>();
	/** newest first */
	public final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
	/** "a>b": user a follows user b */
	public final Set<String> follows = new HashSet<String>();
	/** lottery draws, newest first: {id, activity, user, name, iswin, date} */
	public final List<Map<String, Object>> draws = new ArrayList<Map<String, Object>>();
	/** orders kept outside ShopRoutes (an AR video's: SocialRoutes), which the payment endpoints also find */
	public final List<Map<String, Object>> otherOrders = new ArrayList<Map<String, Object>>();
	/** uploaded objects by path ("oss/bucket/key") */
	public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	/** the host the answers' URLs point at, set by Backend once it knows its port */
	public String host = "http://127.0.0.1:8080/";
	private int nextId = 100;

	@SuppressWarnings("unchecked")
	public State(Map<String, Object> catalogue) {
		this.catalogue = catalogue;
		for (Object o : (List<Object>) catalogue.get("users")) {
			Map<String, Object> u = new LinkedHashMap<String, Object>((Map<String, Object>) o);
			users.put(intOf(u.get("id")), u);
		}
		int n = 0;
		for (Object o : (List<Object>) catalogue.get("posts")) {
			Map<String, Object> seed = (Map<String, Object>) o;
			Map<String, Object> p = new LinkedHashMap<String, Object>();
			p.put("id", ++n);
			p.put("owner", intOf(seed.get("owner")));
			p.put("text", seed.get("text"));
			p.put("location", seed.get("location"));
			List<Object> tags = new ArrayList<Object>();
			for (Object t : (List<Object>) seed.get("tags"))
				tags.add(intOf(t));
			p.put("tags", tags);
			List<Object> urls = new ArrayList<Object>();
			for (int i = 1; i <= intOf(seed.get("photos")); i++)
				urls.add("images/post" + n + "_" + i + ".png");
			p.put("urls", urls);
			p.put("pubdate", "2026-12-0" + n + " 10:00:00");
			p.put("praisers", new ArrayList<Object>());
			p.put("remarks", new ArrayList<Object>());
			posts.add(0, p);
		}
	}

	public synchronized int newId() {
		return ++nextId;
	}

	public static int intOf(Object o) {
		if (o instanceof Number)
			return ((Number) o).intValue();
		try {
			return (int) Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String url(String path) {
		return path.startsWith("http") ? path : host + path;
	}

	/** A copy of catalogue data with its "images/..." and "pages/..." paths made full URLs. */
	@SuppressWarnings("unchecked")
	public Object abs(Object o) {
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
				m.put(e.getKey(), abs(e.getValue()));
			return m;
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object x : (List<Object>) o)
				l.add(abs(x));
			return l;
		}
		if (o instanceof String && (((String) o).startsWith("images/") || ((String) o).startsWith("pages/")))
			return url((String) o);
		return o;
	}

	public Map<String, Object> session(String key) {
		Integer id = key == null || key.isEmpty() ? null : sessions.get(key);
		return id == null ? null : users.get(id);
	}

	public String newSession(int userId) {
		String key = UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, userId);
		return key;
	}

	// ---- views ----

	/** A user as data.PersonInfo reads it, seen by viewer (null when no one is logged in). */
	public Map<String, Object> person(int id, Map<String, Object> viewer) {
		Map<String, Object> u = users.get(id);
		String thumb = u.containsKey("thumb") ? (String) u.get("thumb") : "images/avatar" + id + ".png";
		Map<String, Object> m = obj("id", id, "name", u.get("name"), "nickname", u.get("nickname"),
				"sex", u.get("sex"), "age", u.get("age"), "mobile", u.get("mobile"),
				"thumb", url(thumb), "thumbsmall", url(thumb), "level", u.get("level"),
				"leveldiscount", u.get("leveldiscount"), "city", u.get("city"), "cityname", u.get("cityname"),
				"score", intOf(u.get("score")), "displayid", String.valueOf(10000 + id),
				"printcount", intOf(u.get("printcount")), "signcount", intOf(u.get("signcount")),
				"issign", Backend.now().substring(0, 10).equals(u.get("signdate")));
		int begood = 0, remarked = 0;
		for (Map<String, Object> p : posts)
			if (intOf(p.get("owner")) == id) {
				begood += ((List<?>) p.get("praisers")).size();
				remarked += ((List<?>) p.get("remarks")).size();
			}
		m.put("begoodcount", begood);
		m.put("remarkcount", remarked);
		if (viewer != null)
			m.put("isfocus", follows.contains(viewer.get("id") + ">" + id));
		return m;
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> tag(int id) {
		for (Object o : (List<Object>) catalogue.get("tags")) {
			Map<String, Object> t = (Map<String, Object>) o;
			if (intOf(t.get("id")) == id)
				return obj("id", id, "name", t.get("name"), "type", t.get("type"),
						"bgurl", url("images/tag" + id + ".png"), "bgcolor", "2196F3", "bgallcolor", "E3F2FD",
						"description", t.get("description"), "imageurl", url("images/tag" + id + ".png"),
						"customercount", t.get("customercount"));
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public List<Object> tags(String type) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : (List<Object>) catalogue.get("tags")) {
			Map<String, Object> t = (Map<String, Object>) o;
			if (type == null || type.equals(t.get("type")))
				out.add(tag(intOf(t.get("id"))));
		}
		return out;
	}

	/** A post as data.Post reads it, seen by viewer. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> post(Map<String, Object> p, Map<String, Object> viewer) {
		List<Object> urls = new ArrayList<Object>();
		for (Object u : (List<Object>) p.get("urls"))
			urls.add(url((String) u));
		List<Object> tags = new ArrayList<Object>();
		for (Object t : (List<Object>) p.get("tags"))
			tags.add(tag(intOf(t)));
		List<Object> praisers = new ArrayList<Object>();
		for (Object id : (List<Object>) p.get("praisers"))
			praisers.add(person(intOf(id), viewer));
		List<Object> remarks = (List<Object>) p.get("remarks");
		int owner = intOf(p.get("owner"));
		Object viewerId = viewer == null ? null : viewer.get("id");
		Object video = p.getOrDefault("video", "");
		return obj("id", p.get("id"), "url", urls, "thumburl", urls,
				"video", "".equals(video) ? "" : url((String) video), "type", p.getOrDefault("type", "IMAGE"),
				"maxwidth", 800, "maxheight", 800, "minwidth", 200, "minheight", 200,
				"width1", 800, "height1", 800, "text", p.get("text"), "good", praisers.size(),
				"issaygood", viewerId != null && ((List<Object>) p.get("praisers")).contains(intOf(viewerId)),
				"isfocus", viewerId != null && follows.contains(viewerId + ">" + owner),
				"remarkcount", remarks.size(), "pubdate", p.get("pubdate"), "location", p.get("location"),
				"latitude", p.getOrDefault("latitude", 0.0), "longitude", p.getOrDefault("longitude", 0.0),
				"owner", person(owner, viewer), "tags", tags, "remarks", latestRemarks(remarks, viewer),
				"saygoodcustomers", praisers);
	}

	/** The two newest remarks as data.Remark reads them (the topic page shows them under a post). */
	@SuppressWarnings("unchecked")
	private List<Object> latestRemarks(List<Object> remarks, Map<String, Object> viewer) {
		List<Object> out = new ArrayList<Object>();
		for (Object o : remarks.subList(0, Math.min(2, remarks.size()))) {
			Map<String, Object> m = (Map<String, Object>) o;
			out.add(obj("id", m.get("id"), "remark", m.get("remark"), "owner", person(intOf(m.get("owner")), viewer),
					"createdate", m.get("createdate")));
		}
		return out;
	}

	/** A page of posts after lastid (0: from the newest), newest first. */
	public List<Object> page(List<Map<String, Object>> from, int lastId, int size, Map<String, Object> viewer) {
		List<Object> out = new ArrayList<Object>();
		boolean started = lastId <= 0;
		for (Map<String, Object> p : from) {
			if (!started) {
				started = intOf(p.get("id")) == lastId;
				continue;
			}
			if (out.size() == size)
				break;
			out.add(post(p, viewer));
		}
		return out;
	}

	// ---- uploads (the OSS replacement PUTs to /oss/bucket/key; GET serves it back) ----

	public Object upload(Backend.Request r) {
		if ("PUT".equals(r.method) || "POST".equals(r.method)) {
			uploads.put(r.path, r.body);
			return Backend.ok(obj("url", url(r.path)));
		}
		byte[] b = uploads.get(r.path);
		return b == null ? new Backend.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
				: new Backend.Raw(200, "application/octet-stream", b);
	}
}
