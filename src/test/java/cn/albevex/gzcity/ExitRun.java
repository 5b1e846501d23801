/*
 * Builds the main and settings screens, presses Back on the main screen and confirms the dialog
 * that appears. The results are written from a hook, as one space-separated line in the file named
 * by the exit.report system property: the two stored update times and whether each activity is
 * finishing.
 */
package cn.albevex.gzcity;

import android.app.Dialog;
import android.view.KeyEvent;

import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.activity.Setting;
import cn.albevex.gzcity.util.PrefUtils;

/** Confirms ExitDialog, which ends the process; run by AccountJobsTest in a JVM of its own. A shutdown hook reports. */
@RunWith(RobolectricTestRunner.class)
public class ExitRun {

	@Test
	public void confirmExit() throws Exception {
		final MainFrame main = Robolectric.buildActivity(MainFrame.class).setup().get();
		final Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// The hook is registered before the click because confirming does not return to this
		// method, so checks placed after it would never run.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				try (FileWriter out = new FileWriter(System.getProperty("exit.report"))) {
					out.write(PrefUtils.getMinInfoString(main, "pmnumupdatetime") + " "
							+ PrefUtils.getMinInfoString(main, "trendsupdatetime") + " "
							+ main.isFinishing() + " " + setting.isFinishing());
				} catch (Exception e) {
					// Wrapping keeps the IOException visible as an uncaught error in the hook
					// thread instead of dropping it silently.
					throw new RuntimeException(e);
				}
			}
		});
		// Back on the main screen is what raises the exit dialog; getLatestDialog then picks up
		// that dialog so its confirm button can be pressed.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		exit.findViewById(R.id.exit_btn_confirm).performClick();
	}
}
