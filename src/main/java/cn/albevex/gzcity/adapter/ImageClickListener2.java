/*
 * Opens the enlarged-image popup for one inline post image, handing the adapter the raw tag and
 * the URL taken from it.
 */
package cn.albevex.gzcity.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class ImageClickListener2 implements OnClickListener
{

	// 帖子中图片点击事件
	String fullTag;
	String imageUrl;
	
	final PostDetailAdapter adapter;

	public ImageClickListener2(PostDetailAdapter adapter,String fullTag,String imageUrl)
	{
		this.adapter = adapter;
		this.fullTag = fullTag;
		this.imageUrl = imageUrl;
	}
	
	@Override
	public void onClick(View v) {
		adapter.showImagePopup(fullTag, imageUrl);
	}
	
	
	
}
