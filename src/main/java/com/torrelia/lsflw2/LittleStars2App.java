/*
 * Application subclass whose onCreate only calls the platform default.
 */
package com.torrelia.lsflw2;

import android.app.Application;

public class LittleStars2App extends Application
{
  @Override
  public void onCreate()
  {
    super.onCreate();
  }
}
