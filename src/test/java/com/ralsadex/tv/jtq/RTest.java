/*
 * Checks under Robolectric that the generated R constants match the packaged resource table, both
 * by name and by id, and that the CircleImageView styleable indices point at its two attributes.
 */
package com.ralsadex.tv.jtq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

	/** Every R field whose name the linked table ships carries the id the table gave it. */
	@Test
	public void shippedNamesKeepTheirRIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			// Styleable fields are attribute arrays and indices, not resource ids.
			if (type == R.styleable.class) continue; // indices, checked below
			for (Field f : type.getFields()) {
				String name = type.getSimpleName() + "/" + f.getName();
				int id = res.getIdentifier(f.getName(), type.getSimpleName(), pkg);
				if (id == 0) continue; // not shipped
				shipped++;
				assertEquals(name, id, f.getInt(null));
				// The reverse lookup catches an id that resolves to a different name.
				assertEquals(pkg + ":" + name, res.getResourceName(f.getInt(null)));
			}
		}
		// The floor stops the test passing with nothing checked if every lookup came back 0.
		assertTrue("shipped " + shipped, shipped >= 145);
		assertEquals(R.attr.border_width, R.styleable.CircleImageView[R.styleable.CircleImageView_border_width]);
		assertEquals(R.attr.border_color, R.styleable.CircleImageView[R.styleable.CircleImageView_border_color]);
	}
}
