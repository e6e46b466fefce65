/*
 * A clickable text span that calls openMailLogin on its MessageSessionLayout when tapped.
 */
package com.netease.wbhd.ui.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.util.ResourceUtil;

class RichTextLinkSpan extends ClickableSpan
{

    final MessageSessionLayout layout;

    public RichTextLinkSpan(MessageSessionLayout layout)
    {
        this.layout = layout;
    }

    @Override
    public void onClick(View view)
    {
        this.layout.openMailLogin();
    }

    @Override
    public void updateDrawState(TextPaint textPaint)
    {
        // Draws the span without the default link underline and in the app's rich_text_click color
        // instead of the default link color.
        textPaint.setUnderlineText(false);
        textPaint.setColor(ResourceUtil.getColor(this.layout.getContext(),
                R.color.rich_text_click));
    }
}
