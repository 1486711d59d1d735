/*
 * Shows two collapsible lists of playlist filter choices, one of tool entries fetched from the
 * server (or reused from GlobalVariables.filterTools) and one of sub-category names taken from
 * GlobalVariables.subCategories, and posts the chosen values to the playlist filter endpoint. The
 * chosen values are read from GlobalVariables.mPlayToolFilter and mPlayFocusFilter, which nothing
 * in this class writes. The reply replaces GlobalVariables.playlists, falling back to the
 * unfiltered list in playliststemp when it is empty. The fragment tagged "fragmentPlaylist" is
 * then told to refresh, and this fragment is popped off the back stack.
 */
package com.alrebex.radroller.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alrebex.radroller.R;
import com.alrebex.radroller.model.FilterTools;
import com.alrebex.radroller.model.Playlists;
import com.alrebex.radroller.model.SubCategory;
import com.alrebex.radroller.utils.Constants;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.HttpDataHandler;
import com.alrebex.radroller.utils.PlayFilterFocusAdapter;
import com.alrebex.radroller.utils.PlayFilterToolAdapter;
import com.alrebex.radroller.utils.VerticalSpacingDecoration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PlaylistFragment adds this fragment on top of itself with a back stack entry, so the
 * popBackStack in filterUsage removes it and returns to the list beneath.
 */
