/*
 * Shows a list of strings, one per row of the port_scanner_item layout. The first text view gets
 * the string and the second is hidden.
 */
package com.albevik.iptools.blockwifi.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.R;

import java.util.ArrayList;

public class ArrayAdapterReclerView extends RecyclerView.Adapter<ArrayAdapterReclerView.ViewHolder> {

    private ArrayList<String> resultList;
    private Context context;

    public ArrayAdapterReclerView(Context ctx, ArrayList<String> dataTitles) {

        context = ctx;
        // The caller's list is kept by reference, so later edits show only after the caller
        // notifies the adapter.
        resultList = dataTitles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.i("dnslookup", "onCreateViewHolder: ");
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.port_scanner_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Log.i("dnslookup", "onBindViewHolder: " + position);
        holder.tv1.setText(resultList.get(position));
        // Hidden on every bind, since a recycled row must not show the second text.
        holder.tv2.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }


    /**
     * Looks up both text views once per inflated row, so binding only sets text and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv1;
        TextView tv2;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);

        }
    }
}
