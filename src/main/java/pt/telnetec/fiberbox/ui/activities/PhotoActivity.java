/*
 * Shows one photo full screen with pinch zoom. The intent string may be a server file name, a
 * local path or a full URI. onCreate turns it into a Uri and has Picasso load it; a failed load
 * closes the screen with a toast.
 */
package pt.telnetec.fiberbox.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pt.telnetec.fiberbox.R;

public class PhotoActivity extends BaseActivity {
  private static final String EXTRA_PHOTO = "photo";

  public static Intent newIntent(String path, Context context) {
    Intent intent = new Intent(context, PhotoActivity.class);
    intent.putExtra(EXTRA_PHOTO, path);
    Log.d("PhotoActivity", "path=" + path);
    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_photo);

    final String photo = getIntent().getStringExtra(EXTRA_PHOTO);
    final ImageView photoView = findViewById(R.id.iv_photo);

    // compose the photo url
    Uri uri;
    if(!photo.contains("/"))
      uri = Uri.parse(getConfigurationManager().getPictureUrl() + photo);
    else if(!photo.contains("://"))
      uri = Uri.parse("file://" + photo);
    else
      uri = Uri.parse(photo);

    Picasso.get()
        .load(uri)
        .into(photoView, new Callback() {

          @Override
          public void onSuccess() {
            // Zoom is attached only after Picasso has drawn the image into the view.
            new PhotoViewAttacher(photoView);
          }

          @Override
          public void onError(Exception e) {
            finish();
            Toast.makeText(PhotoActivity.this, "Problem loading photo " + photo, Toast.LENGTH_LONG).show();
          }
        });

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // Any menu item, including up, closes the screen.
    finish();
    return super.onOptionsItemSelected(item);
  }

  @Override String getAnalyticsScreenName() {
    return "PhotoScreen";
  }
}
