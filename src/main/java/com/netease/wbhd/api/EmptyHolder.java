/*
 * Declares a package-private class with no fields or methods.
 */
package com.netease.wbhd.api;

class EmptyHolder {
    
}
