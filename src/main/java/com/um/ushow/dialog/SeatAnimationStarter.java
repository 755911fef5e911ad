/*
 * Deferred task that plays a seat's new avatar on the dialog's inAnimView. It places the avatar at
 * a window position captured earlier and sizes it to the seat icon.
 */
package com.um.ushow.dialog;

import android.view.animation.Animation;

 class SeatAnimationStarter implements Runnable {
    final SofaDialog owner;
    private final SeatView seat;
    private final int[] location;
    private final Animation animation;

    SeatAnimationStarter(SofaDialog owner, SeatView seat, int[] location,
            Animation animation) {
        this.owner = owner;
        this.seat = seat;
        this.location = location;
        this.animation = animation;

    }

    @Override
    public void run() {
        // The icon size is read when the task runs, while the location array was filled before the
        // task was posted.
        owner.showSignImage(owner.inAnimView, seat.avatar, location[0],
                location[1], seat.iconView.getWidth(),
                seat.iconView.getHeight(), animation);
    }
}
