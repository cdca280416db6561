// Stand-in for the app's API server: a small working replacement on 127.0.0.1 with an in-memory store.
//
// Every request body is the app's envelope (encryption/Encryption: AES/CBC/NoPadding, key = IV = "YOUR_16_BYTE_KEY",
// zero-filled UTF-8 JSON, Base64); every reply is sent the same way with HTTP 200: {"code":1,...} or {"code":0,"msg":...}.
// A test may make the next request to a route fail (failNext): an HTTP error status, or a reply outside the envelope.
// Images: POST <base>upload with the raw image bytes (not encrypted) answers data.url; GET <base>images/<name> serves them.
// Downloads (raw bytes): <base>download/iwant.sqlite, the picker database that system/dbupdate offers (seed_iwant.sqlite);
// <base>download/zhongchou.apk, the package of the latest version: the file the setting zc.update_apk names (404 without).
//
// Reply keys for entities the app does not have yet (entity.myentity.*):
//   AdvInfoVo            user/getadvinfo data.advinfos[]: advid, name, status ("1" = show), imgurl, actionurl
//   FirstPageSchoolEvent index/school data[]: eventid, eventitle, eventicon, lat, lng, url
//   EventVO              user/myprofile datalist.publishlist[] / joinlist[]: the party keys (PartyList's) + time,
//                        partystate ("1" = over), publishtime, jointime (seconds), limitcount
//   Member               lessjoinors[], playerlist[], cmtmember, replymember: memberid, nickname, headurl, label, school
//   Fans, Friends        user/fans data.fanslist[], user/friends data.friendlist[]: memberid, nickname, headerurl, lable, school
//   Players              party/getplayerlist data: totalcount, playerlist[] (Players.PlayerList, keys as Member)
//   MessageVO            message/syslist data[]: msgid, msgtitle, msgcontent, msgicon, jumpurl, addtime, hasread ("0" = unread)
//   CommentVO            comment/getcmtlist data.cmtlist[]: commentid, isreply ("0"/"1"), content, timestamp (seconds), cmtmember,
//                        cmtreply {commentid (first-level), incmtid (the one answered), content, replymember}; data.offset
//   LifeConcessionItem   item/lifelistbyclass, item/getfree, item/getgame datalist[]: companyid, companyname, companyicon, addr,
//                        oldprice, newprice, type, detail, telephone; item/lifeitemdetail data = one of them
//   GroupVO              user/getgroupsbymember data.groups[]: groupid, name, portraitUri
//   DB update            system/dbupdate data: version (of the picker database, e.g. "1.1"), url (its download)
//   New counts           message/eventupdatecount, message/commentupdatecount data: count
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import apiserver.Store.Apply;
import apiserver.Store.Comment;
import apiserver.Store.Group;
import apiserver.Store.Member;
import apiserver.Store.Party;
import apiserver.Store.Sms;

public final class ApiServer {
	private static final String PREFIX = "wwwroot/api25/";
	private static final byte[] KEY = "YOUR_16_BYTE_KEY".getBytes(StandardCharsets.UTF_8);
	/** Parties within this distance (km) of the asked point are "near". */
	private static final double NEAR_KM = 50;
	private static final int PAGE = 10;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer http;
	private final String base;
	private final Store store;
	/** Routes whose next request fails: the HTTP status and the body sent as it is (see failNext). */
	private final Map<String, Map.Entry<Integer, String>> failures = new java.util.HashMap<String, Map.Entry<Integer, String>>();

	/** A failure reply: {"code":0,"msg":msg}. */
	private static final class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	private ApiServer(HttpServer http) {
		this.http = http;
		this.base = "http://127.0.0.1:" + http.getAddress().getPort() + "/app/" + PREFIX;
		this.store = new Store(base);
	}

	/** Starts the server on 127.0.0.1:port (0 = a free port). */
	public static ApiServer start(int port) {
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			ApiServer server = new ApiServer(http);
			http.createContext("/", server::handle);
			http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return base;
	}

	public void stop() {
		http.stop(0);
	}

	/** The SMS code last sent to that number, or null. */
	public String lastSmsCode(String mobile) {
		synchronized (store) {
			return store.lastCodes.get(mobile);
		}
	}

	/** The body of the last request to that route (JSON text), or null. */
	public String lastRequest(String route) {
		synchronized (store) {
			return store.lastRequests.get(route);
		}
	}

	/** Puts a member into the store, as a registration would (password: the MD5 hex the app sends); their id. */
	public String addMember(String mobile, String password, String nickname) {
		synchronized (store) {
			Member m = new Member();
			m.id = store.nextId("member");
			m.mobile = mobile;
			m.password = password;
			m.nickname = nickname;
			m.headurl = base + "images/seed_head.png";
			store.members.put(m.id, m);
			return m.id;
		}
	}

	/** That member publishes a party, as party/publish does (time in seconds, pics: image URLs); its id. */
	public String addParty(String memberid, String title, String place, long time, String... pics) {
		synchronized (store) {
			JsonArray a = new JsonArray();
			Arrays.stream(pics).forEach(a::add);
			JsonObject q = obj("memberid", memberid, "title", title, "content", title + "，欢迎参加", "place", place, "time", time, "piclist", a);
			return publish(q).getAsJsonObject("data").get("partyid").getAsString();
		}
	}

	/** The member's profile as user/myprofile answers it (datalist), JSON text. */
	public String profile(String memberid) {
		synchronized (store) {
			return gson.toJson(profile(obj("memberid", memberid)).get("datalist"));
		}
	}

