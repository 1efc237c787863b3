/*
 * Backend stand-in (see Backend.java): the endpoints of the social jobs (login, profile, posts,
 * remarks, praises, follows, own lists, private messages, tasks, lottery, AR videos), answering from
 * State and from this object's own state, in the shapes the app's parsing reads. What a job starts
 * from (cities, seed follows and remarks, tasks, lottery prizes, AR price) is in social.json.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.list;
import static backend.Backend.obj;
import static backend.Backend.ok;
import static backend.State.intOf;

import com.google.gson.reflect.TypeToken;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class SocialRoutes {

	private static final int PAGE = 10;

	private final State s;
	private final Map<String, Object> data;
	private final Random random = new SecureRandom();
	/** praises, newest first: {id, post, user} */
	private final List<Map<String, Object>> praises = new ArrayList<Map<String, Object>>();
	/** "a>b" -> a rising number: when a started to follow b */
	private final Map<String, Integer> followedAt = new HashMap<String, Integer>();
	/** reported posts: {post, user, date} */
	private final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
	/** user id -> list name -> the newest entry id the user has seen in that list */
	private final Map<Integer, Map<String, Integer>> seen = new HashMap<Integer, Map<String, Integer>>();
	/** private messages, newest first: {id, from, to, type, text, url, seconds, date, read} */
	private final List<Map<String, Object>> whispers = new ArrayList<Map<String, Object>>();
	/** "a<b": user a accepted the chat request of user b */
	private final Set<String> accepted = new HashSet<String>();
	/** user id -> the tasks rewarded ("SIGN 2026-12-16", "INFO") */
	private final Map<Integer, Set<String>> rewarded = new HashMap<Integer, Set<String>>();
	/** lottery draws (kept in State), newest first: {id, activity, user, name, iswin, date} */
	private final List<Map<String, Object>> draws;
	/** AR videos, newest first: {id, owner, name, target, url, playtime, created, order} */
	private final List<Map<String, Object>> ars = new ArrayList<Map<String, Object>>();

	static void register(Backend b) throws IOException {
		new SocialRoutes(b.state).routes(b);
	}

	@SuppressWarnings("unchecked")
	private SocialRoutes(State s) throws IOException {
		this.s = s;
		this.draws = s.draws;
		try (InputStream in = Backend.class.getResourceAsStream("social.json")) {
			data = Backend.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<Map<String, Object>>() {
					}.getType());
		}
		for (Object f : (List<Object>) data.get("follows")) {
			s.follows.add((String) f);
			followedAt.put((String) f, s.newId());
		}
		for (Object o : (List<Object>) data.get("videoPosts")) {
			Map<String, Object> seed = (Map<String, Object>) o;
			List<Object> tags = new ArrayList<Object>();
			for (Object t : (List<Object>) seed.get("tags"))
				tags.add(intOf(t));
			s.posts.add(0, obj("id", s.newId(), "owner", intOf(seed.get("owner")), "text", seed.get("text"),
					"location", seed.get("location"), "tags", tags, "urls", list(seed.get("cover")),
					"type", "VIDEO", "video", seed.get("video"), "pubdate", seed.get("pubdate"),
					"praisers", new ArrayList<Object>(), "remarks", new ArrayList<Object>()));
		}
		for (Object o : (List<Object>) data.get("remarks")) {
			Map<String, Object> seed = (Map<String, Object>) o;
			remarks(post(intOf(seed.get("post")))).add(0, obj("id", s.newId(), "post", intOf(seed.get("post")),
					"owner", intOf(seed.get("owner")), "remark", seed.get("remark"), "atid", 0,
					"createdate", "2026-12-05 12:00:00"));
		}
		for (Object o : (List<Object>) data.get("praises")) {
			Map<String, Object> seed = (Map<String, Object>) o;
			int user = intOf(seed.get("user"));
			((List<Object>) post(intOf(seed.get("post"))).get("praisers")).add(0, user);
			praises.add(0, obj("id", s.newId(), "post", intOf(seed.get("post")), "user", user));
		}
	}

	private void routes(Backend b) {
		// ---- phone login, logout ----
		b.route("customer/sendvcode", r -> {
			String mobile = r.str("mobile").trim();
			if (!mobile.matches("1\\d{10}"))
				return fail("请输入正确的手机号");
			int digits = 4 + random.nextInt(3);
			int low = (int) Math.pow(10, digits - 1);
			String code = String.valueOf(low + random.nextInt(9 * low));
			s.codes.put(mobile, code);
			Backend.log("验证码短信 " + mobile + ": " + code);
			return done(null, "验证码已发送");
		});
		b.route("customer/login", r -> {
			String mobile = r.str("username").trim();
			String code = s.codes.get(mobile);
			if (code == null || !code.equals(r.str("verifycode").trim()))
				return fail("验证码错误，请重新获取");
			s.codes.remove(mobile);
			Map<String, Object> u = null;
			for (Map<String, Object> one : s.users.values())
				if (mobile.equals(one.get("mobile")))
					u = one;
			if (u == null) {
				int id = s.newId();
				u = obj("id", id, "name", mobile, "nickname", "用户" + mobile.substring(7), "sex", "", "age", 0,
						"mobile", mobile, "city", "", "cityname", "", "level", "V0", "leveldiscount", 1.0,
						"score", 0);
				s.users.put(id, u);
			}
			int id = intOf(u.get("id"));
			return done(obj("id", id, "sessionKey", s.newSession(id)), "登录成功");
		});
		b.route("customer/logout", r -> s.sessions.remove(r.str("sessionKey")) == null ? fail("您还没有登录")
				: done(null, "已退出登录"));

		// ---- profile ----
		b.route("customer/change", r -> {
			Form f = form(r);
			Map<String, Object> u = s.session(f.fields.get("sessionKey"));
			if (u == null)
				return fail("请先登录");
			String nickname = f.str("nickname").trim();
			if (nickname.isEmpty())
				return fail("昵称不能为空");
			u.put("nickname", nickname);
			// the name the profile and the lists show
			u.put("name", nickname);
			if (f.fields.containsKey("sex"))
				u.put("sex", f.str("sex"));
			if (f.fields.containsKey("city")) {
				Object name = ((Map<?, ?>) data.get("cities")).get(f.str("city"));
				u.put("city", f.str("city"));
				u.put("cityname", name == null ? "" : name);
			}
			if (f.files.containsKey("avatar")) {
				String path = "oss/photo/avatar/" + u.get("id") + "_" + s.newId() + ".jpg";
				s.uploads.put(path, f.files.get("avatar"));
				u.put("thumb", path);
			}
			if (!"".equals(u.get("sex")) && !"".equals(u.get("city")))
				reward(u, "INFO");
			return done(null, "修改成功");
		});

		// ---- a post, its remarks and praises, publishing ----
		b.route("post", r -> {
			Map<String, Object> p = post(r.num("id"));
			return p == null ? fail("内容不存在或已删除") : ok(s.post(p, r.user));
		});
		b.route("post/remarks", r -> {
			Map<String, Object> p = post(r.num("id"));
			if (p == null)
				return fail("内容不存在或已删除");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> m : after(remarks(p), r.num("lastid"), PAGE))
				out.add(obj("id", m.get("id"), "remark", m.get("remark"),
						"owner", s.person(intOf(m.get("owner")), r.user), "createdate", m.get("createdate")));
			return ok(out);
		});
		b.route("post/addremark", r -> {
			if (r.user == null)
				return fail("请先登录");
			Map<String, Object> p = post(r.num("id"));
			if (p == null)
				return fail("内容不存在或已删除");
			String text = r.str("remark").trim();
			if (text.isEmpty())
				return fail("评论内容不能为空");
			remarks(p).add(0, obj("id", s.newId(), "post", p.get("id"), "owner", me(r.user), "remark", text,
					"atid", r.num("atid"), "createdate", Backend.now()));
			reward(r.user, "REMARK");
			return done(null, "评论成功");
		});
		b.route("post/good", r -> {
			if (r.user == null)
				return fail("请先登录");
			Map<String, Object> p = post(r.num("id"));
			if (p == null)
				return fail("内容不存在或已删除");
			List<Object> praisers = praisers(p);
			if (praisers.contains(me(r.user))) {
				Map<String, Object> m = fail("已经赞过了");
				m.put("resultCode", 202);
				return m;
			}
			praisers.add(0, me(r.user));
			praises.add(0, obj("id", s.newId(), "post", p.get("id"), "user", me(r.user)));
			return done(obj("good", praisers.size()), "点赞成功");
		});
		b.route("post/saygoodcustomers", r -> {
			Map<String, Object> p = post(r.num("id"));
			if (p == null)
				return fail("内容不存在或已删除");
			List<Object> out = new ArrayList<Object>();
			for (Object id : praisers(p))
				if (r.num("limit") <= 0 || out.size() < r.num("limit"))
					out.add(s.person(intOf(id), r.user));
			return ok(out);
		});
		// called after a share that was made: nothing to keep
		b.route("post/share", r -> post(r.num("id")) == null ? fail("内容不存在或已删除") : ok(null));
		b.route("post/report", r -> {
			if (post(r.num("id")) == null)
				return fail("内容不存在或已删除");
			reports.add(obj("post", r.num("id"), "user", r.user == null ? null : r.user.get("id"),
					"date", Backend.now()));
			return done(null, "举报成功");
		});
		b.route("post/post", r -> {
			Form f = form(r);
			Map<String, Object> u = s.session(f.fields.get("sessionKey"));
			String text = f.str("text").trim();
			String error = u == null ? "请先登录" : text.isEmpty() ? "请输入内容"
					: !f.files.containsKey("imagefile1") ? "请选择照片" : null;
			if (error != null) {
				// the app reads "data" before it looks at resultCode
				Map<String, Object> m = fail(error);
				m.put("data", obj());
				return m;
			}
			int id = s.newId();
			List<Object> urls = new ArrayList<Object>();
			for (int i = 1; f.files.containsKey("imagefile" + i); i++) {
				String path = "oss/photo/post/" + id + "_" + i + ".jpg";
				s.uploads.put(path, f.files.get("imagefile" + i));
				urls.add(path);
			}
			List<Object> tags = new ArrayList<Object>();
			for (String t : f.str("tags").split(","))
				if (!t.trim().isEmpty() && s.tag(intOf(t.trim())) != null)
					tags.add(intOf(t.trim()));
			s.posts.add(0, obj("id", id, "owner", me(u), "text", text, "location", f.str("location"),
					"latitude", degrees(f.str("latitude")), "longitude", degrees(f.str("longitude")),
					"tags", tags, "urls", urls, "type", "IMAGE", "video", "", "pubdate", Backend.now(),
					"praisers", new ArrayList<Object>(), "remarks", new ArrayList<Object>()));
			reward(u, "POST");
			return done(obj("id", id), "发布成功");
		});

		// ---- follows, fans ----
		b.route("customer/focus", r -> {
			if (r.user == null)
				return fail("请先登录");
			int id = r.num("id");
			if (!s.users.containsKey(id))
				return fail("用户不存在");
			if (id == me(r.user))
				return fail("不能关注自己");
			String key = me(r.user) + ">" + id;
			if (s.follows.add(key))
				followedAt.put(key, s.newId());
			return done(null, "关注成功");
		});
		b.route("customer/unfocus", r -> {
			if (r.user == null)
				return fail("请先登录");
			String key = me(r.user) + ">" + r.num("id");
			s.follows.remove(key);
			followedAt.remove(key);
			return done(null, "已取消关注");
		});
		b.route("customer/focuses", r -> ok(people(r.num("id"), false, r.num("page"), r.user)));
		b.route("customer/fans", r -> ok(people(r.num("id"), true, r.num("page"), r.user)));

		// ---- one's remarks received, replies to one, related posts, praisers ----
		b.route("customer/remarks", r -> {
			if (r.user == null)
				return fail("请先登录");
			List<Map<String, Object>> items = received(me(r.user));
			look(me(r.user), "remarks", items);
			return ok(remarkItems(after(items, r.num("lastid"), PAGE)));
		});
		b.route("customer/ats", r -> {
			if (r.user == null)
				return fail("请先登录");
			List<Map<String, Object>> items = ats(me(r.user));
			look(me(r.user), "ats", items);
			return ok(remarkItems(after(items, r.num("lastid"), PAGE)));
		});
		b.route("customer/notifications", r -> {
			if (r.user == null)
				return fail("请先登录");
			int me = me(r.user);
			look(me, "notifications", related(me));
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : related(me)) {
				Map<String, Object> p = post(intOf(m.get("post")));
				if (!items.contains(p))
					items.add(p);
			}
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> p : after(items, r.num("lastid"), PAGE))
				out.add(obj("id", p.get("id"), "imageurl", image(p), "type", type(p),
						"remarkcount", remarks(p).size(), "text", p.get("text")));
			return ok(out);
		});
		b.route("customer/begoods", r -> {
			if (r.user == null)
				return fail("请先登录");
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : praises) {
				Map<String, Object> p = post(intOf(m.get("post")));
				Map<String, Object> u = s.users.get(intOf(m.get("user")));
				if (p != null && intOf(p.get("owner")) == me(r.user) && me(u) != me(r.user) && !users.contains(u))
					users.add(u);
			}
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> u : after(users, r.num("lastid"), PAGE))
				out.add(obj("id", u.get("id"), "name", u.get("nickname"),
						"thumb", s.person(intOf(u.get("id")), null).get("thumbsmall")));
			return ok(out);
		});
		b.route("customer/has-notification", r -> {
			if (r.user == null)
				return fail("请先登录");
			int me = me(r.user);
			boolean whisper = false;
			for (Map<String, Object> w : whispers)
				whisper |= intOf(w.get("to")) == me && !(Boolean) w.get("read");
			return ok(obj("ats", unseen(me, "ats", ats(me)), "notifications", unseen(me, "notifications", related(me)),
					"remarks", unseen(me, "remarks", received(me)), "whispers", whisper));
		});

		// ---- system messages, private messages ----
		b.route("message/list", r -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Object o : (List<?>) data.get("messages"))
				items.add(0, cast(o));
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> m : after(items, r.num("lastid"), PAGE))
				out.add(obj("id", intOf(m.get("id")), "message", m.get("message"),
						"url", "".equals(m.get("url")) ? "" : s.url((String) m.get("url")),
						"pubdate", m.get("pubdate")));
			return ok(out);
		});
		b.route("whisper/send", r -> {
			Form f = form(r);
			Map<String, Object> u = s.session(f.fields.get("sessionKey"));
			if (u == null)
				return fail("请先登录");
			int to = intOf(f.fields.get("id"));
			if (!s.users.containsKey(to) || to == me(u))
				return fail("用户不存在");
			int id = s.newId();
			String type = "TEXT", url = "", text = f.str("text");
			byte[] file = f.files.get("upfile");
			if (file != null) {
				String name = f.names.get("upfile");
				type = image(file) == null ? "VOICE" : "PHOTO";
				url = "oss/photo/whisper/" + id + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
				s.uploads.put(url, file);
				text = "";
			} else if (text.trim().isEmpty()) {
				return fail("不能发送空消息");
			}
			whispers.add(0, obj("id", id, "from", me(u), "to", to, "type", type, "text", text, "url", url,
					"seconds", "", "date", Backend.now(), "read", false));
			return done(null, "发送成功");
		});
		b.route("whisper/view", r -> {
			if (r.user == null)
				return fail("请先登录");
			int me = me(r.user), other = r.num("id");
			List<Map<String, Object>> talk = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> w : whispers) {
				int from = intOf(w.get("from")), to = intOf(w.get("to"));
				if (from == me && to == other || from == other && to == me)
					talk.add(w);
				if (from == other && to == me)
					w.put("read", true);
			}
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> w : after(talk, r.num("lastid"), PAGE))
				out.add(obj("id", w.get("id"), "sender", s.person(intOf(w.get("from")), null),
						"sequence", String.valueOf(w.get("id")), "direct", intOf(w.get("from")) == other ? "F" : "T",
						"text", w.get("text"), "url", "".equals(w.get("url")) ? "" : s.url((String) w.get("url")),
						"started_at", w.get("date"), "type", w.get("type"), "seconds", w.get("seconds")));
			return ok(out);
		});
		b.route("customer/whisper-notifications", r -> {
			if (r.user == null)
				return fail("请先登录");
			int me = me(r.user);
			Map<Integer, Map<String, Object>> talks = new LinkedHashMap<Integer, Map<String, Object>>();
			for (Map<String, Object> w : whispers) {
				int from = intOf(w.get("from"));
				if (intOf(w.get("to")) != me || (Boolean) w.get("read"))
					continue;
				Map<String, Object> t = talks.get(from);
				if (t == null) {
					Map<String, Object> u = s.users.get(from);
					String text = "TEXT".equals(w.get("type")) ? (String) w.get("text")
							: "PHOTO".equals(w.get("type")) ? "[图片]" : "[语音]";
					boolean normal = s.follows.contains(me + ">" + from) || accepted.contains(me + "<" + from);
					t = obj("id", from, "name", u.get("nickname"), "thumbnail", s.person(from, null).get("thumbsmall"),
							"status", normal ? "NORMAL" : "REQUEST", "count", 0, "datetime", w.get("date"),
							"text", text);
					talks.put(from, t);
				}
				t.put("count", intOf(t.get("count")) + 1);
			}
			return ok(new ArrayList<Object>(talks.values()));
		});
		b.route("whisper/accept", r -> {
			if (r.user == null)
				return fail("请先登录");
			accepted.add(me(r.user) + "<" + r.num("id"));
			return done(null, "已接受");
		});

		// ---- tasks, lottery ----
		b.route("task/list", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Object o : (List<?>) data.get("tasks")) {
				Map<String, Object> t = cast(o);
				boolean did = r.user != null && rewards(r.user).contains(rewardKey((String) t.get("type")));
				out.add(obj("id", intOf(t.get("id")), "name", t.get("name"), "type", t.get("type"),
						"score", intOf(t.get("score")), "printcount", intOf(t.get("printcount")),
						"amount", intOf(t.get("amount")), "description", t.get("description"), "result", did ? 1 : 0));
			}
			return ok(out);
		});
		b.route("task/sign", r -> {
			if (r.user == null)
				return fail("请先登录");
			if (today().equals(r.user.get("signdate")))
				return fail("今天已经签到过了");
			r.user.put("signdate", today());
			r.user.put("signcount", intOf(r.user.get("signcount")) + 1);
			return done(null, "签到成功，积分+" + reward(r.user, "SIGN"));
		});
		b.route("activity", r -> {
			Map<String, Object> a = activity(r.str("id"));
			return a == null ? fail("活动不存在") : ok(obj("id", intOf(a.get("id")), "type", a.get("type"),
					"name", a.get("name"), "description", a.get("description"),
					"startdate", a.get("startdate"), "enddate", a.get("enddate")));
		});
		b.route("activity/rest-lottery", r -> {
			Map<String, Object> a = activity(r.str("id"));
			if (a == null)
				return fail("活动不存在");
			return ok(obj("rest", r.user == null ? 0 : rest(a, me(r.user))));
		});
		b.route("activity/lottery", r -> {
			Map<String, Object> a = activity(r.str("id"));
			if (a == null)
				return fail("活动不存在");
			if (r.user == null)
				return fail("请先登录");
			int rest = rest(a, me(r.user));
			if (rest <= 0)
				return fail("今天的抽奖机会已用完，明天再来");
			int total = 0;
			for (Object o : (List<?>) a.get("prizes"))
				total += intOf(cast(o).get("weight"));
			int pick = random.nextInt(total);
			Map<String, Object> prize = null;
			for (Object o : (List<?>) a.get("prizes")) {
				prize = cast(o);
				pick -= intOf(prize.get("weight"));
				if (pick < 0)
					break;
			}
			boolean win = Boolean.TRUE.equals(prize.get("win"));
			int id = s.newId();
			draws.add(0, obj("id", id, "activity", a.get("id"), "user", me(r.user), "name", prize.get("name"),
					"iswin", win, "date", Backend.now()));
			return ok(obj("rest", rest - 1, "award_id", String.valueOf(id), "award_name", prize.get("name"),
					"iswin", win ? "1" : "0"));
		});
		b.route("activity/recent-lotteries", r -> {
			Map<String, Object> a = activity(r.str("id"));
			if (a == null)
				return fail("活动不存在");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> d : wins(a, 0))
				if (out.size() < 20)
					out.add(drawView(d));
			return ok(out);
		});
		b.route("activity/lottery-list", r -> {
			Map<String, Object> a = activity(r.str("id"));
			if (a == null)
				return fail("活动不存在");
			if (r.user == null)
				return fail("请先登录");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> d : after(wins(a, me(r.user)), r.num("lastid"), PAGE))
				out.add(drawView(d));
			return ok(out);
		});

		// ---- AR videos (an unpaid order for videos of the free length or longer) ----
		b.route("ar/list", r -> {
			if (r.user == null)
				return fail("请先登录");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> ar : ars)
				if (intOf(ar.get("owner")) == me(r.user))
					out.add(arView(ar));
			return ok(out);
		});
		b.route("ar/add-all", r -> {
			if (r.user == null)
				return fail("请先登录");
			if (r.str("target").isEmpty() || r.str("url").isEmpty())
				return fail("请先上传图片和视频");
			Map<String, Object> conf = cast(data.get("ar"));
			int id = s.newId();
			Map<String, Object> ar = obj("id", id, "owner", me(r.user), "name", "我的AR视频",
					"target", r.str("target"), "url", r.str("url"), "playtime", r.num("playtime"),
					"created", Backend.now(), "order", null);
			if (r.num("playtime") >= intOf(conf.get("freeseconds"))) {
				double price = ((Number) conf.get("price")).doubleValue();
				int order = s.newId();
				ar.put("order", obj("id", order, "code", "AR" + System.currentTimeMillis() + order, "type", "AR",
						"price", String.format(Locale.ROOT, "%.2f", price), "postage", "0.00", "payment", price,
						"ispaid", "N", "created_at", Backend.now(), "owner", me(r.user)));
				s.otherOrders.add(cast(ar.get("order")));
			}
			ars.add(0, ar);
			return done(arView(ar), "创建成功");
		});
		b.route("ar/update-name", r -> {
			Map<String, Object> ar = ar(r);
			if (ar == null)
				return fail("视频不存在");
			if (r.str("name").trim().isEmpty())
				return fail("名称不能为空");
			ar.put("name", r.str("name").trim());
			return done(arView(ar), "修改成功");
		});
		b.route("ar/delete", r -> {
			Map<String, Object> ar = ar(r);
			if (ar == null)
				return fail("视频不存在");
			ars.remove(ar);
			s.otherOrders.remove(ar.get("order"));
			return done(null, "删除成功");
		});
		b.route("ar/similar", r -> {
			Form f = form(r);
			if (s.session(f.fields.get("sessionKey")) == null)
				return fail("请先登录");
			long hash = hash(image(f.files.get("image")));
			boolean similar = false;
			for (Map<String, Object> ar : ars) {
				String target = (String) ar.get("target");
				byte[] bytes = target.contains("oss/") ? s.uploads.get(target.substring(target.indexOf("oss/"))) : null;
				similar |= bytes != null && hash != 0 && Long.bitCount(hash ^ hash(image(bytes))) <= 10;
			}
			return ok(obj("similar", String.valueOf(similar)));
		});
	}

	// ---- helpers ----

	/** An answer with a Chinese text in "result" (the app shows it). */
	private static Map<String, Object> done(Object data, String text) {
		Map<String, Object> m = ok(data);
		m.put("result", text);
		m.put("message", text);
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> cast(Object o) {
		return (Map<String, Object>) o;
	}

	private static int me(Map<String, Object> user) {
		return intOf(user.get("id"));
	}

	private static String today() {
		return Backend.now().substring(0, 10);
	}

	/** The entries after the one whose id is lastId (all from the first when lastId <= 0), at most size. */
	private static List<Map<String, Object>> after(List<Map<String, Object>> items, int lastId, int size) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		boolean started = lastId <= 0;
		for (Map<String, Object> m : items) {
			if (!started) {
				started = intOf(m.get("id")) == lastId;
			} else if (out.size() < size) {
				out.add(m);
			}
		}
		return out;
	}

	private static double degrees(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Map<String, Object> post(int id) {
		for (Map<String, Object> p : s.posts)
			if (intOf(p.get("id")) == id)
				return p;
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> remarks(Map<String, Object> p) {
		return (List<Map<String, Object>>) p.get("remarks");
	}

	@SuppressWarnings("unchecked")
	private static List<Object> praisers(Map<String, Object> p) {
		return (List<Object>) p.get("praisers");
	}

	private static String type(Map<String, Object> p) {
		return p.containsKey("type") ? (String) p.get("type") : "IMAGE";
	}

	/** The post's first picture (a video post's cover) as a full URL. */
	private String image(Map<String, Object> p) {
		List<?> urls = (List<?>) p.get("urls");
		return urls.isEmpty() ? "" : s.url((String) urls.get(0));
	}

	/** The users that id follows (or, with fans, that follow id), newest first, one page of 20. */
	private List<Object> people(int id, boolean fans, int page, Map<String, Object> viewer) {
		List<String> keys = new ArrayList<String>();
		for (String f : s.follows)
			if (intOf(f.split(">")[fans ? 1 : 0]) == id)
				keys.add(f);
		keys.sort((x, y) -> followedAt.getOrDefault(y, 0) - followedAt.getOrDefault(x, 0));
		List<Object> out = new ArrayList<Object>();
		for (int i = (Math.max(page, 1) - 1) * 20; i < keys.size() && out.size() < 20; i++)
			out.add(s.person(intOf(keys.get(i).split(">")[fans ? 0 : 1]), viewer));
		return out;
	}

	/** Every remark, newest first. */
	private List<Map<String, Object>> allRemarks() {
		List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : s.posts)
			all.addAll(remarks(p));
		all.sort((x, y) -> intOf(y.get("id")) - intOf(x.get("id")));
		return all;
	}

	/** Remarks of others on the user's posts, newest first. */
	private List<Map<String, Object>> received(int me) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : allRemarks())
			if (intOf(post(intOf(m.get("post"))).get("owner")) == me && intOf(m.get("owner")) != me)
				out.add(m);
		return out;
	}

	/** Remarks of others that answer one of the user's remarks, newest first. */
	private List<Map<String, Object>> ats(int me) {
		Set<Integer> mine = new HashSet<Integer>();
		List<Map<String, Object>> all = allRemarks();
		for (Map<String, Object> m : all)
			if (intOf(m.get("owner")) == me)
				mine.add(intOf(m.get("id")));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : all)
			if (mine.contains(intOf(m.get("atid"))) && intOf(m.get("owner")) != me)
				out.add(m);
		return out;
	}

	/** Remarks of others, made after the user's own, on others' posts the user remarked on; newest first. */
	private List<Map<String, Object>> related(int me) {
		Map<Integer, Integer> firstOwn = new HashMap<Integer, Integer>();
		List<Map<String, Object>> all = allRemarks();
		for (Map<String, Object> m : all)
			if (intOf(m.get("owner")) == me)
				firstOwn.put(intOf(m.get("post")), intOf(m.get("id")));
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : all) {
			Integer own = firstOwn.get(intOf(m.get("post")));
			if (own != null && intOf(m.get("id")) > own && intOf(m.get("owner")) != me
					&& intOf(post(intOf(m.get("post"))).get("owner")) != me)
				out.add(m);
		}
		return out;
	}

	/** Remarks as the own lists show them, with their post (BaseObject). */
	private List<Object> remarkItems(List<Map<String, Object>> remarks) {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> m : remarks) {
			Map<String, Object> p = post(intOf(m.get("post")));
			out.add(obj("id", m.get("id"), "post_id", p.get("id"), "post_image", image(p), "post_type", type(p),
					"remark", m.get("remark"), "createdate", m.get("createdate"),
					"owner", owner(intOf(m.get("owner")))));
		}
		return out;
	}

	/** A user as base.Owner reads it. */
	private Map<String, Object> owner(int id) {
		Map<String, Object> u = s.users.get(id);
		return obj("id", id, "name", u.get("nickname"), "thumbsmall", s.person(id, null).get("thumbsmall"),
				"level", u.get("level"));
	}

	/** Marks the newest of the entries as seen by the user in that list. */
	private void look(int me, String list, List<Map<String, Object>> entries) {
		Map<String, Integer> mine = seen.computeIfAbsent(me, k -> new HashMap<String, Integer>());
		for (Map<String, Object> m : entries)
			mine.put(list, Math.max(mine.getOrDefault(list, 0), intOf(m.get("id"))));
	}

	private boolean unseen(int me, String list, List<Map<String, Object>> entries) {
		int last = seen.getOrDefault(me, new HashMap<String, Integer>()).getOrDefault(list, 0);
		for (Map<String, Object> m : entries)
			if (intOf(m.get("id")) > last)
				return true;
		return false;
	}

	private Set<String> rewards(Map<String, Object> user) {
		return rewarded.computeIfAbsent(me(user), k -> new HashSet<String>());
	}

	/** The key a task is rewarded under: once a day, the profile task once. */
	private static String rewardKey(String type) {
		return "INFO".equals(type) ? type : type + " " + today();
	}

	/** Adds the task's score to the user the first time it is done (today); returns the score. */
	private int reward(Map<String, Object> user, String type) {
		for (Object o : (List<?>) data.get("tasks")) {
			Map<String, Object> t = cast(o);
			if (type.equals(t.get("type")) && rewards(user).add(rewardKey(type))) {
				user.put("score", intOf(user.get("score")) + intOf(t.get("score")));
				return intOf(t.get("score"));
			}
		}
		return 0;
	}

	private Map<String, Object> activity(String id) {
		for (Object o : (List<?>) data.get("activities"))
			if (String.valueOf(intOf(cast(o).get("id"))).equals(id.trim()))
				return cast(o);
		return null;
	}

	/** Draws the user has left today in the activity. */
	private int rest(Map<String, Object> a, int me) {
		int used = 0;
		for (Map<String, Object> d : draws)
			if (intOf(d.get("activity")) == intOf(a.get("id")) && intOf(d.get("user")) == me
					&& ((String) d.get("date")).startsWith(today()))
				used++;
		return intOf(a.get("daily")) - used;
	}

	/** The winning draws of the activity (of one user, or of all with 0), newest first. */
	private List<Map<String, Object>> wins(Map<String, Object> a, int user) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> d : draws)
			if (intOf(d.get("activity")) == intOf(a.get("id")) && (Boolean) d.get("iswin")
					&& (user == 0 || intOf(d.get("user")) == user))
				out.add(d);
		return out;
	}

	private Map<String, Object> drawView(Map<String, Object> d) {
		return obj("id", d.get("id"), "name", d.get("name"), "award_date", d.get("date"),
				"owner", owner(intOf(d.get("user"))));
	}

	/** The AR video of the request's id, if it belongs to the request's user. */
	private Map<String, Object> ar(Backend.Request r) {
		for (Map<String, Object> ar : ars)
			if (r.user != null && intOf(ar.get("id")) == r.num("id") && intOf(ar.get("owner")) == me(r.user))
				return ar;
		return null;
	}

	/** An AR video as data.Ar reads it; an unpaid one counts down the days it is kept. */
	private Map<String, Object> arView(Map<String, Object> ar) {
		Map<String, Object> order = cast(ar.get("order"));
		long age = ChronoUnit.DAYS.between(LocalDate.parse(((String) ar.get("created")).substring(0, 10)),
				LocalDate.now());
		return obj("id", ar.get("id"), "customer_id", ar.get("owner"),
				"order_id", order == null ? "" : String.valueOf(order.get("id")), "name", ar.get("name"),
				"target", ar.get("target"), "target_id", String.valueOf(ar.get("id")), "url", ar.get("url"),
				"playtime", ar.get("playtime"), "type", "VIDEO",
				"restReserveDays", Math.max(0, intOf(cast(data.get("ar")).get("reservedays")) - age),
				"created_at", ar.get("created"), "order", order);
	}

	/** The picture in the bytes, or null when they hold none. */
	private static BufferedImage image(byte[] bytes) {
		try {
			return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			return null;
		}
	}

	/** A 64-bit average hash of the picture (0 for none): close pictures differ in few bits. */
	private static long hash(BufferedImage img) {
		if (img == null)
			return 0;
		BufferedImage small = new BufferedImage(8, 8, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = small.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, 8, 8, null);
		g.dispose();
		int[] px = small.getRaster().getPixels(0, 0, 8, 8, (int[]) null);
		int sum = 0;
		for (int v : px)
			sum += v;
		long bits = 0;
		for (int i = 0; i < 64; i++)
			if (px[i] * 64 >= sum)
				bits |= 1L << i;
		return bits;
	}

	// ---- forms: a POST comes url-encoded (Backend parses it) or, with files, as multipart ----

	/** A posted form: its text fields (query and body) and its files with their names. */
	private static class Form {
		final Map<String, String> fields = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> names = new HashMap<String, String>();

		String str(String key) {
			String v = fields.get(key);
			return v == null ? "" : v;
		}
	}

	private static final Pattern NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private static Form form(Backend.Request r) {
		Form f = new Form();
		f.fields.putAll(r.params);
		// bytes as ISO-8859-1 chars, one to one, so the parts can be cut out as text
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		if (!body.startsWith("--"))
			return f;
		String boundary = body.substring(0, body.indexOf("\r\n"));
		int at = 0;
		while (!body.startsWith(boundary + "--", at)) {
			int start = body.indexOf("\r\n", at) + 2;
			int end = body.indexOf("\r\n" + boundary, start);
			if (end < 0)
				break;
			String part = body.substring(start, end);
			int split = part.indexOf("\r\n\r\n");
			String head = new String(part.substring(0, Math.max(split, 0)).getBytes(StandardCharsets.ISO_8859_1),
					StandardCharsets.UTF_8);
			byte[] value = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
			if (split >= 0 && name.find()) {
				if (file.find()) {
					f.files.put(name.group(1), value);
					f.names.put(name.group(1), file.group(1));
				} else {
					f.fields.put(name.group(1), new String(value, StandardCharsets.UTF_8));
				}
			}
			at = end + 2;
		}
		return f;
	}
}
