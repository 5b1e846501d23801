/*
 * When its popup window is dismissed, this listener gives one child of the stored view a white
 * background again.
 */
package cn.albevex.gzcity.activity;

import android.view.View;
import android.widget.PopupWindow;

class CirclePostDetailClosure5 implements PopupWindow.OnDismissListener {
    private final CirclePostDetail detail;
    private final View view;

    CirclePostDetailClosure5(CirclePostDetail paramCirclePostDetail, View paramView) {
        this.detail = paramCirclePostDetail;
        this.view = paramView;
    }

    @Override
    public void onDismiss() {
        // The colour -1 is the ARGB int 0xFFFFFFFF, which is opaque white, and the call throws if
        // no child with this id exists.
        this.view.findViewById(2131099942).setBackgroundColor(-1);
    }
}
