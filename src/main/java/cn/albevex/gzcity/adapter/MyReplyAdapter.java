/*
 * Binds reply records to rows inflated from the myposts_item layout, reusing recycled rows through
 * a MyReplyHolder stored as the view tag. The constructor reads the signed-in uid and a stored
 * avatar file path once, and decodes one bitmap that every row written by that user shares. Other
 * rows load their picture from the record's URL through AQuery with caching on.
 */
package cn.albevex.gzcity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.MyReplyListBean;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.PrefUtils;

import com.androidquery.AQuery;

import java.util.List;

public class MyReplyAdapter extends BaseAdapter {

	private List<MyReplyListBean> beans;
	private Context context;
	AQuery query;
	String uid, avatarPath;
	Bitmap avatar;

	public MyReplyAdapter() {

	}

	public MyReplyAdapter(Context context, List<MyReplyListBean> beans) {
		this.context = context;
		this.beans = beans;
		query = new AQuery(context);
		// Read only here, so a later login or avatar change is not seen until a new adapter is
		// built.
		uid = PrefUtils.getUserString(context, "uid");
		avatarPath = PrefUtils.getUserString(context, "avatar_file_path");
		// An empty path means there is no local avatar file, so the bundled default picture is
		// decoded instead.
		if ("".equals(avatarPath)) {
			avatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_pic_mama);
		} else {
			avatar = BitmapFactory.decodeFile(avatarPath);
		}
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; getView reads each record from beans by index.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyReplyHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.myposts_item, null);
			holder = new MyReplyHolder(this);
			holder.avatar = (ImageView) convertView.findViewById(R.id.DynamicAvatar);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.subject = (TextView) convertView.findViewById(R.id.subject);
			holder.time = (TextView) convertView.findViewById(R.id.comment_time);
			holder.stats = (TextView) convertView.findViewById(R.id.stats);
			holder.birthday = (TextView) convertView.findViewById(R.id.city);
			convertView.setTag(holder);
		} else {
			holder = (MyReplyHolder) convertView.getTag();
		}
		MyReplyListBean bean = beans.get(position);
		// Replies come first, then views: 3 replies and 120 views show "3/120".
		holder.stats.setText(bean.getReplies() + "/" + bean.getViews());
		holder.author.setText(bean.getAuthor());
		holder.subject.setText(bean.getSubject());
		holder.time.setText(DateUtil.formatDate(bean.getReplytime()));
		holder.birthday.setText(bean.getBb_birthday() == null ? "" : bean.getBb_birthday());
		// Scopes the shared AQuery to this row's view so the image request targets the row being
		// bound.
		AQuery recycle = query.recycle(convertView);
		if (bean.getAuthorid().equals(uid)) {
			// With a local file the bitmap decoded once in the constructor is shown; without one,
			// the picture URL is fetched with memory and file caching both off.
			if (!avatarPath.equals("")) {
				holder.avatar.setImageBitmap(avatar);
			} else {
				recycle.id(holder.avatar).image(bean.getPic(), false, false, 0, 0, null, 2130968586);
			}
		} else {
			recycle.id(holder.avatar).image(bean.getPic(), true, true, 0, 0, null, 2130968586);
		}
		return convertView;
	}

}
