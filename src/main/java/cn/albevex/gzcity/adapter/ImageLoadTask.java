/*
 * Downloads an image over HTTP on a background thread and shows it in the adapter's popup.
 * doInBackground records the URL and reads the whole response body into a byte array, publishing
 * percent progress that is shown in the adapter's progress text. onPostExecute decodes the bytes
 * with a sample size and caches a soft reference under the URL. It then hands the bitmap, or a
 * placeholder drawable, to the adapter. The task shares the adapter's progress bar, loading
 * container, image cache and close button, and only touches them on the main thread.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import cn.albevex.gzcity.R;
import cn.albevex.gzcity.util.BitmapUtil;

class ImageLoadTask extends AsyncTask<String, Integer, byte[]> {
	final PostDetailAdapter2 outer;

	Bitmap bitmap;

	StringBuffer buffer = new StringBuffer();

	String url;

	ImageLoadTask(PostDetailAdapter2 adapter) {
		super();
		outer = adapter;
	}

	/**
	 * Returns null when the content length is negative, when the status is 404, when the entity
	 * has no stream, or when any exception occurs; exceptions are printed, not rethrown.
	 */
	private byte[] download(String url) {

		byte[] result = null;
		byte[] data = (byte[]) null;

		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();

			long length = entity.getContentLength();// 获得文件的长度
			if (length < 0) {
				return result;
			}

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_FOUND) {
				return result;
			}

			InputStream fis = entity.getContent();

			if (fis != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int ch = -1;
				int count = 0;
				// Example: with length 4096 and full 1024-byte reads, the published values are 25,
				// 50, 75 and 100; shorter reads give uneven steps.
				while ((ch = fis.read(buf)) != -1) {
					baos.write(buf, 0, ch);
					count += ch;
					// 文件长度已知时才计算百分比
					if (length > 0) {
						// 每次循环读完后都向主线程传递当前读取的百分比
						publishProgress((int) ((count / (float) length) * 100));
					}
				}

				data = baos.toByteArray();

				if (baos != null) {
					baos.flush();
					baos.close();
				}

			}

			result = data;

		} catch (Exception e) {

			e.printStackTrace();

		}

		return result;

	}

	/**
	 * Runs on the main thread, called from onPostExecute.
	 */
	protected void showImage(byte[] data) {
		super.onPostExecute(data);
		outer.progressBar.setVisibility(View.GONE);

		// 下载成功则按大小缩放解码，否则使用失败占位图
		if (data != null && data.length > 0) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// 先只读取图片尺寸
			BitmapFactory.decodeByteArray(data, 0, data.length, options);

			// 再按采样率解码出图片
			options.inJustDecodeBounds = false;
			// computeSampleSize receives only the compressed byte count.
			options.inSampleSize = BitmapUtil.computeSampleSize(data.length);

			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Bytes that are not a decodable image give null here, so the placeholder is decoded
			// and then cached as a soft reference under the URL.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(outer.context.getResources(), R.drawable.image_failed);
			}

			// 再存入cache中去
			outer.imageCache.put(url, new SoftReference<Bitmap>(bitmap));

		} else {

			bitmap = BitmapFactory.decodeResource(outer.context.getResources(), R.drawable.image_failed);
			// A failed download caches null for the URL, which SaveClickListener treats as nothing
			// to save.
			outer.imageCache.put(url, null);

		}

		outer.showContent(outer.loadingContainer);
		outer.showBitmap(bitmap);

		// Re-enables the close button once the image or placeholder is on screen.
		outer.closeButton.setClickable(true);
	}

	protected void updateProgress(Integer... progress) {
		// 传递过来的progress即当前的进度，显示为百分比文字
		outer.progressText.setText(progress[0].toString() + "%");
		// 需要注意的是这个时候还是处于主线程的运行过程中，不妨碍操作UI
		super.onProgressUpdate(progress);
	}

	protected byte[] fetchImage(String... params) {
		// The URL is kept in the field so showImage can use it as the cache key.
		url = params[0];
		return download(params[0]);
	}

	@Override
	protected byte[] doInBackground(String... params) {
		return fetchImage(params);
	}

	@Override
	protected void onPostExecute(byte[] result) {
		showImage(result);
	}

	@Override
	protected void onPreExecute() {
		outer.progressBar.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

}
