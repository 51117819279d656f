package com.sysavio.echarger.backend;

import static org.junit.Assert.assertEquals;

import com.google.gson.reflect.TypeToken;
import com.lorsalio.libhttpjson.HttpJson;
import com.lorsalio.libhttpjson.message.Message;
import com.lorsalio.libhttpjson.message.MsgResponseHeader;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.LoginRequest;
import com.sysavio.echarger.service.response.BindedCarsResponse;
import com.sysavio.echarger.service.response.LoginResponse;

import org.junit.Test;

public class BackendStandInTest {

	/** The seeded user logs in through libhttpjson; a wrong password is refused, and a new login makes the old token stale. */
	@Test
	public void registeredUserLogsInThroughTheCodec() throws Exception {
		BackendStandIn backend = new BackendStandIn().start(0);
		try {
			String url = "http://127.0.0.1:" + backend.port() + "/app_web/";
			LoginRequest login = new LoginRequest();
			login.loginName = "13800000000";
			login.password = "0123456789abcdef0123456789abcdef";
			assertEquals("2051", login(url, login).responsecode);

			login.password = "d6b0ab7f1c8ab8f514db9a6d85de160a";
			LoginResponse first = login(url, login);
			assertEquals("0000", first.responsecode);
			LoginResponse second = login(url, login);

			CurrentUserRequest cars = new CurrentUserRequest();
			cars.userID = first.userID;
			cars.token = first.token;
			assertEquals("9998", cars(url, cars).responsecode);
			cars.token = second.token;
			assertEquals("0000", cars(url, cars).responsecode);
		} finally {
			backend.stop();
		}
	}

	private static LoginResponse login(String url, LoginRequest req) {
		return new HttpJson().postRequest(url + "login", "login", req, null,
				new TypeToken<Message<MsgResponseHeader, LoginResponse>>() {}.getType());
	}

	private static BindedCarsResponse cars(String url, CurrentUserRequest req) {
		return new HttpJson().postRequest(url + "getBindedCars", "getBindedCars", req, null,
				new TypeToken<Message<MsgResponseHeader, BindedCarsResponse>>() {}.getType());
	}
}
