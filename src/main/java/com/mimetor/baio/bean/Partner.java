/*
 * Fetches the member's partner list from the tree-spot partners endpoint and maps each entry of
 * the response's data array to a Partner. sync owns the request and the loop, parse reads one
 * entry's fields, and getCreated_at renders the stored timestamp as local text.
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

public class Partner extends BaseBeanWithJSON {

  final static String URL =
      "https://shop.vendor.example/api/v1/tree_spot/partners";
  final static String BINARY_TREE_NODE = "binary_tree_node";
  final static String CONFIRMED_PARTNER = "confirmed_partner";
  final static String FULL_NAME = "full_name";
  final static String NUM_CHILDREN = "num_children";
  final static String HOLDING_TANK_ENTRIES = "holding_tank_entries";

  public long tree_spot_id;
  public long binary_partner_id;
  public boolean confirmed;
  public long created_at_timestamp;
  public String full_name;
  public long num_of_partners;
  public long num_waiting_room;
  public String status;
  public Object action;

  /**
   * Entries parsed before an error are kept. An exception partway through the array stops the
   * loop, but the partial list is still returned, and a non-OK reply gives an empty list.
   */
  public static List<Partner> sync(String auth_token) {
    List<Partner> partnerList = new ArrayList<Partner>();
    try {
      Conn conn = new Conn(URL + "?authentication_token=" + auth_token);
      HttpResult http = conn.execute();
      if (http.isOK()) {
        JSONObject object = new JSONObject(http.getEntityString());
        JSONArray objArray = object.getJSONArray(DATA);
        for ( int i=0, length = objArray.length(); i < length; i++) {
          Partner partner = new Partner();
          partner.parse(objArray.getJSONObject(i));
          partnerList.add(partner);
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return partnerList;
  }

  @Override
  public Partner parse(final JSONObject partnerJsonObj) throws JSONException {
    tree_spot_id = partnerJsonObj.getLong(TREE_SPOT_ID);
    // A JSON-null binary_tree_node leaves binary_partner_id at its default of 0 instead of
    // throwing.
    if (!partnerJsonObj.isNull(BINARY_TREE_NODE)) {
      binary_partner_id = partnerJsonObj.getLong(BINARY_TREE_NODE);
    }
    status = partnerJsonObj.getString(STATUS);
    full_name = partnerJsonObj.getString(FULL_NAME);
    confirmed = partnerJsonObj.getBoolean(CONFIRMED_PARTNER);
    // The counts are read as ints and widened into the long fields.
    num_of_partners = partnerJsonObj.getInt(NUM_CHILDREN);
    num_waiting_room = partnerJsonObj.getInt(HOLDING_TANK_ENTRIES);
    created_at_timestamp = partnerJsonObj.getLong(CREATED_AT_TIMESTAMP);

    return this;
  }

  public String getCreated_at() {
    // Seconds are scaled to milliseconds with a long multiplier, so large values don't overflow
    // int arithmetic; for example, 1500 becomes 1500000 ms.
    return new Date(created_at_timestamp * 1000L).toLocaleString();
  }
}
