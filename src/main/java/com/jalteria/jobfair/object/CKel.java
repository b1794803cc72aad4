/*
 * Mutable holder for a no_kel code and nama_kel name; the fields are package-private and can also
 * be reached through the getters and setters.
 */
package com.jalteria.jobfair.object;

public class CKel {
    String no_kel;
    String nama_kel;

    public CKel(String no_kel, String nama_kel) {
        this.no_kel = no_kel;
        this.nama_kel = nama_kel;
    }

    public String getNo_kel() {
        return no_kel;
    }

    public void setNo_kel(String no_kel) {
        this.no_kel = no_kel;
    }

    public String getNama_kel() {
        return nama_kel;
    }

    public void setNama_kel(String nama_kel) {
        this.nama_kel = nama_kel;
    }
}
