/*
 * Shows activity search results in a pull-to-refresh list, posting the query to the search
 * endpoint one page at a time. The tag stored by newInstance decides whether the value is sent as
 * keywords or as a type id. Opening the view starts a refresh, which loads page 1 and replaces the
 * list; pulling up calls loadMoreData, which posts the page at mPageIndex and appends it. Both
 * requests end the refresh and load-more spinners in each of their success and error callbacks.
 */
package com.quaterix.hiuniversity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.Activities;
import com.quaterix.ksframework.BaseFragment;
import com.quaterix.ksframework.BaseListAdapter;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 搜索结果列表
 */
public class SearchFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Tag values a caller passes to newInstance. KEY_SEARCH sends the value as "keywords" and
     * TYPE_SEARCH sends it as "typeid"; any other tag sends neither, leaving only uid and the
     * page.
     */
    public static final String KEY_SEARCH = "key";
    public static final String TYPE_SEARCH = "type";
    private static final String TAG = "tag";
    private static final String VALUE = "value";

    private String tag;
    private String value;

    protected BGARefreshLayout mBGARefreshLayout;
    protected RecyclerView mRecyclerView;
    protected RecyclerView.LayoutManager mLayoutManager;
    protected ImageView mNoData;
    protected BaseListAdapter mAdapter;

    /**
     * Next page to request. refreshData resets it to 1; it advances only after a refresh that
     * returned items, or after a load-more that returned ret 0.
     */
    protected int mPageIndex = 1;
    /**
     * Prevents overlapping load-more requests; both loadMoreData callbacks clear it.
     */
    protected boolean isLoadMoreing = false;

    public static SearchFragment newInstance(String tag, String value) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(TAG, tag);
        args.putString(VALUE, value);
        fragment.setArguments(args);
        return fragment;
    }

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getString(TAG);
            value = getArguments().getString(VALUE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_review, container, false);

        // The review layout is reused, so the same view ids provide the empty placeholder, the
        // refresh layout and the list.
        mNoData = (ImageView) view.findViewById(R.id.iv_nodata);
        mBGARefreshLayout = (BGARefreshLayout) view.findViewById(R.id.rl_base_refresh);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_base_recycler);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MainAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The delegate is set before beginRefreshing so that the initial refresh reaches
        // refreshData.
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

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns false while a load-more is in flight, so the layout knows no new load was
        // started.
        if (isLoadMoreing) {
            return false;
        }
        loadMoreData();
        return true;
    }

    /**
     * Posts page 1 with the same parameters that loadMoreData builds, using a cache max age of 0.
     */
    public void refreshData() {
        mPageIndex = 1;
        RequestParams params = new RequestParams(Constants.searchActivities());
        params.setCacheMaxAge(0);
        // The two checks are independent; because equals is called on the constant, a null tag
        // matches neither.
        if (KEY_SEARCH.equals(tag)) {
            params.addBodyParameter("keywords", value);
        }
        if (TYPE_SEARCH.equals(tag)) {
            params.addBodyParameter("typeid", value);
        }
        params.addBodyParameter("uid", HiApplication.getUid());
        // "p" carries the page number as a string, here "1".
        params.addBodyParameter("p", "" + mPageIndex);
        x.http().post(params, new Callback.CommonCallback<Activities>() {
            @Override
            public void onSuccess(Activities activities) {
                // A null or empty result shows the placeholder without calling notifyDataRefresh,
                // and mPageIndex stays at 1.
                if (activities.getData() == null || activities.getData().isEmpty()) {
                    mNoData.setVisibility(View.VISIBLE);
                } else {
                    mAdapter.notifyDataRefresh(activities.getData());
                    mNoData.setVisibility(View.GONE);
                    // After a non-empty first page mPageIndex becomes 2, so the next pull-up sends
                    // "p"=2.
                    mPageIndex++;
                }
                mBGARefreshLayout.endRefreshing();
                mBGARefreshLayout.endLoadingMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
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
     * Builds the same POST as refreshData but with the current mPageIndex, and appends the result
     * instead of replacing.
     */
    public void loadMoreData() {
        isLoadMoreing = true;
        RequestParams params = new RequestParams(Constants.searchActivities());
        params.setCacheMaxAge(0);
        if (KEY_SEARCH.equals(tag)) {
            params.addBodyParameter("keywords", value);
        }
        if (TYPE_SEARCH.equals(tag)) {
            params.addBodyParameter("typeid", value);
        }
        params.addBodyParameter("uid", HiApplication.getUid());
        params.addBodyParameter("p", "" + mPageIndex);
        x.http().post(params, new Callback.CommonCallback<Activities>() {
            @Override
            public void onSuccess(Activities activities) {
                // A non-zero ret shows the server's msg and leaves the page unchanged, so the next
                // pull-up requests the same page again.
                if (activities.getRet() != 0) {
                    Toast.makeText(getActivity(), activities.getMsg(), Toast.LENGTH_SHORT).show();
                } else {
                    mAdapter.notifyDataLoadMore(activities.getData());
                    mPageIndex++;
                }
                // The spinners are ended and the flag cleared on every success, whichever branch
                // ran.
                mBGARefreshLayout.endRefreshing();
                mBGARefreshLayout.endLoadingMore();
                isLoadMoreing = false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mBGARefreshLayout.endRefreshing();
                mBGARefreshLayout.endLoadingMore();
                isLoadMoreing = false;
                Toast.makeText(getActivity(), getString(R.string.error_network), Toast.LENGTH_SHORT).show();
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
}
