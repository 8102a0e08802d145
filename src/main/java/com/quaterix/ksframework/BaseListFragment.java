/*
 * Shows a paged list fetched over HTTP, with pull-to-refresh and load-more. The hosting activity
 * must implement OnFragmentInteractionListener: it supplies the adapter when the view is built and
 * parses each response into items. The base URL and tag come from the fragment arguments, and the
 * current page number is appended to the URL. Creating the view starts a refresh, which leads to
 * refreshData; load-more gestures lead to loadMoreData. Both requests update mPageIndex, the
 * adapter and the refresh layout.
 */
package com.quaterix.ksframework;

import android.app.Activity;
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

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 基础列表Fragment
 */

public class BaseListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    public static final int REFRESH = 10001;
    // 列表视图
    protected RecyclerView mRecyclerView;
    // 列表适配器
    protected BaseListAdapter mAdapter;
    // 布局管理器
    protected RecyclerView.LayoutManager mLayoutManager;
    // 无数据显示
    protected ImageView mNoData;
    // 下拉刷新视图
    protected BGARefreshLayout mBGARefreshLayout;

    // 当前页码
    protected int mPageIndex = 1;
    /**
     * While true, load-more gestures are refused; loadMoreData's callbacks set it back to false.
     */
    public boolean isLoadingMore = false;

    private static final String ARG_TAG = "tag";
    private static final String ARG_URL = "url";

    private String tag;
    private String url;

    private OnFragmentInteractionListener mListener;

    /**
     * Keeps url and tag in the arguments so they survive fragment recreation; url is a prefix that
     * gets the page number appended.
     */
    public static BaseListFragment newInstance(String url, String tag) {
        BaseListFragment fragment = new BaseListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString(ARG_URL);
            tag = getArguments().getString(ARG_TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        mNoData = (ImageView) v.findViewById(R.id.iv_nodata);
        mBGARefreshLayout = (BGARefreshLayout) v.findViewById(R.id.rl_base_refresh);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.rv_base_recycler);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Relies on mListener, which onAttach has already set; the tag lets the host pick the
        // adapter.
        mAdapter = mListener.creatAdapter(tag);
        mRecyclerView.setAdapter(mAdapter);

        // 为BGARefreshLayout设置代理
        mBGARefreshLayout.setDelegate(this);
        // 设置下拉刷新和上拉加载更多的风格     参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        // 设置下拉刷新和上拉加载更多的风格
        mBGARefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Shows the refresh indicator; the layout reports this to the delegate set above, whose
        // handler runs refreshData to load page 1.
        mBGARefreshLayout.beginRefreshing();
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that doesn't implement the interface fails at attach time with a message
            // naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The request callbacks check this null, so responses arriving after detach are dropped.
        mListener = null;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout no load started; true means loading began and a
        // callback will end it.
        if (isLoadingMore) {
            return false;
        } else {
            loadMoreData();
            return true;
        }
    }


    public interface OnFragmentInteractionListener {

        List<? extends BaseListItemEntiy> creatList(String result, String tag);

        BaseListAdapter creatAdapter(String tag);

    }

    // 刷新数据
    public void refreshData() {
        // A refresh always restarts at page 1, so the request URL is url followed by "1".
        mPageIndex = 1;
        RequestParams params = new RequestParams(url + mPageIndex);
        // Cache age 0 stops a refresh from being served a stored response.
        params.setCacheMaxAge(0);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (mListener != null) {
                    LogUtil.e(result);
                    mAdapter.notifyDataRefresh(mListener.creatList(result, tag));
                    // The page counter moves only when items came back: an empty first page shows
                    // the no-data image and stays at 1, while a filled one moves to 2 for the next
                    // load-more.
                    if (mAdapter.getItemCount() == 0) {
                        mNoData.setVisibility(View.VISIBLE);
                    }else{
                        mNoData.setVisibility(View.GONE);
                        mPageIndex++;
                    }
                    // Ends both states, since either indicator may be showing.
                    mBGARefreshLayout.endRefreshing();
                    mBGARefreshLayout.endLoadingMore();

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mListener != null) {
                    // A failed refresh shows the no-data image but leaves the adapter's current
                    // rows in place.
                    mNoData.setVisibility(View.VISIBLE);
                    mBGARefreshLayout.endRefreshing();
                    mBGARefreshLayout.endLoadingMore();
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    // 加载更多
    public void loadMoreData() {
        // Uses the current page without resetting it and keeps the default cache setting.
        RequestParams params = new RequestParams(url + mPageIndex);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (mListener != null) {
                    mAdapter.notifyDataLoadMore(mListener.creatList(result, tag));
                    // The counter moves after every successful page, whether or not that page had
                    // items.
                    mPageIndex++;
                    mBGARefreshLayout.endRefreshing();
                    mBGARefreshLayout.endLoadingMore();
                    isLoadingMore = false;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mListener != null) {
                    mBGARefreshLayout.endRefreshing();
                    mBGARefreshLayout.endLoadingMore();
                    isLoadingMore = false;
                    // Only HTTP-level failures show a toast; other errors are just printed.
                    if (ex instanceof HttpException) { // 网络错误
                        Toast.makeText(getActivity(), "网络通讯失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    ex.printStackTrace();
                }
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
