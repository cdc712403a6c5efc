/*
 * Builds five tab pages in one array and swaps the title and the right button whenever the
 * selected page changes. The title bar's single right button calls rightClick on the page at
 * currentIndex. Location updates start once either location permission is held, whether at
 * creation or after the permission request returns. Each fix replaces CacheHelper.location and
 * saves a track point through DaoTools. onDestroy removes the listener and clears the static
 * instace.
 */
package com.elrovia.qxcollect;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.esri.core.geometry.Point;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.fragment.BaseFragment;
import com.elrovia.qxcollect.fragment.CollectFragment;
import com.elrovia.qxcollect.fragment.IndexFragment;
import com.elrovia.qxcollect.fragment.MineDataFragment;
import com.elrovia.qxcollect.fragment.MineModelFragment;
import com.elrovia.qxcollect.fragment.SystemFragment;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.view.CustomViewPager;

/**
 * Main screen: the five tabs, the title bar's right button for the shown tab, and the device's
 * location updates (CacheHelper.location and the track).
 */
public class MainActivity extends BaseTitleActivity {

    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no main screen exists.
     */
    public static MainActivity instace;

    /**
     * titles, rightNames and fragments are indexed alike. All three must hold five entries in the
     * same order, or getPageTitle and onPageSelected would mismatch or go out of range.
     */
    private final String[] titles = {"首页", "模板", "数据", "采集", "系统"};
    // Right button per tab: the data tab adds through its fragment.
    private final String[] rightNames = {null, null, "新增", null, null};
    private BaseFragment[] fragments;
    /**
     * Kept in step with the pager by onPageSelected. It starts at 0, matching the first tab shown.
     */
    private int currentIndex = 0;
    private static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instace = this;
        setContentView(R.layout.activity_main);
        // rightNames[0] is null, so the right button starts hidden. Its one listener looks up the
        // page at tap time, so it serves every tab.
        initToolBar(titles[0], rightNames[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragments[currentIndex].rightClick();
            }
        });
        initPagger();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationAllowed()) {
            startLocation();
        } else {
            // The result handler ignores the request code 0 and checks the permissions again.
            ActivityCompat.requestPermissions(this, LOCATION_PERMISSIONS, 0);
        }
    }

    /** Fine or coarse location is held (a user may grant the approximate one alone). */
    private boolean locationAllowed() {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This checks the held permissions rather than grantResults, so granting only coarse
        // location still starts updates. Denying both leaves location off until the next creation.
        if (locationAllowed()) {
            startLocation();
        }
    }

    private void initPagger() {
        fragments = new BaseFragment[]{IndexFragment.newInstance(), MineModelFragment.newInstance(),
                MineDataFragment.newInstance(), CollectFragment.newInstance(), SystemFragment.newInstance()};
        CustomViewPager mViewPager = findViewById(R.id.main_pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Tabs switch by tapping only, so swiping stays with the pages' own lists and maps.
        mViewPager.setScanScroll(false);
        // A limit equal to the page count keeps every page alive, so switching tabs never tears
        // down a page's view.
        mViewPager.setOffscreenPageLimit(fragments.length);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The one-argument form keeps the right button's listener; setRightName then shows
                // or hides the button for this tab.
                initToolBar(titles[position]);
                setRightName(rightNames[position]);
            }
        });
        TabLayout tabLayout = findViewById(R.id.main_tabs);
        // The tab labels come from getPageTitle, so they match titles.
        tabLayout.setupWithViewPager(mViewPager);
    }

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // x is the longitude and y the latitude, as the detail screens show them.
            CacheHelper.location = new Point(location.getLongitude(), location.getLatitude());
            // Every fix saves a track point, so the rate of saving follows the 5 s / 5 m request
            // below.
            DaoTools.saveTrack(location.getLongitude(), location.getLatitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private void startLocation() {
        // Both providers feed the same listener, so whichever reports last sets
        // CacheHelper.location.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // An update needs at least 5000 ms and at least 5 m since the previous one.
                locationManager.requestLocationUpdates(provider, 5000, 5, locationListener);
            } catch (SecurityException | IllegalArgumentException e) {
                // Not permitted, or the device has no such provider: no updates from it.
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // One removeUpdates call stops both providers, because they share this listener.
        locationManager.removeUpdates(locationListener);
        instace = null;
    }
}
