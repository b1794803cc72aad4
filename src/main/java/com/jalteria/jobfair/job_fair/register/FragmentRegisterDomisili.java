/*
 * Residence step of registration: the user picks in-city or out-of-city, and the choice goes into
 * the Bundle received as arguments. That Bundle then goes to FragmentRegisterNIK, which replaces
 * this fragment in R.id.fragment_container. One Bundle carries the flow's shared state; this
 * fragment clears the keys for its own and later steps each time its view is built, so a return
 * here through the back stack discards them before a new choice.
 */
package com.jalteria.jobfair.job_fair.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import com.jalteria.jobfair.R;

public class FragmentRegisterDomisili extends Fragment {

    private RadioButton radioKota, radioLuarKota;
    private Button btnSelanjutnya;
    private View rootView;
    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_register_domisili, container, false);

        radioKota = (RadioButton)rootView.findViewById(R.id.radioBtnKota);
        radioLuarKota = (RadioButton)rootView.findViewById(R.id.radioBtnLuarKota);
        // Needs arguments set by the caller; getArguments returns the Bundle given to
        // setArguments, so the puts below change the same object the previous step holds.
        bundle = this.getArguments();
        bundle.putString("domisili", null);
        bundle.putString("nik", null);
        //BUILD BUNDLE FOR FRAGMENT DATA PROFIL
        bundle.putString("nama", null);
        bundle.putString("jenis_kelamin", null);
        bundle.putString("tmp_lahir", null);
        bundle.putString("tgl_lahir", null);
        bundle.putString("alamat", null);
        bundle.putString("no_prop", null);
        bundle.putString("no_kab", null);
        bundle.putString("no_kec", null);
        bundle.putString("no_kel", null);

        btnSelanjutnya = (Button)rootView.findViewById(R.id.btn_register_domisili);

        btnSelanjutnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With neither button checked nothing is saved and the step stays; otherwise
                // radioKota is tested first, so it decides if both are checked.
                if ((!radioKota.isChecked()) && (!radioLuarKota.isChecked())) {
                    Toast.makeText(getActivity(), "Silakan pilih domisili Anda", Toast.LENGTH_SHORT).show();
                } else {
                    String domisili;
                    if (radioKota.isChecked()) {
                        domisili = "Dalam Kota";
                    } else {
                        domisili = "Luar Kota";
                    }

                    // Stores "Dalam Kota" or "Luar Kota"; FragmentRegisterNIK compares against
                    // exactly these strings to pick which check to run.
                    bundle.putString("domisili", domisili);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    FragmentRegisterNIK fragmentRegisterNIK = new FragmentRegisterNIK();
                    fragmentRegisterNIK.setArguments(bundle);

                    fragmentTransaction.replace(R.id.fragment_container, fragmentRegisterNIK);
                    // Keeps this step on the back stack, so back from the NIK step pops to here
                    // and onCreateView runs again.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        return rootView;
    }
}
