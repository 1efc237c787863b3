/*
 * Backend stand-in (see Backend.java): the endpoints of the product jobs, answering from their own state
 * and State, in the shapes the app's parsing reads. The products (albums, templates, backgrounds,
 * postcards, calendars, phone shells, stickers) ship in product.json; pictures are placeholders under
 * images/, but for a phone shell's outline and cover, drawn at the shell's size and kept with the
 * uploads (oss/shells/...). A template package is a zip built here and kept with the uploads
 * (oss/templates/...), so the app downloads it unsigned like any stored file. The order/add-*
 * endpoints put their orders into ShopRoutes' order store; payment stays unpaid.
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import com.google.gson.reflect.TypeToken;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class ProductRoutes {

	/** page size of the background lists */
	private static final int PAGE = 6;

	private final State s;
	private final Map<String, Object> data;

	private ProductRoutes(State s, Map<String, Object> data) {
		this.s = s;
		this.data = data;
	}

	static void register(Backend b) throws IOException {
		Map<String, Object> data;
		try (InputStream in = Backend.class.getResourceAsStream("product.json")) {
			data = Backend.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
					new TypeToken<Map<String, Object>>() {
					}.getType());
		}
		final ProductRoutes p = new ProductRoutes(b.state, data);

		// ---- photo albums ----
		b.route("item/album-list-v2", r -> ok(p.albumKinds()));
		b.route("item/output-template-list", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> t : p.items("albumTemplates"))
				if (State.intOf(t.get("item_id")) == r.num("id"))
					out.add(p.template(t));
			return ok(out);
		});
		b.route("resource/album-strings", r -> {
			List<String> strings = p.strings("albumStrings");
			List<Object> out = new ArrayList<Object>();
			for (int i = 0; i < r.num("count") && !strings.isEmpty(); i++)
				out.add(obj("id", String.valueOf(i + 1), "str", strings.get(i % strings.size())));
			return ok(out);
		});
		b.route("system/album-bgs", r -> {
			List<Map<String, Object>> bgs = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> bg : p.items("albumBgs"))
				if (Math.abs(Double.parseDouble((String) bg.get("ratio")) - Double.parseDouble("0" + r.str("ratio"))) < 0.01)
					bgs.add(bg);
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> bg : p.page(bgs, r.num("lastid"))) {
				int id = State.intOf(bg.get("id"));
				out.add(obj("id", id, "name", bg.get("name"), "imageurl", p.s.url("images/albumbg" + id + ".png"),
						"ratio", bg.get("ratio")));
			}
			return ok(out);
		});
		b.route("item/detail", r -> {
			if (p.product(r.str("type"), r.num("itemid")) == null)
				return fail("商品不存在");
			List<Object> out = new ArrayList<Object>();
			for (int i = 1; i <= 3; i++)
				out.add(obj("imageurl", p.s.url("images/detail_" + r.str("type").toLowerCase() + r.num("itemid") + "_" + i + ".png")));
			return ok(out);
		});

		// ---- postcards ----
		b.route("item/postcard-list", r -> ok(p.items("postcards")));
		b.route("postcard/bg-list", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> bg : p.page(p.items("postcardBgs"), r.num("lastid"))) {
				int id = State.intOf(bg.get("id"));
				out.add(obj("id", id, "name", bg.get("name"), "imageurl", p.s.url("images/postcardbg" + id + ".png"),
						"thumbnail", p.s.url("images/postcardbg" + id + "_s.png"), "ratio", bg.get("ratio")));
			}
			return ok(out);
		});

		// ---- calendars ----
		b.route("item/calendar-list", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> kind : p.items("calendarKinds")) {
				List<Object> detail = new ArrayList<Object>();
				for (Object c : (List<?>) kind.get("detail"))
					detail.add(p.withImage(c, "calendar"));
				out.add(obj("detail", detail));
			}
			return ok(out);
		});
		b.route("item/calendar-bg", r -> {
			if (p.product("CALENDAR", r.num("id")) == null)
				return fail("商品不存在");
			List<String> months = p.strings("calendarMonths");
			List<Object> out = new ArrayList<Object>();
			for (int m = 1; m <= months.size(); m++)
				out.add(obj("img", p.s.url("images/calendarbg" + r.num("id") + "_" + r.num("year") + "_" + m + ".png"),
						"month", m, "name", months.get(m - 1)));
			return ok(out);
		});

		// ---- phone shells and stickers ----
		b.route("mobile/shell-list", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> model : p.items("shellModels")) {
				List<Object> types = new ArrayList<Object>();
				for (Object o : (List<?>) model.get("types")) {
					int id = State.intOf(((Map<?, ?>) o).get("id"));
					types.add(obj("id", id, "type", ((Map<?, ?>) o).get("type"),
							"mask", p.shellPicture(id, true), "shell", p.s.url("images/shell" + id + ".png"),
							"imageurl", p.shellPicture(id, false),
							"detail", p.s.url("images/shell" + id + "_detail.png")));
				}
				out.add(obj("logo", p.s.url((String) model.get("logo")), "types", types));
			}
			return ok(out);
		});
		b.route("item/mobile-shell", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> shell : p.items("shells"))
				if (State.intOf(shell.get("typeid")) == r.num("typeid"))
					out.add(obj("id", shell.get("id"), "material", shell.get("material"), "price", shell.get("price"),
							"width", shell.get("width"), "height", shell.get("height")));
			return ok(out);
		});
		b.route("sticker/class-list-new", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> c : p.items("stickerClasses"))
				out.add(obj("id", c.get("id"), "name", c.get("name"),
						"imageurl", p.s.url("images/stickerclass" + c.get("id") + ".png")));
			return ok(out);
		});
		b.route("sticker/list", r -> {
			List<Object> out = new ArrayList<Object>();
			for (Map<String, Object> st : p.items("stickers"))
				if (State.intOf(st.get("class")) == r.num("class"))
					out.add(obj("id", st.get("id"), "name", st.get("name"),
							"imageurl", p.s.url("images/sticker" + st.get("id") + ".png")));
			return ok(out);
		});

		// ---- orders: into ShopRoutes' one order list, which order and order/list answer from ----
		b.route("order/add-album", r -> {
			Map<String, Object> album = p.product("ALBUM", r.num("albumitem_id"));
			if (album == null)
				return fail("商品不存在");
			return p.order(b, r, "ALBUM", "照片书订单", album.get("name"), p.price(album), p.items(r, album));
		});
		b.route("order/add-postcard", r -> {
			Map<String, Object> card = p.product("POSTCARD", r.num("albumitem_id"));
			if (card == null)
				return fail("商品不存在");
			List<Map<String, Object>> items = p.items(r, card);
			int photos = 0;
			for (Map<String, Object> item : items)
				if ("album".equals(item.get("type")))
					photos++;
			// charged by whole sets, as the order screen shows it
			return p.order(b, r, "POSTCARD", "明信片订单", card.get("name"),
					p.price(card) * (photos / State.intOf(card.get("pagecount"))), items);
		});
		b.route("order/add-calendar", r -> {
			Map<String, Object> calendar = p.product("CALENDAR", r.num("albumitem_id"));
			if (calendar == null)
				return fail("商品不存在");
			return p.order(b, r, "CALENDAR", "台历订单", calendar.get("name"), p.price(calendar), p.items(r, calendar),
					"year", r.num("year"));
		});
		b.route("order/add-mobshell", r -> {
			Map<String, Object> shell = null;
			for (Map<String, Object> sh : p.items("shells"))
				if (State.intOf(sh.get("id")) == r.num("shellitem_id"))
					shell = sh;
			if (shell == null)
				return fail("商品不存在");
			String model = p.shellModel(State.intOf(shell.get("typeid")));
			List<Map<String, Object>> items = p.items(r, shell);
			int count = 0;
			for (Map<String, Object> item : items)
				if ("refer".equals(item.get("type")))
					count += State.intOf(item.get("amount"));
			return p.order(b, r, "MOBSHELL", "手机壳订单", model, p.price(shell) * count, items,
					"item_info", obj("type", model, "material", shell.get("material"), "price", p.price(shell)));
		});
	}

	// ---- catalogue ----

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> items(String key) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Object o : (List<Object>) data.get(key))
			out.add((Map<String, Object>) o);
		return out;
	}

	@SuppressWarnings("unchecked")
	private List<String> strings(String key) {
		return (List<String>) data.get(key);
	}

	/** A product by the type the app names (ALBUM, POSTCARD, CALENDAR) and its id, or null. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> product(String type, int id) {
		List<Object> from = new ArrayList<Object>();
		if ("POSTCARD".equals(type))
			from.addAll(items("postcards"));
		String kinds = "ALBUM".equals(type) ? "albumKinds" : "CALENDAR".equals(type) ? "calendarKinds" : null;
		if (kinds != null)
			for (Map<String, Object> kind : items(kinds))
				from.addAll((List<Object>) kind.get("detail"));
		for (Object o : from)
			if (State.intOf(((Map<String, Object>) o).get("id")) == id)
				return (Map<String, Object>) o;
		return null;
	}

	private double price(Map<String, Object> product) {
		return ((Number) product.get("price")).doubleValue();
	}

	private String shellModel(int typeId) {
		for (Map<String, Object> model : items("shellModels"))
			for (Object o : (List<?>) model.get("types"))
				if (State.intOf(((Map<?, ?>) o).get("id")) == typeId)
					return (String) ((Map<?, ?>) o).get("type");
		return "";
	}

	/**
	 * A picture of shell type typeId at the size of its shells, kept with the uploads like a stored
	 * file: the outline the editor lays over the design ("mask": an edge, clear inside) or the
	 * cover under it.
	 */
	private String shellPicture(int typeId, boolean outline) throws IOException {
		String path = "oss/shells/shell" + typeId + (outline ? "_mask.png" : "_cover.png");
		if (!s.uploads.containsKey(path)) {
			int w = 1, h = 1;
			for (Map<String, Object> shell : items("shells"))
				if (State.intOf(shell.get("typeid")) == typeId) {
					w = State.intOf(shell.get("width"));
					h = State.intOf(shell.get("height"));
					break;
				}
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			if (outline) {
				g.setColor(new Color(0x30, 0x30, 0x30));
				g.setStroke(new BasicStroke(w / 20f));
				g.drawRoundRect(w / 40, w / 40, w - w / 20, h - w / 20, w / 5, w / 5);
			} else {
				g.setColor(new Color(0xf0, 0xf0, 0xf0));
				g.fillRect(0, 0, w, h);
			}
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			s.uploads.put(path, png.toByteArray());
		}
		return s.url(path);
	}

	/** A copy of a product with its picture. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> withImage(Object product, String kind) {
		Map<String, Object> m = new LinkedHashMap<String, Object>((Map<String, Object>) product);
		m.put("imageurl", s.url("images/" + kind + m.get("id") + ".png"));
		return m;
	}

	/** The album kinds as data.NewAlbum reads them; a template album carries its template package. */
	private List<Object> albumKinds() throws IOException {
		List<Object> out = new ArrayList<Object>();
		for (Map<String, Object> kind : items("albumKinds")) {
			List<Object> detail = new ArrayList<Object>();
			for (Object o : (List<?>) kind.get("detail")) {
				Map<String, Object> album = withImage(o, "album");
				Object template = album.remove("template");
				if (template != null) {
					album.put("tempid", State.intOf(template));
					album.put("output_method", "subtemp");
					album.put("subtemp_link", packageUrl(State.intOf(template)));
				}
				detail.add(album);
			}
			out.add(obj("type", kind.get("type"), "category", kind.get("category"), "direction", kind.get("direction"),
					"detail", detail));
		}
		return out;
	}

	/** A template as data.AlbumOutputTemplate reads it. */
	private Map<String, Object> template(Map<String, Object> t) throws IOException {
		int id = State.intOf(t.get("id"));
		return obj("id", id, "name", t.get("name"), "output_method", "subtemp",
				"imageurl", s.url("images/template" + id + ".png"), "subtemp_link", packageUrl(id));
	}

	/** A page of a list after the item whose id is lastId (0: from the start). */
	private List<Map<String, Object>> page(List<Map<String, Object>> from, int lastId) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		boolean started = lastId <= 0;
		for (Map<String, Object> m : from) {
			if (!started) {
				started = State.intOf(m.get("id")) == lastId;
				continue;
			}
			if (out.size() == PAGE)
				break;
			out.add(m);
		}
		return out;
	}

	// ---- template packages ----

	/**
	 * The URL of template id's package, built once and kept with the uploads: subtemps.json (one page
	 * layout for each photo count 1 to 6, the counts the one-key editor picks from), the layout files
	 * and the back images they name (see data.Album).
	 */
	private String packageUrl(int id) throws IOException {
		String path = "oss/templates/subtemp" + id + ".zip";
		if (!s.uploads.containsKey(path)) {
			int width = 600, height = 600, margin = 20;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				List<Object> subtemps = new ArrayList<Object>();
				for (int n = 1; n <= 6; n++) {
					int subId = id * 100 + n;
					subtemps.add(obj("id", subId, "output_method", "layout" + n + ".json", "amount", n,
							"back", "back" + n + ".png", "fore", "", "imageurl", s.url("images/subtemp" + subId + ".png")));
					// n photo slots in a grid
					int cols = (int) Math.ceil(Math.sqrt(n)), rows = (n + cols - 1) / cols;
					int w = (width - margin * (cols + 1)) / cols, h = (height - margin * (rows + 1)) / rows;
					List<Object> photos = new ArrayList<Object>();
					for (int i = 0; i < n; i++)
						photos.add(obj("left", margin + (i % cols) * (w + margin), "top", margin + (i / cols) * (h + margin),
								"width", w, "height", h));
					put(zip, "layout" + n + ".json",
							Backend.GSON.toJson(obj("width", width, "height", height, "photos", photos)).getBytes(StandardCharsets.UTF_8));
					try {
						put(zip, "back" + n + ".png", Routes.png(subId));
					} catch (Exception e) {
						throw new IOException(e);
					}
				}
				put(zip, "subtemps.json", Backend.GSON.toJson(subtemps).getBytes(StandardCharsets.UTF_8));
			}
			s.uploads.put(path, bytes.toByteArray());
		}
		return s.url(path);
	}

	private static void put(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(bytes);
		zip.closeEntry();
	}

	// ---- orders ----

	/** The photos of an order/add-* request ("items": [{"type", "imageurl", "amount"?}]) as order rows. */
	private List<Map<String, Object>> items(Backend.Request r, Map<String, Object> product) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> sent = Backend.GSON.fromJson(r.str("items").isEmpty() ? "[]" : r.str("items"),
				new TypeToken<List<Map<String, Object>>>() {
				}.getType());
		for (Map<String, Object> item : sent)
			out.add(obj("type", item.get("type"), "paper", product.get("material"),
					"amount", item.containsKey("amount") ? State.intOf(item.get("amount")) : 1,
					"imageurl", String.valueOf(item.get("imageurl"))));
		return out;
	}

	/**
	 * Puts a new unpaid order into ShopRoutes' order list (login, address, coupon, postage and payment
	 * are worked out there) and answers it as data.Order reads it. extra: more fields of the order.
	 */
	private Map<String, Object> order(Backend b, Backend.Request r, String type, String desc, Object detail,
			double price, List<Map<String, Object>> items, Object... extra) {
		if (items.isEmpty())
			return fail("订单没有照片");
		Map<String, Object> order = obj("type", type, "desc", desc, "detail", detail, "price", price, "items", items);
		order.putAll(obj(extra));
		return ShopRoutes.addOrder(b, r, order);
	}
}
