/*
 * Lets a signed-in user review and complete a job-fair application. It fetches a header, the list
 * of education levels, the user's stored documents and the profile, then lets the user attach
 * eight documents by camera, gallery or file picker, uploads each one at once, and finally posts
 * the whole form. The four fetches in onCreate are queued together through Volley and may answer
 * in any order, so both the profile and the education callbacks try to select the saved education.
 * The static nf names the document slot being filled: upload buttons set it, onActivityResult
 * reads it to choose the text field and the allowed extensions, and the upload task sends it as
 * "jenis". Each upload's result then shows, or clears, that slot's view button and file name.
 */
package com.jalteria.jobfair.job_fair;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.BlockSymbol;
import com.jalteria.jobfair.utils.ImgUri;
import com.jalteria.jobfair.utils.MySingleton;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.Utils;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields shared by the click handlers, the Volley callbacks and the
 * upload task, so a value written by one step, such as nik or selectedFilePath, is what the next
 * step reads.
 */
public class MainJobFairActivity extends AppCompatActivity {

    private static final String TAG = MainJobFairActivity.class.getSimpleName();

    private Button btn_simpan;
    /**
     * These fields are filled from the profile response and read back one by one in
     * simpanPengguna's getParams. Validasi requires only alamat, tahun_lulus, jurusan, telepon and
     * keahlian among them, so the rest may be sent empty.
     */
    private EditText nama, tempat_lahir, tanggal_lahir, tahun_lulus, jurusan, telepon, pengalaman, domisili, keahlian, jenis_kelamin;
    private EditText alamat;
    /**
     * Each file-name field holds either the name reqBerkasPengguna reported for a stored file or
     * the local name of a newly picked file. Its text, not the file, is what simpanPengguna sends,
     * and Validasi requires every one except simFileName and suratKeteranganSehatFileName.
     */
    private EditText ijazahFileName;
    private EditText ktpFileName;
    private EditText kartuKuningFileName;
    private EditText skckFileName;
    private EditText simFileName;
    private EditText suratKeteranganSehatFileName;
    private EditText pasFoto3x4FileName;
    private EditText cvFileName;
    private TextView judul, syarat;
    /**
     * Filled by reqPendidikan with a placeholder at position 0, which Validasi treats as no choice
     * made.
     */
    private Spinner pendidikan_terakhir;
    private EditText email;

    /**
     * akun, password, nik and email_live come from the session in onCreate. nik is replaced by the
     * profile response when ket is "baru", and later saves and uploads send that value. ket comes
     * from the intent extra "ket" and picks the profile endpoint.
     */
    private String akun, password, nik, ket, email_live;

    /**
     * onActivityResult tells the camera result apart from the gallery and file-picker results by
     * this code versus PICK_FILE_REQUEST.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 553;

    /**
     * Backs the education spinner. reqPendidikan puts the placeholder first, then the server's
     * entries in their order.
     */
    private ArrayList<String> slugPendidikan;
    /** The saved education, kept for the education list when the profile comes before it. */
    private String pendidikanTersimpan;

    public static String hi = "";
    /**
     * Being static, this slot name is shared by every instance of the activity. It is also written
     * to and read from the saved state, because the camera can outlive the process that opened it.
     */
    public static String nf;


    /**
     * Each upload button stores its slot in nf and opens a chooser. Only cvUploadButton opens the
     * three-entry chooser with the file option.
     */
    private ImageView ijazahUploadButton;
    private ImageView ktpUploadButton;
    private ImageView kartuKuningUploadButton;
    private ImageView skckUploadButton;
    private ImageView simUploadButton;
    private ImageView suratKeteranganSehatUploadButton;
    private ImageView pasFoto3x4UploadButton;
    private ImageView cvUploadButton;

    /**
     * A view button becomes visible when reqBerkasPengguna reports a stored file or an upload
     * succeeds, and is hidden again when an upload fails. Each one opens UrlFullActivity with the
     * credentials and its slot name.
     */
    private ImageView ijazahViewButton;
    private ImageView ktpViewButton;
    private ImageView kartuKuningViewButton;
    private ImageView skckViewButton;
    private ImageView simViewButton;
    private ImageView suratKeteranganSehatViewButton;
    private ImageView pasFoto3x4ViewButton;
    private ImageView cvViewButton;

    /**
     * Shared by the gallery and the generic file-picker intents, so onActivityResult resolves both
     * the same way, through FilePath.getPath.
     */
    private static final int PICK_FILE_REQUEST = 1;
    /**
     * Shown in onActivityResult just before an upload starts and dismissed in the upload task's
     * onPostExecute.
     */
    private ProgressDialog dialog_unggah;
    /**
     * Written in onActivityResult and read later by the upload task on its background thread, so
     * it must still hold the picked file's path when the task runs.
     */
    private String selectedFilePath; // path on sdcard of selected file

    /**
     * These slot names serve as nf values, as the "field" and "keterangan" extras for
     * UrlFullActivity, and as the upload's "filename" part. onPostExecute compares against them to
     * find the views to update.
     */
    private String ijazahType = "ijazah";
    private String ktpType = "ktp_manual";
    private String kartuKuningType = "kartu_kuning";
    private String skckType = "skck";
    private String simType = "sim";
    private String suratKeteranganSehatType = "surat_keterangan_sehat";
    private String pasFoto3x4Type = "pas_foto_3x4";
    private String cvType = "cv";

    /**
     * Set to the multipart body's length just before the request is sent, and used by the progress
     * listener as the divisor for a percentage.
     */
    long totalSize = 0;

