/*
 * Closes the popup and shares a web page with the given title and url through the ShareUtil
 * helper, using the title, description and url joined together as the text. It sets a
 * ShareAllResultCallback before the share call and a ShareAllImageListener after it.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class ShareAllClickListener implements View.OnClickListener {
        private final PopupWindow popupWindow;
        private final Context context;
        private final String title;
        private final String url;
        private final String description;
        private final View view;

        ShareAllClickListener(PopupWindow popupWindow, Context context, String title, String url, String description, View view) {
            this.popupWindow = popupWindow;
            this.context = context;
            this.title = title;
            this.url = url;
            this.description = description;
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
            ShareUtil.getHelper(context).setResultListener(new ShareAllResultCallback(this, context, title, url, description)) ;
            // Plain concatenation with no separators; for example, title "A", description "B" and
            // url "u" give "ABu".
            ShareUtil.getHelper(context).shareWebpage(title, url, title+description+url);
            ShareUtil.getHelper(context).setShareListener(new ShareAllImageListener(this, context, view));
        }
    }
