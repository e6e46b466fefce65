package com.netease.wbhd.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.provider.EmoticonManager;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextView extends TextView {
    public static final int TYPE_MENTION = 1;
    public static final int TYPE_TOPIC = 2;
    public static final int TYPE_URL = 3;
    private static Pattern MENTION_PATTERN = Pattern
            .compile("@([\u4e00-\u9fa5a-zA-Z0-9]+)");
    /**
     * A '#' or a full-width '＃', then non-space characters other than those two, then an optional
     * closing mark or whitespace inside the match. Example: "#news# x" matches "#news#", and
     * "#news x" matches "#news " with its space.
     */
    private static Pattern TOPIC_PATTERN = Pattern
            .compile("[#＃]([^#＃\\s]+)[#＃\\s]?");
    private static Pattern URL_PATTERN = Pattern
            .compile("http://[A-Za-z0-9]+(\\.[A-Za-z0-9]+)+(/([A-Za-z0-9]|[\\.\\+\\*\\(\\(\\?\\$\\-,;:@&=/~#%_!])*)*");
    static Pattern SHORT_URL_PATTERN = Pattern.compile("http://shortlink.example/[A-Za-z0-9]+");

    Context context;
    /**
     * Chooses the movement method, RichLinkMovementMethod or none, each time text is set.
     */
    boolean linksEnabled;
    OnSpanLongClickListener spanClickListener;
    View secondaryView;

    public RichTextView(Context context) {
        super(context);
        linksEnabled = true;
        setTextSizePx(-1);
        this.context = context;
    }

    public RichTextView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        linksEnabled = true;
        setTextSizePx(-1);
        this.context = context;
    }

    public static List parseSpans(String s) {
        if (StringUtils.isEmpty(s)) {
            return null;
        }
        Spannable spannable = new SpannableStringBuilder(s);
        List list = new LinkedList();

        Matcher mentionMatcher = MENTION_PATTERN.matcher(spannable);
        while (mentionMatcher.find()) {
            int j = mentionMatcher.start();
            int k = mentionMatcher.end();
            if (j < k)
                list.add(new TextToken(1, spannable.subSequence(j, k).toString()));
        }

        Matcher topicMatcher = TOPIC_PATTERN.matcher(spannable);
        while (topicMatcher.find()) {
            int j = topicMatcher.start();
            int k = topicMatcher.end();
            if (j < k)
                list.add(new TextToken(2, spannable.subSequence(j, k).toString()));
        }

        Matcher urlMatcher = URL_PATTERN.matcher(spannable);
        while (urlMatcher.find()) {
            int j = urlMatcher.start();
            int k = urlMatcher.end();
            if (j < k)
                list.add(new TextToken(3, spannable.subSequence(j, k).toString()));
        }
        return list;
    }

    private void setTextSizePx(int i) {
        setTextSize(i);
    }

    private void linkifyMentions(Spannable spannable) {
        Matcher mentionmatcher = MENTION_PATTERN.matcher(spannable);
        while(mentionmatcher.find()) {
            // The span starts after the '@'. For "@amy" it covers "amy", and UserNameSpan gets
            // "amy".
            int i = mentionmatcher.start() + 1;
            int j = mentionmatcher.end();
            if(i < j) {
                UserNameSpan usernamespan = new UserNameSpan(this, spannable.subSequence(i, j).toString());
                // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge stays
                // outside the span.
                spannable.setSpan(usernamespan, i, j, 33);
            }
        }
    }

    private void linkifyTopics(Spannable spannable) {
        Matcher topicmatcher = TOPIC_PATTERN.matcher(spannable);
        while(topicmatcher.find()) {
            int i = topicmatcher.start();
            int j = topicmatcher.end();
            if(i < j) {
                // This span covers the whole match, including the marks and any trailing space.
                SearchSpan searchspan = new SearchSpan(this, spannable.subSequence(i, j).toString());
                spannable.setSpan(searchspan, i, j, 33);
            }
        }
    }

    private void linkifyUrls(Spannable spannable) {
        Matcher urlmatcher = URL_PATTERN.matcher(spannable);
        while(urlmatcher.find()) {
            int i = urlmatcher.start();
            int j = urlmatcher.end();
            if(i < j) {
                UrlSpan urlspan = new UrlSpan(this, spannable.subSequence(i, j).toString());
                spannable.setSpan(urlspan, i, j, 33);
            }
        }
    }

    private void linkifyShortUrls(Spannable spannable) {
        Matcher urlmatcher = SHORT_URL_PATTERN.matcher(spannable);
        while(urlmatcher.find()) {
            int i = urlmatcher.start();
            int j = urlmatcher.end();
            if(i < j) {
                // An ImageSpan draws its image in place of the matched URL text.
                ClickableImageSpan clickableimagespan = new ClickableImageSpan(this, getContext(), R.drawable.click_view_image);
                spannable.setSpan(clickableimagespan, i, j, 33);
            }
        }
    }

    public void setSecondaryView(View view) {
        secondaryView = view;
    }

    public void setSpanClickListener(OnSpanLongClickListener onspanclicklistener) {
        spanClickListener = onspanclicklistener;
    }

    public void setRichText(CharSequence charsequence) {
        if (charsequence == null)
            charsequence = "";
        Spannable spannable;
        // A Spannable argument gets its spans in place, so the caller's object changes. Other text
        // is copied into a new builder.
        if (charsequence instanceof Spannable)
            spannable = (Spannable) charsequence;
        else
            spannable = new SpannableStringBuilder(charsequence);
        linkifyMentions(spannable);
        linkifyTopics(spannable);
        linkifyUrls(spannable);
        EmoticonManager.getInstance(getContext()).replaceEmoticons(spannable);
        // super.setText is called because this class's setText comes back to setRichText.
        super.setText(spannable, BufferType.SPANNABLE);
        if (linksEnabled)
            setMovementMethod(RichLinkMovementMethod.getInstance());
        else
            setMovementMethod(null);
        // TextView.setMovementMethod turns these three on for a non-null method, so they are reset
        // after it.
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
    }

    public void setQuotedText(String s, CharSequence charsequence) {
        SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder();
        if (charsequence == null)
            charsequence = "";
        // Example: s = "amy", body "hi" gives "@amy: hi" with the mention span on "amy". Deleting
        // the '@' leaves "amy: hi" with the span on 0..3. A name with characters outside the
        // mention class is linked only up to the first of them.
        if (s != null)
            spannablestringbuilder.append("@").append(s).append(": ");
        spannablestringbuilder.append(charsequence);
        linkifyMentions(spannablestringbuilder);
        linkifyTopics(spannablestringbuilder);
        linkifyUrls(spannablestringbuilder);
        EmoticonManager.getInstance(getContext()).replaceEmoticons(spannablestringbuilder);
        // Drops the '@' put before s, after the mention span was set over the name.
        if (s != null && spannablestringbuilder.length() > 0 && spannablestringbuilder.charAt(0) == '@')
            spannablestringbuilder.delete(0, 1);
        super.setText(spannablestringbuilder, BufferType.SPANNABLE);
        if (linksEnabled)
            setMovementMethod(RichLinkMovementMethod.getInstance());
        else
            setMovementMethod(null);
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
    }

    /**
     * Takes effect on the current text at once. A null movement method stops span clicks.
     */
    public void setLinksEnabled(boolean flag) {
        linksEnabled = flag;
        if (linksEnabled)
            setMovementMethod(RichLinkMovementMethod.getInstance());
        else
            setMovementMethod(null);
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * TextView.setKeyListener can turn these flags back on, so they are cleared again.
     */
    public void setKeyListener(KeyListener keylistener) {
        super.setKeyListener(keylistener);
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
    }

    /**
     * The buffer type is ignored. Every setText form, including text from layout attributes, ends
     * in setRichText.
     */
    public void setText(CharSequence charsequence, TextView.BufferType buffertype) {
        setRichText(charsequence);
    }
}
