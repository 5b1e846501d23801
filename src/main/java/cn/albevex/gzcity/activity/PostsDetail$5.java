/*
 * When the action popup closes, this sets the background of the row's clickable area, captured at
 * construction, back to white.
 */
package cn.albevex.gzcity.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

import cn.albevex.gzcity.R;

/**
 * 弹窗关闭时恢复条目背景色
 */
class PostsDetail$5 implements PopupWindow.OnDismissListener {

	final PostsDetail detail;
	private final View view2;

	PostsDetail$5(PostsDetail postsdetail, View view) {
		detail = postsdetail;
		view2 = view;
	}

	@Override
	public void onDismiss() {
		view2.findViewById(R.id.posts_detail_ll_For_Click).setBackgroundColor(Color.WHITE);
	}
}
