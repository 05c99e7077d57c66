/*
 * Base for data beans: it gives each bean a per-class log tag, two shared static date formats and
 * the _ConstantBean constants.
 */
package com.mimetor.baio.base;

import com.mimetor.baio.bean._ConstantBean;

import java.text.SimpleDateFormat;

public class BaseBean implements _ConstantBean {

    public String tag = this.getClass().getSimpleName();

    public static final SimpleDateFormat DATE_FORMAT1 = new SimpleDateFormat("MMM dd, yyyy HH:mm");
    public static final SimpleDateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd");
}
