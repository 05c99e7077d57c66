/*
 * Checks a new password locally and, if it passes, posts the password and its confirmation to the
 * account update endpoint. updatePasswordToServer reports success only when the check passes and
 * the server replies OK.
 */
package com.mimetor.baio.bean;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBeanWithJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class Password extends BaseBeanWithJSON {

  final static int MIN_LENGTH = 8;

  final static String URL_PASSWORD_UPDATE = "/api/v1/account/update_password";
  final static String PASSWORD = "password";
  final static String PASSWORD_CONFIRMATION = "password_confirmation";


  public static boolean updatePasswordToServer(String auth_token, String password,
      String password_confirmation) {
    HttpResult result = null;
    if (isValid(password, password_confirmation)) {
      try {
        JSONObject object = new JSONObject();
        object.put(PASSWORD, password);
        object.put(PASSWORD_CONFIRMATION, password_confirmation);
        Conn conn = new Conn(URL_HOST + URL_PASSWORD_UPDATE + "?authentication_token=" + auth_token,
            object);
        result = conn.execute();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // result stays null when the check fails or the request throws, so both cases return false.
    return result != null && result.isOK();
  }

  /**
   * Both values must be non-null, at least MIN_LENGTH (8) characters long, and equal. For example,
   * a 7-character pair fails, while two identical 8-character strings pass.
   */
  public static boolean isValid(String password, String password_confirmation) {
    return password != null
        && password_confirmation != null
        && password.length() >= MIN_LENGTH
        && password_confirmation.length() >= MIN_LENGTH
        && password.equals(password_confirmation);
  }

  @Override public Password parse(final JSONObject passwordObj)
      throws JSONException {
    return null;
  }
}
