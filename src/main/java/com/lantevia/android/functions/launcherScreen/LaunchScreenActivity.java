/*
 * Shows a splash layout whose fake toolbar takes the configured home-page color. It starts the
 * cloud actions pull and the cloud task service, then after one second opens the main screen and
 * closes itself.
 */
package com.lantevia.android.functions.launcherScreen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

import com.lantevia.android.R;
import com.lantevia.android.constant.VersionConfiguration;
import com.lantevia.android.functions.cloudTask.webFlowActionsLoader.dataHandler.WebFlowSyncActionsJsonData;
import com.lantevia.android.functions.cloudTask.webFlowStudio.webFlowTask.CloudTaskManagerService;
import com.lantevia.android.functions.mainPage.views.MainActivity;

public class LaunchScreenActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_launch);

    LinearLayout mToolbar = (LinearLayout) findViewById(R.id.launch_fake_toolbar);
    // parseColor throws IllegalArgumentException if the configured string is not a valid color,
    // which would stop the launch screen from opening.
    mToolbar.setBackgroundColor(Color.parseColor(VersionConfiguration.mHomePageToolbarColor));

    // 从云端拉取Actions数据
    WebFlowSyncActionsJsonData.getInstance(getApplicationContext()).pullActionsDataFromCloud();

    // 管理cloud task service
    Intent service = new Intent(this, CloudTaskManagerService.class);
    startService(service);

    Handler handler = new Handler();
    // The Handler is created on the main thread, so run executes on the UI thread once the 1000 ms
    // delay has passed.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent(LaunchScreenActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        // Passing 0, 0 turns off the enter and exit animations, so the switch from splash to main
        // screen appears instant.
        overridePendingTransition(0, 0);
      }
    }, 1000);
  }
}
