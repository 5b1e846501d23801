/*
 * Lets a signed-in user compose and publish a forum thread with a title, a body, emoji faces,
 * dictated text and uploaded image attachments, and pick a category for it. init reads the user
 * and forum from preferences and the launch intent, starts a site sync through requestSite, and
 * loads the category list from a local cache or the network through isNeedRequest. Publishing runs
 * isInput first, then sends the post with senData once sendSite has set isChange. If the sync has
 * not finished yet, publish sets isSend and sendSite calls publish again when the sync returns.
 * Images go through a picker or the camera, a crop screen, and an upload; each returned attachment
 * id is inserted into the body as a tag drawn as a thumbnail.
 */
package cn.albevex.gzcity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.SingleChoiceListAdapter;
import cn.albevex.gzcity.database.ClassifyDao;
import cn.albevex.gzcity.bean.ClassifyBean;
import cn.albevex.gzcity.bean.CricleBean;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.BitmapUtil;
import cn.albevex.gzcity.util.CityUtil;
import cn.albevex.gzcity.util.DeviceUtil;
import cn.albevex.gzcity.util.ErrorMessageUtil;
import cn.albevex.gzcity.util.ImageFileUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ShareUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.util.UploadManager;
import cn.albevex.gzcity.view.ArrayWheelAdapter;
import cn.albevex.gzcity.view.ChatFace;
import cn.albevex.gzcity.view.FaceClickListener;
import cn.albevex.gzcity.view.FaceManager;
import cn.albevex.gzcity.view.OnWheelChangedListener;
import cn.albevex.gzcity.view.WheelView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig.RATE;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own views in onClick, and receives speech recognition results through the
 * RecognizerDialogListener callbacks onResults and onEnd.
 */
public class WritePosts extends BaseActivity implements OnClickListener,RecognizerDialogListener {	
	private ImageView mBack;
	private ImageView mOk;
	TextView mTvTitle2;
	EditText mTitle;
	/**
	 * Request codes for startActivityForResult. SELECT_PICTURE is the gallery pick, SELECT_PHOTO
	 * is the camera capture, and Clip_PIC is the crop screen that both of them lead to.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_PHOTO = 2;
	private static final int Clip_PIC =3;
	LinearLayout bodyLay; // 根布局
	EditText et_write_content;
	TextView tv_sum;
	ImageView iv_talk, iv_phone, iv_face;
	private ImageView head;
	LinearLayout ll_posts_tc;

	/**
	 * p_type and p_circle feed only the two-level wheel in showTypeWindow2. p_circle[n-1] holds
	 * the second-level choices for p_type[n].
	 */
	String[] p_type;
	String[][] p_circle;
	/**
	 * Holds the category names built by setClassifyData. Index i matches bean.get(i), so any
	 * picker position can be turned into a category id by reading bean at the same index.
	 */
	String[] p_circle2;
	PopupWindow popupWindow;
	WheelView posts_type;
	WheelView posts_circle;
	String site; // 城市版site
	/**
	 * An empty typeid means no category is chosen yet. isInput blocks publishing in that case
	 * unless isNoType is set.
	 */
	String typeid = "",uid="",hash=""; // 分类ID,用户uid,用户hash
	LoadDialog loadDialog;
	AQuery aQuery;

	String fid = "";
	String fname = "";
	String username="";
	/**
	 * isLoad becomes true once setClassifyData has filled p_circle2; until then the category click
	 * triggers a reload instead of opening the picker. isNoType is set when the category request
	 * is rejected, and it lets a post go out without a typeid. isSend marks a publish that is
	 * waiting for the site sync. isChange marks that sendSite has returned.
	 */
	private boolean isLoad = false;
	ClassifyDao classifyService;
	List<ClassifyBean> bean = new ArrayList<ClassifyBean>();
	private boolean isNoType = false;
	private boolean isSend = false;
	private boolean isChange = false;

	/**
	 * et1_num and et2_num are the title and body limits. They drive the counter in tv_sum and the
	 * limits checked when faces and attachments are inserted.
	 */
	int et1_num = 40;// 限制输入的字符个数
	int et2_num = 800;
	boolean ishuishou = false;

	/**
	 * Counts the attachments inserted into the body. The image button refuses to open the picker
	 * once this reaches 8.
	 */
	int imageCount = 0;// 图片个数

	ErrorMessageUtil eMessageUtil;

	FrameLayout faceLayout;

