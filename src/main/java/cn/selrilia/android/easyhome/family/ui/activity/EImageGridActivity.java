/*
 * Hosts EImageGridFragment inside the content container of its layout. rend adds the fragment only
 * when none tagged "ImageGridActivity" exists, so a restored fragment is not stacked with a second
 * copy. Activity results go to the base class unchanged.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.selrilia.android.easyhome.family.R;

public class EImageGridActivity extends UBaseActivity {
	private static final String TAG = "ImageGridActivity";

	@Override
	public void prev(Bundle savedInstanceState) {
		super.prev(savedInstanceState);
		init(R.layout.em_imagegrid_fragmentactivity);
	}

	@Override
	public void find() {

	}

	@Override
	public void bind() {

	}

	@Override
	public void rend() {
		// After a configuration change the fragment manager restores the tagged fragment itself;
		// adding unconditionally would put two grids in R.id.content.
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.content, new EImageGridFragment(), TAG).commit();
		}
	}

	@Override
	public void post() {

	}

	@Override
	public void destroy() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Calling super keeps the support FragmentActivity's forwarding of results to the fragment
		// that started the request.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
