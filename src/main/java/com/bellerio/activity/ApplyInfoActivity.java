/*
 * Shows an applicant record's application reason and, when required, its budget and budget
 * description. start packs the applicant and an int budget flag into the Intent. onCreate binds
 * the views, styles the title bar and row borders, then reads both values back. It closes the
 * screen at once if the applicant or its Tender record is missing. Otherwise it fills the reason,
 * falling back to a placeholder, and shows or removes the two budget rows as TaskUtil.needBudget
 * decides.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.business.model.Tender;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.titlebar.TitleBar;

public class ApplyInfoActivity extends BaseActivity implements TitleBar.OnItemClickListener{

    /** 键值 */
    private static final String KEY_ARGUMENT_IS_NEED_BUDGET = "is_need_budget";

    /** 键值 */
    private static final String KEY_ARGUMENT_APPLICANT = "applicant";



    /** 标题栏 */
    @Bind(R.id.title_bar) TitleBar titleBar;

    @Bind(R.id.body_border_layout) BorderLayout bodyBorderLayout;

    /** 申请原因 */
    @Bind(R.id.reason_text_view) TextView reasonTextView;

    /** 预算(title) */
    @Bind(R.id.budget_border_layout) BorderLayout budgetBorderLayout;

    /** 预算(title) */
    @Bind(R.id.budget_text_view) TextView budgetTextView;

    /** 预算(details Layout) */
    @Bind(R.id.budget_description_border_layout) BorderLayout budgetDescriptionBorderLayout;

    /** 预算描述 */
    @Bind(R.id.budget_description_text_view) TextView budgetDescriptionTextView;

    /**
     * 打开该页面
     *
     * @param activity  activity
     * @param isNeedBudget 是否需要填写预算 {@link TaskUtil}
     */
    public static void start(Activity activity, ComplexApplicant applicant, int isNeedBudget) {

        // The extras written here use the same two keys that onCreate reads, so the keys must stay
        // in sync.
        Intent intent = new Intent(activity, ApplyInfoActivity.class);

        // Stored as an int; onCreate reads it back with a default of 0 when absent.
        intent.putExtra(KEY_ARGUMENT_IS_NEED_BUDGET, isNeedBudget);

        Bundle bundle = new Bundle();

        // putSerializable requires ComplexApplicant to be Serializable; onCreate casts the extra
        // back to that type.
        bundle.putSerializable(KEY_ARGUMENT_APPLICANT, applicant);

        intent.putExtras(bundle);

        activity.startActivity(intent);
    }

    /**
     * The left title-bar button simply closes the screen.
     */
    @Override
    public void onLeftClicked(View view, View clickedView) {

        finish();
    }

    /**
     * Left empty because onCreate makes the right button invisible.
     */
    @Override
    public void onRightClicked(View view, View clickedView) {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_apply_info);

        // Must follow setContentView; otherwise the generated binder cannot find the required
        // views and fails.
        ButterKnife.bind(this);

        titleBar.setRightButtonVisibility(View.INVISIBLE);

        titleBar.setText(R.string.common_apply_information);

        titleBar.setOnItemClickListener(this);

        bodyBorderLayout.setBorders(0, 1, 0, 1);

        budgetBorderLayout.setBorders(0, 1, 0, 0);

        budgetDescriptionBorderLayout.setBorders(0, 1, 0, 0);

        // Null when the activity was started without the extra that start supplies.
        ComplexApplicant applicant = (ComplexApplicant)getIntent().getSerializableExtra(KEY_ARGUMENT_APPLICANT);

        if(applicant == null) {

            // There is no return here; the rest of the setup sits in the else branch, so nothing
            // else runs.
            finish();

        } else {

            // 0 is the fallback when the flag is missing; the value is only interpreted by
            // TaskUtil.needBudget.
            int isNeedBudget = getIntent().getIntExtra(KEY_ARGUMENT_IS_NEED_BUDGET, 0);

            Tender tender = applicant.getRecord();

            if(tender == null) {

                finish();

            } else {

                String reason = tender.getReason();

                // A null or empty reason shows a string resource instead of blank text.
                if(StringUtil.isEmpty(reason)) {
                    reasonTextView.setText(R.string.apply_information_e);
                } else {
                    reasonTextView.setText(reason);
                }

                if(TaskUtil.needBudget(isNeedBudget)) {

                    int budget = tender.getBudget();

                    String budgetDescription = tender.getBudgetDescription();

                    // The description decides both rows. With an empty description, both show
                    // their "none" strings even if the budget is nonzero. With budget 500 and
                    // description "x", the rows read "500 " plus the unit string, and "x".
                    if(StringUtil.isEmpty(budgetDescription)) {

                        budgetTextView.setText(R.string.budget_none);

                        budgetDescriptionTextView.setText(R.string.budget_description_none);

                    } else {

                        String budgetText = budget + " " + getString(R.string.budget_unit);

                        budgetTextView.setText(budgetText);

                        budgetDescriptionTextView.setText(budgetDescription);
                    }

                    budgetBorderLayout.setVisibility(View.VISIBLE);

                    budgetDescriptionBorderLayout.setVisibility(View.VISIBLE);

                } else {

                    // GONE, unlike INVISIBLE, removes the rows from layout so they take no space.
                    budgetBorderLayout.setVisibility(View.GONE);

                    budgetDescriptionBorderLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
