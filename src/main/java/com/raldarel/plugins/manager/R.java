package com.raldarel.plugins.manager;

public final class R {
  private R() {}
}
