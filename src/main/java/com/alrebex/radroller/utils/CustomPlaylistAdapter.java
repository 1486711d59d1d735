/*
 * Lists the user's custom playlists from a CustomPlaylists object as swipeable rows, each with an
 * image, a name and a comma-joined subtitle of its exercise names. ViewBinderHelper keeps each
 * row's swipe state keyed by playlist id. Swiping reveals a delete area that removes the row at
 * once and then sends a DELETE request through DeleteCustomPLaylist, whose reply becomes a toast.
 * Tapping the front of a row stores that playlist in GlobalVariables.customPlaylist and opens
 * NewPlaylistFragment in "edit" mode over the StatsFragment.
 */
package com.alrebex.radroller.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.alrebex.radroller.R;
import com.alrebex.radroller.fragments.NewPlaylistFragment;
import com.alrebex.radroller.fragments.StatsFragment;
import com.alrebex.radroller.model.CustomExercise;
import com.alrebex.radroller.model.CustomPlaylist;
import com.alrebex.radroller.model.CustomPlaylists;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPlaylistAdapter extends RecyclerView.Adapter<CustomPlaylistAdapter.ViewHolder> {

    private HttpDataHandler mHandler;
    /**
     * Host fragment; it supplies the Glide lifecycle, the activity for dialogs and toasts, and the
     * fragment manager.
     */
    private StatsFragment statsFragment;
    /**
     * Backing data; deleted rows are removed from its list directly.
     */
    public CustomPlaylists customPlaylists;
    /**
     * Keyed by playlist id, so an open or closed swipe state follows the playlist rather than the
     * recycled view.
     */
    private final ViewBinderHelper binderHelper = new ViewBinderHelper();
    /**
     * Overwritten on every bind, so it holds whichever playlist was bound last, not a selected
     * one.
     */
    public CustomPlaylist customPlaylist;

    public CustomPlaylistAdapter(StatsFragment statsFragment,CustomPlaylists customPlaylists){
        this.customPlaylists = customPlaylists;
        this.statsFragment = statsFragment;
        mHandler = new HttpDataHandler();

    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_playlist_swipe, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // The id as a string is the key ViewBinderHelper uses to restore this row's swipe
        // position.
        String item = customPlaylists.getCustom_playlist().get(i).getId() + "";
        customPlaylist = customPlaylists.getCustom_playlist().get(i);

        binderHelper.bind(viewHolder.swipeLayout, item);
        viewHolder.bind(customPlaylist);
    }

    @Override
    public int getItemCount() {
        return customPlaylists.getCustom_playlist().size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

            private SwipeRevealLayout swipeLayout;
            private View frontLayout;
            private View deleteLayout;
            private ImageView mPlayImage;
            private TextView mTitle;
            private TextView mSubTitle;
            private LinearLayout mCover;



        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mPlayImage = itemView.findViewById(R.id.playlistimage);
            mTitle = itemView.findViewById(R.id.title);
            mSubTitle = itemView.findViewById(R.id.subtitle);
            mCover = itemView.findViewById(R.id.cover);

            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            frontLayout = itemView.findViewById(R.id.front_layout);
            deleteLayout = itemView.findViewById(R.id.delete_layout);
        }

        public void bind(final CustomPlaylist customPlaylist){
            // A missing or failed image falls back to ic_cameramylist.
            Glide.with(statsFragment).asBitmap().load(customPlaylist.getImage()).error(R.drawable.ic_cameramylist).into(mPlayImage);
            mTitle.setText(customPlaylist.getName());
            StringBuilder playName = new StringBuilder();
            String playNameString = "";
            String finalPlaylistName = "";
            // An empty playlist gets an empty subtitle, so a recycled row shows none of its last
            // playlist's names.
            if (customPlaylist.getExercises().size() > 0) {
                for (CustomExercise customExercise : customPlaylist.getExercises()) {
                    playName.append(customExercise.getName() + ",");
                }
                playNameString = playName.toString();
                // Example: exercises Calf and Quad build "Calf,Quad,"; cutting the trailing comma
                // gives "Calf,Quad", and appending "..." makes "Calf,Quad...".
                finalPlaylistName = playNameString.substring(0, playNameString.length() - 1);
                finalPlaylistName = finalPlaylistName + "...";
            }
            mSubTitle.setText(finalPlaylistName);

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not bind time, so deletions above this
                    // row don't point the click at the wrong playlist. The id is taken before the
                    // removal shifts the list.
                    final int playlistID = customPlaylists.getCustom_playlist().get(getAdapterPosition()).getId();
                    final int position = getAdapterPosition();
                    // The row goes before the server answers; a failed request only shows a toast
                    // and does not restore it.
                    customPlaylists.getCustom_playlist().remove(position);
                    notifyItemRemoved(position);
                    String urlString = Constants.BASE_URL + "/custom_playlists/"+playlistID;
                    String email = GlobalVariables.mUser.getEmail();
                    String token = GlobalVariables.mUser.getAuthentication_token();
                    DeleteCustomPLaylist deleteCustomPLaylist = new DeleteCustomPLaylist();
                    // Arguments are URL, email, token and method, the order in which
                    // doInBackground passes them to deleteData.
                    deleteCustomPLaylist.execute(urlString,email,token,"DELETE");

                }
            });

            frontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalVariables.getInstance();
                    // NewPlaylistFragment reads the playlist from this shared field, so it must be
                    // set before the fragment is added.
                    GlobalVariables.customPlaylist = customPlaylist;
                    NewPlaylistFragment newPlaylistFragment = NewPlaylistFragment.newInstance("edit","");
                    // Added over frag_container with a back-stack entry, so Back returns to the
                    // stats screen.
                    statsFragment.getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.frag_container,newPlaylistFragment,"newPlaylistFragment")
                            .addToBackStack("newPlaylistFragment").commit();

                }
            });

        }
    }

    /**
     * One-shot DELETE request behind a blocking progress dialog; the JSON reply decides which
     * toast is shown.
     */
    private class DeleteCustomPLaylist extends AsyncTask<String, Void, String> {

        private ProgressDialog dialog = new ProgressDialog(statsFragment.getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Deleting");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String urlString = strings[0];

            return mHandler.deleteData(urlString,strings[1],strings[2],strings[3]);
        }

        @Override
        protected void onPostExecute(String s) {
            Log.d("mathew",">>>>"+s);
            if (dialog.isShowing()) {
                dialog.dismiss();
                // Cleared after dismissal; an AsyncTask instance runs only once, so the dialog is
                // not needed again.
                dialog = null;
            }
            // A null reply and unparsable JSON both end in the generic "Something went wrong"
            // toast.
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getBoolean throws if "success" is missing, which the catch reports.
                    Boolean success = jsonObject.getBoolean("success");
                    if(success){
                        Toast.makeText(statsFragment.getActivity(),jsonObject.getString("message"),Toast.LENGTH_LONG).show();
                    }
                    else {
                        // A failure with no "error" field, or a null one, shows no toast.
                        if (!jsonObject.isNull("error")) {
                            String error = jsonObject.getString("error");
                            Toast.makeText(statsFragment.getActivity(),error,Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(statsFragment.getActivity(),"Something went wrong",Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(statsFragment.getActivity(),"Something went wrong",Toast.LENGTH_LONG).show();
            }
        }
    }


}
