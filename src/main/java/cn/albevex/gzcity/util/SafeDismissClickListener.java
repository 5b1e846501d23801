/*
 * Closes EmptyHint's popup on a tap anywhere in its view, and skips the call when the popup is
 * null or already closed.
 */
package cn.albevex.gzcity.util;

import android.view.View;

class SafeDismissClickListener implements View.OnClickListener
{
	final EmptyHint owner;
	SafeDismissClickListener(EmptyHint emptyHint)
	{
		owner = emptyHint;
	}
    @Override
    public void onClick(View v) {
        if(owner.popup != null && owner.popup.isShowing())
            owner.popup.dismiss();
    }
}
