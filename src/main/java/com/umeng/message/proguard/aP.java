/*
 * Parses a server response string and relays its messages or errors to a listener fixed at
 * construction. f(String) hands the success payload to h, which splits message_list into JSON
 * strings for onHandleMessage. On failure it hands the return code to g, which reports selected
 * codes through onHandleError. The string fields are only stored and read back through their
 * setters and getters.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.android.agoo.net.mtop.MtopResponseHelper;
import org.android.agoo.net.mtop.Result;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class aP {
    private static final String e = "AbsMessage";
    protected volatile Context a;
    private volatile aR f;
    protected volatile String c;
    protected volatile String b_4;
    protected String d;
    private volatile String g;

    /**
     * The listener must be non-null, because both error reporting and message delivery dereference
     * it.
     */
    protected aP(Context context, aR listener) {
        this.a = context;
        this.f = listener;
    }

    public abstract boolean f();

    public void a(String value) {
        this.c = value;
    }

    protected String a() {
        return this.c;
    }

    public void b(String value) {
        this.b_4 = value;
    }

    protected String b() {
        return this.b_4;
    }

    public abstract void e();

    public abstract void g();

    public String c() {
        return this.d;
    }

    public void c(String value) {
        this.d = value;
    }

    public void d(String value) {
        this.g = value;
    }

    public String d() {
        return this.g;
    }

    protected void e(String error) {
        this.f.onHandleError(error);
    }

    protected void f(String response) {
        try {
            // The catch below handles any Throwable from parsing, from g, or from listener
            // callbacks that escape h, and it passes the raw response to aN.d.
            Result result = MtopResponseHelper.parse(response);
            if (result.isSuccess()) {
                h(result.getData());
            }else if (!result.isSuccess()){
                aN.c(this.a, result.getRetCode());
                g(result.getRetCode());
            }
        } catch (Throwable throwable) {
            aN.d(this.a, response);
            aJ.d(e, "handlerMessage", throwable);
        }
    }

    /**
     * Both ER_PARAM_DEVICE_TOKEN and ER_BIZ_NO_MULTIPLEX report "ERROR_DEVICETOKEN_NULL". A null
     * code passes the equals checks and throws at endsWith, which f's catch then handles.
     */
    private void g(String retCode) {
        if (TextUtils.equals(retCode, "ER_PARAM_DEVICE_TOKEN")) {
            e("ERROR_DEVICETOKEN_NULL");
        } else if (TextUtils.equals(retCode, "ER_BIZ_NO_MULTIPLEX")) {
            e("ERROR_DEVICETOKEN_NULL");
        } else if ((TextUtils.equals(retCode, "API_STOP_SERVICE"))
                || TextUtils.equals(retCode, "ERRCODE_AUTH_REJECT")
                || TextUtils.equals(retCode, "ERRCODE_APP_ACCESS_API_FAIL")
                || TextUtils.equals(retCode, "ERR_SID_INVALID")
                || TextUtils.equals(retCode, "ER_PARAM")
                || TextUtils.equals(retCode, "FAIL") || retCode.endsWith("FAIL_SYS_PARAM")
                || retCode.endsWith("FAIL_SYS_SERVLET")) {
        } else if (retCode.endsWith("FAIL_SYS_HSF")) {
        }
    }

    private void h(String data) {
        try {
            JSONArray messageList = NBSJSONObjectInstrumentation.init(data).getJSONArray("message_list");

            int i = messageList.length();
            // Five or more entries also trigger aN.f before any delivery; four entries do not.
            if (i >= 5) {
                aN.f(this.a);
            }
            for (int j = 0; j < i; j++) {
                String str;
                // getJSONObject throws JSONException if an entry is not an object, which stops the
                // loop. Messages before that entry have already been delivered.
                JSONObject message = messageList.getJSONObject(j);

                if (message == null) {
                    continue;
                }
                if (!(message instanceof JSONObject)) {
                    str = message.toString();
                } else {
                    str = NBSJSONObjectInstrumentation.toString((JSONObject) message);
                }
                if (!TextUtils.isEmpty(str)) {
                    this.f.onHandleMessage(str);
                }
            }
        } catch (JSONException exception) {
            // A missing or non-array message_list ends up here as well.
            aN.d(this.a, data);
            aJ.e(e, "handlerMessage1", exception);
        }
    }

}
