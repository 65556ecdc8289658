package cn.selrilia.android.easyhome.family.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.selrilia.android.easyhome.family.MyKidConfig;

/**
 * Asks where a new head portrait comes from: the camera screen, or a photo picked from the album.
 * Either way the photo goes on to the crop screen with the "mylogoid" extra, whose upload event
 * the caller waits for.
 */
public class ProfileChangeLogoDialogActivity extends UViewRenderActivity implements MyKidConfig {

	private String mylogoid = "";

	@Override
	public void prev(Bundle savedInstanceState) {
		mylogoid = getIntent().getStringExtra("mylogoid");
	}

	@Override
	public void find() {
	}

	@Override
	public void bind() {
	}

	@Override
	public void rend() {
	}

	@Override
	public void post() {
		final String[] opts = { "拍照", "从相册选择" };
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("更换头像")
				.setItems(opts, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(ProfileChangeLogoDialogActivity.this, ProfileCameraActivity.class);
							intent.putExtra("mylogoid", mylogoid);
							intent.putExtra("localimageType", CAMERA_TAKPICTURE);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, CAMERA_PHOTOALBUM);
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void destroy() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA_PHOTOALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = null;
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
			if (path != null) {
				Intent intent = new Intent(this, ProfileCutPicturesActivity.class);
				intent.putExtra("mylogoid", mylogoid);
				intent.putExtra("localimageType", CAMERA_PHOTOALBUM);
				intent.putExtra("localimageUrl", path);
				startActivity(intent);
			}
		}
		finish();
	}
}
