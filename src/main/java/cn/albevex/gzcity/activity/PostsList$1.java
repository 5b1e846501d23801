/*
 * Pull-to-refresh handler: it sets tag 2 and page 1 so the reply replaces the list, without
 * full-screen progress.
 */
package cn.albevex.gzcity.activity;

import cn.albevex.gzcity.view.OnRefreshListener;

class PostsList$1 implements OnRefreshListener {

    final PostsList postsList;

    PostsList$1(PostsList postslist) {
        this.postsList = postslist;
    }

    @Override
    public void onRefresh() {
    	postsList.tag = 2;
		postsList.PAGENOW = 1;
		postsList.getPostsData(false);
    }
}
