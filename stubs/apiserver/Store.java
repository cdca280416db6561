// Stand-in for the app's API server: its in-memory store of what the app writes, and the seed data it only reads.
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
	static final class Member {
		String id, mobile, password, nickname, gender, headurl, city, school, label = "", token = "";
		final Set<String> following = new LinkedHashSet<String>();
	}

	static final class Sms {
		String id, mobile, code, type;
		boolean checked, used;
	}

	static final class Party {
		String id, publisherid, title, content, place, groupid;
		double lat, lng;
		long time, created;
		int limit;
		final List<String> pics = new ArrayList<String>();
		/** memberid -> join time (s) */
		final Map<String, Long> joiners = new LinkedHashMap<String, Long>();
	}

	static final class Group {
		String id, name, content, portrait;
		int maxuser;
		long created;
		final Set<String> members = new LinkedHashSet<String>();
	}

	static final class Comment {
		String id, activeid, memberid, content, incmtid, replyid, atuid;
		long time;
	}

	static final class Apply {
		String moneyid, memberid, activityname;
		int money;
		long time;
	}

	final Map<String, Member> members = new LinkedHashMap<String, Member>();
	final Map<String, Sms> sms = new HashMap<String, Sms>();
	/** mobile -> the code last sent to it */
	final Map<String, String> lastCodes = new HashMap<String, String>();
	final Map<String, Party> parties = new LinkedHashMap<String, Party>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final List<Comment> comments = new ArrayList<Comment>();
	final List<Apply> applies = new ArrayList<Apply>();
	/** memberid -> notice ids read / deleted */
	final Map<String, Set<String>> readMsgs = new HashMap<String, Set<String>>(), delMsgs = new HashMap<String, Set<String>>();
	/** eventid -> ids of the members signed up for it */
	final Map<String, Set<String>> signups = new HashMap<String, Set<String>>();
	/** memberid -> the notices written to that member alone (someone followed them, joined their party), oldest first */
	final Map<String, List<JsonObject>> notices = new HashMap<String, List<JsonObject>>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** memberid -> the last comment id counted in message/commentupdatecount */
	final Map<String, Integer> commentsSeen = new HashMap<String, Integer>();
	/** route -> the body of its last request */
	final Map<String, String> lastRequests = new HashMap<String, String>();
	final JsonObject seed;
	private final Map<String, Integer> counters = new HashMap<String, Integer>();

	Store(String baseUrl) {
		try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
			seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", baseUrl)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	/** Increasing ids per kind, as strings; members start at 10001. */
	String nextId(String kind) {
		int n = counters.getOrDefault(kind, kind.equals("member") ? 10000 : 0) + 1;
		counters.put(kind, n);
		return String.valueOf(n);
	}

	Member byMobile(String mobile) {
		for (Member m : members.values()) {
			if (m.mobile.equals(mobile)) {
				return m;
			}
		}
		return null;
	}

	Member byToken(String token) {
		for (Member m : members.values()) {
			if (!token.isEmpty() && m.token.equals(token)) {
				return m;
			}
		}
		return null;
	}

	/** The checked code sent to this mobile for this type, or null. */
	Sms checkedSms(String mobile, String type) {
		for (Sms s : sms.values()) {
			if (s.checked && !s.used && s.mobile.equals(mobile) && s.type.equals(type)) {
				return s;
			}
		}
		return null;
	}

	Set<String> set(Map<String, Set<String>> map, String memberid) {
		return map.computeIfAbsent(memberid, k -> new LinkedHashSet<String>());
	}
}
