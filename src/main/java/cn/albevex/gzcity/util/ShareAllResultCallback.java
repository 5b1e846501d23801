/*
 * Ignores the result and sends the same web-page share again from the stored title, url and
 * description.
 */
package cn.albevex.gzcity.util;

import android.content.Context;

class ShareAllResultCallback implements ResultListener {
        private final Context context;
        private final String title;
        private final String url;
        private final String description;

        ShareAllResultCallback(ShareAllClickListener outer, Context context, String title, String url, String description) {
            this.outer = outer;
            this.context = context;
            this.title = title;
            this.url = url;
            this.description = description;
        }

        final ShareAllClickListener outer;

        @Override
        public void onResult(String result) {
            // The text is title + description + url, built the same way as in
            // ShareAllClickListener.
            ShareUtil.getHelper(context).shareWebpage(title, url, title+description+url);
        }
    }
