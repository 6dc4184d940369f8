/*
 * Resolves a Uri picked by the user to a readable local file. getFilePath returns file-scheme
 * paths as they are. For any other Uri it takes the display name from the content provider, keeps
 * only its last path part, and streams the content into a file of that name in the cache
 * directory. getFile, getLocalFile and getAttachment all build on getFilePath and share its null
 * result on failure.
 */
package com.bellerio.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.bellerio.business.model.Attachment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a local file. Content the provider can't give as a path is
 * copied into the app's cache first.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The local path of the file behind uri, or null when it can't be read.
     */
    public static String getFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = queryName(context, uri);
        if (name != null) {
            // File.getName keeps only the last path component, so a display name with slashes
            // can't place the copy outside the cache directory.
            name = new File(name).getName();
        }
        // Empty, "." or ".." names fall back to the current time in milliseconds. An existing
        // cache file with the same name is overwritten.
        File file = new File(context.getCacheDir(), name == null || name.isEmpty() || ".".equals(name) || "..".equals(name)
                ? String.valueOf(System.currentTimeMillis()) : name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null. out is still null then, and close skips it.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e("FileUtils", "Can't copy " + uri + ": " + e.getMessage());
            return null;
        } finally {
            // Runs on every exit, including the early null return and the IOException path.
            close(in);
            close(out);
        }
    }

    private static String queryName(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        // Without a cursor, or with an empty one, the name comes from the Uri's last path segment.
        if (cursor == null) {
            return uri.getLastPathSegment();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : uri.getLastPathSegment();
        } finally {
            cursor.close();
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static File getFile(Context context, Uri uri) {
        String path = getFilePath(context, uri);
        return path == null ? null : new File(path);
    }

    public static File getLocalFile(Context context, Uri uri) {
        return getFile(context, uri);
    }

    /**
     * A not yet uploaded attachment for the file: its name and local path.
     */
    public static Attachment getAttachment(Context context, Uri uri) {
        String path = getFilePath(context, uri);
        Attachment attachment = new Attachment();
        // path is null when the file couldn't be read, and the attachment still carries that null.
        attachment.setLocalUrl(path);
        attachment.setName(StringUtil.getFileName(path));
        return attachment;
    }
}
