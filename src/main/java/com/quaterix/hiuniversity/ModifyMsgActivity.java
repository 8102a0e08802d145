/*
 * Edits the nickname: the field starts with the saved user name, and submit hands the trimmed new
 * name back to the caller rather than saving it here.
 */
package com.quaterix.hiuniversity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quaterix.hiuniversity.util.SharedUtil;
import com.quaterix.ksframework.BaseActivity;

/**
 * 修改昵称，结果码3带回"name"
 */
public class ModifyMsgActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNameEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_msg);

        mNameEditText = (EditText) findViewById(R.id.et_name);
        mNameEditText.setText(SharedUtil.getString(this, SharedUtil.USER_NAME));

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
                String name = mNameEditText.getText().toString().trim();
                // A name that is empty after trimming, including one of only spaces, is refused
                // with a toast and the screen stays open.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The caller must check for result code 3 and the extra name; back closes with
                    // no result, so nothing changes.
                    setResult(3, new Intent().putExtra("name", name));
                    finish();
                }
                break;
        }
    }
}
