/*
 * Binds PostsListBean items to rows inflated from the posts layout and keeps each row's child
 * views in a PostsViewHolder stored as the row's tag. A row shows the author, a time chosen by
 * sortType, the subject cut to 30 characters, the reply and view counts, a badge and an avatar
 * loaded through AQuery. An attached image appends an inline Html icon whose source is a drawable
 * id, which PostsImageGetter resolves.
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
import cn.albevex.gzcity.bean.PostsListBean;
import cn.albevex.gzcity.util.DateUtil;

import com.androidquery.AQuery;

import java.io.File;
import java.util.List;

/**
 * 类名：PostsAdapter
 */
public class PostsAdapter extends BaseAdapter{
	
	List<PostsListBean> posts ;
	Context context;
	AQuery query;
	String uid;
	String avatarPath;
	Activity activity;
	/**
	 * "1" shows the last-reply time in the time column; any other value passed to setSortType
	 * shows the creation time.
	 */
	private String sortType = "1";
	
	
	public PostsAdapter(Context context,Activity activity,List<PostsListBean> posts ){
		this.context = context;
		this.posts = posts;
		this.activity = activity;
		query = new AQuery(context);
		// Read once at construction; rows whose author id equals it are treated as the signed-in
		// user's own posts.
		uid =  cn.albevex.gzcity.util.PrefUtils.getUserString(context, "uid");
		avatarPath = cn.albevex.gzcity.util.PrefUtils.getUserString(context, "avatar_file_path");

	}
	
	public void setSortType(String type){
		this.sortType = type;
	}
	
	@Override
	public int getCount() {
		return posts.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressWarnings("null")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		PostsViewHolder postsHolder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.posts, null);
			postsHolder = new PostsViewHolder();
			postsHolder.avatar = (ImageView) convertView.findViewById(R.id.posts_avatar);
			postsHolder.badge = (ImageView) convertView.findViewById(R.id.posts_digest);
			postsHolder.author = (TextView) convertView.findViewById(R.id.posts_author);
			postsHolder.subject = (TextView) convertView.findViewById(R.id.posts_subject);
			postsHolder.time = (TextView) convertView.findViewById(R.id.posts_time);
			postsHolder.stats = (TextView) convertView.findViewById(R.id.posts_stats);
			postsHolder.birthday = (TextView) convertView.findViewById(R.id.posts_pm_birthday);
			convertView.setTag(postsHolder);
		} else {
			postsHolder = (PostsViewHolder) convertView.getTag();
		}
		PostsListBean postsBean = posts.get(position);
		postsHolder.author.setText(postsBean.getAuthor());
		if(sortType.equals("1")){
			postsHolder.time.setText(cn.albevex.gzcity.util.DateUtil.format(postsBean.getLastpost()));
		}else{
			postsHolder.time.setText(DateUtil.format(postsBean.getDateline()));

		}
		// For example, a 35-character subject shows its first 30 characters plus "...", 33
		// characters in all.
		if(postsBean.getSubject().length()>30){
			postsHolder.subject.setText(postsBean.getSubject().substring(0,30)+"...");
		}else{
			postsHolder.subject.setText(postsBean.getSubject());
		}
		if(postsBean.getAttachment().equals("2")){
			// The img src is the drawable's integer id written as decimal text, which
			// PostsImageGetter parses back.
			postsHolder.subject.append(Html.fromHtml("  <img src=\"" + R.drawable.subject_image + "\">",imageGetter,null));
		}
		postsHolder.stats.setText(postsBean.getReplies()+"/"+postsBean.getViews());
		// Badge priority: digest "1", then a display order above 0 (null is read as "0"), then
		// heats above 100. Otherwise the background is cleared so a recycled row drops its old
		// badge. Both counts must be numeric strings.
		if(postsBean.getDigest().equals("1")){
			postsHolder.badge.setBackgroundResource(R.drawable.digest);
		} else if(Integer.valueOf(postsBean.getDisplayorder() == null ? "0" : postsBean.getDisplayorder()) > 0){
			postsHolder.badge.setBackgroundResource(R.drawable.stick_post);
		} else if(Integer.valueOf(postsBean.getHeats()) > 100){
			postsHolder.badge.setBackgroundResource(R.drawable.hotposts);
		} else {
			postsHolder.badge.setBackgroundDrawable(null);

		}
		
		postsHolder.birthday.setText(postsBean.getBb_birthday());
		// Binds the shared AQuery to this row so the image load belongs to the recycled view.
		AQuery aq = query.recycle(convertView);
		// The user's own avatar comes from the saved file when a path is stored. Otherwise it
		// comes from the network with memory and file caching off, so no cached copy is used.
		if(postsBean.getAuthorid().equals(uid)) {
			if(!avatarPath.equals("")) {
				aq.id(postsHolder.avatar).image(new File(avatarPath), false,0,null);
			} else {
				aq.id(postsHolder.avatar).image(postsBean.getPic(),false,false, 0,0, null,2130968586);
			}
		} else {
			// Other authors' avatars use both AQuery caches.
			aq.id(postsHolder.avatar).image(postsBean.getPic(),true,true, 0,0, null,2130968586);
		}
		
		return convertView;
	}
	
    /**
     * Built during field initialisation with this adapter, before the constructor body runs;
     * getView passes it to Html.fromHtml.
     */
    Html.ImageGetter imageGetter = new PostsImageGetter(this);

}
