/*
 * Handles the share popup's confirm button: it always closes the popup, then calls the callback
 * only when one was given and the checkbox is ticked.
 */
package cn.albevex.gzcity.util;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
  final SharePopupHelper owner;

  ShareClickListener(SharePopupHelper owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View v) {
    owner.popupWindow.dismiss();
    if (owner.shareCallback != null && owner.shareCheckBox.isChecked()) {
      owner.shareCallback.share();
    }
  }
}
