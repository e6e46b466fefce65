package com.netease.message;

/**
 * The receiver a Message2 is addressed to. It declares no callbacks; the sender decides how a
 * message is handed over.
 */
public interface ResponseListener {
}
