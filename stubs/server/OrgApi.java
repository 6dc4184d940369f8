/*
 * Answers the org, membership, honour and production endpoints from Store state, mostly accepting
 * several alternative parameter names. Access checks build on org, which takes orgId or falls back
 * to the caller's org: ledOrg adds a leader check and memberOrg a membership check, while owner
 * and owns tie awards and galleries to the caller or the caller's org. Membership changes set
 * User.orgId directly and send notice events through Store.notify.
 */
package server;

import java.util.*;

import server.StubServer.Req;
import server.Store.Award;
import server.Store.Event;
import server.Store.Gallery;
import server.Store.Notice;
import server.Store.Org;
import server.Store.User;

/**
 * Part of the backend stand-in (a replacement for the app's real HTTP backend, written from the
 * client's calls): orgs, members and invitations, honours, productions (galleries) and their
 * awards (api.md sections 2 and 9). Invite, quit, kick and changeLeader have no caller in the
 * app; they exist so that the membership notices (types 1-6, 16) can be produced.
 */
final class OrgApi {
	private final Store s;

	OrgApi(Store s) {
		this.s = s;
	}

	void register(StubServer srv) {
		srv.on("api/org/list.do", true, this::list);
		srv.on("api/org/getMembers.do", true, this::members);
		srv.on("api/org/search.do", true, this::search);
		srv.on("api/org/modify.do", true, this::modify);
		srv.on("api/org/serviceType/list.do", true, r -> categories(s));
		srv.on("api/org/dealInvite.do", true, this::dealInvite);
		srv.on("api/org/invite.do", true, this::invite);
		srv.on("api/org/quit.do", true, this::quit);
		srv.on("api/org/kick.do", true, this::kick);
		srv.on("api/org/changeLeader.do", true, this::changeLeader);
		srv.on("api/org/honor/listAll.do", true, this::honours);
		srv.on("api/org/honor/list.do", true, this::honours);
		srv.on("api/org/honor/create.do", true, r -> saveAward(r, "honor", false));
		srv.on("api/org/honor/modify.do", true, r -> saveAward(r, "honor", true));
		srv.on("api/org/honor/delete.do", true, r -> deleteAward(r, "honor"));
		srv.on("api/org/gallery/award/create.do", true, r -> saveAward(r, "orgGallery", false));
		srv.on("api/org/gallery/award/modify.do", true, r -> saveAward(r, "orgGallery", true));
		srv.on("api/org/gallery/award/delete.do", true, r -> deleteAward(r, "orgGallery"));
		srv.on("api/user/gallery/award/create.do", true, r -> saveAward(r, "userGallery", false));
		srv.on("api/user/gallery/award/modify.do", true, r -> saveAward(r, "userGallery", true));
		srv.on("api/user/gallery/award/delete.do", true, r -> deleteAward(r, "userGallery"));
		srv.on("api/org/gallery/list.do", true, r -> galleries(r, true));
		srv.on("api/org/gallery/create.do", true, r -> saveGallery(r, true, false));
		srv.on("api/org/gallery/modify.do", true, r -> saveGallery(r, true, true));
		srv.on("api/org/gallery/delete.do", true, r -> deleteGallery(r, true));
		srv.on("api/user/gallery/list.do", true, r -> galleries(r, false));
		srv.on("api/user/gallery/create.do", true, r -> saveGallery(r, false, false));
		srv.on("api/user/gallery/modify.do", true, r -> saveGallery(r, false, true));
		srv.on("api/user/gallery/delete.do", true, r -> deleteGallery(r, false));
	}

