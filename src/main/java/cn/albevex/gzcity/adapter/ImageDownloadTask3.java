/*
 * Downloads one image over HTTP on a background thread for the adapter's full-screen popup. While
 * reading, it writes percent progress into the popup's label. When done, it decodes the bytes with
 * subsampling, caches the bitmap under its URL, centres it and re-enables the save button. The
 * AsyncTask callbacks only delegate to the named helpers: doInBackground to startDownload,
 * onProgressUpdate to updateProgress and onPostExecute to displayBitmap. An AsyncTask runs once,
 * so the adapter builds a new task for each popup.
 */
package cn.albevex.gzcity.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import cn.albevex.gzcity.util.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class ImageDownloadTask3 extends AsyncTask<String, Integer, byte[]> {
    String url;
    Bitmap bitmap;
    final SameCircleAdapter adapter;

    ImageDownloadTask3(SameCircleAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Returns the body bytes, or null in four cases: the content length is unknown (negative), the
     * status is 404, the stream is null, or any exception occurs. Progress is published only when
     * a positive length is known. For example, 51200 of 204800 bytes read gives 0.25 * 100 = 25.
     */
    private byte[] downloadBytes(String url) {
        byte[] data = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            long length = entity.getContentLength();
            if (length >= 0 && response.getStatusLine().getStatusCode() != 404) {
                InputStream inputStream = entity.getContent();
                if (inputStream != null) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int len, progress = 0, total = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        buffer.write(buf, 0, len);
                        total += len;
                        if (length > 0) {
                            progress = (int) ((total / (float) length) * 100);
                            publishProgress(progress);
                        }
                    }
                    data = buffer.toByteArray();
                    if (buffer != null) {
                        buffer.flush();
                        buffer.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Runs on the UI thread through onPostExecute. The first decode has inJustDecodeBounds set, so
     * it only fills in dimensions. The second decode applies a sample size chosen from the byte
     * count. If decoding fails or no bytes arrived, the fixed drawable resource is shown instead.
     */
    protected void displayBitmap(byte[] data) {
        super.onPostExecute(data);
        adapter.progressBar.setVisibility(View.GONE);
        if (data != null && data.length > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = BitmapUtil.computeSampleSize(data.length);
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(adapter.context.getResources(), 2130837616);
            }
            // A soft reference lets the bitmap be reclaimed under memory pressure. After that, the
            // adapter treats the entry as empty and downloads again.
            adapter.bitmapCache.put(url, new SoftReference<Bitmap>(bitmap));
        } else {
            bitmap = BitmapFactory.decodeResource(adapter.context.getResources(), 2130837616);
            adapter.bitmapCache.put(url, null);
        }

        // showView hides the overlay and loading views and then shows its argument. Passing
        // loadingView therefore leaves only the overlay hidden.
        adapter.showView(adapter.loadingView);
        adapter.centerBitmap(bitmap);
        adapter.saveButton.setClickable(true);
    }

    protected void updateProgress(Integer... progress) {
        adapter.progressText.setText(progress[0].toString() + "%");
        super.onProgressUpdate(progress);
    }

    protected byte[] startDownload(String... params) {
        // The URL is kept because displayBitmap uses it as the cache key.
        url = params[0];
        return downloadBytes(params[0]);
    }

    @Override
    protected byte[] doInBackground(String... params) {
        return startDownload(params);
    }

    @Override
    protected void onPostExecute(byte[] result) {
        displayBitmap(result);
    }

    @Override
    protected void onPreExecute() {
        // The progress bar is shown before the background work starts; displayBitmap hides it
        // again.
        adapter.progressBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
