/*
 * Read-only holder for the csession_id, sig and token values of one web verification; all three
 * are set in the constructor and have no setters.
 */
package com.fendatro;

/**
 * 网页人机验证的结果
 */
public class TicketData {
    private String csession_id;
    private String sig;
    private String token;

    public TicketData(String csession_id, String sig, String token) {
        this.csession_id = csession_id;
        this.sig = sig;
        this.token = token;
    }

    public String getCsession_id() {
        return csession_id;
    }

    public String getSig() {
        return sig;
    }

    public String getToken() {
        return token;
    }
}
