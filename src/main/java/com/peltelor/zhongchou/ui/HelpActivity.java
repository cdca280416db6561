package com.peltelor.zhongchou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.main.MainActivity;
import com.calderix.frame.service.SystemConfigService;

/**
 * 首次启动的引导页，最后一页的按钮进入主页
 */
public class HelpActivity extends Activity {

	private static final int[] PAGES = { R.drawable.help_page1, R.drawable.help_page2, R.drawable.help_page3 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		((ViewPager) findViewById(R.id.viewpagerGuide)).setAdapter(new PagerAdapter() {

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = getLayoutInflater().inflate(R.layout.help_lay_item, container, false);
				((ImageView) page.findViewById(R.id.iv_guide)).setImageResource(PAGES[position]);
				View start = page.findViewById(R.id.btn_start);
				if (position == PAGES.length - 1) {
					start.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startMain();
						}
					});
				} else {
					start.setVisibility(View.GONE);
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return PAGES.length;
			}
		});
	}

	/** 记下已看过引导（StartActivity 据此不再打开本页），进入主页 */
	private void startMain() {
		SystemConfigService.getInstance().setValue("isFirst", "1");
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
