/*
 * Shows the mine_4_yes layout as a static view for the news tab. onActivityCreated adds nothing
 * beyond the superclass, so no listeners or data are attached.
 */
package cn.albevex.gzcity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.gzcity.R;

public class NewsNoLoadFragment extends Fragment {
	View vw;

	public NewsNoLoadFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the log tag text differs from this class name.
		vw = inflater.inflate(R.layout.mine_4_yes, null);
		Log.i("msg", "News--Yes");
		return vw;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

}
