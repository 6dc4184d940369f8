/*
 * Shows the help menu and sends each tapped row to its destination. onCreate binds the views and
 * registers the activity itself as click listener for all seven rows, and onClick chooses by view
 * id: four rows open WebkitActivity deep links named by a key string, one opens the what's-new
 * screen, one opens feedback input, and the contact row hands an email draft to a mail app.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.widget.titlebar.TitleBar;

public class HelpActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnItemClickListener {

    @Bind(R.id.titlebar)            TitleBar titleBar;
    @Bind(R.id.lly_how_to)          LinearLayout llyHowTo;
    @Bind(R.id.lly_problems)        LinearLayout llyProblems;
    @Bind(R.id.lly_what_is_new)     LinearLayout whatIsNewLinearLayout;
    @Bind(R.id.lly_terms)           LinearLayout llyTerms;
    @Bind(R.id.lly_privacy)         LinearLayout llyPrivacy;
    @Bind(R.id.lly_feedback)        LinearLayout llyFeedback;
    @Bind(R.id.lly_contact)         LinearLayout llyContact;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);

        titleBar.setText(R.string.help);
        titleBar.setOnItemClickListener(this);
        // The title bar has no right-hand action here, so the button is hidden and onRightClicked
        // does nothing.
        titleBar.setRightButtonVisibility(View.INVISIBLE);
        llyHowTo.setOnClickListener(this);
        llyProblems.setOnClickListener(this);
        whatIsNewLinearLayout.setOnClickListener(this);
        llyTerms.setOnClickListener(this);
        llyPrivacy.setOnClickListener(this);
        llyFeedback.setOnClickListener(this);
        llyContact.setOnClickListener(this);
    }

    @Override
    public void onLeftClicked(View leftView, View titleView) {
        finish();
    }

    @Override
    public void onRightClicked(View rightView, View titleView) {}

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through with no action.
        switch (v.getId()) {
            case R.id.lly_how_to:
                WebkitActivity.startDeepLink(this, "howtowork");
                break;

            case R.id.lly_problems:
                WebkitActivity.startDeepLink(this, "problems");
                break;

            case R.id.lly_what_is_new:
                WhatIsNewActivity.start(this);
                break;

            case R.id.lly_terms:
                WebkitActivity.startDeepLink(this, "terms");
                break;

            case R.id.lly_privacy:
                WebkitActivity.startDeepLink(this, "privacy");
                break;

            case R.id.lly_feedback:
                InputFeedbackActivity.start(this, 1);
                break;

            case R.id.lly_contact:
                // ACTION_SENDTO with a mailto: URI offers only email apps; the address, subject
                // and body all come from string resources.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + getString(R.string.customer_service_email)));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.customer_service_email_subject));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.customer_service_email_text));

                startActivity(intent);
                break;
        }
    }
}
