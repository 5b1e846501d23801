/*
 * Renders each floor of a circle post as a row whose body is split into text, quote and image
 * views, all built again on every call. It also runs a full-screen popup for viewing and saving
 * one enlarged image. getView takes floor numbers from the static page field and from
 * CirclePostDetail's load-more statics, and reply taps read the post fields of the host activity.
 * Image taps go to ActionClickListener. In the popup path, showImagePopup picks the URL, serves it
 * from imageCache or starts ImageLoadTask through loadImage, and showBitmap centers the result.
 * The popup views are inflated once in the constructor and shared by every popup.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.activity.CirclePostDetail;
import cn.albevex.gzcity.activity.CircleReplyPosts;
import cn.albevex.gzcity.activity.Login;
import cn.albevex.gzcity.activity.UserInfo;
import cn.albevex.gzcity.bean.PostsDetaiBean;
import cn.albevex.gzcity.bean.UserInfoBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.HtmlImageGetter;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ToastUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 妈妈圈帖子详情的楼层列表（PostDetailAdapter 的圈子版）
 */
public class PostDetailAdapter2 extends BaseAdapter {
	Context context;
	Activity activity;
	List<PostsDetaiBean> posts;
	/* 当前页码 */
	public static int page = 1;

	String myUid;
	String avatarPath;
	/**
	 * The same object as activity, cast so the code can read the post's fid, tid, title, author
	 * and closed flag; construction throws ClassCastException for any other activity.
	 */
	CirclePostDetail detail;
	/**
	 * One params object is shared by every added text view and image row; they all get the same
	 * full-width, wrap-height size.
	 */
	LinearLayout.LayoutParams matchWidthParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	/** 当前保存的图片URL地址 */
	String imageUrl = null;
	/** 图片缓存,key=图片URL地址 */
	public HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * The base AQuery; getView rebinds it to each row with recycle before loading images.
	 */
	AQuery query;

	// 图片放大界面用的变量
	int touchMode;
	PopupWindow imagePopup;
	View popupView;
	View loadingContainer; // 文字和进度条的区域
	ImageView closeButton; // 保存图片按钮
	ProgressBar progressBar;
	View overlayView;
	ImageView popupImage;
	TextView progressText;
	String toastMessage;
	/**
	 * The transform applied to the popup image; showBitmap resets it and savedMatrix before
	 * centering a new picture.
	 */
	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float lastScale;
	boolean isDragging = false;

