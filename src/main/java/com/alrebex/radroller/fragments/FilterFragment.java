/*
 * Shows a filter screen with two collapsible lists: one of products fetched from the server's
 * rad_tools endpoint, and one of five fixed body-area labels. onCreateView wires each header so a
 * tap toggles its list and its "+"/"-" text. It then either reuses the tools already parsed into
 * GlobalVariables.filterTools or starts GetRadTools to fetch them. GetRadTools shows a blocking
 * progress dialog, downloads on a background thread, parses the JSON with Gson into that shared
 * field and calls setFilterTools to bind the product list.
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
import com.alrebex.radroller.model.FilterTools;
import com.alrebex.radroller.utils.FilterBodyAdapter;
import com.alrebex.radroller.utils.FilterToolAdapter;
import com.alrebex.radroller.utils.Constants;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.HttpDataHandler;
import com.alrebex.radroller.utils.VerticalSpacingDecoration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterFragment extends Fragment {

    /**
     * Two managers are needed because a LayoutManager can be attached to only one RecyclerView at
     * a time; the area list and the product list each take their own.
     */
    RecyclerView.LayoutManager layoutManager,layoutManagerTool;

    private String mParam1;
    private String mParam2;
    private HttpDataHandler mHandler;
    private GetRadTools mTask;
    private RecyclerView mProductList,mAreaList;
    private TextView mProduct,mArea;
    private ArrayList<String>mBodyAreas;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public FilterFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FilterFragment.
     */
    public static FilterFragment newInstance(String param1, String param2) {
        FilterFragment fragment = new FilterFragment();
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

        View v = inflater.inflate(R.layout.fragment_filter, container, false);
        mProduct = v.findViewById(R.id.product);
        mProductList = v.findViewById(R.id.filterlist);

        // The labels are rebuilt with every view, so the area list always holds these five entries
        // in this order.
        mBodyAreas = new ArrayList<>();
        mBodyAreas.add("TORSO (FRONT)");
        mBodyAreas.add("TORSO (BACK)");
        mBodyAreas.add("ARMS + SHOULDERS");
        mBodyAreas.add("LEGS + HIPS");
        mBodyAreas.add("HEAD + NECK");

        mArea = v.findViewById(R.id.bodyarea);
        mAreaList = v.findViewById(R.id.arealist);

        VerticalSpacingDecoration verticalSpacingDecoration = new VerticalSpacingDecoration(25);
        mAreaList.addItemDecoration(verticalSpacingDecoration);
        mProductList.addItemDecoration(verticalSpacingDecoration);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManagerTool = new LinearLayoutManager(getActivity());


        // Each header toggles only its own list: a VISIBLE list becomes GONE and shows "+", while
        // anything else (GONE or INVISIBLE) becomes VISIBLE and shows "-".
        mProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mProductList.getVisibility() == View.VISIBLE){
                    mProductList.setVisibility(View.GONE);
                    mProduct.setText("+");
                }
                else {
                    mProductList.setVisibility(View.VISIBLE);
                    mProduct.setText("-");
                }
            }
        });

        mArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAreaList.getVisibility() == View.VISIBLE){
                    mAreaList.setVisibility(View.GONE);
                    mArea.setText("+");
                }
                else {
                    mAreaList.setVisibility(View.VISIBLE);
                    mArea.setText("-");
                }
            }
        });

        // A non-null GlobalVariables.filterTools is reused as is, so the request goes out only
        // while no parse has succeeded; after a failure the field stays null and the next view
        // tries again.
        if(GlobalVariables.filterTools == null){
            (mTask = new GetRadTools()).execute(Constants.BASE_URL + "/rad_tools",GlobalVariables.mUser.getEmail(),GlobalVariables.mUser.getAuthentication_token(),"GET");
        }
        else {
            setFilterTools();
        }

        // The area list is bound at once because its data is local, while the product list waits
        // for setFilterTools.
        FilterBodyAdapter filterBodyAdapter = new FilterBodyAdapter(getActivity(),mBodyAreas);
        mAreaList.setLayoutManager(layoutManager);
        mAreaList.setAdapter(filterBodyAdapter);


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

    /**
     * AsyncTask runs doInBackground off the main thread and onPreExecute and onPostExecute on it,
     * so the dialog and the views are touched only on the main thread.
     */
    private class GetRadTools extends AsyncTask<String, Void, String> {

        /**
         * The dialog is built when the task is constructed, with whatever getActivity() returns at
         * that moment, so the task has to be created while the fragment is attached.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Rad Tools");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            // With back-key and outside-touch cancelling both off, the dialog stays until
            // onPostExecute or onDestroyView dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


        }

        @Override
        protected String doInBackground(String... params) {
            // The positions must match the execute call: 0 is the URL, 1 the email, 2 the token, 3
            // the HTTP method.
            String urlString = params[0];
            String email = params[1];
            String auth_token = params[2];
            String method = params[3];
            return mHandler.getData(urlString,email,auth_token,method);
        }

        @Override
        protected void onPostExecute(String stream) {

            // A null result from the handler is treated as failure and only shows the toast.
            if(stream != null){
                try {
                    // The JSONObject is built first to check the text: a response that is not a
                    // JSON object, such as an HTML error page, throws JSONException and lands in
                    // the catch before Gson sees it.
                    JSONObject search = new JSONObject(stream);


                    // The result goes into the shared field before binding, so setFilterTools and
                    // any later view read the same object.
                    GlobalVariables.filterTools = new Gson().fromJson(search.toString(), FilterTools.class);
                    setFilterTools();

                    if(dialog.isShowing()){
                        dialog.dismiss();
                        // Nulling the dialog marks the task as finished, so the null check in
                        // onDestroyView skips cancelling it.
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

    private void setFilterTools(){
        FilterToolAdapter filterToolAdapter = new FilterToolAdapter(getActivity(),GlobalVariables.filterTools);
        mProductList.setLayoutManager(layoutManagerTool);
        mProductList.setAdapter(filterToolAdapter);
    }

}
