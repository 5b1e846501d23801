package cn.albevex.gzcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ResourcesTest extends AppTest {

	/** Every layout inflates with the app's widgets, and the ids written as numbers in the code keep their values. */
	@Test
	public void layoutsInflateAndNumericIdsKeepTheirValues() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (Field f : R.layout.class.getFields()) {
			// Inflating with no parent needs no layout params from outside. A failure names the
			// layout field.
			assertNotNull(f.getName(), inflater.inflate(f.getInt(null), null));
		}
		// If adding or reordering resources shifts these ids, code that uses the numbers directly
		// points at other resources.
		assertEquals(2130903129, R.layout.main);
		assertEquals(2131099942, R.id.body);
		assertEquals(2131492965, R.style.dialogremind);
	}
}
