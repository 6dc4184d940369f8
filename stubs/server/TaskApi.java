package server;

import java.util.*;

import server.StubServer.Req;
import server.Store.Event;
import server.Store.Notice;
import server.Store.Project;
import server.Store.Qa;
import server.Store.Tender;
import server.Store.User;

/**
 * Part of the backend stand-in (a replacement for the app's real HTTP backend, written from the
 * client's calls): tasks ("projects"), tenders, shortlists, project Q&amp;A and notices
 * (api.md sections 3, 4 and 5).
 */
final class TaskApi {
	private final Store s;

	TaskApi(Store s) {
		this.s = s;
	}

	void register(StubServer srv) {
		srv.on("api/project/search.do", true, this::search);
		srv.on("api/project/get.do", true, r -> s.taskInfo(project(r)));
		srv.on("api/project/checkTender.do", true, this::checkTender);
		srv.on("api/project/listTenders.do", true, this::listTenders);
		srv.on("api/project/listFinalists.do", true, this::listFinalists);
		srv.on("api/project/listPublished.do", true, this::listPublished);
		srv.on("api/project/listTendered.do", true, this::listTendered);
		srv.on("api/v1_4/project/publish.do", true, this::publish);
		srv.on("api/project/publish.do", true, this::publish);
		srv.on("api/project/modify.do", true, this::modify);
		srv.on("api/project/delete.do", true, this::delete);
		srv.on("api/v1_4/project/tender.do", true, this::tender);
		srv.on("api/project/tender.do", true, this::tender);
		srv.on("api/v1_4/project/modifyTender.do", true, this::modifyTender);
		srv.on("api/project/modifyTender.do", true, this::modifyTender);
		srv.on("api/project/chooseFinalists.do", true, this::chooseFinalists);
		srv.on("api/project/partya/interview.do", true, this::interview);
		srv.on("api/project/type/list.do", true, r -> OrgApi.categories(s));
		srv.on("api/project/attachment/list.do", true,
			r -> Json.obj("attachments", s.attachmentsJson(project(r).attachments)));
		srv.on("api/project/qa/create.do", true, this::addQa);
		srv.on("api/project/qa/del.do", true, this::deleteQa);
		srv.on("api/project/qa/listQuestion.do", true, r -> listQa(r, true));
		srv.on("api/project/qa/list.do", true, r -> listQa(r, false));
		srv.on("api/notification/list.do", true, this::notices);
		srv.on("api/notification/countSummary.do", true, this::countSummary);
		srv.on("api/notification/markAll.do", true, this::markAll);
		srv.on("api/notification/mark.do", true, this::mark);
	}

	private Project project(Req r) {
		int id = r.num("projectId", "taskId", "id");
		Project p = s.projects.get(id);
		if (p == null || p.status == 2) throw Store.fail("DATA_NOT_FOUND", "no task " + id);
		return p;
	}

	private Project published(Req r) {
		Project p = project(r);
		if (!s.isPublisher(r.me(), p)) throw Store.fail("NO_PERMISSION", "not your task");
		return p;
	}

	private Map<String, Object> tasks(List<Project> l, Req r) {
		Collections.sort(l, (a, b) -> a.createTime != b.createTime ? Long.compare(b.createTime, a.createTime)
			: b.id - a.id);
		return Store.page(l, r.num("page"), r.num("size"), s::complexTask, "list", "tasks");
	}

	private boolean statusMatches(Project p, int status) {
		return status == 0 || p.status == status;
	}

	// ---- lists --------------------------------------------------------------------------------

	private Map<String, Object> search(Req r) {
		String key = r.str("keyword", "keyWord");
		int status = r.num("status", "projectStatus");
		List<Project> l = new ArrayList<Project>();
		for (Project p : s.projects.values()) {
			boolean match = Store.blank(key) || Store.contains(p.name, key) || Store.contains(p.summary, key)
				|| Store.contains(p.description, key) || Store.contains(p.type, key)
				|| Store.contains(s.areaText(p.areaCode), key);
			if (p.status != 2 && match && statusMatches(p, status) && s.inArea(p.areaCode, r.str("areaCode"))) l.add(p);
		}
		return tasks(l, r);
	}

