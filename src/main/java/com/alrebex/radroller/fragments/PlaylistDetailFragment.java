/*
 * Shows one playlist's detail screen. onCreate posts the playlist name to the server, and
 * GetPlayDetail parses the JSON reply into GlobalVariables.playlistDetail, takes mPlayList and
 * mListExercise from it, and calls setDetailPage to fill the views and the exercise list. The two
 * favorite icons and the complete icon post the user's email and the playlist id through
 * AddFavorite, whose reply overwrites the playlist's flags and may show a completion dialog. Share
 * sends the exercise video links as plain text. Tapping an exercise row stacks a
 * PlaylistUsageDetailFragment on top, and onClick() later rereads the exercise list from the
 * shared global detail.
 */
package com.alrebex.radroller.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.alrebex.radroller.R;
import com.alrebex.radroller.model.Excercise;
import com.alrebex.radroller.model.Playlist;
import com.alrebex.radroller.model.PlaylistDetail;
import com.alrebex.radroller.model.Rad_tools;
import com.alrebex.radroller.utils.Constants;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.HttpDataHandler;
import com.alrebex.radroller.utils.PlayUsageAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistDetailFragment extends Fragment implements PlayUsageAdapter.RecyclerViewClickListener, PlaylistUsageDetailFragment.UpdateExercise {

    /**
     * Bundle keys under which newInstance stores its two arguments and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Source tag; onCreate calls equalsIgnoreCase on it, so it must be non-null when the fragment
     * is created.
     */
    private String mParam1;
    /**
     * Playlist name, sent as playlist.name in the detail request body.
     */
    private String mParam2;

    /**
     * mFavMain and mFavRoutine both show the favorite state and both trigger setFavorite, so their
     * drawables are always set together.
     */
    private ImageView mMainImage, mComplete, mFavRoutine, mFavMain, mShare;
    private TextView mPlayName, mtime, mIntensity, mToolName, mAboutCap, mAboutTxt;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private PlayUsageAdapter mAdapter;
    /**
     * The exercises shown in the list; replaced when the detail reply is parsed and again by
     * onClick().
     */
    private ArrayList<Excercise> mListExercise;
    /**
     * Null until the detail reply has been parsed; setFavorite, the complete tap and shareTextUrl
     * all return early while it is null.
     */
    private Playlist mPlayList;
    private HttpDataHandler mHandler;
    /**
     * Only the detail load is kept here so onDestroy can cancel it; AddFavorite tasks are started
     * without a reference.
     */
    private GetPlayDetail mTask;
    /**
     * Distinct tool names across all exercises, in the order first seen, built by setDetailPage.
     */
    private ArrayList<String> mToolNames;
    private OnFragmentInteractionListener mListener;
    private StringBuilder tNames;
    /**
     * Title of the AddFavorite progress dialog; it is set just before each execute because
     * onPreExecute reads it when the task starts.
     */
    private String message;
    boolean justView = false;

    public PlaylistDetailFragment() {
        // Required empty public constructor
    }

    /**
     * param1 is the source tag and param2 the playlist name; both go into the arguments bundle, so
     * they are read again if the fragment is recreated.
     */
    public static PlaylistDetailFragment newInstance(String param1, String param2) {
        PlaylistDetailFragment fragment = new PlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // justView gates the favorite and complete buttons. Opening from "fromfav" keeps it false,
        // and nothing sets it to true.
        if (mParam1.equalsIgnoreCase("fromfav")){
            justView = false;
        }
        mHandler = new HttpDataHandler();
        GlobalVariables.getInstance();
        mToolNames = new ArrayList<>();
        mListExercise= new ArrayList<>();

        // The body is {"playlist":{"name":<param2>}}; if building it throws, json stays empty and
        // the request is still sent. The five task parameters are URL, email, auth token, body and
        // HTTP method, in the order doInBackground passes them on.
        String json = "";
        JSONObject send_json = new JSONObject();
        JSONObject json_name = new JSONObject();
        try {
            json_name.put("name", mParam2);
            send_json.put("playlist", json_name);
            json = send_json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        (mTask = new GetPlayDetail()).execute(Constants.BASE_URL + "/playlists/get_all_playlists_usages", GlobalVariables.mUser.getEmail(), GlobalVariables.mUser.getAuthentication_token(), json, "POST");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_playlist_detail, container, false);

        // Created here but attached to the list only in setDetailPage, once data has arrived.
        layoutManager = new LinearLayoutManager(getActivity());


        mMainImage = view.findViewById(R.id.mainimage);
        mPlayName = view.findViewById(R.id.playname);
        mFavMain = view.findViewById(R.id.favbtn);
        mtime = view.findViewById(R.id.time);
        mIntensity = view.findViewById(R.id.intensity);
        mToolName = view.findViewById(R.id.toolname);
        mAboutCap = view.findViewById(R.id.abtcap);
        mAboutTxt = view.findViewById(R.id.abttxt);
        mFavRoutine = view.findViewById(R.id.favroutine);
        mShare = view.findViewById(R.id.share);
        mComplete = view.findViewById(R.id.complete);
        mRecyclerView = view.findViewById(R.id.arealist);



        // Both favorite icons route to the same setFavorite while justView is false.
        mFavRoutine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!justView) {
                    setFavorite();
                }
            }
        });

        mFavMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!justView) {
                    setFavorite();
                }
            }
        });

        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the loaded playlist complete for the current user. The body is
                // {"user_playlist":{"email":..., "playlist_id":...}}; with no playlist loaded the
                // tap does nothing.
                if (!justView && mPlayList != null) {
                    String json = "";
                    JSONObject json_obj = new JSONObject();
                    JSONObject json_play = new JSONObject();
                    try {
                        json_play.put("email", GlobalVariables.mUser.getEmail());
                        json_play.put("playlist_id", mPlayList.getId());
                        json_obj.put("user_playlist", json_play);
                        json = json_obj.toString();
                        // Set before execute so the progress dialog is titled for completing
                        // rather than for a favorite.
                        message = "Completing";
                        new AddFavorite().execute(Constants.BASE_URL + "/user_playlists/complete_playlist", GlobalVariables.mUser.getEmail(), GlobalVariables.mUser.getAuthentication_token(), json, "POST");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTextUrl();
            }
        });



        return  view;
    }

    /**
     * The shared text is the upper-cased playlist name, then one "name:-" line and its video URL
     * per exercise, separated by blank lines. With no playlist loaded there is nothing to share.
     */
    private void shareTextUrl() {
        if (mPlayList == null) {
            return;
        }
        String shareBody = "";
        StringBuilder shareText = new StringBuilder();
        // For a playlist named "Legs" with one exercise "Squat", the text becomes
        // "LEGS\n\nSquat:-\n" followed by its video URL and "\n\n".
        shareText.append(mPlayList.getName().toUpperCase() + "\n\n");
        for (Excercise item :mListExercise) {
            shareText.append(item.getName()+":-\n");
            shareText.append(item.getVideo_url() + "\n\n");
        }
        shareBody = shareText.toString();

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share links!"));
    }



    /**
     * The icons are flipped from the current flag before the request is sent, so the screen
     * changes at once. The flag itself changes only when the server reply sets it in AddFavorite.
     * Both the green and star drawables must match those used in setDetailPage. With no playlist
     * loaded the tap does nothing.
     */
    private void setFavorite() {
        if (mPlayList == null) {
            return;
        }
        if (!mPlayList.isIs_favorited()) {
            mFavMain.setBackgroundResource(R.drawable.ic_icon_green_fav2x);
            mFavRoutine.setBackgroundResource(R.drawable.ic_icon_green_fav2x);
        }else {
            mFavMain.setBackgroundResource(R.drawable.ic_ic_star3x);
            mFavRoutine.setBackgroundResource(R.drawable.ic_star_greeny3x);
        }

        String json = "";
        JSONObject json_obj = new JSONObject();
        JSONObject json_play = new JSONObject();
        try {
            json_play.put("email", GlobalVariables.mUser.getEmail());
            json_play.put("playlist_id", mPlayList.getId());
            json_obj.put("user_playlist", json_play);
            json = json_obj.toString();
            // The same AddFavorite task serves both endpoints; only this title and the URL differ.
            message = "Favorite";
            new AddFavorite().execute(Constants.BASE_URL + "/user_playlists/add_favorite_playlist", GlobalVariables.mUser.getEmail(), GlobalVariables.mUser.getAuthentication_token(), json, "POST");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick() {
        // Rereads the exercises from the shared GlobalVariables.playlistDetail, which the stacked
        // detail screen reads too, then asks the list's adapter to redraw. getAdapter() is null
        // until setDetailPage has run.
        mListExercise = GlobalVariables.playlistDetail.getExercises();
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Forwards the value to the host activity, and does nothing while no host is attached.
     */
    public void onButtonPressed(int uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener; attaching to any other
        // context throws at once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * A request still unanswered when the screen goes, as on a rotation, is dropped with its
     * dialog; the next screen sends it again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // GetPlayDetail sets its dialog to null after a reply or a null result, so this cancel
        // only happens while that dialog is still set.
        if (mTask != null && mTask.dialog != null) {
            mTask.cancel(true);
            mTask.dialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so onButtonPressed becomes a no-op once detached.
        mListener = null;
    }

    @Override
    public void onClick(View view, int position) {
        // The row position is passed on; the detail fragment is added over frag_container rather
        // than replacing this one, and the back-stack entry lets Back return here.
        PlaylistUsageDetailFragment detailExercise = PlaylistUsageDetailFragment.newInstance("", position);
        getFragmentManager().beginTransaction().add(R.id.frag_container, detailExercise).addToBackStack("playlistUsageDetailFragment").commit();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int uri);
    }

    private class GetPlayDetail extends AsyncTask<String, Void, String>
    {
        /**
         * The dialog is built when the task object is created, so the task must be created while
         * the fragment has an activity.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            this.dialog.setTitle("Play detail");
            this.dialog.setMessage("Please wait...");
            this.dialog.setIndeterminate(false);
            // The dialog cannot be dismissed by the user, so the screen stays blocked until
            // onPostExecute closes it.
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; the reply string, or null, is handed to onPostExecute on
            // the main thread.
            return mHandler.sendDataWithHeader(params[0], params[1], params[2], params[3], params[4]);
        }

        /**
         * On a non-null result, the parsed detail is stored globally first. onClick() and other
         * screens read GlobalVariables.playlistDetail, and mPlayList and mListExercise are taken
         * from it before setDetailPage runs.
         */
        @Override
        protected void onPostExecute(String result) {
            Log.d("playlist",">>>>"+result);
            if (result != null)
            {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply is first parsed by JSONObject, so text that is not JSON throws
                    // JSONException before Gson runs and lands in the catch below.
                    GlobalVariables.playlistDetail = new Gson().fromJson(jsonObject.toString(), PlaylistDetail.class);
                    mPlayList = GlobalVariables.playlistDetail.getPlaylist();
                    mListExercise = GlobalVariables.playlistDetail.getExercises();
                    setDetailPage();
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        this.dialog = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the dialog is dismissed but kept set, so onDestroy will
                    // still cancel this finished task.
                    this.dialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                }
            }else
            {
                // A null result is treated as a failed request: the dialog closes and a toast is
                // shown, and mPlayList stays null.
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                    this.dialog = null;
                }
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    class AddFavorite extends AsyncTask<String, Void, String> {
        /**
         * Built with the same blocking dialog pattern as GetPlayDetail; its title comes from the
         * fragment's message field.
         */
        private ProgressDialog dialog = new ProgressDialog(PlaylistDetailFragment.this.getActivity(), R.style.AppCompatAlertDialogStyle);
        @Override
        protected void onPreExecute() {
            dialog.setTitle(message);
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return mHandler.sendDataWithHeader(params[0], params[1], params[2], params[3], params[4]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.d("playlist", "faaaaaaaaaaaav =" + result);
            // The progress dialog is closed before any parsing, so every reply, including null or
            // malformed ones, unblocks the screen.
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            if (result == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only replies with success true change anything. A missing "success" key makes
                // getBoolean throw, which the catch below swallows.
                if (jsonObject.getBoolean("success")){
                    // A favorite or complete reply under "user_playlist" carries the new flags;
                    // the reply value overwrites mPlayList's flag, and the next setFavorite tap
                    // flips the icons from it.
                    if (jsonObject.has("user_playlist")){
                        JSONObject object = jsonObject.getJSONObject("user_playlist");
                        if (object.has("is_favorited")){
                            mPlayList.setIs_favorited(object.getBoolean("is_favorited"));
                        }
                        // The completion dialog is shown whenever the reply has is_completed,
                        // whatever its value.
                        if (object.has("is_completed")){
                            mPlayList.setIs_completed(object.getBoolean("is_completed"));
                            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            View mView = getLayoutInflater().inflate(R.layout.play_complete_dialog, null);
                            TextView close = mView.findViewById(R.id.close);
                            alert.setView(mView);

                            final AlertDialog alertDialog = alert.create();
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }else if (jsonObject.has("completed_playlist")){
                        JSONObject object = jsonObject.getJSONObject("completed_playlist");
                        if (object.has("is_favorited")){
                            mPlayList.setIs_favorited(object.getBoolean("is_favorited"));
                        }
                        if (object.has("is_completed")){
                            mPlayList.setIs_completed(object.getBoolean("is_completed"));
                            final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            View mView = getLayoutInflater().inflate(R.layout.play_complete_dialog, null);
                            TextView close = mView.findViewById(R.id.close);
                            alert.setView(mView);

                            final AlertDialog alertDialog = alert.create();
                            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                    }else if (jsonObject.has("errors")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(jsonObject.getString("errors"));
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AddFavorite.this.dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.show();
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges every exercise's tools into mToolNames without duplicates, then fills the header,
     * icons and list. For example, exercises with tools [Roller, Ball] and [Roller] give the tool
     * text "Roller,Ball". mToolNames is not cleared first, so names from any earlier call stay in
     * it.
     */
    private void setDetailPage() {
        for (Excercise item :mListExercise) {
            for (Rad_tools radTool :item.getRad_tools()) {
                String tool = radTool.getTool_name();
                if (!mToolNames.contains(tool)){
                    mToolNames.add(tool);
                }
            }
        }
        StringBuilder tools = new StringBuilder();
        for (String tool : mToolNames) {
            tools.append(tool + ",");
        }
        String joined = tools.toString();
        // drop the trailing comma
        String toolText = joined.isEmpty() ? joined : joined.substring(0, joined.length()-1);
        // Glide loads the header image asynchronously, tied to this fragment's lifecycle.
        Glide.with(this).asBitmap().load(mPlayList.getImage()).into(mMainImage);
        mPlayName.setText(mPlayList.getName());
        // These are the same drawables setFavorite uses, so the icons look the same whether set
        // from the server state or flipped by a tap.
        if (mPlayList.isIs_favorited()) {
            mFavMain.setBackgroundResource(R.drawable.ic_icon_green_fav2x);
            mFavRoutine.setBackgroundResource(R.drawable.ic_icon_green_fav2x);
        }else {
            mFavMain.setBackgroundResource(R.drawable.ic_ic_star3x);
            mFavRoutine.setBackgroundResource(R.drawable.ic_star_greeny3x);
        }
        // The time value is concatenated with "" so setText receives a string.
        mtime.setText(mPlayList.getTime()+"");
        mIntensity.setText(mPlayList.getIntensity());
        mToolName.setText(toolText);
        mAboutCap.setText("ABOUT "+ mPlayList.getName().toUpperCase());
        // Newlines in the about text are removed, joining its lines.
        String aboutText = mPlayList.getAbout().replaceAll("\\n", "");
        mAboutTxt.setText(aboutText);

        // The list gets its layout manager and adapter only here, so it stays empty until the
        // detail reply arrives.
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(false);
        // The adapter receives this fragment as its click listener, which is how row taps reach
        // onClick(View, int).
        mAdapter = new PlayUsageAdapter(this, mListExercise);
        mRecyclerView.setAdapter(mAdapter);
    }
}
