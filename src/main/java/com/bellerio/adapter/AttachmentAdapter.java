/*
 * Backs a grid of file attachments followed by one add cell, and uploads each added file on its
 * own thread. Callers vet a pick with isOverLimit, hasLargeFile, excludeUploading and
 * filterValidFiles, then pass it to addAll. addAll accepts File objects, path strings or local
 * Attachments and turns each into an Attachment in LOADING state. A Handler on the main looper
 * delivers each upload result, marking the entry OK with the server's ids or FAIL, and the grid is
 * redrawn. getAttachments returns only the OK entries.
 */
package com.bellerio.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.service.TaskService;
import com.bellerio.widget.imageview.ProgressImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The attachment grid of an editor: its attachments, then an add cell. Picked files are uploaded
 * at once to the api path given, one thread each; every finished upload is told to the listener.
 */
public class AttachmentAdapter extends BaseAdapter {

    /**
     * Told when a picked file has finished uploading.
     */
    public interface AttachmentListener {
        void onAttachmentUploaded(Attachment attachment);
    }

    /**
     * isOverLimit compares this limit with the held attachments plus the new pick.
     */
    private static final int MAX_COUNT = 10;
    /**
     * 20 MiB in bytes: 20 * 1024 * 1024 = 20,971,520.
     */
    private static final long MAX_FILE_SIZE = 20 * 1024 * 1024;

    private Context context;
    private String uploadApi;
    private List<Attachment> attachments = new ArrayList<Attachment>();
    private AttachmentListener listener;
    /**
     * Bound to the main looper, so upload results change the list and the views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AttachmentAdapter(Context context, String uploadApi) {
        this.context = context;
        this.uploadApi = uploadApi;
    }

    /**
     * Both setters write the same single listener, so the last call wins.
     */
    public void setListener(AttachmentListener listener) {
        this.listener = listener;
    }

    public void setAttachmentListener(AttachmentListener listener) {
        this.listener = listener;
    }

