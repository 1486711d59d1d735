/*
 * Binds one row per Tool_Usage from the list it is given, loading pictures through Glide tied to
 * the ProfileFragment so a load follows the fragment's lifecycle.
 */
package com.alrebex.radroller.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrebex.radroller.R;
import com.alrebex.radroller.fragments.ProfileFragment;
import com.alrebex.radroller.model.Tool_Usage;

import java.util.ArrayList;

/**
 * Rows of the profile's tool usage: each tool's picture, name and share in percent.
 */
public class ToolUsageAdapter extends RecyclerView.Adapter<ToolUsageAdapter.ViewHolder> {

    /**
     * Used only as the Glide owner here.
     */
    ProfileFragment mContext;
    /**
     * Kept by reference, so a change to the caller's list shows after a notify call.
     */
    ArrayList<Tool_Usage> mList;

    public ToolUsageAdapter(ProfileFragment context, ArrayList<Tool_Usage> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tool_usage_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        // Rows follow list order; nothing here sorts by share.
        Tool_Usage toolUsage = mList.get(i);
        holder.toolName.setText(toolUsage.getTool_name());
        // The cast drops any fraction rather than rounding, so a share of 42.9 shows as "42%".
        holder.toolShare.setText((int) toolUsage.getUsed_percentage() + "%");
        // A missing or failing image URL shows ic_home instead.
        Glide.with(mContext).asBitmap().load(toolUsage.getTool_image()).error(R.drawable.ic_home).into(holder.toolImage);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView toolImage;
        TextView toolName, toolShare;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            toolImage = itemView.findViewById(R.id.toolimage);
            toolName = itemView.findViewById(R.id.toolname);
            toolShare = itemView.findViewById(R.id.toolshare);
        }
    }
}
