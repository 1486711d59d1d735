/*
 * Shows the signed-in user's profile with usage stats. onCreateView binds the views, shows the
 * name and image from GlobalVariables.mUser, and starts GetStatsInfo, which fetches "/stats", maps
 * its "stats" object with Gson into GlobalVariables.profilePageData and calls setStatsPage to fill
 * the counters, the tool-usage list and five body-area bars. Tapping the profile image stacks
 * UpdateProfileFragment on top; setImageFromUpdate redraws the name and image from the same user
 * fields. The running task is kept in mTask so onDestroyView can cancel it and close its dialog.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.alrebex.radroller.R;
import com.alrebex.radroller.model.Body_Area;
import com.alrebex.radroller.model.ProfilePageData;
import com.alrebex.radroller.model.ToolUsageList;
import com.alrebex.radroller.model.Tool_Usage;
import com.alrebex.radroller.utils.Constants;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.HttpDataHandler;
import com.alrebex.radroller.utils.ToolUsageAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    private ToolUsageAdapter toolUsageAdapter;
    private ArrayList<ToolUsageList> toolUsageLists; //the entire usage list
    /**
     * Replaced by the list from profilePageData on each setStatsPage call.
     */
    ArrayList<Body_Area> mBodyAreaList;
    TextView dayStreak,usageCount,playCount,profileName;
    HttpDataHandler mHandler;
    /**
     * The running stats request; onDestroyView cancels it and closes its dialog.
     */
    private GetStatsInfo mTask;
    ArrayList<Tool_Usage> mToolUsageList;


    private CircleImageView profileImg;

    /**
     * One bar for each body area, filled from the matching name in the stats reply.
     */
    ProgressBar mBarHead,mBarArms,mBarTorsoFront,mBarTorsoBack,mBarLegs;

    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolUsageLists = new ArrayList<>();
        mBodyAreaList=new ArrayList<>();
        mToolUsageList=new ArrayList<>();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mHandler=new HttpDataHandler();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_profile, container, false);

        recyclerView=view.findViewById(R.id.toolusagelist);
        profileImg=view.findViewById(R.id.profileimg);
        profileName=view.findViewById(R.id.profilename);
        dayStreak=view.findViewById(R.id.daystreak);
        usageCount=view.findViewById(R.id.usagecount);
        playCount=view.findViewById(R.id.playlistcount);

        mBarHead=view.findViewById(R.id.mobbarone);
        mBarArms=view.findViewById(R.id.mobbartwo);
        mBarTorsoFront=view.findViewById(R.id.mobbarthree);
        mBarTorsoBack=view.findViewById(R.id.mobbarfour);
        mBarLegs=view.findViewById(R.id.mobbarfive);

        // Draws vertical dividers between rows, taking the application context from FacebookSdk.
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(FacebookSdk.getApplicationContext(),DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Made here but set on the list only once stats arrive, in setStatsPage.
        layoutManager = new LinearLayoutManager(getActivity());

        profileImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // add rather than replace keeps this fragment underneath, and the back-stack entry
                // lets Back remove the update screen.
                UpdateProfileFragment fragment=new UpdateProfileFragment();
                getFragmentManager().beginTransaction().add(R.id.frag_container,fragment).addToBackStack("updateprofilefragment").commit();
            }
        });

        profileName.setText(GlobalVariables.mUser.profile.first_name);
        if(GlobalVariables.mUser.getProfile().getImage()!=null)
        {
            Glide.with(this).load(GlobalVariables.mUser.getProfile().getImage()).error(R.drawable.ic_avatar3x).into(profileImg);
        }

        // Arguments are passed by position to getData: url, email, token, method.
        (mTask = new GetStatsInfo()).execute(Constants.BASE_URL + "/stats"
            ,GlobalVariables.mUser.getEmail(),GlobalVariables.mUser.getAuthentication_token(),"GET");

        return view;
    }

    /**
     * Repeats onCreateView's name and image steps from the current mUser so changed values show
     * without rebuilding the view.
     */
    public void setImageFromUpdate()
    {
        profileName.setText(GlobalVariables.mUser.profile.first_name);
        if (GlobalVariables.mUser.getProfile().getImage() != null)
        {
            Glide.with(this).load(GlobalVariables.mUser.getProfile().getImage()).error(R.drawable.ic_avatar3x).into(profileImg);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    /**
     * A request still unanswered when the view goes, as on a rotation, is dropped with its
     * dialog; the next view sends it again.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mTask != null && mTask.dialog != null)
        {
            mTask.cancel(true);
            mTask.dialog.dismiss();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Fetches the stats on a background thread behind a blocking dialog and fills the page from
     * the reply.
     */
    private class GetStatsInfo extends AsyncTask<String, Void, String>
    {
        /**
         * Built when the task is constructed, so the fragment must be attached to an activity by
         * then.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute()
        {
            dialog.setTitle("Stats Page");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Runs off the UI thread; getData's reply or null comes back in onPostExecute.
            return mHandler.getData(strings[0],strings[1],strings[2],strings[3]);
        }

        /**
         * Every outcome closes the dialog; a null reply also shows a toast, while a parse failure
         * is only logged.
         */
        @Override
        protected void onPostExecute(String s) {
            Log.d("devlog",">>>>"+s);

            if(s!=null)
            {
                try
                {
                    JSONObject requestObject=new JSONObject(s);

                    JSONObject data=requestObject.getJSONObject("stats");

                    // Gson maps the fields of the "stats" object onto ProfilePageData by name,
                    // replacing any earlier data.
                    GlobalVariables.profilePageData=new Gson().fromJson(data.toString(),ProfilePageData.class);
                    Log.d("devlog",""+GlobalVariables.profilePageData.getDay_streak());
                    // This log reads element 0, which an empty tool-usage list lacks.
                    if (!GlobalVariables.profilePageData.getTool_usage().isEmpty())
                    {
                        Log.d("devlog",""+GlobalVariables.profilePageData.getTool_usage().get(0).getTool_name());
                    }
                    setStatsPage();
                    if (dialog.isShowing())
                    {
                        dialog.dismiss();
                        // Setting dialog to null lets onDestroyView's null check skip a task that
                        // has already finished.
                        dialog = null;
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    if (dialog != null && dialog.isShowing())
                    {
                        dialog.dismiss();
                        dialog = null;
                    }
                }

            }
            else
            {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                    dialog = null;
                }

                Toast.makeText(getActivity(),"Something went wrong",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the page from GlobalVariables.profilePageData, so the stats must be parsed first.
     */
    private void setStatsPage()
    {
        mToolUsageList=GlobalVariables.profilePageData.getTool_usage();
        mBodyAreaList=GlobalVariables.profilePageData.getBody_Area();
        // The empty string turns each value into text, so setText shows it rather than treating an
        // int as a resource id.
        dayStreak.setText(GlobalVariables.profilePageData.getDay_streak()+"");
        usageCount.setText(GlobalVariables.profilePageData.getUsages()+"");
        playCount.setText(GlobalVariables.profilePageData.getPlaylist()+"");
        // Also reads element 0, which an empty body-area list lacks.
        if (!mBodyAreaList.isEmpty())
        {
            Log.d("devlog",mBodyAreaList.get(0).getTool_name());
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        // A new adapter is built on every load over the fresh tool-usage list.
        toolUsageAdapter =new ToolUsageAdapter(this, mToolUsageList);
        recyclerView.setAdapter(toolUsageAdapter);

        // Names are matched ignoring case; an area with any other name leaves every bar as it was.
        // The cast drops any fraction, so 42.9 shows as 42.
        for(Body_Area bodyArea: mBodyAreaList)
            {
                if(bodyArea.getTool_name().equalsIgnoreCase("Torso (Front)"))
                    {
                        mBarTorsoFront.setProgress((int)bodyArea.getUsed_percentage());
                    }
                else if(bodyArea.getTool_name().equalsIgnoreCase("Torso (Back)"))
                    {
                        mBarTorsoBack.setProgress((int)bodyArea.getUsed_percentage());
                    }
                else if(bodyArea.getTool_name().equalsIgnoreCase("Arms + Shoulders"))
                    {
                        mBarArms.setProgress((int)bodyArea.getUsed_percentage());

                    }
                else if(bodyArea.getTool_name().equalsIgnoreCase("Legs + Hips"))
                    {
                        mBarLegs.setProgress((int)bodyArea.getUsed_percentage());
                    }
                else if(bodyArea.getTool_name().equalsIgnoreCase("Head + Neck"))
                    {
                        mBarHead.setProgress((int)bodyArea.getUsed_percentage());
                    }
            }


    }
}
