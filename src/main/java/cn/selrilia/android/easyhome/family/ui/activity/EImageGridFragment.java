package cn.selrilia.android.easyhome.family.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.selrilia.android.easyhome.family.domain.VideoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's videos, newest first, to pick one to send: the pick returns RESULT_OK to
 * the activity's caller with the file in "path" and its duration in "dur".
 */
public class EImageGridFragment extends Fragment {

	/** Videos larger than this are not sent. */
	private static final int MAX_SIZE = 10 * 1024 * 1024;

	private List<VideoEntity> videos = new ArrayList<VideoEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loadVideos();
		GridView gridView = new GridView(getActivity());
		gridView.setNumColumns(3);
		gridView.setAdapter(new VideoAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoEntity video = videos.get(position);
				if (video.size > MAX_SIZE) {
					Toast.makeText(getActivity(), "暂不支持大于10M的视频！", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent data = getActivity().getIntent().putExtra("path", video.filePath).putExtra("dur", video.duration);
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			}
		});
		return gridView;
	}

	private void loadVideos() {
		videos.clear();
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE },
				null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			VideoEntity video = new VideoEntity();
			video.ID = cursor.getInt(0);
			video.title = cursor.getString(1);
			video.filePath = cursor.getString(2);
			video.duration = cursor.getInt(3);
			video.size = (int) cursor.getLong(4);
			videos.add(video);
		}
		cursor.close();
	}

	private class VideoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				int side = getResources().getDisplayMetrics().widthPixels / 3;
				imageView.setLayoutParams(new AbsListView.LayoutParams(side, side));
			}
			imageView.setImageBitmap(MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(),
					videos.get(position).ID, MediaStore.Video.Thumbnails.MINI_KIND, null));
			return imageView;
		}
	}
}
