/*
 * Builds and sends one GET request. get sets the address, addPara collects parameters in call
 * order, and execute sends the request on a new default client. Both the client and the response
 * are closed afterwards, and the status and the UTF-8 body are returned.
 */
package com.cz.framework.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * A GET request built up one parameter at a time; null parameters are left out.
 */
public class HttpClient {

    private String url;

    private final List<NameValuePair> params = new ArrayList<>();

    public static HttpClient build() {
        return new HttpClient();
    }

    public HttpClient get(String url) {
        this.url = url;
        return this;
    }

    /**
     * A null value adds nothing, rather than the text "null" that String.valueOf would give; other
     * values become text, e.g. 5 becomes "5".
     */
    public HttpClient addPara(String name, Object value) {
        if (value != null) {
            params.add(new BasicNameValuePair(name, String.valueOf(value)));
        }
        return this;
    }

    /**
     * Parameters are URL-encoded as UTF-8 and joined with & when the address already has a query,
     * otherwise with ?; e.g. "a?x=1" plus b=2 gives "a?x=1&b=2".
     */
    public String getReqUrl() {
        return params.isEmpty() ? url
                : url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, StandardCharsets.UTF_8);
    }

    public HttpRespBean execute() throws IOException {
        try (CloseableHttpClient client = HttpClients.createDefault();
             CloseableHttpResponse response = client.execute(new HttpGet(getReqUrl()))) {
            HttpRespBean bean = new HttpRespBean();
            bean.setStatus(response.getStatusLine().getStatusCode());
            // A response with no entity gives a null body.
            bean.setRespBody(response.getEntity() == null ? null
                    : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8));
            return bean;
        }
    }
}
