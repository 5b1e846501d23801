/*
 * Screen that only runs the base onCreate and shows the collection_posts_list layout, adding no
 * logic of its own.
 */
package cn.albevex.gzcity.activity;

import android.os.Bundle;

import cn.albevex.gzcity.R;

/**
 * 我的收藏
 */
public class CollectionPostsList extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_posts_list);
	}
}
