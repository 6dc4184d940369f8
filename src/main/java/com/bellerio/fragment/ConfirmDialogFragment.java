package com.bellerio.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellerio.R;

/**
 * The newer screens' confirm dialog: ConfirmFragment, plus its own texts for the two buttons and
 * the names the newer screens call. Texts are string resource ids; -1 keeps the layout's text.
 */
public class ConfirmDialogFragment extends ConfirmFragment {
    private int okText = -1;
    private int cancelText = -1;

    /**
     * The one listener of this dialog: onConfirm for OK, onCancel for cancel, back or a touch
     * outside.
     */
    public interface ConfirmDialogFragmentClickListener extends OnConfirmListener {
    }

    public static ConfirmDialogFragment newInstance() {
        return new ConfirmDialogFragment();
    }

    /**
     * Back to the layout's texts.
     */
    public void reset() {
        setTitle(-1);
        setMessage(-1);
        okText = -1;
        cancelText = -1;
    }

    public void prepare() {
        reset();
    }

    public void setup() {
        reset();
    }

    public void setOkOnly() {
        setConfirmOnly();
    }

    public void setListener(OnConfirmListener listener) {
        setOnConfirmListener(listener);
    }

    public void setCallback(OnConfirmListener listener) {
        setOnConfirmListener(listener);
    }

    public void show(FragmentManager manager, String tag, int title, int message, int okText, int cancelText) {
        this.okText = okText;
        this.cancelText = cancelText;
        show(manager, tag, title, message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (okText != -1) {
            ((TextView) view.findViewById(R.id.tv_confirm_confirm)).setText(okText);
        }
        if (cancelText != -1) {
            ((TextView) view.findViewById(R.id.tv_confirm_cancel)).setText(cancelText);
        }
        return view;
    }
}
