/*
 * Searches activities two ways: by a typed keyword, or by tapping one of the category tags fetched
 * from the server when the screen opens. Both paths build a new SearchFragment from a search kind
 * and a value and swap it into fl_search. A reference to it is kept so that results from screens
 * opened later can reload it. Tag fetching is one GET whose JSON data array becomes one TextView
 * per entry in ll_tips.
 */
package com.quaterix.hiuniversity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.ksframework.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 搜索：按关键字或活动类别，结果由SearchFragment显示
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText mKeywordEditText;
    private LinearLayout mTipsLinearLayout;

    /**
     * Null until the first search; replaced by each new search, so onActivityResult refreshes only
     * the latest results.
     */
    private SearchFragment mSearchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        mKeywordEditText = (EditText) findViewById(R.id.et_keyword);
        mTipsLinearLayout = (LinearLayout) findViewById(R.id.ll_tips);
        findViewById(R.id.ib_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);

        getTips();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_search:
                String keyword = mKeywordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    showResult(SearchFragment.KEY_SEARCH, keyword);
                }
                break;
        }
    }

    /**
     * Each call makes a fresh fragment instead of updating the old one; the tag is KEY_SEARCH with
     * the keyword, or TYPE_SEARCH with a category id.
     */
    private void showResult(String tag, String value) {
        mSearchFragment = SearchFragment.newInstance(tag, value);
        changeFragment(mSearchFragment, R.id.fl_search);
    }

    // 活动类别
    private void getTips() {
        RequestParams params = new RequestParams(Constants.getTips());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Expects a data array at the top; if it is missing or malformed, the
                    // JSONException is caught and no tags appear, with no toast.
                    JSONArray data = new JSONObject(result).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // Final so the click listener below can read this entry's id when tapped.
                        final JSONObject tip = data.getJSONObject(i);
                        TextView view = (TextView) LayoutInflater.from(SearchActivity.this)
                                .inflate(R.layout.item_tip, mTipsLinearLayout, false);
                        // optString does not throw on a missing name, so one incomplete entry does
                        // not stop the remaining tags.
                        view.setText(tip.optString("name"));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showResult(SearchFragment.TYPE_SEARCH, tip.optString("id"));
                            }
                        });
                        // The layout is not cleared first; getTips runs once from onCreate, so
                        // each tag appears once.
                        mTipsLinearLayout.addView(view);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(SearchActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 结果行的收藏状态改变或登录后刷新
        if (10001 == resultCode && mSearchFragment != null) {
            mSearchFragment.refreshData();
        }
    }
}
