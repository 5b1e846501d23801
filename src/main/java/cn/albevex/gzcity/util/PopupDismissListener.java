/*
 * Closes the owner's current text popup when its content is tapped, and does nothing if that popup
 * is already hidden.
 */
package cn.albevex.gzcity.util;

import android.view.View;

class PopupDismissListener implements View.OnClickListener
{
	final ErrorMessageUtil owner;
	PopupDismissListener(ErrorMessageUtil popupEntryListAdapter)
	{
		owner = popupEntryListAdapter;
	}
    @Override
    public void onClick(View v) {
        if(owner.popup.isShowing())
            owner.popup.dismiss();
    }
}
