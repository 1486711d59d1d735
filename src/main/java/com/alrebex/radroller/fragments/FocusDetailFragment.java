/*
 * Lists the sub-categories that belong to one category, whose name arrives as the second factory
 * argument. onCreateView clears the list. When GlobalVariables.subCategories already holds
 * entries, it filters them right away. Otherwise GetAllSubcategories fetches every sub-category
 * from the server, stores the parsed result in that shared field and filters it the same way.
 * Either path ends in setFocusPage, which binds the filtered list to the RecyclerView through
 * FocusDetailAdapter, and onDestroyView cancels a request still pending.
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
import com.alrebex.radroller.model.SubCategories;
import com.alrebex.radroller.model.SubCategory;
import com.alrebex.radroller.utils.FocusDetailAdapter;
import com.alrebex.radroller.utils.Constants;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.HttpDataHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FocusDetailFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView.LayoutManager layoutManager;
    private String mParam1;
    private String mParam2;
    private HttpDataHandler mHandler;
    private GetAllSubcategories mTask;
    private TextView mFilter;
    /**
     * Holds only the sub-categories of the chosen category; the adapter is handed this same list
     * object.
     */
    private ArrayList<SubCategory> mCategories;

    private RecyclerView recyclerView;
    private FocusDetailAdapter focusDetailAdapter;

    public FocusDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FocusDetailFragment.
     */
    public static FocusDetailFragment newInstance(String param1, String param2) {
        FocusDetailFragment fragment = new FocusDetailFragment();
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
        // The list is created in onCreate, not in onCreateView; each view fills it anew.
        mCategories = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_focus_detail, container, false);
        recyclerView = v.findViewById(R.id.focusdetaillist);
        layoutManager = new LinearLayoutManager(getActivity());
        GlobalVariables.getInstance();
        // Clearing is needed because the list outlives the view; without it a recreated view would
        // show each match twice.
        mCategories.clear();

        // A cached result with no entries counts as missing, so the request is sent again.
        if(GlobalVariables.subCategories != null && GlobalVariables.subCategories.getSub_categories().size() > 0){
            for (SubCategory s: GlobalVariables.subCategories.getSub_categories()) {
                // The category name is matched case-insensitively: with mParam2 "Legs", a
                // sub-category whose category_name is "LEGS" is kept, and those of other
                // categories are dropped.
                if(s.getCategory_name().equalsIgnoreCase(mParam2)){
                    mCategories.add(s);
                }
            }
            setFocusPage();
        }
        else {

            (mTask = new GetAllSubcategories()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Constants.BASE_URL + "/sub_categories/", GlobalVariables.mUser.getEmail(),GlobalVariables.mUser.getAuthentication_token(),"GET");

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

    /**
     * This task is started with executeOnExecutor on the thread pool, so it does not queue behind
     * AsyncTasks that use the default serial executor.
     */
    private class GetAllSubcategories extends AsyncTask<String, Void, String> {

        /**
         * The dialog is built when the task is constructed, using the activity the fragment is
         * attached to at that moment.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            dialog.setTitle("PlayLists");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


        }

        @Override
        protected String doInBackground(String... params) {
            // The positions must match the call in onCreateView: 0 is the URL, 1 the email, 2 the
            // token, 3 the HTTP method.
            String urlString = params[0];
            String email = params[1];
            String auth_token = params[2];
            String method = params[3];
            return mHandler.getData(urlString,email,auth_token,method);
        }

        @Override
        protected void onPostExecute(String stream) {

            if(stream != null){
                try {
                    JSONObject search = new JSONObject(stream);


                    // Storing the result in the shared field lets later views skip the request and
                    // filter the cached list instead.
                    GlobalVariables.subCategories = new Gson().fromJson(search.toString(), SubCategories.class);

                    // This is the same filter as in onCreateView, appending to the list that was
                    // cleared there.
                    for (SubCategory s: GlobalVariables.subCategories.getSub_categories()) {
                        if(s.getCategory_name().equalsIgnoreCase(mParam2)){
                            mCategories.add(s);
                        }
                    }

                    // The list is bound before the dialog is dismissed, so the user sees the
                    // filled list as the dialog closes.
                    setFocusPage();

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

    private void setFocusPage(){

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // A new adapter is built on every call, receiving the fragment itself together with the
        // filtered list.
        focusDetailAdapter = new FocusDetailAdapter(FocusDetailFragment.this,mCategories);
        recyclerView.setAdapter(focusDetailAdapter);
    }
}
