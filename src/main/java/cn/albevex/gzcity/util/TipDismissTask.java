/*
 * Closes the tip popup only if it is showing, no share is in progress and the activity is still
 * alive.
 */
package cn.albevex.gzcity.util;

class TipDismissTask implements Runnable {
  final SharePopupHelper owner;

  TipDismissTask(SharePopupHelper owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    if (owner.popupWindow != null
        && owner.popupWindow.isShowing()
        && !ShareUtil.isSharing
        && !owner.activity.isFinishing()) {
      owner.popupWindow.dismiss();
    }
  }
}
