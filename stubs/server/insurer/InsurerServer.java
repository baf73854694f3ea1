/*
 * Stand-in for the insurer's REST server, which cannot be had here. It listens on 127.0.0.1 only,
 * answers every endpoint the app calls (../shared/SERVER.md) from the request and its own small
 * data (stubs/data/insurer-data.json), keeps users, codes, orders, appointments and coupons in
 * memory while it runs, and serves the images itself. The SMS of send_code is its log.
 * Alone: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=insurer.InsurerServer
 */
package insurer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InsurerServer {
	private static final String[] INSURERS = { "renbao", "pingan", "taipingyang", "yangguang", "tianping" };
	// 车船税 by displacement class 1..7
	private static final int[] VEHICLE_TAX = { 300, 420, 480, 900, 1920, 3480, 5280 };

	private final HttpServer http;
	private final JSONObject data;
	private final SecureRandom random = new SecureRandom();
	/** What the server did: one line per request, and "SMS phone code" for each code sent. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, String[]> users = new HashMap<String, String[]>(); // phone -> {id, password}
	private final Map<String, String> codes = new HashMap<String, String>(); // phone -> code
	private final Map<String, JSONObject> orders = new HashMap<String, JSONObject>(); // sn -> quote and order
	private final List<JSONObject> appointments = new ArrayList<JSONObject>();
	private final List<JSONObject> userCoupons = new ArrayList<JSONObject>();
	private int serial;

	public static InsurerServer start(int port) throws IOException {
		return new InsurerServer(port);
	}

	private InsurerServer(int port) throws IOException {
		try (InputStream in = InsurerServer.class.getResourceAsStream("/insurer-data.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address the app is pointed at (CarConstant.SERVERURL). */
	public String url() {
		return "http://127.0.0.1:" + port() + "/api/";
	}

	public static void main(String[] args) throws IOException {
		InsurerServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("insurer server at " + server.url());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		log.add(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
		if (path.startsWith("/img/")) {
			reply(ex, 200, "image/png", image(path.substring(5)));
			return;
		}
		Map<String, String> p = params("POST".equals(ex.getRequestMethod())
				? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : query);
		JSONObject answer;
		try {
			answer = answer(path.replaceFirst("^/api/", ""), p);
		} catch (JSONException | RuntimeException e) {
			answer = error("参数错误");
		}
		reply(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private JSONObject answer(String endpoint, Map<String, String> p) throws JSONException {
		switch (endpoint) {
		case "insurance_describe": {
			JSONObject d = new JSONObject();
			for (String key : INSURERS) {
				d.put(key + "_describe", data.getJSONObject("insurers").getJSONObject(key).getString("describe"));
			}
			return ok(d);
		}
		case "gift": {
			JSONArray gifts = new JSONArray();
			JSONArray names = data.getJSONArray("gifts");
			for (int i = 0; i < names.length(); i++) {
				gifts.put(new JSONObject().put("name", names.getString(i)));
			}
			return ok(gifts);
		}
		case "cal_insurance":
			return calInsurance(p);
		case "submit_insurance": {
			JSONObject order = orders.get(p.get("sn"));
			if (order == null) return error("订单不存在");
			if (user(p.get("user_id")) == null) return error("用户不存在");
			if (!order.has(String.valueOf(p.get("type")))) return error("该订单没有此保险公司的报价");
			if (isBlank(p.get("address")) || isBlank(p.get("send_time"))) return error("请填写地址和时间");
			order.put("placed", new JSONObject(p));
			return ok(null);
		}
		case "send_code": {
			String phone = p.get("phone");
			if (!String.valueOf(phone).matches("1\\d{10}")) return error("phone error");
			if (users.containsKey(phone)) return error("phone exist");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			log.add("SMS " + phone + " " + code);
			System.out.println("SMS " + phone + " " + code);
			return ok(new JSONObject().put("code", md5(code)));
		}
		case "register": {
			String phone = p.get("phone"), password = p.get("password");
			if (users.containsKey(phone)) return error("phone exist");
			if (!codes.containsKey(phone)) return error("请先获取验证码");
			if (password == null || password.length() < 6) return error("密码太短");
			users.put(phone, new String[] { String.valueOf(users.size() + 1), password });
			return ok(null);
		}
		case "login": {
			String[] user = users.get(p.get("phone"));
			if (user == null || !user[1].equals(p.get("password"))) return error("用户名或密码错误");
			return ok(new JSONObject().put("user_id", user[0]));
		}
		case "map":
			return map(p);
		case "discount_list": {
			JSONArray list = new JSONArray();
			for (JSONObject c : each(data.getJSONArray("coupons"))) {
				if (p.get("id") == null || c.getString("merchant").equals(p.get("id"))) list.put(coupon(c));
			}
			return ok(list);
		}
		case "company_show": {
			JSONObject m = merchant(p.get("id"));
			if (m == null) return error("商家不存在");
			int count = couponCount(m.getString("id"));
			return ok(new JSONObject().put("company_name", m.getString("name")).put("phone", m.getString("phone"))
					.put("web", m.getString("web")).put("address", m.getString("address"))
					.put("image", imageUrl(m.getString("image")))
					.put("discount", count > 0 ? (Object) String.valueOf(count) : JSONObject.NULL));
		}
		case "discount_download": {
			if (user(p.get("user_id")) == null) return error("用户不存在");
			JSONObject c = find(data.getJSONArray("coupons"), p.get("id"));
			if (c == null) return error("优惠券不存在");
			for (JSONObject uc : userCoupons) {
				if (uc.getString("user_id").equals(p.get("user_id")) && uc.getString("coupon").equals(p.get("id")))
					return error("已经领取过该优惠券");
			}
			userCoupons.add(new JSONObject().put("id", String.valueOf(userCoupons.size() + 1))
					.put("user_id", p.get("user_id")).put("coupon", p.get("id")).put("used", false));
			return ok(null);
		}
		case "my_discount": {
			if (user(p.get("user_id")) == null) return error("用户不存在");
			JSONArray list = new JSONArray();
			for (JSONObject uc : userCoupons) {
				if (uc.getString("user_id").equals(p.get("user_id"))) {
					JSONObject c = coupon(find(data.getJSONArray("coupons"), uc.getString("coupon")));
					list.put(c.put("id", uc.getString("id")).put("status", status(uc, c)));
				}
			}
			return ok(list);
		}
		case "use_discount": {
			for (JSONObject uc : userCoupons) {
				if (uc.getString("id").equals(p.get("user_discount_id")) && uc.getString("user_id").equals(p.get("user_id"))) {
					String status = status(uc, find(data.getJSONArray("coupons"), uc.getString("coupon")));
					if (!"new".equals(status)) return error("优惠券不可用");
					uc.put("used", true);
					return ok(null);
				}
			}
			return error("优惠券不存在");
		}
		case "service_submit": {
			if (user(p.get("user_id")) == null) return error("用户不存在");
			JSONObject m = merchant(p.get("service_id"));
			if (m == null) return error("服务网点不存在");
			JSONObject type = data.getJSONObject("service_types").getJSONObject(m.getString("type"));
			JSONObject a = new JSONObject().put("sn", "FW" + LocalDate.now().toString().replace("-", "") + (++serial))
					.put("type", type.getString("name")).put("time", p.get("time")).put("address", m.getString("address"))
					.put("service_man", m.getString("man")).put("service_price", type.getString("price"))
					.put("ps", isBlank(p.get("ps")) ? "无" : p.get("ps"));
			appointments.add(new JSONObject().put("user_id", p.get("user_id")).put("type", m.getString("type"))
					.put("sn", a.getString("sn")).put("time", p.get("time")).put("address", m.getString("address"))
					.put("phone", p.get("phone")).put("image", imageUrl(m.getString("image"))));
			return ok(a);
		}
		case "my_service": {
			if (user(p.get("user_id")) == null) return error("用户不存在");
			JSONArray list = new JSONArray();
			for (JSONObject a : appointments) {
				if (a.getString("user_id").equals(p.get("user_id"))) list.put(new JSONObject(a.toString()));
			}
			return ok(list);
		}
		default:
			return error("unknown endpoint " + endpoint);
		}
	}

	/** One priced object per insurer flagged 1, from car price, seats, age, displacement, covers and amounts. */
	private JSONObject calInsurance(Map<String, String> p) throws JSONException {
		int price = num(p, "chejia"), seats = num(p, "chezuo"), age = num(p, "nianxian"), displacement = num(p, "pailiang");
		if (price <= 0) return error("车辆价格不正确");
		if (displacement < 1 || displacement > VEHICLE_TAX.length) return error("排量不正确");
		String sn = "BJ" + LocalDate.now().toString().replace("-", "") + (++serial);
		JSONObject result = new JSONObject().put("sn", sn);
		double value = price * Math.max(0.4, 1 - 0.08 * age); // depreciated car value
		for (String key : INSURERS) {
			if (num(p, key) != 1) continue;
			double rate = data.getJSONObject("insurers").getJSONObject(key).getDouble("rate");
			Map<String, Long> items = new LinkedHashMap<String, Long>();
			items.put("jiaoqiang", Math.round((seats > 6 ? 1100 : 950) * rate));
			items.put("chechuan", (long) VEHICLE_TAX[displacement - 1]);
			items.put("chesun", on(p, "chesun", (459 + value * 0.01088) * rate));
			items.put("sanze", on(p, "sanze", (400 + num(p, "sanze_jia") * 0.004) * rate));
			items.put("boli", on(p, "boli", value * ("out".equals(p.get("boli_jia")) ? 0.0031 : 0.0019) * rate));
			items.put("daoqiang", on(p, "daoqiang", (120 + value * 0.0049) * rate));
			items.put("zuowei", on(p, "zuowei", seats * 50 * rate));
			items.put("huahen", on(p, "huahen", num(p, "huahen_jia") * (age > 2 ? 0.3 : 0.2) * rate));
			items.put("ziran", on(p, "ziran", value * 0.0015 * rate));
			long all = 0;
			JSONObject quote = new JSONObject();
			for (Map.Entry<String, Long> item : items.entrySet()) {
				quote.put(item.getKey(), String.valueOf(item.getValue()));
				all += item.getValue();
			}
			quote.put("all_no_chechuan", String.valueOf(all - items.get("chechuan")));
			quote.put("all", String.valueOf(all));
			result.put(key, quote);
		}
		if (result.length() == 1) return error("请至少选择一家保险公司");
		orders.put(sn, new JSONObject(result.toString()));
		return ok(result);
	}

	/** Merchants of the type (all for every one), nearest to x (longitude), y (latitude) first. */
	private JSONObject map(Map<String, String> p) throws JSONException {
		final double x = Double.parseDouble(p.get("x")), y = Double.parseDouble(p.get("y"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : each(data.getJSONArray("merchants"))) {
			if ("all".equals(p.get("type")) || m.getString("type").equals(p.get("type"))) {
				double[] gcj = baiduToGcj(m.getDouble("y_b"), m.getDouble("x_b"));
				found.add(new JSONObject(m.toString()).put("meters", meters(y, x, gcj[0], gcj[1])));
			}
		}
		found.sort((a, b) -> Double.compare(a.optDouble("meters"), b.optDouble("meters")));
		JSONArray list = new JSONArray();
		for (JSONObject m : found) {
			double meters = m.getDouble("meters");
			list.put(new JSONObject().put("id", m.getString("id")).put("name", m.getString("name")).put("type", m.getString("type"))
					.put("address", m.getString("address")).put("x_b", String.valueOf(m.getDouble("x_b")))
					.put("y_b", String.valueOf(m.getDouble("y_b"))).put("image", imageUrl(m.getString("image")))
					.put("distance", meters < 1000 ? Math.round(meters) + "米" : String.format("%.1f公里", meters / 1000))
					.put("discount", couponCount(m.getString("id")) > 0 ? "had" : "none"));
		}
		return ok(list);
	}

	private JSONObject coupon(JSONObject c) throws JSONException {
		return new JSONObject().put("id", c.getString("id")).put("name", c.getString("name")).put("describe", c.getString("describe"))
				.put("begin_time", c.getString("begin_time")).put("end_time", c.getString("end_time"))
				.put("image", imageUrl(c.getString("image"))).put("total", c.getString("total"));
	}

	private static String status(JSONObject userCoupon, JSONObject coupon) throws JSONException {
		if (userCoupon.getBoolean("used")) return "used";
		return LocalDate.parse(coupon.getString("end_time")).isBefore(LocalDate.now()) ? "old" : "new";
	}

	private int couponCount(String merchant) throws JSONException {
		int n = 0;
		for (JSONObject c : each(data.getJSONArray("coupons"))) {
			if (c.getString("merchant").equals(merchant)) n++;
		}
		return n;
	}

	private JSONObject merchant(String id) throws JSONException {
		return find(data.getJSONArray("merchants"), id);
	}

	private String[] user(String id) {
		for (String[] user : users.values()) {
			if (user[0].equals(id)) return user;
		}
		return null;
	}

	private static JSONObject find(JSONArray array, String id) throws JSONException {
		for (JSONObject o : each(array)) {
			if (o.getString("id").equals(id)) return o;
		}
		return null;
	}

	private static List<JSONObject> each(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
		return list;
	}

	private static long on(Map<String, String> p, String cover, double price) {
		return num(p, cover) == 1 ? Math.round(price) : 0;
	}

	private static int num(Map<String, String> p, String key) {
		String v = p.get(key);
		return isBlank(v) || !v.matches("-?\\d+") ? 0 : Integer.parseInt(v);
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty() || "null".equals(s);
	}

	/** k=v&k2 pairs, URL-encoded as the app sends them (query or form body). */
	private static Map<String, String> params(String s) {
		Map<String, String> p = new HashMap<String, String>();
		if (s == null || s.isEmpty()) return p;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return p;
	}

	private String imageUrl(String name) {
		return "http://127.0.0.1:" + port() + "/img/" + name;
	}

	/** A small PNG of one colour that follows from the name. */
	private static byte[] image(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.6f, 0.85f);
		for (int i = 0; i < 64; i++) {
			for (int j = 0; j < 64; j++) img.setRGB(i, j, color.getRGB());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static double[] baiduToGcj(double lat, double lng) {
		double x = lng - 0.0065, y = lat - 0.006, xPi = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}

	private static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject ok(Object d) throws JSONException {
		JSONObject o = new JSONObject().put("status", true);
		return d == null ? o : o.put("data", d);
	}

	private static JSONObject error(String text) {
		try {
			return new JSONObject().put("status", false).put("error", text);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
