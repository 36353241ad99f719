// Local stand-in for LeanCloud's feedback module (not the real SDK): opens the feedback screen.
package com.avos.avoscloud.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
    /** One conversation per app, shared by every agent and read by FeedbackActivity. */
    static final FeedbackThread defaultThread = new FeedbackThread();

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public void startDefaultThreadActivity() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public FeedbackThread getDefaultThread() {
        return defaultThread;
    }
}
