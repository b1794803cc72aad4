package com.jalteria.jobfair.job_fair;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.MySingleton;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.Utils;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Check-in at the venue: the user types the attendance code shown at the entrance and the server
 * records the check-in when the code is right.
 */
public class CodeJobFairActivity extends AppCompatActivity {

    private EditText edtKode;
    private String nik;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_job_fair);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Kehadiran Job Fair");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.Color_SkyBlue)));

        nik = new SessionManager(this).getUserDetails().get("nik");
        edtKode = (EditText) findViewById(R.id.edt_kode);
        Button btnKirim = (Button) findViewById(R.id.btn_kirim);
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(CodeJobFairActivity.this);
                String kode = edtKode.getText().toString().trim();
                if (kode.isEmpty()) {
                    Toast.makeText(CodeJobFairActivity.this, "Silakan masukkan kode kehadiran.", Toast.LENGTH_SHORT).show();
                } else {
                    kirimKode(kode);
                }
            }
        });
    }

    private void kirimKode(final String kode) {
        final AlertDialog pDialog = new SpotsDialog(this, R.style.dialog_stylish);
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + "/hadir", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    Toast.makeText(CodeJobFairActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    if (jObj.getString("success").equals("true")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CodeJobFairActivity.this, getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                pDialog.dismiss();
                Utils.errorResponse(CodeJobFairActivity.this, e);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nik", nik);
                params.put("kode", kode);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(sr);
    }
}
