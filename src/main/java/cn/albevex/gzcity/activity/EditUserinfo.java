/*
 * Edits the stored profile using the completion form: fields are prefilled from user prefs, and
 * done() picks the result code after a successful save.
 */
package cn.albevex.gzcity.activity;

import cn.albevex.gzcity.util.PrefUtils;

/**
 * 编辑资料：用户名、宝宝状态、日期、城市
 */
public class EditUserinfo extends PerfectInfo {
	String oldName, oldCity;

	@Override
	void init() {
		super.init();
		isBack = false;
		oldName = PrefUtils.getUserString(this, "username");
		// oldName and oldCity are the baseline that done() compares against.
		oldCity = cityname = PrefUtils.getUserString(this, "cityname");
		et_un.setText(oldName);
		city_tx.setText(cityname);
		selectType(PrefUtils.getUserString(this, "bb_type"));
		bb_birthday = mayboreday = bbboreday = PrefUtils.getUserString(this, "bb_birthday");
		time_tx.setText(bb_birthday);
	}

	@Override
	void done() {
		// 3: 只改了宝宝状态，我的页刷新年龄圈；2: 我的页重读全部资料
		setResult(oldName.equals(et_un.getText().toString().trim()) && oldCity.equals(cityname) ? 3 : 2);
		finish();
	}
}
