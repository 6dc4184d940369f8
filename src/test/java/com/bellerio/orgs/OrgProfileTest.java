/*
 * Checks the org search on the home screen's user tab, an org's profile page and its full member
 * list, all against seeded backend data. Search results are read as Org items from the home
 * screen's XListView. The keyword and area screens are started for result, and back() delivers
 * their answers to the home activity, which reloads the list. The profile and member tests log in
 * and then start their activities directly on seeded orgs 1 and 2.
 */
package com.bellerio.orgs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.AddressActivity;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.KeywordActivity;
import com.bellerio.activity.MemberActivity;
import com.bellerio.activity.OrgDetailActivity;
import com.bellerio.activity.UserDetailActivity;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.business.model.component.ComplexProduction;
import com.bellerio.widget.xlistview.XListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;

/** E1 to E3: finding organisations, their profile, all their members. */
public class OrgProfileTest extends OrgsSupport {

    /**
     * The names of the orgs in the list's adapter, in list order.
     */
    private static List<String> names(XListView list) {
        List<String> l = new ArrayList<>();
        for (Org o : items(list, Org.class)) {
            l.add(o.getName());
        }
        return l;
    }

    @Test
    public void findOrgsByKeywordAndAreaThenOpenOne() throws Exception {
        // Keeping the number under 10^8 keeps the keyword short while still making it unique per
        // run, so only this run's orgs match it.
        String word = "Kw" + (System.nanoTime() % 100000000L);
        // Creates 21 orgs, one more than a page of 20, so that loading the second page through the
        // footer can be checked.
        for (int i = 0; i < 21; i++) {
            newUser(word + " studio " + i);
        }
        ChiefActivity chief = home("alice@example.com", "alice123");
        click(chief, R.id.rbtn_chief_user);
        XListView list = (XListView) chief.findViewById(R.id.lv_org_container);
        // Waits until the last org created appears in the unfiltered list.
        until(() -> names(list).contains(word + " studio 20"));

        // A preset keyword that no org matches: the list empties.
        KeywordActivity keywords = forResult(chief, R.id.iv_member_search, KeywordActivity.class);
        tap((GridView) keywords.findViewById(R.id.gv_keyword), "景观");
        back(chief, keywords);
        // Both the empty list and the visible empty view are awaited, because the list reloads
        // asynchronously.
        until(() -> names(list).isEmpty() && list.getEmptyView().getVisibility() == View.VISIBLE);

        // A typed keyword: 20 orgs a page, the footer loads the 21st.
        keywords = forResult(chief, R.id.iv_member_search, KeywordActivity.class);
        // Switches the keyword screen to free text and submits through the keyboard's search
        // action, as a user would.
        click(keywords, R.id.tv_search);
        ((EditText) keywords.findViewById(R.id.edt_search)).setText(word);
        ((EditText) keywords.findViewById(R.id.edt_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        back(chief, keywords);
        // The first page holds exactly 20 of the 21 matches, and the header shows the keyword in
        // use.
        until(() -> names(list).size() == 20);
        assertEquals(word, textOf(chief, R.id.tv_member_keyword));
        // Scrolls to the last row and lets layout run so the footer exists; tapping it loads the
        // second page with the 21st org.
        list.setSelection(list.getCount() - 1);
        settle();
        list.findViewById(R.id.xlistview_footer_content).performClick();
        until(() -> names(list).size() == 21);

        // Tapping the keyword clears it; then the area Shanghai, Xuhui.
        click(chief, R.id.tv_member_keyword);
        AddressActivity areas = forResult(chief, R.id.iv_member_area, AddressActivity.class);
        XListView provinces = (XListView) areas.findViewById(R.id.lv_address_province);
        // The province list loads asynchronously, so it is awaited before a name is tapped.
        until(() -> provinces.getAdapter().getCount() > 3);
        tap(provinces, "Shanghai");
        tap((XListView) areas.findViewById(R.id.lv_address_city), "Xuhui");
        back(chief, areas);
        // Filtering by area keeps an org in Shanghai, Xuhui and drops one known to be elsewhere.
        until(() -> names(list).contains("Bright Lines Design") && !names(list).contains("Studio North"));

        tap(list, "Bright Lines Design");
        OrgDetailActivity detail = follow(OrgDetailActivity.class);
        until(() -> "brightlines".equals(textOf(detail, R.id.tv_show_org_weixin)));
        assertEquals("Interiors and lighting for shops and cafes.", textOf(detail.getWindow().getDecorView(),
                R.id.tv_show_org_introduction));
        // A missing phone number shows the "not given" text instead of an empty field.
        assertEquals(text(R.string.orgs_not_given), textOf(detail, R.id.tv_show_org_phone));
    }

    @Test
    public void orgProfileShowsMembersWorksAndHonours() {
        loginToHome("dave@example.com", "dave1234");
        // Opens org 1's profile directly, passing false as the second argument.
        OrgDetailActivity detail = start(a -> OrgDetailActivity.doGotoDetailActivity(a, 1, false),
                OrgDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        // The leader has a row of their own; the grid holds the other member alone, while the
        // total text, formatted with 2, counts both.
        until(() -> textOf(page, R.id.tv_org_member_leader).contains("Alice Wang"));
        GridView grid = (GridView) page.findViewById(R.id.gv_org_member);
        List<String> members = new ArrayList<>();
        for (User u : items(grid, User.class)) {
            members.add(u.getName());
        }
        assertEquals("[Bob Li]", members.toString());
        assertEquals(detail.getString(R.string.currently_have_member_is, 2), textOf(page, R.id.tv_show_org_member_total));

        XListView works = (XListView) page.findViewById(R.id.lv_show_production_container);
        until(() -> items(works, ComplexProduction.class).size() == 1);
        assertEquals("Harbour Museum", items(works, ComplexProduction.class).get(0).getProduction().getName());
        XListView honours = (XListView) page.findViewById(R.id.lv_show_award_container);
        until(() -> items(honours, ComplexAward.class).size() == 1);
        assertEquals("Best Small Studio", items(honours, ComplexAward.class).get(0).getAward().getName());

        // Both a grid member and the leader's row should start the user detail screen.
        tap(grid, "Bob Li");
        assertEquals(UserDetailActivity.class.getName(), next());
        click(detail, R.id.lly_org_member_leader);
        assertEquals(UserDetailActivity.class.getName(), next());
    }

    @Test
    public void allMembersListsTheOrgAndOpensAMember() {
        loginToHome("bob@example.com", "bob12345");
        MemberActivity members = start(a -> MemberActivity.start(a, org(2)), MemberActivity.class);
        TextView title = (TextView) members.findViewById(R.id.tv_header_title);
        // The title's count suffix appears once the members have loaded; the row is then found by
        // name and tapped.
        until(() -> title.getText().toString().endsWith("(2)"));
        row((RecyclerView) members.findViewById(R.id.recyclerview), "Dave Chen").performClick();
        assertEquals(UserDetailActivity.class.getName(), next());
    }
}
