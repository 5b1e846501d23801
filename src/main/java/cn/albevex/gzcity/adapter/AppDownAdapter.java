/*
 * Feeds a list of AppDownBean items to a list view, one row per item with name, description and an
 * icon loaded by AQuery. A row is inflated from app_down_item only when no recycled view is passed
 * in. Its views are then cached in an AppDownViewHolder stored as the view's tag, so reused rows
 * skip the lookups.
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
import cn.albevex.gzcity.bean.AppDownBean;

import com.androidquery.AQuery;

import java.util.List;

public class AppDownAdapter extends BaseAdapter {
	private Context context;
	List<AppDownBean> apps;
	AppDownViewHolder holder;
	AQuery query;
	
	public AppDownAdapter(Context context, List<AppDownBean> apps){
		this.context = context;
		this.apps = apps;
		query=new AQuery(context);
	}
	
	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is fetched or built fresh on each call before any view is bound.
		holder=null;
		if(convertView==null){
			holder = new AppDownViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.app_down_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.appTitle);
			holder.desc = (TextView) convertView.findViewById(R.id.appDesc);
			holder.icon = (ImageView) convertView.findViewById(R.id.appIcon);
			convertView.setTag(holder);
		}else{
			holder = (AppDownViewHolder) convertView.getTag();
		}
		// Text and icon are rebound on every call, because a recycled row still shows the item it
		// held before.
		AppDownBean bean = apps.get(position);
		holder.name.setText(bean.getName());
		holder.desc.setText(bean.getDesc());
		// recycle points the shared AQuery at this row before selecting the icon, so one instance
		// serves every row; the true flags turn on memory and file caching and fade_in animates
		// the image in.
		query.recycle(convertView).id(holder.icon).image(bean.getIcon(), true, true, 0, 0, null, R.anim.fade_in);
		return convertView;
	}

}
