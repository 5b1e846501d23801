/*
 * Binds news items to news_detail rows through NewsHolder tags. Each row gets the author icon,
 * date, view and reply counts, title, author, formatted birthday, and a line naming the group
 * where the topic was posted. Tapping the icon opens the author's profile through
 * NewsAuthorClickListener. The attached image is loaded only when the item has one; otherwise it
 * is hidden.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.NewsBean;
import cn.albevex.gzcity.util.DateUtil;

import com.androidquery.AQuery;

import java.util.List;

public class NewsAdapter extends BaseAdapter {

	Context context;
	List<NewsBean> news;
	AQuery query;
	Activity activity;

	public NewsAdapter(Activity activity, Context context, List<NewsBean> news) {
		this.context = context;
		this.news = news;
		this.activity = activity;
		query = new AQuery(context);
	}

	@Override
	public int getCount() {
		return this.news.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		NewsHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.news_detail, null);

			holder = new NewsHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			holder.forumName = (TextView) convertView.findViewById(R.id.forumName);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.views = (TextView) convertView.findViewById(R.id.views);
			holder.replies = (TextView) convertView.findViewById(R.id.replies);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.birthday = (TextView) convertView.findViewById(R.id.author_info);
			holder.attachedImage = (ImageView) convertView.findViewById(R.id.attachedImage);

			convertView.setTag(holder);
		} else {
			holder = (NewsHolder) convertView.getTag();
		}

		NewsBean local = this.news.get(position);
		AQuery aq2 = query.recycle(convertView);
		// Loaded with AQuery's default options.
		aq2.id(holder.icon).image(local.getIcon());
		holder.date.setText(DateUtil.formatDate(local.getDateline()));
		// The view and reply counts get text labels; for example, 12 views show as 浏览：12.
		holder.views.setText("浏览：" + local.getViews());
		holder.replies.setText("回复：" + local.getReplies());
		holder.title.setText(local.getSubject());
		holder.author.setText(local.getAuthor());
		holder.birthday.setText(DateUtil.formatBirthday(local
				.getBb_birthday()));
		holder.forumName.setText("在"+local.getGroupname()+"发表了新话题");

		// A new listener is set on each bind, so a recycled row's icon opens the author of the
		// item shown now.
		holder.icon.setOnClickListener(new NewsAuthorClickListener(this, local));

		// An empty string or "0" means no attached image. Hiding the view keeps a recycled row
		// from showing an earlier picture.
		if (local.getAttachedimage().equals("")
				|| local.getAttachedimage().equals("0")) {
			holder.attachedImage.setVisibility(View.GONE);
		} else {
			holder.attachedImage.setVisibility(View.VISIBLE);
			// Loaded with the memory and file caches on, using a bitmap decoded from default_icon
			// on each bind as the preset.
			aq2.id(holder.attachedImage).image(local.getAttachedimage(), true,
					true, 0, 0,
					BitmapFactory.decodeResource(context.getResources(),
							R.drawable.default_icon),
					2130968586);
		}

		return convertView;
	}

}
