/*
 * Opens the action popup for a tapped post row, handing the detail activity that post's message,
 * the row's gray-layer view and the row itself.
 */
package cn.albevex.gzcity.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.PostsDetaiBean;

/**
 * 
 * 展开操作选择窗口
 *
 */
class PostsDetail$3 implements AdapterView.OnItemClickListener {

	final PostsDetail detail;

PostsDetail$3(PostsDetail postsdetail)
{
    detail = postsdetail;
}

@Override
public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
{
		 
	 // The adapter position is shifted down by one, so row 1 reads list element 0.
	 detail.getPopupWindowsInstance(((PostsDetaiBean)detail.list.get(position-1)).getMessage(),view.findViewById(R.id.posts_detail_ll_gray),view);
	
}
}
