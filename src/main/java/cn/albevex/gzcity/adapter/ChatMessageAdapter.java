/*
 * Builds chat-message rows for a list view and runs one full-screen image viewer popup that all
 * rows share. getView picks an outgoing or incoming layout by comparing the author id with the
 * stored uid. It then splits the message into [img]...[/img] tags and plain text, and adds a
 * thumbnail or an HTML-rendered TextView for each piece in order, followed by the formatted date.
 * Tapping a thumbnail calls showImagePopup, which either shows a cached bitmap or starts an
 * ImageDownloadTask. The task, the touch listener, the save and close listeners and the dismiss
 * listener all read and write this adapter's package-private fields.
 */
package cn.albevex.gzcity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.MessageInfoBean;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.HtmlImageGetter;
import cn.albevex.gzcity.util.PrefUtils;

import com.androidquery.AQuery;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Text that ToastHandler displays; SaveImageRunnable writes it on a worker thread just before
	 * posting a message to toastHandler.
	 */
	String				toastMessage;
	Context				context;
	View				rootView;
	/**
	 * Created with the default Handler constructor, so its messages are handled on the thread that
	 * constructed the adapter.
	 */
	Handler				toastHandler			= new ToastHandler(this);
	Activity			activity				= null;
	ImageView			saveBtn;
	ProgressBar			pb;
	TextView			progressText;
	/**
	 * Replaced by each showImagePopup call unless one is already showing; it stays null until the
	 * first thumbnail tap.
	 */
	PopupWindow			popupWindow;
	AQuery				aq;

	ImageView			imageView;
	/**
	 * URL of the image the popup is showing, parsed from the tapped segment; it is also the key
	 * that SaveImageClickListener looks up in imageCache.
	 */
	String				imageUrl				= null;

	View				progressBar;
	View				curtain;

	/**
	 * Kept by reference; getCount and getView read it directly on every call.
	 */
	List<MessageInfoBean> msgList;
	// 图片缓存
	HashMap<String, SoftReference<Bitmap>>	imageCache	= new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Written by ImageTouchListener: 1 on the first finger down, 2 when a second finger lands more
	 * than 10px away, and back to 0 on any finger up.
	 */
	int touchedStatus = 0;// 0：没有触屏事件；1：单手指拖动；
	// 2：双手指缩放
	Matrix				matrix			= new Matrix();// 对图片进行移动和缩放变换的矩阵
	/**
	 * Snapshot taken at the start of each gesture; every MOVE restarts from it, so offsets and
	 * scales are relative to the gesture start and do not accumulate event by event.
	 */
	Matrix				savedMatrix	= new Matrix();// 对图片进行移动和缩放变换的矩阵操作的媒介
	PointF				startPoint	= new PointF();// 起始位置

	private Handler		timerHandler	= new TimerHandler(this);

	/**
	 * Logged-in user id, read once at construction; rows whose author id equals it use the
	 * outgoing layout.
	 */
	private String uid;

	/**
	 * Local avatar file path, read once at construction; when it is empty, outgoing rows load
	 * msg.getIcon() from the network instead.
	 */
	private String avatar_file_path;
	
	/**
	 * Reads the stored uid (through activity) and the avatar path (through context), then calls
	 * init() so the popup view tree is inflated once and shared by all rows.
	 */
	public ChatMessageAdapter(Context context, Activity activity,
			List<MessageInfoBean> msgList) {
		this.context = context;
		this.msgList = msgList;
		this.activity = activity;
		aq = new AQuery(context);

		uid = PrefUtils.getUserString(activity, "uid");
		avatar_file_path = PrefUtils.getUserString(context, "avatar_file_path");
		init();
	}

	/**
	 * 显示指定的图片，并在弹出窗口中居中
	 * */
	void showImage(Bitmap bitmapOrg) {
		// Resets both matrices to identity, then centres the bitmap vertically, and horizontally
		// only when it is narrower than the popup. Example: a 400x300 bitmap in a 720x1280 popup
		// is translated by (160, 490), while one 800 wide gets x offset 0. A bitmap taller than
		// the popup gets a negative y offset. A null bitmap leaves the view unchanged.
		if (bitmapOrg != null) {
			//重置缩放矩阵
    		imageView.setImageMatrix(null);
    		 savedMatrix.set(null);
    	     matrix.set(null);
    		// 将图片呈现到imageView里
    		imageView.setImageBitmap(bitmapOrg);
    		int h = bitmapOrg.getHeight(); // 图片高
    		int w = bitmapOrg.getWidth();// 图片宽;
    		if (w >= popupWindow.getWidth())
    			matrix.setTranslate(0,
    					(popupWindow.getHeight() - h) / 2);
    		else
    			matrix.setTranslate(
    					(popupWindow.getWidth() - w) / 2,
    					(popupWindow.getHeight() - h) / 2);

    		imageView.setImageMatrix(matrix);
		}

	}

	/**
	 * Count of 200 ms ticks made by TimerThread while timing is true; on message 1, TimerHandler
	 * resets it when it is above 1 and otherwise dismisses the popup.
	 */
	int timer = 0;

	/**
	 * Ignores the tap while a popup is already showing; otherwise it builds a screen-sized popup
	 * around rootView and extracts the full image URL from segment. segment must contain [/img];
	 * the URL starts after ?img= when that marker is present, and after [img] otherwise. Example:
	 * "[img]a?img=b[/img]" gives imageUrl "b", while src, the thumbnail, is "a?img=b".
	 */
	void showImagePopup(String segment, String src) {

		// 已经弹出
		if (popupWindow != null && popupWindow.isShowing())
			return;
		// 初始化弹出界面
		popupWindow = new PopupWindow(rootView,
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		popupWindow.setWidth(activity.getWindowManager()
				.getDefaultDisplay().getWidth());
		popupWindow.setHeight(activity.getWindowManager()
				.getDefaultDisplay().getHeight());
		// 触摸模式
		popupWindow.setTouchable(true);
		// 点击外部关闭
		popupWindow.setOutsideTouchable(true);
		// 设置可以获得焦点
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow弹出和退出时的动画
		popupWindow
				.setAnimationStyle(R.style.PopupAnimation);
		// 将界面显示出来，位置是在整个屏幕的中心
		popupWindow.setContentView(rootView);
		popupWindow.showAtLocation(rootView,
				Gravity.CENTER, 0, 0);

		// The offset 5 is the length of both "?img=" and "[img]".
		if (segment.indexOf("?img=") != -1)
			imageUrl = segment.substring(
					segment.indexOf("?img=") + 5,
					segment.indexOf("[/img]"));
		else
			imageUrl = segment.substring(
					segment.indexOf("[img]") + 5,
					segment.indexOf("[/img]"));

		// Clears the previous image and progress and disables saving, because imageUrl already
		// names the new image while imageCache may not hold it yet.
		imageView.setImageBitmap(null);
		progressText.setText("0%");
		saveBtn.setClickable(false);

		// A new task is made for each popup because an AsyncTask runs only once; the dismiss
		// listener keeps a reference to it so closing the popup cancels a running download.
		ImageDownloadTask task = new ImageDownloadTask(this);
		popupWindow
				.setOnDismissListener(new PopupDismissListener(this, task));

		if (imageCache == null)
			imageCache = new HashMap<String, SoftReference<Bitmap>>();

		// A live soft reference is shown at once and enables saving. A cleared reference, a
		// missing key, or the null value stored after a failed download all go through the curtain
		// and a new download.
		if (imageCache.get(imageUrl) != null) {
			if (imageCache.get(imageUrl).get() != null) {
				showImage(imageCache.get(imageUrl).get());

				saveBtn.setClickable(true);
			} else {
				showCurtain(task, src);
			}
		} else {
			showCurtain(task, src);
		}
	}

	/**
	 * 显示帘布，先显示已缓存的缩略图，再开始下载大图
	 */
	private void showCurtain(ImageDownloadTask task, String src) {
		// Brings the progress view above the image and shows the loading curtain. Any thumbnail
		// AQuery already cached under src is drawn underneath as a placeholder, and then the
		// download starts; execute must be called on the UI thread.
		progressBar.bringToFront();
		progressBar.setVisibility(View.VISIBLE);
		curtain.setVisibility(View.VISIBLE);
		Bitmap cachedImage = aq.getCachedImage(src);
		if (cachedImage != null) {
			showImage(cachedImage);
		}
		task.execute(imageUrl);
	}

	/**
	 * Starts a new TimerThread and returns timer as it is at that moment, before the thread has
	 * ticked.
	 */
	final int startTiming() {
		new TimerThread(this).start();
		return timer;
	}

	/**
	 * 全角字符转为半角字符
	 */
	public String toHalfWidth(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	
	@Override
	public int getCount() {
		return msgList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Inflates a new row on every call without using the recycled view, then builds its content
	 * children from the message text.
	 */
	@Override
	public View getView(int i, View view, ViewGroup parent) {
	

		MessageInfoBean msg = msgList.get(i);
		View v = null;
		LinearLayout ll = null;
		// Comparing with equals means a null author id throws here; a match selects the outgoing
		// layout, which uses the saved avatar file when one exists.
		if (msg.getAuthorid().equals(uid)) {
			v = LayoutInflater.from(context)
					.inflate(R.layout.msg_item_from_user, null);
			ll = (LinearLayout) v.findViewById(R.id.msg_item_llyt_content);
			ImageView iv = (ImageView) v.findViewById(R.id.me_imageview_icon);
			if (!avatar_file_path.equals("")) {
				aq.id(iv).image(new File(avatar_file_path), false, 0, null);
			} else {
				aq.id(iv).image(msg.getIcon(), true, true, 0, 0, null, 2130968586);
			}

			iv.setOnClickListener(new AvatarClickListener(this));

		} else {
			v = LayoutInflater.from(context)
					.inflate(R.layout.msg_item_to_user, null);
			ll = (LinearLayout) v.findViewById(R.id.msg_item_llyt_content);
			ImageView iv = (ImageView) v.findViewById(R.id.me_imageview_icon);

			aq.id(iv).image(msg.getIcon(), true, true, 0, 0, null, 2130968586);

			iv.setOnClickListener(new UserInfoClickListener(this, msg));

		}
		// Concatenating with "" turns a null message into the text "null" instead of throwing.
		String msgContent =""  + msg.getMessage();

		// Matches [img]...[/img] with at least one character and no square brackets inside; the
		// lazy quantifier keeps adjacent tags as separate matches.
		String reg = "\\[img\\]([^\\[\\]]+?)\\[\\/img\\]";

		// Text pieces between tags. String.split keeps a leading empty piece when the message
		// starts with a tag, but drops trailing empty pieces.
		String[] nosegList = msgContent.split(reg);

		List<String> nosegs = new ArrayList<String>();
		for (int j = 0; j < nosegList.length; j++)
			nosegs.add(nosegList[j]);

		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(msgContent);
		List<String> segments = new ArrayList<String>();
		while (matcher.find()) {
			segments.add(matcher.group());
		}
		// Rebuilds the original order: each non-empty text piece is followed by the next tag, and
		// the tail loop appends any tags left over. Example: "hi[img]a[/img]bye" gives hi, tag,
		// bye. "[img]a[/img][img]b[/img]" splits to no text pieces at all, so both tags come from
		// the tail loop.
		List<String> aggressList = new ArrayList<String>();

		int snoseg = 0;
		int ssegment = 0;
		for (; snoseg < nosegs.size(); snoseg++) {
			String nosegStr = nosegs.get(snoseg);
			// Skips the leading empty piece, so a message that starts with a tag does not get an
			// empty TextView.
			if (nosegStr.length() > 0 && !nosegStr.equals(""))
				aggressList.add(nosegStr);
			if (ssegment < segments.size()) {
				aggressList.add(segments.get(ssegment));
				ssegment++;
			}
		}

		// 图片段可能比文本段多
		for (; ssegment < segments.size(); ssegment++)
			aggressList.add(segments.get(ssegment));

		for (int s = 0; s < aggressList.size(); s++) {
			String seg = aggressList.get(s);
			String reg2 = "\\[img\\]([^\\[\\]]+?)\\[\\/img\\]";
			Matcher m = Pattern.compile(reg2).matcher(seg);
			
			//如果该段能匹配为图片正则,则取得真实链接
			if (m.find()) {
				// Each image tag becomes a 100x100 thumbnail centred in its own wrapper layout
				// inside the bubble.
				LinearLayout ll_imgparent = new LinearLayout(context);
				ll_imgparent.setLayoutParams(ll_childlayout);
				ll_imgparent.setGravity(Gravity.CENTER);
				ImageView iv = new ImageView(context);
				
				iv.setBackgroundResource(R.drawable.shape_bg_download_frame);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setLayoutParams(new LayoutParams(100, 100));
				iv.setPadding(0, 3, 0, 3);
				
				ll_imgparent.addView(iv);
				ll.addView(ll_imgparent);

				String srcfront = "[img]";
				String srcback = "[/img]";
				int frontIndex = seg.indexOf(srcfront) + srcfront.length();
				int backIndex = seg.indexOf(srcback);
				// The text between [img] and [/img]; it is both the thumbnail URL loaded here and
				// the key showCurtain later uses to fetch the cached thumbnail.
				final String src = seg.substring(frontIndex, backIndex);

				
				final String segment = seg;
				iv.setOnClickListener(new ImageClickListener(this, segment, src));
				// The post_download_bg bitmap is shown while src loads; it is decoded once for
				// every image segment.
				aq.id(iv).image(src, true, true, 0, 0,
						BitmapFactory.decodeResource(context
								.getResources(),
								R.drawable.post_download_bg), 2130968586);
				continue;
			}

			TextView tv = new TextView(context);
			tv.setLayoutParams(ll_childlayout);
			tv.setTextSize(14.0f);
			tv.setTextColor(0xff505050);

			StringBuffer sb = new StringBuffer();
			/** 将聊天记录的文本按照html代码进行转换 */
			sb.append(seg);
			// Each TextView gets its own image getter, so inline HTML images are drawn into this
			// view.
			Html.ImageGetter imageGetter = new HtmlImageGetter(tv, context);
			
			// Half-width conversion runs first, so full-width '<' and '>' become real HTML markup
			// before Html.fromHtml parses the text.
			tv.setText(Html.fromHtml(toHalfWidth(sb.toString()), imageGetter, null));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
			tv.setLayoutParams(ll_childlayout);
			ll.addView(tv);
		}

		// Each bubble ends with the formatted send time, in a smaller font than the body text.
		TextView tv = new TextView(activity);
		tv.setLayoutParams(ll_childlayout);
		tv.setTextSize(12.0f);
		tv.setTextColor(0xff505050);
		tv.setPadding(1, 10, 1, 0);
		tv.setText(DateUtil.formatDate(msg.getDateline()));
		ll.addView(tv);

		ll.setOnLongClickListener(new MessageLongClickListener(this));

		return v;
	}

	/** 初始化View */
	void init() {

		// Inflates the popup's views once and wires their listeners; showImagePopup, showImage and
		// ImageDownloadTask rely on these fields being set.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.image_view_layout, null);
		saveBtn = (ImageView) rootView
				.findViewById(R.id.imageview_saveto_btn);
		saveBtn.setOnClickListener(new SaveImageClickListener(this));

		pb = (ProgressBar) rootView.findViewById(R.id.imageview_progess);

		imageView = (ImageView) rootView
				.findViewById(R.id.icon_imageview);
		curtain = rootView.findViewById(R.id.loadingLayout);
		progressBar = rootView
				.findViewById(R.id.imageview_layout_progess);
		progressText = (TextView) rootView
				.findViewById(R.id.imageview_progressText);
		progressText.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new PopupCloseClickListener(this));

		// MATRIX scale type is required for setImageMatrix in showImage and ImageTouchListener to
		// take effect.
		imageView.setScaleType(ImageView.ScaleType.MATRIX); // 设置可缩放
		imageView.setOnTouchListener(new ImageTouchListener(this));
	}

	/** 显示内容 */
	void showContentView(View contentView) {
		// Hides the progress view and curtain, then shows contentView; ImageDownloadTask passes
		// curtain itself, which leaves only the progress view hidden.
		progressBar.setVisibility(View.GONE);
		curtain.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	
	/**
	 * One LayoutParams instance shared by every text view and image wrapper that getView adds.
	 */
	LinearLayout.LayoutParams	ll_childlayout	= new LinearLayout.LayoutParams(
														LayoutParams.WRAP_CONTENT,
														LayoutParams.WRAP_CONTENT);

	/**
	 * Becomes true once a one-finger move reaches 8px or a zoom is applied; it is onTouch's return
	 * value, so the popup-closing click does not fire after a drag.
	 */
	boolean		isDragged;

	/**
	 * TimerThread keeps ticking while this is true; TimerHandler sets it on message 0 and clears
	 * it on message 1.
	 */
	boolean		timing					= false;

	// 两个触摸点之间的距离
	float				oldDist;

	// 两个触摸点之间的中点
	PointF				midPoint				= new PointF();
}
