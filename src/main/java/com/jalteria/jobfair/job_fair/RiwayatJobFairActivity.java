/*
 * Shows the job fair application history of the user stored in the session and lets them scan a
 * company QR code to open that company's vacancies. onCreate reads the "nik" from the session,
 * wires the pull-to-refresh gesture and the scan button, then calls reqListRiwayatJobFair, which
 * POSTs the nik and, on a success response, rebuilds the row list and hands it to the inner
 * adapter. Pull-to-refresh repeats the same request. The scan button first asks for permissions;
 * once they are granted the scanner starts, and its result comes back through onActivityResult,
 * which opens LowonganJobFairActivity with the scanned text.
 */
package com.jalteria.jobfair.job_fair;

import android.Manifest;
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
import com.gun0912.tedpermission.TedPermission;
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

public class RiwayatJobFairActivity extends AppCompatActivity {
    private AdapterRiwayatJobFair mRiwayatAdapter;

    private RecyclerView rv_riwayat;
    private TextView riwayatKosong;
    private FloatingActionButton fab;
    /**
     * Read once in onCreate; getParams sends this same value on the first load and on every
     * refresh.
     */
    private String nik;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Replaced with a new list on each success response rather than appended to, so a refresh
     * never duplicates rows.
     */
    private ArrayList<CRiwayatJobFair> arrCRiwayat;

