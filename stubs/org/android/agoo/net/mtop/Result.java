package org.android.agoo.net.mtop;

/**
 * Stand-in for Agoo's parsed server response (not served by any registry): its return code, its
 * data as JSON text, and whether the code says success.
 */
public class Result {

    private final String retCode;
    private final String data;

    Result(String retCode, String data) {
        this.retCode = retCode;
        this.data = data;
    }

    public boolean isSuccess() {
        return MtopResponseHelper.SUCCESS.equals(retCode);
    }

    public String getRetCode() {
        return retCode;
    }

    public String getData() {
        return data;
    }
}
