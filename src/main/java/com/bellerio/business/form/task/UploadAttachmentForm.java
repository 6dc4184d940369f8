/*
 * Builds one multipart file upload, possibly sent in pieces. The constructor sets the headers and
 * a time-based boundary, then derives a prefix from the file name and its MIME type and a closing
 * postfix. update takes each piece's bytes and position from a Cursor, and getHost then puts
 * offset, total size and file id into the query string. setHost swaps in one of the API_URL paths,
 * so it has to run before getHost is read.
 */
package com.bellerio.business.form.task;

import android.webkit.MimeTypeMap;

import com.bellerio.business.form.Form;
import com.bellerio.business.model.Cursor;
import com.bellerio.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UploadAttachmentForm extends Form {
    /**
     * Not final, because setHost replaces it.
     */
    private String HOST = "https://api.example/apps/api/project/upload.do";

    private String id;
    private String name; // filename
    private String prefix;
    private String postfix;
    private long total;
    private long offset;
    private String boundary;
    private int length;
    private byte[] data;
    private Map headers;

    /**
     * Relative paths for setHost, which adds the shared base to the front. API_URL_TASK gives the
     * same address as the default HOST.
     */
    public static final String API_URL_HONOR = "api/org/honor/upload.do";
    public static final String API_URL_TASK = "api/project/upload.do";
    public static final String API_URL_FEEDBACK = "api/suggestion/attachment/upload.do";
    public static final String API_URL_USER_PRODUCTION = "api/user/gallery/upload.do";
    public static final String API_URL_ORG_PRODUCTION = "api/org/gallery/upload.do";
    public static final String API_URL_USER_AWARD = "api/user/gallery/award/upload.do";
    public static final String API_URL_ORG_AWARD = "api/org/gallery/award/upload.do";

    public UploadAttachmentForm(String path) {
        headers = new HashMap();
        // Depends on the clock, so two forms created in the same millisecond get the same
        // boundary.
        this.boundary = "----AndroidApp" + System.currentTimeMillis();
        headers.put("Connection", "keep-alive");
        // This header carries the full path, while the prefix uses only the file name.
        headers.put("Content-Disposition", "attachment; filename=" + path);
        headers.put("Content-Type", "multipart/form-data" + "; boundary=" + boundary);
        // Has to follow the boundary assignment, because the prefix and postfix both embed it.
        init(path);
    }

    private void init(String path) {
        // Until update runs, getHost sends fileId=0 with zero offset and size.
        this.id = "0";
        this.total = 0;
        this.offset = 0;
        this.name = StringUtil.getFileName(path);
        this.prefix = initPrefix();
        this.postfix = initPostfix();
    }

    private String initPostfix() {
        return "\r\n--" + boundary + "--\r\n";
    }

    private String initPrefix() {
        String str = this.name;
        String boundary = this.boundary;
        // With "photo.png" this gives "png". With no dot, lastIndexOf returns -1, so the whole
        // name, as in "README", is used as the extension.
        String extension = str.substring(str.lastIndexOf(".") + 1);
        return "--" + boundary + "\r\n" +
                "Content-Disposition: form-data; name=\"file\"; filename=\"" + str + "\"\r\n" +
                "Content-Type: " + MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) + "\r\n\r\n";
    }

    public void addHeader(String key, String value) {
        this.headers.put(key, value);
    }

    public byte[] getData() {
        return data;
    }

    public Map getHeaders() {
        return headers;
    }

    @Override
    public String getHost() {
        // With offset 0, total 5000 and id "abc", the result ends in
        // "?offset=0&totalSize=5000&fileId=abc".
        return HOST + "?offset=" + this.offset + "&totalSize=" + this.total + "&fileId=" + this.id;
    }

    public int getLength() {
        return length;
    }

    public String getPostfix() {
        return this.postfix;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public void setHost(String api){
        HOST = "https://api.example/apps/" + api;
    }

    /**
     * Replaces name but does not rebuild prefix, so the part header keeps the name taken from the
     * constructor path.
     */
    public void update(Cursor cursor, byte[] data, int length) {
        if (cursor == null) {
            // sneakyThrow always throws, and the throw in front only tells the compiler that this
            // branch ends.
            throw sneakyThrow(new Exception("Error cursor: cursor is null"));
        }
        String cursorId = cursor.getId();
        if (cursorId == null || cursorId.length() == 0) {
            throw sneakyThrow(new Exception("Error cursor: illegal cursor id"));
        }
        this.id = cursor.getId();
        this.name = cursor.getName();
        this.total = cursor.getTotal();
        this.offset = cursor.getOffset();
        this.length = length;
        this.data = data;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the checked exception leaves unwrapped and
        // undeclared.
        throw (T) thrown;
    }
}
