/*
 * Lists every image in the external media store, newest first, in a grid and returns a choice
 * through the activity result. The extras from AddImageActivity set single or multiple mode and
 * the limit. In single mode a tap finishes at once with one path. In multiple mode taps toggle
 * paths in chosen, and the top-right button returns the list. The adapter reads paths and chosen
 * directly, so every change to either is followed by notifyDataSetChanged.
 */
package com.peltelor.zhongchou.view;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.peltelor.zhongchou.BaseZCActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 相册选图：多选（最多 choose_max_key 张，点完成返回）或单选（点一张即返回）
 */
public class PhotoGaidActivity extends BaseZCActivity implements AdapterView.OnItemClickListener {

	/** 相册里的图片，file:// 形式，和拍照返回的路径一样 */
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * Paths picked in multiple mode, in tap order; adds happen only while size is below max, so it
	 * never exceeds max.
	 */
	private ArrayList<String> chosen = new ArrayList<String>();
	private int chooseType;
	private int max;
	private PhotoAdapter adapter = new PhotoAdapter();

	public PhotoGaidActivity() {
		activity_LayoutId = R.layout.activity_photo_gaid;
	}

	@Override
	protected void initView() {
		super.initView();
		// Missing extras default to multiple mode and, on the next line, to a limit of nine.
		chooseType = getIntent().getIntExtra(AddImageActivity.CHOOSE_TYPE_KEY, AddImageActivity.CHOOSE_MUTIPLE);
		max = getIntent().getIntExtra(AddImageActivity.CHOOSE_MAX_KEY, 9);
		if (chooseType == AddImageActivity.CHOOSE_SINGLE) {
			findViewById(R.id.btn_top_right).setVisibility(View.GONE);
		}
		GridView grid = (GridView) findViewById(R.id.gv_photo);
		grid.setEmptyView(findViewById(R.id.tv_photo_empty));
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	protected void loadData() {
		// Only the DATA column is requested, so column 0 is the file path; DATE_ADDED DESC puts
		// the newest first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add("file://" + cursor.getString(0));
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
		cancelFullProgressView();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = paths.get(position);
		if (chooseType == AddImageActivity.CHOOSE_SINGLE) {
			setResult(RESULT_OK, new Intent().putExtra(AddImageActivity.CHOOSE_RESULT_DATA_SINGLE_KEY, path));
			finish();
		} else if (chosen.contains(path)) {
			chosen.remove(path);
		} else if (chosen.size() < max) {
			chosen.add(path);
		} else {
			ToastUtils.showToast(this, "最多只能选" + max + "张");
		}
		adapter.notifyDataSetChanged();
	}

	/** 完成：没选图片时不带结果返回 */
	@Override
	protected void rightButton(View btn) {
		if (!chosen.isEmpty()) {
			setResult(RESULT_OK, new Intent().putStringArrayListExtra(AddImageActivity.CHOOSE_RESULT_DATA_MUTIPLE_KEY, chosen));
		}
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public String getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.adapter_photo_gaid, parent, false);
			}
			ZCApplication.downLoadImage((ImageView) convertView.findViewById(R.id.iv_photo), getItem(position));
			// The check mark is set on every bind because a recycled convertView may still show
			// another position's state.
			convertView.findViewById(R.id.tv_photo_check).setVisibility(chosen.contains(getItem(position)) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
