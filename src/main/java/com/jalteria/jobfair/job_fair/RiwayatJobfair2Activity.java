/*
 * Shows the signed-in user's job fair application history and links to the offline vacancy screen.
 * On create it reads the user's nik from the session and POSTs it with Volley to the history
 * endpoint; swipe-to-refresh sends the same request again. Each success response rebuilds the row
 * list and a new adapter, and any other response shows the empty label. The inner adapter binds
 * each record and opens a dialog with its note on tap. The floating button, and a scan result that
 * arrives in onActivityResult, both open LowonganOfflineActivity, the scan adding its contents as
 * kode_perusahaan.
 */
package com.jalteria.jobfair.job_fair;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gun0912.tedpermission.PermissionListener;
import com.squareup.picasso.Picasso;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.object.CRiwayatJobFair;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.MySingleton;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RiwayatJobfair2Activity extends AppCompatActivity {
    private RecyclerView rv_riwayat;
    private TextView riwayatKosong;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdapterRiwayatJobFair mRiwayatAdapter;
    /**
     * Replaced by a new list on each success response; the adapter holds this same list, so rows
     * come only from the latest response.
     */
    private ArrayList<CRiwayatJobFair> arrCRiwayat;
    private FloatingActionButton fab;
    /**
     * Read once in onCreate and sent as the only POST parameter of every history request,
     * including refreshes.
     */
    private String nik;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so the menu event always counts as handled here; only the
        // home (up) button does anything, which is to close this screen.
        super.onOptionsItemSelected(item);

        switch(item.getItemId()){
            case android.R.id.home: {
                finish();
                break;
            }
        }

        return true;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Only a RESULT_OK result is handled; any other result code skips all the steps below,
     * including the call to super. IntentIntegrator.parseActivityResult returns null for request
     * codes that are not its own scan, and those go on to super.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            if (result != null) {
                // Null contents means the scan produced no value, so only a toast is shown and no
                // screen is opened.
                if (result.getContents() == null) {
                    Toast.makeText(this, "Dibatalkan", Toast.LENGTH_LONG).show();
                } else {
                    String thisKodePerusahaan = result.getContents();
                    // The scanned text is passed as-is as kode_perusahaan. The floating button
                    // opens the same screen without that extra.
                    Intent i = new Intent(RiwayatJobfair2Activity.this, LowonganOfflineActivity.class);
                    i.putExtra("kode_perusahaan", thisKodePerusahaan);
                    startActivity(i);
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_jobfair2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Riwayat Job Fair");
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(ContextCompat.getColor(this, R.color.Color_SkyBlue)));

        // Pemanggilan status bar berwarna
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.Color_SkyBlue));
        }
        // Taken from the stored session details map; the request body depends on this value being
        // set before reqListRiwayatJobFair runs below.
        nik = new SessionManager(this).getUserDetails().get("nik");
        rv_riwayat = (RecyclerView)findViewById(R.id.rv_riwayat);
        riwayatKosong = (TextView)findViewById(R.id.riwayatKosong);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);
        // Binding the listener here means a pull runs the same request as the first load at the
        // end of onCreate.
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RiwayatJobfair2Activity.this, LowonganOfflineActivity.class);
                startActivity(i);
            }
        });
        // First load: no refresh indicator is shown for it, but the response still calls
        // setRefreshing(false), which has no visible effect then.
        reqListRiwayatJobFair();
    }
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            Toast.makeText(RiwayatJobfair2Activity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }

    };
    private void reqListRiwayatJobFair() {
        // POST to the riwayat path; the body comes from getParams below. The listeners run on the
        // main thread, so they can touch the views directly.
        StringRequest reqListRiwayatJobFair = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + "/riwayat",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Stopped before parsing so the indicator also ends when the JSON turns
                        // out to be malformed and the catch block runs.
                        swipeRefreshLayout.setRefreshing(false);
                        try {
                            final JSONObject jResponse = new JSONObject(response);
                            // Any "success" value other than the text "true" shows the empty label
                            // in place of the current rows. A JSON boolean true also matches,
                            // because getString turns it into text.
                            if (jResponse.getString("success").equals("true")) {
                                riwayatKosong.setVisibility(View.GONE);
                                JSONArray jRiwayat = jResponse.getJSONArray("data");
                                // A new LinearLayoutManager is set on each success, so a refresh
                                // also scrolls the list back to the top.
                                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(RiwayatJobfair2Activity.this);
                                rv_riwayat.setLayoutManager(layoutManager);
                                arrCRiwayat = new ArrayList<CRiwayatJobFair>();
                                // An empty data array still hides the empty label and sets an
                                // adapter with zero rows; the label shows only when success is not
                                // true.
                                for (int i = 0; i < jRiwayat.length(); i++) {
                                    JSONObject jRiwayat_I = jRiwayat.getJSONObject(i);
                                    // getString throws JSONException for any missing key, which
                                    // drops the whole response into the catch block: the old rows
                                    // and label stay as they were and an error toast is shown.
                                    String	id_lamaran = jRiwayat_I.getString("id_lamaran");
                                    String	nama_perusahaan = jRiwayat_I.getString("nama_perusahaan");
                                    String	posisi = jRiwayat_I.getString("posisi");
                                    String	tanggal_daftar = jRiwayat_I.getString("tanggal_daftar");
                                    String	status = jRiwayat_I.getString("status");
                                    String	keterangan = jRiwayat_I.getString("keterangan");
                                    String	logo_perusahaan = jRiwayat_I.getString("logo_perusahaan");
                                    // tanggal_daftar must hold a date and a time separated by a
                                    // space. For example, "D T" gives tgl "D" and jam "T"; the
                                    // record stores them as two separate fields.
                                    String[] tglDanJam = tanggal_daftar.split(" ");
                                    String tgl = tglDanJam[0];
                                    String jam = tglDanJam[1];
                                    CRiwayatJobFair objCRiwayat = new CRiwayatJobFair(id_lamaran, nama_perusahaan, posisi, tgl, status, keterangan, logo_perusahaan, jam);
                                    arrCRiwayat.add(objCRiwayat);
                                }
                                mRiwayatAdapter = new AdapterRiwayatJobFair(RiwayatJobfair2Activity.this, arrCRiwayat);
                                rv_riwayat.setAdapter(mRiwayatAdapter);
                            } else {
                                riwayatKosong.setVisibility(View.VISIBLE);
                                rv_riwayat.setAdapter(null);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(RiwayatJobfair2Activity.this, getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures go to the shared handler. This screen only
                        // stops its refresh indicator then.
                        swipeRefreshLayout.setRefreshing(false);
                        Utils.errorResponse(RiwayatJobfair2Activity.this, error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so it uses whatever nik holds
                // at that moment; it is encoded as a form body.
                Map<String, String> params = new HashMap<>();
                params.put("nik", nik);
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(reqListRiwayatJobFair);
    }

    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Sets the indicator on again before starting the request; both the success and error
            // listeners turn it off.
            swipeRefreshLayout.setRefreshing(true);
            reqListRiwayatJobFair();
        }
    };

    class AdapterRiwayatJobFair extends RecyclerView.Adapter<AdapterRiwayatJobFair.ViewHolder> {
        private Context context;
        private ArrayList<CRiwayatJobFair> objCRiwayat;
        private int iWidth;
        private int iHeight;

        /**
         * The list is kept by reference, so it is the same list the activity filled. iWidth is the
         * full screen width in pixels and iHeight is 65% of it, e.g. 1080 px gives 702.
         */
        public AdapterRiwayatJobFair(Context objContext, ArrayList<CRiwayatJobFair> objCRiwayatJobFair) {
            context = objContext;
            objCRiwayat = objCRiwayatJobFair;

            Double iScreenW = (double) (context.getResources().getDisplayMetrics().widthPixels);
            Double iScreenH = iScreenW * 0.65;

            iWidth = iScreenW.intValue();
            iHeight = iScreenH.intValue();
        }

        @Override
        public AdapterRiwayatJobFair.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_riwayat_jobfair, parent, false);

            ViewHolder vh = new ViewHolder(v);

            return vh;
        }

        @Override
        public void onBindViewHolder(AdapterRiwayatJobFair.ViewHolder holder, int position) {
            // Rows are recycled, so each bind sets every field and replaces the click listener
            // with one tied to this position's record.
            final CRiwayatJobFair objRiwayat = objCRiwayat.get(position);
            String logo_perusahaan = objRiwayat.getLogo_perusahaan();

            Picasso picassoLoader = Picasso.with(context);
            // Picasso shows the loading drawable until the logo arrives and the error drawable if
            // it fails to load.
            picassoLoader.load(logo_perusahaan)
                    .placeholder(R.drawable.loading_gambar)
                    .error(R.drawable.ic_err_image)
                    .into(holder.img_logo_perusahaan);


            holder.txt_nama_perusahaan.setText(objRiwayat.getNama_perusahaan());
            holder.txt_posisi.setText("Posisi : " + objRiwayat.getPosisi());
            holder.txt_status.setText("Status : " + objRiwayat.getStatus());
            // The date text is formatted for reading and the time is added after it; if the
            // conversion throws, the raw date is shown without the time.
            try {
                holder.txt_tanggal_daftar.setText(Utils.defaultDateToReadableDefaultDate(objRiwayat.getTanggal_daftar()) + ", Jam " + objRiwayat.getJam());
            } catch(Exception e) {
                holder.txt_tanggal_daftar.setText(objRiwayat.getTanggal_daftar());
            }
            holder.r_riwayat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // org.json's getString turns a JSON null into the text "null", so both that
                    // text and an empty string get the fixed message in place of the note.
                    if (objRiwayat.getKeterangan().equals("null") || objRiwayat.getKeterangan().equals(null) || objRiwayat.getKeterangan().equals("")) {
                        new AlertDialog.Builder(RiwayatJobfair2Activity.this)
                                .setTitle("Keterangan")
                                .setMessage("Berkas lamaran Anda masih diproses oleh perusahaan.")
                                .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                    // An empty handler; the dialog closes by itself when the
                                    // button is pressed.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                })
                                .show();
                    } else {
                        // Any other note text is shown exactly as the server sent it.
                        new AlertDialog.Builder(RiwayatJobfair2Activity.this)
                                .setTitle("Keterangan")
                                .setMessage(objRiwayat.getKeterangan())
                                .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                })
                                .show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list passed in at construction; an adapter built from an empty list shows
            // no rows.
            return objCRiwayat.size();
        }

        /**
         * Looks up the row's views once per inflated row so binding does not search the view tree
         * again; r_riwayat is the tap target for the note dialog.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView txt_nama_perusahaan, txt_posisi, txt_status, txt_tanggal_daftar;
            ImageView img_logo_perusahaan;
            RelativeLayout r_riwayat;

            public ViewHolder(View v) {
                super(v);

                txt_nama_perusahaan = (TextView) v.findViewById(R.id.txt_nama_perusahaan);
                txt_posisi = (TextView) v.findViewById(R.id.txt_posisi);
                txt_tanggal_daftar = (TextView) v.findViewById(R.id.txt_tanggal_daftar);
                txt_status = (TextView) v.findViewById(R.id.txt_status);
                img_logo_perusahaan = (ImageView) v.findViewById(R.id.img_logo_perusahaan);
                r_riwayat = (RelativeLayout) v.findViewById(R.id.r_riwayat);
            }
        }
    }
}
