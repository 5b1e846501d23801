/*
 * Binds AttentionListBean entries to follow-list rows, reusing each row's views through an
 * AttentionViewHolder stored as its tag. A status of "0" draws the button as a follow action wired
 * to FollowClickListener. Any other status draws the mutual-follow style and wires
 * UnfollowClickListener. Both listeners carry the row position and call back into the
 * AttentionActionListener passed to the constructor, and AQuery loads each avatar.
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
import cn.albevex.gzcity.bean.AttentionListBean;

import com.androidquery.AQuery;

import java.util.List;

public class AttentionListAdapter extends BaseAdapter{

	Context context;
	Activity activity;
	List<AttentionListBean> attentions;
	
	AQuery query;
	/**
	 * Receives add or cancle with a row position; the click listeners read it straight from this
	 * package-private field.
	 */
	AttentionActionListener listener;
	
	public AttentionListAdapter(Context context,Activity activity, List<AttentionListBean> attentions ,AttentionActionListener listener) {
		this.context = context;
		this.attentions = attentions;
		this.activity = activity;
		this.listener = listener;
		this.query = new AQuery(activity);
	}
	
	@Override
	public int getCount() {
		return attentions.size();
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
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.attention_list_item, null);
			AttentionViewHolder holder = new AttentionViewHolder(this);
			holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
			holder.mutualIcon = (ImageView)convertView.findViewById(R.id.mutual_icon);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			holder.city = (TextView)convertView.findViewById(R.id.city);
			holder.followButton = (TextView)convertView.findViewById(R.id.follow_button);
			convertView.setTag(holder);
		}
		
		AttentionViewHolder holder = (AttentionViewHolder) convertView.getTag();
		AttentionListBean bean = attentions.get(position);
		
		holder.city.setText(bean.getResidecity());
		holder.name.setText(bean.getMy_name());
		holder.status.setText(bean.getBb_status());
		// Replaces the city set above: an empty residecity falls back to the province, so
		// residecity "" with resideprovince "X" shows "X".
		holder.city.setText("".equals(bean.getResidecity()) ? bean.getResideprovince() : bean.getResidecity());
		
		if("0".equals(bean.getStatus())){
			holder.followButton.setText("关注");
			holder.followButton.setTextSize(12);
			holder.followButton.setTextColor(Color.WHITE);
			holder.followButton.setBackgroundResource(R.drawable.relation_button_add_bg);
			holder.mutualIcon.setVisibility(View.GONE);
			// A new listener is attached on every bind, so a recycled row reports its current
			// position and not the one it was created for.
			holder.followButton.setOnClickListener(new FollowClickListener(this, position));
		}else{
			holder.followButton.setText("互相关注");
			holder.followButton.setTextSize(9);
			holder.followButton.setTextColor(context.getResources().getColor(R.color.color_333333));
			holder.followButton.setBackgroundResource(R.drawable.relation_button_cancel_bg);
			holder.mutualIcon.setVisibility(View.VISIBLE);
			holder.followButton.setOnClickListener(new UnfollowClickListener(this, position));
		}
		
		
		// recycle ties the AQuery to this row. The avatar URL is then loaded with memory and file
		// caching, no target width or fallback image, and a fade-in.
		AQuery queryAvatar = query.recycle(convertView);
		queryAvatar.id(holder.avatar).image(bean.getIcon(), true, true, 0, 0, null, R.anim.fade_in);
		
		return convertView;
	}


}
