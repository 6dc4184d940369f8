/*
 * Robolectric tests of the about, help and what's-new screens. Each test opens an activity, clicks
 * a row or list item and checks what was started, using inherited helpers such as open, follow,
 * page, started and toast. Page URLs are expected to be PAGES plus a page name, and fetch loads
 * them to confirm that the backend serves content.
 */
package com.bellerio.settings;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.account.AccountSupport;
import com.bellerio.activity.AboutActivity;
import com.bellerio.activity.HelpActivity;
import com.bellerio.activity.InputFeedbackActivity;
import com.bellerio.activity.WhatIsNewActivity;
import com.bellerio.adapter.ArticleAdapter;

import org.junit.Test;

import java.util.Calendar;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H2 about, H3 help, H4 what's new. */
public class HelpTest extends AccountSupport {

    /**
     * Base of every page URL these screens open; each check appends the page name.
     */
    private static final String PAGES = "https://s.service.example/weixin/";

    /** H2: version, copyright, terms and privacy, and a check that finds the app up to date. */
    @Test
    public void aboutShowsVersionCopyrightLegalPagesAndChecksForUpdates() {
        AboutActivity a = open(AboutActivity.class);
        assertEquals("Version v1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
        // The year comes from the current calendar, so the expected text is built the same way
        // instead of fixed.
        assertEquals(app.getString(R.string.label_copyright, Calendar.getInstance().get(Calendar.YEAR)),
                ((TextView) a.findViewById(R.id.copyright)).getText().toString());
        a.findViewById(R.id.lly_terms).performClick();
        assertEquals(PAGES + "terms", page());
        a.findViewById(R.id.lly_privacy).performClick();
        assertEquals(PAGES + "privacy", page());

        // Raising the installed version name to 1.4.0 makes the check find nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.4.0";
        a.findViewById(R.id.lly_update).performClick();
        // The update check answers asynchronously, so the test waits for the toast.
        until(() -> app.getString(R.string.label_already_new).equals(toast()));
        a.findViewById(R.id.btn_close).performClick();
        assertTrue(a.isFinishing());
    }

    /** H3: each row opens its page on the stand-in, what's new, feedback (a question) or a mail draft. */
    @Test
    public void helpRowsOpenPagesWhatIsNewFeedbackAndMail() throws Exception {
        HelpActivity a = open(HelpActivity.class);
        // rows and pages are parallel arrays: entry i of one belongs to entry i of the other.
        int[] rows = {R.id.lly_how_to, R.id.lly_problems, R.id.lly_terms, R.id.lly_privacy};
        String[] pages = {"howtowork", "problems", "terms", "privacy"};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(PAGES + pages[i], page());
            // Checks that the page is actually served and has an HTML heading.
            assertTrue(fetch(PAGES + pages[i]).contains("</h1>"));
        }
        a.findViewById(R.id.lly_what_is_new).performClick();
        follow(WhatIsNewActivity.class);
        a.findViewById(R.id.lly_feedback).performClick();
        // Help passes type 1 (question); the default 0 would show if the extra were absent.
        assertEquals(1, follow(InputFeedbackActivity.class).getIntent().getIntExtra("type", 0));

        a.findViewById(R.id.lly_contact).performClick();
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address and subject come from string resources, so the expectations read the same
        // resources.
        assertEquals("mailto:" + app.getString(R.string.customer_service_email), mail.getDataString());
        assertEquals(app.getString(R.string.customer_service_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** H4: the articles come from the stand-in; a tap opens the article's page. */
    @Test
    public void whatIsNewListsArticlesAndOpensOne() throws Exception {
        WhatIsNewActivity a = open(WhatIsNewActivity.class);
        ListView list = (ListView) a.findViewById(R.id.list_view);
        // The list has a pull header, so its adapter is a HeaderViewListAdapter wrapping the
        // ArticleAdapter.
        ArticleAdapter adapter = (ArticleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Articles load asynchronously; the backend returns two.
        until(() -> adapter.getCount() == 2);
        list.performItemClick(null, 2, 2); // the second article, below the pull header
        assertEquals("Productions and awards", shadowOf(app).peekNextStartedActivity().getStringExtra("title"));
        String url = page();
        // List position 2 minus the one header row is adapter item 1, so that item's URL must be
        // the page opened.
        assertEquals(adapter.getItem(1).getUrl(), url);
        assertTrue(fetch(url).contains("Show your finished work"));
    }
}
