/*
 * On click, starts MainActivity from the MyEmptyViews context, with the intent action "microLife"
 * and extra "label" = "talent"; that context must be non-null when clicked.
 */
package com.netease.wbhd.widget;

import android.content.Intent;
import android.view.View;

import com.netease.wbhd.activity.MainActivity;

class MicroLifeTalentClickListener implements android.view.View.OnClickListener {
    MicroLifeTalentClickListener(MyEmptyViews emptyViews) {
        this.emptyViews = emptyViews;
    }

    public void onClick(View view) {
        Intent intent = new Intent(emptyViews.context, MainActivity.class);
        intent.setAction("microLife");
        intent.putExtra("label", "talent");
        emptyViews.context.startActivity(intent);
    }

    final MyEmptyViews emptyViews;
}
