/*
 * Keeps users, orgs, tasks, tenders, posts, notices, productions, awards, files and uploads in
 * memory, giving each kind its own id sequence from nextId. Turns these records into the response
 * maps the handlers return. Notices share an Event whose content eventContent rebuilds from
 * current records on each noticeJson call. The constructor runs seed, so every new Store starts
 * from the same fixed records, apart from random file keys and timestamps.
 */
package server;

import java.io.*;
import java.security.*;
import java.util.*;
import java.util.function.*;
import java.util.zip.*;

/**
 * Part of the backend stand-in (a replacement for the app's real HTTP backend, written from the
 * client's calls): the in-memory state, the JSON shapes of api.md section 11, and the seed.
 * All access happens under the lock of this object (StubServer synchronizes on it).
 *
 * <p>Seed users (log in with the e-mail or the mobile number):
 * <pre>
 *  id  name         e-mail              mobile       password  org
 *   1  Alice Wang   alice@example.com   13800000001  alice123  1 Studio North (leader)
 *   2  Bob Li       bob@example.com     13800000002  bob12345  1 Studio North (member)
 *   3  Carol Zhang  carol@example.com   13800000003  carol123  2 Bright Lines Design (leader)
 *   4  Dave Chen    dave@example.com    13800000004  dave1234  2 Bright Lines Design (member)
 *   5  Erin Zhao    erin@example.com    13800000005  erin1234  3 Green Field Landscape (leader, not certified)
 *   6  Frank Sun    frank@example.com   13800000006  frank123  none; a pending invitation to org 1
 *   7  Grace Liu    grace@example.com   13800000007  grace123  none; isOldVersion=1 (must complete her profile)
 * </pre>
 * Tasks: 1 open with an applicant (org 2) and Q&amp;A, 2 open bidding task without applicants,
 * 3 closed with applicants to choose from, 4 finished with a finalist, 5 closed with no applicants,
 * 6 a bidding task in status 3 (reporting) with two tenders and their budgets, org 2's with two
 * proposal files. The update file of checkUpdate.do is served on the file host.
 */
final class Store {

	/** Field numbers used in projectModifyPoints (task) and projectTenderModifyPoints (tender). */
	static final String[] TASK_FIELDS = {"", "name", "type", "summary", "description", "requirement", "areaCode",
		"closeTime", "duration", "payment", "paymentDescription", "comments", "mobilephone", "email", "attachment",
		"proposalRequirement", "hasDesignBudget", "needDesignBudget"};
	static final String[] TENDER_FIELDS = {"", "reason", "mobilephone", "email", "budget", "budgetDescription",
		"attachment"};
	static final long DAY = 24L * 3600 * 1000;

	static final class User {
		int id, gender = 1, orgId, isOldVersion, emailNotice = 1, appMode;
		String name, email = "", phone = "", password, title = "", introduction = "", skill = "", areaCode = "",
			avatar = "";
		long createTime;
	}

	static final class Org {
		int id, leaderId, isIdentification;
		String name, logo = "", areaCode = "", services = "", introduction = "", phone = "", weibo = "", weixin = "",
			website = "";
		long createTime;
	}

	static final class Project {
		int id, userId, orgId, status = 1, biddingWay = 1, hasBudget, needBudget, isRefused;
		String name, type = "", summary = "", description = "", requirement = "", areaCode = "", duration = "",
			paymentDescription = "", comments = "", phone = "", email = "", proposal = "", refusedReason = "";
		long payment, closeTime, createTime;
		List<Integer> attachments = new ArrayList<Integer>();
	}

	static final class Tender {
		int id, projectId, orgId, userId, budget, isSelected;
		String reason = "", phone = "", email = "", budgetDescription = "", interviewedReason = "";
		long createTime;
		List<Integer> attachments = new ArrayList<Integer>();
	}

	static final class Qa {
		int id, projectId, fromUserId, toUserId, parentId, rootId, isDelete;
		String content;
		long createTime;
	}

	/** A notice event; the content JSON is rendered from these ids when listed, so it stays current. */
	static final class Event {
		int id, type, orgId, userId, projectId, qaId, tenderCount;
		long time, deathLine;
		int[] points;
		String reason;
	}

	static final class Notice {
		int id, userId, isRead, dealStatus;
		Event event;
	}

	/** A production (gallery entry) of an org or a user. */
	static final class Gallery {
		int id, ownerId, type, role;
		boolean ofOrg;
		String name = "", description = "", developers = "", address = "", buildingArea = "";
		long beginTime, endTime, completedTime, createTime;
		List<Integer> attachments = new ArrayList<Integer>(), awards = new ArrayList<Integer>();
	}

	/** An award of a production ("orgGallery", "userGallery") or an org honour ("honor"). */
	static final class Award {
		int id, ownerId;
		String kind, name = "", institution = "", description = "";
		long time;
		List<Integer> attachments = new ArrayList<Integer>();
	}

	static final class FileEntry {
		int id, ownerId;
		String key, name, mime;
		byte[] bytes;
	}

	/** A chunked upload in progress (api.md 9a). */
	static final class Upload {
		String id, name;
		int userId;
		long total;
		byte[] data = new byte[0];
	}

	static final class Area {
		String code, name, parent;
		List<Area> cities = new ArrayList<Area>();
	}

	private static final class Code {
		String code;
		long time;
		boolean used;
	}

