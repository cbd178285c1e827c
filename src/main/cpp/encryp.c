/*
 * Native library "encryp" of com.network.assis.encryp.PlankEncryData: the app's built-in config,
 * the CA certificate of its VPN servers and the keys of its API.
 */
#include <jni.h>

/* Used until a config has been fetched from the API and stored. */
static const char *CONFIG =
    "{\"MainCli\":true,\"conconlo\":10,\"IPblock\":false,\"NClickMAX\":5,\"Max_contime\":60,"
    "\"AdvancedCountry\":\"US\",\"Loadtime\":10,\"time_loadconf\":240,"
    "\"upgrade\":{\"isForceUpdate\":false,\"startVersion\":5,\"stopVerApp\":0,"
    "\"updateMsg\":\"A new version is available.\",\"upgradeApp\":\"com.network.assis.plank\","
    "\"upgradeTitle\":\"Update\"},"
    "\"type_conn\":[{\"strategyCode\":1,\"tacticsConfig\":["
    "{\"protocolType\":1,\"timeout\":15},{\"protocolType\":2,\"timeout\":15}]}],"
    "\"adList\":["
    "{\"ad_local\":\"Load_open\",\"advSwitch\":true,\"adSources\":["
    "{\"adScale\":3,\"adForm\":\"open\",\"advPlace\":\"load_open_1\",\"btnClose\":0},"
    "{\"adScale\":2,\"adForm\":\"int\",\"advPlace\":\"load_open_int_1\",\"btnClose\":0}]},"
    "{\"ad_local\":\"Main_connect\",\"advSwitch\":true,\"adSources\":["
    "{\"adScale\":3,\"adForm\":\"int\",\"advPlace\":\"main_connect_1\",\"btnClose\":0}]},"
    "{\"ad_local\":\"FuncReport_Nav\",\"advSwitch\":true,\"adSources\":["
    "{\"adScale\":2,\"adForm\":\"nav\",\"advPlace\":\"func_report_nav_1\",\"btnClose\":0}]},"
    "{\"ad_local\":\"ConReport_nav\",\"advSwitch\":true,\"adSources\":["
    "{\"adScale\":3,\"adForm\":\"nav\",\"advPlace\":\"con_report_nav_1\",\"btnClose\":0}]},"
    "{\"ad_local\":\"ConReport_back\",\"advSwitch\":true,\"adSources\":[]},"
    "{\"ad_local\":\"Func_into\",\"advSwitch\":true,\"adSources\":[]},"
    "{\"ad_local\":\"Func_act\",\"advSwitch\":true,\"adSources\":[]},"
    "{\"ad_local\":\"Listback\",\"advSwitch\":true,\"adSources\":[]},"
    "{\"ad_local\":\"listchange\",\"advSwitch\":true,\"adSources\":[]},"
    "{\"ad_local\":\"list_nav\",\"advSwitch\":true,\"adSources\":["
    "{\"adScale\":1,\"adForm\":\"nav\",\"advPlace\":\"list_nav_1\",\"btnClose\":0}]}]}";

/* CA certificate of the VPN servers, made for this project. */
static const char *CA_CERT =
    "-----BEGIN CERTIFICATE-----\n"
    "MIIDDzCCAfegAwIBAgIUe1tJnYh0gvnrAqGFzSt8Mb2cSw0wDQYJKoZIhvcNAQEL\n"
    "BQAwFzEVMBMGA1UEAwwMUGxhbmsgVlBOIENBMB4XDTI2MTIxNzE1MTk1NloXDTM2\n"
    "MTIxNDE1MTk1NlowFzEVMBMGA1UEAwwMUGxhbmsgVlBOIENBMIIBIjANBgkqhkiG\n"
    "9w0BAQEFAAOCAQ8AMIIBCgKCAQEApAjIEMrG22kBPmZuoAlhTRG8Fvu6YcFN1SEn\n"
    "m3Gw0uG5EMthBu1pINphy+Jum6fcPfPOVc3LR3Yj2n1cpuzfKA+X7vf4g2wQY4AN\n"
    "u/URxRpX1Mw65lOGKziiyR4M7tfZ4P4vn8XqysfYsGBFpnh06ncWVA+/jwNdMuaS\n"
    "XtaUpeh39GfLqFzeT6HxcBrsT3mDdIReuoZ9GB6T7KncTO3WIg+VhoC256PQRC3u\n"
    "UTB13ESK876JmumvKOIMzMcrymrXuugF0IiDHsplWbWyG3ehupgn37M+C5vFdYGV\n"
    "HFSsM3pja6yDqSHTVZF/Lpu7QekTPrsYtGGunVDth1pw3zeTUwIDAQABo1MwUTAd\n"
    "BgNVHQ4EFgQU8y6D3VQr6laT9IJ0dYxSs1lhVR4wHwYDVR0jBBgwFoAU8y6D3VQr\n"
    "6laT9IJ0dYxSs1lhVR4wDwYDVR0TAQH/BAUwAwEB/zANBgkqhkiG9w0BAQsFAAOC\n"
    "AQEAB9Equb8aM1GgN+oDXQQ+KIWfhW9pYNecUUcccZUV3tptkWNoA3gxETGmpiuA\n"
    "6MKCUKs1JiCjzvpC4SydQIkGwpmenylcM9OSzSrrXkQbtbNJkaA0+04PIs4y8kCn\n"
    "XFu72qZ/Gon+l+RFWcouoa27OY4RNF2hqfxJAGVn3S99qe0jFiGI/KMZjKAr5q7I\n"
    "cDZLrsZc7c59KjUH8KKMNuqVZmTJ7tmTu2V5XtV5mSksZy4JqS1jLy2XOsrCP6PS\n"
    "oYOLO8PSd2f2nRwLPL8NYNDMhe2s36MrR1vlms2e6SaAd1ayBvW8BAOcdqt9wSEY\n"
    "C43SGMxjDDCtiEdcgTB8ZAPhNg==\n"
    "-----END CERTIFICATE-----\n";

static const char *APP_KEY = "Pl4nkApp0Key2026";
static const char *SERVER_KEY = "Pl4nkSrv0Key2026";

JNIEXPORT jstring JNICALL Java_com_network_assis_encryp_PlankEncryData_getConAll(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, CONFIG);
}

JNIEXPORT jstring JNICALL Java_com_network_assis_encryp_PlankEncryData_getCertifation(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, CA_CERT);
}

JNIEXPORT jstring JNICALL Java_com_network_assis_encryp_PlankEncryData_getAppKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, APP_KEY);
}

JNIEXPORT jstring JNICALL Java_com_network_assis_encryp_PlankEncryData_getServerKey(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, SERVER_KEY);
}