	static Map<String, Object> categories(Store s) {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i < s.categories.size(); i++) l.add(Json.obj("id", i + 1, "name", s.categories.get(i)));
		return Json.obj("list", l, "categories", l);
	}

	/** The org the request names (orgId), or the caller's own. */
	private Org org(Req r) {
		int id = r.num("orgId");
		if (id == 0) id = r.me().orgId;
		if (id == 0) throw Store.fail("ORG_NOT_JOINED", "you belong to no org");
		return Store.found(s.orgs.get(id), "org " + id);
	}

	private Org ledOrg(Req r) {
		Org o = org(r);
		if (o.leaderId != r.me().id || r.me().orgId != o.id) throw Store.fail("NO_PERMISSION", "only the leader may");
		return o;
	}

	private Org memberOrg(Req r) {
		Org o = org(r);
		if (r.me().orgId != o.id) throw Store.fail("NO_PERMISSION", "only members may");
		return o;
	}

	private User member(Org o, Req r) {
		User u = Store.found(s.users.get(r.num("userId", "memberId")), "user " + r.num("userId", "memberId"));
		if (u.orgId != o.id) throw Store.fail("DATA_NOT_FOUND", "user " + u.id + " is not a member");
		return u;
	}

	private Event event(int type, Org o, User u) {
		return s.event(type, 0, o.id, u.id);
	}

	// ---- orgs ---------------------------------------------------------------------------------

	private Map<String, Object> list(Req r) {
		List<Object> l = new ArrayList<Object>();
		for (Integer id : Store.ids(r.str("orgIds", "orgId"))) {
			if (s.orgs.containsKey(id)) l.add(s.orgJson(s.orgs.get(id)));
		}
		return Json.obj("list", l, "orgs", l);
	}

	private Map<String, Object> members(Req r) {
		Org o = org(r);
		List<Object> l = new ArrayList<Object>();
		for (User u : s.members(o.id)) l.add(s.userJson(u));
		return Json.obj("list", l, "users", l, "leaderId", o.leaderId);
	}

	private Map<String, Object> search(Req r) {
		String key = r.str("keyWord", "keyword");
		List<Org> hits = new ArrayList<Org>();
		for (Org o : s.orgs.values()) {
			boolean match = Store.blank(key) || Store.contains(o.name, key) || Store.contains(o.services, key)
				|| Store.contains(o.introduction, key) || Store.contains(s.areaText(o.areaCode), key);
			if (match && s.inArea(o.areaCode, r.str("areaCode", "area"))) hits.add(o);
		}
		// Reversing lists orgs newest first before paging.
		Collections.reverse(hits);
		return Store.page(hits, r.num("page"), r.num("size"), s::orgJson, "list", "orgs");
	}

	private Map<String, Object> modify(Req r) {
		Org o = ledOrg(r);
		if (r.has("name")) o.name = r.need("name");
		if (r.has("introduction")) o.introduction = r.str("introduction").trim();
		if (r.has("services")) o.services = r.str("services").trim();
		if (r.has("phone")) o.phone = r.str("phone").trim();
		if (r.has("weibo")) o.weibo = r.str("weibo").trim();
		if (r.has("weixin")) o.weixin = r.str("weixin").trim();
		if (r.has("website", "homePage")) o.website = r.str("website", "homePage").trim();
		if (r.has("areaCode")) {
			String code = r.str("areaCode").trim();
			if (!code.isEmpty() && !s.areas.containsKey(code)) throw Store.fail("PARAM_ERROR", "unknown area " + code);
			o.areaCode = code;
		}
		return Json.obj("org", s.orgJson(o));
	}

	// ---- membership ---------------------------------------------------------------------------

	private Map<String, Object> dealInvite(Req r) {
		User me = r.me();
		int id = r.num("eventId", "notificationEventMappingId", "id");
		Notice n = s.notices.get(id);
		if (n == null || n.userId != me.id || n.event.type != 5) throw Store.fail("DATA_NOT_FOUND", "no invitation " + id);
		if (n.dealStatus != 1) throw Store.fail("INVITE_ALREADY_DEALT", "already answered");
		int status = r.num("status");
		Org o = Store.found(s.orgs.get(n.event.orgId), "org " + n.event.orgId);
		// Refusal only closes the invitation and sends type 6 to the inviter, the event's user;
		// any status but 2 or 3 is rejected below.
		if (status == 3) {
			n.dealStatus = 3;
			n.isRead = 1;
			s.notify(event(6, o, me), n.event.userId);
			return Json.obj("dealStatus", 3);
		}
		if (status != 2) throw Store.fail("PARAM_ERROR", "status 2 (accept) or 3 (refuse)");
		if (me.orgId == o.id) throw Store.fail("ORG_USER_BELONG_TO", "already a member of " + o.name);
		// Accepting from another org means leaving it: its leader is refused, anyone else is
		// removed, and its remaining members get type 4 before the new org's members get type 2,
		// with the caller excluded from both.
		Org old = s.orgs.get(me.orgId);
		if (old != null && old.leaderId == me.id) {
			throw Store.fail("ORG_LEADER_TRANSFER_BEFORE_QUIT", "hand over " + old.name + " first");
		}
		if (old != null) {
			me.orgId = 0;
			s.notify(event(4, old, me), s.memberIds(old.id), me.id);
		}
		me.orgId = o.id;
		n.dealStatus = 2;
		n.isRead = 1;
		s.notify(event(2, o, me), s.memberIds(o.id), me.id);
		return Json.obj("dealStatus", 2, "org", s.orgJson(o));
	}

	private Map<String, Object> invite(Req r) {
		Org o = ledOrg(r);
		User u = s.users.get(r.num("userId"));
		if (u == null) u = s.userByLogin(r.str("loginId", "email", "mobilephone", "phone"));
		Store.found(u, "user");
		if (u.orgId == o.id) throw Store.fail("ORG_USER_BELONG_TO", u.name + " is already a member");
		Event e = event(5, o, r.me());
		s.notify(e, u.id);
		return Json.obj("notificationEventId", e.id, "userId", u.id);
	}

	private Map<String, Object> quit(Req r) {
		User me = r.me();
		Org o = org(r);
		if (me.orgId != o.id) throw Store.fail("ORG_NOT_JOINED", "not a member of " + o.name);
		if (o.leaderId == me.id && s.members(o.id).size() > 1) {
			throw Store.fail("ORG_LEADER_TRANSFER_BEFORE_QUIT", "hand over " + o.name + " first");
		}
		me.orgId = 0;
		s.notify(event(4, o, me), s.memberIds(o.id), me.id);
		return Json.obj("user", s.userJson(me));
	}

	private Map<String, Object> kick(Req r) {
		Org o = ledOrg(r);
		User u = member(o, r);
		if (u.id == o.leaderId) throw Store.fail("PARAM_ERROR", "the leader can't be removed");
		// Recipients are taken before orgId is cleared, so the removed user is among them and gets
		// the type 16 notice.
		List<Integer> told = s.memberIds(o.id);
		u.orgId = 0;
		s.notify(event(16, o, u), told, r.me().id);
		return Json.obj("org", s.orgJson(o));
	}

	private Map<String, Object> changeLeader(Req r) {
		Org o = ledOrg(r);
		User u = member(o, r);
		o.leaderId = u.id;
		s.notify(event(1, o, u), u.id);
		List<Integer> others = s.memberIds(o.id);
		others.remove(Integer.valueOf(u.id));
		s.notify(event(3, o, u), others, 0);
		return Json.obj("org", s.orgJson(o));
	}

	// ---- honours and awards -------------------------------------------------------------------

	private Map<String, Object> honours(Req r) {
		Org o = org(r);
		List<Award> l = new ArrayList<Award>();
		for (Award a : s.awards.values()) {
			if (a.kind.equals("honor") && a.ownerId == o.id) l.add(a);
		}
		Collections.sort(l, new Comparator<Award>() {
			public int compare(Award a, Award b) {
				return a.time != b.time ? Long.compare(b.time, a.time) : b.id - a.id;
			}
		});
		return Store.page(l, r.num("page"), r.num("size"), s::complexAward, "list", "awards");
	}

	private int owner(Req r, String kind) {
		if (!kind.equals("userGallery")) return memberOrg(r).id;
		int id = r.num("userId");
		if (id != 0 && id != r.me().id) throw Store.fail("NO_PERMISSION", "only your own productions");
		return r.me().id;
	}

	private boolean owns(Req r, String kind, int ownerId) {
		return kind.equals("userGallery") ? ownerId == r.me().id : ownerId == r.me().orgId;
	}

	private Award award(Req r, String kind) {
		String key = kind.equals("honor") ? "orgHonorId" : kind + "AwardId";
		int id = r.num(key, "awardId", "id");
		Award a = s.awards.get(id);
		if (a == null || !a.kind.equals(kind)) throw Store.fail("DATA_NOT_FOUND", "no award " + id);
		if (!owns(r, kind, a.ownerId)) throw Store.fail("NO_PERMISSION", "not yours");
		return a;
	}

	private Map<String, Object> saveAward(Req r, String kind, boolean edit) {
		Award a;
		if (edit) {
			a = award(r, kind);
		} else {
			a = new Award();
			a.kind = kind;
			a.ownerId = owner(r, kind);
			a.name = r.need("name");
		}
		if (r.has("name")) a.name = r.need("name");
		if (r.has("institution")) a.institution = r.str("institution").trim();
		if (r.has("description")) a.description = r.str("description").trim();
		if (r.has("time")) a.time = Store.time(r.str("time"));
		if (r.has("attachmentIds", "attachments")) a.attachments = s.fileIds(r.str("attachmentIds", "attachments"));
		if (!edit) {
			a.id = s.nextId("award");
			s.awards.put(a.id, a);
		}
		return s.complexAward(a);
	}

	private Map<String, Object> deleteAward(Req r, String kind) {
		Award a = award(r, kind);
		s.awards.remove(a.id);
		for (Gallery g : s.galleries.values()) g.awards.remove(Integer.valueOf(a.id));
		return Json.obj("deleted", a.id);
	}

	// ---- productions --------------------------------------------------------------------------

	private Map<String, Object> galleries(Req r, boolean ofOrg) {
		int owner = ofOrg ? org(r).id : (r.num("userId") != 0 ? r.num("userId") : r.me().id);
		if (!ofOrg) Store.found(s.users.get(owner), "user " + owner);
		List<Gallery> l = new ArrayList<Gallery>();
		for (Gallery g : s.galleries.values()) {
			// Adding at the front lists galleries newest first, the reverse of Store's insertion
			// order.
			if (g.ofOrg == ofOrg && g.ownerId == owner) l.add(0, g);
		}
		return Store.page(l, r.num("page"), r.num("size"), s::complexProduction, "list", "productions");
	}

	private Gallery gallery(Req r, boolean ofOrg) {
		int id = r.num(ofOrg ? "orgGalleryId" : "userGalleryId", "galleryId", "id");
		Gallery g = s.galleries.get(id);
		if (g == null || g.ofOrg != ofOrg) throw Store.fail("DATA_NOT_FOUND", "no production " + id);
		if (!owns(r, ofOrg ? "orgGallery" : "userGallery", g.ownerId)) throw Store.fail("NO_PERMISSION", "not yours");
		return g;
	}

	private Map<String, Object> saveGallery(Req r, boolean ofOrg, boolean edit) {
		String kind = ofOrg ? "orgGallery" : "userGallery";
		Gallery g;
		if (edit) {
			g = gallery(r, ofOrg);
		} else {
			g = new Gallery();
			g.ofOrg = ofOrg;
			g.ownerId = owner(r, kind);
			g.name = r.need("name");
			g.createTime = Store.now();
		}
		if (r.has("name")) g.name = r.need("name");
		if (r.has("description")) g.description = r.str("description").trim();
		if (r.has("developers", "developer")) g.developers = r.str("developers", "developer").trim();
		if (r.has("address")) g.address = r.str("address").trim();
		if (r.has("buildingArea")) g.buildingArea = r.str("buildingArea").trim();
		if (r.has("beginTime")) g.beginTime = Store.time(r.str("beginTime"));
		if (r.has("endTime")) g.endTime = Store.time(r.str("endTime"));
		if (r.has("completedTime", "completeTime")) g.completedTime = Store.time(r.str("completedTime", "completeTime"));
		if (r.has("type")) g.type = r.num("type");
		if (r.has("role")) g.role = r.num("role");
		if (r.has("attachmentIds")) g.attachments = s.fileIds(r.str("attachmentIds"));
		if (r.has("awardIds")) {
			List<Integer> ids = Store.ids(r.str("awardIds"));
			for (Integer id : ids) {
				Award a = s.awards.get(id);
				// Each linked award must exist with the gallery's kind and owner, or the request
				// fails with DATA_NOT_FOUND.
				if (a == null || !a.kind.equals(kind) || a.ownerId != g.ownerId) {
					throw Store.fail("DATA_NOT_FOUND", "no award " + id);
				}
			}
			g.awards = ids;
		}
		if (!edit) {
			g.id = s.nextId("gallery");
			s.galleries.put(g.id, g);
		}
		return s.complexProduction(g);
	}

	private Map<String, Object> deleteGallery(Req r, boolean ofOrg) {
		Gallery g = gallery(r, ofOrg);
		s.galleries.remove(g.id);
		for (Integer id : g.awards) s.awards.remove(id);
		return Json.obj("deleted", g.id);
	}
}
