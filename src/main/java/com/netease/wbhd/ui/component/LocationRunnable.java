/*
 * Moves the popup menu to the new-message button's current window position, which is read into a
 * two-element array as x then y.
 */
package com.netease.wbhd.ui.component;

class LocationRunnable implements Runnable
{
    LocationRunnable(MessageGroupLayout layout)
    {
        this.layout = layout;
    }

    final MessageGroupLayout layout;

    @Override
    public void run()
    {
        int location[] = new int[2];
        layout.newMessageButton.getLocationInWindow(location);
        layout.popupMenu.updatePosition(location[0], location[1]);
    }
}
