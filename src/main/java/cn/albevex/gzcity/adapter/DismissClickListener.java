/*
 * Closes the enlarged-image popup when its image is tapped.
 */
package cn.albevex.gzcity.adapter;

import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener implements OnClickListener
{
	final PostDetailAdapter adapter;
	
	DismissClickListener(PostDetailAdapter adapter)
	{
		this.adapter = adapter;
	}
	@Override
	public void onClick(View v) {
		// imagePopup is built by showImagePopup, and this listener sits on a view that only shows
		// inside that popup.
		adapter.imagePopup.dismiss();
	}
}
