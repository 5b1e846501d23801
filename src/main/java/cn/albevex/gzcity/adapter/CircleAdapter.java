/*
 * Feeds circles to a ListView, one cricles_detail row per item, and reuses rows through a
 * CircleHolder kept in each row's tag. Each bind fills the name and three count fields, loads the
 * icon through AQuery, and sets the join button's label, background and click listener from the
 * item's ismygroup flag. The listeners get the adapter, the position and the bean, and then either
 * open Login or pass the choice to the AttentionListener given here.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.CricleBean;

import com.androidquery.AQuery;

import java.util.List;

public class CircleAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied; positions index straight into it.
	 */
	private List<CricleBean> cricles;
	AQuery query;
	Context context;
	Activity activity;
	AttentionListener listener;

	public CircleAdapter(Context context, Activity activity,
			List<CricleBean> cricles, AttentionListener listener) {
		this.context = context;
		this.listener = listener;
		this.cricles = cricles;
		query = new AQuery(context);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return this.cricles.size();
	}

	/**
	 * Always null, and getItemId always returns 0, so callers must look items up by position in
	 * their own list.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		CircleHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.cricles_detail, null);

			holder = new CircleHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_Icon);
			holder.name = (TextView) convertView.findViewById(R.id.txtName);
			holder.threads = (TextView) convertView
					.findViewById(R.id.txtThreads);
			holder.members = (TextView) convertView
					.findViewById(R.id.txtMembers);
			holder.todayPosts = (TextView) convertView
					.findViewById(R.id.posts_local_center);
			holder.joinButton = (TextView) convertView.findViewById(R.id.join);
			convertView.setTag(holder);

		} else {
			holder = (CircleHolder) convertView.getTag();
		}

		final CricleBean cricle = cricles.get(position);
		holder.name.setText(cricle.getName());
		holder.threads.setText(cricle.getThreads());
		holder.members.setText(cricle.getMembers());
		holder.todayPosts.setText(cricle.getTodayposts());

		// recycle points the shared AQuery at this row, so the icon load reaches this row's
		// ImageView.
		AQuery aq2 = query.recycle(convertView);
		aq2.id(holder.icon).image(cricle.getIcon(), true, true, 0, 0, null,
				2130968586);

		/**
		 * 判断是否加入
		 */
		// 加入了圈子
		if ("1".equals(cricle.getIsmygroup())) {
			// Only the exact string "1" counts as joined; null or any other value takes the else
			// branch.
			holder.joinButton.setText("已加入");
			holder.joinButton.setBackgroundResource(R.drawable.btn_circle_joined);
			// Joined rows get CircleJoinListener, which reports isAttention true; other rows get
			// CircleLeaveListener, which reports false.
			holder.joinButton.setOnClickListener(new CircleJoinListener(this, position,
					cricle));
		} else {// 加入该圈子
			holder.joinButton.setText("加入");
			holder.joinButton.setBackgroundResource(R.drawable.btn_left);
			holder.joinButton.setOnClickListener(new CircleLeaveListener(this, position, cricle));
		}

		return convertView;
	}

}