	final SecureRandom random = new SecureRandom();
	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	final Map<Integer, Org> orgs = new LinkedHashMap<Integer, Org>();
	final Map<Integer, Project> projects = new LinkedHashMap<Integer, Project>();
	final Map<Integer, Tender> tenders = new LinkedHashMap<Integer, Tender>();
	final Map<Integer, Qa> qas = new LinkedHashMap<Integer, Qa>();
	final Map<Integer, Notice> notices = new LinkedHashMap<Integer, Notice>();
	final Map<Integer, Gallery> galleries = new LinkedHashMap<Integer, Gallery>();
	final Map<Integer, Award> awards = new LinkedHashMap<Integer, Award>();
	final Map<Integer, FileEntry> files = new LinkedHashMap<Integer, FileEntry>();
	final Map<String, FileEntry> filesByKey = new HashMap<String, FileEntry>();
	final Map<String, Integer> sessions = new HashMap<String, Integer>();
	final Map<String, Area> areas = new LinkedHashMap<String, Area>();
	final List<Area> provinces = new ArrayList<Area>();
	final List<String> categories = new ArrayList<String>();
	final List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
	final List<String[]> features = new ArrayList<String[]>();
	final List<Map<String, Object>> reports = new ArrayList<Map<String, Object>>();
	final List<Map<String, Object>> suggestions = new ArrayList<Map<String, Object>>();
	final Map<String, Upload> uploads = new HashMap<String, Upload>();
	final Map<String, Map<String, Object>> pushBindings = new LinkedHashMap<String, Map<String, Object>>();
	/**
	 * Holds the current code per trimmed, lower-cased target; newCode moves a replaced code into
	 * oldCodes so checkCode can call it expired rather than wrong.
	 */
	private final Map<String, Code> codes = new HashMap<String, Code>();
	private final Map<String, Set<String>> oldCodes = new HashMap<String, Set<String>>();
	String latestVersion = "1.4.0";
	private final Map<String, Integer> seq = new HashMap<String, Integer>();

	Store() {
		seed();
	}

	/** Real wall-clock time (Robolectric rewrites System.currentTimeMillis in the classes it loads). */
	static long now() {
		return new Date().getTime();
	}

	/** Ids count from 1 for each kind of thing (user, org, project, tender, qa, file, ...). */
	int nextId(String kind) {
		Integer last = seq.get(kind);
		int id = last == null ? 1 : last + 1;
		seq.put(kind, id);
		return id;
	}

	String token(int bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
		return sb.toString();
	}

	static StubServer.ApiError fail(String code, String msg) {
		return StubServer.fail(code, msg);
	}

