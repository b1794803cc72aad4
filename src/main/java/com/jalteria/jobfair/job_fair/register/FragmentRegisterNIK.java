/*
 * NIK step of registration: reads the "domisili" value left in its arguments Bundle and sends the
 * typed NIK to one of two GET endpoints. For "Dalam Kota" the reply carries profile data that
 * fills the Bundle; for "Luar Kota" the server only confirms whether the NIK is free. Either
 * success commits a FragmentTransaction, begun in the click handler and held by the listener, that
 * replaces this fragment with FragmentRegisterDataProfil and passes the same Bundle. The request
 * queue is made by whichever check runs first, and onDestroy cancels requests of both tags before
 * stopping it.
 */
package com.jalteria.jobfair.job_fair.register;

import android.app.ProgressDialog;
import android.os.Bundle;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRegisterNIK extends Fragment {

    private View rootView;
    private Button btnSelanjutnya;
    private StringRequest verify_nik_request;
    private StringRequest verify_nik_luar_request;
    private EditText edittextNIK;
    private TextView txtError;
    /**
     * Shared by both checks and made lazily, so it is null until the first check is sent.
     */
    private RequestQueue requestQueue;
    private Bundle bundle;

    @Override
    public void onDestroy() {
        // Cancels both tags because the two checks tag their requests differently; the null test
        // covers a fragment that never sent a check.
        if (requestQueue != null) {
            requestQueue.cancelAll(API.TAG_X);
            requestQueue.cancelAll(API.TAG_Y);
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_nik, container, false);

        // Needs arguments from the previous step that include "domisili"; the puts below write
        // into that same Bundle.
        bundle = this.getArguments();

        // Clears the listed profile keys each time the view is built, so after a return here
        // through the back stack they hold values only if the next check sets them again.
        bundle.putString("nama", null);
        bundle.putString("jenis_kelamin", null);
        bundle.putString("tmp_lahir", null);
        bundle.putString("tgl_lahir", null);
        bundle.putString("alamat", null);
        bundle.putString("no_prop", null);
        bundle.putString("no_kab", null);
        bundle.putString("no_kec", null);
        bundle.putString("no_kel", null);
        bundle.putString("kode_pos", null);
        bundle.putString("stat_kwn", null);
        bundle.putString("agama", null);

        edittextNIK = (EditText)rootView.findViewById(R.id.edittext_register_nik);
        txtError = (TextView)rootView.findViewById(R.id.txt_register_nik_error);
        btnSelanjutnya = (Button) rootView.findViewById(R.id.btn_register_nik_selanjutnya);

        btnSelanjutnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
                final String nik = edittextNIK.getText().toString();
                // Only emptiness is checked locally; the format is left to the server.
                if (nik.length() > 0) {
                    // The transaction and target fragment are made now but committed only from a
                    // success response; a failure or an error leaves them unused.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    final FragmentRegisterDataProfil fragmentRegisterDataProfil  = new FragmentRegisterDataProfil();

                    // Any other domisili value matches neither branch, so the click does nothing.
                    if (bundle.getString("domisili").equals("Dalam Kota")) {
                        verifyNIK(nik, ft, fragmentRegisterDataProfil, bundle);

                    } else if (bundle.getString("domisili").equals("Luar Kota")) {
                        verifyNIKLuar(nik, ft, fragmentRegisterDataProfil, bundle);
                    }

                } else {
                    //NIK KOSONG
                    txtError.setText("Silakan masukkan NIK Anda.");
                    txtError.setVisibility(View.VISIBLE);
                }
            }
        });

        return rootView;
    }

    /**
     * In-city check: sends a GET with the NIK appended to API.url_is_nik_registered and shows a
     * blocking progress dialog meanwhile; on success it copies the returned profile fields into
     * the Bundle before navigating.
     */
    private void verifyNIK(final String nik, final FragmentTransaction ft, final FragmentRegisterDataProfil fragmentDataProfil,
                           final Bundle bundle) {
        final ProgressDialog pgDialog = new ProgressDialog(getActivity());
        pgDialog.setMessage("Memeriksa NIK...");
        pgDialog.setCancelable(false);
        pgDialog.show();
        // The NIK goes onto the URL exactly as typed, e.g. "123" makes the address end in "123".
        verify_nik_request = new StringRequest(Request.Method.GET, API.url_is_nik_registered + nik,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so the dialog closes on every response,
                        // whether it parses or not.
                        pgDialog.dismiss();

                        try {
                            JSONObject object = new JSONObject(response);
                            String success = object.getString("success");
                            // A JSON boolean true also reads as "true" through getString.
                            if (success.equals("true")) {
                                //NIK BELUM TERDAFTAR
                                JSONObject child = object.getJSONObject("data");

                                String nama = child.getString("nama");
                                String jenisKelamin = child.getString("jenis_kelamin");
                                String tmpLahir = child.getString("tmp_lahir");
                                String tglLahir = child.getString("tgl_lahir");
                                String alamat = child.getString("alamat");
                                String noProp = child.getString("no_prop");
                                String noKab = child.getString("no_kab");
                                String noKec = child.getString("no_kec");
                                String noKel = child.getString("no_kel");
                                String statKwn = child.getString("stat_kwn");
                                String agama = child.getString("agama");
                                String kodePos = child.getString("kode_pos");

                                // The puts come only after all reads succeed, so a partial reply
                                // never leaves the Bundle half filled.
                                bundle.putString("nik", nik);
                                bundle.putString("nama", nama);
                                bundle.putString("jenis_kelamin", jenisKelamin);
                                bundle.putString("tmp_lahir", tmpLahir);
                                bundle.putString("tgl_lahir", tglLahir);
                                bundle.putString("alamat", alamat);
                                bundle.putString("no_prop", noProp);
                                bundle.putString("no_kab", noKab);
                                bundle.putString("no_kec", noKec);
                                bundle.putString("no_kel", noKel);
                                bundle.putString("no_statkwn", statKwn);
                                bundle.putString("no_agama", agama);
                                bundle.putString("kode_pos", kodePos);

                                // Passes the same Bundle this fragment holds, so later steps keep
                                // adding to one object.
                                fragmentDataProfil.setArguments(bundle);
                                ft.replace(R.id.fragment_container, fragmentDataProfil);
                                ft.addToBackStack(null);
                                ft.commit();
                            } else {
                                txtError.setText(object.getString("message"));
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
                        // The error path also dismisses the dialog first, since the dialog is not
                        // cancelable.
                        pgDialog.dismiss();
                        Utils.errorResponse(getActivity(), error);
                    }
                }
        );
        // The first check makes the fragment's queue; later checks reuse it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        verify_nik_request.setTag(API.TAG_X);
        verify_nik_request.setRetryPolicy(Utils.getRetryPolicy());
        requestQueue.add(verify_nik_request);
    }

    /**
     * Out-of-city check: same shape as verifyNIK but against API.url_is_nik_luar_registered, and
     * the success reply is read only for "success", so the profile keys reach the next step as
     * cleared in onCreateView.
     */
    private void verifyNIKLuar(final String nik, final FragmentTransaction ft, final FragmentRegisterDataProfil fragmentDataProfil, final Bundle bundle) {
        final ProgressDialog pgDialog = new ProgressDialog(getActivity());
        pgDialog.setMessage("Memeriksa NIK..");
        pgDialog.setCancelable(false);
        pgDialog.show();
        verify_nik_luar_request = new StringRequest(Request.Method.GET, API.url_is_nik_luar_registered + nik,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pgDialog.dismiss();
                        Utils.longInfo(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String success = jsonObject.getString("success");
                            if (success.equals("true")) {
                                //NIK BELUM TERDAFTAR
                                bundle.putString("nik", nik);

                                fragmentDataProfil.setArguments(bundle);
                                ft.replace(R.id.fragment_container, fragmentDataProfil);
                                ft.addToBackStack(null);
                                ft.commit();
                            } else {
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
                        Utils.errorResponse(getActivity(), error);
                    }
                }
        );
        // The same queue serves the in-city path.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        // TAG_Y separates this request from the in-city one; onDestroy cancels both tags.
        verify_nik_luar_request.setTag(API.TAG_Y);
        verify_nik_luar_request.setRetryPolicy(Utils.getRetryPolicy());
        requestQueue.add(verify_nik_luar_request);
    }


}
