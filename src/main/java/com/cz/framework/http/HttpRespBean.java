package com.cz.framework.http;

/**
 * What a server answered: the HTTP status and the body.
 */
public class HttpRespBean {

    private Integer status;

    private String respBody;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRespBody() {
        return respBody;
    }

    public void setRespBody(String respBody) {
        this.respBody = respBody;
    }
}
