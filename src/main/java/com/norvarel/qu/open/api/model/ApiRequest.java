package com.norvarel.qu.open.api.model;

/**
 * Arguments that the page sends to the APIs.
 */
public class ApiRequest {

    public static class GameBoardItem {
        public String url;
    }
}
