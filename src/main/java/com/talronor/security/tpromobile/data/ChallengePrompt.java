/*
 * Keeps the challenge fixed and stores the solution as the trimmed text last typed. The step is
 * complete, and also valid, once that text is not empty.
 */
package com.talronor.security.tpromobile.data;

import android.content.Context;

import com.talronor.security.tpromobile.R;

/** Shows the server's challenge and takes the user's answer to it. */
public final class ChallengePrompt extends InputPrompt {
    public static final String RESULT_SOLUTION = "RESULT_SOLUTION";

    private final String challenge;
    private String solution;

    public ChallengePrompt(String challenge) {
        this.challenge = challenge;
    }

    /** The challenge as received. */
    public String getPlainText() {
        return challenge;
    }

    public String getSolution() {
        return solution;
    }

    @Override
    public String getPrompt(Context context) {
        return context.getString(R.string.validation_prompt_challenge, challenge);
    }

    @Override
    public String getOutput(Context context) {
        // Shows nothing until the first input arrives.
        return solution == null ? "" : solution;
    }

    @Override
    public void applyInput(StringBuilder input) {
        // Each call replaces the solution with the whole trimmed buffer, so input of only spaces
        // leaves it empty and needsMoreInput true.
        solution = input.toString().trim();
    }

    @Override
    public boolean needsMoreInput() {
        return solution == null || solution.isEmpty();
    }

    @Override
    public boolean validate() {
        // Only emptiness is checked; the answer is not compared with the challenge here.
        return !needsMoreInput();
    }
}
