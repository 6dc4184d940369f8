/*
 * Checks the user search and profile screens against users that already exist in the backend.
 * `searchArea` picks a province through the area screen and hands the result back to the home
 * screen. The first test narrows the user list by keyword and then by area before opening a
 * profile. The second checks the "mine" tab header, notice badge and skills, the edit screen it
 * opens, and `MineActivity` started on its own.
 */
package com.bellerio.users;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.bellerio.R;
import com.bellerio.activity.AddressActivity;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.EditMineBasicActivity;
import com.bellerio.activity.KeywordActivity;
import com.bellerio.activity.MineActivity;
import com.bellerio.activity.UserDetailActivity;

import org.junit.Test;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;

/** F1 finding users, F2 a user's profile and F3 my own profile, on the home screen's tabs and on its own. */
public class ProfileTest extends UsersSupport {

    /** Picks a whole province (the row after "all") in the area screen. */
    private void searchArea(ChiefActivity home, int province) {
        AddressActivity areas = forResult(home, R.id.iv_member_area, AddressActivity.class);
        AdapterView<?> provinces = (AdapterView<?>) areas.findViewById(R.id.lv_address_province);
        until(() -> count(provinces) > province);
        // The position passed is province + 1 and the id is province, so index 0 is the row after
        // "all".
        provinces.performItemClick(row(provinces, province), province + 1, province);
        AdapterView<?> cities = (AdapterView<?>) areas.findViewById(R.id.lv_address_city);
        // The first city row is taken at position 1, which picks the whole province rather than a
        // single city.
        cities.performItemClick(row(cities, 0), 1, 0);
        until(areas::isFinishing);
        // `back` returns the area screen's result to `home`, so the user list below reloads with
        // the new filter.
        back(home, areas);
    }

    @Test
    public void usersAreFoundByKeywordAndAreaAndOpenTheirProfile() {
        ChiefActivity home = home("carol@example.com", "carol123");
        click(home, R.id.rbtn_chief_user);
        until(() -> home.findViewById(R.id.lv_user_container) != null);
        AdapterView<?> users = (AdapterView<?>) home.findViewById(R.id.lv_user_container);
        until(() -> count(users) > 1);

        KeywordActivity keyword = forResult(home, R.id.iv_member_search, KeywordActivity.class);
        EditText box = (EditText) keyword.findViewById(R.id.edt_search);
        box.setText("Bob Li");
        // The search is fired through the keyboard's search action on the box, and that closes the
        // keyword screen.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        until(keyword::isFinishing);
        back(home, keyword);
        until(() -> count(users) == 1);

        // With the keyword still set, province index 2 gives no match and index 1 gives exactly
        // one.
        searchArea(home, 2);
        until(() -> count(users) == 0);
        searchArea(home, 1);
        until(() -> count(users) == 1);
        assertEquals("Bob Li", textOf(row(users, 0), R.id.tv_item_user_name));

        users.performItemClick(row(users, 0), 1, 0);
        UserDetailActivity bob = follow(UserDetailActivity.class);
        until(() -> "Bob Li".equals(textOf(bob, R.id.tv_user_detail_name)));
        assertEquals("Interior designer", textOf(bob, R.id.tv_user_detail_role));
        until(() -> bob.findViewById(R.id.tv_show_user_org_name) != null);
        assertEquals("Studio North", textOf(bob, R.id.tv_show_user_org_name).trim());
        // Two skill views are expected for this user, against three for the logged-in user in the
        // next test.
        assertEquals(2, ((ViewGroup) bob.findViewById(R.id.fly_show_user_skill)).getChildCount());
        AdapterView<?> works = (AdapterView<?>) bob.findViewById(R.id.lv_show_production_container);
        until(() -> count(works) == 1);
        assertEquals("Loft apartment", textOf(row(works, 0), R.id.tv_production_name));
    }

    @Test
    public void myProfileShowsHeaderInfoNoticeBadgeAndOpensItsScreens() {
        ChiefActivity home = home("alice@example.com", "alice123");
        click(home, R.id.rbtn_chief_mine);
        until(() -> home.findViewById(R.id.tv_mine_name) != null
                && "Alice Wang".equals(textOf(home, R.id.tv_mine_name)));
        assertEquals("Principal architect", textOf(home, R.id.tv_mine_role));
        // The notice badge is checked only for becoming visible.
        until(() -> home.findViewById(R.id.iv_mine_notice).getVisibility() == View.VISIBLE);
        until(() -> home.findViewById(R.id.fly_show_user_skill) != null);
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.fly_show_user_skill)).getChildCount());
        assertEquals("Studio North", textOf(home, R.id.tv_show_user_org_name).trim());

        click(home, R.id.btn_mine_edit);
        EditMineBasicActivity edit = follow(EditMineBasicActivity.class);
        assertEquals("Alice Wang", textOf(edit, R.id.edt_edit_basic_info_name));

        // `MineActivity` started on its own must show the same name as the home screen's mine tab.
        MineActivity mine = start(MineActivity::start, MineActivity.class);
        until(() -> mine.findViewById(R.id.tv_mine_name) != null
                && "Alice Wang".equals(textOf(mine, R.id.tv_mine_name)));
    }
}
