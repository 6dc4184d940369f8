/*
 * Shows the details of one task or project and the action the signed-in user can take on it. A
 * caller stores the user, the task info and the tender check result in the arguments with
 * setParamter before the view exists. onCreateView reads them back, binds the views, fills them
 * through setFragment and then chooses the bottom action bar with setLayoutWithStatus. Clicks on
 * the publisher rows, the attachments and the action bar open other screens or confirmation
 * dialogs. The static doApplyTaskOK and doApplyTaskFail post EventBus events that redraw the
 * action bar from elsewhere, and complexTask and loginUser, set in onCreateView, are shared by
 * every later handler.
 */
package com.bellerio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.ApplyInputActivity;
import com.bellerio.activity.EditTaskActivity;
import com.bellerio.activity.ImageActivity;
import com.bellerio.activity.OrgDetailActivity;
import com.bellerio.activity.UserDetailActivity;
import com.bellerio.adapter.AttachmentImageAdapter;
import com.bellerio.adapter.AttachmentOtherAdapter;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Category;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.Tender;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.business.response.task.CheckTenderResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.layout.BorderLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Serves as the click listener for the publisher rows and the action bar, and as the item listener
 * for both attachment lists, so onClick dispatches on the view id and onItemClick on the list that
 * was tapped.
 */
