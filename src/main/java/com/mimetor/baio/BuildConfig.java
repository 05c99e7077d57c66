package com.mimetor.baio;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
