/*
 * Attachment describes one attached file whose fields are read from JSON through JsonColumn, with
 * the id accepted under any of three keys. The icon and the image check both come from the
 * extension after the last dot of sourceId, matched without regard to case. getResourceUrl builds
 * a download address from sourceId. status and localUrl are marked hide = true and hold local
 * state, where status is one of OK, FAIL or LOADING. The static getIds overloads join the ids of a
 * set of attachments with commas.
 */
package com.bellerio.business.model;

import com.bellerio.R;
import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class Attachment implements Serializable {

    /**
     * Extensions that isImage accepts. These are compared with equalsIgnoreCase, so "PNG" counts
     * as an image.
     */
    private static final String[] POSFIX_IMAGE = new String[]{"png", "jpg", "jpeg", "gif", "tiff", "bmp"};
    
    /**
     * Parallel to ICON_ALL: the extension at index i uses the icon at ICON_ALL[i], so both arrays
     * must keep the same order and the same length, which is 31 entries each.
     */
    private static final String[] POSTFIX_ALL = new String[]{
        "avi", "wmv", "flv", "rmvb", "webm", "mp4",
        "mp3", "wav", "ogg", "aac",
        "zip", "rar", "7z", "cab", "iso",
        "swf", "pdf",
        "jpeg", "jpg", "png", "gif", "tiff", "bmp",
        "ppt", "pptx", "xlsx", "xls", "xlsm",
        "doc", "docx",
        "other"
    };

    /**
     * The last entry is also the fallback icon for any extension that is not listed, so the
     * "other" icon has to stay at the end.
     */
    private static final int[] ICON_ALL =  new int[]{
        R.mipmap.ic_attachment_video, R.mipmap.ic_attachment_video, R.mipmap.ic_attachment_video, R.mipmap.ic_attachment_video, R.mipmap.ic_attachment_video, R.mipmap.ic_attachment_video,
        R.mipmap.ic_attachment_audio, R.mipmap.ic_attachment_audio, R.mipmap.ic_attachment_audio, R.mipmap.ic_attachment_audio,
        R.mipmap.ic_attachment_zip, R.mipmap.ic_attachment_zip, R.mipmap.ic_attachment_zip, R.mipmap.ic_attachment_zip, R.mipmap.ic_attachment_zip,
        R.mipmap.ic_attachment_flash, R.mipmap.ic_attachment_pdf,
        R.mipmap.ic_attachment_image,  R.mipmap.ic_attachment_image, R.mipmap.ic_attachment_image, R.mipmap.ic_attachment_image, R.mipmap.ic_attachment_image, R.mipmap.ic_attachment_image,
        R.mipmap.ic_attachment_ppt,  R.mipmap.ic_attachment_ppt,  R.mipmap.ic_attachment_excel,  R.mipmap.ic_attachment_excel,  R.mipmap.ic_attachment_excel,
        R.mipmap.ic_attachment_word,  R.mipmap.ic_attachment_word,
        R.mipmap.ic_attachment_other
    };

    /**
     * Values for status. A new Attachment starts as OK.
     */
    public static final int OK = 0;
    public static final int FAIL = 1;
    public static final int LOADING = 2;

    /**
     * The ids joined with ",", as the forms send them, e.g. "3,5". Null or empty gives "".
     */
    public static String getIds(Attachment[] attachments) {
        return attachments == null ? "" : getIds(Arrays.asList(attachments));
    }

    /**
     * A comma goes before every id except the first, so ids 3 and 5 give "3,5". A null or empty
     * list gives "". Every element must be non-null, because getId is called on each one.
     */
    public static String getIds(List<Attachment> attachments) {
        StringBuilder builder = new StringBuilder();
        if (attachments != null) {
            for (Attachment attachment : attachments) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(attachment.getId());
            }
        }
        return builder.toString();
    }

    /**
     * The id is read from "alySourceId" or from either alias key, so one class can parse all three
     * payload shapes.
     */
    @JsonColumn(value = "alySourceId", alias = {"experienceProjectAttachmentId", "experienceAwardAttachmentId"})
    private int id;

    @JsonColumn("bucketId")
    private int bucketId;

    /**
     * This value drives getPosfix, and through it getIconId and isImage. It is also the path that
     * is appended in getResourceUrl.
     */
    @JsonColumn("alyId")
    private String sourceId;

    @JsonColumn(value = "name")
    private String name;

    @JsonColumn(hide = true)
    private String localUrl;

    @JsonColumn(hide = true)
    private int status = OK;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isLoading() {
        return LOADING == status;
    }

    public boolean isOK() {
        return status == OK;
    }

    public boolean isFail() {
        return FAIL == status;
    }

    /**
     * The extension is the text after the last ".". When there is no dot, lastIndexOf gives -1, so
     * the whole sourceId is used. For example, "a.PDF" gives "PDF", "abc" gives "abc", and both
     * "a." and a null sourceId give "other".
     */
    private String getPosfix() {
        String posfix;
        if (sourceId == null) {
            posfix = "other";
        } else {
            posfix = sourceId.substring(sourceId.lastIndexOf(".") + 1);
            if (posfix.trim().length() == 0) {
                posfix = "other";
            }
        }
        return posfix;
    }

    public int getIconId() {
        int iconId;
        String posfix = getPosfix();

        // This is a linear scan where the first match wins. For example, "PDF" matches "pdf" at
        // index 16, which returns ICON_ALL[16], the pdf icon.
        for (int index = 0; index < POSTFIX_ALL.length; index++) {
            String type = POSTFIX_ALL[index];
            if (posfix.equalsIgnoreCase(type)) {
                iconId = ICON_ALL[index];
                return iconId;
            }
        }

        // No listed extension matched, for example "abc", so the last icon (other) is used.
        iconId = ICON_ALL[ICON_ALL.length - 1];

        return iconId;
    }

    public boolean isImage() {
        String posfix = getPosfix();

        boolean result = false;
        for (String type : POSFIX_IMAGE) {
            if (posfix.equalsIgnoreCase(type)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Returns null when sourceId is null. Otherwise it returns a fixed file-server prefix followed
     * by sourceId as it stands.
     */
    public String getResourceUrl() {
        return sourceId == null ? null : ("http://fs.files.example/" + sourceId);
    }

}
