/*
 * Exercises the organisation editor against the backend. Setup registers a fresh leader and walks
 * from the home screen's Mine tab to the org's detail page and on to its editor, keeping both
 * activities open so that an edit can be checked on both. The tests go through the field screens,
 * the area wheel popup, the pick-and-crop logo flow, the service picker and the honour list, and
 * they confirm each change by fetching the org again through the service. One test logs in as a
 * plain member and opens the editor on org 1 directly, to see the backend refuse.
 */
package com.bellerio.orgs;

import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bellerio.R;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.EditHonorActivity;
import com.bellerio.activity.EditOrgActivity;
import com.bellerio.activity.EditOrgFieldActivity;
import com.bellerio.activity.HonorActivity;
import com.bellerio.activity.OrgDetailActivity;
import com.bellerio.activity.ServiceActivity;
import com.bellerio.adapter.AttachmentAdapter;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.config.AppPaths;
import com.bellerio.widget.layout.FlowLayout;
import com.bellerio.widget.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import kankan.wheel.widget.WheelView;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** E4 to E6: a leader edits the organisation, its services and its honours. */
public class OrgEditTest extends OrgsSupport {

    /**
     * A snapshot from before any edit; tests fetch the org again by its id to see stored changes.
     */
    private Org org;
    private OrgDetailActivity detail;
    private EditOrgActivity edit;

    /** A fresh leader's org from the Mine tab, open in its editor from the edit button once the areas are there. */
    @Before
    public void openEditor() throws Exception {
        // The nanoTime suffix keeps the org name unique across runs; index 4 of the returned user
        // array holds the new org's id.
        String[] leader = newUser("Edit Studio " + System.nanoTime());
        org = org(Integer.parseInt(leader[4]));
        ChiefActivity home = home(leader[0], leader[1]);
        click(home, R.id.rbtn_chief_mine);
        // The Mine tab fills in asynchronously, so the org row is awaited before it is tapped.
        until(() -> home.findViewById(R.id.rly_show_user_org) != null);
        detail = fromMine(home, R.id.rly_show_user_org, OrgDetailActivity.class);
        // A non-empty name shows that the detail page has loaded its org before its edit button is
        // used.
        until(() -> !textOf(detail, R.id.tv_org_detail_name).isEmpty());
        click(detail, R.id.btn_org_detail_edit);
        edit = follow(EditOrgActivity.class);
        // The address row has no click listener until the editor is ready for it, and the area
        // step later taps that row.
        until(() -> edit.findViewById(R.id.ib_address_border).hasOnClickListeners());
        // Grants storage up front because the logo step writes the crop file.
        grantStorage();
    }

    /**
     * Opens the field screen for a row, types the text and taps save; the returned screen lets
     * callers tell a saved value (it finishes) from a rejected one (it stays open).
     */
    private EditOrgFieldActivity field(int row, String text) {
        click(edit, row);
        EditOrgFieldActivity field = follow(EditOrgFieldActivity.class);
        type(field, R.id.edt_data, text);
        click(field, R.id.btn_header_right);
        return field;
    }

