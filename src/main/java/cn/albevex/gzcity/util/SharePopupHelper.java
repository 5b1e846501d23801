/*
 * Shows share-related popups over an Activity: a full-screen share prompt with a checkbox and
 * confirm button, and a small centered tip that closes itself. Showing and dismissing happen in
 * Runnables posted to a Handler, which read the shared popupWindow field when they run, so a newer
 * popup replaces the one a pending task acts on. Both constructors reset ShareUtil.isSharing to
 * false.
 */
package cn.albevex.gzcity.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.gzcity.R;

public class SharePopupHelper {
	Activity activity;
	PopupWindow popupWindow;
	ShareCallback shareCallback;
	CheckBox shareCheckBox;

	public SharePopupHelper(Activity context) {
		ShareUtil.isSharing = false;
		this.activity = context;
	}

	public SharePopupHelper(Activity context, ShareCallback shareCallback) {
		ShareUtil.isSharing = false;
		this.activity = context;
		this.shareCallback = shareCallback;
	}

	final void showTip(View parent, String tip) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.share_tip, null);
		TextView tv = (TextView) contentView.findViewById(R.id.tv_share_tip);
		tv.setText(tip);

		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);

		popupWindow.setAnimationStyle(R.anim.alpha);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		Handler handler = new Handler();
		// Dismissed 1100 ms later unless sharing is in progress or the activity is finishing.
		handler.postDelayed(new TipDismissTask(this), 1100);
	}

	public void showSharePopup(View parent) {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.make_share, null);

		// 创建一个PopupWindow对象
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);

		popupWindow.setAnimationStyle(R.anim.alpha);

		Handler handler = new Handler();
		// Shown 100 ms later; when called on the main thread, the checkbox and confirm listener
		// below are wired before that task runs.
		handler.postDelayed(new SharePopupShowTask(this, parent), 100);

		shareCheckBox = (CheckBox) contentView.findViewById(R.id.make_share);

		contentView.findViewById(R.id.make_share_confirm).setOnClickListener(
				new ShareClickListener(this));
	}

	public void showTipDelayed(View parent, String tip) {
		Handler handler = new Handler();
		// Waits 1000 ms, then TipShowTask shows the tip unless sharing started or the activity is
		// finishing.
		handler.postDelayed(new TipShowTask(this, parent, tip), 1000);
	}

	public void showSharePrompt(View parent) {
		showSharePopup(parent);
	}

	/**
	 * E.g. "5" gives "分享成功，积分+5".
	 */
	public static String gainCredit(String credit) {
		return "分享成功，积分+" + credit;
	}

}
