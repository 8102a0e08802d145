/*
 * Robolectric tests of the screens opened from MainActivity's menu and toolbar. Each test starts
 * MainActivity, or the screen itself, clicks through to the target and then checks the fields that
 * screen exposes, its toasts, and, for the cache, a file on disk. Lists are compared as one string
 * of titles in adapter order.
 */
package com.quaterix.hiuniversity;

import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.quaterix.hiuniversity.entiy.Activities;
import com.quaterix.ksframework.BaseListAdapter;
import com.quaterix.ksframework.BaseListItemEntiy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The screens the menu and the toolbar open: my activities, search, feedback, about, and the
 * cache.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest extends AppTestBase {

    /**
     * Collects the titles in list order so a whole list compares as one string, e.g. "[迎新晚会]";
     * every item must be an Activities.DataEntity.
     */
    private static List<String> titles(BaseListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (BaseListItemEntiy item : adapter.list) {
            titles.add(((Activities.DataEntity) item).getTitle());
        }
        return titles;
    }

    @Test
    public void myActivitiesListsTheThreeKinds() {
        // My activities needs a logged-in user, so logIn() runs before the menu is opened.
        logIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        MyActivitiesActivity mine = next(click(main, R.id.my_exercise), MyActivitiesActivity.class);
        // The three adapters stay null until their own requests answer, so each null check comes
        // before its getItemCount().
        waitFor(() -> mine.mUnstartedAdapter != null && mine.mUnstartedAdapter.getItemCount() == 1
                && mine.mFinishedAdapter != null && mine.mFinishedAdapter.getItemCount() == 1
                && mine.mCollectedAdapter != null && mine.mCollectedAdapter.getItemCount() == 2);
        assertEquals("[人工智能前沿讲座]", titles(mine.mUnstartedAdapter).toString());
        assertEquals("[迎新晚会]", titles(mine.mFinishedAdapter).toString());
        assertEquals("[清华园秋季马拉松, 校园歌手大赛初赛]", titles(mine.mCollectedAdapter).toString());
    }

    @Test
    public void myActivitiesTabsRefreshAfterTheScreenIsRecreated() {
        logIn();
        // The controller is kept so the screen can be recreated the way a configuration change
        // does it.
        ActivityController<MyActivitiesActivity> controller = Robolectric.buildActivity(MyActivitiesActivity.class).setup();
        waitFor(() -> controller.get().mFinishedAdapter != null && controller.get().mFinishedAdapter.getItemCount() == 1);
        // recreate() gives a new activity instance; the waits and the tab checks run on that one,
        // and selecting tabs 1 and 2 proves their fragments are attached after the restore.
        MyActivitiesActivity restored = controller.recreate().get();
        waitFor(() -> restored.mFinishedAdapter != null && restored.mFinishedAdapter.getItemCount() == 1);
        ((TabLayout) restored.findViewById(R.id.tl_titles)).getTabAt(1).select();
        assertTrue(restored.mFinishedFragment.isAdded());
        ((TabLayout) restored.findViewById(R.id.tl_titles)).getTabAt(2).select();
        assertTrue(restored.mCollectedFragment.isAdded());
    }

    @Test
    public void searchesByKeywordAndByCategory() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SearchActivity search = next(click(main, R.id.ib_search), SearchActivity.class);
        LinearLayout tips = (LinearLayout) search.findViewById(R.id.ll_tips);
        // The four category tips arrive from a request, so the wait holds until all of them are
        // added.
        waitFor(() -> tips.getChildCount() == 4);
        assertEquals("[讲座, 比赛, 志愿, 演出]", texts(tips).toString());

        // With an empty keyword the search only shows a prompt and never adds the result fragment.
        click(search, R.id.btn_search);
        expectToast("请输入搜索内容");
        assertNull(search.getSupportFragmentManager().findFragmentById(R.id.fl_search));

        ((EditText) search.findViewById(R.id.et_keyword)).setText("音乐");
        click(search, R.id.btn_search);
        // results() is null until the first search adds the fragment, so the null check comes
        // first.
        waitFor(() -> results(search) != null && results(search).getItemCount() == 2);
        assertEquals("[毕业音乐节, 新年音乐会]", titles(results(search)).toString());
        // a second load-more waits for the page in flight
        SearchFragment fragment = (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.fl_search);
        // The first load-more starts a request and returns true; the second, while isLoadMoreing
        // is set, returns false. The wait lets that page land before the category search starts.
        assertTrue(fragment.onBGARefreshLayoutBeginLoadingMore(fragment.mBGARefreshLayout));
        assertFalse(fragment.onBGARefreshLayoutBeginLoadingMore(fragment.mBGARefreshLayout));
        waitFor(() -> !fragment.isLoadMoreing);

        // Tip 2 is 志愿; clicking it searches by category and replaces the two keyword results with
        // three.
        tips.getChildAt(2).performClick();
        waitFor(() -> results(search) != null && results(search).getItemCount() == 3);
        assertEquals("[珠江环保志愿行, 社区敬老院探访, 图书馆志愿服务日]", titles(results(search)).toString());
    }

    /**
     * Gives null until a search has added the fragment to fl_search.
     */
    private static BaseListAdapter results(SearchActivity search) {
        SearchFragment fragment = (SearchFragment) search.getSupportFragmentManager().findFragmentById(R.id.fl_search);
        return fragment == null ? null : fragment.mAdapter;
    }

    @Test
    public void sendsFeedback() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ComplainActivity complain = next(click(main, R.id.tv_complain), ComplainActivity.class);
        // An empty submit only prompts; a submit with text thanks the user and finishes the
        // screen.
        click(complain, R.id.btn_submit);
        expectToast("请输入反馈内容");
        ((EditText) complain.findViewById(R.id.et_content)).setText("希望多办讲座");
        click(complain, R.id.btn_submit);
        expectToast("感谢您的反馈");
        assertTrue(complain.isFinishing());
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AboutActivity about = next(click(main, R.id.tv_about_our), AboutActivity.class);
        assertEquals("嗨大学 版本1.0", text(about, R.id.tv_version));
    }

    @Test
    public void clearsTheCache() throws Exception {
        // 1536 bytes under the cache folder: 1536 / 1024 = 1.5, so the menu shows "1.5 KB".
        File cached = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "images/cached.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[1536]);
        }
        MainActivity resumed = Robolectric.setupActivity(MainActivity.class);
        assertEquals("1.5 KB", text(resumed, R.id.tv_cache_size));

        // Clearing deletes the file and sets the size to "0 KB"; clearing again finds nothing and
        // says so.
        click(resumed, R.id.rl_clear_cache);
        expectToast("清除缓存成功");
        assertEquals("0 KB", text(resumed, R.id.tv_cache_size));
        assertFalse(cached.exists());
        click(resumed, R.id.rl_clear_cache);
        expectToast("目前没有缓存");
    }
}
