/*
 * Downloads one image in the background for the enlarged-image popup, reports percentage progress
 * into the popup's text, and then shows the decoded bitmap. doInBackground stores the URL and
 * fetches the raw bytes over HTTP. onProgressUpdate and onPostExecute forward to showProgress and
 * showImage on the UI thread. The result goes into the adapter's imageCache under the same URL,
 * and the save button reads it from there. The save button becomes clickable again when the task
 * finishes. An AsyncTask instance can execute only once, so the adapter makes a new one each time
 * it opens the popup.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/* 图片下载任务，下载时显示进度
 */
class ImageDownloadTask2 extends AsyncTask<String, Integer, byte[]>
{

	final PostDetailAdapter adapter;
	
	
	/**
	 * Set by fetchImage on the worker thread and read later by showImage as the cache key.
	 */
	String url;
	Bitmap bitmap; 
	
	ImageDownloadTask2(PostDetailAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	
	/**
	 * Returns the whole response body. It returns null when the length is unknown, the status is
	 * 404, there is no content stream, or any exception is thrown.
	 */
	private byte[] downloadBytes(String imgUrl)
	{
		byte[] binaryData = null;
		
		HttpClient client = null;
		
		try
		{
			client = new DefaultHttpClient();
			HttpGet getMeth = new HttpGet(imgUrl);
			HttpResponse httpResponse = client.execute(getMeth);
			
			HttpEntity entity = httpResponse.getEntity();
			long netDataSize = entity.getContentLength();
			
			
			// A negative content length means the server sent none, and such responses are not
			// read.
			if ( netDataSize >= 0 && httpResponse.getStatusLine().getStatusCode() != 404 )
			{
					InputStream inStream = entity.getContent();
					if ( inStream != null )
					{
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						
						byte[] buffer = new byte [1024];
						int sumRead = 0,nread;
						while( (nread = inStream.read(buffer)) !=-1 )
						{
							outputStream.write(buffer,0,nread);
		
							sumRead += nread;
							// Progress is only reported when the length is known and non-zero,
							// which avoids dividing by zero; for example, 512 of 2048 bytes
							// reports 25.
							if ( netDataSize > 0 )
								publishProgress((int)(100*((float)sumRead / netDataSize)));
						}
						binaryData = outputStream.toByteArray();
						
						
						if ( outputStream != null ) 
						{
							outputStream.flush();
							outputStream.close();
						}
					}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return binaryData;//返回二进制数据
	}
	
	protected void showImage(byte[] imageBytes)
	{
		super.onPostExecute(imageBytes);
		adapter.progressBar.setVisibility(View.GONE);
		// Null or empty bytes take the else branch. It shows the failure drawable and stores a
		// null cache entry, so the save button later reports failure.
		if ( imageBytes != null && imageBytes.length > 0 )
		{
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			//设置为仅读取图像属性
			options.inJustDecodeBounds = true;
			  
			// This first pass only fills in the size fields of options and returns no bitmap.
			BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length,options);  
			
			//读取真实图像
			options.inJustDecodeBounds = false;		//清除仅读取图像的标记
			
			// The sample factor is derived from the compressed byte count, not from the pixel
			// size; BitmapUtil chooses the value.
			options.inSampleSize = BitmapUtil.computeSampleSize(imageBytes.length);//图像缩放参数系数，一般大于1，越大图像越小
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length,options); 
			
			// Bytes that do not decode give null, so the failure drawable is shown and also cached
			// under this URL.
			if ( bitmap == null )
				bitmap = BitmapFactory.decodeResource(adapter.context.getResources(),R.drawable.image_load_failed);
			adapter.imageCache.put(url,new SoftReference<Bitmap>(bitmap));
		}
		else
		{
			bitmap = BitmapFactory.decodeResource(adapter.context.getResources(),R.drawable.image_load_failed);
			adapter.imageCache.put(url,null);
		}
		
		// Clears the loading overlay and centres the result; saving is only enabled after this
		// point.
		adapter.showImageView(adapter.loadingView);
		adapter.centerImage(bitmap);
		adapter.saveButton.setClickable(true);
	}
	
	@Override
	protected void onPreExecute() {
		adapter.progressBar.setVisibility(View.VISIBLE);//进度条可见性
		super.onPreExecute();	//执行任务前  调用父类的onPreExecute方法
	}
	
	
	
	protected void showProgress(Integer...value)
	{
		// value[0] is a whole percentage from 0 to 100, computed in downloadBytes.
		adapter.progressText.setText(value[0].toString() + "%"); //显示下载进度条信息
		super.onProgressUpdate(value);
	}
	
	protected byte[] fetchImage(String... strings)
	{
		url = strings[0];
		return downloadBytes(strings[0]);
	}
	
	//后台下载图片
	@Override
	protected byte[] doInBackground(String... params) {
		return fetchImage(params);
	}
	
	
	@Override
	protected void onPostExecute(byte[] result) {
		showImage(result); 
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		showProgress(values);
	}
	
}
