/*
 * Fetches a URL off the UI thread, then on the UI thread shows a popup tip when the response
 * reports credit earned.
 */
package cn.albevex.gzcity.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

class CreditLoadTask extends AsyncTask<Void, Integer, String>{
    private final String param;

    private final Context context;

    private final View view;

    CreditLoadTask(String URL, Context context, View view) {
        super();
        this.param = URL;
        this.context = context;
        this.view = view;
    }

    @Override
    protected String doInBackground(Void... params) {
        return queryCredit(params);
    }
    /**
     * Runs on the background thread; the URL given to the constructor is fetched through
     * HttpUtil.httpGet, and the response body becomes the task result.
     */
    protected String queryCredit(Void... params){
        return HttpUtil.httpGet(param);
    }
    @Override
    protected void onPostExecute(String result) {
        showCredit(result);
    }
    /**
     * 显示结果到UI
     */
    protected void showCredit(String result) {
        System.out.println(result);
        String addcredit = JsonParser.getValue(result, "addcredit");
        // The tip appears only for a non-null, non-empty "addcredit" other than "0", and only
        // while ShareUtil.isSharing is false. The constructor's context must be an Activity,
        // because it is cast for SharePopupHelper.
        if (addcredit != null && !"".equals(addcredit) && !"0".equals(addcredit)
                && !ShareUtil.isSharing) {
            SharePopupHelper helper = new SharePopupHelper((Activity) context);
            helper.showTipDelayed(view, addcredit);
        }
        super.onPostExecute(result);
    }
}
