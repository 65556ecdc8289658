/*
 * Adds short-toast helpers that take either a message string or a string resource id.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import com.lanratra.android.common.ui.utility.UIToast;

public abstract class UViewRenderActivity extends UViewRenderFragmentActivity {
	
	protected void toast(String message) {
		UIToast.showToastShort(this, message);
	}
	
	protected void toast(int resid) {
		UIToast.showToastShort(this, resid);
	}
}
