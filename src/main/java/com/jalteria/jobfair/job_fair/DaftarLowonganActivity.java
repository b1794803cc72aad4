/*
 * Lists the job fair's vacancies. onCreate reads the nik, wires the tap handler and calls
 * reqLowongan, which posts the nik to "/daftar_lowongan" while a progress dialog is shown. When
 * "success" is "true", each element of "data" becomes a CLowonganJobFair in a two-line adapter;
 * otherwise the server's message is shown. A tap passes four of the vacancy's fields to
 * DetailLowonganJobfairActivity as extras. A network error closes the screen.
 */
package com.jalteria.jobfair.job_fair;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.object.CLowonganJobFair;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.MySingleton;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.Utils;

import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fair's vacancies, each with its position and company. A tap opens the vacancy's detail.
 */
public class DaftarLowonganActivity extends AppCompatActivity {

    private ListView listLowongan;
    private String nik;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is consumed, and only the up arrow finishes the screen.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_lowongan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Lowongan Job Fair");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.Color_SkyBlue)));

        nik = new SessionManager(this).getUserDetails().get("nik");
        listLowongan = (ListView) findViewById(R.id.list_lowongan);
        listLowongan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's object comes straight from the adapter, so it is the CLowonganJobFair
                // built for that row. Its id_lowongan is not passed on to the detail screen.
                CLowonganJobFair lowongan = (CLowonganJobFair) parent.getItemAtPosition(position);
                Intent intent = new Intent(DaftarLowonganActivity.this, DetailLowonganJobfairActivity.class);
                // The extra named "lowongan" carries the position title (jabatan), not an id.
                intent.putExtra("lowongan", lowongan.getJabatan());
                intent.putExtra("perusahaan", lowongan.getPerusahaan());
                intent.putExtra("syarat", lowongan.getSyarat());
                intent.putExtra("persyaratan", lowongan.getPersyaratan());
                startActivity(intent);
            }
        });
        reqLowongan();
    }

    private void reqLowongan() {
        // The dialog cannot be cancelled by the user, so it stays open until one of the two
        // listeners dismisses it.
        final AlertDialog pDialog = new SpotsDialog(this, R.style.dialog_stylish);
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest sr = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + "/daftar_lowongan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // success is compared as text, so only "true" counts. getString also turns a
                    // JSON boolean true into "true".
                    if (jObj.getString("success").equals("true")) {
                        // The adapter starts with no backing list, so rows are added one at a time
                        // below. The base getView fills text1 from toString, and the override then
                        // replaces text1 with the position title and fills text2 with the company.
                        ArrayAdapter<CLowonganJobFair> adapter = new ArrayAdapter<CLowonganJobFair>(DaftarLowonganActivity.this, android.R.layout.simple_list_item_2, android.R.id.text1) {
                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                // super.getView inflates a new row or reuses convertView, so row
                                // recycling still works.
                                View view = super.getView(position, convertView, parent);
                                ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getJabatan());
                                ((TextView) view.findViewById(android.R.id.text2)).setText(getItem(position).getPerusahaan());
                                return view;
                            }
                        };
                        JSONArray data = jObj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            // All five keys are required. If, say, the third element has no
                            // "syarat", a JSONException skips setAdapter, the list stays empty and
                            // the generic error is shown.
                            adapter.add(new CLowonganJobFair(obj.getString("id_lowongan"), obj.getString("jabatan"),
                                    obj.getString("perusahaan"), obj.getString("syarat"), obj.getString("persyaratan")));
                        }
                        listLowongan.setAdapter(adapter);
                    } else {
                        Toast.makeText(DaftarLowonganActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(DaftarLowonganActivity.this, getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                }
                // The dismiss comes after the try/catch, so it runs for success, for a server
                // refusal and for malformed JSON.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                pDialog.dismiss();
                // On a network error the screen finishes before the error is reported, so the user
                // lands back on the previous screen with the message.
                finish();
                Utils.errorResponse(DaftarLowonganActivity.this, e);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so the form has the single
                // field nik.
                Map<String, String> params = new HashMap<>();
                params.put("nik", nik);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(sr);
    }
}
