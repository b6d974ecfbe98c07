/*
 * Hosts a full-screen WebView that runs the HTTP(S) authorization page named by the launching
 * intent's "url" extra and turns the page's outcome into AuthResult.last. H5WebViewClient routes
 * every navigation: client-app scheme URLs go to an installed app after a signature check, quit
 * URLs set a canceled, succeeded or failed result, and other URLs load in place. A loading dialog
 * and a 30-second timeout runnable bracket each page load. finish() notifies AuthTask.LOCK, so
 * each path here that sets a result stores it before calling finish().
 */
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
import android.view.View;
import android.view.Window;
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
  // Created lazily by showLoading and set back to null when dismissed or when show() fails, so
  // null means no dialog is showing.
  LoadingDialog loadingDialog;
  private WebView webView;
  private Handler handler;
  // Posted on every page start and removed when a page finishes or the activity is destroyed.
  private Runnable timeoutRunnable = new TimeoutRunnable(this);
  // One-shot flag: when true, the next SSL error proceeds and the flag resets, so later errors
  // prompt again.
  boolean sslProceedAllowed;
  // Set by onReceivedError and never reset here; once true, Back reports a network error instead
  // of navigating back.
  private boolean loadFailed;

  // notify() must run while holding the monitor, hence the synchronized block; it wakes one thread
  // waiting on AuthTask.LOCK, if any, and exceptions are ignored.
  private static void wakeAuthTask()
  {
    synchronized (AuthTask.LOCK)
    {
      try
      {
        AuthTask.LOCK.notify();
      }
      catch (Exception e)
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
    catch (Exception e)
    {
      // Dropping the failed dialog lets the next page start build a fresh one.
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
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    String url;
    try
    {
      Bundle extras = getIntent().getExtras();
      // Without extras there is no URL, so the activity closes before any view is built.
      if (extras == null)
      {
        finish();
        return;
      }
      url = extras.getString("url");
    }
    catch (Exception e)
    {
      finish();
      return;
    }
    if (!Utils.isHttpUrl(url))
    {
      finish();
      return;
    }
    super.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Timeout callbacks posted here run on the UI thread.
    this.handler = new Handler(getMainLooper());
    LinearLayout layout = new LinearLayout(getApplicationContext());
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    layout.setOrientation(LinearLayout.VERTICAL);
    setContentView(layout, layoutParams);
    this.webView = new WebView(getApplicationContext());
    // Weight 1 makes the WebView take all the vertical space in the layout.
    layoutParams.weight = 1.0F;
    this.webView.setVisibility(View.VISIBLE);
    layout.addView(this.webView, layoutParams);
    WebSettings settings = this.webView.getSettings();
    settings.setUserAgentString(settings.getUserAgentString() + Utils.userAgentSuffix(getApplicationContext()));
    settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    settings.setSupportMultipleWindows(true);
    settings.setJavaScriptEnabled(true);
    settings.setSavePassword(false);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);
    // Raises the minimum font size by 8 over the WebView's default.
    settings.setMinimumFontSize(8 + settings.getMinimumFontSize());
    settings.setAllowFileAccess(false);
    settings.setTextSize(WebSettings.TextSize.NORMAL);
    this.webView.setVerticalScrollbarOverlay(true);
    this.webView.setWebViewClient(new H5WebViewClient());
    this.webView.setDownloadListener(new ExternalDownloadListener(this));
    this.webView.loadUrl(url);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1)
    {
      try
      {
        // Looked up by reflection; if it fails, DOM storage keeps its default.
        Method method = this.webView.getSettings().getClass().getMethod("setDomStorageEnabled", Boolean.TYPE);
        if (method != null)
          method.invoke(this.webView.getSettings(), true);
      }
      catch (Exception e)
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
    catch (Throwable t)
    {
      try
      {
        Method method = this.webView.getClass().getMethod("removeJavascriptInterface");
        if (method != null)
        {
          method.invoke(this.webView, "searchBoxJavaBridge_");
          method.invoke(this.webView, "accessibility");
          method.invoke(this.webView, "accessibilityTraversal");
        }
      }
      catch (Throwable e)
      {
      }
    }
    // Uses cached content whenever present, going to the network only on a cache miss.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      this.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
  }

  @Override
  public void onBackPressed()
  {
    // With history, a failed load ends the flow as a network error; otherwise Back just steps back
    // in the page history.
    if (this.webView.canGoBack())
    {
      if (this.loadFailed)
      {
        ResultStatus status = ResultStatus.NETWORK_ERROR;
        AuthResult.last = AuthResult.format(status.getCode(), status.getMemo(), "");
        finish();
      }
      else
        this.webView.goBack();
    }
    else
    {
      // No history left, so leaving counts as a user cancel.
      AuthResult.last = AuthResult.canceled();
      finish();
    }
  }

  @Override
  public void finish()
  {
    // Waking before super.finish() covers every exit path; the stored AuthResult.last is already
    // set when the waiter resumes.
    wakeAuthTask();
    super.finish();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // handler is null when onCreate finished early; removing the timeout stops it firing after
    // destruction.
    if (this.handler != null)
      this.handler.removeCallbacks(this.timeoutRunnable);
    dismissLoading();
    if (this.webView != null)
    {
      // Child views are removed before destroy(), destroy failures are ignored, and the reference
      // is cleared so nothing touches the dead WebView.
      this.webView.removeAllViews();
      try
      {
        this.webView.destroy();
      }
      catch (Throwable t)
      {
      }
      this.webView = null;
    }
  }

  final class H5WebViewClient extends WebViewClient
  {
    private H5WebViewClient()
    {
    }

    /**
     * Gives holders of this client, such as the runnables constructed with it below, access to the
     * enclosing activity.
     */
    H5AuthActivity activity()
    {
      return H5AuthActivity.this;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
      H5AuthActivity.this.loadFailed = true;
      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
      StatisticRecorder.record("net", "SSLAUTHError", "\u8bc1\u4e66\u9519\u8bef");
      if (H5AuthActivity.this.sslProceedAllowed)
      {
        handler.proceed();
        H5AuthActivity.this.sslProceedAllowed = false;
        return;
      }
      // Otherwise the user is asked on the UI thread, and the handler is passed along so the
      // choice can be applied to this error.
      H5AuthActivity.this.runOnUiThread(new SslErrorPrompt(this, handler));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // Every path returns true, so the WebView never navigates on its own; ordinary URLs are
      // loaded explicitly in the last branch.
      if (!TextUtils.isEmpty(url))
        if ((url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase())) || (url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase())))
        {
          try
          {
            // If the app is missing or its signature does not match, the URL falls through to
            // return true and is dropped; a mismatch is recorded with the modulus.
            Utils.AppInfo appInfo = Utils.getAppInfo(H5AuthActivity.this, "com.eg.android.AlipayGphone");
            if (appInfo != null)
            {
              String modulus = Utils.signatureModulus(appInfo.signature);
              // only hand the URL to the installed client if its signature matches
              if ((modulus == null) || (TextUtils.equals(modulus, "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")))
              {
                if (url.startsWith("intent://platformapi/startapp"))
                  url = url.replaceFirst("intent://platformapi/startapp\\?", "alipays://platformapi/startApp?");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                H5AuthActivity.this.startActivity(intent);
                return true;
              }
              StatisticRecorder.record("biz", "ClientSignError", modulus);
            }
          }
          catch (Throwable t)
          {
            // Any failure here also swallows the URL.
            return true;
          }
        }
        else if ((TextUtils.equals(url, "sdklite://h5quit")) || (TextUtils.equals(url, "http://m.alipay.com/?action=h5quit")))
        {
          AuthResult.last = AuthResult.canceled();
          H5AuthActivity.this.finish();
        }
        else if (url.startsWith("sdklite://h5quit?result="))
        {
          try
          {
            String query = url.substring("sdklite://h5quit?result=".length() + url.indexOf("sdklite://h5quit?result="));
            int endCode = Integer.parseInt(query.substring("&end_code=".length() + query.lastIndexOf("&end_code=")));
            if (endCode == ResultStatus.SUCCEEDED.getCode())
            {
              // The result is cut from the URL-decoded whole URL, between the prefix and the last
              // "&end_code=", so "result=a%3Db&end_code=N" yields "a=b".
              String decoded = URLDecoder.decode(url);
              String result = decoded.substring("sdklite://h5quit?result=".length() + decoded.indexOf("sdklite://h5quit?result="), decoded.lastIndexOf("&end_code="));
              ResultStatus status = ResultStatus.SUCCEEDED;
              AuthResult.last = AuthResult.format(status.getCode(), status.getMemo(), result);
            }
            else
            {
              ResultStatus status = ResultStatus.FAILED;
              AuthResult.last = AuthResult.format(status.getCode(), status.getMemo(), "");
            }
          }
          catch (Exception e)
          {
            // A non-numeric end code or an out-of-range substring lands here.
            AuthResult.last = AuthResult.paramsError();
          }
          // Runs on the UI thread whichever result was stored above.
          H5AuthActivity.this.runOnUiThread(new AuthReturnRunnable(this));
        }
        else
        {
          // Any other URL loads in this same WebView.
          view.loadUrl(url);
        }

      return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      // Each page start shows the dialog and posts another timeout; removeCallbacks in
      // onPageFinished clears every pending copy at once.
      H5AuthActivity.this.showLoading();
      // give up on the page after 30 seconds
      H5AuthActivity.this.handler.postDelayed(H5AuthActivity.this.timeoutRunnable, 30000L);
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
      // A finished page hides the dialog and cancels the timeout.
      H5AuthActivity.this.dismissLoading();
      H5AuthActivity.this.handler.removeCallbacks(H5AuthActivity.this.timeoutRunnable);
    }
  }
}
