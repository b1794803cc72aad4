/*
 * Final step of the registration flow. onCreateView reads the personal data passed in the fragment
 * arguments and reorders the birth date. A button click checks the username and both password
 * fields, and daftarBaru sends a form POST through Volley. A reply whose success value is "true"
 * creates a login session and starts CongratulationsActivity in a cleared task; other replies show
 * a toast. The request queue is created on the first submit and kept in a field, so onDestroy can
 * cancel the tagged request and stop the queue.
 */
package com.jalteria.jobfair.job_fair.register;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRegisterPassword extends Fragment {
    /**
     * Inflated layout; it is the source of every view lookup below and is returned from
     * onCreateView.
     */
    private View rootView;
    private Button btnSelanjutnya;
    private EditText editTextKataSandi1;
    private EditText editTextKataSandi2;
    /**
     * Its text is trimmed and must match the lowercase, digit and underscore pattern before it is
     * sent.
     */
    private EditText edittextUsername;
    /**
     * Stays null until the first submit, which is why onDestroy checks it before cancelling.
     */
    private RequestQueue requestQueue;

    /**
     * Values copied from the fragment arguments in onCreateView; the click handler passes them
     * unchanged to daftarBaru, except tgl_lahir, which is reordered first.
     */
    private String domisili;
    private String nik;
    private String email;
    private String nama;
    private String tmp_lahir;
    private String tgl_lahir;
    private String jenis_kelamin;
    private String no_tlp;
    private String alamat;
    private String no_prop;
    private String no_kab;
    private String no_kec;
    private String no_kel;
    private String no_agama;
    private String no_statkwn;
    private String kode_pos;

    /**
     * Holds the latest registration POST; each submit builds a new one.
     */
    private StringRequest daftar_request;
    private Bundle bundle;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView=inflater.inflate(R.layout.fragment_register_password,container,false);
        // The arguments must be set before the fragment is shown; each key below is read from them
        // with no default value.
        bundle=this.getArguments();
        domisili=bundle.getString("domisili");
        nik=bundle.getString("nik");
        email=bundle.getString("email");
        nama=bundle.getString("nama");
        tmp_lahir=bundle.getString("tmp_lahir");
        tgl_lahir=bundle.getString("tgl_lahir");
        // Splits on '-' and swaps the first and last parts, so "17-08-1990" becomes "1990-08-17".
        // The stored value needs at least three '-'-separated parts.
        String[] parts = tgl_lahir.split("-"); //format : d M Y to Y M d
        String part0 = parts[0];
        String part1 = parts[1];
        String part2 = parts[2];
        tgl_lahir=part2+"-"+part1+"-"+part0;
        jenis_kelamin=bundle.getString("jenis_kelamin");
        // Read from the "no_telp" key and sent back under the same key in getParams.
        no_tlp=bundle.getString("no_telp");
        alamat=bundle.getString("alamat");
        no_prop=bundle.getString("no_prop");
        no_kab=bundle.getString("no_kab");
        no_kec=bundle.getString("no_kec");
        no_kel=bundle.getString("no_kel");
        no_agama=bundle.getString("no_agama");
        no_statkwn=bundle.getString("no_statkwn");
        kode_pos=bundle.getString("kode_pos");


        edittextUsername=rootView.findViewById(R.id.edittext_register_username);
        editTextKataSandi1 =rootView.findViewById(R.id.edittext_register_password);
        editTextKataSandi2=rootView.findViewById(R.id.edittext_register_password_2);
        btnSelanjutnya=rootView.findViewById(R.id.btnRegUserPassSelanjutnya);

        btnSelanjutnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideKeyboard(getActivity());//tutup keyboard
                // Separate flags let every field show its own error in one click, instead of
                // stopping at the first failure.
                boolean usernameCheck=true;
                boolean passwordCheck=true;
                String username = edittextUsername.getText().toString().trim();
                //untuk cek username hanya boleh huruf kecil, angka, dan underscore
                Pattern pattern = Pattern.compile("^[a-z0-9_]{3,15}$");
                Matcher matcher = pattern.matcher(username);
                // The empty case is tested first so it gets its own message, not the longer
                // pattern message.
                if (username.equals("")){
                    edittextUsername.setError("Username tidak boleh kosong.");
                    usernameCheck=false;
                }
                else if (!matcher.matches()){
                    edittextUsername.setError("Username hanya boleh terdiri dari angka dan huruf kecil. " +
                            "Minimal 3 karakter, maksimal 15 karakter. Tidak boleh terdapat karakter spasi.");
                    usernameCheck=false;
                }
                else
                    username=username.toLowerCase();

                //cek password
                String password1  = editTextKataSandi1.getText().toString().trim();
                String password2 = editTextKataSandi2.getText().toString().trim();
                if (password1!=null && password2!=null) {
                    if (password1.equals("")){
                        editTextKataSandi1.setError("Tidak boleh kosong.");
                        passwordCheck=false;
                    }
                    else if (isContainWhitespace(password1)){
                        editTextKataSandi1.setError("Tidak boleh terdapat karakter spasi.");
                        passwordCheck=false;
                    }
                    else if (password1.length()<=7){
                        editTextKataSandi1.setError("Minimal 8 karakter.");
                        passwordCheck=false;
                    }
                    // The second field is only checked for being empty; whether it matches the
                    // first is tested after every other check passes.
                    if (password2.equals("")){
                        editTextKataSandi2.setError("Tidak boleh kosong");
                        passwordCheck=false;
                    }

                    //jika semuanya sudah benar
                    if (passwordCheck && usernameCheck){
                        // A mismatch is reported on the second field only, and nothing is sent.
                        if (password2.equals(password1)){
                            //daftarkan user baru di server
                            daftarBaru(domisili,nik,email,nama,tmp_lahir,tgl_lahir,
                                    jenis_kelamin,alamat,password1,username,no_prop
                                    ,no_kab,no_kec,no_kel,no_tlp,no_agama,no_statkwn,kode_pos);
                        }
                        else
                            editTextKataSandi2.setError("Kata sandi tidak sama");
                    }



                }else {
                    Toast.makeText(getActivity(), "Silakan masukkan kata sandi.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    /**
     * Shows a progress dialog, builds the success and error listeners, then queues a form POST
     * whose body comes from the overridden getParams.
     */
    private void daftarBaru(final String domisili, final String nik, final String email,
                            final String nama, final String tmp_lahir, final String tgl_lahir,
                            final String jenis_kelamin, final String alamat, final String sandi,
                            final String username,final String no_prop,final String no_kab,final String no_kec,
                            final String no_kel,final String no_tlp,final String no_agama,final String no_statkwn,final String kode_pos) {

        final ProgressDialog pgDialog = new ProgressDialog(getActivity());
        pgDialog.setMessage("Mendaftarkan...");
        // Not cancellable, so the user cannot leave the screen until one of the listeners
        // dismisses it.
        pgDialog.setCancelable(false);
        pgDialog.show();

        String url_daftar_baru_tnglive= API.url_daftar_baru_tnglive;
        Response.Listener<String> success_listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                //response dari server
                Log.d("LIVE",response);
                // Dismissed before parsing, so the dialog closes whether the reply is accepted,
                // rejected or unreadable.
                pgDialog.dismiss();
                try {
                    JSONObject josh_object= new JSONObject(response);
                    // Compares the string form of "success", so only a value that reads exactly
                    // "true" counts as success.
                    String success_string=josh_object.getString("success");
                    if (success_string.equals("true")){
                        //jika user berhasil register
                        //user dibuatkan sesi login
                        SessionManager sesm = new SessionManager(getActivity());
                        // The session stores the username and password that were just sent,
                        // together with nik.
                        sesm.createLoginSession(username,sandi,nik);
                        //redirect ke aktivitas congrats registration
                        Intent i = new Intent(getActivity(),CongratulationsActivity.class);
                        i.putExtra("email",email);
                        // Clearing the task removes the registration screens, so pressing Back on
                        // the congratulations screen cannot return to them.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        getActivity().finish();
                    }
                    else{
                        //jika gagal, tampilkan pesan dari server
                        String message=josh_object.getString("message");
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(),"Terjadi kesalahan, silakan coba beberapa saat lagi",Toast.LENGTH_SHORT).show();
                }
            }
        };


        Response.ErrorListener fail_listener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error){
                pgDialog.dismiss();

                // Network failures and error statuses are passed to the shared helper along with
                // the host activity.
                Utils.errorResponse(getActivity(),error);
            }
        };

        // Volley calls getParams to build the form-encoded POST body.
        daftar_request = new StringRequest(Request.Method.POST, url_daftar_baru_tnglive, success_listener, fail_listener) {
            @Override
            protected Map<String,String> getParams() {
                //menyiapkan parameter yang akan dikirim
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("domisili",domisili);
                parameters.put("nik", nik);
                parameters.put("email", email);
                parameters.put("nama",nama);
                parameters.put("tmp_lahir", tmp_lahir);
                parameters.put("tgl_lahir", tgl_lahir);
                parameters.put("jenis_kelamin", jenis_kelamin);
                parameters.put("alamat", alamat);
                parameters.put("password",sandi);
                parameters.put("username",username);
                parameters.put("no_prop",no_prop);
                parameters.put("no_kab",no_kab);
                parameters.put("no_kec",no_kec);
                parameters.put("no_kel",no_kel);
                parameters.put("no_telp",no_tlp);
                // Some keys differ from the variable names: no_agama is sent as "agama" and
                // no_statkwn as "stat_kwn".
                parameters.put("agama",no_agama);
                parameters.put("stat_kwn",no_statkwn);
                parameters.put("kode_pos",kode_pos);
                return parameters;
            }
        };

        // Kept in the field so onDestroy can cancel through it; a second submit reuses it.
        if (requestQueue == null) {
            requestQueue= Volley.newRequestQueue(getActivity()); // membuat requestQueue baru
        }
        // The same tag is used by cancelAll in onDestroy, so a request still in flight is dropped
        // when the fragment goes away.
        daftar_request.setTag(API.TAG_X);  //kategori apa
        daftar_request.setRetryPolicy(Utils.getRetryPolicy());
        requestQueue.add(daftar_request); //add ke requestQueue
    }

    @Override
    public void onDestroy() {
        if (requestQueue!=null) {
            // Cancelling makes sure neither listener runs after the fragment is destroyed.
            requestQueue.cancelAll(API.TAG_X);		// cancel request yang masih berjalan
            // Stops the queue's dispatch threads after pending work is cancelled.
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Returns true if any whitespace character appears anywhere in kata; "a b" gives true, and an
     * empty string gives false.
     */
    public boolean isContainWhitespace(String kata){
        Pattern regex = Pattern.compile("\\s");
        return regex.matcher(kata).find();
    }


}
