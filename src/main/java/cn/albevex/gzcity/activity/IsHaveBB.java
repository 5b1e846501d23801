/*
 * Lets the user choose between "expecting" (due date) and "has a baby" (birthday), pick a date on
 * wheels in a bottom popup, and confirm it. Touching an option sets tag and bb_type, restyles both
 * options and opens the picker. The popup's ok button copies the picked date into mayboreday or
 * bbboreday. On confirm the date is validated for the current tag and stored with the type, in
 * user prefs when a uid exists and otherwise in general prefs. The screen then opens a circle
 * page, clears stored circles, broadcasts the change and finishes with result 3.
 */
package cn.albevex.gzcity.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.database.CircleDao;
import cn.albevex.gzcity.util.AppManager;
import cn.albevex.gzcity.util.DateUtil;
import cn.albevex.gzcity.util.DatePickerHelper;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.ToastUtil;
import cn.albevex.gzcity.view.WheelView;

import java.util.Calendar;
import java.util.Date;

public class IsHaveBB extends BaseActivity implements OnClickListener {
	//确定
	TextView yes_tx;
	//返回
	ImageView iv_back;
	//选择器
	WheelView year, month, day,hour;
	//宝宝类型
	int tag = 0;
	//宝宝类型
	int bb_type = -1;
	//孕期
	String mayboreday = "";
	//宝宝出生
	String bbboreday = "";
	//弹出选择框
	PopupWindow pw;
	/**
	 * Bound to the wheels of the current popup and rebuilt each time the picker opens; the popup's
	 * ok handler reads the chosen date from it.
	 */
	DatePickerHelper tcu;
	/**
	 * prompt_tx labels the date row and time_tx shows the chosen date in display form.
	 */
	TextView prompt_tx, time_tx;
	//主体
	LinearLayout bodylay;
	//有宝宝
	LinearLayout havebb_lay;
	ImageView havebb_img;
	TextView havebb_tx;

	LinearLayout havebb_intro;
	LinearLayout cyesis_intro;
	LinearLayout bottom_lay;
	// 待产期
	LinearLayout cyesis_lay;
	ImageView cyesis_img;
	TextView cyesis_tx;

	CircleDao circleService;

	/**
	 * Deletes every circle record in CircleDao, then broadcasts "cn.albevex.user.change" with
	 * isChangeCircle=true so that listening screens can reload.
	 */
	private void sendAction() {
		circleService = new CircleDao(IsHaveBB.this);
		circleService.deleteAll();
		Intent currencyIntent = new Intent();
		currencyIntent.putExtra("isChangeCircle", true);
		currencyIntent.setAction("cn.albevex.user.change");
		sendBroadcast(currencyIntent);
	}

	/**
	 * "1" sends the confirmed date to SyngeneticLot; any other value leads to SameCirclePosts or
	 * the full circle list.
	 */
	String is_sy = "0";

	// 按宝宝类型生成圈子标题，2:准妈圈 3:宝宝圈
	public String getcirclestr(String boreday,String bb_type) {
		// Any type other than "2" or "3" yields an empty title; the year comes from
		// DateUtil.getYear on the given date.
		String circlestr = "";
		if (bb_type.equals("2")) {
			circlestr = DateUtil.getYear(boreday) + "准妈圈";
		} else if (bb_type.equals("3")) {
			circlestr = DateUtil.getYear(boreday) + "宝宝圈";
		}
		return circlestr;
	}

