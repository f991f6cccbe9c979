/*
 * Submits a feedback text and contact through the feedback screen and checks that the request
 * reaching the local server carries both.
 */
package com.dx168.efsmobile.me;

import android.widget.EditText;

import com.dx168.efsmobile.R;
import com.dx168.efsmobile.Waiting;
import com.dx168.efsmobile.me.feedback.FeedbackActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServers;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @After
    public void close() {
        MeTests.close();
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        MeTests.session(null);
        FeedbackActivity activity = MeTests.open(FeedbackActivity.class, null);

        ((EditText) activity.findViewById(R.id.et_feedback)).setText("行情刷新太慢");
        ((EditText) activity.findViewById(R.id.et_contact)).setText("13700000000");
        activity.findViewById(R.id.btn_submit).performClick();
        // The screen finishes once the submit is answered.
        Waiting.until(activity::isFinishing);

        // The last request the server received is taken to be the feedback post.
        String received = LocalServers.received().get(LocalServers.received().size() - 1);
        // Each received entry is the request path followed by its JSON body.
        assertTrue(received, received.startsWith("/cgi-bin/upload/feedback {") && received.contains("行情刷新太慢")
                && received.contains("13700000000"));
    }
}
