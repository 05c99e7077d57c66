/*
 * Serves the app's HTTP calls from one JSONObject loaded at start. handle passes each exchange to
 * route, which answers login and /images/ first. Every other request needs an authentication_token
 * query parameter matching an account's token, and is dispatched on the method plus the path after
 * /api/v1, with trailing slashes trimmed. The cases read and change that account and the shared
 * nodes array in place, so later requests see earlier changes. Every answer goes through send,
 * which sets the status and closes the exchange; a JSONException or RuntimeException from route
 * becomes a 422 carrying its message.
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small working stand-in for the shop's back-office server (the hosts written in the app, such
 * as https://shop.vendor.example), which cannot be had here. It serves the paths the app's beans
 * call, from a JSON data file (see stubs/seed.json): "accounts" (login, token, account fields,
 * setting, tree_spot_setting, commissions, com_points, partners, business_opportunities,
 * waiting_room, android_devices, image) and "nodes" (the binary tree). Answers are computed from
 * that data and requests change it in memory only. It listens on 127.0.0.1; the app reaches it
 * through Conn's conn.server property.
 *
 * Run: java -cp android-all.jar stubs/server/shop/ShopServer.java PORT DATA_FILE
 */
public class ShopServer implements HttpHandler {
	static final int PAGE_SIZE = 3;
	static final String[] SETTING_KEYS = { "notifications_mobile_single_commissions",
			"notifications_mail_single_commissions", "notifications_mobile_downline_new_partner",
			"notifications_mail_downline_new_partner", "notifications_mobile_new_direct_partner",
			"notifications_mail_new_direct_partner" };
	static final String PLACING_SITE = "new_partner_automatic_placing_site";

	/** The live state: what the data file held, changed by the requests since. */
	public final JSONObject data;
	HttpServer server;

	ShopServer(JSONObject data) {
		this.data = data;
	}

	/** Port 0 takes a free port. */
	public static ShopServer start(int port, File dataFile) throws IOException {
		ShopServer shop;
		try {
			shop = new ShopServer(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException(dataFile + ": " + e.getMessage(), e);
		}
		shop.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		shop.server.createContext("/", shop);
		shop.server.start();
		return shop;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		ShopServer shop = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("http://127.0.0.1:" + shop.getPort());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			route(ex);
		} catch (JSONException | RuntimeException e) {
			msg(ex, 422, "bad request: " + e.getMessage());
		}
	}

