/*
 * Shows a list of port numbers. Each row reads like "#80: Port Available", centered, with the
 * second text view hidden.
 */
package com.albevik.iptools.blockwifi.Adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.albevik.iptools.blockwifi.R;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {

    LayoutInflater inflter;
    Context context;
    ArrayList<Integer> ports;

    public CustomAdapter(Context applicationContext, ArrayList<Integer> ports) {
        this.context = applicationContext;
        this.ports = ports;
        inflter = LayoutInflater.from(applicationContext);
    }




    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row gets layout params from the RecyclerView rather
        // than from the parent the XML expects.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.port_scanner_item, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An exception while binding is printed, and the row keeps whatever it showed before.
        try {
            holder.tv1.setGravity(Gravity.CENTER);
            holder.tv2.setVisibility(View.GONE);
            holder.tv1.setText("#" + ports.get(position) + ": Port Available");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is ever bound.
        if (ports == null) return 0;
        return ports.size();
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so row 3 has id 3 whatever port it shows.
        return i;
    }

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
