/*
 * Mutable holder for one CKec record of eight strings. The fields are package-private, so classes
 * in this package can access them directly as well as through the getters and setters. Values such
 * as jumlah_kel, luas_wilay and jumlah_pen are stored as given and never parsed into numbers.
 */
package com.jalteria.jobfair.object;

public class CKec {
    String no_kec;
    String nama_kec;
    String no_telp;
    String nama_camat;
    String jumlah_kel;
    String luas_wilay;
    String jumlah_pen;
    String wilayah_kec;

    /**
     * Every parameter is a String, so an argument passed in the wrong position still compiles and
     * simply lands in the wrong field. Keep callers in this exact order.
     */
    public CKec(String no_kec, String nama_kec, String no_telp, String nama_camat, String jumlah_kel, String luas_wilay, String jumlah_pen, String wilayah_kec){
        this.no_kec=no_kec;
        this.nama_kec=nama_kec;
        this.no_telp=no_telp;
        this.nama_camat=nama_camat;
        this.jumlah_kel=jumlah_kel;
        this.luas_wilay=luas_wilay;
        this.jumlah_pen=jumlah_pen;
        this.wilayah_kec=wilayah_kec;
    }

    public String getNo_kec() {
        return no_kec;
    }

    public void setNo_kec(String no_kec) {
        this.no_kec = no_kec;
    }

    public String getNama_kec() {
        return nama_kec;
    }

    public void setNama_kec(String nama_kec) {
        this.nama_kec = nama_kec;
    }

    public String getNo_telp() {
        return no_telp;
    }

    public void setNo_telp(String no_telp) {
        this.no_telp = no_telp;
    }

    public String getNama_camat() {
        return nama_camat;
    }

    public void setNama_camat(String nama_camat) {
        this.nama_camat = nama_camat;
    }

    public String getJumlah_kel() {
        return jumlah_kel;
    }

    public void setJumlah_kel(String jumlah_kel) {
        this.jumlah_kel = jumlah_kel;
    }

    public String getLuas_wilay() {
        return luas_wilay;
    }

    public void setLuas_wilay(String luas_wilay) {
        this.luas_wilay = luas_wilay;
    }

    public String getJumlah_pen() {
        return jumlah_pen;
    }

    public void setJumlah_pen(String jumlah_pen) {
        this.jumlah_pen = jumlah_pen;
    }

    public String getWilayah_kec() {
        return wilayah_kec;
    }

    public void setWilayah_kec(String wilayah_kec) {
        this.wilayah_kec = wilayah_kec;
    }
}
