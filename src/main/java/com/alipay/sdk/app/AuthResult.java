package com.alipay.sdk.app;

/** The result of the last authorisation, as handed back to the caller. */
public class AuthResult
{
  /**
   * Static, so it still holds the text after the activity finishes; each new result overwrites the
   * previous one.
   */
  public static String last;

  public static String format(int code, String memo, String result)
  {
    // For example, format(9000, "m", "r") gives resultStatus={9000};memo={m};result={r}.
    return "resultStatus={" + code + "};memo={" + memo + "};result={" + result + "}";
  }

  public static String canceled()
  {
    // Canceled and params-error results carry an empty result.
    return format(ResultStatus.CANCELED.getCode(), ResultStatus.CANCELED.getMemo(), "");
  }

  public static String paramsError()
  {
    return format(ResultStatus.PARAMS_ERROR.getCode(), ResultStatus.PARAMS_ERROR.getMemo(), "");
  }
}
