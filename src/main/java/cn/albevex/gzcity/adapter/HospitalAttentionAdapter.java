/*
 * Lists SameHospitalAttentionListBean users in attention_item rows with name, birthday text, city,
 * avatar and a follow or followed button. The uid read from preferences at construction is kept in
 * a field that HospitalFollowClick and HospitalUnfollowClick both read and refresh. When a uid is
 * present, those handlers pass the row position to the HospitalFollowListener; otherwise they open
 * login through the kept activity.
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
import cn.albevex.gzcity.bean.SameHospitalAttentionListBean;
import cn.albevex.gzcity.util.PrefUtils;

import com.androidquery.AQuery;

import java.util.List;

public class HospitalAttentionAdapter extends BaseAdapter {
	List<SameHospitalAttentionListBean> beans;
	Context context;
	Activity activity;
	HospitalFollowListener listener;
	private AQuery query;
	/**
	 * Cached login id; while it is empty the click handlers re-read it from preferences, so a
	 * later login is picked up.
	 */
	String uid;
	
	public HospitalAttentionAdapter(Context context,Activity activity,List<SameHospitalAttentionListBean> beans,HospitalFollowListener listener){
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
		HospitalViewHolder holder=null;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.attention_item, null);
			holder=new HospitalViewHolder(this);
			holder.avatar=(ImageView) convertView.findViewById(R.id.friend_avatar_img);
			holder.attentionIcon=(ImageView) convertView.findViewById(R.id.attentionIcon);
			holder.name=(TextView) convertView.findViewById(R.id.attention_name);
			holder.birthday=(TextView) convertView.findViewById(R.id.attention_statue);
			holder.resideCity=(TextView) convertView.findViewById(R.id.city_text);
			holder.attentionButton=(TextView) convertView.findViewById(R.id.attention_btn);
			// The city view is made visible once per inflated row, and binding never hides it, so
			// reused rows keep it shown.
			holder.resideCity.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder=(HospitalViewHolder) convertView.getTag();
		}
		SameHospitalAttentionListBean bean=beans.get(position);
		holder.name.setText(bean.getMy_name());
		holder.birthday.setText(bean.getBb_birthday());
		holder.resideCity.setText(bean.getResidecity());
		// recycle aims the shared AQuery at this row; the image is cached in memory and on file
		// and fades in.
		query.recycle(convertView).id(holder.avatar).image(bean.getIcon(), true, true, 0, 0, null, R.anim.fade_in);
		// The followed state needs is_attention non-null and not "0": "1" gives the followed label
		// with an unfollow handler, while "0" or null gives the white follow button with a follow
		// handler. Both branches reset every styled property and attach a fresh listener for the
		// current position.
		if(!"0".equals(bean.getIs_attention()) && bean.getIs_attention()!=null){
			holder.attentionButton.setText("已关注");
			holder.attentionButton.setTextColor(context.getResources().getColor(R.color.font_follow_color));
			holder.attentionButton.setBackgroundResource(R.drawable.desc_line_normal);
			holder.attentionIcon.setVisibility(View.GONE);
			holder.attentionButton.setOnClickListener(new HospitalUnfollowClick(this, position));
		}else{
			holder.attentionButton.setText("关注");
			holder.attentionButton.setTextColor(Color.WHITE);
			holder.attentionButton.setBackgroundResource(R.drawable.bg_login);
			holder.attentionIcon.setVisibility(View.GONE);
			holder.attentionButton.setOnClickListener(new HospitalFollowClick(this, position));
		}
		
		return convertView;
	}
}
