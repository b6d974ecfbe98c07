package com.alipay.sdk.app.statistic;

import android.util.Log;

/** Records an event of the SDK. */
public class StatisticRecorder
{
  public static void record(String type, String name, String detail)
  {
    // Tests read the AlipaySdk tag and match the "type,name,detail" form.
    Log.w("AlipaySdk", type + "," + name + "," + detail);
  }
}