	/**
	 * is_sy defaults to "0" when the extra is missing. The two option layouts get the touch
	 * listener rather than click handling, so selection reacts on finger-down.
	 */
	void init() {
		is_sy = getIntent().getStringExtra("is_sy");
		if (is_sy == null) {
			is_sy = "0";
		}
		// 确定
		yes_tx = (TextView) findViewById(R.id.yes_tx);
		yes_tx.setOnClickListener(this);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		bodylay = (LinearLayout) findViewById(R.id.popwindow_body);

		// 有宝宝啦
		havebb_lay = (LinearLayout) findViewById(R.id.havebb_lay);
		havebb_lay.setOnTouchListener(touch_lis);
		
		// 待产期
		cyesis_lay = (LinearLayout) findViewById(R.id.cyesis_lay);
		cyesis_lay.setOnTouchListener(touch_lis);
		
		havebb_img = (ImageView) findViewById(R.id.havebb_img);
		cyesis_img = (ImageView) findViewById(R.id.cyesis_img);
		havebb_tx = (TextView) findViewById(R.id.havebb_tx);
		cyesis_tx = (TextView) findViewById(R.id.cyesis_tx);

		havebb_intro = (LinearLayout) findViewById(R.id.havebb_intro);
		cyesis_intro = (LinearLayout) findViewById(R.id.cyesis_intro);
		
		prompt_tx = (TextView) findViewById(R.id.propDate);
		time_tx = (TextView) findViewById(R.id.dateTextView);
		bottom_lay = (LinearLayout) findViewById(R.id.bottom_lay);

		bottom_lay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.yes_tx: {
			String boreday = "";
			if (tag == 0) {
				// bb_type is -1 only while no option has been touched, since touching sets it to 2
				// or 3.
				if (bb_type == -1) {
					ToastUtil.show(this, "请选择类型");
					return;
				}
				if (mayboreday.equals("")) {
					ToastUtil.show(this, "请选择预产期");
					return;
				}
				// Timestamps are in seconds, matching getTime()/1000 below. The upper bound is
				// today plus 280 days, which is 280*24*3600 = 24,192,000 seconds.
				long mybore = DateUtil.toTimestamp(mayboreday);
				long mindate = DateUtil.toTimestamp(DateUtil.formatDate(new Date()));
				long maxdate = mindate + 280 * 24 * 3600;
				if (mybore < mindate || mybore > maxdate) {
					ToastUtil.show(this, "预产期应该在" + DateUtil.formatDate(mindate)+ "至" + DateUtil.formatDate(maxdate) + "范围内");
					return;
				}
				boreday = mayboreday;
				bb_type = 2;
			} else if (tag == 1) {
				if (bbboreday.equals("")) {
					ToastUtil.show(this, "请选择宝宝生日");
					return;
				}
				// The birthday must be strictly earlier than the current second.
				if (DateUtil.toTimestamp(bbboreday)>=(new Date().getTime()/1000)) {
					ToastUtil.show(this, "宝宝生日应该在今天之前");
					return;
				}
				boreday = bbboreday;
				bb_type = 3;
			}

			// No uid means the values go to the general preference store; otherwise they go to the
			// per-user store. Both types write the same keys.
			if (PrefUtils.getUserString(this, "uid").equals("")) {
				PrefUtils.putSputil(this, new String[] {"bb_type",bb_type + ""});
				if (bb_type == 2) {
					PrefUtils.putSputil(this, new String[] {"bb_birthday",boreday});
					} else if (bb_type == 3) {
					PrefUtils.putSputil(this, new String[] {"bb_birthday",boreday});
				}
			} else {
				PrefUtils.putUser(this, new String[] {"bb_type",bb_type+ ""});
				if (bb_type == 2) {
					PrefUtils.putUser(this, new String[] {"bb_birthday",boreday});
				} else if (bb_type == 3) {
					PrefUtils.putUser(this, new String[] {"bb_birthday",boreday});
				}
			}
			if (is_sy.equals("1")) {
				Intent it = new Intent(IsHaveBB.this, SyngeneticLot.class);
				it.putExtra("bb_birthday", boreday);
				AppManager.getInstance().startActivity(this, it);
			} else {
				Intent it = new Intent(IsHaveBB.this, SameCirclePosts.class);
				if(boreday!=null){
					// The year comes from the first four characters of the date string: "2008..."
					// gives "2008".
					String ssfname = boreday.substring(0, 4);
					int annual = Integer.valueOf(ssfname);
					// Years 2006–2010 open that year's circle; 2005 or earlier opens
					// AllSameAgeCircleList for a result with request code 1; 2011 and later pass
					// the full date as fname.
					if (annual < 2011) {
						if(annual>2005){
							it.putExtra("fname", ssfname);
							it.putExtra("sametitle", getcirclestr(ssfname,bb_type+""));
							AppManager.getInstance().startActivity(this, it);
						}else{
							startActivityForResult(new Intent(IsHaveBB.this, AllSameAgeCircleList.class),1);
							overridePendingTransition(R.anim.pagec_in,R.anim.page_none1);
						}
					} else {
						it.putExtra("fname", boreday);
						it.putExtra("sametitle", getcirclestr(boreday,bb_type+""));
						AppManager.getInstance().startActivity(this, it);
					}
				}
			}
			// Runs after every routing branch: stored circles are cleared and the change is
			// broadcast before the screen closes with result code 3.
			sendAction();
			setResult(3);
			finish();
			break;
		}
		// Reopens the picker for the current mode with the same bounds as the touch handler: today
		// to 280 days ahead for a due date, 23 years ago to today for a birthday. The popup is
		// shown first because it creates the wheels the helper needs.
		case R.id.bottom_lay:
			if (tag == 0) {
				showPopupWindow("您的预产期");
				Calendar mincalendar = Calendar.getInstance();
				Calendar maxcalendar = Calendar.getInstance();
				maxcalendar.add(Calendar.DATE, 280);
				tcu = new DatePickerHelper(IsHaveBB.this, year, month, day,
						mincalendar, maxcalendar, "after_tag");
				tcu.setDate(mayboreday);
			} else if (tag == 1) {
				showPopupWindow("宝宝生日");
				Calendar mincalendar = Calendar.getInstance();
				mincalendar.add(Calendar.YEAR, -23);

				Calendar maxcalendar = Calendar.getInstance();
				tcu = new DatePickerHelper(IsHaveBB.this, year, month, day,
						mincalendar, maxcalendar, "before_tag");
				tcu.setDate(bbboreday);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only on ACTION_DOWN. It switches mode, restyles both options, shows the matching intro,
	 * reveals the date row and opens the picker. Returning false leaves the event unconsumed.
	 */
	OnTouchListener touch_lis = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.cyesis_lay:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tag = 0;
					bb_type = 2;
					prompt_tx.setText("预产期");
					time_tx.setText(DateUtil.toDisplayDate(mayboreday));
					havebb_lay
							.setBackgroundResource(R.drawable.btn_permission_unselected);
					havebb_img
							.setBackgroundResource(R.drawable.pic_pic_personal_spring);
					havebb_tx.setTextColor(0xffb1b1b1);
					cyesis_lay
							.setBackgroundResource(R.drawable.btn_permission_selected);
					cyesis_img
							.setBackgroundResource(R.drawable.ic_ablum_personal_capturefocus);
					cyesis_tx.setTextColor(0xfffffff0);
					cyesis_intro.setVisibility(View.VISIBLE);
					havebb_intro.setVisibility(View.GONE);
					bottom_lay.setVisibility(View.VISIBLE);
					showPopupWindow("您的预产期");
					Calendar mincalendar = Calendar.getInstance();
					Calendar maxcalendar = Calendar.getInstance();
					maxcalendar.add(Calendar.DATE, 280);
					tcu = new DatePickerHelper(IsHaveBB.this, year, month, day,
							mincalendar, maxcalendar, "after_tag");
					tcu.setDate(mayboreday);
					return false;
				}
				break;
			case R.id.havebb_lay:
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tag = 1;
					bb_type = 3;
					prompt_tx.setText("宝宝生日");
					time_tx.setText(DateUtil.toDisplayDate(bbboreday));
					cyesis_lay
							.setBackgroundResource(R.drawable.btn_permission_unselected);
					cyesis_img
							.setBackgroundResource(R.drawable.pic_pic_personal_autumn);
					cyesis_tx.setTextColor(0xffb1b1b1);
					havebb_lay
							.setBackgroundResource(R.drawable.btn_permission_selected);
					havebb_img
							.setBackgroundResource(R.drawable.ic_ablum_personal_child);
					havebb_tx.setTextColor(0xfffffff0);
					cyesis_intro.setVisibility(View.GONE);
					havebb_intro.setVisibility(View.VISIBLE);
					bottom_lay.setVisibility(View.VISIBLE);
					showPopupWindow("宝宝生日");
					Calendar mincalendar = Calendar.getInstance();
					mincalendar.add(Calendar.YEAR, -23);
					Calendar maxcalendar = Calendar.getInstance();
					tcu = new DatePickerHelper(IsHaveBB.this, year, month, day,
							mincalendar, maxcalendar, "before_tag");
					tcu.setDate(bbboreday);
					return false;
				}
				break;
			}
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.havebb);
		init();
	}

	void showPopupWindow(String ttstr) {
		// A fresh layout is inflated on each call, replacing the year, month and day wheels and
		// pw, so tcu must be built after this returns.
		View layout = LayoutInflater.from(this).inflate(R.layout.popwin, null);
		year = (WheelView) layout.findViewById(R.id.year);
		month = (WheelView) layout.findViewById(R.id.month);
		day = (WheelView) layout.findViewById(R.id.day);
		ImageView ok_img = (ImageView) layout.findViewById(R.id.ok_img);
		ok_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pw.dismiss();
				// Saves the picked date into the field that matches the current mode; the other
				// mode's date is kept for when the user switches back.
				if (tag == 0) {
					mayboreday = tcu.getDateString();
				} else if (tag == 1) {
					bbboreday = tcu.getDateString();
				}
				time_tx.setText(tcu.getDisplayDate());
			}
		});
		TextView timerTextView = (TextView) layout.findViewById(R.id.timer);
		timerTextView.setText(ttstr);

		pw = new PopupWindow(layout, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		// The empty background together with setFocusable lets the popup take key focus and be
		// dismissed with the back key; touches outside do not close it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.setOutsideTouchable(false);
		pw.setAnimationStyle(R.style.BottomDialog);
		pw.showAtLocation(bodylay, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

}
