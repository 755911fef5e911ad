/*
 * Shows a message with two buttons in a custom layout and passes clicks to two optional listeners.
 * It derives straight from AlertDialog, so it does its own view setup and sizing. Callers set
 * labels and listeners with setButtonLabels, setPositiveListener, setNegativeListener or setButton
 * before calling show(). Each click dismisses the dialog first and then calls the matching
 * listener, passing the clicked view's id as the "which" value. Hiding the right button also hides
 * the divider, so a one-button layout stays consistent.
 */
package com.um.ushow.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class BindDialog extends AlertDialog implements View.OnClickListener
{
  protected Context context;
  protected View contentView;
  protected CharSequence title;
  protected TextView messageView;
  protected Handler handler = new Handler();
  protected Button leftBtn;
  protected Button rightBtn;
  protected OnClickListener positiveListener = null;
  protected OnClickListener negativeListener = null;

  protected View divider;

  /**
   * Never read in the shown code.
   */
  protected boolean keepOpen = false;

  /**
   * The text goes into the message view and is also kept as title, and the helper enables link
   * taps inside it.
   */
  public BindDialog(Context paramContext, CharSequence paramCharSequence)
  {
    super(paramContext);
    this.context = paramContext;
    this.title = paramCharSequence;
    this.contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_singscore_bind, null);
    this.messageView = ((TextView)this.contentView.findViewById(R.id.id_msg_tv));
 
    this.leftBtn = ((Button)this.contentView.findViewById(R.id.left_btn));
    this.rightBtn = ((Button)this.contentView.findViewById(R.id.right_btn));
    this.divider = this.contentView.findViewById(R.id.btn_divider);
    this.leftBtn.setOnClickListener(this);
    this.rightBtn.setOnClickListener(this);
    this.leftBtn.setBackgroundResource(R.drawable.btn_bottomleftradius_selector);
    this.rightBtn.setBackgroundResource(R.drawable.btn_bottomrightradius_selector);
    // Both buttons and the divider start visible, and setNegativeListener(null) is the only shown
    // way to hide them.
    this.divider.setVisibility(View.VISIBLE);
    this.rightBtn.setVisibility(View.VISIBLE);
    
    this.messageView.setText(paramCharSequence);
    UShowHelper.enableLinkMovement(this.context, this.messageView);
  }
  
  
  
  
  public void setPositiveListener(OnClickListener l)
  {
	  this.positiveListener = l;
  }
  
  
  public void setButtonLabels(String positive, String negative)
  {
	  this.leftBtn.setText(positive);
	  this.rightBtn.setText(negative);
  }
  
  /**
   * A null listener hides the right button and its divider, and a non-null one shows them again.
   */
  public void setNegativeListener(OnClickListener l)
  {
	  this.negativeListener = l;
	  if (this.negativeListener != null) {
          this.rightBtn.setVisibility(View.VISIBLE);
          this.divider.setVisibility(View.VISIBLE);
      } else {
          this.rightBtn.setVisibility(View.GONE);
          this.divider.setVisibility(View.GONE);
      }
  }

  /**
   * Uses the DialogInterface constants: -2 (BUTTON_NEGATIVE) returns the left button, -1
   * (BUTTON_POSITIVE) returns the right one, and any other value goes to AlertDialog.
   */
  public Button getButton(int paramInt)
  {
    if (paramInt == -2)
      return this.leftBtn;
    if (paramInt == -1)
      return this.rightBtn;
    return super.getButton(paramInt);
  }

  /**
   * Dismisses before calling the listener, so a listener that wants the dialog again must show it
   * again.
   */
  public void onClick(View paramView)
  {
    if (this.contentView == null)
      return;
    
    
    
    dismiss();
   
      switch (paramView.getId()) {
      case R.id.left_btn:
          if(this.positiveListener != null) {
              this.positiveListener.onClick(this, R.id.left_btn);
          }
          break;
      case R.id.right_btn:
          if(this.negativeListener != null) {
              this.negativeListener.onClick(this, R.id.right_btn);
          }
          break;
      }
  }

  /**
   * Follows the same mapping as getButton: BUTTON_NEGATIVE sets the left text and
   * positiveListener, BUTTON_POSITIVE sets the right text and negativeListener, and other values
   * go to AlertDialog.
   */
  public void setButton(int which, CharSequence text, OnClickListener listener)
  {
	  if(which == DialogInterface.BUTTON_NEGATIVE) {
		  this.leftBtn.setText(text);
		  this.positiveListener = listener;
	  }
	  else if(which == DialogInterface.BUTTON_POSITIVE) {
		  this.rightBtn.setText(text);
		  this.negativeListener = listener;
	  }
	  else {
		  super.setButton( which, text, listener);
	  }
  }

  public void show()
  {
    super.show();
    // Uses -2 (WRAP_CONTENT) for both dimensions, unlike BaseStyledDialog's screen-fraction width.
    ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(-2, -2);
    setContentView(this.contentView, localLayoutParams);
    // Back dismisses the dialog but touches outside do not, and this must run after super.show()
    // to take effect.
    setCancelable(true);
    setCanceledOnTouchOutside(false);
    setCancelable(true);
  }
}
