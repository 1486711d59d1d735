/*
 * Lists the focus playlists from GlobalVariables.playlistsFocus as image tiles inflated from
 * all_playlists, in a RecyclerView owned by a FocusPlaylistFragment. The constructor snapshots
 * that list into mPlaylists and UpdateList refills it. Each bind sets the title, loads the sub
 * image through Glide, and makes the image open a PlaylistDetailFragment for that playlist's name.
 * It works like the plain playlist adapter but reads the focus list and is tied to the focus
 * fragment.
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
import com.alrebex.radroller.fragments.FocusPlaylistFragment;
import com.alrebex.radroller.fragments.PlaylistDetailFragment;
import com.alrebex.radroller.model.Playlist;

import java.util.ArrayList;

public class AllPlayFocusAdapter extends RecyclerView.Adapter<AllPlayFocusAdapter.ViewHolder>{

    /**
     * Provides the Glide lifecycle and the fragment manager used when a tile is tapped.
     */
    FocusPlaylistFragment mContext;
    ArrayList<Playlist> mPlaylists;

    public AllPlayFocusAdapter(FocusPlaylistFragment mContext){
        this.mContext = mContext;
        // A copy of GlobalVariables.playlistsFocus' list, so refilling it leaves the source as it is.
        mPlaylists =  new ArrayList<>(GlobalVariables.playlistsFocus.getPlaylists());
        GlobalVariables.getInstance();

    }

    /**
     * Refills from GlobalVariables.playlistsFocus; the caller must notify the adapter.
     */
    public void UpdateList(){
        // Clearing first keeps the refill from stacking on earlier entries; the shared source is
        // untouched because mPlaylists is its own ArrayList.
        mPlaylists.clear();
        Log.d("mathew","inside adapter "+GlobalVariables.playlistsFocus.getPlaylists().size());
        mPlaylists.addAll(GlobalVariables.playlistsFocus.getPlaylists());
        Log.d("mathew","updatesedddddddddddd "+mPlaylists.size());
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.all_playlists,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Reads from the snapshot, so playlists added to GlobalVariables.playlistsFocus appear
        // only after UpdateList and a notify.
        final Playlist playlist = mPlaylists.get(i);
        viewHolder.mTitle.setText(playlist.getName());

        Glide.with(mContext).asBitmap().load(playlist.getSub_image()).into(viewHolder.playImage);


        // The listener is set on playImage only; the title has none here.
        viewHolder.playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlaylistDetailFragment playlistDetailFragment = PlaylistDetailFragment.newInstance("",playlist.getName());
                // The detail fragment is added above frag_container with a back-stack entry, so
                // Back pops it and returns to the focus list.
                mContext.getFragmentManager().beginTransaction().add(R.id.frag_container,playlistDetailFragment,"playlistDetailFragment")
                        .addToBackStack("playlistDetailFragment").commit();

            }
        });

    }

    @Override
    public int getItemCount() {
        Log.d("mathew","mplaylist size ="+mPlaylists.size());
        return mPlaylists.size();
    }

    /**
     * Caches the three views of one all_playlists row so binding skips repeated findViewById
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView playImage;
        TextView mTitle;
        ImageView mNext;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            playImage = itemView.findViewById(R.id.backimage);
            mTitle = itemView.findViewById(R.id.allplaytxt);
            mNext = itemView.findViewById(R.id.allplaydetail);

        }
    }

}
