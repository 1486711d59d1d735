/*
 * Shows exercises as usage_card_view cards with a cover image, a name and a favourite star, and
 * narrows them by tool and body area. mList is what is drawn, while mSearchList is a snapshot of
 * GlobalVariables.exercises taken at construction. filter() rebuilds mList from that snapshot
 * using GlobalVariables.mToolFilter and mBodyFilter, then notifies the RecyclerView. Tapping a
 * card forwards its position to the UsageFragment through RecyclerViewClickListener. Tapping the
 * star flips the exercise's favourite flag locally and posts it to the server through the
 * AddFavorite task.
 */
package com.alrebex.radroller.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrebex.radroller.R;
import com.alrebex.radroller.fragments.UsageFragment;
import com.alrebex.radroller.model.Excercise;
import com.alrebex.radroller.model.Exercises;
import com.alrebex.radroller.model.Rad_tools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllUsageAdapter extends RecyclerView.Adapter<AllUsageAdapter.ViewHolder>{

    /**
     * Row-tap callback; the constructor takes the UsageFragment itself as the listener, so that
     * fragment must implement this.
     */
    public interface RecyclerViewClickListener{
        public void onClick(View view, int position);
    }

    UsageFragment mContext;
    private HttpDataHandler mHandler;
    private boolean favorited;
    private RecyclerViewClickListener mListner;
    ArrayList<Excercise> mList;
    /**
     * Unfiltered pool that filter() draws from; it is filled once in the constructor, so later
     * changes to GlobalVariables.exercises are not seen.
     */
    ArrayList<Excercise> mSearchList;
    /**
     * Scratch list for the tool-filter pass; cleared at the start of every filter() call.
     */
    ArrayList<Excercise> mListFilter;

    public AllUsageAdapter(UsageFragment context, Exercises data){
        mList = data.getExercises();
        mContext = context;
        mHandler = new HttpDataHandler();
        mListner = context;
        mSearchList = new ArrayList<Excercise>();
        mListFilter = new ArrayList<Excercise>();
        mSearchList.addAll(GlobalVariables.exercises.getExercises());
        GlobalVariables.getInstance();

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.usage_card_view,viewGroup,false);
        return new ViewHolder(view,mListner);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        final Excercise musage = mList.get(i);
        viewHolder.usageName.setText(musage.getName());

        final String cover_image_url ;
        // A combo exercise has its own image; a single-tool exercise uses its first tool's image,
        // so it needs at least one entry in getRad_tools.
        if(musage.isIs_combo()){
            cover_image_url = musage.getCombo_image();
        }else{
            cover_image_url = musage.getRad_tools().get(0).getImage();
        }

        // If the load fails, the card falls back to ic_home.
        Glide.with(mContext).asBitmap().load(cover_image_url).error(R.drawable.ic_home).into(viewHolder.usageImg);

        // The star is set in both branches so a recycled card never keeps the previous exercise's
        // star.
        if(musage.isIs_favorited()){
            viewHolder.usageFav.setBackgroundResource(R.drawable.ic_icon_green_fav2x);
        }else { viewHolder.usageFav.setBackgroundResource(R.drawable.ic_star_greeny3x);}

        // i is the position at bind time; the click updates mList at that index, which is the same
        // object as musage as long as the list has not changed since binding.
        viewHolder.usageFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(musage.isIs_favorited()){
                    mList.get(i).setIs_favorited(false);
                    favorited = false;
                    viewHolder.usageFav.setBackgroundResource(R.drawable.ic_star_greeny3x);
                }else{
                    mList.get(i).setIs_favorited(true);
                    favorited = true;
                    viewHolder.usageFav.setBackgroundResource(R.drawable.ic_icon_green_fav2x);
                }
                // The request body has the shape {"user_exercise": {"email": ..., "exercise_id":
                // ...}}.
                JSONObject mJSON = new JSONObject();
                JSONObject mParam = new JSONObject();
                try {
                    mParam.put("email", GlobalVariables.mUser.getEmail());
                    mParam.put("exercise_id", musage.getId());
                    mJSON.put("user_exercise", mParam);
                    final String bodyJSON = mJSON.toString();
                    AllUsageAdapter.AddFavorite addFavorite = new AddFavorite();
                    // Arguments are positional: URL, email, token, JSON body and method, matching
                    // the indexes AddFavorite.doInBackground reads.
                    addFavorite.execute(Constants.BASE_URL + "/user_exercises/add_favorite",
                            GlobalVariables.mUser.getEmail(),
                            GlobalVariables.mUser.getAuthentication_token(),
                            bodyJSON,"POST");
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Whole-card taps go through this holder, while the star has its own listener set in
     * onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView usageImg;
        TextView usageName;
        ImageView usageFav;
        private RecyclerViewClickListener mListener;

        public ViewHolder(@NonNull View itemView, RecyclerViewClickListener listener) {
            super(itemView);
            mListener = listener;
            usageImg = itemView.findViewById(R.id.usageimage);
            usageName = itemView.findViewById(R.id.usagetxt);
            usageFav = itemView.findViewById(R.id.usagelike);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the card is tapped while
            // the adapter has pending changes, and the listener receives it unchecked.
            mListener.onClick(view,getAdapterPosition());
        }
    }

    /**
     * Sends one favourite request off the UI thread behind a blocking progress dialog; the
     * response string only ends the dialog and is not examined.
     */
    class AddFavorite extends AsyncTask<String,Void,String> {

        /**
         * Built when the task is constructed, so mContext must still be attached to an activity at
         * that moment.
         */
        private ProgressDialog dialog = new ProgressDialog(mContext.getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Adding Favorite");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            // The dialog can't be cancelled, so the user cannot dismiss it before onPostExecute
            // closes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            String urlString = strings[0];
            // Hands URL, email, token, body and method to HttpDataHandler.sendDataWithHeader.
            return mHandler.sendDataWithHeader(urlString,strings[1],strings[2],strings[3],strings[4]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * With no tool or body filter, every exercise in mSearchList is shown. With tool filters,
     * single-tool exercises match on their first tool name and combos through the two-tool count
     * below, and body filters then keep those whose first body area matches. With only body
     * filters, mSearchList is matched by first body area. All name comparisons ignore case.
     */
    public void filter(){
        mList.clear();
        mListFilter.clear();
        Log.d("mathew","all size ="+mSearchList.size());
        Log.d("mathew","body size ="+GlobalVariables.mBodyFilter.size());
        Log.d("mathew","tool size ="+GlobalVariables.mToolFilter.size());
        if(GlobalVariables.mBodyFilter.size()==0 && GlobalVariables.mToolFilter.size()==0){
            mList.addAll(mSearchList);
        }
        else {
            if (GlobalVariables.mToolFilter.size() > 0) {
                    // A single-tool exercise is added once per matching filter name, so a name
                    // repeated in mToolFilter adds it repeatedly.
                    for (Excercise search : mSearchList) {
                        for (String searchName : GlobalVariables.mToolFilter) {
                            if (!search.isIs_combo()) {
                                if (search.getRad_tools().get(0).getTool_name().equalsIgnoreCase(searchName)) {
                                    mListFilter.add(search);
                                }
                            }
                        }
                        // a combo matches only when two of its tools are in the filter
                        if(search.isIs_combo()){
                            // Example: a combo of Ball and Roller with the filter {ball, roller}
                            // gives i = 2 and is kept. The filter {ball} gives 1, and a three-tool
                            // combo with all three selected gives 3, so neither of those is kept.
                            int i = 0;
                                for(Rad_tools rad_tools:search.getRad_tools()){
                                    for(String searchName : GlobalVariables.mToolFilter){
                                        if(rad_tools.getTool_name().equalsIgnoreCase(searchName)){
                                           i++;
                                        }
                                    }
                                }

                                if(i==2){
                                mListFilter.add(search);}
                        }

                    }

                    if (GlobalVariables.mBodyFilter.size() > 0) {
                        for (Excercise search : mListFilter) {
                            for (String searchName : GlobalVariables.mBodyFilter) {

                                // Only the first body area is compared, so an exercise listed
                                // under several areas matches on its first one alone.
                                if (search.getBody_areas().get(0).getName().equalsIgnoreCase(searchName)) {
                                    mList.add(search);
                                }
                            }
                        }
                    } else {
                        // With no body filter, the tool result is shown as it is.
                        mList.addAll(mListFilter);
                    }
                }else if (GlobalVariables.mBodyFilter.size() > 0) {
                for (Excercise search : mSearchList) {
                    for (String searchName : GlobalVariables.mBodyFilter) {

                            if (search.getBody_areas().get(0).getName().equalsIgnoreCase(searchName)) {
                                mList.add(search);
                            }

                    }
                }
            }

            Log.d("mathew","mlistss size ="+mList.size());
        }
        // Runs on every path, including the reset when both filters are empty.
        notifyDataSetChanged();
    }

}
