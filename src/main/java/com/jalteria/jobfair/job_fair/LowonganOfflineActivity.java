/*
 * Opens a company's vacancies, in one of two ways. Given a "kode_perusahaan" extra, it starts
 * LowonganJobFairActivity for that code and finishes without building a layout. Otherwise it posts
 * to "/perusahaan", keeps each company's code in kodePerusahaan and shows the names in a plain
 * list, and a tap launches the same screen. Codes and names are added in the same loop, so row i
 * of the list always matches kodePerusahaan index i.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fair's companies, for applying without the camera. A tap opens the company's vacancies as a
 * scan of its QR code does; started with a kode_perusahaan extra, it opens that company at once.
 */
public class LowonganOfflineActivity extends AppCompatActivity {

    private ListView listPerusahaan;
    /**
     * Holds the codes, by row index, for the names shown in the list. The tap handler looks up the
     * tapped position here.
     */
    private final ArrayList<String> kodePerusahaan = new ArrayList<>();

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
        String kode = getIntent().getStringExtra("kode_perusahaan");
        if (kode != null) {
            bukaPerusahaan(kode);
            // Finishing right after the start means back from the vacancies skips this screen.
            finish();
            // The return skips setContentView and the request, so the list screen is never built
            // in this case.
            return;
        }
        setContentView(R.layout.activity_lowongan_offline);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Daftar Perusahaan");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.Color_SkyBlue)));

        listPerusahaan = (ListView) findViewById(R.id.list_perusahaan);
        listPerusahaan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as the index, which relies on codes and names
                // having been added in step.
                bukaPerusahaan(kodePerusahaan.get(position));
            }
        });
        reqPerusahaan();
    }

    private void bukaPerusahaan(String kode) {
        Intent intent = new Intent(this, LowonganJobFairActivity.class);
        intent.putExtra("kode_perusahaan", kode);
        startActivity(intent);
    }

    private void reqPerusahaan() {
        final AlertDialog pDialog = new SpotsDialog(this, R.style.dialog_stylish);
        pDialog.setCancelable(false);
        pDialog.show();

        // No getParams override is given, so this POST carries no form fields.
        StringRequest sr = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + "/perusahaan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("success").equals("true")) {
                        ArrayList<String> namaPerusahaan = new ArrayList<>();
                        JSONArray data = jObj.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            // If a later element lacks a key, the codes added before it stay in
                            // the list, but no adapter is set, so no row can be tapped.
                            kodePerusahaan.add(obj.getString("kode_perusahaan"));
                            namaPerusahaan.add(obj.getString("nama_perusahaan"));
                        }
                        listPerusahaan.setAdapter(new ArrayAdapter<>(LowonganOfflineActivity.this, android.R.layout.simple_list_item_1, namaPerusahaan));
                    } else {
                        Toast.makeText(LowonganOfflineActivity.this, jObj.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LowonganOfflineActivity.this, getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                }
                // The dismiss comes after the try/catch, so the dialog closes on every parsed or
                // unparsable reply.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                pDialog.dismiss();
                // On a network error the screen finishes before the error is reported, returning
                // the user to the previous screen.
                finish();
                Utils.errorResponse(LowonganOfflineActivity.this, e);
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(sr);
    }
}
