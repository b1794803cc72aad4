/*
 * Email step of registration: after local checks, the typed address is sent by POST to
 * API.url_is_email_registered. A "success" of "true" stores the address in a Bundle and opens
 * FragmentRegisterDomisili with that Bundle as arguments. A click validates the input, shows a
 * non-cancelable progress dialog and posts verifyEmail on the handler with a delay; the Volley
 * listeners dismiss the dialog and then either navigate or show the server's message. The handler,
 * the lazily made request queue and the Bundle are shared by the click path, and onDestroy tears
 * down the first two.
 */
package com.jalteria.jobfair.job_fair.register;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRegisterEmail extends Fragment {

    private View rootView;
    private Button btnSelanjutnya;
    private StringRequest verify_email_request;
    private EditText edittext_email;
    private TextView txtError;
    /**
     * Made on the first verifyEmail call, so it stays null until a check is sent; onDestroy tests
     * for that.
     */
    private RequestQueue requestQueue;
    /**
     * Passed by reference to the next step, which keeps adding to it.
     */
    private Bundle bundle;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment,
     * normally the main thread, where the view work in verifyEmail has to run.
     */
    private Handler handler = new Handler();

    @Override
    public void onDestroy() {
        // This drops any pending or delayed check, so its callbacks never run against a destroyed
        // fragment, and stops the fragment's queue.
        handler.removeCallbacksAndMessages(null);
        if(requestQueue != null) {
            requestQueue.cancelAll(API.TAG_X);
            requestQueue.stop();
        }

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView =  inflater.inflate(R.layout.fragment_register_email, container, false);
        // A new Bundle on every view build means each pass through this step starts the flow's
        // data from all-null keys; the old Bundle stays only with fragments already created.
        bundle = new Bundle();

        //FRAGMENT EMAIL
        bundle.putString("email", null);

        //FRAGMENT DOMISILI
        bundle.putString("domisili", null);

        //FRAGMENT NIK
        bundle.putString("nik", null);

        //FRAGMENT DATA PROFIL
        bundle.putString("nama", null);
        bundle.putString("jenis_kelamin", null);
        bundle.putString("tmp_lahir", null);
        bundle.putString("tgl_lahir", null);
        bundle.putString("alamat", null);
        bundle.putString("no_prop", null);
        bundle.putString("no_kab", null);
        bundle.putString("no_kec", null);
        bundle.putString("no_kel", null);

        btnSelanjutnya = (Button)rootView.findViewById(R.id.btnRegEmailSelanjutnya);
        edittext_email = (EditText)rootView.findViewById(R.id.edittext_register_email);
        txtError = (TextView)rootView.findViewById(R.id.txt_register_email_error);

        btnSelanjutnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
                final String email = edittext_email.getText().toString();
                // Empty input shows a prompt; whitespace-only input is not empty here and goes on
                // to Utils.isValidEmail.
                if (email.length() == 0) {
                    txtError.setText("Silakan masukkan alamat email Anda.");
                    txtError.setVisibility(View.VISIBLE);
                } else
                if (Utils.isValidEmail(email)) {
                    // Clears the old message; the view keeps its visibility, now with no text.
                    txtError.setText("");
                    final ProgressDialog pgDialog = new ProgressDialog(getActivity());
                    pgDialog.setMessage("Memeriksa email..");
                    // Not cancelable, so the dialog stays until a listener in verifyEmail
                    // dismisses it.
                    pgDialog.setCancelable(false);
                    pgDialog.show();
                    // The request goes out after a fixed 1000 ms, with the dialog showing
                    // meanwhile. onDestroy drops it if the fragment goes first.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verifyEmail(email, pgDialog);
                        }
                    }, 1000);

                  }
                else {
                    txtError.setText("Format email yang Anda masukkan salah");
                    txtError.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    /**
     * Builds a form POST carrying only the email and adds it to the queue; the dialog is passed in
     * so each listener can dismiss it before doing anything else.
     */
    private void verifyEmail(final String email, final ProgressDialog pgDialog) {
        verify_email_request = new StringRequest(Request.Method.POST, API.url_is_email_registered,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pgDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // org.json's getString turns a JSON boolean true into "true", so both a
                        // boolean and a string reply pass; any other value shows the server's
                        // message instead.
                        String success = jsonObject.getString("success");
                        if (success.equals("true")) {
                            //EMAIL BELUM TERDAFTAR
                            bundle.putString("email", email);
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            FragmentRegisterDomisili fragmentRegisterDomisili = new FragmentRegisterDomisili();
                            fragmentRegisterDomisili.setArguments(bundle);

                            ft.replace(R.id.fragment_container, fragmentRegisterDomisili);
                            ft.addToBackStack(null);
                            ft.commit();

                        } else {
                            // A missing "message" key throws JSONException and falls into the
                            // toast below.
                            txtError.setText(jsonObject.getString("message"));
                            txtError.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pgDialog.dismiss();
                    Utils.errorResponse(getActivity(),error);
                }
            }
         ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", email);
                return params;
            }
        };
        // The first check makes the fragment's queue; later checks reuse it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        // Tagged TAG_X so the cancelAll in onDestroy drops it if it is still pending.
        verify_email_request.setTag(API.TAG_X);
        verify_email_request.setRetryPolicy(Utils.getRetryPolicy());
        requestQueue.add(verify_email_request);
    }
}
