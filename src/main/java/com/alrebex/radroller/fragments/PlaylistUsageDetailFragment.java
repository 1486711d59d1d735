/*
 * Shows one exercise of the globally held playlist at a time and pages through it. onCreate picks
 * the exercise at the index passed as the int argument; the back and next listeners then move
 * along GlobalVariables.playlistDetail's exercise list, and each move calls setPage to reload the
 * video page, texts, tool image and favourite icon. presentCount holds the one-based position
 * shown in the "n/total" counter, and the finish label turns to FINISHED on the last item so a tap
 * on it leaves the screen. Tapping the favourite icon posts a request through AddFavorite, whose
 * reply updates the exercise and calls the playlist detail fragment found by tag through
 * UpdateExercise. MyWebClient lays the web page's full-screen video view over the whole window and
 * takes it off again.
 */
package com.alrebex.radroller.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.alrebex.radroller.R;
import com.alrebex.radroller.model.Excercise;
import com.alrebex.radroller.utils.Constants;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.HttpDataHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistUsageDetailFragment extends Fragment
{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    /**
     * Zero-based index of the exercise to show first; stays 0 when no arguments were set.
     */
    private int mParam2;
    /**
     * Called after a successful favourite reply; set in onCreate from the fragment tagged
     * "playlistDetailFragment".
     */
    private UpdateExercise mListener;
    private TextView mUsageName;
    private ImageView toolImage, toolLikeImg, shareBtn,mBack,mNext,mFullScreen;
    private TextView mDirections,mAbtCaption,mAbout,mExpand,mCount,mFinish;
    private Excercise mExcercise;
    private HttpDataHandler mHandler;
    /**
     * Title of the progress dialog that AddFavorite shows; it must be set before the task is
     * executed.
     */
    private String message;
    /**
     * totalCount is the playlist size; presentCount is the one-based position of the exercise on
     * screen.
     */
    private int totalCount,presentCount;
    private String countTxt;
    private ConstraintLayout mMainlayout;
    Uri mVideoUri;

    private WebView webview;
    private ImageView mPlayBtn;

    /**
     * param2 is the zero-based index into the playlist's exercises; onCreate reads it to pick the
     * first page.
     */
    public static PlaylistUsageDetailFragment newInstance(String param1, int param2)
    {
        PlaylistUsageDetailFragment fragment = new PlaylistUsageDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public PlaylistUsageDetailFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getInt(ARG_PARAM2);
        }
        // Runs before the static playlistDetail is read on the next lines.
        GlobalVariables.getInstance();
        mHandler=new HttpDataHandler();
        // The index must lie within the exercise list, or get throws before the view is built.
        mExcercise=GlobalVariables.playlistDetail.getExercises().get(mParam2);
        presentCount =mParam2;
        totalCount=GlobalVariables.playlistDetail.getExercises().size();

        // Turns the zero-based index into the shown position: index 2 of 5 exercises gives
        // presentCount 3 and the text "3/5".
        presentCount=presentCount+1;
        countTxt=presentCount+"/"+totalCount;
        // The playlist fragment is looked up by its tag in the activity's fragment manager and
        // kept as the UpdateExercise listener.
        PlaylistDetailFragment playlistDetailFragment =(PlaylistDetailFragment) getActivity().getSupportFragmentManager().
                findFragmentByTag("playlistDetailFragment");
        if(playlistDetailFragment==null)
        {
            Log.d("devlog", "nulllllllllllllllllllllllllllllllllllll");

        }
        mListener=playlistDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_playlist_usage_detail, container, false);

        mUsageName=view.findViewById(R.id.usagetxt);
        toolImage=view.findViewById(R.id.usageimage);
        toolLikeImg=view.findViewById(R.id.usagelike);
        mDirections=view.findViewById(R.id.directions);
        shareBtn=view.findViewById(R.id.share);
        mAbtCaption=view.findViewById(R.id.aboutcap);
        mAbout=view.findViewById(R.id.about);
        mExpand=view.findViewById(R.id.expandabt);
        mBack=view.findViewById(R.id.back);
        mNext=view.findViewById(R.id.next);
        mCount=view.findViewById(R.id.count);
        mFinish=view.findViewById(R.id.finishtxt);

        webview=view.findViewById(R.id.webview);
        // JavaScript, automatic windows and playback without a user gesture let the video page
        // start playing as soon as it loads.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // setMixedContentMode exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // MyWebClient handles the page's request to show its video full screen.
        webview.setWebChromeClient(new MyWebClient());

        mBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Log.d("devlog","back ="+presentCount+"total"+totalCount);

                // presentCount is the index of the shown item plus one, here as after next, so
                // going back from the first item leaves the screen instead of indexing below the
                // list.
                if(presentCount==1)
                {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                else
                {
                    presentCount =presentCount-1;
                    mExcercise=GlobalVariables.playlistDetail.getExercises().get(presentCount-1);
                    mFinish.setText("NEXT");
                    // After the decrement presentCount is the one-based count of the shown item:
                    // index 1 shows "2/5".
                    countTxt=presentCount+"/"+totalCount;
                    setPage();
                }




            }
        });

        mNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // On the last exercise presentCount equals totalCount, so a further tap does
                // nothing.
                if(presentCount<totalCount)

                {
                    Log.d("devlog","next ="+presentCount+"total"+totalCount);
                    // Read before the increment: presentCount, one-based for the current item, is
                    // the zero-based index of the next one. Showing "2/5" loads index 2, the third
                    // exercise, and the counter becomes "3/5".
                    mExcercise=GlobalVariables.playlistDetail.getExercises().get(presentCount);
                    presentCount =presentCount+1;
                    countTxt=presentCount+"/"+totalCount;
                    // Reaching the last item switches the label; the back listener sets it to
                    // "NEXT" again.
                    if(presentCount==totalCount)
                    {
                        mFinish.setText("FINISHED");
                    }
                    setPage();
                }
            }
        });

        mFinish.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Acts only while the label reads FINISHED, ignoring case; while it reads NEXT a
                // tap does nothing.
                if(mFinish.getText().toString().equalsIgnoreCase("finished"))
                {
                     getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });




        Log.d("devlog","path ="+mExcercise.getVideo_url());
        shareBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                shareTextUrl();
            }
        });
        // Fills the page for the starting exercise before the view is returned.
        setPage();

        return view;

    }

    /**
     * Draws the page from mExcercise and countTxt, so callers set both first; it also re-sets the
     * expand and favourite listeners each time, so they act on the exercise now shown.
     */
    private void setPage()
    {
        // Loads the exercise's video URL into the web view; MyWebClient takes over if it goes full
        // screen.
        webview.loadUrl (mExcercise.getVideo_url());

        mUsageName.setText(mExcercise.getName());
        mCount.setText(countTxt);

        // The regex "\\\\n" matches a literal backslash followed by n, so escaped line breaks sent
        // as text are removed from the directions.
        String dirString=mExcercise.getDescription().replaceAll("\\\\n","");
        Log.d("devlog",dirString);
        mDirections.setText(dirString);
        mAbtCaption.setText("ABOUT "+ mExcercise.getName().toUpperCase());
        // Here the regex "\\n" matches real newline characters, so the notes are joined onto one
        // line.
        String about=mExcercise.getNotes().replaceAll("\\n","");
        mAbout.setText(about);

        mExpand.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles the notes open or shut, with "-" shown while open and "+" while shut.
                if(mAbout.getVisibility()==View.VISIBLE)
                {
                    mAbout.setVisibility(View.GONE);
                    mExpand.setText("+");
                }
                else
                {
                    mAbout.setVisibility(View.VISIBLE);
                    mExpand.setText("-");
                }
            }
        });

        // Uses the image of the exercise's first tool, so the tool list must hold at least one
        // entry.
        Glide.with(this).asBitmap().load(mExcercise.getRad_tools().get(0).getImage()).into(toolImage);
        // ic_icon_green_fav2x marks a favourite, ic_star_greeny3x an exercise that is not.
        if(mExcercise.isIs_favorited())
        {
            toolLikeImg.setBackgroundResource(R.drawable.ic_icon_green_fav2x);
        }
        else
        {
            toolLikeImg.setBackgroundResource(R.drawable.ic_star_greeny3x);
        }

        toolLikeImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The icon is flipped before the request is sent; a failed call sets it back.
                if(mExcercise.isIs_favorited())
                {
                    toolLikeImg.setBackgroundResource(R.drawable.ic_star_greeny3x);
                }
                else
                {
                    toolLikeImg.setBackgroundResource(R.drawable.ic_icon_green_fav2x);
                }

                // Builds the body {"user_exercise":{"email":...,"exercise_id":...}} as a string.
                JSONObject jsnObj=new JSONObject();
                JSONObject main=new JSONObject();
                try
                {
                    jsnObj.put("email",GlobalVariables.mUser.getEmail());
                    jsnObj.put("exercise_id",mExcercise.getId());

                    main.put("user_exercise",jsnObj);
                    String data=main.toString();
                    message="Favorite";

                    // Arguments go by position to sendDataWithHeader: URL, email, token, JSON
                    // body, method.
                    new AddFavorite().execute(Constants.BASE_URL + "/user_exercises/add_favorite",
                            GlobalVariables.mUser.getEmail(),GlobalVariables.mUser.getAuthentication_token(),data,"POST");
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    /**
     * Sends the video URL as plain text through a chooser; FLAG_ACTIVITY_NEW_DOCUMENT lets the
     * chosen app open as its own task.
     */
    private void shareTextUrl()
    {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.putExtra(Intent.EXTRA_TEXT, mExcercise.getVideo_url());
        startActivity(Intent.createChooser(intent, "Share link!"));
    }

    /**
     * Implemented by the playlist detail fragment, which onCreate assigns to mListener.
     */
    public interface UpdateExercise
    {
        void onClick();
    }

    /**
     * Shows a blocking dialog, posts the favourite request off the UI thread, then applies the
     * reply to mExcercise.
     */
    class AddFavorite extends AsyncTask<String, Void, String>
    {
        /**
         * The dialog is built when the task is constructed, so the fragment must be attached to an
         * activity by then.
         */
        private ProgressDialog dialog = new ProgressDialog(getActivity(),R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute()
        {
            dialog.setTitle(message);
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings)
        {
            // Runs on a background thread; a null result is handled in onPostExecute.
            return mHandler.sendDataWithHeader(strings[0],strings[1],strings[2],strings[3],strings[4]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.d("devlog", "faaaaaaaaaaaav =" + s);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            try
            {
                // No reply, or one that is no JSON object, ends in the catch below.
                if (s == null)
                {
                    throw new JSONException("no reply");
                }
                JSONObject jsnObj = new JSONObject(s);

                // When "success" is false, the server's "message" text is shown in a toast.
                if (jsnObj.getBoolean("success")) {
                    JSONObject userExercise = jsnObj.getJSONObject("user_exercise");
                    if(userExercise.has("is_favorited"))
                    {
                        // Updates the exercise currently paged to, an item of the shared list.
                        mExcercise.setIs_favorited(userExercise.getBoolean("is_favorited"));
                    }

                    // An "is_completed" field brings up a completion dialog whose OK button pops
                    // the back stack.
                    if(userExercise.has("is_completed"))
                    {
                        mExcercise.setIs_completed(userExercise.getBoolean("is_completed"));
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Playlist Completed successfully");
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {

                                getFragmentManager().popBackStack();
                            }
                        });
                        builder.create().show();
                    }

                  // Runs after any successful reply, whether or not either field was present.
                  mListener.onClick();
                } else {
                    Toast.makeText(getActivity(), jsnObj.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // mExcercise keeps its old favourite flag on failure, so the icon is drawn from it
                // again.
                toolLikeImg.setBackgroundResource(mExcercise.isIs_favorited() ? R.drawable.ic_icon_green_fav2x : R.drawable.ic_star_greeny3x);
                Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the web view's full-screen video view over the activity's whole window while it plays
     * and removes it when the page asks.
     */
    public class MyWebClient extends WebChromeClient
    {

        /**
         * Non-null only while a full-screen view is shown; onShowCustomView uses it to turn a
         * second request away.
         */
        private View mCustomView;
        private WebChromeClient.CustomViewCallback mCustomViewCallback;
        protected FrameLayout mFrameLayout;

        MyWebClient()
        {
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
        {
            // if a view already exists then immediately terminate the new one
            if (mCustomView != null)
            {
                callback.onCustomViewHidden();
                return;
            }

            // The view is added to the window's decor view at full size, and the flags hide the
            // status and navigation bars in immersive mode.
            mCustomView = view;
            mCustomViewCallback = callback;
            ((FrameLayout) getActivity().getWindow().getDecorView()).addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        @Override
        public void onHideCustomView()
        {
            ((FrameLayout) getActivity().getWindow().getDecorView()).removeView(mCustomView);
            mCustomView = null;
            // Tells the web view the full-screen view is gone, then drops the callback for the
            // next request.
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

}
