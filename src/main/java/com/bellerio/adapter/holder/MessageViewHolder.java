/*
 * Shows one notification message row and forwards taps to a MessageListener. bindMessage resets
 * the accept and refuse buttons and the result label, colors the background by read state, and
 * picks the icon and controls by message kind. It renders the HTML body through a LinkTagHandler
 * that gets this holder as its LinkClickListener, and stores the ComplexMessage as the tag of
 * tvBody. onClick reads that tag: a row tap runs onLinkClick, which opens a task or a discussion
 * when its ids are positive, and the two buttons report accept or refuse.
 */
package com.bellerio.adapter.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.business.model.Message;
import com.bellerio.business.model.MessageMapping;
import com.bellerio.business.model.component.ComplexMessage;
import com.bellerio.business.model.util.MessageUtil;
import com.bellerio.listener.MessageListener;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.link.LinkClickListener;
import com.bellerio.widget.link.LinkTagHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, LinkClickListener {

    @Bind(R.id.v_total)
    View vTotal;
    @Bind(R.id.tv_body)
    TextView tvBody;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.btn_handle_accept)
    Button btnAccept;
    @Bind(R.id.btn_handle_refuse)
    Button btnRefuse;
    @Bind(R.id.tv_handle_result)
    TextView tvResult;

    /**
     * May be null, in which case onClick and onLinkClick return without acting.
     */
    private MessageListener listener;

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.default_user_logo).showImageOnLoading(R.drawable.default_user_logo)
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    public MessageViewHolder(View itemView, MessageListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);

        // vTotal's listener only fires when bindMessage has left the row clickable, which happens
        // for discussion messages.
        vTotal.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
    }

    public void bindMessage(Activity act, ComplexMessage complexMessage) {

        Message message = complexMessage.getMessage();
        MessageMapping mapping = complexMessage.getMapping();
        // onClick and onLinkClick reach the message through this tag rather than through a field.
        tvBody.setTag(complexMessage);

        // Everything optional is hidden and made unclickable first, since a recycled holder
        // carries the last item's state; only the branches below turn parts back on.
        tvResult.setVisibility(View.GONE);
        btnAccept.setVisibility(View.GONE);
        btnRefuse.setVisibility(View.GONE);
        btnAccept.setClickable(false);
        btnRefuse.setClickable(false);

        // Read messages get the white background, unread ones gray.
        if (MessageUtil.isRead(mapping.getIsRead())) {
            vTotal.setBackgroundColor(ColorUtils.getColor(act, R.color.msg_bg_white));
        } else {
            vTotal.setBackgroundColor(ColorUtils.getColor(act, R.color.msg_bg_gray));
        }

        String time = StringUtil.formatDate(message.getTime(), act.getString(R.string.date_format));
        tvTime.setText(time);

        JSONObject json = message.getJSONObject();

        // For an invite, an accepted or refused status shows the matching label, a status needing
        // handling shows both buttons, and any other status shows neither.
        if (MessageUtil.isMemberInviteJoin(message)) {
            // Invite join

            if (MessageUtil.isAccepted(mapping.getStatus())) {
                // Accepted.
                tvResult.setVisibility(View.VISIBLE);
                tvResult.setText(R.string.status_accepted);
            } else if (MessageUtil.isRefused(mapping.getStatus())) {
                // Refused.
                tvResult.setVisibility(View.VISIBLE);
                tvResult.setText(R.string.status_refused);
            } else if (MessageUtil.needHandle(mapping.getStatus())) {
                // Do Accept or Refuse
                btnAccept.setVisibility(View.VISIBLE);
                btnRefuse.setVisibility(View.VISIBLE);
                btnAccept.setClickable(true);
                btnRefuse.setClickable(true);
            }

            ivIcon.setVisibility(View.VISIBLE);
            String logo = MessageUtil.getMemberInviteJoinOrgLogo(json);
            // A null logo falls back to the default image after cancelling any pending load for
            // this recycled view.
            if (logo != null) {
                ImageLoader.getInstance().displayImage(logo, ivIcon, displayOptions);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(ivIcon);
                ivIcon.setImageResource(R.drawable.default_user_logo);
            }
        } else if (MessageUtil.isMemberRejectJoin(message)) {
            ivIcon.setVisibility(View.VISIBLE);
            String logo = MessageUtil.getMemberRejectJoinOrgLogo(json);
            if (logo != null) {
                ImageLoader.getInstance().displayImage(logo, ivIcon, displayOptions);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(ivIcon);
                ivIcon.setImageResource(R.drawable.default_user_logo);
            }
        } else if (MessageUtil.isAboutTeamIdentify(message)) {
            // Identity messages always use a fixed icon, so any pending network load is cancelled
            // first.
            ivIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().cancelDisplayTask(ivIcon);
            ivIcon.setImageResource(R.drawable.ic_identify);
        } else {
            // Other kinds hide the icon entirely.
            ivIcon.setVisibility(View.GONE);
        }

        String bodyWithHtml = MessageUtil.getReadableContent(act, message.getId(), json);
        // An empty readable body hides tvBody instead of showing a blank line.
        if (StringUtil.isEmpty(bodyWithHtml)) {
            tvBody.setVisibility(View.GONE);
        } else {

            tvBody.setVisibility(View.VISIBLE);
            // fromHtml gets no image getter and a LinkTagHandler holding this holder as its
            // LinkClickListener.
            Spanned body = Html.fromHtml(bodyWithHtml, null,
                    new LinkTagHandler(act, this));
            tvBody.setText(body);

        }

        // Discussion rows take taps on the whole row, so the body loses clickability and its
        // movement method. Other rows make the row unclickable and let LinkMovementMethod handle
        // taps on links inside the body.
        if (MessageUtil.isAboutDiscuss(message)) {
            vTotal.setClickable(true);
            tvBody.setClickable(false);
            tvBody.setMovementMethod(null);
        } else {
            vTotal.setClickable(false);
            tvBody.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onLinkClick(ComplexMessage message) {
        // Returns without acting for a null message, a missing listener, or a ComplexMessage with
        // no Message.
        if (message == null || listener == null) {
            return;
        }

        Message msg = message.getMessage();
        if (msg == null) {
            return;
        }

        JSONObject json = msg.getJSONObject();

        if (MessageUtil.isAboutTask(msg)) {

            // A task id of zero or less is ignored.
            Integer taskId = MessageUtil.getTaskId(json);
            if (taskId > 0) {
                listener.onTaskClick(taskId);
            }
        } else if (MessageUtil.isAboutDiscuss(msg)) {

            Integer taskId = MessageUtil.getTaskId(json);
            Integer commentId = null;

            // A question-add message takes its comment id from the question id, and any other
            // discussion message from the comment id. Both ids must be positive, so task 7 with
            // comment 0 does nothing.
            if (MessageUtil.isQuestionAdd(msg)) {
                commentId = MessageUtil.getQuestionId(json);
            } else {
                commentId = MessageUtil.getCommentId(json);
            }

            if (taskId > 0 && commentId > 0) {
                listener.onDiscussClick(taskId, commentId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Before the first bind the tag is null and taps are ignored.
        ComplexMessage complexMessage = (ComplexMessage) tvBody.getTag();
        if (complexMessage == null || listener == null) {
            return;
        }

        switch (v.getId()) {
            // A row tap takes the same path as a link tap in the body.
            case R.id.v_total:
                onLinkClick(complexMessage);
                break;

            case R.id.btn_handle_accept:
                listener.onAccept(complexMessage);
                break;

            case R.id.btn_handle_refuse:
                listener.onRefuse(complexMessage);
                break;
        }
    }

}
