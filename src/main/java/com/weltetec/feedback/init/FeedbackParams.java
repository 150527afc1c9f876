/*
 * Process-wide holder for feedback setup. init passes the application context to UtilsInitiator,
 * and buildFeedbackListener stores the app's callbacks. Both return the same instance, so the
 * calls can be chained.
 */
package com.weltetec.feedback.init;

import android.content.Context;

import com.prilaren.common.init.UtilsInitiator;

public class FeedbackParams {

    private FeedBackListener feedbackListener;


    public static final FeedbackParams instance=new FeedbackParams();

    private FeedbackParams(){

    }

    public FeedbackParams init(Context applicationContext){
        UtilsInitiator.instance.init(applicationContext);

        return this;
    }

    public FeedBackListener getFeedbackListener() {
        // When no listener is set, a no-op one is created and kept, so callers never receive null.
        if (feedbackListener==null){
            feedbackListener=new FeedBackListener() {
                @Override
                public void feedSuc() {

                }

                @Override
                public void unlikeSuc() {

                }

                @Override
                public void likeSuc() {

                }
            };
        }
        return feedbackListener;
    }

    public FeedbackParams buildFeedbackListener(FeedBackListener feedbackListener) {
        this.feedbackListener = feedbackListener;

        return this;
    }

}
