/*
 * Runs a private-message chat screen between the logged-in user and the user whose touid and
 * onesname arrive in the launching intent. Text can be typed, dictated through the speech
 * recognizer callback, or enriched with face codes from a ChatFace panel. Images can come from the
 * gallery or the camera. ImageRotate crops or rotates them, UploadManager uploads them, and the
 * result is inserted as an [img]url[/img] tag drawn as a thumbnail. sendMessage posts the signed
 * text through AQuery, and ajaxCallBack appends the returned messages to the list. Each request
 * creates the shared loadDialog before it starts, and the matching callback dismisses it.
 */
package cn.albevex.gzcity.activity;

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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.adapter.ChatMessageAdapter;
import cn.albevex.gzcity.bean.MessageInfoBean;
import cn.albevex.gzcity.util.AnalyticsUtils;
import cn.albevex.gzcity.util.BitmapUtil;
import cn.albevex.gzcity.util.DeviceUtil;
import cn.albevex.gzcity.util.ImageFileUtil;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ResponseChecker;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.util.UploadCallback;
import cn.albevex.gzcity.util.UploadManager;
import cn.albevex.gzcity.view.ChatFace;
import cn.albevex.gzcity.view.FaceItem;
import cn.albevex.gzcity.view.FaceManager;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMessage extends BaseActivity implements View.OnClickListener,
		RecognizerDialogListener {
	ImageView iv_back;
	TextView tv_user, tv_send;
	LinearLayout ll_upload, ll_face;
	String uid, hash, touid, onesname, username;
	EditText et_send_content;
	RefleshListView listView;
	List<MessageInfoBean> list;
	AQuery aq;
	LoadDialog loadDialog;
	ChatMessageAdapter adapter;
	/**
	 * Request codes checked in onActivityResult. SELECT_PHOTO reads the image from
	 * ImageFileUtil.cameraUri, and SELECT_PICTURE reads it from the returned intent's data.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_PHOTO = 2;
	/**
	 * Thumbnail of the last cropped image. It is set before the upload starts and read only when
	 * the upload result arrives, to build the inline ImageSpan.
	 */
	Bitmap bmp;
	FrameLayout faceLayout;
	private static final int Clip_PIC = 3;
	/**
	 * Counts images inserted after successful uploads. At 8 the attach button shows a toast
	 * instead of the picker, and nothing in this class resets it.
	 */
	int imageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity_messagesend);
		AnalyticsUtils.onEvent(this,"user_sendmessage");
		init();
	}

	void init() {
		// These stored credentials are sent with each message request and go into its signature.
		uid = PrefUtils.getString(this, "uid");
		hash = PrefUtils.getString(this, "hash");
		username = PrefUtils.getString(this, "username");
		faceLayout = (FrameLayout) findViewById(R.id.facelayout);
		faceLayout.setVisibility(View.GONE);
		aq = new AQuery(this);
		list=new ArrayList<MessageInfoBean>();
		adapter = new ChatMessageAdapter(this, this, list);
		listView = (RefleshListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		touid = getIntent().getStringExtra("touid");
		onesname = getIntent().getStringExtra("onesname");
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		ll_upload = (LinearLayout) findViewById(R.id.ll_uploadimg);
		ll_upload.setOnClickListener(this);
		tv_user = (TextView) findViewById(R.id.tv_user);
		tv_user.setText(onesname);
		et_send_content = (EditText) findViewById(R.id.et_send_content);
		et_send_content.setOnClickListener(this);
		et_send_content
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (faceLayout.getVisibility() == View.VISIBLE) {
							faceLayout.setVisibility(View.GONE);
						}
					}
				});
		ll_face = (LinearLayout) findViewById(R.id.ll_sendmessage_express);
		ll_face.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PHOTO) {
				// The camera writes to a known URI, so data may be null here and is not consulted.
				startPhotoZoom(ImageFileUtil.cameraUri);
			} else if (requestCode == SELECT_PICTURE) {
				if (data != null) {
					startPhotoZoom(data.getData());
				}
			} else if (requestCode == Clip_PIC) {
				
				// ImageRotate returns the processed image path in the "fileName" extra. Without it
				// nothing is uploaded.
				if (data != null) {
					final String fileurl = data.getStringExtra("fileName");
					if (fileurl != null) {
						bmp = BitmapFactory.decodeFile(fileurl);
						File file = new File(fileurl);
						if (file != null) {
							// The file path is normalized through ImageFileUtil and decoded again.
							// It is then center-cropped to 30x30, a size small enough to sit
							// inline in the text.
							file = ImageFileUtil.getImageFile(file.getPath());
							bmp = ImageFileUtil.decodeBitmap(file.getPath());
							bmp = BitmapUtil.scaleCenterCrop(bmp, 30, 30);
						}
						// The token is signed over uid, t, imgurl and source, and added only
						// afterwards, so it does not sign itself. t is in seconds, e.g. 5250 ms /
						// 1000 = 5.
						Map<String, Object> m = new HashMap<String, Object>();
						m.put("uid", uid);
						m.put("t", String.valueOf(new Date().getTime() / 1000));
						m.put("imgurl", "1");
						m.put("source", "1");
						String token = SignUtil.signObjectParams(m);
						m.put("token", token);
						loadDialog = new LoadDialog(SendMessage.this);
						loadDialog.show();
						loadDialog.setMessage("上传图片...");
						// The callback is set on the shared UploadManager before upload and
						// replaces any earlier one. It wraps the result in a Message so the UI
						// work runs in handler.
						UploadManager.getInstance().setUploadCallback(new UploadCallback() {
							@Override
							public void onUploadDone(int responseCode,
									String message) {
								Message msg = new Message();
								msg.what = responseCode;
								msg.obj = message;
								handler.sendMessage(msg);
							}
						});
						// The image is sent as the multipart field "Filedata" together with the
						// signed parameters.
						UploadManager.getInstance().upload(file, "Filedata",
								"https://www.forum.example/api/ios_thread/upload.php",
								m);
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ll_uploadimg:
			// Once eight images are in, the picker is blocked; for example, imageCount 8 shows the
			// toast with that count.
			if (imageCount >= 8) {
				ToastUtil.show(this, "亲，你已经连续发了"+ imageCount +
										"张图啦，休息一下，多发几次吧");
			} else {
				final CharSequence[] items = { "图片库", "拍照" };
				AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择附件")
						.setItems(items, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								// Item 1 is the camera entry and item 0 the gallery entry,
								// matching the order of items.
								if (item == 1) {
									ImageFileUtil.takePhoto(SendMessage.this);
								} else {
									ImageFileUtil.pickFromGallery(SendMessage.this);
								}
							}
						}).create();
				dlg.show();
			}
			break;
		case R.id.ll_sendmessage_express:
			// The keyboard is hidden before toggling. The panel is rebuilt from a fresh ChatFace
			// each time it opens, so old views are removed first.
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
		case R.id.et_send_content:
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_send:
			// Sending goes ahead only when checkEmpty finds non-blank text.
			boolean flag = checkEmpty();
			if (flag) {
				sendMessage();
			}
			break;

		}
	}

	/**
	 * Hands the picked or captured image to ImageRotate. Its result comes back under Clip_PIC.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent(this, ImageRotate.class);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, Clip_PIC);
	}

	/**
	 * Resolves a content URI to a file path by reading the MediaStore DATA column of the first row
	 * of the query.
	 */
	public File getFile(Intent data) {
		Uri uri = data.getData();

		String[] proj = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(uri, proj, // Which columns to return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String filePath = cursor.getString(column_index);
		File file = new File(filePath);
		return file;
	}

	/**
	 * Receives upload results from UploadCallback. A what of 1 is treated as the success code, and
	 * any other code shows the generic error toast; both dismiss the dialog shown before the
	 * upload.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loadDialog.dismiss();
			switch (msg.what) {
			case 1:
				// On success the returned imgurl is wrapped, e.g. "a.jpg" becomes
				// "[img]a.jpg[/img]", 16 chars under one ImageSpan. The visible text is the
				// thumbnail, but toString still yields the tag that gets sent.
				final String result = (String) msg.obj;
				boolean success = ResponseChecker.check(SendMessage.this,
						result, true);
				if (success) {
					try {
						ToastUtil.show(SendMessage.this, "上传成功");
						JSONObject str = new JSONObject(result);
						JSONObject dataobj = str.getJSONObject("data");
						String img = dataobj.getString("imgurl");
						ImageSpan imgSpan = new ImageSpan(SendMessage.this, bmp);
						String string = "[img]" + img + "[/img]";
						SpannableString spannableString = new SpannableString(
								string);
						spannableString.setSpan(imgSpan, 0,
								spannableString.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						et_send_content.getText().insert(
								et_send_content.getSelectionStart(),
								spannableString);
						imageCount++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				ToastUtil.showError(SendMessage.this);
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * An AQuery-style callback with the same insertion logic as handler. A null result shows the
	 * generic error, and a failed ResponseChecker check toasts an upload failure.
	 */
	public void imgCallback(String url, String result, AjaxStatus status) {
		loadDialog.dismiss();
		if (result != null) {
			boolean success = ResponseChecker.check(this, result, true);
			if (success) {
				try {
					ToastUtil.show(this, "上传成功");
					JSONObject str = new JSONObject(result);
					String img = str.getJSONObject("data").getString("imgurl");
					ImageSpan imgSpan = new ImageSpan(this, bmp);
					SpannableString spannableString = new SpannableString(
							"[img]" + img + "[/img]");
					spannableString.setSpan(imgSpan, 0,
							spannableString.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					et_send_content.getText().insert(
							et_send_content.getSelectionStart(),
							spannableString);
					imageCount++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.show(this, "上传失败");
			}
		} else {
			ToastUtil.showError(this);
		}
	}

	/**
	 * Called by AQuery by name after sendMessage. On success it appends the parsed messages,
	 * scrolls to the last row and clears the input. On failure the text stays so it can be resent.
	 */
	public void ajaxCallBack(String url, String result, AjaxStatus status) {
		loadDialog.dismiss();
		if (result != null) {
			boolean success = ResponseChecker.check(this, result, true);
			if (success) {
				AnalyticsUtils.onEvent(this, "user_sendmessageok");
				ToastUtil.show(SendMessage.this, "发送成功");
				JsonParser<MessageInfoBean> parser = new JsonParser<MessageInfoBean>(
						MessageInfoBean.class);
				List<MessageInfoBean> messagelist = parser.parseList(result);
				if (messagelist != null) {
					list.addAll(messagelist);
				}
				adapter.notifyDataSetChanged();
				listView.setSelection(list.size() - 1);
				et_send_content.setText("");
			}
		} else {
			ToastUtil.showError(this);
		}
	}

	/**
	 * The signature covers every field put before token. The message is the plain string of the
	 * input, so image tags and face codes travel as text and their spans are dropped.
	 */
	public void sendMessage() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("device_id", DeviceUtil.getInstance(this).getDeviceId());
		map.put("t", String.valueOf(new Date().getTime() / 1000));
		map.put("uid", uid);
		map.put("touid", touid);
		map.put("username", username);
		map.put("hash", hash);
		map.put("message", et_send_content.getText().toString());
		map.put("source", "1");
		map.put("toimg", "yes");
		String token = SignUtil.signParams(map);
		map.put("token", token);
		loadDialog = new LoadDialog(this);
		loadDialog.show();
		loadDialog.setMessage("正在提交...");
		String url = "https://api.forum.example/cityquan/v1_0_0/api/circle/pms_send.php";
		aq.ajax(url, map, String.class, this, "ajaxCallBack");
	}

	/**
	 * The trimmed length is tested, so input of only spaces, such as "   ", fails. The field
	 * shakes and takes focus, and false is returned.
	 */
	boolean checkEmpty() {
		boolean bo = true;
		Animation error_anim = AnimationUtils.loadAnimation(this, R.anim.anim);
		if (et_send_content.getText().toString().trim().length() < 1) {
			et_send_content.startAnimation(error_anim);
			et_send_content.requestFocus();
			bo = false;
		}
		return bo;
	}

	/**
	 * Inserts faceStr at the cursor only if the total length stays within maxLenght. For example,
	 * 9995 + 6 = 10001 is more than 10000, so nothing is inserted. If FaceManager has a drawable,
	 * it is sized to the message text size and laid over the inserted code.
	 */
	public void setFace(Context context, EditText editText, String faceStr,
			int resID, int maxLenght) {
		int startPos = editText.getSelectionStart();
		float textSize = context.getResources().getDimension(
				R.dimen.message_txt_size);
		if (editText.length() + faceStr.length() <= maxLenght) {
			// insert returns the live Editable, so the span is applied to the text in the field
			// itself.
			Spannable spannable = editText.getText().insert(startPos, faceStr);
			Drawable drawable = FaceManager.getInstance().getFaceDrawable(context, faceStr);
			if (drawable != null) {
				drawable.setBounds(0, 0, (int) textSize, (int) textSize);
				ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				spannable.setSpan(span, startPos, startPos + faceStr.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	private ChatFace createChatFace() {
		ChatFace chatFace = new ChatFace(this);
		chatFace.setIconClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// Each face cell carries its FaceItem in its view tag, which supplies the code
				// that gets inserted.
				FaceItem faceItem = (FaceItem) v.getTag();
				setFace(SendMessage.this, et_send_content, faceItem.code,
						faceItem.resId, 10000);
			}

		});
		chatFace.initFaces();
		return chatFace;
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> arg0, boolean arg1) {
		StringBuilder stringBuilder = new StringBuilder();
		for (RecognizerResult recognizerResult : arg0) {
			stringBuilder.append(recognizerResult.text);
		}
		et_send_content.append(stringBuilder);
		et_send_content.setSelection(et_send_content.length());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open face panel and consumes the key. Only when the panel is hidden
		// does the default handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			} else {
				return super.onKeyDown(keyCode, event);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onEnd(SpeechError arg0) {

	}

}