    @Test
    public void editFieldsAreaAndLogoShowOnTheProfile() throws Exception {
        View profile = detail.getWindow().getDecorView();
        until(() -> profile.findViewById(R.id.tv_show_org_introduction) != null);

        // A whitespace-only name is rejected: a toast explains and the field screen stays open.
        EditOrgFieldActivity name = field(R.id.ib_name_border, "  ");
        assertEquals(text(R.string.orgs_label_name), textOf(name, R.id.tv_header_title));
        assertEquals("The name may not be empty.", toast());
        assertFalse(name.isFinishing());

        String intro = "We design small libraries.";
        EditOrgFieldActivity introduction = field(R.id.ib_introduction_border, intro);
        until(introduction::isFinishing);
        // The save runs asynchronously, so both the editor and the still-open detail page are
        // polled for the new introduction.
        until(() -> intro.equals(textOf(edit, R.id.tv_introduction)));
        until(() -> intro.equals(textOf(detail, R.id.tv_show_org_introduction)));
        EditOrgFieldActivity weixin = field(R.id.ib_weixin_border, "edit-studio");
        until(weixin::isFinishing);
        assertEquals(text(R.string.orgs_label_weixin), textOf(weixin, R.id.tv_header_title));
        // Fetching the org again shows that the weixin value reached the backend.
        assertEquals("edit-studio", org(org.getId()).getWeixin());

        click(edit, R.id.ib_address_border);
        // The address picker is a popup window; setting item 1 on both the province and the city
        // wheel and then confirming is expected to store an area containing "Xuhui".
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) picker.findViewById(R.id.id_city)).setCurrentItem(1);
        picker.findViewById(R.id.btn_confirm).performClick();
        until(() -> org(org.getId()).getArea() != null && org(org.getId()).getArea().contains("Xuhui"));

        click(edit, R.id.btn_avatar);
        // The chooser is answered with a gallery content URI, after which the editor should start
        // the crop action.
        answer(edit, Uri.parse("content://media/external/images/media/7"));
        assertEquals("com.android.camera.action.CROP", shadowOf(edit).peekNextStartedActivity().getAction());
        // The crop is simulated by writing PNG bytes to the crop path and answering with no data;
        // the logo saved beforehand proves that it changed.
        new File(AppPaths.AVATAR_CROP_PATH).getParentFile().mkdirs();
        Files.write(Paths.get(AppPaths.AVATAR_CROP_PATH), PNG);
        String logo = org(org.getId()).getLogo();
        answer(edit, null);
        until(() -> text(R.string.L_LOGO_UPDATE_OK).equals(toast()));
        assertNotEquals(logo, org(org.getId()).getLogo());
    }

    /** Only the leader may change the org: a member is told so by the backend's message. */
    @Test
    public void aMemberMayNotEditTheOrg() {
        // A member, not the leader, opens the editor on org 1 directly rather than through a
        // detail page.
        loginToHome("bob@example.com", "bob12345");
        EditOrgActivity other = start(a -> EditOrgActivity.start4(a, org(1)), EditOrgActivity.class);
        click(other, R.id.ib_phone_border);
        EditOrgFieldActivity phone = follow(EditOrgFieldActivity.class);
        type(phone, R.id.edt_data, "010-87654321");
        click(phone, R.id.btn_header_right);
        // The backend's NO_PERMISSION text appears as a toast, the field screen stays open and org
        // 1 keeps its seeded phone number.
        until(() -> codeText("NO_PERMISSION").equals(toast()));
        assertFalse(phone.isFinishing());
        assertEquals("010-12345678", org(1).getPhone());
    }

    @Test
    public void servicesChosenFromTheStandInsCategories() {
        // Services are cleared only on this fetched object, not in the backend, to show that an
        // editor given null services shows no chips.
        Org bare = org(org.getId());
        bare.setServices(null);
        EditOrgActivity unset = start(a -> EditOrgActivity.start4(a, bare), EditOrgActivity.class);
        assertEquals(0, ((FlowLayout) unset.findViewById(R.id.fl_service)).getChildCount());

        click(edit, R.id.ib_service_border);
        ServiceActivity services = follow(ServiceActivity.class);
        ListView list = (ListView) services.findViewById(R.id.lv_services);
        // Waits until all six service categories have loaded before tapping any.
        until(() -> list.getAdapter().getCount() == 6);
        tap(list, "Lighting");
        tap(list, "Structure");
        click(services, R.id.btn_header_right);
        until(services::isFinishing);
        // The chosen names are stored comma-joined in the order tapped, and the editor shows one
        // chip per service.
        assertEquals("Lighting,Structure", org(org.getId()).getServices());
        assertEquals(2, ((FlowLayout) edit.findViewById(R.id.fl_service)).getChildCount());
    }

    @Test
    public void honoursAddedEditedAndDeleted() throws Exception {
        click(edit, R.id.ib_award_border);
        HonorActivity honours = follow(HonorActivity.class);
        XListView list = (XListView) honours.findViewById(R.id.listView);
        // A new org has no honours, so the list's empty text shows.
        until(() -> text(R.string.no_honor).equals(textOf(honours, R.id.tv_empty)));

        click(honours, R.id.lly_add);
        EditHonorActivity add = follow(EditHonorActivity.class);
        // A name of 201 'n' characters, made by filling a 201-char array and replacing its NUL
        // chars, is expected to be too long.
        type(add, R.id.edit_name, new String(new char[201]).replace('\0', 'n'));
        type(add, R.id.edit_organization, "Design Week");
        click(add, R.id.text_gain_time);
        pickDate(add, 0);
        GridView grid = (GridView) add.findViewById(R.id.grid_view_attachment);
        // Tapping the add tile opens a picker; answering with a PNG file starts an upload, awaited
        // until the adapter holds one uploaded attachment.
        tap(grid, text(R.string.attachment_add));
        answer(add, Uri.fromFile(file("jury.png", PNG)));
        until(() -> ((AttachmentAdapter) grid.getAdapter()).getUploadedAttachments().size() == 1);
        // Saving with the over-long name is refused with a toast before anything is sent; the name
        // is then shortened so that the next save closes the screen.
        click(add, R.id.button_right);
        assertEquals(text(R.string.honor_name_is_too_long), toast());
        type(add, R.id.edit_name, "Young Studio Prize");
        click(add, R.id.button_right);
        until(add::isFinishing);
        until(() -> items(list, ComplexAward.class).size() == 1);
        ComplexAward added = items(list, ComplexAward.class).get(0);
        assertEquals("Young Studio Prize", added.getAward().getName());
        // The attachment uploaded before the refused save is still part of the saved honour.
        assertEquals(1, added.getAttachments().length);

        // Tapping the row by its institution text opens that honour in the same editor for
        // changes.
        tap(list, "Design Week");
        EditHonorActivity change = follow(EditHonorActivity.class);
        type(change, R.id.edit_organization, "Design Week Jury");
        click(change, R.id.button_right);
        until(change::isFinishing);
        until(() -> "Design Week Jury".equals(items(list, ComplexAward.class).get(0).getAward().getInstitution()));

        // The row's delete button asks for confirmation; only after confirm() does the list empty.
        row(list, "Young Studio Prize").findViewById(R.id.btn_award_delete).performClick();
        confirm(honours);
        until(() -> items(list, ComplexAward.class).isEmpty());
    }
}
