/*
 * Shows playlists in two lists, a focus list and a list of all playlists with a filter control,
 * switched by a toggle button, with a text box that opens an email chooser to request a routine.
 * The first view fetches playlists and sub-categories at the same time into static GlobalVariables
 * fields. A second parsed copy of the playlists is kept in playliststemp as the unfiltered list,
 * and later views reuse whatever is already loaded. PlaylistFilterFragment, added on top, rewrites
 * GlobalVariables.playlists and calls filterList so the all-playlists adapter rereads it. The host
 * activity must implement OnFragmentInteractionListener, or onAttach throws.
 */
package com.alrebex.radroller.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alrebex.radroller.R;
import com.alrebex.radroller.model.Playlists;
import com.alrebex.radroller.model.SubCategories;
import com.alrebex.radroller.utils.AllPlayAdapter;
import com.alrebex.radroller.utils.FocusPlayAdapter;
import com.alrebex.radroller.utils.Constants;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.HttpDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed forwards through it only while it
     * is set.
     */
    private OnFragmentInteractionListener mListener;



    /**
     * Two separate managers, because each RecyclerView needs its own.
     */
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.LayoutManager layoutManagerAll;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerAll;
    private EditText mQuery;

    private Button mSubmit;
    private ScrollView mScroll;

    /**
     * mAdapter is bound on every view; mAllAdapter exists only after the playlists have loaded,
     * and filterList depends on it.
     */
    private FocusPlayAdapter mAdapter;
    private AllPlayAdapter mAllAdapter;

    private TextView mFilter;

    private ToggleButton mToggleButton;
    HttpDataHandler mHandler;
    /**
     * Kept so onDestroyView can cancel these requests; each stays null when its data was already
     * cached.
     */
    private GetAllPlayLists mPlaylistsTask;
    private GetAllSubcategories mSubcategoriesTask;
    private LinearLayout mQueryContainer;

    public PlaylistFragment() {
    }

    public static PlaylistFragment newInstance(String param1, String param2) {
        PlaylistFragment fragment = new PlaylistFragment();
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
        GlobalVariables.getInstance();
        mHandler = new HttpDataHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        mFilter = rootView.findViewById(R.id.filter);
        mToggleButton = rootView.findViewById(R.id.toggleText);
        mRecyclerView = rootView.findViewById(R.id.focuslist);
        mRecyclerAll = rootView.findViewById(R.id.allplaylist);
        mQuery =  rootView.findViewById(R.id.request);
        mSubmit = rootView.findViewById(R.id.requestbtn);
        mQueryContainer = rootView.findViewById(R.id.requestcontainer);
        mScroll = rootView.findViewById(R.id.scrollcontainer);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManagerAll = new LinearLayoutManager(getActivity());

        // The filter screen is added rather than replacing this fragment, so this view stays in
        // place underneath and popping the back stack returns to it.
        mFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment;
                fragment = PlaylistFilterFragment.newInstance("", "");
                getFragmentManager().beginTransaction()
                        .add(R.id.frag_container, fragment)
                        .addToBackStack("playlistFilterFragment")
                        .commit();
            }
        });



        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text =  mQuery.getText().toString();
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@mail.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "I want to see a routine for " + text);
                startActivity(Intent.createChooser(intent, "Select email app"));
            }
        });

        // mParam2 is dereferenced with no null check, so newInstance must be given a non-null
        // second argument. "2" also opens the focus detail on top using
        // GlobalVariables.selectedFocus, once: a view made again from saved state, as on a
        // rotation, finds it restored.
        if (mParam2.equalsIgnoreCase("2") && savedInstanceState == null)
        {
            FocusDetailFragment focusDetailFragment = FocusDetailFragment.newInstance("", GlobalVariables.selectedFocus);
            this.getActivity().getSupportFragmentManager().beginTransaction().add(R.id.frag_container, focusDetailFragment, "focusDetailFragment")
                    .addToBackStack("focusDetailFragment")
                    .commit();

        }

         // Checked shows all playlists and the filter control; unchecked shows the focus list and
         // the request box. The view scrolls to the top first so the newly shown list starts at
         // its beginning. The state before the first change comes from the layout.
         mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                 mScroll.smoothScrollTo(0,0);
                 if (isChecked)
                 {
                     mFilter.setVisibility(View.VISIBLE);
                     mRecyclerAll.setVisibility(View.VISIBLE);
                     mRecyclerView.setVisibility(View.GONE);
                     mQueryContainer.setVisibility(View.GONE);
                 }
                 else {

                     mFilter.setVisibility(View.GONE);
                     mRecyclerAll.setVisibility(View.GONE);
                     mRecyclerView.setVisibility(View.VISIBLE);
                     mQueryContainer.setVisibility(View.VISIBLE);
                 }
             }
         });

        // A null or empty list triggers a fetch, so an empty reply is fetched again on the next
        // view. The thread-pool executor lets this request run at the same time as the
        // sub-category one instead of queueing behind it on the serial default.
        if ( GlobalVariables.playlists == null || GlobalVariables.playlists.getPlaylists().size() <= 0) {
            (mPlaylistsTask = new  GetAllPlayLists()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.BASE_URL + "/playlists/",
                    GlobalVariables.mUser.getEmail(),
                    GlobalVariables.mUser.getAuthentication_token(),
                    "GET");
        }
        else {
            setAllPlaylists();
        }

        // Sub-categories are only stored here; PlaylistFilterFragment reads them to build its
        // body-area list.
        if (GlobalVariables.subCategories == null || GlobalVariables.subCategories.getSub_categories().size() <= 0)
        {
            (mSubcategoriesTask = new GetAllSubcategories()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.BASE_URL + "/sub_categories/",
                    GlobalVariables.mUser.getEmail(),
                    GlobalVariables.mUser.getAuthentication_token(),
                    "GET");
        }

        mAdapter = new FocusPlayAdapter(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);


        return rootView;
    }

    private class  GetAllSubcategories extends AsyncTask <String, Void, String>
    {
        private ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute(){

            this.dialog.setTitle("PlayLists");
            this.dialog.setMessage("Please wait...");
            this.dialog.setIndeterminate(false);
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            return mHandler.getData(strings[0], strings[1],strings[2],strings[3]);
        }
        @Override
        protected void onPostExecute(String s) {

            Log.d("devlog", ">>>>" + s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // Nothing in this view is refreshed here; the data is used the next time a
                    // filter screen is built.
                    GlobalVariables.subCategories = new Gson().fromJson(jsonObject.toString(), SubCategories.class);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        // Clearing the dialog marks the task as finished, so onDestroyView skips
                        // it.
                        dialog = null;
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                }

            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }
    private class  GetAllPlayLists extends AsyncTask <String, Void, String>
    {
        private ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute(){

            this.dialog.setTitle("PlayLists");
            this.dialog.setMessage("Please wait...");
            this.dialog.setIndeterminate(false);
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... strings) {
            return mHandler.getData(strings[0], strings[1],strings[2],strings[3]);
        }
        @Override
        protected void onPostExecute(String s) {

            Log.d("devlog", ">>>>" + s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Parsing the same JSON twice gives two independent objects, so when the
                    // filter screen replaces playlists, playliststemp still holds the full list it
                    // falls back to.
                    GlobalVariables.playlists = new Gson().fromJson(jsonObject.toString(), Playlists.class);
                    GlobalVariables.playliststemp = null;
                    // Separate copy kept as the unfiltered backup list
                    GlobalVariables.playliststemp = new Gson().fromJson(jsonObject.toString(), Playlists.class);
                    Log.d("devlog","main list" + GlobalVariables.playlists.getPlaylists().size());
                    // The all-playlists adapter is bound only once data exists; this also creates
                    // mAllAdapter for filterList.
                    setAllPlaylists();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    // On a reply that is not a JSON object, GlobalVariables.playlists keeps its
                    // earlier value and the all-playlists list gets no adapter from this task.
                    dialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                }

            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Forwards the number to the host activity; after onDetach the listener is null and nothing
     * happens.
     */
    public void onButtonPressed(int Fragmentnumber) {
        if (mListener != null) {
            mListener.onFragmentInteraction(Fragmentnumber);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Requests still unanswered when the view goes, as on a rotation, are dropped with their
     * dialogs; the next view sends them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null task means the data was cached, and a null dialog means the request succeeded;
        // only a pending or failed request is cancelled.
        if (mPlaylistsTask != null && mPlaylistsTask.dialog != null) {
            mPlaylistsTask.cancel(true);
            mPlaylistsTask.dialog.dismiss();
        }
        if (mSubcategoriesTask != null && mSubcategoriesTask.dialog != null) {
            mSubcategoriesTask.cancel(true);
            mSubcategoriesTask.dialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * PlaylistFilterFragment calls this after replacing GlobalVariables.playlists; it requires
     * setAllPlaylists to have run so that mAllAdapter is set. UpdateList lets the adapter reread
     * the shared data, and notifyDataSetChanged redraws the rows.
     */
    public void filterList() {

        Log.d("devlog", "filerrrrrrrrrrrrrrrrrrrlistttttt" + GlobalVariables.playlists.getPlaylists().size());
       mAllAdapter.UpdateList();
        mRecyclerAll.getAdapter().notifyDataSetChanged();

    }

    /**
     * Runs from onCreateView when the playlists are cached, or from GetAllPlayLists when they
     * arrive; each call binds a fresh adapter.
     */
    private void setAllPlaylists() {
        mAllAdapter = new AllPlayAdapter(this);
        mRecyclerAll.setLayoutManager(layoutManagerAll);
        mRecyclerAll.setAdapter(mAllAdapter);
    }


    /**
     * Hosts receive a fragment number through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int Fragmentnumber);
    }
}
