package com.bellerio.orgs;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bellerio.account.AccountSupport;
import com.bellerio.business.model.Org;
import com.bellerio.business.service.OrgService;

import java.time.Duration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the organisation tests share, on top of the account tests' helpers. */
public abstract class OrgsSupport extends AccountSupport {

    protected static Org org(int id) {
        return new OrgService().getOrg(id);
    }

    /** Lets posted work and a layout pass run. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the shown row of a list or grid with a text that contains the given one. */
    protected static void tap(AbsListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    protected static View row(ViewGroup list, String text) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        fail("no row with " + text);
        return null;
    }

    protected static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
