/*
 * Shows a full-screen hint popup for a preference key until the user first dismisses it.
 * showPopupOnce opens the popup only while getSputilString returns an empty value for that key.
 * Dismissing the popup stores "1" under the key through MarkSeenOnDismissListener, and a tap
 * anywhere on the popup closes it through SafeDismissClickListener. The popup is kept in a field
 * so those listeners can reach it.
 */
package cn.albevex.gzcity.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import cn.albevex.gzcity.R;

public class EmptyHint {
    Activity activity;
    PopupWindow popup;
    public EmptyHint(Activity activity)
    {
        this.activity = activity;
    }
    
    private void showPopup(View parentView,View propview,int layoutId,final String key)
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View popupView = inflater.inflate(layoutId,null);
        popup = new PopupWindow(popupView,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        // For the circle step layout, pads the hint's bottom by the parent's measured height, plus
        // propview's height when propview is visible. For example, 120 + 48 gives 168 px, which
        // keeps the hint above those views.
        if(layoutId == R.layout.circle_step_popup)
        {
        	View circlePopupView = popupView.findViewById(R.id.circle_popup_hint);
        	if(propview.getVisibility() == View.VISIBLE)
        		circlePopupView.setPadding(0, 0, 0, ShareUtil.measureViewHeight(parentView)+ShareUtil.measureViewHeight(propview));
        	else
        		circlePopupView.setPadding(0, 0, 0, ShareUtil.measureViewHeight(parentView));
        	
        }
        
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        popup.showAtLocation(parentView, Gravity.CENTER,0,0);
        popupView.setOnClickListener(new SafeDismissClickListener(this));
        popup.setOnDismissListener(new MarkSeenOnDismissListener(this, key));
    }
    
    public void showPopupOnce(View parentView, View propView,int layoutId, String key)
    {
        if("".equals(PrefUtils.getSputilString(activity, key)))
            showPopup(parentView,propView,layoutId,key);
    }
    

    
}
