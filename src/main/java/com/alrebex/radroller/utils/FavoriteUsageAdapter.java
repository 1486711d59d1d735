/*
 * Lists the user's favorite exercises, showing each exercise's name with either its combo image or
 * its first tool's image. A tap on a row goes to the fragment through RecyclerViewClickListener
 * with the row's current position. A tap on the heart asks for confirmation, then posts a JSON
 * body through AddFavorite and HttpDataHandler off the main thread. On a reply whose success is
 * true, the entry at usagePosition is removed from GlobalVariables.favUsagelist, all rows are
 * redrawn and the fragment's updateUsagelist runs. Rows are drawn from the list handed to the
 * constructor, so the removal shows here only when that list is the global one.
 */
package com.alrebex.radroller.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrebex.radroller.R;
import com.alrebex.radroller.fragments.FavoriteFragment;
import com.alrebex.radroller.model.FavUsage;
import com.alrebex.radroller.model.FavUsagelist;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteUsageAdapter extends RecyclerView.Adapter<FavoriteUsageAdapter.ViewHolder> {

    FavoriteFragment mContext;
    private ArrayList<FavUsage> mList;
    private HttpDataHandler mHandler;
    /**
     * Set from mContext, which compiles only because FavoriteFragment implements
     * RecyclerViewClickListener.
     */
    private RecyclerViewClickListener mListner;
    /**
     * Index of the row confirmed for removal last; AddFavorite.onPostExecute reads it. Defaults to
     * 0.
     */
    private int usagePosition = 0;

    public FavoriteUsageAdapter(FavoriteFragment context, FavUsagelist mList) {
        this.mContext = context;
        mListner = mContext;
        // Stores the list that getUser_exercise returns; getItemCount and every bind read it.
        this.mList = mList.getUser_exercise();

        mHandler = new HttpDataHandler();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext.getActivity()).
                inflate(R.layout.usage_card_view, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int i) {

        holder.usageName.setText(mList.get(i).getExercise().getName());

        // Combo exercises have an image of their own. Other exercises use their first tool's
        // image, and get(0) throws if that exercise has no tools.
        if (mList.get(i).getExercise().isIs_combo()) {
            Glide.with(mContext).
                    asBitmap().
                    load(mList.get(i).getExercise().getCombo_image()).
                    into(holder.usageImage);

        } else {
            Glide.with(mContext).
                    asBitmap().
                    load(mList.get(i).getExercise().getRad_tools().get(0).getImage()).
                    into(holder.usageImage);
        }

        holder.favImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(mContext.getActivity());
                alert.setTitle("Warning");
                alert.setMessage("UnFavorite and Remove this Playlist");
                alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        JSONObject object = new JSONObject();
                        JSONObject user_exercise = new JSONObject();

                        // Set only once Ok is pressed, so a cancelled dialog leaves the previous
                        // index in place.
                        usagePosition = i;

                        try {
                            user_exercise.put("email", GlobalVariables.mUser.getEmail());
                            // The body has the form {"user_exercise":{"email":<user
                            // email>,"exercise_id":id}}; an id of 7 sends "exercise_id":7.
                            user_exercise.put("exercise_id",mList.get(i).getExercise().getId());

                            object.put("user_exercise", user_exercise);

                            String s = object.toString();

                            // The five strings are read by index in doInBackground: URL, email,
                            // auth token, body, method.
                            new AddFavorite().
                                    execute(Constants.BASE_URL + "/user_exercises/add_favorite", GlobalVariables.mUser.getEmail(),
                                            GlobalVariables.mUser.getAuthentication_token(), s, "POST");

                        } catch (JSONException e) {
                            // On a JSON error nothing is sent and no progress dialog appears.
                            e.printStackTrace();
                        }
                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                alert.create().show();

            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Implemented by the hosting fragment so it can handle row taps with the row's view and
     * position.
     */
    public interface RecyclerViewClickListener{
        void onClick(View v, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView favImage, usageImage;
        TextView usageName;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);

            favImage = itemView.findViewById(R.id.usagelike);
            usageImage = itemView.findViewById(R.id.usageimage);
            usageName = itemView.findViewById(R.id.usagetxt);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is looked up at tap time, so it stays right after rows move.
                    // During a removal it can be RecyclerView.NO_POSITION (-1), which is passed on
                    // unchanged.
                    mListner.onClick(v, getAdapterPosition());
                }
            });
        }
    }

    /**
     * A new task is made for each request; its progress dialog is built when the task object is
     * created.
     */
    class AddFavorite extends AsyncTask<String, Void, String>{

        private ProgressDialog dialog = new ProgressDialog(mContext.getActivity(), R.style.AppCompatAlertDialogStyle);

        @Override
        protected void onPreExecute() {
            dialog.setTitle("Removing Favorite");
            dialog.setMessage("Please wait...");
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on a worker thread; the reply string, possibly null, goes to onPostExecute on
            // the main thread.
            return mHandler.sendDataWithHeader(params[0], params[1], params[2], params[3], params[4]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // The dialog is closed before parsing, so it goes away on every outcome.
            if (dialog.isShowing()){
                dialog.dismiss();
            }
            // With no reply, or one that is no JSON object, the row stays and nothing is shown.
            if (result == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Throws if "success" is missing or not a boolean; the catch then skips both the
                // removal and the errors toast.
                boolean success = jsonObject.getBoolean("success");
                if (success){

                    // Removes by index; notifyDataSetChanged then rebinds all rows, so each
                    // listener captures its new position.
                    GlobalVariables.favUsagelist.getUser_exercise().remove(usagePosition);
                    notifyDataSetChanged();
                    mContext.updateUsagelist();
                }

                if (jsonObject.has("errors")){

                    // Shown whether success was true or false; a non-string value is shown as its
                    // JSON text.
                    String errors = jsonObject.getString("errors");
                    Toast.makeText(mContext.getActivity(), errors, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
