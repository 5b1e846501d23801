/*
 * Runs the launcher, IsFirstUsed, and moves from screen to screen until MainFrame or four steps,
 * paging through Guide on the way. It then saves a 480×800 PNG screenshot of the screen reached.
 * Native graphics mode is needed so that drawing the decor view produces real pixels.
 */
package cn.albevex.gzcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import cn.albevex.gzcity.activity.Guide;
import cn.albevex.gzcity.activity.IsFirstUsed;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.util.MMApplication;

/** The app's start here (README): the launcher, as far as the app's own code leads, then a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

	@Test
	public void run() throws Exception {
		Activity shown = Robolectric.buildActivity(IsFirstUsed.class).setup().get();
		// Four steps are enough for IsFirstUsed, Launch, Guide and MainFrame; the loop stops early
		// once MainFrame is shown.
		for (int step = 0; step < 4 && !(shown instanceof MainFrame); step++) {
			if (shown instanceof Guide) {
				((ViewPager) shown.findViewById(R.id.viewpage)).setCurrentItem(3);
				shown.findViewById(R.id.btn).performClick();
			}
			// Two seconds of looper time let delayed transitions, such as Launch's, fire before
			// the next screen is taken.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			shown = follow(shown);
		}
		// About 100 rounds of idling with 30 ms real sleeps let replies from background threads
		// reach the main thread before the screenshot.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		System.out.println("SHOWN: " + shown.getClass().getSimpleName()
				+ (shown instanceof MainFrame ? ", tab " + (MMApplication.currentIndex + 1) : ""));
		View root = shown.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		// The decor view has to be measured and laid out at the bitmap's size, or it would draw
		// nothing.
		root.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		// PNG is lossless; the quality value 100 is ignored for it.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("SCREENSHOT: target/screen.png");
	}
}
