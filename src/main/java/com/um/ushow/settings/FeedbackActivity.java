/*
 * Collects typed feedback with optional QQ and phone contacts and sends it through the app's
 * request manager. The intent extra "feedback_type" picks the mode in initViews: 3 uses the report
 * title and reads a room id, 5 wraps the text in a caller-supplied template, and any other value
 * is plain feedback sent as type 2. On submit a progress dialog is shown, and
 * FeedbackSubmitListener later dismisses it and reports the outcome. onDestroy also dismisses it
 * so the dialog does not outlive the screen.
 */
package com.um.ushow.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.um.ushow.UShowApp;
import com.um.ushow.base.BaseActivity;
import com.um.ushow.util.UShowHelper;
import com.ys.youshow.R;

public class FeedbackActivity extends BaseActivity
{
  private String feedName;
  private String feedAttach;
  private int roomId;
  private Button submitButton;

  private EditText inputEditText;
  private ProgressDialog progressDialog;
  FeedbackTask feedbackTask;
  EditText phoneEditText;
  EditText qqEditText;
  Toast toast = null;
  /**
   * Mode sent with the request; starts at 2 and is replaced in initViews.
   */
  private int feedbackType = 2;
  /**
   * Request code passed with each feedback request.
   */
  private int requestCode = 1002;

  @Override
  protected void initViews()
  {
    super.initViews();
    // This local hides the field, so only the branches below set this.feedbackType.
    int feedbackType = getIntent().getIntExtra("feedback_type", 0);
    if (3 == feedbackType)
    {
      titleView.setText(getString(R.string.report));
      this.roomId = getIntent().getIntExtra("roomid", 0);
      this.feedbackType = 3;
    }
    else if (5 == feedbackType)
    {
      titleView.setText(getString(R.string.feedback));
      // feedname is later used as a String.format pattern with the typed text as its argument, and
      // feedattach is appended after the result.
      this.feedName=getIntent().getStringExtra("feedname");
      this.feedAttach=getIntent().getStringExtra("feedattach");
      this.feedbackType = 5;
    }
    else {
      titleView.setText(getString(R.string.feedback));
      this.feedbackType = 2;
    }
    this.inputEditText = ((EditText)findViewById(R.id.input));
    UShowHelper.addHiddenCodeWatcher(this, this.inputEditText);
    this.submitButton = ((Button)findViewById(R.id.submit));
    this.submitButton.setOnClickListener(this);
    this.qqEditText = ((EditText)findViewById(R.id.qq_contactperson_feedback));
    this.phoneEditText = ((EditText)findViewById(R.id.phone_contactperson_feedback));
  }

  public void submitFeedback()
  {
    boolean ret = false;
    String contents = this.inputEditText.getText().toString();
    if(contents != null){
      // Every space is removed, not just the ends, so input made only of spaces counts as empty
      // and shows the prompt toast; spaces inside the text are also dropped from what is sent.
      contents=contents.replace(" ", "");
      contents = contents.trim();
    }
    if ((contents == null) || (contents.length() <= 0))
    {
      ret = false;
    }
    else
    {
      String qq = "";
      if (this.qqEditText != null) {
        qq = this.qqEditText.getText().toString().trim();
      }
      String phone = "";
      if (this.phoneEditText != null) {
        phone = this.phoneEditText.getText().toString().trim();
      }
      String feedInfos=contents;
      if(5 == this.feedbackType ){
        // Example: pattern "[%s]", text "abc" and attachment " #1" give "[abc] #1".
        feedInfos=String.format(this.feedName, contents)+this.feedAttach;
      }
      showProgress();
      FeedbackSubmitListener listener = new FeedbackSubmitListener(this);
      UShowApp.getInstance().getRequestManager().requestFeedback(listener, this.requestCode, this.feedbackType, qq, phone, this.roomId, this.roomId, feedInfos);

      ret = true;
    }

    if (!ret)
    {
      // One toast is created and then reused, so repeated empty submits update a single toast
      // instead of stacking new ones.
      if (this.toast == null) {
        this.toast = Toast.makeText(getApplicationContext(), getString(R.string.yourfeedback), 0);
      }
      this.toast.setText(getString(R.string.yourfeedback));
      this.toast.show();
    }
  }

  public void showProgress()
  {
    this.progressDialog = new ProgressDialog(this);
    // Back can cancel the dialog but a tap outside cannot; cancelling only hides it, and the
    // request keeps running.
    this.progressDialog.setCancelable(true);
    this.progressDialog.setCanceledOnTouchOutside(false);
    this.progressDialog.setMessage(getString(R.string.feedback_submit_waiting));
    this.progressDialog.show();
  }

  public void dismissProgress()
  {
    // Does nothing when no dialog was created or it is already gone, so both the listener and
    // onDestroy can call it.
    if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
      this.progressDialog.dismiss();
  }

  @Override
  public void onClick(View v)
  {
    super.onClick(v);
    switch (v.getId())
    {
    case R.id.submit:
      submitFeedback();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    initViews();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    dismissProgress();
    if (this.feedbackTask != null)
    {
      this.feedbackTask.cancelTask();
      this.feedbackTask = null;
    }
  }
}
