/*
 * Mutable holder for a no_kab code and nama_kab name; the fields are package-private, so classes
 * in this package can read them without the getters.
 */
package com.jalteria.jobfair.object;

public class CKab {
    String no_kab;
    String nama_kab;

    public CKab(String no_kab, String nama_kab){
        this.no_kab=no_kab;
        this.nama_kab=nama_kab;
    }

    public String getNo_kab() {
        return no_kab;
    }

    public void setNo_kab(String no_kab) {
        this.no_kab = no_kab;
    }

    public String getNama_kab() {
        return nama_kab;
    }

    public void setNama_kab(String nama_kab) {
        this.nama_kab = nama_kab;
    }
}
