/*
 * Album picker. onCreate queries MediaStore for every external image, newest first, groups the
 * paths by bucket name into an insertion-ordered map, and lists one row per album. Tapping an
 * album opens ShowImageActivity with that album's paths. In add mode it is started for a result,
 * which is passed straight back to this screen's caller. A local "Finish" broadcast closes the
 * screen.
 */
package com.obdera.chinaacc.acconline.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.chinaacc.acconline.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册列表：按相册列出设备上的图片，点击相册打开ShowImageActivity选择图片
 */
public class ListImageActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Request code that identifies the ShowImageActivity result in onActivityResult.
	 */
	private static final int SHOW_IMAGE_REQUEST = 0x33;
	/**
	 * LinkedHashMap keeps albums in the order they first appear in the query, so the album holding
	 * the most recently added image comes first.
	 */
	private final Map<String, ArrayList<String>> albums = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Snapshot of the album names in map order, so a list position maps to an album key.
	 */
	private List<String> names;

	private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rl_listview);
		loadAlbums();
		ListView listView = (ListView) findViewById(R.id.listViews);
		listView.setAdapter(new AlbumAdapter());
		listView.setOnItemClickListener(this);
		LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
				new IntentFilter("Finish"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
		super.onDestroy();
	}

	private void loadAlbums() {
		// Column 0 is the file path and column 1 the bucket name, in the order of the projection.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the map empty and the list blank.
		while (cursor != null && cursor.moveToNext()) {
			String bucket = cursor.getString(1);
			ArrayList<String> paths = albums.get(bucket);
			if (paths == null) {
				paths = new ArrayList<String>();
				albums.put(bucket, paths);
			}
			paths.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		names = new ArrayList<String>(albums.keySet());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The incoming addPhoto flag is forwarded so ShowImageActivity runs in the same mode.
		boolean addPhoto = getIntent().getBooleanExtra("addPhoto", false);
		Intent intent = new Intent(this, ShowImageActivity.class);
		intent.putStringArrayListExtra("data", albums.get(names.get(position)));
		intent.putExtra("addPhoto", addPhoto);
		if (addPhoto) {
			startActivityForResult(intent, SHOW_IMAGE_REQUEST);
		} else {
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 添加模式：把选中的paths交回FillInfoAct
		if (requestCode == SHOW_IMAGE_REQUEST && data != null) {
			// resultCode and data are forwarded unchanged; a result without data is ignored and
			// this screen stays open.
			setResult(resultCode, data);
			finish();
		}
	}

	private class AlbumAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(ListImageActivity.this, R.layout.listview_item, null);
			}
			List<String> paths = albums.get(names.get(position));
			((TextView) convertView.findViewById(R.id.tv_item_name)).setText(names.get(position));
			((TextView) convertView.findViewById(R.id.tv_item_count)).setText(paths.size() + "张");
			// Index 0 is the album's newest image because of the descending date order; every
			// album holds at least one path, so index 0 exists.
			ImageLoader.getInstance().displayImage("file://" + paths.get(0),
					(ImageView) convertView.findViewById(R.id.img_item_image));
			return convertView;
		}
	}
}
