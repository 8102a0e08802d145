/*
 * Robolectric tests of the page index BaseListFragment keeps for the main list. Each test stores a
 * city, starts MainActivity and waits for the first load; mPageIndex is the next page to ask for,
 * so it moves only when a page brings rows.
 */
package com.quaterix.ksframework;

import android.view.View;

import com.quaterix.hiuniversity.AppTestBase;
import com.quaterix.hiuniversity.MainActivity;
import com.quaterix.hiuniversity.R;
import com.quaterix.hiuniversity.util.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * The page index of the list fragment across empty pages and failed requests.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest extends AppTestBase {

    /**
     * Returns the list fragment in fl_main once the refresh layout has left REFRESHING, meaning
     * the first load has answered.
     */
    private static BaseListFragment launch(String city) {
        SharedUtil.putString(RuntimeEnvironment.getApplication(), SharedUtil.USER_LOCATION_CITY, city);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        BaseListFragment list = (BaseListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        waitFor(() -> list.mBGARefreshLayout.getCurrentRefreshStatus() != cn.bingoogolapple.refreshlayout.BGARefreshLayout.RefreshStatus.REFRESHING);
        return list;
    }

    @Test
    public void anEmptyFirstPageKeepsTheIndexAtOne() {
        // 南京市 has no entries: the empty page shows the no-data image and leaves the index at 1.
        BaseListFragment list = launch("南京市");
        assertEquals(View.VISIBLE, list.mNoData.getVisibility());
        assertEquals(0, list.mAdapter.getItemCount());
        assertEquals(1, list.mPageIndex);
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        BaseListFragment list = launch("北京市");
        // A full first page of 10 moves the index to 2.
        assertEquals(10, list.mAdapter.getItemCount());
        assertEquals(2, list.mPageIndex);

        int port = server.getPort();
        // With the server stopped the load-more fails; the index stays 2 and the 10 rows stay.
        server.stop();
        list.mBGARefreshLayout.beginLoadingMore();
        waitFor(() -> !list.mBGARefreshLayout.isLoadingMore());
        assertEquals(2, list.mPageIndex);
        assertEquals(10, list.mAdapter.getItemCount());

        // Restarted on the same port so the app's requests reach it again; the retry gets page 2,
        // giving 11 rows and index 3.
        server = StubServer.start(port);
        list.mBGARefreshLayout.beginLoadingMore();
        waitFor(() -> list.mAdapter.getItemCount() == 11);
        assertEquals(3, list.mPageIndex);
    }
}
