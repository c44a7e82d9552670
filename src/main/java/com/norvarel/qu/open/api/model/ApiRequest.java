package com.norvarel.qu.open.api.model;

/**
 * Arguments that the page sends to the APIs.
 */
public class ApiRequest {

    public static class GameBoardItem {
        /**
         * The page address that createGameBoard loads into the board.
         */
        public String url;
    }

    public static class SetClipboardDataItem {
        public String content;
    }

    /**
     * getWxInfo takes no settings yet; the page's argument is parsed into this.
     */
    public static class GetWxInfoItem {
    }
}
