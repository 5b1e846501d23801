/*
 * Binds SyngeneticLotListBean users to attention_item rows showing username, birthday text, city,
 * avatar and a follow or followed button. The uid read at construction is cached in a field shared
 * with SyngeneticFollowClick and SyngeneticUnfollowClick, which refresh it while empty. With a uid
 * present, a tap reaches the SyngeneticFollowListener with the row position; without one, login
 * opens through the kept activity.
 */
package cn.albevex.gzcity.adapter;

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
import cn.albevex.gzcity.bean.SyngeneticLotListBean;
import cn.albevex.gzcity.util.PrefUtils;

import com.androidquery.AQuery;

import java.util.List;

/**
 * 展示同胎妈妈列表的adapter
 */
public class SyngeneticLotAdapter extends BaseAdapter {
	List<SyngeneticLotListBean> beans;
	Context context;
	Activity activity;
	private AQuery query;
	SyngeneticFollowListener listener;
	/**
	 * Login id cached at construction; empty means no user was found when last read, which makes
	 * the click handlers check preferences again.
	 */
	String uid;
	
	public SyngeneticLotAdapter(Context context,Activity activity,List<SyngeneticLotListBean> beans,SyngeneticFollowListener listener){
		this.context=context;
		this.beans=beans;
		this.activity=activity;
		this.listener=listener;
		uid = PrefUtils.getUserString(context, "uid");
		query=new AQuery(activity);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		SyngeneticViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.attention_item, null);
			holder=new SyngeneticViewHolder(this);
			holder.avatar=(ImageView) convertView.findViewById(R.id.friend_avatar_img);
			holder.attentionIcon=(ImageView) convertView.findViewById(R.id.attentionIcon);
			holder.name=(TextView) convertView.findViewById(R.id.attention_name);
			holder.birthday=(TextView) convertView.findViewById(R.id.attention_statue);
			holder.city=(TextView) convertView.findViewById(R.id.city_text);
			holder.attentionButton=(TextView) convertView.findViewById(R.id.attention_btn);
			// The city view is forced visible once per inflated row; binding never hides it.
			holder.city.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder=(SyngeneticViewHolder) convertView.getTag();
		}
		SyngeneticLotListBean bean=beans.get(position);
		holder.name.setText(bean.getUsername());
		holder.birthday.setText(bean.getBb_birthday());
		holder.city.setText(bean.getResidecity());
		// The avatar loads through the shared AQuery aimed at this row, with memory and file
		// caching and a fade-in.
		query.recycle(convertView).id(holder.avatar).image(bean.getIcon(), true, true, 0, 0, null, R.anim.fade_in);
		// Followed only when is_attention is non-null and not "0": "1" shows the followed label
		// and attaches an unfollow handler, while "0" or null shows the white follow button with a
		// follow handler. Every styled property is set in both branches so recycled rows keep no
		// old look, and the listener is rebuilt for the current position.
		if(!"0".equals(bean.getIs_attention()) && bean.getIs_attention()!=null){
			holder.attentionButton.setText("已关注");
			holder.attentionButton.setTextColor(context.getResources().getColor(R.color.font_follow_color));
			holder.attentionButton.setBackgroundResource(R.drawable.desc_line_normal);
			holder.attentionIcon.setVisibility(View.GONE);
			holder.attentionButton.setOnClickListener(new SyngeneticUnfollowClick(this, position));
		}else{
			holder.attentionButton.setText("关注");
			holder.attentionButton.setTextColor(Color.WHITE);
			holder.attentionButton.setBackgroundResource(R.drawable.bg_login);
			holder.attentionIcon.setVisibility(View.GONE);
			holder.attentionButton.setOnClickListener(new SyngeneticFollowClick(this, position));
		}
		
		return convertView;
	}
}
