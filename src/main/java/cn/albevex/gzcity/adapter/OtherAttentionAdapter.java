/*
 * Binds the followed-users list to recycled follower_item rows. Each row shows the name, status
 * and location, and sets its button's label and background from the record's attention flag.
 * Clicks go to an OtherAttentionClickListener holding this adapter, the record and the position.
 * That listener sends follow or unfollow to the AttentionCallback passed in at construction.
 */
package cn.albevex.gzcity.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.OtherAttentionBean;

import com.androidquery.AQuery;

import java.util.List;

public class OtherAttentionAdapter extends BaseAdapter {

	List<OtherAttentionBean> otherAttentions;

	/**
	 * Package-private so OtherAttentionClickListener can read the context, activity and callback.
	 */
	Context context;
	AQuery query;
	AttentionCallback callback;
	Activity activity;

	public OtherAttentionAdapter(Context context, Activity activity, List<OtherAttentionBean> otherAttentions, AttentionCallback callback) {
		this.context = context;
		this.otherAttentions = otherAttentions;
		this.callback = callback;
		this.activity = activity;
		query = new AQuery(context);
	}

	@Override
	public int getCount() {
		return otherAttentions.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads each record from otherAttentions by
		// index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OtherAttentionHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.follower_item, null);
			holder = new OtherAttentionHolder(this);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.follower_head);
			holder.name = (TextView) convertView
					.findViewById(R.id.follower_name);
			holder.status = (TextView) convertView
					.findViewById(R.id.follower_status);
			holder.location = (TextView) convertView
					.findViewById(R.id.follower_location);
			holder.attentionButton = (TextView) convertView
					.findViewById(R.id.follow_button);
			holder.badge = (ImageView) convertView
					.findViewById(R.id.follower_badge);
			// The badge is hidden once at inflation and never shown, so recycled rows keep it
			// hidden.
			holder.badge.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (OtherAttentionHolder) convertView.getTag();
		}
		OtherAttentionBean otherAttention = otherAttentions.get(position);

		holder.name.setText(otherAttention.getFriend_name());
		holder.status.setText(otherAttention.getBb_status());
		// An empty city falls back to the province, e.g. city "" and province "Guangdong" shows
		// "Guangdong".
		holder.location.setText("".equals(otherAttention.getResidecity()) ? otherAttention.getResideprovince() : otherAttention.getResidecity());
		// Only "1" counts as followed; null or any other value shows the not-followed label and
		// default background.
		if ("1".equals(otherAttention.getAttention())) {
			holder.attentionButton.setText("已关注");
			holder.attentionButton
					.setBackgroundResource(R.drawable.other_attentioned);
		} else {
			holder.attentionButton.setText("关注");
			holder.attentionButton
					.setBackgroundResource(R.drawable.other_attention_default);
		}
		// A new listener is set on each bind with the current record, replacing the one a recycled
		// view held.
		holder.attentionButton.setOnClickListener(new OtherAttentionClickListener(this, otherAttention, position));
		AQuery recycle = query.recycle(convertView);
		// Scopes the shared AQuery to this row's view and loads the icon with memory and file
		// caching on.
		recycle.id(holder.avatar).image(otherAttention.getIcon(), true, true, 0, 0, null, 2130968586);
		return convertView;
	}

}
