/*
 * Routes each upload endpoint to a handler that parses the multipart body, picks the file part
 * (the last one with a filename or named "file") and stores its bytes through Store.addFile. A
 * chunked upload keeps its bytes in Store.uploads under a random id tied to the uploading user. It
 * becomes a file once its length reaches the declared total, or at once when no total is given.
 */
package server;

import java.util.*;
import java.util.regex.*;

import server.StubServer.Req;
import server.Store.FileEntry;
import server.Store.Org;
import server.Store.Upload;
import server.Store.User;

/**
 * Part of the backend stand-in (a replacement for the app's real HTTP backend, written from the
 * client's calls): uploads (api.md section 9). Chunked uploads
 * (9a), single multipart uploads (9b) and data-URI avatars and logos (9c) are stored in the Store
 * and served back by key over http on the file and image hosts (StubServer.serveGet).
 */
final class FileApi {
	static final String[] CHUNKED = {"api/project/upload.do", "api/org/honor/upload.do",
		"api/suggestion/attachment/upload.do", "api/user/gallery/upload.do", "api/org/gallery/upload.do",
		"api/user/gallery/award/upload.do", "api/org/gallery/award/upload.do"};

	private final Store s;

	FileApi(Store s) {
		this.s = s;
	}

	void register(StubServer srv) {
		for (String path : CHUNKED) srv.on(path, true, this::chunk);
		srv.on("api/experience/projectAttachment/upload.do", true, r -> single(r, "experienceProjectAttachmentId"));
		srv.on("api/experience/awardAttachment/upload.do", true, r -> single(r, "experienceAwardAttachmentId"));
		srv.on("api/user/setAvatar.do", true, this::setAvatar);
		srv.on("api/org/setLogo.do", true, this::setLogo);
	}

	/** One part of a multipart body. */
	static final class Part {
		String name, filename;
		byte[] data;
	}

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");

