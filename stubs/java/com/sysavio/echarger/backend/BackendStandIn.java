// Stand-in: the app's HTTP backend (app_web), which can't be had here; the class comment says how it works.
package com.sysavio.echarger.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorsalio.libhttpjson.json.JsonHelper;
import com.lorsalio.libhttpjson.message.Message;
import com.lorsalio.libhttpjson.message.MsgFactory;
import com.lorsalio.libhttpjson.message.MsgRequestHeader;
import com.lorsalio.libhttpjson.message.MsgResponseHeader;
import com.lorsalio.libhttpjson.security.SecurityUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sysavio.echarger.entity.model.ResponseCodeType;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static com.sysavio.echarger.entity.model.ResponseCodeType.*;

/**
 * Stands in for the app's HTTP backend (the app_web server under SystemConfig.SERVER_URL_PREFIX),
 * which can't be had here, for its gallery of station photos (/gallery/) and for the user agreement
 * page (/ImgServer/UserAgreement.html, from backend/UserAgreement.html). It answers every
 * path under /app_web/: the form field requestData carries the Base36 message libhttpjson sends,
 * the header's command is the ReservationDelegate method's name, and the reply is a message whose
 * body the app's response classes read. State is kept in memory, seeded from backend/data.json.
 * SMS codes are printed to the log in place of the SMS gateway; a picture code is drawn into the
 * PNG that obtainCode answers (java.awt, headless), and logged too. Payments (Ping++
 * charges, UnionPay tn) stay unpaid; only a test may call {@link #markPaid(String)}. Calls about a
 * user need its userID and current token in the body, else they get the re-login code (9998).
 * Start: mvn -q compile exec:java -Dexec.mainClass=com.sysavio.echarger.backend.BackendStandIn
 * (port from -Decharger.backend.port, default 8290, on 127.0.0.1).
 */
public class BackendStandIn {
	static {
		System.setProperty("java.awt.headless", "true"); // the picture codes are drawn with no display
	}

	private static final Gson GSON = new JsonHelper().createGson();
	private static final Type REQUEST = new TypeToken<Message<MsgRequestHeader, JsonObject>>() {}.getType();

	private final JsonObject data;
	private final Map<String, JsonObject> stations = new LinkedHashMap<>(), poles = new LinkedHashMap<>(),
			cards = new LinkedHashMap<>(), payments = new HashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> picCodes = new HashMap<>(), smsCodes = new HashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	private final List<JsonObject> recharges = new ArrayList<>();
	private final Random random = new Random();
	private long clockOffset;
	private int seq;
	private HttpServer server;

	private static class User {
		String userID, mobilePhone, password, token = "";
		long balance;
		JsonObject info = new JsonObject();
		List<JsonObject> cars = new ArrayList<>();
		Set<String> favourites = new LinkedHashSet<>();
	}

	private class Order {
		String serialNumber, userID, cardNumber;
		JsonObject pole, station;
		long start, end = -1;
		boolean paid;
		String paymentType;

		double kWh() {
			return Double.parseDouble(s(pole, "power")) * ((end < 0 ? now() : end) - start) / 3600000d;
		}

		long amount() {
			return Math.round(kWh() * station.get("priceFen").getAsLong());
		}

		JsonObject info() {
			return json("serialNumber", serialNumber, "orderTime", time(start), "startTime", time(start),
					"chargeTime", String.valueOf(((end < 0 ? now() : end) - start) / 60000),
					"chargeQuantity", String.valueOf(Math.round(kWh() * 100)), "amount", String.valueOf(amount()),
					"address", s(station, "address"), "stationname", s(station, "stationName"),
					"stationid", s(station, "stationCode"), "isNeedPay", "YES", "isPaid", paid ? "YES" : "NO",
					"paymentType", paymentType,
					"ce", String.format(Locale.ROOT, "%.3f", kWh() * data.get("ceKgPerKWh").getAsDouble()));
		}
	}

