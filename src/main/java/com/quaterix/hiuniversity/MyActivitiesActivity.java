/*
 * Shows the signed-in user's own activities in three swipeable tabs: unstarted, finished and
 * collected. Each tab is a BaseListFragment built from Constants.myActivitiesList with the uid and
 * a status of "1", "2" or "3". SectionsPagerAdapter creates or restores those fragments and
 * records them in fields, and the tab titles come from its getPageTitle. Each fragment carries a
 * tag ("Unstarted", "Finished" or "Collected"). creatAdapter and creatList switch on that tag to
 * supply the adapter and turn the server's JSON into list items. Changing tab or page, and a 10001
 * result from a child screen, calls refreshData on the matching fragment.
 */
package com.quaterix.hiuniversity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.Activities;
import com.quaterix.ksframework.BaseActivity;
import com.quaterix.ksframework.BaseListAdapter;
import com.quaterix.ksframework.BaseListFragment;
import com.quaterix.ksframework.BaseListItemEntiy;

import java.util.ArrayList;
import java.util.List;

public class MyActivitiesActivity extends BaseActivity implements BaseListFragment.OnFragmentInteractionListener {

private Toolbar mToolbarToolbar;
private ImageButton mBackImageButton;
private TabLayout mTitlesTabLayout;
private ViewPager mFragmentsViewPager;


/**
 * Built once in initView; it supplies the pages and, through getPageTitle, the tab labels.
 */
SectionsPagerAdapter mSectionsPagerAdapter;

/**
 * creatAdapter assigns a fresh adapter each time it is asked for this tag, so the field holds the
 * latest one.
 */
MainAdapter mUnstartedAdapter;
/**
 * Assigned in getItem or instantiateItem. The refresh switches read these fields, so each must be
 * assigned before a tab, page or result event reaches its position.
 */
BaseListFragment mUnstartedFragment;

MainAdapter mFinishedAdapter;
BaseListFragment mFinishedFragment;

MainAdapter mCollectedAdapter;
BaseListFragment mCollectedFragment;


@Override
protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_my_exercise);

    initView();

}