public class PlaylistFilterFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Each list gets its own LinearLayoutManager, because a RecyclerView LayoutManager can be
     * attached to only one RecyclerView at a time.
     */
    RecyclerView.LayoutManager layoutManagerTool;

    private String mParam1;
    private String mParam2;
    private HttpDataHandler mHandler;
    /**
     * Only the tools request is kept here, so it is the only request onDestroyView can cancel; it
     * stays null when the tools were already cached.
     */
    private GetRadTools mTask;

    private TextView mProduct;
    private RecyclerView mProductList;

    RecyclerView.LayoutManager layoutManager;
    private TextView mArea;
    private RecyclerView mAreaList;
    private ImageView mFilter;

    private ArrayList<String> mTools;
    private ArrayList<String> mFocus;
    /**
     * Upper-cased sub-category names handed to the body-area adapter; the list is rebuilt on each
     * onCreateView, so a recreated view does not add the names twice.
     */
    private ArrayList<String> mBodyAreas;

    public PlaylistFilterFragment() {
    }

    /**
     * PlaylistFragment calls this with two empty strings; onCreate copies them into mParam1 and
     * mParam2.
     */
    public static PlaylistFilterFragment newInstance(String param1, String param2) {
        PlaylistFilterFragment fragment = new PlaylistFilterFragment();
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
        // Created before the view so that the request started from onCreateView already has a
        // handler.
        mHandler = new HttpDataHandler();
        GlobalVariables.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_playlist_filter, container, false);
        mProduct = rootView.findViewById(R.id.product);
        mProductList = rootView.findViewById(R.id.filterlist);
        mFilter = rootView.findViewById(R.id.filter);
        GlobalVariables.getInstance();

        mTools = new ArrayList<>();
        mFocus = new ArrayList<>();
        mBodyAreas = new ArrayList<>();
        // If the sub-categories have not arrived yet, the area list starts empty and is not
        // refilled when they arrive later.
        if (GlobalVariables.subCategories != null) {
            for (SubCategory s: GlobalVariables.subCategories.getSub_categories()) {
                // For example "Lower back" is shown as "LOWER BACK".
                mBodyAreas.add(s.getName().toUpperCase());
            }
        }

        mArea = rootView.findViewById(R.id.bodyarea);
        mAreaList = rootView.findViewById(R.id.arealist);

        // One decoration instance adds a spacing of 25, in VerticalSpacingDecoration's units,
        // between the items of both lists.
        VerticalSpacingDecoration verticalSpacingDecoration = new VerticalSpacingDecoration(25);
        mAreaList.addItemDecoration(verticalSpacingDecoration);
        mProductList.addItemDecoration(verticalSpacingDecoration);


        layoutManager = new LinearLayoutManager(getActivity());
        layoutManagerTool = new LinearLayoutManager(getActivity());

        // Tapping toggles the list: a visible list is hidden and the label becomes "+", otherwise
        // it is shown and the label becomes "-".
        mProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if (mProductList.getVisibility() == View.VISIBLE)
                 {
                     mProductList.setVisibility(View.GONE);
                     mProduct.setText("+");
                 }
                 else {
                     mProductList.setVisibility(View.VISIBLE);
                     mProduct.setText("-");
                 }
            }
        });

        // Same toggle as for the product list, applied to the body-area list.
        mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 if (mAreaList.getVisibility() == View.VISIBLE)
                 {
                     mAreaList.setVisibility(View.GONE);
                     mArea.setText("+");
                 }
                 else {
                     mAreaList.setVisibility(View.VISIBLE);
                     mArea.setText("-");
                 }
            }
        });

        // The tools are fetched only while the static cache is empty, so a failed fetch leaves it
        // null and the next opening tries again. The arguments are URL, email, token and method,
        // in the order getData reads them. This call must come after layoutManagerTool is created,
        // because the cached branch binds the list at once.
        if (GlobalVariables.filterTools == null)
        (mTask = new GetRadTools()).execute(Constants.BASE_URL + "/rad_tools",
                GlobalVariables.mUser.getEmail(),
                GlobalVariables.mUser.getAuthentication_token(),
                "GET");
         else
            setFilterTools();

        PlayFilterFocusAdapter adapter =  new PlayFilterFocusAdapter(this.getActivity(), mBodyAreas);
        mAreaList.setLayoutManager(layoutManager);
        mAreaList.setAdapter(adapter);



        // Builds {"filterParams":{"radTools":[...],"sub_categories":[...]}}; with tools ["A"] and
        // areas ["LEGS"] the body is
        // {"filterParams":{"radTools":["A"],"sub_categories":["LEGS"]}}.
        mFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject filterParams = new JSONObject();
                JSONObject jsonParams =  new JSONObject();

                JSONArray userTools = new JSONArray(GlobalVariables.mPlayToolFilter);
                JSONArray userBodyAreas  = new JSONArray(GlobalVariables.mPlayFocusFilter);
                try {
                    filterParams.put("radTools", userTools);
                    filterParams.put("sub_categories", userBodyAreas);

                    jsonParams.put("filterParams", filterParams);
                    String postData = jsonParams.toString();
                    // Arguments are URL, email, token, JSON body and method, as sendDataWithHeader
                    // reads strings[0] to strings[4]; each tap starts a new task that is not kept
                    // in a field.
                    new GetPlayFilterd().execute(Constants.BASE_URL + "/playlists/filter_playlist",
                            GlobalVariables.mUser.getEmail(),
                            GlobalVariables.mUser.getAuthentication_token(),
                            postData,
                            "POST");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return rootView;
    }

    class GetPlayFilterd extends AsyncTask<String, Void, String> {
        /**
         * The dialog is built in the task's constructor, so the task must be created while the
         * fragment is attached and getActivity() is non-null.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {

            this.dialog.setTitle("Filtering playlist");
            this.dialog.setMessage("Please wait...");
            this.dialog.setIndeterminate(false);
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return mHandler.sendDataWithHeader(strings[0], strings[1], strings[2], strings[3], strings[4]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("devlog", String.valueOf(s));
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Replacing the shared object is how the result reaches PlaylistFragment,
                    // whose adapter rereads it in filterList.
                    GlobalVariables.playlists = new Gson().fromJson(jsonObject.toString(), Playlists.class);
                    Log.d("devlog", "filterrrrrrr " + GlobalVariables.playlists.getPlaylists().size());
                    Log.d("devlog", "tempppppp " + GlobalVariables.playliststemp.getPlaylists().size());
                    // Fall back to the full list when the filter matches nothing
                    if  ( GlobalVariables.playlists.getPlaylists().size() ==0)
                    {
                        // If the filter returns 0 playlists and playliststemp holds 12, the list
                        // is set to those 12, so the screen never shows an empty result.
                        GlobalVariables.playlists.setPlaylists(GlobalVariables.playliststemp.getPlaylists());
                        Log.d("devlog", "afterrrrrrr " + GlobalVariables.playlists.getPlaylists().size());
                    }
                    // Runs before the dialog is dismissed; it refreshes the list fragment and pops
                    // this one.
                    filterUsage();
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                        this.dialog = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a JSON object fails before playlists is assigned, so the
                    // shared list is unchanged and this screen stays open.
                    this.dialog.dismiss();
                    Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
                }

            } else {
                // With no reply the shared list is left as it was and the user stays on the filter
                // screen.
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                    this.dialog = null;
                }
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    private class GetRadTools extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog = new ProgressDialog(getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {

            this.dialog.setMessage("Please wait...");
            this.dialog.setIndeterminate(false);
            this.dialog.setCancelable(false);
            this.dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Arguments are URL, email, token and method.
            return mHandler.getData(strings[0], strings[1], strings[2], strings[3]);
        }

        @Override
        protected void onPostExecute(String s) {

            Log.d("devlog", ">>>>" + s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Caching in the static field lets later openings skip the request.
                    GlobalVariables.filterTools = new Gson().fromJson(jsonObject.toString(), FilterTools.class);
                    setFilterTools();
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        // Clearing the dialog marks the task as finished, so onDestroyView skips
                        // cancelling it.
                        dialog = null;
                    }
                } catch (JSONException e) {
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


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * A request still unanswered when the view goes, as on a rotation, is dropped with its
     * dialog; the next view sends it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mTask is null when the tools came from the cache, and its dialog is null after a
        // successful reply; only a pending or failed task reaches the cancel.
        if (mTask != null && mTask.dialog != null) {
            mTask.cancel(true);
            mTask.dialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Requires mProductList and layoutManagerTool, so it may run only after onCreateView has
     * assigned them; each call binds a new adapter.
     */
    private void setFilterTools()
    {
        PlayFilterToolAdapter adapter = new PlayFilterToolAdapter(this.getActivity(), GlobalVariables.filterTools);
        mProductList.setLayoutManager(layoutManagerTool);
        mProductList.setAdapter(adapter);
    }


    /**
     * Requires the list fragment to be registered under the tag "fragmentPlaylist"; otherwise
     * findFragmentByTag returns null and the call on it throws. The list is refreshed before the
     * pop, so it already shows the filtered data when it becomes visible.
     */
    private void filterUsage()
    {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        PlaylistFragment playlistFragment = (PlaylistFragment) fm.findFragmentByTag("fragmentPlaylist");

        playlistFragment.filterList();
        fm.popBackStack();
    }
}
