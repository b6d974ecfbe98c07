package com.alipay.sdk.app;

final class b extends c
{
  b(H5AuthActivity activity)
  {
    super(activity);
  }
}
