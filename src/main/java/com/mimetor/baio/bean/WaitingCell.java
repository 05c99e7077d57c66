/*
 * Describes one waiting room entry: id, name, active flag and creation time, filled by parse from
 * a server JSON object. place asks the server to put this entry on the left or right side using
 * its id. The id must therefore be parsed or set before place is called.
 */
package com.mimetor.baio.bean;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBeanWithJSON;

import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingCell extends BaseBeanWithJSON {
    static final String URL_PLACEMENT = URL_HOST
            + "/api/v1/waiting_room/make_placement";
    static final String DIRECTION = "direction";
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    private long id;
    private String name;
    private boolean active;
    /**
     * Defaults to the construction time in milliseconds until parse or the setter replaces it.
     */
    private long created_at_timestamp=new Date().getTime();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreated_at_timestamp() {
        return created_at_timestamp;
    }

    public void setCreated_at_timestamp(long created_at_timestamp) {
        this.created_at_timestamp = created_at_timestamp;
    }
    
    public String getCreated_at() {
        // Treats the stored value as milliseconds since the epoch.
        return DATE_FORMAT1.format(new Date(created_at_timestamp));
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
    
    @Override
    public Object parse(JSONObject obj) throws JSONException {
        setId(obj.getLong(ID));
        setName(obj.getString(NAME));
        setActive(obj.getBoolean(ACTIVE));
        // Stored as received. getCreated_at reads it as milliseconds, so a value in any other unit
        // formats to the wrong date.
        setCreated_at_timestamp(obj.getLong(CREATED_AT));
        return this;
    }
    
    public boolean place(String auth_token,int direction) {
        // Any direction other than DIRECTION_LEFT (0) or DIRECTION_RIGHT (1) is refused without a
        // request; for example, 2 returns false.
        if (direction != DIRECTION_LEFT && direction != DIRECTION_RIGHT) {
            return false;
        }
        try {
            Conn conn = new Conn(URL_PLACEMENT + "?" + ID + "=" + getId() + "&" + DIRECTION + "="
                    + direction + "&" + AUTHENTICATION_TOKEN + "=" + auth_token);
            HttpResult result = conn.execute();
            // A non-OK response and an IOException both give false; other runtime exceptions are
            // not caught here.
            if (result.isOK()) {
                return true;
            }
        } catch (IOException E) {
            E.printStackTrace();
        }
        return false;
    }
}
