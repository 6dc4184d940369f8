/*
 * Shows one reply comment in a RecyclerView and turns taps on it into CommentActionListener calls.
 * The constructor binds the views and makes this holder the click listener of the row, the avatar
 * and both name lines. bindComment fills the avatar, the sender name with an optional organisation
 * suffix, an optional reply-to line, the relative time, the content, the background and the bottom
 * margin. It also stores the position and the ComplexComment as tags on vRoot, and onClick reads
 * them back, so taps do nothing until bindComment has run once.
 */
package com.bellerio.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class CommentAViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @Bind(R.id.v_root)
    View vRoot;
    @Bind(R.id.iv_user)
    ImageView ivUser;
    @Bind(R.id.tv_from_user)
    TextView fromUserTextView;
    @Bind(R.id.tv_to_user)
    TextView toUserTextView;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_content)
    TextView tvContent;
    @Bind(R.id.v_line)
    View vLine;

    /**
     * Avatar loads show the default logo while loading and on failure, are cached in memory and on
     * disk, and decode as RGB_565, which stores two bytes per pixel instead of four.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_user_logo).showImageOnLoading(R.drawable.default_user_logo)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * May be null; onClick then ignores every tap.
     */
    private CommentActionListener listener;

    public CommentAViewHolder(View itemView, CommentActionListener listener) {
        super(itemView);
        this.listener = listener;
        // Must come before the setOnClickListener calls, since the view fields are null until
        // bound.
        ButterKnife.bind(this, itemView);

        vRoot.setOnClickListener(this);
        ivUser.setOnClickListener(this);
        fromUserTextView.setOnClickListener(this);
        toUserTextView.setOnClickListener(this);
    }

    public static View inflateView(LayoutInflater inflater, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the RecyclerView attach the row later while
        // still giving it layout params from parent, which bindComment casts to
        // RecyclerView.LayoutParams.
        return inflater.inflate(R.layout.item_text_compose_comment, parent, false);
    }

    public void bindComment(Context context, User me, ComplexComment complexComment, int pos,
                            boolean showBottomMargin,
                            long now) {

        // With a null me or complexComment, the views and tags keep whatever an earlier bind left
        // in them.
        if (me == null || complexComment == null) {
            return;
        }

        vRoot.setTag(R.id.tag_pos, pos);
        vRoot.setTag(R.id.tag_object, complexComment);

        Comment comment = complexComment.getComment();

        Org fromOrg = complexComment.getFromOrg();
        User fromUser = complexComment.getFromUser();
        Org toOrg = complexComment.getToOrg();
        User toUser = complexComment.getToUser();

        // The check reads getLogo but the load uses getLogoUrl. In the fallback, cancelling first
        // keeps a load started for an earlier item on this recycled view from replacing the
        // default logo later.
        if (fromUser != null && !StringUtil.isEmpty(fromUser.getLogo())) {
            ImageLoader.getInstance().displayImage(fromUser.getLogoUrl(), ivUser, displayOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(ivUser);
            ivUser.setImageResource(R.drawable.default_user_logo);
        }

        if (fromUser != null && !StringUtil.isEmpty(fromUser.getName())) {
            fromUserTextView.setText(fromUser.getName());
        } else {
            // Clearing matters because the organisation suffix below is appended, not set.
            fromUserTextView.setText("");
        }

        // For org name Sales and user Ann the line reads Ann (Sales), with only the suffix in
        // gray.
        if (fromOrg != null && !StringUtil.isEmpty(fromOrg.getName())) {
            String text = " (" + fromOrg.getName() + ")";
            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(ColorUtils.getColor(context, R.color.hint_gray_3)),
                    0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            fromUserTextView.append(ss);
        }

        // The reply-to line appears only when the parent comment id differs from the parent id and
        // the target user has a name; for example ids 12 and 5 show it, while 5 and 5 hide it.
        if (comment.getParentCommentId() != comment.getParentId() && toUser != null
                && !StringUtil.isEmpty(toUser.getName())) {
            toUserTextView.setVisibility(View.VISIBLE);
            // setText resets the line; then the label, a space and the blue name are appended,
            // plus an optional gray organisation suffix.
            toUserTextView.setText(R.string.question_reply_to);
            toUserTextView.append(" ");

            String text = toUser.getName();
            Spannable s = new SpannableString(text);
            s.setSpan(new ForegroundColorSpan(ColorUtils.getColor(context, R.color.text_blue)),
                    0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            toUserTextView.append(s);

            if (toOrg != null && !StringUtil.isEmpty(toOrg.getName())) {
                String orgText = " (" + toOrg.getName() + ")";
                SpannableString ss = new SpannableString(orgText);
                ss.setSpan(new ForegroundColorSpan(ColorUtils.getColor(context, R.color.hint_gray_3)),
                        0, orgText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                toUserTextView.append(ss);
            }

        } else {
            toUserTextView.setVisibility(View.GONE);
        }

        String createTimeText = DateUtils.formatRelativeTime(context, comment.getCreateTime(), now);
        tvTime.setText(createTimeText);

        if (!StringUtil.isEmpty(comment.getContent())) {
            // show content
            tvContent.setText(comment.getContent());
        } else {
            tvContent.setText("");
        }

        // The newest comment gets the top-rounded background and hides its divider; any other
        // comment keeps the divider.
        if (complexComment.isNewest()) {
            vRoot.setBackgroundResource(R.drawable.ripple_rectangle_item_white_top);
            vLine.setVisibility(View.GONE);
        } else {
            vRoot.setBackgroundResource(R.drawable.ripple_rectangle_item_white);
            vLine.setVisibility(View.VISIBLE);
        }

        // Both branches write the margin because a recycled row keeps the params of its last item;
        // 10 dp becomes pixels through dpToPx.
        if (showBottomMargin) {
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
        // Taps before the first bind, or with no listener, are ignored.
        if (pos == null || comment == null || listener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.v_root:
                // A row tap passes the position and the row's current height to the listener.
                listener.onCommentClick(pos, vRoot.getHeight(), comment);
                break;

            // The avatar and the sender name both open the sender; the reply-to line opens the
            // target user.
            case R.id.iv_user:
            case R.id.tv_from_user:
                listener.onUserClick(comment.getFromUser());
                break;

            case R.id.tv_to_user:
                listener.onUserClick(comment.getToUser());
                break;
        }
    }
}
