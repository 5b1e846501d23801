/*
 * Forwards a tap on an inline post image to the adapter's full-screen popup, passing the raw tag
 * text and the URL cut from it.
 */
package cn.albevex.gzcity.adapter;

import android.view.View;

class ImageClickListener3 implements View.OnClickListener {
    final SameCircleAdapter adapter;
    String rawText;
    String imageUrl;

    public ImageClickListener3(SameCircleAdapter adapter, String rawText, String imageUrl) {
        this.adapter = adapter;
        this.rawText = rawText;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {
        adapter.showImagePopup(rawText, imageUrl);
    }
}
