/*
 * Shows each exercise's name, picture and favourite state, and forwards a row tap to the owning
 * PlaylistDetailFragment with the row's position. The fragment is also the Glide owner, so image
 * loads follow its lifecycle.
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
import com.alrebex.radroller.fragments.PlaylistDetailFragment;
import com.alrebex.radroller.model.Excercise;

import java.util.ArrayList;

/**
 * Lists a playlist's exercises with their favourite star; a tap goes to the detail screen.
 */
public class PlayUsageAdapter extends RecyclerView.Adapter<PlayUsageAdapter.ViewHolder> {

    /**
     * Callback shape for a row tap: the tapped view and its adapter position.
     */
    public interface RecyclerViewClickListener {
        void onClick(View view, int position);
    }

    PlaylistDetailFragment mContext;
    ArrayList<Excercise> mList;

    public PlayUsageAdapter(PlaylistDetailFragment context, ArrayList<Excercise> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.usage_card_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        Excercise excercise = mList.get(i);
        holder.usageName.setText(excercise.getName());
        // A combo uses its own combo image; any other exercise shows its first tool's image, so it
        // needs at least one tool.
        String imageUrl = excercise.isIs_combo() ? excercise.getCombo_image() : excercise.getRad_tools().get(0).getImage();
        Glide.with(mContext).asBitmap().load(imageUrl).error(R.drawable.ic_home).into(holder.usageImg);
        // The favourite flag picks between the two star drawables.
        holder.usageFav.setBackgroundResource(excercise.isIs_favorited() ? R.drawable.ic_icon_green_fav2x : R.drawable.ic_star_greeny3x);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView usageImg, usageFav;
        TextView usageName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            usageImg = itemView.findViewById(R.id.usageimage);
            usageName = itemView.findViewById(R.id.usagetxt);
            usageFav = itemView.findViewById(R.id.usagelike);
            // The whole row takes the tap, not only its picture or star.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) when the row is no longer
            // bound, and the fragment receives that value as it is.
            mContext.onClick(v, getAdapterPosition());
        }
    }
}
