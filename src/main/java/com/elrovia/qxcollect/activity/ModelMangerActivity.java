/*
 * Hosts two ModelDataFragment tabs, "我的模板" and "我的任务", in a swipeable pager, and builds both for
 * the local or network mode read from the "CollectType" extra. The toolbar's right button opens a
 * different screen depending on that mode. In network mode it also depends on the tab tracked in
 * currentIndex, and the page listener switches the button label between "新增" and "扫描".
 */
package com.elrovia.qxcollect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.net.NetModelDetailActivity;
import com.elrovia.qxcollect.activity.net.NetQRCodeScanActivity;
import com.elrovia.qxcollect.fragment.BaseChildFragment;
import com.elrovia.qxcollect.fragment.ModelDataFragment;
import com.elrovia.qxcollect.view.CustomViewPager;

/**
 * 模板管理
 */
public class ModelMangerActivity extends BaseTitleActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private CustomViewPager mViewPager;

    /*是本地还是网络*/
    private int mWorkType=0;

    /**
     * Filled by the SectionsPagerAdapter constructor and read back by the adapter for items and
     * titles.
     */
    BaseChildFragment[]fragments;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_model_manger);

        //工作类型，是本地还是网络
        mWorkType = getIntent().getIntExtra("CollectType",0);
        //工具栏
        String title ="";
        // Any type other than 0 or 1 leaves the title empty and gives the add button no effect.
        if (mWorkType==0){
            title ="模板管理(本地)";
        }else if (mWorkType==1){
            title ="模板管理(网络)";
        }
        initToolBar(title,"新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             if (mWorkType==0){
                 // Started without a DataID, so ModelDetailActivity opens in create mode.
                 Intent intent = new Intent(mine, ModelDetailActivity.class);
                 startActivity(intent);
             }else if (mWorkType==1){
                 if(currentIndex==0) {
                     Intent intent = new Intent(mine, NetModelDetailActivity.class);
                     startActivity(intent);
                 }else if(currentIndex==1){
                     Intent intent = new Intent(mine,NetQRCodeScanActivity.class);
                     startActivity(intent);
                 }
             }
            }
        });
        //ViewPager初始化
        initPagger();

    }

    public void initPagger(){
        // Create the adapter that will return a fragment for each of the
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setScanScroll(true);
        // With only two pages, this keeps both fragments alive while swiping.
        mViewPager.setOffscreenPageLimit(4);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                // currentIndex decides which screen the toolbar button opens.
                currentIndex = position;

                if (mWorkType==1){
                    if(position==0){
                        setRightName("新增");
                    }else if(position==1){
                        setRightName("扫描");
                    }
                }


            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Called after the adapter is set, so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
    }
    int currentIndex = 0;

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fixed at two; both getCount and the size of the fragments array use it.
         */
        int fragmentCount  =2;
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            fragments = new BaseChildFragment[fragmentCount];
            fragments[0]=ModelDataFragment.newInstance("我的模板",0,mWorkType);
            fragments[1]=ModelDataFragment.newInstance("我的任务",1,mWorkType);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragmentCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions at or past the end get a null title instead of an index error.
            if (position<fragmentCount){
               return  fragments[position].getTitle();
            }
            return null;
        }
    }
}
