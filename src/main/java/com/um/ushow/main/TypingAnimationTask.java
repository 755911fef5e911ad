package com.um.ushow.main;

class TypingAnimationTask implements Runnable {

    final WelcomeActivity activity;

    TypingAnimationTask(WelcomeActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.dotStep++;
        // dotStep cycles from 1 to 6, so dotsText needs at least six characters or substring
        // throws.
        if (activity.dotStep > 6)
            activity.dotStep = 1;
        activity.waitingDotsView.setText(activity.dotsText.substring(0, activity.dotStep));
        activity.handler.postDelayed(activity.dotsAnimator, 300);
    }
}
