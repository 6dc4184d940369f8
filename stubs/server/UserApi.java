package server;

import java.util.*;

import server.StubServer.Req;
import server.Store.Org;
import server.Store.User;

/**
 * Part of the backend stand-in (a replacement for the app's real HTTP backend, written from the
 * client's calls): account, profile, people search, settings, push binding, areas, banners, app
 * update, what's new, reports and suggestions (api.md sections 1, 6, 7, 8).
 */
final class UserApi {
	private final Store s;

	UserApi(Store s) {
		this.s = s;
	}

	void register(StubServer srv) {
		srv.on("api/user/login.do", false, this::login);
		srv.on("api/user/logout.do", false, this::logout);
		srv.on("api/user/getLoginInfo.do", true, r -> loginData(r.me(), r.sid));
		srv.on("api/user/sendMobilephoneVerifyCode.do", false, this::sendPhoneCode);
		srv.on("api/user/sendEmailVerifyCode.do", false, this::sendEmailCode);
		srv.on("api/user/check.do", false, this::check);
		srv.on("api/user/register.do", false, this::registerUser);
		srv.on("api/user/complete.do", true, this::complete);
		srv.on("api/user/resetPassword.do", false, this::resetPassword);
		srv.on("api/user/modifyPassword.do", true, this::modifyPassword);
		srv.on("api/user/modifyEmail.do", true, this::modifyEmail);
		srv.on("api/user/modifyMobilephone.do", true, this::modifyPhone);
		srv.on("api/user/modify.do", true, this::modify);
		srv.on("api/user/list.do", true, r -> list(r, false));
		srv.on("api/user/listData.do", true, r -> list(r, true));
		srv.on("api/user/search.do", true, r -> search(r, false));
		srv.on("api/user/searchData.do", true, r -> search(r, true));
		srv.on("api/user/settings/get.do", true, r -> Json.obj("emailNotice", r.me().emailNotice));
		srv.on("api/user/settings/set.do", true, this::setSettings);
		srv.on("api/user/appMode/get.do", true, r -> Json.obj("mode", r.me().appMode, "appMode", r.me().appMode));
		srv.on("api/user/appMode/set.do", true, this::setAppMode);
		srv.on("push/gt/client/bind.do", false, this::bind);
		srv.on("push/gt/client/unbind.do", false, this::unbind);
		srv.on("api/location/getAllAreas.do", false, this::areas);
		srv.on("api/banner/getAll.do", false, this::banners);
		srv.on("api/appsupdate/checkUpdate.do", false, this::checkUpdate);
		srv.on("api/feature/getAllNewest.do", false, this::features);
		srv.on("api/userreport/create.do", true, this::report);
		srv.on("api/suggestion/create.do", true, this::suggestion);
	}

	// ---- checks -------------------------------------------------------------------------------

	static String phone(String v) {
		if (!v.matches("1[3-9]\\d{9}")) throw Store.fail("PARAM_ERROR", "mobile phone must be 11 digits");
		return v;
	}

