/*
 * Loads the playlists of one sub-category, named by the second factory argument, and shows them in
 * a list. Each onCreateView builds a JSON body and starts GetFocusPlaylists, with no cache check.
 * That task POSTs the body with the user's email and token while a progress dialog blocks the
 * screen. On success the response is parsed with Gson into the shared
 * GlobalVariables.playlistsFocus field, and setFocusPlayPage attaches an AllPlayFocusAdapter built
 * from the fragment alone.
 */
package com.alrebex.radroller.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.alrebex.radroller.R;
import com.alrebex.radroller.model.Playlists;
import com.alrebex.radroller.utils.AllPlayFocusAdapter;
import com.alrebex.radroller.utils.Constants;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.HttpDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusPlaylistFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView.LayoutManager layoutManager;

    private String mParam1;
    private String mParam2;
    private HttpDataHandler mHandler;
    private GetFocusPlaylists mTask;
    private TextView mFilter;
    private Playlists mPlaylists;

    private RecyclerView recyclerView;
    private AllPlayFocusAdapter allPlayFocusAdapter;

    public FocusPlaylistFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FocusPlaylistFragment.
     */
    public static FocusPlaylistFragment newInstance(String param1, String param2) {
        FocusPlaylistFragment fragment = new FocusPlaylistFragment();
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
        mHandler = new HttpDataHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_focus_playlist, container, false);
        recyclerView = v.findViewById(R.id.focusplaylist);
        layoutManager = new LinearLayoutManager(getActivity());
        GlobalVariables.getInstance();


        // The body has the form {"sub_category":{"name":<mParam2>}}; for "Hips" it is
        // {"sub_category":{"name":"Hips"}}, and since JSONObject.put with a null value removes the
        // key, a null mParam2 gives {"sub_category":{}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject requestBody = new JSONObject();

        try {
            jsonObject.put("name",mParam2);
            requestBody.put("sub_category",jsonObject);
            String postData = requestBody.toString();
            (mTask = new GetFocusPlaylists()).execute(Constants.BASE_URL + "/playlists/get_all_sub_categories_playlists", GlobalVariables.mUser.getEmail(),GlobalVariables.mUser.getAuthentication_token(),postData,"POST");

        } catch (JSONException e) {
            // On a JSONException no request is sent, and the view is returned with an empty list
            // and no message.
            e.printStackTrace();
        }

        return v;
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
        if (mTask != null && mTask.dialog != null) {
            mTask.cancel(true);
            mTask.dialog.dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int pos);
    }

    private class GetFocusPlaylists extends AsyncTask<String, Void, String> {

        /**
         * The dialog is built when the task is constructed, using the activity the fragment is
         * attached to at that moment.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Focused playlists");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


        }

        @Override
        protected String doInBackground(String... params) {
            // The positions must match the execute call: 0 is the URL, 1 the email, 2 the token, 3
            // the body, 4 the method, one more than the GET tasks because the body sits before the
            // method.
            String urlString = params[0];
            String email = params[1];
            String auth_token = params[2];
            String postData = params[3];
            String method = params[4];
            // sendDataWithHeader is used rather than getData because this request carries a body.
            return mHandler.sendDataWithHeader(urlString,email,auth_token,postData,method);
        }

        @Override
        protected void onPostExecute(String stream) {

            // A null result from the handler is treated as failure and only shows the toast.
            if(stream != null){
                try {
                    JSONObject search = new JSONObject(stream);

                    // The parsed playlists are kept only in the shared GlobalVariables field, not
                    // in a member of this fragment.
                    GlobalVariables.playlistsFocus = new Gson().fromJson(search.toString(), Playlists.class);
                    setFocusPlayPage();

                    if(dialog.isShowing()){
                        dialog.dismiss();
                        // Nulling the dialog marks the task as finished, so onDestroyView no
                        // longer cancels it.
                        dialog = null;
                    }

                }catch(JSONException e){
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_LONG).show();
                }

            }
            else {
                if(dialog.isShowing()){
                    dialog.dismiss();
                    dialog = null;
                }
                Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setFocusPlayPage(){
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // A new adapter is built on every call, and its constructor receives only the fragment,
        // not the parsed playlists.
        allPlayFocusAdapter = new AllPlayFocusAdapter(FocusPlaylistFragment.this);
        recyclerView.setAdapter(allPlayFocusAdapter);
    }
}
