package com.alrebex.radroller.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alrebex.radroller.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request of the signed-in user off the main thread behind a progress dialog and hands
 * the JSON reply to the caller on the main thread. The params are path, method and, for a
 * request with a body, the JSON body.
 */
public class ServerTask extends AsyncTask<String, Void, String> {

    public interface Reply {
        void onReply(JSONObject reply) throws JSONException;
    }

    private final Context mContext;
    private final Reply mReply;
    private final ProgressDialog dialog;
    private final HttpDataHandler mHandler = new HttpDataHandler();

    public ServerTask(Context context, String title, Reply reply) {
        mContext = context;
        mReply = reply;
        dialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        dialog.setTitle(title);
        dialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot close it while the request runs.
        dialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected String doInBackground(String... params) {
        // Needs a signed-in GlobalVariables.mUser. The path is appended to Constants.BASE_URL as
        // is.
        return mHandler.sendDataWithHeader(Constants.BASE_URL + params[0], GlobalVariables.mUser.getEmail(),
                GlobalVariables.mUser.getAuthentication_token(), params.length > 2 ? params[2] : null, params[1]);
    }

    @Override
    protected void onPostExecute(String result) {
        // Dismissed first, so the dialog closes on every path.
        dialog.dismiss();
        // null means no reply at all. A reply that is not JSON fails in the JSONObject constructor
        // below and is only logged, without a toast.
        if (result == null) {
            Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // onReply runs on the main thread; a JSONException it throws is caught here too.
            mReply.onReply(new JSONObject(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
