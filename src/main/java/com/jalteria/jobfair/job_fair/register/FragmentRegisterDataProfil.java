/*
 * Profile step of registration, working on the Bundle given as its arguments and handing that same
 * Bundle on to FragmentRegisterPassword. onCreateView chooses the mode from "domisili": Dalam Kota
 * fills and locks the fields from the bundle, while the other mode sets the cascading region
 * listeners and requests the provinces. simpanKeBundle validates the form, writes the values and
 * puts the password step on the back stack. The arr lists and the permintaan map are shared by the
 * listeners, batal and reqWilayah.
 */
package com.jalteria.jobfair.job_fair.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.object.CKab;
import com.jalteria.jobfair.object.CKec;
import com.jalteria.jobfair.object.CKel;
import com.jalteria.jobfair.object.CProvinsi;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.MySingleton;
import com.jalteria.jobfair.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile step. Dalam Kota shows the population record that the NIK step put into the bundle and
 * only asks the phone number; Luar Kota asks every value, the region through four linked lists
 * loaded from the server. The values go into the shared bundle for the password step.
 */
public class FragmentRegisterDataProfil extends Fragment {

    private View rootView;
    /**
     * This is the arguments object itself, so values written to it reach the password step once it
     * is set as that step's arguments.
     */
    private Bundle bundle;
    private boolean dalamKota;
    private EditText edtNama, edtJenisKelamin, edtTmpLahir, edtTglLahir, edtAlamat, edtKodePos, edtNoTelp;
    private Spinner spProvinsi, spKabupaten, spKecamatan, spKelurahan, spAgama, spStatusKawin;

