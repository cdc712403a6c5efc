/*
 * Decides at start whether to show the login form at all. With auto login on and a stored user
 * JSON, the user is restored into CacheHelper's static fields and the main screen opens at once.
 * Otherwise the form posts the name and password. A code of 0 stores the returned user as JSON,
 * restores it the same way and opens the main screen. A successful registration only fills the
 * login form, so the user still has to log in.
 */
package com.elrovia.qxcollect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.data.BaseResult;
import com.elrovia.qxcollect.data.LoginResult;
import com.elrovia.qxcollect.model.TableUser;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Launcher: logs in with user name and password, or goes straight on with the stored user when
 * auto login is on; the register button opens a dialog that creates an account.
 */
public class LoginActivity extends BaseTitleActivity implements OnItemClickListener {

    private EditText et_username;
    private EditText et_password;
    /**
     * Built on the first register tap and reused after that, so the register fields keep their
     * text between openings.
     */
    private AlertView mAlertViewReg;
    /**
     * The register fields exist only after registerAlertView has built the dialog, and only
     * onItemClick reads them.
     */
    private EditText et_reg_username;
    private EditText et_reg_password;
    private EditText et_reg_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored user as JSON. It is empty when nobody has logged in, which leads to the form
        // even when auto login is on.
        String juser = CacheHelper.getUser(this);
        if (CacheHelper.getAuto(this) && !TextUtils.isEmpty(juser)) {
            // The same restore that a fresh login does, but from the cached JSON rather than from
            // a server reply.
            keepUser(new Gson().fromJson(juser, TableUser.class));
            CacheHelper.UpdateUserInfo(this, null);
            // The return skips setContentView, so no view field is ever set in this case; openMain
            // finishes the activity.
            openMain();
            return;
        }
        // initToolBar looks up the layout's title bar views, so it must come after setContentView.
        setContentView(R.layout.activity_login);
        initToolBar("登录");
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAlertView();
            }
        });
    }

    private void login() {
        Map<String, Object> map = new HashMap<>();
        // The raw text is sent without any empty check; the server's code and message decide the
        // outcome.
        map.put("userName", et_username.getText().toString());
        map.put("password", et_password.getText().toString());
        RetrofitHelper.getInstance().login(map, new MyBaseObserver<LoginResult>() {
            @Override
            protected void onBaseNext(LoginResult data) {
                // Code 0 means success. Any other code shows the server's message and leaves the
                // form as it is.
                if (data.getCode() == 0) {
                    // Saved as JSON, so a later auto login in onCreate can rebuild the same
                    // TableUser.
                    CacheHelper.putUser(mine, new Gson().toJson(data.getData()));
                    keepUser(data.getData());
                    openMain();
                } else {
                    ToastUtils.showToast(mine, data.getMsg());
                }
            }

            @Override
            protected void onFailed(String message) {
                // A request that never got a server reply lands here instead of in onBaseNext.
                ToastUtils.showToast(mine, message);
            }
        });
    }

    // Keeps the user as CacheHelper.UpdateUserInfo does.
    private void keepUser(TableUser muser) {
        // Other screens read these static fields: UserInfoActivity reads CacheHelper.user, and the
        // export screens read CacheHelper.userId.
        CacheHelper.user = muser;
        CacheHelper.userId = muser.getUid();
        CacheHelper.Role = muser.getRole();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen, so pressing back on the main screen does not come back to
        // login.
        finish();
    }

    private void registerAlertView() {
        if (mAlertViewReg == null) {
            // The dialog has a cancel button, 取消, and one other button, 确定. This activity is
            // passed as the click listener, so both buttons end up in onItemClick.
            mAlertViewReg = new AlertView("注册", null, "取消", null, new String[]{"确定"}, this, AlertView.Style.Alert, this);
            // Inflated with no parent; addExtView places the form inside the dialog.
            ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form_register, null);
            et_reg_username = extView.findViewById(R.id.et_reg_username);
            et_reg_password = extView.findViewById(R.id.et_reg_password);
            et_reg_mobile = extView.findViewById(R.id.et_reg_mobile);
            mAlertViewReg.addExtView(extView);
        }
        mAlertViewReg.show();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // Only taps from the register dialog that are not position -1, the cancel position, go on
        // to registration.
        if (o == mAlertViewReg && position != -1) {
            // The three fields TableUser marks with MXField.
            final String name = et_reg_username.getText().toString();
            final String psw = et_reg_password.getText().toString();
            String mobile = et_reg_mobile.getText().toString();
            // The checks run in order, and the first empty field shows its message and stops. For
            // example, a filled name with an empty password shows only 请输入密码, and nothing is sent.
            if (name.isEmpty()) {
                ToastUtils.showToast(this, "请输入用户名称");
                return;
            }
            if (psw.isEmpty()) {
                ToastUtils.showToast(this, "请输入密码");
                return;
            }
            if (mobile.isEmpty()) {
                ToastUtils.showToast(this, "请输入电话");
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("userName", name);
            map.put("password", psw);
            map.put("mobile", mobile);
            // Sends the same userName and password keys as login, plus mobile.
            RetrofitHelper.getInstance().AddUser(map, new MyBaseObserver<BaseResult>() {
                @Override
                protected void onBaseNext(BaseResult result) {
                    if (result.getCode() == 0) {
                        // On success the new account's name and password are copied into the login
                        // form; no login happens until the user taps the button.
                        et_username.setText(name);
                        et_password.setText(psw);
                        ToastUtils.showToast(mine, "注册成功");
                    } else {
                        ToastUtils.showToast(mine, result.getMsg());
                    }
                }

                @Override
                protected void onFailed(String message) {
                    ToastUtils.showToast(mine, message);
                }
            });
        }
    }
}
