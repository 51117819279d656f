/*
 * Runs a local HTTP server that decrypts a posted request, echoes it and encrypts the reply, then
 * checks the HttpJson client against it. Each test gets a fresh server from start and loses it in
 * stop. The Gson type token tells the client how to read the reply message.
 */
package com.lorsalio.libhttpjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lorsalio.libhttpjson.message.Message;
import com.lorsalio.libhttpjson.message.MsgFactory;
import com.lorsalio.libhttpjson.message.MsgResponseHeader;
import com.lorsalio.libhttpjson.security.SecurityUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A message goes out as the Base36 form field requestData and its reply body comes back. */
public class HttpJsonTest {
	private HttpServer server;
	private String base;

	static class Echo {
		String text;
	}

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which is read back when building base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Takes everything after the first = as the one form field and URL-decodes it before
			// decryption.
			String field = URLDecoder.decode(form.substring(form.indexOf('=') + 1), "UTF-8");
			byte[] reply;
			try {
				JsonObject request = JsonParser.parseString(SecurityUtil.decrypt(field)).getAsJsonObject();
				JsonObject header = request.getAsJsonObject("header");
				JsonObject body = new JsonObject();
				// The reply text is the command and the sent text joined by a colon, e.g. say:你好,
				// so the tests see that both reached the server.
				body.addProperty("text", header.get("command").getAsString() + ":"
						+ request.getAsJsonObject("body").get("text").getAsString());
				JsonObject message = new JsonObject();
				message.add("header", header);
				message.add("body", body);
				reply = SecurityUtil.encrypt(message.toString()).getBytes(StandardCharsets.UTF_8);
			} catch (Exception e) {
				// The handler may only throw IOException, so other failures are wrapped.
				throw new RuntimeException(e);
			}
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.createContext("/broken", exchange -> {
			// A length of -1 sends no body, giving the client a failed reply.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Built once per test instance so Gson keeps the generic message and body types.
	 */
	private final Type type = new TypeToken<Message<MsgResponseHeader, Echo>>() {}.getType();

	private Echo request(String text) {
		Echo echo = new Echo();
		echo.text = text;
		return echo;
	}

	@Test
	public void postRequestReturnsTheReplyBody() {
		Echo reply = new HttpJson().postRequest(base + "/echo", "say", request("你好"), null, type);
		assertEquals("say:你好", reply.text);
		Message<MsgResponseHeader, Echo> message = new HttpJson().postRequestWithHeader(base + "/echo", "say",
				request("hi"), null, type);
		assertEquals("say", message.getHeader().getCommand());
		assertEquals("say:hi", message.getBody().text);
	}

	@Test
	public void aFailedReplyGivesNull() {
		assertNull(new HttpJson().postRequest(base + "/broken", "say", request("x"), null, type));
	}

	@Test
	public void theHeaderCarriesTheAccountThatIsSet() {
		// The header takes the account from this system property. It is cleared in finally so
		// later tests do not see it.
		System.setProperty("libhttpjson.userPassword", "s3cret");
		try {
			JsonObject header = JsonParser.parseString(new MsgFactory().createRequestMessage("say", request("x")))
					.getAsJsonObject().getAsJsonObject("header");
			assertEquals("s3cret", header.get("userPassword").getAsString());
		} finally {
			System.clearProperty("libhttpjson.userPassword");
		}
	}
}
