/*
 * Stores, per user, whether the app runs as applicant or publisher, as one row in table t_mode
 * keyed by the user id, which the code assigns itself rather than having it generated. The static
 * checks compare a raw int against the two mode constants.
 */
package com.bellerio.business.model.local;

import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.enums.AssignType;

@Table(value = "t_mode")
public class Mode {
  /**
   * 申请者模式
   */
  public static final int    APP_MODE_APPLICANT = 0;
  /**
   * 发布者模式
   */
  public static final int    APP_MODE_PUBLISHER = 1;

  /**
   * Any value other than 0 or 1 fails both this check and isPublisherMode.
   */
  public static boolean isApplicantMode(final int mode) {
    return mode == APP_MODE_APPLICANT;
  }

  public static boolean isPublisherMode(final int mode) {
    return mode == APP_MODE_PUBLISHER;
  }

  private static final long  serialVersionUID   = 20L;

  /**
   * 0 申请者, 1 发布者
   */
  private int                mode               = APP_MODE_APPLICANT;
  @NotNull
  @PrimaryKey(AssignType.BY_MYSELF)
  @Unique
  // 不可重复
  private int                user;

  public int getMode() {
    return mode;
  }

  public int getUser() {
    return user;
  }

  public void setMode(final int mode) {
    this.mode = mode;
  }

  public void setUser(final int user) {
    this.user = user;
  }
}
