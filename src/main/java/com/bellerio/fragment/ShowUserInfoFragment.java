/*
 * Shows a user's profile details (introduction, skill tags, area and organization) from a
 * ComplexUser passed in through the fragment arguments. setParamter must run before the view is
 * created, because onCreateView reads the user and the self flag back from those arguments and
 * fills each view once. The organization row is the only click target; onClick reuses the stored
 * user and flag to open that organization's detail screen.
 */
package com.bellerio.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.OrgDetailActivity;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.layout.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowUserInfoFragment extends BaseFragment implements View.OnClickListener {
    private static final String BUNDLE_KEY = "user";
    private static final String BUNDLE_KEY_FLAG = "flag";
    private static final String BUNDLE_KEY_UPDATE = "update";
    /**
     * Both fields are filled only in onCreateView from the arguments, so onClick relies on the
     * view having been created first.
     */
    private ComplexUser complexUser;
    private boolean isSelfUser = false;

    /**
     * Every logo load uses these options: a failed load shows the team placeholder, and results
     * are cached in memory and on disk. RGB_565 uses two bytes per pixel instead of four and has
     * no alpha channel.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.mipmap.team)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Writes into the existing arguments bundle when there is one, so a second call replaces the
     * stored user and flag and leaves other keys in place.
     */
    public void setParamter(ComplexUser complexUser, boolean isSelfUser) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putSerializable(BUNDLE_KEY, complexUser);
        bundle.putBoolean(BUNDLE_KEY_FLAG, isSelfUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView " + this.toString());

        // getArguments() is null if setParamter was never called, and this line would then throw a
        // NullPointerException.
        isSelfUser = getArguments().getBoolean(BUNDLE_KEY_FLAG);
        complexUser = (ComplexUser) getArguments().getSerializable(BUNDLE_KEY);

        View pageView = inflater.inflate(R.layout.fragment_show_user_info, container, false);

        ImageView ivOrgIcon = (ImageView) pageView.findViewById(R.id.iv_show_user_org_icon);
        TextView tvOrgName = (TextView) pageView.findViewById(R.id.tv_show_user_org_name);
        TextView tvAddress = (TextView) pageView.findViewById(R.id.tv_show_user_address);
        TextView tvSkill = (TextView) pageView.findViewById(R.id.tv_show_user_skill);
        FlowLayout flySkill = (FlowLayout) pageView.findViewById(R.id.fly_show_user_skill);
        TextView tvIntroduction = (TextView) pageView.findViewById(R.id.tv_show_user_introduction);

        // Only the organization row gets this listener, so onClick needs no check of which view
        // was tapped.
        pageView.findViewById(R.id.rly_show_user_org).setOnClickListener(this);

        User user = complexUser.getUser();
        if (!StringUtil.isEmpty(user.getIntroduction())) {
            tvIntroduction.setText(user.getIntroduction());
        }
        if (!StringUtil.isEmpty(user.getSkill())) {
            // With a limit of 20 the string yields at most 20 tags, and the last one holds the
            // rest of the string, commas included. A positive limit also keeps trailing empties,
            // so "a,b," gives the tags "a", "b" and an empty one.
            String[] skills = user.getSkill().split(",",20);
            if (skills.length <= 0) {
                tvSkill.setVisibility(View.VISIBLE);
                flySkill.setVisibility(View.GONE);
            } else {
                tvSkill.setVisibility(View.GONE);
                flySkill.setVisibility(View.VISIBLE);
                // Clears tags from any earlier fill before adding one inflated item_tag view per
                // entry.
                flySkill.removeAllViews();
                for (String skill : skills) {
                    TextView tv = (TextView) getActivity().getLayoutInflater().inflate(R.layout.item_tag, null, false);
                    tv.setText(skill);
                    flySkill.addView(tv);
                }
            }
        } else {
            // With no skill text, the plain text view stays visible in place of the tag layout.
            tvSkill.setVisibility(View.VISIBLE);
            flySkill.setVisibility(View.GONE);
        }
        if (!StringUtil.isEmpty(user.getArea())) {
            // Commas between area parts are dropped, so "A,B" is shown as "AB".
            tvAddress.setText(user.getArea().replace(",", ""));
        }

        Org org = complexUser.getOrg();
        if (org != null) {
            // The logo field only decides whether a remote image exists; the image itself is
            // loaded from getLogoUrl().
            if (!StringUtil.isEmpty(org.getLogo())) {
                ImageLoader.getInstance().displayImage(org.getLogoUrl(), ivOrgIcon, options);
            } else {
                ivOrgIcon.setImageResource(R.mipmap.team);
            }
            // Organizations that pass checkIdentify get their name drawn with the ic_mark image
            // beside it.
            if (org.checkIdentify()) {
                UIUtil.setImageText(getActivity(), tvOrgName, R.mipmap.ic_mark, org.getName());
            } else {
                tvOrgName.setText(org.getName());
            }
        } else {
            // Without an organization, the whole organization block is hidden.
            pageView.findViewById(R.id.lly_show_user_org).setVisibility(View.GONE);
        }

        return pageView;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView");

        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        Org org = complexUser.getOrg();
        if (org != null) {
            // The third argument equals isSelfUser in both branches.
            if (isSelfUser) {
                OrgDetailActivity.doGotoDetailActivity(getActivity(), org.getId(), true);
            } else {
                OrgDetailActivity.doGotoDetailActivity(getActivity(), org.getId(), false);
            }
        }
    }


}
