/*
 * Binds SameAgeCircleBean entries to rows that show each bean's name and threads value, reusing
 * rows through a TextViewHolder kept as the view tag.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.SameAgeCircleBean;

import java.util.List;

public class HospitalListAdapter extends BaseAdapter {
	List<SameAgeCircleBean> beans;
	Activity activity;
	private Context context ;
	
	/**
	 * Shared across calls and reassigned in each getView, so it is only meaningful during a single
	 * bind.
	 */
	TextViewHolder holder;
	public HospitalListAdapter(Context context,Activity activity,List<SameAgeCircleBean> beans) {
		this.context = context;
		this.beans = beans;
		this.activity = activity;
	}
	@Override
	public int getCount() {
		return beans.size();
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
		SameAgeCircleBean bean = beans.get(position);
		
		holder = null;
		if(convertView == null){  
			holder = new TextViewHolder();             
			convertView = LayoutInflater.from(context).inflate(R.layout.hospital_item, null);
			holder.nameView = (TextView)convertView.findViewById(R.id.hospital_name);
			holder.dateView = (TextView)convertView.findViewById(R.id.threads);
			convertView.setTag(holder);
		}else{
			holder = (TextViewHolder)convertView.getTag();
		}
		
		holder.nameView.setText(bean.getName());
		// dateView carries the threads value, not a date.
		holder.dateView.setText(bean.getThreads());
		return convertView;
	}

}
