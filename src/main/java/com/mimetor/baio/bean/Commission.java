/*
 * Fetches one page of the user's commissions from the shop API and turns each JSON entry into a
 * Commission. sync builds the query string and runs a GET through Conn. It then passes every
 * element of the response's data array through parse, which also maps the raw etype string to a
 * shared CommissionBonusType. Meta reads the paging fields from a JSON object, and getCreatedTime
 * only has meaning after parse has filled the timestamp.
 */
package com.mimetor.baio.bean;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBeanWithJSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Commission extends BaseBeanWithJSON
    implements _ConstantCommission {

  static String tag = Commission.class.getSimpleName();

  public long id;
  private String etype;
  public double value;
  public long from_spot_id;
  /**
   * Seconds since the epoch, as sent by the server; getCreatedTime scales it to milliseconds
   * before formatting.
   */
  private long created_at_timestamp;

  public CommissionBonusType type;

  public static class Meta extends BaseBeanWithJSON {
    public static final String TREE_SPOT = "tree_spot";
    public static final String PAGE = "page";
    public static final String TOTAL_PAGES = "total_pages";

    long tree_spot;
    long page;
    long total_pages;

    public Meta() {

    }

    public Meta(String metaJsonStr) throws JSONException {
      parse(metaJsonStr);
    }

    @Override public Meta parse(final JSONObject metaJsonObj)
        throws JSONException {
      tree_spot = metaJsonObj.getLong(TREE_SPOT);
      page = metaJsonObj.getLong(PAGE);
      total_pages = metaJsonObj.getLong(TOTAL_PAGES);
      return this;
    }
  }

  @Override public Commission parse(final JSONObject commissionJsonObj)
      throws JSONException {
    id = commissionJsonObj.getLong(ID);
    this.created_at_timestamp = commissionJsonObj.getLong(CREATED_AT_TIMESTAMP);
    etype = commissionJsonObj.getString(ETYPE);
    value = commissionJsonObj.getDouble(VALUE);
    from_spot_id = commissionJsonObj.getLong(FROM_SPOT_ID);
    // Null when etype is not one of the mapped bonus names, because CommissionBonusType.parse is a
    // plain map lookup.
    type = CommissionBonusType.parse(etype);
    return this;
  }
  public static class CommissionResult {
    public List<Commission> commissionList;
    public CommissionBonusType bonusType;
    public int page;
    public int total_pages;

    public CommissionResult() {
      commissionList = new ArrayList<>();
    }
  }

  /**
   * Parameters are appended in the order page, etype, token. For example, page 2 with the car
   * bonus gives ?page=2&etype=...&authentication_token=.... A null page, or TYPE_ALL_BONUS (which
   * has no JSON name), leaves that filter out. A non-OK reply or an IO or JSON error returns the
   * result empty, with page and total_pages at 0.
   */
  public static CommissionResult sync(String auth_token,
      Integer page, CommissionBonusType type) {
      String url = "https://shop.vendor.example/api/v1/commission/?";
      CommissionResult result = new CommissionResult();
    if (page != null) {
      url += "page=" + page + "&";
    }
    if (type != null && type.type_json_name != null) {
      url += "etype=" + type.type_json_name + "&";
    }
    url += "authentication_token=" + auth_token;
    try {
      Conn conn = new Conn(url, "GET");
      HttpResult httpResult = conn.execute();
      if (httpResult.isOK()) {
        String commissionsStr = httpResult.getEntityString();
        Meta meta = new Meta(commissionsStr);
        JSONObject bodyJsonObj = new JSONObject(commissionsStr);
        JSONArray dataJSONArray = bodyJsonObj.getJSONArray(DATA);
        for (int i = 0; i < dataJSONArray.length(); i++) {
          Commission commission = new Commission();
          commission.parse(dataJSONArray.getJSONObject(i));
          result.commissionList.add(commission);
          // These fields are set only inside the loop, so an empty data array leaves bonusType
          // null and both paging fields at 0.
          result.bonusType = type;
          result.page = bodyJsonObj.getInt(PAGE);
          result.total_pages = bodyJsonObj.getInt(TOTAL_PAGES);
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return result;
  }

  public String getCreatedTime() {
    return DATE_FORMAT1.format(new Date(created_at_timestamp * 1000));
  }

}
