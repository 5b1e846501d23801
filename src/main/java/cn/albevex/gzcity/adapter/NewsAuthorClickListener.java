/*
 * Opens UserInfo for a news item's author, passing the author id as onesuid and the name as
 * onesname. The activity starts through AppManager with the adapter's activity.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.activity.UserInfo;
import cn.albevex.gzcity.bean.NewsBean;
import cn.albevex.gzcity.util.AppManager;

/**
 * 头像点击监听
 */
class NewsAuthorClickListener implements View.OnClickListener {

	final NewsAdapter adapter;
	private final NewsBean news;

	NewsAuthorClickListener(NewsAdapter adapter, NewsBean news) {
		this.adapter = adapter;
		this.news = news;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(adapter.context,
				UserInfo.class);
		intent.putExtra("onesuid", news.getAuthorid());
		intent.putExtra("onesname", news.getAuthor());
		AppManager.getInstance().startActivity(adapter.activity, intent);
	}

}
