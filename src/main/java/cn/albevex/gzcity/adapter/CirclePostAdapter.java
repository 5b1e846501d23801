/*
 * Binds CirclePostListBean posts to list rows through a PostViewHolder kept as each row's tag. The
 * subject line is built in steps: it is cleared, a help icon may be set, the subject (possibly cut
 * short) is appended, and a clip icon may follow. Icons are HTML img tags whose src is a drawable
 * id that PostImageGetter resolves. setSortMode chooses which timestamp is shown, and the stored
 * uid and avatar path decide how the author avatar is loaded.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.CirclePostListBean;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.PrefUtils;

import com.androidquery.AQuery;

import java.io.File;
import java.util.List;

public class CirclePostAdapter extends BaseAdapter {
	List<CirclePostListBean> posts;
	Context context;
	Activity activity;
	AQuery query;
	String avatarImageFile;
	/**
	 * "1" shows each post's last-post time; any other value shows its creation dateline.
	 */
	private String sortMode = "1";
	String uid;
	Html.ImageGetter imageGetter = new PostImageGetter(this);
	
	public CirclePostAdapter(Context context,Activity activity, List<CirclePostListBean> posts) {
		this.context = context;
		this.posts = posts;
		this.activity = activity;
		query = new AQuery(context);
		// Both preferences are read once here, so later changes are not seen until a new adapter
		// is built.
		avatarImageFile = PrefUtils.getUserString(context, "avatar_file_path");
		uid = PrefUtils.getUserString(context, "uid");
	}
	
	public void setSortMode(String sortMode) {
		this.sortMode = sortMode;
	}
	
	@Override
	public int getCount() {
		return posts.size();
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
		PostViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.circle_post_list_item, null);
			holder = new PostViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.author_framelayout);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.digest);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.subject = (TextView) convertView.findViewById(R.id.my_name);
			holder.date = (TextView) convertView.findViewById(R.id.time);
			holder.replies = (TextView) convertView.findViewById(R.id.replies);
			holder.authorInfo = (TextView) convertView.findViewById(R.id.authorbbinfo);
			convertView.setTag(holder);
		} else {
			holder = (PostViewHolder) convertView.getTag();
		}
		holder.subject.setText("");//重用 item，避免末尾 icon 重复
		CirclePostListBean bean = posts.get(position);
		holder.author.setText(bean.getAuthor());
		
		if (sortMode.equals("1")) {
			holder.date.setText(DateUtil.formatDate(bean.getLastpost()));
		} else {
			holder.date.setText(DateUtil.formatDate(bean.getDateline()));
		}
		
		if ("1".equals(bean.getIshelp())) {
			// The src is the numeric resource id as text, which PostImageGetter parses back into a
			// drawable. This setText replaces the cleared subject, so the icon comes first.
			holder.subject.setText(Html.fromHtml("<img src=\"" + R.drawable.help_icon + "\">", imageGetter, null));
		}
		
		// A subject longer than 30 characters keeps its first 30 plus "...", so a 35-character
		// subject shows as 33 characters.
		if (bean.getSubject().length() > 30) {
			holder.subject.append(bean.getSubject().substring(0, 30) + "...");
		} else {
			holder.subject.append(bean.getSubject());
		}
		
		if ("2".equals(bean.getAttachment())) {
			holder.subject.append(Html.fromHtml("  <img src=\"" + R.drawable.clip_icon + "\">", imageGetter, null));
		}
		
		holder.replies.setText(bean.getReplies() + "/" + bean.getViews());
		
		// Icon precedence is digest, then a positive displayorder (null counts as "0"), then 50 or
		// more replies, then newer "1". Replies must be a numeric string or Integer.valueOf
		// throws. With digest "0", displayorder "0" and replies "60", the hot icon is shown.
		if ("1".equals(bean.getDigest())) {
			holder.statusIcon.setBackgroundResource(R.drawable.cl_ding);
		} else if (Integer.valueOf(bean.getDisplayorder() == null ? "0": bean.getDisplayorder()) > 0) {
			holder.statusIcon.setBackgroundResource(R.drawable.cl_zhiding);
		} else if (Integer.valueOf(bean.getReplies()) >= 50) {
			holder.statusIcon.setBackgroundResource(R.drawable.cl_hot);
		} else if (bean.getNewer() != null && bean.getNewer().equals("1")){
			holder.statusIcon.setBackgroundResource(R.drawable.cl_new);
		} else {
			// Clearing the background stops a recycled row from keeping the previous post's icon.
			holder.statusIcon.setBackgroundDrawable(null);
		}
		
		holder.authorInfo.setText(bean.getAuthorbbinfo());
		
		AQuery queryAvatar = query.recycle(convertView);
		// For the current user's own posts, a saved local avatar file is used; without one, the
		// URL is loaded with no memory cache. Other authors' avatars use both caches.
		if (bean.getAuthorid().equals(uid)) {
			if (avatarImageFile.equals("")) {
				queryAvatar.id(holder.avatar).image(bean.getPic(), false, true, 0, 0, null, R.anim.fade_in);
			} else {
				queryAvatar.id(holder.avatar).image(new File(avatarImageFile), false, 0, null);
			}
		} else {
			queryAvatar.id(holder.avatar).image(bean.getPic(), true, true, 0, 0, null, R.anim.fade_in);
		}
		
		return convertView;
	}
	
}