	/** Parses multipart/form-data; a body cut short before its closing boundary is still read. */
	static List<Part> multipart(Req r) {
		List<Part> parts = new ArrayList<Part>();
		byte[] b = r.body;
		Matcher m = BOUNDARY.matcher(r.contentType);
		String boundary = m.find() ? m.group(1) : null;
		if (boundary == null) {
			int eol = indexOf(b, "\r\n".getBytes(StubServer.UTF8), 0);
			if (b.length < 3 || b[0] != '-' || b[1] != '-' || eol < 0) return parts;
			boundary = new String(b, 2, eol - 2, StubServer.UTF8);
		}
		byte[] first = ("--" + boundary).getBytes(StubServer.UTF8);
		byte[] delim = ("\r\n--" + boundary).getBytes(StubServer.UTF8);
		int pos = indexOf(b, first, 0);
		while (pos >= 0) {
			int start = pos + first.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
			if (start + 1 < b.length && b[start] == '\r' && b[start + 1] == '\n') start += 2;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StubServer.UTF8), start);
			if (headEnd < 0) break;
			int next = indexOf(b, delim, headEnd + 4);
			String head = new String(b, start, headEnd - start, StubServer.UTF8);
			Part p = new Part();
			p.name = param(head, "name");
			p.filename = param(head, "filename");
			p.data = Arrays.copyOfRange(b, headEnd + 4, next < 0 ? b.length : next);
			parts.add(p);
			// Skipping the CRLF leaves pos on the next "--boundary", as the loop head expects;
			// with no delimiter left, the part ran to the body's end and the loop stops.
			pos = next < 0 ? -1 : next + 2;
		}
		return parts;
	}

	private static String param(String head, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static Part filePart(Req r) {
		Part file = null;
		for (Part p : multipart(r)) {
			if (p.filename != null || "file".equals(p.name)) file = p;
		}
		if (file == null) throw Store.fail("UPLOAD_ERROR", "no file part in the body");
		return file;
	}

	private static String baseName(String path) {
		if (path == null) return null;
		String n = path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1).trim();
		return n.isEmpty() ? null : n;
	}

	private static long number(String v) {
		try {
			return Store.blank(v) ? 0 : Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			throw Store.fail("PARAM_ERROR", "not a number: " + v);
		}
	}

	/** api.md 9a: appends a chunk at its offset; the last chunk turns the upload into a file. */
	private Map<String, Object> chunk(Req r) {
		User me = r.me();
		Part part = filePart(r);
		long offset = number(r.str("offset"));
		long total = number(r.str("totalSize", "total"));
		String range = r.headers.getFirst("Content-Range");
		if (total <= 0 && range != null && range.matches(".*/\\d+\\s*")) total = number(range.replaceAll(".*/", ""));
		Upload u = s.uploads.get(r.str("fileId", "id"));
		if (u == null || u.userId != me.id) {
			if (offset != 0) throw Store.fail("UPLOAD_ERROR", "unknown upload for offset " + offset);
			u = new Upload();
			u.id = s.token(8);
			u.userId = me.id;
			u.name = part.filename != null ? baseName(part.filename) : null;
			String disposition = r.headers.getFirst("Content-Disposition");
			if (u.name == null && disposition != null) u.name = baseName(disposition.replaceAll(".*filename=", ""));
			s.uploads.put(u.id, u);
		}
		if (offset > u.data.length) throw Store.fail("UPLOAD_ERROR", "offset " + offset + " past " + u.data.length);
		// An earlier offset overwrites and cuts off what followed: 100 stored bytes, offset 40 and
		// a 30-byte chunk leave 70.
		byte[] data = Arrays.copyOf(u.data, (int) offset + part.data.length);
		System.arraycopy(part.data, 0, data, (int) offset, part.data.length);
		u.data = data;
		u.total = total > 0 ? total : data.length;
		if (data.length < u.total) {
			return Json.obj("cursor", Json.obj("fileId", u.id, "id", u.id, "name", u.name, "offset", data.length,
				"totalSize", u.total, "total", u.total));
		}
		s.uploads.remove(u.id);
		FileEntry f = s.addFile(u.name, data, me.id);
		return Json.obj("attachment", s.attachmentJson(f));
	}

	/** api.md 9b: one request with a "name" part and a "file" part. */
	private Map<String, Object> single(Req r, String idKey) {
		User me = r.me();
		Part file = filePart(r);
		String name = baseName(file.filename);
		for (Part p : multipart(r)) {
			if ("name".equals(p.name) && p.filename == null && p.data.length > 0) name = new String(p.data, StubServer.UTF8);
		}
		FileEntry f = s.addFile(name, file.data, me.id);
		Map<String, Object> a = s.attachmentJson(f);
		a.put(idKey, f.id);
		return Json.obj("attachment", a);
	}

	/** api.md 9c: "data" holds a data URI, URL-encoded twice (a multipart file part is taken too). */
	private FileEntry image(Req r, String base) {
		String v = r.str("data");
		if (Store.blank(v)) {
			Part p = filePart(r);
			return s.addFile(p.filename != null ? baseName(p.filename) : base + ".png", p.data, r.me().id);
		}
		v = v.trim();
		if (!v.startsWith("data:")) v = Req.decode(v);
		int comma = v.indexOf(',');
		if (!v.startsWith("data:") || comma < 0) throw Store.fail("UPLOAD_ERROR", "data must be a data URI");
		String type = v.substring(5, comma);
		String ext = type.contains("/") ? type.substring(type.indexOf('/') + 1).replaceAll(";.*", "") : "png";
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(v.substring(comma + 1).replace(' ', '+'));
		} catch (IllegalArgumentException e) {
			throw Store.fail("UPLOAD_ERROR", "bad base64 data");
		}
		if (bytes.length == 0) throw Store.fail("UPLOAD_ERROR", "empty image");
		return s.addFile(base + "." + ext, bytes, r.me().id);
	}

	private Map<String, Object> setAvatar(Req r) {
		User me = r.me();
		me.avatar = image(r, "avatar").key;
		return Json.obj("user", s.userJson(me), "avatar", me.avatar);
	}

	private Map<String, Object> setLogo(Req r) {
		User me = r.me();
		int id = r.num("orgId") != 0 ? r.num("orgId") : me.orgId;
		Org o = Store.found(s.orgs.get(id), "org " + id);
		if (o.leaderId != me.id) throw Store.fail("NO_PERMISSION", "only the leader may change the logo");
		o.logo = image(r, "logo").key;
		return Json.obj("org", s.orgJson(o), "logo", o.logo);
	}
}
