/*
 * Binds review rows: a circular avatar loaded with Picasso, the reviewer's name, time, comment and
 * like count, with the like label drawn red or grey by the liked flag. Tapping the like label on a
 * row not yet liked posts a like for that review; without a user id the hosting activity opens
 * LoginActivity instead. On a successful reply the item at the bound position is marked liked, its
 * count raised by one and that row rebound. mActivity is taken from the parent's context when
 * holders are created and is used by binding and by the request callbacks.
 */
package com.quaterix.hiuniversity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.Review;
import com.quaterix.hiuniversity.entiy.Tips;
import com.quaterix.ksframework.BaseListAdapter;
import com.quaterix.ksframework.BaseListViewHolder;
import com.quaterix.ksframework.utils.PicassoCirclTransform;
import com.squareup.picasso.Picasso;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ReviewAdapter extends BaseListAdapter {

    /**
     * The islike value for a review the current user has liked; any other value counts as not
     * liked.
     */
    private static final int LIKE = 1;

    ReviewEnrollActivity mActivity;

    @Override
    public BaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast throws ClassCastException unless the list sits in a ReviewEnrollActivity, which
        // also receives the login result started in likePost.
        mActivity = (ReviewEnrollActivity) parent.getContext();
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_review, parent, false);
        return new ReviewViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder holder, int position) {
        // Every list item must be a Review.DataEntity, or this cast throws.
        final Review.DataEntity entity = (Review.DataEntity) list.get(position);
        // Copied so the click listener can use it. This is the position at bind time, and
        // likePost later reads the list at that same index.
        final int index = position;
        final ReviewViewHolder reviewViewHolder = (ReviewViewHolder) holder;
        // A failed avatar load is logged and shows the default avatar, so the name, time and
        // comment still bind and a recycled row drops the previous user's avatar.
        try {
            Picasso.with(mActivity)
                    .load(entity.getFace())
                    .error(R.mipmap.icon_list_avatar)
                    .placeholder(R.mipmap.icon_list_avatar)
                    .transform(new PicassoCirclTransform(false))
                    .into(reviewViewHolder.mAvatarImageView);
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.with(mActivity).load(R.mipmap.icon_list_avatar).into(reviewViewHolder.mAvatarImageView);
        }
        reviewViewHolder.mNameTextView.setText(entity.getName());
        reviewViewHolder.mTimeTextView.setText(entity.getCreatetime());
        reviewViewHolder.mCommentTextView.setText(entity.getComment());
        reviewViewHolder.mZanTextView.setText(entity.getLikes() + "人觉得很赞");
        // Both branches set the icon and the colour because holders are recycled; setting only the
        // liked case would leave a reused row red.
        if (entity.getIslike() == LIKE) {
            reviewViewHolder.mZanTextView.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.mipmap.icon_zan_selected), null, null, null);
            reviewViewHolder.mZanTextView.setTextColor(mActivity.getResources().getColor(R.color.textRed));
        } else {
            reviewViewHolder.mZanTextView.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.mipmap.icon_zan_normal), null, null, null);
            reviewViewHolder.mZanTextView.setTextColor(mActivity.getResources().getColor(R.color.textGrey));
        }
        reviewViewHolder.mZanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at tap time, so after a successful like the same row stops
                // sending requests.
                if (entity.getIslike() != LIKE) {
                    likePost(entity.getId(), index);
                }
            }
        });
    }

    class ReviewViewHolder extends BaseListViewHolder {
        ImageView mAvatarImageView;
        TextView mNameTextView;
        TextView mTimeTextView;
        TextView mCommentTextView;
        TextView mZanTextView;

        public ReviewViewHolder(View v) {
            super(v);
            mAvatarImageView = (ImageView) v.findViewById(R.id.iv_avatar);
            mNameTextView = (TextView) v.findViewById(R.id.tv_name);
            mTimeTextView = (TextView) v.findViewById(R.id.tv_time);
            mCommentTextView = (TextView) v.findViewById(R.id.tv_comment);
            mZanTextView = (TextView) v.findViewById(R.id.tv_zan);
        }
    }

    /**
     * Without a user id no request is made; the login screen is started from the activity with
     * request code 1000, and the like is not sent again afterwards.
     */
    private void likePost(String commentid, final int position) {
        if (HiApplication.getUid() == null) {
            Toast.makeText(mActivity, "请登录后再点赞", Toast.LENGTH_SHORT).show();
            mActivity.startActivityForResult(new Intent(mActivity, LoginActivity.class), 1000);
        } else {

            RequestParams params = new RequestParams(Constants.commentlike());
            params.addBodyParameter("commentid", commentid);
            params.addBodyParameter("uid", HiApplication.getUid());

            x.http().post(params, new Callback.CommonCallback<Tips>() {

                @Override
                public void onSuccess(Tips tips) {
                    if (tips.getRet() != 0) {
                        Toast.makeText(mActivity, tips.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, tips.getData().getTips(), Toast.LENGTH_SHORT).show();
                        Review.DataEntity entity = (Review.DataEntity) list.get(position);
                        entity.setIslike(LIKE);
                        // Likes is held as a string, so it is parsed, incremented and stored back:
                        // "12" becomes "13"; text that is not a number throws
                        // NumberFormatException.
                        entity.setLikes(Integer.valueOf(entity.getLikes()) + 1 + "");
                        list.set(position, entity);
                        // Rebinding the row shows the red icon and the new count without reloading
                        // the list.
                        notifyItemChanged(position);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    Toast.makeText(mActivity, mActivity.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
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
}
