/*
 * Retry callback from the error helper: it shows the full-screen progress and refetches page
 * PAGENOW with the current filters.
 */
package cn.albevex.gzcity.activity;

import android.view.View;

import cn.albevex.gzcity.util.ResultCallback;

class PostsList$4 implements ResultCallback {
    final PostsList postsList;

    PostsList$4(PostsList postslist) {
        postsList = postslist;
    }

    @Override
    public void Result() {
        postsList.dialogbody.setVisibility(View.VISIBLE);
        postsList.getPostsData(true);

    }
}
