/*
 * Exercises public calls that no screen makes: RetrofitHelper's third-party login and file upload
 * against the test server from AppTest, NetUtil's network state and fetching under Robolectric's
 * shadow services, SharePrefUtil's static helpers and its singleton, and BaseMapLayer's URLs,
 * resolutions, tile grid and tile cache. The answer helper turns each asynchronous observer
 * callback into a plain return value by polling until a one-slot box is filled. Within a test the
 * steps depend on order: the second login only finds a user because the first call created it, and
 * the preference checks after removeAll rely on the values written earlier.
 */
package com.elrovia.qxcollect;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.elrovia.qxcollect.data.DataStringResult;
import com.elrovia.qxcollect.data.LoginResult;
import com.elrovia.qxcollect.maplayer.BaseMapLayer;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.CacheUtil;
import com.elrovia.qxcollect.utils.NetUtil;
import com.elrovia.qxcollect.utils.SharePrefUtil;
import com.esri.android.map.event.OnStatusChangedListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 24: the public calls no screen makes (server calls, NetUtil, SharePrefUtil, BaseMapLayer). */
public class PublicCallsTest extends AppTest {

    /** Runs one RetrofitHelper call and waits for its answer. */
    @SuppressWarnings("unchecked")
    private static <T> T answer(Consumer<MyBaseObserver<T>> call) {
        // A one-element array is used because the anonymous observer can only capture effectively
        // final locals; the slot ends up holding either the data or an AssertionError for a
        // failure.
        final Object[] box = new Object[1];
        call.accept(new MyBaseObserver<T>() {
            @Override
            protected void onBaseNext(T data) {
                // A null answer leaves the slot empty, so the wait below does not end on it.
                box[0] = data;
            }

            @Override
            protected void onFailed(String msg) {
                // The failure is stored rather than thrown here, so that the caller raises it
                // after the wait, where JUnit reports it as the test's own failure.
                box[0] = new AssertionError(msg);
            }
        });
        // Polls until either callback has filled the slot.
        await(() -> box[0] != null);
        // Tells a failure apart from data, since both share the one slot.
        if (box[0] instanceof AssertionError) throw (AssertionError) box[0];
        return (T) box[0];
    }

    @Test
    public void loginThirdSignsInByOpenIdAndFindsTheSameUserAgain() {
        final Map<String, Object> map = new HashMap<>();
        map.put("openID", newName("wx"));
        map.put("userName", newName("third"));
        // The first call passes both openID and userName; the server answers with code 0, usertype
        // 1 and role 0, and the Uid it hands back matches the user it stored under that userName.
        LoginResult first = answer(o -> RetrofitHelper.getInstance().LoginThird(map, o));
        assertEquals(0, first.getCode());
        assertEquals(1, first.getData().getUsertype());
        assertEquals(0, first.getData().getRole());
        assertEquals(first.getData().getUid(), server.user((String) map.get("userName")).get("Uid").getAsString());
        // With userName gone, the second call can only be matched by openID, so an equal Uid shows
        // that the existing user was found again rather than a new one made.
        map.remove("userName");
        LoginResult again = answer(o -> RetrofitHelper.getInstance().LoginThird(map, o));
        assertEquals(first.getData().getUid(), again.getData().getUid());

        // An empty openID is refused with code 1, an error message and no data.
        map.put("openID", "");
        LoginResult refused = answer(o -> RetrofitHelper.getInstance().LoginThird(map, o));
        assertEquals(1, refused.getCode());
        assertEquals("授权信息有误", refused.getMsg());
        assertNull(refused.getData());
    }

    @Test
    public void uploadFile2StoresTheFileUnderTheGivenName() throws IOException {
        // The file is written into the app's cache folder so uploadFile2 reads real bytes from
        // disk.
        final File file = new File(CacheUtil.getCachePath(), "plan.png");
        final byte[] bytes = {1, 2, 3, 4};
        Files.write(file.toPath(), bytes);
        // The name carries a folder prefix; the result must echo it unchanged, and the server must
        // hold the same four bytes under it.
        final String name = "maps/" + newName("plan") + ".png";
        DataStringResult result = answer(o -> RetrofitHelper.getInstance().uploadFile2(file, name, o));
        assertEquals(0, result.getCode());
        assertEquals(name, result.getData());
        assertArrayEquals(bytes, Files.readAllBytes(server.file(name).toPath()));
    }

