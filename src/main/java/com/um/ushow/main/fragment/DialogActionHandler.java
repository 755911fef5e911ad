/*
 * Contract a host activity implements to receive dialog button clicks and a separate action
 * callback.
 */
package com.um.ushow.main.fragment;

import android.content.DialogInterface;

public interface DialogActionHandler extends DialogInterface.OnClickListener {

   void onDialogAction();
}
