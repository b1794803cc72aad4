/*
 * Check-in screen. onCreate reads the user's nik from the session and wires the send button. A tap
 * hides the keyboard and trims the typed code, then either warns about an empty code or passes nik
 * and code to LangkahJobFair.kirim with the "/hadir" path. Posting the request, showing the reply
 * and closing the screen on success all happen in kirim.
 */
package com.jalteria.jobfair.job_fair;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jalteria.jobfair.R;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Check-in at the venue: the user types the attendance code shown at the entrance and the server
 * records the check-in when the code is right.
 */
public class CodeJobFairActivity extends AppCompatActivity {

    private EditText edtKode;
    private String nik;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is consumed by returning true, and only the up arrow acts: it finishes
        // this screen and sends nothing.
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

        // The nik is read once, when the screen is created, and the same value is used for every
        // send.
        nik = new SessionManager(this).getUserDetails().get("nik");
        edtKode = (EditText) findViewById(R.id.edt_kode);
        Button btnKirim = (Button) findViewById(R.id.btn_kirim);
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(CodeJobFairActivity.this);
                // Because the text is trimmed, a code of only spaces counts as empty and is never
                // sent.
                String kode = edtKode.getText().toString().trim();
                if (kode.isEmpty()) {
                    Toast.makeText(CodeJobFairActivity.this, "Silakan masukkan kode kehadiran.", Toast.LENGTH_SHORT).show();
                } else {
                    kirimKode(kode);
                }
            }
        });
    }

    private void kirimKode(String kode) {
        Map<String, String> params = new HashMap<>();
        params.put("nik", nik);
        params.put("kode", kode);
        // The path is added to the job fair base URL inside kirim, and this map becomes the
        // request's form body.
        LangkahJobFair.kirim(this, "/hadir", params);
    }
}