	void route(HttpExchange ex) throws IOException, JSONException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
		Map<String, String> q = form(ex.getRequestURI().getRawQuery());
		if (method.equals("POST") && path.equals("/api/login")) {
			Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			JSONObject acc = find(data.getJSONArray("accounts"), "email", f.get("email"));
			if (acc == null || !acc.getString("password").equals(f.get("password")))
				msg(ex, 403, "wrong email or password");
			else
				json(ex, 200, new JSONObject().put("acc_token", acc.getString("token")));
			return;
		}
		if (path.startsWith("/images/")) {
			JSONObject acc = find(data.getJSONArray("accounts"), "id", path.substring(8));
			JSONObject image = acc == null ? null : acc.optJSONObject("image");
			if (image == null)
				msg(ex, 404, "no image");
			else
				send(ex, 200, image.getString("content_type"), Base64.getDecoder().decode(image.getString("file_data")));
			return;
		}
		if (!path.startsWith("/api/v1/")) {
			msg(ex, 404, "no such path: " + path);
			return;
		}
		JSONObject acc = find(data.getJSONArray("accounts"), "token", q.get("authentication_token"));
		if (acc == null) {
			msg(ex, 401, "invalid authentication_token");
			return;
		}
		String imageUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/images/" + acc.get("id");
		JSONObject ok = new JSONObject();
		switch (method + " " + path.substring(7)) {
		case "GET /account": {
			double value = 0, payout = 0;
			JSONArray commissions = acc.getJSONArray("commissions");
			for (int i = 0; i < commissions.length(); i++) {
				JSONObject c = commissions.getJSONObject(i);
				value += c.getDouble("value");
				payout += c.optBoolean("paid") ? c.getDouble("value") : 0;
			}
			json(ex, 200, pick(acc, "id", "title", "first_name", "last_name", "full_name", "email", "country", "address",
					"address_2", "zip", "phone", "fax", "promotion_code", "promotion_link", "birthday_timestamp",
					"active_pay_rank", "setting", "tree_spot_setting")
					.put("image_url", imageUrl)
					.put("children_count", below(acc.getLong("binary_tree_node_id")))
					.put("total_commission_value", money(value))
					.put("total_commissions_count", String.valueOf(commissions.length()))
					.put("total_commission_payout", money(payout))
					.put("total_points", points(acc)));
			return;
		}
		case "GET /tree_spot/details": {
			JSONObject own = node(acc.getLong("binary_tree_node_id"));
			JSONArray waiting = acc.getJSONArray("waiting_room");
			long bv = 0;
			for (int i = 0; i < waiting.length(); i++)
				bv += waiting.getJSONObject(i).optLong("business_volume");
			json(ex, 200, pick(acc, "tree_spot_id", "binary_tree_node_id", "promotion_code", "promotion_link",
					"active_pay_rank", "pusher_chanel_id", "baio", "customer_number", "full_name")
					.put("your_title", acc.getString("title"))
					.put("image_url", imageUrl)
					.put("waiting_to_be_placed", waiting.length())
					.put("bv_waiting_room", String.valueOf(bv))
					.put("left_binary_leg", size(own.getLong("left_node_id")))
					.put("right_binary_leg", size(own.getLong("right_node_id"))));
			return;
		}
		case "POST /account/update_password": {
			JSONObject b = body(ex);
			String password = b.optString("password");
			if (password.length() < 8 || !password.equals(b.optString("password_confirmation"))) {
				msg(ex, 422, "password must have 8 or more characters and match its confirmation");
				return;
			}
			acc.put("password", password);
			json(ex, 200, ok);
			return;
		}
		case "POST /account/update_settings": {
			JSONObject b = body(ex), setting = new JSONObject();
			for (String key : SETTING_KEYS)
				setting.put(key, b.getBoolean(key));
			acc.put("setting", setting);
			json(ex, 200, ok);
			return;
		}
		case "POST /account/update_tree_spot_settings": {
			String site = body(ex).optString(PLACING_SITE);
			if (!site.matches("left|right|balanced")) {
				msg(ex, 422, PLACING_SITE + " must be left, right or balanced");
				return;
			}
			acc.put("tree_spot_setting", new JSONObject().put(PLACING_SITE, site));
			json(ex, 200, ok);
			return;
		}
		case "POST /account/update_image": {
			JSONObject image = body(ex).getJSONObject("profile_image");
			byte[] bytes = Base64.getMimeDecoder().decode(image.getString("file_data"));
			acc.put("image", new JSONObject().put("content_type", image.optString("content_type", "application/octet-stream"))
					.put("filename", image.optString("filename"))
					.put("file_data", Base64.getEncoder().encodeToString(bytes)));
			json(ex, 200, new JSONObject().put("image_url", imageUrl));
			return;
		}
		case "GET /commission": {
			List<JSONObject> list = new ArrayList<>();
			JSONArray commissions = acc.getJSONArray("commissions");
			for (int i = 0; i < commissions.length(); i++)
				if (!q.containsKey("etype") || commissions.getJSONObject(i).getString("etype").equals(q.get("etype")))
					list.add(commissions.getJSONObject(i));
			list.sort((a, b) -> Long.compare(b.optLong("created_at_timestamp"), a.optLong("created_at_timestamp")));
			int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
			json(ex, 200, page(acc, list, page - 1, page, "id", "created_at_timestamp", "etype", "value", "from_spot_id"));
			return;
		}
		case "GET /commission/summary": {
			int year = Integer.parseInt(q.get("year"));
			JSONArray months = new JSONArray();
			for (int m = 0; m < 12; m++)
				months.put(new JSONObject());
			double total = 0;
			int count = 0;
			JSONArray commissions = acc.getJSONArray("commissions");
			for (int i = 0; i < commissions.length(); i++) {
				JSONObject c = commissions.getJSONObject(i);
				ZonedDateTime time = Instant.ofEpochSecond(c.getLong("created_at_timestamp")).atZone(ZoneOffset.UTC);
				if (time.getYear() != year)
					continue;
				JSONObject month = months.getJSONObject(time.getMonthValue() - 1);
				month.put(c.getString("etype"), month.optDouble(c.getString("etype"), 0) + c.getDouble("value"));
				total += c.getDouble("value");
				count++;
			}
			json(ex, 200, new JSONObject().put("data", new JSONObject().put("total_commission_value", total)
					.put("total_commissions_count", count)
					.put("yearly", new JSONObject().put("year", year).put("data", months))));
			return;
		}
		case "GET /com_point": {
			List<JSONObject> list = new ArrayList<>();
			for (int i = 0; i < acc.getJSONArray("com_points").length(); i++)
				list.add(acc.getJSONArray("com_points").getJSONObject(i));
			int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 0;
			json(ex, 200, page(acc, list, page, page, "id", "created_at_timestamp", "points", "title").put("total_points", points(acc)));
			return;
		}
		case "GET /tree_spot/partners": {
			JSONArray partners = acc.getJSONArray("partners"), out = new JSONArray();
			for (int i = 0; i < partners.length(); i++) {
				JSONObject p = partners.getJSONObject(i);
				out.put(pick(p, "tree_spot_id", "binary_tree_node", "status", "full_name", "confirmed_partner",
						"holding_tank_entries", "created_at_timestamp")
						.put("num_children", p.isNull("binary_tree_node") ? 0 : below(p.getLong("binary_tree_node"))));
			}
			json(ex, 200, new JSONObject().put("data", out));
			return;
		}
		case "GET /business_opportunity":
			json(ex, 200, list(acc.getJSONArray("business_opportunities"), "first_name", "last_name", "email", "phone",
					"referrer", "created_at_timestamp", "updated_at_timestamp", "birthday_timestamp"));
			return;
		case "GET /waiting_room":
			json(ex, 200, list(acc.getJSONArray("waiting_room"), "id", "name", "active", "created_at"));
			return;
		case "GET /waiting_room/make_placement": {
			String side = q.get("direction").equals("0") ? "left_node_id" : q.get("direction").equals("1") ? "right_node_id" : null;
			JSONArray waiting = acc.getJSONArray("waiting_room");
			int index = indexOf(waiting, q.get("id"));
			if (side == null || index < 0) {
				msg(ex, side == null ? 422 : 404, side == null ? "direction must be 0 or 1" : "no waiting room entry " + q.get("id"));
				return;
			}
			JSONObject entry = waiting.getJSONObject(index), bottom = node(acc.getLong("binary_tree_node_id"));
			while (bottom.getLong(side) != 0)
				bottom = node(bottom.getLong(side));
			JSONArray nodes = data.getJSONArray("nodes");
			long id = 0;
			for (int i = 0; i < nodes.length(); i++)
				id = Math.max(id, nodes.getJSONObject(i).getLong("id"));
			nodes.put(new JSONObject().put("id", ++id).put("parent_node_id", bottom.getLong("id"))
					.put("left_node_id", 0).put("right_node_id", 0)
					.put("partner_status", entry.getBoolean("active") ? "active" : "inactive")
					.put("partner_name", entry.getString("name"))
					.put("business_volume_left", 0).put("business_volume_right", 0));
			bottom.put(side, id);
			waiting.remove(index);
			json(ex, 200, ok);
			return;
		}
		case "GET /binary_tree": {
			JSONObject n = node(q.containsKey("n") ? Long.parseLong(q.get("n")) : acc.getLong("binary_tree_node_id"));
			if (n == null) {
				msg(ex, 404, "no node " + q.get("n"));
				return;
			}
			json(ex, 200, new JSONObject().put("node", wire(n))
					.put("node_left", wire(node(n.getLong("left_node_id"))))
					.put("node_right", wire(node(n.getLong("right_node_id")))));
			return;
		}
		case "POST /android_devices": {
			String id = body(ex).getString("registration_id");
			if (indexOf(acc.getJSONArray("android_devices"), id) < 0)
				acc.getJSONArray("android_devices").put(id);
			json(ex, 200, ok);
			return;
		}
		case "DELETE /android_devices": {
			String id = body(ex).getString("registration_id");
			int index = indexOf(acc.getJSONArray("android_devices"), id);
			if (index < 0) {
				msg(ex, 404, "no device " + id);
				return;
			}
			acc.getJSONArray("android_devices").remove(index);
			json(ex, 200, ok);
			return;
		}
		default:
			msg(ex, 404, "no such path: " + method + " " + path);
		}
	}

	/** One page (index from 0) of the list, with the meta keys; "page" answers as the caller counts. */
	JSONObject page(JSONObject acc, List<JSONObject> list, int index, int page, String... keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = index * PAGE_SIZE; i < (index + 1) * PAGE_SIZE && i < list.size(); i++)
			if (i >= 0)
				out.put(pick(list.get(i), keys));
		return new JSONObject().put("tree_spot", acc.getLong("tree_spot_id")).put("page", page)
				.put("total_pages", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE).put("data", out);
	}

	static JSONObject list(JSONArray array, String... keys) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < array.length(); i++)
			out.put(pick(array.getJSONObject(i), keys));
		return new JSONObject().put("data", out);
	}

	/** A copy holding only the given keys; a JSON null stays null, a missing key stays missing. */
	static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String key : keys)
			out.put(key, from.opt(key));
		return out;
	}

	JSONObject node(long id) throws JSONException {
		return find(data.getJSONArray("nodes"), "id", String.valueOf(id));
	}

	/** The number of nodes in the subtree under node id, the node included; 0 for no node. */
	long size(long id) throws JSONException {
		JSONObject n = node(id);
		return n == null ? 0 : 1 + size(n.getLong("left_node_id")) + size(n.getLong("right_node_id"));
	}

	/** The number of nodes under node id; 0 for no node. */
	long below(long id) throws JSONException {
		return Math.max(0, size(id) - 1);
	}

	static long points(JSONObject acc) throws JSONException {
		long points = 0;
		for (int i = 0; i < acc.getJSONArray("com_points").length(); i++)
			points += acc.getJSONArray("com_points").getJSONObject(i).getLong("points");
		return points;
	}

	/** A node as TreeNode.parse reads it, or JSON null for no node. */
	Object wire(JSONObject n) throws JSONException {
		if (n == null)
			return JSONObject.NULL;
		return pick(n, "id", "parent_node_id", "left_node_id", "right_node_id", "partner_status", "partner_name",
				"business_volume_left", "business_volume_right")
				.put("children_count_left", size(n.getLong("left_node_id")))
				.put("children_count_right", size(n.getLong("right_node_id")));
	}

	static JSONObject find(JSONArray array, String key, String value) throws JSONException {
		for (int i = 0; value != null && i < array.length(); i++)
			if (value.equals(array.getJSONObject(i).optString(key)))
				return array.getJSONObject(i);
		return null;
	}

	/** The index of the entry whose id (or which itself) equals value, or -1. */
	static int indexOf(JSONArray array, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			Object entry = array.get(i);
			if (String.valueOf(entry instanceof JSONObject ? ((JSONObject) entry).opt("id") : entry).equals(value))
				return i;
		}
		return -1;
	}

	static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	static Map<String, String> form(String text) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (text != null)
			for (String pair : text.split("&"))
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
							eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
		return map;
	}

	static JSONObject body(HttpExchange ex) throws IOException, JSONException {
		return new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
	}

	static void msg(HttpExchange ex, int status, String msg) throws IOException {
		try {
			json(ex, status, new JSONObject().put("msg", msg));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	static void json(HttpExchange ex, int status, JSONObject obj) throws IOException {
		send(ex, status, "application/json; charset=utf-8", obj.toString().getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
