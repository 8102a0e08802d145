/*
 * Shows a list of MsgEntity rows, each pairing an option label with its content. A tap posts a
 * MsgEvent carrying the tapped row's position to the default EventBus, and whoever subscribes
 * decides what happens.
 */
package com.quaterix.hiuniversity.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaterix.hiuniversity.R;
import com.quaterix.hiuniversity.entiy.MsgEntity;
import com.quaterix.hiuniversity.entiy.MsgEvent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PersonalMsgAdapter extends RecyclerView.Adapter<PersonalMsgAdapter.PersonalMsgViewHolder> {

    /**
     * Held by reference, so the caller's edits appear here once the adapter is notified.
     */
    private List<MsgEntity> msgEntities;

    public PersonalMsgAdapter(List<MsgEntity> msgEntities) {
        this.msgEntities = msgEntities;
    }

    @Override
    public PersonalMsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_msg, parent, false);
        return new PersonalMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PersonalMsgViewHolder holder, final int position) {
        // The option text goes into the description view and the content into the tag view.
        holder.tv_setting_desc.setText(msgEntities.get(position).getOption());
        holder.tv_setting_tag.setText(msgEntities.get(position).getContent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the position captured at bind time is sent, so subscribers must look it up
                // in the same list to find the entry.
                EventBus.getDefault().post(new MsgEvent(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return msgEntities.size();
    }

    public class PersonalMsgViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_setting_desc,tv_setting_tag;

        public PersonalMsgViewHolder(View itemView) {
            super(itemView);
            tv_setting_desc = (TextView) itemView.findViewById(R.id.tv_setting_desc);
            tv_setting_tag = (TextView) itemView.findViewById(R.id.tv_setting_tag);
        }
    }
}
