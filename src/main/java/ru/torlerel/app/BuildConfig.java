package ru.torlerel.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

    public static final String CONFIG_PREFIX = "kz";
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "olimpbet.kz";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR_server = "original";
    public static final String FLAVOR_release = "prod";
    public static final String FLAVOR_type = "kz";
    public static final String FLAVOR = "kzOriginalProd";
    public static final int VERSION_CODE = 494;
    public static final String VERSION_NAME = "1.2.134.K";
    public static final String API_PLATFORMA = "ANDBET2";
    public static final String VIDEO_API_PLATFORM = "KZAPP";
    public static final String VIDEO_API = "RU";
    public static final String ACCOUNT_TYPE = "ru.torlerel.app.kz";
    public static final String LIVECHAT_LICENSE = "YOUR_LIVECHAT_LICENSE";
    public static final String API_DEFAULT_URL = "https://betting-api.example";
    public static final Boolean DEV = false;
    public static final Boolean CUPIS = BuildConfig.DEV;
    public static final Boolean KZ = true;
    public static final Boolean STAGING = BuildConfig.CUPIS;
    public static final String STAGING_API_USER = "";
    public static final String STAGING_API_PASSWORD = "";
}
