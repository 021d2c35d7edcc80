/*
 * Contract bound by its Plugin annotation to a class in hdp.jar; it receives an OkHttp client and
 * maps each request and each response to a returned replacement.
 */
package com.lansatec.api;

import com.lansatec.api.annotation.Plugin;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@Plugin(main = "com.lansatec.plugin.HttpPluginApi",pack = "hdp.jar")
public interface HttpApi extends Api {
    void setOkHttpClient(OkHttpClient client);

    Request buildRequest(Request input);

    Response buildResponse(Response input);
}