    /**
     * The attachments plus the add cell, which is always last.
     */
    @Override
    public int getCount() {
        return attachments.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so null is returned for it.
        return isAddItem(position) ? null : attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The add cell sits at index attachments.size(). For example, with 3 attachments it is at
     * position 3.
     */
    public boolean isAddItem(int position) {
        return position == attachments.size();
    }

    public boolean isAddButton(int position) {
        return isAddItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attachment, parent, false);
        }
        ProgressImageView ivIcon = (ProgressImageView) convertView.findViewById(R.id.iv_attachment_icon);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_attachment_name);
        if (isAddItem(position)) {
            // A recycled cell may still have an image load pending, so the load is cancelled
            // before the add icon is drawn.
            ImageLoader.getInstance().cancelDisplayTask(ivIcon);
            ivIcon.setImageResource(R.drawable.ic_attachment_add);
            ivIcon.markLoaded();
            tvName.setText(R.string.attachment_add);
            return convertView;
        }
        Attachment attachment = attachments.get(position);
        tvName.setText(attachment.getName());
        if (attachment.isImage() && attachment.getLocalUrl() != null) {
            ImageLoader.getInstance().displayImage("file://" + attachment.getLocalUrl(), ivIcon);
        } else if (attachment.isImage()) {
            ImageLoader.getInstance().displayImage(attachment.getResourceUrl(), ivIcon);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(ivIcon);
            ivIcon.setImageResource(attachment.getIconId());
        }
        // Entries still uploading show progress 0 of 1, and all others are marked loaded.
        if (attachment.isLoading()) {
            ivIcon.setProgress(0, 1);
        } else {
            ivIcon.markLoaded();
        }
        return convertView;
    }

    /**
     * Replaces the attachments; null leaves none.
     */
    public void setAttachments(Attachment[] attachments) {
        // The list is cleared and refilled in place without notifying, so callers call
        // notifyDataSetChanged themselves.
        this.attachments.clear();
        if (attachments != null) {
            this.attachments.addAll(Arrays.asList(attachments));
        }
    }

    /**
     * The uploaded attachments, in grid order. Files still uploading or failed are left out.
     */
    public List<Attachment> getUploadedAttachments() {
        List<Attachment> uploaded = new ArrayList<Attachment>();
        for (Attachment attachment : attachments) {
            if (attachment.isOK()) {
                uploaded.add(attachment);
            }
        }
        return uploaded;
    }

    public Attachment[] toAttachmentArray() {
        List<Attachment> uploaded = getUploadedAttachments();
        // The array is sized to the uploaded count, so it holds no empty slots.
        return uploaded.toArray(new Attachment[uploaded.size()]);
    }

    public Attachment[] getAttachments() {
        return toAttachmentArray();
    }

    public void remove(int position) {
        // Positions out of range, including the add cell, are ignored.
        if (position >= 0 && position < attachments.size()) {
            attachments.remove(position);
        }
    }

    public void removeAttachment(int position) {
        remove(position);
    }

    public void removeItem(int position) {
        remove(position);
    }

    public boolean isUploading() {
        for (Attachment attachment : attachments) {
            if (attachment.isLoading()) {
                return true;
            }
        }
        return false;
    }

    public boolean hasUploading() {
        return isUploading();
    }

    public boolean hasInvalidFile() {
        for (Attachment attachment : attachments) {
            if (attachment.isFail()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the picked items would take the grid past its 10 attachments.
     */
    public <T> boolean isOverLimit(List<T> items) {
        // For example, 7 held and 4 picked gives 11, which is more than 10, so the result is true.
        // Failed and uploading entries count too.
        return attachments.size() + items.size() > MAX_COUNT;
    }

    /**
     * Keeps the picked items that name a readable file (a path, a File or a local Attachment).
     */
    public <T> List<T> filterAttachments(List<T> items) {
        List<T> valid = new ArrayList<T>();
        for (T item : items) {
            String path = pathOf(item);
            // isFile is false for missing paths and for directories, so both are dropped.
            if (path != null && new File(path).isFile()) {
                valid.add(item);
            }
        }
        return valid;
    }

    public List filterValidFiles(List files) {
        return filterAttachments(files);
    }

    public boolean hasLargeFile(List files) {
        for (Object file : files) {
            String path = pathOf(file);
            // A file of exactly 20 MiB passes. A missing path has length 0 and also passes here,
            // and filterAttachments drops it later.
            if (path != null && new File(path).length() > MAX_FILE_SIZE) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when every file is one already uploading in the grid.
     */
    public boolean isAllUploading(List<File> files) {
        return excludeUploading(files).isEmpty();
    }

    public List<File> excludeUploading(List<File> files) {
        List<File> rest = new ArrayList<File>();
        for (File file : files) {
            // Null files are dropped here. A file is also skipped while an entry with the same
            // path string is uploading, but a failed or finished entry with that path does not
            // block it.
            if (file != null && !isUploading(file.getPath())) {
                rest.add(file);
            }
        }
        return rest;
    }

    private boolean isUploading(String path) {
        for (Attachment attachment : attachments) {
            if (attachment.isLoading() && path.equals(attachment.getLocalUrl())) {
                return true;
            }
        }
        return false;
    }

    public void addFiles(List files) {
        addAll(files);
    }

    public void addAttachments(List<Attachment> picked) {
        addAll(picked);
    }

    /**
     * Adds the picked items and starts their uploads.
     */
    public void addAll(List picked) {
        for (Object item : picked) {
            String path = pathOf(item);
            // Items without a path are skipped. Any item that is neither a File nor an Attachment
            // is cast to String.
            if (path == null) {
                continue;
            }
            Attachment attachment = new Attachment();
            attachment.setLocalUrl(path);
            attachment.setName(new File(path).getName());
            // The source id starts as the file name, and onUploaded replaces it with the server's
            // on success.
            attachment.setSourceId(attachment.getName());
            // In LOADING state the entry is left out of getAttachments and makes hasUploading
            // true, which blocks publishing.
            attachment.setStatus(Attachment.LOADING);
            attachments.add(attachment);
            upload(attachment);
        }
    }

    private static String pathOf(Object item) {
        if (item instanceof File) {
            return ((File) item).getPath();
        } else if (item instanceof Attachment) {
            return ((Attachment) item).getLocalUrl();
        }
        return (String) item;
    }

    private void upload(final Attachment attachment) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Attachment uploaded = null;
                try {
                    // A ProtocolException ends as a null result, which onUploaded treats as a
                    // failure.
                    uploaded = new TaskService().uploadAttachment(attachment.getLocalUrl(), uploadApi, null);
                } catch (ProtocolException e) {
                    uploaded = null;
                }
                final Attachment result = uploaded;
                // The result is handed to the main-thread handler, so onUploaded runs on the UI
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onUploaded(attachment, result);
                    }
                });
            }
        }).start();
    }

    private void onUploaded(Attachment attachment, Attachment uploaded) {
        if (uploaded == null) {
            attachment.setStatus(Attachment.FAIL);
        } else {
            // The local entry is updated in place, so its grid position and local path stay the
            // same. The server's name replaces the file name only when one is given.
            attachment.setId(uploaded.getId());
            attachment.setBucketId(uploaded.getBucketId());
            attachment.setSourceId(uploaded.getSourceId());
            if (uploaded.getName() != null) {
                attachment.setName(uploaded.getName());
            }
            attachment.setStatus(Attachment.OK);
        }
        notifyDataSetChanged();
        // The listener hears only of successful uploads, and a failure just redraws the cell.
        if (uploaded != null && listener != null) {
            listener.onAttachmentUploaded(attachment);
        }
    }
}
