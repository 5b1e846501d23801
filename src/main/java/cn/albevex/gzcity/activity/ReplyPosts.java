/*
 * Lets the user write and send a reply to a forum thread, with emoji, speech dictation and inline
 * image attachments. Thread identifiers come from intent extras. On start a site-sync request is
 * fired, and publish either sends at once or first repeats that sync and resends from its
 * callback, coordinated by the isChange and isSend flags. An image is picked or taken, cropped,
 * compressed and uploaded, and its result reaches ReplyHandler through handler. A successful send
 * returns the reply total and credit to the caller and finishes the screen.
 */
package cn.albevex.gzcity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.BitmapUtil;
import cn.albevex.gzcity.util.CityUtil;
import cn.albevex.gzcity.util.DeviceUtil;
import cn.albevex.gzcity.util.ImageFileUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ShareUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.util.UploadCallback;
import cn.albevex.gzcity.util.UploadManager;
import cn.albevex.gzcity.view.ChatFace;
import cn.albevex.gzcity.view.FaceItem;
import cn.albevex.gzcity.view.FaceManager;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复帖子
 */
public class ReplyPosts extends BaseActivity implements OnClickListener,
		RecognizerDialogListener {
	
	/**
	 * Request codes compared in onActivityResult; Clip_PIC is the code this class passes when
	 * starting the crop screen.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_PHOTO = 2;
	private static final int Clip_PIC = 3;
	
	
	private ImageView mBack, mOk;
	EditText et_write_content;
	ImageView iv_phone, iv_face, iv_talk;
	// 表情视图
	FrameLayout faceLayout;
	LinearLayout ll_posts_tc;
	LinearLayout bodyLay;
	TextView tv_sum;

	/**
	 * Shared loading dialog, dismissed by ReplyHandler and the AQuery callbacks; requestSite(true)
	 * and each upload replace it with a new one.
	 */
	LoadDialog ld;
	AQuery aq;
	RecognizerDialog iatDialog;
	/**
	 * Created while the activity is constructed, so upload results posted to it are handled on
	 * that thread rather than the uploader's.
	 */
	Handler handler = new ReplyHandler(this);
	String source = "1";
	String fid, fname, uid, tid, reppost, hash, authorid;
	/**
	 * isChange is true once the site no longer needs syncing, either because no site extra was
	 * given or because sendSite has returned. isSend marks a publish that is waiting for that
	 * sync.
	 */
	private boolean isChange = false;
	private boolean isSend = false;
	private HashMap<String, String> siteMap;

	/**
	 * Site code from the intent; when null, every request falls back to the user's stored "site"
	 * preference.
	 */
	String site = null;

	Intent it;

	/**
	 * Character limit shared by the text watcher, emoji insertion and image-tag insertion.
	 */
	int et_num = 800; //限制输入字数

	private void clearInput() {
		et_write_content.setText("");

	}

	/**
	 * A fresh panel is built each time it is opened; tapping an icon inserts its text with its
	 * image through setFace, within et_num.
	 */
	private ChatFace createChatFace() {
		final ChatFace facelView = new ChatFace(this);
		facelView.setIconClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FaceItem item = (FaceItem) view.getTag();
				setFace(ReplyPosts.this, et_write_content, item.text,
						item.resId, et_num);
			}
		});
		facelView.load();
		return facelView;
	}

	/**
	 * Maps site codes to their upload endpoints for the image upload in onActivityResult; a code
	 * not in the map yields a null URL.
	 */
	private void initSiteMap() {
		siteMap = new HashMap<String, String>();
		siteMap.put("bj", "http://www.city01.example/api/ios_thread_v108/upload.php");
		siteMap.put("gz", "http://www.city02.example/api/ios_thread_v108/upload.php");
		siteMap.put("tj", "http://www.city03.example/api/ios_thread_v108/upload.php");
		siteMap.put("cs", "http://www.city04.example/api/ios_thread_v108/upload.php");
		siteMap.put("jn", "http://www.city05.example/api/ios_thread_v108/upload.php");
		siteMap.put("cq", "http://www.city06.example/api/ios_thread_v108/upload.php");
		siteMap.put("sy", "http://www.city07.example/api/ios_thread_v108/upload.php");
		siteMap.put("qd", "http://www.city08.example/api/ios_thread_v108/upload.php");
		siteMap.put("sz", "http://www.city09.example/api/ios_thread_v108/upload.php");
		siteMap.put("xa", "http://www.city10.example/api/ios_thread_v108/upload.php");
		siteMap.put("wx", "http://www.city11.example/api/ios_thread_v108/upload.php");
		siteMap.put("tlq", "http://city12.example//api/ios_thread_v108/upload.php");
		
	}

	/**
	 * Rejects content whose byte length from ShareUtil is 3 or less, shaking and focusing the
	 * editor so the user sees where to type.
	 */
	private boolean isInput() {
		// 动画
		Animation shake = AnimationUtils.loadAnimation(ReplyPosts.this,
				R.anim.shake);
		if (ShareUtil.getByteLength(et_write_content.getText().toString()) <= 3) {
			ToastUtil.show(ReplyPosts.this, "内容不能小于4个字符");
			et_write_content.startAnimation(shake);
			et_write_content.requestFocus();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Sends directly when the site is already synced. Otherwise it raises isSend and syncs with a
	 * visible dialog, and sendSite then calls publish again.
	 */
	final void publish() {
		if (isInput()) {
			if (isChange) {
				senData();
			} else {
				isSend = true; // 开关=true,表示发动态
				requestSite(true);
			}
		}
	}

	/**
	 * The signature covers site, seconds-based time, uid and source, and the token is added only
	 * after signing. AQuery calls sendSite by name with the result, whether or not the request
	 * succeeded.
	 */
	private void requestSite(boolean isLoadDialog) {
		if (isLoadDialog) {
			ld = new LoadDialog(ReplyPosts.this);
			ld.show();
			ld.setMessage("正在发送...");
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", site == null ? 
				PrefUtils.getUserString(this, "site") : site);
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("uid", uid);
		params.put("source", "1");
		String token = SignUtil.sign(params);

		params.put("token", token);
		aq.ajax("http://api.city.example/cityquan/v1_0_0/api/circle/user_sync.php", params, String.class, this, "sendSite");
	}

	/**
	 * Reuses the dialog when one exists, showing it again if hidden; it is null here only when
	 * publish ran without a prior sync dialog.
	 */
	private void senData() {
		if (ld == null) {
			ld = new LoadDialog(ReplyPosts.this);
			ld.show();
			ld.setMessage("正在发送...");
		} else if (!ld.isShowing()) {
			ld.setMessage("正在发送...");
			ld.show();
		}
		Map<String, String> params = new HashMap<String, String>();

		params.put("device_id", DeviceUtil.getInstance(this).getDeviceId());
		params.put("site", site == null ? 
				PrefUtils.getUserString(this, "site") : site);
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("uid", uid);
		params.put("tid", tid);
		params.put("fid", fid);
		params.put("authorid", authorid);
		// Null fname and reppost are sent as empty strings so the signed map holds no null values.
		params.put("fname", fname == null ? "" : fname);
		params.put("message", et_write_content.getText().toString());
		params.put("source", source);
		params.put("hash", hash);
		params.put("reppost", reppost == null ? "" : reppost);

		String token = SignUtil.sign(params);

		params.put("token", token);
		// Highlight cities use a separate send endpoint, decided by CityUtil from the site extra.
		aq.ajax(CityUtil.isHighlightCity(site)?ApiUrls.HIGHLIGHT_SEND:ApiUrls.SEND, params,
				String.class, this, "sendCallback");

	}

	

	/**
	 * Resolves a content Uri to a file path by querying the MediaStore DATA column and reading the
	 * first row.
	 */
	public File getFile(Intent picdata) {
		Uri mImageCaptureUri = picdata.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = managedQuery(mImageCaptureUri, proj, null,
				null, null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
				.getString(actual_image_column_index);
		File file = new File(img_path);
		return file;
	}

	/**
	 * Handles an upload response delivered through AQuery. It does the same as ReplyHandler, but a
	 * null html is treated as a network error and a rejected response as "upload failed".
	 */
	public void imgCallback(String url, String html, AjaxStatus status) {
		ld.dismiss();
		if (html != null) {
			if (ResponseChecker.check(ReplyPosts.this, html, true)) {
				try {
					ToastUtil.show(ReplyPosts.this, "上传成功");
					JSONObject json = new JSONObject(html);
					String aid = json.getJSONObject("data").getString("aid");
					ImageSpan span = new ImageSpan(ReplyPosts.this, bmp);
					String text = "[attachimg]" + aid + "[/attachimg]";
					SpannableString ss = new SpannableString(text);
					// 设置图片显示
					ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					if(et_write_content.getText().length()+ss.length()>et_num){
						ToastUtil.show(ReplyPosts.this, "亲，你已经连续写了" + et_num + "个字啦，休息一下，多发几层楼吧！");
					}else{
						et_write_content.getText().insert(
								et_write_content.getSelectionStart(), ss);
						imageCount++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.show(ReplyPosts.this, "上传失败");
			}
		}else {
			ToastUtil.showError(ReplyPosts.this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reply_posts);
		init();
	}

	/**
	 * Reads user prefs and intent extras before wiring views. requestSite(false) runs silently at
	 * startup so that a later publish can usually send directly.
	 */
	void init() {
		uid = PrefUtils.getUserString(this, "uid");
		hash = PrefUtils.getUserString(this, "hash");
		iv_talk = (ImageView) findViewById(R.id.iv_talk);
		iv_talk.setOnClickListener(this);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		
		fid = getIntent().getStringExtra("fid");
		fname = getIntent().getStringExtra("fname");
		tid = getIntent().getStringExtra("tid");
		reppost = getIntent().getStringExtra("reppost");
		site = getIntent().getStringExtra("site");
		authorid = getIntent().getStringExtra("authorid");

		// With no site extra there is nothing to sync, so publish goes straight to senData.
		isChange = site == null;

		aq = new AQuery(this);
		it = getIntent();

		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		mOk = (ImageView) findViewById(R.id.mOk);
		mBack = (ImageView) findViewById(R.id.mBack);

		iv_phone.setOnClickListener(this);
		faceLayout = (FrameLayout) findViewById(R.id.video_chat_face_main);
		faceLayout.setVisibility(View.GONE);

		et_write_content = (EditText) findViewById(R.id.et_write_content);
		et_write_content.setOnClickListener(this);
		// Keeps the counter current and trims input past the limit. Example: at 800 characters,
		// typing one more at the end gives 801 with the cursor at 801. The range [800, 801) is
		// deleted, the cursor goes back to 800, and setText re-runs the watcher with 800, which
		// passes.
		et_write_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				tv_sum.setText(s.length() + "/" + et_num);
				selectionStart = et_write_content.getSelectionStart();
				selectionEnd = et_write_content.getSelectionEnd();
				if (temp.length() > et_num) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart - 1;
					et_write_content.setText(s);
					et_write_content.setSelection(tempSelection);
					ToastUtil.show(ReplyPosts.this, "亲，你已经连续写了" + et_num + "个字啦，休息一下，多发几层楼吧！");
				}
			}
		});
		et_write_content.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
				}
			}
		});

		iv_face = (ImageView) findViewById(R.id.iv_face);
		iv_face.setOnClickListener(this);
		bodyLay = (LinearLayout) findViewById(R.id.ll_conternt);

		mOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ReplyPosts.this.finish();
			}
		});

		requestSite(false);
		initSiteMap();
		// Speech dictation uses the app id resource, the "sms" engine and a 16 kHz sample rate,
		// and results arrive in onResults.
		iatDialog = new RecognizerDialog(ReplyPosts.this, "appid="
				+ getString(R.string.app_id));
		// 注册识别回调
		iatDialog.setListener(this);

		iatDialog.setEngine("sms", null, null);

		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
	}

	/**
	 * Thumbnail drawn by each inserted image tag; it is replaced by every crop and recycled in
	 * onDestroy.
	 */
	Bitmap bmp;
	/**
	 * Number of image tags inserted; iv_phone stops offering attachments once it reaches 3.
	 */
	int imageCount = 0;
	/**
	 * Camera and gallery results both go to the crop screen. The crop result carries a file path
	 * that is compressed, turned into a 50x50 thumbnail and uploaded with signed parameters. The
	 * upload outcome is posted to handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK ) {
			  if (requestCode == SELECT_PHOTO) {
				  startPhotoZoom(ImageFileUtil.photoUri);
			} else if (requestCode == SELECT_PICTURE) {
				if (data != null) {
					startPhotoZoom(data.getData());
				}

			} else if (requestCode == Clip_PIC) {
				if (data != null) {
					String fileName = data.getStringExtra("fileName");
					if (fileName != null) {
						bmp= BitmapFactory.decodeFile(fileName);	
						File f = new File(fileName);
						if (f != null) {
							f = ImageFileUtil.compress(f.getPath());//压缩
							bmp = ImageFileUtil.loadBitmap(f.getPath());
							bmp = BitmapUtil.scaleCenterCrop(bmp, 50, 50);
						}
						
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("uid", uid);
						params.put("t",
								String.valueOf(new Date().getTime() / 1000));
						params.put("source", "1");
						// The token is computed before it is added, so it signs only uid, t and
						// source.
						String token = SignUtil.signUpload(params);
						params.put("token", token);
						ld = new LoadDialog(ReplyPosts.this);
						ld.show();
						ld.setMessage("上传图片...");
						// The callback is set on the shared UploadManager before upload starts, so
						// the result of this upload is routed to this screen's handler.
						UploadManager.getInstance().setCallback(
								new UploadCallback() {
									@Override
									public void onUploadDone(int responseCode,
											String message) {
										Message msg = new Message();
										msg.what = responseCode;
										msg.obj = message;
										handler.sendMessage(msg);
									}
								});
						// The file is sent as the "Filedata" field to the endpoint chosen from
						// siteMap by the current site code.
						UploadManager.getInstance().upload(
								f,
								"Filedata",
								siteMap.get(site == null ? 
										PrefUtils.getUserString(this, "site") : site),
								params);
					}
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches taps on the dictation, attachment, emoji and editor views.
		switch (v.getId()) {
		case R.id.iv_talk: {
			iatDialog.show();
			break;
		}
		case R.id.iv_phone: {
			if(imageCount>=3){
				ToastUtil.show(ReplyPosts.this, "亲，你已经连续发了8张图啦，休息一下，多发几层楼吧");
				return;
			}
			final CharSequence[] items = { "图片库", "拍照" };
			new AlertDialog.Builder(ReplyPosts.this).setTitle("选择附件")
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// Item 1 is "拍照" and opens the camera; item 0 opens the gallery.
							if (which == 1){
								ImageFileUtil.takePhoto(ReplyPosts.this);
							}else{
								ImageFileUtil.pickPhoto(ReplyPosts.this);
							}
						}
					}).create().show();

		}
			break;
		case R.id.iv_face: {
			// Hides the keyboard first so it and the emoji panel are not open together; opening
			// rebuilds the panel from scratch.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(faceLayout.getWindowToken(), 0);
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			} else {
				faceLayout.removeAllViews();
				faceLayout.setVisibility(View.VISIBLE);
				faceLayout.addView(createChatFace());
			}
			break;
		}
		// Tapping the editor closes the emoji panel so the keyboard can take its place.
		case R.id.et_write_content:
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

	}

	// =================语音转文字===============
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// Concatenates every recognised fragment in the batch, appends it at the end and moves the
		// cursor there. The text watcher then applies the length limit.
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
		et_write_content.append(builder);
		et_write_content.setSelection(et_write_content.length());
	}

	@Override
	public void onEnd(SpeechError arg0) {

	}

	// =================语音转文字===============
	public void sendCallback(String url, String html, AjaxStatus status) {
		// Success needs both a non-null body and a passing ResponseChecker. On failure the dialog
		// closes and the screen stays open with the text kept.
		ld.dismiss();
		if (html != null && ResponseChecker.check(ReplyPosts.this, html, bodyLay)) {
			ToastUtil.show(ReplyPosts.this, "回复成功");

			// reply_total and credit are returned to the caller along with isDone=true.
			String total = JsonParser.extractField(html, "reply_total");
			String credit = JsonParser.extractString(html, "credit");
			clearInput();
			Intent data = new Intent();
			data.putExtra("isDone", true);
			data.putExtra("total", total);
			data.putExtra("credit", credit);
			setResult(Activity.RESULT_OK, data);
			ReplyPosts.this.finish();
		}
	}

	public void sendSite(String url, String html, AjaxStatus status) {
		// The response body is ignored; any completed call marks the site as synced. Clearing
		// isSend before calling publish again means publish now goes to senData instead of looping
		// back here.
		isChange = true;
		if (isSend) { // 判断发送动态的开关
			isSend = false;
			publish();
		}
	}

	/**
	 * Inserts the key text at the cursor, then covers it with an ImageSpan sized to chat_text_size
	 * when FaceManager has a drawable. Otherwise the plain text stays. Example with limit 800 and
	 * a 3-character key: a length of 797 is allowed (800), while 798 is refused.
	 */
	public void setFace(Context context, EditText editText, String key,
			int resId, int limited) {
		int index = editText.getSelectionStart();

		float mSize = context.getResources()
				.getDimension(R.dimen.chat_text_size);

		if ((editText.length() + key.length()) <= limited) {
			Editable editable = editText.getText().insert(index, key);

			Drawable drawable;
			drawable = FaceManager.getInstance().getDrawable(context, key);

			if (drawable != null) {
				drawable.setBounds(0, 0, (int) mSize, (int) mSize);
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				editable.setSpan(span, index, index + key.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			ToastUtil.show(ReplyPosts.this, "亲，你已经连续写了" + et_num + "个字啦，休息一下，多发几层楼吧！");
		}
	}

	/**
	 * Back first closes an open emoji panel; only when it is hidden does the key reach the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int kewdCode, KeyEvent event) {
		boolean isHandled = false;
		if (kewdCode == KeyEvent.KEYCODE_BACK) {
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				isHandled = true;
			}
		}
		return isHandled ? true : super.onKeyDown(kewdCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the thumbnail's pixel memory once the screen is gone.
		if(bmp!=null){
			bmp.recycle();
			bmp = null;
		}
	}
	
	/**
	 * Sends the image to ImageRotate for cropping; its result comes back under Clip_PIC in
	 * onActivityResult.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(this, ImageRotate.class);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, Clip_PIC);
	}
}
