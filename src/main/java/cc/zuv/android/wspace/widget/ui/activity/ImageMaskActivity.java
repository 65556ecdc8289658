/*
 * Activity that logs its creation through SLF4J and shows the activity_imagemask layout; it holds
 * no state or logic beyond that.
 */
package cc.zuv.android.wspace.widget.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import cc.zuv.android.wspace.widget.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageMaskActivity extends Activity
{

	private static final Logger logger = LoggerFactory
			.getLogger(ImageMaskActivity.class);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		logger.info("create");

		setContentView(R.layout.activity_imagemask);
	}

}
