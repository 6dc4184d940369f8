/*
 * Renders one card per ComplexProduction: name, a begin–end time line, description, coloured type
 * and role labels, then nested lists of image attachments, other attachments and awards. Each bind
 * builds new child adapters for those nested lists from that row's data. Attachment taps go
 * through MyItemClickListener to the shared OnAttachmentCallback, which reads the field at click
 * time. Award adapters instead receive the callback value current when the row is bound. setList
 * and addList change the backing list without notifying the list view.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Production;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.business.model.component.ComplexProduction;
import com.bellerio.callback.OnAttachmentCallback;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserProductionAdapter extends BaseAdapter{

    private Activity activity;

    private List<ComplexProduction> productions;

    /**
     * May stay null; attachment taps are then ignored, and award adapters are handed null.
     */
    private OnAttachmentCallback callback;

    public UserProductionAdapter(Activity activity){
        this.activity = activity;
        this.productions = new ArrayList<ComplexProduction>();
    }

    @Override
    public int getCount() {
        return productions.size();
    }

    @Override
    public Object getItem(int position) {
        return productions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflates the card once per new view and caches its children in a Holder stored as the
        // tag, so recycled cards skip the lookups.
        if(convertView == null){
            holder = new Holder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_user_production, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_production_name);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_production_time);
            holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_production_category);
            holder.tvMyRole = (TextView) convertView.findViewById(R.id.tv_production_my_role);
            holder.tvIntroduction = (TextView) convertView.findViewById(R.id.tv_production_introduction);
            holder.llyImages = (LinearLayout)convertView.findViewById(R.id.lly_production_attachment_image);
            holder.tvImages = (TextView) convertView.findViewById(R.id.tv_production_atachment_image);
            holder.lvImages = (ListView) convertView.findViewById(R.id.lv_production_attachment_image);
            holder.llyOthers = (LinearLayout)convertView.findViewById(R.id.lly_production_attachment_other);
            holder.tvOthers = (TextView) convertView.findViewById(R.id.tv_production_atachment_other);
            holder.lvOthers = (ListView) convertView.findViewById(R.id.lv_production_attachment_other);
            holder.tvAwards = (TextView)convertView.findViewById(R.id.tv_production_award);
            holder.lvAwards = (ListView)convertView.findViewById(R.id.lv_production_award);
            convertView.setTag(holder);
        } else{
            holder = (Holder) convertView.getTag();
        }

        // The top margin is rewritten on every bind because a recycled view keeps the margin of
        // whatever position it last showed: 9dp for the first card, 7dp for all others.
        View body = convertView.findViewById(R.id.lly_item_production_body);
        // The cast requires the body's parent to be a LinearLayout; under any other parent this
        // throws ClassCastException.
        LinearLayout.LayoutParams params =  (LinearLayout.LayoutParams) body.getLayoutParams();
        if(position == 0) {
            params.topMargin = DisplayUtil.dp2px(activity, 9);
        } else{
            params.topMargin = DisplayUtil.dp2px(activity, 7);
        }
        body.setLayoutParams(params);

        ComplexProduction complexProduction = productions.get(position);
        Production production = complexProduction.getProduction();
        // Begin and end are formatted with two different patterns, format_time_03 and
        // format_time_04, and joined with a spaced bar.
        String startTime = StringUtil.formatTime(production.getBeginTime(), activity.getString(R.string.format_time_03));
        String endTime = StringUtil.formatTime(production.getEndTime(), activity.getString(R.string.format_time_04));
        holder.tvName.setText(production.getName());
        holder.tvTime.setText(startTime + "  |  " + endTime);
        holder.tvIntroduction.setText(production.getDescription());

        String category = activity.getString(R.string.production_type_is);
        String cate;
        Spannable span;
        // Type 1 takes the idea label and any other value the finished label; colorText paints the
        // prefix in C_383838 and the value in C_999999 within one span.
        if(production.getType() == 1){
            cate = activity.getString(R.string.production_type_idea);
            span = UIUtil.colorText(activity, category, R.color.C_383838, cate, R.color.C_999999);
            holder.tvCategory.setText(span);
        } else{
            cate = activity.getString(R.string.production_type_finish);
            span = UIUtil.colorText(activity, category, R.color.C_383838, cate, R.color.C_999999);
            holder.tvCategory.setText(span);
        }
        String role = activity.getString(R.string.role_in_production_is);
        String proRole;
        // Role 1 maps to the chief label; every other value maps to the member label.
        if(production.getRole() == 1){
            proRole = activity.getString(R.string.role_chief);
            span = UIUtil.colorText(activity, role, R.color.C_383838, proRole, R.color.C_999999);
            holder.tvMyRole.setText(span);
        } else{
            proRole = activity.getString(R.string.role_member);
            span = UIUtil.colorText(activity, role, R.color.C_383838, proRole, R.color.C_999999);
            holder.tvMyRole.setText(span);
        }
        Attachment[] attachments = complexProduction.getAttachments();
        // A null array hides both attachment sections. An empty array passes this check, but its
        // zero counts hide the sections below.
        if(attachments != null){
            List<Attachment> images = new ArrayList<Attachment>();
            List<Attachment> others = new ArrayList<Attachment>();
            // Splits attachments by isImage, keeping their original order within each group.
            for(Attachment attachment : attachments){
                if(attachment.isImage()){
                    images.add(attachment);
                } else{
                    others.add(attachment);
                }
            }
            // Visibility is set in both branches because the card may be recycled from one that
            // showed this section.
            if(images.size() <= 0){
                holder.llyImages.setVisibility(View.GONE);
            } else{
                holder.llyImages.setVisibility(View.VISIBLE);
                // The header is the label followed by the count in full-width parentheses, so
                // three images give the image label plus "（3）".
                holder.tvImages.setText(activity.getString(R.string.image) + "（" + images.size() + "）");
                // A fresh adapter replaces whatever the recycled ListView held. The listener is
                // given this same adapter, so a tapped position resolves against the list being
                // shown.
                AttachmentImageAdapter imageAdapter = new AttachmentImageAdapter(activity);
                imageAdapter.setList(images);
                holder.lvImages.setAdapter(imageAdapter);
                holder.lvImages.setOnItemClickListener(new MyItemClickListener(imageAdapter));
            }
            if(others.size() <= 0){
                holder.llyOthers.setVisibility(View.GONE);
            } else{
                holder.llyOthers.setVisibility(View.VISIBLE);
                holder.tvOthers.setText(activity.getString(R.string.file) + "（" + others.size() + "）");
                AttachmentOtherAdapter otherAdapter = new AttachmentOtherAdapter(activity);
                otherAdapter.setList(others);
                holder.lvOthers.setAdapter(otherAdapter);
                holder.lvOthers.setOnItemClickListener(new MyItemClickListener(otherAdapter));
            }
        } else{
            holder.llyImages.setVisibility(View.GONE);
            holder.llyOthers.setVisibility(View.GONE);
        }
        ComplexAward[] awards = complexProduction.getAwards();
        // A null or empty award array hides both the header and the list.
        if(awards != null && awards.length > 0){
            holder.tvAwards.setVisibility(View.VISIBLE);
            holder.lvAwards.setVisibility(View.VISIBLE);
            ProductionAwardAdapter awardAdapter = new ProductionAwardAdapter(activity);
            // Receives the callback value as it stands now; a later setCallback does not reach
            // award adapters that are already bound.
            awardAdapter.setCallback(callback);
            awardAdapter.setList(awards);
            holder.lvAwards.setAdapter(awardAdapter);
        } else{
            holder.tvAwards.setVisibility(View.GONE);
            holder.lvAwards.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setCallback(OnAttachmentCallback callback) {
        this.callback = callback;
    }

    /**
     * Clearing first means a null array leaves the list empty instead of keeping the old cards.
     */
    public void setList(ComplexProduction[] experiences) {
        productions.clear();
        if (experiences != null) {
            Collections.addAll(productions, experiences);
        }
    }

    /**
     * Appends in array order and keeps duplicates; a null array changes nothing.
     */
    public void addList(ComplexProduction[] experiences) {
        if (experiences != null) {
            Collections.addAll(productions, experiences);
        }
    }

    private static class Holder{
        TextView tvName;
        TextView tvTime;
        TextView tvCategory;
        TextView tvMyRole;
        TextView tvIntroduction;
        LinearLayout llyImages;
        TextView tvImages;
        ListView lvImages;
        LinearLayout llyOthers;
        TextView tvOthers;
        ListView lvOthers;
        TextView tvAwards;
        ListView lvAwards;
    }

    /**
     * An inner class, so it reads the adapter's callback field at click time. It holds the nested
     * adapter so a tapped position can be mapped back to an Attachment.
     */
    private class MyItemClickListener implements AdapterView.OnItemClickListener{

        private BaseAdapter adapter;

        public MyItemClickListener(BaseAdapter adapter){
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(callback != null){
                // The cast relies on the wrapped adapter's getItem returning the Attachment at
                // that position; both nested adapters are filled from lists of Attachment.
                Attachment attachment = (Attachment)adapter.getItem(position);
                callback.onClick(attachment);
            }
        }
    }
}
