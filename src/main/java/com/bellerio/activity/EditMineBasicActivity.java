/*
 * Hosts the basic-info editing fragment for a ComplexUser passed in the launching intent. The
 * title bar's left button closes the screen, and its right (save) button asks the fragment to
 * update the info. doGotoEditMineBasicActivity stores the user under the key that onCreate reads,
 * so it is the way to start this screen.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.bellerio.R;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.fragment.EditBasicInfoFragment;
import com.bellerio.widget.titlebar.TitleBarEdit;

public class EditMineBasicActivity extends BaseActivity implements TitleBarEdit.OnItemClickListener, View.OnClickListener {
    private static final String BUNDLE_KEY_USER = "user";

    private static final String TAG_FRAGMENT = "edit_basic_fragment";

    private EditBasicInfoFragment fragment1 = new EditBasicInfoFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_mine_basic);

        ComplexUser user = (ComplexUser) getIntent().getSerializableExtra(BUNDLE_KEY_USER);
        // The user is handed to the new fragment before it is attached, on a first start and on
        // recreation alike.
        fragment1.setParamter(user);

        TitleBarEdit titleBar = (TitleBarEdit) findViewById(R.id.tbar_edit_mine_basic);
        titleBar.setOnClickListener(this);
        titleBar.setOnItemClickListener(this);
        titleBar.setRightTextResource(R.string.save);
        titleBar.setText("");

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(TAG_FRAGMENT);
        // Both branches end with fragment1 under the tag. On recreation the restored fragment is
        // replaced rather than reused, so it receives the user from the intent again.
        if (fragment == null) {
            fm.beginTransaction()
                    .add(R.id.lly_edit_mine_basic, fragment1, TAG_FRAGMENT)
                    .commit();
        } else {
            fm.beginTransaction()
                    .replace(R.id.lly_edit_mine_basic, fragment1, TAG_FRAGMENT)
                    .commit();
        }
    }

    @Override
    public void onLeftClicked(View view, View parant) {
        finish();
    }

    @Override
    public void onRightClicked(View view, View parant) {
        fragment1.doUpdateBasicInfo();
    }

    /**
     * Tapping the title bar itself only hides the soft keyboard.
     */
    @Override
    public void onClick(View v) {
        hideSoftInputMethod();
    }

    public static void doGotoEditMineBasicActivity(Activity activity, ComplexUser complex) {
        Intent intent = new Intent(activity, EditMineBasicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_USER, complex);
        intent.putExtras(bundle);

        activity.startActivity(intent);
    }
}
