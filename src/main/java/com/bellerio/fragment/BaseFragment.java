/*
 * Base class for the app's fragments. Each instance registers with the default EventBus in
 * onCreate and unregisters in onDestroy, so subclass subscriber methods receive events only
 * between those two calls. The same calls open and close a cascade LiteOrm database named
 * "maqv_database", which getLiteOrm hands out. It returns null before onCreate and after
 * onDestroy. Helpers hide or show the soft keyboard for the host activity.
 */
package com.bellerio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.litesuits.orm.LiteOrm;
import com.bellerio.utils.LogUtil;

import org.simple.eventbus.EventBus;

/**
 * <code>BaseFragment</code>公用类.
 *
 */
public class BaseFragment extends Fragment {
    /**
     * The runtime class name, so each subclass logs under its own name.
     */
    public final String TAG = this.getClass().getName();
    private LiteOrm liteOrm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreate: " + this);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The null check keeps a second onCreate on the same instance from opening another
        // database handle.
        if (null == liteOrm) {
            liteOrm = LiteOrm.newCascadeInstance(getActivity(), "maqv_database");
            liteOrm.setDebugged(true);
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy: " + this);
        if (null != liteOrm) {
            liteOrm.close();
            // Nulling the field after closing makes later getLiteOrm calls return null rather than
            // a closed handle.
            liteOrm = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 是否处理<code>BACK_KEY</code>.
     */
    public boolean handleBackPressed() {
        // Every fragment that doesn't override this reports true.
        return true;
    }

    public LiteOrm getLiteOrm() {
        return liteOrm;
    }

    public void hideSoftInputMethod() {
        // hide软keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // The decor view's window token is used, so the keyboard hides no matter which view
            // has focus.
            IBinder binder = getActivity().getWindow().getDecorView().getWindowToken();
            imm.hideSoftInputFromWindow(binder, 0);
        }
    }

    public void showSoftInputMethod() {
        // show软keyboard
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // Requests the keyboard for the focused view; it stays shown if already showing.
            View focus = this.getActivity().getCurrentFocus();
            // When no view has focus, no show request is made.
            if (null != focus) {
                imm.showSoftInput(focus, 0);
            }
        }
    }

}
