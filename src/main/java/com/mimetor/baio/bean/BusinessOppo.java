/*
 * A business-opportunity contact bean. sync sends a GET with the token, parses each element of the
 * response's data array into a bean and returns the list. The getters format the stored timestamps
 * with the shared date formats.
 */
package com.mimetor.baio.bean;

import android.util.Log;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBeanWithJSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessOppo extends BaseBeanWithJSON {
    static final String URL_API = "/api/v1/business_opportunity/";
    static final String FIRST_NAME = "first_name";
    static final String LAST_NAME = "last_name";
    static final String EMAIL = "email";
    static final String PHONE = "phone";
    static final String REFERRER = "referrer";
    static final String CREATED_AT_TIMESTAMP = "created_at_timestamp";
    static final String UPDATED_AT_TIMESTAMP = "updated_at_timestamp";
    static final String BIRTHDAY_TIMESTAMP = "birthday_timestamp";

    public String first_name, last_name, email, phone, referrer;
    public long created_at_timestamp, updated_at_timestamp, birthday_timestamp;

    public static List<BusinessOppo> sync(String auth_token) {
        List<BusinessOppo> oppoList = new ArrayList<BusinessOppo>();
        // Builds the same path-plus-token form as getUrlWithToken.
        String url = "https://shop.example" + URL_API + "?authentication_token=" + auth_token;
        BusinessOppo oppo;
        try {
            Conn conn = new Conn(url, "GET");
            HttpResult result = conn.execute();
            Log.d("BusinessOppo", "result=" + result);

            // A non-OK response gives an empty list. Any exception from the network or from JSON
            // prints a trace and returns the beans parsed before the failure.
            if (result.isOK()) {
                JSONObject obj = new JSONObject(result.getEntityString());
                JSONArray arrayObj = obj.getJSONArray("data");

                for (int i = 0; i < arrayObj.length(); i++) {
                    oppo = new BusinessOppo();
                    oppo.parse(arrayObj.getJSONObject(i));
                    oppoList.add(oppo);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return oppoList;
    }

    @Override
    public BusinessOppo parse(JSONObject obj) throws JSONException {
        // Every key is required: a missing one throws JSONException, which ends the whole sync
        // loop at that item.
        first_name = obj.getString(FIRST_NAME);
        last_name = obj.getString(LAST_NAME);
        email = obj.getString(EMAIL);
        phone = obj.getString(PHONE);
        referrer = obj.getString(REFERRER);
        created_at_timestamp = obj.getLong(CREATED_AT_TIMESTAMP);
        updated_at_timestamp = obj.getLong(UPDATED_AT_TIMESTAMP);
        birthday_timestamp = obj.getLong(BIRTHDAY_TIMESTAMP);

        return this;
    }

    /**
     * The timestamps are passed to Date unchanged, so Date reads them as milliseconds.
     */
    public String getBirthday() {
        return DATE_FORMAT2.format(new Date(birthday_timestamp));
    }

    public String getCreated_at() {
        return DATE_FORMAT1.format(new Date(created_at_timestamp));
    }

    public String getUpdated_at() {
        return DATE_FORMAT1.format(new Date(updated_at_timestamp));
    }

}
