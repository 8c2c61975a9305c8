/*
 * On click, sends the feedback by calling the feedback activity's submitFeedback.
 */
package com.ralderel.pit.setting;

import android.view.View;

final class FeedbackSubmitClickListener implements View.OnClickListener
{
  final FeedbackActivity activity;

  FeedbackSubmitClickListener(FeedbackActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(
    View v)
  {
    activity.submitFeedback();
  }
}