	/** 处理图片保存结果的弹出信息 */
	Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message itself is ignored, so the sender must set toastMessage first. The toast
			// runs on the thread that created the adapter, because the Handler binds to that
			// thread's looper.
			Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
		}
	};

	/** 将图像居中显示 */
	void showBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			// Clearing the matrices first keeps a zoom or drag from the previous picture from
			// carrying over.
			popupImage.setImageMatrix(null);
			savedMatrix.set(null);
			imageMatrix.set(null);
			popupImage.setImageBitmap(bitmap);
			int imgW = bitmap.getWidth();
			int imgH = bitmap.getHeight();
			// Centers vertically always, and horizontally only when the bitmap is narrower than
			// the popup; a 400x300 bitmap in a 720x1280 popup gets translate(160, 490), while a
			// bitmap 1000 wide stays at x 0 and extends past the right edge.
			if (imgW >= imagePopup.getWidth())
				imageMatrix.setTranslate(0, (imagePopup.getHeight() - imgH) / 2);
			else
				imageMatrix.setTranslate((imagePopup.getWidth() - imgW) / 2, (imagePopup.getHeight() - imgH) / 2);
			popupImage.setImageMatrix(imageMatrix);
		}
	}

	private void loadImage(ImageLoadTask task, String imgUrl) {
		// Raised and shown so the loading area covers the popup until showContent hides it again.
		overlayView.bringToFront();
		overlayView.setVisibility(View.VISIBLE);
		loadingContainer.setVisibility(View.VISIBLE);
		// An image already in AQuery's cache is shown at once, yet the task still runs. The task
		// gets the imageUrl field set by showImagePopup; imgUrl serves only this lookup.
		Bitmap bmp = query.getCachedImage(imgUrl);
		if (bmp != null) {
			showBitmap(bmp);
		}
		task.execute(imageUrl);
	}

	/** 图片放大缩小功能的初始化 */
	void initViews() {
		// Inflated once per adapter; every popup that showImagePopup creates later reuses this
		// view and its listeners.
		popupView = LayoutInflater.from(context).inflate(R.layout.bigpic, null);
		closeButton = (ImageView) popupView.findViewById(R.id.save_button);
		closeButton.setOnClickListener(new SaveClickListener(this));
		progressBar = (ProgressBar) popupView.findViewById(R.id.progress_bar);
		popupImage = (ImageView) popupView.findViewById(R.id.bigpic);
		loadingContainer = popupView.findViewById(R.id.loading_view);
		overlayView = popupView.findViewById(R.id.overlay_view);
		progressText = (TextView) popupView.findViewById(R.id.progress_text);
		progressText.setVisibility(View.VISIBLE);
		popupImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imagePopup.dismiss();
			}
		});
		// The MATRIX scale type is needed for the matrix set in showBitmap to take effect.
		popupImage.setScaleType(ScaleType.MATRIX);
		popupImage.setOnTouchListener(new TouchZoomListener(this));
	}

	void showContent(View shownView) {
		overlayView.setVisibility(View.GONE);
		loadingContainer.setVisibility(View.GONE);
		shownView.setVisibility(View.VISIBLE);
	}

	/** 设置文本视图带有html效果 */
	void setRichText(TextView textView, String html) {
		// Applies the shared full-width params, text style and spacing. Img tags in the HTML are
		// fetched by HtmlImageGetter, and LinkMovementMethod makes links respond to taps.
		textView.setLayoutParams(matchWidthParams);
		textView.setTextSize(17);
		textView.setTextColor(0xff030303);
		textView.setLineSpacing(0, 1.23f);
		textView.setText(Html.fromHtml(html, new HtmlImageGetter(textView, context), null));
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
	}

	/** 显示图片放大界面 */
	void showImagePopup(String fullTag, String imgUrl) {
		// A new popup is built only when none is showing, so a second tap while one is open does
		// nothing.
		if (imagePopup == null || !imagePopup.isShowing()) {
			imagePopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			imagePopup.setWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
			imagePopup.setHeight(activity.getWindowManager().getDefaultDisplay().getHeight());
			imagePopup.setTouchable(true);
			imagePopup.setOutsideTouchable(true);
			imagePopup.setFocusable(true);
			// A background drawable is set so that outside touches and the back key can dismiss
			// the popup.
			imagePopup.setBackgroundDrawable(new BitmapDrawable());
			imagePopup.setAnimationStyle(R.style.PopupAnimation);
			imagePopup.setContentView(popupView);
			imagePopup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

			ImageLoadTask task = new ImageLoadTask(this);
			imagePopup.setOnDismissListener(new CancelTaskOnDismiss2(this, task));

			// The URL is the text after "?img=" when that appears, otherwise the text after
			// "[img]", up to "[/img]"; "[img]A?img=B[/img]" yields B and "[img]A[/img]" yields A.
			// Both markers are 5 characters long.
			if (fullTag.indexOf("?img=") != -1)
				imageUrl = fullTag.substring(fullTag.indexOf("?img=") + 5, fullTag.indexOf("[/img]"));
			else
				imageUrl = fullTag.substring(fullTag.indexOf("[img]") + 5, fullTag.indexOf("[/img]"));

			popupImage.setImageBitmap(null);
			progressText.setText("0%");
			// Saving stays off until a picture is ready; a cache hit turns it back on right away.
			closeButton.setClickable(false);

			// imageCache is public, so it is rebuilt here if something has set it to null.
			if (imageCache == null) {
				imageCache = new HashMap<String, SoftReference<Bitmap>>();
			}
			SoftReference<Bitmap> ref = imageCache.get(imageUrl);
			// A soft reference can be cleared under memory pressure, so both the reference and its
			// bitmap are checked before the download is skipped.
			if (ref != null && ref.get() != null) {
				showBitmap(ref.get());
				closeButton.setClickable(true);
			} else
				loadImage(task, imgUrl);
		}
	}

	public PostDetailAdapter2(Context context, List<PostsDetaiBean> posts, Activity activity) {
		this.activity = activity;
		this.context = context;
		this.posts = posts;
		query = new AQuery(context);
		detail = (CirclePostDetail) activity;
		// initViews must run before any showImagePopup call, which uses the inflated popup views.
		initViews();
		// An empty uid is treated as logged out by the reply listener in getView.
		this.myUid = PrefUtils.getUserString(context, "uid");
		this.avatarPath = PrefUtils.getUserString(context, "avatar_file_path");
	}

	@Override
	public int getCount() {
		return posts.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated every time instead of reusing convertView, because content views
		// are appended to it below and never removed.
		View v = LayoutInflater.from(context).inflate(R.layout.circle_postslist_item, null);
		final PostsDetaiBean bean = posts.get(position);

		LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.posts_list_item_linear);
		ImageView authorPictureImage = (ImageView) v.findViewById(R.id.author);
		authorPictureImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping your own avatar does nothing; tapping another author's avatar opens
				// their profile.
				if (!bean.getAuthorid().equals(myUid)) {
					Intent intent = new Intent(context, UserInfo.class);
					intent.putExtra("onesuid", bean.getAuthorid());
					intent.putExtra("onesname", bean.getAuthor());
					context.startActivity(intent);
				}
			}
		});

		UserInfoBean authorBean = bean.getUserinfo();
		AQuery query2 = query.recycle(v);
		if (authorBean != null) {
			// The logged-in user's own avatar comes from the saved local file when a path is
			// stored; other avatars load from the network with caching and fade-in. Without user
			// info no image is loaded.
			if (authorBean.getUid().equals(myUid) && !avatarPath.equals(""))
				query2.id(authorPictureImage).image(new File(avatarPath), false, 0, null);
			else
				query2.id(authorPictureImage).image(authorBean.getPic(), true, true, 0, 0, null, R.anim.fade_in);
		}

		((TextView) v.findViewById(R.id.posts_list_item_author)).setText(authorBean == null ? "" : authorBean.getUsername());
		TextView userInfoText = (TextView) v.findViewById(R.id.posts_detail_userinfopinpai);
		// Shows birthday and city separated by three spaces, with each null part as empty, and
		// nothing at all without user info.
		userInfoText.setText(authorBean == null ? "" : (authorBean.getBb_birthday() == null ? "" : authorBean.getBb_birthday())
				+ "   " + (authorBean.getResidecity() == null ? "" : authorBean.getResidecity()));
		((TextView) v.findViewById(R.id.posts_list_item_dateline)).setText(DateUtil.formatDate(bean.getDateline()));
		v.findViewById(R.id.posts_list_item_dateline2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalyticsUtils.trackEvent(context, "detail_replysomebody");
				// The uid is read again in case the user logged in after the adapter was built; if
				// it is still empty, the login screen opens instead.
				if ("".equals(myUid)) {
					myUid = PrefUtils.getUserString(context, "uid");
				}
				if (myUid.equals("")) {
					Intent loginIntent = new Intent(context, Login.class);
					loginIntent.putExtra("show_type", "2");
					AppManager.getInstance().startActivityForResult(activity, loginIntent);
				} else if ("1".equals(detail.closed)) {
					ToastUtil.showToast(context, "该贴已关闭回复...");
				} else {
					// Opens the reply screen aimed at this floor, passing its pid as reppost,
					// under request code 1.
					Intent intent = new Intent(context, CircleReplyPosts.class);
					intent.putExtra("fid", detail.fid);
					intent.putExtra("tid", detail.tid);
					intent.putExtra("title", detail.title);
					intent.putExtra("reppost", bean.getPid());
					intent.putExtra("authorid", detail.authorid);
					intent.putExtra("author", detail.author);
					activity.startActivityForResult(intent, 1);
				}
			}
		});

		// 楼层信息
		TextView postFloorCount = (TextView) v.findViewById(R.id.posts_list_item_parts);
		// Floors count 20 per page, starting from 1. While loading more, numbering starts from
		// startloadmorepage, so page 3 at position 4 gives 45楼. Otherwise page 2 at position 0
		// gives 21楼, and only page 1 at position 0 reads 楼主.
		if (CirclePostDetail.isloadmore)
			postFloorCount.setText(((CirclePostDetail.startloadmorepage - 1) * 20 + position + 1) + "楼");
		else if (position == 0 && page == 1)
			postFloorCount.setText("楼主");
		else
			postFloorCount.setText(((page - 1) * 20 + position + 1) + "楼");

		// Removes literal backslash-n pairs from the message text rather than turning them into
		// line breaks.
		String postsDetailText = bean.getMessage().replace("\\n", "");
		// Matches one [img]...[/img] tag whose URL contains no square brackets; the lazy
		// quantifier stops at the first closing tag.
		Pattern pattern = Pattern.compile("\\[img\\]([^\\[\\]]+?)\\[\\/img\\]");
		// 文字和图片按原顺序排列
		ArrayList<String> contentList = new ArrayList<String>();
		Matcher matcher = pattern.matcher(postsDetailText);
		int last = 0;
		// Splits the message, in order, into alternating text pieces and image-tag pieces;
		// "hi[img]u[/img]bye" gives "hi", "[img]u[/img]" and "bye", and empty gaps are skipped.
		while (matcher.find()) {
			if (matcher.start() > last)
				contentList.add(postsDetailText.substring(last, matcher.start()));
			contentList.add(matcher.group());
			last = matcher.end();
		}
		if (last < postsDetailText.length())
			contentList.add(postsDetailText.substring(last));

		for (String curContent : contentList) {
			// A whole-piece match, so only pieces cut out as tags become images; text pieces fall
			// through to quote or plain handling.
			if (pattern.matcher(curContent).matches()) { // 显示图像
				LinearLayout layout = new LinearLayout(context);
				layout.setLayoutParams(matchWidthParams);
				layout.setPadding(0, 3, 0, 5);
				layout.setGravity(Gravity.CENTER);
				final ImageView image = new ImageView(context);
				image.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// The placeholder background stays until the callback below receives a bitmap.
				image.setBackgroundResource(R.drawable.image_placeholder);
				layout.addView(image);
				contentLayout.addView(layout);
				String url = curContent.substring(curContent.indexOf("[img]") + 5, curContent.indexOf("[/img]"));
				image.setOnClickListener(new ActionClickListener(this, curContent, url));
				query2.id(image).image(url, true, true, 0, 0, new BitmapAjaxCallback() {
					@Override
					protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						// super.callback does AQuery's normal binding; on success the placeholder
						// is removed and the bitmap is set explicitly.
						super.callback(url, iv, bm, status);
						if (bm != null) {
							image.setBackgroundDrawable(null);
							image.setImageBitmap(bm);
						}
					}
				}).animate(R.anim.fade_in);
			} else if (curContent.indexOf("[quote]") != -1 && curContent.indexOf("[/quote]") != -1) { // 引用
				// 7 and 8 are the lengths of "[quote]" and "[/quote]". The quote is the text up to
				// the first closing tag, shown unstyled via toString in at most five lines, and
				// everything after it is rendered as rich text.
				int start = curContent.indexOf("[quote]") + 7;
				int end = curContent.indexOf("[/quote]");
				TextView quoteText = new TextView(context);
				quoteText.setLayoutParams(matchWidthParams);
				quoteText.setTextColor(0xff999999);
				quoteText.setTextSize(17);
				quoteText.setBackgroundResource(R.drawable.square);
				quoteText.setPadding(35, 25, 10, 25);
				quoteText.setMaxLines(5);
				quoteText.setText(Html.fromHtml(curContent.substring(start, end), new HtmlImageGetter(quoteText, context), null).toString());
				contentLayout.addView(quoteText);
				TextView afterText = new TextView(context);
				afterText.setPadding(12, 10, 8, 10);
				setRichText(afterText, curContent.substring(end + 8));
				contentLayout.addView(afterText);
			} else { // 简单的文本显示
				TextView textView = new TextView(context);
				setRichText(textView, curContent);
				textView.setPadding(12, 0, 8, 10);
				contentLayout.addView(textView);
			}
		}
		return v;
	}
}
