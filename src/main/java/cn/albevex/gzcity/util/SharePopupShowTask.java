/*
 * Deferred step of showSharePopup: shows the helper's current popupWindow centered over the anchor
 * view.
 */
package cn.albevex.gzcity.util;

import android.view.Gravity;
import android.view.View;

class SharePopupShowTask implements Runnable {
  final SharePopupHelper owner;
  private final View anchorView;

  SharePopupShowTask(SharePopupHelper owner, View anchorView) {
    this.owner = owner;
    this.anchorView = anchorView;
  }

  @Override
  public void run() {
    owner.popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
  }
}
