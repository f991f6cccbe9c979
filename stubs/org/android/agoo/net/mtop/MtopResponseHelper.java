package org.android.agoo.net.mtop;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Agoo's response parser (not served by any registry). A response is a JSON object
 * with its return code under "ret" ("SUCCESS" or an error code such as "ER_PARAM") and, on
 * success, its payload under "data". Text that is not such an object throws.
 */
public class MtopResponseHelper {

    static final String SUCCESS = "SUCCESS";

    public static Result parse(String response) throws JSONException {
        JSONObject json = new JSONObject(response);
        return new Result(json.getString("ret"), json.optString("data", null));
    }
}
