/*
 * Login screen that checks the phone and password fields, posts them to the login endpoint through
 * xUtils and, when the server's ret is 0, stores the credentials and the parsed User. It makes
 * that User HiApplication.user and finishes with result 10001. The Event annotation sends the four
 * buttons to onClick. Both the sign-in button and the keyboard action on the password field go
 * through attemptLogin, which posts only when both checks pass. mPasswordEditText is used right
 * after super.onCreate, so the annotation-driven view injection must already have filled it.
 */
package com.quaterix.hiuniversity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.User;
import com.quaterix.hiuniversity.util.SharedUtil;
import com.quaterix.ksframework.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 登录界面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.et_phone)
    EditText mPhoneEditText;

    @ViewInject(R.id.et_password)
    EditText mPasswordEditText;

    private Intent intent=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the keyboard's action key submit the form. The login action id, or IME_NULL for the
        // Enter key, starts a login, and returning true consumes the event. Other actions keep
        // their default handling.
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
    }

    @Event(value = {R.id.ib_back,R.id.btn_get_check_code,R.id.btn_sign_in,R.id.btn_register})
    private void onClick(View view){
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_get_check_code:
                // The check-code button opens FindPasswordActivity, reusing the intent field.
                intent=new Intent(this,FindPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_sign_in:
                attemptLogin();
                break;
            case R.id.btn_register:
                startActivity(new Intent(this,RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void attemptLogin(){
        //重置错误提示
        mPhoneEditText.setError(null);
        mPasswordEditText.setError(null);

        String phone = mPhoneEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();
        // The checks run in order and stop at the first failure, so only one field shows an error
        // and takes focus. For example, a bad phone hides any password error until the phone is
        // fixed.
        if (!isPhoneValid(phone)) {
            mPhoneEditText.setError(getString(R.string.error_invalid_phone));
            mPhoneEditText.requestFocus();
        }else if (!isPasswordValid(password)) {
            mPasswordEditText.setError(getString(R.string.error_invalid_password));
            mPasswordEditText.requestFocus();
        } else {
            loginPost(phone,password);
        }
    }

    /**
     * 与服务器交互，将登录信息提交
     */
    private void loginPost(final String phone, final String password){
        RequestParams params = new RequestParams(Constants.login());
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("password",password);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(result);
                User user= JSON.parseObject(result,User.class);
                // Any nonzero ret is a server-side rejection: its msg is shown and the screen
                // stays open.
                if (user.getRet() != 0){
                    Toast.makeText(LoginActivity.this,user.getMsg(),Toast.LENGTH_SHORT).show();
                }else{
                    // Phone and password are stored under the keys userphone and userpassword,
                    // next to the saved User.
                    SharedUtil.putString(LoginActivity.this,"userphone",phone);
                    SharedUtil.putString(LoginActivity.this,"userpassword",password);
                    User.saveUser(LoginActivity.this,user);

                    // Updating the static field makes HiApplication.getUid return the new uid at
                    // once, for example in MainAdapter's collect calls.
                    HiApplication.user=user;

                    // Result code 10001 tells the caller that login succeeded. The soft keyboard
                    // is then hidden for both fields before the screen closes.
                    setResult(10001);
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(mPhoneEditText.getWindowToken(),0);
                    inputManager.hideSoftInputFromWindow(mPasswordEditText.getWindowToken(),0);

                    finish();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request failures show only the generic network-error message and keep the screen
                // open.
                ex.printStackTrace();
                Toast.makeText(LoginActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 验证手机号码
     */
    private boolean isPhoneValid(String phone) {
        // Accepts exactly 11 digits: a 1, then 3, 5, 7 or 8, then nine more. Because matches tests
        // the whole string, 13812345678 passes, while 12812345678 and any 12-digit number fail.
        // Empty input is rejected before the regex runs.
        String telRegex = "[1][3578]\\d{9}";
        return TextUtils.isEmpty(phone) ? false : phone.matches(telRegex);
    }

    /**
     * 验证密码
     */
    private boolean isPasswordValid(String password) {
        // Requires at least six characters: abcdef passes and abcde fails.
        return password.length() > 5;
    }

}
