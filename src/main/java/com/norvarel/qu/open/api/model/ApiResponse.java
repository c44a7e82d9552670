package com.norvarel.qu.open.api.model;

/**
 * Answers of the account APIs; errorInfo is set when the call failed.
 */
public class ApiResponse {

    public static class ErrorInfo {
        public int errorCode;
        public String errorMsg;

        public ErrorInfo(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }

    public static class BindPhoneInfo {
        /**
         * Null when binding succeeded; phone then holds the result.
         */
        public ErrorInfo errorInfo;
        public String phone;
    }

    public static class WxInfo {
        /**
         * Null on success; openId and nickname then hold the result.
         */
        public ErrorInfo errorInfo;
        public String openId;
        public String nickname;
    }
}