    /**
     * TedPermission calls this after the check started by the scan button. When the permissions
     * are granted, it starts the scanner with camera id 0, a beep, saving of the barcode image and
     * an unlocked orientation. The outcome arrives later in onActivityResult.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            IntentIntegrator integrator = new IntentIntegrator(RiwayatJobFairActivity.this);
            integrator.setPrompt("Scan QR Code Perusahaan yang ada di area Jobfair");
            integrator.setCameraId(0);
            integrator.setBeepEnabled(true);
            integrator.setBarcodeImageEnabled(true);
            integrator.setOrientationLocked(false);
            integrator.initiateScan();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // The toast lists the names of the permissions that were refused.
            Toast.makeText(RiwayatJobFairActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The up arrow in the action bar closes this screen. Every item, recognised or not, is
     * reported as handled by returning true.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Does nothing beyond super, so coming back from the vacancies screen does not reload the
     * history; only the refresh gesture does.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult returns null when the request code is not the scanner's. Only in
        // that case is the result passed on to super. A scan backed out of has no contents.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (result != null) {
            if(result.getContents() == null) {
                Toast.makeText(this, "Dibatalkan", Toast.LENGTH_LONG).show();
            } else {
                // The scanned text is passed on unchanged as the company code.
                String kode_perusahaan = result.getContents();
                Intent vScanQR = new Intent(RiwayatJobFairActivity.this, LowonganJobFairActivity.class);
                vScanQR.putExtra("kode_perusahaan", kode_perusahaan);
                startActivity(vScanQR);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Shows the spinner and reruns the request; the response listener and the error listener both
     * turn it off again.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        public void onRefresh() {
            swipeRefreshLayout.setRefreshing(true);
            reqListRiwayatJobFair();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_job_fair);
        //Set Action Bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Riwayat Job Fair");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.Color_SkyBlue)));
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.Color_SkyBlue));
        }

        SessionManager sessionManager = new SessionManager(RiwayatJobFairActivity.this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        nik = user.get("nik");

        rv_riwayat          = (RecyclerView) findViewById(R.id.rv_riwayat);
        riwayatKosong       = (TextView) findViewById(R.id.riwayatKosong);
        swipeRefreshLayout   = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check runs asynchronously; the scan starts once it is granted.
                new TedPermission(RiwayatJobFairActivity.this)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("Jika tidak diizinkan maka fitur kamera tidak bisa digunakan.\n\nMohon untuk diizinkan pada menu [Setting] > [Permission]")
                        .setPermissions(Manifest.permission.VIBRATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            }
        });

        // First load of the list. The refresh spinner is not shown for this call, only for
        // pull-to-refresh.
        reqListRiwayatJobFair();
    }

    /**
     * Queues a POST on the shared MySingleton queue; Volley delivers the response and error
     * callbacks on the main thread, so they can touch the views directly. A success response is
     * expected to be a JSON object holding "success" and a "data" array with one object per
     * application.
     */
    private void reqListRiwayatJobFair() {
        StringRequest reqListRiwayatJobFair = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR+"/riwayat", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Stopped before parsing, so a JSONException cannot leave the spinner running.
                    swipeRefreshLayout.setRefreshing(false);
                    JSONObject jsonObjList = new JSONObject(response);
                    // getString turns a JSON boolean true into "true" as well, so either form of
                    // success passes. Any other value shows the empty-history text in place of
                    // the previous rows.
                    if (jsonObjList.getString("success").equals("true")) {
                        riwayatKosong.setVisibility(View.GONE);
                        JSONArray dataJSON = jsonObjList.getJSONArray("data");
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(RiwayatJobFairActivity.this);
                        rv_riwayat.setLayoutManager(layoutManager);
                        arrCRiwayat = new ArrayList<>();
                        for (int i = 0; i < dataJSON.length(); i++) {
                            JSONObject jsonObject = dataJSON.getJSONObject(i);

                            String id           = jsonObject.getString("id_lamaran");
                            String nama         = jsonObject.getString("nama_perusahaan");
                            String posisi       = jsonObject.getString("posisi");
                            String tanggal      = jsonObject.getString("tanggal_daftar");
                            String status       = jsonObject.getString("status");
                            String keterangan   = jsonObject.getString("keterangan");
                            String logo         = jsonObject.getString("logo_perusahaan");

                            // Splits the registration timestamp on spaces and takes the first
                            // piece as the date and the second as the time; a value "A B" gives
                            // date "A" and time "B". The value therefore has to contain at least
                            // one space, and any pieces after the second are dropped.
                            String[] aspek = tanggal.split(" ");
                            String getTanggal     = aspek[0];
                            String getJam        = aspek[1];

                            // The constructor takes the date fourth and the time last, after the
                            // logo.
                            CRiwayatJobFair objCRiwayatJobFair = new CRiwayatJobFair(id, nama, posisi, getTanggal, status, keterangan, logo, getJam);
                            arrCRiwayat.add(objCRiwayatJobFair);
                        }
                        // A fresh adapter is built around the new list each time rather than
                        // updating the old one.
                        mRiwayatAdapter = new AdapterRiwayatJobFair(RiwayatJobFairActivity.this, arrCRiwayat);
                        rv_riwayat.setAdapter(mRiwayatAdapter);
                    } else {
                        // Removing the adapter clears any rows left from an earlier successful
                        // load.
                        riwayatKosong.setVisibility(View.VISIBLE);
                        rv_riwayat.setAdapter(null);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RiwayatJobFairActivity.this, RiwayatJobFairActivity.this.getResources().getString(R.string.toast_terjadi_kesalahan), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is cleared here too, and the error is handed to Utils.errorResponse
                // for reporting.
                swipeRefreshLayout.setRefreshing(false);
                Utils.errorResponse(RiwayatJobFairActivity.this, error);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("nik", nik);
                return params;
            }
        };
        MySingleton.getInstance(RiwayatJobFairActivity.this).addToRequestQueue(reqListRiwayatJobFair);
    }

    /**
     * Binds each CRiwayatJobFair to a row showing the logo, company, position, status and
     * registration date, and opens a dialog with the row's remarks when the row is tapped.
     */
    class AdapterRiwayatJobFair extends RecyclerView.Adapter<AdapterRiwayatJobFair.ViewHolder> {
        private Context context;
        private ArrayList<CRiwayatJobFair> objCRiwayat;

        private int iWidth, iHeight;

        public AdapterRiwayatJobFair(Context context, ArrayList<CRiwayatJobFair> arrCRiwayat) {
            this.context    = context;
            objCRiwayat     = arrCRiwayat;

            // The display width in pixels and 65% of it; a width of 1080 gives 702.0, and intValue
            // truncates any fraction.
            Double width    = Double.valueOf(context.getResources().getDisplayMetrics().widthPixels);
            Double height   = width * 0.65;

            iWidth  = width.intValue();
            iHeight = height.intValue();
        }


        @Override
        public AdapterRiwayatJobFair.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_riwayat_jobfair, parent, false);
            return new AdapterRiwayatJobFair.ViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(AdapterRiwayatJobFair.ViewHolder holder, int position) {
            // Declared final so the click listener below can capture this row's data.
            final CRiwayatJobFair objRiwayat = objCRiwayat.get(position);

            String strGambarUrl = objRiwayat.getLogo_perusahaan();
            // Every bound row uses the app's shared Picasso instance.
            Picasso picasso = Picasso.with(context);
            // The placeholder shows while the logo loads, and ic_err_image replaces it if loading
            // fails.
            picasso.load(strGambarUrl).placeholder(R.drawable.loading_gambar).error(R.drawable.ic_err_image).into(holder.img_logo_perusahaan);

            holder.txt_nama_perusahaan.setText(objRiwayat.getNama_perusahaan());
            holder.txt_posisi.setText("Posisi : "+objRiwayat.getPosisi());
            holder.txt_status.setText("Status : "+objRiwayat.getStatus());

            // If Utils cannot convert the date, any exception falls back to the raw date text, and
            // the time is then left out.
            try{
                holder.txt_tanggal_daftar.setText(Utils.defaultDateToReadableDefaultDate(objRiwayat.getTanggal_daftar())+", Jam "+objRiwayat.getJam());
            }catch (Exception e) {
                holder.txt_tanggal_daftar.setText(objRiwayat.getTanggal_daftar());
            }

            holder.r_riwayat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // org.json returns a JSON null from getString as the text "null", so that text
                    // and the empty string both mean no remarks yet. In those cases a fixed
                    // message says the application is still being processed; otherwise the
                    // server's remarks are shown.
                    if((objRiwayat.getKeterangan().equals("null"))||(objRiwayat.getKeterangan().equals(null))|| objRiwayat.getKeterangan().equals("")){
                        new AlertDialog.Builder(RiwayatJobFairActivity.this)
                            .setTitle("Keterangan")
                            .setMessage("Berkas lamaran Anda masih diproses oleh perusahaan.")
                            .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                // The button has no action of its own; AlertDialog closes itself
                                // when a button is pressed.
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                    }else{
                        new AlertDialog.Builder(RiwayatJobFairActivity.this)
                            .setTitle("Keterangan")
                            .setMessage(objRiwayat.getKeterangan())
                            .setPositiveButton("Tutup", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the list given at construction, which the activity replaces with a new
            // adapter rather than mutating.
            return objCRiwayat.size();
        }

        /**
         * Looks up each row's views once when the row is inflated, so binding a recycled row
         * reuses them without another search.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView txt_nama_perusahaan, txt_posisi, txt_tanggal_daftar, txt_status;
            ImageView img_logo_perusahaan;
            RelativeLayout r_riwayat;

            public ViewHolder(View itemView) {
                super(itemView);

                txt_nama_perusahaan = (TextView) itemView.findViewById(R.id.txt_nama_perusahaan);
                txt_posisi          = (TextView) itemView.findViewById(R.id.txt_posisi);
                txt_tanggal_daftar  = (TextView) itemView.findViewById(R.id.txt_tanggal_daftar);
                txt_status          = (TextView) itemView.findViewById(R.id.txt_status);
                img_logo_perusahaan = (ImageView) itemView.findViewById(R.id.img_logo_perusahaan);
                // r_riwayat is the view that takes the row click set in onBindViewHolder.
                r_riwayat           = (RelativeLayout) itemView.findViewById(R.id.r_riwayat);
            }
        }
    }
}
