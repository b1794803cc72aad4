/*
 * Menu of the two ways to apply. The QR button starts RiwayatJobFairActivity and the no-camera
 * button starts RiwayatJobfair2Activity. This screen is not finished by either button, so it stays
 * beneath whichever history screen opens.
 */
package com.jalteria.jobfair.job_fair;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.jalteria.jobfair.R;

/**
 * The two ways to apply: scanning the company's QR code, or choosing the company from a list
 * without the camera. Each leads to its application history.
 */
public class PilihOpsiLowonganActivity extends AppCompatActivity {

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
        setContentView(R.layout.activity_pilih_opsi_lowongan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Lamar Lowongan");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.Color_SkyBlue)));

        findViewById(R.id.btn_scan_qr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is passed along; the next screen gets only its class.
                startActivity(new Intent(PilihOpsiLowonganActivity.this, RiwayatJobFairActivity.class));
            }
        });
        findViewById(R.id.btn_tanpa_kamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-camera route uses a different history activity from the QR route.
                startActivity(new Intent(PilihOpsiLowonganActivity.this, RiwayatJobfair2Activity.class));
            }
        });
    }
}
