/*
 * Stand-in for the game's server and the image-upload service (outside this project), on
 * com.sun.net.httpserver. It undoes the DES of each request body with the SDK's request key,
 * reads the JSON and answers in the shape MainRequestNew reads: state, and on failure msg and
 * result. It serves the captcha images it names, takes uploads at /upload for the uptokens it
 * issued and serves the files back under /files/.
 *
 * Settings (system properties): garlevel.port (8090), garlevel.account (10001),
 * garlevel.password (123456), garlevel.jewel (the balance, 100).
 * Start: mvn -B compile exec:java
 */
package standin;

import com.garlevel.sdk.http.DESencryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer implements HttpHandler {
	/** The card prices PayModeCardView sorts by card type. */
	private static final int[] CARD_PRICES = { 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 100, 300, 350, 500 };
	private static final int FRIENDS = 25, FRIENDS_PAGE = 10;

	private final HttpServer server;
	private final String base;
	private final String account = System.getProperty("garlevel.account", "10001");
	private final String password = System.getProperty("garlevel.password", "123456");
	private final int jewel = Integer.getInteger("garlevel.jewel", 100);
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	private final Set<String> uptokens = ConcurrentHashMap.newKeySet();
	private final Set<String> captchaRequired = ConcurrentHashMap.newKeySet();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final AtomicInteger serial = new AtomicInteger();
	private final Random random = new Random();

	public static void main(String[] args) throws IOException {
		GameServer server = start(Integer.getInteger("garlevel.port", 8090));
		System.out.println("stand-in game server at " + server.base);
	}

	public static GameServer start(int port) throws IOException {
		return new GameServer(port);
	}

	private GameServer(int port) throws IOException {
		base = "http://127.0.0.1:" + port;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** Issues a login token for uid, as a right login does. */
	public String issueToken(String uid) {
		String token = Long.toHexString(random.nextLong());
		tokens.put(token, uid);
		return token;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		try {
			if (path.startsWith("/files/") || path.startsWith("/captcha/")) {
				byte[] file = files.get(path);
				send(exchange, file == null ? 404 : 200, file);
			} else if (path.equals("/upload")) {
				upload(exchange, body);
			} else {
				JSONObject reply = answer(path, new JSONObject(decrypt(new String(body, StandardCharsets.UTF_8))));
				send(exchange, reply == null ? 404 : 200,
						reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			send(exchange, 400, null);
		}
	}

	private JSONObject answer(String path, JSONObject req) throws Exception {
		if (path.equals("/user/login")) {
			return login(req);
		}
		if (path.equals("/user/checkToken")) {
			String uid = tokens.get(req.optString("token"));
			return uid != null && uid.equals(req.optString("uid")) ? ok().put("uid", uid) : fail("token无效");
		}
		if (path.equals("/game/download")) {
			return ok().put("url", base + "/apk/game" + req.optInt("gameCode") + ".apk");
		}
		if (path.equals("/game/apk")) {
			return ok().put("url", base + "/apk/companion.apk?gameCode=" + req.optInt("gameCode"));
		}
		if (path.equals("/pay/list")) {
			return req.optInt("type") == 2 ? ok().put("result", cardList()) : fail("无此支付列表");
		}
		String uid = tokens.get(req.optString("token"));
		if (uid == null) {
			return fail("请重新登录");
		}
		if (path.equals("/user/account")) {
			return ok().put("jewel", jewel);
		}
		if (path.equals("/user/friends")) {
			int page = req.optInt("pageIndex", 1);
			JSONArray friends = new JSONArray();
			for (int i = (page - 1) * FRIENDS_PAGE + 1; i <= Math.min(page * FRIENDS_PAGE, FRIENDS); i++) {
				friends.put(new JSONObject().put("uid", "f" + i).put("name", "好友" + i));
			}
			return ok().put("pageIndex", page).put("result", friends);
		}
		if (path.equals("/game/exchange")) {
			return ok().put("result", "成功兑换" + req.optInt("jewel") + "钻石");
		}
		if (path.equals("/pay/order")) {
			return order(req);
		}
		if (path.equals("/share/uploadToken")) {
			String uptoken = Long.toHexString(random.nextLong());
			uptokens.add(uptoken);
			return ok().put("uptoken", uptoken).put("key", "game" + req.optInt("gameCode") + "/")
					.put("fileName", "share" + serial.incrementAndGet() + ".png");
		}
		if (path.equals("/share/broadcast")) {
			String images = req.has("image") ? " " + req.getString("imageBig") + " " + req.getString("image") : "";
			return ok().put("result", "广播已发送: " + req.optString("content") + images);
		}
		return null;
	}

	private JSONObject login(JSONObject req) throws Exception {
		String number = req.optString("number");
		if (!req.has("pwd")) {
			return ok().put("loginCodeUrl", captcha());
		}
		if (captchaRequired.contains(number) && req.optString("loginCode").isEmpty()) {
			return fail("请输入验证码").put("loginCodeUrl", captcha());
		}
		if (number.equals(account) && req.optString("pwd").equals(password)) {
			captchaRequired.remove(number);
			return ok().put("uid", number).put("token", issueToken(number)).put("name", "玩家" + number);
		}
		captchaRequired.add(number);
		return fail("帐号或密码错误").put("loginCodeUrl", captcha());
	}

	private JSONObject order(JSONObject req) throws Exception {
		String chargeType = req.optString("chargeType");
		if (chargeType.equals("ALIPAY")) {
			return ok().put("result", "out_trade_no=\"" + serial.incrementAndGet() + "\"&subject=\""
					+ req.optString("name") + "\"&body=\"" + req.optString("code") + "\"&total_fee=\""
					+ req.optInt("price") + "\"");
		}
		if (chargeType.equals("UNIONPAY")) {
			return ok().put("respCode", "00").put("tn", String.format("%012d", serial.incrementAndGet()));
		}
		if (chargeType.equals("CARD")) {
			for (int price : CARD_PRICES) {
				if (req.optString("code").equals("card" + price)) {
					return ok().put("result", "充值卡" + req.optString("cardNumber") + "已提交，金额" + price + "元");
				}
			}
			return fail("无此充值金额");
		}
		return fail("不支持的支付方式");
	}

	private JSONArray cardList() throws JSONException {
		JSONArray list = new JSONArray();
		for (int price : CARD_PRICES) {
			list.put(new JSONObject().put("name", price + "元充值卡").put("price", price).put("code", "card" + price)
					.put("count", price * 10).put("dec", "钻石").put("icon", ""));
		}
		return list;
	}

	/** A new captcha image, served at the address it returns. */
	private String captcha() throws IOException {
		BufferedImage image = new BufferedImage(75, 36, BufferedImage.TYPE_INT_RGB);
		int colour = random.nextInt(0xffffff);
		for (int x = 0; x < 75; x++) {
			for (int y = 0; y < 36; y++) {
				image.setRGB(x, y, colour);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		String path = "/captcha/" + serial.incrementAndGet() + ".png";
		files.put(path, png.toByteArray());
		return base + path;
	}

	/** A multipart/form-data upload: token, key, extra fields and the file. */
	private void upload(HttpExchange exchange, byte[] body) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		Map<String, String> fields = new HashMap<String, String>();
		byte[] file = null;
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0) {
				continue;
			}
			String field = part.substring(name + 6, part.indexOf('"', name + 6));
			byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (field.equals("file")) {
				file = content;
			} else {
				fields.put(field, new String(content, StandardCharsets.UTF_8));
			}
		}
		if (file == null || !uptokens.contains(fields.get("token")) || fields.get("key") == null) {
			send(exchange, 401, null);
			return;
		}
		files.put("/files/" + fields.get("key"), file);
		String url = base + "/files/" + fields.get("key");
		send(exchange, 200, ("{\"url\":\"" + url + "\",\"url1\":\"" + url + "?small\"}").getBytes(StandardCharsets.UTF_8));
	}

	private static String decrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DESencryption.KEY.getBytes("UTF-8"), 0, 8, "DES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("state", true);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("state", false).put("msg", msg).put("result", 0);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