    @Test
    public void netUtilReadsTheNetworkStateAndFetches() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Background data is switched on before the active network is set, so that only the
        // network type and roaming decide the results below.
        shadowOf(cm).setBackgroundDataSetting(true);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetUtil.isOnline());
        // Traced mapping: Wi-Fi gives 1 and mobile gives 2, mobile while roaming gives 0, and no
        // active network gives 0 and offline.
        assertEquals(1, NetUtil.getNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, NetUtil.getNetWorkType());
        shadowOf(tm).setIsNetworkRoaming(true);
        assertEquals(0, NetUtil.getNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetUtil.isOnline());
        assertEquals(0, NetUtil.getNetWorkType());

        // getSync returns the response body, which here begins with a code of 0 for a known
        // action.
        String url = server.root() + "WebServices.ashx?action=getBanners";
        assertTrue(NetUtil.getSync(url).startsWith("{\"code\":0,"));
        final AtomicReference<String> body = new AtomicReference<>();
        // Appending x turns the action into getBannersx, which the server answers with its
        // unknown-request message; the asynchronous get hands that body to onResponse on success,
        // and onFailure stores a marker so the wait still ends.
        NetUtil.get(url + "x", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body.set("failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body.set(response.body().string());
            }
        });
        await(() -> body.get() != null);
        assertTrue(body.get(), body.get().contains("未知的请求:getBannersx"));
        // Binding port 0 picks a free port, and closing it at once leaves nothing listening there,
        // so getSync's failed connection must come back as null.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        assertNull(NetUtil.getSync("http://127.0.0.1:" + closed.getLocalPort() + "/"));
    }

    @Test
    public void sharePrefUtilKeepsValuesInTheDefaultFileAndTheMapOnesApart() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = SharePrefUtil.getSharedPreferences(app);
        SharePrefUtil.saveUserName(sp, "ann");
        SharePrefUtil.savePassword(sp, "pw");
        SharePrefUtil.saveUseMobile(sp, true);
        SharePrefUtil.setCurrentPrjId(sp, "p1");
        // saveUserName writes the key Username into the same file that CacheHelper reads, which
        // shows both use one default preferences file.
        assertEquals("ann", CacheHelper.getAppSharedPreferences(app).getString("Username", null));
        assertEquals("pw", SharePrefUtil.getPassword(sp));
        assertTrue(SharePrefUtil.getUseMobile(sp));
        SharePrefUtil.removeCurrentPrjId(sp);
        // Removing the project id makes the getter give an empty string, not null.
        assertEquals("", SharePrefUtil.getCurrentPrjId(sp));

        SharePrefUtil pu = SharePrefUtil.getInstance();
        // The singleton's defaults are -1 for the download id and 0 for the layer index; deleting
        // the values brings both back to these defaults.
        assertEquals(-1, pu.getDownId());
        assertEquals(0, pu.getLayerIndex());
        pu.setDownId(9);
        pu.setLayerIndex(2);
        pu.setExtent("0,0,10,10");
        assertEquals(9, pu.getDownId());
        pu.delDownId();
        pu.removeLayerIndex();
        assertEquals(-1, pu.getDownId());
        assertEquals(0, pu.getLayerIndex());

        // removeAll clears the default file, so the user name reads as empty and the mobile flag
        // as false, yet the extent set through the singleton survives, which shows the singleton
        // keeps its values in a different file.
        SharePrefUtil.removeAll(sp);
        assertEquals("", SharePrefUtil.getUserName(sp));
        assertFalse(SharePrefUtil.getUseMobile(sp));
        assertEquals("0,0,10,10", pu.getExtent());
    }

    @Test
    public void baseMapLayerUrlsGridAndCachedTile() throws Exception {
        // Each row gives a host pattern, the fixed part of the path and the name of the zoom
        // parameter, for map types 1 to 6 in order.
        String[][] layers = {
                {"t[0-7]", ".tianditu.com/DataServer?T=vec_w", "l"},
                {"t[0-7]", ".tianditu.com/DataServer?T=img_w", "l"},
                {"mt[0-3]", ".google.cn/vt/hl=zh-CN", "z"},
                {"mt[0-3]", ".google.cn/vt/lyrs=s@105&hl=zh-CN", "z"},
                {"t[0-7]", ".tianditu.com/DataServer?T=cia_w", "l"},
                {"t[0-7]", ".tianditu.com/DataServer?T=cva_w", "l"}};
        for (int type = 1; type <= 6; type++) {
            String[] l = layers[type - 1];
            String url = BaseMapLayer.getUrl(type);
            // The fixed part is quoted so that characters such as ?, & and @ match literally; only
            // the host number varies.
            assertTrue(url, url.matches("http://" + l[0] + Pattern.quote(l[1] + "&x=%d&y=%d&" + l[2] + "=%d&tk=YOUR_TIANDITU_KEY")));
        }
        // Worked case: formatting the vector template with 3, 7, 5 fills x=3, y=7 and l=5 in that
        // order.
        assertTrue(String.format(BaseMapLayer.getUrl(BaseMapLayer.MAPLAYER_TIANDI_VECTOR), 3, 7, 5).endsWith("&x=3&y=7&l=5&tk=YOUR_TIANDITU_KEY"));
        assertNull(BaseMapLayer.getUrl(0));
        assertNull(BaseMapLayer.getUrl(7));
        // A delta of 0 demands exact values; level 19 is level 0 halved 19 times, since
        // 156543.03392800014 / 524288 = 0.29858214164761665.
        assertEquals(156543.03392800014, BaseMapLayer.getResolution(0), 0);
        assertEquals(0.29858214164761665, BaseMapLayer.getResolution(19), 0);
        // Level 20 lies past the 20 levels from 0 to 19 and gives 1.
        assertEquals(1, BaseMapLayer.getResolution(20), 0);

        final BaseMapLayer layer = new BaseMapLayer(BaseMapLayer.MAPLAYER_TIANDI_VECTOR);
        // The status is only known once the layer has initialised, so the test waits for it to be
        // set before reading the tile info.
        await(() -> layer.getStatus() != null);
        assertEquals(OnStatusChangedListener.STATUS.INITIALIZED, layer.getStatus());
        assertEquals(3857, layer.getDefaultSpatialReference().getID());
        assertEquals(20, layer.getTileInfo().getLevels());
        assertEquals(256, layer.getTileInfo().getTileWidth());
        assertEquals(-20037508.342787, layer.getTileInfo().getOrigin().getX(), 0);

        // A tile already in the layer's cache (<mapcache>/<type>/<level>/<col>_<row>.dat) is read
        // back as it is: no download.
        File tile = new File(CacheUtil.getMapCache(), "1/5/3_7.dat");
        // The level folders do not exist yet, so they are created before the tile is written.
        tile.getParentFile().mkdirs();
        byte[] bytes = {9, 8, 7};
        Files.write(tile.toPath(), bytes);
        // getTile is not public, so it is reached through reflection; the arguments are level 5,
        // column 3 and row 7.
        Method getTile = BaseMapLayer.class.getDeclaredMethod("getTile", int.class, int.class, int.class);
        getTile.setAccessible(true);
        assertArrayEquals(bytes, (byte[]) getTile.invoke(layer, 5, 3, 7));
        // A type with no service gives an empty tile and caches nothing.
        assertEquals(0, ((byte[]) getTile.invoke(new BaseMapLayer(99), 5, 3, 7)).length);
        assertFalse(new File(CacheUtil.getMapCache(), "99/5/3_7.dat").exists());
    }
}
