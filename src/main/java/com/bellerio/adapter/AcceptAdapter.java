/*
 * Binds a list of ComplexApplicant records to rows of R.layout.item_accept. Each row shows the
 * organisation name and logo, the user, the record's creation time, and optional email and phone
 * rows. The list is filled through addSelfApplyInfo, addList or setList and read by getView, which
 * recycles rows through a Holder kept as the view tag. Each bind stores the row's user, email,
 * phone and reason as tags on the clickable views; onClick reads those tags back and passes them
 * to the OnItemCheckListener. None of the list methods call notifyDataSetChanged, so callers must
 * refresh the view themselves after changing the list.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Tender;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.layout.BorderLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AcceptAdapter extends BaseAdapter
        implements View.OnClickListener {

    /**
     * May stay null; onClick then drops every click without reporting it.
     */
    private OnItemCheckListener listener;
    private Activity activity;
    private List<ComplexApplicant> applicants;

    /**
     * Shows the team placeholder both while loading and on failure. RGB_565 uses 2 bytes per pixel
     * instead of the 4 of ARGB_8888.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.team)
            .showImageOnLoading(R.mipmap.team)
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Set by addSelfApplyInfo. While true, row 0 is drawn with the distinct applicant background.
     */
    private boolean isApplicant = false;

    public AcceptAdapter(Activity activity) {
        this.activity = activity;
        this.applicants = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return applicants.size();
    }

    @Override
    public Object getItem(int position) {
        return applicants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // Views are looked up and listeners attached only when a row is first inflated. Row data
        // reaches the shared listener through the tags refreshed on every bind, not through
        // per-row listeners.
        if (convertView == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_accept, parent, false);

            holder = new Holder();
            holder.llyBody = (LinearLayout) convertView.findViewById(R.id.lly_item_accept_body);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_accept_time);
            holder.ivOrg = (ImageView) convertView.findViewById(R.id.iv_item_accept_icon);
            holder.tvOrg = (TextView) convertView.findViewById(R.id.tv_item_accept_title);
            holder.tvReason = (TextView) convertView.findViewById(R.id.tv_item_accept_reason);
            holder.tvReason.setOnClickListener(this);

            holder.llyUser = (BorderLayout) convertView.findViewById(R.id.lly_item_accept_publisher);
            holder.llyUser.setDashEnable(true);
            holder.llyUser.setOnClickListener(this);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tv_item_accept_publisher);

            holder.llyEmail =
                    (BorderLayout) convertView.findViewById(R.id.lly_item_accept_email);
            holder.llyEmail.setDashEnable(true);
            holder.llyEmail.setOnClickListener(this);
            holder.tvEmail = (TextView) convertView.findViewById(R.id.tv_item_accept_email);

            holder.llyPhone =
                    (LinearLayout) convertView.findViewById(R.id.lly_item_accept_phone);
            holder.llyPhone.setOnClickListener(this);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_accept_phone);

            // The border settings on this line are the same for every row, so they are set once at
            // inflation rather than on each bind.
            BorderLayout lyBottom = (BorderLayout) convertView.findViewById(R.id.lly_item_accept_line);
            lyBottom.setBorderEnable(0, 1, 0, 0);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ComplexApplicant applicant = this.applicants.get(position);

        // A null entry skips all binding and returns the row as it is.
        if (applicant != null) {
            // Only row 0 can be the caller's own record, and only after addSelfApplyInfo has added
            // one.
            if (isApplicant && position == 0) {
                holder.llyBody.setBackgroundResource(R.mipmap.bg_item_applicant);
            } else {
                holder.llyBody.setBackgroundResource(R.mipmap.bg_item);
            }

            Org org = applicant.getOrg();
            if (org != null) {
                String title = org.getName();

                // Organisations that pass checkIdentify get their title prefixed with the ic_mark
                // icon through UIUtil.setImageText.
                if (org.checkIdentify()) {
                    UIUtil.setImageText(activity, holder.tvOrg, R.mipmap.ic_mark, title);
                } else {
                    holder.tvOrg.setText(title);
                }

                // A logo is loaded only when the logo key is non-empty. Otherwise the pending load
                // is cancelled, so a load started for the row's previous item cannot finish over
                // the placeholder.
                if (!StringUtil.isEmpty(org.getLogo())) {
                    ImageLoader.getInstance().displayImage(org.getLogoUrl(), holder.ivOrg, options);
                } else {
                    ImageLoader.getInstance().cancelDisplayTask(holder.ivOrg);
                    holder.ivOrg.setImageResource(R.mipmap.team);
                }
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.ivOrg);
                holder.tvOrg.setText("");
                holder.ivOrg.setImageResource(R.mipmap.team);
            }

            User user = applicant.getUser();
            // The tag is set even when the user is null, so clicking a recycled row never reports
            // the previous row's user.
            holder.llyUser.setTag(user);
            if (user != null) {
                holder.tvUser.setText(user.getName());
            } else {
                holder.tvUser.setText("");
            }

            Tender tender = applicant.getRecord();
            holder.tvTime.setText(StringUtil.formatTime(tender.getCreateTime(),
                    this.activity.getString(R.string.format_time_01)));
            holder.tvReason.setTag(tender.getInterviewedReason());
            holder.llyEmail.setTag(tender.getEmail());
            holder.tvEmail.setText(tender.getEmail());
            // An empty email hides the email row and clears the user row's border. A present email
            // gives the user row the (0,0,0,1) border.
            if (StringUtil.isEmpty(tender.getEmail())) {
                holder.llyEmail.setVisibility(View.GONE);
                holder.llyUser.setBorderEnable(0, 0, 0, 0);
            } else {
                holder.llyEmail.setVisibility(View.VISIBLE);
                holder.llyUser.setBorderEnable(0, 0, 0, 1);
            }

            holder.llyPhone.setTag(tender.getPhone());
            holder.tvPhone.setText(tender.getPhone());
            // The (0,0,0,1) border ends up only on the last visible row above the phone row. With
            // no phone, email has none, and user has none if email is hidden too. With a phone,
            // email gets it if visible, otherwise user does.
            if (StringUtil.isEmpty(tender.getPhone())) {
                holder.llyPhone.setVisibility(View.GONE);
                holder.llyEmail.setBorderEnable(0, 0, 0, 0);
                if (holder.llyEmail.getVisibility() != View.VISIBLE) {
                    holder.llyUser.setBorderEnable(0, 0, 0, 0);
                }
            } else {
                holder.llyPhone.setVisibility(View.VISIBLE);
                if (holder.llyEmail.getVisibility() == View.VISIBLE) {
                    holder.llyEmail.setBorderEnable(0, 0, 0, 1);
                } else {
                    holder.llyUser.setBorderEnable(0, 0, 0, 1);
                }
            }
        }

        return convertView;
    }

    /**
     * Replaces the whole list with just this record, so addList must come after it to keep the
     * record at position 0. A null argument empties the list and leaves isApplicant unchanged.
     */
    public void addSelfApplyInfo(ComplexApplicant applicant) {
        this.applicants.clear();
        if (applicant != null) {
            this.applicants.add(applicant);
            this.isApplicant = true;
        }
    }

    /**
     * Appends in array order after any existing entries, including the self record. A null array
     * is ignored.
     */
    public void addList(ComplexApplicant[] applicants) {
        if (applicants != null) {
            Collections.addAll(this.applicants, applicants);
        }
    }

    /**
     * Replaces the contents and drops any self record, but does not reset isApplicant.
     */
    public void setList(ComplexApplicant[] applicants) {
        this.applicants.clear();
        if (applicants != null) {
            Collections.addAll(this.applicants, applicants);
        }
    }

    /**
     * Dispatches by view id. Each case casts the tag to the type that getView stored on that view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_item_accept_publisher:
                User user = (User) v.getTag();
                if (listener != null) {
                    listener.onUserSelect(user);
                }
                break;

            case R.id.lly_item_accept_email:
                String email = (String) v.getTag();
                if (listener != null) {
                    listener.onEmailClick(email);
                }
                break;

            case R.id.lly_item_accept_phone:
                String phone = (String) v.getTag();
                if (listener != null) {
                    listener.onPhoneClick(phone);
                }
                break;

            case R.id.tv_item_accept_reason:
                String reason = (String) v.getTag();
                if (listener != null) {
                    listener.onShowReason(reason);
                }
                break;
        }
    }

    /**
     * Receives the tag values of the clicked row. Each value may be null or empty, because getView
     * stores them unchecked.
     */
    public interface OnItemCheckListener {
        void onShowReason(String reason);

        void onEmailClick(String email);

        void onPhoneClick(String phone);

        void onUserSelect(User user);
    }

    /**
     * Replaces any earlier listener. Passing null silences all callbacks.
     */
    public void setOnSubItemClickListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Caches a row's views so that recycled rows skip findViewById.
     */
    private static class Holder {

        LinearLayout llyBody;
        LinearLayout llyPhone;
        BorderLayout llyEmail;
        BorderLayout llyUser;
        TextView tvTime;
        ImageView ivOrg;
        TextView tvOrg;
        TextView tvReason;
        TextView tvUser;
        TextView tvEmail;
        TextView tvPhone;
    }
}
