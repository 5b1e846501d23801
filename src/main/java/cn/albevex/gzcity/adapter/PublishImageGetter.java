/*
 * Resolves an Html img source, a drawable id written as decimal text, into a Drawable from
 * PublishPostsAdapter's context resources.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.drawable.Drawable;
import android.text.Html;

class PublishImageGetter implements Html.ImageGetter{
	final PublishPostsAdapter publishPostsAdapter;
	
	PublishImageGetter(PublishPostsAdapter publishPostsAdapter){
		this.publishPostsAdapter = publishPostsAdapter;
		
	}
	@Override
	public Drawable getDrawable(String source) {
		Drawable digest_img = null;
		 // A non-numeric source throws NumberFormatException; the adapter passes only its own icon
		 // id.
		 int id = Integer.parseInt(source);  
         digest_img = publishPostsAdapter.context.getResources().getDrawable(id);  
         // Intrinsic bounds are needed, since an image span with zero bounds stays invisible.
         digest_img.setBounds(0, 0, digest_img.getIntrinsicWidth(), digest_img.getIntrinsicHeight());  
		return digest_img;
	}

}
