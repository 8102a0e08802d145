/*
 * Shows one item's reviews and enrollments as two tabs over a ViewPager, with a comment bar under
 * the review tab only. The item id comes from the intent extra "id" and is passed to
 * ReviewFragment, to the enrollment list URL and to each comment post. The enrollment tab is a
 * BaseListFragment that gets its adapter and parsed rows back from this activity through
 * creatAdapter and creatList, which also writes the enrollment count into that tab's title. A
 * comment or like without a user id opens LoginActivity with request code 1000, and a result code
 * of 10001 reloads the reviews.
 */
package com.quaterix.hiuniversity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.Enroll;
import com.quaterix.hiuniversity.entiy.Tips;
import com.quaterix.ksframework.BaseActivity;
import com.quaterix.ksframework.BaseListAdapter;
import com.quaterix.ksframework.BaseListFragment;
import com.quaterix.ksframework.BaseListItemEntiy;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReviewEnrollActivity extends BaseActivity implements BaseListFragment.OnFragmentInteractionListener {

    private Toolbar mToolbarToolbar;
    TabLayout mTitlesTabLayout;
    private RelativeLayout mBottomRelativeLayout;
    private ViewPager mFragmentsViewPager;

    private EditText mCommentEditText;
    private Button mSendButton;

    private ImageButton mBackImageButton;

    /**
     * Set by the pager adapter's constructor and replaced in instantiateItem by any fragment the
     * FragmentManager restores, so refreshData reaches the fragment on screen.
     */
    ReviewFragment mReviewFragment;
    BaseListFragment mEnrollFragment;
    EnrollAdapter mEnrollAdapter;

    String id;

    SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * Tab titles by page index; index 1 is rewritten with the enrollment count.
     */
    ArrayList<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        mBackImageButton = (ImageButton) findViewById(R.id.ib_back);

        mToolbarToolbar = (Toolbar) findViewById(R.id.toolbar);
        mTitlesTabLayout = (TabLayout) findViewById(R.id.tl_titles);
        mSendButton = (Button) findViewById(R.id.btn_send);
        mCommentEditText = (EditText) findViewById(R.id.et_comment);
        mBottomRelativeLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        mFragmentsViewPager = (ViewPager) findViewById(R.id.vp_fragments);

        mToolbarToolbar.setTitle("");
        setSupportActionBar(mToolbarToolbar);

        titles.add("评论");
        titles.add("报名");

        // Must be read before the pager adapter is built, because its constructor creates both
        // fragments from id; a missing extra leaves it null.
        id=getIntent().getStringExtra("id");

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mFragmentsViewPager.setAdapter(mSectionsPagerAdapter);

        mTitlesTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTitlesTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Tabs are built from the adapter's titles; the tab listener moves the pager and the page
        // listener below selects the tab, keeping the two in step.
        mTitlesTabLayout.setTabsFromPagerAdapter(mSectionsPagerAdapter);

        mTitlesTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mFragmentsViewPager.setCurrentItem(tab.getPosition());
                // The comment bar belongs only to the review page.
                if (tab.getPosition() == 0) {
                    mBottomRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    mBottomRelativeLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mFragmentsViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener
                (mTitlesTabLayout));

        mBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a comment of only spaces is refused as empty.
                String comment = mCommentEditText.getText().toString().trim();
                if (comment.length() < 1) {
                    Toast.makeText(ReviewEnrollActivity.this, "请输入评论内容后再发送", Toast.LENGTH_SHORT).show();
                } else {
                    commentPost(comment);
                }
            }
        });
    }

    class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            // Both fragments are created up front with the item id so the activity can reach them
            // before the pager asks for them.
            mReviewFragment = ReviewFragment.newInstance(id);
            mEnrollFragment = BaseListFragment.newInstance(Constants.enrollList(id),"YUANCHU");

        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            Fragment fragment = null;
            // Positions other than 0 and 1 return null, which a getCount of 2 keeps from being
            // asked for.
            if (position == 0) {
                fragment = mReviewFragment;
            } else if (1 == position) {
                fragment = mEnrollFragment;
            }
            return fragment;
        }

        /**
         * A fragment restored after the activity is recreated is reused without getItem, so the
         * fields are set here from whichever fragment the page gets.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                mReviewFragment = (ReviewFragment) fragment;
            } else if (1 == position) {
                mEnrollFragment = (BaseListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Without a user id nothing is posted and the text stays in the box; otherwise the comment
     * goes out with the item id and the user id.
     */
    private void commentPost(String content) {
        if (HiApplication.getUid() == null) {
            Toast.makeText(this, "请登录后再评论", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(this, LoginActivity.class), 1000);
        } else {

            RequestParams params = new RequestParams(Constants.comment());
            params.addBodyParameter("content", content);
            params.addBodyParameter("id", id);
            params.addBodyParameter("uid", HiApplication.getUid());

            x.http().post(params, new Callback.CommonCallback<Tips>() {

                @Override
                public void onSuccess(Tips tips) {
                    if (tips.getRet() != 0) {
                        Toast.makeText(ReviewEnrollActivity.this, tips.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ReviewEnrollActivity.this, tips.getData().getTips(), Toast.LENGTH_SHORT).show();
                        // On success the box is cleared, the keyboard hidden and the review list
                        // reloaded so the new comment appears.
                        mCommentEditText.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
                        mReviewFragment.refreshData();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    Toast.makeText(ReviewEnrollActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    @Override
    public BaseListAdapter creatAdapter(String tag) {
        // The tag is ignored; each call builds a new EnrollAdapter, and the latest one is kept in
        // mEnrollAdapter.
        mEnrollAdapter=new EnrollAdapter();
        return mEnrollAdapter;
    }

    @Override
    public List<? extends BaseListItemEntiy> creatList(String result, String tag) {

        List<Enroll.DataEntity> list;
        // The result is parsed with fastjson; a ret other than 0 yields an empty list and leaves
        // the tab title as it is.
        Enroll enroll = JSON.parseObject(result, Enroll.class);
        if (enroll.getRet() != 0) {
            list = new ArrayList<>();
        } else {
            // With a count of 5 the title becomes 报名(5); the tab was built from the old title, so
            // its text is set directly as well.
            titles.set(1, String.format("报名(%s)", enroll.getCount()));
            mTitlesTabLayout.getTabAt(1).setText(titles.get(1));
            list = enroll.getData();
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a 10001 result reloads the reviews whether the login
        // was started for a comment or a like.
        if (10001==resultCode){
            mReviewFragment.refreshData();
        }
    }
}
