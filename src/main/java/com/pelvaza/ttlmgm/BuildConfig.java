package com.pelvaza.ttlmgm;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
