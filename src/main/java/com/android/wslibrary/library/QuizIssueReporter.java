package com.android.wslibrary.library;

import com.android.wslibrary.services.WebServiceClient;

/**
 * Reports a problem the user found in a daily-test question.
 */
public class QuizIssueReporter {

    public void reportIssue(String questionId, String issueType, String issueText) {
        new WebServiceClient().reportIssue(questionId, issueType, issueText);
    }
}