	/** That member follows the other, as user/addfollow does. */
	public void follow(String memberid, String othermemberid) {
		synchronized (store) {
			follow(obj("memberid", memberid, "othermemberid", othermemberid), true);
		}
	}

	/** That member joins the party, as party/joinpartygroup does. */
	public void join(String memberid, String partyid) {
		synchronized (store) {
			joinParty(obj("memberid", memberid, "partyid", partyid));
		}
	}

	/**
	 * The next request to that route fails as a broken server or network would: it is answered with that HTTP status and
	 * that body as it is, outside the envelope (status 200 with a body that is no envelope: a reply that fails to decrypt).
	 */
	public void failNext(String route, int status, String body) {
		synchronized (store) {
			failures.put(route, Map.entry(status, body));
		}
	}

	// ---- HTTP and envelope ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int at = path.indexOf(PREFIX);
			String route = at < 0 ? "" : path.substring(at + PREFIX.length());
			byte[] body = ex.getRequestBody().readAllBytes();
			Map.Entry<Integer, String> failure;
			synchronized (store) {
				failure = failures.remove(route);
			}
			if (failure != null) {
				send(ex, failure.getKey(), "text/plain; charset=utf-8", failure.getValue().getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (route.startsWith("images/")) {
				serveImage(ex, route.substring("images/".length()));
				return;
			}
			if (route.startsWith("download/")) {
				serveDownload(ex, route.substring("download/".length()));
				return;
			}
			if (route.equals("event/page") || route.equals("message/page")) {
				String html;
				try {
					synchronized (store) {
						html = webPage(route, ex.getRequestURI().getQuery());
					}
				} catch (Fail f) {
					send(ex, 404, "text/html; charset=utf-8", f.getMessage().getBytes(StandardCharsets.UTF_8));
					return;
				}
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
			JsonObject reply;
			try {
				synchronized (store) {
					JsonObject q = route.equals("upload") ? null : request(body);
					if (q != null) {
						store.lastRequests.put(route, gson.toJson(q));
					}
					reply = q == null ? upload(body, ex.getRequestHeaders().getFirst("Content-Type")) : dispatch(route, q);
				}
			} catch (Fail f) {
				reply = obj("code", 0, "msg", f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = obj("code", 0, "msg", "服务器错误");
			}
			send(ex, 200, "text/plain; charset=utf-8", encrypt(gson.toJson(reply)).getBytes(StandardCharsets.US_ASCII));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Cipher cipher(int mode) {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(KEY));
			return c;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encrypt(String json) {
		byte[] b = json.getBytes(StandardCharsets.UTF_8);
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(Arrays.copyOf(b, (b.length + 15) / 16 * 16)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The request JSON: whitespace-stripped Base64, AES, trailing zeros cut; an empty body is {}. */
	private static JsonObject request(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1).replaceAll("\\s", "");
		if (text.isEmpty()) {
			return new JsonObject();
		}
		try {
			byte[] p = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text));
			int n = p.length;
			while (n > 0 && p[n - 1] == 0) {
				n--;
			}
			return n == 0 ? new JsonObject() : JsonParser.parseString(new String(p, 0, n, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new Fail("请求数据格式错误");
		}
	}

	private JsonObject dispatch(String route, JsonObject q) {
		switch (route) {
		case "user/sendcode": return sendCode(q);
		case "user/checkcode": return checkCode(q);
		case "user/reg": return register(q);
		case "user/login": return login(q);
		case "user/upforgetpass": return resetPassword(q);
		case "user/upmyinfo": return updateInfo(q);
		case "user/myprofile": return profile(q);
		case "user/friends": return data("friendlist", people(byId(q, "memberid").following, this::friend));
		case "user/fans": return data("fanslist", people(fans(byId(q, "memberid")), this::friend));
		case "user/addfollow": return follow(q, true);
		case "user/delfollow": return follow(q, false);
		case "user/getadvinfo": return data("advinfos", store.seed.getAsJsonArray("ads"));
		case "user/invitefriends": return invite(q);
		case "user/getgrouptoken": return data("token", member(q).id + "|" + nonce());
		case "user/getgroupsbymember": return groupsOf(q);
		case "user/groupjoin": return groupJoin(q);
		case "user/groupquit": return groupQuit(q);
		case "user/getgroupsbygrpid": return data("groupinfo", groupInfo(group(q)));
		case "user/getnewparty": return partyList(q, p -> p.time >= today() && near(p, q), byCreated());
		case "party/searchbyweek": return searchByWeek(q);
		case "party/getpartylist": return partyList(q, p -> p.time >= today(), order(q));
		case "party/searchbykey": return partyList(q, p -> matches(p, str(q, "key")), byCreated());
		case "party/publish": return publish(q);
		case "party/joinpartygroup": return joinParty(q);
		case "party/getplayerlist": return players(q);
		case "comment/getcmtlist": return comments(q);
		case "comment/publishcmt": return publishComment(q);
		case "comment/delcmt": return deleteComment(q);
		case "index/school": return schoolEvents(q);
		case "event/eventlist": return eventList(q);
		case "event/submitapply": return submitApply(q);
		case "message/syslist": return notices(q);
		case "message/readmsg": return markNotice(q, store.readMsgs);
		case "message/delmsg": return markNotice(q, store.delMsgs);
		case "message/eventupdatecount": return data("count", unreadNotices(member(q)));
		case "message/commentupdatecount": return data("count", newComments(member(q)));
		case "system/version": return obj("code", 1, "data", store.seed.getAsJsonObject("version"));
		case "system/dbupdate": return obj("code", 1, "data", store.seed.getAsJsonObject("dbupdate"));
		case "item/lifeclass": return obj("code", 1, "datalist", store.seed.getAsJsonArray("lifeclass"));
		case "item/lifelistbyclass": return offers(q);
		case "item/lifeitemdetail": return data(null, seedItem("offers", "companyid", str(q, "comid"), "商家不存在"));
		case "item/getfree": return obj("code", 1, "datalist", store.seed.getAsJsonArray("free"));
		case "item/getgame": return obj("code", 1, "datalist", store.seed.getAsJsonArray("games"));
		case "item/moneylist": return sponsors(q);
		case "item/detail": return data(null, sponsor(seedItem("sponsors", "moneyid", str(q, "moneyid"), "赞助不存在"), viewer(q)));
		case "item/applylist": return applyList(q);
		case "item/applymoney": return applyMoney(q);
		default: throw new Fail("接口不存在");
		}
	}

	// ---- small JSON helpers ----

	/** A JsonObject from key, value pairs (String, Number or JsonElement values; null values are left out). */
	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			String k = (String) kv[i];
			Object v = kv[i + 1];
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v != null) {
				o.addProperty(k, v.toString());
			}
		}
		return o;
	}

	/** {"code":1,"data":{key:value}}, or {"code":1,"data":value} when key is null. */
	private static JsonObject data(String key, Object value) {
		return obj("code", 1, "data", key == null ? value : obj(key, value));
	}

	private static String str(JsonObject q, String key) {
		JsonElement e = q.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
	}

	private static double num(JsonObject q, String key, double def) {
		try {
			return Double.parseDouble(str(q, key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static <T> JsonArray page(List<T> all, int offset, int count, Function<T, JsonElement> f) {
		JsonArray a = new JsonArray();
		for (int i = Math.max(offset, 0); i < all.size() && i < offset + count; i++) {
			a.add(f.apply(all.get(i)));
		}
		return a;
	}

	private String nonce() {
		return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Start of today (s). A party is over once its day has passed. */
	private static long today() {
		return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	private static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	// ---- members ----

	/** The member a request is about: memberid, else the token. */
	private Member viewer(JsonObject q) {
		Member m = store.members.get(str(q, "memberid"));
		return m != null ? m : store.byToken(str(q, "token"));
	}

	private Member member(JsonObject q) {
		Member m = viewer(q);
		if (m == null) {
			throw new Fail("请先登录");
		}
		return m;
	}

	private Member byId(JsonObject q, String key) {
		Member m = store.members.get(str(q, key));
		if (m == null) {
			throw new Fail("用户不存在");
		}
		return m;
	}

	private List<String> fans(Member m) {
		List<String> ids = new ArrayList<String>();
		for (Member o : store.members.values()) {
			if (o.following.contains(m.id)) {
				ids.add(o.id);
			}
		}
		return ids;
	}

	private JsonArray people(Iterable<String> ids, Function<Member, JsonObject> f) {
		JsonArray a = new JsonArray();
		for (String id : ids) {
			a.add(f.apply(store.members.get(id)));
		}
		return a;
	}

	/** As the app's myentity.Member reads a person. */
	private JsonObject brief(Member m) {
		return obj("memberid", m.id, "nickname", m.nickname, "headurl", m.headurl, "label", m.label, "school", m.school);
	}

	/** As friends/fans, group members and sponsor applications read a person. */
	private JsonObject friend(Member m) {
		return obj("memberid", m.id, "nickname", m.nickname, "headerurl", m.headurl, "lable", m.label, "school", m.school);
	}

	private JsonObject sendCode(JsonObject q) {
		String mobile = str(q, "mobile"), type = str(q, "smstype");
		if (!mobile.matches("\\d{6,15}")) {
			throw new Fail("请输入正确的手机号");
		}
		boolean known = store.byMobile(mobile) != null;
		if (type.equals("r") && known) {
			throw new Fail("该手机号已注册");
		}
		if (type.equals("p") && !known) {
			throw new Fail("该手机号未注册");
		}
		Sms s = new Sms();
		s.id = store.nextId("sms");
		s.mobile = mobile;
		s.type = type;
		s.code = String.valueOf(100000 + random.nextInt(900000));
		store.sms.put(s.id, s);
		store.lastCodes.put(mobile, s.code);
		System.out.println("[sms] " + mobile + ": " + s.code);
		return obj("code", 1, "smsid", s.id);
	}

	private JsonObject checkCode(JsonObject q) {
		Sms s = store.sms.get(str(q, "smsid"));
		if (s == null || s.used || !s.mobile.equals(str(q, "mobile")) || !s.code.equals(str(q, "code"))) {
			throw new Fail("验证码错误");
		}
		s.checked = true;
		return obj("code", 1, "smsid", s.id);
	}

	private JsonObject register(JsonObject q) {
		String mobile = str(q, "mobile");
		if (store.byMobile(mobile) != null) {
			throw new Fail("该手机号已注册");
		}
		Sms s = store.checkedSms(mobile, "r");
		if (s == null) {
			throw new Fail("请先验证手机号");
		}
		if (str(q, "password").isEmpty()) {
			throw new Fail("请输入密码");
		}
		s.used = true;
		Member m = new Member();
		m.id = store.nextId("member");
		m.mobile = mobile;
		m.password = str(q, "password");
		m.nickname = str(q, "nickname").isEmpty() ? "用户" + mobile.substring(mobile.length() - 4) : str(q, "nickname");
		m.gender = str(q, "gender");
		m.headurl = str(q, "headurl").isEmpty() ? base + "images/seed_head.png" : str(q, "headurl");
		m.city = str(q, "city");
		m.school = str(q, "school");
		store.members.put(m.id, m);
		return obj("code", 1, "msg", "注册成功");
	}

	private JsonObject login(JsonObject q) {
		Member m = store.byMobile(str(q, "mobile"));
		if (m == null || !m.password.equalsIgnoreCase(str(q, "password"))) {
			throw new Fail("用户名或密码错误");
		}
		m.token = nonce();
		JsonArray joined = new JsonArray();
		for (Party p : store.parties.values()) {
			if (p.joiners.containsKey(m.id)) {
				joined.add(partyJson(p, m));
			}
		}
		long published = store.parties.values().stream().filter(p -> p.publisherid.equals(m.id)).count();
		JsonObject d = obj("memberid", m.id, "nickname", m.nickname, "headurl", m.headurl, "mobile", m.mobile, "gender", m.gender,
				"city", m.city, "school", m.school, "label", m.label, "password", m.password, "interestcount", 0,
				"interestlist", new JsonArray(), "dtcnt", published, "followingcnt", m.following.size(),
				"followedcnt", fans(m).size(), "token", m.token, "partylist", joined);
		return data(null, d);
	}

	private JsonObject resetPassword(JsonObject q) {
		String mobile = str(q, "telephone");
		Sms s = store.sms.get(str(q, "smsid"));
		if (s == null || s.used || !s.checked || !s.mobile.equals(mobile) || !s.type.equals("p")) {
			throw new Fail("验证码无效，请重新获取");
		}
		Member m = store.byMobile(mobile);
		if (m == null) {
			throw new Fail("该手机号未注册");
		}
		if (str(q, "newpassword").isEmpty()) {
			throw new Fail("请输入新密码");
		}
		s.used = true;
		m.password = str(q, "newpassword");
		return obj("code", 1, "msg", "密码已重置");
	}

	private JsonObject updateInfo(JsonObject q) {
		Member m = member(q);
		if (!str(q, "password").isEmpty()) {
			if (!m.password.equalsIgnoreCase(str(q, "oldpwd"))) {
				throw new Fail("原密码错误");
			}
			m.password = str(q, "password");
		}
		if (!str(q, "nickname").isEmpty()) {
			m.nickname = str(q, "nickname");
		}
		if (!str(q, "gender").isEmpty()) {
			m.gender = str(q, "gender");
		}
		if (!str(q, "headerurl").isEmpty()) {
			m.headurl = str(q, "headerurl");
		}
		if (!str(q, "school").isEmpty()) {
			m.school = str(q, "school");
		}
		return obj("code", 1, "msg", "修改成功");
	}

	private JsonObject profile(JsonObject q) {
		Member m = byId(q, "memberid");
		Member viewer = store.byToken(str(q, "token"));
		JsonArray published = new JsonArray(), joined = new JsonArray();
		for (Party p : store.parties.values()) {
			if (p.publisherid.equals(m.id)) {
				published.add(partyJson(p, viewer));
			} else if (p.joiners.containsKey(m.id)) {
				JsonObject o = partyJson(p, viewer);
				o.addProperty("jointime", String.valueOf(p.joiners.get(m.id)));
				joined.add(o);
			}
		}
		return obj("code", 1, "datalist", obj("memberid", m.id, "nickname", m.nickname, "headurl", m.headurl, "lable", m.label,
				"school", m.school, "gender", m.gender, "followedcount", String.valueOf(m.following.size()),
				"fanscount", String.valueOf(fans(m).size()), "publishlist", published, "joinlist", joined));
	}

	private JsonObject follow(JsonObject q, boolean add) {
		Member m = member(q), other = byId(q, "othermemberid");
		if (m == other) {
			throw new Fail("不能关注自己");
		}
		if (add ? !m.following.add(other.id) : !m.following.remove(other.id)) {
			throw new Fail(add ? "不能重复关注" : "尚未关注");
		}
		if (add) {
			notice(other, "新的关注", m.nickname + " 关注了你", m.headurl);
		}
		return obj("code", 1, "msg", add ? "关注成功" : "已取消关注");
	}

	private JsonObject invite(JsonObject q) {
		Member m = member(q);
		JsonElement mobiles = q.get("mobiles");
		JsonArray list = mobiles != null && mobiles.isJsonArray() ? mobiles.getAsJsonArray()
				: JsonParser.parseString(mobiles == null ? "[]" : mobiles.getAsString()).getAsJsonArray();
		for (JsonElement mobile : list) {
			System.out.println("[sms] " + mobile.getAsString() + ": " + m.nickname + " 邀请你参加聚会 " + str(q, "shareurl"));
		}
		return obj("code", 1, "msg", "邀请已发送");
	}

	// ---- groups ----

	private Group group(JsonObject q) {
		Group g = store.groups.get(str(q, "groupid"));
		if (g == null) {
			throw new Fail("群组不存在");
		}
		return g;
	}

	private JsonObject groupsOf(JsonObject q) {
		Member m = viewer(q);
		JsonArray a = new JsonArray();
		for (Group g : store.groups.values()) {
			if (m != null && g.members.contains(m.id)) {
				a.add(obj("groupid", g.id, "name", g.name, "portraitUri", g.portrait));
			}
		}
		return data("groups", a);
	}

	private JsonObject groupJoin(JsonObject q) {
		Member m = member(q);
		Group g = group(q);
		if (!g.members.contains(m.id) && g.maxuser > 0 && g.members.size() >= g.maxuser) {
			throw new Fail("群成员已满");
		}
		g.members.add(m.id);
		return data("groupmembers", people(g.members, this::friend));
	}

	private JsonObject groupQuit(JsonObject q) {
		Member m = member(q);
		if (!group(q).members.remove(m.id)) {
			throw new Fail("你不在该群中");
		}
		return obj("code", 1, "msg", "已退出该群");
	}

	private JsonObject groupInfo(Group g) {
		return obj("groupid", g.id, "title", g.name, "content", g.content, "maxuser", String.valueOf(g.maxuser),
				"created", date(g.created), "currcount", String.valueOf(g.members.size()), "members", people(g.members, this::friend));
	}

	// ---- parties ----

	private JsonObject partyJson(Party p, Member viewer) {
		Member pub = store.members.get(p.publisherid);
		JsonArray less = new JsonArray();
		int friends = 0;
		for (String id : p.joiners.keySet()) {
			if (less.size() < 5) {
				less.add(brief(store.members.get(id)));
			}
			if (viewer != null && viewer.following.contains(id)) {
				friends++;
			}
		}
		JsonArray pics = new JsonArray();
		p.pics.forEach(pics::add);
		long comments = store.comments.stream().filter(c -> c.activeid.equals(p.id)).count();
		return obj("partyid", p.id, "publisherid", pub.id, "publisher", pub.nickname, "pheadurl", pub.headurl, "ptitle", p.title,
				"pcontent", p.content, "friendcount", friends, "groupid", p.groupid, "totalcount", p.joiners.size(),
				"limitcount", p.limit, "commentcnt", String.valueOf(comments), "lessjoinors", less, "partytime", String.valueOf(p.time),
				"time", String.valueOf(p.time), "publishtime", String.valueOf(p.created), "partystate", p.time < today() ? "1" : "0",
				"piclist", pics, "partystreet", p.place, "lat", String.valueOf(p.lat), "lng", String.valueOf(p.lng),
				"isjoin", viewer != null && p.joiners.containsKey(viewer.id) ? 1 : 0,
				"isfollow", viewer != null && viewer.following.contains(pub.id) ? 1 : 0);
	}

	/** Distance in km; parties are near when the request carries no position. */
	private static boolean near(Party p, JsonObject q) {
		double lat = num(q, "lat", Double.NaN), lng = num(q, "lng", Double.NaN);
		return Double.isNaN(lat) || Double.isNaN(lng) || km(p.lat, p.lng, lat, lng) <= NEAR_KM;
	}

	private static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	private static boolean matches(Party p, String key) {
		return !key.isEmpty() && (p.title.contains(key) || p.content.contains(key) || p.place.contains(key));
	}

	private static Comparator<Party> byCreated() {
		return Comparator.comparingLong((Party p) -> p.created).thenComparing(p -> Integer.parseInt(p.id)).reversed();
	}

	/** filter: "0" distance, "1" hot (most joined), else ("3") newest. */
	private static Comparator<Party> order(JsonObject q) {
		double lat = num(q, "lat", 0), lng = num(q, "lng", 0);
		switch (str(q, "filter")) {
		case "0": return Comparator.comparingDouble(p -> km(p.lat, p.lng, lat, lng));
		case "1": return Comparator.comparingInt((Party p) -> p.joiners.size()).reversed().thenComparing(byCreated());
		default: return byCreated();
		}
	}

	/** data.partylist (a page of PAGE from offset) and data.offset (the next one). */
	private JsonObject partyList(JsonObject q, Predicate<Party> which, Comparator<Party> order) {
		List<Party> all = new ArrayList<Party>();
		for (Party p : store.parties.values()) {
			if (which.test(p)) {
				all.add(p);
			}
		}
		all.sort(order);
		int offset = (int) num(q, "offset", 0);
		Member viewer = viewer(q);
		JsonArray list = page(all, offset, q.has("offset") ? PAGE : all.size(), p -> partyJson(p, viewer));
		return obj("code", 1, "data", obj("partylist", list, "offset", offset + list.size()));
	}

	/** weektype n: the parties on the n-th day from today, near the asked point. */
	private JsonObject searchByWeek(JsonObject q) {
		long day = today() + 86400L * (long) num(q, "weektype", 0);
		return partyList(q, p -> p.time >= day && p.time < day + 86400 && near(p, q), Comparator.comparingLong((Party p) -> p.time));
	}

	private Party party(JsonObject q, String key) {
		Party p = store.parties.get(str(q, key));
		if (p == null) {
			throw new Fail("活动不存在");
		}
		return p;
	}

	private JsonObject publish(JsonObject q) {
		Member m = member(q);
		if (str(q, "title").isEmpty()) {
			throw new Fail("请填写活动标题");
		}
		Party p = new Party();
		p.id = store.nextId("party");
		p.publisherid = m.id;
		p.title = str(q, "title");
		p.content = str(q, "content");
		p.place = str(q, "place");
		p.lat = num(q, "lat", 0);
		p.lng = num(q, "lng", 0);
		p.time = (long) num(q, "time", now());
		p.created = now();
		p.limit = (int) num(q, "limitcount", 0);
		JsonElement pics = q.get("piclist");
		if (pics != null) {
			for (JsonElement e : pics.isJsonArray() ? pics.getAsJsonArray() : JsonParser.parseString(pics.getAsString()).getAsJsonArray()) {
				p.pics.add(e.getAsString());
			}
		}
		Group g = new Group();
		g.id = store.nextId("group");
		g.name = p.title;
		g.content = p.content;
		g.portrait = m.headurl;
		g.maxuser = p.limit;
		g.created = p.created;
		g.members.add(m.id);
		store.groups.put(g.id, g);
		p.groupid = g.id;
		p.joiners.put(m.id, p.created);
		store.parties.put(p.id, p);
		return obj("code", 1, "msg", "发布成功", "data", obj("partyid", p.id, "groupid", g.id));
	}

	private JsonObject joinParty(JsonObject q) {
		Member m = member(q);
		Party p = party(q, "partyid");
		if (!p.joiners.containsKey(m.id)) {
			if (p.limit > 0 && p.joiners.size() >= p.limit) {
				throw new Fail("活动人数已满");
			}
			p.joiners.put(m.id, now());
			Member publisher = store.members.get(p.publisherid);
			notice(publisher, "有人参加了你的聚会", m.nickname + " 参加了你的聚会「" + p.title + "」", m.headurl);
		}
		store.groups.get(p.groupid).members.add(m.id);
		return obj("code", 1, "msg", "参加成功", "data", obj("groupid", p.groupid));
	}

	private JsonObject players(JsonObject q) {
		Party p = party(q, "partyid");
		return obj("code", 1, "data", obj("totalcount", p.joiners.size(), "playerlist", people(p.joiners.keySet(), this::brief)));
	}

	// ---- comments ----

	private JsonObject commentJson(Comment c) {
		JsonObject o = obj("commentid", c.id, "isreply", c.incmtid.isEmpty() ? "0" : "1", "content", c.content,
				"timestamp", String.valueOf(c.time), "cmtmember", brief(store.members.get(c.memberid)));
		if (!c.incmtid.isEmpty()) {
			Comment answered = store.comments.stream().filter(x -> x.id.equals(c.replyid)).findFirst().orElse(null);
			Member to = store.members.get(c.atuid);
			if (to == null && answered != null) {
				to = store.members.get(answered.memberid);
			}
			o.add("cmtreply", obj("commentid", c.incmtid, "incmtid", c.replyid, "content", answered == null ? "" : answered.content,
					"replymember", to == null ? null : brief(to)));
		}
		return o;
	}

	private JsonObject comments(JsonObject q) {
		String activeid = str(q, "activeid");
		List<Comment> all = new ArrayList<Comment>();
		for (Comment c : store.comments) {
			if (c.activeid.equals(activeid)) {
				all.add(0, c);
			}
		}
		int offset = (int) num(q, "offset", 0);
		JsonArray list = page(all, offset, PAGE * 2, this::commentJson);
		return obj("code", 1, "data", obj("cmtlist", list, "offset", offset + list.size(), "timestamp", now()));
	}

	private JsonObject publishComment(JsonObject q) {
		Member m = member(q);
		Party p = party(q, "activeid");
		if (str(q, "content").isEmpty()) {
			throw new Fail("评论内容不能为空");
		}
		Comment c = new Comment();
		c.id = store.nextId("comment");
		c.activeid = p.id;
		c.memberid = m.id;
		c.content = str(q, "content");
		c.incmtid = str(q, "incmtid");
		c.replyid = str(q, "replyid").isEmpty() ? c.incmtid : str(q, "replyid");
		c.atuid = str(q, "atuid");
		c.time = now();
		store.comments.add(c);
		return obj("code", 1, "msg", "评论成功", "data", commentJson(c));
	}

	private JsonObject deleteComment(JsonObject q) {
		Member m = member(q);
		Comment c = store.comments.stream().filter(x -> x.id.equals(str(q, "cmtid"))).findFirst().orElse(null);
		if (c == null) {
			throw new Fail("评论不存在");
		}
		if (!c.memberid.equals(m.id) && !store.parties.get(c.activeid).publisherid.equals(m.id)) {
			throw new Fail("无权删除该评论");
		}
		store.comments.removeIf(x -> x == c || x.incmtid.equals(c.id));
		return obj("code", 1, "msg", "已删除");
	}

	// ---- campus events, notices, pages ----

	private JsonObject schoolEvents(JsonObject q) {
		JsonArray a = new JsonArray();
		for (JsonElement e : store.seed.getAsJsonArray("events")) {
			JsonObject ev = e.getAsJsonObject();
			a.add(obj("eventid", ev.get("eventid"), "eventitle", ev.get("eventitle"), "eventicon", ev.get("eventicon"),
					"lat", ev.get("lat"), "lng", ev.get("lng"), "url", ev.get("url")));
		}
		return obj("code", 1, "data", a);
	}

	/** ordertype 0 distance, 1 time, 2 hot, 3 by class; typeid (not 0) and keyword filter. */
	private JsonObject eventList(JsonObject q) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		int typeid = (int) num(q, "typeid", 0);
		String keyword = str(q, "keyword");
		for (JsonElement e : store.seed.getAsJsonArray("events")) {
			JsonObject ev = e.getAsJsonObject().deepCopy();
			ev.addProperty("totalcnt", ev.get("totalcnt").getAsInt() + store.set(store.signups, ev.get("eventid").getAsString()).size());
			if ((typeid == 0 || ev.get("typeid").getAsInt() == typeid)
					&& (ev.get("eventitle").getAsString().contains(keyword) || ev.get("eventcontent").getAsString().contains(keyword))) {
				all.add(ev);
			}
		}
		double lat = num(q, "lat", 0), lng = num(q, "lng", 0);
		switch ((int) num(q, "ordertype", 0)) {
		case 1: all.sort(Comparator.comparing((JsonObject ev) -> ev.get("eventbegintime").getAsString()).reversed()); break;
		case 2: all.sort(Comparator.comparingInt((JsonObject ev) -> ev.get("browsecnt").getAsInt()).reversed()); break;
		case 3: all.sort(Comparator.comparingInt((JsonObject ev) -> ev.get("typeid").getAsInt())); break;
		default: all.sort(Comparator.comparingDouble(ev -> km(ev.get("lat").getAsDouble(), ev.get("lng").getAsDouble(), lat, lng)));
		}
		int offset = (int) num(q, "offset", 0);
		JsonArray list = page(all, offset, PAGE, ev -> ev);
		return obj("code", 1, "data", obj("offset", offset + list.size(), "timestamp", now(), "eventlist", list));
	}

	/** Signs the member up for the event, once. */
	private JsonObject submitApply(JsonObject q) {
		Member m = member(q);
		String eventid = seedItem("events", "eventid", str(q, "eventid"), "活动不存在").get("eventid").getAsString();
		if (!store.set(store.signups, eventid).add(m.id)) {
			throw new Fail("你已报名该活动");
		}
		return obj("code", 1, "msg", "报名成功");
	}

	/** Writes a notice to one member; its page is message/page?msgid=. */
	private void notice(Member to, String title, String content, String icon) {
		String id = String.valueOf(store.seed.getAsJsonArray("notices").size() + Integer.parseInt(store.nextId("notice")));
		store.notices.computeIfAbsent(to.id, k -> new ArrayList<JsonObject>()).add(obj("msgid", id, "msgtitle", title, "msgcontent", content,
				"msgicon", icon, "jumpurl", base + "message/page?msgid=" + id, "addtime", date(now())));
	}

	/** The notices to every member (seed) and then those to this one (m may be null), oldest first. */
	private List<JsonObject> noticesTo(Member m) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : store.seed.getAsJsonArray("notices")) {
			all.add(e.getAsJsonObject());
		}
		all.addAll(m == null ? new ArrayList<JsonObject>() : store.notices.getOrDefault(m.id, new ArrayList<JsonObject>()));
		return all;
	}

	private JsonObject notices(JsonObject q) {
		Member m = viewer(q);
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject e : noticesTo(m)) {
			JsonObject n = e.deepCopy();
			String id = n.get("msgid").getAsString();
			if (m == null || !store.set(store.delMsgs, m.id).contains(id)) {
				n.addProperty("hasread", m != null && store.set(store.readMsgs, m.id).contains(id) ? "1" : "0");
				all.add(0, n);
			}
		}
		return obj("code", 1, "data", page(all, (int) num(q, "offset", 0), (int) num(q, "count", PAGE), n -> n));
	}

	/** The notices to the member that it has neither read nor deleted. */
	private int unreadNotices(Member m) {
		int n = 0;
		for (JsonObject e : noticesTo(m)) {
			String id = e.get("msgid").getAsString();
			n += store.set(store.readMsgs, m.id).contains(id) || store.set(store.delMsgs, m.id).contains(id) ? 0 : 1;
		}
		return n;
	}

	/** Comments by others on the member's parties or answering them, made since the member last asked. */
	private int newComments(Member m) {
		int n = 0, seen = store.commentsSeen.getOrDefault(m.id, 0), last = seen;
		for (Comment c : store.comments) {
			int id = Integer.parseInt(c.id);
			if (id > seen && !c.memberid.equals(m.id) && (store.parties.get(c.activeid).publisherid.equals(m.id) || m.id.equals(c.atuid))) {
				n++;
			}
			last = Math.max(last, id);
		}
		store.commentsSeen.put(m.id, last);
		return n;
	}

	private JsonObject markNotice(JsonObject q, Map<String, Set<String>> marks) {
		Member m = member(q);
		if (noticesTo(m).stream().noneMatch(n -> n.get("msgid").getAsString().equals(str(q, "msgid")))) {
			throw new Fail("消息不存在");
		}
		store.set(marks, m.id).add(str(q, "msgid"));
		return obj("code", 1);
	}

	/** A plain web page for a campus event (event/page?eventid=) or a notice (message/page?msgid=). */
	private String webPage(String route, String query) {
		boolean event = route.equals("event/page");
		String key = event ? "eventid=" : "msgid=", id = "";
		for (String kv : (query == null ? "" : query).split("&")) {
			if (kv.startsWith(key)) {
				id = kv.substring(key.length());
			}
		}
		JsonObject o = null;
		for (List<JsonObject> own : event ? new ArrayList<List<JsonObject>>() : store.notices.values()) {
			for (JsonObject n : own) {
				o = n.get("msgid").getAsString().equals(id) ? n : o;
			}
		}
		o = o != null ? o : seedItem(event ? "events" : "notices", event ? "eventid" : "msgid", id, "页面不存在");
		String title = o.get(event ? "eventitle" : "msgtitle").getAsString();
		String text = event ? "<img src=\"" + o.get("eventimage").getAsString() + "\"><p>" + o.get("eventbegintime").getAsString() + " "
				+ o.get("eventaddr").getAsString() + "</p><p>" + o.get("eventcontent").getAsString()
				: "<p>" + o.get("addtime").getAsString() + "</p><p>" + o.get("msgcontent").getAsString();
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + text + "</p></body></html>";
	}

	// ---- the Find tab: offers and sponsors ----

	private JsonObject seedItem(String list, String key, String id, String missing) {
		for (JsonElement e : store.seed.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(key).getAsString().equals(id)) {
				return e.getAsJsonObject().deepCopy();
			}
		}
		throw new Fail(missing);
	}

	private JsonObject offers(JsonObject q) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : store.seed.getAsJsonArray("offers")) {
			if (str(q, "type").isEmpty() || e.getAsJsonObject().get("type").getAsString().equals(str(q, "type"))) {
				all.add(e.getAsJsonObject());
			}
		}
		return obj("code", 1, "datalist", page(all, (int) num(q, "offset", 0), PAGE, o -> o));
	}

	/** A seed sponsor with appliedmoney (the sum applied for) and isapplied (by the viewer). */
	private JsonObject sponsor(JsonObject s, Member viewer) {
		int applied = 0, mine = 0;
		for (Apply a : store.applies) {
			if (a.moneyid.equals(s.get("moneyid").getAsString())) {
				applied += a.money;
				mine += viewer != null && a.memberid.equals(viewer.id) ? 1 : 0;
			}
		}
		s.addProperty("appliedmoney", String.valueOf(applied));
		s.addProperty("isapplied", mine > 0 ? 1 : 0);
		return s;
	}

	private JsonObject sponsors(JsonObject q) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		Member viewer = viewer(q);
		for (JsonElement e : store.seed.getAsJsonArray("sponsors")) {
			all.add(sponsor(e.getAsJsonObject().deepCopy(), viewer));
		}
		return obj("code", 1, "datalist", page(all, (int) num(q, "offset", 0), PAGE, o -> o));
	}

