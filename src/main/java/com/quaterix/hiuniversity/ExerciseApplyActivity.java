/*
 * Collects a name, phone number and school for an application and posts them to the server.
 * onCreate fills the fields from values saved by SharedUtil, submit checks them in order and sends
 * the form, and the shared commonCallback reports the server's answer in a toast. Only a response
 * with ret equal to 0 closes the screen; a failure or error leaves the form open for another try.
 */
package com.quaterix.hiuniversity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.util.SharedUtil;
import com.quaterix.hiuniversity.util.VerifyUtil;
import com.quaterix.ksframework.BaseActivity;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 实训申请
 * 输入个人信息
 */
public class ExerciseApplyActivity extends BaseActivity {

    @Bind(R.id.et_input_name)
    EditText etInputName;
    @Bind(R.id.et_input_phone)
    EditText etInputPhone;
    @Bind(R.id.et_input_school)
    EditText etInputSchool;

    /**
     * One callback instance serves every submit; it parses the body as a JSON object whose ret
     * field decides success.
     */
    private Callback.CommonCallback commonCallback = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            LogUtil.i(result);
            try {
                JSONObject object = new JSONObject(result);
                // optInt returns 0 when ret is missing, so a reply without ret counts as success.
                if (object.optInt("ret")==0) {
                    // On success the message comes from data.tips rather than from msg.
                    Toast.makeText(ExerciseApplyActivity.this, object.optJSONObject("data").optString("tips"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ExerciseApplyActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ExerciseApplyActivity.this,
                        getResources().getString(R.string.fail_apply), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // An unknown host, as with no connection, gets the network message; every other error
            // gets the generic failure text.
            if (ex instanceof UnknownHostException) {
                Toast.makeText(ExerciseApplyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ExerciseApplyActivity.this,
                        getResources().getString(R.string.fail_apply), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_apply);
        ButterKnife.bind(this);

        // Prefills from saved values, which the user can edit before submitting.
        etInputName.setText(SharedUtil.getString(this, "username"));
        etInputPhone.setText(SharedUtil.getString(this, "userphone"));
        etInputSchool.setText(SharedUtil.getString(this, "userschool"));
    }

    @OnClick({R.id.ib_back, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    private void submit() {

        String name = etInputName.getText().toString().trim();
        String phone = etInputPhone.getText().toString().trim();
        String school = etInputSchool.getText().toString().trim();

        // Only the first failing check shows a toast, and nothing is sent; example: an empty name
        // together with a bad phone reports just the name.
        if(TextUtils.isEmpty(name)) {
            Toast.makeText(this, getResources().getString(R.string.input_name), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(phone) || !VerifyUtil.phoneValidation(phone)) {
            Toast.makeText(this, getResources().getString(R.string.input_correct_phone), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(school)) {
            Toast.makeText(this, getResources().getString(R.string.input_school), Toast.LENGTH_SHORT).show();
        } else {
            RequestParams params = new RequestParams(Constants.activityApply());
            // The id comes from the extra "id" of the starting intent, and the school is sent
            // under the key college.
            params.addBodyParameter("id", getIntent().getStringExtra("id"));
            params.addBodyParameter("uid", SharedUtil.getString(this, "userid"));
            params.addBodyParameter("name", name);
            params.addBodyParameter("phone", phone);
            params.addBodyParameter("college", school);
            LogUtil.i(params.getUri());
            x.http().post(params, commonCallback);
        }
    }
}
