package com.galdetia.doraemon.data;

/**
 * Body of API calls that only report an outcome.
 */
public class BaseResponse {

    private boolean success;
    private String message;
}
