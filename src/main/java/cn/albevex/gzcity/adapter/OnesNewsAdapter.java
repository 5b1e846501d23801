/*
 * Lists a user's posts; each row shows the group posted in, subject, view and reply counts,
 * formatted time and an optional attached image. Rows are reused through an OnesNewsViewHolder
 * tag. Images load through AQuery with an OnesNewsImageCallback that swaps the placeholder
 * background for the loaded bitmap.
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
import cn.albevex.gzcity.bean.OnesNewsBean;
import cn.albevex.gzcity.util.DateUtil;

import com.androidquery.AQuery;

import java.util.List;

/**
 * 展示用户发布的帖子列表的adapter
 */
public class OnesNewsAdapter extends BaseAdapter {
	Context context;
	Activity activity;
	List<OnesNewsBean> beans;
	AQuery query;
	
	public OnesNewsAdapter(Context context,Activity activity,List<OnesNewsBean> beans){
		this.context=context;
		this.beans=beans;
		this.activity=activity;
		query=new AQuery(context);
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
		OnesNewsViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.ones_news_item_layout, null);
			holder=new OnesNewsViewHolder();
			holder.image=(ImageView) convertView.findViewById(R.id.topicImage);
			holder.dateline=(TextView) convertView.findViewById(R.id.topic_timestamp);
			holder.subject=(TextView) convertView.findViewById(R.id.topic_title);
			holder.views=(TextView) convertView.findViewById(R.id.topic_look);
			holder.replies=(TextView) convertView.findViewById(R.id.topic_commant);
			holder.groupName=(TextView) convertView.findViewById(R.id.topic_type);
			convertView.setTag(holder);
		}else{
			holder=(OnesNewsViewHolder) convertView.getTag();
		}
		OnesNewsBean bean=beans.get(position);
		// The shared AQuery is pointed at this row's view before the image is selected.
		AQuery recycle = query.recycle(convertView);
		// The image is hidden when hasimage is "0" or the URL is empty or the literal text "null";
		// for example, hasimage "1" with attachedimage "null" still hides it. Both branches set
		// visibility, because a recycled row may have shown or hidden the image before.
		if(bean.getHasimage().equals("0") || bean.getAttachedimage().equals("null") || bean.getAttachedimage().equals("")){
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			// The placeholder is set as a background, so it stays behind the image until the
			// callback clears it.
			holder.image.setBackgroundResource(R.drawable.topic_img_bg);//加载中图片
			// Memory and file caching are on, with no target width and no fallback image.
			recycle.id(holder.image).image(bean.getAttachedimage(), true, true,0,0,new OnesNewsImageCallback(this));
		}
		holder.groupName.setText("在"+bean.getGroupname()+"发表了新话题");
		holder.subject.setText(bean.getSubject());
		holder.views.setText("浏览："+bean.getViews());
		holder.replies.setText("回复："+bean.getReplies());
		holder.dateline.setText(DateUtil.formatDateline(bean.getDateline()));
		
		return convertView;
	}

}
