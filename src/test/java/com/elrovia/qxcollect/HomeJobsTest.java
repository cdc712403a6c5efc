/*
 * Drives the home screen and the help screens under Robolectric through AppTest and checks what
 * they start or show: banner taps and every menu cell of MainActivity, the contact screen's call
 * and SMS intents behind a permission request, the help and statistics pages, and location
 * tracking into the local track table. Started activities are taken one at a time from the
 * application's shadow through next(), so the first two tests clear that queue after setup and
 * expect exactly one intent per tap. The location test advances the main looper to feed fixes to
 * the shadow LocationManager.
 */
package com.elrovia.qxcollect;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.elrovia.qxcollect.activity.ContactMeActivity;
import com.elrovia.qxcollect.activity.DataExportActivity;
import com.elrovia.qxcollect.activity.DataManagerActivity;
import com.elrovia.qxcollect.activity.ModelDetailActivity;
import com.elrovia.qxcollect.activity.ModelMangerActivity;
import com.elrovia.qxcollect.activity.ModelShareActivity;
import com.elrovia.qxcollect.activity.UserInfoActivity;
import com.elrovia.qxcollect.activity.WeChatQunActivity;
import com.elrovia.qxcollect.activity.WebViewActivity;
import com.elrovia.qxcollect.activity.net.NetDataExportActivity;
import com.elrovia.qxcollect.activity.net.NetDataManagerActivity;
import com.elrovia.qxcollect.activity.net.NetDonationPayActivity;
import com.elrovia.qxcollect.activity.net.NetModelCollectActivity;
import com.elrovia.qxcollect.activity.net.NetModelDetailActivity;
import com.elrovia.qxcollect.activity.net.NetModelShareActivity;
import com.elrovia.qxcollect.activity.net.NetObjectStatisticsActivity;
import com.elrovia.qxcollect.activity.net.NetProposalActivity;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TrackData;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.stx.xhb.xbanner.XBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3, 22, 23: home banners and menu, contact / WeChat help / statistics, location and track. */
public class HomeJobsTest extends AppTest {

    /**
     * Pops the oldest activity start the application's shadow recorded, or null once none is left.
     */
    private static Intent next() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void job3_homeBannersAndMenu() {
        signIn(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops the starts made during setup, so the first next() returns the banner's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        final XBanner banner = main.findViewById(R.id.xbanner);
        // The banner is filled after setup, so the wait requires three items and at least one
        // child view before tapping.
        await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3 && banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.root() + "banner/news1.html", web.getStringExtra("URLData"));
        assertEquals("全息采集，随时随地采集数据", web.getStringExtra("TitleData"));

        // shown and opens are parallel: cell i must be visible and must open the class at index i,
        // sixteen cells in all.
        int[] shown = {R.id.v_0_0, R.id.v_0_1, R.id.v_0_2, R.id.v_0_3, R.id.v_1_0, R.id.v_1_1, R.id.v_2_0, R.id.v_2_1,
                R.id.v_2_2, R.id.v_2_3, R.id.v_3_0, R.id.v_4_0, R.id.v_4_1, R.id.v_4_2, R.id.v_4_3, R.id.v_5_0};
        Class<?>[] opens = {ModelMangerActivity.class, NetModelDetailActivity.class, NetModelShareActivity.class,
                NetDataManagerActivity.class, NetDataExportActivity.class, NetModelCollectActivity.class,
                ModelMangerActivity.class, ModelDetailActivity.class, ModelShareActivity.class, DataManagerActivity.class,
                DataExportActivity.class, UserInfoActivity.class, ContactMeActivity.class, NetDonationPayActivity.class,
                NetProposalActivity.class, WeChatQunActivity.class};
        for (int i = 0; i < shown.length; i++) {
            View cell = main.findViewById(shown[i]);
            assertEquals(View.VISIBLE, cell.getVisibility());
            cell.performClick();
            assertEquals(opens[i].getName(), next().getComponent().getClassName());
        }
        assertEquals("会员充值", ((TextView) main.findViewById(R.id.v_4_0).findViewById(R.id.menu_text)).getText().toString());
        // The eight spare cells are INVISIBLE, not GONE, so they keep their place in the grid.
        for (int id : new int[]{R.id.v_1_2, R.id.v_1_3, R.id.v_3_1, R.id.v_3_2, R.id.v_3_3, R.id.v_5_1, R.id.v_5_2, R.id.v_5_3})
            assertEquals(View.INVISIBLE, main.findViewById(id).getVisibility());
        // Row 5 stays visible although three of its four cells are hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_row_5).getVisibility());
    }

