package com.alipay.sdk.app;

/** The page's time-out: gives up waiting and dismisses the loading dialog. */
final class d implements Runnable
{
  private final H5AuthActivity activity;

  d(H5AuthActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void run()
  {
    activity.dismissLoading();
  }
}
