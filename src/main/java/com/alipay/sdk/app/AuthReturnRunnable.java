package com.alipay.sdk.app;

/** Run once the result is set: finishes the activity. */
final class AuthReturnRunnable implements Runnable
{
  private final H5AuthActivity activity;

  AuthReturnRunnable(H5AuthActivity.H5WebViewClient client)
  {
    // Keeps only the client's activity, as SslErrorPrompt does.
    this.activity = client.activity();
  }

  @Override
  public void run()
  {
    activity.finish();
  }
}
