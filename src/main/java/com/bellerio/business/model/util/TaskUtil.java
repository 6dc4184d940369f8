/*
 * TaskUtil holds static helpers around a task's integer status code. Predicates decide what may be
 * done in a given status, getStatus and getColor switch over the same codes and fall back for
 * unknown ones, and bidding and budget checks compare against Drafts constants. Change-notice
 * field ids are turned into readable names from string arrays. The methods that need a Context use
 * it only to look up resources.
 */
package com.bellerio.business.model.util;

import android.content.Context;

import com.bellerio.R;
import com.bellerio.business.model.Drafts;
import com.bellerio.utils.DisplayUtil;

public class TaskUtil {

    private static final String TAG = TaskUtil.class.getName();

    /**
     * Status codes. FINISHED (99) and NO_APPLICANTS_TO_DEAL (100) lie outside the 1 to 5 run, so
     * code must not treat the statuses as a contiguous range.
     */
    public static final int TENDERING = 1;
    public static final int DELETED = 2;
    public static final int REPORTING = 3;
    public static final int INTERVIEWING = 4;

    public static final int HAVE_APPLICANTS_TO_DEAL = 5;
    public static final int FINISHED = 99;

    public static final int NO_APPLICANTS_TO_DEAL = 100;

    /**
     * canApply and canEdit hold in exactly the same single status, TENDERING.
     */
    public static boolean canApply(int status) {
        return TENDERING == status;
    }

    public static boolean canEdit(int status) {
        return TENDERING == status;
    }

    /**
     * Invitations are allowed in two statuses: INTERVIEWING and HAVE_APPLICANTS_TO_DEAL.
     */
    public static boolean canInvite(int status) {
        return INTERVIEWING == status || HAVE_APPLICANTS_TO_DEAL == status;
    }

    /**
     * This is true for FINISHED only.
     */
    public static boolean isInvited(int status) {
        return FINISHED == status;
    }

    /**
     * A task is bidding when its bidding way is 2 (Drafts.TYPE_BIDDING); 1 is a normal task.
     */
    public static boolean isBidding(int biddingWay) {
        return Drafts.TYPE_BIDDING == biddingWay;
    }

    /**
     * Tenders must carry a budget only when the task's needBudget is 1 (Drafts.BUDGET_YES).
     */
    public static boolean needBudget(int needBudget) {
        return Drafts.BUDGET_YES == needBudget;
    }

    public static boolean isReported(int status) {
        return REPORTING == status;
    }

    /**
     * Names of the changed task fields of a change notice. Id n is item n-1 of
     * R.array.task_modify_points; unknown ids are skipped.
     */
    public static String getFieldNamesByIds(Context context, int[] ids) {
        return getNamesByIds(context.getResources().getStringArray(R.array.task_modify_points), ids);
    }

    /**
     * Same as getFieldNamesByIds, for the fields of a tender (R.array.tender_modify_points).
     */
    public static String getTenderFieldNamesByIds(Context context, int[] ids) {
        return getNamesByIds(context.getResources().getStringArray(R.array.tender_modify_points), ids);
    }

    /**
     * Ids are 1-based. Any id below 1 or above names.length is skipped, and duplicates repeat the
     * name. For example, with names [A, B, C], the ids {2, 0, 1} give "B, A". Empty ids give "",
     * and ids must not be null.
     */
    private static String getNamesByIds(String[] names, int[] ids) {
        StringBuilder builder = new StringBuilder();
        for (int id : ids) {
            if (id < 1 || id > names.length) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(names[id - 1]);
        }
        return builder.toString();
    }

    /**
     * 項目的狀態
     */
    public static String getStatus(Context context, int status) {

        String message;
        // Each known code has its own string. Any other value, for example 6, gets status_unknown.
        switch (status) {
            case TENDERING:
                message = context.getString(R.string.status_01);
                break;

            case DELETED:
                message = context.getString(R.string.status_02);
                break;

            case REPORTING:
                message = context.getString(R.string.status_03);
                break;

            case INTERVIEWING:
                message = context.getString(R.string.status_04);
                break;

            case HAVE_APPLICANTS_TO_DEAL:
                message = context.getString(R.string.status_05);
                break;

            case NO_APPLICANTS_TO_DEAL:
                message = context.getString(R.string.status_100);
                break;

            case FINISHED:
                message = context.getString(R.string.status_99);
                break;

            default:
                message = context.getString(R.string.status_unknown);
                break;
        }

        return message;
    }

    public static int getColor(Context context, int status) {

        int color;
        // Some colours are shared: INTERVIEWING and HAVE_APPLICANTS_TO_DEAL use one, FINISHED and
        // NO_APPLICANTS_TO_DEAL use another, and DELETED uses the same one as unknown codes.
        // DisplayUtil resolves each resource id.
        switch (status) {
            case TENDERING:
                color = DisplayUtil.getColor(context, R.color.C_7BC4EF);
                break;

            case DELETED:
                color = DisplayUtil.getColor(context, R.color.C_999999);
                break;

            case REPORTING:
                color = DisplayUtil.getColor(context, R.color.C_FCB94C);
                break;

            case INTERVIEWING:
                color = DisplayUtil.getColor(context, R.color.C_F6827D);
                break;

            case HAVE_APPLICANTS_TO_DEAL:
                color = DisplayUtil.getColor(context, R.color.C_F6827D);
                break;

            case FINISHED:
                color = DisplayUtil.getColor(context, R.color.C_7FC9AE);
                break;

            case NO_APPLICANTS_TO_DEAL:
                color = DisplayUtil.getColor(context, R.color.C_7FC9AE);
                break;

            default:
                color = DisplayUtil.getColor(context, R.color.C_999999);
                break;
        }
        return color;
    }

}
