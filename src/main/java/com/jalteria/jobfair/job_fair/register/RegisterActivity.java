/*
 * Hosts the registration fragments in fragment_container, starting with FragmentRegisterEmail.
 * Back pops the fragment back stack while it has entries. When the stack is empty, or when Up is
 * pressed, a confirmation dialog asks the user to cancel, and "Ya" finishes the activity.
 */
package com.jalteria.jobfair.job_fair.register;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.jalteria.jobfair.R;

public class RegisterActivity extends AppCompatActivity {

    @Override
    public void onBackPressed(){
        // With no back stack entries, Back would close the activity, so the user is asked first.
        if (this.getSupportFragmentManager().getBackStackEntryCount()==0) {
            showDialogCancelConfirm();
        }
        else {
            this.getSupportFragmentManager().popBackStack();
            return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is always reported as handled; only the Up item has an action.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            //Ketika tombol Up ditekan
            case android.R.id.home:
                showDialogCancelConfirm();
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);



        // The container is looked up so that fragments are added only when the layout provides
        // that frame.
        if (findViewById(R.id.fragment_container)!=null){ //postingan fragment harus dalam frame ini
            // After recreation, the fragment manager restores the fragments it already had, so
            // adding a new one here would duplicate it.
            if (savedInstanceState!=null){
                //ketika activity dibuat ulang, misal orientasi screen diputar
                return;
            }

            FragmentRegisterEmail fregemail = new FragmentRegisterEmail();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,fregemail).commit();
            getSupportFragmentManager().beginTransaction().addToBackStack(null);

        }

    }



    private void showDialogCancelConfirm(){
        // buat obyek AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Batalkan pendaftaran?")
                .setMessage("Anda yakin ingin membatalkan pendaftaran? Data yang telah dimasukkan sebelumnya akan dihapus.")
                .setCancelable(false).setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // tutup dialog
                dialog.cancel();
                // Finishing the activity drops the fragments and everything entered in them.
                RegisterActivity.this.finish();
            }
        }).setNegativeButton("Tidak",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // tutup dialog
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
