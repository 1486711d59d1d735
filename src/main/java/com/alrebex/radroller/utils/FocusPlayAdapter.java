/*
 * Binds the focus categories from the home data as tappable cards. A tap stores the category name
 * in GlobalVariables.selectedFocus and then asks the playlist screen to switch to section 2. It
 * reads GlobalVariables.homeFeature in its constructor, so the home data must be loaded first, as
 * MainActivity does before showing the playlist screen.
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
import com.alrebex.radroller.fragments.PlaylistFragment;
import com.alrebex.radroller.model.Categories;

import java.util.ArrayList;

/**
 * Lists the focus categories of the home data; tapping one keeps it as the selected focus and
 * asks the host for the playlist screen opened on it.
 */
public class FocusPlayAdapter extends RecyclerView.Adapter<FocusPlayAdapter.ViewHolder> {

    /**
     * The playlist screen serves both as the Glide context and as the target of taps.
     */
    PlaylistFragment mContext;
    ArrayList<Categories> mCategories;

    public FocusPlayAdapter(PlaylistFragment context) {
        this.mContext = context;
        // Read once, at construction; the adapter keeps this list and does not load it again.
        mCategories = GlobalVariables.homeFeature.getCategories();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_focus, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        // Names are shown in upper case while selectedFocus stores them as given.
        holder.mTitle.setText(mCategories.get(i).getName().toUpperCase());
        Glide.with(mContext).asBitmap().load(mCategories.get(i).getImage()).into(holder.playImage);
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView playImage;
        TextView mTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            playImage = itemView.findViewById(R.id.backimage);
            mTitle = itemView.findViewById(R.id.allplaytxt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns -1 while the item is being removed or during a layout
            // update, so the tap must land on a bound card.
            GlobalVariables.selectedFocus = mCategories.get(getAdapterPosition()).getName();
            // selectedFocus is set before this call, so the section-2 screen this leads to can
            // read the chosen focus.
            mContext.onButtonPressed(2);
        }
    }
}
