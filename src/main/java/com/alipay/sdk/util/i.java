package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

public class i
{
  /** An installed package: a holds its first signature's bytes. */
  public static final class a
  {
    public byte[] a;
  }

  public static boolean b(String url)
  {
    return url != null && url.toLowerCase().matches("https?://.+");
  }

  /** What the WebView's user agent is extended by: the app's package name and version. */
  public static String c(Context context)
  {
    String version = "";
    try
    {
      version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException localException)
    {
    }
    return " (" + context.getPackageName() + "/" + version + ")";
  }

  /** The installed package, or null when it is not installed. */
  @SuppressWarnings("deprecation")
  public static a a(Context context, String packageName)
  {
    PackageInfo info;
    try
    {
      info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    }
    catch (PackageManager.NameNotFoundException localException)
    {
      return null;
    }
    a app = new a();
    if (info.signatures != null && info.signatures.length > 0)
      app.a = info.signatures[0].toByteArray();
    return app;
  }

  /** The lower-case hex of the RSA modulus of a signing certificate, null when it can't be read. */
  public static String a(byte[] signature)
  {
    try
    {
      X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(signature));
      return ((RSAPublicKey) cert.getPublicKey()).getModulus().toString(16);
    }
    catch (Exception localException)
    {
      return null;
    }
  }
}
