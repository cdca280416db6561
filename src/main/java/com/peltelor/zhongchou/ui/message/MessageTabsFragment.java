/*
 * Hosts two message pages, a conversation list and a notification page, in a NoHorScrollView pager
 * under a two-button radio group. Selecting a page checks the matching button. Checking a button
 * slides the indicator image by half the group's width and moves the pager, so each control keeps
 * the other in step. The page fragments and titles live in instance lists that are filled only
 * while empty. A new FragmentPagerAdapter on the child fragment manager is built each time the
 * view is made. setValue forwards an update call to the conversation page.
 */
package com.peltelor.zhongchou.ui.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.compement.NoHorScrollView;
import com.peltelor.zhongchou.fragment.ConversationsFragment;
import com.peltelor.zhongchou.fragment.NewMessageFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageTabsFragment extends Fragment {


    /**
     * Page order is fixed: index 0 is the conversation list, index 1 the notification page.
     * titleList uses the same indexes.
     */
    List<Fragment> fragmentList = new ArrayList<Fragment>();
    List<String> titleList = new ArrayList<String>();

    private View mRootView = null;
    private NoHorScrollView pager = null;

    //滚动的view
    private ImageView mIndicatorIv = null;
    private RadioGroup mMesRg = null;
    private RadioButton mHhRbtn = null;
    private RadioButton mTzRbtn = null;


    //会话
    private ConversationsFragment mConverFrag;
    private ConversationsFragment mSeessListFrag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view is inflated on each call, so all view fields are looked up again below.
        mRootView = inflater.inflate(R.layout.message_tabs, container, false);

        pager = (NoHorScrollView) mRootView.findViewById(R.id.view_pager);
        // The page listener relies on mHhRbtn and mTzRbtn, which initView assigns later in this
        // method, before any page change can arrive.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }


            @Override
            public void onPageSelected(int index) {

                // Only indexes 0 and 1 exist; any other index leaves the buttons as they are.
                switch (index) {
                    case 0:
                        // Checking a button fires the group listener, which animates the indicator
                        // and sets the same page.
                        mHhRbtn.setChecked(true);
                        break;
                    case 1:
                        mTzRbtn.setChecked(true);
                        break;
                }
            }

        });

        //Fragment
        // The pages are made once: the child fragment manager keeps them, and shows the same ones
        // again, when this view is made again.
        if (fragmentList.isEmpty()) {
        mConverFrag = new ConversationsFragment();
        fragmentList.add(mConverFrag);
        fragmentList.add(new NewMessageFragment());
        titleList.add("\u4f1a \u8bdd");
        titleList.add("\u901a \u77e5");
        }


        // The child fragment manager is used because these pages are nested inside this fragment.
        myPagerAdapter pagerAdapter = new myPagerAdapter(getChildFragmentManager(),
                fragmentList);


        pager.setAdapter(pagerAdapter);
        // Titles are attached after the adapter is set; setList calls notifyDataSetChanged so the
        // pager picks them up.
        pagerAdapter.setList(titleList);

        // Must follow the adapter setup: it wires the radio group that the pager listener depends
        // on.
        initView();

        return mRootView;
    }

    private void initView() {
        mIndicatorIv = (ImageView) mRootView.findViewById(R.id.iv_1);
        mMesRg = (RadioGroup) mRootView.findViewById(R.id.rg_select);
        mHhRbtn = (RadioButton) mRootView.findViewById(R.id.rb_hh);
        mTzRbtn = (RadioButton) mRootView.findViewById(R.id.rb_tz);

        mMesRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                TranslateAnimation translateAnimation;
                AnimationSet animationSet;
                switch (i) {
                    case R.id.rb_hh:
                        animationSet = new AnimationSet(true);
                        // Example: for a group 400 px wide, the indicator moves from x 200 to 0
                        // over 100 ms, back under the first button.
                        translateAnimation = new TranslateAnimation(mMesRg.getWidth() / 2, 0, 0, 0);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.setFillBefore(false);
                        // fillAfter keeps the indicator at its end offset, since a view animation
                        // does not move the view's layout position.
                        animationSet.setFillAfter(true);
                        animationSet.setDuration(100);
                        mIndicatorIv.startAnimation(animationSet);
                        pager.setCurrentItem(0);
                        break;
                    case R.id.rb_tz:
                        animationSet = new AnimationSet(true);
                        // Example: for a group 400 px wide, the indicator moves from 0 to 200,
                        // under the second button.
                        translateAnimation = new TranslateAnimation(0, mMesRg.getWidth() / 2, 0, 0);
                        animationSet.addAnimation(translateAnimation);
                        animationSet.setFillBefore(false);
                        animationSet.setFillAfter(true);
                        animationSet.setDuration(100);
                        mIndicatorIv.startAnimation(animationSet);
                        pager.setCurrentItem(1);
                        break;
                }
            }
        });

    }


    public void setValue() {

        // mConverFrag is only assigned in onCreateView, so this must not be called before the view
        // has been created once.
        mConverFrag.update();
    }

    /**
     * Serves pages from the shared fragment list and titles from the list given through setList.
     */
    class myPagerAdapter extends FragmentPagerAdapter {

        private List<String> titleList;
        private List<Fragment> fragmentList;

        public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        private void setList(List<String> titleList) {
            this.titleList = titleList;
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {

            // Returns null when the list is null or empty; otherwise the fragment at that index.
            return fragmentList == null || fragmentList.size() == 0 ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Positions beyond the titles get an empty string, for example position 2 when there
            // are two titles.
            return titleList.size() > position ? titleList.get(position) : "";
        }

        @Override
        public int getCount() {

            // The page count follows fragmentList, so titles never add or remove pages.
            return fragmentList == null ? 0 : fragmentList.size();
        }

    }


}
