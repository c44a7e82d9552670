/*
 * Defines the two ad kinds this package can request. Each pairs a numeric type, an action name and
 * an ad code ID, and either the number or the action name can be used to look one up.
 */
package com.norvarel.game.words.ad;

public class PangolinAdConstants {


    /**
     * 广告请求类型
     */
    public enum PangolinAdType {
        /**
         * Banner广告
         */
        AD_BANNER(1, "action_banner", "YOUR_BANNER_CODE_ID"),

        /**
         * 激励视频
         */
        AD_ENCOURAGE_VIDEO(2, "action_encourage_video", "YOUR_REWARD_VIDEO_CODE_ID");

        /**
         * Can be changed through the setters, and because each enum constant is a single instance,
         * a change is seen by every user of it.
         */
        private int type;
        private String action;
        private String codeId;

        public String getCodeId() {
            return codeId;
        }

        public void setCodeId(String codeId) {
            this.codeId = codeId;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        PangolinAdType(int type, String action, String codeId) {
            this.type = type;
            this.action = action;
            this.codeId = codeId;
        }

        /**
         * Maps 1 to banner and 2 to reward video. Any other number, such as 0 from a missing JSON
         * field, gives null, which PangolinAdManager.loadAd treats as nothing to load.
         */
        static PangolinAdType getPangolinAdType(int type) {
            PangolinAdType adType = null;
            switch (type) {
                case 1:
                    adType = AD_BANNER;
                    break;
                case 2:
                    adType = AD_ENCOURAGE_VIDEO;
                    break;
            }
            return adType;
        }

        /**
         * Matches the action strings exactly. Unknown strings give null, and a null argument
         * throws from the string switch.
         */
        static PangolinAdType getPangolinAdType(String type) {
            PangolinAdType adType = null;
            switch (type) {
                case "action_banner":
                    adType = AD_BANNER;
                    break;
                case "action_encourage_video":
                    adType = AD_ENCOURAGE_VIDEO;
                    break;
            }
            return adType;
        }
    }
}
