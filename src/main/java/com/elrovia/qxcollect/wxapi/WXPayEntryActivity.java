/*
 * Handles both halves of a WeChat payment. payOrder asks the server's WeixinRepay for a signed
 * order, copies its fields into the SDK's PayReq, and sends it. WeChat then opens this activity
 * with the result, which onCreate or onNewIntent passes through handleIntent to onResp. On a
 * successful pay response, onResp sends the prepay id as orderID to StateChangePay, stores the
 * returned user in CacheHelper, and closes the screen; every other outcome also ends in finish.
 */
package com.elrovia.qxcollect.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.elrovia.qxcollect.data.LoginResult;
import com.elrovia.qxcollect.model.TableUser;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat's pay result. A paid order is confirmed with StateChangePay and the user it returns is
 * kept as CacheHelper.UpdateUserInfo keeps it; then the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate; onNewIntent relies on it already being set.
     */
    private IWXAPI api;

    /**
     * Asks the server for a pay order (WeixinRepay with the given parameters) and hands it to
     * WeChat as a PayReq; WeChat answers through this activity.
     */
    public static void payOrder(final Context context, Map<String, Object> map) {
        RetrofitHelper.getInstance().WeixinRepay(map, new MyBaseObserver<RePayReq>() {
            @Override
            protected void onBaseNext(RePayReq result) {
                // With a non-zero code WeChat is never opened, and the server's message is shown.
                if (result.getCode() == 0) {
                    PayReq req = new PayReq();
                    req.appId = result.getAppId();
                    req.partnerId = result.getPartnerId();
                    req.prepayId = result.getPrepayId();
                    req.packageValue = result.getPackageValue();
                    req.nonceStr = result.getNonceStr();
                    req.timeStamp = result.getTimeStamp();
                    req.sign = result.getSign();
                    // A new API object is made for each order, and the result of sendReq is not
                    // checked.
                    IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
                    wxapi.sendReq(req);
                } else {
                    ToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            protected void onFailed(String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent reads WeChat's extras from the intent and calls back onReq or onResp on
        // this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls return the newest result rather than the intent
        // that first opened the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode 0 is a paid order; a cancel (-2) or an error (-1) only closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("userID", CacheHelper.userId);
            // The type check above guarantees this is a pay response, so the cast holds; its
            // prepay id is the order key the server confirms.
            map.put("orderID", ((PayResp) resp).prepayId);
            RetrofitHelper.getInstance().StateChangePay(map, new MyBaseObserver<LoginResult>() {
                @Override
                protected void onBaseNext(LoginResult data) {
                    if (data.getCode() == 0) {
                        TableUser muser = data.getData();
                        // The new user is first saved as JSON, then copied into the CacheHelper
                        // fields the rest of the code reads, so a changed role takes effect at
                        // once.
                        CacheHelper.putUser(WXPayEntryActivity.this, new Gson().toJson(muser));
                        CacheHelper.user = muser;
                        CacheHelper.userId = muser.getUid();
                        CacheHelper.Role = muser.getRole();
                        ToastUtils.showToast("支付成功");
                    } else {
                        ToastUtils.showToast(data.getMsg());
                    }
                    // The screen stays open until the server answers, and it closes after either
                    // outcome.
                    finish();
                }

                @Override
                protected void onFailed(String errorMsg) {
                    ToastUtils.showToast(errorMsg);
                    // A network failure also closes the screen, after a toast.
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
