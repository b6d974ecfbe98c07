package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

public class Utils
{
  /** An installed package and its first signature's bytes. */
  public static final class AppInfo
  {
    public byte[] signature;
  }

  public static boolean isHttpUrl(String url)
  {
    return url != null && url.toLowerCase().matches("https?://.+");
  }

  /** What the WebView's user agent is extended by: the app's package name and version. */
  public static String userAgentSuffix(Context context)
  {
    // Stays empty if the lookup fails.
    String version = "";
    try
    {
      version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    // For example, " (com.brirator.plugins/1.0)", or " (com.brirator.plugins/)" without a version.
    return " (" + context.getPackageName() + "/" + version + ")";
  }

  /** The installed package, or null when it is not installed. */
  @SuppressWarnings("deprecation")
  public static AppInfo getAppInfo(Context context, String packageName)
  {
    PackageInfo info;
    try
    {
      info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      return null;
    }
    AppInfo app = new AppInfo();
    // signature stays null when the package reports no signatures.
    if (info.signatures != null && info.signatures.length > 0)
      app.signature = info.signatures[0].toByteArray();
    return app;
  }

  /** The lower-case hex of the RSA modulus of a signing certificate, null when it can't be read. */
  public static String signatureModulus(byte[] signature)
  {
    try
    {
      // Any failure gives null, including a key that is not RSA (ClassCastException) or null
      // bytes.
      X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(signature));
      // BigInteger.toString(16) adds no prefix and drops leading zeros.
      return ((RSAPublicKey) cert.getPublicKey()).getModulus().toString(16);
    }
    catch (Exception e)
    {
      return null;
    }
  }
}
