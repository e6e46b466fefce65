/*
 * Holds one public string constant, a permission name prefixed with this package's name.
 */
package com.netease.wbhd;

public final class PermissionNames {
    public static final String permissionSignature = "com.netease.wbhd.PERMISSION_WITH_SIGNATURE";
}
