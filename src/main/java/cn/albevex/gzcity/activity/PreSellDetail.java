/*
 * Shows one discount post passed in the intent as a serialized bean: title, formatted date, and a
 * body converted from the post's markup to HTML, with images loaded by HtmlImageGetter.
 */
package cn.albevex.gzcity.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.PostsDetaiBean;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.HtmlImageGetter;

/**
 * 优惠(type=9)帖子详情
 */
public class PreSellDetail extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.presell_detail);
		findViewById(R.id.iv_back).setOnClickListener(this);
		PostsDetaiBean bean = (PostsDetaiBean) getIntent().getSerializableExtra("preferentialbean");
		((TextView) findViewById(R.id.tv_title)).setText(bean.getSubject());
		((TextView) findViewById(R.id.tv_time)).setText(DateUtil.formatDate(bean.getDateline()));
		TextView content = (TextView) findViewById(R.id.tv_content);
		// Literal backslash-n sequences become line breaks, and each [img]url[/img] becomes an img
		// element, e.g. "[img]a.jpg[/img]" turns into <img src="a.jpg"/>.
		String html = bean.getMessage().replace("\\n", "<br/>")
				.replaceAll("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]", "<img src=\"$1\"/>");
		content.setText(Html.fromHtml(html, new HtmlImageGetter(content, this), null));
		content.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
