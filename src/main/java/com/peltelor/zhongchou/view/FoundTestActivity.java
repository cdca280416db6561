/*
 * Shows a grid of images loaded through Universal Image Loader, each with an amount label beneath
 * it. The grid size is the length of IMAGES, and each cell loads the image at its position with
 * the application's shared display options. The amount from MONEYS at the same position is written
 * only once that image has loaded; if the load fails, a zero amount is written instead. Any
 * exception while getting the loader or building the grid is printed and leaves the screen without
 * a grid adapter.
 */
package com.peltelor.zhongchou.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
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

public class FoundTestActivity extends Activity {
	
    public static final String[] IMAGES = {
	    "http://static.images.example/company/20150511/ed9b9459ab95e87de7591a75406aa100.png",
	    "http://static.images.example/company/20150429/45e8b158e4171b644e1c53771a518746.png",
	    "http://static.images.example/company/20150427/263daa89ae87f9734e9f30260420b6de.png",
	    "http://static.images.example/company/20150428/ef575988329f9400fedc7d239a8f6898.jpg",
	    "http://static.images.example/company/20150427/4a6d5d2061faada57ce7c3caba13a1e4.png",
	    "http://static.images.example/company/20150319/a32d147a1637e7bc89a3c1bd4a720b04.jpg",
	    "http://static.images.example/company/20150410/226341a6dfb6e09e042031cd5c580102.png",
	    "data/attachment/image/20150321/341a83f64f480385df2c708b85283788.png",
	    "http://static.images.example/company/20150317/e8a2e11aaffd6df17a8de3082a9dd4d6.jpg",
	    "http://static.images.example/company/20150314/743ba5137fc1974da49d3b61c30c38e0.jpg",
    };
    
    /**
     * Read by the same position as IMAGES, so only as many entries as IMAGES holds are ever shown.
     */
    public static final String[] MONEYS = {
	    "30000",
	    "50000",
	    "100000",
	    "30000",
	    "20000",
	    "30000",
	    "80000",
	    "30000",
	    "60000",
	    "30000",
	    "600000",
	    "10000",
	    "30000",
	    "80000",
	    "30000",
    };

    private GridView gridView;
    private ImageAdapter adapter;
	private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_view_faxian_grid);
        try {
        	// Uses the loader singleton as is; it is expected to be configured elsewhere before
        	// this screen opens.
        	imageLoader = ImageLoader.getInstance();
        	setupView();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    private void setupView() {
        gridView = (GridView) findViewById(R.id.gridView_grid_view_faxian_grid);
        adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
    }
    
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // IMAGES alone sets the cell count, so MONEYS must have at least as many entries.
            return IMAGES.length;
        }

        @Override
        public Object getItem(int position) {
            return IMAGES[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // A new row is inflated and its holder stored as the tag only when no recycled view is
            // given; recycled views reuse their holder.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.grid_view_item_faxian_grid, parent, false);
                holder = new ViewHolder();
                assert view != null;
                holder.imageView = (ImageView) view.findViewById(R.id.imageView_grid_view_item_faxian_grid);
                holder.textView = (TextView) view.findViewById(R.id.textView_grid_view_item_faxian_grid);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A final copy of the holder so the anonymous listener below can capture it.
            final ViewHolder viewHolder = holder;
            // The label is set only in the callbacks, so a recycled cell keeps its previous text
            // until the new load completes or fails.
            imageLoader.displayImage(IMAGES[position], holder.imageView, ZCApplication.imageoptions, new SimpleImageLoadingListener() {
            	
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// position is the final parameter, so the amount matches the cell that
					// requested this image.
					viewHolder.textView.setText(MONEYS[position]);
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					viewHolder.textView.setText("¥ 0.0");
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
