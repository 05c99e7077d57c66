/*
 * Loads a yearly commission summary. sync requests one year's figures for the token and hands the
 * body to CommissionSummaryResult.parse. parse reads the overall count and value, then spreads
 * each month's per-bonus amounts into twelve-slot arrays keyed by bonus type. A failed request or
 * a malformed body leaves the result at its defaults.
 */
package com.mimetor.baio.bean;

import android.util.Log;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionSummary implements _ConstantCommission {


  public static class CommissionSummaryResult {
    public long total_commissions_count;
    public double total_commission_value;
    public int year;
    /**
     * LinkedHashMap keeps the bonus types in the order parse inserts them. Each array holds one
     * amount per month, with the first month at index 0.
     */
    public Map<CommissionBonusType, double[]> bonusYearMap;

    public CommissionSummaryResult() {
      bonusYearMap = new LinkedHashMap<>();
    }
    public CommissionSummaryResult parse(String resultJSONStr)
        throws JSONException {
      Log.i("SummaryResult", "json=" + resultJSONStr);
      JSONObject resultObj = new JSONObject(resultJSONStr);
      JSONObject dataObj = resultObj.getJSONObject(DATA);
      total_commission_value = dataObj.getDouble(TOTAL_COMMISSION_VALUE);
      total_commissions_count = dataObj.getLong(TOTAL_COMMISSION_COUNT);

      JSONObject yearlyObj = dataObj.getJSONObject(YEARLY);
      year = yearlyObj.getInt(YEAR);
      JSONArray yearlyDataArray = yearlyObj.getJSONArray(DATA);

      // Six types are tracked; the all and consumer types are not. Putting fresh arrays replaces
      // any left from an earlier parse on the same object.
      bonusYearMap.put(CommissionBonusType.TYPE_FIRST_ORDER_BONUS, new double[12]);
      bonusYearMap.put(CommissionBonusType.TYPE_FAST_ORDER_BONUS, new double[12]);
      bonusYearMap.put(CommissionBonusType.TYPE_SPILL_OVER_BONUS, new double[12]);
      bonusYearMap.put(CommissionBonusType.TYPE_TEAM_BONUS, new double[12]);
      bonusYearMap.put(CommissionBonusType.TYPE_LUCKY_SHOT_BONUS, new double[12]);
      bonusYearMap.put(CommissionBonusType.TYPE_CAR_BONUS, new double[12]);
      // A month object that lacks a bonus key leaves 0.0 in that slot. For example, if only the
      // first month carries the first-order key with 5.0, that array becomes 5.0 followed by
      // eleven zeros.
      for (int monthIndex = 0; monthIndex < yearlyDataArray.length(); monthIndex++) {
        JSONObject monthlyCommissionJsonObj = yearlyDataArray.getJSONObject(monthIndex);
        for (Map.Entry<CommissionBonusType, double[]> bonusEntry : bonusYearMap.entrySet()) {
          CommissionBonusType bonusType = bonusEntry.getKey();
          double[] yearArray = bonusEntry.getValue();
          if (monthlyCommissionJsonObj.has(bonusType.type_json_name)) {
            yearArray[monthIndex] = monthlyCommissionJsonObj.getDouble(bonusType.type_json_name);
          }
        }
      }
      return this;
    }
  }

  /**
   * Always returns a result object; after a failed fetch its map is empty and the totals are 0,
   * the same shape parse never produces on success.
   */
  public static CommissionSummaryResult sync(String authToken, int year) {
    String url = "https://shop.vendor.example/api/v1/commission/summary/" + "?year="
        + year + "&"+ "authentication_token=" + authToken;
    Log.i("SummaryResult", " year=" + year);
    CommissionSummaryResult result
        = new CommissionSummaryResult();
    try {
      Conn conn = new Conn(url, "GET");
      HttpResult http = conn.execute();
      if (http.isOK()) {
        result.parse(http.getEntityString());
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return result;
  }




}
