/*
 * Shows the applicants of a task inside ApplicantFragment, with a count in the title and a sort
 * control. The user, task info and tender come from the extras set by start and are handed to the
 * fragment together with the starting order. Choosing an order in the popup updates orderType,
 * relabels the checkbox and asks the fragment to sort again; the checkbox stays unclickable until
 * enableOrderClick is called. postExitEvent posts on the tag that onFinishActivity subscribes to,
 * which finishes this screen.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.business.model.User;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.business.response.task.CheckTenderResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.fragment.ApplicantFragment;
import com.bellerio.fragment.ApplicantView;
import com.bellerio.utils.ColorUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ApplicantActivity extends BaseActivity implements View.OnClickListener,
        ApplicantView {

    @Bind(R.id.btn_applicant_close)
    ImageButton btnClose;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.cb_order)
    CheckBox cbOrder;

    /**
     * A new popup is built on each showOrderPopup, and ascItem and descItem point into the latest
     * one, so the select methods rely on a popup having been shown.
     */
    private PopupWindow orderPopup;
    private TextView ascItem, descItem;
    private ApplicantFragment applicantFragment = new ApplicantFragment();
    // 0 for ascending order, 1 for descending order
    private int orderType = 0;
    /**
     * A single tick drawable is moved between the two popup items; its bounds are set once in
     * onCreate because setCompoundDrawables draws with the drawable's existing bounds.
     */
    private Drawable checkedIcon;

    public static void start(Activity activity, User user,
            TaskInfoResponse taskInfo, CheckTenderResponse tender) {
        Intent intent = new Intent(activity, ApplicantActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("user", user);
        bundle.putSerializable("task", taskInfo);
        bundle.putSerializable("tender", tender);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public static void postExitEvent() {
        // The empty string is only a payload; subscribers match on the tag.
        EventBus.getDefault().post("", "exit_applicant_list");
    }

    @Subscriber(tag = "exit_applicant_list")
    private void onFinishActivity(Object event) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant);
        ButterKnife.bind(this);

        checkedIcon = ColorUtils.getDrawable(this, R.mipmap.ico_selected);
        checkedIcon.setBounds(0, 0, checkedIcon.getIntrinsicWidth(),
                checkedIcon.getIntrinsicHeight());

        User user = (User) getIntent().getSerializableExtra("user");
        TaskInfoResponse taskInfo = (TaskInfoResponse) getIntent()
                .getSerializableExtra("task");
        CheckTenderResponse tender = (CheckTenderResponse) getIntent()
                .getSerializableExtra("tender");

        btnClose.setOnClickListener(this);
        // Sorting is offered only when TaskUtil.isReported accepts the task status; otherwise the
        // list starts in descending order and the control is hidden but keeps its layout space.
        if (taskInfo != null && taskInfo.getTask() != null
                && TaskUtil.isReported(taskInfo.getTask().getStatus())) {
            orderType = 0;
            cbOrder.setOnClickListener(this);
        } else {
            orderType = 1;
            cbOrder.setVisibility(View.INVISIBLE);
        }
        // A saved order is read after the status default, so an order the user chose survives
        // recreation.
        if (savedInstanceState != null) {
            orderType = savedInstanceState.getInt("order");
        }
        if (orderType == 0) {
            cbOrder.setText(R.string.label_order_asc);
        } else {
            cbOrder.setText(R.string.label_order_desc);
        }

        // The fragment gets the order before it is attached.
        applicantFragment.setData(user, taskInfo, tender, orderType);

        FragmentManager fm = getSupportFragmentManager();
        // After recreation a fragment may already sit under TASK_APPLICANT; the new instance
        // holding the fresh data replaces it.
        if (fm.findFragmentByTag("TASK_APPLICANT") == null) {
            fm.beginTransaction().add(R.id.view_content, applicantFragment,
                    "TASK_APPLICANT").commit();
        } else {
            fm.beginTransaction().replace(R.id.view_content, applicantFragment,
                    "TASK_APPLICANT").commit();
        }
    }

    private void showOrderPopup() {
        // A null parent with attachToRoot false inflates the layout by itself, to serve as the
        // popup content.
        View view = LayoutInflater.from(this).inflate(R.layout.popup_order,
                null, false);
        ascItem = (TextView) view.findViewById(R.id.tv_asc);
        ascItem.setOnClickListener(this);
        descItem = (TextView) view.findViewById(R.id.tv_desc);
        descItem.setOnClickListener(this);

        if (orderType == 0) {
            descItem.setCompoundDrawables(null, null, null, null);
            ascItem.setCompoundDrawables(null, null, checkedIcon, null);
        } else {
            ascItem.setCompoundDrawables(null, null, null, null);
            descItem.setCompoundDrawables(null, null, checkedIcon, null);
        }

        // The divider colour drawable is sized to the full screen and used as the popup
        // background.
        Drawable drawable = new ColorDrawable(ColorUtils.getColor(this,
                R.color.common_divider));
        drawable.setBounds(0, 0, ColorUtils.getScreenWidth(this),
                ColorUtils.getScreenHeight(this));

        orderPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        orderPopup.setFocusable(true);
        orderPopup.setTouchable(true);
        orderPopup.setBackgroundDrawable(drawable);
        orderPopup.showAsDropDown(cbOrder);
    }

    private void selectOrderAsc() {
        descItem.setCompoundDrawables(null, null, null, null);
        ascItem.setCompoundDrawables(null, null, checkedIcon, null);
        orderPopup.dismiss();

        // Sorting runs only when the order actually changes. For example, with orderType 1,
        // tapping ascending sets 0, relabels the checkbox, locks it until enableOrderClick and
        // calls orderAsc; tapping ascending again only moves the tick and closes the popup.
        if (orderType != 0) {
            orderType = 0;
            cbOrder.setText(R.string.label_order_asc);
            cbOrder.setClickable(false);
            applicantFragment.orderAsc();
        }
    }

    private void selectOrderDesc() {
        ascItem.setCompoundDrawables(null, null, null, null);
        descItem.setCompoundDrawables(null, null, checkedIcon, null);
        orderPopup.dismiss();

        // Same as selectOrderAsc with 1 for descending; picking the current order just closes the
        // popup.
        if (1 != orderType) {
            orderType = 1;
            cbOrder.setText(R.string.label_order_desc);
            cbOrder.setClickable(false);
            applicantFragment.orderDesc();
        }
    }

    @Override
    public void setTitleCount(int size) {
        // The count fills the placeholder in label_applicants_count.
        tvTitle.setText(getString(R.string.label_applicants_count, size));
    }

    @Override
    public void enableOrderClick() {
        cbOrder.setClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_applicant_close:
            finish();
            break;
        case R.id.cb_order:
            showOrderPopup();
            break;
        case R.id.tv_asc:
            selectOrderAsc();
            break;
        case R.id.tv_desc:
            selectOrderDesc();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under order, the key onCreate reads back on recreation.
        outState.putInt("order", orderType);
        super.onSaveInstanceState(outState);
    }
}
