package com.zenvivel.hgame.sdk.model;

import org.apache.http.HttpEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Request parameters that build their own form body.
 */
public interface InputBuilder {

    HttpEntity buildEntity() throws UnsupportedEncodingException;

    HttpEntity buildEntity(ArrayList<NameValueObj> optionals) throws UnsupportedEncodingException;
}
