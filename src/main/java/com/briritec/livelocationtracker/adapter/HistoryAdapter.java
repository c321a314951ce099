/*
 * Binds a list of HistoryItem to RecyclerView rows. Each row shows the address and one line with
 * the fix's date, time and relative age, all derived from the timestamp. Taps on the row and on
 * its delete view are forwarded to the listener with the item and the row's position at tap time.
 * With no listener set, taps do nothing.
 */
package com.briritec.livelocationtracker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briritec.livelocationtracker.R;
import com.briritec.livelocationtracker.model.HistoryItem;
import com.briritec.livelocationtracker.model.HistoryItemListener;
import com.briritec.livelocationtracker.util.AppUtils;

import java.util.List;

/**
 * One row per history entry: its address and when it was taken. A tap on the row or on its delete
 * button goes to the listener.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private final Context context;
    private final List<HistoryItem> items;
    /**
     * May be null or set after binding, because the click handlers read it only when a tap
     * happens.
     */
    private HistoryItemListener listener;

    public HistoryAdapter(Context context, List<HistoryItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(HistoryItemListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final HistoryItem item = items.get(position);
        long time = item.getTimestamp();
        holder.address.setText(item.getAddress());
        // Builds the line as date, two spaces, time, two spaces, then the relative age in
        // parentheses, all from the same timestamp.
        holder.time.setText(AppUtils.formatDate(time) + "  " + AppUtils.formatTime(time)
                + "  (" + AppUtils.getRelativeTime(time) + ")");
        // Handlers are replaced on every bind, so a recycled holder drops the ones tied to the
        // item it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(item, holder.getAdapterPosition());
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemDelete(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached for it.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the three views once per inflated row, so each bind only sets text and listeners.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView address;
        final TextView time;
        final View delete;

        ViewHolder(View view) {
            super(view);
            address = view.findViewById(R.id.tv_address);
            time = view.findViewById(R.id.tv_time);
            delete = view.findViewById(R.id.btn_delete);
        }
    }
}
