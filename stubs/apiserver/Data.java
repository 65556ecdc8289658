/*
 * Stand-in for the data of the school's API server (see ApiServer): the tables of the seed file
 * /apiserver/seed.json (stubs/apiserver/seed.json), kept in memory and changed by what the app posts.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Data {

	/** 种子文件的各表 (users, babys, notices, topics ...) 与运行中新增的表 (comments, flowers, favors ...) */
	final JsonObject db;
	/** 文件服务器上的文件: 文件名 -> 内容 */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 令牌 -> 用户 id; 令牌 -> 过期时间 */
	final Map<String, Long> tokens = new HashMap<String, Long>();
	final Map<String, Long> expires = new HashMap<String, Long>();
	/** 账号 -> 登录授权给出的 nonce (用一次) */
	final Map<String, String> nonces = new HashMap<String, String>();
	/** 手机号 -> 发出的短信验证码 */
	final Map<String, String> smscodes = new HashMap<String, String>();
	private long ids = 100000;

	Data() {
		InputStream in = Data.class.getResourceAsStream("/apiserver/seed.json");
		if (in == null)
			throw new IllegalStateException("/apiserver/seed.json not on the class path");
		db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : db.remove("files").getAsJsonObject().entrySet())
			files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
		// 服务器只存密码的 MD5 (小写十六进制), 与 app 发来的 encpass 相同
		for (JsonObject user : list("users"))
			user.addProperty("encpass", md5(s(user.remove("password").getAsString())));
	}

	long id() { return ++ids; }

	JsonArray arr(String table) {
		if (!db.has(table))
			db.add(table, new JsonArray());
		return db.getAsJsonArray(table);
	}

	List<JsonObject> list(String table) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : arr(table))
			list.add(e.getAsJsonObject());
		return list;
	}

	List<JsonObject> where(String table, String key, long value) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : list(table))
			if (l(o, key) == value)
				list.add(o);
		return list;
	}

	JsonObject find(String table, String key, long value) {
		List<JsonObject> list = where(table, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	JsonObject find(String table, String key, String value) {
		for (JsonObject o : list(table))
			if (value != null && value.equals(s(o, key)))
				return o;
		return null;
	}

	void remove(String table, JsonObject o) {
		arr(table).asList().removeIf(e -> e == o);
	}

	static long l(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		try {
			return e == null || !e.isJsonPrimitive() ? 0 : e.getAsLong();
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String s(String s) { return s == null ? "" : s; }

	static boolean b(JsonObject o, String key) {
		String s = s(o, key);
		return "true".equals(s) || "1".equals(s);
	}

	static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

	/** 小写十六进制 MD5, 与 cc.zuv.utility.DigestCoder 相同 */
	static String md5(String s) { return md5(s.getBytes(StandardCharsets.UTF_8)); }

	static String md5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes))
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
