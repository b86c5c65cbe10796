package com.android.wslibrary.library;

import com.android.wslibrary.listeners.WSResultListener;

/**
 * The tests set to the signed-in user: {assignments[{testId, name, createdBy}], completedTests[{testgenid,
 * skipped, totalQuestions, wrongAnswers}]}.
 */
public class AssignmentService {

    public void fetchAssignments(WSResultListener listener) {
        Requests.send(0, "api/getAssignments", null, null, Requests.adapt(listener));
    }
}