    private ArrayList<String> filePaths = new ArrayList<>();
    /**
     * The output Uri handed to the camera. Below API 24 its path is read back as the photo's file
     * path, and it is kept in the saved state with nf.
     */
    private Uri UrlGambar;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // The Up arrow closes the screen. true is returned for every item, so each item counts as
        // handled here.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * Keeps the pending slot and the camera's output, so a result that arrives after the process
     * was killed while the camera was open still finds them.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("nf", nf);
        outState.putParcelable("UrlGambar", UrlGambar);
        outState.putString("foto", ImgUri.getmCurrentPhotoPath());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_job_fair);
        // Restoring happens before any listener is set, so a camera result delivered to a
        // recreated activity finds nf, UrlGambar and the photo path already in place.
        if (savedInstanceState != null) {
            nf = savedInstanceState.getString("nf");
            UrlGambar = savedInstanceState.getParcelable("UrlGambar");
            ImgUri.setmCurrentPhotoPath(savedInstanceState.getString("foto"));
        }

        // This title holds only until reqDashboard succeeds, which replaces it and adds a subtitle
        // from the server.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("JOB FAIR");
        getSupportActionBar().setBackgroundDrawable (new ColorDrawable(ContextCompat.getColor(this, R.color.Color_SkyBlue)));

        // setStatusBarColor exists only from Lollipop, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(MainJobFairActivity.this, R.color.Color_SkyBlue));
        }

        slugPendidikan = new ArrayList<String>();

        // "baru" makes reqDataPengguna load the basic profile from the other service. Any other
        // value loads the saved job-fair record. The same value is sent back on save.
        ket = getIntent().getStringExtra("ket");

        // Each chooser entry's position becomes `which` in its click handler: 0 opens the camera
        // and 1 the gallery. Only the three-entry list, used by the CV slot, has 2 for any
        // openable file.
        final String[] options = {"Kamera", "Galeri"};
        final String[] options3x = {"Kamera", "Galeri", "SD Card (PDF)"};

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, options);
        ArrayAdapter adapter3x = new ArrayAdapter(this, android.R.layout.select_dialog_item, options3x);

        // Both builders are turned into dialogs once, below, and every upload button reuses one of
        // the two.
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        final android.app.AlertDialog.Builder builder3x = new android.app.AlertDialog.Builder(this);

        builder.setTitle("Pilih Berkas Melalui");
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Camera entry. The photo file and its Uri are created before the camera starts,
                // so the result handler knows where the image was written.
                if (which == 0){
                    try {
                        // The granted callback of permissionlistener does nothing, so the camera
                        // intent below is started right after this check is requested, not from
                        // the listener.
                        new TedPermission(MainJobFairActivity.this)
                                .setPermissionListener(permissionlistener)
                                .setDeniedMessage("Jika tidak diizinkan maka fitur kamera tidak bisa digunakan.\n\nMohon untuk diizinkan pada menu [Setting] > [Permission]")
                                .setPermissions(Manifest.permission.VIBRATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .check();

                        Intent intentx = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT >= 24) {
                            intentx.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            UrlGambar = FileProvider.getUriForFile(MainJobFairActivity.this, "com.jalteria.jobfair.fileprovider", ImgUri.createImageFileNogat());
                            intentx.putExtra(MediaStore.EXTRA_OUTPUT, UrlGambar);
                        } else {
                            UrlGambar = ImgUri.getOutputMediaFileUri();
                            intentx.putExtra(MediaStore.EXTRA_OUTPUT, UrlGambar);
                        }

                        // start the image capture Intent
                        startActivityForResult(intentx, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                    } catch (Exception e) {
                        // Failures creating the output file or Uri are logged and told, and the
                        // dialog is cancelled below either way.
                        e.printStackTrace();
                        Toast.makeText(MainJobFairActivity.this, R.string.toast_terjadi_kesalahan, Toast.LENGTH_SHORT).show();
                    }
                    // Closes the chooser both when the camera started and when the catch above
                    // reported a failure.
                    dialog.cancel();
                } else if (which == 1) {
                    new TedPermission(MainJobFairActivity.this)
                            .setPermissionListener(permissionlistener)
                            .setDeniedMessage("Jika tidak diizinkan maka fitur pembaca sd card tidak bisa digunakan.\n\nMohon untuk diizinkan pada menu [Setting] > [Permission]")
                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .check();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_FILE_REQUEST);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_FILE_REQUEST);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        startActivityForResult(Intent.createChooser(intent, "Pilih file berkas untuk diunggah"), PICK_FILE_REQUEST);
                    }
                }

            }
        });

        // Built once here and shown by the seven image-only upload buttons.
        final android.app.AlertDialog dialog = builder.create();


        builder3x.setTitle("Pilih Berkas Melalui");
        // Same as the chooser above for positions 0 and 1, plus position 2 for a file from any
        // openable source.
        builder3x.setAdapter(adapter3x, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0){

                    try {
                        // This camera path asks for READ_EXTERNAL_STORAGE where the two-entry
                        // chooser asks for VIBRATE; the rest of the flow matches it.
                        new TedPermission(MainJobFairActivity.this)
                                .setPermissionListener(permissionlistener)
                                .setDeniedMessage("Jika tidak diizinkan maka fitur kamera tidak bisa digunakan.\n\nMohon untuk diizinkan pada menu [Setting] > [Permission]")
                                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .check();

                        Intent intentx = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (Build.VERSION.SDK_INT >= 24) {
                            intentx.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            UrlGambar = FileProvider.getUriForFile(MainJobFairActivity.this, "com.jalteria.jobfair.fileprovider", ImgUri.createImageFileNogat());
                            intentx.putExtra(MediaStore.EXTRA_OUTPUT, UrlGambar);
                        } else {
                            UrlGambar = ImgUri.getOutputMediaFileUri();
                            intentx.putExtra(MediaStore.EXTRA_OUTPUT, UrlGambar);
                        }

                        // start the image capture Intent
                        startActivityForResult(intentx, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainJobFairActivity.this, R.string.toast_terjadi_kesalahan, Toast.LENGTH_SHORT).show();
                    }
                    dialog.cancel();
                } else if (which == 1) {
                    new TedPermission(MainJobFairActivity.this)
                            .setPermissionListener(permissionlistener)
                            .setDeniedMessage("Jika tidak diizinkan maka fitur pembaca galeri tidak bisa digunakan.\n\nMohon untuk diizinkan pada menu [Setting] > [Permission]")
                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .check();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_FILE_REQUEST);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_FILE_REQUEST);
                    } else {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        startActivityForResult(Intent.createChooser(intent, "Pilih file berkas untuk diunggah"), PICK_FILE_REQUEST);
                    }
                } else if (which == 2) {
                    // The file entry accepts any MIME type. onActivityResult then limits the CV
                    // slot to jpg, jpeg, png or pdf by the file name's extension.
                    new TedPermission(MainJobFairActivity.this)
                            .setPermissionListener(permissionlistener)
                            .setDeniedMessage("Jika tidak diizinkan maka fitur ambil pdf tidak bisa digunakan.\n\nMohon untuk diizinkan pada menu [Setting] > [Permission]")
                            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .check();
                    Intent intent = new Intent();
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Pilih berkas pdf untuk diunggah"), PICK_FILE_REQUEST);
                }
            }
        });

        // Shown only by cvUploadButton.
        final android.app.AlertDialog dialog3x = builder3x.create();


        // The session is read once. akun and password then go into the profile and document
        // requests, and into every UrlFullActivity launch.
        SessionManager sessionManager = new SessionManager(this);
        HashMap<String, String> userDetails = sessionManager.getUserDetails();
        akun = userDetails.get("user");
        password = userDetails.get("password");
        nik = userDetails.get("nik");
        email_live = userDetails.get("email");

        judul = findViewById(R.id.judul);
        syarat = findViewById(R.id.syarat);

        btn_simpan = findViewById(R.id.btn_simpan);

        nama = findViewById(R.id.nama);
        tempat_lahir = findViewById(R.id.tempat_lahir);
        tanggal_lahir = findViewById(R.id.tanggal_lahir);
        alamat = findViewById(R.id.alamat);

        pendidikan_terakhir = findViewById(R.id.pendidikan_terakhir);

        tahun_lulus = findViewById(R.id.tahun_lulus);
        jurusan = findViewById(R.id.jurusan);
        pengalaman = findViewById(R.id.pengalaman);
        email = findViewById(R.id.email);
        telepon = findViewById(R.id.telepon);
        domisili = findViewById(R.id.domisili);
        keahlian = findViewById(R.id.keahlian);
        jenis_kelamin = findViewById(R.id.jenis_kelamin);


        alamat.setFilters(new InputFilter[] { new BlockSymbol() });

        ijazahFileName = findViewById(R.id.text_file_ijazah);
        ktpFileName = findViewById(R.id.text_file_ktp);
        kartuKuningFileName = findViewById(R.id.text_file_kartu_kuning);
        skckFileName = findViewById(R.id.text_file_skck);
        simFileName = findViewById(R.id.text_file_sim);
        suratKeteranganSehatFileName = findViewById(R.id.text_file_surat_keterangan_sehat);
        pasFoto3x4FileName = findViewById(R.id.text_file_pas_foto_3x4);
        cvFileName = findViewById(R.id.text_file_cv);

        ijazahUploadButton = findViewById(R.id.btn_upload_file_ijazah);
        ktpUploadButton = findViewById(R.id.btn_upload_file_ktp);
        kartuKuningUploadButton = findViewById(R.id.btn_upload_file_kartu_kuning);
        skckUploadButton = findViewById(R.id.btn_upload_file_skck);
        simUploadButton = findViewById(R.id.btn_upload_file_sim);
        suratKeteranganSehatUploadButton = findViewById(R.id.btn_upload_file_surat_keterangan_sehat);
        pasFoto3x4UploadButton = findViewById(R.id.btn_upload_file_pas_foto_3x4);
        cvUploadButton = findViewById(R.id.btn_upload_file_cv);

        ijazahViewButton = findViewById(R.id.btn_view_file_ijazah);
        ktpViewButton = findViewById(R.id.btn_view_file_ktp);
        kartuKuningViewButton = findViewById(R.id.btn_view_file_kartu_kuning);
        skckViewButton = findViewById(R.id.btn_view_file_skck);
        simViewButton = findViewById(R.id.btn_view_file_sim);
        suratKeteranganSehatViewButton = findViewById(R.id.btn_view_file_surat_keterangan_sehat);
        pasFoto3x4ViewButton = findViewById(R.id.btn_view_file_pas_foto_3x4);
        cvViewButton = findViewById(R.id.btn_view_file_cv);

        // onActivityResult has no other way to learn which slot a picked file belongs to, so each
        // button records its slot before showing the chooser.
        ijazahUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nf = ijazahType;
                dialog.show();
            }
        });
        ktpUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nf = ktpType;
                dialog.show();
            }
        });
        kartuKuningUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nf = kartuKuningType;
                dialog.show();
            }
        });
        skckUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nf = skckType;
                dialog.show();
            }
        });
        simUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nf = simType;
                dialog.show();
            }
        });
        suratKeteranganSehatUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nf = suratKeteranganSehatType;
                dialog.show();
            }
        });
        pasFoto3x4UploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nf = pasFoto3x4Type;
                dialog.show();
            }
        });
        // The CV slot alone gets the chooser with the file entry, matching the extra pdf extension
        // accepted for it in onActivityResult.
        cvUploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nf = cvType;
                dialog3x.show();
            }
        });

        // The slot name goes out as both "field" and "keterangan", together with the session
        // credentials.
        ijazahViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainJobFairActivity.this, UrlFullActivity.class);
                intent.putExtra("username", akun);
                intent.putExtra("password", password);
                intent.putExtra("field", ijazahType);
                intent.putExtra("keterangan", ijazahType);
                startActivity(intent);
            }
        });
        ktpViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainJobFairActivity.this, UrlFullActivity.class);
                intent.putExtra("username", akun);
                intent.putExtra("password", password);
                intent.putExtra("field", ktpType);
                intent.putExtra("keterangan", ktpType);
                startActivity(intent);
            }
        });
        kartuKuningViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainJobFairActivity.this, UrlFullActivity.class);
                intent.putExtra("username", akun);
                intent.putExtra("password", password);
                intent.putExtra("field", kartuKuningType);
                intent.putExtra("keterangan", kartuKuningType);
                startActivity(intent);
            }
        });
        skckViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainJobFairActivity.this, UrlFullActivity.class);
                intent.putExtra("username", akun);
                intent.putExtra("password", password);
                intent.putExtra("field", skckType);
                intent.putExtra("keterangan", skckType);
                startActivity(intent);
            }
        });
        simViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainJobFairActivity.this, UrlFullActivity.class);
                intent.putExtra("username", akun);
                intent.putExtra("password", password);
                intent.putExtra("field", simType);
                intent.putExtra("keterangan", simType);
                startActivity(intent);
            }
        });
        suratKeteranganSehatViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainJobFairActivity.this, UrlFullActivity.class);
                intent.putExtra("username", akun);
                intent.putExtra("password", password);
                intent.putExtra("field", suratKeteranganSehatType);
                intent.putExtra("keterangan", suratKeteranganSehatType);
                startActivity(intent);
            }
        });
        pasFoto3x4ViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainJobFairActivity.this, UrlFullActivity.class);
                intent.putExtra("username", akun);
                intent.putExtra("password", password);
                intent.putExtra("field", pasFoto3x4Type);
                intent.putExtra("keterangan", pasFoto3x4Type);
                startActivity(intent);
            }
        });
        cvViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainJobFairActivity.this, UrlFullActivity.class);
                intent.putExtra("username", akun);
                intent.putExtra("password", password);
                intent.putExtra("field", cvType);
                intent.putExtra("keterangan", cvType);
                startActivity(intent);
            }
        });

        // All four requests are queued here with no ordering between their answers. Only
        // reqDataPengguna shows a blocking dialog, and it or reqBerkasPengguna can close the
        // screen on failure.
        reqDashboard();
        reqPendidikan();
        reqBerkasPengguna();
        reqDataPengguna(ket);

        // Saving goes through Validasi, which posts the form only when every check passes.
        btn_simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Validasi();
            }
        });
    }

    /**
     * The checks run in a fixed order and stop at the first failure with a toast. Text equal to
     * "null" counts as empty, since org.json's getString turns a JSON null into that word and such
     * text can reach the fields. For example, a filled alamat with the placeholder education shows
     * only the education message.
     */
    private void Validasi(){
        if (alamat.getText().toString().equals("null") || alamat.getText().toString().equals(null) || alamat.getText().toString().equals("")){
            Toast.makeText(MainJobFairActivity.this, "Alamat tidak boleh kosong", Toast.LENGTH_SHORT).show();
        } else if (pendidikan_terakhir.getSelectedItem().toString().equals("Pilih Pendidikan Terakhir")){
            Toast.makeText(MainJobFairActivity.this, "Pilih Pendidikan Terakhir Anda", Toast.LENGTH_SHORT).show();
        } else if (tahun_lulus.getText().toString().equals("null") || tahun_lulus.getText().toString().equals(null) || tahun_lulus.getText().toString().equals("")){
            Toast.makeText(MainJobFairActivity.this, "Tahun lulus tidak boleh kosong", Toast.LENGTH_SHORT).show();
        } else if (jurusan.getText().toString().equals("null") || jurusan.getText().toString().equals(null) || jurusan.getText().toString().equals("")){
            Toast.makeText(MainJobFairActivity.this, "Jurusan tidak boleh kosong", Toast.LENGTH_SHORT).show();
        } else if (telepon.getText().toString().equals("null") || telepon.getText().toString().equals(null) || telepon.getText().toString().equals("")){
            Toast.makeText(MainJobFairActivity.this, "Telepon tidak boleh kosong", Toast.LENGTH_SHORT).show();
        } else if (keahlian.getText().toString().equals("null") || keahlian.getText().toString().equals(null) || keahlian.getText().toString().equals("")){
            Toast.makeText(MainJobFairActivity.this, "Keahlian harus diisi", Toast.LENGTH_SHORT).show();
        }  else if (ijazahFileName.getText().toString().equals("null") || ijazahFileName.getText().toString().equals(null) || ijazahFileName.getText().toString().equals("")){
            Toast.makeText(MainJobFairActivity.this, "Berkas Ijazah tidak boleh kosong", Toast.LENGTH_SHORT).show();
        } else if (ktpFileName.getText().toString().equals("null") || ktpFileName.getText().toString().equals(null) || ktpFileName.getText().toString().equals("")){
            Toast.makeText(MainJobFairActivity.this, "Berkas KTP tidak boleh kosong", Toast.LENGTH_SHORT).show();
        } else if (kartuKuningFileName.getText().toString().equals("null") || kartuKuningFileName.getText().toString().equals(null) || kartuKuningFileName.getText().toString().equals("")){
            Toast.makeText(MainJobFairActivity.this, "Berkas Kartu Kuning tidak boleh kosong", Toast.LENGTH_SHORT).show();
        } else if (skckFileName.getText().toString().equals("null") || skckFileName.getText().toString().equals(null) || skckFileName.getText().toString().equals("")){
            Toast.makeText(MainJobFairActivity.this, "Berkas SKCK tidak boleh kosong", Toast.LENGTH_SHORT).show();
        } else if (pasFoto3x4FileName.getText().toString().equals("null") || pasFoto3x4FileName.getText().toString().equals(null) || pasFoto3x4FileName.getText().toString().equals("")){
            Toast.makeText(MainJobFairActivity.this, "Berkas Pas Foto 3x4 tidak boleh kosong", Toast.LENGTH_SHORT).show();
        } else if (cvFileName.getText().toString().equals("null") || cvFileName.getText().toString().equals(null) || cvFileName.getText().toString().equals("")){
            Toast.makeText(MainJobFairActivity.this, "Berkas CV tidak boleh kosong", Toast.LENGTH_SHORT).show();
        } else {
            simpanPengguna();
        }
    }

    private void simpanPengguna(){
        // Not cancelable, so the form cannot be changed or sent twice while the save is pending.
        // Both listeners dismiss it.
        final AlertDialog progressDialog = new SpotsDialog(this, R.style.dialog_stylish);
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR+"/simpan_pengguna", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // success is read as a string and compared to "true". org.json's getString
                    // also turns a JSON boolean true into "true", so either form is accepted.
                    boolean success = jObj.getString("success").equals("true");
                    if (success){
                        String message = jObj.getString("message");
                        Toast.makeText(MainJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                        // The screen closes only on success. On a refusal the server's message is
                        // shown and the form stays open for correction.
                        finish();
                    } else {
                        String message = jObj.getString("message");
                        Toast.makeText(MainJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Dismissed after the try block, so it also closes when the response is not valid
                // JSON.
                progressDialog.dismiss();

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: %s", error.getMessage());
                progressDialog.dismiss();
                Utils.errorResponse(MainJobFairActivity.this, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams to build the form-encoded POST body, so the values are
                // read from the views at that moment, not when the request was created.
                Map<String, String> params = new HashMap<String, String>();
                params.put("nik", nik);
                params.put("nama", nama.getText().toString());
                params.put("tempat_lahir", tempat_lahir.getText().toString());
                params.put("tanggal_lahir", tanggal_lahir.getText().toString());
                params.put("alamat", alamat.getText().toString());
                params.put("pendidikan_terakhir", pendidikan_terakhir.getSelectedItem().toString());
                params.put("tahun_lulus", tahun_lulus.getText().toString());
                params.put("jurusan", jurusan.getText().toString());
                params.put("pengalaman", pengalaman.getText().toString());
                params.put("email", email.getText().toString());
                params.put("telepon", telepon.getText().toString());
                params.put("domisili", domisili.getText().toString());
                params.put("keahlian", keahlian.getText().toString());
                params.put("jenis_kelamin", jenis_kelamin.getText().toString());
                // The mode used to load the profile travels with the save.
                params.put("ket", ket);
                // Only the file names are sent here; the files themselves went up earlier through
                // UploadFileToServer.
                params.put("ijazah", ijazahFileName.getText().toString());
                params.put("ktp", ktpFileName.getText().toString());
                params.put("kartu_kuning", kartuKuningFileName.getText().toString());
                params.put("skck", skckFileName.getText().toString());
                params.put("sim", simFileName.getText().toString());
                params.put("surat_keterangan_sehat", suratKeteranganSehatFileName.getText().toString());
                params.put("pas_foto_3x4", pasFoto3x4FileName.getText().toString());
                params.put("cv", cvFileName.getText().toString());
                return params;
            }
        };
        MySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    private void reqDataPengguna(final String ket){

        String BASE_URL = "";

        // The two sources name fields differently: the "baru" endpoint returns "nama" and fewer
        // fields, while the job-fair record returns "nama_lengkap" and the education, graduation,
        // contact and skill fields.
        if (ket.equals("baru")){
            BASE_URL = API.BASE_URL_TLIVE_LAKSA+"/get_profil";
        } else {
            BASE_URL = API.BASE_URL_TLIVE_JOBFAIR+"/data_pengguna";
        }

        final AlertDialog progressDialog = new SpotsDialog(this, R.style.dialog_stylish);
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, BASE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // On success the "data" object must hold every key read below. A missing key
                    // throws JSONException and leaves the remaining fields as they were.
                    boolean success = jObj.getString("success").equals("true");

                    if (success){
                        JSONObject data = jObj.getJSONObject("data");
                        if (ket.equals("baru")){
                            // The session's nik is replaced by the profile's, and later saves and
                            // uploads send this value.
                            nik = data.getString("nik");
                            nama.setText(data.getString("nama"));
                            tempat_lahir.setText(data.getString("tempat_lahir"));
                            tanggal_lahir.setText(data.getString("tanggal_lahir"));
                            alamat.setText(data.getString("alamat"));
                            email.setText(data.getString("email"));
                            domisili.setText(data.getString("domisili"));
                            jenis_kelamin.setText(data.getString("jenis_kelamin"));
                        } else {
                            // The saved record refills every field Validasi checks except the file
                            // names, which reqBerkasPengguna supplies.
                            nama.setText(data.getString("nama_lengkap"));
                            tempat_lahir.setText(data.getString("tempat_lahir"));
                            tanggal_lahir.setText(data.getString("tanggal_lahir"));
                            alamat.setText(data.getString("alamat"));
                            email.setText(data.getString("email"));
                            tahun_lulus.setText(data.getString("tahun_lulus"));
                            telepon.setText(data.getString("telepon"));
                            pengalaman.setText(data.getString("pengalaman_kerja"));
                            jurusan.setText(data.getString("jurusan"));
                            jenis_kelamin.setText(data.getString("jenis_kelamin"));
                            // The saved education is matched ignoring case. With no match the
                            // placeholder stays selected and Validasi asks again. An education list
                            // that comes later selects it itself.
                            pendidikanTersimpan = data.getString("pendidikan_terakhir");
                            pendidikan_terakhir.setSelection(getIndex(pendidikan_terakhir, pendidikanTersimpan));
                            domisili.setText(data.getString("domisili"));
                            // A stored JSON null reaches this point as the word "null", which is
                            // shown as an empty field instead.
                            if (data.getString("keahlian").equals("null") || data.getString("keahlian").equals(null) || data.getString("keahlian").equals("")) {
                                keahlian.setText("");
                            } else {
                                keahlian.setText(data.getString("keahlian"));
                            }
                        }
                    } else {
                        // Without a profile the form cannot be prefilled, so the server's message
                        // is shown and the screen closes.
                        String message = jObj.getString("message");
                        Toast.makeText(MainJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                progressDialog.dismiss();

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: %s", error.getMessage());
                progressDialog.dismiss();
                // The screen is closed before the error is handed to Utils.errorResponse with this
                // activity.
                finish();
                Utils.errorResponse(MainJobFairActivity.this, error);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sends the same three values as reqBerkasPengguna. In the "baru" mode, nik here
                // is still the session's value.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", akun);
                params.put("password", password);
                params.put("nik", nik);
                return params;
            }

        };

        MySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    private void reqDashboard(){

        // Sends no parameters. On success it fills the header texts and the action bar. On a
        // refusal it only shows the message and keeps the screen open.
        StringRequest strReq = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR+"/dashboard", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getString("success").equals("true");
                    if (success){
                        judul.setText(jObj.getString("judul"));
                        syarat.setText(jObj.getString("syarat"));
                        getSupportActionBar().setTitle(jObj.getString("title"));
                        getSupportActionBar().setSubtitle(jObj.getString("subtitle"));
                    } else {
                        String message = jObj.getString("message");
                        Toast.makeText(MainJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: %s", error.getMessage());
                Utils.errorResponse(MainJobFairActivity.this, error);
            }
        });

        MySingleton.getInstance(MainJobFairActivity.this).addToRequestQueue(strReq);
    }

    private void reqPendidikan(){
        StringRequest strReq = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR+"/pendidikan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getString("success").equals("true");

                    if (success){
                        JSONArray jsonArray = jObj.getJSONArray("data");

                        // The placeholder goes first, so index 0 always means nothing chosen. For
                        // example, data ["SD","SMA"] gives the list ["Pilih Pendidikan
                        // Terakhir","SD","SMA"].
                        slugPendidikan.add("Pilih Pendidikan Terakhir");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            slugPendidikan.add(jsonArray.getString(i));
                        }
                        // A new adapter puts the selection back at position 0, so a saved
                        // education that arrived earlier has to be applied again below.
                        pendidikan_terakhir.setAdapter(new ArrayAdapter(MainJobFairActivity.this, android.R.layout.simple_spinner_item, slugPendidikan));
                        // pendidikanTersimpan is set only by the saved-record profile, and only
                        // once that response arrived before this one.
                        if (pendidikanTersimpan != null) {
                            pendidikan_terakhir.setSelection(getIndex(pendidikan_terakhir, pendidikanTersimpan));
                        }
                        // The listener does nothing; the selected item is read directly by
                        // Validasi and by getParams at save time.
                        pendidikan_terakhir.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                            }
                            public void onNothingSelected(AdapterView<?> arg0) {
                            }
                        });
                    } else {
                        String message = jObj.getString("message");
                        Toast.makeText(MainJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: %s", error.getMessage());
                Utils.errorResponse(MainJobFairActivity.this, error);
            }
        });
        MySingleton.getInstance(this).addToRequestQueue(strReq);
    }

    private void reqBerkasPengguna(){
        StringRequest strReq = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_MAINV4 + "/berkasku", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean success = jObj.getString("success").equals("true");

                    if (success){
                        // Each slot is read with getString, which throws if the key is missing.
                        // The catch then only logs, leaving that slot and all later ones unfilled.
                        JSONObject data = jObj.getJSONObject("data");

                            String ijazah = data.getString("ijazah");
                            String ktp = data.getString("ktp_manual");
                            String kartuKuning = data.getString("kartu_kuning");
                            String skck = data.getString("skck");
                            String sim = data.getString("sim");
                            String suratKeteranganSehat = data.getString("surat_keterangan_sehat");
                            String pasFoto3x4 = data.getString("pas_foto_3x4");
                            String cv = data.getString("cv");

                            // The word "null" is what a JSON null becomes through getString. An
                            // empty or null slot gets an empty name and keeps its view button as
                            // it was, so Validasi will ask for that file.
                            if (ijazah.equals("null") || ijazah.equals(null) || ijazah.equals("")) {
                                ijazahFileName.setText("");
                            } else {
                                ijazahFileName.setText(ijazah);
                                ijazahViewButton.setVisibility(View.VISIBLE);
                            }

                            if (ktp.equals("null") || ktp.equals(null) || ktp.equals("")) {
                                ktpFileName.setText("");
                            } else {
                                ktpFileName.setText(ktp);
                                ktpViewButton.setVisibility(View.VISIBLE);
                            }

                            if (kartuKuning.equals("null") || kartuKuning.equals(null) || kartuKuning.equals("")) {
                                kartuKuningFileName.setText("");
                            } else {
                                kartuKuningFileName.setText(kartuKuning);
                                kartuKuningViewButton.setVisibility(View.VISIBLE);
                            }

                            if (skck.equals("null") || skck.equals(null) || skck.equals("")) {
                                skckFileName.setText("");
                            } else {
                                skckFileName.setText(skck);
                                skckViewButton.setVisibility(View.VISIBLE);
                            }

                            if (sim.equals("null") || sim.equals(null) || sim.equals("")) {
                                simFileName.setText("");
                            } else {
                                simFileName.setText(sim);
                                simViewButton.setVisibility(View.VISIBLE);
                            }

                            if (sim.equals("null") || sim.equals(null) || sim.equals("")) {
                                simFileName.setText("");
                            } else {
                                simFileName.setText(sim);
                                simViewButton.setVisibility(View.VISIBLE);
                            }

                            if (suratKeteranganSehat.equals("null") || suratKeteranganSehat.equals(null) || suratKeteranganSehat.equals("")) {
                                suratKeteranganSehatFileName.setText("");
                            } else {
                                suratKeteranganSehatFileName.setText(suratKeteranganSehat);
                                suratKeteranganSehatViewButton.setVisibility(View.VISIBLE);
                            }

                            if (pasFoto3x4.equals("null") || pasFoto3x4.equals(null) || pasFoto3x4.equals("")) {
                                pasFoto3x4FileName.setText("");
                            } else {
                                pasFoto3x4FileName.setText(pasFoto3x4);
                                pasFoto3x4ViewButton.setVisibility(View.VISIBLE);
                            }

                            if (cv.equals("null") || cv.equals(null) || cv.equals("")) {
                                cvFileName.setText("");
                            } else {
                                cvFileName.setText(cv);
                                cvViewButton.setVisibility(View.VISIBLE);
                            }
                    } else {
                        // Without the document list the screen closes after showing the server's
                        // message.
                        String message = jObj.getString("message");
                        Toast.makeText(MainJobFairActivity.this, message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: %s", error.getMessage());
                Utils.errorResponse(MainJobFairActivity.this, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user", akun);
                params.put("password", password);
                params.put("nik", nik);
                return params;
            }
        };
        MySingleton.getInstance(MainJobFairActivity.this).addToRequestQueue(strReq);
    }

    private int getIndex(Spinner spinner, String myString){
        // Returns the first position whose text matches ignoring case, or 0 when none does or the
        // spinner is still empty. For example, with ["Pilih Pendidikan Terakhir","SMA","S1"], "s1"
        // gives 2 and "D3" gives 0.
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Shared by every permission check in both choosers. Only a denial has a visible effect.
     */
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {}

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            // The toast lists each denied permission name in the list's string form.
            Toast.makeText(MainJobFairActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();

        }
    };

    /**
     * Handles the result of the camera or the file picker and starts the upload
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String fileName = "";
        // A cancelled or failed result does nothing, so the slot's name field and buttons keep
        // their earlier state.
        if (resultCode == RESULT_OK) {

            if (requestCode == PICK_FILE_REQUEST) {

                // A picker result without an Intent carries no Uri, so nothing is done.
                if (data == null) {
                    //no data present
                    return;
                }

                // The Uri is turned into a path by FilePath.getPath, and the name is the text
                // after the last slash: "/sdcard/Download/cv.pdf" gives "cv.pdf".
                Uri selectedFileUri = data.getData();
                selectedFilePath = FilePath.getPath(this, selectedFileUri);
                fileName = selectedFilePath.substring(selectedFilePath.lastIndexOf("/")+1);
                Log.i(TAG, "Selected File Path:" + selectedFilePath);
            } else if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {

                // Below API 24 the camera wrote to a file Uri whose path is the file itself. From
                // 24 the Uri is a content Uri, so the path comes from ImgUri.getmCurrentPhotoPath,
                // which onCreate restores after a process restart.
                if (Build.VERSION.SDK_INT < 24) {
                    selectedFilePath = UrlGambar.getPath();
                } else {
                    selectedFilePath = ImgUri.getmCurrentPhotoPath();
                }

                // The camera result's data Intent is not read; the photo is found through the path
                // chosen before the camera started.
                File file = new File(selectedFilePath);
                fileName = file.getName();
                Log.i(TAG, "Selected File Path:" + selectedFilePath);
            }

            // file picked successfully
            if (nf.equals(ijazahType)) {
                // The extension is the text after the last dot, lowercased: "Scan.Final.JPG" gives
                // "jpg" and is accepted, while "scan" has no dot, gives "scan" and is rejected. On
                // acceptance the name is shown, the dialog opens and the upload starts. On
                // rejection the field is left unchanged.
                String[] strings = fileName.split("\\.");
                String tipe = strings[strings.length - 1].toLowerCase();
                if (tipe.equals("jpg") || tipe.equals("jpeg") || tipe.equals("png")) {
                    ijazahFileName.setText(fileName);
                    dialog_unggah = ProgressDialog.show(this, "", getResources().getString(R.string.unggah_berkas), true);
                    // The upload is started from a separate thread, which calls uploadFile to
                    // create and execute the AsyncTask.
                    new Thread(new Runnable() {
                        public void run() {
                            uploadFile(selectedFilePath, ijazahType);
                        }
                    }).start();
                } else {
                    Toast.makeText(this, R.string.validasi_berkas_image, Toast.LENGTH_SHORT).show();
                }
            } else if (nf.equals(ktpType)) {
                String[] strings = fileName.split("\\.");
                String tipe = strings[strings.length - 1].toLowerCase();
                if (tipe.equals("jpg") || tipe.equals("jpeg") || tipe.equals("png")) {
                    ktpFileName.setText(fileName);
                    dialog_unggah = ProgressDialog.show(this, "", getResources().getString(R.string.unggah_berkas), true);
                    new Thread(new Runnable() {
                        public void run() {
                            uploadFile(selectedFilePath, ktpType);
                        }
                    }).start();
                } else {
                    Toast.makeText(this, R.string.validasi_berkas_image, Toast.LENGTH_SHORT).show();
                }
            } else if (nf.equals(kartuKuningType)) {
                String[] strings = fileName.split("\\.");
                String tipe = strings[strings.length - 1].toLowerCase();
                if (tipe.equals("jpg") || tipe.equals("jpeg") || tipe.equals("png")) {
                    kartuKuningFileName.setText(fileName);
                    dialog_unggah = ProgressDialog.show(this, "", getResources().getString(R.string.unggah_berkas), true);
                    new Thread(new Runnable() {
                        public void run() {
                            uploadFile(selectedFilePath, kartuKuningType);
                        }
                    }).start();
                } else {
                    Toast.makeText(this, R.string.validasi_berkas_image, Toast.LENGTH_SHORT).show();
                }
            } else if (nf.equals(skckType)) {
                String[] strings = fileName.split("\\.");
                String tipe = strings[strings.length - 1].toLowerCase();
                if (tipe.equals("jpg") || tipe.equals("jpeg") || tipe.equals("png")) {
                    skckFileName.setText(fileName);
                    dialog_unggah = ProgressDialog.show(this, "", getResources().getString(R.string.unggah_berkas), true);
                    new Thread(new Runnable() {
                        public void run() {
                            uploadFile(selectedFilePath, skckType);
                        }
                    }).start();
                } else {
                    Toast.makeText(this, R.string.validasi_berkas_image, Toast.LENGTH_SHORT).show();
                }
            } else if (nf.equals(simType)) {
                String[] strings = fileName.split("\\.");
                String tipe = strings[strings.length - 1].toLowerCase();
                if (tipe.equals("jpg") || tipe.equals("jpeg") || tipe.equals("png")) {
                    simFileName.setText(fileName);
                    dialog_unggah = ProgressDialog.show(this, "", getResources().getString(R.string.unggah_berkas), true);
                    new Thread(new Runnable() {
                        public void run() {
                            uploadFile(selectedFilePath, simType);
                        }
                    }).start();
                } else {
                    Toast.makeText(this, R.string.validasi_berkas_image, Toast.LENGTH_SHORT).show();
                }
            } else if (nf.equals(suratKeteranganSehatType)) {
                String[] strings = fileName.split("\\.");
                String tipe = strings[strings.length - 1].toLowerCase();
                if (tipe.equals("jpg") || tipe.equals("jpeg") || tipe.equals("png")) {
                    suratKeteranganSehatFileName.setText(fileName);
                    dialog_unggah = ProgressDialog.show(this, "", getResources().getString(R.string.unggah_berkas), true);
                    new Thread(new Runnable() {
                        public void run() {
                            uploadFile(selectedFilePath, suratKeteranganSehatType);
                        }
                    }).start();
                } else {
                    Toast.makeText(this, R.string.validasi_berkas_image, Toast.LENGTH_SHORT).show();
                }
            } else if (nf.equals(pasFoto3x4Type)) {
                String[] strings = fileName.split("\\.");
                String tipe = strings[strings.length - 1].toLowerCase();
                if (tipe.equals("jpg") || tipe.equals("jpeg") || tipe.equals("png")) {
                    pasFoto3x4FileName.setText(fileName);
                    dialog_unggah = ProgressDialog.show(this, "", getResources().getString(R.string.unggah_berkas), true);
                    new Thread(new Runnable() {
                        public void run() {
                            uploadFile(selectedFilePath, pasFoto3x4Type);
                        }
                    }).start();
                } else {
                    Toast.makeText(this, R.string.validasi_berkas_image, Toast.LENGTH_SHORT).show();
                }
            } else if (nf.equals(cvType)) {
                String[] strings = fileName.split("\\.");
                String tipe = strings[strings.length - 1].toLowerCase();
                // The CV slot also accepts pdf, and its rejection uses the general validasi_berkas
                // message instead of the image-only one.
                if (tipe.equals("jpg") || tipe.equals("jpeg") || tipe.equals("pdf") || tipe.equals("png")) {
                    cvFileName.setText(fileName);
                    dialog_unggah = ProgressDialog.show(this, "", getResources().getString(R.string.unggah_berkas), true);
                    new Thread(new Runnable() {
                        public void run() {
                            uploadFile(selectedFilePath, cvType);
                        }
                    }).start();
                } else {
                    Toast.makeText(this, R.string.validasi_berkas, Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    private void uploadFile(String selectedFilePath, String namafilenya){
        // The path parameter is not passed on; the task reads the selectedFilePath field when it
        // runs. The slot name becomes the task's namafilenya.
        new UploadFileToServer("apikey", namafilenya).execute();
    }

    /**
     * doInBackground sends the picked file as a multipart POST and returns the response text or an
     * error description. onPostExecute parses that text and updates the views of the slot given in
     * the constructor.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        String apinya, namafilenya;

        public UploadFileToServer(String apinya, String namafilenya) {
            this.apinya = apinya;
            this.namafilenya = namafilenya;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * No progress is shown: the upload dialog is indeterminate and this handler ignores the
         * percentages the listener publishes.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected String doInBackground(Void... params) {
            // The work happens in the private uploadFile below, which turns every caught exception
            // into a string, so a result always reaches onPostExecute.
            return uploadFile();
        }

        private String uploadFile() {
            String responseString = null;

            // Only https on port 443 is registered, so this client cannot reach a plain http
            // address. The connection manager holds a single connection and is shut down once the
            // call is over.
            X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

            DefaultHttpClient client = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
            socketFactory.setHostnameVerifier(hostnameVerifier);
            registry.register(new Scheme("https", socketFactory, 443));

            // Binds the new client to the registry above, so only https on port 443 is usable, as
            // the comment above describes.
            SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);

            DefaultHttpClient httpClient = new DefaultHttpClient(mgr, client.getParams());

            HttpPost httppost = new HttpPost(API.url_upload);

            // The User-Agent is the platform's default agent string from the http.agent system
            // property.
            httppost.addHeader("User-Agent", System.getProperty("http.agent"));
            httppost.setHeader("User-Agent", System.getProperty("http.agent"));
            httppost.setHeader("Accept", "application/json");
            httppost.addHeader("Accept", "application/json");

            try {
                // The listener reports bytes written so far as the body is sent.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // For example, 300,000 of 1,200,000 bytes gives 0.25 × 100,
                                // truncated to 25. totalSize is set before execute, so the divisor
                                // is known by the time this runs.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                // Read from the activity field, which holds the most recently picked path.
                File sourceFile = new File(selectedFilePath);

                // Adding file data to http body
                entity.addPart("file", new FileBody(sourceFile));

                // Extra parameters passed to server
                entity.addPart("nik", new StringBody(nik));
                // jenis is the static nf at send time, while filename is the slot this task was
                // created for.
                entity.addPart("jenis", new StringBody(nf));
                entity.addPart("filename", new StringBody(namafilenya));

                // The body length is taken after every part is added, so the percentage covers the
                // file and the text parts.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpClient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 yields the server's body. Any other status gives a text such as
                // "Error occurred! Http Status Code: 500", which onPostExecute cannot parse as
                // JSON.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                // Protocol and I/O failures become their exception text, which also leads to
                // onPostExecute's generic failure toast.
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }
            // Reached after a response and after either caught exception, so the single connection
            // is released in those cases.
            httpClient.getConnectionManager().shutdown();

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            // The raw result is logged before parsing, including error texts that are not JSON.
            Log.e("cek_rrrr", result);
            // The dialog closes first, so it is gone on success, on refusal and on unparsable
            // output alike.
            dialog_unggah.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // Upload responses use "msg" where the Volley calls use "message". A missing key
                // lands in the catch below with the generic toast.
                String success = jsonObject.getString("success");
                String pesan = jsonObject.getString("msg");

                // On success the slot's view button appears, and the name field keeps the local
                // file name set in onActivityResult, which is what simpanPengguna will send.
                if (success.equals("true")) {
                    Toast.makeText(MainJobFairActivity.this, pesan, Toast.LENGTH_SHORT).show();
                    if (namafilenya.equals(ijazahType)) {
                        ijazahViewButton.setVisibility(View.VISIBLE);
                    } else if (namafilenya.equals(ktpType)) {
                        ktpViewButton.setVisibility(View.VISIBLE);
                    } else if (namafilenya.equals(kartuKuningType)) {
                        kartuKuningViewButton.setVisibility(View.VISIBLE);
                    } else if (namafilenya.equals(skckType)) {
                        skckViewButton.setVisibility(View.VISIBLE);
                    } else if (namafilenya.equals(simType)) {
                        simViewButton.setVisibility(View.VISIBLE);
                    } else if (namafilenya.equals(suratKeteranganSehatType)) {
                        suratKeteranganSehatViewButton.setVisibility(View.VISIBLE);
                    } else if (namafilenya.equals(pasFoto3x4Type)) {
                        pasFoto3x4ViewButton.setVisibility(View.VISIBLE);
                    } else if (namafilenya.equals(cvType)) {
                        cvViewButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On refusal the slot's name is cleared and its view button hidden, so
                    // Validasi blocks saving until the file is uploaded again.
                    Toast.makeText(MainJobFairActivity.this, "Upload gagal, silahkan cek kembali berkas Anda. Pastikan berkas Anda memiliki format JPG", Toast.LENGTH_SHORT).show();
                    if (namafilenya.equals(ijazahType)) {
                        ijazahUploadButton.setVisibility(View.VISIBLE);
                        ijazahViewButton.setVisibility(View.GONE);
                        ijazahFileName.setText("");
                    } else if (namafilenya.equals(ktpType)) {
                        ktpUploadButton.setVisibility(View.VISIBLE);
                        ktpViewButton.setVisibility(View.GONE);
                        ktpFileName.setText("");
                    } else if (namafilenya.equals(kartuKuningType)) {
                        kartuKuningUploadButton.setVisibility(View.VISIBLE);
                        kartuKuningViewButton.setVisibility(View.GONE);
                        kartuKuningFileName.setText("");
                    } else if (namafilenya.equals(skckType)) {
                        skckUploadButton.setVisibility(View.VISIBLE);
                        skckViewButton.setVisibility(View.GONE);
                        skckFileName.setText("");
                    } else if (namafilenya.equals(simType)) {
                        simUploadButton.setVisibility(View.VISIBLE);
                        simViewButton.setVisibility(View.GONE);
                        simFileName.setText("");
                    } else if (namafilenya.equals(suratKeteranganSehatType)) {
                        suratKeteranganSehatUploadButton.setVisibility(View.VISIBLE);
                        suratKeteranganSehatViewButton.setVisibility(View.GONE);
                        suratKeteranganSehatFileName.setText("");
                    } else if (namafilenya.equals(pasFoto3x4Type)) {
                        pasFoto3x4UploadButton.setVisibility(View.VISIBLE);
                        pasFoto3x4ViewButton.setVisibility(View.GONE);
                        pasFoto3x4FileName.setText("");
                    } else if (namafilenya.equals(cvType)) {
                        cvUploadButton.setVisibility(View.VISIBLE);
                        cvViewButton.setVisibility(View.GONE);
                        cvFileName.setText("");
                    }
                }
            } catch (JSONException e) {
                // Unparsable output leaves the slot's name field holding the picked name, and its
                // buttons as they were.
                Toast.makeText(MainJobFairActivity.this, "Terjadi kesalahan saat unggah berkas, mohon coba beberapa saat lagi.", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

            super.onPostExecute(result);
        }

    }

}
