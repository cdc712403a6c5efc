/*
 * Settings screen that shows the about text, binds the auto switch to CacheHelper, and handles
 * password change, the agreement page and logout. Password change uses a single AlertView with two
 * EditTexts, built on first use. The activity is the dialog's item listener: it checks that both
 * fields are filled and sends them with the cached user id through RetrofitHelper.UpdatePwd. The
 * outcome of the request is shown as a toast.
 */
package com.elrovia.qxcollect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.elrovia.qxcollect.LoginActivity;
import com.elrovia.qxcollect.MainActivity;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.data.BaseResult;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ToastHelper;
import com.elrovia.qxcollect.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseTitleActivity implements OnItemClickListener, View.OnClickListener {

    /**
     * Built once and reused afterwards, so the two password fields keep their text between
     * openings of the dialog.
     */
    private AlertView mAlertViewPsw;
    private EditText etPsw_old;
    private EditText etPsw_new;
    private InputMethodManager imm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initToolBar("设置");
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initUI();
    }

    private void initUI(){
        TextView tvAbout = findViewById(R.id.tv_about);
        tvAbout.setText("2.0.0");

        // The switch starts from the stored flag, and each change is written back immediately
        // through CacheHelper.putAuto.
        boolean auto = CacheHelper.getAuto(this);
        Switch st_auto = findViewById(R.id.st_auto);
        st_auto.setChecked(auto);
        st_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                st_auto.setChecked(isChecked);
                CacheHelper.putAuto(SettingActivity.this, isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_psw:
                changePswAlertView();
                break;
            case R.id.bar_screet:
                // Opens the web view screen, passing the page address and title as extras.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("URLData", "http://www.appvendor.example/app/holocollect.html");
                intent.putExtra("TitleData", "用户协议及隐私声明");
                startActivity(intent);
                break;
            case R.id.btn_loginOut:
                // Logout starts the login screen and finishes this one. The static MainActivity
                // reference is checked for null before it is finished.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                // The stored user is cleared; MainActivity is closed when it is still alive.
                CacheHelper.putUser(this, "");
                if (MainActivity.instace != null) {
                    MainActivity.instace.finish();
                }
                break;
        }
    }

    public void changePswAlertView() {
        // The dialog and its extra view are built only on the first call, so the focus listeners
        // and addExtView are attached once.
        if (mAlertViewPsw == null) {
            mAlertViewPsw = new AlertView("提示", null, "取消", null, new String[]{"确定"}, this, AlertView.Style.Alert, this);
            ViewGroup extView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.alertext_form_password, null);
            etPsw_old = extView.findViewById(R.id.etPsw_old);
            etPsw_old.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
                    // While a password field has focus and the input method is active, the dialog
                    // is lifted by 120. Otherwise it is reset to 0.
                    mAlertViewPsw.setMarginBottom(isOpen&&hasFocus ? 120 : 0);
                }
            });
            etPsw_new = extView.findViewById(R.id.etPsw_new);
            etPsw_new.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
                    mAlertViewPsw.setMarginBottom(isOpen&&hasFocus ? 120 : 0);
                }
            });
            mAlertViewPsw.addExtView(extView);
        }
        mAlertViewPsw.show();
    }

    @Override
    public void onItemClick(Object o, int position) {
        // The keyboard is hidden for every button, including cancel, before the choice is
        // examined.
        closeKeyboard();
        if (o == mAlertViewPsw) {
            // Position -1 is treated as not submitting. Any other position validates the fields
            // and sends the request.
            if (position != -1) {
                String old = etPsw_old.getText().toString();
                // An empty field shows a short message and returns without sending. The text is
                // sent as typed, with no trimming.
                if (old.isEmpty()) {
                    ToastHelper.showMsgShort(this, "请输入原密码");
                    return;
                }
                String newPsw = etPsw_new.getText().toString();
                if (newPsw.isEmpty()) {
                    ToastHelper.showMsgShort(this, "请输入新密码");
                    return;
                }
                changePsw(old,newPsw);
            }
        }
    }

    private void closeKeyboard() {
        // The EditTexts exist only once the dialog has been built, hence the null guard.
        if (mAlertViewPsw != null) {
            imm.hideSoftInputFromWindow(etPsw_old.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(etPsw_new.getWindowToken(), 0);
            mAlertViewPsw.setMarginBottom(0);
        }
    }

    private void changePsw(String old,String newPsw){
        Map<String, Object> map=new HashMap<>();
        // The request map uses keys userID, oldPwd and newPwd, with the user id taken from
        // CacheHelper.
        map.put("userID",CacheHelper.userId);
        map.put("oldPwd",old);
        map.put("newPwd",newPsw);
        RetrofitHelper.getInstance().UpdatePwd(map, new MyBaseObserver<BaseResult>() {
            @Override
            protected void onBaseNext(BaseResult result) {
                // Only code 0 counts as success; other codes and failures show their message.
                if(result.getCode()==0){
                    ToastUtils.showToast(mine,"修改成功");
                }else{
                    ToastUtils.showToast(mine,result.getMsg());
                }
            }

            @Override
            protected void onFailed(String message) {
                ToastUtils.showToast(mine,message);
            }
        });
    }
}
