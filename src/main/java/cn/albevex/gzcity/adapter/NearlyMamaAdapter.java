/*
 * Binds nearby-user records to recycled rows and picks each row's follow button state from the
 * record's is_attention value. The uid cached at construction is shared with NearlyFollowListener
 * and NearlyUnfollowListener, which may refresh it. Those listeners send clicks to the
 * FollowCallback given to the constructor, either to follow or to unfollow the row's position.
 */
package cn.albevex.gzcity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.NearlyMamaBean;
import cn.albevex.gzcity.util.PrefUtils;

import com.androidquery.AQuery;

import java.util.List;

public class NearlyMamaAdapter extends BaseAdapter {
	/**
	 * Package-private so the click listeners can reach the context, activity, uid and callback
	 * directly.
	 */
	Context context;
	List<NearlyMamaBean> nearlyMamas;
	private AQuery query;
	Activity activity;
	/**
	 * May be an empty string; either click listener replaces it from preferences on a click.
	 */
	String uid;
	FollowCallback listener;

	public NearlyMamaAdapter(Context context, Activity activity,
			List<NearlyMamaBean> nearlyMamas, FollowCallback listener) {
		this.context = context;
		this.nearlyMamas = nearlyMamas;
		this.activity = activity;
		this.listener = listener;
		this.uid = PrefUtils.getUserString(context, "uid");
		// Built from the activity, unlike the layout inflater, which uses the context.
		query = new AQuery(activity);
	}

	@Override
	public int getCount() {
		return nearlyMamas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads each record from nearlyMamas by index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint({ "ResourceAsColor", "NewApi", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearlyMamaHolder holder = null;
		if (convertView == null) {
			holder = new NearlyMamaHolder();
			convertView = LayoutInflater.from(context).inflate(
					2130903150, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.follower_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.follower_name);
			holder.birthday = (TextView) convertView
					.findViewById(R.id.city);
			holder.distance = (TextView) convertView
					.findViewById(2131100005);
			holder.followButton = (TextView) convertView
					.findViewById(R.id.follow_button);
			convertView.setTag(holder);
		} else {
			holder = (NearlyMamaHolder) convertView.getTag();
		}

		NearlyMamaBean bean = nearlyMamas.get(position);
		holder.name.setText(bean.getUsername());
		// Scopes the shared AQuery to this row's view, then loads the picture with memory and file
		// caching on.
		query.recycle(convertView).id(holder.avatar)
				.image(bean.getPic(), true, true, 0, 0, null, 2130968586);
		holder.birthday.setText(bean.getBb_birthday());
		holder.distance.setText(bean.getKilo());
		// A null or "0" value means not followed; any other value, such as "1", shows the followed
		// state and wires the unfollow listener.
		if(bean.getIs_attention() == null || "0".equals(bean.getIs_attention())){
			holder.followButton.setText("关注");
			holder.followButton.setTextColor(Color.WHITE);
			holder.followButton.setBackgroundResource(R.drawable.other_attention_default);
			// A new listener is set on each bind, replacing the one a recycled view held, so
			// clicks always report the position currently shown.
			holder.followButton.setOnClickListener(new NearlyFollowListener(this, position));
		}else{
			holder.followButton.setText("已关注");
			holder.followButton.setTextColor(Color.WHITE);
			holder.followButton.setBackgroundResource(R.drawable.other_attentioned);
			holder.followButton.setOnClickListener(new NearlyUnfollowListener(this, position));
		}
		return convertView;
	}


	}
