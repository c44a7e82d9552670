/*
 * The two verbs the engine sends; every value other than Post is sent as GET.
 */
package com.norvarel.framework.http.napi;

public enum Method {
    Get, Post
}
