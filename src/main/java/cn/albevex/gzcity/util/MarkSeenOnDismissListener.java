/*
 * On popup dismissal, stores "1" under the hint's key through PrefUtils.putSputil, so
 * showPopupOnce skips that hint afterwards.
 */
package cn.albevex.gzcity.util;

import android.widget.PopupWindow;

class MarkSeenOnDismissListener implements PopupWindow.OnDismissListener
{
	final EmptyHint owner;
	private final String key;
	MarkSeenOnDismissListener(EmptyHint owner, String key)
	{
	    this.owner = owner;
	    this.key = key;
	}
    @Override
    public void onDismiss() {
        PrefUtils.putSputil(owner.activity, new String[]{key,"1"});
    }
}
