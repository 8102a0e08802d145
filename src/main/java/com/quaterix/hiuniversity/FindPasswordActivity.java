/*
 * Resets a password in two requests: one asks the server to send a check code to a phone number,
 * the other posts the phone, the code and the new password. One click handler routes the back,
 * code and submit buttons. A shared 60-second countdown locks the code button after a request.
 * TipsCallback is told whether it serves the submit or the code request: it unlocks the button
 * early when the code request fails, and closes the screen only when the submit succeeds.
 * onDestroy cancels the timer so it stops ticking against a closed screen.
 */
package com.quaterix.hiuniversity;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.Tips;
import com.quaterix.hiuniversity.util.VerifyUtil;
import com.quaterix.ksframework.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 找回密码：手机号、验证码、新密码，检查顺序与注册相同
 */
@ContentView(R.layout.activity_find_password)
public class FindPasswordActivity extends BaseActivity {
    @ViewInject(R.id.et_phone)
    EditText mPhoneEditText;
    @ViewInject(R.id.et_checkcode)
    EditText mCheckCodeEditText;
    @ViewInject(R.id.btn_get_check_code)
    Button mGetCheckCodeButton;
    @ViewInject(R.id.et_password)
    EditText mPasswordEditText;

    // 60秒倒计时，期间不能再次获取验证码
    private CountDownTimer checkCodeCount = new CountDownTimer(60000, 1000) {
        // Whole seconds left, by integer division: at 59500 ms the label starts with 59. Disabling
        // on every tick keeps the button locked for the full countdown.
        @Override
        public void onTick(long millisUntilFinished) {
            mGetCheckCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
            mGetCheckCodeButton.setEnabled(false);
        }

        @Override
        public void onFinish() {
            resetCheckCodeButton();
        }
    };

    @Event({R.id.ib_back, R.id.btn_submit, R.id.btn_get_check_code})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                checkSubmit();
                break;
            case R.id.btn_get_check_code:
                // Clears an earlier error so a now-valid phone does not keep the old message.
                mPhoneEditText.setError(null);
                String phone = mPhoneEditText.getText().toString();
                if (!VerifyUtil.phoneValidation(phone)) {
                    mPhoneEditText.setError(getString(R.string.error_invalid_phone));
                    mPhoneEditText.requestFocus();
                } else {
                    // The countdown starts before the request is sent, so a second tap cannot ask
                    // for another code; the callback undoes it if the request fails.
                    checkCodeCount.start();
                    RequestParams params = new RequestParams(Constants.getFindPwCode());
                    params.addBodyParameter("phone", phone);
                    x.http().post(params, new TipsCallback(false));
                }
                break;
        }
    }

    /**
     * Checks the fields in screen order and stops at the first failure, putting the error and the
     * focus there; e.g. a valid phone with a 3-character code stops at the code, and the password
     * is never checked.
     */
    private void checkSubmit() {
        mPhoneEditText.setError(null);
        mCheckCodeEditText.setError(null);
        mPasswordEditText.setError(null);

        String phone = mPhoneEditText.getText().toString();
        String checkcode = mCheckCodeEditText.getText().toString();
        String password = mPasswordEditText.getText().toString();

        if (!VerifyUtil.phoneValidation(phone)) {
            mPhoneEditText.setError(getString(R.string.error_invalid_phone));
            mPhoneEditText.requestFocus();
        } else if (checkcode.length() < 4) {
            mCheckCodeEditText.setError(getString(R.string.error_invalid_check_code));
            mCheckCodeEditText.requestFocus();
        } else if (password.length() < 6) {
            mPasswordEditText.setError(getString(R.string.error_invalid_password));
            mPasswordEditText.requestFocus();
        } else {
            RequestParams params = new RequestParams(Constants.getFindPw());
            params.addBodyParameter("phone", phone);
            params.addBodyParameter("verify", checkcode);
            params.addBodyParameter("password", password);
            x.http().post(params, new TipsCallback(true));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        checkCodeCount.cancel();
    }

    private void resetCheckCodeButton() {
        mGetCheckCodeButton.setText("获取验证码");
        mGetCheckCodeButton.setEnabled(true);
    }

    /**
     * ret 0 shows data.tips (and closes the screen after the new password is set); otherwise msg.
     * A failed check code request stops the countdown so the user can ask again.
     */
    private class TipsCallback implements Callback.CommonCallback<Tips> {

        /**
         * true for the new-password submit, false for the check code request; picks whether
         * success closes the screen or failure resets the countdown.
         */
        private final boolean submit;

        TipsCallback(boolean submit) {
            this.submit = submit;
        }

        @Override
        public void onSuccess(Tips tips) {
            if (tips.getRet() == 0) {
                Toast.makeText(FindPasswordActivity.this, tips.getData().getTips(), Toast.LENGTH_SHORT).show();
                if (submit) {
                    finish();
                }
            } else {
                if (!submit) {
                    // Cancelling before resetting stops a later tick from disabling the button
                    // again.
                    checkCodeCount.cancel();
                    resetCheckCodeButton();
                }
                Toast.makeText(FindPasswordActivity.this, tips.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ex.printStackTrace();
            if (!submit) {
                checkCodeCount.cancel();
                resetCheckCodeButton();
            }
            Toast.makeText(FindPasswordActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}
