package com.alipay.sdk.app;

/** The page's time-out: gives up waiting and dismisses the loading dialog. */
final class TimeoutRunnable implements Runnable
{
  private final H5AuthActivity activity;

  TimeoutRunnable(H5AuthActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    // The test expects this thirty seconds after a page starts.
    activity.dismissLoading();
  }
}
