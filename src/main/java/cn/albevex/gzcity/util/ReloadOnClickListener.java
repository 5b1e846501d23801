/*
 * Reload handler that showRetryError attaches to the error view's second text row. A tap restores
 * the content view, hides the error view and the progress bar that showRetryError left visible,
 * and calls the owner's ResultCallback, which must be set first.
 */
package cn.albevex.gzcity.util;

import android.view.View;

class ReloadOnClickListener implements View.OnClickListener{
	final ErrorMessageUtil owner;
    private final View contentView;
    private final View errorView;
    private final View progressBar;
    ReloadOnClickListener(ErrorMessageUtil popupEntryListAdapter,View contentView, View errorView, View loadingView)
    {
    	owner = popupEntryListAdapter;
        this.contentView = contentView;
        this.errorView = errorView;
        this.progressBar = loadingView;
    }
    @Override
    public void onClick(View v) {
        contentView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        owner.callback.Result();
        
    }
}
