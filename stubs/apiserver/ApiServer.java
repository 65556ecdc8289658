/*
 * Stand-in for the school's API server, which can't be had: the dispatch (/gslb/servers), auth
 * (/account/..., /devices/...), apis (/app/..., /nsm/..., /coc/..., /book/..., /sysadmin/...,
 * /push/..., /hybird/...) and file (/file/...) servers the app reaches through MainerApplication's
 * server URLs and com.lanratra.android.common.smarthttp. A JDK HTTP server on 127.0.0.1; data in
 * memory (Data), seeded from /apiserver/seed.json and changed by what the app posts. Each reply is
 * the envelope {"result":0,"description":"..."} with the payload the app's result bean reads; a
 * refused request answers HTTP 200 with a non-zero result and a Chinese description (1006: the
 * token is missing or expired).
 */
package apiserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static apiserver.Data.b;
import static apiserver.Data.empty;
import static apiserver.Data.l;
import static apiserver.Data.s;

public class ApiServer implements HttpHandler {

	private static ApiServer instance;
	private static final SecureRandom random = new SecureRandom();
	private static final long TOKEN_TTL = 7L * 24 * 3600 * 1000;
	private static final long DAY = 24L * 3600 * 1000;

	private final HttpServer server;
	private final Data data = new Data();
	private final String self;
	/** 守护线程 "apiserver-端口", 被中断时停掉本服务器: stop(), 以及别的类加载器里的 start() 借它腾出端口 */
	private final Thread keeper;

