/*
 * Binds a user's published posts to rows from the posts2 layout and reuses rows through
 * PublishViewHolder tags. Unlike PostsAdapter, it always shows the creation time and tolerates
 * null text fields. It also decodes the signed-in user's avatar once at construction rather than
 * per row. A post with an attached image gets an inline icon that PublishImageGetter resolves.
 */
package cn.albevex.gzcity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.publishPostsBean;
import cn.albevex.gzcity.util.DateUtil;

import com.androidquery.AQuery;

import java.util.List;

/**
 * 类名：PublishPostsAdapter
 * 用户发帖列表适配器
 */
public class PublishPostsAdapter extends BaseAdapter {

	List<publishPostsBean> posts ;
	Context context;
	AQuery query;
	String uid;
	String avatarPath;
	/**
	 * Decoded once in the constructor, from the saved avatar file when a path is stored and
	 * otherwise from the default avatar drawable.
	 */
	Bitmap avatarBitmap;

	public PublishPostsAdapter(Context context,List<publishPostsBean> posts ){
		this.context = context;
		this.posts = posts;
		query = new AQuery(context);
		uid = cn.albevex.gzcity.util.PrefUtils.getUserString(context, "uid");
		avatarPath = cn.albevex.gzcity.util.PrefUtils.getUserString(context, "avatar_file_path");
		if("".equals(avatarPath)) {
			avatarBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_avatar);
		} else {
			avatarBitmap = BitmapFactory.decodeFile(avatarPath);
		}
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
		PublishViewHolder postsHolder;

		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.posts2, null);
			postsHolder = new PublishViewHolder();
			postsHolder.avatar = (ImageView) convertView.findViewById(R.id.posts_avatar);
			postsHolder.badge = (ImageView) convertView.findViewById(R.id.posts_digest);
			postsHolder.author = (TextView) convertView.findViewById(R.id.posts_author);
			postsHolder.subject = (TextView) convertView.findViewById(R.id.posts_subject);
			postsHolder.time = (TextView) convertView.findViewById(R.id.posts_time);
			postsHolder.stats = (TextView) convertView.findViewById(R.id.posts_stats);
			postsHolder.info = (TextView) convertView.findViewById(R.id.posts_pm_birthday);//显示用户宝宝信息

			convertView.setTag(postsHolder);
		} else {
			postsHolder = (PublishViewHolder) convertView.getTag();
		}
		publishPostsBean postsBean = posts.get(position);
		// A null value is shown as empty, which also clears any text left over in a recycled row.
		postsHolder.info.setText(postsBean.getAuthorbbinfo() == null ? "" : postsBean.getAuthorbbinfo());
		postsHolder.author.setText(postsBean.getAuthor());
		postsHolder.time.setText(DateUtil.format(postsBean.getDateline()));
		// A null subject is passed to setText unchanged; a subject longer than 30 characters is
		// cut to 30 plus "...".
		if(postsBean.getSubject() == null || postsBean.getSubject().length()<=30){
			postsHolder.subject.setText(postsBean.getSubject());
		}else{
			postsHolder.subject.setText(postsBean.getSubject().substring(0,30)+"...");
		}
		// Any non-empty attachedimage value appends the inline image icon.
		if(!postsBean.getAttachedimage().equals("")){
			postsHolder.subject.append(Html.fromHtml("  <img src=\"" + R.drawable.subject_image + "\">",imageGetter,null));
		}
		// Missing counts show as 0; for example, replies null and views "57" give "0/57".
		String replies = postsBean.getReplies() == null ? "0" :postsBean.getReplies();
		String views = postsBean.getViews() == null ? "0" :postsBean.getViews();
		postsHolder.stats.setText(replies +"/"+views);

		//头像的处理,做了缓存
		AQuery aq = query.recycle(convertView);
		// Own posts with a stored avatar path show the pre-decoded bitmap directly, and own posts
		// without one load from the network uncached. Other authors load with both AQuery caches.
		if(postsBean.getAuthorid().equals(uid)) {
			if(!avatarPath.equals("")) {
				postsHolder.avatar.setImageBitmap(avatarBitmap);
			} else {
				aq.id(postsHolder.avatar).image(postsBean.getPic(),false,false, 0,0, null,2130968586);
			}
		} else {
			aq.id(postsHolder.avatar).image(postsBean.getPic(),true,true, 0,0, null,2130968586);
		}

		return convertView;

	}

	/**
	 * Created during field initialisation with this adapter; getView hands it to Html.fromHtml.
	 */
	Html.ImageGetter imageGetter = new PublishImageGetter(this);
}
