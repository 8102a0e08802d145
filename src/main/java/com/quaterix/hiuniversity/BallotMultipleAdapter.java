/*
 * Shows vote options as rows with a round avatar and a checkbox, and keeps the ticked options in
 * the checked list, which is capped at maxOptions. onCreateViewHolder stores the parent's context,
 * and onBindViewHolder then uses it for Picasso and for the toast. Each bind sets the tick from
 * checked and attaches a listener that adds, removes or refuses the entity. getVoteids joins the
 * ids in checked in the order they were ticked.
 */
package com.quaterix.hiuniversity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.quaterix.hiuniversity.entiy.Ballot;
import com.quaterix.ksframework.BaseListAdapter;
import com.quaterix.ksframework.BaseListViewHolder;
import com.quaterix.ksframework.utils.PicassoCirclTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选投票
 */
public class BallotMultipleAdapter extends BaseListAdapter {

    Context mContext;

    /**
     * Upper bound on checked.size(); at zero, every new tick is refused and undone by the
     * listener.
     */
    int maxOptions = 0;

    /**
     * Holds entities rather than positions, and ticks are restored by checked.contains, so a row
     * finds its state through the entity's equals at whatever position it is bound.
     */
    List<Ballot.DataEntity.VotesEntity> checked = new ArrayList<>();

    @Override
    public BaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final View v = LayoutInflater.from(mContext).inflate(R.layout.item_ballot_multiple, parent, false);
        return new BallotViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder holder, int position) {
        final Ballot.DataEntity.VotesEntity entity =
                (Ballot.DataEntity.VotesEntity) list.get(position);
        BallotViewHolder ballotViewHolder = (BallotViewHolder) holder;
        // An exception thrown while starting the image load is printed and skipped, so the text
        // and tick are still set.
        try {
            Picasso.with(mContext)
                    .load(entity.getVotepic())
                    .error(R.mipmap.icon_list_avatar)
                    .placeholder(R.mipmap.icon_list_avatar)
                    .transform(new PicassoCirclTransform(false))
                    .into(ballotViewHolder.mAvatarImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ballotViewHolder.mBallotCheckBox.setText(entity.getVotename());
        // A recycled row shows the tick of its new entity; the old listener must not hear it.
        ballotViewHolder.mBallotCheckBox.setOnCheckedChangeListener(null);
        ballotViewHolder.mBallotCheckBox.setChecked(checked.contains(entity));
        ballotViewHolder.mBallotCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Removing an entity that is not in the list leaves the list unchanged, which is
                // what happens when the else branch below unticks the box and this listener runs
                // again with false.
                if (!isChecked) {
                    checked.remove(entity);
                } else if (checked.size() < maxOptions && isChecked) {
                    checked.add(entity);
                } else {
                    buttonView.setChecked(false);
                    Toast.makeText(mContext,"最多选择"+maxOptions+"项",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    class BallotViewHolder extends BaseListViewHolder {

        ImageView mAvatarImageView;

        CheckBox mBallotCheckBox;

        public BallotViewHolder(View v) {
            super(v);
            mAvatarImageView = (ImageView) v.findViewById(R.id.iv_avatar);
            mBallotCheckBox = (CheckBox) v.findViewById(R.id.cb_ballot);
        }
    }

    public String getVoteids() {
        StringBuffer buffer = new StringBuffer();
        // Example: ticks on ids 3 then 7 give "3,7," here and "3,7" after the trim; with nothing
        // ticked the result is an empty string.
        for (Ballot.DataEntity.VotesEntity entity : checked) {
            buffer.append(entity.getVoteid());
            buffer.append(",");
        }
        // drop the trailing comma, if any
        if (buffer.length() > 0) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        return buffer.toString();
    }
}
