/*
 * Shows one private-message conversation and lets the user read, page, reply to and delete its
 * messages. getMessage loads pages into a shared list, which the adapter draws; sendMessage posts
 * replies; deleteMessage removes entries. Images are picked or taken, sent to ImageRotate,
 * compressed and uploaded, and the upload result reaches the handler, which inserts an [img] tag
 * into the input box. The fields tag, position, PAGE and bmp carry state between a request and its
 * callback, so each callback reads whatever value was set when that request was made. init must
 * run before any request, because every request reads mlb, uid and query.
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
import android.text.style.ImageSpan;
import android.util.Log;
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
import cn.albevex.gzcity.bean.MessageListBean;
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
import cn.albevex.gzcity.view.LoadMoreListener;
import cn.albevex.gzcity.view.OnRefreshListener;
import cn.albevex.gzcity.view.RefleshListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfo extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {
	LinearLayout dialogbody;
	TextView name;
	RefleshListView listView;
	ChatMessageAdapter adapter;
	List<MessageInfoBean> list;// 数据
	public int PAGECOUNT = 10; // 每页条数
	public int PAGE = 1;// 第页
	public int PAGETOTAL = 0; // 总页数
	/**
	 * Conversation summary taken from the "messageListBean" intent extra; init calls methods on it
	 * directly, so the extra must be present.
	 */
	MessageListBean mlb;

	/**
	 * dateline is set once in init to the epoch time in seconds; sendMessage sends it as "t", so
	 * replies carry the time the screen opened.
	 */
	String uid, hash, dateline, username;

	AQuery query;

	EditText et_message;
	TextView tv_send;
	/** 标题栏的返回按钮 */
	ImageView iv_back;

	/**
	 * Index into list of the row that was last long-pressed; both the delete dialog and
	 * deleteajaxCallBack read it.
	 */
	int position = -1;
	/**
	 * 2 marks a pull-to-refresh request, which replaces the list; 1 marks a load-more request,
	 * which adds older pages on top.
	 */
	int tag = 1;
	// 表情
	FrameLayout faceLayout;
	/**
	 * Unread flag copied from the conversation summary; "1" makes the first successful load call
	 * setAction once, then it is reset to "0".
	 */
	String num = "0";
	LinearLayout ll_upload, ll_face;

	private static final int SELECT_PICTURE = 0x01;
	private static final int SELECT_PHOTO = 0x02;
	private static final int Clip_PIC = 0x03;

	/**
	 * 30x30 thumbnail of the last clipped image; the handler draws it as the span for the uploaded
	 * image's tag.
	 */
	Bitmap bmp;

	LinearLayout reply_message;

	/**
	 * 图片计数.
	 */
	int imageCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);
		AnalyticsUtils.trackEvent(MessageInfo.this, "my_messagedetail");
		// init must precede getMessage because the request reads mlb, uid, hash and query, which
		// init sets.
		init();
		getMessage();

	}

	void init() {
		Intent intent = getIntent();
		uid = PrefUtils.getUserString(this, "uid");
		hash = PrefUtils.getUserString(this, "hash");
		username = PrefUtils.getUserString(this, "username");
		reply_message = (LinearLayout) findViewById(R.id.reply_message);
		ll_upload = (LinearLayout) findViewById(R.id.ll_upload);
		ll_upload.setOnClickListener(this);
		ll_face = (LinearLayout) findViewById(R.id.ll_face);
		ll_face.setOnClickListener(this);
		faceLayout = (FrameLayout) findViewById(R.id.faceLayout);
		faceLayout.setVisibility(View.GONE);
		// Dividing milliseconds by 1000 gives whole seconds, e.g. 1700000000123 ms becomes
		// "1700000000".
		dateline = String.valueOf(new Date().getTime() / 1000);

		dialogbody = (LinearLayout) findViewById(R.id.bodylayout);
		list = new ArrayList<MessageInfoBean>();
		mlb = (MessageListBean) intent.getSerializableExtra("messageListBean");

		// For pmtype "3" conversations that the current user started, the reply bar is hidden.
		if (mlb.getPmtype().equals("3") && mlb.getOriginal_authorid().equals(uid)) {
			reply_message.setVisibility(View.GONE);
		}

		num = mlb.getNewpm();
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_send.setOnClickListener(this);
		iv_back = (ImageView) findViewById(R.id.titlebar_left_btn);
		iv_back.setOnClickListener(this);
		name = (TextView) findViewById(R.id.titlebar_title);
		name.setText(mlb.getTousername());
		et_message = (EditText) findViewById(R.id.et_message);
		et_message.setOnClickListener(this);
		et_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
				}
			}
		});

		query = new AQuery(MessageInfo.this);
		adapter = new ChatMessageAdapter(MessageInfo.this, this, list);

		listView = (RefleshListView) findViewById(R.id.lv_usermessage);
		listView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh restarts from page 1 and, because tag is 2, getAjaxCallBack clears the
				// list before adding the result.
				tag = 2;
				PAGE = 1;
				getMessage();
			}
		});
		listView.setOnLoadMoreListener(new LoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more keeps the current PAGE and sets tag to 1 so the results are added in
				// front of the existing items.
				tag = 1;
				getMessage();
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(this);
	}

	private void setAction() {
		// messages holds the stored counts: index 0 private messages, 1 notices, 2 feeds.
		String[] messages = PrefUtils.getMessageCounts(this);
		String pmnew = "0";
		if (!"".equals(messages[0]) && !"0".equals(messages)) {
			// Lowers the private-message count by one without going negative: "3" becomes "2",
			// while "0" leaves pmnew at "0".
			if (Integer.parseInt(messages[0]) - 1 >= 0) {
				pmnew = String.valueOf(Integer.parseInt(messages[0]) - 1);
			}
		}
		// Broadcasts all three counts so receivers can refresh their badges; only the message
		// count changes.
		Intent intent = new Intent("cn.albevex.trends.change");
		intent.putExtra("noticenum", messages[1]);
		intent.putExtra("pmnum", pmnew);
		intent.putExtra("feeds", messages[2]);
		this.sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_btn:
			finish();

			break;
		case R.id.et_message:
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_send:
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			}
			// checkEmpty returns true when the input has text, so a reply is sent only in that
			// case.
			boolean isEmpty = checkEmpty();
			if (isEmpty) {
				sendMessage();
			}

			break;
		case R.id.ll_upload:
			// Caps attachments at 8 images per screen session, counted by imageCount.
			if (imageCount >= 8) {
				ToastUtil.show(this, "亲，你已经连续发了" + imageCount + "张图啦，休息一下，多发几次吧");
			} else {
				if (faceLayout.getVisibility() == View.VISIBLE) {
					faceLayout.setVisibility(View.GONE);
				}

				CharSequence[] items = { "图片库", "拍照" };
				new AlertDialog.Builder(this).setTitle("选择附件").setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int position) {
						// Item 1 ("拍照") opens the camera; item 0 opens the gallery.
						if (position == 1) {
							ImageFileUtil.takePhoto(MessageInfo.this);
						} else {
							ImageFileUtil.pickFromGallery(MessageInfo.this);
						}
					}
				}).create().show();
			}

			break;
		// 表情
		case R.id.ll_face:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard first so it and the face panel are not open together.
			imm.hideSoftInputFromWindow(faceLayout.getWindowToken(), 0);
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
			} else {
				// The panel is rebuilt with a new ChatFace each time it opens, so old views are
				// removed first.
				faceLayout.removeAllViews();
				faceLayout.setVisibility(View.VISIBLE);
				faceLayout.addView(createChatFace());
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled results are ignored. Camera and gallery results both go through
		// startPhotoZoom, and its Clip_PIC result starts the upload.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PHOTO) {
				// The camera result has no data Uri, so the capture Uri kept by ImageFileUtil is
				// used.
				startPhotoZoom(ImageFileUtil.captureUri);
			}
			else if (requestCode == SELECT_PICTURE) {
				if (intent != null) {
					startPhotoZoom(intent.getData());
				}
			} else if (requestCode == Clip_PIC) {
				if (intent != null) {
					// ImageRotate returns the path of the processed image in the "fileName" extra.
					String fileName = intent.getStringExtra("fileName");
					if (fileName != null) {
						bmp = BitmapFactory.decodeFile(fileName);
						File tempfile = new File(fileName);
						if (tempfile != null) {
							// The compressed file is the one uploaded, and its 30x30 crop becomes
							// the inline preview.
							tempfile = ImageFileUtil.compressFile(tempfile.getPath());
							bmp = BitmapFactory.decodeFile(tempfile.getPath());
							bmp = BitmapUtil.scaleCenterCrop(bmp, 30, 30);
						}
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("uid", uid);
						params.put("t", String.valueOf(new Date().getTime() / 1000));
						params.put("imgurl", "1");
						params.put("source", "1");
						// The token is computed over the other params before "token" is added, so
						// every signed field must be put before this call.
						String token = SignUtil.makeUploadToken(params);
						params.put("token", token);
						loadDialog = new LoadDialog(MessageInfo.this);
						loadDialog.show();
						loadDialog.setMessage("上传图片...");
						// UploadManager is a single shared instance, so each upload replaces its
						// callback. The callback sends its result to handler, whose handleMessage
						// updates the dialog and input box.
						UploadManager.getInstance().setCallback(new UploadCallback() {
							@Override
							public void onUploadDone(int responseCode, String message) {
								Message msg = new Message();
								msg.what = responseCode;
								msg.obj = message;
								handler.sendMessage(msg);
							}
						});
						UploadManager.getInstance().upload(tempfile, "Filedata", "http://www.citychat.example/api/ios_thread/upload.php", params);

					}
				}
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Asks ImageRotate to process the picked image; its result comes back with request code
		// Clip_PIC.
		Intent intent = new Intent(this, ImageRotate.class);
		intent.setDataAndType(uri, "image/jpeg");
		startActivityForResult(intent, Clip_PIC);
	}

	Handler handler = new Handler() {
		// Handler created when the activity is constructed; it receives upload results from the
		// callback set in onActivityResult.
		@Override
		public void handleMessage(android.os.Message msg) {
			// loadDialog was created just before the upload began, and it is dismissed for every
			// outcome.
			loadDialog.dismiss();
			// Response code 1 goes to the success path; any other code shows the network error
			// toast.
			switch (msg.what) {
			// 图片
			case 1:
				String message = (String) msg.obj;
				if (ResponseChecker.isSuccess(MessageInfo.this, message, true)) {
					try {
						ToastUtil.show(MessageInfo.this, "上传成功");
						JSONObject obj = new JSONObject(message);
						JSONObject object = obj.getJSONObject("data");
						// Reads data.imgurl from the response and wraps it as "[img]url[/img]".
						// The whole tag is covered by one ImageSpan, so the input shows the
						// thumbnail while the sent text keeps the tag.
						String url = object.getString("imgurl");
						ImageSpan span = new ImageSpan(MessageInfo.this, bmp);
						String str = "[img]" + url + "[/img]";
						SpannableString spanStr = new SpannableString(str);
						spanStr.setSpan(span, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						et_message.getText().insert(et_message.getSelectionStart(), spanStr);
						imageCount++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				ToastUtil.showNetworkError(MessageInfo.this);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onItemLongClick(android.widget.AdapterView<?> parent, final View view, final int position, long id) {
		// Subtracts one to turn the list-view position into a list index; long-pressing position 3
		// targets list.get(2).
		this.position = position - 1;
		String str = null;
		// In a pmtype "3" conversation, the first entry offers "删除消息" to its author and "退出消息" to
		// anyone else; every other entry offers deletion.
		if (mlb.getPmtype().equals("3")) {
			if (this.position == 0) {
				if (list.get(this.position).getAuthorid().equals(uid)) {
					str = "删除消息";
				} else {
					str = "退出消息";
				}
			}else{
				str = "删除消息";
			}

		} else {
			str = "删除信息";
		}
		new AlertDialog.Builder(MessageInfo.this).setTitle(str).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Reads the index from the field rather than the local parameter; the field keeps
				// the same value until the next long-press.
				MessageInfoBean mibean = list.get(MessageInfo.this.position);
				deleteMessage(mibean);
			}
		}).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
		// Returning false reports the long click as not consumed.
		return false;
	}

	public void deleteMessage(MessageInfoBean mi) {
		String messageId = "";
		String pmtype = "";
		String str = "";
		mi.getPmid();
		// Chooses the server pmtype and the id key. The first entry of a type "3" conversation is
		// removed by plid with type "3" for its author or "4" for others; every other case uses
		// pmid with type "2".
		if (mlb.getPmtype().equals("3")) {
			if (position == 0) {
				if (mi.getAuthorid().equals(uid)) {
					pmtype = "3";
					str = "plid";
					messageId = mi.getPlid();
				} else {
					pmtype = "4";
					str = "plid";
					messageId = mi.getPlid();
				}
			} else {
				pmtype = "2";
				str = "pmid";
				messageId = mi.getPmid();
			}
		} else {
			pmtype = "2";
			str = "pmid";
			messageId = mi.getPmid();
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("uid", uid);
		params.put("hash", hash);
		params.put("pmtype", pmtype);
		params.put(str, messageId);
		params.put("source", "1");
		String url = SignUtil.buildUrl("http://api.citychat.example/v1_0_0/pms_del.php", params);
		// AQuery calls deleteajaxCallBack by reflection, using its name, so that public method
		// must keep this name and signature.
		query.ajax(url, String.class, this, "deleteajaxCallBack");

	}

	public void deleteajaxCallBack(String url, String json, AjaxStatus status) {
		if (json != null) {
			if (ResponseChecker.isSuccess(MessageInfo.this, json, true)) {
				if (mlb.getPmtype().equals("3")) {
					// Removing the first entry of a type "3" conversation ends the whole
					// conversation. The list is cleared, result 1 with "edit"="yes" is returned,
					// and the screen closes.
					if (position == 0) {
						if (list.get(0).getAuthorid().equals(uid)) {
							ToastUtil.show(MessageInfo.this, "删除成功");
							list.clear();
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.show(MessageInfo.this, "退出成功");
							list.clear();
							adapter.notifyDataSetChanged();
						}
						this.setResult(1, new Intent().putExtra("edit", "yes"));
						finish();
					} else {
						ToastUtil.show(MessageInfo.this, "删除成功");
						// Removes only the deleted entry, using the index saved at long-press
						// time, then scrolls to the last message.
						list.remove(position);
						adapter.notifyDataSetChanged();
						this.listView.setSelection(this.list.size() - 1);
					}

				} else {
					ToastUtil.show(MessageInfo.this, "删除成功");
					list.remove(position);
					adapter.notifyDataSetChanged();
					this.listView.setSelection(this.list.size() - 1);
				}
			}
		} else {
			ToastUtil.showNetworkError(MessageInfo.this);
		}
	}

	/***
	 * 取得我的消息
	 */
	public void getMessage() {
		// Builds a signed GET URL for one page of this conversation. Page size comes from
		// PAGECOUNT, and the conversation is identified by plid, touid and tousername.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("t", String.valueOf(new Date().getTime() / 1000));
		params.put("uid", uid);
		params.put("hash", hash);
		params.put("page", PAGE + "");
		params.put("pmtype", mlb.getPmtype());
		params.put("perpage", PAGECOUNT + "");
		params.put("plid", mlb.getPlid());
		params.put("touid", mlb.getTouid());
		params.put("source", "1");

		params.put("tousername", mlb.getTousername());

		String url = SignUtil.buildUrl("http://api.citychat.example/v1_0_0/pms_detail.php", params);
		// The result goes to getAjaxCallBack, which AQuery looks up by name.
		query.ajax(url, String.class, this, "getAjaxCallBack");
	}

	public void getAjaxCallBack(String url, String json, AjaxStatus status) {
		// Hides the loading body and closes both the refresh and load-more indicators before
		// checking the result, so failures also stop the spinners.
		dialogbody.setVisibility(View.GONE);
		listView.onRefreshComplete();// 收起下拉刷新
		listView.onLoadMoreComplete();
		if (json != null) {
			if (ResponseChecker.isSuccess(MessageInfo.this, json, true)) {
				// Lowers the unread badge only once per screen, on the first successful load of a
				// conversation marked unread.
				if ("1".equals(num)) {
					num = "0";
					setAction();
				}
				// Result 1 tells the calling screen that the conversation was viewed.
				MessageInfo.this.setResult(1);
				Log.i("MDFSSFSDDDDDDDDDDDDDDDD", json);
				List<MessageInfoBean> list1 = new JsonParser<MessageInfoBean>(MessageInfoBean.class).parseList(json);
				Log.i("CCCCCCCCCCCCCCCCCCCCCCCCCC", list1.size() + "");

				if (list1.size() != 0) {
					if (tag == 2) {
						list.clear();
					}
					// New items go in at index 0, so each fetched page appears above the messages
					// already shown.
					list.addAll(0, list1);
					PAGE += list1.size();
					listView.setLoadMoreable(true);
				} else {
					// An empty page with errno "1" clears the list on refresh, or shows "没有数据了" on
					// load-more. Any empty page turns off load-more.
					String errno = JsonParser.getErrno(json);
					if (errno.equals("1")) {
						if (tag == 2) {
							list.clear();
						} else {
							ToastUtil.show(MessageInfo.this, "没有数据了");
						}
					}
					listView.setLoadMoreable(false);
				}
				adapter.notifyDataSetChanged();
				if (tag == 1) {
					listView.setSelection(this.list.size() - 1);
				} else {
					listView.setSelection(this.list.size() - 1);
				}
			}
		} else {
			ToastUtil.showNetworkError(MessageInfo.this);
		}

	}

	public void ajaxCallBack(String url, String json, AjaxStatus status) {
		// Closes the "正在发送..." dialog opened in sendMessage.
		loadDialog.dismiss();
		if (json != null) {
			if (ResponseChecker.isSuccess(MessageInfo.this, json, true)) {
				ToastUtil.show(MessageInfo.this, "回复成功");
				List<MessageInfoBean> list1 = new JsonParser<MessageInfoBean>(MessageInfoBean.class).parseList(json);
				// Messages returned by the reply call are added to the end of the list. The input
				// is cleared only on success, so failed text can be resent.
				if (list1 != null) {
					list.addAll(list1);
				}
				adapter.notifyDataSetChanged();
				listView.setSelection(this.list.size() - 1);
				et_message.setText("");
			}
		} else {
			ToastUtil.showNetworkError(MessageInfo.this);
		}

	}

	LoadDialog loadDialog;

	public void sendMessage() {
		HashMap<String, String> params = new HashMap<String, String>();
		DeviceUtil device = DeviceUtil.getInstance(MessageInfo.this);
		params.put("device_id", device.getDeviceId());
		params.put("t", dateline);
		params.put("uid", uid);
		params.put("touid", mlb.getTouid());
		params.put("username", username);
		params.put("hash", hash);
		// 要回复信件的pmid
		params.put("pmid", list.size() > 0 ? list.get(list.size() - 1).getPmid() : "");
		params.put("message", et_message.getText().toString());
		params.put("source", "1");
		// makeToken signs every field put so far; "token" itself is added afterwards.
		String token = SignUtil.makeToken(params);
		params.put("token", token);
		loadDialog = new LoadDialog(MessageInfo.this);
		loadDialog.show();
		loadDialog.setMessage("正在发送...");
		// Sent as a POST with params; AQuery calls ajaxCallBack by name.
		query.ajax("http://api.citychat.example/v1_0_0/pms_send.php", params, String.class, this, "ajaxCallBack");
	}

	// 检查是否为空
	boolean checkEmpty() {
		// Trimming means whitespace-only input such as "   " counts as empty: the field shakes,
		// takes focus and false is returned.
		boolean flag = true;
		String comments = et_message.getText().toString().trim();
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.shakie);
		if (comments.length() < 1) {
			et_message.startAnimation(shake);
			et_message.requestFocus();
			flag = false;
		}
		return flag;
	}


	/**
	 * 获取图片文件
	 * 
	 * @param data 选择图片返回的 Intent
	 */
	public File getFile(Intent data) {
		// Turns a gallery result into a File by asking the media store for the DATA column of the
		// first row.
		Uri mImageCaptureUri = data.getData();
		Cursor cursor = this.managedQuery(mImageCaptureUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		String imgPath = cursor.getString(column_index);
		File uploadFile = new File(imgPath);
		return uploadFile;
	}

	private ChatFace createChatFace() {
		ChatFace face = new ChatFace(this);
		face.setIconClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				FaceItem faceItem = (FaceItem) arg1.getTag();
				// Inserts the tapped face's text tag, allowing at most 10000 characters in the
				// input.
				setFace(MessageInfo.this, et_message, faceItem.tag, faceItem.resId, 10000);
			}
		});
		face.loadFaces();
		return face;
	}

	/**
	 * 设置表情
	 * 
	 * @param c 上下文
	 * @param m 输入框
	 * @param tag 表情文字
	 * @param resId 表情资源
	 * @param maxLen 最大长度
	 */
	public void setFace(Context c, EditText m, String tag, int resId, int maxLen) {
		int index = m.getSelectionStart();
		float textSize = c.getResources().getDimension(R.dimen.ChatFaceSize);
		// The insert happens only when the new length fits maxLen. With 9998 characters and a
		// 3-character tag, 10001 exceeds 10000, so nothing is inserted.
		if (m.length() + tag.length() <= maxLen) {
			Spannable editable = m.getText().insert(index, tag);
			Drawable drawable = FaceManager.getInstance().getDrawable(c, tag);
			if (drawable != null) {
				// 根据用户表情图标由系统默认改为指定大小
				drawable.setBounds(0, 0, (int) textSize, (int) textSize);
				ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
				editable.setSpan(imageSpan, index, tag.length() + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}

	/**
	 * back键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open face panel and consumes the key; the activity is left only
			// when the panel is already hidden.
			if (faceLayout.getVisibility() == View.VISIBLE) {
				faceLayout.setVisibility(View.GONE);
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
