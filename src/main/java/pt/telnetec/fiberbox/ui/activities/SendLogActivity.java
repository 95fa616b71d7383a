package pt.telnetec.fiberbox.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.utils.Utils;

/**
 * Crash screen: shows the stack trace of an uncaught exception and lets the user e-mail it. It is
 * started from the application, which then ends its process, so it runs in a process of its own.
 */
public class SendLogActivity extends BaseActivity {
  private static final String EXTRA_STACK_TRACE = "extra_stack_trace";

  @BindView(R.id.tv_crash)
  TextView tvCrash;

  /**
   * Started without an activity, so it opens in a new task.
   */
  public static Intent newInstance(String stackTrace) {
    Intent intent = new Intent();
    intent.setClassName("pt.telnetec.fiberbox", SendLogActivity.class.getName());
    intent.putExtra(EXTRA_STACK_TRACE, stackTrace);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_send_log);
    ButterKnife.bind(this);

    tvCrash.setText(getIntent().getStringExtra(EXTRA_STACK_TRACE));
    getSupportActionBar().setTitle(R.string.title_activity_send_log);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_send_log, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_send_log) {
      Intent email = Utils.createEmailIntent(this, tvCrash.getText().toString());
      Utils.startActivityOrWarn(this, Intent.createChooser(email, getString(R.string.send_log_send)),
          R.string.app_email_missing);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override String getAnalyticsScreenName() {
    return "SendLogScreen";
  }
}