	private Map<String, Object> listPublished(Req r) {
		User me = r.me();
		int status = r.num("projectStatus", "status");
		List<Project> l = new ArrayList<Project>();
		for (Project p : s.projects.values()) {
			if (p.status != 2 && s.isPublisher(me, p) && statusMatches(p, status)) l.add(p);
		}
		return tasks(l, r);
	}

	private Map<String, Object> listTendered(Req r) {
		User me = r.me();
		if (me.orgId == 0) throw Store.fail("PROJECT_ONLY_ORG_MEMBER_CAN_TENDER", "join an org to tender");
		int org = r.num("orgId") != 0 ? r.num("orgId") : me.orgId;
		int status = r.num("status", "projectStatus");
		List<Project> l = new ArrayList<Project>();
		for (Tender t : s.tenders.values()) {
			Project p = s.projects.get(t.projectId);
			if (t.orgId == org && p.status != 2 && statusMatches(p, status) && !l.contains(p)) l.add(p);
		}
		return tasks(l, r);
	}

	private Tender tenderOf(Project p, int orgId) {
		for (Tender t : s.tendersOf(p.id)) {
			if (orgId != 0 && t.orgId == orgId) return t;
		}
		return null;
	}

	private Map<String, Object> checkTender(Req r) {
		User me = r.me();
		Tender mine = tenderOf(project(r), me.orgId);
		return Json.obj("hasTendered", mine == null ? 0 : 1, "tenderData", mine == null ? null : s.applicantJson(mine, me));
	}

	/** Every tender but the caller's own org's (that one comes from checkTender), newest first. */
	private Map<String, Object> listTenders(Req r) {
		final User me = r.me();
		Project p = project(r);
		List<Tender> l = new ArrayList<Tender>();
		for (Tender t : s.tendersOf(p.id)) {
			if (me.orgId == 0 || t.orgId != me.orgId) l.add(0, t);
		}
		return Store.page(l, r.num("page"), r.num("size"), t -> s.applicantJson(t, me), "list", "applicants");
	}

	/** The chosen tenders but the caller's own org's (that one comes from checkTender). */
	private Map<String, Object> listFinalists(Req r) {
		User me = r.me();
		Project p = project(r);
		List<Object> l = new ArrayList<Object>();
		for (Tender t : s.tendersOf(p.id)) {
			if (t.isSelected == 1 && (me.orgId == 0 || t.orgId != me.orgId)) l.add(s.applicantJson(t, me));
		}
		return Json.obj("list", l, "applicants", l, "isRefused", p.isRefused, "refusedReason",
			Json.obj("refuse", Json.obj("reason", p.refusedReason), "reason", p.refusedReason), "status", p.status);
	}

	// ---- publish and edit ---------------------------------------------------------------------

