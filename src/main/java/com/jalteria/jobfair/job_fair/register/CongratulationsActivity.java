/*
 * Shows the end of registration: the "email" extra is put into a TextView, and both the Next
 * button and the back key open DashboardJobFairActivity with a "version" extra of "V4.1", using
 * flags that clear the current task and start a new one, then finish this activity.
 */
package com.jalteria.jobfair.job_fair.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalteria.jobfair.R;
import com.jalteria.jobfair.job_fair.DashboardJobFairActivity;

public class CongratulationsActivity extends AppCompatActivity {

    Button btnSelanjutnya;
    TextView txtEmail;
    String email;

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(CongratulationsActivity.this, DashboardJobFairActivity.class);
        // CLEAR_TASK only works together with NEW_TASK; with both, the dashboard becomes the only
        // activity in its task, so back from there cannot return to the registration screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("version", "V4.1");
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congratulations);

        //RECEIVE INTENT FROM PREVIOUS ACTIVITY
        Intent intent = getIntent();
        // Null when the caller sent no "email" extra.
        email = intent.getStringExtra("email");

        txtEmail = (TextView)findViewById(R.id.txtCongratulations_email);
        txtEmail.setText(email);

        btnSelanjutnya = (Button)findViewById(R.id.btnCongrats_selanjutnya);

        btnSelanjutnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CongratulationsActivity.this, DashboardJobFairActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("version", "V4.1");
                startActivity(intent);
                finish();
            }
        });
    }
}
