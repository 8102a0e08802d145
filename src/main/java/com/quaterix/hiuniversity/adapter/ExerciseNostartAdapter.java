/*
 * Binds a list of ExerciseItem.DataEntity records into item_exercise_nostart rows. Each row shows
 * a Picasso-loaded picture, the title, time, place and type, and a collect counter whose style
 * depends on getIsfavorite(). Tapping the counter posts a collect or uncollect request through
 * xUtils for the current uid. On a ret of 0 the callback edits the same shared list entry and
 * notifies the adapter so the row is rebound. Tapping the row opens ActivitiesDetailActivity for
 * result from the hosting MyActivitiesActivity. The activity field is assigned only in
 * onCreateViewHolder, so binding and both posts depend on a holder having been created first.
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
import com.quaterix.hiuniversity.MyActivitiesActivity;
import com.quaterix.hiuniversity.R;
import com.quaterix.hiuniversity.common.Constants;
import com.quaterix.hiuniversity.entiy.ExerciseItem;
import com.quaterix.hiuniversity.entiy.Tips;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ExerciseNostartAdapter extends RecyclerView.Adapter<ExerciseNostartAdapter.NoStartViewHolder> {

    /**
     * Held by reference, not copied, so the caller, the bind code and the network callbacks all
     * read and change the same entries.
     */
    private List<ExerciseItem.DataEntity> exerciseItems;
    /**
     * Taken from the parent's context in onCreateViewHolder; the cast throws ClassCastException
     * unless the RecyclerView lives in a MyActivitiesActivity.
     */
    private MyActivitiesActivity activity;
    /**
     * Compared with "3" in unCollectPost to choose between deleting the entry and only clearing
     * its flag; a null value would throw at that comparison.
     */
    private String type;

    public ExerciseNostartAdapter(List<ExerciseItem.DataEntity> exerciseItems,String type) {

        this.exerciseItems = exerciseItems;
        this.type = type;
    }

    @Override
    public NoStartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Assigned here rather than in the constructor because the context is only available once
        // the RecyclerView asks for a holder.
        activity = (MyActivitiesActivity) parent.getContext();
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the XML layout params apply.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_exercise_nostart, parent, false);
        return new NoStartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoStartViewHolder holder, int position) {
        final ExerciseItem.DataEntity item = exerciseItems.get(position);
        // If building the Picasso request throws, the default image is loaded directly instead; a
        // failed download after the request is built is covered by error().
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
        // The count is concatenated with a fixed suffix, so 12 collects shows "12" followed by
        // that suffix.
        holder.tv_exercise_prise.setText(item.getCollects()+"人收藏");
        // Only the value 1 counts as collected; any other value gets the grey style. Both branches
        // set the background, icon and text colour, so a recycled holder never keeps the other
        // state's look.
        if (item.getIsfavorite()==1){
            holder.tv_exercise_prise.setBackgroundResource(R.drawable.side_text_red);
            holder.tv_exercise_prise.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.icon_collected),null,null,null);
            holder.tv_exercise_prise.setTextColor(activity.getResources().getColor(R.color.textRed));
        }else{
            holder.tv_exercise_prise.setBackgroundResource(R.drawable.side_text_grey);
            holder.tv_exercise_prise.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.mipmap.icon_collect),null,null,null);
            holder.tv_exercise_prise.setTextColor(activity.getResources().getColor(R.color.textGrey));
        }
        // A new listener is set on every bind. It reads the flag when the tap happens, so once a
        // post has changed the entry, the next tap sends the opposite request.
        holder.tv_exercise_prise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.getIsfavorite()==1){
                    // The position captured at bind time is what both callbacks later use to index
                    // exerciseItems.
                    unCollectPost(item.getId(),position);
                }else{
                    collectPost(item.getId(),position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the id, title, picture and collected flag as extras;
                // request code 10001 reaches the host's onActivityResult when it returns.
                Intent intent = new Intent(activity, ActivitiesDetailActivity.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("title",item.getTitle());
                intent.putExtra("pic", item.getPics());
                intent.putExtra("collected", item.getIsfavorite());
                activity.startActivityForResult(intent, 10001);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list live, so a removal in unCollectPost lowers the count before
        // notifyDataSetChanged runs.
        return exerciseItems.size();
    }

    /**
     * Looks up the row's views once when the holder is built, so each bind only sets values on
     * them.
     */
    public class NoStartViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_exercise_title,tv_exercise_date,tv_exercise_location,tv_exercise_type,tv_exercise_prise;
        public ImageView iv_exercise_photo;

        public NoStartViewHolder(View itemView) {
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
     * Sends a collect request with the item id and the logged-in uid. With no uid it shows a
     * toast, opens LoginActivity with request code 1000 and sends nothing.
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
                    // A non-zero ret shows the server's msg and leaves the list untouched.
                    if (tips.getRet()!=0){
                        Toast.makeText(activity,tips.getMsg(),Toast.LENGTH_SHORT).show();
                    }else{
                        // On ret 0 the entry is marked collected and its count is raised locally,
                        // for example from 12 to 13, without fetching the list again.
                        Toast.makeText(activity,tips.getData().getTips(),Toast.LENGTH_SHORT).show();
                        ExerciseItem.DataEntity item = exerciseItems.get(position);
                        item.setIsfavorite(1);
                        item.setCollects(item.getCollects()+1);
                        // set stores the same object back, and notifyItemChanged rebinds just that
                        // row with the new style and count.
                        exerciseItems.set(position, item);
                        notifyItemChanged(position);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network or parse failures only print and toast, so the entry keeps the flag
                    // it had before the tap.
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
     * Works like collectPost but posts to Constants.unCollect(), with the same login check and
     * request code.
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
                        Toast.makeText(activity,tips.getData().getTips(),Toast.LENGTH_SHORT).show();
                        if (type.equals("3")){
                            // Removing shifts every later row up one, and another removal may
                            // have come first, so the row is found again by its id. Refreshing the
                            // whole list rebinds those rows, so their click handlers get the new
                            // positions.
                            for (int i = 0; i < exerciseItems.size(); i++) {
                                if (exerciseItems.get(i).getId().equals(id)) {
                                    exerciseItems.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        }else {
                            // For any other type the entry stays in the list: its flag becomes 0
                            // and its count drops by one, for example from 13 to 12.
                            ExerciseItem.DataEntity item = exerciseItems.get(position);
                            item.setIsfavorite(0);
                            item.setCollects(item.getCollects() - 1);
                            exerciseItems.set(position, item);
                            notifyItemChanged(position);
                        }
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
