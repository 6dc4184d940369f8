/*
 * Wraps a grid and a button in an inflated LinearLayout that switches between two arrangements.
 * Collapsed, the grid and button share one row: the grid takes the spare width, is 60 dp tall and
 * has four columns. Expanded, they stack vertically, with a 250 dp tall, full-width, five-column
 * grid and the button centred below it. Click listeners set on this view go to the button instead.
 */
package com.bellerio.widget.gridview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bellerio.R;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.LogUtil;

public class ExpandableGridView extends LinearLayout {
	private static final String TAG = ExpandableGridView.class.getName();
	private GridView gridView;
	private Button button;
	private boolean isExpanded;
	private View layout;

	public ExpandableGridView(Context context) {
		super(context);
		init();
	}

	public ExpandableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (!isInEditMode()) {
			Context context = getContext();
			// Without an Activity context, or in the editor, nothing is inflated and gridView,
			// button and layout stay null.
			if (context instanceof Activity) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				layout = inflater.inflate(R.layout.layout_expandable_gridview, this, false);
				gridView = (GridView) layout.findViewById(R.id.gv_expandable_gridview);
				button = (Button) layout.findViewById(R.id.btn_expandable_gridview);
				addView(layout);
				setExpanded(false);
			}
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		gridView.setAdapter(adapter);
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		button.setOnClickListener(listener);
	}
	
	/**
	 * Fixed at 4, the collapsed column count, whatever setExpanded last chose.
	 */
	public int getColumnCount() {
		return 4;
	}
	
	public boolean isExpanded() {
		return isExpanded;
	}
	
	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
		LogUtil.i(TAG, "isExpanded: " + isExpanded);
		// These casts need the inflated root to be a LinearLayout with the grid and button as its
		// direct children, since their params are read as LinearLayout.LayoutParams.
		LayoutParams gvParams = (LayoutParams) gridView.getLayoutParams();
		LayoutParams btnParams = (LayoutParams) button.getLayoutParams();
		LinearLayout linearLayout = (LinearLayout) layout;
		if (isExpanded) {
			gvParams.width = LayoutParams.MATCH_PARENT;
			gvParams.height = DisplayUtil.dp2px(getContext(), 250);
			gvParams.leftMargin = DisplayUtil.dp2px(getContext(), 10);
			gvParams.rightMargin = DisplayUtil.dp2px(getContext(), 10);
			
			btnParams.gravity = Gravity.CENTER_HORIZONTAL;
			btnParams.leftMargin = DisplayUtil.dp2px(getContext(), 10);
			btnParams.topMargin = DisplayUtil.dp2px(getContext(), 10);
			btnParams.rightMargin = DisplayUtil.dp2px(getContext(), 10);
			btnParams.bottomMargin = DisplayUtil.dp2px(getContext(), 10);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			gridView.setNumColumns(5);
		} else {
			// Width 0 with weight 1 makes the grid fill whatever width the button leaves in the
			// row.
			gvParams.width = 0;
			gvParams.height = DisplayUtil.dp2px(getContext(), 60);
			gvParams.weight = 1;
			gvParams.leftMargin = DisplayUtil.dp2px(getContext(), 10);
			
			btnParams.gravity = Gravity.CENTER_VERTICAL;
			btnParams.leftMargin = DisplayUtil.dp2px(getContext(), 10);
			btnParams.topMargin = DisplayUtil.dp2px(getContext(), 10);
			btnParams.rightMargin = DisplayUtil.dp2px(getContext(), 10);
			btnParams.bottomMargin = DisplayUtil.dp2px(getContext(), 10);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);

			gridView.setNumColumns(4);
		}
		// The edited params objects are set back so the views request a new layout.
		button.setLayoutParams(btnParams);
		gridView.setLayoutParams(gvParams);
	}
}
