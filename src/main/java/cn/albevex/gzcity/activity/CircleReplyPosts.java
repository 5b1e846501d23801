/*
 * Screen for writing a reply to a circle post. Keyboard input, speech results, face icons and
 * uploaded image tags all go into one EditText capped at et_num characters, and the listener
 * classes in this package read and change this activity's package-private fields. Picking an image
 * runs gallery or camera, then ImageRotate, then compression and an upload whose reply comes back
 * through UploadDoneListener and the handler. Publishing signs the form fields with a token, posts
 * them, and on success returns credit and total to the caller before finishing.
 */
package cn.albevex.gzcity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.MediaColumns;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.util.BitmapUtil;
import cn.albevex.gzcity.util.DeviceUtil;
import cn.albevex.gzcity.util.ImageFileUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.ShareUtil;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.util.UploadManager;
import cn.albevex.gzcity.view.ChatFace;
import cn.albevex.gzcity.view.FaceManager;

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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子帖子回复页面
 */
public class CircleReplyPosts extends BaseActivity implements
		View.OnClickListener, RecognizerDialogListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them, and Clip_PIC
	 * marks the return from ImageRotate.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_PHOTO = 2;
	private static final int Clip_PIC = 3;
	Intent launchIntent;
	String fid;
	String tid;
	String title;
	ImageView iv_talk, iv_phone, iv_face;
	private ImageView mOk;
	private ImageView mBack;

	String authorid;
	String author;
	/**
	 * init overwrites this default with the intent extra, which may be null, so publish sends an
	 * empty string in that case.
	 */
	String reppost = "";
	/**
	 * Holds the 50x50 thumbnail of the last cropped image; the upload handler draws the inserted
	 * attachment tag with it, and onDestroy recycles it.
	 */
	Bitmap bmp;
	EditText et_write_content;
	String uid;
	/**
	 * Length cap in characters, shared by the text watcher, setFace and both image insertion
	 * paths.
	 */
	int et_num = 800;
	TextView tv_sum;
	LinearLayout bodyLay;

	
	/** 语音识别部分 */
	RecognizerDialog iatDialog;

	/**
	 * Sends the publish request; its reply is delivered to sendCallback by method name.
	 */
	AQuery query;

	/**
	 * Face panel container: init hides it, the face button toggles it, and focus changes, editor
	 * taps and the back key close it.
	 */
	FrameLayout faceLayout;

	/**
	 * A new dialog is created for each publish or upload; whichever callback runs next dismisses
	 * the current instance.
	 */
	LoadDialog loadDialog;

	/** 上传结果处理 */
	Handler handler = new UploadResultHandler(this);

	LinearLayout ll_posts_tc;

	/** 当前已上传图片数 */
	int imageCount=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_posts_reply);
		init();
	}

	/**
	 * Must run after setContentView because it looks up views by id. It reads the reply target
	 * (fid, tid, title, authorid, author, reppost) from the launching intent and wires each
	 * control to its listener.
	 */
	void init() {

		// The same uid is sent with both the reply form and the image upload form.
		uid = PrefUtils.getUserString(this, "uid");
		iv_talk = (ImageView) findViewById(R.id.iv_talk);
		iv_talk.setOnClickListener(this);
		tv_sum = (TextView) findViewById(R.id.tv_sum);
		fid = getIntent().getStringExtra("fid");
		tid = getIntent().getStringExtra("tid");
		title = getIntent().getStringExtra("title");

		authorid = getIntent().getStringExtra("authorid");
		author = getIntent().getStringExtra("author");
		reppost = getIntent().getStringExtra("reppost");

		query = new AQuery(this);
		launchIntent = this.getIntent();

		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		mOk = (ImageView) findViewById(R.id.iv_title_right_btn);
		mBack = (ImageView) findViewById(R.id.iv_title_back);
		iv_phone.setOnClickListener(this);

		faceLayout = (FrameLayout) findViewById(R.id.activity_chat_face_container);
		faceLayout.setVisibility(View.GONE);

		et_write_content = (EditText) findViewById(R.id.et_write_content);
		et_write_content.setOnClickListener(this);
		// Focus changes close the face panel, and the watcher keeps the counter and the length cap
		// up to date.
		et_write_content.setOnFocusChangeListener(new FocusChangeListener(this));
		et_write_content.addTextChangedListener(new TextCountWatcher(this));

		iv_face = (ImageView) findViewById(R.id.iv_face);
		iv_face.setOnClickListener(this);
		bodyLay = (LinearLayout) findViewById(R.id.ll_body);

		mOk.setOnClickListener(new PublishClickListener(this));
		mBack.setOnClickListener(new BackClickListener(this));

		/** 语音识别初始化 */
		iatDialog = new RecognizerDialog(this, "appid="+getString(R.string.app_id));
		// Recognition results arrive in onResults on this activity.
		iatDialog.setListener(this);

		// Engine and sample rate are set once here and reused every time the dialog is shown.
		iatDialog.setEngine("sms", null, null);
		iatDialog.setSampleRate(RATE.rate16k);

	}

	/**
	 * Returns false, shakes and focuses the editor and shows a toast when ShareUtil.getByteLength
	 * reports less than 1 for the editor text; publish then sends nothing.
	 */
	private boolean isInput() {
		boolean result = true;
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
		if (ShareUtil.getByteLength(et_write_content.getText().toString()) < 1) {
			ToastUtil.showToast(this, "请输入回复内容");
			et_write_content.startAnimation(shake);
			et_write_content.requestFocus();
			result = false;
		}
		return result;

	}

	/** 清理EditText控件内容 */
	private void clearInput() {
		et_write_content.setText("");
	}

	/**
	 * Builds the reply form: device serial, time in whole seconds (for example 12345678 ms gives
	 * "12345"), uid and hash, post and board ids, subject, fixed site flag and source, reply
	 * target and the message text.
	 */
	final void publish() {
		if (isInput()) {
			Map<String, String> bizParams = new HashMap<String, String>();
			bizParams.put("device_id", DeviceUtil.getInstance(
					CircleReplyPosts.this).getDeviceSerial());
			bizParams.put("t",
					String.valueOf(new Date().getTime() / 1000));
			bizParams.put("uid", uid); // 用户ID
			bizParams.put("hash",
					PrefUtils.getUserString(this, "hash")); // 用户hash
			bizParams.put("tid", tid); // 帖子Id
			bizParams.put("fid", fid); // 版块ID
			bizParams.put("subject", title); // 标题
			bizParams.put("siteflag", "mmq"); // 站点标识
			bizParams.put("source", "1"); // 来源
			bizParams.put("authorid", authorid); // 回复目标id
			bizParams.put("reppost", reppost == null ? "" : reppost); // 回复目标ID

			bizParams.put("message", et_write_content.getText().toString());
			// The token is computed over every field put before this line, so a field added after
			// it is not covered by the signature.
			String token = SignUtil.makeToken(bizParams);
			bizParams.put("token", token);
			loadDialog = new LoadDialog(this);
			loadDialog.show();
			loadDialog.setMessage("回复中...");
			// AQuery calls the public method named "sendCallback" on this activity when the
			// request ends, so renaming that method breaks the callback.
			query.ajax(
					"http://api.example/cityquan/v1_0_0/api/circle/new_reply.php",
					bizParams, String.class, this, "sendCallback");
		}
	}

	/** 回复回调 */
	public void sendCallback(String url, String json, AjaxStatus status) {
		// 加载框消失
		loadDialog.dismiss();
		// With a null body nothing else happens; the dialog is already gone and the typed text
		// stays in place.
		if (json != null) {
			// checkResultShowError decides success and reports errors against bodyLay; on failure
			// the editor text is kept so the user can retry.
			if (ResponseChecker.checkResultShowError(this, json, bodyLay)) {

				ToastUtil.showToast(this,"回复成功");

				// credit is read from the data object and total from the top level, then both are
				// returned as extras with isDone true under RESULT_OK before the screen closes.
				String credit = JsonParser.getDataValue(json, "credit");
				String total = JsonParser.getValue(json, "total");
				clearInput();

				Intent intent = new Intent();
				intent.putExtra("isDone", true);
				intent.putExtra("credit", credit);
				intent.putExtra("total", total);
				clearInput();
				setResult(RESULT_OK,intent);
				finish();
			} else {
				return;
			}

		} else {
			return;
		}
	}

	/**
	 * Resolves a content Uri to a file through the MediaStore DATA column of the first row; a
	 * provider without that column makes getColumnIndexOrThrow throw.
	 */
	public File getFile(Intent data) {
		Uri uri = data.getData();
		String[] projection = { MediaColumns.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int columnIndex = cursor
				.getColumnIndexOrThrow(MediaColumns.DATA);
		cursor.moveToFirst();
		String realPathFromURI = cursor.getString(columnIndex);
		File file = new File(realPathFromURI);
		return file;

	}

	/**
	 * Chains image selection: camera and gallery results both go to ImageRotate, whose Clip_PIC
	 * result carries a fileName extra; that file is compressed, reloaded, cut to a 50x50 thumbnail
	 * in bmp and then uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result at any step stops the whole chain.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == SELECT_PHOTO) {
			// The camera writes to ImageFileUtil.cameraImageUri, so the result intent's data is
			// not read for this code.
			startPhotoZoom(ImageFileUtil.cameraImageUri);
		} else if (requestCode == SELECT_PICTURE) {
			if (data != null) startPhotoZoom(data.getData());
		} else if(requestCode == Clip_PIC){
			if(data == null)
				return;
			String fileName = data.getStringExtra("fileName");
			if(null != fileName) {
			bmp = BitmapFactory.decodeFile(fileName);
			//压缩图片
			File file = new File(fileName);
			if(null != file){
				file = ImageFileUtil.compressImage(file.getPath());
				bmp=ImageFileUtil.loadBitmap(file.getPath());
				//在生成一个50*50的图
				bmp=BitmapUtil.scaleCenterCrop(bmp, 50, 50);
			}

			// The upload form has its own token, made by makeUploadToken over uid, time and
			// source.
			Map<String, Object> bizParams = new HashMap<String, Object>();
			bizParams.put("uid", uid); // 当前登录用户
			bizParams.put("t",
					String.valueOf(new Date().getTime() / 1000));
			bizParams.put("source", "1"); // 来源
			String token = SignUtil.makeUploadToken(bizParams);
			bizParams.put("token", token);
			loadDialog = new LoadDialog(CircleReplyPosts.this);
			loadDialog.show();
			loadDialog.setMessage("上传中...");

			// The listener is set again before each upload, and it forwards the reply to this
			// activity's handler.
			UploadManager.getInstance().setUploadListener(new UploadDoneListener(this));

			// The compressed file is sent under the form field "Filedata" together with the signed
			// parameters.
			UploadManager.getInstance().upload(file, "Filedata","http://upload.example/api/attachment/upload", bizParams);
			}
		}

	}

	/**
	 * Opens ImageRotate on the image as image/jpeg; its result comes back to onActivityResult
	 * under Clip_PIC.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(CircleReplyPosts.this,ImageRotate.class);

		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, Clip_PIC);
		
	}

	/**
	 * On a success reply reads data.aid and inserts "[attachimg]aid[/attachimg]", drawn as bmp, at
	 * the cursor unless the total would pass et_num. For example aid 12345 makes a 28-character
	 * tag, so 780 existing characters plus 28 gives 808, which exceeds 800, and the tag is
	 * refused.
	 */
	public void imgCallback(String url, String json, AjaxStatus status) {

		loadDialog.dismiss();
		if (json != null) {
			if (ResponseChecker.checkResultToast(this, json,true)) {

				try {
					JSONObject js = new JSONObject(json);
					JSONObject ob = js.getJSONObject("data");
					String aid = ob.getString("aid");


					ImageSpan span = new ImageSpan(this, bmp);
					String s = "[attachimg]" + aid + "[/attachimg]";
					SpannableString spanText = new SpannableString(s);
					spanText.setSpan(span, 0, spanText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					if (et_write_content.getText().length() + spanText.length() > et_num) {

						ToastUtil.showToast(
								this,
								"亲，你已经连续写了"
										+ et_num
										+ "个字啦，休息一下，多发几层楼吧！");

						return;
					} else {

						et_write_content.getText().insert(
								et_write_content.getSelectionStart(), spanText);
						// Only images actually inserted are counted; onClick stops offering the
						// chooser once this reaches 8.
						imageCount++;
					}
				} catch (JSONException e) {
					// A success reply without data.aid is only logged, and nothing is inserted.
					e.printStackTrace();
				}

			} else  {
		 		ToastUtil.showToast(this,"上传失败");

			}

		} else {
			ToastUtil.showRequestError(this);

		}
	}

	/**
	 * Handles the four controls that init registers with this activity as listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_phone:
			// At 8 or more inserted images the chooser dialog is not shown.
			if(imageCount>=8)
			{
				ToastUtil.showToast( this,"亲，你已经连续发了"+imageCount+"张图啦，休息一下，多发几层楼吧");
				
			}
			else
			{
				// Item order matters: AttachDialogListener treats index 1 as the camera and any
				// other index as the gallery.
				CharSequence[] items = { "图片库", "拍照" };
				new AlertDialog.Builder(this).setTitle("选择附件")
						.setItems(items, new AttachDialogListener(this))
						.create().show();
			}
			break;
		case R.id.iv_talk:
			iatDialog.show();
			break;
		case R.id.iv_face:
			// 试着隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the panel toggles; an open panel closes, and a closed
			// one is rebuilt with a fresh ChatFace each time it opens.
			imm.hideSoftInputFromWindow(faceLayout.getWindowToken(), 0);
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			} else {
				faceLayout.removeAllViews();
				faceLayout.setVisibility(View.VISIBLE);
				faceLayout.addView(createChatFace());
			}
			break;
		// Tapping the editor closes the face panel but leaves the text untouched.
		case R.id.et_write_content:
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			break;

		}

	}

	/** 表情列表 */
	private ChatFace createChatFace() {
		ChatFace face = new ChatFace(this);
		// A click on a face reaches setFace through IconClickListener.
		face.setIconClickListener(new IconClickListener(this));
		face.loadFaces();
		return face;
	}

	/**
	 * Inserts a face code at the cursor and covers exactly those characters with its drawable,
	 * sized to chat_face_size, so the posted text still contains the code. If the current length
	 * plus the code length exceeds num, nothing is inserted: with num 800, a 795-character text
	 * and a 6-character code give 801 and a toast.
	 */
	public void setFace(Context context, EditText editText, String text,
			int faceResource, int num) {
		int index = editText.getSelectionStart();
		float size = context.getResources().getDimension(
				R.dimen.chat_face_size);

		if ((editText.length() + text.length()) <= num) {

			// A code with no drawable from FaceManager stays in the editor as plain text.
			Spannable wordSpan = editText.getText().insert(index, text);
			// 获取资源
			Drawable d = FaceManager.getInstance().getFaceDrawable(context,
					text);
			// 绘制和设定表情
			if (d != null) {

				d.setBounds(0, 0, (int) size, (int) size); // 设置表情图片的显示大小
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
				wordSpan.setSpan(span, index, index + text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} else {
			ToastUtil.showToast(this, "亲，你已经连续写了" + et_num
					+ "个字啦，休息一下，多发几层楼吧！");
			return;
		}

	}

	/**
	 * Back first closes an open face panel and consumes the key; only a press with the panel
	 * closed, or any other key, goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				result = true;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	/** 接收语音识别结果 */

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		// Joins the text of every result in this batch and appends it to the end of the editor
		// rather than at the cursor, then moves the cursor to the end; isLast is not checked, so
		// each batch is appended as it arrives.
		StringBuilder resultBuffer = new StringBuilder();

		for (RecognizerResult result : results) {
			resultBuffer.append(result.text);
		}

		et_write_content.append(resultBuffer);

		// 加载光标至最后
		et_write_content.setSelection(et_write_content.length());

	}

	@Override
	public void onEnd(SpeechError arg0) {

	}

	/**
	 * Recycles the thumbnail and drops the reference once the screen is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bmp != null) {
			bmp.recycle();
			bmp = null;
		}
	}

}
