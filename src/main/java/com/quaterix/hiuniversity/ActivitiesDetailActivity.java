/*
 * Loads one activity's detail from the server using the "id" extra and the current uid. It shows
 * the returned page in a WebView and sets the favourite icon and three bottom-bar buttons from the
 * returned flags. detailGet stores the response in detail, which each init*View method reads, so
 * those run only from its success callback. Taps go through onClick to favourite posts, the share
 * sheet, or child screens started for a result. onActivityResult either checks a scanned QR string
 * and sends a sign-in, or fetches the detail again and sets result 10001 so the caller can
 * refresh.
 */
package com.quaterix.hiuniversity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.ActivityDetail;
import com.quaterix.hiuniversity.entiy.Tips;
import com.quaterix.hiuniversity.entiy.User;
import com.quaterix.hiuniversity.qrcode.CaptureActivity;
import com.quaterix.ksframework.BaseActivity;
import com.phillipcalvin.iconbutton.IconButton;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Detail screen for the activity named by the "id" extra. The bottom bar stays hidden until
 * detailGet gets a successful response. The star, share and comment buttons, and the vote button
 * once logged in, do nothing while detail is null.
 */
public class ActivitiesDetailActivity extends BaseActivity implements View.OnClickListener{

    private Toolbar mToolbarToolbar;

    private ImageButton mBackImageButton;
    private ImageButton mStarImageButton;
    private ImageButton mShareImageButton;
    private ImageButton mPlImageButton;

    private WebView mWebViewWebView;

    private IconButton mBmIconButton;
    private IconButton mTpIconButton;
    private IconButton mQdIconButton;

    private Space mSpace1;
    private Space mSpace2;

    private LinearLayout mBottomLinearLayout;

    /**
     * Reused for several launches from activityApply and onClick; the sign-in branch in onClick
     * declares its own local Intent instead.
     */
    private Intent intent =null;

    /**
     * Taken from the "id" extra in onCreate, sent in every request, and compared against the tail
     * of a scanned QR string.
     */
    private String id;

    /**
     * Stays null until detailGet gets ret 0, and is set back to null when a later response has a
     * non-zero ret.
     */
    private ActivityDetail detail;

    /**
     * getPost value that hides the vote button; UNBALLOT + 1 and UNBALLOT + 2 are the only other
     * values handled, both here and in onClick.
     */
    private static final int UNBALLOT = 0;

    /**
     * Shared by getSignup and getIssignup: 0 means not yet done and UNENROLL + 1 means done.
     */
    private static final int UNENROLL = 0;

    /**
     * Compared as a string with getIsonline; a match hides both the enroll and sign-in buttons.
     */
    private static final String NOT_ONLINE = "0";

    /**
     * Status value that disables the sign-in button and turns the vote action into viewing results
     * only.
     */
    private static final int FINISHED = 3;

    /**
     * getIsfavorite value shown as a checked star; collectPost and unCollectPost switch the local
     * flag between this and 0.
     */
    private static final int COLLECTED = 1;

    /**
     * The only status under which the enroll button can be enabled.
     */
    private static final int UNSTART = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局
        setContentView(R.layout.activity_activities_detail);
        //初始化控件
        mBackImageButton = ((ImageButton) findViewById(R.id.ib_back));
        mStarImageButton = ((ImageButton) findViewById(R.id.ib_star));
        mShareImageButton = ((ImageButton) findViewById(R.id.ib_share));
        mPlImageButton = ((ImageButton) findViewById(R.id.ib_pl));

        mToolbarToolbar = ((Toolbar) findViewById(R.id.toolbar));

        mBmIconButton = ((IconButton) findViewById(R.id.ib_bm));
        mTpIconButton = ((IconButton) findViewById(R.id.ib_tp));
        mQdIconButton = ((IconButton) findViewById(R.id.ib_qd));

        mSpace1 = ((Space) findViewById(R.id.Space1));
        mSpace2 = ((Space) findViewById(R.id.Space2));

        mBottomLinearLayout = ((LinearLayout) findViewById(R.id.ll_bottom));

        mWebViewWebView = ((WebView) findViewById(R.id.webView));

        mBackImageButton.setOnClickListener(this);
        mStarImageButton.setOnClickListener(this);
        mBmIconButton.setOnClickListener(this);
        mPlImageButton.setOnClickListener(this);
        mTpIconButton.setOnClickListener(this);
        mShareImageButton.setOnClickListener(this);
        mQdIconButton.setOnClickListener(this);
        //清空toolbar默认title
        mToolbarToolbar.setTitle("");
        setSupportActionBar(mToolbarToolbar);
        //隐藏底部条
        mBottomLinearLayout.setVisibility(View.GONE);

