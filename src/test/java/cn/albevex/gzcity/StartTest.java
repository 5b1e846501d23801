/*
 * Checks the first-run path and the path taken on later runs. The first start stores 1 for
 * IsFirstUsed and remindyesorno, then goes Launch, the four-page Guide, MainFrame. A second start
 * goes from Launch straight to MainFrame, without the guide.
 */
package cn.albevex.gzcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.albevex.gzcity.activity.Guide;
import cn.albevex.gzcity.activity.IsFirstUsed;
import cn.albevex.gzcity.activity.Launch;
import cn.albevex.gzcity.activity.MainFrame;
import cn.albevex.gzcity.util.PrefUtils;

public class StartTest extends AppTest {

	@Test
	public void firstRunGoesThroughGuideToMainFrameThenSkipsGuide() throws Exception {
		IsFirstUsed first = Robolectric.buildActivity(IsFirstUsed.class).setup().get();
		assertEquals("1", PrefUtils.getSputilString(first, "IsFirstUsed"));
		assertEquals("1", PrefUtils.getSputilString(first, "remindyesorno"));
		Launch launch = follow(first);
		// Launch moves on only after delayed work, which two seconds of looper time let run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Guide guide = follow(launch);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		guide.findViewById(R.id.btn).performClick();
		MainFrame main = follow(guide);
		assertTrue(main.findViewById(R.id.mainfr_body) != null);

		// Preferences from the first run are still present here, so this start takes the path that
		// skips the guide.
		Launch again = follow(Robolectric.buildActivity(IsFirstUsed.class).setup().get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(follow(again) instanceof MainFrame);
	}
}
