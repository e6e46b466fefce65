/*
 * Declares an empty final class with no constants, fields or methods.
 */
package com.netease.wbhd;

public final class Attr {
}
