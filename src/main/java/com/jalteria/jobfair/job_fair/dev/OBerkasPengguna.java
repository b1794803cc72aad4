/*
 * Holds one document entry built from a data_berkas element by reading seven string keys in order.
 * If a key is missing, the JSONException is only printed, so that field and every field read after
 * it stay null.
 */
package com.jalteria.jobfair.job_fair.dev;

import org.json.JSONException;
import org.json.JSONObject;

public class OBerkasPengguna {
    public String id_berkas, nama, domisili, foto_profil, foto_berkas, nama_berkas,tanggal_update;
    public OBerkasPengguna(JSONObject object){
        try {
            this.id_berkas = object.getString("id_berkas");
            this.nama = object.getString("nama");
            this.domisili = object.getString("domisili");
            this.foto_profil = object.getString("foto_profil");
            this.foto_berkas = object.getString("foto_berkas");
            this.nama_berkas = object.getString("nama_berkas");
            this.tanggal_update = object.getString("tanggal_update");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
