/*
 * Binds ComplexApplicant records to rows of R.layout.item_applicant in a publisher or an applicant
 * mode. An optional edit mode shows a per-row checkbox for choosing whom to invite. getView picks
 * a path by mode, but both paths bind through getPublisherView, which builds or reuses a Holder2
 * and fills the numbered title, time, user, contact rows and checkbox. Checkbox changes are
 * written back into each applicant's isInvite, which getInvitedCount and getInvitedApplicants
 * later read. The mode flags are read only at bind time and no setter calls notifyDataSetChanged,
 * so the caller must refresh the view after changing them or the list.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Tender;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.layout.BorderLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicantsAdapter extends BaseAdapter
        implements CompoundButton.OnCheckedChangeListener,
                   View.OnClickListener {

    private OnItemCheckListener listener;
    private Activity            activity;
    private List<ComplexApplicant> applicants;

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.team)
            .showImageOnLoading(R.mipmap.team)
            .cacheInMemory(true)                     // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true)                       // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * When true, every row shows an enabled checkbox bound to the applicant's isInvite flag.
     */
    private boolean isEditMode      = false;
    /**
     * When true, rows always reuse the recycled view, including row 0.
     */
    private boolean isPublisherMode = false;
    /**
     * Set by setSelfApplyRecord. It changes row 0's background and makes getApplicantView inflate
     * row 0 fresh, and it shifts title numbering.
     */
    private boolean isApplicant     = false;

    public ApplicantsAdapter(Activity activity) {
        this.activity = activity;
        this.applicants = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.applicants.size();
    }

    @Override
    public Object getItem(int position) {
        return this.applicants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Publisher mode recycles every row. Applicant mode goes through getApplicantView, which
        // keeps the self record out of the recycle path.
        return isPublisherMode ? getPublisherView(position, convertView, parent, true) :
                               getApplicantView(position, convertView, parent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_item_applicant_publisher:
                User user = (User) v.getTag();
                if (listener != null) {
                    listener.onUserSelect(user);
                }
                break;

            case R.id.lly_item_applicant_email:
                String email = (String) v.getTag();
                if (listener != null) {
                    listener.onEmailClick(email);
                }
                break;

            case R.id.lly_item_applicant_phone:
                String phone = (String) v.getTag();
                if (listener != null) {
                    listener.onPhoneClick(phone);
                }
                break;

            case R.id.tv_item_applicant_reason:
                String reason = (String) v.getTag();
                if (listener != null) {
                    listener.onShowReason(reason);
                }
                break;
        }
    }

    /**
     * The tag is the row position stored during binding. Checked changes from a row with no tag
     * are ignored.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        LogUtil.e("ApplicantsAdapter", "onCheckedChanged");
        Integer position = (Integer) view.getTag();
        if (position != null) {
            ComplexApplicant applicant = this.applicants.get(position);

            if (applicant != null) {
                applicant.setIsInvite(isChecked);
                if (listener != null) {
                    listener.onItemCheck(view, isChecked, position);
                }
            }
        }
    }

    /**
     * With store false, no holder is set as the tag. A later reuse of that view then sees a null
     * tag and inflates a new view instead of casting.
     */
    private View getPublisherView(int position, View convertView, ViewGroup parent, boolean store) {
        Holder2 holder;

        // A null tag marks a view built with store false, so it is treated like no recycled view
        // at all.
        if (convertView == null ||
                    convertView.getTag() == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_applicant, parent, false);

            holder = new ApplicantsAdapter.Holder2();
            holder.llyBody = convertView.findViewById(R.id.lly_item_applicant_body);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_applicant_time);
            holder.ivOrg = (ImageView) convertView.findViewById(R.id.iv_item_applicant_icon);
            holder.tvOrg = (TextView) convertView.findViewById(R.id.tv_item_applicant_title);

            holder.llyUser = (BorderLayout) convertView.findViewById(R.id.lly_item_applicant_publisher);
            holder.llyUser.setDashEnable(true);
            holder.llyUser.setOnClickListener(this);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tv_item_applicant_publisher);

            holder.llyEmail = (BorderLayout) convertView.findViewById(R.id.lly_item_applicant_email);
            holder.llyEmail.setDashEnable(true);
            holder.llyEmail.setOnClickListener(this);
            holder.tvEmail = (TextView) convertView.findViewById(R.id.tv_item_applicant_email);

            holder.llyPhone = (LinearLayout) convertView.findViewById(R.id.lly_item_applicant_phone);
            holder.llyPhone.setOnClickListener(this);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_item_applicant_phone);

            holder.cbStatus = (CheckBox) convertView.findViewById(R.id.cb_item_applicant_status);
            // The listener is attached at inflation. It is detached and re-attached around each
            // setChecked in the edit-mode block below.
            holder.cbStatus.setOnCheckedChangeListener(this);
            holder.llyReason = (LinearLayout) convertView.findViewById(R.id.lly_item_applicant_line);
            holder.tvReason = (TextView) convertView.findViewById(R.id.tv_item_applicant_reason);
            holder.tvReason.setOnClickListener(this);

            BorderLayout lyBottom = (BorderLayout) convertView.findViewById(R.id.lly_item_applicant_line);
            lyBottom.setBorderEnable(0, 1, 0, 0);

            if (store) {
                convertView.setTag(holder);
            }
        } else {
            holder = (Holder2) convertView.getTag();
        }

        // Unlike AcceptAdapter, this path dereferences the applicant and its org, user and record
        // without null checks.
        ComplexApplicant applicant = this.applicants.get(position);

        Org org = applicant.getOrg();
        User user = applicant.getUser();
        Tender record = applicant.getRecord();

        if (isApplicant && position == 0) {
            holder.llyBody.setBackgroundResource(R.mipmap.bg_item_applicant);
        } else {
            holder.llyBody.setBackgroundResource(R.mipmap.bg_item);
        }

        // Numbering skips the self record. With isApplicant, position 0 shows the bare name and
        // position 3 shows "3. Name"; without it, position 3 shows "4. Name".
        String title;
        if (isApplicant) {
            if (position == 0) {
                title = org.getName();
            } else {
                title = position + ". " + org.getName();
            }
        } else {
            title = (position + 1) + ". " + org.getName();
        }

        if (org.checkIdentify()) {
            UIUtil.setImageText(activity, holder.tvOrg, R.mipmap.ic_mark, title);
        } else {
            holder.tvOrg.setText(title);
        }

        holder.tvTime.setText(StringUtil.formatTime(record.getCreateTime(), this.activity.getString(R.string.format_time_01)));
        // The reason tag is the record's getReason value. onClick hands it to onShowReason when
        // the reason text is tapped.
        holder.tvReason.setTag(record.getReason());

        holder.llyUser.setTag(user);
        // The user row's border is set here and then overwritten by the phone-empty branch below.
        holder.llyUser.setBorderEnable(0, 0, 0, 1);
        holder.tvUser.setText(user.getName());

        holder.llyEmail.setTag(record.getEmail());
        holder.tvEmail.setText(record.getEmail());
        holder.llyPhone.setTag(record.getPhone());
        holder.tvPhone.setText(record.getPhone());
        // An empty phone hides the email, phone and reason rows and collapses the entry to a 50dp
        // user row. A present phone shows them all and uses a 40dp user row.
        if (StringUtil.isEmpty(record.getPhone())) {
            holder.llyEmail.setVisibility(View.GONE);
            holder.llyPhone.setVisibility(View.GONE);
            holder.llyReason.setVisibility(View.GONE);

            // The height is rewritten on every bind, because a recycled view keeps whatever height
            // its previous row was given.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llyUser.getLayoutParams();
            params.height = DisplayUtil.dp2px(activity, 50);
            holder.llyUser.setLayoutParams(params);
            holder.llyUser.setBorderEnable(0, 1, 0, 0);
        } else {
            holder.llyEmail.setVisibility(View.VISIBLE);
            holder.llyPhone.setVisibility(View.VISIBLE);
            holder.llyReason.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.llyUser.getLayoutParams();
            params.height = DisplayUtil.dp2px(activity, 40);
            holder.llyUser.setLayoutParams(params);
            holder.llyUser.setBorderEnable(0, 0, 0, 1);
        }

        // With no logo key, any pending load for a recycled view is cancelled first, so it cannot
        // overwrite the team placeholder.
        if (!StringUtil.isEmpty(org.getLogo())) {
            ImageLoader.getInstance().displayImage(org.getLogoUrl(), holder.ivOrg, options);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.ivOrg);
            holder.ivOrg.setImageResource(R.mipmap.team);
        }

        // The listener is removed before setChecked, because setChecked fires
        // OnCheckedChangeListener. Otherwise restoring this applicant's state would run
        // onCheckedChanged with the new position tag and send a spurious onItemCheck.
        if (isEditMode) {
            holder.cbStatus.setEnabled(true);
            holder.cbStatus.setVisibility(View.VISIBLE);
            holder.cbStatus.setTag(Integer.valueOf(position));
            holder.cbStatus.setOnCheckedChangeListener(null);
            holder.cbStatus.setChecked(applicant.isInvite());
            holder.cbStatus.setOnCheckedChangeListener(this);
        } else {
            holder.cbStatus.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Row 0 of a self record always gets a freshly inflated, untagged view. Every other row reuses
     * convertView.
     */
    private View getApplicantView(int position, View convertView, ViewGroup parent) {
        View view;
        if (isApplicant && position == 0) {
            view = getPublisherView(position, null, parent, false);
        } else {
            view = getPublisherView(position, convertView, parent, true);
        }
        return view;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public void setPublisherMode(boolean isPublisherMode) {
        this.isPublisherMode = isPublisherMode;
    }

    /**
     * Appends rather than clears, so the record sits at position 0 only if the list is empty when
     * this is called. A later setList removes it; addList keeps it.
     */
    public void setSelfApplyRecord(ComplexApplicant applicant) {
        if (applicant != null) {
            this.isApplicant = true;
            this.applicants.add(applicant);
        }
    }

    /**
     * Replaces the contents but leaves isApplicant set, so a new first item would still be styled
     * as the self record.
     */
    public void setList(ComplexApplicant[] applicants) {
        this.applicants.clear();
        if (applicants != null) {
            Collections.addAll(this.applicants, applicants);
        }
    }

    /**
     * Appends in array order. A null array is ignored.
     */
    public void addList(ComplexApplicant[] applicants) {
        if (applicants != null) {
            Collections.addAll(this.applicants, applicants);
        }
    }

    /**
     * Empties the list without touching any mode flag, including isApplicant.
     */
    public void clear() {
        this.applicants.clear();
    }

    /**
     * Counts the entries whose isInvite is true, which is the state the edit-mode checkboxes
     * write. For example, three applicants with two checked give 2.
     */
    public int getInvitedCount() {
        int count;

        if (this.applicants == null) {
            count = 0;
        } else {
            count = 0;
            for (ComplexApplicant applicant : this.applicants) {
                if (applicant.isInvite()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Returns a new list of the invited entries in adapter order. The returned list holds the same
     * ComplexApplicant objects as the adapter.
     */
    public List<ComplexApplicant> getInvitedApplicants() {
        List<ComplexApplicant> list = new ArrayList<>();

        if (this.applicants != null) {
            for (ComplexApplicant applicant : this.applicants) {
                if (applicant.isInvite()) {
                    list.add(applicant);
                }
            }
        }

        return list;
    }

    /**
     * llyBody is typed as a plain View because only its background is set.
     */
    private static class Holder2 {

        View llyBody;
        LinearLayout llyPhone;
        BorderLayout llyEmail;
        BorderLayout llyUser;
        CheckBox cbStatus;
        TextView tvTime;
        ImageView ivOrg;
        TextView tvOrg;
        TextView tvReason;
        TextView tvUser;
        TextView tvEmail;
        TextView tvPhone;
        LinearLayout llyReason;
    }

    /**
     * onItemCheck runs after the applicant's isInvite has already been updated. Its position is
     * the tag stored on the checkbox.
     */
    public interface OnItemCheckListener {
        void onItemCheck(View view, boolean isChecked, int position);
        void onShowReason(String reason);
        void onEmailClick(String email);
        void onPhoneClick(String phone);
        void onUserSelect(User user);
    }

    public void setOnSubItemClickListener(OnItemCheckListener listener) {
        this.listener = listener;
    }
}
