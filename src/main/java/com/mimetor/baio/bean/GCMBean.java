/*
 * Registers or unregisters this device's push registration id with the server, through a single
 * lazily created instance. Both calls send the same JSON body holding registration_id to the
 * android_devices endpoint, with the auth token in the query. Removal differs only in setting the
 * request method to DELETE.
 */
package com.mimetor.baio.bean;

import android.util.Log;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBean;

import org.json.JSONObject;

public class GCMBean extends BaseBean {

  static GCMBean gcmBean;
  static String URL_API = "/api/v1/android_devices/";
  private GCMBean() {

  }

  /**
   * Creates the instance on the first call and returns that same instance on every later call.
   */
  public static GCMBean getInstance() {
    if (gcmBean == null) {
      gcmBean = new GCMBean();
    }
    return gcmBean;
  }

  public boolean reportRegistrationId(String authToken, String registrationId) {
    String url = "https://shop.vendor.example/api/v1/android_devices" + "?authentication_token=" + authToken;
    JSONObject jsonObj = new JSONObject();
    boolean ok = false;
    try {
      jsonObj.put("registration_id", registrationId);
      Conn conn = new Conn(url, jsonObj);
      HttpResult http = conn.execute();
      Log.i(tag, "report=" + http);
      ok = http.isOK();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    // False both for a non-OK reply and for any exception thrown while building or running the
    // request.
    return ok;
  }

  public boolean removeRegistrationId(String authToken, String registrationId) {
    String url = "https://shop.vendor.example/api/v1/android_devices" + "?authentication_token=" + authToken;
    JSONObject jsonObj = new JSONObject();
    boolean ok = false;
    try {
      jsonObj.put("registration_id", registrationId);
      Log.i(tag, "object=" + jsonObj);
      Conn conn = new Conn(url, jsonObj)
          .setRequestMethod("DELETE");
      HttpResult delete = conn.execute();
      Log.i(tag, "delete=" + delete);
      ok = delete.isOK();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return ok;
  }
}
