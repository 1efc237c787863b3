/*
 * Backend stand-in (see Backend.java): the endpoints, each answering from State in the shape the
 * app's own parsing reads (network/ResponseField, base.BaseResponse/BaseResponse2, the data classes).
 */
package backend;

import static backend.Backend.fail;
import static backend.Backend.ok;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Routes {

	static void register(Backend b) {
		final State s = b.state;

		// ---- start: the splash ad, version check, the home tab, the products tab, the message tab ----
		b.route("system/version", r -> ok(s.catalogue.get("version")));
		b.route("system/ad", r -> ok(s.abs(s.catalogue.get("ad"))));
		b.route("system/home-ad", r -> ok(s.abs(s.catalogue.get("homeAd"))));
		b.route("system/store-entry", r -> ok(s.abs(s.catalogue.get("storeEntry"))));
		b.route("tag/topics", r -> {
			java.util.List<Object> after = new java.util.ArrayList<Object>();
			for (Object t : s.tags("TOPIC"))
				if (State.intOf(((Map<?, ?>) t).get("id")) > r.num("lastid"))
					after.add(t);
			return ok(after);
		});
		b.route("tag/list", r -> ok(s.tags("ACTIVITY")));
		b.route("post/list", r -> {
			int tag = r.num("tagid"), owner = r.num("customerid");
			java.util.List<Map<String, Object>> from = new java.util.ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : s.posts)
				if ((tag <= 0 || ((java.util.List<?>) p.get("tags")).contains(tag))
						&& (owner <= 0 || State.intOf(p.get("owner")) == owner))
					from.add(p);
			return ok(s.page(from, r.num("lastid"), 10, r.user));
		});
		b.route("post/focus-list", r -> {
			if (r.user == null)
				return fail("请先登录");
			java.util.List<Map<String, Object>> from = new java.util.ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : s.posts)
				if (s.follows.contains(r.user.get("id") + ">" + p.get("owner")))
					from.add(p);
			return ok(s.page(from, r.num("lastid"), 10, r.user));
		});
		b.route("order/paid-statistic", r -> ok(s.catalogue.get("paidStatistic")));
		b.route("discovery/list", r -> ok(s.abs(s.catalogue.get("discoveries"))));
		b.route("customer", r -> {
			int id = r.num("id");
			if (id == 0 && r.user != null)
				id = State.intOf(r.user.get("id"));
			if (!s.users.containsKey(id))
				return fail("用户不存在");
			return ok(s.person(id, r.user));
		});
	}

	/** Pages (agreement, ads) from the catalogue, and a plain placeholder picture for images/. */
	@SuppressWarnings("unchecked")
	static Object content(State s, String path) throws Exception {
		Map<String, Object> pages = (Map<String, Object>) s.catalogue.get("pages");
		if (pages.containsKey(path))
			return new Backend.Raw(200, "text/html; charset=utf-8",
					((String) pages.get(path)).getBytes(StandardCharsets.UTF_8));
		if (path.startsWith("images/"))
			return new Backend.Raw(200, "image/png", png(path.hashCode()));
		return null;
	}

	/** A 32x32 PNG of one solid colour. */
	static byte[] png(int seed) throws Exception {
		int rgb = 0x808080 | (seed & 0x7f7f7f);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 32; y++) {
			raw.write(0);
			for (int x = 0; x < 32; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
