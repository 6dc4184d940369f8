package com.bellerio.notices;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.account.AccountSupport;
import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.form.Form;
import com.bellerio.business.model.component.ComplexMessage;

import java.util.List;

import static com.bellerio.TestSupport.until;

/** What the notice, comment and report tests share: invitations, the notices, dialogs. */
public abstract class NoticesSupport extends AccountSupport {

    /** The org leader last registered (the session's user) invites the user. */
    protected static void invite(String[] user) {
        new BaseDao().getObject(new InviteForm(Integer.parseInt(user[2])), Object.class);
    }

    /** Logs in on the login screen and opens the notices from the Mine tab of the home screen. */
    protected com.bellerio.activity.NoticeActivity notices(String[] user) {
        return fromMine(home(user[0], user[1]), R.id.btn_mine_notice, com.bellerio.activity.NoticeActivity.class);
    }

    protected static List<ComplexMessage> rows(Activity notices) {
        return items((ListView) notices.findViewById(R.id.lv_notice_container), ComplexMessage.class);
    }

    /** Waits for a notice of the event type and taps it (an unread one first); returns its row. */
    protected static int tapNotice(Activity notices, final int type) {
        until(() -> indexOf(rows(notices), type) >= 0);
        int i = indexOf(rows(notices), type);
        ListView list = (ListView) notices.findViewById(R.id.lv_notice_container);
        list.performItemClick(null, i + 1, i);
        return i;
    }

    private static int indexOf(List<ComplexMessage> rows, int type) {
        int found = -1;
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).getMessage().getId() == type && (found < 0 || rows.get(i).getMapping().getIsRead() == 0)) {
                found = i;
            }
        }
        return found;
    }

    /** Waits until the screen's confirm dialog shows the text (title) of the string. */
    protected static void waitDialog(final FragmentActivity a, int text) {
        final String expected = a.getString(text);
        until(() -> {
            android.support.v4.app.Fragment f = a.getSupportFragmentManager().findFragmentByTag("CONFIRM");
            return f != null && f.getView() != null && expected.equals(
                    ((TextView) f.getView().findViewById(R.id.tv_confirm_title)).getText().toString());
        });
    }

    protected static boolean hasExtra(Intent intent, Object value) {
        for (String key : intent.getExtras().keySet()) {
            if (String.valueOf(value).equals(String.valueOf(intent.getExtras().get(key)))) {
                return true;
            }
        }
        return false;
    }

    /** The leader's invitation (the app itself has no screen for it). */
    static class InviteForm extends Form {
        @JsonColumn("userId")
        private int userId;

        InviteForm(int userId) {
            this.userId = userId;
        }

        @Override
        public String getHost() {
            return BASE_HOST + "api/org/invite.do";
        }
    }
}