	/** Sets each task field that was sent; returns the numbers (Store.TASK_FIELDS) that changed. */
	private List<Integer> applyFields(Project p, Req r, boolean create) {
		List<Integer> changed = new ArrayList<Integer>();
		for (int f = 1; f < Store.TASK_FIELDS.length; f++) {
			String name = Store.TASK_FIELDS[f];
			if (!r.has(name) && !(f == 12 && r.has("phone"))) continue;
			String v = f == 12 ? r.str("mobilephone", "phone").trim() : r.str(name).trim();
			String before = current(p, f);
			switch (f) {
				case 1: p.name = r.need("name"); break;
				case 2: p.type = v; break;
				case 3: p.summary = v; break;
				case 4: p.description = v; break;
				case 5: p.requirement = v; break;
				case 6:
					if (!v.isEmpty() && !s.areas.containsKey(v)) throw Store.fail("PARAM_ERROR", "unknown area " + v);
					p.areaCode = v;
					break;
				case 7:
					long close = Store.time(v);
					if (close <= Store.now()) throw Store.fail("PARAM_ERROR", "closeTime must be in the future");
					p.closeTime = close;
					break;
				case 8: p.duration = v; break;
				case 9:
					try {
						p.payment = v.isEmpty() ? 0 : Long.parseLong(v);
					} catch (NumberFormatException e) {
						throw Store.fail("PARAM_ERROR", "payment must be a number");
					}
					break;
				case 10: p.paymentDescription = v; break;
				case 11: p.comments = v; break;
				case 12: p.phone = v; break;
				case 13: p.email = v; break;
				case 14: p.attachments = s.fileIds(v); break;
				case 15: p.proposal = v; break;
				case 16: p.hasBudget = r.num(name) == 1 ? 1 : 0; break;
				default: p.needBudget = r.num(name) == 1 ? 1 : 0; break;
			}
			if (!create && !before.equals(current(p, f))) changed.add(f);
		}
		return changed;
	}

	private static String current(Project p, int f) {
		Object[] v = {"", p.name, p.type, p.summary, p.description, p.requirement, p.areaCode, p.closeTime, p.duration,
			p.payment, p.paymentDescription, p.comments, p.phone, p.email, p.attachments, p.proposal, p.hasBudget,
			p.needBudget};
		return String.valueOf(v[f]);
	}

	private Map<String, Object> publish(Req r) {
		User me = r.me();
		Project p = new Project();
		p.userId = me.id;
		p.orgId = me.orgId;
		p.phone = me.phone;
		p.email = me.email;
		p.name = r.need("name");
		r.need("closeTime");
		int way = r.has("biddingWay") ? r.num("biddingWay") : 1;
		if (way != 1 && way != 2) throw Store.fail("PARAM_ERROR", "biddingWay 1 or 2");
		p.biddingWay = way;
		applyFields(p, r, true);
		p.id = s.nextId("project");
		p.createTime = Store.now();
		s.projects.put(p.id, p);
		return s.taskInfo(p);
	}

	private Map<String, Object> modify(Req r) {
		Project p = published(r);
		if (p.status != 1) throw Store.fail("PROJECT_STATUS_ERROR", "only open tasks can be edited");
		List<Integer> changed = applyFields(p, r, false);
		if (!changed.isEmpty()) {
			Event e = s.event(9, p.id, 0, 0);
			e.points = toArray(changed);
			List<Integer> to = new ArrayList<Integer>();
			for (Tender t : s.tendersOf(p.id)) to.add(t.userId);
			s.notify(e, to, r.me().id);
		}
		Map<String, Object> m = s.taskInfo(p);
		m.put("projectModifyPoints", toArray(changed));
		return m;
	}

	private Map<String, Object> delete(Req r) {
		Project p = published(r);
		if (p.status != 1 || !s.tendersOf(p.id).isEmpty()) {
			throw Store.fail("PROJECT_STATUS_ERROR", "only open tasks without tenders can be deleted");
		}
		p.status = 2;
		return Json.obj("projectId", p.id, "status", p.status);
	}

	private static int[] toArray(List<Integer> l) {
		int[] a = new int[l.size()];
		for (int i = 0; i < a.length; i++) a[i] = l.get(i);
		return a;
	}

	// ---- tenders ------------------------------------------------------------------------------

