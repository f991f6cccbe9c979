/*
 * Parses a JSON navigation request into a page type plus an optional "detail" object, and turns
 * that object back into text so it can be passed on to the page that is opened.
 */
package com.dx168.efsmobile.webview;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class Navigation {
    public NavigationPlace type;//!< 导航页面类型
    public JSONObject data;//!< 导航页所需携带的数据

    public static Navigation fromJson(String dataJson) {
        Navigation navigation = new Navigation();
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(dataJson);
            navigation.type = NavigationPlace.fromValue(jsonObject.getInt("type"));
            // The substring test matches "detail" anywhere in the raw text; if the key itself is
            // absent, getJSONObject throws, the catch logs it, and data stays null, just as type
            // stays null when "type" fails to parse.
            if (dataJson.contains("detail")) {
                navigation.data = jsonObject.getJSONObject("detail");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return navigation;
    }

    public String getDataJson() {
        if (data instanceof JSONObject) {
            return NBSJSONObjectInstrumentation.toString(data);
        }
        return String.valueOf(data);
    }
}
