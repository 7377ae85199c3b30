// Stand-in for the Weibo SDK's Oauth2AccessToken: the token string of an authorisation result Bundle ("access_token").
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String token;

    private Oauth2AccessToken(String token) {
        this.token = token;
    }

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        return bundle == null ? null : new Oauth2AccessToken(bundle.getString("access_token"));
    }

    public String getToken() {
        return token;
    }
}
