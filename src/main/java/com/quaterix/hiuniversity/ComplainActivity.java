/*
 * Collects feedback text and posts it to the server. A tap on submit trims the input and rejects
 * an empty result with a toast; otherwise it sends the saved uid and the text. The reply's ret
 * code decides between showing the server message and showing the success tips and closing the
 * screen. A network error only shows a toast and leaves the text in place for another try.
 */
package com.quaterix.hiuniversity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.Tips;
import com.quaterix.ksframework.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 意见反馈
 */
public class ComplainActivity extends BaseActivity implements View.OnClickListener {

    private EditText mContentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);

        mContentEditText = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_submit:
                String content = mContentEditText.getText().toString().trim();
                // Trimming first means input of only spaces counts as empty and is never sent.
                if (content.length() < 1) {
                    Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                } else {
                    complainPost(content);
                }
                break;
        }
    }

    private void complainPost(String content) {
        RequestParams params = new RequestParams(Constants.submitComplain());
        params.addBodyParameter("uid", HiApplication.getUid());
        params.addBodyParameter("content", content);
        x.http().post(params, new Callback.CommonCallback<Tips>() {
            @Override
            public void onSuccess(Tips tips) {
                // A nonzero ret is a server-side refusal: its msg is shown and the screen stays
                // open so the user can edit and resubmit.
                if (tips.getRet() != 0) {
                    Toast.makeText(ComplainActivity.this, tips.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    // With ret 0 the tips come from data, so a success reply must carry a data
                    // object.
                    Toast.makeText(ComplainActivity.this, tips.getData().getTips(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(ComplainActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
