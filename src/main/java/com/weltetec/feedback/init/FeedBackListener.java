/*
 * Callbacks an app supplies to learn of feedback, like and unlike successes.
 */
package com.weltetec.feedback.init;

public interface FeedBackListener {

    void feedSuc();

    void unlikeSuc();

    void likeSuc();
}
