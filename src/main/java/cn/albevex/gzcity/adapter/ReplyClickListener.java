/*
 * Handles the reply button on a post row. It records an analytics event and sends users who are
 * not signed in to the login screen. It shows a toast and stops when the thread is closed.
 * Otherwise it opens the reply screen with the thread's details. Thread-level values come from the
 * PostsDetail activity held by the adapter, and only the replied post id comes from this row.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.activity.ReplyPosts;
import cn.albevex.gzcity.bean.PostsDetaiBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ToastUtil;

/**
 * 回复事件监听器
 *
 */
class ReplyClickListener implements OnClickListener
{

	private final PostsDetaiBean bean;

	final PostDetailAdapter adapter;
	
	ReplyClickListener(PostDetailAdapter adapter,PostsDetaiBean bean)
	{
		this.adapter = adapter;
		this.bean = bean;
	}
	
	@Override
	public void onClick(View v) {
		AnalyticsUtils.trackEvent(adapter.context, "detail_replysomebody");
		// Re-reading preferences picks up a login made after the adapter was built, and the value
		// is kept on the adapter for other rows.
		if ("".equals(adapter.myUid)) {
		    adapter.myUid = PrefUtils.getUserString(adapter.context,
			    "uid");
		}
		if (adapter.myUid.equals("")) { // 判断是否登陆!(未登录，先登录后回帖
		    Intent loginIntent = new Intent(adapter.context, Login.class);
		    loginIntent.putExtra("show_type", "2");
		    // Login is started for a result through AppManager, with show_type "2" passed along
		    // unchanged.
		    AppManager.getInstance()
			    .startActivityForResult(adapter.activity, loginIntent);
		} else {
		    // A closed value of "1" blocks replies; null counts as open.
		    if (adapter.postsDetail.closed != null
			    && adapter.postsDetail.closed.equals("1")) {
			ToastUtil.showToast(adapter.context,
				"该贴已关闭回复...");
		    } else {
			Intent intent = new Intent(adapter.context,
			        ReplyPosts.class);
			intent.putExtra("fid", adapter.postsDetail.fid); // 版块id
			intent.putExtra("tid", adapter.postsDetail.tid);// 帖子id
			intent.putExtra("fname", adapter.postsDetail.fname); // 版块名称
			intent.putExtra("reppost", bean.getPid());// 回复帖子ID
			intent.putExtra("site", adapter.postsDetail.site);
			intent.putExtra("authorid",
				adapter.postsDetail.authorid); // 楼主ID
			intent.putExtra("author", adapter.postsDetail.author); // 楼主名称
	
			// Request code 1 lets the activity recognise the result of the reply screen.
			adapter.activity.startActivityForResult(intent, 1);
		    }
		}
	}
		
}
