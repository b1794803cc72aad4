package com.jalteria.jobfair.utils;

/**
 * Server addresses and request tags. Every address is built on Utils.baseURL; the system property
 * "jobfair.baseUrl" replaces that base and "jobfair.uploadUrl" the upload address, so that runs
 * and tests reach a server on this machine.
 */
public class API {

    public static final String BASE_URL = System.getProperty("jobfair.baseUrl", Utils.baseURL);

    public static final String BASE_URL_TLIVE_JOBFAIR = BASE_URL + "/jobfair";
    public static final String BASE_URL_TLIVE_MAINV4 = BASE_URL + "/mainv4";
    public static final String BASE_URL_TLIVE_LAKSA = BASE_URL + "/laksa";

    public static final String url_login = BASE_URL + "/login";
    public static final String url_is_email_registered = BASE_URL + "/cek_email";
    // The NIK is appended to these two.
    public static final String url_is_nik_registered = BASE_URL + "/cek_nik/";
    public static final String url_is_nik_luar_registered = BASE_URL + "/cek_nik_luar/";
    public static final String url_daftar_baru_tnglive = BASE_URL + "/daftar";

    public static final String url_upload = System.getProperty("jobfair.uploadUrl", "https://upload-api.example/services/api/upload");

    public static final String TAG_login = "login";
    public static final String TAG_X = "tag_x";
    public static final String TAG_Y = "tag_y";
}
