/*
 * Shows document entries for the nik held in the session as a paged list with images, all fetched
 * from one POST endpoint. onCreate reads nik and calls getDataStatus for the first page. The
 * swipe-refresh listener refetches that page and replaces the rows. The scroll listener calls
 * taskLoadMoreStatus when the end of the list shows, and it appends the next page, keyed by the
 * last id_berkas. These handlers share the adapter, arrBerkasId, length, isLoading and
 * progressDialog, and each shows a modal SpotsDialog until its answer or error arrives; tapping a
 * row opens popUp with that entry's image.
 */
package com.jalteria.jobfair.job_fair.dev;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.jalteria.jobfair.R;
import com.jalteria.jobfair.utils.API;
import com.jalteria.jobfair.utils.CircleTransform;
import com.jalteria.jobfair.utils.MySingleton;
import com.jalteria.jobfair.utils.SessionManager;
import com.jalteria.jobfair.utils.TouchImageView;
import com.jalteria.jobfair.utils.Utils;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BerkasPenggunaActivity extends AppCompatActivity {

    /**
     * Filled from the session in onCreate and posted as the nik parameter by the first-page and
     * refresh requests.
     */
    private String nik = "";
    private ArrayList<OBerkasPengguna> s_get_json;
    private AlertDialog progressDialog;
    private ListView list_gambar_view;
    /**
     * Row count of the most recent page answer, and the switch for paging: onScroll does nothing
     * while it is 0. That is the case after an empty first page, during a refresh, and after a
     * load-more answer with no rows or with success false.
     */
    private int length = 0;
    private UserAdapter adapter;
    ArrayList<String> isi_status;
    ArrayList<String> id_def_status;
    /**
     * Lets only one load-more request run at a time. onScroll sets it before sending, and the
     * load-more's answer or error clears it.
     */
    private boolean isLoading=false;
    /**
     * Holds the id_berkas values in the order they arrived from the first page (loaded or
     * refreshed) and from load-more pages. The last element is the cursor sent as id_terakhir.
     */
    private ArrayList<String> arrBerkasId;
    /**
     * Cursor copied from the end of arrBerkasId just before each load-more request.
     */
    private String lastId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SessionManager sessionManager;
    private OBerkasPengguna pilihanPengguna;
    /**
     * Holds the latest first-page or refresh request; both queue it under the tag
     * cancel_req_status.
     */
    private StringRequest stringRequest_getDataStatus;

    public static BerkasPenggunaActivity getInstance() {
        if (instance == null) {
            instance = new BerkasPenggunaActivity();
        }
        return instance;
    }

    private static BerkasPenggunaActivity instance;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes the activity directly; the up arrow in onOptionsItemSelected routes here too.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berkas_pengguna);
        // Created before getDataStatus is queued, because that request's answer appends every
        // id_berkas to this list.
        arrBerkasId = new ArrayList<>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Berkas Pengguna");

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.RoyalBlue)));
        // Setting the status bar colour needs API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.RoyalBlue));
        }

        sessionManager = new SessionManager(this);
        HashMap<String, String> user = sessionManager.getUserDetails();
        nik = user.get("nik");

        list_gambar_view = (ListView) findViewById(R.id.list_gambar_view);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.SwipeRefreshLayout);

        // The adapter has to exist before getDataStatus runs, because its answer adds rows to it.
        setListViewAdapter();
        getDataStatus();
        swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
        list_gambar_view.setOnScrollListener(listEventOnScrollListener);
        list_gambar_view.setOnItemClickListener(this::onItemClick);
        isLoading = false;

        list_gambar_view.setItemsCanFocus(true);
        list_gambar_view.setFocusable(false);
        list_gambar_view.setFocusableInTouchMode(false);
        list_gambar_view.setClickable(false);
    }

    private void setListViewAdapter() {
        s_get_json = new ArrayList<>();

        // R.id.txtNama goes where ArrayAdapter expects a row resource, but getView is overridden
        // and inflates its own layout, so the base class never reads this value.
        adapter = new UserAdapter(this, R.id.txtNama);
        list_gambar_view.setAdapter(adapter);
    }

    /**
     * Opens the tapped row's image. The list hands back the OBerkasPengguna stored at that
     * position, and its id_berkas becomes the id the dialog's close button records.
     */
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
        getInstance().pilihanPengguna = (OBerkasPengguna) adapter.getItemAtPosition(position);
        popUp(getInstance().pilihanPengguna.id_berkas,getInstance().pilihanPengguna.foto_berkas);
    }

    /**
     * Caches a row's view lookups in the row's tag, so a recycled row skips findViewById.
     */
    static class UserHolder {
        TextView txtNama, txtTgl, txtBerkas,txtDomisili;
        ImageView photo_profil,ImgBerkas;
    }

    class UserAdapter extends ArrayAdapter<OBerkasPengguna> {
        public UserAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserHolder holder;

            // convertView is null only when the list has no row to recycle; the row is then
            // inflated once and its holder stored for later reuse.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.s_activity_list_berkas, parent, false);
                holder = new UserHolder();
                holder.txtNama = (TextView) convertView.findViewById(R.id.txtNama);
                holder.txtTgl = (TextView) convertView.findViewById(R.id.txtTgl);
                holder.txtBerkas = (TextView) convertView.findViewById(R.id.txtBerkas);
                holder.txtDomisili = (TextView) convertView.findViewById(R.id.txtDomisili);
                holder.photo_profil = (ImageView) convertView.findViewById(R.id.photo_profil);
                holder.ImgBerkas = (ImageView) convertView.findViewById(R.id.ImgBerkas);
                convertView.setTag(holder);
            } else {
                holder = (UserHolder) convertView.getTag();
            }

            final OBerkasPengguna pengguna = getItem(position);

            holder.txtNama.setText(pengguna.nama.toUpperCase());
            holder.txtTgl.setText(Utils.parseDate(pengguna.tanggal_update));
            holder.txtBerkas.setText(Utils.parseDate(pengguna.nama_berkas));
            holder.txtDomisili.setText(Utils.parseDate(pengguna.domisili));

            // Picasso loads the image in the background, showing the placeholder meanwhile and the
            // error drawable if the load fails. The catch only covers an exception thrown while
            // the request is built, and in that case a second load of "#" is made without a
            // placeholder.
            try {
                Picasso.with(BerkasPenggunaActivity.this).load(pengguna.foto_berkas)
                        .placeholder(R.drawable.loading_gambar)
                        .error(R.drawable.ic_err_image)
                        .into(holder.ImgBerkas);
            }
            catch (Exception e) {
                Picasso.with(BerkasPenggunaActivity.this).load("#")
                        .into(holder.ImgBerkas);
            }

            // Same pattern for the profile photo, which alone also passes through CircleTransform.
            try {
                Picasso.with(BerkasPenggunaActivity.this).load(pengguna.foto_profil)
                        .placeholder(R.drawable.loading_gambar)
                        .error(R.drawable.ic_err_image)
                        .transform(new CircleTransform())
                        .into(holder.photo_profil);
            }
            catch (Exception e) {
                Picasso.with(BerkasPenggunaActivity.this).load("#")
                        .into(holder.photo_profil);
            }
            return convertView;
        }
    }

    /**
     * Reloads the first page and replaces the current rows and their ids. It does not append to
     * them.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The refresh shows both the modal dialog and the swipe indicator, and the response
            // and error handlers close both.
            progressDialog = new SpotsDialog(BerkasPenggunaActivity.this, R.style.dialog_stylish);
            progressDialog.setCancelable(false);
            progressDialog.show();
            swipeRefreshLayout.setRefreshing(true);


            // Zeroing length before sending keeps onScroll from starting a load-more while the
            // rows are about to be replaced.
            length = 0;
            stringRequest_getDataStatus =
                    new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + "/berkas_pengguna",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jo = new JSONObject(response);
                                        // org.json's getString turns a boolean true into "true",
                                        // so a success field sent as a boolean or as a string both
                                        // pass. A missing key throws, and the catch only prints
                                        // it.
                                        boolean success = jo.getString("success").equals("true");
                                        if (success) {
                                            // Both lists are cleared inside the success branch, so
                                            // an answer with success false leaves the old rows and
                                            // ids in place.
                                            adapter.clear();
                                            arrBerkasId.clear();
                                            JSONArray results = jo.getJSONArray("data_berkas");
                                            // length becomes the new page size. For example, a
                                            // page of 10 rows sets length to 10 and lets onScroll
                                            // page again.
                                            length = results.length();
                                            for (int i = 0; i < results.length(); i++) {
                                                OBerkasPengguna o_get_json = new OBerkasPengguna(results.getJSONObject(i));
                                                adapter.add(o_get_json);
                                                // Ids are added in the same order as the adapter
                                                // rows, so the last one is the cursor for the next
                                                // page.
                                                arrBerkasId.add(results.getJSONObject(i).getString("id_berkas"));
                                            }


                                        } else {
                                            String message = jo.getString("message");
                                            Toast.makeText(BerkasPenggunaActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Sits outside the try so the indicator stops and the dialog
                                    // closes even when the response is not valid JSON.
                                    swipeRefreshLayout.setRefreshing(false);
                                    progressDialog.dismiss();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network error empties the list but keeps arrBerkasId. length stays
                            // at the 0 set above, so no load-more follows until a page arrives.
                            adapter.clear();
                            progressDialog.dismiss();
                            swipeRefreshLayout.setRefreshing(false);

                            Utils.errorResponse(BerkasPenggunaActivity.this, error);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("nik", nik);

                            return params;
                        }
                    };

            // Both first-page paths use the retry policy from Utils.
            stringRequest_getDataStatus.setRetryPolicy(Utils.getRetryPolicy());

            MySingleton.getInstance(BerkasPenggunaActivity.this).addToRequestQueue(stringRequest_getDataStatus, "cancel_req_status");
        }
    };

    /**
     * Loads the first page. Like the refresh handler, it records each id_berkas, which onScroll
     * later needs as the paging cursor.
     */
    private void getDataStatus() {
        // Not cancelable, so the screen stays blocked until the answer or error dismisses it.
        progressDialog = new SpotsDialog(this, R.style.dialog_stylish);
        progressDialog.setCancelable(false);

        progressDialog.show();

        stringRequest_getDataStatus =
                new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + "/berkas_pengguna",
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject jo = new JSONObject(response);
                                    boolean success = jo.getString("success").equals("true");
                                    if (success) {
                                            // Only the adapter is cleared here. On the call from
                                            // onCreate, arrBerkasId is still empty, so the ids
                                            // start at the first row.
                                            adapter.clear();
                                            JSONArray results = jo.getJSONArray("data_berkas");
                                            length = results.length();
                                            for (int i = 0; i < results.length(); i++) {
                                                OBerkasPengguna o_get_json = new OBerkasPengguna(results.getJSONObject(i));
                                                adapter.add(o_get_json);
                                                JSONObject object = results.getJSONObject(i);

                                                arrBerkasId.add(object.getString("id_berkas"));

                                            }


                                    } else {
                                        String message = jo.getString("message");
                                        Toast.makeText(BerkasPenggunaActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Dismissed after the try, so a response that does not parse still
                                // closes the dialog.
                                progressDialog.dismiss();
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        adapter.clear();
                        progressDialog.dismiss();

                        Utils.errorResponse(BerkasPenggunaActivity.this, error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("nik", nik);

                        return params;
                    }
                };

        stringRequest_getDataStatus.setRetryPolicy(Utils.getRetryPolicy());
        MySingleton.getInstance(BerkasPenggunaActivity.this).addToRequestQueue(stringRequest_getDataStatus, "cancel_req_status");
    }

    private AbsListView.OnScrollListener listEventOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // onScroll also fires when the list is laid out, so a first page that fits on screen
            // asks for the next page without the user scrolling.
            if (length != 0) {

                // Load the next page once the last item becomes visible
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading) {
                    isLoading = true;
                    Log.w("arrBerkasId.size()-1", String.valueOf(arrBerkasId.size() - 1));
                    Log.w("LOG", String.valueOf(arrBerkasId.get(arrBerkasId.size() - 1)));
                    // Every page handler appends ids in row order, so the last element belongs to
                    // the bottom row.
                    lastId = arrBerkasId.get(arrBerkasId.size() - 1);
                    taskLoadMoreStatus(lastId);
                }
            }
        }
    };

    /**
     * Fetches the page after lastId and appends it. isLoading is set here as well, so a direct
     * call also blocks onScroll. The answer adds rows and ids, updates length and clears the flag.
     */
    public void taskLoadMoreStatus(final String lastId) {
        progressDialog = new SpotsDialog(this, R.style.dialog_stylish);
        progressDialog.setCancelable(false);

            progressDialog.show();

            isLoading = true;

            StringRequest stringRequest = new StringRequest(Request.Method.POST, API.BASE_URL_TLIVE_JOBFAIR + "/berkas_pengguna", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        boolean success = jo.getString("success").equals("true");
                        if (success) {
                            JSONArray results = jo.getJSONArray("data_berkas");
                            // An empty page sets length to 0, which stops paging until a refresh
                            // or first load sets it again.
                            length = results.length();
                            for (int i = 0; i < results.length(); i++) {
                                OBerkasPengguna o_get_json = new OBerkasPengguna(results.getJSONObject(i));
                                adapter.add(o_get_json);

                                JSONObject object = results.getJSONObject(i);

                                arrBerkasId.add(object.getString("id_berkas"));

                            }
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            // An answer with success false is taken as the end of the data, and
                            // zeroing length stops further onScroll loads.
                            length = 0;
                            Log.w("ket", "udah paling akhir");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Cleared on every answer, even one that does not parse, so the next
                    // end-of-list scroll can trigger another page.
                    isLoading = false;

                    progressDialog.dismiss();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("Error: %s", error.getMessage());
                    // An error leaves length unchanged, so the next end-of-list scroll asks again
                    // with the same lastId.
                    isLoading = false;
                    progressDialog.dismiss();
                    Utils.errorResponse(BerkasPenggunaActivity.this, error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Only id_terakhir is posted, carrying the last id_berkas seen.
                    params.put("id_terakhir", lastId);

                    return params;
                }
            };

            // Adding request to request queue
            MySingleton.getInstance(BerkasPenggunaActivity.this).addToRequestQueue(stringRequest);
    }

    /**
     * Shows an image URL in a full-screen dialog with a TouchImageView. Only the close button
     * stores popupId through sessionManager.setPopup; cancelling the dialog, for example with
     * back, closes it without storing anything.
     */
    private void popUp(final String popupId, String image){
        final Dialog dialogInfoApp = new Dialog(BerkasPenggunaActivity.this);
        dialogInfoApp.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialogInfoApp.setContentView(R.layout.dialog_iklan_baru);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        dialogInfoApp.setCancelable(true);
        // Stretches the dialog window to fill the screen in both directions.
        dialogInfoApp.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        TouchImageView imgIklan = (TouchImageView)dialogInfoApp.findViewById(R.id.imgIklan);
        ImageButton ib_close = (ImageButton) dialogInfoApp.findViewById(R.id.ib_close);
        Picasso.with(BerkasPenggunaActivity.this)
                .load(image)
                .placeholder(R.drawable.ic_def_image)
                .error(R.drawable.ic_err_image)
                .into(imgIklan);



        ib_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the id in the session before closing, as the first step of the close
                // action.
                sessionManager.setPopup(popupId);
                dialogInfoApp.dismiss();
            }
        });
        dialogInfoApp.show();
    }
}
