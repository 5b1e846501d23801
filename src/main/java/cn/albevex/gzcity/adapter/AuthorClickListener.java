/*
 * Opens the profile screen of a post's author when the avatar is tapped, passing the author id and
 * name as extras.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.albevex.gzcity.activity.UserInfo;
import cn.albevex.gzcity.bean.PostsDetaiBean;

/**
 * 作者图标点击事件
 *
 */
class AuthorClickListener implements OnClickListener
{
	private final PostsDetaiBean bean;

	final PostDetailAdapter adapter;
	
	/*作者图标寄宿在该List项目中*/
	AuthorClickListener(PostDetailAdapter adapter,PostsDetaiBean bean)
	{
		this.adapter = adapter;
		this.bean = bean;
	}
	@Override
	public void onClick(View v) {
		// Tapping your own avatar does nothing, because the author id is compared with the
		// signed-in uid that the adapter read from preferences.
		if ( !bean.getAuthorid().equals(adapter.myUid))
		{
			Intent intent2 = new Intent(adapter.context,UserInfo.class);
			intent2.putExtra("onesuid",bean.getAuthorid());
			intent2.putExtra("onesname",bean.getAuthor());
			adapter.context.startActivity(intent2);
		}
	}
}
