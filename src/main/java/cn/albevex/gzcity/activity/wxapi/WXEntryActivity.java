/*
 * Receives the outcome of a share request through the SDK's IWXAPI. onCreate builds the API with
 * the app id resource and hands it the launching intent, and the API then calls onReq or onResp on
 * this activity. onResp shows a toast for cancel, success or any other code, and every branch
 * finishes the activity. On success it first calls addScorce, which signs a credit request for the
 * stored uid and issues it as a background GET.
 */
package cn.albevex.gzcity.activity.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.util.HttpUtil;
import cn.albevex.gzcity.util.PrefUtils;
import cn.albevex.gzcity.util.SignUtil;
import cn.albevex.gzcity.util.ToastUtil;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	IWXAPI api;
	
	/**
	 * Puts the stored uid and a fixed action into the parameters and lets SignUtil build the full
	 * URL. The GET runs on an AsyncTask so the network call stays off the main thread, and the
	 * response is only printed.
	 */
	private void addScorce(Context ctx){
		Map<String,String> params = new HashMap<String,String>();
		params.put("uid", PrefUtils.getUserString(ctx, "uid"));
		params.put("action", "share_mamaquan_threa");
		final String url = SignUtil.signUrl("http://mapi.example/cityquan/v1_0_0/api/circle/credit.php",params);
		
		new AsyncTask<Void,Void,String>(){

			@Override
			protected String doInBackground(Void... params) {
				return HttpUtil.httpGet(url);
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println(result);
				super.onPostExecute(result);
			}
			
		}.execute();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, getString(R.string.app_id));
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
		Log.i("msg", req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			ToastUtil.show(this, "取消分享");
			finish();
			break;

		case BaseResp.ErrCode.ERR_OK:
			addScorce(this);
			ToastUtil.show(this, "分享成功");
			finish();
			break;

		default:
			ToastUtil.show(this, "分享失败");
			finish();
			break;
		}
	}

}
