/*
 * Feeds a list view with one row per ComplexUser, showing the user's name, title, area and avatar
 * plus the name of the attached Org. Each row is inflated once from item_user, and its child views
 * are cached in a Holder set as the view's tag, so a recycled row skips the lookups. setList
 * replaces the backing list and addList appends to it. Neither calls notifyDataSetChanged, so the
 * list view shows the change only after the caller does.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.layout.BorderLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserAdapter extends BaseAdapter {

    private Activity activity;

    private List<ComplexUser> userList;

    /**
     * Shared by every avatar load: images are cached in memory and on disk, and decoded as
     * RGB_565, which takes two bytes per pixel instead of four.
     */
    private DisplayImageOptions options;

    public UserAdapter(Activity activity) {
        this.activity = activity;
        // Starts empty, so getCount is 0 until setList or addList supplies users.
        this.userList = new ArrayList<ComplexUser>();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different user once setList reorders or
        // replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // No view to recycle: inflate against the parent without attaching it, look each child up
        // once, and store them in the tag.
        if(convertView == null){
            holder = new Holder();
            convertView = activity.getLayoutInflater().inflate(R.layout.item_user, parent, false);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_user_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_user_name);
            holder.tvRole = (TextView) convertView.findViewById(R.id.tv_item_user_role);
            holder.tvOrg = (TextView) convertView.findViewById(R.id.tv_item_user_org);
            holder.llyBasic = (BorderLayout) convertView.findViewById(R.id.lly_item_user_basic);
            // Set only when a row is inflated; recycled rows keep the setting, so the bind code
            // below does not repeat it.
            holder.llyBasic.setDashEnable(true);
            holder.rbtnArea = (RadioButton) convertView.findViewById(R.id.tv_item_user_area);
            convertView.setTag(holder);
        } else{
            holder = (Holder) convertView.getTag();
        }

        ComplexUser complexUser = userList.get(position);
        User user = complexUser.getUser();
        holder.tvName.setText(user.getName());
        // Every text field is set in both branches, so a recycled row never keeps the previous
        // user's value.
        if(!StringUtil.isEmpty(user.getTitle())){
            holder.tvRole.setText(user.getTitle());
        } else{
            holder.tvRole.setText(R.string.no_role);
        }
        if(!StringUtil.isEmpty(user.getArea())){
            // Commas are removed outright, not replaced with spaces: an area of "A,B" shows as
            // "AB".
            holder.rbtnArea.setText(user.getArea().replace(",", ""));
        }
        else{
            holder.rbtnArea.setText(R.string.no_address);
        }
        // Cancels any download still pending for this recycled ImageView before it is reset, so a
        // late image for an earlier row cannot land on this one.
        ImageLoader.getInstance().cancelDisplayTask(holder.ivIcon);
        // Gender 1 gets the boy placeholder; any other value, including 0, gets the girl one.
        if(user.getGender()==1) {
            holder.ivIcon.setImageResource(R.mipmap.user_boy);
        }
        else{
            holder.ivIcon.setImageResource(R.mipmap.user_girl);
        }
        // A remote image is requested only when a logo is set; until it arrives, the placeholder
        // chosen above stays visible.
        if(!StringUtil.isEmpty(user.getLogo())) {
            ImageLoader.getInstance().displayImage(user.getLogoUrl(),
                    holder.ivIcon, options);
        }
        Org org = complexUser.getOrg();
        // A missing Org and an Org with an empty name both fall back to the no_belonging_org text.
        if(org != null && !StringUtil.isEmpty(org.getName())){
            holder.tvOrg.setText(org.getName());
        } else{
            holder.tvOrg.setText(R.string.no_belonging_org);
        }
        return convertView;
    }

    /**
     * Clearing first means a null array leaves the list empty rather than keeping the old rows.
     */
    public void setList(ComplexUser[] users) {
        userList.clear();
        if (users != null) {
            Collections.addAll(userList, users);
        }
    }

    /**
     * Appends in array order and keeps duplicates; a null array changes nothing.
     */
    public void addList(ComplexUser[] users) {
        if (users != null) {
            Collections.addAll(userList, users);
        }
    }

    private static class Holder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvRole;
        TextView tvOrg;
        BorderLayout llyBasic;
        RadioButton rbtnArea;
    }
}
