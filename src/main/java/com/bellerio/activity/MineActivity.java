/*
 * Hosts MineFragment in the container under the tag "MINE_FRAGMENT".
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.bellerio.R;
import com.bellerio.fragment.MineFragment;

public class MineActivity extends BaseActivity {

    /**
     * A new fragment is built for every activity instance, including one recreated after a
     * configuration change.
     */
    private MineFragment fragment=new MineFragment();

    public static void start(Activity activity){

        activity.startActivity(new Intent(activity,MineActivity.class));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mine);

        FragmentManager supportFragmentManager = getSupportFragmentManager();

        // After recreation the restored fragment still holds the tag, so the new instance replaces
        // it rather than being added next to it; on a first start it is simply added.
        if (supportFragmentManager.findFragmentByTag("MINE_FRAGMENT") == null) {
            supportFragmentManager.beginTransaction().add(R.id.container, fragment, "MINE_FRAGMENT").commit();
        } else {
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment, "MINE_FRAGMENT").commit();
        }

    }


}
