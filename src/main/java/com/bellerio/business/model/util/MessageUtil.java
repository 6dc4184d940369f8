/*
 * Turns server notification payloads into display text and sorts notifications into groups by
 * their numeric type. getReadableContent switches on the type id, reads dotted paths from the JSON
 * through JsonUtil with fallback defaults, and fills string resource templates. For question
 * comments and member kicks it also loads the signed-in user from the local ORM through
 * UserService to pick the wording, so the context passed in must be a NoticeActivity. The isAbout
 * predicates test a Message id against contiguous ranges of the type constants, so the numeric
 * order of those constants is part of their meaning.
 */
package com.bellerio.business.model.util;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.bellerio.R;
import com.bellerio.activity.NoticeActivity;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.model.Comment;
import com.bellerio.business.model.Message;
import com.bellerio.business.model.User;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.JsonUtil;
import com.bellerio.utils.AnalyticsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {

  // 通知分类
  public final static int CATALOG_SYSTEM             = 1;
  public final static int CATALOG_TASK               = 2;
  public final static int CATALOG_COMMENT            = 3;

  // 通知状态
  public final static int STATUS_WAITING             = 1;
  /**
   * Values of a notification's accept state; needHandle, isAccepted and isRefused each compare
   * against one of them.
   */
  public final static int STATUS_ACCEPT              = 2;
  public final static int STATUS_REFUSE              = 3;

  // 通知类型
  public final static int orgSelectLeader            = 1;
  public final static int memberJoin                 = 2;
  public final static int orgChangeLeader            = 3;
  public final static int memberQuit                 = 4;
  public final static int memberInviteJoin           = 5;
  public final static int memberRejectJoin           = 6;
  /**
   * Types 7 and 8 are the range isAboutTeamIdentify tests, and 9 to 13 the range isAboutTask
   * tests, so a new type numbered inside either range would join that group.
   */
  public final static int orgIdentificationReject    = 7;
  public final static int orgIdentificationAccept    = 8;
  public final static int projectChange              = 9;
  public final static int projectSelectedResult      = 10;
  public final static int projectLoseSelectedResult  = 11;
  public final static int projectNoApplyUntilDeathLine = 12;
  public final static int projectSelectPartnerAsSoon = 13;
  /**
   * Types 14 and 15 form the range isAboutDiscuss tests.
   */
  public final static int questionAdd                = 14;
  public final static int questionComment            = 15;
  public final static int memberKick                 = 16;
  /**
   * Numbered outside the 9 to 13 task range, so isAboutTask matches it by a separate equality
   * check.
   */
  public final static int projectTenderChange        = 17;


  /**
   * In a question-comment payload qa is the new reply and parentQa the question it belongs to;
   * this reads the reply's id, getQuestionId reads the question's, and both return -1 when the
   * path is missing.
   */
  public static int getCommentId(JSONObject json) {
    return JsonUtil.getInt(json, "qa.projectQaId", -1);
  }

  /**
   * The avatar path is turned into a full logo address by User.getLogoUrl; the invite notice uses
   * the inviter's avatar and the reject notice the rejecting user's.
   */
  public static String getMemberInviteJoinOrgLogo(JSONObject json) {
    String url = JsonUtil.getText(json, "inviter.avatar");
    return User.getLogoUrl(url);
  }

  public static String getMemberRejectJoinOrgLogo(JSONObject json) {
    String url = JsonUtil.getText(json, "user.avatar");
    return User.getLogoUrl(url);
  }

  public static int getQuestionId(JSONObject json) {
    return JsonUtil.getInt(json, "parentQa.projectQaId", -1);
  }

  /**
   * 根据类型返回通知内容。
   */
  public static String getReadableContent(Activity context, int id, JSONObject json) {
    String readable = "";
    // Locals declared in one case, such as orgName or projectName, share the switch's scope and
    // are reused by later cases, but each case assigns them before use because Java carries no
    // definite value across case labels.
    switch (id) {
      case MessageUtil.orgSelectLeader:
        String orgName = JsonUtil.getString(json, "org.name", "");
        readable = context.getString(R.string.message_content_select_leader_template, orgName);
        break;
      case MessageUtil.memberJoin:
        String userName = JsonUtil.getString(json, "user.name", "");
        orgName = JsonUtil.getString(json, "org.name", "");
        readable = context.getString(R.string.message_content_join_team_template, userName, orgName);
        break;
      case MessageUtil.orgChangeLeader:
        userName = JsonUtil.getString(json, "user.name", "");
        orgName = JsonUtil.getString(json, "org.name", "");
        readable = context.getString(R.string.message_content_change_leader_template, userName, orgName);
        break;
      case MessageUtil.memberQuit:
        userName = JsonUtil.getString(json, "user.name", "");
        orgName = JsonUtil.getString(json, "org.name", "");
        readable = context.getString(R.string.message_content_quit_team_template, userName, orgName);
        break;
      case MessageUtil.memberInviteJoin:
        String inviterName = JsonUtil.getString(json, "inviter.name", "");
        orgName = JsonUtil.getString(json, "org.name", "");
        readable = context.getString(R.string.message_content_invite_join_org_template, inviterName, orgName);
        break;
      case MessageUtil.memberRejectJoin:
        userName = JsonUtil.getString(json, "user.name", "");
        readable = context.getString(R.string.message_content_reject_join_org_template, userName);
        break;
      case MessageUtil.orgIdentificationReject:
        orgName = JsonUtil.getString(json, "org.name", "");
        String rejectReason = JsonUtil.getString(json, "rejectReason", "");
        readable = context.getString(R.string.message_content_verify_fail_template, orgName, rejectReason);
        break;
      case MessageUtil.orgIdentificationAccept:
        orgName = JsonUtil.getString(json, "org.name", "");
        readable = context.getString(R.string.message_content_verify_success_template, orgName);
        break;
      case MessageUtil.projectChange:
        String projectName = JsonUtil.getString(json, "project.name", "");
        // Read as a raw value so its type can be checked: only a JSONArray gets the template
        // listing changed fields, while a missing key or any other type gets the template naming
        // just the project.
        Object point = JsonUtil.getValue(json, "projectModifyPoints");
        if (null != point && point instanceof JSONArray) {
          JSONArray array = (JSONArray) point;
          // An empty array still takes this branch and passes a zero-length id array on.
          int[] ps = new int[array.length()]; // maybe empty.
          for (int index = 0; index < array.length(); index++) {
            try {
              // An element that is not an int is logged and left at 0 while the loop goes on, so
              // [3, "x", 5] yields {3, 0, 5}.
              ps[index] = array.getInt(index);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          String names = TaskUtil.getFieldNamesByIds(context, ps);
          readable = context.getString(R.string.message_content_project_changed_template, projectName, names);
        } else {
          readable = context.getString(R.string.message_content_project_changed_no_point_template, projectName);
        }
        break;
      case MessageUtil.projectSelectedResult:
        projectName = JsonUtil.getString(json, "project.name", "");
        readable = context.getString(R.string.message_content_project_select_partners_template, projectName);
        break;
      case MessageUtil.projectLoseSelectedResult:
        projectName = JsonUtil.getString(json, "project.name", "");
        readable = context.getString(R.string.message_content_project_unselected_template, projectName);
        break;
      case MessageUtil.projectNoApplyUntilDeathLine:
        projectName = JsonUtil.getString(json, "project.name", "");
        readable = context.getString(R.string.message_content_project_no_one_apply_until_deathline, projectName);
        break;
      case MessageUtil.projectSelectPartnerAsSoon:
        projectName = JsonUtil.getString(json, "project.name", "");
        readable = context.getString(R.string.message_content_select_partner_until_deathline_after_apply_template,
            projectName);
        break;
      case MessageUtil.questionAdd:
        String fromUserName = JsonUtil.getString(json, "fromUser.name", "");
        projectName = JsonUtil.getString(json, "project.name", "");
        String description = JsonUtil.getString(json, "parentQa.content", "");
        // The question's delete flag, -1 when absent, decides between the removed and the added
        // wording; the other arguments are the same in both.
        if (Comment.isDelete(JsonUtil.getInt(json, "parentQa.isDelete", -1))) {
          readable = context.getString(R.string.message_content_question_removed_template, fromUserName, projectName,
              description);
        } else {
          readable = context.getString(R.string.message_content_question_add_template, fromUserName, projectName,
              description);
        }
        break;
      case MessageUtil.questionComment:
        projectName = JsonUtil.getString(json, "project.name", "");
        fromUserName = JsonUtil.getString(json, "fromUser.name", "");
        // Compared with the signed-in user's id further down to decide whether the reply answered
        // that user's own answer.
        int toUserId = JsonUtil.getInt(json, "toUser.userId", -1);
        String questionDescription = JsonUtil.getString(json, "parentQa.content", "");
        int questionId = JsonUtil.getInt(json, "parentQa.projectQaId", -1);
        int qStatus = JsonUtil.getInt(json, "parentQa.isDelete", -1);
        String answerDescription = JsonUtil.getString(json, "qa.content", "");
        int aStatus = JsonUtil.getInt(json, "qa.isDelete", -1);
        // Defaults differ, -2 here and -1 for questionId, so two missing fields never hand
        // isReplyToQuestion the same number.
        int parentId = JsonUtil.getInt(json, "qa.parentId", -2);
        // Across both branches, tests pick one of twelve templates: whether the reply was deleted,
        // whether it replies to the question itself or to an answer, and whether the question was
        // deleted; replies to an answer add a test on whose answer it was.
        if (Comment.isDelete(aStatus)) { // 如果回答被删除
          if (Comment.isReplyToQuestion(parentId, questionId)) { // 直接回复的问题,
                                                                 // 即回复后回答的parentId为问题的projectQaId
            if (Comment.isDelete(qStatus)) { // 回复并且问题被删除
              readable = context.getString(R.string.message_content_remove_deleted_question_template, fromUserName,
                  projectName, questionDescription, answerDescription);
            } else { // 直接回复的问题 并且还存在。
              readable = context.getString(R.string.message_content_remove_answer_template, fromUserName, projectName,
                  questionDescription, answerDescription);
            }
          } else { // 回复的回答，即回复后回答的parentId为回答的projectQaId
            // The cast needs context to be a NoticeActivity, and any other Activity throws
            // ClassCastException here; the error path also casts to FragmentActivity. When
            // obtainUser returns null, the INVALID_SESSION error text is shown instead of the
            // notice.
            User model = new UserService().obtainUser(((NoticeActivity) context).getLiteOrm());
            if (null == model) {
              readable = MaqvApplication.getErrorMessage((FragmentActivity) context, "INVALID_SESSION");
            } else if (model.getId() == toUserId) {// 回复当前用户的回答
              if (Comment.isDelete(qStatus)) {
                readable = context.getString(R.string.message_content_remove_answer_question_deleted_template,
                    fromUserName, projectName, questionDescription, answerDescription);
              } else {
                readable = context.getString(R.string.message_content_remove_answer_question_exist_template,
                    fromUserName, projectName, questionDescription, answerDescription);
              }
            } else { // 回复他人的回答
              // Read only here, as the extra argument placed before the answer text in the
              // someone-else templates.
              String toUserName = JsonUtil.getString(json, "toUser.name", "");
              if (Comment.isDelete(qStatus)) {
                readable = context.getString(R.string.message_content_remove_someone_answer_question_deleted_template,
                    fromUserName, projectName, questionDescription, toUserName, answerDescription);
              } else {
                readable = context.getString(R.string.message_content_remove_someone_answer_question_exist_template,
                    fromUserName, projectName, questionDescription, toUserName, answerDescription);
              }
            }
          }
        } else { // 回复并且回答存在
          if (Comment.isReplyToQuestion(parentId, questionId)) { // 直接回复的问题
            if (Comment.isDelete(qStatus)) { // 回复存在，问题被删除
              readable = context.getString(R.string.message_content_answer_as_question_deleted_template, fromUserName,
                  projectName, questionDescription, answerDescription);
            } else { // 回复存在，问题存在
              readable = context.getString(R.string.message_content_answer_as_question_exist_template, fromUserName,
                  projectName, questionDescription, answerDescription);

            }
          } else {
            // Same lookup and session fallback as in the deleted-reply branch above, made again
            // because that user object was local to its block.
            User model = new UserService().obtainUser(((NoticeActivity) context).getLiteOrm());
            if (null == model) {
              readable = MaqvApplication.getErrorMessage((FragmentActivity) context, "INVALID_SESSION");
            } else if (model.getId() == toUserId) {
              if (Comment.isDelete(qStatus)) { // 回复了当前用户的回答，问题被删除
                readable = context.getString(R.string.message_content_notify_answer_removed_template, fromUserName,
                    projectName, questionDescription, answerDescription);
              } else {
                readable = context.getString(R.string.message_content_notify_user_answer_exist_template, fromUserName,
                    projectName, questionDescription, answerDescription);
              }
            } else {
              String toUserName = JsonUtil.getString(json, "toUser.name", "");
              if (Comment.isDelete(qStatus)) {
                readable = context.getString(R.string.message_content_notify_answer_as_someone_answer_deleted_template,
                    fromUserName, projectName, questionDescription, toUserName, answerDescription);
              } else {
                readable = context.getString(R.string.message_content_notify_answer_as_someone_answer_exist_template,
                    fromUserName, projectName, questionDescription, toUserName, answerDescription);
              }
            }
          }
        }
        break;
      case MessageUtil.memberKick:
        // With signed-in user 7 and memberId 7 the kicked user is told they were removed; with
        // memberId 9 they see the kicked member's name. The -1 check keeps a missing id from
        // matching a user whose id is -1.
        int memberId = JsonUtil.getInt(json, "user.userId", -1);
        orgName = JsonUtil.getString(json, "org.name", "");
        User u = new UserService().obtainUser(((NoticeActivity) context).getLiteOrm());
        if (null == u) {
          readable = MaqvApplication.getErrorMessage((FragmentActivity) context, "INVALID_SESSION");
        } else if (-1 != memberId && u.getId() == memberId) {
          readable = context.getString(R.string.message_content_kick_by_another_template, orgName);
        } else {
          userName = JsonUtil.getString(json, "user.name", "");
          readable = context.getString(R.string.message_content_member_kicked_template, userName, orgName);
        }

        break;
      case MessageUtil.projectTenderChange:
        userName = JsonUtil.getString(json, "user.name", "");
        projectName = JsonUtil.getString(json, "project.name", "");
        // Reuses the point variable declared in the projectChange case, with the same array
        // handling but tender field names and the user's name as an extra argument.
        point = JsonUtil.getValue(json, "projectTenderModifyPoints");
        if (null != point && point instanceof JSONArray) {
          JSONArray array = (JSONArray) point;
          int[] ps = new int[array.length()]; // maybe empty.
          for (int index = 0; index < array.length(); index++) {
            try {
              ps[index] = array.getInt(index);
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          String names = TaskUtil.getTenderFieldNamesByIds(context, ps);
          readable = context.getString(R.string.message_content_tender_changed_template, userName, projectName, names);
        } else {
          readable = context.getString(R.string.message_content_tender_changed_no_point_template, userName, projectName);
        }
        break;
      default:
        // Unknown types show the payload's own defaultContent text, or an empty string, and are
        // reported to analytics.
        readable = JsonUtil.getString(json, "defaultContent", "");
        AnalyticsUtils.log("NotifyService", "Unknown event");
        break;
    }
    return readable;
  }

  public static int getTaskId(JSONObject json) {
    return JsonUtil.getInt(json, "project.projectId", -1);
  }

  // 是否为问答相关的通知
  public static boolean isAboutDiscuss(Message msg) {
    // Ids 14 and 15 inclusive; a null message is never about discussion.
    return null != msg && questionAdd <= msg.getId() && questionComment >= msg.getId();
  }

  /**
   * && binds tighter than ||, so this reads as (9 to 13) or (17); the null test is repeated
   * because the second operand is evaluated on its own when the first is false.
   */
  public static boolean isAboutTask(Message msg) {
    return null != msg && projectChange <= msg.getId() && projectSelectPartnerAsSoon >= msg.getId()
        || (msg != null && projectTenderChange == msg.getId());
  }

  /**
   * Ids 7 and 8 inclusive, the two identification results.
   */
  public static boolean isAboutTeamIdentify(Message msg) {
    return null != msg && orgIdentificationReject <= msg.getId() && orgIdentificationAccept >= msg.getId();
  }

  public static boolean isAccepted(int isAccepted) {
    return STATUS_ACCEPT == isAccepted;
  }

  public static boolean isCommentAdd(Message msg) {
    return null != msg && questionComment == msg.getId();
  }

  public static boolean isCommentCatalog(int catalog) {
    return CATALOG_COMMENT == catalog;
  }

  public static boolean isMemberInviteJoin(Message msg) {
    return null != msg && memberInviteJoin == msg.getId();
  }

  public static boolean isMemberRejectJoin(Message msg) {
    return null != msg && memberRejectJoin == msg.getId();
  }

  public static boolean isQuestionAdd(Message msg) {
    return null != msg && questionAdd == msg.getId();
  }

  /**
   * Only exactly 1 counts as read; 0 and any other value count as unread.
   */
  public static boolean isRead(int isRead) {
    return isRead == 1;
  }

  public static boolean isRefused(int isAccepted) {
    return STATUS_REFUSE == isAccepted;
  }

  /**
   * True while the notice is still waiting, i.e. neither accepted nor refused.
   */
  public static boolean needHandle(int isAccepted) {
    return STATUS_WAITING == isAccepted;
  }
}
