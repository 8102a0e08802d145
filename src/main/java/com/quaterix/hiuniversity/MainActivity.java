/*
 * Runs the home screen: a toolbar with menu and search buttons, a drawer holding MenuFragment, and
 * the list fragment callbacks. Through the BaseListFragment listener it supplies a MainAdapter and
 * turns each raw reply into activity rows. Results from the screens that MainAdapter opens come
 * back here and make the menu fragment redraw.
 */
package com.quaterix.hiuniversity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.quaterix.hiuniversity.entiy.Activities;
import com.quaterix.ksframework.BaseActivity;
import com.quaterix.ksframework.BaseListAdapter;
import com.quaterix.ksframework.BaseListFragment;
import com.quaterix.ksframework.BaseListItemEntiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：活动列表和侧滑菜单。列表由MenuFragment按所在城市放入fl_main。
 */
public class MainActivity extends BaseActivity implements BaseListFragment.OnFragmentInteractionListener, View.OnClickListener {

    private DrawerLayout mDrawerLayout;

    private MenuFragment mMenuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clears the title so the toolbar shows no default title text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Looked up from the layout rather than created here, so it is the drawer's own fragment
        // that this activity tells to redraw.
        mMenuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_menu);

        findViewById(R.id.ib_menu).setOnClickListener(this);
        findViewById(R.id.ib_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_menu:
                mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.ib_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public BaseListAdapter creatAdapter(String tag) {
        return new MainAdapter();
    }

    @Override
    public List<? extends BaseListItemEntiy> creatList(String result, String tag) {
        // Any nonzero ret yields an empty list instead of null, so the list simply shows no rows;
        // with ret 0 the parsed data list is returned as it is.
        Activities activities = JSON.parseObject(result, Activities.class);
        if (activities.getRet() != 0) {
            //无数据
            return new ArrayList<BaseListItemEntiy>();
        }
        return activities.getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MainAdapter opens the detail (10001) and the login (1000) from here; a changed collect
        // or a login redraws the menu and reloads the list. The menu's own requests reach the
        // menu fragment.
        if ((requestCode == 10001 || requestCode == 1000) && resultCode == 10001) {
            mMenuFragment.initView();
        }
    }
}
