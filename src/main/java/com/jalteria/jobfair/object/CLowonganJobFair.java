/*
 * Mutable holder for one CLowonganJobFair entry, made of id_lowongan, jabatan, perusahaan, syarat
 * and persyaratan. Unlike the other holders in this package, its fields are private, so only the
 * getters and setters can reach them. syarat and persyaratan are two separate fields that are set
 * independently.
 */
package com.jalteria.jobfair.object;

public class CLowonganJobFair {
    private String id_lowongan;
    private String jabatan;
    private String perusahaan;
    private String syarat;
    private String persyaratan;

    /**
     * All five parameters are Strings, so the compiler cannot catch swapped arguments; keep this
     * order at every call.
     */
    public CLowonganJobFair(String id_lowongan, String jabatan, String perusahaan, String syarat, String persyaratan) {
        this.id_lowongan = id_lowongan;
        this.jabatan = jabatan;
        this.perusahaan = perusahaan;
        this.syarat = syarat;
        this.persyaratan = persyaratan;
    }

    public String getId_lowongan() {
        return id_lowongan;
    }

    public void setId_lowongan(String id_lowongan) {
        this.id_lowongan = id_lowongan;
    }

    public String getJabatan() {
        return jabatan;
    }

    public void setJabatan(String jabatan) {
        this.jabatan = jabatan;
    }

    public String getPerusahaan() {
        return perusahaan;
    }

    public void setPerusahaan(String perusahaan) {
        this.perusahaan = perusahaan;
    }

    public String getSyarat() {
        return syarat;
    }

    public void setSyarat(String syarat) {
        this.syarat = syarat;
    }

    public String getPersyaratan() {
        return persyaratan;
    }

    public void setPersyaratan(String persyaratan) {
        this.persyaratan = persyaratan;
    }
}
