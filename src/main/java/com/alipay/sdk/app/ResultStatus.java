/*
 * Pairs each outcome with the numeric code and memo that AuthResult.format writes into the result
 * string; for example, CANCELED gives resultStatus={6001} with its memo.
 */
package com.alipay.sdk.app;

/** The result statuses handed back to the caller. */
public enum ResultStatus {
  SUCCEEDED(9000, "\u5904\u7406\u6210\u529f"),
  FAILED(4000, "\u7cfb\u7edf\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5"),
  CANCELED(6001, "\u7528\u6237\u53d6\u6d88"),
  NETWORK_ERROR(6002, "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519"),
  PARAMS_ERROR(4001, "\u53c2\u6570\u9519\u8bef");

  private final int code;
  private final String memo;

  ResultStatus(int code, String memo)
  {
    this.code = code;
    this.memo = memo;
  }

  public int getCode()
  {
    return code;
  }

  public String getMemo()
  {
    return memo;
  }
}
