/*
 * Clickable span for URLs in RichTextView. A click first goes to the view's span listener with
 * type 3, and if the listener reports it handled, nothing else happens. Otherwise, URLs that match
 * RichTextView's short URL pattern open in ShowImageActivity, and any other URL is sent out as an
 * ACTION_VIEW intent. The link is drawn underlined in the click color only while links are
 * enabled.
 */
package com.netease.wbhd.widget;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.activity.ShowImageActivity;
import com.netease.wbhd.util.ResourceUtil;

class UrlSpan extends ClickableSpan {

  final RichTextView view;

  private String url;

  public UrlSpan(RichTextView richTextView, String url) {
    view = richTextView;
    this.url = url;
  }

  @Override
  public void onClick(View view1) {
    if (view.spanClickListener != null) {
      boolean handled = view.spanClickListener.onSpanLongClick(view1, url, 3);
      if (handled) {
        return;
      }
    }

    // The whole URL must match the pattern, because matches() rejects partial matches.
    if (RichTextView.SHORT_URL_PATTERN.matcher(url).matches()) {
      ShowImageActivity.start(view.context, url);
    } else {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      view.getContext().startActivity(intent);
    }
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    // Both colors come from resources, so with links disabled the span looks the same as the
    // surrounding rich text.
    if (view.linksEnabled) {
      ds.setUnderlineText(true);
      ds.setColor(ResourceUtil.getColor(view.getContext(), R.color.rich_text_click));
    } else {
      ds.setUnderlineText(false);
      ds.setColor(ResourceUtil.getColor(view.getContext(), R.color.rich_text));
    }
  }

}
