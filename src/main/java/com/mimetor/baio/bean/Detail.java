/*
 * Fetches the signed-in member's tree-spot details and maps them onto public fields: binary leg
 * counts, promotion code and link, rank, title and name. sync builds the URL from the host and a
 * token, executes it through Conn, and on success parses the body into a new Detail. Any failure
 * yields null rather than a partly filled object.
 */
package com.mimetor.baio.bean;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBeanWithJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail extends BaseBeanWithJSON {

  /**
   * Path only; sync prefixes it with URL_HOST.
   */
  final static String URL = "/api/v1/tree_spot/details";

  public long tree_spot_id;
  public long binary_tree_node_id;
  public String bv_waiting_room;
  public long waiting_to_be_placed;
  public long left_binary_leg;
  public long right_binary_leg;
  public String promotion_code;
  public String promotion_link;
  public String image_url;
  public String active_pay_rank;
  public String pusher_channel_id;
  public String baio;
  public String your_title;
  public String customer_number;
  public String full_name;


  /**
   * JSON keys read by parse. Each must match the server's spelling exactly, because getLong and
   * getString throw when a key is absent.
   */
  final static String TREE_SPOT_ID = "tree_spot_id";
  final static String BINARY_TREE_NODE_ID = "binary_tree_node_id";
  final static String BV_WAITING_ROOM = "bv_waiting_room";
  final static String WAITING_TO_BE_PLACED = "waiting_to_be_placed";
  final static String LEFT_BINARY_LEG = "left_binary_leg";
  final static String RIGHT_BINARY_LEG = "right_binary_leg";
  final static String PROMOTION_CODE = "promotion_code";
  final static String PROMOTION_LINK = "promotion_link";
  final static String IMAGE_URL = "image_url";
  final static String ACTIVE_PAY_RANK = "active_pay_rank";
  final static String PUSHER_CHANNEL_ID = "pusher_chanel_id";
  final static String BAIO = "baio";
  final static String YOUR_TITLE = "your_title";
  final static String CUSTOMER_NUMBER = "customer_number";
  final static String FULL_NAME = "full_name";

  public Detail() {

  }

  /**
   * Returns null on a non-OK reply or on any exception, including a JSONException from a missing
   * key, because every failure falls through to the final return.
   */
  public static Detail sync(String authToken) {
    String url = URL_HOST + URL + "?authentication_token=" + authToken;
    try {
      Conn conn = new Conn(url);
      HttpResult http = conn.execute();
      if (http.isOK()) {
        Detail detail = new Detail();
        return (Detail) detail.parse(http.getEntityString());
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return null;
  }


  /**
   * Every key is required. One absent key makes getLong or getString throw, and sync then returns
   * null instead of this object.
   */
  @Override public Detail parse(final JSONObject detailJsonObj)
      throws JSONException {
    tree_spot_id = detailJsonObj.getLong(TREE_SPOT_ID);
    binary_tree_node_id = detailJsonObj.getLong(BINARY_TREE_NODE_ID);
    waiting_to_be_placed = detailJsonObj.getLong(WAITING_TO_BE_PLACED);
    left_binary_leg = detailJsonObj.getLong(LEFT_BINARY_LEG);
    right_binary_leg = detailJsonObj.getLong(RIGHT_BINARY_LEG);
    promotion_code = detailJsonObj.getString(PROMOTION_CODE);
    promotion_link = detailJsonObj.getString(PROMOTION_LINK);
    image_url = detailJsonObj.getString(IMAGE_URL);
    active_pay_rank = detailJsonObj.getString(ACTIVE_PAY_RANK);
    pusher_channel_id = detailJsonObj.getString(PUSHER_CHANNEL_ID);
    baio = detailJsonObj.getString(BAIO);
    your_title = detailJsonObj.getString(YOUR_TITLE);
    bv_waiting_room = detailJsonObj.getString(BV_WAITING_ROOM);
    customer_number = detailJsonObj.getString(CUSTOMER_NUMBER);
    full_name = detailJsonObj.getString(FULL_NAME);
    return this;
  }
}
