/*
 * Shows the vote options for the activity given by the "id" extra and submits the user's choice
 * with the current uid. onCreate fetches the ballot, shows its name, and fills a single-choice
 * adapter when mode is "1" or a multiple-choice adapter otherwise. The vote button reads the same
 * mode to choose which adapter's selection to send. On ret 0, ballotPost sets result 10002 and
 * finishes.
 */
package com.quaterix.hiuniversity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.Ballot;
import com.quaterix.hiuniversity.entiy.Tips;
import com.quaterix.ksframework.BaseActivity;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BallotActivity extends BaseActivity {

    private ImageButton mBackImageButton;
    private TextView mContentTextView;
    private Button mBallotButton;
    private RecyclerView mBallotRecyclerView;

    /**
     * Null until the fetch succeeds; the vote button returns early while it is null.
     */
    private Ballot mBallot;

    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Only one of the two adapters is created, matching the mode, so the click handler must test
     * the mode the same way to avoid the other adapter, which is still null.
     */
    private BallotSingleAdapter mSingleAdapter;
    private BallotMultipleAdapter mMultipleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.activity_ballot);
        //初始化控件
        mBackImageButton = ((ImageButton) findViewById(R.id.ib_back));

        mContentTextView = ((TextView) findViewById(R.id.tv_content));

        mBallotButton = ((Button) findViewById(R.id.btn_ballot));

        mBallotRecyclerView = ((RecyclerView) findViewById(R.id.rv_ballot));

        // onSuccess reads getData without checking ret.
        RequestParams params=new RequestParams(Constants.ballotList(getIntent().getStringExtra("id")));
        x.http().get(params, new Callback.CommonCallback<Ballot>() {
            @Override
            public void onSuccess(Ballot ballot) {
                mBallot = ballot;
                mContentTextView.setText(mBallot.getData().getVotename());
                mBallotRecyclerView.setHasFixedSize(true);//优化
                mLayoutManager = new LinearLayoutManager(BallotActivity.this);
                mBallotRecyclerView.setLayoutManager(mLayoutManager);
                // Any mode other than "1", including null, takes the multiple-choice path.
                if("1".equals(mBallot.getData().getMode())){
                    mSingleAdapter = new BallotSingleAdapter();
                    mSingleAdapter.list.addAll(mBallot.getData().getVotes());
                    mBallotRecyclerView.setAdapter(mSingleAdapter);
                }else{
                    mMultipleAdapter = new BallotMultipleAdapter();
                    mMultipleAdapter.list.addAll(mBallot.getData().getVotes());
                    // maxitem must be a decimal integer string, because Integer.valueOf throws
                    // NumberFormatException otherwise.
                    mMultipleAdapter.maxOptions = Integer.valueOf(mBallot.getData().getMaxitem());
                    mBallotRecyclerView.setAdapter(mMultipleAdapter);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(BallotActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        mBallotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 投票数据尚未加载
                if (mBallot == null) {
                    return;
                }
                if ("1".equals(mBallot.getData().getMode())){
                    // 单选
                    if (mSingleAdapter.checkedIndex == -1) {
                        Toast.makeText(BallotActivity.this, "请选择后再投票", Toast.LENGTH_SHORT).show();
                    } else {
                        ballotPost(mSingleAdapter.getVoteid());
                    }
                }else{
                    // 多选
                    if (mMultipleAdapter.checked.isEmpty()) {
                        Toast.makeText(BallotActivity.this, "请选择后再投票", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both paths send one voteid string; for multiple choice, getVoteids
                        // builds it from the checked options.
                        ballotPost(mMultipleAdapter.getVoteids());
                    }
                }
            }
        });

        mBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    // 提交投票接口
    private void ballotPost(String voteid) {
        RequestParams params = new RequestParams(Constants.ballot());
        // A cache age of 0 keeps the vote response from being served from the xUtils cache.
        params.setCacheMaxAge(0L);
        params.addBodyParameter("id", getIntent().getStringExtra("id"));
        params.addBodyParameter("uid", HiApplication.getUid());
        params.addBodyParameter("voteid", voteid);
        x.http().post(params, new Callback.CommonCallback<Tips>() {
            @Override
            public void onSuccess(Tips tips) {
                if (tips.getRet() != 0) {
                    Toast.makeText(x.app(), tips.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(x.app(), tips.getData().getTips(), Toast.LENGTH_SHORT).show();
                    // ActivitiesDetailActivity started this screen with request 10005, and any
                    // result other than a QR scan makes it fetch the detail again, so the vote
                    // button reflects the new state.
                    setResult(10002);
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(x.app(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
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