	RecognizerDialog iatDialog; // 语音识别

	// 弹出分类选择列表
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {				
			View layouView = LayoutInflater.from(WritePosts.this).inflate(R.layout.dialog_edit_list, null);
			ListView listView = (ListView) layouView.findViewById(R.id.listView);
			SingleChoiceListAdapter adapter = new SingleChoiceListAdapter(WritePosts.this, p_circle2,1);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
			listView.setAdapter(adapter);
			AlertDialog.Builder builder = new AlertDialog.Builder(WritePosts.this);
			AppManager.getInstance().showDialog(builder, "选择分类", layouView);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					mTvTitle2.setText(p_circle2[position]);
					typeid = bean.get(position).getFid();					
					AppManager.getInstance().dismissDialog();
				}
				
			});
		};
	};

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			showTypeWindow1();
		};
	};
	
	/**
	 * Resets the title, the body and the chosen category. It runs after a successful post, just
	 * before the detail screen opens.
	 */
	private void clearInput(){
		mTitle.setText("");
		et_write_content.setText("");
		typeid="";
	}

	/**
	 * Maps each site code (the same value sent as "site" in other requests) to the endpoint that
	 * attachment uploads are posted to. HashMap.get returns null for any code not listed here.
	 */
	private void initSiteMap() {
		siteMap = new HashMap<String, String>();
		siteMap.put("bj", "http://www.bj-forum.example/api/ios_thread_v108/upload.php");
		siteMap.put("gz", "http://www.gz-forum.example/api/ios_thread_v108/upload.php");
		siteMap.put("tj", "http://www.tj-forum.example/api/ios_thread_v108/upload.php");
		siteMap.put("cs", "http://www.cs-forum.example/api/ios_thread_v108/upload.php");
		siteMap.put("jn", "http://www.jn-forum.example/api/ios_thread_v108/upload.php");
		siteMap.put("cq", "http://www.cq-forum.example/api/ios_thread_v108/upload.php");
		siteMap.put("sy", "http://www.sy-forum.example/api/ios_thread_v108/upload.php");
		siteMap.put("qd", "http://www.qd-forum.example/api/ios_thread_v108/upload.php");
		siteMap.put("sz", "http://www.sz-forum.example/api/ios_thread_v108/upload.php");
		siteMap.put("xa", "http://www.xa-forum.example/api/ios_thread_v108/upload.php");
		siteMap.put("wx", "http://www.wx-forum.example/api/ios_thread_v108/upload.php");	
		siteMap.put("tlq", "http://tlq.forum.example//api/ios_thread_v108/upload.php");	
	}

	private HashMap<String, String> siteMap;// site请求表

	/**
	 * Creates a new face panel whose icon clicks go to IconClickListener. The iv_face handler
	 * builds a new panel every time the panel is opened.
	 */
	private ChatFace createChatFace() {																			
		ChatFace chatFace = new ChatFace(this);
		chatFace.setIconClickListener(new IconClickListener());
		chatFace.initView();
		return chatFace;
	}

	/**
	 * Forwards a tapped face to setFace, which inserts it into the body only, capped at et2_num.
	 */
	private class IconClickListener implements FaceClickListener {
		@Override
		public void onFaceClick(int resId, String name) {
			setFace(WritePosts.this, et_write_content, name, resId, et2_num);
		}
	}

	/**
	 * Checks the fields in order and reports only the first failure: the title must be longer than
	 * 3 characters, the body's byte length must be at least 10, and a category must be chosen
	 * unless isNoType is set. For example, the title "abcd" passes and "abc" fails. A missing
	 * category also hides the keyboard and calls isNeedRequest, so the category list gets loaded
	 * for the next attempt.
	 */
	private boolean isInput() {
		
		Animation shakeAnimation = AnimationUtils.loadAnimation(WritePosts.this, R.anim.shake_x);// 动画
		
		boolean temp = true;
		if(mTitle.getText().toString().length()<=3){//标题长度，
			//发表默认字数：标题>3个字
			temp = false;
			ToastUtil.show(this, "标题长度需大于3个字符");
			mTitle.startAnimation(shakeAnimation);
			mTitle.requestFocus();
		}else if (ShareUtil.getByteLength(et_write_content.getText().toString()) <= 9) {// 至少输入10个字

			temp = false;
			ToastUtil.show(this, "内容不能小于10字符");
			et_write_content.startAnimation(shakeAnimation);
			et_write_content.requestFocus();

		} else if (!isNoType && "".equals(typeid)) {
			temp = false;
				
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),        
			                InputMethodManager.HIDE_NOT_ALWAYS);  
			}
			ToastUtil.show(this, "请选择话题分类");
			
			isNeedRequest();
		}

		 return temp;

	}

	/**
	 * Decides whether categories come from the ClassifyDao cache or from the server. The cache is
	 * used only if a timestamp is stored for this fid and site and is no older than updateTime.
	 * For example, a timestamp 90,000,000 ms old exceeds 86,400,000 ms, so requestData runs again.
	 */
	private void isNeedRequest() {
		classifyService = new ClassifyDao(this);
		String lastUpdate = classifyService.getUpdateTime(fid, site);
		if (lastUpdate == null || "".equals(lastUpdate)) {
			// 数据库没有相关数据，网络请求获取
			requestData();

		} else {
			long current = System.currentTimeMillis();
		
			// The stored update time is the string form of System.currentTimeMillis, as written by
			// requestCallback, so Long.valueOf reads it back in milliseconds.
			long currentTime = Long.valueOf(lastUpdate);
			if ((current - currentTime) > updateTime) {
				// 上次更新数据在一天之前
				requestData();

			} else {
				bean = classifyService.findClassify(fid, site); // 从分类数据库中得到数据
				setClassifyData(bean);
				// Preselects the category whose name matches the trimmed title text, so a title
				// equal to a category name sets typeid without using the picker.
				handler.postAtTime(new Runnable() {
					@Override
					public void run() {

						for (int i = 0; i < p_circle2.length; i++) {
							if (p_circle2[i].trim().equals((mTitle.getText().toString()).trim())) {
								typeid = bean.get(i).getFid();
								break;
							}
						}

					}
				}, 1000);

			}
		}
	}

	/**
	 * Entry point for the send button. Valid input is posted right away if the site sync has
	 * returned; otherwise isSend is set and the sync is restarted with a progress dialog, and
	 * sendSite calls this method again.
	 */
	final void publish() {// 填写内容没问题则上传，否则提示修改
		if (isInput()) {
			if (isChange) {// 站点已同步则发布文章
				senData();
			} else {// 否则先同步站点，同步完成后再发布
				isSend = true;
				requestSite(true);
			}

		}
	}

	/**
	 * @param isBson
	 *            是否弹出进度对话框
	 */
	private void requestSite(boolean isBson) {
		if (isBson) {
			loadDialog = new LoadDialog(this);
			loadDialog.show();
			loadDialog.setMessage("正在发送...");
		}
		Date date = new Date();

		String site_user_sync = "http://mapi.forum.example/cityquan/v1_0_0/api/quan/user_sync.php"; // 用户上传自己所在的城市版信息
		Map<String, String> params = new HashMap<String, String>();

		params.put("site", site == null ? PrefUtils.getUserString(this, "site") : site);
		params.put("t", String.valueOf(date.getTime() / 1000));
		params.put("uid", uid);
		params.put("source", "1");
		String token = SignUtil.createToken(params);
		params.put("token", token);

		aQuery.ajax(site_user_sync, params, String.class, this, "sendSite");

	}

	/**
	 * Requests the category list for this forum from a signed URL. Sites for which
	 * CityUtil.isHighlightCity is true use a different host. The reply goes to requestCallback.
	 */
	private void requestData() {
		Date date = new Date();

		Map<String, String> params = new HashMap<String, String>();
		params.put("site", site);
		params.put("t", String.valueOf(date.getTime() / 1000));
		params.put("fid", fid);
		params.put("source", "1");

		String isNormalForum = "http://mapi.forum.example/cityquan/v1_0_0/api/quan/forum_type.php";
		if (CityUtil.isHighlightCity(site)) {
			isNormalForum = "http://mapi.gz-forum.example/cityquan/v1_0_0/api/quan/forum_type.php";
		}
		String url = SignUtil.signUrl(isNormalForum, params);
		aQuery.ajax(url, String.class, this, "requestCallback");
	}

	/**
	 * Posts the thread. An existing progress dialog (for example the one opened by
	 * requestSite(true)) is reused, so only one dialog is shown. The token is computed over every
	 * parameter before it is added, so no parameter may change after SignUtil.createToken runs.
	 * The reply goes to sendCallback.
	 */
	private void senData() {
		if (loadDialog == null) {
			loadDialog = new LoadDialog(this);
			loadDialog.show();
			loadDialog.setMessage("正在发送...");
		} else {
			if (!loadDialog.isShowing()) {
				loadDialog.setMessage("正在发送...");
				loadDialog.show();
			}
		}
		Map<String, String> params = new HashMap<String, String>();
		Date date = new Date();
		
		DeviceUtil du = DeviceUtil.getInstance(this);
		String deviceId = du.getDeviceId();
		params.put("device_id",deviceId);
		
		params.put("site", site);
		params.put("t", String.valueOf(date.getTime() / 1000));
		params.put("uid", uid);
		params.put("hash", hash);
		params.put("typeid", typeid);
		params.put("fid", fid);
		params.put("fname", fname); // 版块名称
		params.put("subject", mTitle.getText().toString());
		params.put("message", et_write_content.getText().toString());
		params.put("source", "1");
		String token = SignUtil.createToken(params);
		params.put("token", token);
		String THREAD_URL = ApiUrls.THREAD_URL;
		if (CityUtil.isHighlightCity(site)) {
			THREAD_URL = ApiUrls.THREAD_URL_GZ;
		}

		aQuery.ajax(THREAD_URL, params, String.class, this, "sendCallback");

	}

	/**
	 * Order matters here. The forum data from the intent must be read before isNeedRequest,
	 * because the category cache is keyed by fid and site. requestSite(false) starts the
	 * background sync that sets isChange.
	 */
	void init() {

		uid = PrefUtils.getUserString(this, "uid");
		hash = PrefUtils.getUserString(this, "hash");
		username = PrefUtils.getUserString(this, "username");
		
		iv_talk = (ImageView) findViewById(R.id.iv_talk);
		iv_talk.setOnClickListener(this);
		head=(ImageView)findViewById(R.id.head);
		iv_face = (ImageView) findViewById(R.id.iv_face);
		iv_face.setOnClickListener(this);

		aQuery = new AQuery(this);

		launchIntent = getIntent();
		
		// A "fid" extra in the intent overrides the forum taken from moduleBean. The forum icon is
		// loaded into head only when no "fid" extra is present.
		moduleBean = (CricleBean) launchIntent.getSerializableExtra("moduleBean");
		
		if (moduleBean!=null) {
			fid = moduleBean.getFid();
			fname = moduleBean.getName();
			imgUrl = moduleBean.getIcon();
			 ((TextView) findViewById(R.id.posts_name)).setText(moduleBean.getName());
			
		}
		
		site = launchIntent.getStringExtra("site");
		if (launchIntent.getStringExtra("fid") != null) {
			fid = launchIntent.getStringExtra("fid");
			fname = launchIntent.getStringExtra("fidName");
			 ((TextView) findViewById(R.id.posts_name)).setText(fname);
		
		} else {
			 aQuery.id(head).image(imgUrl, true, true, 0, 0, null, R.anim.fade_in);
		}
		requestSite(false);

		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		faceLayout = (FrameLayout) findViewById(R.id.faceLayout);
		faceLayout.setVisibility(View.GONE);

		mOk = (ImageView) findViewById(R.id.iv_funtion);
		mBack = (ImageView) findViewById(R.id.ll_back);
		mTvTitle2 = (TextView) findViewById(R.id.tv_title2);
		mTvTitle2.setVisibility(View.VISIBLE);

		iv_phone.setOnClickListener(this);
		et_write_content = (EditText) findViewById(R.id.et_write_content);
		et_write_content.setOnClickListener(this);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		mTitle = (EditText) findViewById(R.id.et_write_title);
		mTitle.setOnClickListener(this);
		aQuery.getCachedFile("");

		et_write_content.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 获取焦点
					if (et_write_content.getText().toString().equals("")) {
						tv_sum.setVisibility(View.VISIBLE);
					}

				} else if (et_write_content.getText().toString().equals("")) {
					tv_sum.setVisibility(View.GONE);
				}
			}
		});
		// Shows remaining space as half of the limit minus half of the byte length. For example, a
		// body with byte length 100 gives 0.5*800 - 0.5*100 = 350.
		et_write_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().equals("") && !et_write_content.isFocused()) {
					tv_sum.setVisibility(View.GONE);
				} else {
					tv_sum.setVisibility(View.VISIBLE);
					tv_sum.setText(((int) (0.5 * et2_num - 0.5 * ShareUtil
							.getByteLength(et_write_content.getText()
									.toString())))
							+ "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mTitle.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {// 获取焦点
					if (et_write_content.getText().toString().equals("")) {
						tv_sum.setVisibility(View.VISIBLE);
					}

				} else if (et_write_content.getText().toString().equals("")) {
					tv_sum.setVisibility(View.GONE);
				}
			}
		});
		// Title counter, computed the same way: a byte length of 10 gives 0.5*40 - 0.5*10 = 15.
		mTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().equals("") && !mTitle.isFocused()) {
					tv_sum.setVisibility(View.GONE);

				} else {
					tv_sum.setVisibility(View.VISIBLE);
					tv_sum.setText(((int) (0.5 * et1_num - 0.5 * ShareUtil
							.getByteLength(mTitle.getText().toString())))
							+ "");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// A second watcher is registered on each field next to the counter watchers above.
		et_write_content.addTextChangedListener(new WritePostsContentWatcher(this));
		mTitle.addTextChangedListener(new WritePostsTitleWatcher(this));

		ll_posts_tc = (LinearLayout) findViewById(R.id.ll_posts_tc);
		bodyLay = (LinearLayout) findViewById(R.id.bodyLay);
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
		ll_posts_tc.setOnClickListener(this);
		isNeedRequest();
		initSiteMap();
		// 初始化 语音错误码提示
		eMessageUtil = new ErrorMessageUtil(this);

		// Sets up the speech recognizer with the app id from resources, the "sms" engine and a 16
		// kHz sample rate. Recognized text arrives in onResults.
		iatDialog = new RecognizerDialog(this, "appid="+ getString(R.string.app_id));// 识别
		iatDialog.setListener(this);
		iatDialog.setEngine("sms", null, null);
		iatDialog.setSampleRate(RATE.rate16k);
	}

	CricleBean moduleBean;
	String imgUrl;
	Intent launchIntent;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Both the camera and the gallery results go through startPhotoZoom. The camera result
		// carries no data, so the image is read back from ImageFileUtil.imageUri, the temporary
		// output URI passed to the camera. Only the crop result starts an upload.
		if(resultCode  ==  RESULT_OK ){
			if (requestCode == SELECT_PHOTO) {		
				startPhotoZoom(ImageFileUtil.imageUri);

			} else if (requestCode == SELECT_PICTURE) {
				if (data != null) {
					startPhotoZoom(data.getData());
				}

			} else if (requestCode == Clip_PIC) { 
				if (data != null){

					String fileName = data.getStringExtra("fileName");
					if(null != fileName){
						// The cropped file is compressed, reloaded and scaled to 55x55. That small
						// bitmap becomes the inline thumbnail that imgCallback places in the body.
						bitmap = BitmapFactory.decodeFile(fileName);			
						File file = new File(fileName);
						
						if(file!=null){								
							file = ImageFileUtil.compressImage(file.getPath());
							bitmap = ImageFileUtil.loadBitmap(file.getPath());
							bitmap = BitmapUtil.zoomBitmap(bitmap, 55, 55);							 
						}
						Date date = new Date();
						// Upload parameters are uid and a timestamp in seconds, signed with
						// createUploadToken. The target URL is looked up in siteMap by the current
						// site code.
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("uid", uid);
						params.put("t", String.valueOf(date.getTime() / 1000));
						String token = SignUtil.createUploadToken(params);
						params.put("token", token);
						loadDialog = new LoadDialog(this);
						loadDialog.show();
						loadDialog.setMessage("上传中...");
						UploadManager.getInstance().setCallback(new UploadManager.Callback() {

							@Override
							public void onSuccess(String url, String msg, String data) {			
								try {
									AnalyticsUtils.trackEvent(WritePosts.this, "city_writeok");
									imgCallback(url, msg,null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int errorCode, String msg) {						
								ToastUtil.show(WritePosts.this, msg);
								loadDialog.dismiss();
							}

							@Override
							public void onComplete() {

							}
						});	
						UploadManager.getInstance().upload(file, "Filedata", siteMap.get(site), params);
					}
										
				}
			}	
		}
		

	}

	/**
	 * 调节系统图片裁剪器操作
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(this,ImageRotate.class);	
		intent.setDataAndType(uri, "image/jpeg"); // 已经选择的图片Uri
		startActivityForResult(intent, Clip_PIC);
		
	}
	
	File file ;
	Bitmap bitmap;

	/**
	 * 获取文件
	 * @param data
	 * @return
	 */
	public File getFile(Intent data){		
		Uri localUri = data.getData();
	     String[] arrayOfString = new String[1];
	     arrayOfString[0] = "_data";
	     Cursor localCursor = managedQuery(localUri, arrayOfString, null, null, null);
	     int localUriToCursor = localCursor.getColumnIndexOrThrow("_data");
	     localCursor.moveToFirst();
	     String localUriToStr =localCursor.getString(localUriToCursor);
	     return new File(localUriToStr);
	}
	
	/**
	 * 上传图片回调
	 * @param url
	 * @param json
	 * @param status
	 */
	public void imgCallback(String url, String json,AjaxStatus status){	         
		 loadDialog.dismiss();		
		 if (json != null) {
			if (ResponseChecker
					.check(WritePosts.this, json, true)) {				
				try {
					ToastUtil.show(WritePosts.this, "上传成功");
					JSONObject obj = new JSONObject(json);
					JSONObject dataObj = obj.getJSONObject("data");
					String aid = dataObj.getString("aid");
					ImageSpan span = new ImageSpan(WritePosts.this,bitmap);
					SpannableString spannableString = new SpannableString("[attachimg]" + aid + "[/attachimg]");					
					spannableString.setSpan(span, 0, spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);				
					if((et_write_content.getText().length()+spannableString.length())>et2_num ){
						ToastUtil.show(WritePosts.this, "亲，你已经连续写了"+et2_num+"个字啦，休息一下，多发几层楼吧！");
					}else{
						Editable editable = et_write_content.getText();													
						editable.insert(et_write_content.getSelectionStart(), spannableString);	
						imageCount++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				ToastUtil.show(WritePosts.this, "连接失败");
			}
		} else {			
			ToastUtil.showNetworkError(WritePosts.this);
		}							    	
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_talk:// 语音
			iatDialog.show();
			// 隐藏表情
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.et_write_content:
			tv_sum.setText(et_write_content.getText().toString().length() + "/"
					+ et2_num);
			// 隐藏表情
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.et_write_title:
			tv_sum.setText(mTitle.getText().toString().length() + "/" + et1_num);
			// 隐藏表情
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_posts_tc:
			ishuishou = false;
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (WritePosts.this.getCurrentFocus() != null) {
				inputManager.hideSoftInputFromWindow(WritePosts.this.getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// When categories are loaded, the runnable sends a message to handler1, which builds
			// the list dialog. Otherwise this click starts the load and asks the user to wait.
			if (isLoad) {
				handler.postAtTime(new Runnable() {
					@Override
					public void run() {
						handler1.sendEmptyMessage(0);
					}
				}, 1000);

			} else {
				isNeedRequest();
				ToastUtil.show(WritePosts.this, "分类加载中,请稍后");
			}

			break;
		case R.id.iv_face:// 贴图
			// Toggles the face panel after hiding the keyboard. Opening the panel replaces its
			// content with a new face panel.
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

		case R.id.iv_phone:

			if (imageCount >= 8) {
				ToastUtil.show(WritePosts.this, "亲，你已经连续发了" + imageCount
						+ "张图啦，休息一下，多发几层楼吧");
				return;
			}

			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			
			// Item 0 opens the gallery. Item 1 opens the camera with its output redirected to a
			// temporary file, which onActivityResult later reads through ImageFileUtil.imageUri.
			String[] sDialogItems = new String[] { "图片库", "拍照" };
			new AlertDialog.Builder(this)
					.setTitle("选择附件")
					.setItems(
							sDialogItems,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent();								
									if (which == 0) {
										intent.setType("image/*");
										intent.setAction(Intent.ACTION_GET_CONTENT);
										startActivityForResult(intent,SELECT_PICTURE);
									} else if (which == 1) {
										Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 照相
										cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, ImageFileUtil.getImageUri(ImageFileUtil.TAKE_PIC_TEMPLATE_NAME));// 保存到临时文件
										startActivityForResult(cameraIntent,SELECT_PHOTO);
									}
								}
							}).create().show();
			
		}
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_posts);
		AnalyticsUtils.trackEvent(this, "write_intowirte");

		// ishuishou is restored here when the activity is re-created; onSaveInstanceState writes
		// it.
		if (savedInstanceState != null) {
			ishuishou = savedInstanceState.getBoolean("ishuishou", false);
		}
		init();	
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the thumbnail bitmap kept from the last upload.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open face panel first and consumes the key; only a second press reaches
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Inserts faceName as text at the cursor, then covers those characters with a square ImageSpan
	 * sized by chat_face_img_size. If FaceManager has no drawable for the name, the plain text
	 * stays. The insert is refused when the current length plus the name length is greater than
	 * number.
	 */
	public void setFace(Context context, EditText contentTxt, String faceName,
			int faceIconID, int number) {
		int curPosition = contentTxt.getSelectionStart();
		float imgSize = context.getResources().getDimension(R.dimen.chat_face_img_size);
		// 如果字数越界不添加表情
		int i = contentTxt.length() + faceName.length();
		if (i > number) {
			ToastUtil.show(
					WritePosts.this,
					"亲，你已经连续写了" + et2_num + "个字啦，休息一下，多发几层楼吧！");
		} else {
			Spannable spannableString = contentTxt.getText().insert(curPosition, faceName);
			Drawable drawable = FaceManager.getInstance().getFaceDrawable(
					context, faceName);
			if (drawable != null) {
				drawable.setBounds(0, 0, (int) imgSize, (int) imgSize);
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);

				spannableString.setSpan(span, curPosition, curPosition
						+ faceName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}


	// 回调函数
	public void requestCallback(String url, String json, AjaxStatus status) {
		if (json != null) {
			if (ResponseChecker.check(WritePosts.this, json, true)) {
				bean = new JsonParser<ClassifyBean>(ClassifyBean.class)
						.parseList(json, "data");
				setClassifyData(bean);
				classifyService.saveClassify(fid, "name", site,
						classifyService.serializeClassifyList(bean),
						String.valueOf(System.currentTimeMillis()));
				handler.postAtTime(new Runnable() {
					@Override
					public void run() {

						for (int i = 0; i < p_circle2.length; i++) {
							if (p_circle2[i].trim().equals(
									(mTitle.getText().toString()).trim())) {
								typeid = bean.get(i).getFid();
								break;
							}
						}
					}
				}, 1000);

			} else {
				isNoType = true;
			}
		} else {
			ToastUtil.showNetworkError(this);
		}
	}

	// 发表文章回调
	public void sendCallback(String url, String json, AjaxStatus status) {
		loadDialog.dismiss();
		if (json != null) {
			if (ResponseChecker.check(WritePosts.this, json, bodyLay)) {
				try {					
					AnalyticsUtils.trackEvent(this, "city_writeok");
					AnalyticsUtils.trackEvent(this, "write_wirteok");					
					ToastUtil.show(WritePosts.this, "发布成功");
					String json1 = json.toString();
					// This local fid holds the forum id from the server's reply and hides the
					// field of the same name.
					String fid = JsonParser.getString(json1, "fid");
					String tid = JsonParser.getString(json1, "tid");
					String credit = JsonParser.getStringField(json1, "credit");

					String title = mTitle.getText().toString();

					Intent intent = new Intent(WritePosts.this,PostsDetail.class);
					intent.putExtra("fid", fid);
					intent.putExtra("tid", tid);
					intent.putExtra("title", title);
					intent.putExtra("site", site);
					intent.putExtra("replies", "0");
					intent.putExtra("views", "1");
					intent.putExtra("authorid", uid);
					intent.putExtra("author", username);
					intent.putExtra("dateline",
							String.valueOf(new Date().getTime() / 1000));
					intent.putExtra("credit", credit);
					clearInput();
					setResult(RESULT_OK);
					
					AppManager.getInstance().startActivity(WritePosts.this, intent);
					finish();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			AnalyticsUtils.trackEvent(this, "write_wirtefailed");			
			ToastUtil.showNetworkError(this);
		}
	}

	/**
	 * 站点同步回调，若有待发布的内容则继续发布
	 * 
	 * @param url
	 * @param json
	 * @param status
	 */
	public void sendSite(String url, String json, AjaxStatus status) {
		isChange = true;
		if (isSend) {
			publish();
		}
	}

	/**
	 * Bottom popup with a single wheel over p_circle2: five rows visible, starting at index 2. OK
	 * reads the wheel position into mTvTitle2 and typeid, using the same index alignment as the
	 * list dialog.
	 */
	void showTypeWindow1() {

		View popView = LayoutInflater.from(this).inflate(R.layout.popwind, null);

		posts_circle = (WheelView) popView.findViewById(R.id.posts_circle);

		posts_circle.initData();
		posts_circle.setAdapter(new ArrayWheelAdapter<String>(p_circle2));
		posts_circle.setVisibleItems(5);
		posts_circle.setCurrentItem(2);

		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.posts_dialog);
		popupWindow.showAtLocation(bodyLay, Gravity.BOTTOM, 0, 0);

		/** popwindow里的取消键 */
		ImageView quxiao = (ImageView) popView.findViewById(R.id.type_quxiao);
		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		ImageView ok = (ImageView) popView.findViewById(R.id.type_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mTvTitle2.setText(p_circle2[posts_circle.getCurrentItem()]);
				typeid = bean.get(posts_circle.getCurrentItem()).getFid();

				popupWindow.dismiss();

			}
		});
	}

	/**
	 * Two-level picker. Choosing first-wheel index n above 0 loads p_circle[n-1] into the second
	 * wheel and resets it to 0, while index 0 shows p_type itself. OK writes "type_circle", for
	 * example p_type[2] + "_" + p_circle[1][k]. mTvTitle2 stays unclickable while the popup is
	 * open and becomes clickable again on OK or cancel.
	 */
	void showTypeWindow2() {

		View popView = LayoutInflater.from(this).inflate(R.layout.two_popwind,null);

		posts_type = (WheelView) popView.findViewById(R.id.posts_type);

		posts_type.setVisibleItems(5);
		posts_type.setAdapter(new ArrayWheelAdapter<String>(p_type));

		posts_circle = (WheelView) popView.findViewById(R.id.posts_circle);
		posts_circle.setVisibleItems(5);

		posts_type.setOnWheelChangedListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (newValue == 0) {
					posts_circle.setAdapter(new ArrayWheelAdapter<String>(p_type));
				} else {
					posts_circle.setAdapter(new ArrayWheelAdapter<String>(
							p_circle[newValue - 1]));
					posts_circle.setCurrentItem(0);
				}
			}
		});
		posts_type.setCurrentItem(2);

		popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.posts_dialog);
		popupWindow.showAtLocation(bodyLay, Gravity.BOTTOM, 0, 0);

		/** 要滚动的时候使第二行不可点击 */

		new Handler().post(new Runnable() {

			@Override
			public void run() {
				mTvTitle2.setClickable(false);
			}
		});

		/** popwindow里的取消键 */
		ImageView quxiao = (ImageView) popView.findViewById(R.id.type_quxiao);
		quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				mTvTitle2.setClickable(true);
			}
		});
		ImageView ok = (ImageView) popView.findViewById(R.id.type_ok);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (posts_type.getCurrentItem() == 0) {
					mTvTitle2.setText(p_type[posts_type.getCurrentItem()]);
				} else {
					mTvTitle2.setText(p_type[posts_type.getCurrentItem()]
							+ "_"
							+ p_circle[posts_type.getCurrentItem() - 1][posts_circle
									.getCurrentItem()]);
				}
				mTvTitle2.setClickable(true);
				popupWindow.dismiss();

			}
		});
	}

	/**
	 * Rebuilds p_circle2 from the list in the same order, so picker positions map back to bean.
	 * Setting isLoad enables the category picker; an empty list gives an empty picker.
	 */
	private void setClassifyData(List<ClassifyBean> list) {

		p_circle2 = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			p_circle2[i] = list.get(i).toString();
		}

		isLoad = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("ishuishou", true);
		super.onSaveInstanceState(outState);
	}

	/**
	 * One day in milliseconds: 24*60*60*1000 = 86,400,000. This is the maximum age of cached
	 * categories.
	 */
	private final static long updateTime = 24 * 60 * 60 * 1000;

	@Override
	public void onResults(ArrayList<RecognizerResult> recognizerResult,
			boolean islast) {

		// Joins the text of every partial result and appends it to the end of the body, then moves
		// the cursor to the end so the next dictation continues from there.
		StringBuilder recResult = new StringBuilder();
		for (RecognizerResult recognizerResult2 : recognizerResult) {
			recResult.append(recognizerResult2.text);
		}
		// 识别结果追加到输入框
		et_write_content.append(recResult);
		et_write_content.setSelection(et_write_content.length());
		
	}

	@Override
	public void onEnd(SpeechError error) {
	}
}
