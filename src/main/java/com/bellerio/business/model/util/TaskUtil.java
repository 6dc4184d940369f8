package com.bellerio.business.model.util;

import android.content.Context;

import com.bellerio.R;
import com.bellerio.utils.DisplayUtil;

/**
 * Task status codes, with their labels and colours. The codes run 1 to 5, then 99 and 100.
 */
public class TaskUtil {

    private static final String TAG = TaskUtil.class.getName();

    public static final int TENDERING = 1;
    public static final int DELETED = 2;
    public static final int REPORTING = 3;
    public static final int INTERVIEWING = 4;

    public static final int HAVE_APPLICANTS_TO_DEAL = 5;
    public static final int FINISHED = 99;

    public static final int NO_APPLICANTS_TO_DEAL = 100;

    /**
     * Applying is allowed only while the task is TENDERING.
     */
    public static boolean canApply(int status) {
        return TENDERING == status;
    }

    /**
     * Editing uses the same rule as applying, so it is allowed only while TENDERING.
     */
    public static boolean canEdit(int status) {
        return TENDERING == status;
    }

    /**
     * Invites are allowed in two states: INTERVIEWING and HAVE_APPLICANTS_TO_DEAL.
     */
    public static boolean canInvite(int status) {
        return INTERVIEWING == status || HAVE_APPLICANTS_TO_DEAL == status;
    }

    /**
     * This is true only for FINISHED (99).
     */
    public static boolean isInvited(int status) {
        return FINISHED == status;
    }

    /**
     * 項目的狀態
     */
    public static String getStatus(Context context, int status) {

        String message;
        // Any code not listed, including 0, gets the unknown label. A new status code needs a case
        // here and in getColor().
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
        // Some codes share a colour. INTERVIEWING and HAVE_APPLICANTS_TO_DEAL share one, FINISHED
        // and NO_APPLICANTS_TO_DEAL share one, and DELETED uses the same grey as unknown codes.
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
