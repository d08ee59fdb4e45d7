/*
 * The public overloads build a JSON or UTF-8 form body and hand it to the private doPost, which
 * sends it with any headers on a fresh client and reads the answer as text. Nothing is kept
 * between calls.
 */
package com.cz.gameplat.live.core.utils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * POSTs to the live game platforms and returns the body they answer, whatever the status.
 */
public class HttpClientUtils {

    /**
     * Posts the JSON text as the body.
     */
    public static String doPost(String url, String json, Header... headers) throws IOException {
        // ContentType.APPLICATION_JSON carries UTF-8, so the text is sent as UTF-8 with that
        // Content-Type.
        return doPost(url, new StringEntity(json, ContentType.APPLICATION_JSON), headers);
    }

    /**
     * Posts the parameters as form fields (UTF-8).
     */
    public static String doPost(String url, Map<String, String> params, Header... headers) throws IOException {
        List<NameValuePair> pairs = new ArrayList<>();
        // A null map sends an empty form instead of failing.
        if (params != null) {
            params.forEach((k, v) -> pairs.add(new BasicNameValuePair(k, v)));
        }
        return doPost(url, new UrlEncodedFormEntity(pairs, StandardCharsets.UTF_8), headers);
    }

    private static String doPost(String url, HttpEntity entity, Header... headers) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        if (headers != null) {
            post.setHeaders(headers);
        }
        // Each call opens and closes its own client, so no connection is reused between calls, and
        // network failures surface as IOException.
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(post)) {
            // Decodes with the charset that the answer's Content-Type names, or UTF-8 when it
            // names none; an answer with no entity gives null.
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }
}
