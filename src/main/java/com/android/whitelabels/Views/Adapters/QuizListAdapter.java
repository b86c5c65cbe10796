package com.android.whitelabels.Views.Adapters;

/**
 * The type of the quiz screens' quizListAdapter field; nothing builds or calls one.
 */
public class QuizListAdapter {
}
