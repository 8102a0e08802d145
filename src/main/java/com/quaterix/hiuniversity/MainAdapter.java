/*
 * Adapter that draws each Activities.DataEntity in the inherited list as an item_main row and lets
 * the user switch its favourite state. onCreateViewHolder stores the parent's context as
 * mActivity, which binding, the click handlers and the request callbacks all use afterwards.
 * Tapping the count calls collectPost or unCollectPost. With no uid, these send the user to log
 * in; otherwise they post id and uid and, on ret 0, update the entity at the bound position.
 * notifyItemChanged then makes onBindViewHolder redraw that row. Tapping the row opens the detail
 * screen for a result.
 */
package com.quaterix.hiuniversity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.Activities;
import com.quaterix.hiuniversity.entiy.Tips;
import com.quaterix.ksframework.BaseListAdapter;
import com.quaterix.ksframework.BaseListViewHolder;
import com.squareup.picasso.Picasso;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 活动适配器
 */

public class MainAdapter extends BaseListAdapter {
    /**
     * isfavorite value for a collected item. Any other value is drawn as not collected, and
     * unCollectPost writes 0.
     */
    private static final int COLLECTED=1;
    Activity mActivity;

    @Override
    public BaseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast needs an Activity context, because startActivityForResult is later called on
        // it.
        mActivity = (Activity) parent.getContext();
        View v = LayoutInflater.from(mActivity).inflate(R.layout.item_main,parent,false);
        return new MainViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseListViewHolder holder, final int position) {
        final Activities.DataEntity entity = (Activities.DataEntity) list.get(position);
        MainViewHolder mainViewHolder=(MainViewHolder)holder;

        // Each optional view is set to both GONE and VISIBLE across its branches. Holders are
        // reused, so a row bound to empty data would otherwise leave the view hidden for the next
        // item.
        if (TextUtils.isEmpty(entity.getPics())){
            mainViewHolder.adImageView.setVisibility(View.GONE);

        }else{
            mainViewHolder.adImageView.setVisibility(View.VISIBLE);
            // Picasso shows img_default while the image loads and again if the load fails.
            Picasso.with(mActivity).load(entity.getPics()).error(R.mipmap.img_default).placeholder(R.mipmap.img_default).into(mainViewHolder.adImageView);
        }
        mainViewHolder.titleTextView.setText(entity.getTitle());
        mainViewHolder.timeTextView.setText(entity.getPlaytime());
        if (TextUtils.isEmpty(entity.getPosition())){
            mainViewHolder.hostTextView.setVisibility(View.GONE);
        }else{
            mainViewHolder.hostTextView.setText(entity.getPosition());
            mainViewHolder.hostTextView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(entity.getType())){
            mainViewHolder.typeTextView.setVisibility(View.GONE);
        }else{
            mainViewHolder.typeTextView.setText(entity.getType());
            mainViewHolder.typeTextView.setVisibility(View.VISIBLE);
        }
        // The concatenation turns the count into a String before setText.
        mainViewHolder.collectedTextView.setText(""+entity.getCollects());

        // Collected items get the red background, filled icon and red text; all others get the
        // grey set.
        if (entity.getIsfavorite()==COLLECTED){
            // Left padding is read before the background changes and is then reapplied on all four
            // sides, because setting a background drawable can replace the view's padding.
            int padding=mainViewHolder.collectedTextView.getPaddingLeft();
            mainViewHolder.collectedTextView.setBackgroundResource(R.drawable.side_text_red);
            mainViewHolder.collectedTextView.setPadding(padding,padding,padding,padding);
            mainViewHolder.collectedTextView.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.mipmap.icon_collected),null,null,null);
            mainViewHolder.collectedTextView.setTextColor(mActivity.getResources().getColor(R.color.textRed));
        }else{
            int padding=mainViewHolder.collectedTextView.getPaddingLeft();
            mainViewHolder.collectedTextView.setBackgroundResource(R.drawable.side_text_grey);
            mainViewHolder.collectedTextView.setPadding(padding,padding,padding,padding);
            mainViewHolder.collectedTextView.setCompoundDrawablesWithIntrinsicBounds(mActivity.getResources().getDrawable(R.mipmap.icon_collect),null,null,null);
            mainViewHolder.collectedTextView.setTextColor(mActivity.getResources().getColor(R.color.textGrey));
        }
        // The state is read at click time, not bind time, so after a toggle succeeds the next tap
        // sends the opposite request.
        mainViewHolder.collectedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getIsfavorite()==COLLECTED){
                    unCollectPost(entity.getId(),position);
                }else{
                    collectPost(entity.getId(),position);
                }
            }
        });

        // 进入详情页面
        mainViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,ActivitiesDetailActivity.class);
                intent.putExtra("id",entity.getId());
                intent.putExtra("title",entity.getTitle());
                intent.putExtra("pic",entity.getPics());
                intent.putExtra("collected",entity.getIsfavorite());
                // Request code 10001 means the result comes back to mActivity's onActivityResult.
                mActivity.startActivityForResult(intent,10001);
            }
        });
    }

    /**
     * 收藏
     */
    private void collectPost(String id,final int position) {

        // Without a uid, nothing is posted and LoginActivity opens with request code 1000.
        if (HiApplication.getUid() == null) {
            Toast.makeText(mActivity, "请登录后再收藏", Toast.LENGTH_SHORT).show();
            mActivity.startActivityForResult(new Intent(mActivity,LoginActivity.class),1000);
        }else{
            RequestParams params = new RequestParams(Constants.collect());
            params.addBodyParameter("id", id);
            params.addBodyParameter("uid", HiApplication.getUid());

            x.http().post(params, new Callback.CommonCallback<Tips>() {
                @Override
                public void onSuccess(Tips tips) {
                    if (tips.getRet() != 0) {
                        Toast.makeText(mActivity, tips.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, tips.getData().getTips(), Toast.LENGTH_SHORT).show();
                        // The entity is read again from the list at the bound position, marked
                        // collected and its count raised, for example from 12 to 13.
                        // notifyItemChanged then rebinds that row in the red style.
                        Activities.DataEntity entity = (Activities.DataEntity) list.get(position);
                        entity.setIsfavorite(COLLECTED);
                        entity.setCollects(entity.getCollects() + 1);
                        list.set(position, entity);
                        notifyItemChanged(position);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    // A failure leaves the entity unchanged and shows only the generic network
                    // error.
                    Toast.makeText(mActivity, mActivity.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }

    /**
     * 取消收藏
     */
    private void unCollectPost(String id,final int position) {

        // Same login gate as collectPost: without a uid, no request is sent.
        if (HiApplication.getUid() == null) {
            Toast.makeText(mActivity, "请登录后再操作", Toast.LENGTH_SHORT).show();
            mActivity.startActivityForResult(new Intent(mActivity,LoginActivity.class),1000);
        }else{
            RequestParams params = new RequestParams(Constants.unCollect());
            params.addBodyParameter("id", id);
            params.addBodyParameter("uid", HiApplication.getUid());


            x.http().post(params, new Callback.CommonCallback<Tips>() {
                @Override
                public void onSuccess(Tips tips) {
                    if (tips.getRet() != 0) {
                        Toast.makeText(mActivity, tips.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mActivity, tips.getData().getTips(), Toast.LENGTH_SHORT).show();
                        Activities.DataEntity entity = (Activities.DataEntity) list.get(position);
                        // Mirror of collectPost: isfavorite goes back to 0 and the count drops,
                        // for example from 13 to 12, before the row is rebound in grey.
                        entity.setIsfavorite(0);
                        entity.setCollects(entity.getCollects() - 1);
                        list.set(position, entity);
                        notifyItemChanged(position);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    Toast.makeText(mActivity, mActivity.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }


    /**
     * Looks up the six row views once per holder, so binding needs no findViewById calls.
     */
    class MainViewHolder extends BaseListViewHolder {

        ImageView adImageView;
        TextView titleTextView, timeTextView, hostTextView, typeTextView, collectedTextView;

        public MainViewHolder(View v) {
            super(v);

            adImageView = (ImageView) v.findViewById(R.id.iv_ad);
            titleTextView = (TextView) v.findViewById(R.id.tv_title);
            timeTextView = (TextView) v.findViewById(R.id.tv_time);
            hostTextView = (TextView) v.findViewById(R.id.tv_host);
            typeTextView = (TextView) v.findViewById(R.id.tv_type);
            collectedTextView = (TextView) v.findViewById(R.id.tv_collected);
        }
    }

}
