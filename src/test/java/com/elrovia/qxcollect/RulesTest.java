/*
 * Checks the rules the earlier jobs rest on: how MyBaseObserver turns a request exception into the
 * message it passes to onFailed, and how TimeUtil.dateDiff counts the days until an expiry date.
 */
package com.elrovia.qxcollect;

import com.elrovia.qxcollect.network.ApiException;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.TimeUtil;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The rules jobs 1-23 rest on: request error messages and the role-date check. */
public class RulesTest extends AppTest {

    /**
     * Calls onError directly and returns what onFailed received; the message is read right after
     * the call, so it stays null unless onFailed runs within onError.
     */
    private static String failed(Throwable e) {
        final String[] msg = new String[1];
        new MyBaseObserver<Object>() {
            @Override
            protected void onBaseNext(Object o) {
            }

            @Override
            protected void onFailed(String m) {
                msg[0] = m;
            }
        }.onError(e);
        return msg[0];
    }

    @Test
    public void requestErrorsBecomeMessages() {
        // Connection and host-lookup errors share the network message, and a timeout gets its own;
        // a JsonSyntaxException is checked apart from its parent JsonParseException because each
        // gets its own message.
        assertEquals("请求失败：网络异常", failed(new ConnectException()));
        assertEquals("请求失败：网络异常", failed(new UnknownHostException()));
        assertEquals("请求失败：请求超时", failed(new SocketTimeoutException()));
        assertEquals("请求失败：Json解析异常", failed(new JsonSyntaxException("x")));
        assertEquals("请求失败：解析错误", failed(new JsonParseException("x")));
        assertEquals("请求失败：Token出错", failed(new ApiException("OK", "x")));
        // Any other exception gets its own message after the same prefix, here HTTP 500.
        assertEquals("请求失败：HTTP 500", failed(new IllegalStateException("HTTP 500")));
    }

    @Test
    public void roleDateCheck_expiredNeverPaidValid() {
        String now = TimeUtil.getCurrentTime();
        // An extra minute is added on top of ten days, so that time passing between the two calls
        // cannot drop the count to 9.
        String tenDays = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + 10L * 24 * 3600 * 1000 + 60000));
        // A past date, an empty string and null all give -1.
        assertEquals(-1, TimeUtil.dateDiff(now, "2000-01-01 00:00:00"));
        assertEquals(-1, TimeUtil.dateDiff(now, ""));
        assertEquals(-1, TimeUtil.dateDiff(now, null));
        assertEquals(10, TimeUtil.dateDiff(now, tenDays));
        // A date without a time is accepted, and the next day counts as 1.
        assertEquals(1, TimeUtil.dateDiff("2024-01-01 00:00:00", "2024-01-02"));
    }
}
