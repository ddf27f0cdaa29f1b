/*
 * Renders a list of strings with the platform's simple_list_item_1 row, reading each position from
 * the list it was given.
 */
package com.albevik.iptools.blockwifi.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows Ping's reply lines, one row each, in the order of the list.
 */
public class CustomPingAdapter extends RecyclerView.Adapter<CustomPingAdapter.ViewHolder> {

    private Context context;
    private ArrayList<String> lines;

    public CustomPingAdapter(Context context, ArrayList<String> lines) {
        this.context = context;
        // The caller's list is kept, not copied, so the caller must call a notify method after
        // changing it, or the rows and the count go stale.
        this.lines = lines;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.line.setText(lines.get(position));
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView line;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // text1 is the id of the text view inside simple_list_item_1.
            line = itemView.findViewById(android.R.id.text1);
        }
    }
}