	private Map<String, Object> tender(Req r) {
		User me = r.me();
		Project p = project(r);
		if (me.orgId == 0) throw Store.fail("PROJECT_ONLY_ORG_MEMBER_CAN_TENDER", "join an org to tender");
		if (me.orgId == p.orgId) throw Store.fail("PROJECT_TENDER_OWN", "your org published this task");
		if (p.status != 1) throw Store.fail("PROJECT_STATUS_ERROR", "the task no longer takes tenders");
		if (tenderOf(p, me.orgId) != null) throw Store.fail("PROJECT_TENDER_EXISTED", "your org already tendered");
		Tender t = new Tender();
		t.reason = p.biddingWay == 2 ? r.str("reason") : r.need("reason"); // a bid gives no reason
		t.projectId = p.id;
		t.orgId = me.orgId;
		t.userId = me.id;
		t.phone = r.has("mobilephone", "phone") ? r.str("mobilephone", "phone").trim() : me.phone;
		t.email = r.has("email") ? r.str("email").trim() : me.email;
		t.budget = r.num("budget");
		t.budgetDescription = r.has("budgetDescription") ? r.str("budgetDescription").trim() : "";
		t.attachments = s.fileIds(r.str("attachment", "attachmentIds", "proposals"));
		t.createTime = Store.now();
		t.id = s.nextId("tender");
		s.tenders.put(t.id, t);
		return Json.obj("tenderId", t.id, "projectTender", s.tenderJson(t, true));
	}

	private Map<String, Object> modifyTender(Req r) {
		User me = r.me();
		int id = r.num("tenderId", "projectTenderId", "id");
		Tender t = Store.found(s.tenders.get(id), "tender " + id);
		if (me.orgId == 0 || t.orgId != me.orgId) throw Store.fail("NO_PERMISSION", "not your org's tender");
		Project p = s.projects.get(t.projectId);
		if (p.status != 1) throw Store.fail("PROJECT_STATUS_ERROR", "the task no longer takes changes");
		String[] before = tenderValues(t);
		if (r.has("reason")) t.reason = p.biddingWay == 2 ? r.str("reason") : r.need("reason");
		if (r.has("mobilephone", "phone")) t.phone = r.str("mobilephone", "phone").trim();
		if (r.has("email")) t.email = r.str("email").trim();
		if (r.has("budget")) t.budget = r.num("budget");
		if (r.has("budgetDescription")) t.budgetDescription = r.str("budgetDescription").trim();
		if (r.has("attachment", "attachmentIds", "proposals")) {
			t.attachments = s.fileIds(r.str("attachment", "attachmentIds", "proposals"));
		}
		String[] after = tenderValues(t);
		List<Integer> changed = new ArrayList<Integer>();
		for (int i = 1; i < after.length; i++) {
			if (!after[i].equals(before[i])) changed.add(i);
		}
		if (!changed.isEmpty()) {
			Event e = s.event(17, p.id, me.orgId, me.id);
			e.points = toArray(changed);
			s.notify(e, Collections.singletonList(p.userId), me.id);
		}
		return Json.obj("tenderId", t.id, "projectTender", s.tenderJson(t, true), "projectTenderModifyPoints",
			toArray(changed));
	}

	/** Tender fields in the order of Store.TENDER_FIELDS (the projectTenderModifyPoints numbers). */
	private static String[] tenderValues(Tender t) {
		return new String[] {"", t.reason, t.phone, t.email, "" + t.budget, t.budgetDescription, "" + t.attachments};
	}

	private static void checkReason(String reason) {
		if (reason.length() < 10 || reason.length() > 10000) {
			throw Store.fail("PARAM_ERROR", "a reason needs 10 to 10000 characters");
		}
	}

