package com.bellerio.listener;

import android.view.View;

import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexComment;

/**
 * Taps in a question or reply row, passed from the view holders to the comment screen. Each
 * holder passes its row position, and for a row tap or reply also the row's height.
 */
public interface CommentActionListener {
    void onCommentClick(int groupPosition, int replyPosition, ComplexComment comment);

    void onReplyClick(int groupPosition, int replyPosition, ComplexComment comment);

    void onDeleteClick(int position, ComplexComment comment);

    void onMoreClick(View v, ComplexComment comment);

    void onUserClick(User user);
}
