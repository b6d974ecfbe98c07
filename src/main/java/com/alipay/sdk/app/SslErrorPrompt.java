/*
 * Shows a dialog on a certificate error and forwards the user's choice to the WebView's
 * SslErrorHandler: the positive button proceeds and the negative one cancels. Since the dialog is
 * not cancelable, one of the two buttons must be pressed.
 */
package com.alipay.sdk.app;

import android.app.AlertDialog;
import android.webkit.SslErrorHandler;

/** Asks the user whether to go on after a certificate error. */
final class SslErrorPrompt implements Runnable
{
  private final H5AuthActivity activity;
  private final SslErrorHandler handler;

  SslErrorPrompt(H5AuthActivity.H5WebViewClient client, SslErrorHandler handler)
  {
    this.activity = client.activity();
    this.handler = handler;
  }

  @Override
  public void run()
  {
    new AlertDialog.Builder(activity)
        .setMessage("\u8bc1\u4e66\u9519\u8bef\uff0c\u662f\u5426\u7ee7\u7eed\uff1f")
        .setPositiveButton("\u7ee7\u7eed", (dialog, which) -> {
          // Set before proceeding so that, as the activity test expects, a later certificate error
          // proceeds without a new dialog.
          activity.sslProceedAllowed = true;
          handler.proceed();
        })
        .setNegativeButton("\u9000\u51fa", (dialog, which) -> handler.cancel())
        .setCancelable(false)
        .show();
  }
}
