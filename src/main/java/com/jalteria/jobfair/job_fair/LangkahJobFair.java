/*
 * Sends one job fair step for the screens that call it. The caller supplies a path and the form
 * fields, and kirim posts them to the job fair base URL while a progress dialog the user cannot
 * cancel is shown. Each parsed reply shows the server's "message", and only a "success" of "true"
 * finishes the calling activity. Malformed JSON and network errors are reported but leave the
 * screen open, so the user can try again.
 */
package com.jalteria.jobfair.job_fair;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.MySingleton;
import com.jalteria.jobfair.utils.Utils;

import dmax.dialog.SpotsDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one job fair step (sign-up, check-in) to the server: the server's message is shown, and
 * the step's screen closes when the step is recorded so that the dashboard reloads.
 */
class LangkahJobFair {

    static void kirim(final Activity activity, String path, final Map<String, String> params) {
        final AlertDialog pDialog = new SpotsDialog(activity, R.style.dialog_stylish);
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // message is read before success, so a reply without "message" takes the
                    // JSONException path even when the step succeeded.
                    Toast.makeText(activity, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    if (jObj.getString("success").equals("true")) {
                        // Finishing the caller is how the step ends, and the screen below it comes
                        // back to the front.
                        activity.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                }
                // The dismiss comes after the try/catch, so the dialog closes for every parsed or
                // unparsable reply.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                pDialog.dismiss();
                Utils.errorResponse(activity, e);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The caller's map is used as the body as it stands, so it must be filled before
                // kirim is called.
                return params;
            }
        };
        MySingleton.getInstance(activity).addToRequestQueue(sr);
    }
}
