/*
 * Wraps a ProgressDialog with a fixed message; setCancelable(false) keeps the back key from hiding
 * it, so only dismiss() does.
 */
package com.alipay.sdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

/** The loading dialog. */
public class LoadingDialog
{
  private final ProgressDialog dialog;

  public LoadingDialog(Context context, String message)
  {
    dialog = new ProgressDialog(context);
    dialog.setMessage(message);
    dialog.setCancelable(false);
  }

  public void show()
  {
    dialog.show();
  }

  public void dismiss()
  {
    dialog.dismiss();
  }
}