	/** Picks finalists (JSON [{"orgId":"5","reason":"..."}]) or turns every applicant down. */
	private Map<String, Object> chooseFinalists(Req r) {
		Project p = published(r);
		if (p.status != 4 && p.status != 5) throw Store.fail("PROJECT_STATUS_ERROR", "applicants can't be chosen now");
		String finalists = r.str("finalists");
		String refused = r.str("refusedReason");
		List<Tender> all = s.tendersOf(p.id);
		List<Tender> chosen = new ArrayList<Tender>();
		List<String> reasons = new ArrayList<String>();
		if (!Store.blank(finalists)) {
			Object parsed;
			try {
				parsed = Json.parse(finalists.trim());
			} catch (IllegalArgumentException e) {
				throw Store.fail("PARAM_ERROR", "finalists must be a JSON array");
			}
			if (!(parsed instanceof List)) parsed = Collections.singletonList(parsed);
			for (Object o : (List<?>) parsed) {
				if (!(o instanceof Map)) throw Store.fail("PARAM_ERROR", "finalists must hold objects");
				Map<?, ?> m = (Map<?, ?>) o;
				int orgId = Req.toInt(String.valueOf(m.get("orgId")).replaceAll("\\.0$", ""));
				Tender t = tenderOf(p, orgId);
				if (t == null) throw Store.fail("DATA_NOT_FOUND", "org " + orgId + " did not tender");
				String reason = m.get("reason") == null ? "" : String.valueOf(m.get("reason")).trim();
				checkReason(reason);
				chosen.add(t);
				reasons.add(reason);
			}
		} else if (!Store.blank(refused)) {
			checkReason(refused.trim());
			p.isRefused = 1;
			p.refusedReason = refused.trim();
		} else {
			throw Store.fail("PARAM_MISSING", "finalists or refusedReason is required");
		}
		for (int i = 0; i < chosen.size(); i++) {
			chosen.get(i).isSelected = 1;
			chosen.get(i).interviewedReason = reasons.get(i);
		}
		p.status = 99;
		for (Tender t : all) {
			s.notify(s.event(t.isSelected == 1 ? 10 : 11, p.id, 0, 0), s.memberIds(t.orgId), 0);
		}
		return Json.obj("projectId", p.id, "status", p.status, "selected", chosen.size(), "isRefused", p.isRefused);
	}

	private Map<String, Object> interview(Req r) {
		Project p = published(r);
		if (p.status != 5) throw Store.fail("PROJECT_STATUS_ERROR", "no applicants to interview");
		for (Integer id : Store.ids(r.str("applicantIds"))) {
			Tender t = s.tenders.get(id);
			if (t == null || t.projectId != p.id) throw Store.fail("DATA_NOT_FOUND", "no tender " + id);
		}
		p.status = 4;
		return Json.obj("projectId", p.id, "status", p.status);
	}

	// ---- Q&A ----------------------------------------------------------------------------------

	private Map<String, Object> addQa(Req r) {
		User me = r.me();
		Project p = project(r);
		Qa q = new Qa();
		q.content = r.need("content");
		q.projectId = p.id;
		q.fromUserId = me.id;
		q.parentId = r.num("parentId");
		if (q.parentId != 0) {
			Qa parent = s.qas.get(q.parentId);
			if (parent == null || parent.projectId != p.id) throw Store.fail("DATA_NOT_FOUND", "no post " + q.parentId);
			q.rootId = parent.rootId == 0 ? parent.id : parent.rootId;
			q.toUserId = r.num("toUser", "toUserId") != 0 ? r.num("toUser", "toUserId") : parent.fromUserId;
			Store.found(s.users.get(q.toUserId), "user " + q.toUserId);
		}
		q.createTime = Store.now();
		q.id = s.nextId("qa");
		s.qas.put(q.id, q);
		Event e = s.qaEvent(q.parentId == 0 ? 14 : 15, q);
		if (q.parentId == 0) {
			s.notify(e, Collections.singletonList(p.userId), me.id);
		} else {
			s.notify(e, Arrays.asList(q.toUserId, s.qas.get(q.rootId).fromUserId), me.id);
		}
		return s.complexComment(q, new ArrayList<Object>());
	}

	private Map<String, Object> deleteQa(Req r) {
		int id = r.num("projectQaId", "id");
		Qa q = Store.found(s.qas.get(id), "post " + id);
		if (q.fromUserId != r.me().id) throw Store.fail("NO_PERMISSION", "only your own posts");
		q.isDelete = 1;
		return Json.obj("projectQaId", q.id, "isDelete", 1);
	}

