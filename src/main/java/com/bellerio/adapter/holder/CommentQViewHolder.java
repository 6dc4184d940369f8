/*
 * Shows one top-level comment in a RecyclerView with reply, delete and more actions, and turns
 * taps into CommentActionListener calls. The constructor binds views, tints the reply and delete
 * labels with one color selector, and routes clicks on the avatar, the name and the three actions
 * to this holder; the row itself gets no listener. bindComment fills the avatar, the name with an
 * organisation suffix, the time and the content. It shows delete or more depending on whether the
 * current user wrote the comment, sets background and margin, and stores the position and
 * ComplexComment as tags on vRoot for onClick.
 */
package com.bellerio.adapter.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.business.model.Comment;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexComment;
import com.bellerio.listener.CommentActionListener;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.DateUtils;
import com.bellerio.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CommentQViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Bind(R.id.v_root)
    View vRoot;
    @Bind(R.id.iv_user_logo)
    ImageView userImageView;
    @Bind(R.id.tv_user_info)
    TextView userTextView;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.tv_reply)
    TextView tvReply;
    @Bind(R.id.tv_delete)
    TextView tvDelete;
    @Bind(R.id.btn_more)
    ImageButton btnMore;
    @Bind(R.id.v_line)
    View vLine;

    /**
     * Default logo while loading and on failure, memory and disk caching, and RGB_565 decoding.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_user_logo).showImageOnLoading(R.drawable.default_user_logo)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Null means every tap is ignored.
     */
    private CommentActionListener listener;

    public CommentQViewHolder(View itemView, CommentActionListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);

        // The same ColorStateList goes to both labels, so their color follows each view's state
        // through the selector.
        ColorStateList csl = ColorUtils.getColorStateList(itemView.getContext(), R.color.selector_font_grey_black);
        tvReply.setTextColor(csl);
        tvDelete.setTextColor(csl);

        tvReply.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        userImageView.setOnClickListener(this);
        userTextView.setOnClickListener(this);
    }

    public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot false leaves attaching to the RecyclerView while taking layout params from
        // parent, which bindComment casts.
        return inflater.inflate(R.layout.item_voice_compose_comment, parent, false);
    }

    public void bindComment(Context context,
                            User me,
                            ComplexComment complexComment,
                            int pos,
                            boolean showMargin,
                            long now) {
        // A null me or complexComment leaves views and tags as an earlier bind set them.
        if (me == null || complexComment == null) {
            return;
        }

        vRoot.setTag(R.id.tag_pos, pos);
        vRoot.setTag(R.id.tag_object, complexComment);

        Org org = complexComment.getFromOrg();
        User user = complexComment.getFromUser();
        Comment comment = complexComment.getComment();

        // Cancelling before the fallback stops an earlier item's pending load from landing on this
        // recycled avatar.
        if (user != null && !StringUtil.isEmpty(user.getLogo())) {
            ImageLoader.getInstance().displayImage(user.getLogoUrl(), userImageView, displayOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(userImageView);
            userImageView.setImageResource(R.drawable.default_user_logo);
        }

        if (user != null && !StringUtil.isEmpty(user.getName())) {
            userTextView.setText(user.getName());

            // Delete shows only when me and the author share an id; otherwise, and also when the
            // author has no name, more shows instead. Every branch sets both views, so a bound row
            // never shows both.
            if (me.getId() == user.getId()) {
                tvDelete.setVisibility(View.VISIBLE);
                btnMore.setVisibility(View.GONE);
            } else {
                tvDelete.setVisibility(View.GONE);
                btnMore.setVisibility(View.VISIBLE);
            }
        } else {
            userTextView.setText("");
            tvDelete.setVisibility(View.GONE);
            btnMore.setVisibility(View.VISIBLE);
        }

        // The suffix is appended after setText, giving for example Ann (Sales) with the suffix in
        // gray.
        if (org != null && !StringUtil.isEmpty(org.getName())) {
            String text = " (" + org.getName() + ")";
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(ColorUtils.getColor(context, R.color.hint_gray_3)),
                    0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            userTextView.append(ss);
        }

        // Cleared first so a null comment leaves both fields empty rather than showing the
        // previous item's text.
        tvTime.setText("");
        tvContent.setText("");

        if (comment != null) {
            String s = DateUtils.formatRelativeTime(context, comment.getCreateTime(), now);
            tvTime.setText(s);

            if (!StringUtil.isEmpty(comment.getContent())) {
                tvContent.setText(comment.getContent());
            }
        }

        // Without children the row uses the top-rounded background and hides the divider; with one
        // or more, it uses the background rounded at top and bottom and shows the divider.
        if (complexComment.getChildCount() <= 0) {
            vRoot.setBackgroundResource(R.drawable.ripple_rectangle_item_white_top);
            vLine.setVisibility(View.GONE);
        } else {
            vRoot.setBackgroundResource(R.drawable.ripple_rectangle_item_white_top_and_bottom);
            vLine.setVisibility(View.VISIBLE);
        }

        // Both branches write the margin because recycled rows keep their last params; true gives
        // 10 dp through dpToPx, false gives zero.
        if (showMargin) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) vRoot.getLayoutParams();
            params.bottomMargin = ColorUtils.dpToPx(vRoot.getContext(), 10.0F);
            vRoot.setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) vRoot.getLayoutParams();
            params.bottomMargin = 0;
            vRoot.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        Integer pos = (Integer) vRoot.getTag(R.id.tag_pos);
        ComplexComment comment = (ComplexComment) vRoot.getTag(R.id.tag_object);
        // Nothing happens before the first bind or without a listener.
        if (pos == null || comment == null || listener == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_user_logo:
            case R.id.tv_user_info:
                listener.onUserClick(comment.getFromUser());
                break;

            case R.id.tv_reply:
                // Reply passes the position and row height, delete passes only the position, and
                // more passes the tapped button itself with the comment.
                listener.onReplyClick(pos, vRoot.getHeight(), comment);
                break;

            case R.id.tv_delete:
                listener.onDeleteClick(pos, comment);
                break;

            case R.id.btn_more:
                listener.onMoreClick(v, comment);
                break;
        }
    }
}
