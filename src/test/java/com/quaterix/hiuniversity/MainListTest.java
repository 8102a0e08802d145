/*
 * Robolectric tests of the activity list in MainActivity: the city the list is filtered by,
 * paging, switching city through the dialog and the city screen, and collecting from a row. Each
 * test first calls launch(), which stores the started activity in main; the list(), adapter() and
 * title() helpers read through that field. The expected titles and counts are the data the tests'
 * server returns for each city and page.
 */
package com.quaterix.hiuniversity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.quaterix.hiuniversity.entiy.Activities;
import com.quaterix.hiuniversity.util.SharedUtil;
import com.quaterix.ksframework.BaseListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher's list of activities: the stored city, paging, switching city and collecting.
 */
@RunWith(RobolectricTestRunner.class)
public class MainListTest extends AppTestBase {

    /**
     * Set by launch(); until then the helpers below fail with a NullPointerException.
     */
    private MainActivity main;

    /**
     * setupActivity runs the activity through create, start and resume. The wait then holds until
     * the first page has filled the adapter, so each test starts with rows to read.
     */
    private MainActivity launch() {
        main = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> adapter().getItemCount() > 0);
        return main;
    }

    private RecyclerView list() {
        return (RecyclerView) main.findViewById(R.id.rv_base_recycler);
    }

    private BaseListAdapter adapter() {
        return (BaseListAdapter) list().getAdapter();
    }

    /**
     * Reads the adapter's data, not the row views, so it works for rows that are not laid out;
     * every item must be an Activities.DataEntity, and position must be below getItemCount().
     */
    private String title(int position) {
        return ((Activities.DataEntity) adapter().list.get(position)).getTitle();
    }

    @Test
    public void showsTheStoredCityPageByPage() {
        // Stored before launch so the activity starts filtered by this city.
        SharedUtil.putString(RuntimeEnvironment.getApplication(), SharedUtil.USER_LOCATION_CITY, "北京市");
        launch();
        assertEquals("北京市", text(main, R.id.tv_location));
        assertEquals(10, adapter().getItemCount());
        assertEquals("数学建模竞赛说明会", title(0));

        BGARefreshLayout refresh = (BGARefreshLayout) main.findViewById(R.id.rl_base_refresh);
        // Loading more appends the next page: 10 rows become 11, so the second page has one entry,
        // which lands at position 10.
        refresh.beginLoadingMore();
        waitFor(() -> adapter().getItemCount() == 11);
        assertEquals("人工智能前沿讲座", title(10));

        // A refresh asks for the first page again and replaces the 11 rows with 10 instead of
        // adding to them.
        refresh.beginRefreshing();
        waitFor(() -> adapter().getItemCount() == 10);
        assertEquals("数学建模竞赛说明会", title(0));
    }

    @Test
    public void switchesToTheLocatedOrPickedCity() {
        // No city is stored, so the title starts at 全国, while the located city is set to 广州市.
        System.setProperty("hiuniversity.city", "广州市");
        launch();
        assertEquals("全国", text(main, R.id.tv_location));
        assertEquals(10, adapter().getItemCount());

        // the menu offers the located city
        confirmDialog();
        // Confirming the dialog switches to 广州市, whose list has three entries.
        waitFor(() -> adapter().getItemCount() == 3);
        assertEquals("广州市", text(main, R.id.tv_location));
        assertEquals("毕业音乐节", title(0));

        // the city screen shows the located city, and province then city through the pickers
        CityListActivity city = next(click(main, R.id.tv_location), CityListActivity.class);
        waitFor(() -> city.tvCityNow.getVisibility() == View.VISIBLE);
        assertEquals("广州市", city.tvCityNow.getText().toString());
        // Asking for a city before a province only shows a prompt.
        click(city, R.id.rl_select_city);
        expectToast(string(R.string.select_province));
        click(city, R.id.rl_select_province);
        pick("广东");
        click(city, R.id.rl_select_city);
        pick("深圳市");
        assertEquals(101010, shadowOf(city).getResultCode());
        finishTo(main, city);
        // 深圳市 has no entries; the no-data image marks that its reload has finished, which a wait
        // on the item count alone would not show.
        waitFor(() -> main.findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE);
        assertEquals("深圳市", text(main, R.id.tv_location));
        assertEquals(0, adapter().getItemCount());

        // 全国 clears the city
        CityListActivity again = next(click(main, R.id.tv_location), CityListActivity.class);
        click(again, R.id.rl_select_province);
        // Picking 全国 as the province drops the city filter and brings back the full 10-row first
        // page.
        pick("全国");
        finishTo(main, again);
        waitFor(() -> adapter().getItemCount() == 10);
        assertEquals("全国", text(main, R.id.tv_location));
    }

    @Test
    public void collectsFromARowAfterLoggingIn() {
        // No one is logged in, so tapping the collect count shows a prompt and opens
        // LoginActivity.
        launch();
        TextView count = (TextView) row(list(), 0).findViewById(R.id.tv_collected);
        count.performClick();
        expectToast("请登录后再收藏");
        LoginActivity login = next(main, LoginActivity.class);
        logIn(login, "13800138000", "123456");
        finishTo(main, login);
        waitFor(() -> "小明".equals(text(main, R.id.tv_name)));

        // Logging in reloads the list, so this waits until row 0 is both bound to a view and holds
        // the expected entry.
        waitFor(() -> list().getChildCount() > 0 && "毕业音乐节".equals(title(0)));
        TextView collected = (TextView) row(list(), 0).findViewById(R.id.tv_collected);
        assertEquals("0", collected.getText().toString());
        collected.performClick();
        expectToast("收藏成功");
        // Each check looks the row view up again, because rebinding after the request can replace
        // it.
        waitFor(() -> "1".equals(((TextView) row(list(), 0).findViewById(R.id.tv_collected)).getText().toString()));
        assertEquals(main.getResources().getColor(R.color.textRed),
                ((TextView) row(list(), 0).findViewById(R.id.tv_collected)).getCurrentTextColor());

        // A second tap on a collected row removes it from the collection and the count returns to
        // 0.
        row(list(), 0).findViewById(R.id.tv_collected).performClick();
        expectToast("取消收藏成功");
        waitFor(() -> "0".equals(((TextView) row(list(), 0).findViewById(R.id.tv_collected)).getText().toString()));
    }
}