	public BackendStandIn() {
		InputStream in = BackendStandIn.class.getResourceAsStream("/backend/data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement e : data.getAsJsonArray("stations")) {
			JsonObject st = e.getAsJsonObject();
			stations.put(s(st, "stationCode"), st);
			for (JsonElement p : st.getAsJsonArray("poles")) {
				JsonObject pole = data.getAsJsonObject("poleDefaults").deepCopy();
				p.getAsJsonObject().entrySet().forEach(kv -> pole.add(kv.getKey(), kv.getValue()));
				pole.addProperty("stationCode", s(st, "stationCode"));
				poles.put(s(pole, "polesCode"), pole);
			}
		}
		for (JsonElement e : data.getAsJsonArray("cards"))
			cards.put(s(e.getAsJsonObject(), "cardNumber"), e.getAsJsonObject().deepCopy());
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			newUser(s(u, "mobilePhone"), s(u, "password")).balance = u.get("balance").getAsLong();
		}
	}

	public static void main(String[] args) throws IOException {
		new BackendStandIn().start(Integer.getInteger("echarger.backend.port", 8290));
	}

	public BackendStandIn start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/app_web/", this::handle);
		server.createContext("/gallery/", this::photo);
		server.createContext("/ImgServer/UserAgreement.html", this::agreement);
		server.start();
		log("listening on http://127.0.0.1:" + port() + "/app_web/");
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** For tests only: the payment stand-ins answer unpaid; this marks a charge id or tn paid and books it. */
	public synchronized boolean markPaid(String chargeIdOrTn) {
		JsonObject p = payments.get(chargeIdOrTn);
		if (p == null || p.get("paid").getAsBoolean())
			return false;
		p.addProperty("paid", true);
		long amount = p.get("amount").getAsLong();
		String target = s(p, "target"), channel = s(p, "channel");
		if ("order".equals(s(p, "kind"))) {
			Order o = orders.get(target);
			o.paid = true;
			o.paymentType = channel;
			return true;
		}
		if ("card".equals(s(p, "kind")))
			cards.get(target).addProperty("balance", cards.get(target).get("balance").getAsLong() + amount);
		else
			users.get(target).balance += amount;
		JsonObject r = json("cardNumber", "card".equals(s(p, "kind")) ? target : "", "serialNumber", chargeIdOrTn,
				"datetime", time(now()), "amount", String.valueOf(amount), "chargetype", channel);
		r.addProperty("userID", s(p, "userID"));
		recharges.add(r);
		return true;
	}

	/** For tests only: the picture or SMS code last generated for a uid or phone (as the log shows it). */
	public synchronized String code(String uidOrPhone) {
		return picCodes.containsKey(uidOrPhone) ? picCodes.get(uidOrPhone) : smsCodes.get(uidOrPhone);
	}

	/** For tests only: moves the clock on, so charging runs for that long. */
	public synchronized void advanceClock(long millis) {
		clockOffset += millis;
	}

	/** For tests only: sets an app parameter of the seed (latestVersion, minVersion: what selectParameter compares). */
	public synchronized void setParameter(String key, String value) {
		data.getAsJsonObject("parameters").addProperty(key, value);
	}

	/** A station's photos, gallery/stations/<size>/<stationCode>/<n>.jpg for n up to its "photos": the placeholder picture. */
	private void photo(HttpExchange ex) throws IOException {
		String[] part = ex.getRequestURI().getPath().split("/");
		JsonObject st = part.length == 6 ? stations.get(part[4]) : null;
		boolean found = st != null && st.has("photos") && part[5].matches("[1-9][0-9]*\\.jpg")
				&& Integer.parseInt(part[5].replace(".jpg", "")) <= st.get("photos").getAsInt();
		byte[] out = found ? BackendStandIn.class.getResourceAsStream("/backend/ad.png").readAllBytes() : new byte[0];
		ex.sendResponseHeaders(found ? 200 : 404, found ? out.length : -1);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** The user agreement page that ProtocolActivity shows. */
	private void agreement(HttpExchange ex) throws IOException {
		byte[] out = BackendStandIn.class.getResourceAsStream("/backend/UserAgreement.html").readAllBytes();
		ex.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** The picture code as the user reads it: dark letters on white, a PNG. */
	private static byte[] picture(String code) throws IOException {
		BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
		g.drawString(code, 18, 29);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private void handle(HttpExchange ex) throws IOException {
		byte[] out;
		if (ex.getRequestURI().getPath().endsWith("/ad.png")) {
			out = BackendStandIn.class.getResourceAsStream("/backend/ad.png").readAllBytes();
			ex.getResponseHeaders().add("Content-Type", "image/png");
		} else {
			String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JsonObject body;
			try {
				String text = null;
				for (String kv : form.split("&"))
					if (kv.startsWith("requestData="))
						text = URLDecoder.decode(kv.substring(12), StandardCharsets.UTF_8);
				Message<MsgRequestHeader, JsonObject> m = new MsgFactory().createResponseMessage(
						SecurityUtil.decrypt(text), null, REQUEST);
				body = answer(m.getHeader().getCommand(), m.getBody() == null ? new JsonObject() : m.getBody());
			} catch (Exception e) {
				body = reply(InputParameterError);
			}
			Message<MsgResponseHeader, JsonObject> r = new Message<>();
			r.setBody(body);
			try {
				out = SecurityUtil.encrypt(GSON.toJson(r)).getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	synchronized JsonObject answer(String cmd, JsonObject b) throws Exception {
		User u = users.get(s(b, "mobilePhone"));
		JsonObject pole = poles.get(s(b, "polesCode")), st = stations.get(s(b, "stationCode"));
		switch (cmd) {
		case "checkIsRegister":
			return reply(u != null ? MobileRegistered : Normal);
		case "obtainCode":
			String uid = s(b, "uid").isEmpty() || "null".equals(s(b, "uid")) ? UUID.randomUUID().toString() : s(b, "uid");
			picCodes.put(uid, Integer.toString(46656 + random.nextInt(1632960), 36));
			log("picture code for uid " + uid + ": " + picCodes.get(uid));
			return reply(Normal, "uid", uid, "picCode", Base64.getEncoder().encodeToString(picture(picCodes.get(uid))));
		case "sendSmsCodeNum":
			if (!s(b, "picCode").equalsIgnoreCase(picCodes.getOrDefault(s(b, "uid"), "-")))
				return reply(InputParameterError, "msg", "图片验证码错误");
		case "sendSmsCode":
			return s(b, "mobilePhone").isEmpty() ? reply(InputParameterIsNull) : sms(s(b, "mobilePhone"));
		case "validateSmsCode":
			return reply(smsOk(b) ? Normal : SmsCodeErrer);
		case "registerUser":
			if (s(b, "mobilePhone").isEmpty() || s(b, "password").isEmpty())
				return reply(RegisterFailToNumIsNull);
			if (u != null || !smsOk(b))
				return reply(u != null ? MobileRegistered : SmsCodeErrer);
			smsCodes.remove(s(b, "mobilePhone"));
			return login(newUser(s(b, "mobilePhone"), s(b, "password")));
		case "login":
			u = users.get(s(b, "loginName"));
			if (u == null)
				return reply(MobileNoRegister);
			String sms = smsCodes.get(u.mobilePhone);
			return s(b, "password").equalsIgnoreCase(u.password) || sms != null && s(b, "password").equalsIgnoreCase(md5(sms))
					? login(u) : reply(LoginErrer);
		case "resetPwd":
			if (u == null || s(b, "newPassword").isEmpty())
				return reply(u == null ? MobileNoRegister : InputParameterIsNull);
			u.password = s(b, "newPassword");
			return reply(Normal);
		case "getCityStations":
		case "getAllStations":
			JsonArray all = new JsonArray();
			stations.values().forEach(x -> all.add(station(x)));
			return reply(Normal, "stations", all);
		case "getNearbyStations":
			double lon = Double.parseDouble(s(b, "centerLongitude")), lat = Double.parseDouble(s(b, "centerLatitude"));
			double radius = Double.parseDouble(s(b, "radius"));
			JsonArray near = new JsonArray();
			for (JsonObject x : stations.values()) {
				double d = distance(lon, lat, Double.parseDouble(s(x, "longitude")), Double.parseDouble(s(x, "latitude")));
				if (d <= radius) {
					JsonObject j = station(x);
					j.addProperty("distance", String.valueOf(Math.round(d)));
					near.add(j);
				}
			}
			return reply(Normal, "stations", near);
		case "getStationDetail":
			return st == null ? reply(QueryStationNotExists) : reply(Normal, "stations", list(station(st)));
		case "getStationPoles":
			if (st == null)
				return reply(QueryStationNotExists);
			JsonArray connectors = new JsonArray();
			poles.values().stream().filter(p -> s(p, "stationCode").equals(s(st, "stationCode")))
					.forEach(p -> connectors.add(connector(p)));
			return reply(Normal, "stations", list(json("connectors", connectors)));
		case "getPolesDetail":
			if (pole == null)
				return reply(DisableChargerNumError);
			JsonObject detail = reply(Normal, "connector", connector(pole));
			for (JsonObject c : userCards(userOf(b)))
				return with(detail, "cardNumber", s(c, "cardNumber"), "balance", s(c, "balance"));
			return detail;
		case "geCurrentProcess":
			if (pole == null)
				return reply(DisableChargerNumError);
			Order running = charging(pole, null);
			String status = !online(pole) ? "5" : running != null ? "1" : "YES".equals(s(pole, "isError")) ? "4" : "0";
			return reply(Normal, "status", status, "voltage", online(pole) ? s(pole, "voltage") : "",
					"intensity", running == null ? (online(pole) ? "0" : "") : intensity(running), "SOC", "");
		case "getAdvertisement":
			JsonObject ad = data.getAsJsonObject("advertisement").deepCopy();
			ad.addProperty("imgUrl", base() + s(ad, "imgUrl"));
			return with(ad, "responsecode", Normal.getCode());
		case "getImgUrl":
			return reply(Normal, "imgUrl", base() + s(data.getAsJsonObject("advertisement"), "imgUrl"));
		case "selectParameter":
			JsonObject prm = data.getAsJsonObject("parameters");
			boolean old = older(s(b, "version"), s(prm, "latestVersion"));
			return reply(Normal, "promptBox", old || s(prm, "notice").equals("1") ? "1" : "0",
					"upgrade", !old ? "0" : older(s(b, "version"), s(prm, "minVersion")) ? "2" : "1",
					"article", s(prm, "article"), "url", base() + s(prm, "url"),
					"moneyThreshold", s(prm, "moneyThreshold"), "moneyHintThreshold", s(prm, "moneyHintThreshold"));
		case "getAppParameter":
			return reply(Normal, "appConfigs", data.getAsJsonArray("appConfigs"));
		}

		u = userOf(b);
		if (u == null)
			return reply(TokenErrer);
		String serial = s(b, "serialNumber"), cardNumber = s(b, "cardNumber");
		JsonObject card = userCard(u, cardNumber);
		Order order = orders.get(serial);
		if (order != null && !order.userID.equals(u.userID))
			order = null;
		switch (cmd) {
		case "updateUserInfo":
			for (String k : new String[] {"userName", "email", "cardType", "IDCard"})
				u.info.addProperty(k, s(b, k));
			return reply(Normal);
		case "bindCar":
			if (s(b, "plateNumber").isEmpty())
				return reply(InputParameterIsNull);
			u.cars.add(json("userCarID", "C" + (++seq), "plateNumber", s(b, "plateNumber"), "vendorName", s(b, "vendorName"),
					"modelName", s(b, "modelName"), "batteryCapacity", s(b, "batteryCapacity"),
					"isACAvailable", s(b, "isACAvailable"), "isDCAvailable", s(b, "isDCAvailable")));
			return reply(Normal);
		case "getBindedCars":
			return reply(Normal, "myCars", u.cars);
		case "removeBindCar":
			return reply(u.cars.removeIf(c -> s(c, "userCarID").equals(s(b, "userCarID"))) ? Normal : InputParameterError);
		case "addChargerFavorite":
			if (st == null)
				return reply(QueryStationNotExists);
			return reply(u.favourites.add(s(st, "stationCode")) ? Normal : FavorateStationRepeat);
		case "removeChargerFavorite":
			u.favourites.remove(s(b, "stationCode"));
			return reply(Normal);
		case "getChargerFavorites":
			JsonArray fav = new JsonArray();
			u.favourites.forEach(code -> fav.add(station(stations.get(code))));
			return reply(Normal, "stations", fav);
		case "getUserCards":
			JsonArray mine = new JsonArray();
			for (JsonObject c : userCards(u))
				mine.add(json("cardNumber", s(c, "cardNumber"), "userCardID", s(c, "userCardID")));
			return reply(Normal, "cards", mine);
		case "checkCard":
			JsonObject c = cards.get(cardNumber);
			if (c == null || !s(c, "mobilePhone").equals(s(b, "mobilePhone")) || c.has("userID"))
				return reply(c == null ? CardNumNotExists : c.has("userID") ? BindCardFail : CardBindMobileErrer);
			c.addProperty("userCardID", "UC" + cardNumber);
			sms(s(c, "mobilePhone"));
			return reply(Normal, "userCardID", s(c, "userCardID"));
		case "bindUserCard":
			for (JsonObject x : cards.values())
				if (s(x, "userCardID").equals(s(b, "userCardID")) && !x.has("userID")) {
					if (!s(x, "mobilePhone").equals(s(b, "mobilePhone")) || !smsOk(b))
						return reply(smsOk(b) ? CardBindMobileErrer : SmsCodeErrer);
					smsCodes.remove(s(b, "mobilePhone"));
					x.addProperty("userID", u.userID);
					return reply(Normal);
				}
			return reply(BindCardFail);
		case "removeBindCard":
			for (JsonObject x : userCards(u))
				if (s(x, "userCardID").equals(s(b, "userCardID"))) {
					x.remove("userID");
					return reply(Normal);
				}
			return reply(CardNumNotExists);
		case "getCardBalance":
			return card == null ? reply(CardNumNotExists) : reply(Normal, "balance", s(card, "balance"));
		case "zhangHuBalance":
			return reply(Normal, "balance", String.valueOf(u.balance));
		case "getCardConsumeRecord":
		case "zhangHuChargeRecord":
			if (cmd.startsWith("getCard") && card == null)
				return reply(CardNumNotExists);
			List<JsonObject> used = new ArrayList<>();
			for (Order o : orders.values())
				if (o.userID.equals(u.userID) && o.end >= 0 && o.cardNumber.equals(cmd.startsWith("getCard") ? cardNumber : ""))
					used.add(o.info());
			return page(used, b, "orderTime", "orders");
		case "getChargeOrders":
		case "zhangHuRechargeRecord":
			List<JsonObject> records = new ArrayList<>();
			for (JsonObject r : recharges)
				if (cmd.startsWith("zhangHu") ? s(r, "userID").equals(u.userID) && s(r, "cardNumber").isEmpty()
						: userCard(u, s(r, "cardNumber")) != null)
					records.add(r);
			return page(records, b, "datetime", "chargeRecords");
		case "getTotalCarbonEmission":
			double ce = 0;
			for (Order o : orders.values())
				if (o.userID.equals(u.userID) && o.end >= 0)
					ce += Double.parseDouble(s(o.info(), "ce"));
			return reply(Normal, "totalce", String.format(Locale.ROOT, "%.3f", ce));
		case "startCharge":
			if (pole == null)
				return reply(DisableChargerNumError);
			if (!online(pole) || "YES".equals(s(pole, "isError")))
				return reply(ChargerPoleFail);
			if (charging(pole, null) != null || charging(null, u) != null)
				return reply(ChargerIsUsed);
			if (!cardNumber.isEmpty() && card == null)
				return reply(CardNumNotExists);
			long balance = card != null ? card.get("balance").getAsLong() : u.balance;
			if (balance <= Long.parseLong(s(data.getAsJsonObject("parameters"), "moneyThreshold")))
				return reply(QueryBalanceNot);
			for (Order last : orders.values())
				if (last.userID.equals(u.userID) && now() - last.start < 60 * 1000L)
					return reply(ChargingInterval);
			Order o = new Order();
			o.serialNumber = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now())) + String.format("%04d", ++seq);
			o.userID = u.userID;
			o.cardNumber = cardNumber;
			o.pole = pole;
			o.station = stations.get(s(pole, "stationCode"));
			o.start = now();
			o.paymentType = card != null ? "充电卡" : "账户";
			orders.put(o.serialNumber, o);
			return reply(Normal, "serialNumber", o.serialNumber, "orderTime", time(o.start));
		case "getChargeProcessInfo":
			order = serial.isEmpty() ? charging(null, u) : order;
			if (order == null || order.end >= 0)
				return reply(NotOnChargingError);
			return reply(Normal, "serialNumber", order.serialNumber, "orderTime", time(order.start),
					"voltage", s(order.pole, "voltage"), "intensity", intensity(order), "SOC", "");
		case "cancelCharge":
		case "continueCharge":
			order = serial.isEmpty() ? charging(null, u) : order;
			if (order == null || order.end >= 0)
				return reply(OrderNumErrer);
			if (cmd.equals("cancelCharge"))
				order.end = now();
			return reply(Normal);
		case "getChargingOrder":
			order = charging(null, u);
			if (order == null)
				return reply(NotOnChargingError);
			JsonObject co = json("serialNumber", order.serialNumber, "orderTime", time(order.start),
					"polesCode", s(order.pole, "polesCode"), "polesName", s(order.pole, "polesName"),
					"power", s(order.pole, "power"), "address", s(order.station, "address"),
					"stationid", s(order.station, "stationCode"), "stationname", s(order.station, "stationName"),
					"paymentType", order.paymentType);
			return reply(Normal, "orders", list(co));
		case "getWaitPayOrder":
		case "getPayOrders":
			List<JsonObject> ended = new ArrayList<>();
			for (Order x : orders.values())
				if (x.userID.equals(u.userID) && x.end >= 0 && (cmd.equals("getPayOrders") || !x.paid))
					ended.add(x.info());
			if (cmd.equals("getPayOrders"))
				return page(ended, b, "orderTime", "orders");
			return reply(ended.isEmpty() ? Normal : HasUnpayOrder, "orders", ended);
		case "applyPayOrder":
			if (order == null || order.end < 0 || order.paid)
				return reply(OrderNumErrer);
			return charge(u, "order", serial, order.amount(), s(b, "paymentType"));
		case "zhangHuRecharge":
		case "payForCard":
		case "getUnionPayRecharge":
			String cardNo = cmd.equals("getUnionPayRecharge") ? s(b, "cardno") : cardNumber;
			if (!cardNo.isEmpty() && userCard(u, cardNo) == null)
				return reply(CardNumNotExists);
			long amount = s(b, "amount").matches("[1-9][0-9]{0,8}") ? Long.parseLong(s(b, "amount")) : 0;
			if (amount == 0)
				return reply(InputParameterError);
			JsonObject ch = charge(u, cardNo.isEmpty() ? "account" : "card", cardNo.isEmpty() ? u.mobilePhone : cardNo, amount,
					cmd.equals("getUnionPayRecharge") ? "upacp" : s(b, "paymentType"));
			if (!cmd.equals("getUnionPayRecharge"))
				return ch;
			// UnionPay issues a real tn from its own server. Here the tn is twelve random digits,
			// and the pending payment is moved from its charge id to this tn, so markPaid and
			// getVerificationUnionOrder find it by tn.
			String tn = String.format("%012d", Math.abs(random.nextLong() % 1000000000000L));
			payments.put(tn, payments.remove(s(ch.getAsJsonObject("charge"), "id")));
			return reply(Normal, "tn", tn);
		case "getVerificationUnionOrder":
			JsonObject pay = payments.get(s(b, "tn"));
			if (pay == null || !s(pay, "userID").equals(u.userID))
				return reply(OrderNumErrer);
			// With UnionPay, the payment is completed by the user in its plugin. Here the answer
			// stays HasUnpayOrder until a test calls markPaid with this tn.
			return reply(pay.get("paid").getAsBoolean() ? Normal : HasUnpayOrder);
		}
		return reply(Unknown);
	}

	private User newUser(String phone, String password) {
		User u = new User();
		u.userID = String.valueOf(10000 + users.size() + 1);
		u.mobilePhone = phone;
		u.password = password;
		users.put(phone, u);
		return u;
	}

	private JsonObject login(User u) {
		u.token = UUID.randomUUID().toString().replace("-", "");
		return reply(Normal, "userID", u.userID, "token", u.token);
	}

	private User userOf(JsonObject b) {
		for (User u : users.values())
			if (u.userID.equals(s(b, "userID")) && !u.token.isEmpty() && u.token.equals(s(b, "token")))
				return u;
		return null;
	}

	private List<JsonObject> userCards(User u) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : cards.values())
			if (u != null && u.userID.equals(s(c, "userID")))
				l.add(c);
		return l;
	}

	private JsonObject userCard(User u, String cardNumber) {
		for (JsonObject c : userCards(u))
			if (s(c, "cardNumber").equals(cardNumber))
				return c;
		return null;
	}

	private JsonObject sms(String phone) {
		smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
		log("SMS code for " + phone + ": " + smsCodes.get(phone));
		return reply(Normal);
	}

	private boolean smsOk(JsonObject b) {
		return !s(b, "smsCode").isEmpty() && s(b, "smsCode").equals(smsCodes.get(s(b, "mobilePhone")));
	}

	/**
	 * A Ping++ charge object also carries the channel credential that the Ping++ SDK needs to take
	 * the payment. The one answered here holds only id and amount, so no payment channel is ever
	 * reached. The payment waits unpaid in payments until markPaid books it.
	 */
	private JsonObject charge(User u, String kind, String target, long amount, String channel) {
		String id = "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24);
		JsonObject p = json("kind", kind, "target", target, "userID", u.userID, "channel", channel);
		p.addProperty("amount", amount);
		p.addProperty("paid", false);
		payments.put(id, p);
		JsonObject ch = json("id", id);
		ch.addProperty("amount", amount);
		return reply(Normal, "charge", ch);
	}

	private Order charging(JsonObject pole, User u) {
		for (Order o : orders.values())
			if (o.end < 0 && (o.pole == pole || u != null && o.userID.equals(u.userID)))
				return o;
		return null;
	}

	private boolean online(JsonObject pole) {
		return "YES".equals(s(pole, "enabled")) && "YES".equals(s(pole, "isOnline"));
	}

	private String intensity(Order o) {
		return String.format(Locale.ROOT, "%.1f", Double.parseDouble(s(o.pole, "power")) * 1000 / Double.parseDouble(s(o.pole, "voltage")));
	}

	private JsonObject connector(JsonObject pole) {
		JsonObject c = pole.deepCopy();
		c.addProperty("isTakeUp", charging(pole, null) != null ? "YES" : "NO");
		c.addProperty("priceRemark", s(stations.get(s(pole, "stationCode")), "price"));
		return c;
	}

	private JsonObject station(JsonObject st) {
		JsonObject j = st.deepCopy();
		j.remove("poles");
		j.remove("priceFen");
		int[] n = new int[4]; // totalACs, freeACs, totalDCs, freeDCs
		for (JsonObject p : poles.values())
			if (s(p, "stationCode").equals(s(st, "stationCode")))
				for (int i = 0; i < 2; i++)
					if ("YES".equals(s(p, i == 0 ? "isAC" : "isDC"))) {
						n[2 * i]++;
						if (online(p) && charging(p, null) == null && !"YES".equals(s(p, "isError")))
							n[2 * i + 1]++;
					}
		return with(j, "totalACs", "" + n[0], "freeACs", "" + n[1], "totalDCs", "" + n[2], "freeDCs", "" + n[3]);
	}

	private JsonObject page(List<JsonObject> all, JsonObject b, String timeKey, String listKey) {
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject x : all) {
			String day = s(x, timeKey).length() >= 10 ? s(x, timeKey).substring(0, 10) : "";
			if ((s(b, "stime").isEmpty() || day.compareTo(s(b, "stime")) >= 0) && (s(b, "etime").isEmpty() || day.compareTo(s(b, "etime")) <= 0))
				hits.add(x);
		}
		hits.sort((x, y) -> s(y, timeKey).compareTo(s(x, timeKey)));
		int size = s(b, "pageSize").matches("[1-9][0-9]*") ? Integer.parseInt(s(b, "pageSize")) : 10;
		int from = (Math.max(1, s(b, "pageIndex").matches("[0-9]+") ? Integer.parseInt(s(b, "pageIndex")) : 1) - 1) * size;
		return reply(Normal, listKey, hits.subList(Math.min(from, hits.size()), Math.min(from + size, hits.size())));
	}

	private static boolean older(String version, String than) {
		String[] a = version.split("\\."), c = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, c.length); i++) {
			int x = i < a.length && a[i].matches("[0-9]+") ? Integer.parseInt(a[i]) : 0;
			int y = i < c.length && c[i].matches("[0-9]+") ? Integer.parseInt(c[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	private static double distance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
			hex.append(String.format("%02x", x));
		return hex.toString();
	}

	private String base() {
		return "http://127.0.0.1:" + port();
	}

	private long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	private static void log(String line) {
		System.out.println("[backend] " + line);
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonArray list(JsonObject one) {
		JsonArray a = new JsonArray();
		a.add(one);
		return a;
	}

	private static JsonObject json(Object... kv) {
		return with(new JsonObject(), kv);
	}

	private static JsonObject with(JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2)
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	private static JsonObject reply(ResponseCodeType code, Object... kv) {
		return with(json("responsecode", code.getCode(), "msg", code.getDesc()), kv);
	}
}