private void initView() {
    mBackImageButton = (ImageButton) findViewById(R.id.ib_back);
    mToolbarToolbar = (Toolbar) findViewById(R.id.toolbar);
    mTitlesTabLayout= (TabLayout)findViewById(R.id.tl_titles);
    mFragmentsViewPager = (ViewPager) findViewById(R.id.vp_fragments);


    //Toolbar
    mToolbarToolbar.setTitle("");
    setSupportActionBar(mToolbarToolbar);

    mSectionsPagerAdapter=new SectionsPagerAdapter(getSupportFragmentManager());
    mFragmentsViewPager.setAdapter(mSectionsPagerAdapter);

    //TabLayout
    mTitlesTabLayout.setTabMode(TabLayout.MODE_FIXED);
    mTitlesTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    //设置Tabs
    mTitlesTabLayout.setTabsFromPagerAdapter(mSectionsPagerAdapter);

    //为TabLayout插入选中事件.
    mTitlesTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            //获得被选中的TAB项，更新ViewPager当前所在的位置
            mFragmentsViewPager.setCurrentItem(tab.getPosition());

            // Positions 0, 1 and 2 map to the unstarted, finished and collected fragments, the
            // same order getItem uses. Any other position does nothing.
            switch (tab.getPosition()) {
                case 0:
                    mUnstartedFragment.refreshData();
                    break;
                case 1:
                    mFinishedFragment.refreshData();
                    break;
                case 2:
                    mCollectedFragment.refreshData();
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    });

    // 让ViewPager也监控页面的变化
    mFragmentsViewPager
            .addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(
                    mTitlesTabLayout));

    // The limit equals the page count, 3, so every page stays attached while the user swipes and
    // the fragment fields keep pointing at live pages.
    mFragmentsViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());

    // Refreshes the fragment for whichever page becomes current after a swipe, using the same
    // position mapping as the tab listener.
    mFragmentsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    mUnstartedFragment.refreshData();
                    break;
                case 1:
                    mFinishedFragment.refreshData();
                    break;
                case 2:
                    mCollectedFragment.refreshData();
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    });


    // Closes this screen without setting a result.
    mBackImageButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    });
}

    /**
     * Each call creates a new MainAdapter and overwrites the field for its tag. A tag outside the
     * three known ones returns null.
     */
    @Override
    public BaseListAdapter creatAdapter(String tag) {

        //未开始==========
        if("Unstarted".equals(tag)){
            mUnstartedAdapter = new MainAdapter();

            return mUnstartedAdapter;
        }
        //已结束==========
        else if("Finished".equals(tag)){
            mFinishedAdapter = new MainAdapter();

            return mFinishedAdapter;
        }
        //已收藏===========
        else if("Collected".equals(tag)){
            mCollectedAdapter = new MainAdapter();


            return mCollectedAdapter;
        }

        return null;

    }

    /**
     * All three tags parse result into an Activities object the same way. Example: ret 0 returns
     * getData(), while ret 1 returns an empty ArrayList so the list shows nothing. An unknown tag
     * returns null.
     */
    @Override
    public List<? extends BaseListItemEntiy> creatList(String result, String tag) {

        Activities activities;
        //未开始==========
        if("Unstarted".equals(tag)){
            activities = JSON.parseObject(result,Activities.class);
            if(activities.getRet()!=0){
                //无数据
                return new ArrayList<BaseListItemEntiy>();
            }

            return activities.getData();
        }
        //已结束==========
        else if("Finished".equals(tag)){
            activities = JSON.parseObject(result,Activities.class);
            if(activities.getRet()!=0){
                //无数据
                return new ArrayList<BaseListItemEntiy>();
            }

            return activities.getData();
        }
        //已收藏==========
        else if("Collected".equals(tag)){
            activities = JSON.parseObject(result,Activities.class);

            if(activities.getRet()!=0){
                //无数据
                return new ArrayList<BaseListItemEntiy>();
            }

            return activities.getData();
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10001 triggers a refresh, and only of the page on screen. The request
        // code is not checked.
        if(10001 == resultCode){
            switch (mFragmentsViewPager.getCurrentItem()){
                case 0:
                    mUnstartedFragment.refreshData();
                    break;
                case 1:
                    mFinishedFragment.refreshData();
                    break;
                case 2:
                    mCollectedFragment.refreshData();
                    break;
            }
        }
    }


    /**
     * Maps pager positions to the three list fragments and their titles. getItem builds a new
     * fragment with its list URL and tag, and instantiateItem records whichever fragment ends up
     * on each page.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {


            //未开始
            if (position == 0) {
                // getUid is read when the fragment is built, and the resulting URL is handed to
                // newInstance along with the tag "Unstarted".
                mUnstartedFragment = BaseListFragment.newInstance(Constants.myActivitiesList(HiApplication.getUid(), "1"), "Unstarted");

                return mUnstartedFragment;

            }
            //已结束
            else if (1 == position) {
                mFinishedFragment = BaseListFragment.newInstance(Constants.myActivitiesList(HiApplication.getUid(), "2"),"Finished");

                return mFinishedFragment;
            }
            //已收藏
            else if (2 == position) {
                mCollectedFragment = BaseListFragment.newInstance(Constants.myActivitiesList(HiApplication.getUid(), "3"),"Collected");

                return mCollectedFragment;
            }

            // getCount caps positions at 0 to 2, so the pager never asks for this case.
            return null;
        }

        /**
         * A fragment restored after the activity is recreated is reused without getItem, so the
         * fields are set here from whichever fragment the page gets.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BaseListFragment fragment = (BaseListFragment) super.instantiateItem(container, position);
            if (position == 0) {
                mUnstartedFragment = fragment;
            } else if (1 == position) {
                mFinishedFragment = fragment;
            } else if (2 == position) {
                mCollectedFragment = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same 0, 1, 2 order as getItem, which keeps each tab label paired
            // with its list.
            if (position == 0) {
                return "未开始";
            } else if (1 == position) {
                return "已结束";
            } else if (2 == position) {
                return "已收藏";
            }

            return null;
        }
    }
}
