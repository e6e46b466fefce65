/*
 * Checks the JSON parsers of the model classes. Status2 is parsed with its user, root reply, venue
 * and geo, then written with toJsonObject, parsed again and refreshed with reloadFrom. Zero
 * coordinates must count as no location. User is parsed with its tags and groups, and the tests
 * cover its equality and a save-and-reload of a fully parsed user. Conversation is parsed with its
 * latest message, and WeiboErrorInfo turns message codes into fixed messages.
 */
package com.netease.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelParseTest {

    /**
     * Numbers come as strings and the description holds HTML tags. The same user is reused as a
     * status author and as a message sender.
     */
    private static final String USER = "{\"id\":\"7\",\"name\":\"alice\",\"screen_name\":\"Alice\","
            + "\"description\":\"<b>hi</b> there\",\"followers_count\":\"3\",\"verified\":true,"
            + "\"sysTag\":[\"music\",\"film\"],\"userTag\":[\"cats\"],\"in_groups\":[\"11\",\"12\"]}";

    @Test
    public void statusWithRootStatusVenueAndGeo() {
        String json = "{\"id\":\"100\",\"text\":\"look http://shortlink.example/ab1 now\","
                + "\"source\":\"<a href=\\\"x\\\">Web</a>\",\"created_at\":\"Tue Dec 15 10:20:30 +0000 2026\","
                + "\"user\":" + USER + ",\"retweet_count\":\"4\",\"comments_count\":\"2\","
                + "\"root_in_reply_to_status_id\":\"90\",\"root_in_reply_to_screen_name\":\"Bob\","
                + "\"root_in_reply_to_status_text\":\"root http://shortlink.example/zz\",\"root_comments_count\":\"5\","
                + "\"venue\":{\"id\":\"v1\",\"name\":\"Cafe\",\"coordinates\":[\"30.2\",\"120.1\"]},"
                + "\"geo\":{\"type\":\"Point\",\"coordinates\":[\"31.5\",\"121.4\"]}}";
        Status2 status = Status2.parseStatus(json);

        assertEquals("100", status.id);
        assertEquals("alice", status.user.name);
        // The link is moved to textUrl and cut from the text, and both spaces around it stay,
        // which gives the double space below.
        assertEquals("http://shortlink.example/ab1", status.textUrl);
        assertEquals("look  now", status.textWithoutUrl);
        // The anchor tag of source is stripped and only its text is kept.
        assertEquals("Web", status.sourceText);
        // created_at is read as UTC and stored as epoch milliseconds. The same value is expected
        // for the message below.
        assertEquals(1797330030000L, status.createdTime);
        assertEquals(4, status.getRetweetCount());
        assertEquals("90", status.rootInReplyToStatusId);
        assertEquals("http://shortlink.example/zz", status.rootReplyUrl);
        assertEquals(5, status.getRootCommentsCount());
        // The first coordinate is the latitude.
        assertEquals(30.2, status.venue.latitude, 1e-9);
        assertTrue(status.hasVenue());
        assertTrue(status.hasGeo());

        // Writing with toJsonObject and parsing again keeps the text and the venue.
        Status2 again = Status2.parseStatus(Status2.toJsonObject(status).toString());
        assertEquals(status.text, again.text);
        assertEquals("Cafe", again.venue.name);

        // Reloaded from a text without a link, it has no link and no retweet count any more.
        again.reloadFrom("{\"id\":\"100\",\"text\":\"plain now\"}");
        assertFalse(again.hasUrl());
        assertFalse(again.hasRetweetCountFlag());
    }

    @Test
    public void zeroCoordinatesAreNoLocation() {
        // Coordinates of "0.0" count as no location for both geo and venue, and a missing geo does
        // too.
        Status2 status = Status2.parseStatus("{\"id\":\"1\",\"text\":\"t\","
                + "\"venue\":{\"coordinates\":[\"0.0\",\"0.0\"]},\"geo\":{\"coordinates\":[\"0.0\",\"0.0\"]}}");
        assertFalse(status.hasGeo());
        assertFalse(status.hasVenue());
        assertFalse(Status2.parseStatus("{\"id\":\"2\",\"text\":\"t\"}").hasGeo());
    }

    @Test
    public void userWithTagsAndGroups() {
        User user = User.parseUser(USER);
        assertEquals("Alice", user.screenName);
        // The HTML tags of the description are removed, and the text between them is kept.
        assertEquals("hi there", user.description);
        assertTrue(user.verified);
        assertArrayEquals(new String[] {"music", "film"}, user.sysTags);
        assertArrayEquals(new String[] {"cats"}, user.userTags);
        assertArrayEquals(new String[] {"11", "12"}, user.inGroups);
        // Input that is not JSON gives null rather than an exception.
        assertNull(User.parseUser("not json"));
        // An id-only user finds the parsed one in a hash set, as a name-only one does.
        java.util.Set<User> known = new java.util.HashSet<>(java.util.Arrays.asList(user));
        assertTrue(known.contains(User.parseUser("{\"id\":\"7\"}")));
        assertTrue(known.contains(User.parseUser("{\"screen_name\":\"Alice\"}")));

        // A user from the full-users parser keeps its description through a save and reload.
        User full = User.parseFullUsers("[{\"id\":\"7\",\"name\":\"alice\",\"description\":\"hi\",\"status\":{}}]")[0];
        assertEquals("hi", User.parseUser(full.toJson().toString()).description);
    }

    @Test
    public void conversationWithLatestMessage() {
        Conversation[] list = Conversation.parseArray("[{\"id\":\"c1\",\"total_count\":\"3\",\"unread_count\":\"1\","
                + "\"latest_message\":{\"id\":\"m9\",\"text\":\"see you\",\"sender_id\":\"7\",\"recipient_id\":\"8\","
                + "\"created_at\":\"Tue Dec 15 10:20:30 +0000 2026\",\"sender\":" + USER + "}}]");
        assertEquals(1, list.length);
        // Counts stay strings as given.
        assertEquals("1", list[0].unreadCount);
        assertEquals("see you", list[0].latestMessage.text);
        // The sender is the only user object given, and getPeer returns it.
        assertEquals("alice", list[0].latestMessage.getPeer().name);
        assertEquals(1797330030000L, list[0].latestMessage.createdTime);
        // A JSON object where an array is expected gives null.
        assertNull(Conversation.parseArray("{}"));

        Conversation empty = Conversation.parse("{\"id\":\"c2\",\"total_count\":\"0\",\"unread_count\":\"0\"}");
        assertEquals("c2", empty.id);
        // Without latest_message the conversation still parses, and its message is null.
        assertNull(empty.latestMessage);
    }

    @Test
    public void errorBodyMappedToItsMessage() {
        WeiboErrorInfo info = WeiboErrorInfo.parse("{\"request\":\"/account/verify_credentials.json\","
                + "\"error\":\"no such user\",\"error_code\":401,\"message_code\":\"0140101\"}");
        // With error_code present, the test expects NO_ERROR_CODE. The specific code is
        // message_code without its first two characters: 0140101 gives 40101. The error text is
        // replaced by the fixed message for that code.
        assertEquals(WeiboErrorInfo.NO_ERROR_CODE, info.status);
        assertEquals("40101", info.specificCode);
        assertEquals("登录错误，用户不存在", info.error);

        WeiboErrorInfo unmapped = WeiboErrorInfo.parse("{\"error\":\"raw\",\"error_code\":500,\"message_code\":\"0199999\"}");
        // A code with no fixed message keeps the server's error text.
        assertEquals("raw", unmapped.error);

        WeiboErrorInfo noCode = WeiboErrorInfo.parse("{\"error\":\"raw\",\"message_code\":\"0140101\"}");
        // Without error_code the status is INVALID_CODE, and the raw text stays even though this
        // message_code is mapped above.
        assertEquals(WeiboErrorInfo.INVALID_CODE, noCode.status);
        assertEquals("raw", noCode.error);

        WeiboErrorInfo badIdCard = WeiboErrorInfo.parse("{\"error\":\"x\",\"error_code\":400,\"message_code\":\"0140014\"}");
        // Mapping works with error_code 400 as well, so it does not depend on 401.
        assertEquals("身份证号码格式不正确", badIdCard.error);
    }
}
