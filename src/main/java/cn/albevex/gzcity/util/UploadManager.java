/*
 * Posts one file plus text fields as multipart/form-data and reports the result on the main
 * thread. upload hands each request to an UploadTask on a new thread. send writes the request,
 * reads the reply and passes the code and body to done. The single shared instance holds at most
 * one listener kind at a time, and done notifies whichever is set when it runs.
 */
package cn.albevex.gzcity.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** multipart upload of a picture with text params, run by UploadTask on a background thread */
public class UploadManager {

	public interface Callback {
		void onSuccess(String url, String msg, String data);

		void onFailure(int errorCode, String msg);

		void onComplete();
	}

	private static final UploadManager INSTANCE = new UploadManager();

	private UploadCallback uploadCallback;
	private Callback callback;

	public static UploadManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Setting either listener kind clears the other, so only the most recently set one is
	 * notified.
	 */
	public void setCallback(UploadCallback c) {
		uploadCallback = c;
		callback = null;
	}

	public void setCallback(Callback c) {
		callback = c;
		uploadCallback = null;
	}

	public void setUploadCallback(UploadCallback c) {
		setCallback(c);
	}

	public void setUploadListener(UploadCallback c) {
		setCallback(c);
	}

	public void upload(File file, String fileKey, String url, Map<String, ?> params) {
		new Thread(new UploadTask(this, file, url, fileKey, params)).start();
	}

	public void uploadFile(File file, String fileKey, String url, Map<String, ?> params) {
		upload(file, fileKey, url, params);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
	}

	/** the worker: POST multipart/form-data, then the callback on the main thread */
	void send(File file, String url, String fileKey, Map<?, ?> params) {
		// The boundary marks each part; the current time makes it differ between uploads.
		String b = "----mmq" + System.currentTimeMillis();
		// These failure defaults stay unless the whole response is read; any IOException,
		// including getInputStream throwing on an HTTP error status, leaves them in place.
		int code = Constant.UPLOAD_FAILED;
		String body = "上传失败";
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url.replaceAll("(?<!:)/{2,}", "/")).openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			OutputStream out = c.getOutputStream();
			StringBuilder head = new StringBuilder();
			for (Map.Entry<?, ?> e : params.entrySet()) {
				head.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey())
						.append("\"\r\n\r\n").append(e.getValue()).append("\r\n");
			}
			head.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(fileKey)
					.append("\"; filename=\"").append(file.getName()).append("\"\r\nContent-Type: image/jpeg\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			copy(new FileInputStream(file), out);
			out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
			out.close();
			ByteArrayOutputStream res = new ByteArrayOutputStream();
			copy(c.getInputStream(), res);
			body = res.toString("UTF-8");
			code = Constant.UPLOAD_FINISH;
		} catch (IOException e) {
			e.printStackTrace();
		}
		done(code, body, url);
	}

	private void done(final int code, final String body, final String url) {
		// Both listeners are read before posting, so a setCallback made while the Runnable waits
		// does not redirect this result.
		final UploadCallback uc = uploadCallback;
		final Callback cb = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (uc != null) {
					uc.onUploadDone(code, body);
				}
				if (cb != null) {
					if (code == Constant.UPLOAD_FINISH) {
						// The response body is passed as both msg and data.
						cb.onSuccess(url, body, body);
					} else {
						cb.onFailure(code, body);
					}
					cb.onComplete();
				}
			}
		});
	}
}
