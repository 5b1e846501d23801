/*
 * Load-more handler: it sets tag 1 so the next page at PAGENOW is appended, without full-screen
 * progress.
 */
package cn.albevex.gzcity.activity;

import cn.albevex.gzcity.view.LoadMoreListener;

class PostsList$2 implements LoadMoreListener {

    final PostsList postsList;

    PostsList$2(PostsList postslist) {
        this.postsList = postslist;
    }

    @Override
    public void onLoadMore() {
    	postsList.tag = 1;
    	postsList.getPostsData(false);
    }
}
