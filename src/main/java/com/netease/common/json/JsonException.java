package com.netease.common.json;

/**
 * Raised when JSON text can't be read or a required value is missing.
 */
public class JsonException extends RuntimeException {

    public JsonException(String message) {
        super(message);
    }

    public JsonException(Throwable cause) {
        super(cause);
    }
}