	private JsonObject applyList(JsonObject q) {
		String moneyid = seedItem("sponsors", "moneyid", str(q, "moneyid"), "赞助不存在").get("moneyid").getAsString();
		JsonArray a = new JsonArray();
		for (Apply ap : store.applies) {
			if (ap.moneyid.equals(moneyid)) {
				a.add(obj("moneyid", ap.moneyid, "applymoney", String.valueOf(ap.money), "applytime", date(ap.time),
						"activityname", ap.activityname, "status", "1", "memberinfo", friend(store.members.get(ap.memberid))));
			}
		}
		return obj("code", 1, "datalist", a);
	}

	private JsonObject applyMoney(JsonObject q) {
		Member m = member(q);
		JsonObject s = sponsor(seedItem("sponsors", "moneyid", str(q, "moneyid"), "赞助不存在"), m);
		int howmuch = (int) num(q, "howmuch", 0);
		if (s.get("status").getAsString().equals("1")) {
			throw new Fail("该赞助已结束");
		}
		if (s.get("isapplied").getAsInt() == 1) {
			throw new Fail("你已提交过申请");
		}
		if (howmuch <= 0 || str(q, "activityname").isEmpty()) {
			throw new Fail("请填写活动名称和申请金额");
		}
		if (howmuch > s.get("money").getAsInt() - s.get("appliedmoney").getAsInt()) {
			throw new Fail("申请金额超出可用赞助");
		}
		Apply a = new Apply();
		a.moneyid = s.get("moneyid").getAsString();
		a.memberid = m.id;
		a.money = howmuch;
		a.activityname = str(q, "activityname");
		a.time = now();
		store.applies.add(a);
		return obj("code", 1, "msg", "已成功提交申请");
	}