	/** Questions newest first, each with its replies (oldest first) nested one level deep. */
	private Map<String, Object> listQa(Req r, boolean paged) {
		User me = r.me();
		Project p = project(r);
		List<Qa> roots = new ArrayList<Qa>();
		int total = 0;
		for (Qa q : s.qas.values()) {
			if (q.projectId != p.id) continue;
			total++;
			if (q.rootId == 0) roots.add(0, q);
		}
		int size = paged ? r.num("size") : 0;
		int page = Math.max(1, r.num("page"));
		int from = size > 0 ? Math.min(roots.size(), (page - 1) * size) : 0;
		int to = size > 0 ? Math.min(roots.size(), from + size) : roots.size();
		List<Object> posts = new ArrayList<Object>();
		for (Qa root : roots.subList(from, to)) {
			List<Object> replies = new ArrayList<Object>();
			for (Qa q : s.qas.values()) {
				if (q.rootId == root.id) replies.add(s.complexComment(q, new ArrayList<Object>()));
			}
			posts.add(s.complexComment(root, replies));
		}
		int unread = 0;
		for (Notice n : s.notices.values()) {
			if (n.userId == me.id && n.isRead == 0 && Store.catalog(n.event.type) == 3 && n.event.projectId == p.id) {
				unread++;
			}
		}
		return Json.obj("posts", posts, "systemTime", Store.now(), "hasNewMessage", unread > 0 ? 1 : 0,
			"totalMessage", total, "totalQuestion", roots.size());
	}

	// ---- notices ------------------------------------------------------------------------------

	private List<Notice> mine(User me, boolean unreadOnly) {
		List<Notice> l = new ArrayList<Notice>();
		for (Notice n : s.notices.values()) {
			if (n.userId == me.id && (!unreadOnly || n.isRead == 0)) l.add(0, n);
		}
		return l;
	}

	private Map<String, Object> notices(Req r) {
		List<Notice> l = mine(r.me(), "0".equals(r.str("isRead")));
		int catalog = r.num("catalog", "catalogType");
		if (catalog != 0) {
			List<Notice> some = new ArrayList<Notice>();
			for (Notice n : l) {
				if (Store.catalog(n.event.type) == catalog) some.add(n);
			}
			l = some;
		}
		return Store.page(l, r.num("page"), r.num("size"), s::noticeJson, "list", "messages");
	}

	private Map<String, Object> countSummary(Req r) {
		int[] count = new int[4];
		for (Notice n : mine(r.me(), !"1".equals(r.str("isRead")) && !"".equals(r.str("isRead")))) {
			count[Store.catalog(n.event.type)]++;
		}
		List<Object> l = new ArrayList<Object>();
		for (int c = 1; c <= 3; c++) l.add(Json.obj("catalogType", c, "total", count[c]));
		return Json.obj("summary", l);
	}

	private Map<String, Object> markAll(Req r) {
		int project = r.num("projectId", "taskId");
		int catalog = r.num("catalog", "catalogType");
		int value = r.has("isRead") ? r.num("isRead") : 1;
		int count = 0;
		for (Notice n : mine(r.me(), false)) {
			if ((project == 0 || n.event.projectId == project) && (catalog == 0 || Store.catalog(n.event.type) == catalog)
				&& n.isRead != value) {
				n.isRead = value;
				count++;
			}
		}
		return Json.obj("count", count);
	}

	private Map<String, Object> mark(Req r) {
		int id = r.num("id", "notificationEventMappingId", "eventId");
		Notice n = s.notices.get(id);
		if (n == null || n.userId != r.me().id) throw Store.fail("DATA_NOT_FOUND", "no notice " + id);
		n.isRead = r.has("isRead") ? r.num("isRead") : 1;
		return Json.obj("notificationEventMappingId", n.id, "isRead", n.isRead);
	}
}
