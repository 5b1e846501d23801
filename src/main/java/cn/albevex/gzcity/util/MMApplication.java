/*
 * Holds app-wide state as static fields: the current city, coordinates, tab indexes, storage paths
 * and service action strings. It also sets up location and android-query when the process starts.
 * Any code that reads MMApplication directly shares these fields, and onCreate runs this setup
 * once per process.
 */
package cn.albevex.gzcity.util;

import android.app.Application;
import android.os.Environment;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.baidu.location.LocationClient;

import java.io.File;

public class MMApplication extends Application {
	public static String cityName ="北京"; //当前城市名称
	public static String cityCode ="bj"; //当前城市代码
	public static String cityUrl ="http://app.citylife.example/bjlife.html";
	public static double latitude =0;
	public static double longitude =0;
	public static int selectedIndex =4; //当前选中tab 
	public static int currentIndex =0; 
	public static boolean locationEnabled =true; //是否支持定位
	/**
	 * Computed once, when the class loads, from the external storage root; picDir and
	 * tempImagePath build on it.
	 */
	public static final String appDir =Environment.getExternalStorageDirectory() +File.separator +"gzcity" +File.separator; //文件目录路径
	public static final String picDir =appDir +"pic" +File.separator; //图片目录路径
	public static final String tempImagePath =appDir +"temp.jpg"; //缓存图片路径
	/**
	 * Action strings are used with setPackage to address the app's own services; for example,
	 * UpdateService stops itself through updateServiceAction.
	 */
	public static String remindServiceAction ="cn.albevex.gzcity.city.REMIND_SERVICE";
	public static String updateServiceAction ="cn.albevex.gzcity.city.UPDATE_SERVICE";
	public static String errorLogServiceAction ="cn.albevex.gzcity.city.ERROR_LOG_SERVICE";
	
	public LocationClient locationClient =null;	
	public LocationListener locationListener =new LocationListener(this);

	@Override
	public void onCreate() {

		//百度地图
		locationClient =new LocationClient(getApplicationContext());
		// The listener is registered before super.onCreate; the client is created here but not
		// started.
		locationClient.registerLocationListener(locationListener);

		super.onCreate();
		//android-query
		AjaxCallback.setNetworkLimit(20);
		// 600 * 600 = 360000 pixels.
		BitmapAjaxCallback.setPixelLimit(600 *600);
		BitmapAjaxCallback.setCacheLimit(100);
		BitmapAjaxCallback.setIconCacheLimit(150);
		BitmapAjaxCallback.setMaxPixelLimit(5000000);
		// 30000 ms.
		AjaxCallback.setTimeout(30000);
	}

	@Override
	public void onLowMemory() {
		// Frees cached bitmaps when the system reports low memory.
		BitmapAjaxCallback.clearCache();
		super.onLowMemory();
	}

}
