/*
 * Shows the details of one job vacancy, taken from four string extras of the starting intent, with
 * an up arrow in a sky-blue action bar and status bar.
 */
package com.jalteria.jobfair.job_fair;

import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalteria.jobfair.R;

public class DetailLowonganJobfairActivity extends AppCompatActivity {

    private String lowongan,perusahaan,syarat,persyaratan;
    private TextView txt_lowongan,txt_perusahaan,txt_persyaratan,txt_syarat;

    /**
     * Returns true for every item, and only the home/up item closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_lowongan_jobfair);

        // getSupportActionBar is used without a null check, so this screen needs a theme that
        // supplies an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Detail Lowongan");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.Color_SkyBlue)));

        if(Build.VERSION.SDK_INT>=21)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //below line is used to set the background color of the status bar.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Color_SkyBlue));
        }

        // getStringExtra returns null for a missing extra.
        lowongan = getIntent().getStringExtra("lowongan");
        perusahaan = getIntent().getStringExtra("perusahaan");
        syarat = getIntent().getStringExtra("syarat");
        persyaratan = getIntent().getStringExtra("persyaratan");

        txt_lowongan = (TextView)findViewById(R.id.txt_lowongan);
        txt_perusahaan = (TextView)findViewById(R.id.txt_perusahaan);
        txt_syarat = (TextView)findViewById(R.id.txt_syarat);
        txt_persyaratan = (TextView)findViewById(R.id.txt_persyaratan);

        // TextView.setText shows a null value as empty text.
        txt_lowongan.setText(lowongan);
        txt_perusahaan.setText(perusahaan);
        // The education requirement gets a fixed prefix, so "SMA" is shown as "Pendidikan Minimal
        // : SMA", and a missing extra is shown as "Pendidikan Minimal : null".
        txt_syarat.setText("Pendidikan Minimal : "+syarat);
        txt_persyaratan.setText(persyaratan);
    }
}
