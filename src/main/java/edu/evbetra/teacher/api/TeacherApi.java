package edu.evbetra.teacher.api;

import edu.evbetra.teacher.network.ApiClient;

/**
 * Entry point to the shared service built by ApiClient. Use it after ApiClient.initialize has run.
 */
public class TeacherApi {

    /**
     * The server host, as ApiClient.initialize left it (the web_server preference or the default).
     */
    public static String HOST = ApiClient.host;

    public static ApiClient.TeacherApi getInstance() {
        return ApiClient.getService();
    }

    public static ApiClient.TeacherApi getService() {
        return ApiClient.getService();
    }
}
