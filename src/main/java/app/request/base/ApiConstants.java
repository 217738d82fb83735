/*
 * Result codes and messages shared by the request classes. ApiRequest treats both 0 and 999 as
 * success, and a fresh, non-cache reply with 1010 also exits the app.
 */
package app.request.base;

/**
 * 请求结果码与提示信息常量
 */
public class ApiConstants {


   public static final class ErrorCodes {
        public static final int CODE_SUCCESS = 0;

        /**
         * Used when the HTTP call itself fails, unlike -2, which covers decrypt, parse and offline
         * errors.
         */
        public static final int CODE_NETWORK_ERROR = -1;

        public static final int CODE_FAILURE = -2;

        public static final int CODE_SUCCESS_ALT = 999;

        public static final int CODE_LOGIN_EXPIRED = 1010; // 认证失败/过期
    }


    public static final class ErrorMessages {
        public static final String MSG_REQUEST_ERROR = "网络请求错误";
        public static final String MSG_PARSE_ERROR = "数据解析出错";
        public static final String MSG_LOGIN_REQUIRED = "用户未登录，请重新登录！";
        public static final String MSG_LOGIN_EXPIRED = "用户登录过期，请重新登录！";
    }
}
