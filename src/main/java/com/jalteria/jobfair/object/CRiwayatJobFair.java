/*
 * Holds one application-history row as eight strings that the constructor stores as given; seven
 * getters return them for display, and nothing else writes the fields after construction.
 */
package com.jalteria.jobfair.object;

/**
 * One job fair application as the history lists show it: the date and the time of tanggal_daftar
 * are kept apart.
 */
public class CRiwayatJobFair {
    private String id_lamaran;
    private String nama_perusahaan;
    private String posisi;
    private String tanggal_daftar;
    private String status;
    private String keterangan;
    private String logo_perusahaan;
    private String jam;

    /**
     * All eight parameters are Strings, so swapped arguments still compile: jam comes last, after
     * the logo, not next to tanggal_daftar, and a caller must keep this exact order.
     */
    public CRiwayatJobFair(String id_lamaran, String nama_perusahaan, String posisi, String tanggal_daftar, String status, String keterangan, String logo_perusahaan, String jam) {
        this.id_lamaran = id_lamaran;
        this.nama_perusahaan = nama_perusahaan;
        this.posisi = posisi;
        this.tanggal_daftar = tanggal_daftar;
        this.status = status;
        this.keterangan = keterangan;
        this.logo_perusahaan = logo_perusahaan;
        this.jam = jam;
    }

    public String getNama_perusahaan() {
        return nama_perusahaan;
    }

    public String getPosisi() {
        return posisi;
    }

    public String getTanggal_daftar() {
        return tanggal_daftar;
    }

    public String getStatus() {
        return status;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public String getLogo_perusahaan() {
        return logo_perusahaan;
    }

    public String getJam() {
        return jam;
    }
}
