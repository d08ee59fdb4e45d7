package com.cz.gameplat.payment.constant;

/**
 * How a started payment reaches the member: the int value is what the dispatch context carries.
 */
public enum TpViewType {

    /**
     * The browser gets a form that posts the signed parameters to the gateway by itself.
     */
    FORM(1),

    /**
     * The server posts to the gateway and shows the QR data it answers.
     */
    QR_CODE(2),

    /**
     * The server posts to the gateway and shows the address or page it answers.
     */
    URL_HTTP_CLIENT(3),

    /**
     * The server posts to the gateway (createHttpClientView, which a dispatcher may override) and
     * shows what it makes of the answer.
     */
    HTTP_CLIENT(4);

    private final int value;

    TpViewType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The view type of an int value; null for an unknown one.
     */
    public static TpViewType valueOf(int value) {
        for (TpViewType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
