/*
 * Binds each circle to a recycled row showing its name, today's post count, the subject of its
 * first listed thread and its icon. Because rows are reused, every field is set again on each
 * call.
 */
package cn.albevex.gzcity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.CricleBean;

import com.androidquery.AQuery;

import java.util.List;

/**
 * 首页我的圈子列表：图标、名称、今日帖数和最新帖子
 */
public class CircleListAdapter extends BaseAdapter {
	Context context;
	List<CricleBean> cricles;
	AQuery query;

	public CircleListAdapter(Context context, List<CricleBean> cricles) {
		this.context = context;
		this.cricles = cricles;
		query = new AQuery(context);
	}

	@Override
	public int getCount() {
		return cricles.size();
	}

	@Override
	public Object getItem(int position) {
		return cricles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_list_item, null);
		}
		CricleBean cricle = cricles.get(position);
		((TextView) convertView.findViewById(R.id.txtName)).setText(cricle.getName());
		((TextView) convertView.findViewById(R.id.posts_local_center)).setText(cricle.getTodayposts());
		TextView thread = (TextView) convertView.findViewById(R.id.txtThread);
		if (cricle.getThreadlist() != null && cricle.getThreadlist().size() > 0) {
			thread.setText(cricle.getThreadlist().get(0).getSubject());
		} else {
			// Cleared on purpose, since a recycled row would otherwise keep the subject of the
			// circle it showed before.
			thread.setText("");
		}
		// The AQuery is bound to this row and loads the icon with memory and file caching, no
		// resize and no fallback image, then fades it in.
		query.recycle(convertView).id(R.id.img_Icon).image(cricle.getIcon(), true, true, 0, 0, null, R.anim.fade_in);
		return convertView;
	}
}
