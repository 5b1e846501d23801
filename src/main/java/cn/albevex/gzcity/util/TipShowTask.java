/*
 * Deferred step of showTipDelayed: shows the tip text over the anchor only when
 * ShareUtil.isSharing is false and the activity is not finishing.
 */
package cn.albevex.gzcity.util;

import android.view.View;

class TipShowTask implements Runnable {
  final SharePopupHelper owner;
  private final View anchorView;
  private final String text;

  TipShowTask(SharePopupHelper owner, View anchorView, String text) {
    this.owner = owner;
    this.anchorView = anchorView;
    this.text = text;
  }

  @Override
  public void run() {
    if (!ShareUtil.isSharing && !owner.activity.isFinishing()) {
      owner.showTip(anchorView, text);
    }
  }
}
