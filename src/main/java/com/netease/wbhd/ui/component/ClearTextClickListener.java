/*
 * Clears the owning FollowersNameSelect's search field when the attached view is clicked, by
 * setting its text to an empty string.
 */
package com.netease.wbhd.ui.component;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener
{

    final FollowersNameSelect owner;

    ClearTextClickListener(FollowersNameSelect owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.searchEdit.setText("");
    }
}
