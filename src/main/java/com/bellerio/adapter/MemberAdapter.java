/*
 * Feeds a RecyclerView from an array of users and the org they belong to; setData swaps both
 * together. Each bind fills one Holder row with name and title, and shows a leader tag when the
 * user's id equals the org's leader id. The avatar is loaded through Universal Image Loader. A
 * row's click listener passes that row's user straight to the MemberListView given at
 * construction. Holder looks its views up once, so binds only set values.
 */
package com.bellerio.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;
import com.bellerio.listener.MemberListView;
import com.bellerio.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * All members of an org, one row each (MemberActivity): avatar, name and title, the leader
 * marked. A tap hands the member to the MemberListView.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.Holder> {

    /**
     * Caches in memory and on disk. RGB_565 stores 2 bytes per pixel instead of 4, which halves
     * bitmap memory but drops transparency.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private LayoutInflater inflater;
    private MemberListView listView;
    private Org org;
    /**
     * An empty array rather than null, so getItemCount needs no null check before setData.
     */
    private User[] users = new User[0];

    public MemberAdapter(Context context, MemberListView listView) {
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
    }

    /**
     * A null array empties the list. Callers must notify the change.
     */
    public void setData(Org org, User[] users) {
        this.org = org;
        // The array reference is kept as given, not copied.
        this.users = users == null ? new User[0] : users;
    }

    @Override
    public int getItemCount() {
        return users.length;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final User user = users[position];
        holder.tvName.setText(user.getName());
        holder.tvTitle.setText(user.getTitle());
        // With no org, no row shows the leader tag; GONE also removes its space.
        holder.tvLeader.setVisibility(org != null && user.getId() == org.getLeaderId() ? View.VISIBLE : View.GONE);
        // The placeholder by gender stays when there is no logo or it fails to load.
        ImageLoader.getInstance().cancelDisplayTask(holder.ivAvatar);
        // Cancelling first stops a load still pending for a recycled row's previous user from
        // landing on this one. Gender 1 gets the boy image; any other value, 0 included, gets the
        // girl image.
        holder.ivAvatar.setImageResource(user.getGender() == 1 ? R.mipmap.user_boy : R.mipmap.user_girl);
        // A load starts only when the logo field is non-empty, and the URL comes from getLogoUrl.
        if (!StringUtil.isEmpty(user.getLogo())) {
            ImageLoader.getInstance().displayImage(user.getLogoUrl(), holder.ivAvatar, options);
        }
        // A new listener is set on every bind, capturing this row's user, so a recycled row never
        // reports its previous user.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.onUserSelected(user);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;
        TextView tvName;
        TextView tvTitle;
        TextView tvLeader;

        Holder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_item_member_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_item_member_name);
            tvTitle = (TextView) view.findViewById(R.id.tv_item_member_title);
            tvLeader = (TextView) view.findViewById(R.id.tv_item_member_leader);
        }
    }
}