        // detailGet runs asynchronously, so the bottom bar stays hidden until its success callback
        // decides what to show.
        id = getIntent().getStringExtra("id");

        detailGet();

    }


    /**
     * Any isfavorite value other than 1, including 0, gives the plain star. The method is called
     * after each load and after a successful collect or uncollect changes the local flag.
     */
    private void initColloctedView() {
        if(detail.getData().getIsfavorite()==COLLECTED){
            mStarImageButton.setImageDrawable(getResources().getDrawable(R.mipmap.icon_star_checked));
        }else {
            mStarImageButton.setImageResource(R.mipmap.icon_star);
        }
    }

    /**
     * JavaScript is turned on and caching is turned off for the WebView that shows the page URL
     * from the detail.
     */
    private void initWebView(){
        mWebViewWebView.loadUrl(detail.getData().getUrl());
        WebSettings webSettings = mWebViewWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * If the activity is not online, the enroll button and Space1 are hidden. Otherwise, with
     * status UNSTART, signup 0 gives an enabled "立即报名" and signup 1 gives a disabled "已报名". Any
     * other signup value leaves the text and enabled state as they were. Any other status disables
     * the button without changing its text.
     */
    private void initBMView(){
        //是否线下活动
        if (NOT_ONLINE.equals(detail.getData().getIsonline())){
            mBmIconButton.setVisibility(View.GONE);
            mSpace1.setVisibility(View.GONE);
        }else {
            mBmIconButton.setVisibility(View.VISIBLE);
            mSpace1.setVisibility(View.VISIBLE);
            //活动是否已开始
            if (UNSTART==detail.getData().getStatus()){
                //是否已报名
                switch (detail.getData().getSignup()) {
                    case UNENROLL:
                        mBmIconButton.setText("立即报名");
                        mBmIconButton.setEnabled(true);
                        break;
                    case UNENROLL + 1:
                        mBmIconButton.setText("已报名");
                        mBmIconButton.setEnabled(false);
                        break;
                }
            }else{
                mBmIconButton.setEnabled(false);
            }
        }
    }

    /**
     * post 0 hides the button and Space2. post 1 always shows "查看投票". post 2 shows "查看投票" when the
     * status is FINISHED and "投票" otherwise. Other values leave the button as it was. onClick uses
     * the same rules to choose VotedActivity or BallotActivity.
     */
    private void initTPView(){
        switch (detail.getData().getPost()){
            case UNBALLOT:
                mTpIconButton.setVisibility(View.GONE);
                mSpace2.setVisibility(View.GONE);
                break;
            case UNBALLOT + 1:
                mTpIconButton.setVisibility(View.VISIBLE);
                mSpace2.setVisibility(View.VISIBLE);
                mTpIconButton.setText("查看投票");
                break;
            case UNBALLOT + 2:
                mTpIconButton.setVisibility(View.VISIBLE);
                mSpace2.setVisibility(View.VISIBLE);
                if (detail.getData().getStatus()==FINISHED){
                    mTpIconButton.setText("查看投票");
                }else{
                    mTpIconButton.setText("投票");
                }
                break;
        }
    }

    /**
     * The two later checks run after the switch and can override it. For example, issignup 0 with
     * signup 0 shows "签到" but disabled. Any activity with status FINISHED also ends up disabled,
     * whatever the switch set.
     */
    private void initQDView(){
        if (NOT_ONLINE.equals(detail.getData().getIsonline())){
            mQdIconButton.setVisibility(View.GONE);
        }else {
            mQdIconButton.setVisibility(View.VISIBLE);
            switch (detail.getData().getIssignup()){
                case UNENROLL:
                    mQdIconButton.setText("签到");
                    mQdIconButton.setEnabled(true);
                    break;
                case UNENROLL + 1:
                    mQdIconButton.setText("已签到");
                    mQdIconButton.setEnabled(false);
                    break;
            }
            if (FINISHED == detail.getData().getStatus()) {
                mQdIconButton.setEnabled(false);
            }
            if (detail.getData().getSignup()==UNENROLL){
                mQdIconButton.setEnabled(false);
            }
        }
    }

    /**
     * Both id and the uid go into the GET URL, and the uid is null when logged out. On a non-zero
     * ret, the message is shown and detail is cleared, while the bar keeps its current visibility.
     * A network error only shows a toast and leaves detail as it was.
     */
    private void detailGet(){
        RequestParams params=new RequestParams(Constants.activityDetail(id,HiApplication.getUid()));
        x.http().get(params, new Callback.CommonCallback<ActivityDetail>() {
            @Override
            public void onSuccess(ActivityDetail result) {
                if (result.getRet()!=0){
                    Toast.makeText(ActivitiesDetailActivity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
                    detail = null;
                }else{
                    detail = result;
                    initColloctedView();
                    initWebView();
                    // The bar is hidden only when all three buttons would be hidden: initBMView
                    // and initQDView hide theirs for an offline activity, and initTPView hides its
                    // button for post 0.
                    if (NOT_ONLINE.equals(detail.getData().getIsonline())
                            &&detail.getData().getPost()==UNBALLOT){
                        mBottomLinearLayout.setVisibility(View.GONE);
                    }else {
                        initBMView();
                        initTPView();
                        initQDView();
                        mBottomLinearLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                Toast.makeText(ActivitiesDetailActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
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
     * Logged-out users are sent to login with request 1000; its result reaches onActivityResult,
     * which fetches the detail again. On ret 0, the local favourite flag is updated so the icon
     * changes without another fetch, and result 10001 tells the caller to refresh.
     */
    private void collectPost(String id){
        if (HiApplication.getUid()==null){
            Toast.makeText(this,"请登录后再收藏",Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(this,LoginActivity.class),1000);
        }else {
            RequestParams params=new RequestParams(Constants.collect());
            params.addBodyParameter("id",id);
            params.addBodyParameter("uid",HiApplication.getUid());
            x.http().post(params, new Callback.CommonCallback<Tips>() {
                @Override
                public void onSuccess(Tips tips) {
                    if (tips.getRet()!=0){
                        Toast.makeText(ActivitiesDetailActivity.this,tips.getMsg(), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(ActivitiesDetailActivity.this, tips.getData().getTips(), Toast.LENGTH_SHORT).show();
                        detail.getData().setIsfavorite(COLLECTED);
                        initColloctedView();
                        setResult(10001);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    Toast.makeText(ActivitiesDetailActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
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

    /**
     * Mirrors collectPost but posts to the uncollect endpoint and sets the local favourite flag
     * back to 0.
     */
    private void unCollectPost(String id){
        if (HiApplication.getUid()==null){
            Toast.makeText(this,"请登录后再操作",Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(this,LoginActivity.class),1000);
        }else {
            RequestParams params=new RequestParams(Constants.unCollect());
            params.addBodyParameter("id",id);
            params.addBodyParameter("uid",HiApplication.getUid());
            x.http().post(params, new Callback.CommonCallback<Tips>() {
                @Override
                public void onSuccess(Tips tips) {
                    if (tips.getRet()!=0){
                        Toast.makeText(ActivitiesDetailActivity.this,tips.getMsg(), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(ActivitiesDetailActivity.this, tips.getData().getTips(), Toast.LENGTH_SHORT).show();
                        detail.getData().setIsfavorite(0);
                        initColloctedView();
                        setResult(10001);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    Toast.makeText(ActivitiesDetailActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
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

    //活动报名
    private void activityApply(){
        // Enrolment passes three gates in order: login, then a profile with non-empty name, phone
        // and school, then ExerciseApplyActivity with the id. Every branch uses request 1000, so
        // coming back from any of them leads to detailGet in onActivityResult.
        if (HiApplication.getUid()==null){
            Toast.makeText(this,"请登录后再操作",Toast.LENGTH_SHORT).show();
            intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1000);
        }else {
            User.DataEntity user = HiApplication.user.getData();
            if(TextUtils.isEmpty(user.getName())||TextUtils.isEmpty(user.getPhone())||TextUtils.isEmpty(user.getSchool())){
                Toast.makeText(this, getResources().getString(R.string.per_msg_complete), Toast.LENGTH_SHORT).show();
                intent = new Intent(this, PersonalMessageActivity.class);
                startActivityForResult(intent, 1000);
            }else{
                intent = new Intent(this, ExerciseApplyActivity.class);
                intent.putExtra("id",id);
                startActivityForResult(intent, 1000);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Results are launched with request codes 1000, 1023, 10004 and 10005. onActivityResult
        // branches only on the result code, so each of these except a QR scan result leads to
        // detailGet.
        switch (v.getId()){
            case R.id.ib_back:
                finish();
                break;
            // Star, share, comment and (once logged in) vote ignore taps until a successful
            // detail response has set detail.
            case R.id.ib_star:
                if (detail!=null&&detail.getData()!=null) {
                    if (detail.getData().getIsfavorite()==COLLECTED){
                        unCollectPost(id);
                    }else {
                        collectPost(id);
                    }
                }
                break;
            case R.id.ib_share:
                if (detail!=null&&detail.getData()!=null) {
                    HiApplication.getInstance().showShare(getIntent().getStringExtra("title"), detail.getData().getUrl(),getIntent().getStringExtra("pic"));
                }
                break;
            case R.id.ib_pl:
                if (detail!=null&&detail.getData()!=null) {
                    this.intent = new Intent(this, ReviewEnrollActivity.class);
                    this.intent.putExtra("id",id);
                    startActivityForResult(this.intent, 10004);
                }
                break;
            case R.id.ib_bm:
                //活动报名
                activityApply();
                break;
            case R.id.ib_tp:
                // The login check comes before the detail check, so a logged-out tap always opens
                // login. Only post 2 on an activity that is not finished opens BallotActivity for
                // a result; post 1, and post 2 once finished, open VotedActivity without one.
                if (HiApplication.getUid() == null) {
                    Toast.makeText(this, "请登录后再操作", Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(this, LoginActivity.class), 1000);
                } else if (detail != null && detail.getData() != null) {
                    switch (detail.getData().getPost()) {
                        case UNBALLOT + 1:
                            intent = new Intent(this, VotedActivity.class);
                            intent.putExtra("id", id);
                            startActivity(intent);
                            break;
                        case UNBALLOT + 2:
                            if (detail.getData().getStatus()==FINISHED) {
                                intent = new Intent(this, VotedActivity.class);
                                intent.putExtra("id", id);
                                startActivity(intent);
                            } else {
                                intent = new Intent(this, BallotActivity.class);
                                intent.putExtra("id", id);
                                startActivityForResult(intent, 10005);
                            }
                            break;
                    }
                }
                break;
            // Sign-in does not wait for detail; it only needs a uid before opening the scanner
            // with request 1023.
            case R.id.ib_qd:
                if (HiApplication.getUid()==null){
                    Toast.makeText(this,"请登录后再操作",Toast.LENGTH_SHORT).show();
                    startActivityForResult(new Intent(this, LoginActivity.class), 1000);
                }else{
                    Intent intent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(intent,1023);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==CaptureActivity.RESULT_CODE_QR_SCAN){
            Bundle bundle = data.getExtras();
            String resultString = bundle.getString("resultString");
            //判断二维码和详情id是否一致
            Log.i("qrcode", "resultString=" + resultString+ "+++++++++++"+id);
            String[] parts = resultString.split("id=");
            if(parts[parts.length-1].equals(id) && isServerUrl(resultString)){
                signin(resultString);
            }else{
                Toast.makeText(this,"二维码和活动不一致",Toast.LENGTH_SHORT).show();
            }
        }else{
            // Every other return, including a cancelled login or a finished ballot, fetches the
            // detail again so the buttons show the new state.
            detailGet();
            setResult(10001);
        }
    }

    /**
     * Accepts only http or https URLs whose host matches, ignoring case, the host of the collect
     * endpoint. A URL with no host, or a scheme such as ftp, returns false.
     */
    private boolean isServerUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String serverHost = Uri.parse(Constants.collect()).getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(serverHost);
    }

    private void signin(String resultString){
        // The uid is added as one more query parameter with "&" after the scanned URL.
        RequestParams params = new RequestParams(resultString+"&uid="+HiApplication.getUid());
        LogUtil.i(resultString+"&uid="+HiApplication.getUid());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty response does nothing. ret 0 marks the local detail as signed in and
                // disables the button directly, without another fetch. A non-zero ret shows the
                // server's msg. A body that is not valid JSON shows the failure toast.
                if (!TextUtils.isEmpty(result)) {
                    LogUtil.i("signin_result" + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        if (0 == object.optInt("ret")) {
                            Toast.makeText(ActivitiesDetailActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                            if (detail != null) {
                                detail.getData().setIssignup(1);
                            }
                            mQdIconButton.setText("已签到");
                            mQdIconButton.setEnabled(false);
                        } else {
                            Toast.makeText(ActivitiesDetailActivity.this, "" + object.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(ActivitiesDetailActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Unlike the other callbacks in this class, the error here is not printed, only
                // reported with a toast.
                Toast.makeText(ActivitiesDetailActivity.this, "签到失败", Toast.LENGTH_SHORT).show();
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
