/*
 * Shows the comment thread of one task and lets the user reply to, copy, report or delete
 * comments. onCreate reads the task id and an optional comment id from the intent, checks for a
 * stored user, then wires the views to CommentAdapter and to comment and reply presenters, whose
 * callbacks fill the list. When comments arrive, replies are requested. A tapped comment opens a
 * popup menu; the comment and its positions are stored as tags on llyRoot, and the menu buttons
 * read them back in onClick. The reply box keeps its target comment as a tag on btnSend, and
 * updates posted under "update_comment" refresh the list.
 */
package com.bellerio.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.listener.CommentActionListener;
import com.bellerio.adapter.CommentAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Comment;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexComment;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.service.UserService;
import com.bellerio.presenter.contract.CommentPresenter;
import com.bellerio.presenter.contract.CommentView;
import com.bellerio.presenter.contract.LoadingErrorView;
import com.bellerio.presenter.contract.ReplyPresenter;
import com.bellerio.presenter.impl.CommentPresenterImpl;
import com.bellerio.presenter.impl.ReplyPresenterImpl;
import com.bellerio.fragment.ConfirmDialogFragment;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.dialog.LoadingDialog;
import com.bellerio.widget.dialog.Toaster;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.recyclerview.ExRecyclerView;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CommentActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
                                                             PopupWindow.OnDismissListener, CommentActionListener, CommentView,
                                                             LoadingErrorView {

    /**
     * Read from the "task_id" extra, with -1 when it is absent; onCreate finishes for any negative
     * value.
     */
    private int            taskId;
    @Bind(R.id.llyRoot)
    LinearLayout           llyRoot;
    @Bind(R.id.btnClose)
    ImageButton            btnClose;
    @Bind(R.id.tvTask)
    TextView               tvTask;
    @Bind(R.id.tvCommentAdd)
    TextView               tvCommentAdd;
    @Bind(R.id.list)
    ExRecyclerView         recyclerView;
    @Bind(R.id.llyReply)
    BorderLayout           llyReply;
    @Bind(R.id.edtContent)
    EditText               edtContent;
    @Bind(R.id.btnSend)
    Button                 btnSend;
    /**
     * Created in onCreate only after both checks pass, which is why onUpdateActivity tests it for
     * null.
     */
    CommentAdapter         adapter;
    LinearLayoutManager    layoutManager;
    private CommentPresenter commentPresenter;
    ReplyPresenter         replyPresenter;
    /**
     * The comment to bring into view, or -1 for none. Restored from saved state so a recreated
     * activity keeps it.
     */
    int                    commentId;
    /**
     * The list position of the comment to bring into view after loading, from commentId; -1 when
     * there is none, and the list stays at the top.
     */
    int                    pendingIndex;
    private User           currentUser;
    /**
     * The menu popup shown last; every menu button handler dismisses it first when it is showing.
     */
    private PopupWindow    popupWindow;
    private LoadingDialog  loadingDialog;
    private Toaster        toast;

    /**
     * Passes -1 as the comment id, so after loading the list stays at the top.
     */
    public static void start(Activity context, int taskId) {
        Intent starter = new Intent(context, CommentActivity.class);
        starter.putExtra("task_id", taskId);
        starter.putExtra("comment_id", -1);
        context.startActivity(starter);
    }

    // The name InputCommentActivity uses for start.
    public static void start3(Activity context, int taskId) {
        start(context, taskId);
    }

    /**
     * Like start, but the loaded list is scrolled so the comment with commentId is at the top.
     */
    public static void startWithComment(Activity context, int taskId, int commentId) {
        Intent starter = new Intent(context, CommentActivity.class);
        starter.putExtra("task_id", taskId);
        starter.putExtra("comment_id", commentId);
        context.startActivity(starter);
    }

    /**
     * Posts to the default EventBus under "update_comment", the tag onUpdateActivity subscribes
     * to. Being static, other screens can call it without a reference to this activity.
     */
    public static void postCommentUpdate(ComplexComment complexComment) {
        EventBus.getDefault().post(complexComment, "update_comment");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity_v2);
        loadingDialog = LoadingDialog.from(this);
        toast = Toaster.from(this);
        taskId = getIntent().getIntExtra("task_id", -1);
        commentId = getIntent().getIntExtra("comment_id", -1);
        // Stops before any view is bound, so the presenter fields stay null; onDestroy checks for
        // that.
        if (taskId < 0) {
            toast.show(R.string.msg_cannot_load_task);
            this.finish();
            return;
        }
        // A saved comment id replaces the intent extra, so a recreated screen scrolls to the same
        // comment.
        if (savedInstanceState != null) {
            commentId = savedInstanceState.getInt("comment_id");
        }
        currentUser = new UserService().obtainUser(getLiteOrm());
        // Without a stored user the session is treated as ended: it reports the exception, leaves
        // for LoginActivity and closes this screen.
        if (currentUser == null) {
            toast.show(R.string.msg_login_session_is_invalid);
            fireException(this);
            doExistApplication(this, LoginActivity.class);
            this.finish();
            return;
        }
        // Must run before any @Bind field is used; every line below depends on it.
        ButterKnife.bind(this);
        btnClose.setOnClickListener(this);
        adapter = new CommentAdapter(this, taskId, currentUser, this);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setErrorLayout(R.layout.loading_error);
        recyclerView.setErrorText(R.string.msg_no_comment);
        recyclerView.setLoadingLayout(R.layout.load_more);
        // Paging is off, so the whole thread comes in one page and onMoreLoaded has nothing to do.
        recyclerView.setLoadMoreEnable(false);
        recyclerView.setOnClickListener(this);
        tvCommentAdd.setOnClickListener(this);
        llyReply.setBorders(0, 1, 0, 0);
        // The reply box stays hidden until showReplyBox opens it for a chosen comment.
        llyReply.setVisibility(View.GONE);
        edtContent.addTextChangedListener(this);
        btnSend.setOnClickListener(this);
        commentPresenter = new CommentPresenterImpl(this);
        commentPresenter.attach(taskId);
        replyPresenter = new ReplyPresenterImpl(this);
        replyPresenter.attach(taskId);
        // Stays up until a presenter callback dismisses it, such as onEmptyStateChanged(false) or
        // onLoadingStateChanged(false).
        loadingDialog.show();
    }

    @Override
    protected void onDestroy() {
        // presenters are not created when the task id is invalid or the user is not logged in
        if (commentPresenter != null) {
            commentPresenter.destroy();
        }
        if (replyPresenter != null) {
            replyPresenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        ObjectAnimator dismissAnimator = ObjectAnimator.ofFloat(this, "bgAlpha", 0.5f, 1f).setDuration(150);
        dismissAnimator.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the target comment across recreation; onCreate reads it back under the same key.
        outState.putInt("comment_id", commentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // ignore
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // ignore
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (text.length() <= 0) {
            btnSend.setTextColor(ColorUtils.getColor(this, R.color.text_secondary_color));
            btnSend.setBackgroundResource(R.drawable.button_disabled_background);
            btnSend.setClickable(false);
        } else {
            btnSend.setTextColor(ColorUtils.getColor(this, R.color.primary_color));
            btnSend.setBackgroundResource(R.drawable.button_primary_background);
            btnSend.setClickable(true);
        }
    }

    @Override
    public void onCommentClick(int groupPosition, int replyPosition, ComplexComment comment) {
        showActionMenu(groupPosition, replyPosition, comment);
    }

    @Override
    public void onCommentsLoaded(long now, List<ComplexComment> data) {
        adapter.addPage(now, data);
        adapter.refreshList();
        pendingIndex = adapter.indexOfComment(commentId);
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPositionWithOffset(Math.max(pendingIndex, 0), 0);
            }
        }, 200);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int pos = Math.max(pendingIndex, 0);
                layoutManager.scrollToPositionWithOffset(pos, 0);
            }
        });
        replyPresenter.loadReplies(taskId);
    }

    @Override
    public void onCommentsFailed(ProtocolException e) {
        recyclerView.setErrorText(R.string.msg_load_fail);
        adapter.refreshList();
        toast.show(R.string.msg_load_fail);
    }

    @Override
    public void onMoreClick(View v, ComplexComment comment) {
        showCommentMenu(v, comment);
    }

    @Override
    public void onMoreLoaded(boolean enable) {
        // ignore
    }

    @Override
    public void onEmptyStateChanged(boolean noData) {
        if (noData) {
            recyclerView.setErrorText(R.string.msg_no_comment);
        } else {
            recyclerView.setErrorText(R.string.msg_load_fail);
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onErrorMessage(ProtocolException e) {
        String message = MaqvApplication.getErrorMessage(this, e.getCode());
        toast.show(message);
    }

    @Override
    public void onLoadingStateChanged(boolean isProgressing) {
        if (isProgressing) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onTaskLoaded(TaskInfoResponse response) {
        if (response != null && response.getTask() != null) {
            tvTask.setVisibility(View.VISIBLE);
            tvTask.setText(response.getTask().getName());
            ObjectAnimator.ofFloat(tvTask, "alpha", 0f, 1f).setDuration(150).start();
        }

    }

    @Override
    public void onFetchError(ProtocolException e) {
    }

    @Override
    public void onReplyClick(int groupPosition, int replyPosition, ComplexComment comment) {
        showReplyBox(groupPosition, replyPosition, comment);
    }

    @Override
    public void onDeleteClick(int position, ComplexComment comment) {
        showDeleteConfirm(position, comment);
    }

    @Override
    public void onUserClick(User user) {
        if (user != null) {
            UserDetailActivity.start(this, user.getId());
        }
    }

    @Override
    public void onReplyLoadingChanged(boolean loading) {
        if (loading) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onReplyFailed(ProtocolException e) {
        String message = MaqvApplication.getErrorMessage(this, e.getCode());
        toast.show(message);
    }

    @Override
    public void removeItem(int position) {
        adapter.remove(position);
        adapter.refreshList();
    }

    @Override
    public void scrollToComment(ComplexComment comment) {
        final int pos = adapter.updateComment(comment);
        adapter.refreshList();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                layoutManager.scrollToPositionWithOffset(pos + 1, 0);
            }
        }, 300);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (ev.getY() < llyReply.getTop()) {
                if (hideReplyIfShown()) return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Getter and setter for the "bgAlpha" property that the ObjectAnimators animate by name; the
     * value is the alpha of the whole window, 1 opaque and 0.5 dimmed.
     */
    public float getBgAlpha() {
        return getWindow().getAttributes().alpha;
    }

    public void setBgAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvCommentAdd:
                InputCommentActivity.launch(this, taskId, false);
                break;

            case R.id.btnSend:
                onSendClick();
                break;

            case R.id.btnClose:
                finish();
                break;

            case R.id.btnActionDelete:
                onDeleteClick();
                break;

            case R.id.btnCopy3:
            case R.id.btnCopy2:
                onCopyClick();
                break;

            case R.id.btnActionReport2:
            case R.id.btnActionReport:
                onReportClick();
                break;

            case R.id.btnActionReply:
                // Uses the tags stored on llyRoot by showActionMenu, the only menu that has this
                // button.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                Integer groupPosTag = (Integer) llyRoot.getTag(R.id.ARG_GROUP_POSITION);
                Integer replyPosTag = (Integer) llyRoot.getTag(R.id.ARG_REPLY_POSITION);
                ComplexComment commentTag = (ComplexComment) llyRoot.getTag(R.id.ARG_COMMENT);
                showReplyBox(groupPosTag, replyPosTag, commentTag);
                break;

            case R.id.btnActionCancel1:
            case R.id.btnActionCancel2:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
        }
    }

    /**
     * Reports the tagged comment by its author id and comment id; it does nothing unless both are
     * present.
     */
    private void onReportClick() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        ComplexComment commentTag = (ComplexComment) llyRoot.getTag(R.id.ARG_COMMENT);
        if (commentTag != null) {
            User user = commentTag.getFromUser();
            Comment comment = commentTag.getComment();
            if (comment != null && user != null) {
                InputReportActivity.start(this, user.getId(), comment.getId());
            }
        }
    }

    @Subscriber(tag = "update_comment")
    private void onUpdateActivity(ComplexComment comment) {
        if (adapter != null) {
            adapter.updateComment(comment);
            adapter.refreshList();
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int count = adapter.getGroupCount();
                    for (int i = 0; i < count; i++) {
                        recyclerView.expandGroup(i);
                    }
                }
            }, 300);
        }
    }

    /**
     * Copies the tagged comment's content as plain text to the clipboard. A missing tag or missing
     * inner comment gives the "cannot copy" toast.
     */
    private void onCopyClick() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        ComplexComment commentTag = (ComplexComment) llyRoot.getTag(R.id.ARG_COMMENT);
        if (commentTag == null) {
            toast.show(R.string.msg_cannot_copy_comment);
            return;
        }
        Comment comment = commentTag.getComment();
        if (comment == null) {
            toast.show(R.string.msg_cannot_copy_comment);
        } else {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("NOSPPP_CLIP_DATA", comment.getContent());
            clipboard.setPrimaryClip(clipData);
            toast.show(R.string.msg_copied);
        }
    }

    private void onSendClick() {
        // The reply box is hidden first, so it closes even if one of the checks below stops the
        // send.
        hideReplyIfShown();
        ComplexComment complexComment = (ComplexComment) btnSend.getTag(R.id.ARG_COMMENT);
        // The target comment comes from the tag set by showReplyBox; without it, or without a
        // positive task id, nothing is sent.
        if (complexComment == null || taskId <= 0) {
            return;
        }
        User fromUser = complexComment.getFromUser();
        if (fromUser == null) {
            return;
        }
        Comment comment = complexComment.getComment();
        if (comment == null) {
            return;
        }
        String content = edtContent.getText().toString().trim();
        if (StringUtil.isEmpty(content)) {
            toast.show(R.string.msg_warn_comment_cannot_be_blank);
            return;
        }
        // The reply is addressed by the comment author's id and the comment's id; the presenter
        // does the network work.
        replyPresenter.sendReply(taskId, fromUser.getId(), comment.getId(), content);
    }

    /**
     * Returns true only when it hid the box, which lets dispatchTouchEvent consume that touch.
     * isShown is false when the box or any of its ancestors is not visible.
     */
    private boolean hideReplyIfShown() {
        if (llyReply.isShown()) {
            hideReplyView();
            return true;
        }
        return false;
    }

    /**
     * Reached from the own-comment menu; both the group position and the comment must be tagged,
     * or no confirmation is shown.
     */
    private void onDeleteClick() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        Integer groupPosition = (Integer) llyRoot.getTag(R.id.ARG_GROUP_POSITION);
        ComplexComment targetComment = (ComplexComment) llyRoot.getTag(R.id.ARG_COMMENT);
        if (targetComment == null || groupPosition == null) {
            return;
        }
        showDeleteConfirm(groupPosition, targetComment);
    }

    /**
     * The soft keyboard is closed first so it does not stay open over a hidden box.
     */
    private void hideReplyView() {
        hideSoftInputMethod();
        llyReply.setVisibility(View.GONE);
    }

    private void prepareReplyView() {
        llyReply.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the confirmation with the list position and comment id and picks the question or the
     * comment wording from isQuestion. Nothing happens when either object is missing.
     */
    private void showDeleteConfirm(final int position, ComplexComment complexComment) {
        if (complexComment == null) {
            return;
        }
        Comment comment = complexComment.getComment();
        if (comment == null) {
            return;
        }
        int commentId = comment.getId();
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
        dialog.reset();
        // The listener holds the activity, the position and the id, and calls the presenter only
        // when the user confirms.
        dialog.setListener(new DeleteConfirmListener(this, position, commentId));
        if (comment.isQuestion()) {
            dialog.show(getSupportFragmentManager(), "CONFIRM", R.string.msg_delete_question, R.string.title_delete_comment);
        } else {
            dialog.show(getSupportFragmentManager(), "CONFIRM", R.string.msg_delete_comment, R.string.title_delete_comment);
        }
    }

    /**
     * Shows a small report menu beside the view that was tapped and tags only the comment, so it
     * has no positions for the delete or reply handlers.
     */
    private void showCommentMenu(View v, ComplexComment comment) {
        llyRoot.setTag(R.id.ARG_COMMENT, comment);
        View root = LayoutInflater.from(this).inflate(R.layout.comment_menu_normal, null, false);
        root.findViewById(R.id.btnActionReport).setOnClickListener(this);
        Drawable drawable = new ColorDrawable(ColorUtils.getColor(this, R.color.overlay));
        drawable.setBounds(0, 0, ColorUtils.getScreenWidth(this), ColorUtils.getScreenHeight(this));
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(drawable);
        // With END|TOP gravity the x offset counts from the right edge: screen width 1080, anchor
        // x 900 and width 100 give 80, which puts the popup's right edge at the anchor's right
        // edge. The popup sits 35 dp above the anchor's top.
        popupWindow.showAtLocation(v, Gravity.END | Gravity.TOP, ColorUtils.getScreenWidth(this) - x - v.getWidth(), y - ColorUtils
                .dpToPx(this, 35));
    }

    /**
     * Opens the reply box for a comment, clears and focuses the text, and sets the hint. After 300
     * ms the list scrolls so the group and the chosen reply are in view.
     */
    private void showReplyBox(final int groupPosition, final int replyPosition, ComplexComment comment) {
        if (comment == null) {
            return;
        }
        Comment inner = comment.getComment();
        if (inner == null) {
            return;
        }
        final int offset = ColorUtils.dpToPx(this, 10);
        prepareReplyView();
        // onSendClick reads this tag to know which comment the reply answers.
        btnSend.setTag(R.id.ARG_COMMENT, comment);
        edtContent.setText("");
        edtContent.requestFocus();
        if (inner.isQuestion()) {
            edtContent.setHint(R.string.hint_reply_question);
        } else {
            User toUser = comment.getFromUser();
            // Replies to a non-question use the author's name in the hint; with no author or an
            // empty name, the question hint is used.
            if (toUser == null || StringUtil.isEmpty(toUser.getName())) {
                edtContent.setHint(R.string.hint_reply_question);
            } else {
                edtContent.setHint(getString(R.string.hint_reply_someone) + toUser.getName());
            }
        }
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first scroll brings the group's row, one past groupPosition, 10 dp from the
                // top.
                layoutManager.scrollToPositionWithOffset(groupPosition + 1, offset);
                int itemCount = adapter.getChildrenCount(groupPosition);
                // For groups with more than three replies, a second scroll goes toward the end of
                // the group. With groupPosition 2 and 5 replies, replyPosition 4 gives 5 - 4 = 1 <
                // 3, so the target is 2 + 5 + 1 = 8; replyPosition 0 gives 7.
                if (itemCount > 3) {
                    int posToShow = groupPosition + itemCount;
                    if (itemCount - replyPosition < 3) {
                        posToShow += 1;
                    }
                    layoutManager.scrollToPositionWithOffset(posToShow, offset);
                }
            }
        }, 300);
    }

    /**
     * Shows the bottom action menu, which dims the window to half alpha over 150 ms. The author's
     * own comments get delete, copy and cancel; others get reply, copy, report and cancel. Nothing
     * is shown when the author or the current user is missing.
     */
    private void showActionMenu(int groupPosition, int replyPosition, ComplexComment comment) {
        User user = comment.getFromUser();
        if (user != null && currentUser != null) {
            // These tags are what the menu's button handlers in onClick read back.
            llyRoot.setTag(R.id.ARG_GROUP_POSITION, groupPosition);
            llyRoot.setTag(R.id.ARG_REPLY_POSITION, replyPosition);
            llyRoot.setTag(R.id.ARG_COMMENT, comment);
            LayoutInflater inflater = LayoutInflater.from(this);
            View root;
            if (user.getId() == currentUser.getId()) {
                root = inflater.inflate(R.layout.comment_menu_1, llyRoot, false);
                root.findViewById(R.id.btnActionDelete).setOnClickListener(this);
                root.findViewById(R.id.btnCopy3).setOnClickListener(this);
                root.findViewById(R.id.btnActionCancel1).setOnClickListener(this);
            } else {
                root = inflater.inflate(R.layout.comment_menu_2, llyRoot, false);
                root.findViewById(R.id.btnActionReply).setOnClickListener(this);
                root.findViewById(R.id.btnCopy2).setOnClickListener(this);
                root.findViewById(R.id.btnActionReport2).setOnClickListener(this);
                root.findViewById(R.id.btnActionCancel2).setOnClickListener(this);
            }
            Drawable drawable = new ColorDrawable(ColorUtils.getColor(this, R.color.overlay));
            drawable.setBounds(0, 0, ColorUtils.getScreenWidth(this), ColorUtils.getScreenHeight(this));
            popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOnDismissListener(this);
            popupWindow.setBackgroundDrawable(drawable);
            popupWindow.setAnimationStyle(R.style.ActionMenuWindowStyle);
            View decoView = getWindow().getDecorView();
            // The y offset is the decor view height minus the screen height; when both are 1920
            // the menu is placed at the very bottom.
            int top = decoView.getHeight() - ColorUtils.getScreenHeight(this);
            popupWindow.showAtLocation(llyRoot, Gravity.BOTTOM, 0, top);
            ObjectAnimator showAnimator = ObjectAnimator.ofFloat(this, "bgAlpha", 1f, 0.5f).setDuration(150);
            showAnimator.start();
        }
    }

    /**
     * Deletes the comment once the user confirms; position is the list position to remove.
     */
    static class DeleteConfirmListener implements ConfirmDialogFragment.ConfirmDialogFragmentClickListener {
        /**
         * Keeps the activity so that onConfirm can reach its private presenter.
         */
        private final CommentActivity activity;
        private final int position;
        private final int commentId;

        DeleteConfirmListener(CommentActivity activity, int position, int commentId) {
            this.activity = activity;
            this.position = position;
            this.commentId = commentId;
        }

        @Override
        public void onConfirm() {
            activity.commentPresenter.deleteComment(position, commentId);
        }

        @Override
        public void onCancel() {
        }
    }
}
