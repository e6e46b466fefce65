/*
 * Empty package-private class with no fields or methods.
 */
package com.netease.wbhd.widget;

class Placeholder {
}
