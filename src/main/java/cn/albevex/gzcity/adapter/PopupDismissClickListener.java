/*
 * Closes the image popup when the enlarged image is tapped; the popup's dismiss listener then
 * stops any download still running.
 */
package cn.albevex.gzcity.adapter;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final SameCircleAdapter adapter;

    PopupDismissClickListener(SameCircleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.popupWindow.dismiss();
    }
}
