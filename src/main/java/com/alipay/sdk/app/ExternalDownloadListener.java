/*
 * Passes each WebView download to another app by starting an ACTION_VIEW intent for its address,
 * so the page itself never downloads anything.
 */
package com.alipay.sdk.app;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** Hands a download on to whatever app can view its address. */
final class ExternalDownloadListener implements DownloadListener
{
  private final H5AuthActivity activity;

  ExternalDownloadListener(H5AuthActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
  {
    // When no app takes the intent, the exception is dropped and the download simply does nothing.
    try
    {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
    catch (Throwable t)
    {
    }
  }
}
