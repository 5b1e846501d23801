/*
 * Binds each conversation summary to a row showing the other user's avatar, name, last message and
 * formatted date, plus a "新" badge when getNewpm() is "1". Rows are recycled through convertView.
 * The avatar and text views are cached in a MessageListViewHolder stored as the view's tag, so
 * findViewById runs only once per inflated row.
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
import cn.albevex.gzcity.bean.MessageListBean;
import cn.albevex.gzcity.util.DateUtil;

import com.androidquery.AQuery;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

	List<MessageListBean> messages;
	Context context;
	Activity activity;
	AQuery query;
	
	public MessageListAdapter(Context context, Activity activity, List<MessageListBean> messages) {
		this.context = context;
		this.messages = messages;
		this.activity = activity;
		this.query = new AQuery(context);
	}

	@Override
	public int getCount() {
		return messages.size();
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
		MessageListViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_message_list, null);
			holder = new MessageListViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_msg_list_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_msg_list_name);
			holder.messageText = (TextView) convertView.findViewById(R.id.tv_msg_info);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_msg_date);
			holder.newTag = (TextView) convertView.findViewById(R.id.iv_new_msg);
			convertView.setTag(holder);
		} else {
			holder = (MessageListViewHolder) convertView.getTag();
		}
		MessageListBean messageInfo = messages.get(position);
		// recycle(convertView) rebinds the shared AQuery to this row before it looks up the avatar
		// view and loads the other user's icon.
		query.recycle(convertView).id(holder.avatar).image(messageInfo.getToicon(), true, true, 0, 0, null, 2130968586);
		holder.nameText.setText(messageInfo.getTousername());
		holder.messageText.setText(messageInfo.getMessage());
		holder.timeText.setText(DateUtil.formatDate(messageInfo.getDateline()));

		// Visibility is set in both branches because a recycled row may still show the previous
		// item's badge; a null getNewpm() throws here.
		if (messageInfo.getNewpm().equals("1")) {
			holder.newTag.setVisibility(View.VISIBLE);
			holder.newTag.setText("新");
		} else {
			holder.newTag.setVisibility(View.GONE);
		}
		return convertView;
	}
}