	// ---- images ----

	private JsonObject upload(byte[] body, String type) {
		if (body.length == 0) {
			throw new Fail("上传失败：没有图片数据");
		}
		String t = type == null ? "" : type.toLowerCase();
		String ext = body.length > 3 && body[0] == (byte) 0x89 && body[1] == 'P' ? "png"
				: body.length > 3 && body[0] == 'G' && body[1] == 'I' && body[2] == 'F' ? "gif"
				: body.length > 2 && body[0] == (byte) 0xFF && body[1] == (byte) 0xD8 ? "jpg"
				: t.contains("png") ? "png" : t.contains("gif") ? "gif" : "jpg";
		String name = store.nextId("image") + "." + ext;
		store.images.put(name, body);
		return data("url", base + "images/" + name);
	}

	/** Serves the picker database or the latest package, raw. */
	private void serveDownload(HttpExchange ex, String name) throws IOException {
		byte[] bytes = null;
		if (name.equals("iwant.sqlite")) {
			try (InputStream in = ApiServer.class.getResourceAsStream("seed_iwant.sqlite")) {
				bytes = in.readAllBytes();
			}
		} else if (name.equals("zhongchou.apk") && System.getProperty("zc.update_apk") != null) {
			java.io.File apk = new java.io.File(System.getProperty("zc.update_apk"));
			bytes = apk.isFile() ? java.nio.file.Files.readAllBytes(apk.toPath()) : null;
		}
		if (bytes == null) {
			send(ex, 404, "text/plain; charset=utf-8", "no such file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, "application/octet-stream", bytes);
	}

	/** Serves a stored or seed image; a suffix from "@" on (the app's resize rewrite) is ignored. */
	private void serveImage(HttpExchange ex, String name) throws IOException {
		name = name.replaceAll("@.*", "");
		byte[] bytes;
		synchronized (store) {
			bytes = store.images.get(name);
		}
		if (bytes == null && name.matches("seed_[a-z]+\\.png")) {
			try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
				bytes = in == null ? null : in.readAllBytes();
			}
		}
		if (bytes == null) {
			send(ex, 404, "text/plain; charset=utf-8", "no such image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg", bytes);
	}
}
