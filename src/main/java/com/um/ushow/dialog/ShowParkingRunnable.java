/*
 * Posted by ParkingDialog.scheduleRefresh, it builds a brand-new parking dialog for the same
 * activity and room and shows it.
 */
package com.um.ushow.dialog;

class ShowParkingRunnable implements Runnable {

    final ParkingDialog dialog;

    ShowParkingRunnable(ParkingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        ParkingDialog tempDialog = new ParkingDialog(dialog.activity, dialog.roomId);
        tempDialog.show();
    }

}
