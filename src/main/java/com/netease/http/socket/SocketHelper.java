/*
 * Declares an empty package-private class with no members.
 */
package com.netease.http.socket;

class SocketHelper {
}
