/*
 * Holds the account's placement choice for new partners as an index into possible. The index is
 * parsed from JSON and sent back to the server by updateToServer. The string is always read
 * through the index, so the index must stay within possible.
 */
package com.mimetor.baio.bean;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBeanWithJSON;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TreeSpotSetting extends BaseBeanWithJSON {
    static final String NEW_PARTNER_AUTOMATIC_PLACING_SITE = "new_partner_automatic_placing_site";
    static final String URL_UPDATE = "/api/v1/account/update_tree_spot_settings";
    /**
     * Array order defines the index: 0 is left, 1 is right, 2 is balanced.
     */
    public String[] possible = { "left", "right", "balanced" };
    /**
     * An array length is never negative, so the index starts at 0, which is "left".
     */
    int new_partner_automatic_placing_site_index = possible.length < 0 ? -1 : 0;
    
    @Override
    public TreeSpotSetting parse(JSONObject obj) throws JSONException {
        String new_partner_automatic_placing_site = obj
                .getString(NEW_PARTNER_AUTOMATIC_PLACING_SITE);
        // A value not found in possible leaves the index unchanged. The key itself is required,
        // since getString throws when it is missing.
        for (int i = 0; i < possible.length; i++) {
            if (possible[i].equals(new_partner_automatic_placing_site)) {
                new_partner_automatic_placing_site_index = i;
            }
        }
        return this;
    }

    public String get_new_partner_automatic_placing_site() {
        return possible[new_partner_automatic_placing_site_index];
    }
    
    public int get_new_partner_automatic_placing_site_index(){
        return new_partner_automatic_placing_site_index;
    }
    
    /**
     * No range check is done here; an index outside 0..2 makes
     * get_new_partner_automatic_placing_site throw.
     */
    public void set_new_partner_automatic_placing_site_index(int new_partner_automatic_placing_site_index){
        this.new_partner_automatic_placing_site_index=new_partner_automatic_placing_site_index;
    }

    public boolean updateToServer(String auth_token) {
        try {
            String url = getUrlWithToken(URL_UPDATE, auth_token);
            JSONObject obj = new JSONObject();
            obj.put(NEW_PARTNER_AUTOMATIC_PLACING_SITE,
                    get_new_partner_automatic_placing_site());
            HttpResult result = new Conn(url, obj).execute();
            // True only for an OK response; an IO or JSON error gives false.
            return result.isOK();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
