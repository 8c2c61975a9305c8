/*
 * Keeps the remaining-characters label in step with the feedback box, and only the after-change
 * callback does any work.
 */
package com.ralderel.pit.setting;

import android.text.Editable;
import android.text.TextWatcher;

final class FeedbackTextWatcher implements TextWatcher
{
  final FeedbackActivity activity;

  FeedbackTextWatcher(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void beforeTextChanged(
    CharSequence s,
    int start,
    int count,
    int after)
  {
  }

  @Override
  public final void onTextChanged(
    CharSequence s,
    int start,
    int before,
    int count)
  {
  }

  @Override
  public final void afterTextChanged(
    Editable s)
  {
    // The count goes down from 200, e.g. 150 typed characters show 还可输入50字, and it reads the box
    // itself rather than s.
    activity.leftCountView.setText("还可输入" + (200 - activity.feedbackText.getText().length()) + "字");
  }
}
