/*
 * Shared constants: server hosts and the JSON keys used to parse account and waiting room
 * responses and to build query strings. Interface fields are implicitly public, static and final,
 * so implementing classes such as YourAccount use them unqualified.
 */
package com.mimetor.baio.bean;

public interface _ConstantBean {
    /**
     * Prefixed to the API paths in WaitingCell, WaitingRoom and YourAccount.
     */
    static final String URL_HOST="https://shop.vendor.example";
    static final String URL_HOST1="http://203.0.113.10";
    static final String URL_HOST2="http://dev.studio.example";
    
    static final String DATA = "data";
    static final String ID = "id";
    static final String NAME = "name";
    static final String ACTIVE = "active";
    static final String CREATED_AT = "created_at";
    static final String CREATED_AT_TIMESTAMP = "created_at_timestamp";
    static final String PAGE = "page";
    static final String STATUS = "status";
    static final String TOTAL_PAGES = "total_pages";
    static final String VALUE = "value";
    /**
     * Query parameter name under which the token is appended to request URLs.
     */
    static final String AUTHENTICATION_TOKEN = "authentication_token";
    static final String TREE_SPOT = "tree_spot";
    static final String TREE_SPOT_ID = "tree_spot_id";

    static final String IMAGE_URL = "image_url";
    static final String TITLE = "title";
    static final String FIRST_NAME = "first_name";
    static final String LAST_NAME = "last_name";
    static final String FULL_NAME = "full_name";
    static final String EMAIL = "email";
    static final String COUNTRY = "country";
    static final String ADDRESS = "address";
    static final String ADDRESS_2 = "address_2";
    static final String ZIP = "zip";
    static final String PHONE = "phone";
    static final String FAX = "fax";
    static final String PROMOTION_CODE = "promotion_code";
    /**
     * Read with getLong in YourAccount and treated there as seconds.
     */
    static final String BIRTYDAY_TIMESTAMP = "birthday_timestamp";
}
