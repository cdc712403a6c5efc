/*
 * Fetches the price plans once at creation and adds one inflated row per plan to ll_price. Tapping
 * a row sends the user id and the plan's ID to WXPayEntryActivity.payOrder. The user's fields are
 * read from CacheHelper.user on every resume, with the role, and each plan's level, shown through
 * ConstUtils.RoleMap. The setting bar opens SettingActivity.
 */
package com.elrovia.qxcollect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.data.UserPriceCls;
import com.elrovia.qxcollect.data.UserPriceResult;
import com.elrovia.qxcollect.model.TableUser;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ConstUtils;
import com.elrovia.qxcollect.utils.ToastUtils;
import com.elrovia.qxcollect.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心: the logged-in user and the price plans; tapping a plan pays for it through WeChat.
 */
public class UserInfoActivity extends BaseTitleActivity {

    private LinearLayout priceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initToolBar("用户中心");
        priceList = findViewById(R.id.ll_price);
        findViewById(R.id.bar_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mine, SettingActivity.class));
            }
        });
        // Runs only from onCreate, so returning to the screen does not add the rows again.
        loadPrice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shown on every return, so a role paid for meanwhile appears.
        TableUser user = CacheHelper.user;
        ((TextView) findViewById(R.id.tv_user_name)).setText(user.getUsername());
        ((TextView) findViewById(R.id.tv_mobile)).setText(getString(R.string.user_mobile, user.getMobile()));
        ((TextView) findViewById(R.id.tv_role)).setText(getString(R.string.user_role, ConstUtils.RoleMap.get(user.getRole())));
        ((TextView) findViewById(R.id.tv_role_date)).setText(getString(R.string.user_role_date,
                user.getRoledate() == null ? "" : user.getRoledate()));
    }

    private void loadPrice() {
        RetrofitHelper.getInstance().getUserPrice(new MyBaseObserver<UserPriceResult>() {
            @Override
            protected void onBaseNext(UserPriceResult result) {
                if (result.getCode() == 0) {
                    // Rows are appended in the order the server returns them.
                    for (UserPriceCls price : result.getData()) {
                        addPriceRow(price);
                    }
                } else {
                    // Uses the showToast form that takes no context.
                    ToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            protected void onFailed(String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    private void addPriceRow(final UserPriceCls price) {
        // The parent is given so the row gets its layout params, and attach is false because
        // addView below adds the row.
        View row = LayoutInflater.from(this).inflate(R.layout.list_item_user_price, priceList, false);
        ((TextView) row.findViewById(R.id.tv_hot_name)).setText(price.getHotName());
        ((TextView) row.findViewById(R.id.tv_level)).setText(ConstUtils.RoleMap.get(price.getLevel()));
        ((TextView) row.findViewById(R.id.tv_month)).setText(price.getMonth() + "个月");
        ((TextView) row.findViewById(R.id.tv_price)).setText(price.getRealPrice() + "元");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is built on each tap from the current userId and this row's plan.
                Map<String, Object> map = new HashMap<>();
                map.put("userID", CacheHelper.userId);
                map.put("priceID", price.getID());
                WXPayEntryActivity.payOrder(mine, map);
            }
        });
        priceList.addView(row);
    }
}
