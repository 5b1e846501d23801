/*
 * Lists SyngeneticLotListBean users in attention_item rows with name, birthday text, city, avatar
 * and a follow or followed button. Each bind attaches a new UserFollowClick or UserUnfollowClick
 * for the row position. Those handlers check the stored uid and either open login through the kept
 * activity or pass the position to the UserFollowListener.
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

import com.androidquery.AQuery;

import java.util.List;

/**
 * 用户列表的adapter，列表项中出现关注以及已关注的按钮
 */
public class UserListAdapter extends BaseAdapter {
	Context context;
	Activity activity;
	List<SyngeneticLotListBean> users;
	AQuery query;
	UserFollowListener listener;
	public UserListAdapter(Context context,Activity activity,List<SyngeneticLotListBean> users,UserFollowListener listener){
		this.context=context;
		this.activity=activity;
		this.users=users;
		query=new AQuery(context);
		this.listener=listener;
	}

	@Override
	public int getCount() {
		return users.size();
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
		UserViewHolder holder=null;
		if(convertView==null){
			// Unlike the hospital and SyngeneticLotAdapter lists, this adapter leaves the city
			// view's visibility as the layout defines it.
			convertView=LayoutInflater.from(context).inflate(R.layout.attention_item, null);
			holder=new UserViewHolder(this);
			holder.avatar=(ImageView) convertView.findViewById(R.id.friend_avatar_img);
			holder.name=(TextView) convertView.findViewById(R.id.attention_name);
			holder.attentionIcon=(ImageView) convertView.findViewById(R.id.attentionIcon);
			holder.birthday=(TextView) convertView.findViewById(R.id.attention_statue);
			holder.city=(TextView) convertView.findViewById(R.id.city_text);
			holder.attentionButton=(TextView) convertView.findViewById(R.id.attention_btn);
			convertView.setTag(holder);
		}else{
			holder=(UserViewHolder) convertView.getTag();
		}
		SyngeneticLotListBean bean=users.get(position);
		holder.name.setText(bean.getUsername());
		// Null birthday or city values become an empty string before display; the city comes from
		// getCity, not residecity.
		holder.birthday.setText(bean.getBb_birthday()==null?"":bean.getBb_birthday());
		holder.city.setText(bean.getCity()==null?"":bean.getCity());
		query.recycle(convertView).id(holder.avatar).image(bean.getIcon(), true, true, 0, 0, null, R.anim.fade_in);
		// A non-null is_attention other than "0", such as "1", gives the followed label and an
		// unfollow handler; "0" or null gives the white follow button and a follow handler. Both
		// branches reset all styling and attach a fresh listener for the current position.
		if(!"0".equals(bean.getIs_attention()) && bean.getIs_attention()!=null){
			holder.attentionButton.setText("已关注");
			holder.attentionButton.setTextColor(context.getResources().getColor(R.color.font_follow_color));
			holder.attentionButton.setBackgroundResource(R.drawable.desc_line_normal);
			holder.attentionIcon.setVisibility(View.GONE);
			holder.attentionButton.setOnClickListener(new UserUnfollowClick(this, position));
		}else{
			holder.attentionButton.setText("关注");
			holder.attentionButton.setTextColor(Color.WHITE);
			holder.attentionButton.setBackgroundResource(R.drawable.bg_login);
			holder.attentionIcon.setVisibility(View.GONE);
			holder.attentionButton.setOnClickListener(new UserFollowClick(this, position));
		}
		return convertView;
	}
}
