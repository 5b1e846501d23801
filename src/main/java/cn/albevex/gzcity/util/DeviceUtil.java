/*
 * Lazily creates one shared instance holding the TelephonyManager. It returns a device identifier
 * from the telephony device ID, falling back to the ro.serialno system property when that ID looks
 * blank. getDeviceId only delegates to getDeviceSerial.
 */
package cn.albevex.gzcity.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DeviceUtil {
	static DeviceUtil instance;
	private TelephonyManager telephonyManager;
	private Context context;
	private Map<String, Object> params;

	/**
	 * The Context passed on the first call is the one kept; later contexts are ignored.
	 */
	public static DeviceUtil getInstance(Context context) {
		if (instance == null)
			instance = new DeviceUtil(context);
		return instance;
	}

	private DeviceUtil(Context context) {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		this.context = context;
		params = new HashMap<String, Object>();
	}

	public String getDeviceSerial() {
		String androidId = telephonyManager.getDeviceId();
		// An ID counts as unusable when it is null, empty, "0", or starts with twelve zeros.
		boolean emptyIMEI = androidId == null || androidId.length() == 0
				|| androidId.startsWith("000000000000")
				|| androidId.equals("0");
		// without a usable IMEI, fall back to the hardware serial number
		if (emptyIMEI && Integer.parseInt(Build.VERSION.SDK) >= 9) {
			// SystemProperties is reached through reflection. Any failure keeps the telephony
			// value, and a missing property yields "unknown".
			try {
				Class<?> props = Class.forName("android.os.SystemProperties");
				Method getMethod = props.getMethod("get", String.class,
						String.class);
				androidId = (String) getMethod.invoke(props, "ro.serialno",
						"unknown");
			} catch (Exception err) {

			}
			if (androidId == null || androidId.length() == 0
					|| androidId.startsWith("000000000000")
					|| androidId.equals("0") || !androidId.equals("unknown")) {
			}
		}
		return androidId;
	}

	public String getDeviceId() {
		return getDeviceSerial();
	}
}
