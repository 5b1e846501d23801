/*
 * Renders reminders in one of two forms, chosen by type. A "post" reminder inflates the remind
 * layout and makes the avatar open the author's profile. It also splits the note into text,
 * [quote] and [img] pieces, which are added in their original order as new views in the row's
 * LinearLayout. Any other type inflates remind2 with only the author, date and avatar. Text pieces
 * pass through toHalfWidth and Html with an HtmlImageGetter.
 */
package cn.albevex.gzcity.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.RemindListBean;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.HtmlImageGetter;
import cn.albevex.gzcity.util.PrefUtils;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类名：RemindAdapter
 */
public class RemindAdapter extends BaseAdapter{

	Context context;
	AQuery query;
	List<RemindListBean> reminders;
	String uid;
	/**
	 * Shared by every dynamically added text view and image wrapper: full width, with height
	 * wrapping the content.
	 */
	LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);


	public RemindAdapter(Context context,List<RemindListBean> reminders){
		this.context = context;
		this.reminders = reminders;
		query = new AQuery(context);
		uid = PrefUtils.getUserString(context, "uid");
	}

	/**
	 * Maps the ideographic space U+3000 to an ASCII space and full-width forms U+FF01 to U+FF5E to
	 * ASCII by subtracting 65248 (0xFEE0). For example, U+FF21 (full-width A) becomes 0x41 'A';
	 * other characters are unchanged.
	 */
	public String toHalfWidth(String input) {  
		char c[] = input.toCharArray();  
		for (int i = 0; i < c.length; i++) {  

			if (c[i] == '\u3000') {  
				c[i] = ' ';  
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {  
				c[i] = (char) (c[i] - 65248);  

			}  
		}  
		String returnString = new String(c);  

		return returnString;  
	}  

	/**
	 * Applies the shared body style, then sets the half-width text parsed as Html; the image
	 * getter is given this same view.
	 */
	void setStyledText(TextView textView,String text){
		textView.setLayoutParams(itemParams);
		textView.setTextSize(17);
		textView.setTextColor(0xFF030303);
		textView.setLineSpacing(0, 1.23f);
		HtmlImageGetter getter = new HtmlImageGetter(textView,context);
		textView.setText(Html.fromHtml(toHalfWidth(text), getter,null));
	}

	@Override
	public int getCount() {
		return reminders.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

			RemindListBean reminderBean = reminders.get(position);
			View view;
			// Each call inflates a new view and ignores convertView, so the children added below
			// start from the layout's own contents and never from a previous row's.
			if(reminderBean.getType().equals("post")) {
				view = LayoutInflater.from(context).inflate(R.layout.remind, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.posts_avatar);
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.remind_linear);
				AuthorClickListener2 authorClickListener = new AuthorClickListener2(this,reminderBean);
				imageView.setOnClickListener(authorClickListener);
				TextView authorView = (TextView) view.findViewById(R.id.remind_post_author);
				TextView dateView = (TextView) view.findViewById(R.id.remind_post_dateline);
				
				TextView quoteView = (TextView) view.findViewById(R.id.remind_note_quote);
				AQuery aq = query.recycle(view);
				aq.id(imageView).image(reminderBean.getPic(), true, true,0, 0, null,2130968586);
				authorView.setText(reminderBean.getAuthor());
				dateView.setText(DateUtil.format(reminderBean.getDateline()));
				
				// Removes literal backslash-n sequences (two characters), not real line breaks.
				String newStr = reminderBean.getNote().replace("\\n","");
				// Splitting on the image tag yields the text between tags; String.split drops
				// trailing empty strings but keeps a leading one.
				String[] note = newStr.split("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]");
				List<String> textList = new ArrayList<String>();
				for(int j = 0; j < note.length; j++) {
					textList.add(note[j]);
				}
				
				Pattern p = Pattern.compile("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]");
				String result = newStr;
				Matcher m = p.matcher(result);
				List<String> imgList = new ArrayList<String>();
				while(m.find()) {
					imgList.add(m.group());
				}
				List<String> newNoteList = new ArrayList<String>();
				int i = 0;
				// Interleaves text and images: each non-empty text piece is followed by the next
				// image, and any leftover images are appended. For example, "[img]x[/img]b" splits
				// into "" and "b", which gives the image and then "b".
				for(int k = 0; k < textList.size(); k++) {
					String current = textList.get(k);
					if(current.length() > 0 && !current.equals("")) {
						newNoteList.add(current);
					}
					if(i < imgList.size()) {
						newNoteList.add(imgList.get(i));
						i++;
					}
				}
				for(int k = i; k < imgList.size(); k++) {
					newNoteList.add(imgList.get(k));
				}
				for(int j = 0; j < newNoteList.size(); j++) {
					String current = newNoteList.get(j);
					Pattern p2 = Pattern.compile("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]");
					Matcher m2 = p2.matcher(current);
					if(m2.find()) { // 判断是否是图片,开始处理图片(带缓存)
						LinearLayout linearLayout2 = new LinearLayout(context);
						linearLayout2.setLayoutParams(itemParams);
						linearLayout2.setPadding(0, 3, 0, 5);
						linearLayout2.setGravity(Gravity.CENTER);
						ImageView imgView = new ImageView(context);
						LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(200, 200);
						imgView.setLayoutParams(wrapParams);
						imgView.setBackgroundResource(R.drawable.white);
						linearLayout2.addView(imgView);
						linearLayout.addView(linearLayout2);
						// 5 is the length of "[img]"; the URL is whatever lies between the two
						// tags.
						String path = current.substring(current.indexOf("[img]") + 5, current.indexOf("[/img]"));
						// The callback replaces the white 200x200 placeholder with the bitmap once
						// it arrives.
						aq.id(imgView).image(path, true, true, 0, 0, new ImageLoadCallback2(this,imgView)).animate(2130968586);
					} else if(current.indexOf("[quote]") != -1){
						TextView quoteText = new TextView(context);
						quoteText.setLayoutParams(itemParams);
						// 7 and 8 are the lengths of "[quote]" and "[/quote]"; text after the
						// closing tag becomes a separate styled view below the quote.
						int startTag = current.indexOf("[quote]") + 7;
						int endTag = current.indexOf("[/quote]");
						if(startTag != -1 && endTag != -1) {
							quoteText.setTextColor(0xFF999999);
							quoteText.setTextSize(17);
							quoteText.setBackgroundResource(R.drawable.quoted);
							quoteText.setPadding(35, 25, 10, 25);
							quoteText.setMaxLines(2);
							HtmlImageGetter getter = new HtmlImageGetter(quoteText,context);
							// toString drops the Html styling, so the quote shows as plain grey
							// text of at most two lines.
							quoteText.setText(Html.fromHtml(current.substring(startTag, endTag),getter,null).toString());
							linearLayout.addView(quoteText);
						}
						TextView text = new TextView(context);
						text.setPadding(12, 10, 8, 10);
						setStyledText(text,current.substring(endTag + 8, current.length()));
						linearLayout.addView(text);
					} else {
						TextView text = new TextView(context);
						setStyledText(text,current);
						text.setPadding(12, 0, 8, 10);
						linearLayout.addView(text);
					}
				}
				// The reminder's quote goes into the fixed quote view with a literal prefix.
				quoteView.setText("我："+reminderBean.getQuote());
				return view;
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.remind2, null);
				TextView authorView = (TextView) view.findViewById(R.id.remind_post_author);
				TextView dateView = (TextView) view.findViewById(R.id.remind_post_dateline);
				authorView.setText(reminderBean.getAuthor());
				dateView.setText(DateUtil.format(reminderBean.getDateline()));
				ImageView imageView = (ImageView) view.findViewById(R.id.posts_avatar);
				// The avatar loads with both AQuery caches through the shared AQuery, without
				// recycle.
				query.id(imageView).image(reminderBean.getPic(), true, true,0, 0, null,2130968586);
				return view;
			}
		
	}

}
