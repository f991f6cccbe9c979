/*
 * Server reply whose isSuccess reads only the success flag, ignoring code.
 */
package com.nortevio.data.yg;

public class UserResult {
    public int code;
    public boolean success;
    public String msg;

    public boolean isSuccess() {
        return success;
    }
}
