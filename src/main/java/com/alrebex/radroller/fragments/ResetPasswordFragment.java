/*
 * Shows the signed-in user's email and, on tap, posts a password reset for it, then shows the
 * message the server sends back. GlobalVariables.mUser must be set before this screen is created.
 */
package com.alrebex.radroller.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alrebex.radroller.R;
import com.alrebex.radroller.utils.GlobalVariables;
import com.alrebex.radroller.utils.ServerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to reset the signed-in user's password and shows its reply.
 */
public class ResetPasswordFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
        final TextView message = view.findViewById(R.id.message);
        ((TextView) view.findViewById(R.id.email)).setText(GlobalVariables.mUser.getEmail());
        view.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The body sent is {"user":{"email":...}}, the email nested under "user".
                JSONObject user = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    user.put("email", GlobalVariables.mUser.getEmail());
                    json.put("user", user);
                } catch (JSONException e) {
                    // put with a non-null key and a string value does not fail here; the catch is
                    // there only because JSONException is checked.
                    e.printStackTrace();
                }
                new ServerTask(getActivity(), "Reset password", new ServerTask.Reply() {
                    @Override
                    public void onReply(JSONObject reply) throws JSONException {
                        // getString throws JSONException if the reply has no "message"; the reply
                        // interface's signature lets it propagate.
                        message.setText(reply.getString("message"));
                    }
                }).execute("/passwords", "POST", json.toString());
            }
        });
        return view;
    }
}
