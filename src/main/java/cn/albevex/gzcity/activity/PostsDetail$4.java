/*
 * This is the copy action for a post. It closes the popup, strips markup from the message text
 * captured at construction, and puts the rest on the clipboard through the text ClipboardManager.
 */
package cn.albevex.gzcity.activity;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

/**
 * 
 * 复制
 *
 */
class PostsDetail$4
  implements View.OnClickListener
{
	    
private final String content; 
final PostsDetail detail;

PostsDetail$4(PostsDetail postsdetail,String content_)
{
 detail = postsdetail;
 content=content_;
}

@Override
public void onClick(View view)
{
	
	
	detail.dismissPopupWindowInstance();
	    
	     android.text.ClipboardManager cmb = (android.text.ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE); 
	    
		 // Order matters here. Whole [img] and [quote] blocks are dropped with their contents
		 // first: (?s) lets a block span lines, and \1 requires the same closing tag. Any leftover
		 // bracket tags then lose only the tags, so 'a[quote]x[/quote][b]y[/b]' becomes 'ay'.
		 String con= content.replaceAll("&nbsp;", "").replaceAll("(?s)\\[(img|quote)\\].+?\\[\\/\\1\\]", "");
		 con=con.replaceAll("\\[\\/?[^\\[\\]]+?\\]", "");
		 con=con.replaceAll("<br\\/>", "");
		 con=con.replaceAll("<img[^<>]*?>.*?<\\/img>", "");
			  
    	con=con.replaceAll("<div[^<>]*?>.*?<\\/div>", ""); //去div标签
		 
		 
    	cmb.setText(con==null?"":con);
}
}
