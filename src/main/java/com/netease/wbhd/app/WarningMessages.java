package com.netease.wbhd.app;

/**
 * Text shown for an error code when the reply carries no message of its own. The codes are the
 * internal ones BaseTransaction and its subclasses send (0x100000 and up).
 */
public class WarningMessages {

    private static final String DEFAULT_MESSAGE = "The operation failed, please try again later";

    private WarningMessages() {
    }

    public static String getErrorMessage(int code) {
        switch (code) {
            case 0x100002: // request failed, or an HTTP status without its own code
                return "Network connection failed, please try again later";
            case 0x100003: // HTTP 401
                return "Account verification failed, please log in again";
            case 0x100004: // HTTP 404 on a status or favourite
            case 0x100101:
            case 0x100301:
                return "This post does not exist or has been deleted";
            case 0x100005: // HTTP 404 on a user
            case 0x101102:
                return "This user does not exist";
            case 0x100006: // HTTP 500
                return "The server is busy, please try again later";
            case 0x100007: // reply could not be parsed
            case 0x100008:
                return "The reply could not be read";
            case 0x100201: // status refused: too long or repeated
                return "Not posted: the text is over 163 characters or repeats the last post";
            case 0x100203:
                return "The operation was refused";
            case 0x100401: // direct message refused
                return "Not sent: this user does not follow you";
            case 0x100402:
                return "This message does not exist or has been deleted";
            case 0x100501: // login refused
            case 0x100502:
                return "Wrong user name or password";
            case 0x100601: // nothing found by a search
            case 0x101101:
                return "Nothing found";
            case 0x100701:
            case 0x100702:
                return "The profile could not be updated";
            case 0x101000: // image upload gave no image address
                return "The picture could not be uploaded";
            default:
                return DEFAULT_MESSAGE;
        }
    }
}
