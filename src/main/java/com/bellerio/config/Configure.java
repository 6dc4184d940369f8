/*
 * Holds shared constants: the database name, preference file names and their keys, server hosts,
 * and regular expressions for checking user input.
 */
package com.bellerio.config;

public class Configure {
    public static final String DB_NAME = "maqv_database";

    public static final String FILE_PUSH_CONFIG = "push_config";
    public static final String FILE_REFRESH_INFO = "refresh_info";
    public static final String FILE_LOGIN_INFO = "login_info";

    public static final String HOST_MAIN_SERVER = "https://apps.platform.example/";
    public static final String HOST_FILE_SERVER = "http://fs.platform.example/";
    public static final String HOST_STATIC_SERVER = "https://s.platform.example/";
    public static final String HOST_IMAGE_SERVER = "http://fs-rs.platform.example/";

    public static final String KEY_PUSH_OPEN = "open";

    public static final String KEY_LOGIN_VERSION = "version";
    public static final String KEY_LOGIN_EMAIL = "email";
    public static final String KEY_LOGIN_PASSWORD = "password";
    public static final String KEY_LOGIN_AUTO_MARK = "auto_login";

    /**
     * Each refresh-time key stores when one list was last refreshed; AllTaskFragment reads and
     * writes KEY_TASK_REFRESH_TIME through UIUtil.
     */
    public static final String KEY_TASK_REFRESH_TIME = "task_refresh_time";
    public static final String KEY_APPLIED_TASK_REFRESH_TIME = "applied_task_refresh_time";
    public static final String KEY_PUBLISHED_TASK_REFRESH_TIME = "published_task_refresh_time";
    public static final String KEY_ORG_REFRESH_TIME = "org_refresh_time";
    public static final String KEY_USER_REFRESH_TIME = "user_refresh_time";

    public static final String UMENG_ALIAS_TAG = "NOSPPP";

    /**
     * Matches 8 to 30 characters with no whitespace anywhere, so "abcd1234" passes and "abcd 1234"
     * fails.
     */
    public static final String REG_PATTERN_PASSWORD = "^\\S{8,30}$";
    public static final String REG_PATTERN_EMAIL = "^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
    /**
     * Matches a 7 or 8 digit number, optionally preceded by an area code starting with 0 and
     * optionally followed by a dash and an extension of three or more digits; 010-12345678-123
     * passes.
     */
    public static final String REG_PATTERN_PHONE = "^(([0\\+]\\d{2,3}-)?(0\\d{2,3})-)?(\\d{7,8})(-(\\d{3,}))?$";
    /**
     * Matches 11 digits whose first two are 13, 14, 15, 17 or 18.
     */
    public static final String REG_PATTERN_MOBILE = "^(13|15|18|14|17)[0-9]{9}$";
}
