/*
 * Holds six notification switches: mobile and mail, each for commissions, new downline partners
 * and new direct partners. parse reads them from a settings JSON object, and updateSettings writes
 * the current field values back under the same key constants. Parsing, changing fields and then
 * calling updateSettings therefore round-trips through identical keys.
 */
package com.mimetor.baio.bean;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBeanWithJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends BaseBeanWithJSON {

  final static String URL_UPDATE = "/api/v1/account/update_settings";

  /**
   * These string values are the JSON keys. Both commission fields are bound to the
   * single_commissions keys, for reading and for writing.
   */
  public final static String NOTIFICATION_MOBILE_SINGLE_COMMISSIONS
      = "notifications_mobile_single_commissions"; //mobile_all_commissions
  public final static String NOTIFICATION_MAIL_ALL_COMMISSIONS
      = "notifications_mail_single_commissions"; //mail_all_commissions

  public final static String NOTIFICATION_MOBILE_DOWNLINE_NEW_PARTNER
      = "notifications_mobile_downline_new_partner";
  public final static String NOTIFICATION_MAIL_DOWNLINE_NEW_PARTNER
      = "notifications_mail_downline_new_partner";

  public final static String NOTIFICATION_MOBILE_NEW_DIRECT_PARTNER
      = "notifications_mobile_new_direct_partner";
  public final static String NOTIFICATION_MAIL_NEW_DIRECT_PARTNER
      = "notifications_mail_new_direct_partner";

  public boolean notifications_mobile_all_commissions;
  public boolean notifications_mail_all_commissions;

  public boolean notifications_mobile_downline_new_partner;
  public boolean notifications_mail_downline_new_partner;

  public boolean notifications_mobile_new_direct_partner;
  public boolean notifications_mail_new_direct_partner;


  public Setting() {

  }


  /**
   * Each of the six keys must be present, or getBoolean throws JSONException. Fields assigned
   * before the failing key keep their new values.
   */
  @Override public Setting parse(final JSONObject settingJsonObj)
      throws JSONException {
    notifications_mobile_all_commissions
        = settingJsonObj.getBoolean(
        NOTIFICATION_MOBILE_SINGLE_COMMISSIONS);
    notifications_mail_all_commissions =
        settingJsonObj.getBoolean(NOTIFICATION_MAIL_ALL_COMMISSIONS);

    notifications_mobile_downline_new_partner =
        settingJsonObj.getBoolean(NOTIFICATION_MOBILE_DOWNLINE_NEW_PARTNER);

    notifications_mail_downline_new_partner =
        settingJsonObj.getBoolean(NOTIFICATION_MAIL_DOWNLINE_NEW_PARTNER);

    notifications_mobile_new_direct_partner =
        settingJsonObj.getBoolean(NOTIFICATION_MOBILE_NEW_DIRECT_PARTNER);

    notifications_mail_new_direct_partner =
        settingJsonObj.getBoolean(NOTIFICATION_MAIL_NEW_DIRECT_PARTNER);

    return this;
  }

  /**
   * Sends all six flags in one JSON body to URL_HOST plus the update path, with the token in the
   * query. Returns false on a non-OK reply or any exception, and leaves the fields unchanged
   * either way.
   */
  public boolean updateSettings(String auth_token) {
    boolean ok = false;
    try {
      JSONObject object = new JSONObject();
      object.put(NOTIFICATION_MOBILE_SINGLE_COMMISSIONS, notifications_mobile_all_commissions);
      object.put(NOTIFICATION_MAIL_ALL_COMMISSIONS, notifications_mail_all_commissions);

      object.put(NOTIFICATION_MOBILE_DOWNLINE_NEW_PARTNER, notifications_mobile_downline_new_partner);
      object.put(NOTIFICATION_MAIL_DOWNLINE_NEW_PARTNER, notifications_mail_downline_new_partner);

      object.put(NOTIFICATION_MOBILE_NEW_DIRECT_PARTNER, notifications_mobile_new_direct_partner);
      object.put(NOTIFICATION_MAIL_NEW_DIRECT_PARTNER, notifications_mail_new_direct_partner);
      Conn conn = new Conn(URL_HOST + URL_UPDATE + "?authentication_token=" + auth_token,
          object);
      HttpResult result = conn.execute();
      ok = result.isOK();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return ok;
  }


}
