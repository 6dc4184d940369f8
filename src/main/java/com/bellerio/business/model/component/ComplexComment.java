/*
 * Models one comment in a thread as a tree node: the comment itself, who sent it and to whom (each
 * as an org and a user), and its replies as nested instances of the same type, so a thread can
 * nest to any depth. Each field carries its JsonColumn key, and childCount and isNewest are marked
 * hide = true.
 */
package com.bellerio.business.model.component;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Comment;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;

public class ComplexComment {
  /**
   * Mapped under the key "post", not "comment".
   */
  @JsonColumn(value = "post")
  private Comment    comment;
  @JsonColumn(value = "fromOrg")
  private Org        fromOrg;
  @JsonColumn(value = "fromUser")
  private User       fromUser;
  /**
   * Null until setReplies is called; each element is itself a ComplexComment with its own replies.
   */
  @JsonColumn(value = "replies")
  private ComplexComment[] replies;
  @JsonColumn(value = "toOrg")
  private Org        toOrg;
  @JsonColumn(value = "toUser")
  private User       toUser;

  /**
   * Defaults to 0 and only changes through its setter; nothing here derives it from the length of
   * replies.
   */
  @JsonColumn(hide = true)
  private int        childCount = 0;
  @JsonColumn(hide = true)
  private boolean    isNewest;

  public int getChildCount() {
    return childCount;
  }

  public Comment getComment() {
    return comment;
  }

  public Org getFromOrg() {
    return fromOrg;
  }

  public User getFromUser() {
    return fromUser;
  }

  /**
   * 对该评论所有的回复 - 多个
   */
  public ComplexComment[] getReplies() {
    return replies;
  }

  public Org getToOrg() {
    return toOrg;
  }

  public User getToUser() {
    return toUser;
  }

  public boolean isNewest() {
    return isNewest;
  }

  public void setChildCount(final int childCount) {
    this.childCount = childCount;
  }

  public void setComment(final Comment comment) {
    this.comment = comment;
  }

  public void setFromOrg(final Org fromOrg) {
    this.fromOrg = fromOrg;
  }

  public void setFromUser(final User fromUser) {
    this.fromUser = fromUser;
  }

  public void setIsNewest(final boolean isNewest) {
    this.isNewest = isNewest;
  }

  public void setReplies(final ComplexComment[] replies) {
    this.replies = replies;
  }

  public void setToOrg(final Org toOrg) {
    this.toOrg = toOrg;
  }

  public void setToUser(final User toUser) {
    this.toUser = toUser;
  }
}
