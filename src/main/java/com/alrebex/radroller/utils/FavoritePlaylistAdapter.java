/*
 * Lists the user's favorite playlists, held in GlobalVariables.favoritePlaylists, and shows each
 * playlist's name and sub image. Tapping a row's image or arrow opens a PlaylistDetailFragment on
 * top of the current one. Tapping the heart asks for confirmation; setFavorite then builds a JSON
 * body and runs AddFavorite, which posts it through HttpDataHandler off the main thread. On a
 * reply whose success is true, AddFavorite removes the row at playPosition from the global list,
 * redraws every row and calls the fragment's updatePlaylist. The adapter keeps no list of its own,
 * so every count and bind reads the global list, which must be set before the RecyclerView asks
 * for rows.
 */
package com.alrebex.radroller.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrebex.radroller.R;
import com.alrebex.radroller.fragments.FavoriteFragment;
import com.alrebex.radroller.fragments.PlaylistDetailFragment;
import com.alrebex.radroller.model.FavPlaylist;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritePlaylistAdapter extends RecyclerView.Adapter<FavoritePlaylistAdapter.ViewHolder> {

    /**
     * The hosting fragment: Glide ties image loads to its lifecycle, dialogs and toasts use its
     * activity, transactions use its fragment manager, and updatePlaylist is called on it after a
     * removal.
     */
    FavoriteFragment mContext;
    private HttpDataHandler mHandler;
    /**
     * Index of the row whose heart was tapped last; AddFavorite.onPostExecute reads it to pick the
     * row to remove. Defaults to 0.
     */
    private int playPosition = 0;

    public FavoritePlaylistAdapter(FavoriteFragment context) {
        this.mContext = context;
        mHandler = new HttpDataHandler();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_playlists,
                parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Each bind reads the global list's entry at this position; the same index also picks the
        // playlist that the listeners below open or unfavorite.
        holder.mTitle.
                setText(GlobalVariables.favoritePlaylists.getUser_playlist().get(position).playlist.getName());

        Glide.with(mContext).
                asBitmap().
                load(GlobalVariables.favoritePlaylists.getUser_playlist().get(position).playlist.getSub_image()).
                into(holder.mBackImage);

        // The arrow and the image open the same screen. add() puts the detail fragment over the
        // favorites fragment in frag_container instead of replacing it, and addToBackStack lets
        // Back pop it and return to this list.
        holder.mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PlaylistDetailFragment playlistDetailFragment = PlaylistDetailFragment.
                        newInstance("fromfav", GlobalVariables.favoritePlaylists.getUser_playlist().
                                get(position).playlist.getName());

                mContext.getFragmentManager().beginTransaction()
                        .add(R.id.frag_container, playlistDetailFragment, "playlistDetailFragment")
                        .addToBackStack("playlistDetailFragment")
                        .commit();
            }
        });


        holder.mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PlaylistDetailFragment playlistDetailFragment = PlaylistDetailFragment.
                        newInstance("fromfav", GlobalVariables.favoritePlaylists.getUser_playlist().
                                get(position).playlist.getName());

                mContext.getFragmentManager().beginTransaction()
                        .add(R.id.frag_container, playlistDetailFragment, "playlistDetailFragment")
                        .addToBackStack("playlistDetailFragment")
                        .commit();
            }
        });

        holder.mFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the dialog opens, so the reply handler knows which row to drop.
                playPosition = position;
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext.getActivity());
                alert.setTitle("Warning");
                alert.setMessage("UnFavorite and Remove this Playlist");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Runs only on Ok; the server gets the playlist's id, while the row index
                        // stays in playPosition.
                        setFavorite(GlobalVariables.favoritePlaylists.getUser_playlist().
                                get(position).playlist.getId());
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alert.create().show();
            }
        });
    }

    /**
     * Builds a body of the form {"user_playlist":{"email":<user email>,"playlist_id":id}}, so an
     * id of 42 sends "playlist_id":42. The five strings go to AddFavorite in the order URL, email,
     * auth token, body, method, which doInBackground reads by index.
     */
    private void setFavorite(int id) {

        JSONObject object = new JSONObject();
        JSONObject user_playlist = new JSONObject();

        try {
            user_playlist.put("email", GlobalVariables.mUser.getEmail());
            user_playlist.put("playlist_id", id);

            object.put("user_playlist", user_playlist);

            String s = object.toString();

            new AddFavorite().
                    execute(Constants.BASE_URL + "/user_playlists/add_favorite_playlist", GlobalVariables.mUser.getEmail(),
                            GlobalVariables.mUser.getAuthentication_token(), s, "POST");

        } catch (JSONException e) {
            // On a JSON error no request is sent and no progress dialog appears.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the global list, so after a successful removal it is one lower on the
        // next layout.
        return GlobalVariables.favoritePlaylists.getUser_playlist().size();
    }

    /**
     * Finds the row's views once so each bind only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView mBackImage, mFavorite, mNext;
        TextView mTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mBackImage = itemView.findViewById(R.id.backimage);
            mFavorite = itemView.findViewById(R.id.favplay);
            mNext = itemView.findViewById(R.id.allplaydetail);
            mTitle = itemView.findViewById(R.id.allplaytxt);
        }
    }

    /**
     * Single-use task, so setFavorite creates a new one for each request; its progress dialog is
     * built when the task object is created.
     */
    class AddFavorite extends AsyncTask<String, Void, String>{

        private ProgressDialog dialog = new ProgressDialog(mContext.getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Removing Favorite");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            // The dialog can't be dismissed by Back or an outside tap, which keeps the list from
            // being touched while the request runs.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on a worker thread; its return value, possibly null, is handed to onPostExecute
            // on the main thread.
            return mHandler.sendDataWithHeader(params[0], params[1], params[2], params[3], params[4]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("devlog", "faaaaaaaaaaaav ="+result);

            // The dialog is closed before the reply is parsed, so it goes away on every outcome.
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            // With no reply, or one that is no JSON object, the row stays and nothing is shown.
            if (result == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getBoolean throws if "success" is missing or not a boolean; the catch then skips
                // both the removal and the errors toast.
                boolean success = jsonObject.getBoolean("success");
                if (success){

                    // Removes by index, not by value. notifyDataSetChanged rebinds every row, so
                    // each row's listeners capture its new position.
                    GlobalVariables.favoritePlaylists.getUser_playlist().remove(playPosition);
                    notifyDataSetChanged();
                    mContext.updatePlaylist();
                }

                // A reply's errors are shown whether it succeeded or not.
                if (jsonObject.has("errors")){

                    // getString also returns a non-string value such as an array as its JSON text,
                    // which the toast then shows as is.
                    String errors = jsonObject.getString("errors");
                    Toast.makeText(mContext.getActivity(), errors, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
