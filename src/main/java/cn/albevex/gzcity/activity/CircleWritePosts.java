/*
 * Lets a user compose and publish a post to a circle: a title, a body with inline emoji,
 * speech-to-text, uploaded pictures embedded as attachment tags, a help flag and a circle
 * category. init wires the views and, when the intent names no circle, loads the category list
 * from a one-hour cache or the server and opens a wheel picker through handler. Picked or captured
 * images go through a crop screen, are compressed and uploaded, and handler1 passes the server
 * reply to imgCallback, which inserts an attachment tag shown as a thumbnail. publish validates
 * with isInput, signs the form and posts it; sendCallback then opens the new post's detail screen.
 */
package cn.albevex.gzcity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.database.CircleTypeDao;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.BitmapUtil;
import cn.albevex.gzcity.util.Constant;
import cn.albevex.gzcity.util.DeviceUtil;
import cn.albevex.gzcity.util.ErrorMessageUtil;
import cn.albevex.gzcity.util.ImageFileUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ShareUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.util.UploadCallback;
import cn.albevex.gzcity.util.UploadManager;
import cn.albevex.gzcity.view.ArrayWheelAdapter;
import cn.albevex.gzcity.view.ChatFace;
import cn.albevex.gzcity.view.FaceManager;
import cn.albevex.gzcity.view.WheelView;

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
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleWritePosts extends BaseActivity implements
		OnClickListener, RecognizerDialogListener {
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_PHOTO = 2;
	/**
	 * Request code for the crop screen; startPhotoZoom passes the literal 3, so the two must stay
	 * equal for onActivityResult to see the cropped file.
	 */
	private static final int Clip_PIC = 3;
	WheelView posts_circle;
	AQuery ajaxQuery;
	CircleTypeDao cricleType;
	/**
	 * Category cache lifetime in milliseconds: 1000 * 60 * 60 = 3,600,000, one hour, compared
	 * against the stored save time in isNeedRequest.
	 */
	private static final long updateTime = 1000 * 60 * 60;
	LoadDialog loadDialog;
	LinearLayout bodyLay;
	RecognizerDialog iatDialog;//语音识别
	private ImageView mBack, mOk;
	String uid = "", hash = "";
	ImageView iv_phone, iv_face, iv_talk,head;
	FrameLayout faceLayout;
	EditText et_write_content, mTitle;
	LinearLayout ll_posts_tc;
	TextView mTvTitle2,tv_sum;
	String fid = "",imgUrl,fidName;
	CheckBox isHelp;
	/**
	 * Category list, index-aligned with p_circle2; the picker's confirm button reads the same
	 * index from both, so they must be filled together.
	 */
	List<CricleBean> bean = new ArrayList<CricleBean>();
	String[] p_circle2;
	/**
	 * Sent as the ishelp form field: "1" while the help checkbox is checked, "0" otherwise.
	 */
	String help = "0";
	/**
	 * Set once categories are loaded (from cache or server); the category row then opens the
	 * picker at once instead of reloading.
	 */
	private boolean isNoType = false;
	String cityname;
	int et1_num = 40, et2_num = 800;//et1 标题最多文字个数，et2内容最多个数
	/**
	 * When true, a pending picker message is ignored. onSaveInstanceState always stores true, so a
	 * recreated activity does not pop the picker by itself; tapping the category row resets it to
	 * false.
	 */
	boolean ishuishou = false;
	PopupWindow typePopup;
	/**
	 * Number of pictures inserted so far; incremented only when a tag actually lands in the body,
	 * and the picture button refuses new pictures once it reaches 8.
	 */
	int picCount = 0;
	/**
	 * Opens the category picker when a message arrives, unless suppressed by ishuishou or a picker
	 * is already showing, so repeated messages do not stack popups.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!ishuishou)
				if (typePopup == null || !typePopup.isShowing()){
					showTypeWindow1();
				}
		}
	};

	/**
	 * Receives upload results posted from the UploadManager callback; msg.what carries the
	 * response code and msg.obj the server's reply text, which goes to imgCallback as its json
	 * argument.
	 */
	Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.UPLOAD_FINISH:
				String result = (String) msg.obj;
				imgCallback("", result, null);
				break;
			case Constant.UPLOAD_FAILED:
				loadDialog.dismiss();
				ToastUtil.showNetError(CircleWritePosts.this);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_write_posts_layout);
		AnalyticsUtils.trackEvent(CircleWritePosts.this, "quan_write");
		AnalyticsUtils.trackEvent(CircleWritePosts.this, "write_intowirte");
		if (savedInstanceState != null) {
			// Restores the flag saved in onSaveInstanceState so the picker is not reopened
			// automatically after recreation.
			ishuishou = savedInstanceState.getBoolean("ishuishou", false);
		}
		init();
	}

	void init() {
		uid = PrefUtils.getUserString(CircleWritePosts.this, "uid");
		hash = PrefUtils.getUserString(CircleWritePosts.this, "hash");
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		isHelp = (CheckBox) findViewById(R.id.isHelp);
		isHelp.setVisibility(View.VISIBLE);
		isHelp.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					help = "1";
				}else{
					help = "0";
				}
			}
		});
		iv_talk = (ImageView) findViewById(R.id.iv_talk);
		head = (ImageView) findViewById(R.id.head);
		iv_talk.setOnClickListener(this);
		ajaxQuery = new AQuery(CircleWritePosts.this);
		intent = getIntent();
		mTvTitle2 = (TextView) findViewById(R.id.tv_title2);
		fid = intent.getStringExtra("fid");
		cityname = intent.getStringExtra("cityname");
		// Both texts may be set; fidName is applied second, so it wins over the city label when
		// both extras are present.
		if (cityname != null) {
			mTvTitle2.setText(cityname + "圈");
		}
		imgUrl = intent.getStringExtra("imgUrl");
		fidName = intent.getStringExtra("fidName");
		if(fidName != null){
			mTvTitle2.setText(fidName);
		}
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		mOk = (ImageView) findViewById(R.id.ok);
		mBack = (ImageView) findViewById(R.id.back);
		iv_phone.setOnClickListener(this);

		iv_face = (ImageView) findViewById(R.id.iv_face);
		iv_face.setOnClickListener(this);

		faceLayout = (FrameLayout) findViewById(R.id.print_InputerEmtor);
		faceLayout.setVisibility(View.GONE);

		et_write_content = (EditText) findViewById(R.id.et_write_content);
		et_write_content.setOnClickListener(this);
		mTitle = (EditText) findViewById(R.id.title);
		mTitle.setOnClickListener(this);
		et_write_content.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					faceLayout.setVisibility(View.GONE);
				}
			}
		});
		
		// tv_sum is shared by both fields; it shows the count and limit of whichever field changed
		// or was tapped last, e.g. "12/800" for the body or "5/40" for the title.
		et_write_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int count = et_write_content.getText().toString().length();
				tv_sum.setText(count+"/"+et2_num);
			}
		});

		mTitle.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					faceLayout.setVisibility(View.GONE);
				}
			}
		});
		mTitle.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int count = mTitle.getText().toString().length();
				tv_sum.setText(count+"/"+et1_num);
			}
		});
		// These watchers are registered in addition to the counter watchers above, so each field
		// has two listeners running on every edit.
		et_write_content.addTextChangedListener(new CircleWritePostsContentWatcher(this));
		mTitle.addTextChangedListener(new CircleWritePostsTitleWatcher(this));
		
		ll_posts_tc = (LinearLayout) findViewById(R.id.ll_posts_tc);
		
		bodyLay = (LinearLayout) findViewById(R.id.circle_write_body);
		mOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				publish();
			}
		});
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// With neither a circle name nor a city passed in, the user has to pick a category, so
		// categories are loaded and the row becomes clickable; otherwise the arrow is hidden, the
		// keyboard opens and the circle icon is shown from imgUrl.
		if (fidName == null&&cityname == null) {
			isNeedRequest();
			findViewById(R.id.ll_posts_tc).setOnClickListener(this);
		} else{
			findViewById(R.id.iv_arraw).setVisibility(View.GONE);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			ajaxQuery.id(head).image(imgUrl,true,true,0,0,null,R.anim.fade_in);
		}
		eMessageUtil = new ErrorMessageUtil(this);
		//语音识别
		iatDialog = new RecognizerDialog(this,
				"appid=" + getString(R.string.app_id));
		iatDialog.setListener(this);
		iatDialog.setEngine("sms", null, null);
		iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
	}

	// 缓存的分类超过一小时则重新请求，否则直接使用缓存
	private void isNeedRequest() {
		cricleType = new CircleTypeDao(CircleWritePosts.this);
		String updateTimeStr = cricleType.getUpdateTime();
		if (updateTimeStr == null || "".equals(updateTimeStr)) {
			requestData();
		} else {
			long update = Long.valueOf(updateTimeStr);
			long current = System.currentTimeMillis();
			long temp = current - update;
			if (temp > updateTime) {
				requestData();
			} else {
				bean = cricleType.queryCircles();
				setCricleBeanData(bean);
				handler.postAtTime(new Runnable() {
					@Override
					public void run() {
						handler.sendMessage(new Message());
					}
				}, 500);
				isNoType = true;
			}

		}

	}

	Intent intent;

	final void publish() {
		if (isInput()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("device_id", DeviceUtil.getInstance(this).getDeviceId());
			params.put("t", String.valueOf(new Date().getTime() / 1000));
			params.put("uid", uid);
			params.put("hash", hash);
			params.put("fid", fid == null ? "" : fid);
			params.put("cityname", cityname == null ? "" : cityname );
			params.put("subject", mTitle.getText().toString());
			params.put("message", et_write_content.getText().toString());
			params.put("ishelp", help);
			params.put("siteflag", "mmq");
			params.put("source", "1");
			params.put("token", SignUtil.getToken(params));
			loadDialog = new LoadDialog(CircleWritePosts.this);
			loadDialog.show();
			loadDialog.setMessage("发布中...");
			// AQuery calls sendCallback on this activity by name, so that method must keep its
			// name and its (String, String, AjaxStatus) parameters.
			ajaxQuery.ajax("http://api.citycircle.example/cityquan/v1_0_0/api/forum/mmq_new_thread.php", params,
					String.class, CircleWritePosts.this, "sendCallback");
		}
	}

	/**
	 * Checks run in order and stop at the first failure: an empty title, a body under 2 by
	 * ShareUtil's byte length, then no category text. A missing category hides the keyboard and
	 * restarts category loading so the picker can appear.
	 */
	private boolean isInput() {
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		if (mTitle.getText().toString().length() < 1) {
			ToastUtil.show(this, "请输入标题");
			mTitle.startAnimation(shake);
			mTitle.requestFocus();
			return false;
		} else if (ShareUtil.getByteLength(et_write_content.getText()
				.toString()) < 2) {
			ToastUtil.show(this, "内容不能小于2字符");
			et_write_content.startAnimation(shake);
			et_write_content.requestFocus();
			return false;
		} else if (mTvTitle2.getText().length() <= 0) {
			ToastUtil.show(this, "请选择圈子分类");
			View view = getCurrentFocus();
			if(view != null){
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
		                InputMethodManager.HIDE_NOT_ALWAYS);
			}
			isNeedRequest();
			return false;
		}

		return true;
	}

	private ChatFace createChatFace() {
		ChatFace iconChain = new ChatFace(CircleWritePosts.this);
		iconChain.setIconClickListener(new IconClickListener());
		iconChain.initFaces();
		return iconChain;

	}

	// 表情的点击事件
	@SuppressWarnings("unchecked")
	class IconClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(final AdapterView<?> parent, View v,
				int position, long id) {
			
			String iconName = (String) ((Map<String, Object>) parent
					.getItemAtPosition(position)).get("png");
			// The delete cell's name is used as a marker, so deleting from the emoji grid goes
			// through FaceManager rather than inserting text.
			if ("emotion_del_normal".equals(iconName)) {
				FaceManager.getInstance().deleteFace(CircleWritePosts.this,
						et_write_content.getText(), Constant.CIRCLE_WRITE_TEXT_NUM);
			} else {
				setFace(CircleWritePosts.this, et_write_content, iconName, 0,
						Constant.CIRCLE_WRITE_TEXT_NUM);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera path reads the URI stored by ImageFileUtil, because its result intent is not
		// used; the gallery path takes the URI from the result, and both continue to the crop
		// screen.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PHOTO) {
				startPhotoZoom(ImageFileUtil.photoUri);
			} else if (requestCode == SELECT_PICTURE) {
				if (data != null) {
					Uri imgUri = data.getData();
					startPhotoZoom(imgUri);
				}
			} else if (requestCode == Clip_PIC) {
				if (data != null) {
					String picPath = data.getStringExtra("fileName");
					if (picPath != null) {
						// The crop result names a file, which is compressed and decoded again,
						// then scaled to 50 by 50 to serve as the inline thumbnail that
						// imgCallback places in the body.
						bitmap = BitmapFactory.decodeFile(picPath);
						File file = new File(picPath);
						if (file != null) {
							file = ImageFileUtil.compressImage(file.getPath());
							bitmap = ImageFileUtil.decodeBitmap(file.getPath());
							System.out.println(bitmap.getWidth());
							System.out.println(bitmap.getHeight());
							bitmap = BitmapUtil.resizeBitmap(bitmap, 50, 50);
						}
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("uid", uid);
						params.put("t", String.valueOf(new Date().getTime()/1000));
						params.put("source", "1");
						// As in publish, the upload token covers uid, t and source, added before
						// the token itself.
						params.put("token", SignUtil.getUploadToken(params));
						AnalyticsUtils.trackEvent(CircleWritePosts.this, "write_wirtepicok");
						loadDialog = new LoadDialog(this);
						loadDialog.show();
						loadDialog.setMessage("上传中...");

						// The callback is handed to the UploadManager instance and relays its
						// result through handler1 as a message.
						UploadManager.getInstance().setUploadCallback(new UploadCallback() {
							@Override
							public void onUploadDone(int responseCode,
									String serverResponse) {
								Message msg = new Message();
								msg.what = responseCode;
								msg.obj = serverResponse;
								handler1.sendMessage(msg);
							}
						});
						UploadManager.getInstance().uploadFile(
								file,
								"Filedata",
								"http://upload.citycircle.example/api/attachment/upload", params);
					}
				}
			}
		}
	}

	File file;

	Bitmap bitmap;

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(this, ImageRotate.class);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, 3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_write_content:
			int count = et_write_content.getText().toString().length();
			tv_sum.setText(count+"/"+et2_num);	
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.title:
			int count2 = mTitle.getText().toString().length();
			tv_sum.setText(count2+"/"+et1_num);
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_talk:
			iatDialog.show();
			break;
		case R.id.iv_phone:
			if(picCount>=8){
				ToastUtil.show(this, "亲，你已经连续发了"+picCount+"张图啦，休息一下，多发几层楼吧");
				return ;
			}
			// Index 0 opens the gallery and index 1 the camera; the which check depends on this
			// order.
			CharSequence strs[] = { "图片库", "拍照" };
			// 实例化一个AlertDialog.Builder
			new AlertDialog.Builder(CircleWritePosts.this)
					.setTitle("选择附件")
					.setItems(strs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == 1) {
								ImageFileUtil.openCamera(CircleWritePosts.this);
								AnalyticsUtils.trackEvent(CircleWritePosts.this, "write_camera");
							} else {
								AnalyticsUtils.trackEvent(CircleWritePosts.this, "write_choosepic");
								ImageFileUtil.openGallery(CircleWritePosts.this);
							}

						}
					}).create().show();
			break;
		case R.id.iv_face:
			InputMethodManager imm1 = (InputMethodManager) getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm1.hideSoftInputFromWindow(faceLayout.getWindowToken(), 0);
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			} else {
				// Clears the old grid before adding a fresh emoji view, so repeated opens never
				// stack two grids in the panel.
				faceLayout.removeAllViews();
				faceLayout.setVisibility(View.VISIBLE);
				faceLayout.addView(createChatFace());
			}
			break;
		case R.id.ll_posts_tc:
			ishuishou = false;
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// When categories are already loaded the picker message is sent straight away;
			// otherwise loading starts and the user is told to wait.
			if (isNoType) {
				handler.postAtTime(new Runnable() {
					@Override
					public void run() {
						handler.sendMessage(new Message());
					}
				}, 500);
			}else{
				isNeedRequest();
				ToastUtil.show(this, "分类加载中,请稍后");
			}
		}
	}

	ErrorMessageUtil eMessageUtil;

	/**
	 * Inserts the icon name as plain text at the cursor and covers it with an ImageSpan of
	 * emotion_size, so the saved text holds the name while the field shows the picture. The insert
	 * is refused when the current length plus the name's length would exceed circleNum; the type
	 * argument is not read.
	 */
	public void setFace(Context context, EditText editText, String png,
			 int type, int circleNum) {
		int index = editText.getSelectionStart();
		float emotionSize = context.getResources().getDimension(
				R.dimen.emotion_size);
		if ((editText.length() + png.length()) <= circleNum) {
			Spannable spannable = editText.getText().insert(index, png);
			Drawable drawable = FaceManager.getInstance().getFaceDrawable(context, png);
			if (null != drawable) {
				drawable.setBounds(0, 0, (int) emotionSize, (int) emotionSize);
				spannable.setSpan(new ImageSpan(drawable,0), index, index
						+ png.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			ToastUtil.show(CircleWritePosts.this, "亲，你已经连续写了" + et2_num
					+ "个字啦，休息一下，多发几层楼吧！");
			return;
		}
	}

	private void requestData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("page", "1");
		params.put("perpage", "100");
		params.put("source", "1");
		params.put("t", String.valueOf(new Date().getTime()/1000));
		// SignUtil.buildUrl builds the request URL from the base address and params; the same
		// params are also passed to ajax, and AQuery calls requetCallback by name.
		String url = SignUtil.buildUrl("http://api.citycircle.example/cityquan/v1_0_0/api/forum/mmq_group_all_list.php", params);
		ajaxQuery.ajax(url,params, String.class,
						CircleWritePosts.this, "requetCallback");
	}

	private void setCricleBeanData(List<CricleBean> bean) {
		// Builds the picker labels from each bean's toString, keeping the same order and indices
		// as the list.
		p_circle2 = new String[bean.size()];
		for (int i = 0; i < bean.size(); i++) {
			p_circle2[i] = bean.get(i).toString();
		}

	}

	public void requetCallback(String url, String json, AjaxStatus ajaxStatus) {
		if (json != null) {
			if (ResponseChecker.isSuccess(CircleWritePosts.this, json, true)) {
				JsonParser<CricleBean> parser = new JsonParser<CricleBean>(CricleBean.class);
				List<CricleBean> tempBean = (List<CricleBean>) parser
						.parseList(json);
				// Circles with ismygroup "1" are pushed to the front with addFirst, so they appear
				// in reverse of their server order: A(mine), B, C(mine) becomes C, A, B.
				LinkedList<CricleBean> ismyBean = new LinkedList<CricleBean>();
				for (CricleBean cricleBean : tempBean) {
					if ("1".equals(cricleBean.getIsmygroup())) {
						ismyBean.addFirst(cricleBean);
					} else {
						ismyBean.add(cricleBean);
					}
				}
				bean.addAll(ismyBean);
				setCricleBeanData(bean);
				// Stores the joined list with the current time as text, the value isNeedRequest
				// later parses with Long.valueOf.
				cricleType
						.save(cricleType.joinCircles(bean), System.currentTimeMillis() + "");
				handler.postAtTime(new Runnable() {
					@Override
					public void run() {
						handler.sendMessage(new Message());
					}
				}, 500);
				isNoType = true;
			}
		}
	}


	public void sendCallback(String url, String json, AjaxStatus ajaxStatus) {
		// The dialog created in publish is dismissed before the response is checked, so it closes
		// on both success and failure.
		loadDialog.dismiss();
		if (json != null) {
			if (ResponseChecker.isSuccessInView(CircleWritePosts.this, json, bodyLay)) {
				try {
					AnalyticsUtils.trackEvent(CircleWritePosts.this, "write_wirteok");
					AnalyticsUtils.trackEvent(CircleWritePosts.this, "quan_writeok");
					ToastUtil.show(this, "发布成功");
					// This local fid, read from the response, hides the field of the same name
					// inside this block.
					String fid = JsonParser.getValue(json, "fid");
					String tid = JsonParser.getValue(json, "tid");
					String credit = JsonParser.getDataValue(json, "credit");
					
					String title = mTitle.getText().toString();
					// The detail screen gets starting values rather than server data: views "1",
					// replies "0", the current user as author and the current time in seconds as
					// dateline.
					Intent intent = new Intent(this,CirclePostDetail.class);
					intent.putExtra("tid", tid);
					intent.putExtra("credit", credit);
					intent.putExtra("fid", fid);
					intent.putExtra("title", title);
					intent.putExtra("views", "1");
					intent.putExtra("replies", "0");
					intent.putExtra("authorid",uid);
					intent.putExtra("author", PrefUtils.getUserString(this, "username"));
					intent.putExtra("dateline", String.valueOf(new Date().getTime()/1000));
					clearInput();
					// RESULT_OK tells the calling screen that a post was created before this
					// screen finishes.
					setResult(RESULT_OK);
					AppManager.getInstance().startActivity(this,intent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			AnalyticsUtils.trackEvent(CircleWritePosts.this, "write_wirtefailed");
			ToastUtil.showNetError(this);
		}
	}

	private void clearInput() {
		mTitle.setText("");
		et_write_content.setText("");
	}

	public void imgCallback(String url, String json, AjaxStatus ajaxStatus) {
		loadDialog.dismiss();
		if (json != null) {
			if (ResponseChecker.isSuccess(CircleWritePosts.this, json, true)) {
				try {
					ToastUtil.show(CircleWritePosts.this, "上传成功");
					JSONObject jsonObj = new JSONObject(json);
					JSONObject o = jsonObj.getJSONObject("data");
					String aid = o.getString("aid");
					ImageSpan span = new ImageSpan(CircleWritePosts.this,
							bitmap);
					// The tag is 23 characters plus the aid, e.g. aid "12345" gives 28; with 790
					// characters already in the body, 818 exceeds the 800 limit and the picture is
					// not inserted or counted.
					SpannableString s = new SpannableString("[attachimg]" + aid
							+ "[/attachimg]");
					// The span covers the whole tag, so the user sees the thumbnail while the
					// submitted text holds the tag.
					s.setSpan(span, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					int num = et_write_content.getText().length() + s.length();
					if (num > et2_num) {
						ToastUtil.show(CircleWritePosts.this, "亲，你已经连续写了" + et2_num
								+ "个字啦，休息一下，多发几层楼吧！");
					} else {
						et_write_content.getText().insert(
								et_write_content.getSelectionStart(), s);
						picCount++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.show(CircleWritePosts.this, "上传失败");
			}
		} else {
			ToastUtil.showNetError(CircleWritePosts.this);
		}
	}

	void showTypeWindow1() {
		View popView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.choice_times_dialog, null);
		TextView choice_dialog_mTitle = (TextView) popView
				.findViewById(R.id.choice_dialog_mTitle);
		choice_dialog_mTitle.setText("圈子版块");
		posts_circle = (WheelView) popView
				.findViewById(R.id.posts_choice_dialog_hour);
		posts_circle.getCurrentItem();
		// The wheel shows p_circle2, so its selected index points at the same category in bean.
		posts_circle.setAdapter(new ArrayWheelAdapter<String>(p_circle2));
		posts_circle.setVisibleItems(5);
		posts_circle.setCurrentItem(2);
		typePopup = new  PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		typePopup.setBackgroundDrawable(new BitmapDrawable());
		typePopup.setFocusable(true);
		typePopup.setOutsideTouchable(false);
		typePopup.setAnimationStyle(R.style.MyPopupWindow);
		typePopup.showAtLocation(bodyLay,Gravity.BOTTOM, 0, 0);

		ImageView cancel = (ImageView) popView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				typePopup.dismiss();
			}
		});
		ImageView finish = (ImageView) popView.findViewById(R.id.finish);
		finish.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Applies the selection: label, fid for publishing, and the circle icon loaded
				// into head from the chosen item.
				typePopup.dismiss();
				int index2 = posts_circle.getCurrentItem();
				mTvTitle2.setText(p_circle2[index2]);
				fid = bean.get(index2).getFid();
				imgUrl = bean.get(index2).getIcon();
				ajaxQuery.id(head).image(imgUrl,true,true,0,0,null,R.anim.fade_in);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the last thumbnail's pixel memory when the screen is destroyed.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}



	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// Joins all partial results of one callback and appends them to the body, then moves the
		// cursor to the end so typing continues after the dictated text.
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
		et_write_content.append(builder);
		et_write_content.setSelection(et_write_content.length());
	}
	@Override
	public void onEnd(SpeechError arg0) {}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open emoji panel and consumes the key; only with the panel hidden
		// does back leave the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(faceLayout.getVisibility()==View.VISIBLE){
				faceLayout.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Always stores true, whatever the current value, so the restored activity starts with the
		// picker suppressed.
		outState.putBoolean("ishuishou", true);
		super.onSaveInstanceState(outState);
	}

}
