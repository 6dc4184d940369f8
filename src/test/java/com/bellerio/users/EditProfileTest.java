/*
 * Robolectric tests of profile editing for a fresh user: the basic form, the skill list with its
 * per-skill editor, and the field-by-field profile screen. Each test opens a screen through its
 * static start method, fills views with inherited helpers and taps the title bar's right button to
 * save. It then reads the user back through me() or UserService, so the checks cover what the
 * backend stored. pickAvatar answers the gallery and then the cropper. Area rows are clicked only
 * after their listeners are attached.
 */
package com.bellerio.users;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bellerio.R;
import com.bellerio.activity.EditMineBasicActivity;
import com.bellerio.activity.EditSkillActivity;
import com.bellerio.activity.EditUserActivity;
import com.bellerio.activity.EditUserFieldActivity;
import com.bellerio.activity.SkillActivity;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.service.UserService;
import com.bellerio.config.AppPaths;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** F4 my basic information in one form, F5 my skills and F6 my profile field by field. */
public class EditProfileTest extends UsersSupport {

    /**
     * Opens the form through its static helper, which a launching activity a calls.
     */
    private EditMineBasicActivity basicInfo(ComplexUser me) {
        return start(a -> EditMineBasicActivity.doGotoEditMineBasicActivity(a, me), EditMineBasicActivity.class);
    }

    /** Picks a picture in the gallery, then answers the cropper with the cropped file at path. */
    private void pickAvatar(Activity a, String path) throws Exception {
        // The first answer is the gallery's: a PNG file.
        answer(a, Uri.fromFile(file("me.png", PNG)));
        // The cropped file is written at path, with its folders created, before the cropper's
        // empty answer arrives, so the screen finds the file there.
        new File(path).getParentFile().mkdirs();
        Files.write(Paths.get(path), PNG);
        answer(a, null);
    }

    @Test
    public void basicInfoNeedsAnAreaThenSavesAndTheAvatarUploads() throws Exception {
        ComplexUser me = freshUser();
        // A name holding the user id is unique, so the later search finds this user first.
        String name = "Mia " + me.getUser().getId();
        String logo = me.getUser().getLogo();
        EditMineBasicActivity edit = basicInfo(me);
        type(edit, R.id.edt_edit_basic_info_name, name);
        type(edit, R.id.edt_edit_basic_info_role, "Urban planner");
        titleRight(edit);
        // Saving is refused while no area is chosen.
        assertEquals(text(R.string.error_address_empty_no_allow), alert(edit));

        // A click before the listener is attached would do nothing, so the test waits for it.
        until(() -> edit.findViewById(R.id.edt_edit_basic_info_address).hasOnClickListeners());
        click(edit, R.id.btn_edit_basic_address);
        confirmArea();
        assertNotEquals("", textOf(edit, R.id.edt_edit_basic_info_address));

        click(edit, R.id.iv_edit_basic_info_icon);
        pickAvatar(edit, new File(Environment.getExternalStorageDirectory(), "logo.jpg").getPath());
        // The upload runs asynchronously; the success alert marks its end.
        until(() -> alert(edit).equals(text(R.string.upload_success)));

        titleRight(edit);
        until(edit::isFinishing);
        User saved = me().getUser();
        assertEquals(name, saved.getName());
        assertEquals("Urban planner", saved.getTitle());
        assertNotEquals("", saved.getAreaCode());
        assertNotEquals(logo, saved.getLogo());
        // The search by the new name must return this user first.
        assertEquals(saved.getId(), new UserService().complexSearch(1, name, "").getList()[0].getUser().getId());
    }