	static String email(String v) {
		if (!v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw Store.fail("PARAM_ERROR", "bad e-mail address");
		return v;
	}

	static String password(String v) {
		if (v == null || !v.matches("\\S{8,30}")) {
			throw Store.fail("PASSWORD_FORMAT_ERROR", "password must be 8-30 non-space characters");
		}
		return v;
	}

	private void unique(String loginId, User self) {
		User other = s.userByLogin(loginId);
		if (other != null && other != self) throw Store.fail("USER_EXISTED", loginId + " is registered");
	}

	private String area(String code) {
		if (Store.blank(code)) return "";
		if (!s.areas.containsKey(code.trim())) throw Store.fail("PARAM_ERROR", "unknown area " + code);
		return code.trim();
	}

	/** Joins the org of that name, or founds it with the user as leader. */
	private void joinOrFound(User u, String orgName) {
		if (Store.blank(orgName) || u.orgId != 0) return;
		for (Org o : s.orgs.values()) {
			if (o.name.equalsIgnoreCase(orgName.trim())) {
				u.orgId = o.id;
				s.notify(s.event(2, 0, o.id, u.id), s.memberIds(o.id), u.id);
				return;
			}
		}
		s.addOrg(orgName.trim(), u, u.areaCode);
	}

	private Map<String, Object> loginData(User u, String sid) {
		return Json.obj("user", s.userJson(u), "cookie", sid, "version", s.latestVersion);
	}

	private Map<String, Object> newSession(Req r, User u) {
		String sid = s.token(16);
		s.sessions.put(sid, u.id);
		r.setSession(sid);
		return loginData(u, sid);
	}

	// ---- account ------------------------------------------------------------------------------

	private Map<String, Object> login(Req r) {
		String id = r.need("loginId", "account", "email", "mobilephone", "phone");
		String pw = r.need("password");
		User u = s.userByLogin(id);
		if (u == null) throw Store.fail("USER_NOT_EXIST", "no user " + id);
		if (!u.password.equals(pw)) throw Store.fail("PASSWORD_ERROR", "wrong password");
		return newSession(r, u);
	}

	private Map<String, Object> logout(Req r) {
		boolean had = r.sid != null && s.sessions.remove(r.sid) != null;
		r.setSession("");
		return Json.obj("loggedOut", had);
	}

	private Map<String, Object> sendPhoneCode(Req r) {
		String target = r.str("mobilephone", "phone");
		if (Store.blank(target)) {
			User u = r.me();
			target = Store.blank(u.phone) ? u.email : u.phone;
		} else {
			target = phone(target.trim());
		}
		s.newCode(target);
		return Json.obj("target", target);
	}

	private Map<String, Object> sendEmailCode(Req r) {
		String target = email(r.need("email"));
		s.newCode(target);
		return Json.obj("target", target);
	}

	private Map<String, Object> check(Req r) {
		String v = r.need("email", "mobilephone", "phone", "loginId");
		unique(v, null);
		return Json.obj("type", r.str("type"), "value", v, "existed", 0);
	}

	private Map<String, Object> registerUser(Req r) {
		String phone = r.str("phone", "mobilephone");
		String email = r.str("email");
		if (Store.blank(phone) && Store.blank(email)) throw Store.fail("PARAM_MISSING", "phone is required");
		if (!Store.blank(phone)) unique(phone(phone.trim()), null);
		if (!Store.blank(email)) unique(email(email.trim()), null);
		String pw = password(r.str("password"));
		String name = r.need("name");
		String areaCode = area(r.str("area", "areaCode"));
		s.checkCode(r.str("verifyCode"), phone, email);
		int sex = r.has("sex", "gender") ? r.num("sex", "gender") : 1;
		User u = s.addUser(name, email, phone, pw, sex, areaCode);
		joinOrFound(u, r.str("org", "orgName"));
		return newSession(r, u);
	}

	private Map<String, Object> complete(Req r) {
		User u = r.me();
		String phone = r.str("phone", "mobilephone");
		if (!Store.blank(phone) && !phone.trim().equals(u.phone)) {
			unique(phone(phone.trim()), u);
			s.checkCode(r.str("verifyCode"), phone);
			u.phone = phone.trim();
		}
		String email = r.str("email");
		if (!Store.blank(email) && !email.trim().equalsIgnoreCase(u.email)) {
			unique(email(email.trim()), u);
			u.email = email.trim();
		}
		if (!Store.blank(r.str("name"))) u.name = r.str("name").trim();
		if (r.has("areaCode", "area")) u.areaCode = area(r.str("areaCode", "area"));
		if (r.has("gender", "sex")) u.gender = r.num("gender", "sex");
		joinOrFound(u, r.str("org", "orgName"));
		u.isOldVersion = 0;
		return Json.obj("user", s.userJson(u));
	}

	private Map<String, Object> resetPassword(Req r) {
		String account = r.need("email", "account", "loginId", "mobilephone", "phone");
		User u = s.userByLogin(account);
		if (u == null) throw Store.fail("USER_NOT_EXIST", "no user " + account);
		String pw = password(r.str("password", "newPassword"));
		s.checkCode(r.str("verifyCode"), account);
		u.password = pw;
		return Json.obj("userId", u.id);
	}

	private Map<String, Object> modifyPassword(Req r) {
		User u = r.me();
		if (!u.password.equals(r.need("oldPassword"))) throw Store.fail("PASSWORD_ERROR", "wrong old password");
		u.password = password(r.str("newPassword", "password"));
		return Json.obj("userId", u.id);
	}

	private Map<String, Object> modifyEmail(Req r) {
		User u = r.me();
		String email = email(r.need("email"));
		unique(email, u);
		s.checkCode(r.str("verifyCode"), u.phone, email, u.email);
		u.email = email;
		return Json.obj("user", s.userJson(u));
	}

	private Map<String, Object> modifyPhone(Req r) {
		User u = r.me();
		String phone = phone(r.need("mobilephone", "phone"));
		unique(phone, u);
		s.checkCode(r.str("verifyCode"), u.phone, phone, u.email);
		u.phone = phone;
		return Json.obj("user", s.userJson(u));
	}

	/** Partial update: only the fields sent change. */
	private Map<String, Object> modify(Req r) {
		User u = r.me();
		if (r.has("name")) u.name = r.need("name");
		if (r.has("title")) u.title = r.str("title").trim();
		if (r.has("introduction")) u.introduction = r.str("introduction").trim();
		if (r.has("skill")) {
			String skill = r.str("skill").trim();
			if (skill.split(",").length > 20) throw Store.fail("PARAM_ERROR", "at most 20 skills");
			u.skill = skill;
		}
		if (r.has("areaCode", "area")) u.areaCode = area(r.str("areaCode", "area"));
		return Json.obj("user", s.userJson(u));
	}

	// ---- people -------------------------------------------------------------------------------

	private Object complexUser(User u) {
		return Json.obj("user", s.userJson(u), "org", s.orgJson(s.orgs.get(u.orgId)));
	}

	private Map<String, Object> list(Req r, boolean complex) {
		List<Object> l = new ArrayList<Object>();
		for (Integer id : Store.ids(r.str("userIds", "userId"))) {
			User u = s.users.get(id);
			if (u != null) l.add(complex ? complexUser(u) : s.userJson(u));
		}
		return Json.obj("list", l, "users", l);
	}

	private Map<String, Object> search(Req r, boolean complex) {
		String key = r.str("keyWord", "keyword");
		String area = r.str("areaCode", "area");
		List<User> hits = new ArrayList<User>();
		for (User u : s.users.values()) {
			Org o = s.orgs.get(u.orgId);
			boolean match = Store.blank(key) || Store.contains(u.name, key) || Store.contains(u.title, key)
				|| Store.contains(u.skill, key) || Store.contains(u.introduction, key)
				|| Store.contains(s.areaText(u.areaCode), key) || (o != null && Store.contains(o.name, key));
			if (match && s.inArea(u.areaCode, area)) hits.add(u);
		}
		Collections.reverse(hits); // newest first
		return Store.page(hits, r.num("page"), r.num("size"), u -> complex ? complexUser(u) : s.userJson(u), "list",
			"users");
	}

	// ---- settings, push -----------------------------------------------------------------------

	private Map<String, Object> setSettings(Req r) {
		User u = r.me();
		int type = r.has("type") ? r.num("type") : 1;
		int value = r.num("value");
		if (type != 1 || (value != 1 && value != 2)) throw Store.fail("PARAM_ERROR", "type 1, value 1 or 2");
		u.emailNotice = value == 1 ? 1 : 0;
		return Json.obj("emailNotice", u.emailNotice);
	}

	private Map<String, Object> setAppMode(Req r) {
		User u = r.me();
		int mode = r.num("mode", "appMode");
		if (mode != 0 && mode != 1) throw Store.fail("PARAM_ERROR", "mode 0 (applicant) or 1 (publisher)");
		u.appMode = mode;
		return Json.obj("mode", mode, "appMode", mode);
	}

	private Map<String, Object> bind(Req r) {
		String id = r.need("clientId");
		User u = r.user();
		Map<String, Object> b = Json.obj("clientId", id, "userId", u == null ? 0 : u.id, "type", r.num("type"),
			"language", r.str("language"), "deviceToken", r.str("deviceToken"), "time", Store.now());
		s.pushBindings.put(id, b);
		return b;
	}

	private Map<String, Object> unbind(Req r) {
		String id = r.need("clientId");
		return Json.obj("clientId", id, "removed", s.pushBindings.remove(id) != null);
	}

	// ---- public app data ----------------------------------------------------------------------

	private Map<String, Object> areas(Req r) {
		String parent = r.str("parentCode");
		List<Store.Area> level = s.provinces;
		if (!Store.blank(parent) && !parent.equals("0")) {
			level = Store.found(s.areas.get(parent.trim()), "area " + parent).cities;
		}
		List<Object> l = new ArrayList<Object>();
		for (Store.Area a : level) l.add(s.areaJson(a));
		return Json.obj("areas", l);
	}

	private Map<String, Object> banners(Req r) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> b : s.banners) {
			if (Integer.valueOf(1).equals(b.get("status"))) l.add(b);
		}
		return Json.obj("banners", l);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("[^0-9]+");
		String[] y = b.split("[^0-9]+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}

	private Map<String, Object> checkUpdate(Req r) {
		String client = r.str("versionCheck", "version");
		boolean older = !Store.blank(client) && compareVersions(client, s.latestVersion) < 0;
		return Json.obj("mustUpdate", older ? 2 : 0, "latestVersion", s.latestVersion, "log",
			"Version " + s.latestVersion + ": bidding tasks, productions and awards.", "platform",
			r.has("platformCheck") ? r.num("platformCheck") : 1, "type", 1, "downloadUrl",
			"http://fs.platform.example/bellerio-" + s.latestVersion + ".apk", "clientVersion", client);
	}

	private Map<String, Object> features(Req r) {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i < s.features.size(); i++) {
			l.add(Json.obj("id", i + 1, "name", s.features.get(i)[0], "url",
				"https://s.platform.example/features/" + (i + 1)));
		}
		return Json.obj("list", l, "articles", l);
	}

	private Map<String, Object> report(Req r) {
		User u = r.me();
		int against = r.num("against");
		Store.found(s.users.get(against), "user " + against);
		if (r.num("contentId") != 0) Store.found(s.qas.get(r.num("contentId")), "comment " + r.num("contentId"));
		Map<String, Object> rep = Json.obj("userReportId", s.reports.size() + 1, "reporter", u.id, "against", against,
			"contentId", r.num("contentId"), "contentType", r.num("contentType"), "reason", r.need("reason"), "time",
			Store.now());
		s.reports.add(rep);
		return rep;
	}

	private Map<String, Object> suggestion(Req r) {
		User u = r.me();
		String content = r.need("content");
		if (content.length() > 1000) throw Store.fail("PARAM_ERROR", "at most 1000 characters");
		Map<String, Object> sug = Json.obj("suggestionId", s.suggestions.size() + 1, "userId", u.id, "type",
			r.has("type") ? r.num("type") : 1, "content", content, "version", r.str("version"), "attachment",
			s.fileIds(r.str("attachment", "attachmentIds")), "platform", r.num("platform"), "device",
			r.str("model", "deviceId", "device"), "time", Store.now());
		s.suggestions.add(sug);
		return sug;
	}
}
