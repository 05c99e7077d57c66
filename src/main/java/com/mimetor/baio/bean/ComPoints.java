/*
 * A commission-point entry fetched one page at a time. sync requests the given page, stores the
 * page metadata (tree spot id, page, total pages, total points) in static fields shared by all
 * instances, and parses each data item into a bean. Each call overwrites those statics with the
 * latest response.
 */
package com.mimetor.baio.bean;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBeanWithJSON;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComPoints extends BaseBeanWithJSON {
    static final String TITLE = "title";
    static final String TOTAL_POINTS = "total_points";
    static final String POINTS = "points";

    static final String URL = "/api/v1/com_point";
    public long id;
    /**
     * The static fields hold only the values from the most recent successful sync.
     */
    public static long tree_spot_id;
    public static long total_points;
    public long created_at_timestamp;
    public static int total_pages;
    public static int page;
    public String title;

    public long points;

    public ComPoints() {
        // Seconds since the epoch, the unit getTimeString expects.
        created_at_timestamp = new Date().getTime() / 1000;
        title = new String();
    }

    public static List<ComPoints> sync(String auth_token, int page) {
        List<ComPoints> comPointsList = new ArrayList<ComPoints>();

        String url = "https://shop.example" + URL + "?page=" + page + "&authentication_token=" + auth_token;
        ComPoints points;
        JSONObject obj;
        JSONArray arrayObj;
        try {
            Conn conn = new Conn(url);
            HttpResult result = conn.execute();

            // Constants not declared in this class, such as TREE_SPOT and DATA, come in through
            // BaseBean's _ConstantBean interface.
            if (result.isOK()) {
                obj = new JSONObject(result.getEntityString());
                tree_spot_id = obj.getLong(TREE_SPOT);
                ComPoints.page = obj.getInt(PAGE);
                // The metadata is set before the loop, so it reflects this response even if a
                // later item fails to parse.
                total_pages = obj.getInt(TOTAL_PAGES);
                total_points = obj.getLong(TOTAL_POINTS);
                arrayObj = obj.getJSONArray(DATA);

                for (int i = 0; i < arrayObj.length(); i++) {
                    points = new ComPoints();
                    points.parse(arrayObj.getJSONObject(i));
                    comPointsList.add(points);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return comPointsList;
    }

    @Override
    public ComPoints parse(JSONObject obj) throws JSONException {
        id = obj.getLong(ID);
        created_at_timestamp = obj.getLong(CREATED_AT_TIMESTAMP);
        points = obj.getLong(POINTS);
        title = obj.getString(TITLE);

        return this;
    }

    public String getTimeString() {
        // Converts seconds to milliseconds, for example 1400000000 becomes 1400000000000.
        return DATE_FORMAT1.format(new Date(created_at_timestamp * 1000));
    }
}
