/*
 * Click handler for a chat thumbnail; it keeps the tapped [img] segment and its inner URL, and
 * passes both to the adapter's showImagePopup.
 */
package cn.albevex.gzcity.adapter;

import android.view.View;

/**
 * 
 * @ClassName: ImageClickListener
 * @Description: 图片点击事件
 */
class ImageClickListener implements View.OnClickListener {

	final ChatMessageAdapter	owner;
	String						fullTag;
	String						imageUrl;

	public ImageClickListener(ChatMessageAdapter owner, String fullTag,
			String imageUrl) {
		super();
		this.owner = owner;
		this.fullTag = fullTag;
		this.imageUrl = imageUrl;
	}

	@Override
	public void onClick(View v) {
		owner.showImagePopup(fullTag, imageUrl);
	}

}