    // Position 0 of each region list is its "Pilih ..." entry, so item i of a list is position i + 1.
    private final ArrayList<CProvinsi> arrProvinsi = new ArrayList<>();
    private final ArrayList<CKab> arrKab = new ArrayList<>();
    private final ArrayList<CKec> arrKec = new ArrayList<>();
    private final ArrayList<CKel> arrKel = new ArrayList<>();
    // The pending request of each region list, by its path; a new choice above that list cancels it.
    private final Map<String, StringRequest> permintaan = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register_data_profil, container, false);
        bundle = this.getArguments();
        // Only the exact text "Dalam Kota" selects the locked mode. A missing or different
        // domisili gives the full form.
        dalamKota = "Dalam Kota".equals(bundle.getString("domisili"));

        edtNama = (EditText) rootView.findViewById(R.id.edittext_register_nama);
        edtJenisKelamin = (EditText) rootView.findViewById(R.id.edittext_register_jenis_kelamin);
        edtTmpLahir = (EditText) rootView.findViewById(R.id.edittext_register_tmp_lahir);
        edtTglLahir = (EditText) rootView.findViewById(R.id.edittext_register_tgl_lahir);
        edtAlamat = (EditText) rootView.findViewById(R.id.edittext_register_alamat);
        edtKodePos = (EditText) rootView.findViewById(R.id.edittext_register_kode_pos);
        edtNoTelp = (EditText) rootView.findViewById(R.id.edittext_register_no_telp);
        spProvinsi = (Spinner) rootView.findViewById(R.id.spinner_register_provinsi);
        spKabupaten = (Spinner) rootView.findViewById(R.id.spinner_register_kabupaten);
        spKecamatan = (Spinner) rootView.findViewById(R.id.spinner_register_kecamatan);
        spKelurahan = (Spinner) rootView.findViewById(R.id.spinner_register_kelurahan);
        spAgama = (Spinner) rootView.findViewById(R.id.spinner_register_agama);
        spStatusKawin = (Spinner) rootView.findViewById(R.id.spinner_register_status_kawin);
        TextView txtWilayah = (TextView) rootView.findViewById(R.id.txt_register_wilayah);
        LinearLayout lWilayah = (LinearLayout) rootView.findViewById(R.id.l_register_wilayah);

        if (dalamKota) {
            // The record stays as the population data gives it; only the phone is typed.
            EditText[] dariNik = {edtNama, edtJenisKelamin, edtTmpLahir, edtTglLahir, edtAlamat, edtKodePos};
            String[] keys = {"nama", "jenis_kelamin", "tmp_lahir", "tgl_lahir", "alamat", "kode_pos"};
            for (int i = 0; i < keys.length; i++) {
                dariNik[i].setText(bundle.getString(keys[i]));
                // Locked fields still go through the emptiness and date checks in simpanKeBundle,
                // so the values in the bundle must pass them.
                dariNik[i].setEnabled(false);
            }
            // The codes are shown as positions in the two spinners, and pilihKode leaves the
            // spinner unchanged when a code does not fit.
            pilihKode(spAgama, bundle.getString("no_agama"));
            pilihKode(spStatusKawin, bundle.getString("no_statkwn"));
            spAgama.setEnabled(false);
            spStatusKawin.setEnabled(false);
            lWilayah.setVisibility(View.GONE);
            txtWilayah.setVisibility(View.VISIBLE);
            // The text shows the bundle's region values as they are. No region list is loaded in
            // this mode, so the region spinners stay empty.
            txtWilayah.setText("Provinsi " + bundle.getString("no_prop") + ", Kabupaten/Kota " + bundle.getString("no_kab")
                    + ", Kecamatan " + bundle.getString("no_kec") + ", Kelurahan " + bundle.getString("no_kel"));
        } else {
            // The listeners are set before any list arrives. A spinner can report position 0 when
            // it gets an adapter, and dipilih treats that as no choice: it empties the lower lists
            // and requests nothing.
            setWilayahListeners();
            // The province request has no parents, so its body is an empty form.
            reqWilayah("/provinsi", new HashMap<String, String>());
        }

        Button btnSelanjutnya = (Button) rootView.findViewById(R.id.btn_register_data_profil);
        btnSelanjutnya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getActivity());
                simpanKeBundle();
            }
        });
        return rootView;
    }

    /** The agama and status kawin codes are their positions in the string arrays. */
    private void pilihKode(Spinner spinner, String kode) {
        try {
            // For example, "3" selects position 3, and 0 or any value at or past the count leaves
            // the selection as it is. A non-number, or null, throws a NumberFormatException, which
            // is caught here.
            int position = Integer.parseInt(kode);
            if (position > 0 && position < spinner.getCount()) {
                spinner.setSelection(position);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void simpanKeBundle() {
        String[] labels = {"Nama", "Jenis kelamin", "Tempat lahir", "Tanggal lahir", "Alamat", "Kode pos", "Nomor telepon"};
        EditText[] fields = {edtNama, edtJenisKelamin, edtTmpLahir, edtTglLahir, edtAlamat, edtKodePos, edtNoTelp};
        // The first empty field stops the save, checked in form order. If both the name and the
        // phone are empty, only the name message is shown.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getText().toString().trim().isEmpty()) {
                pesan(labels[i] + " tidak boleh kosong.");
                return;
            }
        }
        // The password step turns the date round by its dashes.
        if (!edtTglLahir.getText().toString().trim().matches("\\d{2}-\\d{2}-\\d{4}")) {
            // matches needs the whole trimmed text to fit, so "1-2-2000" fails and "31-02-2000"
            // passes. Only the shape is checked, not whether the date exists.
            pesan("Tanggal lahir harus berformat dd-mm-yyyy.");
            return;
        }

        // Dalam Kota skips this block, so its bundle keeps the record as it came, and only no_telp
        // is added below.
        if (!dalamKota) {
            Spinner[] lists = {spProvinsi, spKabupaten, spKecamatan, spKelurahan, spAgama, spStatusKawin};
            String[] names = {"provinsi", "kabupaten/kota", "kecamatan", "kelurahan", "agama", "status kawin"};
            for (int i = 0; i < lists.length; i++) {
                // A position of 0 is the "Pilih" entry. A spinner with nothing selected reports
                // -1, so "<= 0" catches both.
                if (lists[i].getSelectedItemPosition() <= 0) {
                    pesan("Silakan pilih " + names[i] + ".");
                    return;
                }
            }
            bundle.putString("nama", edtNama.getText().toString().trim());
            bundle.putString("jenis_kelamin", edtJenisKelamin.getText().toString().trim());
            bundle.putString("tmp_lahir", edtTmpLahir.getText().toString().trim());
            bundle.putString("tgl_lahir", edtTglLahir.getText().toString().trim());
            bundle.putString("alamat", edtAlamat.getText().toString().trim());
            bundle.putString("kode_pos", edtKodePos.getText().toString().trim());
            // Subtracting one turns a spinner position into an arr index. Position 2 reads
            // arrProvinsi.get(1), the second province loaded.
            bundle.putString("no_prop", arrProvinsi.get(spProvinsi.getSelectedItemPosition() - 1).getNo_prop());
            bundle.putString("no_kab", arrKab.get(spKabupaten.getSelectedItemPosition() - 1).getNo_kab());
            bundle.putString("no_kec", arrKec.get(spKecamatan.getSelectedItemPosition() - 1).getNo_kec());
            bundle.putString("no_kel", arrKel.get(spKelurahan.getSelectedItemPosition() - 1).getNo_kel());
            // Agama and status kawin are stored as their positions, the same form pilihKode reads
            // back in Dalam Kota mode.
            bundle.putString("no_agama", String.valueOf(spAgama.getSelectedItemPosition()));
            bundle.putString("no_statkwn", String.valueOf(spStatusKawin.getSelectedItemPosition()));
        }
        bundle.putString("no_telp", edtNoTelp.getText().toString().trim());

        // The same bundle object is passed on. Going back and saving again overwrites its keys
        // rather than making new ones.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        FragmentRegisterPassword fragmentRegisterPassword = new FragmentRegisterPassword();
        fragmentRegisterPassword.setArguments(bundle);
        ft.replace(R.id.fragment_container, fragmentRegisterPassword);
        // The back stack entry lets back return to this step with the form still filled.
        ft.addToBackStack(null);
        ft.commit();
    }

    private void pesan(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Choosing a region loads the next list; the lists below it start over, and the answers still
     * pending for them are dropped.
     */
    private void setWilayahListeners() {
        spProvinsi.setOnItemSelectedListener(new Pilihan() {
            @Override
            void dipilih(int position) {
                // Cancelling before clearing stops a late answer for the previous province from
                // appending to the emptied lower lists.
                batal("/kabupaten", "/kecamatan", "/kelurahan");
                arrKab.clear();
                arrKec.clear();
                arrKel.clear();
                // A fresh list is passed each time because isiSpinner inserts the prompt into the
                // list it is given.
                isiSpinner(spKabupaten, "Kabupaten/Kota", new ArrayList<String>());
                isiSpinner(spKecamatan, "Kecamatan", new ArrayList<String>());
                isiSpinner(spKelurahan, "Kelurahan", new ArrayList<String>());
                // Position 0 is the prompt, so choosing it only resets the lists below.
                if (position > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("no_prop", arrProvinsi.get(position - 1).getNo_prop());
                    reqWilayah("/kabupaten", params);
                }
            }
        });
        spKabupaten.setOnItemSelectedListener(new Pilihan() {
            @Override
            void dipilih(int position) {
                batal("/kecamatan", "/kelurahan");
                arrKec.clear();
                arrKel.clear();
                isiSpinner(spKecamatan, "Kecamatan", new ArrayList<String>());
                isiSpinner(spKelurahan, "Kelurahan", new ArrayList<String>());
                if (position > 0) {
                    Map<String, String> params = new HashMap<>();
                    // Every lower request carries the whole chain of parent codes, read from the
                    // spinners above at the time of the choice.
                    params.put("no_prop", arrProvinsi.get(spProvinsi.getSelectedItemPosition() - 1).getNo_prop());
                    params.put("no_kab", arrKab.get(position - 1).getNo_kab());
                    reqWilayah("/kecamatan", params);
                }
            }
        });
        spKecamatan.setOnItemSelectedListener(new Pilihan() {
            @Override
            void dipilih(int position) {
                batal("/kelurahan");
                arrKel.clear();
                isiSpinner(spKelurahan, "Kelurahan", new ArrayList<String>());
                if (position > 0) {
                    Map<String, String> params = new HashMap<>();
                    params.put("no_prop", arrProvinsi.get(spProvinsi.getSelectedItemPosition() - 1).getNo_prop());
                    params.put("no_kab", arrKab.get(spKabupaten.getSelectedItemPosition() - 1).getNo_kab());
                    params.put("no_kec", arrKec.get(position - 1).getNo_kec());
                    reqWilayah("/kelurahan", params);
                }
            }
        });
    }

    private void batal(String... paths) {
        for (String path : paths) {
            // remove drops the entry as well as cancelling it, and paths with no pending request
            // are skipped. The map holds only the latest request for each path, so that is the one
            // cancelled.
            StringRequest pending = permintaan.remove(path);
            if (pending != null) {
                pending.cancel();
            }
        }
    }

    private abstract static class Pilihan implements AdapterView.OnItemSelectedListener {
        /**
         * Subclasses get only the position. onNothingSelected does nothing, so the lists keep what
         * they hold.
         */
        abstract void dipilih(int position);

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            dipilih(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private void isiSpinner(Spinner spinner, String judul, ArrayList<String> names) {
        // The prompt sits at index 0, which is why every spinner position is one more than its arr
        // index. A new adapter also drops the previous choice.
        names.add(0, "Pilih " + judul);
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, names));
    }

    /**
     * Loads one region list; the path names the level and the params the chosen parents.
     */
    private void reqWilayah(final String path, final Map<String, String> params) {
        // Region lists come from the LAKSA base URL, unlike the job fair steps, and the path names
        // the level.
        StringRequest request = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_LAKSA + path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // If the fragment is no longer attached, the answer is dropped before it touches
                // any arr list or view.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getString("success").equals("true")) {
                        // On a refusal only the message is shown; the spinner keeps the adapter it
                        // had.
                        pesan(jsonObject.getString("message"));
                        return;
                    }
                    JSONArray data = jsonObject.getJSONArray("data");
                    ArrayList<String> names = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        // The path picks both the arr list and the JSON keys. Any path other than
                        // province, kabupaten or kecamatan is read as kelurahan.
                        if (path.equals("/provinsi")) {
                            arrProvinsi.add(new CProvinsi(o.getString("no_prop"), o.getString("nama_prop")));
                            names.add(o.getString("nama_prop"));
                        } else if (path.equals("/kabupaten")) {
                            arrKab.add(new CKab(o.getString("no_kab"), o.getString("nama_kab")));
                            names.add(o.getString("nama_kab"));
                        } else if (path.equals("/kecamatan")) {
                            // For "/kecamatan" all eight keys must be present, even though only
                            // no_kec and nama_kec are used here. A missing one makes the whole
                            // reply take the error path.
                            arrKec.add(new CKec(o.getString("no_kec"), o.getString("nama_kec"), o.getString("no_telp"), o.getString("nama_camat"),
                                    o.getString("jumlah_kel"), o.getString("luas_wilay"), o.getString("jumlah_pen"), o.getString("wilayah_kec")));
                            names.add(o.getString("nama_kec"));
                        } else {
                            arrKel.add(new CKel(o.getString("no_kel"), o.getString("nama_kel")));
                            names.add(o.getString("nama_kel"));
                        }
                    }
                    if (path.equals("/provinsi")) {
                        isiSpinner(spProvinsi, "Provinsi", names);
                    } else if (path.equals("/kabupaten")) {
                        isiSpinner(spKabupaten, "Kabupaten/Kota", names);
                    } else if (path.equals("/kecamatan")) {
                        isiSpinner(spKecamatan, "Kecamatan", names);
                    } else {
                        isiSpinner(spKelurahan, "Kelurahan", names);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When parsing fails, rows added before the error stay in the arr list, but
                    // the spinner keeps its old adapter.
                    pesan(getResources().getString(R.string.toast_terjadi_kesalahan));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After the fragment is detached, errors are dropped, since there is no activity
                // to report them in.
                if (getActivity() != null) {
                    Utils.errorResponse(getActivity(), error);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        request.setRetryPolicy(Utils.getRetryPolicy());
        // The request is stored before it is queued, replacing any earlier one for the same path,
        // so batal can reach it while it is still pending.
        permintaan.put(path, request);
        MySingleton.getInstance(getActivity()).addToRequestQueue(request);
    }
}
