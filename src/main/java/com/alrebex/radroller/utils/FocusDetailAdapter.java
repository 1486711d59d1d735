/*
 * Shows a focus category's subcategories, each with its image and its name in upper case. Tapping
 * anywhere on a row opens a FocusPlaylistFragment for that subcategory's name on top of the
 * current fragment, with a back-stack entry so Back returns here. The list passed to the
 * constructor is used as given, and every count and bind reads it.
 */
package com.alrebex.radroller.utils;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrebex.radroller.R;
import com.alrebex.radroller.fragments.FocusDetailFragment;
import com.alrebex.radroller.fragments.FocusPlaylistFragment;
import com.alrebex.radroller.model.SubCategory;

import java.util.ArrayList;

public class FocusDetailAdapter extends RecyclerView.Adapter<FocusDetailAdapter.ViewHolder> {

    ArrayList<SubCategory> mPlaylists;
    FocusDetailFragment mContext;

    public FocusDetailAdapter(FocusDetailFragment context, ArrayList<SubCategory> categories) {
        GlobalVariables.getInstance();
        this.mContext = context;
        mPlaylists = categories;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.all_focus, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        // toUpperCase uses the device's default locale, so some letters can change differently on
        // some locales.
        holder.mTitle.setText(mPlaylists.get(i).getName().toUpperCase());

        // Glide ties the load to the fragment's lifecycle.
        Glide.with(mContext).
                asBitmap().
                load(mPlaylists.get(i).getImage()).
                into(holder.playImage);
    }

    @Override
    public int getItemCount() {
        // Logged each time RecyclerView asks for the count, which can be many times per layout.
        Log.d("devlog", "mplaylist size =" + mPlaylists.size());
        return mPlaylists.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView playImage, mNext;
        TextView mTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            playImage = itemView.findViewById(R.id.backimage);
            mTitle = itemView.findViewById(R.id.allplaytxt);
            mNext = itemView.findViewById(R.id.allplaydetail);

            // The whole row is the tap target; mNext gets no listener of its own.
            itemView.setOnClickListener(ViewHolder.this);
        }

        @Override
        public void onClick(View v) {

            // The position is read at tap time; the first argument is empty and the subcategory's
            // name identifies the playlist.
            FocusPlaylistFragment playlistFragment = FocusPlaylistFragment.newInstance("", mPlaylists.
                    get(getAdapterPosition()).getName());

            // add() keeps this fragment in frag_container beneath the new one, and the back-stack
            // entry lets Back remove it.
            mContext.getFragmentManager().beginTransaction().add(R.id.
                    frag_container, playlistFragment, "focusPlaylistFragment").
                    addToBackStack("focusPlaylistFragment").commit();
        }
    }
}
