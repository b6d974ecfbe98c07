package com.alipay.sdk.app;

/**
 * LOCK is only a monitor; a waiter must hold it while calling wait.
 */
public class AuthTask
{
  /** The caller waits on it until H5AuthActivity finishes. */
  public static final Object LOCK = new Object();
}
