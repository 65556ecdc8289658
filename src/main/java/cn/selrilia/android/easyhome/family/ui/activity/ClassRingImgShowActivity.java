/*
 * Wraps the single "img" path into a one-element "imgs" array before the viewer's own prev runs,
 * so the extra must be in place before super.prev is called.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.os.Bundle;

/**
 * Shows the one album photo of the "img" extra full screen: the image viewer over a list of one.
 */
public class ClassRingImgShowActivity extends CImgsViewerActivity {

	@Override
	public void prev(Bundle xstate) {
		getIntent().putExtra("imgs", new String[] { getIntent().getStringExtra("img") });
		super.prev(xstate);
	}
}
