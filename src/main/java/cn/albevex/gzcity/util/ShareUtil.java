/*
 * Static helpers behind the share feature. Each of the three popup builders first calls
 * resetShareState, then inflates a share layout, wires its six buttons to listeners that carry the
 * title, content and link, and shows the popup at the bottom of the anchor view. Those listeners
 * call back into the package-private senders here for WeChat, Sina Weibo, the community credit
 * request and the shared QqShareManager. The static fields isThreadShare, isSharing and
 * shareHelper keep state between calls. Unrelated view, text, file and bitmap utilities live in
 * the same class.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.albevex.gzcity.R;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.api.sns.UMSnsService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;

public class ShareUtil {

	/**
	 * Picks the action that shareToMamaquan sends; resetShareState sets it back to true.
	 */
	public static boolean isThreadShare = true;
	public static boolean isSharing = false;
	/**
	 * Replaced with a new WXAPI instance on each WeChat send.
	 */
	private static IWXAPI wxApi;
	/**
	 * Single QqShareManager shared by the share listeners. getHelper creates it lazily and
	 * resetShareState replaces it, so after a reset getHelper returns the new instance rather than
	 * one with earlier listeners set.
	 */
	public static QqShareManager shareHelper;
	
	/**
	 * Measures with no size limit in either direction and returns the view's natural height, so
	 * the view need not be laid out first.
	 */
	public static int measureViewHeight(View v) {  
	    v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return v.getMeasuredHeight();
	}  
	
	/**
	 * Returns the shared instance, creating it with the given context on first use; the contexts
	 * of later calls are ignored until resetShareState replaces it.
	 */
	public static QqShareManager getHelper(final Context context) {
		if (shareHelper == null) {
			shareHelper = new QqShareManager(context);
		}
		return shareHelper;
	}
	
	/**
	 * Builds a string of pinyin initials. A character with a pinyin reading becomes the first
	 * letter of its first reading, and any other character is kept as is, so "广州1" gives "gz1";
	 * empty input gives an empty string.
	 */
	public static String toPinyinInitials(final String content){
		String temp="";
		for (int i = 0; i < content.length(); i++) {
			char t = content.charAt(i);
			String[] tempArr = PinyinHelper.toHanyuPinyinStringArray(t);
			if (tempArr != null) {
				temp += tempArr[0].charAt(0); // 取拼音首字母
			
			}else{
				temp+=t;
			}
		}
		return temp;
	}
	
	/** 显示带分享内容的分享弹框 */
	public static void showSharePopupWithContent(final Context context, final View view, final String title, final String content,final String urlString) {

		// Resetting first gives this popup a new helper and clears the sharing flags before any
		// listener is built.
		ShareUtil.resetShareState(context);
		
		final String tempContent = title + urlString;

		// Inflated with a null parent, so the size passed to the PopupWindow decides the layout.
		final View popupView = LayoutInflater.from(context).inflate(R.layout.share_popup_window_with_content, null);

		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ImageView wechatBtn = (ImageView) popupView.findViewById(R.id.share_item_wechat);
		// Every button listener receives the popup so that it can dismiss it before sharing.
		wechatBtn.setOnClickListener(new WeChatSessionClickListener(popupWindow, context, title, content, urlString));

		ImageView wechatTimelineButton = (ImageView) popupView.findViewById(R.id.share_wechat_timeline_btn);
		wechatTimelineButton.setOnClickListener(new WeChatTimelineClickListener(popupWindow, context, title, content, urlString));

		ImageView sinaBtn = (ImageView) popupView.findViewById(R.id.share_sina_btn);
		sinaBtn.setOnClickListener(new SinaShareTextClickListener(context, view, title, content, urlString, popupWindow));

		ImageView qqWeiboBtn = (ImageView) popupView.findViewById(R.id.share_qq_weibo_btn);
		qqWeiboBtn.setOnClickListener(new QqWeiboShareClickListener2(context, popupWindow, title, content, urlString, view));

		View mamaquanBtn = popupView.findViewById(R.id.share_mamaquan_btn);
		mamaquanBtn.setOnClickListener(new ShareAllClickListener(popupWindow, context, title, urlString, content, view));

		ImageView smsBtn = (ImageView) popupView.findViewById(R.id.share_item_sms);
		smsBtn.setOnClickListener(new SmsShareClickListener(popupWindow, title, content, urlString, context));

		// A background drawable lets the focused popup be closed with the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());  
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// Full width, anchored to the bottom of the window that holds view.
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/** 显示只带链接的分享弹框
	 * @param urlString
	 */
	public static void showSharePopup(final Context context, final  View view, final String urlString) {

		ShareUtil.resetShareState(context);
		
		// Uses the link-only layout; every listener here receives just the link.
		final View popupView = LayoutInflater.from(context).inflate(R.layout.share_popup_window, null);

		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ImageView wechatBtn = (ImageView) popupView.findViewById(R.id.share_item_wechat);
		wechatBtn.setOnClickListener(new WechatShareClickListener(popupWindow, context, urlString));

		ImageView wechatTimelineButton = (ImageView) popupView.findViewById(R.id.share_wechat_timeline_btn);
		wechatTimelineButton.setOnClickListener(new WechatMomentsShareClickListener(popupWindow, context, urlString));

		ImageView sinaBtn = (ImageView) popupView.findViewById(R.id.share_sina_btn);
		sinaBtn.setOnClickListener(new SinaShareClickListener(context, view, urlString, popupWindow));

		ImageView qqWeiboBtn = (ImageView) popupView.findViewById(R.id.share_qq_weibo_btn);
		qqWeiboBtn.setOnClickListener(new QqWeiboShareClickListener(context, popupWindow, urlString, view));

		View mamaquanBtn = popupView.findViewById(R.id.share_mamaquan_btn);
		mamaquanBtn.setOnClickListener(new ShareTogetherClickListener(popupWindow, context, urlString, view));

		ImageView smsBtn = (ImageView) popupView.findViewById(R.id.share_item_sms);
		smsBtn.setOnClickListener(new SmsShareClickListener2(popupWindow, urlString, context));

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/** 显示完整的分享弹框  必须传入文本 html 和链接*/
	public static void showSharePopupFull(Context context, View view, String title, String content,String urlString,String cityName) {

		ShareUtil.resetShareState(context);
		final StringBuilder tempContent = new StringBuilder();
		// The text is the title and link followed by a "shared from" note built from the city name
		// and city link in MMApplication. For example, title "T", link "u", city "X" and city link
		// "c" give "Tu（分享自X生活c".
		tempContent.append(title).append(urlString);
		tempContent.append("（分享自").append(MMApplication.cityName).append("生活").append(MMApplication.cityUrl);

		final View popupView = LayoutInflater.from(context).inflate(R.layout.share_popup_window_with_content, null);

		final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		ImageView wechatBtn = (ImageView) popupView.findViewById(R.id.share_item_wechat);
		wechatBtn.setOnClickListener(new WechatShareClickListener2(popupWindow, context, title, content, urlString));

		ImageView wechatTimelineButton = (ImageView) popupView.findViewById(R.id.share_wechat_timeline_btn);
		wechatTimelineButton.setOnClickListener(new WeChatMomentsClickListener(popupWindow, context, title, content, urlString));

		ImageView sinaBtn = (ImageView) popupView.findViewById(R.id.share_sina_btn);
		// Both Weibo buttons and the community button get the combined text, while the WeChat
		// buttons still get the title, content and link separately.
		sinaBtn.setOnClickListener(new SinaShareClickListener2(context, view, tempContent.toString(), popupWindow));

		ImageView qqWeiboBtn = (ImageView) popupView.findViewById(R.id.share_qq_weibo_btn);
		qqWeiboBtn.setOnClickListener(new QqWeiboClickListener(context, popupWindow, tempContent.toString(), view));

		View mamaquanBtn = popupView.findViewById(R.id.share_mamaquan_btn);
		mamaquanBtn.setOnClickListener(new ShareWithContentClickListener(popupWindow, context, title, urlString, tempContent.toString(), view));

		ImageView smsBtn = (ImageView) popupView.findViewById(R.id.share_item_sms);
		smsBtn.setOnClickListener(new SmsTextShareListener(popupWindow, title, urlString, context));

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Wechat share.
	 * 
	 * @param title
	 *            title
	 * @param content
	 *            content
	 * @param url
	 *            url
	 * @param isTimeLine
	 *            {@code true}, share to Wechat timeline,<br>
	 *            {@code false} ,share to Wechat chat.
	 */
	static void shareWebpageToWechat(Context context, String title, String content, String url, boolean isTimeLine) {

		// A new API object is created for each send, using the app id from string resources.
		wxApi = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id));

		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(context, "你还没有安装微信", Toast.LENGTH_SHORT).show();
			return;
		}

		// Returns with a toast when WeChat is missing or too old, before any message is built.
		if (!wxApi.isWXAppSupportAPI()) {
			Toast.makeText(context, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
			return;
		}

		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		// A null content ends the share with an error toast, after the install and version checks.
		if (content == null) {
			ToastUtil.showToast(context, "分享出错.");
			return;
		}
		String desc = content;
		// Strips forum-style markup in this order: whole [img…]…[/img] blocks first, so the image
		// link goes with its tags, then any remaining [tag] or [/tag], then <br/> and &nbsp;. For
		// example, "[b]Hi[/b][img=1]a.jpg[/img]&nbsp;ok" becomes "Hiok".
		desc = desc.replaceAll("\\[img[^\\[\\]]*?\\].*?\\[\\/img\\]", "");
		desc = desc.replaceAll("\\[\\/?[^\\[\\]]+?\\]", "");
		desc = desc.replaceAll("<br\\/>", "");
		desc = desc.replaceAll("&nbsp;", "");
		msg.description = desc;

		// The launcher icon becomes the thumbnail; bitmapToPngBytes recycles it once encoded.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		msg.thumbData = bitmapToPngBytes(bitmap, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		if (isTimeLine) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}

		wxApi.sendReq(req);
	}

	/**
	 * Sends a fixed invitation web page with cityName in the title; the description is built from
	 * MMApplication.cityName and cityName. It uses the same install and version checks as
	 * shareWebpageToWechat.
	 */
	public static void shareInviteToWechat(Context context, String cityName, boolean isTimeLine) {

		wxApi = WXAPIFactory.createWXAPI(context, context.getString(R.string.wechat_app_id));

		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(context, "你还没有安装微信", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!wxApi.isWXAppSupportAPI()) {
			Toast.makeText(context, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
			return;
		}

		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = "http://app.example/share.html";
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = "一起加入" + cityName + "吧";

		if (isTimeLine) {
			msg.description = MMApplication.cityName + "生活开通了" + cityName + "，可以畅聊本地生活，分享孕育经验，快来一起玩转" + MMApplication.cityName + "生活吧！";
		} else {
			msg.description = MMApplication.cityName + "生活开通了" + cityName + "，可以畅聊本地生活，分享孕育经验，快来一起玩转" + MMApplication.cityName + "生活吧！";
		}

		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		msg.thumbData = bitmapToPngBytes(bitmap, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		if (isTimeLine) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}

		wxApi.sendReq(req);
	}

	/**
	 * Asks the server for share credit. The request carries the user id, the current time in whole
	 * seconds and an action picked by isThreadShare, and CreditLoadTask runs the signed URL with
	 * the context and view.
	 */
	static void shareToMamaquan(Context context, View view) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", PrefUtils.getUserString(context, "uid"));
		// Integer division truncates the milliseconds, so 1500 ms becomes "1".
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		String urlStr = "http://api.example/cityquan/v1_0_0/api/circle/credit.php";
		if (isThreadShare) {
			params.put("action", "share_mamaquan_threa");

		} else {
			params.put("action", "share_mamaquan_app");
		}
		// All three parameters are in the map before it is passed to SignUtil.sign, which returns
		// the URL used for the request.
		urlStr = SignUtil.sign(urlStr, params);

		CreditLoadTask creditLoad = new CreditLoadTask(urlStr, context, view);
		creditLoad.execute();
	}

	/**
	 * Posts the text through the Umeng SNS service; UmShareCallback receives the context and view
	 * for the outcome.
	 */
	static void shareToSina(Context context, View view, String text) {
		UMSnsService.shareToSina(context, text, new UmShareCallback(context, view));
	}
	
	/**
	 * Reads versionName from this app's own package; a lookup failure is only printed.
	 */
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	/**
	 * 根据listView的项动态设置当前listview 在scrollview中的高度
	 * 
	 * @param listView
	 *            需要设置的listView
	 */
	public static void setListViewHeightByChildren(ListView listView) {

		// 获取listView对应的adapter
		ListAdapter listAdapter = listView.getAdapter();

		// With no adapter, the layout parameters are left unchanged.
		if (listAdapter != null) {
			int height = 0;
			int count = listAdapter.getCount();
			for (int index = 0; index < count; index++) {
				// Each row is built fresh, with no recycled view, and measured unconstrained,
				// since measure(0, 0) passes an UNSPECIFIED spec of size 0.
				View item = listAdapter.getView(index, null, listView);
				// 测量子view的宽高
				item.measure(0, 0);
				height += item.getMeasuredHeight();
			}
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds one divider between each pair of rows, so three rows of 50 px with a 2 px
			// divider give 150 + 2 × 2 = 154.
			params.height = height + (listView.getDividerHeight() * (count - 1));
			// Setting the params again makes the view lay itself out at the new height.
			listView.setLayoutParams(params);
		}
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100, naming the file after the current millisecond
	 * count with ".jpeg". path is joined by plain string concatenation, so it needs a trailing
	 * separator to land inside that folder. mkdir creates only the last folder level, and a failed
	 * write throws IOException.
	 */
	public static void saveBitmapToFile(String path, Bitmap result) throws IOException {
		File dir = new File(MMApplication.appDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File nf = new File(path + new Date().getTime() + ".jpeg");
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(nf));
		result.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Encodes to PNG in memory, where the quality argument is ignored. When inRecycled is true,
	 * the source bitmap is recycled after encoding, so callers must not use it afterwards.
	 */
	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean inRecycled) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (inRecycled) {
			bitmap.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect, and the bytes have already been
			// copied out.
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Counts characters from U+0391 to U+FFE5 as 2 and all others as 1, so "ab汉字" gives 1 + 1 + 2
	 * + 2 = 6.
	 */
	public static int getByteLength(String str) {

		int count = 0;
		for (int i = 0; i < str.length(); i++) {
			String temp = str.substring(i, i + 1);
			if (temp.matches("[\u0391-\uFFE5]")) {
				count += 2;
			} else {
				count++;
			}
		}
		return count;
	}

	/** 在你打开分享的页面时要调用这个方法 方法会从新建立一个分享实例和修改isSharing的状态
	 * @param context
	 */
	public static void resetShareState(Context context) {
		// Each call discards the previous helper, so listeners registered on it through getHelper
		// do not carry over.
		shareHelper = new QqShareManager(context);
		ShareUtil.isSharing = false;
		// Every popup starts with isThreadShare true, so shareToMamaquan sends the thread action
		// unless something sets it to false in between.
		ShareUtil.isThreadShare = true;
	}

	/**
	 * This method and shareToCommunity both simply forward to shareToMamaquan.
	 */
	static void onShareSuccess(Context context, View view) {
		shareToMamaquan(context, view);
	}

	static void shareToCommunity(Context context, View view) {
		shareToMamaquan(context, view);
	}
}
