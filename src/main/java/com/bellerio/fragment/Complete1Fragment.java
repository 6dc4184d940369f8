/*
 * First step of a multi-step screen: its button reports completion to the host activity through
 * OnComplete1Callback. The host is cast in onAttach, and a host that doesn't implement the
 * interface gets a ClassCastException naming the interface.
 */
package com.bellerio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellerio.R;
import com.bellerio.widget.layout.BorderLayout;

public class Complete1Fragment extends BaseFragment implements View.OnClickListener {

    private OnComplete1Callback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Keeping the host as the callback means a click can only reach it after onAttach has
            // run.
            callback = (OnComplete1Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + OnComplete1Callback.class.getName());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ll = inflater.inflate(R.layout.fragment_complete1, container, false);
        BorderLayout llyComplete = (BorderLayout) ll.findViewById(R.id.lly_complete1);
        llyComplete.setBorderEnable(0,1,0,0);
        ll.findViewById(R.id.btn_complete1_next).setOnClickListener(this);

        return ll;
    }

    @Override
    public void onClick(View v) {
        // The view has only one click listener, the next button, so any click here counts as step
        // 1 being done.
        callback.onStep1Completed();
    }

    public interface OnComplete1Callback {
        void onStep1Completed();
    }
}
