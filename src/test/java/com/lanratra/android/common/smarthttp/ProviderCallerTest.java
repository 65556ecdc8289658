package com.lanratra.android.common.smarthttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lanratra.android.common.ZuvException;
import com.lanratra.android.common.response.Result;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A JSON reply becomes the Result bean every API call returns: business code, description and the HTTP status.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderCallerTest {

	private HttpServer server;
	private String base;
	private String query;

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/account/logon", ex -> {
			query = ex.getRequestURI().getRawQuery();
			reply(ex, 200, "{\"result\":1003,\"description\":\"密码错误\"}");
		});
		server.createContext("/broken", ex -> reply(ex, 200, "<html>维护中</html>"));
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void reply(HttpExchange ex, int status, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Test
	public void jsonReplyParsedIntoResult() throws Exception {
		ProviderCaller<Result> caller = new ProviderCaller<Result>();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", "13800000000");
		Result result = caller.get(base + "/account/logon", params, Result.class);

		assertTrue(query.contains("mobile=13800000000"));
		assertEquals(1003, result.getResult());
		assertEquals("密码错误", result.getDescription());
		assertEquals(200, result.status());
		assertTrue(result.isHttpSuccess());
		assertFalse(result.isSuccess());

		ZuvException e = assertThrows(ZuvException.class, () -> caller.get(base + "/broken", null, Result.class));
		assertEquals(513, e.getCode());
	}
}
