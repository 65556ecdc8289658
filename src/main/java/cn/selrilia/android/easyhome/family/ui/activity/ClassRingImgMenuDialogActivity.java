/*
 * Long-press menu over an album photo, shown as a plain list dialog with no layout of its own.
 * Choosing the first item runs proc_delete and then closes the screen. Any other choice, or a
 * cancel, just closes it.
 */
package cn.selrilia.android.easyhome.family.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.application.MyKidApplication;

import java.io.File;

/**
 * Menu for a long-pressed album photo, the path in the "img" extra: deleting it removes the file,
 * its media store entry and its place among the chosen photos, and returns RESULT_OK so the album
 * is scanned again.
 */
public class ClassRingImgMenuDialogActivity extends UViewRenderActivity {

	private String img;

	@Override
	public void prev(Bundle savedInstanceState) {
		// A missing extra leaves img null; deleting then fails with a toast instead of throwing an
		// exception.
		img = getIntent().getStringExtra("img");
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
		final String[] opts = { "删除", "取消" };
		new AlertDialog.Builder(this).setItems(opts, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					proc_delete();
				}
				finish();
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		}).create().show();
	}

	@Override
	public void destroy() {
	}

	private void proc_delete() {
		// The file is removed first. If that fails, nothing else changes and no result is set, so
		// the caller keeps its album as it was.
		if (img == null || !new File(img).delete()) {
			Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// Media store rows are matched by their stored file path, so the deleted photo no longer
		// shows up in image queries.
		getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[] { img });
		((MyKidApplication) getApplication()).removeSysImg(img);
		// Set before finish, which the click handler calls after this method returns, so the
		// caller receives RESULT_OK.
		setResult(RESULT_OK);
	}
}
