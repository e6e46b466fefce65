/*
 * Robolectric tests for EmoticonManager. They check that spans land over bracketed keys that have
 * a picture, that an unknown key gets resource id 0, and that an emoticon just used moves to the
 * head of the list. Both tests use the shared getInstance, so recent use from one test can carry
 * into the other.
 */
package com.netease.wbhd.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;

import com.netease.frame.util.FrequencyEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmoticonManagerTest {

    @Test
    public void keysInTextGetEmoticonSpans() {
        Context context = RuntimeEnvironment.getApplication();
        EmoticonManager manager = EmoticonManager.getInstance(context);
        SpannableString text = new SpannableString("hi [smile] and [sad][smile] [none]");

        manager.replaceEmoticons(text);

        EmoticonSpan[] spans = text.getSpans(0, text.length(), EmoticonSpan.class);
        // "[smile]" twice and "[sad]" get spans, but "[none]" has no picture, giving three spans;
        // each must cover exactly the key it names.
        assertEquals(3, spans.length);
        for (EmoticonSpan span : spans) {
            String covered = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            assertEquals(covered, span.emoticonName);
        }
        assertEquals(0, manager.getResourceId("[none]"));
    }

    @Test
    public void recentlyUsedEmoticonComesFirst() {
        EmoticonManager manager = EmoticonManager.getInstance(RuntimeEnvironment.getApplication());
        List list = manager.getEmoticonList();
        assertTrue(list.size() >= 4);

        // After addRecent, the list's first FrequencyEntry is "[heart]", and its key still
        // resolves to a picture.
        manager.addRecent("[heart]");
        FrequencyEntry first = (FrequencyEntry) manager.getEmoticonList().get(0);
        assertEquals("[heart]", first.key);
        assertTrue(manager.getResourceId(first.key) != 0);
    }
}
