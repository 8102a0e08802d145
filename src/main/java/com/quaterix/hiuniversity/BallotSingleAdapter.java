/*
 * Shows vote options with a round avatar and a checkbox and allows a single choice, kept as a list
 * position in checkedIndex. A click on a row or on its checkbox stores that row's adapter position
 * and asks every row to rebind. Each bind ticks only the row whose position equals checkedIndex,
 * which unticks the previous choice. getVoteid turns the stored position back into a vote id.
 */
package com.quaterix.hiuniversity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.quaterix.hiuniversity.entiy.Ballot;
import com.quaterix.ksframework.BaseListAdapter;
import com.quaterix.ksframework.BaseListViewHolder;
import com.quaterix.ksframework.utils.PicassoCirclTransform;
import com.squareup.picasso.Picasso;

/**
 * 单选投票
 */
public class BallotSingleAdapter extends BaseListAdapter {

    Context mContext;

    /**
     * Position of the chosen row in list; -1 means no choice yet, which getVoteid reports as null.
     */
    int checkedIndex = -1;

    @Override
    public BaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final View v = LayoutInflater.from(mContext).inflate(R.layout.item_ballot_single, parent, false);
        return new BallotViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder holder, int position) {
        final Ballot.DataEntity.VotesEntity entity =
                (Ballot.DataEntity.VotesEntity) list.get(position);
        BallotViewHolder ballotViewHolder = (BallotViewHolder) holder;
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
        // This is the only place the tick is set, so a checkbox that toggled itself on click is
        // set back to match checkedIndex when the row rebinds; clicking the chosen row again
        // leaves it ticked.
        ballotViewHolder.mBallotCheckBox.setChecked(position == checkedIndex);
    }

    class BallotViewHolder extends BaseListViewHolder {

        ImageView mAvatarImageView;

        CheckBox mBallotCheckBox;

        public BallotViewHolder(View v) {
            super(v);
            mAvatarImageView = (ImageView) v.findViewById(R.id.iv_avatar);
            mBallotCheckBox = (CheckBox) v.findViewById(R.id.cb_ballot);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedIndex = getAdapterPosition();
                    // Rebinds the whole range because the previously ticked row is not tracked
                    // separately and could be at any position.
                    notifyItemRangeChanged(0,list.size());
                }
            };

            itemView.setOnClickListener(clickListener);

            // The checkbox gets the same listener so that a tap on the box itself, which the row's
            // listener would not receive, also selects the row.
            mBallotCheckBox.setOnClickListener(clickListener);
        }
    }

    /**
     * 获取选中的投票id
     */
    public String getVoteid() {
        String voteid = null;
        if (checkedIndex != -1) {
            // Reads the entity at the stored position from the current list.
            Ballot.DataEntity.VotesEntity entity = (Ballot.DataEntity.VotesEntity) list.get(checkedIndex);
            voteid = entity.getVoteid();
        }
        return voteid;
    }
}
