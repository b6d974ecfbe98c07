package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alipay.sdk.app.statistic.StatisticRecorder;
import com.alipay.sdk.util.Utils;
import com.alipay.sdk.widget.LoadingDialog;

import java.lang.reflect.Method;
import java.net.URLDecoder;

@SuppressLint({"DefaultLocale"})
public class H5AuthActivity extends Activity
{
  LoadingDialog loadingDialog;
  private WebView webView;
  private Handler handler;
  private Runnable timeoutRunnable = new TimeoutRunnable(this);
  boolean sslProceedAllowed;
  private boolean loadFailed;

  private static void wakeAuthTask()
  {
    Object localObject = AuthTask.LOCK;
    synchronized (localObject)
    {
      try
      {
        localObject.notify();
      }
      catch (Exception localException)
      {
      }
    }
  }

  private void showLoading()
  {
    if (loadingDialog == null)
      loadingDialog = new LoadingDialog(this, "\u6b63\u5728\u52a0\u8f7d");
    try
    {
      loadingDialog.show();
    }
    catch (Exception localException)
    {
      loadingDialog = null;
    }
  }

  void dismissLoading()
  {
    if (loadingDialog != null)
      loadingDialog.dismiss();
    loadingDialog = null;
  }

  @Override
  @SuppressLint({"SetJavaScriptEnabled"})
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    String str;
    try
    {
      Bundle localBundle = getIntent().getExtras();
      if (localBundle == null)
      {
        finish();
        return;
      }
      str = localBundle.getString("url");
    }
    catch (Exception localException1)
    {
      finish();
      return;
    }
    if (!Utils.isHttpUrl(str))
    {
      finish();
      return;
    }
    super.requestWindowFeature(1);
    this.handler = new Handler(getMainLooper());
    LinearLayout localLinearLayout = new LinearLayout(getApplicationContext());
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
    localLinearLayout.setOrientation(1);
    setContentView(localLinearLayout, localLayoutParams);
    this.webView = new WebView(getApplicationContext());
    localLayoutParams.weight = 1.0F;
    this.webView.setVisibility(0);
    localLinearLayout.addView(this.webView, localLayoutParams);
    WebSettings localWebSettings = this.webView.getSettings();
    localWebSettings.setUserAgentString(localWebSettings.getUserAgentString() + Utils.userAgentSuffix(getApplicationContext()));
    localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    localWebSettings.setSupportMultipleWindows(true);
    localWebSettings.setJavaScriptEnabled(true);
    localWebSettings.setSavePassword(false);
    localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    localWebSettings.setMinimumFontSize(8 + localWebSettings.getMinimumFontSize());
    localWebSettings.setAllowFileAccess(false);
    localWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
    this.webView.setVerticalScrollbarOverlay(true);
    this.webView.setWebViewClient(new H5WebViewClient());
    this.webView.setDownloadListener(new ExternalDownloadListener(this));
    this.webView.loadUrl(str);
    this.webView.setDownloadListener(new ExternalDownloadListener(this));
    if (Build.VERSION.SDK_INT >= 7)
    {
      try
      {
        Method localMethod1 = this.webView.getSettings().getClass().getMethod("setDomStorageEnabled", new Class[] { Boolean.TYPE });
        if (localMethod1 != null)
          localMethod1.invoke(this.webView.getSettings(), new Object[] { Boolean.valueOf(true) });
      }
      catch (Exception localException)
      {
      }
    }
    // remove the JavaScript bridges that WebView exposes by default
    try
    {
      this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
      this.webView.removeJavascriptInterface("accessibility");
      this.webView.removeJavascriptInterface("accessibilityTraversal");
    }
    catch (Throwable localThrowable)
    {
      try
      {
        Method localMethod2 = this.webView.getClass().getMethod("removeJavascriptInterface", new Class[0]);
        if (localMethod2 != null)
        {
          Object[] arrayOfObject = new Object[1];
          arrayOfObject[0] = "searchBoxJavaBridge_";
          localMethod2.invoke(this.webView, arrayOfObject);
          arrayOfObject[0] = "accessibility";
          localMethod2.invoke(this.webView, arrayOfObject);
          arrayOfObject[0] = "accessibilityTraversal";
          localMethod2.invoke(this.webView, arrayOfObject);
        }
      }
      catch (Throwable localThrowable1)
      {
      }
    }
    if (Build.VERSION.SDK_INT >= 19)
      this.webView.getSettings().setCacheMode(1);
  }

  @Override
  public void onBackPressed()
  {
    if (this.webView.canGoBack())
    {
      if (this.loadFailed)
      {
        ResultStatus localResultStatus = ResultStatus.fromCode(ResultStatus.NETWORK_ERROR.getCode());
        AuthResult.last = AuthResult.format(localResultStatus.getCode(), localResultStatus.getMemo(), "");
        finish();
      }
      else
        this.webView.goBack();
    }
    else
    {
      AuthResult.last = AuthResult.canceled();
      finish();
    }
  }

  @Override
  public void finish()
  {
    wakeAuthTask();
    super.finish();
  }

  @Override
  public void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.handler != null)
      this.handler.removeCallbacks(this.timeoutRunnable);
    dismissLoading();
    if (this.webView != null)
    {
      this.webView.removeAllViews();
      try
      {
        this.webView.destroy();
      }
      catch (Throwable localThrowable)
      {
      }
      this.webView = null;
      this.webView = null;
    }
  }

  final class H5WebViewClient extends WebViewClient
  {
    private H5WebViewClient()
    {
    }

    H5AuthActivity activity()
    {
      return H5AuthActivity.this;
    }

    @Override
    public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
    {
      H5AuthActivity.this.loadFailed = true;
      super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
    }

    @Override
    public final void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
    {
      StatisticRecorder.record("net", "SSLAUTHError", "\u8bc1\u4e66\u9519\u8bef");
      if (H5AuthActivity.this.sslProceedAllowed)
      {
        paramSslErrorHandler.proceed();
        H5AuthActivity.this.sslProceedAllowed = false;
        return;
      }
      H5AuthActivity.this.runOnUiThread(new SslErrorPrompt(this, paramSslErrorHandler));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
    {
      if (!TextUtils.isEmpty(paramString))
        if ((paramString.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase())) || (paramString.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase())))
        {
          try
          {
            Utils.AppInfo localAppInfo = Utils.getAppInfo(H5AuthActivity.this, "com.eg.android.AlipayGphone");
            if (localAppInfo != null)
            {
              String str = Utils.signatureModulus(localAppInfo.signature);
              // only hand the URL to the installed client if its signature matches
              if ((str == null) || (TextUtils.equals(str, "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")))
              {
                if (paramString.startsWith("intent://platformapi/startapp"))
                  paramString = paramString.replaceFirst("intent://platformapi/startapp\\?", "alipays://platformapi/startApp?");
                Intent localIntent = new Intent("android.intent.action.VIEW", Uri.parse(paramString));
                H5AuthActivity.this.startActivity(localIntent);
                return true;
              }
              StatisticRecorder.record("biz", "ClientSignError", str);
            }
          }
          catch (Throwable localThrowable)
          {
            return true;
          }
        }
        else if ((TextUtils.equals(paramString, "sdklite://h5quit")) || (TextUtils.equals(paramString, "http://m.alipay.com/?action=h5quit")))
        {
          AuthResult.last = AuthResult.canceled();
          H5AuthActivity.this.finish();
        }
        else if (paramString.startsWith("sdklite://h5quit?result="))
        {
          AuthReturnRunnable localAuthReturnRunnable;
          try
          {
            String str = paramString.substring(24 + paramString.indexOf("sdklite://h5quit?result="));
            int i = Integer.parseInt(str.substring(10 + str.lastIndexOf("&end_code=")));
            if (i == ResultStatus.SUCCEEDED.getCode())
            {
              str = URLDecoder.decode(paramString);
              String str2 = str.substring("sdklite://h5quit?result=".length() + str.indexOf("sdklite://h5quit?result="), str.lastIndexOf("&end_code="));
              ResultStatus localResultStatus = ResultStatus.fromCode(i);
              AuthResult.last = AuthResult.format(localResultStatus.getCode(), localResultStatus.getMemo(), str2);
            }
            else
            {
              ResultStatus localResultStatus = ResultStatus.fromCode(ResultStatus.FAILED.getCode());
              AuthResult.last = AuthResult.format(localResultStatus.getCode(), localResultStatus.getMemo(), "");
            }
          }
          catch (Exception localException)
          {
            AuthResult.last = AuthResult.paramsError();
          }
          localAuthReturnRunnable = new AuthReturnRunnable(this);
          H5AuthActivity.this.runOnUiThread(localAuthReturnRunnable);
        }
        else
        {
          paramWebView.loadUrl(paramString);
        }

      return true;
    }

    @Override
    public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
    {
      H5AuthActivity.this.showLoading();
      // give up on the page after 30 seconds
      H5AuthActivity.this.handler.postDelayed(H5AuthActivity.this.timeoutRunnable, 30000L);
      super.onPageStarted(paramWebView, paramString, paramBitmap);
    }

    @Override
    public final void onPageFinished(WebView paramWebView, String paramString)
    {
      H5AuthActivity.this.dismissLoading();
      H5AuthActivity.this.handler.removeCallbacks(H5AuthActivity.this.timeoutRunnable);
    }
  }
}
