/*
 * Lets the user edit a User's comma-separated skill list and save it to the server. Tapping a row
 * or the add controls opens EditSkillActivity for a result, and onActivityResult writes the
 * returned text into the adapter. The right title-bar button sends a clone of the user carrying
 * the adapter's joined skills on a worker thread. The outcome comes back through EventBus under
 * one tag, and the subscriber whose parameter type matches either stores the user and refreshes
 * other screens or shows an error.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.adapter.SkillAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.User;
import com.bellerio.business.response.user.ModifyInfoResponse;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.EditBasicInfoFragment;
import com.bellerio.fragment.MineFragment;
import com.bellerio.fragment.PublishedTaskFragment;
import com.bellerio.fragment.UserFragment;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.titlebar.TitleBarEdit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SkillActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		TitleBarEdit.OnItemClickListener, SkillAdapter.OnSkillChangeListener, View.OnClickListener {
	
	/**
	 * Request code passed to EditSkillActivity; onActivityResult hands results of any other
	 * request to the superclass.
	 */
	private static final int ACTIVITY_REQUEST_ID = 1;

	/**
	 * Extra key written by doGotoSkillActivity and read in onCreate, which expects a User under it
	 * and dereferences it directly.
	 */
	private final static String BUNDLE_KEY_USER = "user";
	
	/**
	 * EventBus tag shared by the worker thread's posts and both subscribers; the posted object's
	 * type picks which subscriber runs.
	 */
	private final static String EVENT_UPDATE_SKILL = "update_skill";

	private TextView tvSkill;

	private SkillAdapter adapter;

	private AlertView alertView;

	private LoadView loadView;

	private User user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill);
		alertView = AlertView.create(this);
		loadView = LoadView.create(this);
		user = (User)getIntent().getSerializableExtra(BUNDLE_KEY_USER);
		// An empty skill string gives the adapter null instead of an array; otherwise the split
		// limit leaves the rest of the string in the last entry, so 21 skills "a" to "u" yield 20
		// entries ending with "t,u".
		String skills = user.getSkill();
		// at most 20 skills
		String[] ss = StringUtil.isEmpty(skills)?null:skills.split(",", 20);

        
		TitleBarEdit titleBar = (TitleBarEdit) findViewById(R.id.bar_skill);
		titleBar.setRightTextResource(R.string.done);
		titleBar.setOnItemClickListener(this);
		adapter = new SkillAdapter(this);
		adapter.setOnSkillChangeListener(this);
		adapter.addList(ss);

		ListView lvSkill = (ListView) findViewById(R.id.lv_skill_content);
		lvSkill.setOnItemClickListener(this);
		lvSkill.setAdapter(adapter);
		
		findViewById(R.id.lly_skill_add).setOnClickListener(this);
		findViewById(R.id.btn_skill_add).setOnClickListener(this);
		tvSkill = (TextView)findViewById(R.id.tv_skill_count);
		updateSkillCount();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Position -1 is what onClick sends for a new skill, and 0 to 19 replace an existing row;
		// any other position changes no row, though the list and counter are still refreshed.
		if(ACTIVITY_REQUEST_ID == requestCode && resultCode == RESULT_OK){
			int position = EditSkillActivity.getPositon(data);
			String skill = EditSkillActivity.getSkill(data);
			if(position>=0 && position<20){
				adapter.updateItem(position, skill);
			}else if(-1 == position){
				adapter.addItem(skill);
			}
			adapter.notifyDataSetChanged();
			updateSkillCount();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
    public void onSkillDeleted(int position) {
        adapter.deleteItem(position);
        adapter.notifyDataSetChanged();
        updateSkillCount();
    }
	
	@Override
	public void onClick(View view) {
		// New skills can only be added while fewer than 20 are listed; -1 and empty text tell
		// EditSkillActivity to start a new entry.
		if(20 - adapter.getCount() > 0){
			EditSkillActivity.doGotoEditSkillActivityForResult(this, ACTIVITY_REQUEST_ID, -1, "");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView,
			View view, int position, long id) {
		String skill = (String)adapter.getItem(position);
		EditSkillActivity.doGotoEditSkillActivityForResult(this, ACTIVITY_REQUEST_ID, position, skill);
	}

	@Override
	public void onLeftClicked(View view, View parent) {
		finish();
	}

	@Override
	public void onRightClicked(View view, View parent) {
		doUpdateBasicInfo();
	}

	public static void doGotoSkillActivity(Activity activity, User user) {
		Intent intent = new Intent(activity, SkillActivity.class);
		final Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY_USER, user);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	// The name the newer screens use for doGotoSkillActivity.
	public static void start(Activity activity, User user) {
		doGotoSkillActivity(activity, user);
	}
	
	private void updateSkillCount() {
		// Shows the free slots, e.g. 3 listed skills give 17.
		tvSkill.setText(getString(R.string.number_of_skill_to_add, 20-adapter.getCount()));
	}
	
	/**
	 * Reads the adapter's joined string, not the one from onCreate, so the edits, additions and
	 * deletions made on this screen are what gets sent.
	 */
	public void doUpdateBasicInfo() {
		String skills = adapter.getSkills(); 
		User newUser = this.user.clone();
		newUser.setSkill(skills);
		doUpdateSkills(newUser);
	}
	
    private void doUpdateSkills(final User user) {
        loadView.show();
        
        // The service call runs off the main thread, and its result reaches the views only through
        // the EventBus subscribers.
        new Thread(new Runnable(){

            @Override
            public void run() {
                UserService service = new UserService();
                try {
                    ModifyInfoResponse response = service.modifyInfo(user);
                    EventBus.getDefault().post(response, EVENT_UPDATE_SKILL);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_UPDATE_SKILL);
                }
            }
            
        }).start();
    }
    
    /**
     * Stores the server's returned user locally, passes the adapter's skill string to the
     * edit-info screen, asks the profile and task screens to reload, then closes.
     */
    @Subscriber(tag = EVENT_UPDATE_SKILL)
    private void onUpdateSkillsOK(ModifyInfoResponse response) {
        loadView.hide();
        UserService service = new UserService();
        service.storeUser(getLiteOrm(),response.getUser());
        EditBasicInfoFragment.doUpdateSkill(adapter.getSkills());
        PublishedTaskFragment.reloadMyProjects();
        MineFragment.updateFragment();
        UserFragment.doReload();
        finish();
    }
    
    @Subscriber(tag = EVENT_UPDATE_SKILL)
    private void onUpdateSkillsFail(ProtocolException e) {
        loadView.hide();
        // The exception's code is turned into display text by the application helper.
        String text = MaqvApplication.getErrMsg(this, e.getCode());
        alertView.show(text);
    }
	

}
