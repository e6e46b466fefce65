/*
 * Checks that the registration transaction from CautionTransaction.create reports an error when
 * the server's answer is not JSON. The listener stores the type from onResult or onEvent,
 * whichever is called. Calling processResult directly tests the parsing alone, without any
 * network.
 */
package com.netease.transaction;

import static org.junit.Assert.assertEquals;

import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;
import com.netease.transaction2.TransactionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CautionTransactionTest {

    @Test
    public void registrationAnswerThatIsNotJsonIsAnError() {
        CallbackTransaction registration = CautionTransaction.create(new TransactionEngine(),
                "dave@mailone.example", "dave123", "Dave", null, null, null, "img1", "abcd");
        // A one-element array lets the anonymous listener write the outcome.
        final int[] outcome = new int[1];
        registration.setListener(new TransactionListener() {
            public void onResult(int type, int sequence, int resultCode, Object data) {
                outcome[0] = type;
            }
            public void onStatus(int type, int sequence, int total, int pos) {
            }
            public void onEvent(int type, int sequence, int resultCode, Object data) {
                outcome[0] = type;
            }
        });
        // The body is HTML, so JSON parsing fails. The second argument is null.
        registration.processResult("<html>busy</html>".getBytes(), null);
        // The test expects the listener to have received type 1048583.
        assertEquals(1048583, outcome[0]);
    }
}
