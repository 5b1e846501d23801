/*
 * Switches a screen among its progress, content and error views, fills the error view's text rows,
 * and can show a short text popup. The error methods make the error view visible and collect its
 * direct TextView children by position. They then put the message in the first child and attach a
 * retry listener to the second. That listener restores the content view and calls the
 * ResultCallback set by setResultCallback, so the callback must be set before any retry tap.
 * showError and showMessage only reorder arguments for showConnectError and showErrorMessage.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.gzcity.R;

public class ErrorMessageUtil {
    Context context;
    PopupWindow popup;
    TextView[] textViews ;
    ResultCallback callback;
    public ErrorMessageUtil(Context context)
    {
        this.context = context;
    }
    
    /**
     * Rebuilds the array on every call with one slot per child and leaves a slot null when its
     * child is not a TextView, so indexes match child positions. Callers use slots 0 and 1 only
     * when there are at least two children.
     */
    private void collectTextViews(LinearLayout errorView)
    {
        textViews = new TextView[errorView.getChildCount()];
        for(int i =0 ; i < errorView.getChildCount();i++)
        {
            View v = errorView.getChildAt(i);
            if(v instanceof TextView)
                textViews[i] = (TextView)v;
        }
        
    }
    
    public void showView(View view, View otherView)
    {
        view.setVisibility(View.VISIBLE);
        otherView.setVisibility(View.GONE);
    }
    
    public void showConnectError(View progressBar, View contentView,View errorView)
    {
        progressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        collectTextViews((LinearLayout)errorView);
        if(textViews.length > 1)
        {
            textViews[0].setText("连接出错");
            textViews[1].setOnClickListener(new RetryOnClickListener(this,contentView,errorView,progressBar));
        }
    }
    
    public void showErrorMessage(View progressBar, View contentView,View errorView,String message)
    {
        progressBar.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        collectTextViews((LinearLayout)errorView);
        if(textViews.length > 1)
        {
            textViews[0].setText(message);
            textViews[1].setOnClickListener(new MessageRetryClickListener(this,contentView,errorView,progressBar));
        }
    }
    
    /**
     * Makes view visible and fills the two text views found by id inside it, skipping either one
     * that is missing.
     */
    public void setTwoTexts(View view,String text1, String text2)
    {
        view.setVisibility(View.VISIBLE);
        TextView textView1 = (TextView)view.findViewById(R.id.first);
        TextView textView2 = (TextView)view.findViewById(R.id.carryover_notification_value);
        
        if(textView1 != null)
            textView1.setText(text1);
        
        if(textView2 != null)
            textView2.setText(text2);
        
    }
    
    public void setResultCallback(ResultCallback callback)
    {
        this.callback = callback;
    }
    
    /**
     * Replaces the popup field on each call, and PopupDismissListener closes whichever popup the
     * field holds at the moment of the tap.
     */
    public void showPopup(String text,View parentView)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View popupView = inflater.inflate(R.layout.popup_text,null);
        TextView tv = (TextView)popupView.findViewById(R.id.tv_text);
        tv.setText(text);
        popup = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        popup.setAnimationStyle(R.style.AnimationFade);
        popup.showAtLocation(parentView, Gravity.CENTER,0,0);
        popupView.setOnClickListener(new PopupDismissListener(this));
    }
    
    /**
     * Unlike showConnectError, this leaves the progress bar visible alongside the error view;
     * ReloadOnClickListener hides it again on a tap.
     */
    public void showRetryError(View progressBar, View contentView,View errorView)
    {
        progressBar.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        collectTextViews((LinearLayout)errorView);
        if(textViews.length > 1)
        {
            textViews[0].setText("连接出错");
            textViews[1].setOnClickListener(new ReloadOnClickListener(this,contentView,errorView,progressBar));
        }
    }
    
    public void showError(View contentView, View progressBar, View errorView)
    {
        showConnectError(progressBar, contentView, errorView);
    }
    
    public void showMessage(View contentView, View progressBar, View errorView, String message)
    {
        showErrorMessage(progressBar, contentView, errorView, message);
    }
}
