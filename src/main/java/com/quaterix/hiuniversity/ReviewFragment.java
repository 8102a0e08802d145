/*
 * Shows a paged list of comments for one item, identified by the id passed to newInstance, inside
 * a pull-to-refresh layout. Opening the view starts a refresh: refreshData fetches page 1 of the
 * list and then chains into refreshHead. refreshHead fetches the hot comments, installs them as a
 * custom header, and on success is the step that stops the refresh spinner. Pulling up calls
 * loadMoreData, which reuses the list URL that refreshData built and appends the current page
 * number. After these loads the comment total is written into the first tab title of the host
 * screen.
 */
package com.quaterix.hiuniversity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.Review;
import com.quaterix.ksframework.BaseFragment;
import com.quaterix.ksframework.BaseListAdapter;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 详情页报名评论
 *
 * @class ReviewFragment
 */
public class ReviewFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String ARG_URL_ID = "id";

    /**
     * Item id read from the arguments in onCreate; it stays null if no arguments were set.
     */
    private String id;
    /**
     * Total shown in the tab: the list count from refreshData, plus the hot-comment count that
     * refreshHead adds.
     */
    protected int reviewCount;

    protected BGARefreshLayout mBGARefreshLayout;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected ImageView mNoData;
    protected BaseListAdapter mAdapter;

    /**
     * Next page to request. refreshData resets it to 1, and it only advances after a page has been
     * received (on refresh, only if that page had items).
     */
    protected int mPageIndex = 1;
    /**
     * Blocks a second load-more request while one is in flight; both callbacks of loadMoreData
     * clear it.
     */
    protected boolean isLoadMoreing = false;

    private String urlhead;
    /**
     * List URL without the page number. refreshData sets it and loadMoreData reuses it, so
     * loadMoreData relies on a refresh having run first.
     */
    private String urlbody;

    /**
     * Stores the id in the argument bundle, so it is still available when the framework recreates
     * the fragment through the empty constructor.
     */
    public static ReviewFragment newInstance(String id) {
        ReviewFragment fragment = new ReviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    public ReviewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            id = getArguments().getString(ARG_URL_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_review, container, false);

        mNoData = (ImageView) view.findViewById(R.id.iv_nodata);

        mBGARefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_base_refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_base_recycler);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ReviewAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The delegate is set before the refresh begins so that the beginRefreshing call below
        // reaches onBGARefreshLayoutBeginRefreshing and triggers the first load.
        mBGARefreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);

        // 进入页面时直接开始下拉刷新
        mBGARefreshLayout.beginRefreshing();

        return view;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshData();
    }

    /**
     * Returns false while a load is already running. Returns true once loadMoreData has been sent;
     * its callbacks then call endLoadingMore.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (isLoadMoreing) {
            return false;
        }
        loadMoreData();
        return true;
    }

    /**
     * Rebuilds the list URL for the current id and user and requests page 1 with a cache max age
     * of 0.
     */
    public void refreshData() {
        mPageIndex = 1;
        urlbody = Constants.reviewList(id, HiApplication.getUid());
        // The page number is appended directly to the URL, so page 1 requests urlbody followed by
        // "1".
        RequestParams params = new RequestParams(urlbody + mPageIndex);
        params.setCacheMaxAge(0);

        x.http().get(params, new Callback.CommonCallback<Review>() {
            @Override
            public void onSuccess(Review reviews) {
                // The total starts from the list count alone; refreshHead adds the hot-comment
                // count later.
                reviewCount = reviews.getCount();
                mAdapter.notifyDataRefresh(reviews.getData());
                // If the first page is empty, the placeholder is shown and mPageIndex stays at 1,
                // so a later load-more would ask for page 1 again.
                if (mAdapter.getItemCount() == 0) {
                    mNoData.setVisibility(View.VISIBLE);
                } else {
                    mNoData.setVisibility(View.GONE);
                    mPageIndex++;
                }
                // This assumes the host is a ReviewEnrollActivity. Tab 0 carries the comment
                // count. Once the user has left the screen there is no host, and nothing to show.
                ReviewEnrollActivity activity = (ReviewEnrollActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // For a count of 12 the title becomes "评论(12)"; refreshHead may then overwrite it
                // with a larger total.
                activity.titles.set(0, String.format("评论(%s)", reviewCount));
                activity.mTitlesTabLayout.getTabAt(0).setText(activity.titles.get(0));
                // On success the spinner is not stopped here. refreshHead ends refreshing and
                // loading more when it finishes, so it must run after every successful list load.
                refreshHead();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络通讯失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                // On failure the chain stops here and refreshHead is not called, so the spinners
                // have to be ended in this callback.
                mBGARefreshLayout.endRefreshing();
                mBGARefreshLayout.endLoadingMore();
                ex.printStackTrace();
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
     * Fetches the hot comments for the same id. When the server returns ret 0 and a non-zero
     * count, they are shown in a second RecyclerView that is inflated as the header of the refresh
     * layout, and their count is added to reviewCount.
     */
    public void refreshHead() {
        urlhead = Constants.hotcomment(id, HiApplication.getUid());
        RequestParams params = new RequestParams(urlhead);
        params.setCacheMaxAge(0);

        x.http().get(params, new Callback.CommonCallback<Review>() {
            @Override
            public void onSuccess(Review reviews) {
                // Example: a list count of 12 and a hot count of 3 give reviewCount 15, shown as
                // "评论(15)". A ret other than 0, or a count of 0, leaves the header and the tab
                // title unchanged.
                if (reviews.getRet() == 0&&reviews.getCount()!=0) {
                    reviewCount+=reviews.getCount();

                    View view = LinearLayout.inflate(getActivity(), R.layout.headview_review, null);
                    RecyclerView remen = (RecyclerView) view.findViewById(R.id.rv_remen);
                    remen.setHasFixedSize(true);
                    RecyclerView.LayoutManager remenLayoutManager = new HotReviewLinearLayoutManager(getActivity());
                    remen.setLayoutManager(remenLayoutManager);
                    BaseListAdapter remenAdapter = new ReviewAdapter();
                    remen.setAdapter(remenAdapter);
                    remenAdapter.notifyDataRefresh(reviews.getData());

                    mBGARefreshLayout.setCustomHeaderView(view, true);

                    ReviewEnrollActivity activity = (ReviewEnrollActivity) getActivity();
                    activity.titles.set(0, String.format("评论(%s)", reviewCount));
                    activity.mTitlesTabLayout.getTabAt(0).setText(activity.titles.get(0));
                }
                // Both spinners end whether or not a header was added; this completes the refresh
                // that refreshData started.
                mBGARefreshLayout.endRefreshing();
                mBGARefreshLayout.endLoadingMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mBGARefreshLayout.endRefreshing();
                mBGARefreshLayout.endLoadingMore();
                ex.printStackTrace();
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
     * Requests the page at mPageIndex using the URL prefix from the last refresh and appends the
     * result to the adapter.
     */
    public void loadMoreData() {
        isLoadMoreing = true;
        RequestParams params = new RequestParams(urlbody + mPageIndex);

        x.http().get(params, new Callback.CommonCallback<Review>() {
            @Override
            public void onSuccess(Review reviews) {
                mAdapter.notifyDataLoadMore(reviews.getData());
                // The page advances after every successful response, for example from 2 to 3 after
                // the second page arrives.
                mPageIndex++;
                mBGARefreshLayout.endRefreshing();
                mBGARefreshLayout.endLoadingMore();
                isLoadMoreing = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mBGARefreshLayout.endRefreshing();
                mBGARefreshLayout.endLoadingMore();
                isLoadMoreing = false;
                // Only HttpException failures show the toast; any other error just ends the
                // spinners and is logged.
                if (ex instanceof HttpException && getActivity() != null){
                    Toast.makeText(getActivity(), "网络通讯失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                ex.printStackTrace();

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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
