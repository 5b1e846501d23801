/*
 * Downloads the popup's full-size image off the UI thread and fills the adapter's shared viewer
 * views. onPreExecute shows the spinner. doInBackground reads the response body in 1 KB chunks and
 * publishes percent progress. onPostExecute decodes the bytes, stores a soft reference in
 * imageCache under the url, and draws the bitmap. Each AsyncTask hook delegates to a helper:
 * downloadInBackground, showProgress or showResult.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 
 * @ClassName: ImageDownloadTask
 * @Description: 图片下载事件
 */
class ImageDownloadTask extends AsyncTask<String, Integer, byte[]> {

	final ChatMessageAdapter	owner;
	Bitmap						bitmap;
	/**
	 * Set on the background thread from params[0]; showResult reads it as the imageCache key.
	 */
	String						url;

	ImageDownloadTask(ChatMessageAdapter adapter) {
		owner = adapter;
	}



	/**
	 * Returns the body bytes, or null when Content-Length is unknown (negative), the status is
	 * 404, the entity has no stream, or any exception is thrown. Other error statuses still return
	 * their body.
	 */
	private byte[] downloadBitmap(String url) {
		HttpClient client = new DefaultHttpClient();
		final HttpGet getRequest = new HttpGet(url);

		try {
			HttpResponse response = client.execute(getRequest);
			final HttpEntity entity = response.getEntity();
			final long e_length = entity.getContentLength();
			byte[] bitmapArray = null;
			if (e_length >= 0
					&& response.getStatusLine().getStatusCode() != HttpStatus.SC_NOT_FOUND) {
				InputStream instream = null;
				instream = entity.getContent();
				if (instream != null) {
					final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					final byte[] tmp = new byte[1024];
					int l, count = 0;
					while ((l = instream.read(tmp)) != -1) {
						buffer.write(tmp, 0, l);
						count += l;
						// Progress is published only when the length is known and positive;
						// example: 2048 of 8192 bytes read gives 25.
						if (e_length > 0)
							publishProgress((int) ((count / (float) e_length) * 100f));
					}
					bitmapArray = buffer.toByteArray();
					if (buffer != null) {
						buffer.flush();
						buffer.close();
					}
				}
			}
			return bitmapArray;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs on the UI thread. The first decode, with inJustDecodeBounds set, reads only the size;
	 * the second uses a sample size that BitmapUtil picks from the byte count. Undecodable data
	 * falls back to the download_of drawable and is cached. Empty data also shows that drawable
	 * but stores a null entry, which SaveImageClickListener reports as not savable.
	 */
	protected void showResult(byte[] result) {
		super.onPostExecute(result);

		owner.pb.setVisibility(View.GONE);

		if (result != null && result.length > 0) {
			// 取得图片
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;

			// 图片实际范围
			BitmapFactory.decodeByteArray(result, 0, result.length, opt);
			opt.inJustDecodeBounds = false;

			opt.inSampleSize = BitmapUtil.getLevelForSize(result.length);
			bitmap = BitmapFactory.decodeByteArray(result, 0, result.length,
					opt);

			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(owner.context.getResources(),
						R.drawable.download_of);
			}
			owner.imageCache.put(url,
					new SoftReference<Bitmap>(bitmap));
		} else {
			bitmap = BitmapFactory.decodeResource(owner.context.getResources(),
					R.drawable.download_of);
			owner.imageCache.put(url, null);
		}
		// Hides the progress view (see showContentView), draws the bitmap centred and re-enables
		// saving.
		owner.showContentView(owner.curtain);
		owner.showImage(bitmap);
		owner.saveBtn.setClickable(true);
	}

	/**
	 * Shows the latest percentage; for example, 25 is shown as "25%".
	 */
	protected void showProgress(Integer... values) {
		owner.progressText.setText(values[0].toString() + "%");
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPreExecute() {
		owner.pb.setVisibility(View.VISIBLE);
		super.onPreExecute();
	};

	/**
	 * url is recorded before the download so showResult has a cache key even when the download
	 * fails.
	 */
	protected byte[] downloadInBackground(String... params) {
		url = params[0];
		return downloadBitmap(params[0]);
	}

	@Override
	protected byte[] doInBackground(String... params) {
		return downloadInBackground(params);
	}

	@Override
	protected void onPostExecute(byte[] result) {
		showResult(result);
	};

	@Override
	protected void onProgressUpdate(Integer... values) {
		showProgress(values);
	}

}
