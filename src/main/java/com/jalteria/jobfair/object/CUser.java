/*
 * Carries the nineteen values of a user record, all Strings, set once through the single
 * constructor; the fields are package-private and have no accessors, so only code in this package
 * can read them.
 */
package com.jalteria.jobfair.object;

/**
 * The user record that a login returns, all nineteen values as plain strings.
 */
public class CUser {
    String nik;
    String nama;
    String jenis_kelamin;
    String tempat_lahir;
    String tanggal_lahir;
    String alamat;
    String username;
    String email;
    String domisili;
    String no_rt;
    String no_rw;
    String kode_pos;
    String no_kel;
    String no_kec;
    String no_kab;
    String no_prop;
    String no_telp;
    String agama;
    String stat_kwn;

    /**
     * Every argument is a String, so the compiler cannot catch two swapped values; callers must
     * follow this order exactly, with the address parts running rt, rw, postal code, then kel,
     * kec, kab and prop.
     */
    public CUser(String nik, String nama, String jenis_kelamin, String tempat_lahir, String tanggal_lahir, String alamat,
                 String username, String email, String domisili, String no_rt, String no_rw, String kode_pos,
                 String no_kel, String no_kec, String no_kab, String no_prop, String no_telp, String agama, String stat_kwn) {
        this.nik = nik;
        this.nama = nama;
        this.jenis_kelamin = jenis_kelamin;
        this.tempat_lahir = tempat_lahir;
        this.tanggal_lahir = tanggal_lahir;
        this.alamat = alamat;
        this.username = username;
        this.email = email;
        this.domisili = domisili;
        this.no_rt = no_rt;
        this.no_rw = no_rw;
        this.kode_pos = kode_pos;
        this.no_kel = no_kel;
        this.no_kec = no_kec;
        this.no_kab = no_kab;
        this.no_prop = no_prop;
        this.no_telp = no_telp;
        this.agama = agama;
        this.stat_kwn = stat_kwn;
    }
}
