/*
 * Declares a final class with an empty body, so it holds no identifiers.
 */
package com.netease.wbhd;

public final class EmptyIds 
{
}