	static <T> T found(T t, String what) {
		if (t == null) throw fail("DATA_NOT_FOUND", what + " not found");
		return t;
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static boolean contains(String text, String key) {
		return text != null && text.toLowerCase().contains(key.toLowerCase());
	}

	// ---- verify codes -------------------------------------------------------------------------

	String newCode(String target) {
		String t = target.trim().toLowerCase();
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.time = now();
		Code old = codes.put(t, c);
		if (old != null) oldSet(t).add(old.code);
		System.out.println("[stub] verify code for " + t + ": " + c.code);
		return c.code;
	}

	String lastCode(String target) {
		Code c = target == null ? null : codes.get(target.trim().toLowerCase());
		return c == null ? null : c.code;
	}

	private Set<String> oldSet(String t) {
		Set<String> s = oldCodes.get(t);
		if (s == null) oldCodes.put(t, s = new LinkedHashSet<String>());
		return s;
	}

	/** Accepts the current, unused, fresh code of any of the targets, and uses it up. */
	void checkCode(String code, String... targets) {
		if (blank(code)) throw fail("PARAM_MISSING", "verifyCode is required");
		code = code.trim();
		boolean old = false;
		for (String target : targets) {
			if (blank(target)) continue;
			String t = target.trim().toLowerCase();
			Code c = codes.get(t);
			if (c != null && c.code.equals(code)) {
				// A match counts once and only within ten minutes of issue; a used or stale match,
				// or a code found among replaced ones, gives VERIFY_CODE_EXPIRED.
				if (!c.used && now() - c.time < 10 * 60 * 1000) {
					c.used = true;
					return;
				}
				old = true;
			}
			if (oldSet(t).contains(code)) old = true;
		}
		throw fail(old ? "VERIFY_CODE_EXPIRED" : "VERIFY_CODE_ERROR", "verify code does not match");
	}

	// ---- look-ups -----------------------------------------------------------------------------

	User userByLogin(String id) {
		if (blank(id)) return null;
		String k = id.trim();
		for (User u : users.values()) {
			if (k.equalsIgnoreCase(u.email) || k.equals(u.phone)) return u;
		}
		return null;
	}

	List<User> members(int orgId) {
		List<User> l = new ArrayList<User>();
		Org o = orgs.get(orgId);
		if (o == null) return l;
		// The leader comes first, but only while still in the org; the others follow in user
		// insertion order.
		if (users.containsKey(o.leaderId) && users.get(o.leaderId).orgId == orgId) l.add(users.get(o.leaderId));
		for (User u : users.values()) {
			if (u.orgId == orgId && u.id != o.leaderId) l.add(u);
		}
		return l;
	}

	List<Integer> memberIds(int orgId) {
		List<Integer> l = new ArrayList<Integer>();
		for (User u : members(orgId)) l.add(u.id);
		return l;
	}

	List<Tender> tendersOf(int projectId) {
		List<Tender> l = new ArrayList<Tender>();
		for (Tender t : tenders.values()) {
			if (t.projectId == projectId) l.add(t);
		}
		return l;
	}

	boolean isPublisher(User u, Project p) {
		return u.id == p.userId || (u.orgId != 0 && u.orgId == p.orgId);
	}

	/** True if the area code is the given one or a city of it; an empty filter matches all. */
	boolean inArea(String code, String filter) {
		if (blank(filter) || filter.equals("0")) return true;
		if (blank(code)) return false;
		Area a = areas.get(code);
		// Filter "310000" matches "310000" and its city "310104", but filter "310104" does not
		// match "310000"; a blank or "0" filter matches any code, even a blank one.
		return code.equals(filter) || (a != null && filter.equals(a.parent));
	}

	String areaText(String code) {
		Area a = code == null ? null : areas.get(code);
		if (a == null) return "";
		Area p = a.parent == null ? null : areas.get(a.parent);
		return p == null ? a.name : p.name + "," + a.name;
	}

	/** Comma, semicolon or JSON-array lists of ids: "1,2", "[1,2]", "" */
	static List<Integer> ids(String s) {
		List<Integer> l = new ArrayList<Integer>();
		if (s == null) return l;
		// Brackets, quotes and whitespace are stripped first, so "[1, 2]" and "1;2" both give 1
		// and 2; empty pieces are skipped.
		for (String part : s.replaceAll("[\\[\\]\"\\s]", "").split("[,;|]")) {
			if (part.isEmpty()) continue;
			try {
				l.add(Integer.parseInt(part));
			} catch (NumberFormatException e) {
				throw fail("PARAM_ERROR", "bad id list: " + s);
			}
		}
		return l;
	}

	/** Checks that each id is an uploaded file. */
	List<Integer> fileIds(String s) {
		List<Integer> l = ids(s);
		for (Integer id : l) found(files.get(id), "attachment " + id);
		return l;
	}

	/** Dates as yyyy-MM-dd[ HH:mm[:ss]] (also with / or .), or epoch milliseconds; "" is 0. */
	static long time(String s) {
		if (blank(s)) return 0;
		s = s.trim();
		// Nine or more digits are taken as epoch milliseconds; other text must be consumed whole
		// by one of the patterns, which are tried longest first.
		if (s.matches("\\d{9,}")) return Long.parseLong(s);
		String[] f = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM"};
		String norm = s.replace('/', '-').replace('.', '-').replace('T', ' ');
		for (String pattern : f) {
			try {
				java.text.SimpleDateFormat df = new java.text.SimpleDateFormat(pattern);
				df.setLenient(false);
				java.text.ParsePosition pos = new java.text.ParsePosition(0);
				Date d = df.parse(norm, pos);
				if (d != null && pos.getIndex() == norm.length()) return d.getTime();
			} catch (RuntimeException e) {
				// next pattern
			}
		}
		throw fail("PARAM_ERROR", "bad date: " + s);
	}

	// ---- creation shared by the seed and the handlers -----------------------------------------

	User addUser(String name, String email, String phone, String password, int gender, String areaCode) {
		User u = new User();
		u.id = nextId("user");
		u.name = name;
		u.email = email == null ? "" : email.trim();
		u.phone = phone == null ? "" : phone.trim();
		u.password = password;
		u.gender = gender;
		u.areaCode = areaCode == null ? "" : areaCode;
		u.createTime = now();
		users.put(u.id, u);
		return u;
	}

	Org addOrg(String name, User leader, String areaCode) {
		Org o = new Org();
		o.id = nextId("org");
		o.name = name;
		o.leaderId = leader.id;
		o.areaCode = areaCode == null ? "" : areaCode;
		o.createTime = now();
		orgs.put(o.id, o);
		leader.orgId = o.id;
		return o;
	}

	FileEntry addFile(String name, byte[] bytes, int ownerId) {
		FileEntry f = new FileEntry();
		f.id = nextId("file");
		f.name = blank(name) ? "file" : name.trim();
		int dot = f.name.lastIndexOf('.');
		String ext = dot < 0 ? "" : f.name.substring(dot + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
		if (ext.isEmpty()) ext = "bin";
		// The key is the id, an underscore, 12 random hex digits and the cleaned extension, with
		// "bin" when none is left.
		f.key = f.id + "_" + token(6) + "." + ext;
		f.mime = mime(ext);
		f.bytes = bytes;
		f.ownerId = ownerId;
		files.put(f.id, f);
		filesByKey.put(f.key, f);
		return f;
	}

	static String mime(String ext) {
		String[] m = {"png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif", "bmp",
			"image/bmp", "webp", "image/webp", "pdf", "application/pdf", "txt", "text/plain;charset=UTF-8", "html",
			"text/html;charset=UTF-8", "mp4", "video/mp4", "mp3", "audio/mpeg", "zip", "application/zip", "doc",
			"application/msword", "xls", "application/vnd.ms-excel", "apk", "application/vnd.android.package-archive"};
		for (int i = 0; i < m.length; i += 2) {
			if (m[i].equals(ext)) return m[i + 1];
		}
		return "application/octet-stream";
	}

	/** A new notice event about a task, an org and a user (0 where it has none). */
	Event event(int type, int projectId, int orgId, int userId) {
		Event e = new Event();
		e.id = nextId("event");
		e.type = type;
		e.time = now();
		e.projectId = projectId;
		e.orgId = orgId;
		e.userId = userId;
		return e;
	}

	/** Event 14 (question) or 15 (reply) about a post. */
	Event qaEvent(int type, Qa q) {
		Event e = event(type, q.projectId, 0, 0);
		e.qaId = q.id;
		return e;
	}

	/** Delivers the event to each user once (no notice to the one who caused it: pass skip). */
	void notify(Event e, Collection<Integer> userIds, int skip) {
		// The LinkedHashSet drops duplicate ids but keeps their order; null, skipped and unknown
		// ids get no notice, and all recipients share one Event.
		for (Integer id : new LinkedHashSet<Integer>(userIds)) {
			if (id == null || id == skip || !users.containsKey(id)) continue;
			Notice n = new Notice();
			n.id = nextId("notice");
			n.userId = id;
			n.event = e;
			// Only invitations (type 5) start pending at dealStatus 1, which dealInvite requires.
			n.dealStatus = e.type == 5 ? 1 : 0;
			notices.put(n.id, n);
		}
	}

	void notify(Event e, int userId) {
		notify(e, Collections.singletonList(userId), 0);
	}

	static int catalog(int type) {
		if (type >= 14 && type <= 15) return 3;
		if ((type >= 9 && type <= 13) || type == 17) return 2;
		return 1;
	}

	/** Closes tasks whose closing time has passed: 5 with applicants, 100 without. */
	void tick() {
		long now = now();
		for (Project p : projects.values()) {
			// Only open tasks (status 1) whose closing time has passed are closed. The publisher
			// gets type 13 with the applicant count and a deadline seven days after closing, or
			// type 12 when none applied.
			if (p.status != 1 || p.closeTime == 0 || p.closeTime > now) continue;
			int count = tendersOf(p.id).size();
			p.status = count > 0 ? 5 : 100;
			Event e = event(count > 0 ? 13 : 12, p.id, 0, 0);
			e.tenderCount = count;
			e.deathLine = p.closeTime + 7 * DAY;
			notify(e, p.userId);
		}
	}

	// ---- JSON shapes (api.md section 11; main keys plus their alternatives) --------------------

	Map<String, Object> userJson(User u) {
		if (u == null) return null;
		return Json.obj("userId", u.id, "id", u.id, "name", u.name, "email", u.email, "mobilephone", u.phone,
			"phone", u.phone, "gender", u.gender, "sex", u.gender, "title", u.title, "introduction", u.introduction,
			"skill", u.skill, "area", areaText(u.areaCode), "areaCode", u.areaCode, "orgId", u.orgId, "avatar",
			u.avatar, "logo", u.avatar, "isOldVersion", u.isOldVersion, "appMode", u.appMode, "createTime",
			u.createTime);
	}

	Map<String, Object> orgJson(Org o) {
		if (o == null) return null;
		return Json.obj("orgId", o.id, "id", o.id, "name", o.name, "logo", o.logo, "avatar", o.logo,
			"isIdentification", o.isIdentification, "area", areaText(o.areaCode), "areaCode", o.areaCode,
			"services", o.services, "introduction", o.introduction, "phone", o.phone, "weibo", o.weibo, "weixin",
			o.weixin, "website", o.website, "homePage", o.website, "leaderId", o.leaderId, "memberCount",
			members(o.id).size(), "createTime", o.createTime);
	}

	Map<String, Object> taskJson(Project p) {
		return Json.obj("projectId", p.id, "id", p.id, "name", p.name, "status", p.status, "createTime",
			p.createTime, "startTime", p.createTime, "inviteEndTime", p.closeTime, "closeTime", p.closeTime,
			"designPeriod", p.duration, "duration", p.duration, "payment", p.payment, "paymentDetail",
			p.paymentDescription, "paymentDescription", p.paymentDescription, "introduction", p.summary, "summary",
			p.summary, "designRequirement", p.description, "description", p.description, "achievements",
			p.requirement, "requirement", p.requirement, "comment", p.comments, "comments", p.comments, "email",
			p.email, "mobilephone", p.phone, "phone", p.phone, "biddingWay", p.biddingWay, "hasBudget", p.hasBudget,
			"hasDesignBudget", p.hasBudget, "needBudget", p.needBudget, "needDesignBudget", p.needBudget, "proposal",
			p.proposal, "proposalRequirement", p.proposal, "area", areaText(p.areaCode), "areaCode", p.areaCode,
			"type", p.type, "userId", p.userId, "orgId", p.orgId, "tenderCount", tendersOf(p.id).size(),
			"isRefused", p.isRefused);
	}

	List<Object> categoriesOf(String names) {
		List<Object> l = new ArrayList<Object>();
		if (names == null) return l;
		for (String n : names.split(",")) {
			if (!n.trim().isEmpty()) l.add(Json.obj("id", categories.indexOf(n.trim()) + 1, "name", n.trim()));
		}
		return l;
	}

	Map<String, Object> complexTask(Project p) {
		List<Object> cats = categoriesOf(p.type);
		return Json.obj("project", taskJson(p), "task", taskJson(p), "user", userJson(users.get(p.userId)), "org",
			orgJson(orgs.get(p.orgId)), "categories", cats, "types", cats);
	}

	Map<String, Object> taskInfo(Project p) {
		Map<String, Object> m = complexTask(p);
		m.put("attachments", attachmentsJson(p.attachments));
		return m;
	}

	List<Object> attachmentsJson(List<Integer> ids) {
		List<Object> l = new ArrayList<Object>();
		for (Integer id : ids) {
			FileEntry f = files.get(id);
			if (f != null) l.add(attachmentJson(f));
		}
		return l;
	}

	Map<String, Object> attachmentJson(FileEntry f) {
		return Json.obj("alySourceId", f.id, "bucketId", 1, "alyId", f.key, "name", f.name, "size", f.bytes.length);
	}

	/** A tender; contact details and budget only for the publisher and the tendering org. */
	Map<String, Object> tenderJson(Tender t, boolean full) {
		return Json.obj("projectTenderId", t.id, "tenderId", t.id, "id", t.id, "projectId", t.projectId, "orgId",
			t.orgId, "userId", t.userId, "reason", t.reason, "mobilephone", full ? t.phone : "", "phone",
			full ? t.phone : "", "email", full ? t.email : "", "budget", full ? t.budget : 0, "budgetDescription",
			full ? t.budgetDescription : "", "createTime", t.createTime, "interviewedReason", t.interviewedReason,
			"isSelected", t.isSelected);
	}

	Map<String, Object> applicantJson(Tender t, User viewer) {
		Project p = projects.get(t.projectId);
		// Full details go to a null viewer, the publisher or the publisher's org, and members of
		// the tendering org; others see blank contacts and a zero budget.
		boolean full = viewer == null || isPublisher(viewer, p) || (viewer.orgId != 0 && viewer.orgId == t.orgId);
		List<Object> files = attachmentsJson(t.attachments);
		return Json.obj("org", orgJson(orgs.get(t.orgId)), "user", userJson(users.get(t.userId)), "projectTender",
			tenderJson(t, full), "proposals", files, "membersIntros", new ArrayList<Object>());
	}

	Map<String, Object> qaJson(Qa q) {
		if (q == null) return null;
		return Json.obj("projectQaId", q.id, "id", q.id, "projectId", q.projectId, "parentId", q.parentId,
			"parentQaId", q.rootId, "content", q.content, "createTime", q.createTime, "isDelete", q.isDelete,
			"fromUserId", q.fromUserId, "toUserId", q.toUserId);
	}

	Map<String, Object> complexComment(Qa q, List<Object> replies) {
		User from = users.get(q.fromUserId);
		User to = users.get(q.toUserId);
		return Json.obj("post", qaJson(q), "fromUser", userJson(from), "fromOrg",
			from == null ? null : orgJson(orgs.get(from.orgId)), "toUser", userJson(to), "toOrg",
			to == null ? null : orgJson(orgs.get(to.orgId)), "replies", replies);
	}

	Map<String, Object> awardJson(Award a) {
		String idKey = a.kind.equals("honor") ? "orgHonorId" : a.kind + "AwardId";
		return Json.obj(idKey, a.id, "id", a.id, "name", a.name, "institution", a.institution, "time", a.time,
			"description", a.description, a.kind.equals("userGallery") ? "userId" : "orgId", a.ownerId);
	}

	Map<String, Object> complexAward(Award a) {
		return Json.obj("award", awardJson(a), "honor", awardJson(a), "attachments", attachmentsJson(a.attachments));
	}

	Map<String, Object> productionJson(Gallery g) {
		return Json.obj(g.ofOrg ? "orgGalleryId" : "userGalleryId", g.id, "id", g.id, "name", g.name, "description",
			g.description, "beginTime", g.beginTime, "endTime", g.endTime, "completedTime", g.completedTime,
			"completeTime", g.completedTime, "developers", g.developers, "developer", g.developers, "address",
			g.address, "buildingArea", g.buildingArea, "type", g.type, "role", g.role, g.ofOrg ? "orgId" : "userId",
			g.ownerId, "createTime", g.createTime);
	}

	Map<String, Object> complexProduction(Gallery g) {
		List<Object> list = new ArrayList<Object>();
		for (Integer id : g.awards) {
			if (awards.containsKey(id)) list.add(complexAward(awards.get(id)));
		}
		return Json.obj("gallery", productionJson(g), "production", productionJson(g), "attachments",
			attachmentsJson(g.attachments), "awards", list);
	}

	Map<String, Object> areaJson(Area a) {
		List<Object> cities = new ArrayList<Object>();
		for (Area c : a.cities) cities.add(areaJson(c));
		return Json.obj("code", a.code, "name", a.name, "parentCode", a.parent == null ? "0" : a.parent, "areas",
			cities);
	}

	Map<String, Object> eventContent(Event e) {
		Map<String, Object> c = Json.obj();
		Project p = projects.get(e.projectId);
		Org o = orgs.get(e.orgId);
		c.put("org", orgJson(o));
		c.put("project", p == null ? null : taskJson(p));
		c.put("user", userJson(users.get(e.userId)));
		if (e.type == 5) c.put("inviter", userJson(users.get(e.userId)));
		if (e.reason != null) {
			c.put("rejectReason", e.reason);
			c.put("reason", e.reason);
		}
		if (e.type == 9) c.put("projectModifyPoints", e.points);
		if (e.type == 17) c.put("projectTenderModifyPoints", e.points);
		if (e.type == 13) {
			c.put("tenderCount", e.tenderCount);
			c.put("deathLine", e.deathLine);
		}
		Qa qa = qas.get(e.qaId);
		if (qa != null) {
			Qa root = qa.rootId == 0 ? qa : qas.get(qa.rootId);
			c.put("qa", qaJson(qa));
			c.put("parentQa", qaJson(root));
			c.put("fromUser", userJson(users.get(qa.fromUserId)));
			// Without an addressee the post is treated as addressed to the task's publisher; an
			// unknown id makes userJson give null, which is dropped below.
			c.put("toUser", userJson(users.get(qa.toUserId != 0 ? qa.toUserId : p == null ? 0 : p.userId)));
		}
		// Removing null values leaves absent org, project, user and post entries out of the
		// content instead of writing null.
		c.values().removeAll(Collections.singleton(null));
		return c;
	}

	Map<String, Object> noticeJson(Notice n) {
		Event e = n.event;
		// The content map is written out as a JSON string inside the message, not nested as an
		// object.
		Map<String, Object> msg = Json.obj("id", e.type, "content", Json.write(eventContent(e)), "time", e.time,
			"catalogType", catalog(e.type), "notificationEventId", e.id);
		return Json.obj("message", msg, "notification", msg, "catalogType", catalog(e.type), "mapping",
			Json.obj("notificationEventMappingId", n.id, "isRead", n.isRead, "dealStatus", n.dealStatus));
	}

	/** One page of a list: {KEY:[...], ..., page:{current,size,total,totalPage,hasMore}}. */
	static <T> Map<String, Object> page(List<T> all, int page, int size, Function<T, Object> view, String... keys) {
		if (page < 1) page = 1;
		if (size < 1) size = 20;
		List<Object> items = new ArrayList<Object>();
		// Items run from (page-1)*size to page*size, clipped to the list: 45 items, page 3 and
		// size 20 give items 40-44, totalPage 3 and hasMore false. Each key maps to the same item
		// list.
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(view.apply(all.get(i)));
		Map<String, Object> m = Json.obj();
		for (String k : keys) m.put(k, items);
		m.put("page", Json.obj("current", page, "size", size, "total", all.size(), "totalPage",
			(all.size() + size - 1) / size, "hasMore", page * size < all.size()));
		return m;
	}

	byte[] featurePage(String id) {
		int i = StubServer.Req.toInt(id) - 1;
		if (i < 0 || i >= features.size()) return null;
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + features.get(i)[0]
			+ "</title></head><body><h1>" + features.get(i)[0] + "</h1><p>" + features.get(i)[1] + "</p></body></html>";
		return html.getBytes(StubServer.UTF8);
	}

	/** A plain PNG of one colour, for seed pictures. */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				// Each row is filter byte 0 followed by RGB triples, matching the IHDR below: bit
				// depth 8, colour type 2 (truecolour), no interlace.
				raw.write(0); // no filter
				for (int x = 0; x < w; x++) raw.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray());
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!d.finished()) z.write(buf, 0, d.deflate(buf));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			writeInt(ihdr, w);
			writeInt(ihdr, h);
			ihdr.write(new byte[] {8, 2, 0, 0, 0});
			chunk(out, "IHDR", ihdr.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void writeInt(ByteArrayOutputStream o, int v) {
		o.write(v >>> 24);
		o.write(v >>> 16);
		o.write(v >>> 8);
		o.write(v);
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
		writeInt(out, data.length);
		byte[] t = type.getBytes(StubServer.UTF8);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	// ---- seed ---------------------------------------------------------------------------------

	private void area(String code, String name, String parent) {
		Area a = new Area();
		a.code = code;
		a.name = name;
		a.parent = parent;
		areas.put(code, a);
		// A parent must be added before its cities, which are appended to its list.
		if (parent == null) provinces.add(a);
		else areas.get(parent).cities.add(a);
	}

	private String picture(String name, int rgb, int owner) {
		return addFile(name, png(96, 96, rgb), owner).key;
	}

	private void seed() {
		area("110000", "Beijing", null);
		area("110101", "Dongcheng", "110000");
		area("110105", "Chaoyang", "110000");
		area("110108", "Haidian", "110000");
		area("310000", "Shanghai", null);
		area("310101", "Huangpu", "310000");
		area("310104", "Xuhui", "310000");
		area("310115", "Pudong", "310000");
		area("440000", "Guangdong", null);
		area("440100", "Guangzhou", "440000");
		area("440300", "Shenzhen", "440000");
		area("440600", "Foshan", "440000");
		area("330000", "Zhejiang", null);
		area("330100", "Hangzhou", "330000");
		area("330200", "Ningbo", "330000");
		area("810000", "Hong Kong", null);
		categories.addAll(Arrays.asList("Architecture", "Interior", "Landscape", "Urban planning", "Lighting",
			"Structure"));

		long now = now();
		User alice = addUser("Alice Wang", "alice@example.com", "13800000001", "alice123", 2, "110105");
		User bob = addUser("Bob Li", "bob@example.com", "13800000002", "bob12345", 1, "110108");
		User carol = addUser("Carol Zhang", "carol@example.com", "13800000003", "carol123", 2, "310104");
		User dave = addUser("Dave Chen", "dave@example.com", "13800000004", "dave1234", 1, "310115");
		User erin = addUser("Erin Zhao", "erin@example.com", "13800000005", "erin1234", 2, "440300");
		User frank = addUser("Frank Sun", "frank@example.com", "13800000006", "frank123", 1, "330100");
		User grace = addUser("Grace Liu", "grace@example.com", "13800000007", "grace123", 2, "");
		grace.isOldVersion = 1;
		alice.title = "Principal architect";
		alice.introduction = "Twelve years of public buildings and libraries.";
		alice.skill = "Architecture,Renovation,BIM";
		bob.title = "Interior designer";
		bob.skill = "Interior,Furniture";
		carol.title = "Lighting designer";
		carol.skill = "Lighting,Interior";
		dave.title = "Designer";
		erin.title = "Landscape architect";
		erin.skill = "Landscape,Parks";
		frank.title = "Freelance draughtsman";
		int[] colours = {0x4a90d9, 0xd94a4a, 0x4ad98a, 0xd9b84a, 0x9a4ad9, 0x4ad9d4, 0xd94ab0};
		int c = 0;
		for (User u : users.values()) u.avatar = picture("avatar" + u.id + ".png", colours[c++ % 7], u.id);

		Org north = addOrg("Studio North", alice, "110105");
		north.isIdentification = 1;
		north.services = "Architecture,Interior";
		north.introduction = "A small architecture studio in Beijing.";
		north.phone = "010-12345678";
		north.website = "http://north.example";
		north.logo = picture("north.png", 0x2d6cb5, alice.id);
		bob.orgId = north.id;
		Org lines = addOrg("Bright Lines Design", carol, "310104");
		lines.isIdentification = 1;
		lines.services = "Interior,Lighting";
		lines.introduction = "Interiors and lighting for shops and cafes.";
		lines.weixin = "brightlines";
		lines.logo = picture("lines.png", 0xe0a030, carol.id);
		dave.orgId = lines.id;
		Org green = addOrg("Green Field Landscape", erin, "440300");
		green.services = "Landscape,Urban planning";
		green.introduction = "Parks, gardens and public space.";
		green.logo = picture("green.png", 0x30a050, erin.id);

		Project p1 = seedProject(alice, "Riverside library renovation", "Architecture,Interior", "110105",
			now + 10 * DAY, now - 2 * DAY);
		p1.summary = "Renovate a 1980s library by the river into a modern reading space.";
		p1.description = "Keep the main structure; open the ground floor to the river walk.";
		p1.requirement = "Concept design, floor plans and renderings.";
		p1.duration = "3";
		p1.hasBudget = 1;
		p1.payment = 300000;
		p1.paymentDescription = "Paid in three parts.";
		p1.attachments.add(addFile("site-plan.png", png(160, 120, 0xc8d8e8), alice.id).id);
		Tender t1 = seedTender(p1, dave, "We designed two libraries in Shanghai.", now - DAY);
		t1.budget = 280000;
		Project p2 = seedProject(carol, "Cafe interior refresh", "Interior,Lighting", "310101", now + 5 * DAY,
			now - DAY);
		p2.summary = "New interior and lighting for a 120 m2 cafe.";
		p2.biddingWay = 2;
		p2.needBudget = 1;
		p2.proposal = "A short proposal with a mood board.";
		Project p3 = seedProject(alice, "Office lobby lighting", "Lighting", "110101", now - 2 * DAY, now - 20 * DAY);
		p3.summary = "Lighting plan for a two-storey office lobby.";
		seedTender(p3, carol, "Lighting is all we do.", now - 10 * DAY);
		seedTender(p3, erin, "We can add planting and light together.", now - 9 * DAY);
		p3.status = 5;
		Event e13 = event(13, p3.id, 0, 0);
		e13.tenderCount = 2;
		e13.deathLine = p3.closeTime + 7 * DAY;
		notify(e13, alice.id);
		Project p4 = seedProject(carol, "Community park masterplan", "Landscape,Urban planning", "310115",
			now - 15 * DAY, now - 40 * DAY);
		Tender won = seedTender(p4, bob, "Studio North has planned three parks.", now - 30 * DAY);
		won.isSelected = 1;
		won.interviewedReason = "Clear plan and good references.";
		Tender lost = seedTender(p4, erin, "Landscape is our focus.", now - 29 * DAY);
		p4.status = 99;
		notify(event(10, p4.id, 0, 0), memberIds(north.id), 0);
		notify(event(11, p4.id, 0, 0), memberIds(lost.orgId), 0);
		Project p5 = seedProject(erin, "Warehouse conversion study", "Architecture", "440600", now - 3 * DAY,
			now - 25 * DAY);
		p5.status = 100;
		notify(event(12, p5.id, 0, 0), erin.id);
		Project p6 = seedProject(alice, "Hotel courtyard garden", "Landscape", "110108", now - 4 * DAY, now - 18 * DAY);
		p6.summary = "A courtyard garden for a small hotel.";
		p6.duration = "2";
		p6.biddingWay = 2;
		p6.needBudget = 1;
		p6.proposal = "A concept and a planting plan.";
		p6.status = 3; // reporting: the publisher reviews the proposals
		Tender t6 = seedTender(p6, carol, "", now - 12 * DAY);
		t6.budget = 180000;
		t6.budgetDescription = "Design, drawings and two site visits.";
		t6.attachments.add(addFile("courtyard-concept.pdf", "%PDF-1.4 concept".getBytes(StubServer.UTF8), carol.id).id);
		t6.attachments.add(addFile("planting-plan.png", png(120, 90, 0x58a060), carol.id).id);
		Tender t7 = seedTender(p6, erin, "", now - 11 * DAY);
		t7.budget = 150000;
		t7.budgetDescription = "Design and drawings only.";

		Qa q1 = seedQa(p1, dave, 0, "Must the existing facade be kept?", now - DAY);
		Qa a1 = seedQa(p1, alice, q1.id, "Yes, the facade is listed; the inside is free.", now - DAY / 2);
		Qa q2 = seedQa(p2, frank, 0, "Is the kitchen part of the work?", now - DAY / 3);
		notify(qaEvent(14, q1), alice.id);
		notify(qaEvent(15, a1), dave.id);
		notify(qaEvent(14, q2), carol.id);
		notify(event(5, 0, north.id, alice.id), frank.id); // the pending invitation
		notify(event(2, 0, north.id, bob.id), alice.id);
		notify(event(8, 0, north.id, 0), alice.id);
		Event rejected = event(7, 0, green.id, 0);
		rejected.reason = "The licence scan can't be read; please upload it again.";
		notify(rejected, erin.id);

		Award prize = seedAward("orgGallery", north.id, "City Architecture Prize", "Beijing Architects Society",
			now - 400 * DAY, "Best small public building.");
		prize.attachments.add(addFile("prize.png", png(120, 90, 0xf0c040), alice.id).id);
		seedAward("honor", north.id, "Best Small Studio", "National Design Association", now - 200 * DAY,
			"Awarded for the library series.");
		Gallery museum = seedGallery(true, north.id, "Harbour Museum", "A small museum of boats on the old harbour.",
			now - 900 * DAY, now - 500 * DAY);
		museum.developers = "Harbour City Council";
		museum.address = "1 Harbour Road";
		museum.buildingArea = "2400";
		museum.completedTime = now - 450 * DAY;
		museum.attachments.add(addFile("museum.png", png(200, 150, 0x6080a0), alice.id).id);
		museum.awards.add(prize.id);
		Gallery loft = seedGallery(false, bob.id, "Loft apartment", "Open plan flat in an old print works.",
			now - 200 * DAY, now - 120 * DAY);
		loft.type = 1;
		loft.role = 1;

		banners.add(Json.obj("appsBannerId", nextId("banner"), "image", picture("banner1.png", 0x3070c0, 0), "status", 1,
			"url", "https://s.service.example/weixin/howtowork"));
		banners.add(Json.obj("appsBannerId", nextId("banner"), "image", picture("banner2.png", 0xc07030, 0), "status", 1,
			"url", "https://s.service.example/weixin/tasknewdoc?type=bidding"));
		features.add(new String[] {"Bidding tasks", "Publishers can now ask for a budget and a proposal."});
		features.add(new String[] {"Productions and awards", "Show your finished work and its awards."});
		FileEntry apk = addFile("bellerio-" + latestVersion + ".apk",
			("Bellerio " + latestVersion + ": a placeholder of the backend stand-in").getBytes(StubServer.UTF8), 0);
		// The apk is also registered under its plain name, so it can be looked up by that name as
		// well as by its generated key.
		filesByKey.put(apk.name, apk); // at the downloadUrl of checkUpdate.do
	}

	private Award seedAward(String kind, int owner, String name, String institution, long time, String text) {
		Award a = new Award();
		a.id = nextId("award");
		a.kind = kind;
		a.ownerId = owner;
		a.name = name;
		a.institution = institution;
		a.time = time;
		a.description = text;
		awards.put(a.id, a);
		return a;
	}

	private Gallery seedGallery(boolean ofOrg, int owner, String name, String text, long begin, long end) {
		Gallery g = new Gallery();
		g.id = nextId("gallery");
		g.ofOrg = ofOrg;
		g.ownerId = owner;
		g.name = name;
		g.description = text;
		g.beginTime = begin;
		g.endTime = end;
		g.createTime = end;
		galleries.put(g.id, g);
		return g;
	}

	private Project seedProject(User by, String name, String type, String area, long close, long created) {
		Project p = new Project();
		p.id = nextId("project");
		p.userId = by.id;
		p.orgId = by.orgId;
		p.name = name;
		p.type = type;
		p.areaCode = area;
		p.closeTime = close;
		p.createTime = created;
		p.email = by.email;
		p.phone = by.phone;
		projects.put(p.id, p);
		return p;
	}

	private Tender seedTender(Project p, User by, String reason, long time) {
		Tender t = new Tender();
		t.id = nextId("tender");
		t.projectId = p.id;
		t.orgId = by.orgId;
		t.userId = by.id;
		t.reason = reason;
		t.phone = by.phone;
		t.email = by.email;
		t.createTime = time;
		tenders.put(t.id, t);
		return t;
	}

	private Qa seedQa(Project p, User by, int parent, String text, long time) {
		Qa q = new Qa();
		q.id = nextId("qa");
		q.projectId = p.id;
		q.fromUserId = by.id;
		q.parentId = parent;
		// rootId names the thread's top post: a reply to a top-level post takes that post's id,
		// and a reply to a reply inherits its root.
		q.rootId = parent == 0 ? 0 : (qas.get(parent).rootId == 0 ? parent : qas.get(parent).rootId);
		q.toUserId = parent == 0 ? 0 : qas.get(parent).fromUserId;
		q.content = text;
		q.createTime = time;
		qas.put(q.id, q);
		return q;
	}
}
