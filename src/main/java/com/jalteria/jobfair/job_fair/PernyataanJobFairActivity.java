/*
 * Sign-up screen. onCreate reads the nik from the session and makes the sign-up button depend on
 * the agreement box. With the box unchecked, a tap only shows a reminder. With it checked, the nik
 * is posted to "/daftar_jobfair" through LangkahJobFair.kirim, which shows the reply and finishes
 * this screen on success.
 */
package com.jalteria.jobfair.job_fair;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.jalteria.jobfair.R;
import com.jalteria.jobfair.utils.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-up for the fair: the statement, a box to agree to it and a button that signs the user up.
 * On success the screen closes and the dashboard reloads its steps.
 */
public class PernyataanJobFairActivity extends AppCompatActivity {

    private CheckBox cbSetuju;
    private String nik;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is consumed, and the up arrow leaves without signing up.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pernyataan_job_fair);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Daftar Job Fair");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.Color_SkyBlue)));

        nik = new SessionManager(this).getUserDetails().get("nik");
        cbSetuju = (CheckBox) findViewById(R.id.cb_setuju);
        Button btnDaftar = (Button) findViewById(R.id.btn_daftar);
        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is read at the moment of each tap, so each tap with the box checked
                // sends a new request.
                if (cbSetuju.isChecked()) {
                    daftarJobFair();
                } else {
                    Toast.makeText(PernyataanJobFairActivity.this, "Silakan centang persetujuan pernyataan terlebih dahulu.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void daftarJobFair() {
        Map<String, String> params = new HashMap<>();
        // The nik is the only field sent. Agreeing to the statement is checked only here, on the
        // device.
        params.put("nik", nik);
        LangkahJobFair.kirim(this, "/daftar_jobfair", params);
    }
}
