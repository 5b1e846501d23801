/*
 * Shows circle modules in an ExpandableListView, where each group is a title over a list of
 * CricleBean items laid out two per child row. Child row r shows items 2r and 2r+1 of its group,
 * and hides a side and the divider line when that index is past the end. getChildrenCount returns
 * the matching number of rows. Each filled side gets a ModuleClickListener, which opens that
 * module's posts with the current site. It also gets a bitmap callback that swaps the default icon
 * for the loaded one.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.CricleBean;

import com.androidquery.AQuery;

import java.util.List;

public class ModuleAdapter extends BaseExpandableListAdapter {

	Context context;
	List<String> groups;
	/**
	 * Runs parallel to groups: modules.get(g) holds the items shown under the title groups.get(g).
	 */
	List<List<CricleBean>> modules;
	AQuery query;
	Activity activity;
	/**
	 * Each ModuleClickListener reads this at click time, so setSite also changes what rows already
	 * on screen open.
	 */
	String site;

	public ModuleAdapter(Context context, Activity activity,
			List<String> groups, List<List<CricleBean>> modules, String site) {
		this.context = context;
		this.groups = groups;
		this.modules = modules;
		query = new AQuery(context);
		this.activity = activity;
		this.site = site;
	}

	/**
	 * 算出需要的行数
	 */
	public int rowsFor(int itemCounts) {

		// Counts rows at two items per row. Zero or fewer items give 0 rows, 1 or 2 items give 1
		// row, and larger counts give ceil(n/2); for example, 5 items give 5/2 + 1 = 3.
		int returnRow = 0;

		if (itemCounts > 0 && itemCounts <= 2) {
			returnRow = 1;
		} else if (itemCounts > 2) {
			returnRow = ((itemCounts % 2) == 0) ? (itemCounts / 2)
					: (itemCounts / 2) + 1;
		}
		return returnRow;

	}

	public void setSite(String site) {
		this.site = site;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return modules.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.grid_item, null);
		}

		// The left item's index is 2 * childPosition; for example, row 2 shows item 4 on the left
		// and item 5 on the right.
		int tempLeft = ((childPosition + 1) * 2) - 2;
		RelativeLayout leftContainer = (RelativeLayout) convertView
				.findViewById(R.id.leftContainer);
		// Made visible again because a recycled row may have had this side hidden.
		leftContainer.setVisibility(View.VISIBLE);

		ImageView line = (ImageView) convertView.findViewById(R.id.line);

		AQuery aq2 = query.recycle(convertView);

		if (tempLeft < modules.get(groupPosition).size()) {
			
			final CricleBean local = modules.get(groupPosition).get(tempLeft);
			leftContainer.setOnClickListener(new ModuleClickListener(this, activity, local));

			ImageView leftImg = (ImageView) convertView
					.findViewById(R.id.imageContainer);
			// The default icon goes in as the background first; ModuleIconCallback clears it once
			// the bitmap arrives.
			leftImg.setBackgroundResource(R.drawable.default_icon);

			aq2.id(leftImg).image(local.getIcon(), true, true, 0, 0,
					new ModuleIconCallback(this, leftImg));

			TextView leftName = (TextView) convertView
					.findViewById(R.id.nameContainer);
			leftName.setText(local.getName());

			TextView leftToday = (TextView) convertView
					.findViewById(R.id.todayContainer);
			leftToday.setText("今日：" + local.getTodayposts());

		} else {
			// Past the end of the group, this side and the divider line are hidden.
			leftContainer.setVisibility(View.GONE);
			convertView.findViewById(R.id.line).setVisibility(View.GONE);// line
		}

		int tempRight = ((childPosition + 1) * 2) - 1;
		RelativeLayout rightContainer = (RelativeLayout) convertView
				.findViewById(R.id.rightContainer);
		rightContainer.setVisibility(View.VISIBLE);
		if (tempRight < modules.get(groupPosition).size()) {

			final CricleBean local = modules.get(groupPosition).get(tempRight);
			rightContainer.setOnClickListener(new ModuleClickListener(this, activity, local));

			ImageView rightImg = (ImageView) convertView
					.findViewById(R.id.imageContainerRight);
			rightImg.setBackgroundResource(R.drawable.default_icon);

			aq2.id(rightImg).image(local.getIcon(), true, true, 0, 0,
					new ModuleIconRightCallback(this, rightImg));

			TextView rightName = (TextView) convertView
					.findViewById(R.id.nameContainerRightItem);
			rightName.setText(local.getName());

			TextView rightToday = (TextView) convertView
					.findViewById(R.id.todayContainerRight);
			rightToday.setText("今日：" + local.getTodayposts());

		} else {
			rightContainer.setVisibility(View.GONE);
			convertView.findViewById(R.id.line).setVisibility(View.GONE);// line
		}
		
		// The group's row count, the same value that getChildrenCount returns.
		int lastGroupChild = rowsFor(modules.get(groupPosition).size());

		// For an even tempLeft, this works out to childPosition + 1; for example, tempLeft 4 gives
		// 5 / 2 + 1 = 3 for row 2. curRow2 gets the same value from tempRight 5 as 6 / 2 = 3, so
		// the line is hidden on the group's last row.
		int curRow = (tempLeft + 1) % 2 == 0 ? (tempLeft + 1) / 2
				: (tempLeft + 1) / 2 + 1;

		if ((curRow == lastGroupChild)) {
			line.setVisibility(View.GONE);
		}

		int curRow2 = (tempRight + 1) % 2 == 0 ? (tempRight + 1) / 2
				: (tempRight + 1) / 2 + 1;

		if ((curRow2 == lastGroupChild)) {
			line.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Same rule as rowsFor; for example, both 3 items and 4 items give 2 rows.
		int itemCounts = modules.get(groupPosition).size();
		int returnRow = 0;
		if (itemCounts > 0 && itemCounts <= 2) {
			returnRow = 1;
		} else if (itemCounts > 2) {
			returnRow = ((itemCounts % 2) == 0) ? (itemCounts / 2)
					: (itemCounts / 2) + 1;
		}
		return returnRow;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.fragment_item, null);
		}
		TextView city = (TextView) convertView.findViewById(R.id.city);
		city.setText(groups.get(groupPosition));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		// Children are not selectable; taps are handled by the listeners on the left and right
		// containers.
		return false;
	}

}