    @Test
    public void job22_contactWeChatHelpStatistics() {
        ContactMeActivity c = Robolectric.buildActivity(ContactMeActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Without the phone-call permission the screen asks for it and places no call.
        c.findViewById(R.id.bar_call).performClick();
        // The permission request shows up as a started activity with this action, and no call
        // follows it.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next().getAction());
        assertNull(next());
        String[] asked = shadowOf(c).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission is granted on the shadow first and the result callback is then called
        // directly; the call intent appears only after both.
        c.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        c.findViewById(R.id.bar_sms).performClick();
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:4000000000", sms.getDataString());

        WeChatQunActivity w = Robolectric.buildActivity(WeChatQunActivity.class).setup().get();
        assertEquals("微信帮助", ((TextView) w.findViewById(R.id.title_text)).getText().toString());
        assertTrue(w.findViewById(R.id.iv_qr).isShown());
        assertTrue(w.findViewById(R.id.tv_qun).isShown());
        NetObjectStatisticsActivity st = Robolectric.buildActivity(NetObjectStatisticsActivity.class).setup().get();
        // The statistics page's root view holds the title and the empty-data text as its first two
        // children.
        android.view.ViewGroup page = (android.view.ViewGroup) ((android.view.ViewGroup) st.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("数据统计", ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals("暂无统计数据", ((TextView) page.getChildAt(1)).getText().toString());
    }

    @Test
    public void job23_locationAndTrack() throws Exception {
        signIn(0);
        // Cleared so the later null check shows that the first fix was ignored, not left over from
        // another test.
        CacheHelper.location = null;
        // Lower bound of the time window passed to getTrackDatas, taken before the screen starts
        // so every saved point falls after it.
        long start = System.currentTimeMillis();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Without the location permission the screen asks for it and starts no updates.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, asked);
        shadowOf(lm).simulateLocation(fix(100, 30));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(CacheHelper.location);
        assertEquals(0, DaoTools.getTrackDatas(start, 0).size());
        // Granted (the approximate location alone will do): the updates start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Fine location is denied and coarse granted, which is enough to start the updates.
        main.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The millisecond sleeps keep the saved timestamps strictly apart from middle, so middle
        // falls between the two points.
        Thread.sleep(2);
        shadowOf(lm).simulateLocation(fix(116.3912345, 39.9));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(2);
        long middle = System.currentTimeMillis();
        Thread.sleep(2);
        // The app asks for updates at least 5 s apart.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        shadowOf(lm).simulateLocation(fix(116.5, 40.0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(116.5, CacheHelper.location.getX(), 1e-9);
        assertEquals(40.0, CacheHelper.location.getY(), 1e-9);
        List<TrackData> all = DaoTools.getTrackDatas(start, 0);
        assertEquals(2, all.size());
        // Coordinates are stored as integers scaled by 10^7: 116.3912345 becomes 1163912345 and
        // 39.9 becomes 399000000, and the older point comes first.
        assertEquals(1163912345, (int) all.get(0).getLon());
        assertEquals(399000000, (int) all.get(0).getLat());
        // With middle as the upper bound only the first point is inside; passing the first point's
        // id returns none; and -1 from middle returns only the later point.
        List<TrackData> first = DaoTools.getTrackDatas(start, middle);
        assertEquals(1, first.size());
        assertEquals(0, DaoTools.getTrackDatas(start, all.get(0).getId()).size());
        assertEquals(1, DaoTools.getTrackDatas(middle, -1).size());
    }

    /**
     * A GPS fix at the given longitude and latitude with 5 m accuracy, stamped with the current
     * wall-clock and elapsed-realtime times.
     */
    private static Location fix(double lon, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }
}
