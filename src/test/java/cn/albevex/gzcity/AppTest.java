package cn.albevex.gzcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.albevex.gzcity.bean.LoginUserInfoBean;
import cn.albevex.gzcity.database.UserDao;
import cn.albevex.gzcity.util.ApiUrls;
import cn.albevex.gzcity.util.JsonParser;
import cn.albevex.gzcity.util.PrefUtils;
import com.android.providers.media.MediaProvider;
import stubserver.StubServer;

/** Runs the app under Robolectric against the replacement server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() {
		StubServer.start();
	}

	/** Each test is a fresh start of the app: PrefUtils keeps the min_info preferences of the last one. The host
	 * gets the stand-in for the system media provider, which scans a camera's output file. */
	@Before
	public void freshProcess() {
		PrefUtils.minInfoPrefs = null;
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	/** Lets the main looper run until the condition holds; the app's requests answer from other threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Starts, as the system would, the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A new account on the server (password "secret1"), made the current user the way Login stores it. */
	public static LoginUserInfoBean signIn(String name) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("username", name);
		p.put("password", "secret1");
		p.put("confirm_password", "secret1");
		p.put("email", name + "@mail.example");
		LoginUserInfoBean user = new JsonParser<LoginUserInfoBean>(LoginUserInfoBean.class)
				.parseObject(post(ApiUrls.REGISTER, p), "data");
		UserDao dao = new UserDao(RuntimeEnvironment.getApplication());
		dao.insertUser(user);
		dao.clearStatusExcept(user.getUid());
		PrefUtils.saveLoginUserInfo(RuntimeEnvironment.getApplication(), user);
		return user;
	}

	/** The parameters of a call that user u makes to the server; kv: name, value, ... */
	static Map<String, String> form(LoginUserInfoBean u, String... kv) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("uid", u.getUid());
		p.put("hash", u.getHash());
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return p;
	}

	/** The rows of a list, without its headers and footers. */
	static int count(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Row i of a list as its adapter draws it. */
	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until no thread is left inside a share result callback: the QQ SDK answers on its worker threads. */
	static void shareCallbacksReturn() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> java.util.Arrays.stream(t.getStackTrace())
				.anyMatch(e -> e.getMethodName().equals("OnShare"))));
	}

	/** A unique user name for this run. */
	public static String newName(String prefix) {
		return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
	}

	/** Posts a form to the replacement server, as another client of it would, and returns the body. */
	public static String post(String url, Map<String, String> params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			body.append(body.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}
}
