/*
 * Binds HeadLineListBean headlines to list rows, reusing views through a HeadLineViewHolder stored
 * as each row's tag. Text fields fall back to "" or "0" when null. Both icons are set or cleared
 * on every bind, so recycled rows don't keep earlier state.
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
import cn.albevex.gzcity.bean.HeadLineListBean;
import cn.albevex.gzcity.util.DateUtil;

import java.util.List;

public class HeadLineListAdapter extends BaseAdapter {
	private List<HeadLineListBean> headlines;
	private Context context;

	public HeadLineListAdapter(Context context, List<HeadLineListBean> headlines) {
		this.context = context;
		this.headlines = headlines;
	}

	@Override
	public int getCount() {
		return headlines.size();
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
		HeadLineViewHolder holder;
		if (convertView == null) {
			holder = new HeadLineViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.headline_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.my_name);
			holder.stats = (TextView) convertView.findViewById(R.id.replies);
			holder.time = (TextView) convertView.findViewById(R.id.lastpost_time);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.attachmentIcon= (ImageView) convertView.findViewById(R.id.attachment);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.digest);
			convertView.setTag(holder);
		} else {
			holder = (HeadLineViewHolder)convertView.getTag();
		}
		
		HeadLineListBean bean = headlines.get(position);
		holder.title.setText(bean.getTitle() == null ? "" : bean.getTitle());
		holder.author.setText(bean.getAuthor() == null ? "" : bean.getAuthor());
		// Shows replies/views with each defaulting to "0", so replies "12" with null views reads
		// "12/0".
		holder.stats.setText((bean.getReplies() == null ? "0" : bean.getReplies()) + "/" + (bean.getViews() == null ? "0" : bean.getViews()));
		holder.time.setText(DateUtil.formatTime(bean.getLastpost()));
		
		// Only attachment "2" shows the clip icon; null or any other value hides it.
		if(bean.getAttachment() != null && bean.getAttachment().equals("2")){
			holder.attachmentIcon.setVisibility(View.VISIBLE);
		}else{
			holder.attachmentIcon.setVisibility(View.GONE);
		}
		
		// Digest "1" takes priority over heat. Heats must exceed 100, so "100" shows no icon and
		// "101" shows the hot one, and a non-numeric heats value makes Integer.valueOf throw.
		if(bean.getDigest() != null && bean.getDigest().equals("1")){
			holder.statusIcon.setBackgroundResource(R.drawable.cl_ding);
		}else if(bean.getHeats() != null && Integer.valueOf(bean.getHeats()) > 100 ){
			holder.statusIcon.setBackgroundResource(R.drawable.cl_hot);
		}else{
			holder.statusIcon.setBackgroundDrawable(null);
		}
		
		return convertView;
	}
}