	private ApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		self = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "apiserver");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		keeper = new Thread(() -> {
			try {
				Thread.sleep(Long.MAX_VALUE);
			} catch (InterruptedException e) {
				server.stop(0);
			}
		}, "apiserver-" + port);
		keeper.setDaemon(true);
		keeper.start();
	}

	/**
	 * 启动 (已在运行则不变, 数据保留); stop() 后再 start() 从种子重新开始. 另一个类加载器
	 * (如另一个 Robolectric sandbox) 在同一端口启动的替身先停掉.
	 */
	public static synchronized void start(int port) throws IOException {
		if (instance != null && instance.keeper.isAlive())
			return;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("apiserver-" + port)) {
				t.interrupt();
				join(t);
			}
		instance = new ApiServer(port);
	}

	public static synchronized void stop() {
		if (instance != null) {
			instance.keeper.interrupt();
			join(instance.keeper);
			instance = null;
		}
	}

	private static void join(Thread t) {
		try {
			t.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** 最近一次发给该手机号的找回密码短信验证码, 没有则为 null */
	public static synchronized String getSmsCode(String mobile) {
		synchronized (running().data) {
			return running().data.smscodes.get(mobile);
		}
	}

	/** 设定最新版本; 安装包由服务器生成并放在文件服务器上, appurl 与 filemd5 随之给出 */
	public static synchronized void setLatestVersion(int appvercode, String appvername) {
		Data data = running().data;
		synchronized (data) {
			String name = "easyhome-" + appvercode + ".apk";
			byte[] apk = ("apk " + appvername + " (" + appvercode + ")").getBytes(StandardCharsets.UTF_8);
			data.files.put(name, apk);
			JsonObject ver = data.db.getAsJsonObject("version");
			ver.addProperty("appvercode", appvercode);
			ver.addProperty("appvername", appvername);
			ver.addProperty("appurl", name);
			ver.addProperty("description", "新版本 " + appvername);
			ver.addProperty("filesize", apk.length);
			ver.addProperty("releasetime", System.currentTimeMillis());
			ver.addProperty("filemd5", Data.md5(apk));
		}
	}

	/** 一张表 (如 suggestions, binds) 当前内容的副本: 服务器收下了什么 */
	public static synchronized JsonArray table(String name) {
		Data data = running().data;
		synchronized (data) {
			return data.arr(name).deepCopy();
		}
	}

	private static ApiServer running() {
		if (instance == null)
			throw new IllegalStateException("ApiServer not started");
		return instance;
	}

	// HTTP ------------------------------------------------------------

	/** 拒绝: 非 0 的 result 与中文说明 */
	static class Refuse extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;

		Refuse(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** 一个请求: 路径段, 查询/表单/JSON/multipart 参数合在 p 中, multipart 的文件 */
	static class Req {
		String method, token, filename;
		String[] seg, v;
		JsonObject p = new JsonObject();
		byte[] file;

		boolean at(String method, String pattern) {
			String[] pat = pattern.substring(1).split("/");
			if (!this.method.equals(method) || pat.length != seg.length)
				return false;
			List<String> vals = new ArrayList<String>();
			for (int i = 0; i < pat.length; i++) {
				if ("*".equals(pat[i]))
					vals.add(seg[i]);
				else if (!pat[i].equals(seg[i]))
					return false;
			}
			v = vals.toArray(new String[0]);
			return true;
		}

		long n(int i) {
			try {
				return Long.parseLong(v[i]);
			} catch (NumberFormatException e) {
				throw new Refuse(1001, "参数错误");
			}
		}

		long l(String key) { return Data.l(p, key); }
		String s(String key) { return Data.s(p, key); }
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		if (path.startsWith("/file/") && path.length() > 6 && ("GET".equals(method) || "HEAD".equals(method))) {
			byte[] bytes;
			synchronized (data) {
				bytes = data.files.get(path.substring(6));
			}
			if (bytes == null) {
				reply(ex, 404, envelope(404, "文件不存在"));
			} else {
				ex.getResponseHeaders().set("Content-Type", type(path));
				ex.sendResponseHeaders(200, "HEAD".equals(method) ? -1 : bytes.length);
				if (!"HEAD".equals(method))
					ex.getResponseBody().write(bytes);
				ex.close();
			}
			return;
		}
		JsonObject out;
		int status = 200;
		try {
			Req req = parse(ex);
			synchronized (data) {
				out = route(req);
			}
			if (out == null) {
				status = 404;
				out = envelope(404, "请求的接口不存在");
			}
		} catch (Refuse e) {
			out = envelope(e.code, e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = envelope(500, "服务器内部错误");
		}
		reply(ex, status, out);
	}

	private static void reply(HttpExchange ex, int status, JsonObject out) throws IOException {
		byte[] bytes = new GsonBuilder().disableHtmlEscaping().create().toJson(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}

	private static String type(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "wav": return "audio/x-wav";
		case "apk": return "application/vnd.android.package-archive";
		default: return "application/octet-stream";
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.token = ex.getRequestHeaders().getFirst("Authorization");
		List<String> seg = new ArrayList<String>();
		for (String s : ex.getRequestURI().getPath().split("/"))
			if (!s.isEmpty())
				seg.add(s);
		req.seg = seg.toArray(new String[0]);
		form(ex.getRequestURI().getRawQuery(), req.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), req);
		} else if (body.length > 0) {
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (text.startsWith("{")) {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet())
					req.p.add(e.getKey(), e.getValue());
			} else {
				form(text, req.p);
			}
		}
		return req;
	}

	private static void form(String query, JsonObject p) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
			p.addProperty(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

	private static void multipart(byte[] body, String boundary, Req req) {
		byte[] delim = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next)
				break;
			String header = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
			Matcher name = NAME.matcher(header), filename = FILENAME.matcher(header);
			if (filename.find()) {
				req.file = content;
				req.filename = filename.group(1);
			} else if (name.find()) {
				req.p.addProperty(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// 回复 ------------------------------------------------------------

	static JsonObject envelope(int result, String description) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("description", description);
		return o;
	}

	static JsonObject ok() { return envelope(0, "操作成功"); }

	static JsonObject ok(JsonElement data) {
		JsonObject o = ok();
		o.add("data", data);
		return o;
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
			else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
			else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
			else if (v != null) o.addProperty((String) kv[i], v.toString());
		}
		return o;
	}

	static JsonArray array(List<? extends JsonElement> list) {
		JsonArray a = new JsonArray();
		for (JsonElement e : list)
			a.add(e);
		return a;
	}

	/** 第 pagenum 页 (从 0 起), pagesize 不大于 0 时全部 */
	static <T> List<T> page(List<T> list, long pagenum, long pagesize) {
		if (pagesize <= 0)
			return list;
		int from = (int) Math.min(list.size(), Math.max(0, pagenum) * pagesize);
		return list.subList(from, (int) Math.min(list.size(), from + pagesize));
	}

	static List<JsonObject> newest(List<JsonObject> list, String key) {
		list.sort(Comparator.comparingLong((JsonObject o) -> l(o, key)).reversed());
		return list;
	}

	// 用户, 孩子, 班级 ------------------------------------------------------------

	/** 令牌对应的用户 id; 没有或过期则拒绝 (1006) */
	private long me(Req r) {
		Long userid = r.token == null ? null : data.tokens.get(r.token);
		if (userid == null || data.expires.get(r.token) < System.currentTimeMillis())
			throw new Refuse(1006, "登录已失效,请重新登录");
		return userid;
	}

	/** o, or a refusal (code, message) when what was asked for is not there (o is null) */
	private static JsonObject found(JsonObject o, int code, String message) {
		if (o == null)
			throw new Refuse(code, message);
		return o;
	}

	private JsonObject user(long userid) {
		return found(data.find("users", "userid", userid), 1002, "用户不存在");
	}

	private String token(long userid) {
		String token = Data.md5(userid + ":" + random.nextLong() + ":" + System.nanoTime());
		data.tokens.put(token, userid);
		data.expires.put(token, System.currentTimeMillis() + TOKEN_TTL);
		return token;
	}

	/** 班级及其年级: classid, groupid, classname, gradeid, gradename */
	private JsonObject clazz(long classid) {
		for (JsonObject grade : data.list("grades"))
			for (JsonElement e : grade.getAsJsonArray("classes")) {
				JsonObject c = e.getAsJsonObject();
				if (l(c, "classid") == classid || (classid < 0 && l(c, "groupid") == -classid))
					return obj("classid", l(c, "classid"), "groupid", l(c, "groupid"), "classname", s(c, "classname"),
							"gradeid", l(grade, "gradeid"), "gradename", s(grade, "gradename"));
			}
		return null;
	}

	/** 家长的孩子, 按 NsmUsersBabysGet.Item */
	private List<JsonObject> babys(long userid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JsonObject school = data.db.getAsJsonObject("school");
		for (JsonObject rel : data.where("relations", "userid", userid)) {
			JsonObject baby = data.find("babys", "babyid", l(rel, "babyid"));
			JsonObject c = clazz(l(baby, "classid"));
			JsonObject item = obj("babyid", l(baby, "babyid"), "babyname", s(baby, "babyname"), "babygender", s(baby, "babygender"),
					"relation", s(rel, "relation"), "headfile", s(baby, "headfile"), "studentid", l(baby, "studentid"),
					"schoolid", l(school, "schoolid"), "schoolname", s(school, "name"));
			for (Map.Entry<String, JsonElement> e : c.entrySet())
				item.add(e.getKey(), e.getValue());
			list.add(item);
		}
		return list;
	}

	/** 用户在班级群中显示的名字: 家长为 孩子名+关系, 老师为姓名 */
	private String display(long userid, long groupid) {
		for (JsonObject baby : babys(userid))
			if (groupid == 0 || l(baby, "groupid") == groupid)
				return s(baby, "babyname") + s(baby, "relation");
		JsonObject user = data.find("users", "userid", userid);
		return user == null ? "" : !empty(s(user, "realname")) ? s(user, "realname") : s(user, "nickname");
	}

	/** 班级群里的人: 该班老师与该班孩子的家长 */
	private List<JsonObject> members(long groupid) {
		JsonObject c = clazz(-groupid);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject user : data.list("users")) {
			boolean in = "teacher".equals(s(user, "usertype")) && c != null && l(user, "classid") == l(c, "classid");
			for (JsonObject baby : babys(l(user, "userid")))
				in |= l(baby, "groupid") == groupid;
			if (in)
				list.add(user);
		}
		return list;
	}

	private JsonObject student(long studentid) {
		return found(data.find("babys", "studentid", studentid), 1010, "学生不存在");
	}

	/** 家长只能看和办自己孩子的, 老师只能看本班的 */
	private JsonObject student(long studentid, long me) {
		JsonObject baby = student(studentid), user = user(me);
		boolean mine = "teacher".equals(s(user, "usertype")) && l(user, "classid") == l(baby, "classid");
		for (JsonObject o : babys(me))
			mine |= l(o, "studentid") == studentid;
		if (!mine)
			throw new Refuse(1009, "无权操作");
		return baby;
	}

	private static long clock(long day, String hhmm) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(day);
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
		cal.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** 1 星期一 ... 7 星期日 */
	private static int dayofweek(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	// 路由 ------------------------------------------------------------

	private JsonObject route(Req r) {
		JsonObject o = account(r);
		if (o == null) o = nsm(r);
		if (o == null) o = coc(r);
		if (o == null) o = other(r);
		return o;
	}

	/** 调度, 登录, 密码, 用户, 设备 */
	private JsonObject account(Req r) {
		if (r.at("GET", "/gslb/servers"))
			return ok(obj("authURL", self, "apisURL", self, "fileURL", self));
		if (r.at("POST", "/account/login/authorize")) {
			JsonObject user = found(data.find("users", "username", r.s("username")), 1002, "用户不存在");
			String nonce = Data.md5(random.nextLong() + ":" + System.nanoTime());
			data.nonces.put(s(user, "username"), nonce);
			return ok(obj("nonce", nonce));
		}
		if (r.at("POST", "/account/login/signin")) {
			JsonObject user = data.find("users", "username", r.s("username"));
			String nonce = user == null ? null : data.nonces.remove(s(user, "username"));
			if (user == null || nonce == null)
				throw new Refuse(1003, "请先获取登录授权");
			if (!Data.md5(s(user, "username") + ":" + nonce + ":" + s(user, "encpass")).equals(r.s("credentials")))
				throw new Refuse(1004, "用户名或密码错误");
			if (!empty(r.s("getuiclientid")))
				user.addProperty("getuiclientid", r.s("getuiclientid"));
			long userid = l(user, "userid");
			String token = token(userid);
			return ok(obj("userid", userid, "accesstoken", token, "mobilephone", s(user, "mobilephone"), "headfile", s(user, "headfile"),
					"changepasswd", b(user, "changepasswd"), "expiretime", data.expires.get(token), "realname", s(user, "realname"),
					"nickname", s(user, "nickname"), "gender", s(user, "gender"), "credits", l(user, "credits")));
		}
		if (r.at("POST", "/account/login/token")) {
			JsonObject user = user(me(r));
			if (!s(user, "username").equals(r.s("username")))
				throw new Refuse(1009, "无权操作");
			data.tokens.remove(r.token);
			String token = token(l(user, "userid"));
			return ok(obj("accesstoken", token, "empiretime", data.expires.get(token)));
		}
		if (r.at("POST", "/account/login/signout")) {
			me(r);
			data.tokens.remove(r.token);
			data.expires.remove(r.token);
			return ok();
		}
		if (r.at("POST", "/account/login/updatePassword")) {
			JsonObject user = user(me(r));
			if (empty(r.s("newpassword")))
				throw new Refuse(1001, "新密码不能为空");
			if (!s(user, "encpass").equals(r.s("oldpassword")))
				throw new Refuse(1005, "原密码错误");
			user.addProperty("encpass", r.s("newpassword"));
			user.addProperty("changepasswd", false);
			return ok();
		}
		if (r.at("POST", "/account/login/requestPasswordResetSmsCode")) {
			found(data.find("users", "mobilephone", r.s("mobilephone")), 1007, "该手机号未注册");
			data.smscodes.put(r.s("mobilephone"), String.format("%06d", random.nextInt(1000000)));
			return ok(new JsonObject());
		}
		if (r.at("POST", "/account/login/resetPasswordBySmsCode")) {
			JsonObject user = found(data.find("users", "mobilephone", r.s("mobilephone")), 1007, "该手机号未注册");
			String code = data.smscodes.get(r.s("mobilephone"));
			if (code == null || !code.equals(r.s("smscode")))
				throw new Refuse(1008, "验证码错误");
			if (empty(r.s("newpassword")))
				throw new Refuse(1001, "新密码不能为空");
			data.smscodes.remove(r.s("mobilephone"));
			user.addProperty("encpass", r.s("newpassword"));
			return ok();
		}
		if (r.at("POST", "/account/users/getuiinfo")) {
			user(me(r)).addProperty("getuiclientid", r.s("getuiclientid"));
			return ok();
		}
		if (r.at("GET", "/account/users/*")) {
			me(r);
			JsonObject user = user(r.n(0));
			return ok(obj("usertype", s(user, "usertype"), "displayname", display(l(user, "userid"), r.l("groupid")),
					"headfile", s(user, "headfile"), "mobilephone", s(user, "mobilephone"), "credits", l(user, "credits")));
		}
		if (r.at("POST", "/account/users/*")) {
			if (me(r) != r.n(0))
				throw new Refuse(1009, "无权操作");
			JsonObject user = user(r.n(0));
			if (!empty(r.s("nickname")))
				user.addProperty("nickname", r.s("nickname"));
			if (!empty(r.s("iconfile")))
				user.addProperty("headfile", r.s("iconfile"));
			return ok();
		}
		if (r.at("PUT", "/devices/renew")) {
			JsonObject device = data.find("devices", "devcode", r.s("devcode"));
			if (device == null)
				data.arr("devices").add(device = new JsonObject());
			for (Map.Entry<String, JsonElement> e : r.p.entrySet())
				device.add(e.getKey(), e.getValue());
			return envelope(0, "设备信息已更新");
		}
		if (r.at("PUT", "/devices/bound")) {
			if (empty(r.s("devcode")) || r.l("userid") == 0)
				throw new Refuse(1001, "参数错误");
			for (JsonObject bind : data.where("binds", "userid", r.l("userid")))
				if (r.s("devcode").equals(s(bind, "devcode")) && s(r.s("clienttype")).equals(s(bind, "clienttype")))
					data.remove("binds", bind);
			data.arr("binds").add(obj("devcode", r.s("devcode"), "userid", r.l("userid"), "usertype", r.s("usertype"),
					"apptype", r.s("apptype"), "clienttype", r.s("clienttype"), "clientid", r.s("clientid")));
			return envelope(0, "绑定成功");
		}
		if (r.at("PUT", "/devices/unbind_by_device")) {
			for (JsonObject bind : data.where("binds", "userid", r.l("userid")))
				if (s(r.s("devcode")).equals(s(bind, "devcode")))
					data.remove("binds", bind);
			return envelope(0, "解绑成功");
		}
		return null;
	}

	/** 孩子, 学校, 通知, 课程, 食谱, 考勤, 请假, 通讯录 */
	private JsonObject nsm(Req r) {
		if (r.at("GET", "/nsm/users/*/babys")) {
			me(r);
			return ok(obj("babys", array(babys(r.n(0)))));
		}
		if (r.at("POST", "/nsm/users/*/babys/*")) {
			if (me(r) != r.n(0))
				throw new Refuse(1009, "无权操作");
			JsonObject rel = null;
			for (JsonObject o : data.where("relations", "userid", r.n(0)))
				if (l(o, "babyid") == r.n(1))
					rel = o;
			found(rel, 1010, "没有这个孩子");
			if (!empty(r.s("relation")))
				rel.addProperty("relation", r.s("relation"));
			if (!empty(r.s("headfile")))
				data.find("babys", "babyid", r.n(1)).addProperty("headfile", r.s("headfile"));
			return ok();
		}
		if (r.at("GET", "/nsm/users/*/masterschools")) {
			JsonArray schools = new JsonArray();
			JsonObject school = data.db.getAsJsonObject("school");
			if ("master".equals(s(user(me(r)), "usertype")))
				schools.add(obj("schoolid", l(school, "schoolid"), "name", s(school, "name"),
						"teachergroupid", l(school, "teachergroupid"), "parentgroupid", l(school, "parentgroupid")));
			return ok(obj("schools", schools));
		}
		if (r.at("POST", "/nsm/users/*/homeinvites")) {
			long me = me(r);
			String phone = r.s("invitephone");
			if (empty(phone) || !phone.matches("\\d{11,13}"))
				throw new Refuse(1001, "请输入正确的手机号码");
			if (empty(r.s("relation")))
				throw new Refuse(1001, "请选择与孩子的关系");
			if (!babys(me).stream().anyMatch(baby -> l(baby, "babyid") == r.l("babyid")))
				throw new Refuse(1010, "没有这个孩子");
			data.arr("invites").add(obj("id", data.id(), "userid", me, "babyid", r.l("babyid"), "classid", r.l("classid"),
					"relation", r.s("relation"), "invitephone", phone, "createtime", System.currentTimeMillis()));
			// 已有账号的被邀请人直接成为该孩子的家人
			JsonObject invited = data.find("users", "mobilephone", phone);
			if (invited != null && !babys(l(invited, "userid")).stream().anyMatch(baby -> l(baby, "babyid") == r.l("babyid")))
				data.arr("relations").add(obj("userid", l(invited, "userid"), "babyid", r.l("babyid"), "relation", r.s("relation")));
			return ok();
		}
		JsonObject school = data.db.getAsJsonObject("school");
		if (r.seg.length >= 3 && r.seg[0].equals("nsm") && r.seg[1].equals("schools") && !r.seg[2].equals(s(school, "schoolid")))
			throw new Refuse(1011, "学校不存在");
		if (r.at("GET", "/nsm/schools/*")) {
			me(r);
			JsonObject item = school.deepCopy();
			return ok(obj("schools", array(Collections.singletonList(item))));
		}
		if (r.at("GET", "/nsm/schools/*/classes")) {
			me(r);
			return ok(obj("grades", data.arr("grades")));
		}
		if (r.at("POST", "/nsm/schools/*/notices")) {
			long me = me(r);
			if (empty(r.s("title")) && empty(r.s("contents")))
				throw new Refuse(1001, "通知内容不能为空");
			JsonArray photos = new JsonArray();
			if (r.p.has("photos") && r.p.get("photos").isJsonArray())
				for (JsonElement e : r.p.getAsJsonArray("photos"))
					photos.add(obj("filename", filename(e)));
			data.arr("notices").add(obj("noticeid", data.id(), "schoolid", r.n(0), "noticetype", empty(r.s("noticetype")) ? "normal" : r.s("noticetype"),
					"title", r.s("title"), "senderid", me, "contents", r.s("contents"), "photos", photos,
					"createtime", System.currentTimeMillis(), "format", "text"));
			return ok();
		}
		if (r.at("GET", "/nsm/users/*/notices")) {
			me(r);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject n : newest(data.list("notices"), "createtime"))
				if (empty(r.s("type")) || r.s("type").equals(s(n, "noticetype")))
					list.add(notice(n, r.n(0), false));
			return ok(obj("totalcnt", list.size(), "notices", array(page(list, r.l("pagenum"), r.l("pagesize")))));
		}
		if (r.at("GET", "/nsm/schools/*/notices/*")) {
			long me = me(r);
			JsonObject n = found(data.find("notices", "noticeid", r.n(1)), 1012, "通知不存在");
			return ok(notice(n, me, true));
		}
		if (r.at("POST", "/nsm/users/*/notices/*/receipts")) {
			if (me(r) != r.n(0))
				throw new Refuse(1009, "无权操作");
			found(data.find("notices", "noticeid", r.n(1)), 1012, "通知不存在");
			read(r.n(0), r.n(1), r.l("readtime"), r.s("receipt"));
			return ok();
		}
		if (r.at("GET", "/nsm/schools/*/teachplans/days")) {
			me(r);
			long time = r.l("time") > 0 ? r.l("time") : System.currentTimeMillis();
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject plan : data.where("teachplans", "classid", r.l("classid")))
				if (l(plan, "dayofweek") == dayofweek(time))
					list.add(obj("starttime", clock(time, s(plan, "starttime")), "endtime", clock(time, s(plan, "endtime")),
							"activity", s(plan, "activity"), "subjectname", s(plan, "subjectname"),
							"bookchapter", s(plan, "bookchapter"), "remarks", s(plan, "remarks")));
			return ok(obj("teachplans", array(list)));
		}
		if (r.at("GET", "/nsm/schools/*/cooks/days")) {
			me(r);
			JsonObject cook = data.find("cooks", "dayofweek", dayofweek(r.l("time") > 0 ? r.l("time") : System.currentTimeMillis()));
			// 餐点时刻带秒 (HH:mm:ss), 如服务器所给
			JsonArray dinings = new JsonArray();
			for (JsonElement e : cook == null ? new JsonArray() : cook.getAsJsonArray("dinings")) {
				JsonObject dining = e.getAsJsonObject().deepCopy();
				dining.addProperty("starttime", s(dining, "starttime") + ":00");
				dinings.add(dining);
			}
			return ok(obj("dinings", dinings));
		}
		if (r.at("GET", "/nsm/schools/*/termweeks")) {
			me(r);
			JsonObject term = data.db.getAsJsonObject("term");
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(s(term, "start")));
			} catch (java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
			cal.setFirstDayOfWeek(Calendar.MONDAY);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			JsonArray weeks = new JsonArray();
			for (int i = 1; i <= l(term, "weeks"); i++) {
				long start = cal.getTimeInMillis();
				String status = start <= System.currentTimeMillis() ? "active" : "inactive";
				weeks.add(obj("termweek", i, "yearofweek", cal.get(Calendar.WEEK_OF_YEAR), "starttime", start,
						"endtime", start + 7 * DAY - 1, "teachplanstatus", status, "cookstatus", status));
				cal.add(Calendar.WEEK_OF_YEAR, 1);
			}
			return ok(obj("year", s(term, "year"), "term", s(term, "term"), "termweeks", weeks));
		}
		if (r.at("GET", "/nsm/attends/students/*")) {
			JsonObject baby = student(r.n(0), me(r));
			JsonObject c = clazz(l(baby, "classid"));
			JsonObject attend = data.find("attends", "studentid", r.n(0));
			long today = System.currentTimeMillis();
			boolean onleave = false;
			for (JsonObject leave : data.where("leaves", "studentid", r.n(0)))
				onleave |= l(leave, "status") != 3 && l(leave, "starttime") <= today && today <= l(leave, "endtime");
			String enter = s(attend, "enterclock"), leave = s(attend, "leaveclock");
			return ok(obj("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(today)), "classid", l(c, "classid"),
					"classname", s(c, "classname"), "studentid", r.n(0), "realname", s(baby, "babyname"), "headfile", s(baby, "headfile"),
					"attendid", l(attend, "attendid"), "isenter", !empty(enter), "entersourcetype", l(attend, "entersourcetype"),
					"entertime", empty(enter) ? 0 : clock(today, enter), "enterphotos", attend == null ? new JsonArray() : attend.get("enterphotos"),
					"isleave", !empty(leave), "leavesourcetype", l(attend, "leavesourcetype"), "leavetime", empty(leave) ? 0 : clock(today, leave),
					"leavephotos", attend == null ? new JsonArray() : attend.get("leavephotos"), "isonleave", onleave));
		}
		if (r.at("GET", "/nsm/attends/student/*/cards")) {
			student(r.n(0), me(r));
			return ok(obj("items", array(newest(data.where("cards", "studentid", r.n(0)), "bindtime"))));
		}
		if (r.at("POST", "/nsm/attends/student/*/cards/bind")) {
			student(r.n(0), me(r));
			String coverno = r.s("coverno");
			if (empty(coverno))
				throw new Refuse(1001, "卡号不能为空");
			JsonObject card = data.find("cards", "cardcoverno", coverno);
			if (card != null && l(card, "status") != 3)
				throw new Refuse(1013, "该卡已被绑定");
			data.arr("cards").add(obj("id", data.id(), "studentid", r.n(0), "cardcoverno", coverno,
					"bindtime", System.currentTimeMillis(), "status", 2));
			return ok();
		}
		if (r.at("POST", "/nsm/attends/cards/*/loss")) {
			long me = me(r);
			JsonObject card = found(data.find("cards", "id", r.n(0)), 1014, "卡不存在");
			student(l(card, "studentid"), me);
			if (l(card, "status") == 3)
				throw new Refuse(1015, "该卡已挂失");
			card.addProperty("status", 3);
			card.addProperty("lossreporter", display(me, 0));
			card.addProperty("lossreporttime", System.currentTimeMillis());
			return ok();
		}
		if (r.at("POST", "/nsm/leaves/students/*")) {
			long me = me(r);
			student(r.n(0), me);
			long start = r.l("starttime"), end = r.l("endtime"), type = r.l("leavetype");
			if (start <= 0 || end <= 0)
				throw new Refuse(1001, "请选择请假时间");
			if (end < start)
				throw new Refuse(1001, "结束时间不能早于开始时间");
			if (type != 1 && type != 2)
				throw new Refuse(1001, "请选择请假类型");
			if (type == 2 && data.find("diseases", "id", r.l("diseaseid")) == null)
				throw new Refuse(1001, "请选择疾病类型");
			if (type == 1 && empty(r.s("reason")))
				throw new Refuse(1001, "请填写请假原因");
			data.arr("leaves").add(obj("id", data.id(), "studentid", r.n(0), "userid", me, "leavetype", type,
					"diseaseid", type == 2 ? r.l("diseaseid") : 0, "reason", s(r.s("reason")), "starttime", start, "endtime", end,
					"createtime", System.currentTimeMillis(), "status", 0, "statusmsg", "", "readed", true));
			return ok();
		}
		if (r.at("GET", "/nsm/leaves/students/parent")) {
			student(r.l("studentid"), me(r));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject leave : newest(data.where("leaves", "studentid", r.l("studentid")), "createtime"))
				list.add(leave(leave));
			return ok(obj("totalcnt", list.size(), "items", array(page(list, r.l("page"), r.l("size")))));
		}
		if (r.at("GET", "/nsm/leaves/*")) {
			JsonObject leave = leaveOf(r.n(0));
			student(l(leave, "studentid"), me(r));
			return ok(leave(leave));
		}
		if (r.at("POST", "/nsm/leaves/*/cancel")) {
			JsonObject leave = leaveOf(r.n(0));
			student(l(leave, "studentid"), me(r));
			if (l(leave, "status") != 0)
				throw new Refuse(1016, "该请假已处理,不能取消");
			leave.addProperty("status", 3);
			leave.addProperty("statusmsg", "已取消");
			return ok();
		}
		if (r.at("GET", "/nsm/users/*/linkmen")) {
			me(r);
			JsonArray classes = new JsonArray(), teachers = new JsonArray();
			for (JsonObject user : data.list("users"))
				if ("teacher".equals(s(user, "usertype")))
					teachers.add(link(user, 0));
			List<Long> seen = new ArrayList<Long>();
			for (JsonObject baby : babys(r.n(0))) {
				if (seen.contains(l(baby, "classid")))
					continue;
				seen.add(l(baby, "classid"));
				JsonArray links = new JsonArray();
				for (JsonObject user : members(l(baby, "groupid")))
					if (l(user, "userid") != r.n(0))
						links.add(link(user, l(baby, "groupid")));
				classes.add(obj("classid", l(baby, "classid"), "classname", s(baby, "classname"), "isOpen", false,
						"isTeacher", false, "linklist", links));
			}
			JsonArray schools = new JsonArray();
			schools.add(obj("schoolid", l(school, "schoolid"), "schoolname", s(school, "name"), "isOpen", false,
					"classlist", classes, "teacherlist", teachers));
			return ok(obj("schoolLinkList", schools));
		}
		if (r.at("GET", "/nsm/users/*/contacts")) {
			me(r);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject user : members(r.l("groupid")))
				if (l(user, "userid") != r.n(0))
					list.add(obj("userid", l(user, "userid"), "displayname", display(l(user, "userid"), r.l("groupid")),
							"headfile", s(user, "headfile"), "mobilephone", s(user, "mobilephone"),
							"usertype", s(user, "usertype"), "pyshortname", s(user, "pyshortname")));
			return ok(obj("totalcnt", list.size(), "users", array(list)));
		}
		return null;
	}

	/** NsmUsersLastNotice.ResultItem / NsmUsersNotice.Data */
	private JsonObject notice(JsonObject n, long userid, boolean withtype) {
		boolean isread = false;
		for (JsonObject read : data.where("reads", "userid", userid))
			isread |= l(read, "noticeid") == l(n, "noticeid");
		JsonObject o = obj("noticeid", l(n, "noticeid"), "title", s(n, "title"), "senderdisplayname", display(l(n, "senderid"), 0),
				"contents", s(n, "contents"), "photos", n.get("photos"), "isread", isread, "createtime", l(n, "createtime"),
				"format", s(n, "format"));
		if (withtype)
			o.addProperty("noticetype", s(n, "noticetype"));
		return o;
	}

	private void read(long userid, long noticeid, long readtime, String receipt) {
		for (JsonObject read : data.where("reads", "userid", userid))
			if (l(read, "noticeid") == noticeid)
				return;
		data.arr("reads").add(obj("userid", userid, "noticeid", noticeid,
				"readtime", readtime > 0 ? readtime : System.currentTimeMillis(), "receipt", s(receipt)));
	}

	private JsonObject leaveOf(long id) {
		return found(data.find("leaves", "id", id), 1017, "请假不存在");
	}

	/** LeaveCase */
	private JsonObject leave(JsonObject leave) {
		JsonObject baby = student(l(leave, "studentid"));
		JsonObject disease = data.find("diseases", "id", l(leave, "diseaseid"));
		return obj("id", l(leave, "id"), "name", s(baby, "babyname"), "headfile", s(baby, "headfile"),
				"leavetype", l(leave, "leavetype"), "disease", disease == null ? "" : s(disease, "name"), "reason", s(leave, "reason"),
				"starttime", l(leave, "starttime"), "endtime", l(leave, "endtime"), "createtime", l(leave, "createtime"),
				"status", l(leave, "status"), "statusmsg", s(leave, "statusmsg"), "readed", b(leave, "readed"));
	}

	/** LinkUserInfo */
	private JsonObject link(JsonObject user, long groupid) {
		JsonObject o = obj("userid", l(user, "userid"), "username", display(l(user, "userid"), groupid),
				"usertype", s(user, "usertype"), "tel", s(user, "mobilephone"), "userheader", s(user, "headfile"));
		for (JsonObject baby : babys(l(user, "userid")))
			if (l(baby, "groupid") == groupid) {
				o.addProperty("studentid", l(baby, "studentid"));
				o.addProperty("studentname", s(baby, "babyname"));
				o.addProperty("relation", s(baby, "relation"));
			}
		return o;
	}

	/** 班级圈: 话题, 照片, 评论, 鲜花, 收藏 */
	private JsonObject coc(Req r) {
		if (r.seg.length == 0 || !r.seg[0].equals("coc"))
			return null;
		long me = me(r);
		if (r.at("GET", "/coc/groups/*/topics")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject topic : newest(data.where("topics", "groupid", r.n(0)), "createtime"))
				list.add(topic(topic, me));
			return ok(obj("totalcnt", list.size(), "topics", array(page(list, r.l("pagenum"), r.l("pagesize")))));
		}
		if (r.at("GET", "/coc/albums")) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject topic : newest(data.where("topics", "groupid", r.l("groupid")), "createtime"))
				if (l(topic, "userid") == r.l("userid"))
					list.add(topic(topic, me));
			return ok(obj("totalcnt", list.size(), "topics", array(page(list, r.l("pagenum"), r.l("pagesize")))));
		}
		if (r.at("POST", "/coc/groups/*/topics")) {
			JsonArray photos = new JsonArray();
			if (r.p.has("photos") && r.p.get("photos").isJsonArray())
				for (JsonElement e : r.p.getAsJsonArray("photos")) {
					String filename = filename(e);
					if (!empty(filename))
						photos.add(obj("photoid", data.id(), "filename", filename));
				}
			if (empty(r.s("contents")) && photos.isEmpty())
				throw new Refuse(1001, "发布内容不能为空");
			data.arr("topics").add(obj("topicid", data.id(), "groupid", r.n(0), "userid", me, "contents", s(r.s("contents")),
					"createtime", System.currentTimeMillis(), "photos", photos));
			return ok();
		}
		if (r.at("GET", "/coc/groups/*/topics/*"))
			return ok(topic(topicOf(r.n(1)), me));
		if (r.at("DELETE", "/coc/groups/*/topics/*")) {
			JsonObject topic = topicOf(r.n(1));
			if (l(topic, "userid") != me)
				throw new Refuse(1009, "只能删除自己发布的内容");
			data.remove("topics", topic);
			List<Long> photos = new ArrayList<Long>();
			for (JsonElement e : topic.getAsJsonArray("photos"))
				photos.add(l(e.getAsJsonObject(), "photoid"));
			for (String table : new String[] { "comments", "flowers" })
				for (JsonObject o : data.list(table))
					if ("topics".equals(s(o, "objtype")) ? l(o, "objid") == r.n(1) : photos.contains(l(o, "objid")))
						data.remove(table, o);
			for (JsonObject o : data.list("favors"))
				if (photos.contains(l(o, "photoid")))
					data.remove("favors", o);
			return ok();
		}
		if (r.at("GET", "/coc/photos/*")) {
			JsonObject photo = photoOf(r.n(0)), topic = topicOfPhoto(r.n(0));
			JsonObject flower = mine("flowers", "photos", r.n(0), me), favor = favor(r.n(0), me);
			return ok(obj("photoid", r.n(0), "flowerscnt", on("flowers", "photos", r.n(0)).size(),
					"commentscnt", on("comments", "photos", r.n(0)).size(), "myfavorid", l(favor, "favorid"),
					"myflowerid", l(flower, "id"), "filename", s(photo, "filename"), "hasmyflower", flower != null,
					"hasmyfavor", favor != null, "topicid", l(topic, "topicid"), "userid", l(topic, "userid"),
					"displayname", display(l(topic, "userid"), l(topic, "groupid")),
					"headfile", s(data.find("users", "userid", l(topic, "userid")), "headfile"), "createtime", l(topic, "createtime")));
		}
		if (r.at("GET", "/coc/*/*/comments")) {
			check(r.v[0], r.n(1));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject c : newest(on("comments", r.v[0], r.n(1)), "createtime"))
				list.add(obj("commentid", l(c, "id"), "userid", l(c, "userid"), "displayname", display(l(c, "userid"), group(r.v[0], r.n(1))),
						"headfile", s(data.find("users", "userid", l(c, "userid")), "headfile"), "contents", s(c, "contents"),
						"createtime", l(c, "createtime")));
			if (b(r.p, "isasc"))
				Collections.reverse(list);
			return ok(obj("totalcnt", list.size(), "comments", array(page(list, r.l("pagenum"), r.l("pagesize")))));
		}
		if (r.at("POST", "/coc/*/*/comments")) {
			check(r.v[0], r.n(1));
			if (empty(r.s("contents")))
				throw new Refuse(1001, "评论内容不能为空");
			long id = data.id();
			data.arr("comments").add(obj("id", id, "objtype", r.v[0], "objid", r.n(1), "userid", me, "contents", r.s("contents"),
					"createtime", System.currentTimeMillis()));
			return ok(obj("commentid", id));
		}
		if (r.at("DELETE", "/coc/*/*/comments/*")) {
			JsonObject c = data.find("comments", "id", r.n(2));
			if (c == null || l(c, "objid") != r.n(1))
				throw new Refuse(1018, "评论不存在");
			if (l(c, "userid") != me)
				throw new Refuse(1009, "只能删除自己的评论");
			data.remove("comments", c);
			return ok();
		}
		if (r.at("GET", "/coc/*/*/flowers")) {
			check(r.v[0], r.n(1));
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject f : newest(on("flowers", r.v[0], r.n(1)), "createtime"))
				list.add(obj("flowerid", l(f, "id"), "userid", l(f, "userid"), "displayname", display(l(f, "userid"), group(r.v[0], r.n(1))),
						"createtime", l(f, "createtime")));
			return ok(obj("flowers", array(list)));
		}
		if (r.at("POST", "/coc/*/*/flowers")) {
			check(r.v[0], r.n(1));
			if (mine("flowers", r.v[0], r.n(1), me) != null)
				throw new Refuse(1019, "已经送过花了");
			long id = data.id();
			data.arr("flowers").add(obj("id", id, "objtype", r.v[0], "objid", r.n(1), "userid", me, "createtime", System.currentTimeMillis()));
			return ok(obj("flowerid", id));
		}
		if (r.at("DELETE", "/coc/*/*/flowers/*")) {
			JsonObject f = data.find("flowers", "id", r.n(2));
			if (f == null || l(f, "objid") != r.n(1) || l(f, "userid") != me)
				throw new Refuse(1020, "鲜花不存在");
			data.remove("flowers", f);
			return ok();
		}
		if (r.at("POST", "/coc/favorphotos")) {
			photoOf(r.l("photoid"));
			JsonObject favor = favor(r.l("photoid"), me);
			if (favor == null)
				data.arr("favors").add(favor = obj("favorid", data.id(), "photoid", r.l("photoid"), "userid", me,
						"createtime", System.currentTimeMillis()));
			return ok(obj("favorid", l(favor, "favorid")));
		}
		if (r.at("DELETE", "/coc/favorphotos/*")) {
			JsonObject favor = favor(r.n(0), me);
			if (favor == null)
				throw new Refuse(1021, "没有收藏这张照片");
			data.remove("favors", favor);
			return ok();
		}
		if (r.at("GET", "/coc/favorphotos")) {
			// 按 viewtype (week, month, year) 把收藏的照片按收藏时间分段, 新的在前
			int field = "year".equals(r.s("viewtype")) ? Calendar.YEAR : "month".equals(r.s("viewtype")) ? Calendar.MONTH : Calendar.WEEK_OF_YEAR;
			Map<Long, JsonObject> streams = new LinkedHashMap<Long, JsonObject>();
			for (JsonObject favor : newest(data.where("favors", "userid", me), "createtime")) {
				JsonObject photo = photoOf(l(favor, "photoid"));
				Calendar cal = Calendar.getInstance();
				cal.setFirstDayOfWeek(Calendar.MONDAY);
				cal.setTimeInMillis(l(favor, "createtime"));
				cal.set(Calendar.HOUR_OF_DAY, 0);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				cal.set(Calendar.MILLISECOND, 0);
				if (field == Calendar.WEEK_OF_YEAR) cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				if (field != Calendar.WEEK_OF_YEAR) cal.set(Calendar.DAY_OF_MONTH, 1);
				if (field == Calendar.YEAR) cal.set(Calendar.MONTH, Calendar.JANUARY);
				long start = cal.getTimeInMillis();
				cal.add(field, 1);
				JsonObject stream = streams.get(start);
				if (stream == null)
					streams.put(start, stream = obj("starttime", String.valueOf(start), "endtime", String.valueOf(cal.getTimeInMillis() - 1),
							"photos", new JsonArray()));
				stream.getAsJsonArray("photos").add(obj("photoid", l(photo, "photoid"), "filename", s(photo, "filename")));
			}
			List<JsonObject> list = new ArrayList<JsonObject>(streams.values());
			return ok(obj("totalcnt", String.valueOf(list.size()), "streams", array(page(list, r.l("pagenum"), r.l("pagesize")))));
		}
		return null;
	}

	/** 发来的照片: 文件名, 或带文件名的对象 (filename, 否则第一个字符串字段) */
	private static String filename(JsonElement e) {
		if (!e.isJsonObject())
			return e.getAsString();
		if (e.getAsJsonObject().has("filename"))
			return s(e.getAsJsonObject(), "filename");
		for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
			if (f.getValue().isJsonPrimitive() && f.getValue().getAsJsonPrimitive().isString())
				return f.getValue().getAsString();
		return null;
	}

	private JsonObject topicOf(long topicid) {
		return found(data.find("topics", "topicid", topicid), 1022, "该内容已被删除");
	}

	private JsonObject topicOfPhoto(long photoid) {
		for (JsonObject topic : data.list("topics"))
			for (JsonElement e : topic.getAsJsonArray("photos"))
				if (l(e.getAsJsonObject(), "photoid") == photoid)
					return topic;
		throw new Refuse(1023, "照片不存在");
	}

	private JsonObject photoOf(long photoid) {
		for (JsonElement e : topicOfPhoto(photoid).getAsJsonArray("photos"))
			if (l(e.getAsJsonObject(), "photoid") == photoid)
				return e.getAsJsonObject();
		return null;
	}

	/** 评论或鲜花的对象 (topics 或 photos) 须存在 */
	private void check(String objtype, long objid) {
		if ("topics".equals(objtype)) topicOf(objid);
		else if ("photos".equals(objtype)) photoOf(objid);
		else throw new Refuse(404, "请求的接口不存在");
	}

	private long group(String objtype, long objid) {
		return l("topics".equals(objtype) ? topicOf(objid) : topicOfPhoto(objid), "groupid");
	}

	private List<JsonObject> on(String table, String objtype, long objid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : data.where(table, "objid", objid))
			if (objtype.equals(s(o, "objtype")))
				list.add(o);
		return list;
	}

	private JsonObject mine(String table, String objtype, long objid, long userid) {
		for (JsonObject o : on(table, objtype, objid))
			if (l(o, "userid") == userid)
				return o;
		return null;
	}

	private JsonObject favor(long photoid, long userid) {
		for (JsonObject favor : data.where("favors", "userid", userid))
			if (l(favor, "photoid") == photoid)
				return favor;
		return null;
	}

	/** GroupShareItem */
	private JsonObject topic(JsonObject topic, long me) {
		long id = l(topic, "topicid");
		JsonObject flower = mine("flowers", "topics", id, me);
		return obj("topicid", id, "userid", l(topic, "userid"), "displayname", display(l(topic, "userid"), l(topic, "groupid")),
				"headfile", s(data.find("users", "userid", l(topic, "userid")), "headfile"),
				"comments", on("comments", "topics", id).size(), "flowers", on("flowers", "topics", id).size(),
				"contents", s(topic, "contents"), "createtime", l(topic, "createtime"),
				"myflowerid", l(flower, "id"), "hasmyflower", flower != null, "photos", topic.get("photos"));
	}

	/** 版本, 上报, 推送已读, 故事, 疾病, 资源, 文件上传 */
	private JsonObject other(Req r) {
		if (r.at("GET", "/app/update/latest")) {
			JsonObject ver = data.db.getAsJsonObject("version").deepCopy();
			String appurl = s(ver, "appurl");
			if (!empty(appurl) && !appurl.startsWith("http"))
				ver.addProperty("appurl", self + "/file/" + appurl);
			return ok(ver);
		}
		if (r.at("POST", "/app/reports/devinfos")) {
			data.arr("devinfos").add(r.p);
			return ok();
		}
		if (r.at("POST", "/app/reports/suggestions")) {
			me(r);
			if (empty(r.s("contents")))
				throw new Refuse(1001, "反馈内容不能为空");
			r.p.addProperty("createtime", System.currentTimeMillis());
			data.arr("suggestions").add(r.p);
			return ok();
		}
		if (r.at("POST", "/push/status/update_readed") || r.at("PUT", "/push/status/update_readed")) {
			long me = me(r);
			if ("101".equals(r.s("objtype")))
				read(me, r.l("objid"), 0, null);
			if ("103".equals(r.s("objtype")) && data.find("leaves", "id", r.l("objid")) != null)
				data.find("leaves", "id", r.l("objid")).addProperty("readed", true);
			return ok();
		}
		if (r.at("GET", "/book/storys/posters/latest")) {
			me(r);
			List<JsonObject> list = new ArrayList<JsonObject>();
			long now = System.currentTimeMillis();
			for (JsonObject poster : data.list("posters"))
				if (l(poster, "starttime") <= now && now <= l(poster, "endtime"))
					list.add(poster);
			return ok(obj("totalcnt", list.size(), "posters", array(list)));
		}
		if (r.at("GET", "/book/storys/series")) {
			me(r);
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject seri : data.list("series")) {
				JsonArray subs = new JsonArray();
				for (JsonElement e : seri.getAsJsonArray("subseries"))
					subs.add(subseri(e.getAsJsonObject()));
				list.add(obj("seriesid", l(seri, "seriesid"), "seriesname", s(seri, "seriesname"), "subseriescnt", subs.size(), "subseries", subs));
			}
			return ok(obj("totalcnt", list.size(), "storyseries", array(page(list, r.l("pagenum"), r.l("pagesize")))));
		}
		if (r.at("GET", "/book/storys/subseries")) {
			me(r);
			JsonObject seri = found(data.find("series", "seriesid", r.l("seriesid")), 1024, "故事系列不存在");
			JsonArray subs = new JsonArray();
			for (JsonElement e : seri.getAsJsonArray("subseries"))
				subs.add(subseri(e.getAsJsonObject()));
			return ok(obj("totalcnt", subs.size(), "subseries", subs));
		}
		if (r.at("GET", "/book/storys/wares")) {
			me(r);
			for (JsonObject seri : data.list("series"))
				for (JsonElement e : seri.getAsJsonArray("subseries"))
					if (l(e.getAsJsonObject(), "subseriesid") == r.l("subseriesid")) {
						JsonArray wares = e.getAsJsonObject().getAsJsonArray("wares");
						return ok(obj("totalcnt", wares.size(), "subseriesname", s(e.getAsJsonObject(), "subseriesname"), "storywares", wares));
					}
			throw new Refuse(1024, "故事系列不存在");
		}
		if (r.at("GET", "/sysadmin/disease")) {
			me(r);
			return ok(obj("diseaselist", array(page(data.list("diseases"), r.l("pagenum"), r.l("pagesize")))));
		}
		if (r.at("GET", "/hybird/resources")) {
			JsonObject payload = obj("list", array(page(data.list("hybird"), r.l("page"), r.l("size"))));
			JsonObject o = ok();
			o.add("payload", payload);
			return o;
		}
		if (r.at("POST", "/file")) {
			me(r);
			if (r.file == null)
				throw new Refuse(1001, "没有上传的文件");
			String ext = r.filename != null && r.filename.contains(".") ? r.filename.substring(r.filename.lastIndexOf('.')) : "";
			String name = Data.md5(r.file) + "-" + data.id() + ext;
			data.files.put(name, r.file);
			return ok(obj("filename", name, "fileext", ext));
		}
		return null;
	}

	/** NsmBookStories.SubSeri / NsmSubSeries.Item */
	private static JsonObject subseri(JsonObject sub) {
		return obj("subseriesid", l(sub, "subseriesid"), "subseriesname", s(sub, "subseriesname"),
				"thumbfile", s(sub, "thumbfile"), "warecnt", sub.getAsJsonArray("wares").size());
	}
}
