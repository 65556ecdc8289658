/*
 * A Dialog whose only addition is a constructor that takes a theme resource.
 */
package cn.selrilia.android.easyhome.family.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义样式的对话框：调用方传入样式，再用setContentView设置布局。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

}
