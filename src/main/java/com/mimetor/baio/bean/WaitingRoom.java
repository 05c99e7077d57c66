/*
 * Downloads the waiting room list and turns each element of its data array into a WaitingCell.
 * sync is static and builds a new list on every call.
 */
package com.mimetor.baio.bean;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBeanWithJSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingRoom extends BaseBeanWithJSON {
    static final String URL = URL_HOST + "/api/v1/waiting_room";
    List<WaitingCell> cellList = new ArrayList<WaitingCell>();

    public static List<WaitingCell> sync(String auth_token) {
        List<WaitingCell> cellList = new ArrayList<WaitingCell>();
        try {
            Conn conn = new Conn(URL + "?" + AUTHENTICATION_TOKEN
                    + "=" + auth_token);
            HttpResult result = conn.execute();
            if (result.isOK()) {
                JSONObject obj = new JSONObject(result.getEntityString());
                // A missing or null data entry, a failed request or a non-OK response all give an
                // empty list rather than null.
                if (!obj.isNull(DATA)) {
                    JSONArray cellObjArray = obj.getJSONArray(DATA);
                    for (int i = 0; i < cellObjArray.length(); i++) {
                        WaitingCell cell = new WaitingCell();
                        cell.parse(cellObjArray.getJSONObject(i));
                        cellList.add(cell);
                    }
                    return cellList;
                }
            }
        } catch (IOException E) {
            E.printStackTrace();
        } catch (JSONException E) {
            E.printStackTrace();
        }
        return cellList;
    }
    
    @Override
    public Object parse(JSONObject obj) throws JSONException {
        return this;
    }
}
