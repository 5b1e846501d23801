/*
 * Handles a hospital row's join button, unless that row is already selectedPosition. With no
 * stored uid, it saves the hospital's name and fid to the Sputil preferences; otherwise it calls
 * joinHospital and sets selectedName. In both cases it then restyles the button in the adapter's
 * current holder and writes selectedName and the fid to the user preferences. Finally it records
 * the position and finishes the activity with result code 4 and the hospital name.
 */
package cn.albevex.gzcity.adapter;

import android.content.Intent;
import android.view.View;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.bean.SameAgeCircleBean;
import cn.albevex.gzcity.util.PrefUtils;

/**
 * 加入该医院圈子
 */
class HospitalClickListener implements View.OnClickListener {

	final HospitalAdapter adapter;
	private final int position;
	private final SameAgeCircleBean hospital;

	HospitalClickListener(HospitalAdapter adapter, int position, SameAgeCircleBean hospital) {
		this.adapter = adapter;
		this.position = position;
		this.hospital = hospital;
	}

	@Override
	public void onClick(View v) {

		if (adapter.selectedPosition != position) {
			// 如果没登陆 那么就直接存入sharedpreference中
			if (PrefUtils.getUserString(adapter.context, "uid").equals("")) {
				PrefUtils.putSputil(adapter.context, new String[] { "hospital",
						hospital.getName() });
				PrefUtils.putSputil(adapter.context, new String[] { "hospital_fid",
						hospital.getFid() });
			} else {
				// 加入选择医院圈子
				adapter.joinHospital(hospital.getFid());
				adapter.selectedName = hospital.getName();
			}

			// 显示已加入
			adapter.holder.button.setBackgroundResource(R.drawable.btn_ed_join);
			adapter.holder.button.setText("已加入");
			PrefUtils.putUser(adapter.context,
					new String[] { "hospital", adapter.selectedName });
			PrefUtils.putUser(adapter.context,
					new String[] { "hospital_fid", hospital.getFid() });
			adapter.selectedPosition = position;
			adapter.activity.setResult(4, (new Intent().putExtra("hospital",
					hospital.getName())));
			adapter.activity.finish();
		}

	}

}
