package com.zenvivel.hgame.sdk.model;

/**
 * A name/value pair for an extra request parameter.
 */
public class NameValueObj {
    public String name;
    public String value;

    public NameValueObj(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
