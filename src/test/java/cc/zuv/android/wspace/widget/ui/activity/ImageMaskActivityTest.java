/*
 * Checks that ImageMaskActivity is declared in the manifest and that it opens with a
 * PorterShapeImageView as the first child of its layout's root.
 */
package cc.zuv.android.wspace.widget.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cc.zuv.android.wspace.widget.imagemask.PorterShapeImageView;

@RunWith(RobolectricTestRunner.class)
public class ImageMaskActivityTest {

	@Test
	public void opensFromTheManifest() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ImageMaskActivity.class);
		// Resolving the intent is what proves the manifest entry, because building the activity
		// directly does not look the entry up.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		Activity a = Robolectric.buildActivity(ImageMaskActivity.class, intent).setup().get();
		assertFalse(a.isFinishing());
		// The content frame's first child is the inflated layout root.
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(root.getChildAt(0) instanceof PorterShapeImageView);
	}
}
