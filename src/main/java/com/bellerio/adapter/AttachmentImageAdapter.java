/*
 * Shows a list of Attachment images in R.layout.item_attachment_image rows, each sized once on
 * inflation to a fixed 16:9 box. Universal Image Loader fills each box from the attachment's
 * resource URL. setList replaces the list, and getView recycles rows through a Holder. An
 * attachment with no source id gets the attachment icon instead.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bellerio.R;
import com.bellerio.business.model.Attachment;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AttachmentImageAdapter extends BaseAdapter {

    private Activity activity;
    private List<Attachment> attachments;
    private DisplayImageOptions options;

    public AttachmentImageAdapter(Activity activity) {
        this.activity = activity;
        this.attachments = new ArrayList<>();
        // The attachment icon serves as the placeholder both while loading and on failure. Images
        // are cached in memory and on disk and decoded as RGB_565.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.ic_attachment_image)
                .showImageOnFail(R.mipmap.ic_attachment_image)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return this.attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_attachment_image, parent, false);

            holder = new Holder();
            holder.ivItem = (ImageView) convertView.findViewById(R.id.iv_attachment);
            // 16:9 image spanning the screen width minus 20dp
            int screenWidth = DisplayUtil.getWidth(this.activity);
            int width = screenWidth - DisplayUtil.dp2px(this.activity, 20);
            // Integer division rounds the height down. On a 1080px screen where 20dp is 60px, the
            // width is 1020 and the height is 1020*9/16 = 573.
            int height = width * 9 / 16;
            ViewGroup.LayoutParams params = holder.ivItem.getLayoutParams();
            params.width = width;
            params.height = height;
            holder.ivItem.setLayoutParams(params);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Attachment attachment = this.attachments.get(position);

        // An image is loaded only when the source id is non-empty, but the URL comes from
        // getResourceUrl.
        if (!StringUtil.isEmpty(attachment.getSourceId())) {
            ImageLoader.getInstance().displayImage(attachment.getResourceUrl(), holder.ivItem, this.options);
        } else {
            // Cancelling first stops a load started for the view's previous item from replacing
            // the icon.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivItem);
            holder.ivItem.setImageResource(R.mipmap.ic_attachment_image);
        }

        return convertView;
    }

    public void setList(List<Attachment> attachments) {
        this.attachments.clear();
        if (attachments != null) {
            this.attachments.addAll(attachments);
        }
    }

    private static class Holder {
        ImageView ivItem;
    }
}
