/*
 * Downloads a remote image off the UI thread for an HtmlImageGetter and places it in an
 * ImageTarget. onPreExecute shows the getter's default drawable at once. doInBackground reads the
 * shared static cache of soft references and downloads only when the entry is missing or has been
 * cleared. onPostExecute installs a non-null result and invalidates the getter's view so it
 * redraws. Every size set here is a square whose side is the default drawable's intrinsic height.
 */
package cn.albevex.gzcity.util;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageLoadTask extends AsyncTask<String, Void, Drawable> {

	public ImageLoadTask(HtmlImageGetter hostArg, ImageTarget targetArg) {
		host = hostArg;
		target = targetArg;
	}

	final HtmlImageGetter host;
	ImageTarget target;

	/**
	 * Issues a plain GET with a ten-second connection timeout and returns the response body stream
	 * whatever the status code; the caller receives the open stream.
	 */
	private InputStream downloadStream(String urlString) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", 10000);
		HttpRequest hRequest = new HttpGet(urlString);
		HttpResponse hHtmlResponse = httpClient.execute((HttpUriRequest) hRequest);
		HttpEntity hEntityResponse = hHtmlResponse.getEntity();
		InputStream iStream = hEntityResponse.getContent();
		return iStream;
	}

	/**
	 * Returns the cached drawable while its soft reference still holds one; otherwise it
	 * downloads, decodes, sizes and caches the image. A failed download or an undecodable body
	 * returns null and caches nothing, so the next call tries again.
	 */
	public Drawable loadDrawable(String url) {
		if (HtmlImageGetter.cache == null) {
			HtmlImageGetter.cache = new HashMap<String, SoftReference<Drawable>>();
		}
		Drawable dRetval = null;
		if (HtmlImageGetter.cache.get(url) != null) {
			if (HtmlImageGetter.cache.get(url).get() != null) {
				dRetval = HtmlImageGetter.cache.get(url).get();
			} else {

				try {
					InputStream iStream = downloadStream(url);
					dRetval = Drawable.createFromStream(iStream, "src");
					if (dRetval == null) {
						return dRetval;
					}
				} catch (Exception e) {

					return dRetval;
				}
				// square bounds sized by the default drawable's height
				dRetval.setBounds(0, 0, host.defaultDrawable.getIntrinsicHeight(),
						host.defaultDrawable.getIntrinsicHeight());
				HtmlImageGetter.cache.put(url,
						new SoftReference<Drawable>(dRetval));
			}
		} else {

			try {
				InputStream iStream = downloadStream(url);
				dRetval = Drawable.createFromStream(iStream, "src");
				if (dRetval == null) {

					return dRetval;
				}
			} catch (Exception e) {

				return dRetval;
			}

			dRetval.setBounds(0, 0, host.defaultDrawable.getIntrinsicHeight(),
					host.defaultDrawable.getIntrinsicHeight());
			HtmlImageGetter.cache.put(url,
					new SoftReference<Drawable>(dRetval));
		}
		return dRetval;
	}

	protected Drawable loadDrawables(String... urlStrings) {
		return loadDrawable(urlStrings[0]);
	}

	/**
	 * A null result leaves the default drawable from onPreExecute in place.
	 */
	protected void showDrawable(Drawable result) {
		if (result != null) {
			target.setBounds(0, 0, host.defaultDrawable.getIntrinsicHeight(),
					host.defaultDrawable.getIntrinsicHeight());
			target.drawable = result;
			host.view.invalidate();
		}
	}

	@Override
	protected Drawable doInBackground(String... params) {
		return loadDrawables(params);
	}

	@Override
	protected void onPostExecute(Drawable result) {
		showDrawable(result);
	}
	
	@Override
	protected void onPreExecute()
	{
		target.setBounds(0, 0, host.defaultDrawable.getIntrinsicHeight(),
				host.defaultDrawable.getIntrinsicHeight());
		target.drawable = host.defaultDrawable;
		host.view.invalidate();
		super.onPreExecute();
	}
}
