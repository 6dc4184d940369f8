/*
 * Fills a grid from a list of users that setList copies in. getView inflates a cell only when no
 * recycled view is offered. It keeps the avatar and name views in a Holder stored as the view's
 * tag. Each bind sets the name and loads the avatar, using the same cached RGB_565 options and
 * gender placeholder rule as the member list.
 */
package com.bellerio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.User;
import com.bellerio.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The members other than the leader as a grid of avatars with names (ShowOrgMemberFragment).
 */
public class MemberGridAdapter extends BaseAdapter {

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private LayoutInflater inflater;
    /**
     * Never reassigned; setList clears and refills this list.
     */
    private List<User> users = new ArrayList<User>();

    public MemberGridAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Copies into the adapter's own list; null clears it.
     */
    public void setList(List<User> users) {
        this.users.clear();
        if (users != null) {
            // Added in the caller's order; duplicates are kept.
            this.users.addAll(users);
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes when the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_org_member, parent, false);
            holder = new Holder();
            holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_item_org_member);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_org_member);
            convertView.setTag(holder);
        } else {
            // A recycled cell already carries its Holder, so no view lookup is repeated.
            holder = (Holder) convertView.getTag();
        }
        User user = users.get(position);
        holder.tvName.setText(user.getName());
        // As for the leader: the placeholder by gender first, then the logo if there is one.
        ImageLoader.getInstance().cancelDisplayTask(holder.ivAvatar);
        // The load cancelled above could otherwise overwrite this cell after recycling. Gender 1
        // shows the boy image; any other value shows the girl image.
        holder.ivAvatar.setImageResource(user.getGender() == 1 ? R.mipmap.user_boy : R.mipmap.user_girl);
        // With an empty logo the placeholder stays and no request is made.
        if (!StringUtil.isEmpty(user.getLogo())) {
            ImageLoader.getInstance().displayImage(user.getLogoUrl(), holder.ivAvatar, options);
        }
        return convertView;
    }

    private static class Holder {
        ImageView ivAvatar;
        TextView tvName;
    }
}
