/*
 * Shows the people the user follows, one attention_item row per AttentionListBean, with name,
 * status, location, avatar and a follow-state button. Each bind gives the button a new
 * AttentionUnfollowClick for that position. The click either opens login through the kept activity
 * or hands the position to the AttentionFollowListener passed to the constructor.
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
import cn.albevex.gzcity.bean.AttentionListBean;

import com.androidquery.AQuery;

import java.util.List;

/**
 * 用于显示我关注的 人的列表
 */
public class AttentionListAdapter2 extends BaseAdapter {
	Context context;
	Activity activity;
	List<AttentionListBean> beans;
	AQuery query;
	AttentionFollowListener listener;
	public AttentionListAdapter2(Context context,Activity activity,List<AttentionListBean> beans,AttentionFollowListener listener){
		this.context=context;
		this.beans=beans;
		this.listener=listener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		AttentionViewHolder2 holder=null;
		// Views are looked up only for a newly inflated row; a recycled row reuses the holder from
		// its tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.attention_item, null);
			holder=new AttentionViewHolder2(this);
			holder.avatar=(ImageView) convertView.findViewById(R.id.friend_avatar_img);
			holder.name=(TextView) convertView.findViewById(R.id.attention_name);
			holder.status=(TextView) convertView.findViewById(R.id.attention_statue);
			holder.city=(TextView) convertView.findViewById(R.id.city_text);
			holder.attentionButton=(TextView) convertView.findViewById(R.id.attention_btn);
			holder.attentionIcon=(ImageView) convertView.findViewById(R.id.attentionIcon);
			convertView.setTag(holder);
		}else{
			holder=(AttentionViewHolder2) convertView.getTag();
		}
		AttentionListBean bean = beans.get(position);
		holder.name.setText(bean.getFriend_name());
		holder.status.setText(bean.getBb_status());
		// Only an empty string falls back: a residecity of "" with a province set shows the
		// province, while a null city is passed to setText unchanged.
		holder.city.setText("".equals(bean.getResidecity())?bean.getResideprovince():bean.getResidecity());//如果地级市是空的显示省，否则显示地级市
		// Both branches set text, size, colour, background and icon visibility, so a recycled row
		// carries nothing from its old state; any status other than "0", including null, takes the
		// mutual branch.
		if("0".equals(bean.getStatus())){//单向关注，否则为互相关注
			holder.attentionButton.setText("已关注");
			holder.attentionButton.setTextSize(12);
			holder.attentionButton.setTextColor(context.getResources().getColor(R.color.font_follow_color));
			holder.attentionButton.setBackgroundResource(R.drawable.desc_line_normal);
			holder.attentionIcon.setVisibility(View.GONE);
		}else{
			holder.attentionButton.setText("互相关注");
			holder.attentionButton.setTextSize(9);
			holder.attentionButton.setTextColor(context.getResources().getColor(R.color.font_follow_color));
			holder.attentionButton.setBackgroundResource(R.drawable.desc_line_normal);
			holder.attentionIcon.setVisibility(View.VISIBLE);
		}
		// A new listener replaces the one a recycled row held, so the click reports the current
		// position.
		holder.attentionButton.setOnClickListener(new AttentionUnfollowClick(this, position));
		query.recycle(convertView).id(holder.avatar).image(bean.getIcon(), true, true, 0, 0, null, R.anim.fade_in);
		return convertView;
	}
}
