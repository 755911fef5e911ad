/*
 * Delayed task that shows the seat tip on its owning sofa dialog.
 */
package com.um.ushow.dialog;

 class SignTipRunner implements Runnable {
    final SofaDialog owner;

    SignTipRunner(SofaDialog owner) {
        this.owner = owner;

    }

    @Override
    public void run() {
        owner.showSignTip();
    }
}
