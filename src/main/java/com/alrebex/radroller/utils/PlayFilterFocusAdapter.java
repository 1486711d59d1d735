/*
 * Binds one row per name and draws each box ticked or not by whether the name is in mTicked; a tap
 * toggles that list. mTicked is the very list passed in, not a copy, so ticks outlive the adapter
 * and are seen by whoever reads that list. The public constructor needs
 * GlobalVariables.getInstance() to have run, or the list is null.
 */
package com.alrebex.radroller.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrebex.radroller.R;

import java.util.ArrayList;

/**
 * Checkbox list of the playlist filter's sub categories; the ticked names are kept in
 * GlobalVariables.mPlayFocusFilter until the filter is sent.
 */
public class PlayFilterFocusAdapter extends RecyclerView.Adapter<PlayFilterFocusAdapter.ViewHolder> {

    ArrayList<String> mList;
    ArrayList<String> mTicked;
    FragmentActivity mContext;

    public PlayFilterFocusAdapter(FragmentActivity context, ArrayList<String> list) {
        this(context, list, GlobalVariables.mPlayFocusFilter);
    }

    /**
     * Lets a subclass supply its own names and ticked list; the tool adapter passes
     * mPlayToolFilter here.
     */
    PlayFilterFocusAdapter(FragmentActivity context, ArrayList<String> list, ArrayList<String> ticked) {
        this.mContext = context;
        this.mList = list;
        this.mTicked = ticked;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        viewHolder.toolName.setText(mList.get(i));
        viewHolder.checkBody.setBackgroundResource(mTicked.contains(mList.get(i)) ? R.drawable.ic_checkedbox : R.drawable.ic_uncheckbox);
        bindImage(viewHolder.toolImg, i);
        viewHolder.checkBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns false when the name was not ticked, so one tap ticks an unticked
                // row and unticks a ticked one.
                if (!mTicked.remove(mList.get(i))) {
                    mTicked.add(mList.get(i));
                }
                // Rebinds only this row so its box picture matches the list.
                notifyItemChanged(i);
            }
        });
    }

    /**
     * Sub categories show no picture.
     */
    void bindImage(ImageView image, int i) {
        // Hook for the row picture; the tool adapter overrides it to load each tool's image.
        image.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView checkBody, toolImg;
        TextView toolName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBody = itemView.findViewById(R.id.check);
            toolImg = itemView.findViewById(R.id.imageid);
            toolName = itemView.findViewById(R.id.toolname);
        }
    }
}
