/*
 * Holds the date, content and author TextViews of one row, plus the SameAgeCircleAdapter passed in
 * when it is built.
 */
package cn.albevex.gzcity.adapter;

import android.widget.TextView;

class TextViewHolder2{
	TextView dateView;
	TextView contentView;
	TextView authorView;
	final SameAgeCircleAdapter sameAgeCircleAdapter;
	
	TextViewHolder2(SameAgeCircleAdapter sameAgeCircleAdapter){
		this.sameAgeCircleAdapter = sameAgeCircleAdapter;
		
	}

}
