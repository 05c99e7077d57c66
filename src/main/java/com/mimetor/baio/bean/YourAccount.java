/*
 * Loads and holds the account profile for a given token. sync fetches the account JSON and returns
 * an instance filled by parse. parse also builds the nested Setting and TreeSpotSetting when their
 * entries are present. updateProfileImage uploads a local file as a Base64 JSON payload.
 */
package com.mimetor.baio.bean;

import android.util.Base64;
import android.util.Log;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import com.mimetor.baio.base.BaseBeanWithJSON;

import java.io.File;
import java.net.URLConnection;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class YourAccount extends BaseBeanWithJSON implements _ConstantBean {
    static final String URL_API = "/api/v1/account";
    static final String URL_UPDATE_IMAGE = "/api/v1/account/update_image";
    
    static final String tag = YourAccount.class.getSimpleName();
    static final String TOTAL_COMMISSION_VALUE = "total_commission_value";
    static final String TOTAL_COMMISSION_COUNT = "total_commissions_count";
    static final String TOTAL_POINTS = "total_points";
    static final String ACTIVE_PAY_RANK = "active_pay_rank";
    static final String TOTAL_COMMISSION_PAYOUT = "total_commission_payout";
    static final String CHILDREN_COUNT = "children_count";
    static final String SETTING = "setting";
    static final String TREE_SPOT_SETTING = "tree_spot_setting";
    static final String PROMOTION_LINK = "promotion_link";
 
    public long id;
    public String image_url;
    public long children_count;
    public String title;
    public String first_name;
    public String last_name;
    public String email;
    public String country;
    public String address;
    public String address_2;
    public String zip;
    public String phone;
    public String fax;
    public String promotion_code;
    public String total_commission_value;
    public String total_commissions_count;
    public String total_commission_payout;
    public long total_points;
    public String active_pay_rank;
    public String promotion_link;
    public String full_name;
    long birthday_timestamp;
    public Setting setting;
    public TreeSpotSetting treeSpotSetting;

    /**
     * Returns null on a non-OK response or on any exception, including a required JSON field that
     * is missing from the account.
     */
    public static YourAccount sync(String authentication_token) {
        String url = URL_HOST + URL_API + "?" + AUTHENTICATION_TOKEN + "="
                + authentication_token;
        Log.i(tag, "url " + URL_HOST + URL_API);
        try {
            // Explicit GET with the token carried in the query string.
            Conn conn = new Conn(url, "GET");
            HttpResult result = conn.execute();
            Log.i(tag, "result " + result);
            if (result.isOK()) {
                return new YourAccount().parse(new JSONObject(result
                        .getEntityString()));
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
        return null;
    }

    @Override
    public YourAccount parse(JSONObject obj) throws JSONException {
        // Keys read with getLong or getString without an isNull check are required. A missing one
        // throws, and sync then returns null.
        id = obj.getLong(ID);
        image_url = obj.getString(IMAGE_URL);
        children_count = obj.getLong(CHILDREN_COUNT);
        title = obj.getString(TITLE);
        if (!obj.isNull(ACTIVE_PAY_RANK))
            active_pay_rank = obj.getString(ACTIVE_PAY_RANK);
        if (!obj.isNull(FIRST_NAME))
            first_name = obj.getString(FIRST_NAME);
        if (!obj.isNull(LAST_NAME))
            last_name = obj.getString(LAST_NAME);
        if (!obj.isNull(FULL_NAME))
            full_name = obj.getString(FULL_NAME);
        email = obj.getString(EMAIL);
        country = obj.getString(COUNTRY);
        address = obj.getString(ADDRESS);
        if (!obj.isNull(ADDRESS_2))
            address_2 = obj.getString(ADDRESS_2);
        zip = obj.getString(ZIP);
        phone = obj.getString(PHONE);
        fax = obj.getString(FAX);
        promotion_code = obj.getString(PROMOTION_CODE);
        if (!obj.isNull(PROMOTION_LINK))
            promotion_link = obj.getString(PROMOTION_LINK);
        birthday_timestamp = obj.getLong(BIRTYDAY_TIMESTAMP);
        // Points and payout are read only when the commission value is present, and in that case
        // they are required too.
        if (!obj.isNull(TOTAL_COMMISSION_VALUE)) {
            total_commission_value = obj.getString(TOTAL_COMMISSION_VALUE);
            total_points = obj.getLong(TOTAL_POINTS);
        total_commission_payout = obj.getString(TOTAL_COMMISSION_PAYOUT);
        }
        if (!obj.isNull(SETTING)) {
            // setting and treeSpotSetting stay null when their entries are absent or JSON null.
            setting = new Setting().parse(obj.getJSONObject(SETTING));
        }
        if (!obj.isNull(TREE_SPOT_SETTING)) {
            treeSpotSetting = new TreeSpotSetting().parse(obj
                    .getJSONObject(TREE_SPOT_SETTING));
        }
        return this;
    }

    @Override
    public String toString() {
        // Lists only the profile fields; commissions, settings and the promotion link are left
        // out.
        return "YourAccount [id=" + id + ", image_url=" + image_url
                + ", children_count=" + children_count + ", title=" + title
                + ", first_name=" + first_name + ", last_name=" + last_name
                + ", email=" + email + ", country=" + country + ", address="
                + address + ", address_2=" + address_2 + ", zip=" + zip
                + ", phone=" + phone + ", fax=" + fax + ", promotion_code="
                + promotion_code + ", birthday_timestamp=" + birthday_timestamp
                + "]";
    }

    public String getBirthdayString() {
        // The stored birthday is in seconds and is scaled to milliseconds using long arithmetic.
        // For example, 86400 becomes 86,400,000 ms, one day after the epoch.
        return DATE_FORMAT2.format(new Date(birthday_timestamp * 1000));
    }
    
    public static boolean updateProfileImage(String authentication_token,File file) {
        // A null, missing or non-regular file is refused without any request.
        if(file==null||!file.exists()||!file.isFile()){
            return false;
        }
        try {
            JSONObject obj=new JSONObject();
            JSONObject imageObj=new JSONObject();
            obj.put("profile_image",imageObj);
            // The content type is guessed from the file name's extension, not from the file's
            // contents.
            imageObj.put("content_type", URLConnection.guessContentTypeFromName(file.getName()));
            imageObj.put("filename",file.getName());
            String file_data=Base64.encodeToString( FileUtils.readFileToByteArray(file), Base64.DEFAULT);
            Log.i(tag,"file_data length="+file_data.length()+" data="+file_data);
            // The request body has the shape {"profile_image": {"content_type", "filename",
            // "file_data"}}, with the file bytes Base64 encoded.
            imageObj.put("file_data", Base64.encodeToString( FileUtils.readFileToByteArray(file), Base64.DEFAULT));
            String url = getUrlWithToken(URL_UPDATE_IMAGE, authentication_token);
            HttpResult result = new Conn(url,obj).execute();
            Log.i(tag,"result="+result);
            // Any exception, including a file read error, gives false.
            return result.isOK();
        } catch (Exception E) {
            E.printStackTrace();
        }
        return false;
    }
}
