/*
 * Runs the registration screen: phone number, verification code and password are checked locally
 * in that order, then posted to the register endpoint with xUtils, and the screen closes once the
 * server answers with ret 0. The get-code button validates only the phone, starts a 60-second
 * CheckCodeCount on that button and posts the phone to the check-code endpoint. If that request is
 * rejected or fails, its callbacks cancel the countdown and restore the button at once.
 * checkCodeCount is shared by those callbacks, the timer and onDestroy.
 */
package com.quaterix.hiuniversity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.RegisterResult;
import com.quaterix.hiuniversity.entiy.Tips;
import com.quaterix.ksframework.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * xUtils injects the layout and the annotated views; onCreate uses mPasswordEditText straight
 * after super.onCreate, so injection has to be done by then.
 */
@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.et_phone)
    EditText mPhoneEditText;
    @ViewInject(R.id.et_checkcode)
    EditText mCheckCodeEditText;
    @ViewInject(R.id.btn_get_check_code)
    Button mGetCheckCodeButton;
    @ViewInject(R.id.et_password)
    EditText mPasswordEditText;

    /**
     * Null until the first code request; each request replaces it with a new 60-second timer, and
     * the callbacks and onDestroy cancel whichever one is current.
     */
    CheckCodeCount checkCodeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keyboard action on the password field submits like the submit button, but only for
        // the R.id.login action id or IME_NULL; returning false for any other action leaves it to
        // the default handling.
        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    checkRegister();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would keep updating the button of a closed screen.
        if (checkCodeCount != null) {
            checkCodeCount.cancel();
        }
    }

    @Event({R.id.ib_back, R.id.btn_submit, R.id.btn_get_check_code})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                checkRegister();
                break;
            case R.id.btn_get_check_code:
                checkPhone();
                break;
        }
    }

    /**
     * Errors are cleared first so a corrected field loses its old message, and the checks stop at
     * the first failure, so only one field shows an error and takes focus. For example, a valid
     * phone with the code "12" fails on the code, and the password is never checked.
     */
    private void checkRegister() {
        // Reset errors.
        mPhoneEditText.setError(null);
        mCheckCodeEditText.setError(null);
        mPasswordEditText.setError(null);

        // Store values at the time of the registration attempt.
        String phone = mPhoneEditText.getText().toString();
        String checkcode = mCheckCodeEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        if (!isPhoneValid(phone)) {
            mPhoneEditText.setError(getString(R.string.error_invalid_phone));
            mPhoneEditText.requestFocus();
        } else if (!isCheckCodeValid(checkcode)) {
            mCheckCodeEditText.setError(getString(R.string.error_invalid_check_code));
            mCheckCodeEditText.requestFocus();
        } else if (!isPasswordValid(password)) {
            mPasswordEditText.setError(getString(R.string.error_invalid_password));
            mPasswordEditText.requestFocus();
        } else {
            registerPost(phone, checkcode, password);
        }
    }

    private void checkPhone() {
        // Reset errors.
        mPhoneEditText.setError(null);

        // Store values at the time of the check code request.
        String phone = mPhoneEditText.getText().toString();

        if (!isPhoneValid(phone)) {
            mPhoneEditText.setError(getString(R.string.error_invalid_phone));
            mPhoneEditText.requestFocus();
        } else {
            checkCodePost(phone);
        }
    }

    /**
     * The code goes to the server as "verify"; with ret 0 the server's tip is shown and the screen
     * closes, while any other ret shows the server's message and keeps the form for correction.
     */
    private void registerPost(String phone, String checkcode, String password) {
        RequestParams params = new RequestParams(Constants.register());
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("verify", checkcode);
        params.addBodyParameter("password", password);

        x.http().post(params, new Callback.CommonCallback<RegisterResult>() {

            @Override
            public void onSuccess(RegisterResult result) {
                if (result.getRet() != 0) {
                    Toast.makeText(RegisterActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterActivity.this, result.getData().getTips(), Toast.LENGTH_SHORT).show();

                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void checkCodePost(String phone) {
        // Starting the timer before posting lets its ticks disable the button while the request is
        // in flight; the callbacks below undo this if no code was sent.
        checkCodeCount = new CheckCodeCount(60000, 1000);
        checkCodeCount.start();

        RequestParams params = new RequestParams(Constants.checkCode());
        params.addBodyParameter("phone", phone);

        x.http().post(params, new Callback.CommonCallback<Tips>() {

            @Override
            public void onSuccess(Tips tips) {
                // ret 0 means a code was sent, so the countdown keeps the button locked; otherwise
                // it is cancelled and the label restored so the user can retry straight away, and
                // a network error below does the same.
                if (tips.getRet() == 0) {
                    Toast.makeText(RegisterActivity.this, tips.getData().getTips(), Toast.LENGTH_SHORT).show();
                } else {
                    checkCodeCount.cancel();
                    mGetCheckCodeButton.setText("获取验证码");
                    mGetCheckCodeButton.setEnabled(true);
                    Toast.makeText(RegisterActivity.this, tips.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                checkCodeCount.cancel();
                mGetCheckCodeButton.setText("获取验证码");
                mGetCheckCodeButton.setEnabled(true);
                Toast.makeText(RegisterActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private boolean isPhoneValid(String phone) {
        // The whole string must match: eleven digits, starting with 1, then 3, 5, 7 or 8. A number
        // starting 14, or one with ten digits, is rejected, and an empty string fails before the
        // match.
        String telRegex = "[1][3578]\\d{9}";
        return TextUtils.isEmpty(phone) ? false : phone.matches(telRegex);
    }

    private boolean isCheckCodeValid(String checkcode) {
        // More than 3 characters, so at least 4; only the length is checked.
        return checkcode.length() > 3;
    }

    private boolean isPasswordValid(String password) {
        // More than 5, so at least 6 characters.
        return password.length() > 5;
    }

    /**
     * An inner class so its ticks can reach mGetCheckCodeButton; it relabels the button with the
     * seconds left and keeps it disabled until the time runs out.
     */
    class CheckCodeCount extends CountDownTimer {

        public CheckCodeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * 参数 millisInFuture 表示以“millisInFuture毫秒”为单位倒计时的总数
         * 例如millisInFuture=1000表示1秒
         * countDownInterval 表示 间隔 多少毫秒 调用一次 onTick
         * 例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
         */

        @Override
        public void onFinish() {
            //计时结束调用
            mGetCheckCodeButton.setText("获取验证码");
            // Re-enabling when the countdown ends lets the user ask for a new code.
            mGetCheckCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            //计时过程显示
            mGetCheckCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
            // Integer division truncates, so 59,400 ms left shows 59; disabling on every tick
            // keeps the button off for the whole countdown.
            mGetCheckCodeButton.setEnabled(false);
        }
    }
}
