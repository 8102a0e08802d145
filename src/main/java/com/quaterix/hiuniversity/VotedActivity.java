/*
 * Lists the votes for one item, whose id comes from the "id" extra of the launching intent. A
 * BaseListFragment is created with the vote-list URL and placed in fl_list. As its listener, this
 * activity supplies the adapter and turns each raw response into list items.
 */
package com.quaterix.hiuniversity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.Voted;
import com.quaterix.ksframework.BaseActivity;
import com.quaterix.ksframework.BaseListAdapter;
import com.quaterix.ksframework.BaseListFragment;
import com.quaterix.ksframework.BaseListItemEntiy;

import java.util.ArrayList;
import java.util.List;

public class VotedActivity extends BaseActivity implements BaseListFragment.OnFragmentInteractionListener {

    private ImageButton mBackImageButton;
    private Toolbar mToolbarToolbar;

    BaseListFragment mVotedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voted);

        mBackImageButton = (ImageButton) findViewById(R.id.ib_back);

        mToolbarToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarToolbar.setTitle("");
        setSupportActionBar(mToolbarToolbar);

        mBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mVotedFragment = BaseListFragment.newInstance(Constants.viewvotes(getIntent().getStringExtra("id")), "");
        changeFragment(mVotedFragment, R.id.fl_list);
        mVotedFragment.isLoadingMore = true;
    }

    /**
     * Every tag gets a VotedAdapter; the tag is not read.
     */
    @Override
    public BaseListAdapter creatAdapter(String tag) {
        return new VotedAdapter();
    }

    /**
     * Parses the response with fastjson. A ret other than 0 shows the server's msg and returns an
     * empty list, so the fragment receives no items. Otherwise the data list is returned as
     * parsed.
     */
    @Override
    public List<? extends BaseListItemEntiy> creatList(String result, String tag) {
        List<Voted.DataEntity> list;
        Voted voted = JSON.parseObject(result, Voted.class);
        if (voted.getRet() != 0){
            Toast.makeText(this, voted.getMsg(), Toast.LENGTH_SHORT).show();
            list =new ArrayList<>();
        }else {
            list = voted.getData();
        }
        return list;
    }

}
