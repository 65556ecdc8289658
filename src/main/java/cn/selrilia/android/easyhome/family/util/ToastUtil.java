/*
 * Shows short, centered toasts that pair an icon with a message. One variant reuses the platform's
 * default toast view, swaps its background and puts the icon in front of the text. The other
 * inflates a custom layout with a background, icon and message chosen by the caller.
 */
package cn.selrilia.android.easyhome.family.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.R;

public class ToastUtil {

	public static void showMyToast(Context context, int resid, String message) {
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The cast assumes the default toast view is a LinearLayout; any other view type throws
		// ClassCastException here.
		LinearLayout toastView = (LinearLayout) toast.getView();
		toastView.setBackgroundResource(R.drawable.bg_transparent);
		ImageView imageCodeProject = new ImageView(context);
		imageCodeProject.setImageResource(resid);
		// Index 0 puts the icon before the existing message text.
		toastView.addView(imageCodeProject, 0);
		toast.show();
	}

	public static void showBGToast(Context context, int bgresid, int resid,
			String message) {
		// A toast built with the constructor has no view, so the setView call below must run
		// before show().
		Toast toast = new Toast(context);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating against a throwaway parent with attachToRoot false lets the root's layout
		// parameters resolve without attaching it anywhere.
		RelativeLayout toastView = (RelativeLayout) mInflater.inflate(
				R.layout.widget_customtoast, new LinearLayout(context), false);
		toastView.setBackgroundResource(bgresid);
		ImageView imageCodeProject = (ImageView) toastView.findViewById(R.id.img_customtoast);
		imageCodeProject.setImageResource(resid);
		TextView tv_customtoast = (TextView) toastView.findViewById(R.id.tv_customtoast);
		tv_customtoast.setText(message);
		toast.setView(toastView);
		toast.show();
	}
}
