/*
 * Turns any error that reaches onBaseError into a single message that starts with 请求失败：. The rest
 * of the message is a fixed label picked by exception type (network, timeout, JSON syntax, parse,
 * expired token), or else the exception's own message. The message is logged and then passed to
 * onFailed, which subclasses implement together with onBaseNext. Both constructors hand the
 * BaseImpl host, or null, straight on to BaseObserver.
 */
package com.elrovia.qxcollect.network.callback;

import android.accounts.NetworkErrorException;
import android.net.ParseException;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.elrovia.qxcollect.network.ApiException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public abstract class MyBaseObserver<T> extends BaseObserver<T> {
    private final static String TAG = "MyBaseObserver";

    /**
     * Use this when no BaseImpl host is at hand. CacheHelper.UpdateUserInfo builds its default
     * observer this way.
     */
    public MyBaseObserver() {
        super(null);
    }

    public MyBaseObserver(BaseImpl base) {
        super(base);
    }

    /**
     * @param e 抽象异常类  进行进一步解析  可以自己定义符合自己项目的解析
     */
    @Override
    protected void onBaseError(Throwable e) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("请求失败：");
//        如果断网 或 连接服务器失败
        if (e instanceof NetworkErrorException || e instanceof UnknownHostException || e instanceof ConnectException) {
            buffer.append("网络异常");
        }
//        如果连接超时
        else if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException || e instanceof TimeoutException) {
            buffer.append("请求超时");
        }
//        json 解析异常
        else if (e instanceof JsonSyntaxException) {
            // Gson's JsonSyntaxException is a subclass of JsonParseException, so it must be tested
            // before the next branch or it would get the label 解析错误.
            buffer.append("Json解析异常");
        }
//        解析相关错误
        else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException) {
            buffer.append("解析错误");
        }
//        token过期
        else if (e instanceof ApiException) {
            // Only an expired token gets a fixed label. Any other ApiException falls back to its
            // own message.
            if (((ApiException) e).isTokenExpried()) {
                buffer.append("Token出错");
            } else {
                buffer.append(e.getMessage());
            }
        } else {
            // A null message ends up as the text "null", because StringBuffer.append writes that
            // for a null String.
            buffer.append(e.getMessage());
        }
        Log.e(TAG, "onBaseError: " + buffer.toString());
        onFailed(buffer.toString());
    }
}
