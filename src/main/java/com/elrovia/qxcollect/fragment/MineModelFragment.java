/*
 * Hosts three ModelDataFragment pages in a tabbed CustomViewPager. Their titles are taken from the
 * fragments themselves. The pages share mWorkType 0, so each loads from the local database, and
 * they differ only by mModeType 0, 1 and 2. The pager is built in onViewCreated through
 * initPagger, which finds its views in rootView. currentIndex follows the selected tab.
 */
package com.elrovia.qxcollect.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.view.CustomViewPager;

public class MineModelFragment extends BaseFragment {
    private CustomViewPager mViewPager;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    BaseChildFragment[] fragments;

    public static MineModelFragment newInstance() {
        return new MineModelFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_model, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPagger(rootView);
    }

    public void initPagger(View root){
        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
        mViewPager =  root.findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setScanScroll(true);
        // A limit of 4 is above the three pages, so once created every page stays alive instead of
        // being destroyed when scrolled away.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset,
                                                 int positionOffsetPixels) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageSelected(int position) {
                // currentIndex is only written here in this class. It starts at 0, matching the
                // first tab.
                currentIndex=position;
            }
        });
        TabLayout tabLayout =  root.findViewById(R.id.tabs);
        // Tabs are created from the adapter, taking their labels from getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);
    }
    int currentIndex=0;
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        int fragmentCount=3;
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            // The adapter fills the enclosing class's fragments array, so those instances are what
            // getItem hands to the FragmentManager. mModeType is the second argument, and it
            // selects which category each page queries.
            fragments=new BaseChildFragment[fragmentCount];
            fragments[0]= ModelDataFragment.newInstance("我的模板",0,0);
            fragments[1]=ModelDataFragment.newInstance("公共模板",1,0);
            fragments[2]=ModelDataFragment.newInstance("我的收藏",2,0);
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
            // Positions beyond the three pages get a null title rather than an index error.
            if (position<fragmentCount){
                return fragments[position].getTitle();
            }
            return null;
        }
    }
}
