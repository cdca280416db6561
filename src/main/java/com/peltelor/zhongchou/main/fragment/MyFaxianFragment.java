/*
 * Shows a grid of images whose URLs come from ZCApplication.companyIcons, each with a caption
 * under it. onCreate gets the shared ImageLoader, and then onCreateView inflates the grid and
 * attaches ImagesAdapter. getView loads each image, and the caption is set only when that load
 * succeeds or fails.
 */
package com.peltelor.zhongchou.main.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.view.ZCBaseFragment;

/**
 * 发现页中间目录
 */
public class MyFaxianFragment extends ZCBaseFragment {
	private GridView gridView;
	private ImagesAdapter adapter;
	private ImageLoader imageLoader;
	private Handler handler;

	/**
	 * Finds the grid in the inflated layout and gives it a new adapter.
	 */
	private void setupView(View view) {
		gridView = (GridView) view
				.findViewById(R.id.gridView_grid_view_faxian_grid);
		adapter = new ImagesAdapter();
		gridView.setAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(getActivity().getMainLooper());
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.grid_view_faxian_grid, null);
		setupView(view);
		return view;
	}

	/**
	 * The item count and items come from companyIcons. The caption at the same position reads
	 * ZCApplication.moneys, so that list needs at least as many entries.
	 */
	private class ImagesAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ZCApplication.companyIcons.size();
		}

		@Override
		public Object getItem(int position) {
			return ZCApplication.companyIcons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			final ViewHolder holderRef;
			// A new item view is inflated only when there is no view to reuse. Its holder is
			// stored as the tag, so a reused view gets its holder back from getTag.
			if (view == null) {
				view = getActivity().getLayoutInflater().inflate(
						R.layout.grid_view_item_faxian_grid, parent, false);

				holderRef = new ViewHolder();
				assert view != null;
				holderRef.imageView = (ImageView) view
						.findViewById(R.id.imageView_grid_view_item_faxian_grid);
				holderRef.textView = (TextView) view
						.findViewById(R.id.textView_grid_view_item_faxian_grid);
				view.setTag(holderRef);
			} else {
				holderRef = (ViewHolder) view.getTag();
			}

			// The image loads with the shared imageoptions. The listener sets the caption once the
			// load ends.
			imageLoader.displayImage(ZCApplication.companyIcons.get(position),
					holderRef.imageView, ZCApplication.imageoptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// A loaded image gets the money value at the same position as its
							// caption.
							holderRef.textView.setText(ZCApplication.moneys
									.get(position));
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// A failed load greys the caption and shows a zero amount.
							holderRef.textView.setTextColor(0xffd5d5d5);
							holderRef.textView.setText("¥ 0.0");
						}
					});
			return view;
		}

		private class ViewHolder {
			private ImageView imageView;
			private TextView textView;
		}

	}

}
