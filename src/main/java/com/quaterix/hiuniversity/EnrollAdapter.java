/*
 * Binds enrollment entries to rows showing a round avatar, a name and a creation time.
 * onCreateViewHolder keeps the parent's context for Picasso in onBindViewHolder, which only runs
 * for rows already created, so mContext is set by then. The avatar shows the default avatar icon
 * while loading and when the load fails; name and time are shown as the entity gives them.
 */
package com.quaterix.hiuniversity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaterix.hiuniversity.entiy.Enroll;
import com.quaterix.ksframework.BaseListAdapter;
import com.quaterix.ksframework.BaseListViewHolder;
import com.quaterix.ksframework.utils.PicassoCirclTransform;
import com.squareup.picasso.Picasso;

/**
 * 报名列表
 */
public class EnrollAdapter extends BaseListAdapter {

    Context mContext;

    @Override
    public BaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final View v = LayoutInflater.from(mContext).inflate(R.layout.item_enroll, parent, false);
        return new EnrollViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder holder, int position) {
        // Every item in list must be an Enroll.DataEntity, or this cast throws.
        final Enroll.DataEntity entity = (Enroll.DataEntity) list.get(position);
        EnrollViewHolder enrollViewHolder = (EnrollViewHolder) holder;
        // An exception thrown while starting the image load is printed and skipped, so the name
        // and time still get set.
        try {
            Picasso.with(mContext)
                    .load(entity.getFace())
                    .error(R.mipmap.icon_list_avatar)
                    .placeholder(R.mipmap.icon_list_avatar)
                    .transform(new PicassoCirclTransform(false))
                    .into(enrollViewHolder.mAvatarImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enrollViewHolder.mNameTextView.setText(entity.getName());
        enrollViewHolder.mTimeTextView.setText(entity.getCreatetime());
    }

    class EnrollViewHolder extends BaseListViewHolder {

        ImageView mAvatarImageView;

        TextView mNameTextView;

        TextView mTimeTextView;

        /**
         * Views are looked up once per holder, so binding does not search the row again.
         */
        public EnrollViewHolder(View v) {
            super(v);
            mAvatarImageView = (ImageView) v.findViewById(R.id.iv_avatar);
            mNameTextView = (TextView) v.findViewById(R.id.tv_name);
            mTimeTextView = (TextView) v.findViewById(R.id.tv_time);
        }
    }
}
