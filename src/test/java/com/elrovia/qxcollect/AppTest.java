package com.elrovia.qxcollect;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.elrovia.qxcollect.data.BaseResult;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.server.QxServer;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the server replacement runs in-process on a free local port and the app's
 * server setting (qxcollect.server) names it; the app itself starts as Robolectric starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server serves every test in the JVM and its users persist between tests.
     */
    protected static QxServer server;

    @Before
    public void pointAppAtServer() throws Exception {
        // Started once. The property is set before every test because another class may have
        // pointed it elsewhere.
        if (server == null) server = QxServer.start(0);
        System.setProperty("qxcollect.server", server.root());
    }

    /** Runs the main looper until the condition holds (server answers arrive on an io thread). */
    public static void await(Callable<Boolean> condition) {
        // Ten seconds at most. Each pass idles the main looper so posted callbacks run, then
        // sleeps 10 ms to give the io thread time.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception from the condition becomes an assertion error.
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Two load-mores, then a pull to refresh while they run: the list shows its first 15 rows again. */
    public static <T extends OnLoadmoreListener & OnRefreshListener> void refreshDuringLoadMore(T screen, RecyclerView rv) {
        // Null layouts are passed, so the screen's handlers must accept null. The refresh is
        // issued last, so its page must win over the two load-mores.
        screen.onLoadmore(null);
        screen.onLoadmore(null);
        screen.onRefresh(null);
        await(() -> rv.getAdapter().getItemCount() == 15);
    }

    /** A user name no earlier test has taken on this server. */
    public static String newName(String prefix) {
        // A nanoTime suffix keeps names distinct within one run.
        return prefix + System.nanoTime();
    }

    /**
     * Registers a new user with the app's own call, gives it a role and paid time with the server
     * replacement's test-only call when role > 0, and logs it in through LoginActivity.
     */
    public static String signIn(int role) {
        final String name = newName("u");
        Map<String, Object> map = new HashMap<>();
        map.put("userName", name);
        map.put("password", "pw");
        map.put("mobile", "13800000000");
        // A one-element array lets the observer hand back its answer. If the call fails, it stays
        // null and await fails after ten seconds.
        final BaseResult[] answer = new BaseResult[1];
        RetrofitHelper.getInstance().AddUser(map, new MyBaseObserver<BaseResult>() {
            @Override
            protected void onBaseNext(BaseResult data) {
                answer[0] = data;
            }

            @Override
            protected void onFailed(String errorMsg) {
            }
        });
        await(() -> answer[0] != null);
        // Role 0 gets no grant and stays as registered.
        if (role > 0) server.grant(name, role, "2099-12-31 00:00:00");
        CacheHelper.putAuto(org.robolectric.RuntimeEnvironment.getApplication(), false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText("pw");
        login.findViewById(R.id.btn_login).performClick();
        // Matched by name, because CacheHelper.user may still hold an earlier test's user.
        await(() -> CacheHelper.user != null && name.equals(CacheHelper.user.getUsername()));
        return name;
    }
}
