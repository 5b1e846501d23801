/*
 * When the list reports its hidden event, this collapses the title drop-down and its arrow if the
 * drop-down is showing (0 is View.VISIBLE).
 */
package cn.albevex.gzcity.activity;

import android.view.View;

import cn.albevex.gzcity.view.HiddenListener;

class PostsList$3 implements HiddenListener {
    final PostsList postsList;

    PostsList$3(PostsList postslist) {
        this.postsList = postslist;
    }

    @Override
    public void onHiddent() {
    	
    	if (postsList.ll_popcontent.getVisibility() == 0) {
    		postsList.iv_poptop.setVisibility(View.GONE);
    		postsList.ll_popcontent.setVisibility(View.GONE);
		}

    }
}
