/*
 * Lists a user's collected posts, one collect_detail row each, reusing rows through CollectHolder
 * tags. Each bind fills replies/views, author, subject, author info and a formatted date, then
 * picks the avatar source. The current user's own posts use the locally saved avatar file when
 * there is one; all other cases use the post's pic URL. The uid and avatar path are read from
 * preferences once, at construction.
 */
package cn.albevex.gzcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.MyCollectListBean;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.PrefUtils;

import com.androidquery.AQuery;

import java.io.File;
import java.util.List;

public class MyCollectAdapter extends BaseAdapter {

	private List<MyCollectListBean> collects;
	AQuery query;
	String uid;
	String avatarPath;
	private Context context;// 上下文

	/**
	 * Leaves every field null; getCount and getView need the two-argument constructor.
	 */
	public MyCollectAdapter() {
	}

	public MyCollectAdapter(Context context, List<MyCollectListBean> circles) {
		this.context = context;
		this.collects = circles;
		query = new AQuery(context);
		uid = PrefUtils.getUserString(context, "uid");
		avatarPath = PrefUtils.getUserString(context, "avatar_file_path");
	}

	@Override
	public int getCount() {
		return this.collects.size();
	}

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

		CollectHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.collect_detail, null);

			holder = new CollectHolder(this);
			holder.pic = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.author = (TextView) convertView
					.findViewById(R.id.content_txt_user);
			holder.subject = (TextView) convertView.findViewById(R.id.collect_subject);
			holder.date = (TextView) convertView.findViewById(R.id.txt_date);
			holder.counts = (TextView) convertView.findViewById(R.id.txtContent);
			holder.authorInfo = (TextView) convertView
					.findViewById(R.id.author_info);

			convertView.setTag(holder);

		} else {
			holder = (CollectHolder) convertView.getTag();
		}

		MyCollectListBean collect = collects.get(position);

		// Shown as replies/views; for example, 3 replies and 120 views give 3/120.
		holder.counts.setText(collect.getReplies() + "/"
				+ collect.getViews());
		holder.author.setText(collect.getAuthor());
		holder.subject.setText(collect.getSubject());
		holder.authorInfo.setText(collect.getAuthorbbinfo());
		holder.date.setText(DateUtil.formatDate(collect.getDateline()));

		// Points the shared AQuery at this row before the image load.
		AQuery aq2 = query.recycle(convertView);
		
		// The current user's own posts prefer the local avatar file. The URL fallback turns off
		// both AQuery caches, so it is fetched again on each bind, while other authors' pictures
		// use both caches.
		if (collect.getAuthorid().equals(uid)) {
			if (!avatarPath.equals("")) {
				aq2.id(holder.pic).image(new File(avatarPath), false, 0, null);
			} else {
				aq2.id(holder.pic).image(collect.getPic(), false, false, 0, 0,
						null, 2130968586);
			}

		} else {
			aq2.id(holder.pic).image(collect.getPic(), true, true, 0, 0, null,
					2130968586);
		}

		return convertView;
	}

}
