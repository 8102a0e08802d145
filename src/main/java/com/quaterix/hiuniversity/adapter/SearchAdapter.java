/*
 * Binds ExerciseItem.DataEntity records into item_exercise_nostart rows showing a Picasso picture,
 * text fields and a collect counter styled by getIsfavorite(). Counter taps post a collect or
 * uncollect request for the current uid through xUtils. On a ret of 0 the entry's flag and count
 * change in place and that one row is rebound; unlike ExerciseNostartAdapter, an uncollect never
 * removes an entry. Row taps open ActivitiesDetailActivity for result from the hosting
 * SearchActivity, with no picture extra. The activity field is assigned only in
 * onCreateViewHolder, and every bind and post depends on it.
 */
package com.quaterix.hiuniversity.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quaterix.hiuniversity.ActivitiesDetailActivity;
import com.quaterix.hiuniversity.HiApplication;
import com.quaterix.hiuniversity.LoginActivity;
import com.quaterix.hiuniversity.R;
import com.quaterix.hiuniversity.SearchActivity;
import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.ExerciseItem;
import com.quaterix.hiuniversity.entiy.Tips;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {

    /**
     * Shared by reference with the caller; the callbacks change its entries in place and
     * getItemCount reads its size.
     */
    private List<ExerciseItem.DataEntity> exerciseItems;
    /**
     * Assigned from the parent's context when a holder is created; the cast requires the
     * RecyclerView to be hosted by a SearchActivity.
     */
    private SearchActivity activity;

    public SearchAdapter(List<ExerciseItem.DataEntity> exerciseItems) {
        this.exerciseItems = exerciseItems;
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Assigned here because the context only becomes known once the RecyclerView requests a
        // holder.
        activity = (SearchActivity) parent.getContext();
        View view = LayoutInflater.from(activity).inflate(R.layout.item_exercise_nostart, parent, false);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        final ExerciseItem.DataEntity item = exerciseItems.get(position);
        // If building the request throws, the default image is loaded directly; a failed download
        // is covered by error().
        try {
            Picasso.with(activity).load(item.getPics())
                    .error(R.mipmap.img_default)
                    .placeholder(R.mipmap.img_default)
                    .into(holder.iv_exercise_photo);
        }catch (Exception e){
            Picasso.with(activity).load(R.mipmap.img_default).into(holder.iv_exercise_photo);
        }
        holder.tv_exercise_title.setText(item.getTitle());
        holder.tv_exercise_date.setText(item.getPlaytime());
        holder.tv_exercise_location.setText(item.getPosition());
        holder.tv_exercise_type.setText(item.getType());
        // The count is followed by a fixed suffix, so 5 collects shows "5" and then that suffix.
        holder.tv_exercise_prise.setText(item.getCollects()+"人收藏");
        // Only the value 1 means collected. Each branch sets the background, icon and colour, so a
        // reused holder never keeps stale styling.
        if (item.getIsfavorite()==1){
            holder.tv_exercise_prise.setBackgroundResource(R.drawable.side_text_red);
            holder.tv_exercise_prise.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.icon_collected),null,null,null);
            holder.tv_exercise_prise.setTextColor(activity.getResources().getColor(R.color.textRed));
        }else{
            holder.tv_exercise_prise.setBackgroundResource(R.drawable.side_text_grey);
            holder.tv_exercise_prise.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.icon_collect),null,null,null);
            holder.tv_exercise_prise.setTextColor(activity.getResources().getColor(R.color.textGrey));
        }
        // The flag is read when the tap happens, so after a successful post the next tap sends the
        // opposite request.
        holder.tv_exercise_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getIsfavorite()==1){
                    unCollectPost(item.getId(),position);
                }else{
                    collectPost(item.getId(),position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id, title and collected flag are passed, with request code 10001 so the
                // host's onActivityResult can tell this screen's result apart.
                Intent intent = new Intent(activity, ActivitiesDetailActivity.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("title",item.getTitle());
                intent.putExtra("collected", item.getIsfavorite());
                activity.startActivityForResult(intent, 10001);
            }
        });
    }

    @Override
    public int getItemCount() {
        return exerciseItems.size();
    }

    /**
     * Finds the row's views once per holder, so binding only sets values on them.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_exercise_title,tv_exercise_date,tv_exercise_location,tv_exercise_type,tv_exercise_prise;
        public ImageView iv_exercise_photo;

        public SearchViewHolder(View itemView) {
            super(itemView);
            tv_exercise_title = (TextView) itemView.findViewById(R.id.tv_exercise_title);
            tv_exercise_date = (TextView) itemView.findViewById(R.id.tv_exercise_date);
            tv_exercise_location = (TextView) itemView.findViewById(R.id.tv_exercise_location);
            tv_exercise_type = (TextView) itemView.findViewById(R.id.tv_exercise_type);
            tv_exercise_prise = (TextView) itemView.findViewById(R.id.tv_exercise_prise);
            iv_exercise_photo = (ImageView) itemView.findViewById(R.id.iv_exercise_photo);
        }
    }

    /**
     * Posts the item id and uid to Constants.collect(). Without a uid it shows a toast, opens
     * LoginActivity for result with request code 1000 and sends nothing.
     */
    private void collectPost(String id, final int position){
        if (HiApplication.getUid()==null){
            Toast.makeText(activity,"请登录后再收藏",Toast.LENGTH_SHORT).show();
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1000);
        }else {
            RequestParams params = new RequestParams(Constants.collect());
            params.addBodyParameter("id",id);
            params.addBodyParameter("uid", HiApplication.getUid());
            x.http().post(params, new Callback.CommonCallback<Tips>() {
                @Override
                public void onSuccess(Tips tips) {
                    // A non-zero ret shows the server's msg and leaves the entry as it was.
                    if (tips.getRet()!=0){
                        Toast.makeText(activity,tips.getMsg(),Toast.LENGTH_SHORT).show();
                    }else{
                        // On ret 0 the entry is marked collected and its count goes up by one, for
                        // example from 4 to 5, then that position is rebound.
                        Toast.makeText(activity,tips.getData().getTips(),Toast.LENGTH_SHORT).show();
                        ExerciseItem.DataEntity item = exerciseItems.get(position);
                        item.setIsfavorite(1);
                        item.setCollects(item.getCollects() + 1);
                        exerciseItems.set(position, item);
                        notifyItemChanged(position);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Failures only print and toast; the entry keeps its earlier flag and count.
                    ex.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_SHORT)
                            .show();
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
     * Works like collectPost against Constants.unCollect(), with the same login check.
     */
    private void unCollectPost(String id, final int position){
        if (HiApplication.getUid()==null){
            Toast.makeText(activity,"请登录后再操作",Toast.LENGTH_SHORT).show();
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1000);
        }else {
            RequestParams params = new RequestParams(Constants.unCollect());
            params.addBodyParameter("id",id);
            params.addBodyParameter("uid", HiApplication.getUid());
            x.http().post(params, new Callback.CommonCallback<Tips>() {
                @Override
                public void onSuccess(Tips tips) {
                    if (tips.getRet()!=0){
                        Toast.makeText(activity,tips.getMsg(),Toast.LENGTH_SHORT).show();
                    }else{
                        // The entry is only updated, never removed: its flag becomes 0 and its
                        // count drops, for example from 5 to 4. Nothing in this adapter removes
                        // entries, so the position captured at bind time still indexes the same
                        // item.
                        Toast.makeText(activity,tips.getData().getTips(),Toast.LENGTH_SHORT).show();
                        ExerciseItem.DataEntity item = exerciseItems.get(position);
                        item.setIsfavorite(0);
                        item.setCollects(item.getCollects()-1);
                        exerciseItems.set(position, item);
                        notifyItemChanged(position);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ex.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.error_network), Toast.LENGTH_SHORT)
                            .show();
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
}