public class ProjectFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final static String TAG = OrgTaskFragment.class.getName();
    private final static String BUNDLE_KEY_LOGIN_USER = "login_user";
    private final static String BUNDLE_KEY_TASK = "task";
    private final static String BUNDLE_KEY_APPLY = "apply";
    /**
     * EventBus matches posts to subscribers by these tag strings, so doApplyTaskOK and
     * doApplyTaskFail must post with the same strings the subscriber annotations below use.
     */
    private final static String EVENT_APPLY_TASK_OK = "apply_project_ok";
    private final static String EVENT_APPLY_TASK_FAIL = "apply_project_fail";
    private User loginUser;
    /**
     * Filled once in onCreateView. The click handlers and setLayoutWithStatus dereference its org,
     * user and task without null checks, so they assume a non-null task carrying all three.
     */
    private TaskInfoResponse complexTask;
    private View pageView;
    private ScrollView scrollView;
    private TextView tvStatus;
    private TextView tvCreateTime;
    private TextView tvCategory;
    private TextView tvIntroduction;
    private TextView tvRequirement;
    private TextView tvInviteEndTime;
    private TextView tvStartTime;
    private TextView tvDesignPeriod;
    private TextView tvTotalPayment;
    private TextView tvPaymentDetail;
    private TextView tvAchievements;
    private TextView tvComment;
    private RelativeLayout rlyOrg;
    private TextView tvOrg;
    private BorderLayout llyUser;
    /**
     * tvEmail and tvPhone are looked up in setFragment rather than in onCreateView. The dialogs
     * read the address and number back from these views rather than from the task.
     */
    private TextView tvEmail;
    private BorderLayout llyEmail;
    private TextView tvPhone;
    private LinearLayout llyPhone;
    private TextView tvAttachmentTitle;
    private LinearLayout llyImages;
    private TextView tvImages;
    private ListView lvImages;
    private LinearLayout llyOthers;
    private TextView tvOthers;
    private ListView lvOthers;
    private BorderLayout llyOperate;
    private RadioButton btnOperate;
    private ImageView ivOrg;
    private AttachmentImageAdapter imageAdapter;
    private AttachmentOtherAdapter otherAdapter;
    /**
     * Used for the org logo. The team icon shows while loading and on failure, results are cached
     * in memory and on disk, and RGB_565 uses two bytes per pixel instead of four, with no alpha.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.team)
            .showImageOnFail(R.mipmap.team)
            .cacheInMemory(true)
            .cacheOnDisk(true)
    .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Must run before onCreateView, which reads all three values back from the arguments. An
     * existing arguments bundle is reused so its other keys stay, and setArguments is called only
     * when there is none yet. Values put after the view is created appear only when it is created
     * again.
     */
    public void setParamter(final User user,
                            final TaskInfoResponse task,
                            final CheckTenderResponse apply) {
        Bundle bundle = getArguments();

        if (null == bundle) {
            bundle = new Bundle();
            setArguments(bundle);
        }

        bundle.putSerializable(BUNDLE_KEY_LOGIN_USER, user);
        bundle.putSerializable(BUNDLE_KEY_TASK, task);
        bundle.putSerializable(BUNDLE_KEY_APPLY, apply);
    }

    /**
     * The newer screens' name for setParamter; this page shows no finalists or error of its own.
     */
    public void setData(User user, TaskInfoResponse task, CheckTenderResponse apply, Object accept, Object exception) {
        setParamter(user, task, apply);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");
        // These casts rely on setParamter having stored the keys. Without it getArguments()
        // returns null and this line throws, and a stored null apply makes the getIsTendered check
        // below throw.
        loginUser = (User)getArguments().getSerializable(BUNDLE_KEY_LOGIN_USER);
        complexTask = (TaskInfoResponse)getArguments().getSerializable(BUNDLE_KEY_TASK);
        CheckTenderResponse applyInfo = (CheckTenderResponse)getArguments().getSerializable(
                BUNDLE_KEY_APPLY);
        // The adapters are created before the lists so that setAdapter below, setAttachments and
        // onItemClick all use the same instances.
        imageAdapter = new AttachmentImageAdapter(getActivity());
        otherAdapter = new AttachmentOtherAdapter(getActivity());
        pageView = inflater.inflate(R.layout.fragment_project, container, false);
        scrollView = (ScrollView)pageView.findViewById(R.id.sv_project_container);
        tvStatus = (TextView) pageView.findViewById(R.id.tv_project_status);
        tvCreateTime = (TextView)pageView.findViewById(R.id.tv_project_create_time);
        tvCategory = (TextView)pageView.findViewById(R.id.tv_project_category);
        tvIntroduction = (TextView)pageView.findViewById(R.id.tv_project_introduction);
        tvRequirement = (TextView)pageView.findViewById(R.id.tv_project_requirement);
        tvInviteEndTime = (TextView)pageView.findViewById(R.id.tv_project_invite_end_time);
        tvStartTime = (TextView)pageView.findViewById(R.id.tv_project_start_time);
        tvDesignPeriod = (TextView)pageView.findViewById(R.id.tv_project_design_period);
        tvTotalPayment = (TextView)pageView.findViewById(R.id.tv_project_total_payment);
        tvPaymentDetail = (TextView)pageView.findViewById(R.id.tv_project_payment_detail);
        tvAchievements = (TextView)pageView.findViewById(R.id.tv_project_achievements);
        tvComment = (TextView)pageView.findViewById(R.id.tv_project_comment);
        rlyOrg = (RelativeLayout)pageView.findViewById(R.id.rly_project_publisher_org);
        tvOrg = (TextView)pageView.findViewById(R.id.tv_project_publisher_org_name);
        ivOrg = (ImageView)pageView.findViewById(R.id.iv_project_publisher_org_icon);
        llyUser = (BorderLayout)pageView.findViewById(R.id.lly_project_publisher_name);
        llyUser.setOnClickListener(this);
        // The user and email rows draw dashed borders; which edges are drawn is decided later in
        // setFragment from whether an email and a phone are present.
        llyUser.setDashEnable(true);
        llyEmail = (BorderLayout)pageView.findViewById(R.id.lly_project_publisher_email);
        llyEmail.setOnClickListener(this);
        llyEmail.setDashEnable(true);
        llyPhone = (LinearLayout)pageView.findViewById(R.id.lly_project_publisher_phone);
        llyPhone.setOnClickListener(this);
        tvAttachmentTitle = (TextView)pageView.findViewById(R.id.tv_project_attachment_title);
        llyImages = (LinearLayout)pageView.findViewById(R.id.lly_project_attachment_image);
        tvImages = (TextView)pageView.findViewById(R.id.tv_project_atachment_image);
        lvImages = (ListView)pageView.findViewById(R.id.lv_project_attachment_image);
        lvImages.setOnItemClickListener(this);
        lvImages.setAdapter(imageAdapter);
        llyOthers = (LinearLayout)pageView.findViewById(R.id.lly_project_attachment_other);
        tvOthers = (TextView)pageView.findViewById(R.id.tv_project_atachment_other);
        lvOthers = (ListView)pageView.findViewById(R.id.lv_project_attachment_other);
        lvOthers.setOnItemClickListener(this);
        lvOthers.setAdapter(otherAdapter);
        llyOperate = (BorderLayout) pageView.findViewById(R.id.lly_project_operate);
        // Only the second border flag is turned on for the action bar. Its visibility, tag and
        // text are all set later by setLayoutWithStatus.
        llyOperate.setBorderEnable(0, 1, 0, 0);
        llyOperate.setOnClickListener(this);
        btnOperate = (RadioButton) pageView.findViewById(R.id.btn_project_operate);

        //根据info 显示任务内容
        setFragment(complexTask);

        // Order matters here: setFragment may hide the action bar for the publisher, but every
        // branch of setLayoutWithStatus sets its visibility again, so that result wins. An
        // isTendered of 1 passes the full result so the selected or not-selected state can be
        // shown; any other value treats the user as not tendered.
        if (applyInfo.getIsTendered() == 1) {
            setLayoutWithStatus(applyInfo, true);
        } else {
            setLayoutWithStatus(null, false);
        }

        return pageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent,
                            final View view, final int position, final long id) {
        // Each item comes from the adapter behind the tapped list. Images open in ImageActivity,
        // while other files first ask for confirmation and then hand the resource URL to whatever
        // app handles ACTION_VIEW.
        if (parent == lvImages) {
            Attachment attachment = (Attachment)imageAdapter.getItem(position);
            Intent intent = ImageActivity.getIntentByAttachment(getActivity(), attachment);
            startActivity(intent);
        } else if (parent == lvOthers) {
            final Attachment attachment = (Attachment)otherAdapter.getItem(position);
            ConfirmFragment fragment = ConfirmFragment.create();
            fragment.setTitleOnly();
            fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    Uri uri = Uri.parse(attachment.getResourceUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                }
                @Override
                public void onCancel() {
                }
            });
            // Shown through the child fragment manager, so the dialog is tied to this fragment
            // rather than to the activity.
            fragment.show(getChildFragmentManager(), "CONFIRM",
                    R.string.confirm_to_download_attachment, R.string.app_name);
        }
    }

    @Override
    public void onClick(final View v) {
        // The org row only reaches this switch when setPublisherOrg registered the listener, which
        // happens only when the org has a name.
        switch (v.getId()) {
            case R.id.lly_project_operate:
                doOperateTask(v);
                break;
            case R.id.rly_project_publisher_org:
                Org org = complexTask.getOrg();
                OrgDetailActivity.doGotoDetailActivity(getActivity(), org.getId(), false);
                break;
            case R.id.lly_project_publisher_name:
                User user = complexTask.getUser();
                UserDetailActivity.doGotoDetailActivity(getActivity(), user.getId());
                break;
            case R.id.lly_project_publisher_email:
                ConfirmFragment mailConfirm = ConfirmFragment.create();
                mailConfirm.setTitleOnly();
		mailConfirm.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The address is read from the displayed text. Anything that does not
                        // match the pattern below leaves the confirmation with no effect.
                        String email = tvEmail.getText().toString();
		        //邮箱处理
	        	final String REGEX_EMAIL = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
		        // The pattern asks for word characters optionally joined by dots or hyphens, then
		        // an @, then a host of letters and digits joined the same way, then a final
		        // dot-separated label. A local part of "a.b-c" passes, while "a..b" fails because
		        // each dot must be followed by word characters.
		        if (email.matches(REGEX_EMAIL)) {
		            // ACTION_SENDTO with a mailto: URI limits the choice to mail apps and
		            // pre-fills the recipient, subject and body.
		            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
		            //使用android Uri 类, 从字符串中取出 Uri
		            mailIntent.setData(Uri.parse("mailto:" + email));
		            mailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.hint_input_email_title));
		            mailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.hint_input_email_content));
			    startActivity(mailIntent);
	                }
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                mailConfirm.show(getChildFragmentManager(), "CONFIRM", R.string.mail_to_it_or_not, R.string.app_name);
                break;
	    case R.id.lly_project_publisher_phone:
		ConfirmFragment fragment = ConfirmFragment.create();
		fragment.setTitleOnly();
		fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
		@Override
		public void onConfirm() {
			String phoneNumber = tvPhone.getText().toString();
			// REGEX_PHONE accepts an 11-digit mobile number: one of the prefixes 13, 14, 15, 17 or
			// 18, followed by nine digits. REGEX_TEL accepts a 7- or 8-digit number. It may be
			// preceded by an area code starting with 0 and a hyphen (itself optionally preceded by
			// a + or 0 country prefix) and followed by a hyphen and an extension of three or more
			// digits.
			final String REGEX_PHONE = "^(13|15|18|14|17)[0-9]{9}$";
			final String REGEX_TEL = "^(([0\\+]\\d{2,3}-)?(0\\d{2,3})-)?(\\d{7,8})(-(\\d{3,}))?$";
			if (phoneNumber.matches(REGEX_PHONE) || phoneNumber.matches(REGEX_TEL)) {
			    // ACTION_CALL starts the call without a dialer step and needs the CALL_PHONE
			    // permission. A number that fails both patterns is ignored.
			    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            startActivity(callIntent);
	                    }
			}
			@Override
			public void onCancel() {
			}
			});
			fragment.show(getChildFragmentManager(), "CONFIRM", R.string.call_it_or_not,
			R.string.app_name);
		break;
            default:
                break;
        }
    }

    private void doOperateTask(final View v) {
        // The tag comes from setLayoutWithStatus. "edit" opens the editor, "apply" opens the
        // application form pre-filled with the user's email and phone, and "read" or a missing tag
        // does nothing; the comparison ignores case.
        String tag = (String)v.getTag();

        if (!StringUtil.isEmpty(tag)) {
            if ("edit".equalsIgnoreCase(tag)) {
                EditTaskActivity.doGotoEditTaskActivity(getActivity());
            } else if ("apply".equalsIgnoreCase(tag)) {
                ApplyInputActivity.doGotoActivity(getActivity(),
                        loginUser.getEmail(), loginUser.getPhone(), complexTask);
            }
        }
    }

    /**
     * Posts an empty string under the success tag. Only the tag matters, since onApplyTaskOK
     * ignores the payload, and every registered instance then redraws its action bar.
     */
    public static void doApplyTaskOK() {
        EventBus.getDefault().post("", EVENT_APPLY_TASK_OK);
    }

    @Subscriber(tag = EVENT_APPLY_TASK_OK)
    private void onApplyTaskOK(final Object object) {
        // With a null result and istendered true, the edit branch can still win for a publisher or
        // leader. Otherwise the apply branch is skipped and the read branch shows the checked "has
        // tendered" label.
        setLayoutWithStatus(null, true);
    }

    public static void doApplyTaskFail() {
        EventBus.getDefault().post("", EVENT_APPLY_TASK_FAIL);
    }

    @Subscriber(tag = EVENT_APPLY_TASK_FAIL)
    private void onApplyTaskFail(final Object object) {
        // Redraws as not tendered, so a user outside the publishing org sees the apply button
        // again if the status still allows applying.
        setLayoutWithStatus(null, false);
    }
    /*********************************基础布局API********************************************/
    private void setFragment(final TaskInfoResponse task) {
        // A null task leaves every view as inflated. Otherwise org and user are dereferenced
        // without checks, so the response must carry both.
        if (null != task) {
            Task info = task.getTask();
            Org org = task.getOrg();
            User user = task.getUser();
            Category[] categories = task.getCategories();
            Attachment[] attachments = task.getAttachments();

            //参数设置
	    //项目状态 Tag
            tvStatus.setText(TaskUtil.getStatus(getActivity(), info.getStatus()));
	    // The status badge is a rounded rectangle in the status color, with 4 dp converted to
	    // pixels for the corners. setBackground exists from API 16 (JELLY_BEAN), so older releases
	    // use setBackgroundDrawable.
	    int fillColor = TaskUtil.getColor(getActivity(), info.getStatus());   //色调
            int roundRadius = DisplayUtil.dp2px(getActivity(), 4); // 圆弧
            GradientDrawable gd = new GradientDrawable();// 创建drawable
            gd.setColor(fillColor);
            gd.setCornerRadius(roundRadius);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                tvStatus.setBackground(gd);
            else
                tvStatus.setBackgroundDrawable(gd);
            //项目发布时间
	    tvCreateTime.setText(StringUtil.formatTime(info.getCreateTime(),
                    getString(R.string.format_time_07)));

	    //投标截至
	    tvInviteEndTime.setText(StringUtil.formatTime(info.getInviteEndTime(),
                    getString(R.string.format_time_01)));

	    //开始时间
	    tvStartTime.setText(StringUtil.formatTime(info.getStartTime(),
                    getString(R.string.format_time_01)));

	    //设计周期
	    tvDesignPeriod.setText(getString(R.string.totally_month,
                    info.getDesignPeriod()));

	    //总工程费
	    tvTotalPayment.setText(getString(R.string.money_signal)
		+ StringUtil.formatMoney(info.getPayment()));

	    //设计类型
	    tvCategory.setText(Category.format(categories));

	    //项目介绍
	    setIntroduction(tvIntroduction, info.getIntroduction());

	    //设计要求
	    setRequirement(tvRequirement, info.getDesignRequirement());

	    //设计费支付明细
	    setPaymentDetail(tvPaymentDetail, info.getPaymentDetail());

	    //项目成果
	    setAchievements(tvAchievements, info.getAchievements());

	    //评论
	    setComment(tvComment, info.getComment());

	    //发布机构
	    setPublisherOrg(tvOrg, org);

	    //发起人
	    TextView tvUser = (TextView)pageView.findViewById(R.id.tv_project_publisher_name);
	    tvUser.setText(user.getName());
	    tvEmail = (TextView)pageView.findViewById(R.id.tv_project_publisher_email);
	    tvEmail.setText(info.getEmail());

	    // Contact row borders: a row directly above another visible row gets its fourth border
	    // edge, and the last visible row gets none. With an email but no phone, the user row is
	    // edged and the email row is not. With a phone but no email, the user row is edged because
	    // it sits directly above the phone row.
	    if (StringUtil.isEmpty(info.getEmail())) {
		llyEmail.setVisibility(View.GONE);
		llyUser.setBorderEnable(0, 0, 0, 0);
	    } else {
	        llyEmail.setVisibility(View.VISIBLE);
	        llyUser.setBorderEnable(0, 0, 0, 1);
	    }

	    tvPhone = (TextView)pageView.findViewById(R.id.tv_project_publisher_phone);
	    tvPhone.setText(info.getPhone());

	    // This block reads the email visibility set just above, so the two blocks must stay in
	    // this order.
	    if (StringUtil.isEmpty(info.getPhone())) {
	    	llyPhone.setVisibility(View.GONE);
	    	llyEmail.setBorderEnable(0,0,0,0);
	    	if (llyEmail.getVisibility() != View.VISIBLE) {
	    	    llyUser.setBorderEnable(0,0,0,0);
	    	}
	    } else {
		llyPhone.setVisibility(View.VISIBLE);
	    	if (llyEmail.getVisibility() == View.VISIBLE) {
		    llyEmail.setBorderEnable(0,0,0,1);
	    	} else {
		    llyUser.setBorderEnable(0,0,0,1);
		}
	    }

	    //logo显示
            if (!StringUtil.isEmpty(org.getLogo())) {
                // Skipped when the org has no logo, which leaves the layout's own image in place.
                ImageLoader.getInstance().displayImage(org.getLogoUrl(), ivOrg, options);
            }

	    //附件显示
            List<Attachment> attachmentList = new ArrayList<Attachment>();
            // A null attachment array becomes an empty list, which setAttachments treats as having
            // no attachments.
            if (attachments != null) {
                Collections.addAll(attachmentList, attachments);
            }
            setAttachments(attachmentList);

	    //判断是否为发起人,是发起人则没有操作选项
            if (loginUser.getId() == user.getId()) {
                llyOperate.setVisibility(View.GONE);
            }

	    //scrollview回到顶部
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });
        }
    }

    private void setAttachments(final List<Attachment> list) {
        // Attachments are split by isImage, and each kind gets its own section with its count in
        // full-width parentheses; two images and one other file give an image header with 2 and a
        // file header with 1. A null or empty list hides the attachment title and both sections,
        // while a non-empty list leaves the title as inflated.
        if (list != null && list.size() > 0) {
            List<Attachment> imgs = new ArrayList<Attachment>();
            List<Attachment> files = new ArrayList<Attachment>();

            for (Attachment attachment : list) {
                if (attachment.isImage()) {
                    imgs.add(attachment);
                } else {
                    files.add(attachment);
                }
            }

            Activity activity = getActivity();
            if (imgs.size() <= 0) {
                llyImages.setVisibility(View.GONE);

            } else {
                llyImages.setVisibility(View.VISIBLE);
                tvImages.setText(activity.getString(R.string.image) + "（" + imgs.size() + "）");
                imageAdapter.setList(imgs);
		imageAdapter.notifyDataSetChanged();
            }

            if (files.size() <= 0) {
                llyOthers.setVisibility(View.GONE);
            } else {
                llyOthers.setVisibility(View.VISIBLE);
                tvOthers.setText(activity.getString(R.string.file) + "（" + files.size() + "）");
                otherAdapter.setList(files);
        	otherAdapter.notifyDataSetChanged();
            }

        } else {
            tvAttachmentTitle.setVisibility(View.GONE);
            llyImages.setVisibility(View.GONE);
            llyOthers.setVisibility(View.GONE);
        }
    }

    private void setLayoutWithStatus(final CheckTenderResponse applyResult,
                                     final boolean istendered) {
        Org org = complexTask.getOrg();
        User user = complexTask.getUser();
        Task info = complexTask.getTask();
        // isModifyHint holds for the publisher or the org leader. isOrgTask holds for any member
        // of the publishing org, and the apply branch excludes those members.
        boolean isModifyHint = (loginUser.getId() == user.getId() ||
                                loginUser.getId() == org.getLeaderId());
        boolean isOrgTask = (loginUser.getOrgId() == org.getId());

        // The branches are checked in priority order: edit, then apply, then read-only. Edit tags
        // the bar and hides it. Apply needs an outsider who has not tendered and a status TaskUtil
        // allows. Everything else makes the bar unclickable and at most shows a label.
        if (isModifyHint && (TaskUtil.canEdit(info.getStatus()))) {
            //编辑
            llyOperate.setVisibility(View.GONE);
            llyOperate.setTag("edit");
            llyOperate.setClickable(true);
            setRadioButton(R.string.edit_project, false);
        } else if (!isOrgTask && !istendered && TaskUtil.canApply(info.getStatus())) {
            //投标
            llyOperate.setVisibility(View.VISIBLE);
            llyOperate.setTag("apply");
            llyOperate.setClickable(true);
            setRadioButton(R.string.apply_project, false);
        } else {
            llyOperate.setTag("read");
            llyOperate.setClickable(false);
            // With no result, istendered alone decides: true shows the checked "has tendered"
            // label and false hides the bar. This is the path the EventBus handlers take.
            if (null == applyResult) {
                if (istendered) {
                    //已投标
                    llyOperate.setVisibility(View.VISIBLE);
                    setRadioButton(R.string.has_tendered, true);
                } else {
                    //隐藏操作
                    llyOperate.setVisibility(View.GONE);
                }
            } else {
                // With a result, the applicant's tender record is consulted only while
                // TaskUtil.isInvited holds for the status. A selected record shows the checked
                // label, otherwise the unchecked "not selected" label is shown, and any other
                // status shows "has tendered". An isTendered other than 1 hides the bar.
                llyOperate.setVisibility(View.VISIBLE);
                if ( 1 == applyResult.getIsTendered()) {
                    llyOperate.setVisibility(View.VISIBLE);
                    ComplexApplicant applicant = applyResult.getApplicant();
                    Tender record = applicant.getRecord();
                    if (TaskUtil.isInvited(complexTask.getTask().getStatus())) {
                        if (record.isSelected()) {
                            setRadioButton(R.string.have_been_selected, true);
                        } else {
                            setRadioButton(R.string.have_no_been_selected, false);
                        }
                    } else {
                        setRadioButton(R.string.has_tendered, true);
                    }
                } else {
                    //隐藏操作
                    llyOperate.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * When checked, the selected mark becomes the radio indicator. Otherwise an empty
     * StateListDrawable draws nothing, which removes the default circle.
     */
    private void setRadioButton(final int resId, final boolean checked) {

        btnOperate.setText(resId);

        if (checked) {
            btnOperate.setButtonDrawable(R.mipmap.ic_selected_mark);
        } else {
            btnOperate.setButtonDrawable(new StateListDrawable());
        }
    }
    /**************************功能性api****************************/

    private void setPublisherOrg(final TextView tv, final Org org) {
        // A null name only logs and leaves the org row without a click listener, so tapping it
        // does nothing. A certified org, per checkIdentify, gets the mark icon beside its name
        // through UIUtil.
        String unitName = org.getName();
        if (unitName == null) {
            LogUtil.e(TAG, "未定义团队名");
        } else {
            boolean isOrgCertified =  org.checkIdentify();
            if (isOrgCertified) {
                UIUtil.setImageText(
                        getActivity(),
                        tv,
                        R.mipmap.ic_mark,
                        unitName);
            } else {
                tv.setText(unitName);
            }
            rlyOrg.setOnClickListener(this);
        }
    }

    /**
     * When the text is empty, this setter and the four below it hide both the section title and
     * the body, so no empty heading remains; non-empty text is shown as is. The titles are looked
     * up in pageView, so these setters can run only after inflation.
     */
    private void setIntroduction(TextView tv, final String introduction) {
        if (StringUtil.isEmpty(introduction)) {
            TextView title = (TextView)pageView.findViewById(R.id.tv_project_introduction_title);
            title.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(introduction);
        }
    }
    private void setRequirement(TextView tv, final String requirement) {
        if (StringUtil.isEmpty(requirement)) {
            TextView title = (TextView)pageView.findViewById(R.id.tv_project_design_requirement_title);
            title.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(requirement);
        }
    }

    private void setPaymentDetail(TextView tv, final String payment) {
        if (StringUtil.isEmpty(payment)) {
            TextView title = (TextView) pageView.findViewById(R.id.tv_project_payment_detail_title);
            title.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(payment);
        }
    }

    private void setAchievements(TextView tv, final String record) {
        if (StringUtil.isEmpty(record)) {
            TextView title = (TextView) pageView.findViewById(R.id.tv_project_achievements_title);
            title.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(record);
        }
    }

    /**
     * Follows the same pattern as the sections above, for the comment text and its title.
     */
    private void setComment(TextView tv, final String comment) {
        if (StringUtil.isEmpty(comment)) {
            TextView title = (TextView) pageView.findViewById(R.id.tv_project_comment_title);
            title.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(comment);
        }
    }
}
