/*
 * Stand-in for the city's servers that the app talks to: accounts and login, the population
 * record, the region lists, the job fair (profile, sign-up, check-in, vacancies, applications,
 * files) and the document upload, all over HTTPS. It is a small working server on 127.0.0.1 that
 * keeps its state while it runs, seeded from stub-data.json beside it; it is not the real service.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test
 *        -Dexec.mainClass=com.jalteria.jobfair.stub.StubServer   (HTTPS on 8443)
 */
package com.jalteria.jobfair.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    static final String KEYSTORE = "stubs/server/stub-ssl.p12";
    static final char[] KEYSTORE_PASSWORD = "jobfair".toCharArray();
    static final String[] SLOTS = {"ijazah", "ktp_manual", "kartu_kuning", "skck", "sim", "surat_keterangan_sehat", "pas_foto_3x4", "cv"};

    private final HttpsServer https;
    private final JSONObject seed;

    /** Accounts by nik, each a map of the values registration sent, plus w_profil, w_daftar and w_hadir. */
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    /** Saved job fair profiles by nik. */
    private final Map<String, Map<String, String>> profiles = new HashMap<>();
    /** Every upload, oldest first; the newest upload of a slot is the one that counts. */
    private final List<Berkas> uploads = new ArrayList<>();
    private final List<Map<String, String>> lamaran = new ArrayList<>();

    static class Berkas {
        int id;
        String nik, slot, name, type, time;
        byte[] bytes;
    }

    public StubServer(int httpsPort) throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray akun = seed.getJSONArray("akun");
        for (int i = 0; i < akun.length(); i++) {
            Map<String, String> account = new HashMap<>();
            for (java.util.Iterator<String> keys = akun.getJSONObject(i).keys(); keys.hasNext(); ) {
                String key = keys.next();
                account.put(key, akun.getJSONObject(i).getString(key));
            }
            accounts.put(account.get("nik"), account);
        }
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::handle);
        https.start();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    public String baseUrl() {
        return "https://localhost:" + https.getAddress().getPort();
    }

    public String uploadUrl() {
        return "https://localhost:" + https.getAddress().getPort() + "/api/upload";
    }

    public void stop() {
        https.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(8443);
        System.out.println("Stub server running: -Djobfair.baseUrl=" + server.baseUrl()
                + " -Djobfair.uploadUrl=" + server.uploadUrl());
    }

    // ---- plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        try {
            Object answer;
            synchronized (this) {
                answer = route(ex, path, body);
            }
            if (answer instanceof Berkas) {
                Berkas b = (Berkas) answer;
                send(ex, 200, b.type, b.bytes);
            } else if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
            } else if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "Berkas tidak ditemukan".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static JSONObject ok(String message) throws JSONException {
        return new JSONObject().put("success", "true").put("message", message);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("success", "false").put("message", message);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String value(Map<String, String> map, String key) {
        String v = map.get(key);
        return v == null ? "" : v;
    }

    private String img(String name) {
        return baseUrl() + "/img/" + name + ".png";
    }

    private Object route(HttpExchange ex, String path, byte[] body) throws Exception {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (path.equals("/api/upload")) {
            return upload(contentType, body);
        }
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        if (contentType == null || !contentType.startsWith("multipart/")) {
            p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }
        if (path.startsWith("/img/")) {
            return png(path.substring(5));
        }
        if (path.startsWith("/berkas/")) {
            int id = Integer.parseInt(path.substring(8));
            return id >= 1 && id <= uploads.size() ? uploads.get(id - 1) : null;
        }
        if (path.startsWith("/cek_nik/")) {
            return cekNik(path.substring(9), true);
        }
        if (path.startsWith("/cek_nik_luar/")) {
            return cekNik(path.substring(14), false);
        }
        switch (path) {
            case "/login": return login(p);
            case "/cek_email": return findBy("email", p.get("email")) == null ? ok("Email dapat digunakan.") : fail("Email sudah terdaftar.");
            case "/daftar": return daftar(p);
            case "/laksa/get_profil": return getProfil(p);
            case "/laksa/provinsi": return wilayah("provinsi", p);
            case "/laksa/kabupaten": return wilayah("kabupaten", p);
            case "/laksa/kecamatan": return wilayah("kecamatan", p);
            case "/laksa/kelurahan": return wilayah("kelurahan", p);
            case "/mainv4/berkasku": return berkasku(p);
            case "/mainv4/buka_kartu": return bukaKartu(p);
            case "/jobfair/dashboard": return dashboard();
            case "/jobfair/cek_pengguna": return cekPengguna(p.get("nik"));
            case "/jobfair/pendidikan": return new JSONObject().put("success", "true").put("data", seed.getJSONArray("pendidikan"));
            case "/jobfair/data_pengguna": return dataPengguna(p);
            case "/jobfair/simpan_pengguna": return simpanPengguna(p);
            case "/jobfair/daftar_jobfair": return daftarJobFair(p.get("nik"));
            case "/jobfair/hadir": return hadir(p.get("nik"), p.get("kode"));
            case "/jobfair/daftar_lowongan": return daftarLowongan();
            case "/jobfair/perusahaan": return perusahaanList();
            case "/jobfair/lowongan": return lowongan(p);
            case "/jobfair/detail_lowongan": return detailLowongan(p);
            case "/jobfair/kirim_lamaran": return kirimLamaran(p);
            case "/jobfair/riwayat": return riwayat(p.get("nik"));
            case "/jobfair/berkas_pengguna": return berkasPengguna(p);
            default: return fail("Alamat tidak dikenal: " + path);
        }
    }

    // ---- accounts ----

    private Map<String, String> findBy(String key, String value) {
        for (Map<String, String> account : accounts.values()) {
            if (value != null && value.equalsIgnoreCase(account.get(key))) {
                return account;
            }
        }
        return null;
    }

    /** The account whose username or email is user and whose password matches, else null. */
    private Map<String, String> authenticate(String user, String password) {
        Map<String, String> account = findBy("username", user);
        if (account == null) {
            account = findBy("email", user);
        }
        return account != null && account.get("password").equals(password) ? account : null;
    }

    private JSONObject resident(String nik) throws JSONException {
        JSONArray penduduk = seed.getJSONArray("penduduk");
        for (int i = 0; i < penduduk.length(); i++) {
            if (penduduk.getJSONObject(i).getString("nik").equals(nik)) {
                return penduduk.getJSONObject(i);
            }
        }
        return null;
    }

    /** Dalam Kota: the NIK must be a resident's; both: it must not be registered yet. */
    private JSONObject cekNik(String nik, boolean dalamKota) throws JSONException {
        if (accounts.containsKey(nik)) {
            return fail("NIK sudah terdaftar.");
        }
        if (!dalamKota) {
            return nik.matches("\\d{16}") ? ok("NIK dapat digunakan.") : fail("NIK harus 16 digit angka.");
        }
        JSONObject record = resident(nik);
        if (record == null) {
            return fail("NIK tidak terdaftar sebagai penduduk Kota.");
        }
        JSONObject data = new JSONObject(record.toString());
        data.remove("nik");
        return ok("NIK ditemukan.").put("data", data);
    }

    private JSONObject daftar(Map<String, String> p) throws JSONException {
        for (String key : new String[]{"nik", "email", "username", "password", "nama", "no_telp"}) {
            if (value(p, key).isEmpty()) {
                return fail("Data " + key + " tidak boleh kosong.");
            }
        }
        if (accounts.containsKey(p.get("nik"))) {
            return fail("NIK sudah terdaftar.");
        }
        if (findBy("email", p.get("email")) != null) {
            return fail("Email sudah terdaftar.");
        }
        if (findBy("username", p.get("username")) != null) {
            return fail("Username sudah digunakan.");
        }
        if ("Dalam Kota".equals(p.get("domisili")) && resident(p.get("nik")) == null) {
            return fail("NIK tidak terdaftar sebagai penduduk Kota.");
        }
        accounts.put(p.get("nik"), new HashMap<>(p));
        return ok("Pendaftaran berhasil.");
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Map<String, String> account = authenticate(p.get("user"), p.get("password"));
        if (account == null) {
            return fail("Username/email atau kata sandi salah.");
        }
        JSONObject data = new JSONObject()
                .put("nik", account.get("nik")).put("nama", account.get("nama"))
                .put("jenis_kelamin", value(account, "jenis_kelamin"))
                .put("tempat_lahir", value(account, "tmp_lahir")).put("tanggal_lahir", value(account, "tgl_lahir"))
                .put("alamat", value(account, "alamat")).put("username", account.get("username"))
                .put("email", account.get("email")).put("domisili", value(account, "domisili"))
                .put("no_rt", "").put("no_rw", "").put("kode_pos", value(account, "kode_pos"))
                .put("no_kel", value(account, "no_kel")).put("no_kec", value(account, "no_kec"))
                .put("no_kab", value(account, "no_kab")).put("no_prop", value(account, "no_prop"))
                .put("no_telp", value(account, "no_telp")).put("agama", value(account, "agama"))
                .put("stat_kwn", value(account, "stat_kwn"));
        return ok("Berhasil masuk.").put("version", "V4.1").put("data", data);
    }

    private JSONObject getProfil(Map<String, String> p) throws JSONException {
        Map<String, String> account = authenticate(p.get("user"), p.get("password"));
        if (account == null) {
            return fail("Sesi Anda tidak valid, silakan masuk kembali.");
        }
        JSONObject data = new JSONObject().put("nik", account.get("nik")).put("nama", account.get("nama"))
                .put("tempat_lahir", value(account, "tmp_lahir")).put("tanggal_lahir", value(account, "tgl_lahir"))
                .put("alamat", value(account, "alamat")).put("email", account.get("email"))
                .put("domisili", value(account, "domisili")).put("jenis_kelamin", value(account, "jenis_kelamin"));
        return ok("").put("data", data);
    }

    private JSONObject wilayah(String level, Map<String, String> p) throws JSONException {
        JSONArray all = seed.getJSONArray(level);
        JSONArray data = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            boolean match = true;
            for (String parent : new String[]{"no_prop", "no_kab", "no_kec"}) {
                if (p.containsKey(parent) && !p.get(parent).equals(o.optString(parent))) {
                    match = false;
                }
            }
            if (match) {
                data.put(o);
            }
        }
        return new JSONObject().put("success", "true").put("data", data);
    }

    // ---- job fair steps ----

    private JSONObject dashboard() throws JSONException {
        return new JSONObject().put("success", "true").put("image", img("background"))
                .put("judul", seed.getString("judul")).put("syarat", seed.getString("syarat"))
                .put("title", seed.getString("title")).put("subtitle", seed.getString("subtitle"));
    }

    /**
     * "false" opens a step. Vacancies and profile are always open; sign-up opens once the profile
     * is saved, check-in once signed up, apply and history once checked in. A closed or done step
     * carries a caption that says why.
     */
    private JSONObject cekPengguna(String nik) throws JSONException {
        Map<String, String> a = accounts.get(nik);
        if (a == null) {
            return fail("Pengguna tidak ditemukan.");
        }
        boolean profil = a.containsKey("w_profil"), daftar = a.containsKey("w_daftar"), hadir = a.containsKey("w_hadir");
        String wRiwayat = "-";
        for (Map<String, String> l : lamaran) {
            if (l.get("nik").equals(nik)) {
                wRiwayat = l.get("tanggal_daftar");
            }
        }
        return new JSONObject().put("success", "true").put("aktif", "true")
                .put("step0", "false").put("ket_step0", "Lihat lowongan yang tersedia di Job Fair.")
                .put("step1", profil ? "true" : "false")
                .put("ket_step1", profil ? "Profil sudah disimpan, ketuk untuk mengubah." : "Lengkapi profil dan berkas Anda.")
                .put("step2", profil && !daftar ? "false" : "true")
                .put("ket_step2", !profil ? "Lengkapi profil Job Fair terlebih dahulu." : daftar ? "Anda sudah terdaftar di Job Fair." : "Setujui pernyataan untuk mendaftar Job Fair.")
                .put("step3", daftar && !hadir ? "false" : "true")
                .put("ket_step3", !daftar ? "Daftar Job Fair terlebih dahulu." : hadir ? "Kehadiran Anda sudah tercatat." : "Masukkan kode kehadiran di pintu masuk Job Fair.")
                .put("step4", hadir ? "false" : "true")
                .put("ket_step4", hadir ? "Lamar lowongan dan lihat riwayat lamaran Anda." : "Lakukan absen kehadiran di lokasi Job Fair terlebih dahulu.")
                .put("w_lowongan", "-").put("w_profil", a.getOrDefault("w_profil", "-"))
                .put("w_daftar", a.getOrDefault("w_daftar", "-")).put("w_hadir", a.getOrDefault("w_hadir", "-"))
                .put("w_riwayat", wRiwayat)
                .put("banner_type", "image").put("banner_url", img("banner")).put("image", img("banner"));
    }

    private JSONObject dataPengguna(Map<String, String> p) throws JSONException {
        Map<String, String> account = authenticate(p.get("user"), p.get("password"));
        if (account == null) {
            return fail("Sesi Anda tidak valid, silakan masuk kembali.");
        }
        Map<String, String> profil = profiles.get(account.get("nik"));
        if (profil == null) {
            return fail("Profil Job Fair belum disimpan.");
        }
        JSONObject data = new JSONObject().put("nama_lengkap", value(profil, "nama"))
                .put("pengalaman_kerja", value(profil, "pengalaman"));
        for (String key : new String[]{"tempat_lahir", "tanggal_lahir", "alamat", "email", "tahun_lulus", "telepon",
                "jurusan", "jenis_kelamin", "pendidikan_terakhir", "domisili", "keahlian", "ijazah", "ktp",
                "kartu_kuning", "skck", "sim", "surat_keterangan_sehat", "pas_foto_3x4", "cv"}) {
            data.put(key, value(profil, key));
        }
        return ok("").put("data", data);
    }

    private JSONObject simpanPengguna(Map<String, String> p) throws JSONException {
        Map<String, String> account = accounts.get(p.get("nik"));
        if (account == null) {
            return fail("Pengguna tidak ditemukan.");
        }
        for (String key : new String[]{"alamat", "pendidikan_terakhir", "tahun_lulus", "jurusan", "telepon", "keahlian"}) {
            if (value(p, key).isEmpty()) {
                return fail("Data " + key + " tidak boleh kosong.");
            }
        }
        for (String slot : new String[]{"ijazah", "ktp_manual", "kartu_kuning", "skck", "cv"}) {
            if (latest(account.get("nik"), slot) == null) {
                return fail("Berkas " + slot + " belum diunggah.");
            }
        }
        profiles.put(account.get("nik"), new HashMap<>(p));
        account.putIfAbsent("w_profil", now());
        return ok("Data Job Fair berhasil disimpan.");
    }

    private JSONObject daftarJobFair(String nik) throws JSONException {
        Map<String, String> a = accounts.get(nik);
        if (a == null) {
            return fail("Pengguna tidak ditemukan.");
        }
        if (!a.containsKey("w_profil")) {
            return fail("Lengkapi profil Job Fair terlebih dahulu.");
        }
        if (a.containsKey("w_daftar")) {
            return fail("Anda sudah terdaftar di Job Fair.");
        }
        a.put("w_daftar", now());
        return ok("Pendaftaran Job Fair berhasil.");
    }

    private JSONObject hadir(String nik, String kode) throws JSONException {
        Map<String, String> a = accounts.get(nik);
        if (a == null) {
            return fail("Pengguna tidak ditemukan.");
        }
        if (!a.containsKey("w_daftar")) {
            return fail("Anda belum terdaftar di Job Fair.");
        }
        if (a.containsKey("w_hadir")) {
            return fail("Kehadiran Anda sudah tercatat.");
        }
        if (!seed.getString("kode_hadir").equalsIgnoreCase(kode == null ? "" : kode.trim())) {
            return fail("Kode kehadiran salah.");
        }
        a.put("w_hadir", now());
        return ok("Kehadiran Anda berhasil dicatat.");
    }

    // ---- companies, vacancies and applications ----

    private JSONObject perusahaan(String kode) throws JSONException {
        JSONArray all = seed.getJSONArray("perusahaan");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("kode_perusahaan").equals(kode)) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject vacancy(JSONObject company, String id) throws JSONException {
        JSONArray list = company.getJSONArray("lowongan");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id_lowongan").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject daftarLowongan() throws JSONException {
        JSONArray data = new JSONArray();
        JSONArray all = seed.getJSONArray("perusahaan");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            JSONArray list = c.getJSONArray("lowongan");
            for (int j = 0; j < list.length(); j++) {
                JSONObject v = list.getJSONObject(j);
                data.put(new JSONObject().put("id_lowongan", v.getString("id_lowongan")).put("jabatan", v.getString("posisi"))
                        .put("perusahaan", c.getString("nama_perusahaan")).put("syarat", v.getString("syarat"))
                        .put("persyaratan", v.getString("persyaratan")));
            }
        }
        return new JSONObject().put("success", "true").put("data", data);
    }

    private JSONObject perusahaanList() throws JSONException {
        JSONArray data = new JSONArray();
        JSONArray all = seed.getJSONArray("perusahaan");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            data.put(new JSONObject().put("kode_perusahaan", c.getString("kode_perusahaan")).put("nama_perusahaan", c.getString("nama_perusahaan")));
        }
        return new JSONObject().put("success", "true").put("data", data);
    }

    /** Applying needs a checked-in user and a known company; null when both hold. */
    private JSONObject cekLamar(Map<String, String> p) throws JSONException {
        Map<String, String> a = accounts.get(p.get("nik"));
        if (a == null) {
            return fail("Pengguna tidak ditemukan.");
        }
        if (!a.containsKey("w_hadir")) {
            return fail("Lakukan absen kehadiran di lokasi Job Fair terlebih dahulu.");
        }
        if (perusahaan(p.get("kode_perusahaan")) == null) {
            return fail("Perusahaan dengan kode " + p.get("kode_perusahaan") + " tidak ditemukan.");
        }
        return null;
    }

    private JSONObject lowongan(Map<String, String> p) throws JSONException {
        JSONObject refused = cekLamar(p);
        if (refused != null) {
            return refused;
        }
        JSONObject c = perusahaan(p.get("kode_perusahaan"));
        JSONArray data = new JSONArray();
        JSONArray list = c.getJSONArray("lowongan");
        for (int i = 0; i < list.length(); i++) {
            JSONObject v = list.getJSONObject(i);
            data.put(new JSONObject().put("id_lowongan", v.getString("id_lowongan")).put("posisi", v.getString("posisi")));
        }
        JSONObject info = new JSONObject().put("nama_perusahaan", c.getString("nama_perusahaan"))
                .put("email_perusahaan", c.getString("email_perusahaan")).put("telepon_perusahaan", c.getString("telepon_perusahaan"))
                .put("logo_perusahaan", img(c.getString("logo")));
        return new JSONObject().put("success", "true").put("data_perusahaan", info).put("data_lowongan", data);
    }

    private JSONObject detailLowongan(Map<String, String> p) throws JSONException {
        JSONObject refused = cekLamar(p);
        if (refused != null) {
            return refused;
        }
        JSONObject v = vacancy(perusahaan(p.get("kode_perusahaan")), p.get("id_lowongan"));
        if (v == null) {
            return fail("Lowongan tidak ditemukan.");
        }
        return new JSONObject().put("success", "true").put("detail", v.getString("detail")
                + "\nPendidikan minimal: " + v.getString("syarat") + "\nPersyaratan: " + v.getString("persyaratan"));
    }

    private JSONObject kirimLamaran(Map<String, String> p) throws JSONException {
        JSONObject refused = cekLamar(p);
        if (refused != null) {
            return refused;
        }
        if (vacancy(perusahaan(p.get("kode_perusahaan")), p.get("id_lowongan")) == null) {
            return fail("Lowongan tidak ditemukan.");
        }
        for (Map<String, String> l : lamaran) {
            if (l.get("nik").equals(p.get("nik")) && l.get("kode_perusahaan").equals(p.get("kode_perusahaan"))
                    && l.get("id_lowongan").equals(p.get("id_lowongan"))) {
                return fail("Anda sudah melamar lowongan ini.");
            }
        }
        Map<String, String> l = new HashMap<>();
        l.put("id_lamaran", String.valueOf(lamaran.size() + 1));
        l.put("nik", p.get("nik"));
        l.put("kode_perusahaan", p.get("kode_perusahaan"));
        l.put("id_lowongan", p.get("id_lowongan"));
        l.put("tanggal_daftar", now());
        lamaran.add(l);
        return ok("Lamaran Anda berhasil dikirim.");
    }

    private JSONObject riwayat(String nik) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = lamaran.size() - 1; i >= 0; i--) {
            Map<String, String> l = lamaran.get(i);
            if (!l.get("nik").equals(nik)) {
                continue;
            }
            JSONObject c = perusahaan(l.get("kode_perusahaan"));
            data.put(new JSONObject().put("id_lamaran", l.get("id_lamaran")).put("nama_perusahaan", c.getString("nama_perusahaan"))
                    .put("posisi", vacancy(c, l.get("id_lowongan")).getString("posisi"))
                    .put("tanggal_daftar", l.get("tanggal_daftar")).put("status", "Terkirim")
                    .put("keterangan", "").put("logo_perusahaan", img(c.getString("logo"))));
        }
        return data.length() == 0 ? fail("Belum ada riwayat lamaran.") : new JSONObject().put("success", "true").put("data", data);
    }

    // ---- documents ----

    private Berkas latest(String nik, String slot) {
        Berkas found = null;
        for (Berkas b : uploads) {
            if (b.nik.equals(nik) && b.slot.equals(slot)) {
                found = b;
            }
        }
        return found;
    }

    private JSONObject berkasku(Map<String, String> p) throws JSONException {
        Map<String, String> account = authenticate(p.get("user"), p.get("password"));
        if (account == null) {
            return fail("Sesi Anda tidak valid, silakan masuk kembali.");
        }
        JSONObject data = new JSONObject();
        for (String slot : SLOTS) {
            Berkas b = latest(account.get("nik"), slot);
            data.put(slot, b == null ? "" : b.name);
        }
        return ok("").put("data", data);
    }

    /** The stored file of one slot, shown only to its owner. */
    private Berkas bukaKartu(Map<String, String> p) {
        Map<String, String> account = findBy("username", p.get("username"));
        if (account == null || !account.get("password").equals(p.get("password"))) {
            return null;
        }
        return latest(account.get("nik"), value(p, "field"));
    }

    private JSONObject upload(String contentType, byte[] body) throws JSONException {
        Map<String, String> fields = new HashMap<>();
        byte[][] file = new byte[1][];
        parseMultipart(contentType, body, fields, file);
        String nik = fields.get("nik"), slot = fields.get("jenis"), name = value(fields, "file.name");
        if (nik == null || !accounts.containsKey(nik)) {
            return new JSONObject().put("success", "false").put("msg", "Pengguna tidak ditemukan.");
        }
        if (slot == null || !java.util.Arrays.asList(SLOTS).contains(slot) || file[0] == null || file[0].length == 0) {
            return new JSONObject().put("success", "false").put("msg", "Berkas tidak lengkap.");
        }
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        boolean image = ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png");
        if (!image && !(slot.equals("cv") && ext.equals("pdf"))) {
            return new JSONObject().put("success", "false").put("msg", "Format berkas ." + ext + " tidak diterima.");
        }
        Berkas b = new Berkas();
        b.id = uploads.size() + 1;
        b.nik = nik;
        b.slot = slot;
        b.name = slot + "_" + nik + "_" + b.id + "." + ext;
        b.type = ext.equals("pdf") ? "application/pdf" : ext.equals("png") ? "image/png" : "image/jpeg";
        b.bytes = file[0];
        b.time = now();
        uploads.add(b);
        return new JSONObject().put("success", "true").put("msg", "Berkas berhasil diunggah.");
    }

    /** Puts each text part into fields, the file part's name under "file.name" and its bytes in file[0]. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> fields, byte[][] file) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher filename = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (filename.find()) {
                fields.put(name.group(1) + ".name", filename.group(1));
                file[0] = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** 10 files a page, newest first: by nik, or after id_terakhir among that file owner's files. */
    private JSONObject berkasPengguna(Map<String, String> p) throws JSONException {
        String nik = p.get("nik");
        int before = Integer.MAX_VALUE;
        if (p.containsKey("id_terakhir")) {
            before = Integer.parseInt(p.get("id_terakhir"));
            nik = uploads.get(before - 1).nik;
        }
        Map<String, String> a = accounts.get(nik);
        if (a == null) {
            return fail("Pengguna tidak ditemukan.");
        }
        Berkas foto = latest(nik, "pas_foto_3x4");
        JSONArray data = new JSONArray();
        for (int i = uploads.size() - 1; i >= 0 && data.length() < 10; i--) {
            Berkas b = uploads.get(i);
            if (b.nik.equals(nik) && b.id < before) {
                data.put(new JSONObject().put("id_berkas", String.valueOf(b.id)).put("nama", a.get("nama"))
                        .put("domisili", value(a, "domisili"))
                        .put("foto_profil", foto == null ? img("profil") : baseUrl() + "/berkas/" + foto.id)
                        .put("foto_berkas", baseUrl() + "/berkas/" + b.id).put("nama_berkas", b.name)
                        .put("tanggal_update", b.time));
            }
        }
        return new JSONObject().put("success", "true").put("data_berkas", data);
    }

    // ---- placeholder images ----

    /** A 32x32 PNG of one solid colour picked from the name, for the images the server names. */
    static byte[] png(String name) throws IOException {
        int rgb = 0x404040 | (name.replace(".png", "").hashCode() & 0xBFBFBF);
        int w = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[8192];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
