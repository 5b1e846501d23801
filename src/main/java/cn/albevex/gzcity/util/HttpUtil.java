/*
 * Performs blocking HTTP GET requests with the Apache client and 60-second connect and read
 * timeouts, and checks whether any network is connected. httpGet returns the body on status 200,
 * an empty string for three known empty-data payloads, and null on any other status or on an
 * exception inside the try. request only delegates to httpGet.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * 描述 HTTPget请求<br/>
 */

public class HttpUtil
{
	// 发送请求的方法httpget
	public static String httpGet(String urlPost)
	{
		String result = null;
		// 创建httpget请求
		HttpGet httpGet = null;
		// 设置连接超时
		int connectionTimeout = 60000;
		int socketTimeout = 60000;
		// A new client and parameter set are built on every call; timeouts are in milliseconds.
		BasicHttpParams paramsconn = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(paramsconn, connectionTimeout);
		HttpConnectionParams.setSoTimeout(paramsconn, socketTimeout);
		// 使用上面的超时参数创建http客户端
		HttpClient httpClient = new DefaultHttpClient(paramsconn);
		// 将urlPost赋值给HttpGet对象
		httpGet = new HttpGet(urlPost);
		try
		{
			// 取得http响应
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// 验证状态，成功表示200
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// On any status other than 200, null is returned without reading the body.
			if (statusCode == HttpStatus.SC_OK)
			{
				// 去的返回的字符串,其中根据情况装XML或者JSON字符串
				result = EntityUtils.toString(httpResponse.getEntity());
				// 将data是[]或空数据的情况返回为空字符串
				if (result.equals("[]") || result.equals("{\"errno\":-600,\"msg\":\"return data is empty\",\"status\":0}") || result.equals("{\"data\":{\"total\":0},\"status\":1}"))
				{
					result = "";
					return result;
				}
			}
			else
			{
				return null;
			}
		}
		catch (Exception e)
		{
			// Network, timeout and body-reading failures are printed and turned into a null
			// result.
			e.printStackTrace();
			// 如果传输时出错返回null
			result = null;
		}
		return result;
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mConnectivityManager != null)
		{
			// Returns true on the first network in CONNECTED state. Returns false when the service
			// or list is null or none is connected.
			NetworkInfo[] mNetworkInfos = mConnectivityManager.getAllNetworkInfo();
			if (mNetworkInfos != null)
			{
				for (int i = 0; i < mNetworkInfos.length; i++)
				{
					if (mNetworkInfos[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String request(String url)
	{
		return httpGet(url);
	}
}
