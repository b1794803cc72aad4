/*
 * Mutable holder for a no_prop code and nama_prop name; the fields are package-private, so classes
 * in this package can access them directly or through the getters.
 */
package com.jalteria.jobfair.object;

public class CProvinsi {
    String no_prop;
    String nama_prop;

    public CProvinsi(String no_prop, String nama_prop){
        this.no_prop=no_prop;
        this.nama_prop=nama_prop;
    }

    public String getNo_prop() {
        return no_prop;
    }

    public void setNo_prop(String no_prop) {
        this.no_prop = no_prop;
    }

    public String getNama_prop() {
        return nama_prop;
    }

    public void setNama_prop(String nama_prop) {
        this.nama_prop = nama_prop;
    }
}
