/*
 * Backend stand-in (see Backend.java): the endpoints of the shop jobs, answering from their own state
 * and State, in the shapes the app's parsing reads: print sizes and papers, orders (one list for every
 * kind; the other order kinds add theirs through addOrder), payment (always unpaid), delivery,
 * addresses, coupons, print points and printers. Catalogue data comes from shop.json.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.list;
import static backend.Backend.obj;
import static backend.Backend.ok;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

class ShopRoutes {

	/** The shop of each running backend, for addOrder. */
	private static final Map<State, ShopRoutes> SHOPS = Collections.synchronizedMap(new WeakHashMap<State, ShopRoutes>());
	/** Coupon kinds (coupon/list's "type"): which orders a coupon is for; 0 = all. */
	private static final Map<String, Integer> KINDS = new LinkedHashMap<String, Integer>();
	static {
		KINDS.put("ALBUM", 1);
		KINDS.put("PHOTO", 2);
		KINDS.put("POSTCARD", 3);
		KINDS.put("CALENDAR", 4);
		KINDS.put("MOBSHELL", 5);
	}

	private final State s;
	private final Map<String, Object> shop;
	/** every order of every kind and user, newest first */
	private final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> addresses = new ArrayList<Map<String, Object>>();
	private final List<Map<String, Object>> coupons = new ArrayList<Map<String, Object>>();
	/** pictures sent to the printers */
	private final List<Map<String, Object>> prints = new ArrayList<Map<String, Object>>();

	@SuppressWarnings("unchecked")
	private ShopRoutes(State s) throws IOException {
		this.s = s;
		try (InputStream in = Backend.class.getResourceAsStream("shop.json")) {
			shop = Backend.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<Map<String, Object>>() {
					}.getType());
		}
		// starting print points of the users (buying more stays unpaid)
		for (Map.Entry<String, Object> e : ((Map<String, Object>) shop.get("printPoints")).entrySet())
			if (s.users.containsKey(State.intOf(e.getKey())))
				s.users.get(State.intOf(e.getKey())).put("printcount", State.intOf(e.getValue()));
		// orders already paid and shipped (with their tracking), oldest first
		for (Map<String, Object> seed : cat("orders")) {
			Map<String, Object> o = new LinkedHashMap<String, Object>(seed);
			int id = s.newId();
			int amount = 0;
			for (Map<String, Object> it : (List<Map<String, Object>>) o.get("items")) {
				it.put("id", s.newId());
				it.put("thumbnail", it.get("imageurl"));
				amount += State.intOf(it.get("amount"));
			}
			Map<String, Object> address = new LinkedHashMap<String, Object>((Map<String, Object>) o.get("address"));
			address.put("id", s.newId());
			o.putAll(obj("id", id, "owner", State.intOf(o.get("owner")), "code", o.get("created_at").toString()
					.replaceAll("\\D", "").substring(0, 8) + String.format("%06d", id), "amount", amount, "address", address,
					"coupon", null, "share_id", ""));
			orders.add(0, o);
		}
	}

	static void register(Backend b) throws IOException {
		final ShopRoutes my = new ShopRoutes(b.state);
		SHOPS.put(b.state, my);

		// ---- photo prints: sizes, papers, free postage, the order, payment ----
		b.route("item/list-new", r -> ok(my.shop.get("sizes")));
		b.route("item/no-postage", r -> ok(obj("price", State.intOf(my.shop.get("noPostage")))));
		b.route("order/add", my::addPrintOrder);
		b.route("order/alipay", my::prepay);
		b.route("order/wxpay-prepay", my::prepay);

		// ---- orders ----
		b.route("order/list", my::orderList);
		b.route("order", r -> {
			Map<String, Object> o = my.order(r);
			return o == null ? fail("订单不存在") : ok(my.s.abs(view(o)));
		});
		b.route("order/delete", my::deleteOrder);
		// the tracking of one of the user's shipped orders, by its waybill number
		b.route("order/delivery-info", r -> {
			for (Map<String, Object> o : my.orders)
				if (my.mine(r, o) && !r.str("delivery").isEmpty() && r.str("delivery").equals(o.get("delivery")))
					return ok(obj("shipping", o.get("shipping"), "state", o.get("state"), "traces", o.get("traces")));
			return fail("没有该运单的物流信息");
		});

		// ---- addresses ----
		b.route("address/list", r -> {
			if (r.user == null)
				return fail("请先登录");
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> a : my.addresses)
				if (my.mine(r, a))
					out.add(view(a));
			return ok(out);
		});
		b.route("address", r -> {
			Map<String, Object> a = my.address(r, r.num("id"));
			return a == null ? fail("地址不存在") : ok(view(a));
		});
		b.route("address/default", r -> {
			for (Map<String, Object> a : my.addresses)
				if (my.mine(r, a) && "Y".equals(a.get("default")))
					return ok(view(a));
			return fail("没有默认地址");
		});
		b.route("address/add", r -> my.saveAddress(r, null));
		b.route("address/change", r -> {
			Map<String, Object> a = my.address(r, r.num("id"));
			return a == null ? fail("地址不存在") : my.saveAddress(r, a);
		});
		b.route("address/delete", my::deleteAddress);
		b.route("address/setdefault", r -> {
			Map<String, Object> a = my.address(r, r.num("id"));
			if (a == null)
				return fail("地址不存在");
			for (Map<String, Object> other : my.addresses)
				if (my.mine(r, other))
					other.put("default", other == a ? "Y" : "N");
			return said(ok(view(a)), "已设为默认地址");
		});

		// ---- coupons ----
		b.route("coupon/list", my::couponList);
		b.route("coupon/apply", my::applyCoupon);

		// ---- print points and printers ----
		b.route("item/print-point-price", r -> ok(obj("points_per_yuan", State.intOf(my.shop.get("pointsPerYuan")))));
		b.route("order/add-print-point", my::addPointOrder);
		b.route("printing/printer-list", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> p : my.cat("printers"))
				out.add(obj("longitude", p.get("longitude"), "latitude", p.get("latitude"), "location", p.get("location")));
			return ok(out);
		});
		b.route("printing/printpoint-code", r -> {
			if (r.user == null)
				return fail("请先登录");
			Map<String, Object> p = my.printer(r.str("code").trim());
			return p == null ? fail("打印码无效")
					: ok(obj("printpoints", State.intOf(p.get("points")), "customerpoints", State.intOf(r.user.get("printcount"))));
		});
		b.route("printing/print-ratio12", my::print);
	}

	/**
	 * Adds an order of the logged-in user to the one order list (order/list, order, order/delete and
	 * the payment endpoints then serve it) and answers it as ok(order) or fail(message), ready to be
	 * returned by a route. r brings "addressid" (required) and "couponid" (optional). order holds
	 * "type" ("PHOTO", "ALBUM", "POSTCARD", "CALENDAR" or "MOBSHELL"), "desc" and "detail" (shown by
	 * the order screens), "price" (the goods money before the level discount), "items" (the photo
	 * rows: "imageurl", and "type", "paper", "amount", "price" where they apply) and any more fields
	 * the order keeps (e.g. "item_info"). The server adds id, code, address, coupon, postage, payment
	 * and the rest, working out level discount, coupon and postage as the order screens do; the order
	 * stays unpaid.
	 */
	static Map<String, Object> addOrder(Backend b, Backend.Request r, Map<String, Object> order) {
		return SHOPS.get(b.state).add(r, order);
	}

	// ---- orders ----

	@SuppressWarnings("unchecked")
	private Object addPrintOrder(Backend.Request r) {
		List<Map<String, Object>> items;
		try {
			items = Backend.GSON.fromJson(r.str("items"), new TypeToken<List<Map<String, Object>>>() {
			}.getType());
		} catch (RuntimeException e) {
			items = null;
		}
		if (items == null || items.isEmpty())
			return fail("订单没有照片");
		double price = 0;
		for (Map<String, Object> it : items) {
			int size = State.intOf(it.get("type"));
			Object unit = null;
			for (Map<String, Object> sz : cat("sizes"))
				if (State.intOf(sz.get("type")) == size)
					for (Object p : (List<Object>) sz.get("papers"))
						if (((Map<String, Object>) p).get("paper").equals(it.get("paper")))
							unit = ((Map<String, Object>) p).get("price");
			if (unit == null)
				return fail("没有这种尺寸或相纸");
			it.put("type", size);
			it.put("amount", State.intOf(it.get("amount")));
			it.put("price", Double.parseDouble(String.valueOf(unit)));
			price += (Double) it.get("price") * State.intOf(it.get("amount"));
		}
		return add(r, obj("type", "PHOTO", "desc", "冲洗订单", "detail", "冲洗", "price", price, "items", items,
				"iscut", r.str("iscut")));
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> add(Backend.Request r, Map<String, Object> order) {
		String type = (String) order.get("type");
		double price = ((Number) order.get("price")).doubleValue();
		List<Map<String, Object>> items = (List<Map<String, Object>>) order.get("items");
		if (r.user == null)
			return fail("请先登录");
		Map<String, Object> address = address(r, r.num("addressid"));
		if (address == null)
			return fail("请选择收货地址");
		Map<String, Object> coupon = null;
		if (!r.str("couponid").isEmpty()) {
			coupon = coupon(r, r.num("couponid"));
			int kind = coupon == null ? 0 : State.intOf(coupon.get("kind"));
			if (coupon == null || !usable(coupon) || (kind != 0 && !Integer.valueOf(kind).equals(KINDS.get(type))))
				return fail("优惠券不可用");
		}
		double discount = discount(r.user);
		// coupon: types 4-8 make that many photos of that size free, 9 and 104 waive postage, the
		// others take their amount off
		double off = 0;
		boolean freePostage = false;
		if (coupon != null) {
			int t = State.intOf(coupon.get("type"));
			if (t >= 4 && t < 9) {
				int count = State.intOf(coupon.get("amount"));
				for (Map<String, Object> it : items) {
					if (State.intOf(it.get("type")) != t)
						continue;
					int n = Math.min(count, State.intOf(it.get("amount")));
					count -= n;
					off += n * (it.get("price") == null ? 0 : ((Number) it.get("price")).doubleValue());
				}
				off *= discount;
			} else if (t == 9 || t == 104) {
				freePostage = true;
			} else {
				off = ((Number) coupon.get("amount")).doubleValue();
			}
		}
		double postage = freePostage || price - off >= State.intOf(shop.get("noPostage")) ? 0
				: ((Number) address.get("postage")).doubleValue();
		double payment = price * discount + postage - off;
		if (coupon != null && payment <= 0)
			payment = 0.01;

		int count = 0;
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> it : items) {
			Map<String, Object> row = new LinkedHashMap<String, Object>(it);
			row.putIfAbsent("id", s.newId());
			row.putIfAbsent("paper", "");
			row.putIfAbsent("amount", 1);
			row.putIfAbsent("imageurl", "");
			row.putIfAbsent("thumbnail", row.get("imageurl"));
			count += State.intOf(row.get("amount"));
			rows.add(row);
		}
		if (coupon != null)
			coupon.put("isuse", "Y");
		Map<String, Object> o = order(r, type, (String) order.get("desc"), (String) order.get("detail"), price,
				postage, payment, count);
		for (Map.Entry<String, Object> e : order.entrySet())
			o.putIfAbsent(e.getKey(), e.getValue());
		o.put("address", view(address));
		o.put("coupon", coupon == null ? null : couponView(coupon));
		o.put("items", rows);
		orders.add(0, o);
		return said(ok(view(o)), "订单已提交");
	}

	/** A new unpaid order record (without address, coupon and items). */
	private Map<String, Object> order(Backend.Request r, String type, String desc, String detail,
			double price, double postage, double payment, int amount) {
		int id = s.newId();
		return obj("id", id, "owner", State.intOf(r.user.get("id")),
				"code", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%06d", id),
				"type", type, "desc", desc, "detail", detail, "price", round(price), "postage", round(postage),
				"payment", round(payment), "amount", amount, "ispaid", "N", "created_at", Backend.now(),
				"delivery", "", "share_id", "");
	}

	private Object addPointOrder(Backend.Request r) {
		if (r.user == null)
			return fail("请先登录");
		int points = r.num("amount");
		if (points <= 0)
			return fail("请选择购买的打印点数");
		double payment = (double) points / State.intOf(shop.get("pointsPerYuan")) * discount(r.user);
		Map<String, Object> o = order(r, "PRINT_POINT", "打印点订单", points + "打印点", payment, 0,
				payment, points);
		o.put("address", null);
		o.put("coupon", null);
		o.put("items", list());
		orders.add(0, o);
		return said(ok(view(o)), "订单已提交");
	}

	/** order/list: type "ALBUM_PHOTO" lists the product orders, no type the print-point orders. */
	private Object orderList(Backend.Request r) {
		if (r.user == null)
			return fail("请先登录");
		String type = r.str("type");
		int lastId = r.num("lastid");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> o : orders) {
			boolean points = "PRINT_POINT".equals(o.get("type"));
			if (!mine(r, o) || (type.isEmpty() ? !points : "ALBUM_PHOTO".equals(type) ? points : !type.equals(o.get("type"))))
				continue;
			// pages of 10, newest first, after the id of the last one shown
			if (lastId > 0 && State.intOf(o.get("id")) >= lastId)
				continue;
			if (out.size() == 10)
				break;
			out.add(s.abs(view(o)));
		}
		return ok(out);
	}

	private Object deleteOrder(Backend.Request r) {
		Map<String, Object> o = order(r);
		if (o == null)
			return fail("订单不存在");
		orders.remove(o);
		// an unpaid order gives its coupon back
		Object c = o.get("coupon");
		if (c != null && !"Y".equals(o.get("ispaid"))) {
			Map<String, Object> coupon = coupon(r, State.intOf(((Map<?, ?>) c).get("id")));
			if (coupon != null)
				coupon.put("isuse", "N");
		}
		return said(ok(null), "删除成功");
	}

	/** order/alipay, order/wxpay-prepay: no payment service stands behind this, the order stays unpaid. */
	private Object prepay(Backend.Request r) {
		Map<String, Object> o = order(r);
		for (Map<String, Object> other : s.otherOrders)
			if (o == null && mine(r, other) && State.intOf(other.get("id")) == r.num("id"))
				o = other;
		if (o == null)
			return fail("订单不存在");
		if ("Y".equals(o.get("ispaid")))
			return fail("订单已支付");
		return ok(obj("id", o.get("id"), "code", o.get("code"), "payment", o.get("payment"), "ispaid", o.get("ispaid")));
	}

	/** The logged-in user's order r names by "id", or null. */
	private Map<String, Object> order(Backend.Request r) {
		for (Map<String, Object> o : orders)
			if (mine(r, o) && State.intOf(o.get("id")) == r.num("id"))
				return o;
		return null;
	}

	// ---- addresses ----

	private Map<String, Object> address(Backend.Request r, int id) {
		for (Map<String, Object> a : addresses)
			if (mine(r, a) && State.intOf(a.get("id")) == id)
				return a;
		return null;
	}

	/** address/add (a == null) and address/change. */
	private Object saveAddress(Backend.Request r, Map<String, Object> a) {
		if (r.user == null)
			return fail("请先登录");
		if (r.str("recipient").isEmpty() || r.str("mobile").isEmpty() || r.str("address").isEmpty())
			return fail("请填写完整的收货信息");
		Map<String, Object> state = find(shop.get("regions"), r.str("state"));
		Map<String, Object> city = find(state == null ? null : state.get("cities"), r.str("city"));
		Map<String, Object> district = find(city == null ? null : city.get("districts"), r.str("district"));
		boolean added = a == null;
		if (added) {
			boolean first = true;
			for (Map<String, Object> other : addresses)
				first &= !mine(r, other);
			a = obj("id", s.newId(), "owner", State.intOf(r.user.get("id")), "default", first ? "Y" : "N");
			addresses.add(a);
		}
		a.put("country", "中国");
		a.put("state", r.str("state"));
		a.put("city", r.str("city"));
		a.put("district", r.str("district"));
		a.put("statename", state == null ? "" : state.get("name"));
		a.put("cityname", city == null ? "" : city.get("name"));
		a.put("districtname", district == null ? "" : district.get("name"));
		a.put("address", r.str("address"));
		a.put("recipient", r.str("recipient"));
		a.put("mobile", r.str("mobile"));
		a.put("zipcode", r.str("zipcode"));
		a.put("postage", ((Number) (state != null && state.containsKey("postage") ? state.get("postage")
				: shop.get("postage"))).doubleValue());
		return said(ok(view(a)), added ? "添加成功" : "修改成功");
	}

	private Object deleteAddress(Backend.Request r) {
		Map<String, Object> a = address(r, r.num("id"));
		if (a == null)
			return fail("地址不存在");
		addresses.remove(a);
		// the default moves to the first address left
		if ("Y".equals(a.get("default")))
			for (Map<String, Object> other : addresses)
				if (mine(r, other)) {
					other.put("default", "Y");
					break;
				}
		return said(ok(null), "删除成功");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> find(Object regions, String code) {
		if (regions != null)
			for (Object o : (List<Object>) regions)
				if (code.equals(((Map<String, Object>) o).get("code")))
					return (Map<String, Object>) o;
		return null;
	}

	// ---- coupons ----

	/** coupon/list: "type" = the order kind (1 album, 2 prints, 3 postcard, 4 calendar, 5 phone shell),
	 * "filter" = AVAILABLE, USED or EXPIRED; either may be left out. */
	private Object couponList(Backend.Request r) {
		if (r.user == null)
			return fail("请先登录");
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> c : coupons) {
			int kind = State.intOf(c.get("kind"));
			if (!mine(r, c) || (!r.str("type").isEmpty() && kind != 0 && kind != r.num("type")))
				continue;
			boolean used = "Y".equals(c.get("isuse"));
			String filter = r.str("filter");
			if ("AVAILABLE".equals(filter) && !usable(c) || "USED".equals(filter) && !used
					|| "EXPIRED".equals(filter) && (used || usable(c)))
				continue;
			out.add(couponView(c));
		}
		return ok(out);
	}

	/** coupon/apply: a code of shop.json adds its coupon to the user, once. */
	private Object applyCoupon(Backend.Request r) {
		if (r.user == null)
			return fail("请先登录");
		String code = r.str("code").trim();
		Map<String, Object> t = null;
		for (Map<String, Object> c : cat("coupons"))
			if (code.equalsIgnoreCase((String) c.get("code")))
				t = c;
		if (t == null)
			return fail("优惠码无效");
		for (Map<String, Object> c : coupons)
			if (mine(r, c) && t.get("code").equals(c.get("code")))
				return fail("该优惠码已经兑换过了");
		Date expire = new Date(System.currentTimeMillis() + State.intOf(t.get("days")) * 86400000L);
		Map<String, Object> c = obj("id", s.newId(), "owner", State.intOf(r.user.get("id")), "code", t.get("code"),
				"name", t.get("name"), "type", State.intOf(t.get("type")), "amount", ((Number) t.get("amount")).doubleValue(),
				"kind", State.intOf(t.get("kind")),
				"expire_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(expire), "isuse", "N");
		coupons.add(0, c);
		// MyNewCouponActivity reads this answer with Gson into the Coupon fields
		Map<String, Object> v = couponView(c);
		v.putAll(obj("mId", c.get("id"), "mName", c.get("name"), "mType", c.get("type"), "mAmount", c.get("amount"),
				"mIsUse", false, "mExpireAt", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.CHINA).format(expire)));
		return said(ok(v), "兑换成功");
	}

	private Map<String, Object> coupon(Backend.Request r, int id) {
		for (Map<String, Object> c : coupons)
			if (mine(r, c) && State.intOf(c.get("id")) == id)
				return c;
		return null;
	}

	/** Not used and not expired. */
	private static boolean usable(Map<String, Object> c) {
		return !"Y".equals(c.get("isuse")) && Backend.now().compareTo((String) c.get("expire_at")) < 0;
	}

	// ---- printing at a printer with its code ----

	private Map<String, Object> printer(String code) {
		for (Map<String, Object> p : cat("printers"))
			if (code.equals(p.get("code")))
				return p;
		return null;
	}

	/** printing/print-ratio12: a multipart form with code, text, sessionKey and imagefile. */
	private Object print(Backend.Request r) {
		byte[] image = multipart(r);
		r.user = s.session(r.str("sessionKey"));
		if (r.user == null)
			return fail("请先登录");
		Map<String, Object> p = printer(r.str("code").trim());
		if (p == null)
			return fail("打印码无效");
		if (image == null || image.length == 0)
			return fail("没有收到照片");
		int have = State.intOf(r.user.get("printcount"));
		int need = State.intOf(p.get("points"));
		if (have < need)
			return fail("打印点不足");
		r.user.put("printcount", have - need);
		int id = s.newId();
		String path = "oss/print/" + id + ".jpg";
		s.uploads.put(path, image);
		prints.add(obj("id", id, "owner", State.intOf(r.user.get("id")), "code", p.get("code"), "text", r.str("text"),
				"imageurl", s.url(path), "points", need, "created_at", Backend.now()));
		return said(ok(obj("id", id)), "已发送到打印机，请到打印机取照片");
	}

	/** Puts a multipart body's text fields into r.params and returns its file's bytes (or null). */
	private static byte[] multipart(Backend.Request r) {
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		int eol = body.indexOf("\r\n");
		if (!body.startsWith("--") || eol < 0)
			return null;
		String boundary = "\r\n" + body.substring(0, eol);
		byte[] file = null;
		for (String part : ("\r\n" + body).split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head)
				continue;
			byte[] value = part.substring(head + 4).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, head).contains("filename="))
				file = value;
			else
				r.params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
		}
		return file;
	}

	// ---- helpers ----

	private boolean mine(Backend.Request r, Map<String, Object> m) {
		return r.user != null && State.intOf(m.get("owner")) == State.intOf(r.user.get("id"));
	}

	/** An order or address as the app reads it: without its owner. */
	private static Map<String, Object> view(Map<String, Object> m) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(m);
		v.remove("owner");
		return v;
	}

	/** A coupon as data.Coupon reads it. */
	private static Map<String, Object> couponView(Map<String, Object> c) {
		return obj("id", c.get("id"), "name", c.get("name"), "type", c.get("type"), "amount", c.get("amount"),
				"expire_at", c.get("expire_at"), "isuse", c.get("isuse"));
	}

	private static double discount(Map<String, Object> user) {
		Object d = user.get("leveldiscount");
		return d instanceof Number ? ((Number) d).doubleValue() : 1;
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> cat(String key) {
		return (List<Map<String, Object>>) shop.get(key);
	}

	/** The answer with its "result" message (which the app shows) set to msg. */
	private static Map<String, Object> said(Map<String, Object> answer, String msg) {
		answer.put("result", msg);
		answer.put("message", msg);
		return answer;
	}
}
