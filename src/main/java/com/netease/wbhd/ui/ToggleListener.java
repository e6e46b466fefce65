/*
 * Callback interface with a single method that receives the new enabled state.
 */
package com.netease.wbhd.ui;

public interface ToggleListener {
    void onToggle(boolean enabled);
}
