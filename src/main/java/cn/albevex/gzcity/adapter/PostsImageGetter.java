/*
 * Turns an Html img source that holds a drawable id into a Drawable from the adapter's activity
 * resources, for the inline subject icon.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

class PostsImageGetter implements Html.ImageGetter{
	final PostsAdapter postsAdapter;
	
	PostsImageGetter(PostsAdapter postsAdapter){
		this.postsAdapter = postsAdapter;
		
	}
	@Override
	public Drawable getDrawable(String source) {
		Drawable digest_img = null;
		 int id = Integer.parseInt(source);  
         digest_img = postsAdapter.activity.getResources().getDrawable(id);  
         // Bounds are set to the intrinsic size because a drawable with zero bounds draws nothing
         // inside the text.
         digest_img.setBounds(0, 0, digest_img.getIntrinsicWidth(), digest_img.getIntrinsicHeight());  
		return digest_img;
	}

}
