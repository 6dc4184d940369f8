package com.bellerio.users;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.account.AccountSupport;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.service.UserService;
import com.litesuits.orm.LiteOrm;

import kankan.wheel.widget.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the profile and production tests share, on top of the account tests' helpers. */
@Config(instrumentedPackages = "rx.internal.util", shadows = ShadowPlatformDependent.class)
public abstract class UsersSupport extends AccountSupport {

    /** Registers a fresh user, logs in on the login screen and returns the user as the backend has it. */
    protected ComplexUser freshUser() throws Exception {
        String[] account = newUser();
        assertEquals("", login(account[1], account[2]));
        next();
        return me();
    }

    /** The logged-in user, as stored on the phone at login, loaded from the backend. */
    protected ComplexUser me() {
        LiteOrm orm = LiteOrm.newCascadeInstance(app, "maqv_database");
        User stored = new UserService().obtainUser(orm);
        orm.close();
        return new UserService().getUser(stored.getId());
    }

    /** A plain screen to call the app's start helpers from. */
    protected Activity caller() {
        return open(FragmentActivity.class);
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the save or done text at the right of the screen's title bar. */
    protected static void titleRight(Activity a) {
        a.findViewById(R.id.btn_header_right).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
    }

    /** The list's own adapter, without the header and footer a pull-to-refresh list adds. */
    protected static ListAdapter items(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static int count(AdapterView<?> list) {
        return items(list) == null ? 0 : items(list).getCount();
    }

    /** The row the list shows for an item. */
    protected static View row(AdapterView<?> list, int position) {
        return items(list).getView(position, null, list);
    }

    /** Turns the date picker's year wheel back by some years from where it opens (today) and confirms. */
    protected static void pickDate(FragmentActivity a, int yearsBack) {
        until(() -> a.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER") != null);
        View picker = a.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER").getView();
        WheelView year = (WheelView) picker.findViewById(R.id.year_list_view);
        year.setCurrentItem(year.getCurrentItem() - yearsBack);
        picker.findViewById(R.id.ok_button).performClick();
        until(() -> a.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER") == null);
    }

    /** Confirms the area the area popup shows first. */
    protected static void pickArea() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_confirm).performClick();
    }

    /** Answers the picker or cropper the screen started for a result. */
    protected static void answer(Activity a, Uri data) {
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(data));
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A small file of the given name, as a gallery or file picker would hand it over. */
    protected File file(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        out.close();
        return file;
    }
}
