/*
 * Binds vote entries into rows, each with a circular avatar, the text "name(count)" and a rank
 * badge for the first three positions. The Context that Picasso uses is captured from the parent
 * in onCreateViewHolder, so binding depends on a holder having been created first, which
 * RecyclerView always does before binding.
 */
package com.quaterix.hiuniversity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterix.hiuniversity.entiy.Voted;
import com.quaterix.ksframework.BaseListAdapter;
import com.quaterix.ksframework.BaseListViewHolder;
import com.quaterix.ksframework.utils.PicassoCirclTransform;
import com.squareup.picasso.Picasso;

public class VotedAdapter extends BaseListAdapter {

    /**
     * Set in onCreateViewHolder and used by onBindViewHolder to load images.
     */
    Context mContext;

    @Override
    public BaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_voted, parent, false);
        return new VotedHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder viewHolder, int position) {
        // The cast expects every list item to be a Voted.DataEntity, such as those returned by
        // VotedActivity.creatList.
        Voted.DataEntity entity = (Voted.DataEntity) list.get(position);
        VotedHolder mViewHolder = (VotedHolder) viewHolder;

        // Exceptions thrown while starting the image load are printed and the row is still bound;
        // the avatar icon is shown while loading and if loading fails.
        try {
            Picasso.with(mContext).load(entity.getVotepic())
                    .error(R.mipmap.icon_list_avatar)
                    .placeholder(R.mipmap.icon_list_avatar)
                    .transform(new PicassoCirclTransform(false))
                    .into(mViewHolder.mAvatarImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, votename "A" with votecount 7 displays "A(7)".
        mViewHolder.mVotedTextView.setText(String.format("%s(%s)", entity.getVotename(), entity.getVotecount()));
        // Positions 0, 1 and 2 get badges 01, 02 and 03. Every other position hides the badge
        // explicitly, because holders are reused and may still show a badge from an earlier row.
        switch (position) {
            case 0:
                mViewHolder.mNumberImageView.setImageResource(R.mipmap.icon_number_01);
                mViewHolder.mNumberImageView.setVisibility(View.VISIBLE);
                break;
            case 1:
                mViewHolder.mNumberImageView.setImageResource(R.mipmap.icon_number_02);
                mViewHolder.mNumberImageView.setVisibility(View.VISIBLE);
                break;
            case 2:
                mViewHolder.mNumberImageView.setImageResource(R.mipmap.icon_number_03);
                mViewHolder.mNumberImageView.setVisibility(View.VISIBLE);
                break;
            default:
                mViewHolder.mNumberImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the three views, which are looked up once for each inflated row.
     */
    class VotedHolder extends BaseListViewHolder {
        ImageView mAvatarImageView;
        TextView mVotedTextView;
        ImageView mNumberImageView;


        public VotedHolder(View itemView) {
            super(itemView);
            mAvatarImageView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            mNumberImageView = (ImageView) itemView.findViewById(R.id.iv_number);
            mVotedTextView = (TextView) itemView.findViewById(R.id.tv_voted);
        }
    }

}