    @Test
    public void skillsAreEditedOneByOneAndSavedAtMostTwentyOfFortyCharacters() throws Exception {
        EditMineBasicActivity basic = basicInfo(freshUser());
        click(basic, R.id.lly_edit_basic_info_skill);
        SkillActivity skills = follow(SkillActivity.class);

        EditSkillActivity one = forResult(skills, R.id.btn_skill_add, EditSkillActivity.class);
        // 41 's' characters, one over the 40-character limit.
        type(one, R.id.edt_edit_skill, new String(new char[41]).replace('\0', 's'));
        click(one, R.id.btn_edit_skill_confirm);
        assertEquals(text(R.string.error_skill_too_long), alert(one));
        // The comma is dropped: the skill is saved as "Parametric design".
        type(one, R.id.edt_edit_skill, "Parametric, design");
        click(one, R.id.btn_edit_skill_confirm);
        back(skills, one);
        assertEquals(1, count((AdapterView<?>) skills.findViewById(R.id.lv_skill_content)));
        // One skill used leaves 19 of 20 to add.
        assertEquals(app.getString(R.string.number_of_skill_to_add, 19), textOf(skills, R.id.tv_skill_count));

        titleRight(skills);
        until(skills::isFinishing);
        assertEquals("Parametric design", me().getUser().getSkill());
        // The basic form shows the saved skill as one child view.
        until(() -> ((ViewGroup) basic.findViewById(R.id.fly_edit_basic_info_skill)).getChildCount() == 1);

        User full = me().getUser();
        // Twenty skills, the most allowed.
        full.setSkill("s1,s2,s3,s4,s5,s6,s7,s8,s9,s10,s11,s12,s13,s14,s15,s16,s17,s18,s19,s20");
        new UserService().modifyInfo(full);
        SkillActivity twenty = start(a -> SkillActivity.doGotoSkillActivity(a, me().getUser()), SkillActivity.class);
        // The last started-for-result is kept, so an unchanged value after the tap proves the add
        // button started nothing.
        ShadowActivity.IntentForResult last = shadowOf(twenty).peekNextStartedActivityForResult();
        click(twenty, R.id.btn_skill_add);
        assertSame(last, shadowOf(twenty).peekNextStartedActivityForResult());
    }

    @Test
    public void profileFieldsAreEditedOneByOneWithAreaAndAvatar() throws Exception {
        ComplexUser me = freshUser();
        String logo = me.getUser().getLogo();
        EditUserActivity edit = start(a -> EditUserActivity.start(a, me), EditUserActivity.class);
        assertEquals(me.getUser().getName(), textOf(edit, R.id.tv_name_edit_user));

        click(edit, R.id.border_name);
        EditUserFieldActivity field = follow(EditUserFieldActivity.class);
        // A blank name is refused with a toast.
        type(field, R.id.edt_data, "  ");
        titleRight(field);
        assertEquals(text(R.string.toast_nickname_not_empty), toast());
        type(field, R.id.edt_data, "Nora Field");
        assertEquals(View.VISIBLE, field.findViewById(R.id.btn_header_right).getVisibility());
        titleRight(field);
        until(field::isFinishing);
        until(() -> textOf(edit, R.id.tv_name_edit_user).equals("Nora Field"));
        assertEquals("Nora Field", me().getUser().getName());

        until(() -> edit.findViewById(R.id.border_address).hasOnClickListeners());
        click(edit, R.id.border_address);
        confirmArea();
        // The area code is saved asynchronously, so the test waits until it is no longer empty.
        until(() -> !me().getUser().getAreaCode().isEmpty());

        grantStorage();
        click(edit, R.id.iv_avatar_edit_user);
        // This screen expects the cropped file at AppPaths.avatarPath.
        pickAvatar(edit, AppPaths.avatarPath);
        until(() -> text(R.string.L_LOGO_UPLOAD).equals(toast()));
        assertNotEquals(logo, me().getUser().getLogo());

        click(edit, R.id.border_role);
        EditUserFieldActivity title = follow(EditUserFieldActivity.class);
        // The role row opens the same field editor, titled for the title field.
        assertEquals(text(R.string.users_label_title), textOf(title, R.id.tv_header_title));
    }
}
