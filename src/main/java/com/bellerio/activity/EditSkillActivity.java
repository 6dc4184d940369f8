/*
 * Edits one skill string for a caller that starts it with doGotoEditSkillActivityForResult and
 * reads the reply with getSkill and getPositon. The list position passes through untouched,
 * carried on the save button's tag, so the caller knows which entry changed. A position of -1
 * means none was given.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bellerio.R;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.alertview.AlertView;

public class EditSkillActivity extends BaseActivity implements View.OnClickListener {
    private static final String BUNDLE_KEY_SKILL = "skill";
    private static final String BUNDLE_KEY_POSITION = "position";

    private AlertView alertView;
    private EditText edtSkill;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_skill);

        int position = getIntent().getIntExtra(BUNDLE_KEY_POSITION, -1);
        String skill = getIntent().getStringExtra(BUNDLE_KEY_SKILL);

        alertView = AlertView.create(this);

        findViewById(R.id.btn_edit_skill_cancel).setOnClickListener(this);
        Button btnSave = (Button) findViewById(R.id.btn_edit_skill_confirm);
        btnSave.setOnClickListener(this);
        // Keeping the position on the button lets onClick read it back without a field.
        btnSave.setTag(position);

        edtSkill = (EditText) findViewById(R.id.edt_edit_skill);
        edtSkill.setText(skill);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_edit_skill_cancel:
                finish();
                break;

            case R.id.btn_edit_skill_confirm:
                int position = (Integer)v.getTag();
                String skill = edtSkill.getText().toString();
                onEditSkillDone(position, skill);
                break;

            default:
                hideSoftInputMethod();
                break;
        }
    }

    /**
     * An empty skill does nothing: no alert, no result, and the screen stays open. Commas are
     * removed before the length check, so "a,b" becomes "ab" (2 characters). Exactly 40 characters
     * after removal are accepted, and 41 show the too-long alert and keep the screen open.
     */
    private void onEditSkillDone(int position, String skill) {

        if (!StringUtil.isEmpty(skill)) {
            String s = skill.replace(",", "");
            if (s.length() > 40) {
                alertView.show(R.string.error_skill_too_long);
            } else {
                // Only the comma-free text goes back to the caller, together with the unchanged
                // position.
                Intent intent = new Intent();
                intent.putExtra(BUNDLE_KEY_POSITION, position);
                intent.putExtra(BUNDLE_KEY_SKILL, s);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }

    }

    /**
     * Reads the skill from the intent this screen returns with RESULT_OK.
     */
    public static String getSkill (Intent intent) {
        return intent.getStringExtra(BUNDLE_KEY_SKILL);
    }

    /**
     * Returns -1 when the intent holds no position.
     */
    public static int getPositon (Intent intent) {
        return intent.getIntExtra(BUNDLE_KEY_POSITION, -1);
    }

    public static void doGotoEditSkillActivityForResult(Activity activity, int requestCode, int position, String skill) {
        Intent intent = new Intent(activity, EditSkillActivity.class);
        intent.putExtra(BUNDLE_KEY_POSITION, position);
        intent.putExtra(BUNDLE_KEY_SKILL, skill);
        activity.startActivityForResult(intent, requestCode);
    }
}
