/*
 * Replaces the cached post list for one URL on a background thread. It deletes every row stored
 * under the activity's dburl, then inserts each bean from the first list argument under that same
 * key.
 */
package cn.albevex.gzcity.activity;

import android.os.AsyncTask;

import cn.albevex.gzcity.bean.CirclePostListBean;

import java.util.List;

class CirclePostsListUpdateDatabase extends AsyncTask<List<CirclePostListBean>, Void, Void>
    {
        final CirclePostsList activity;

        CirclePostsListUpdateDatabase(CirclePostsList activity) {
            this.activity = activity;
        }

        @Override
        protected Void doInBackground(List<CirclePostListBean>... params) {
            activity.ds.deleteByUrl(activity.dburl);
        	// Only params[0] is read; any further lists passed to execute are ignored.
        	for(CirclePostListBean postbean: params[0])
        	{
        		activity.ds.insert(postbean, activity.dburl);
        	}
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
        }
    }
