/*
 * One-shot AsyncTask that calls HttpUtil.request with the URL given to its constructor on a
 * background thread; onPostExecute routes the reply through onPostResult, which hands it to
 * AsyncTask's empty base onPostExecute.
 */
package cn.albevex.gzcity.util;

import android.os.AsyncTask;

class ReportPostTask  extends AsyncTask<Void, Void, String> {
		private final String requestUrl;
		public ReportPostTask(String url) {
			requestUrl = url;
		}
		@Override
		protected String doInBackground(Void... params) {
			String data = null;
			data = doRequest(params);
			return data;
		}
		
		@Override
		protected void onPostExecute(String result) {

			onPostResult(result);
		}
		
		protected String doRequest(Void... params)
		{
			return HttpUtil.request(requestUrl);
		}
		
		protected void onPostResult(String result)
		{
			super.onPostExecute(result);
		}
	}
