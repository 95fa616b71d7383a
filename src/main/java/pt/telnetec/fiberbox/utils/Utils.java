/*
 * Static Android helpers for display-unit conversion, keyboard and network checks, the photo
 * capture and pick flow, image downscaling and Base64 encoding, view snapshots, email and browser
 * intents, and lenient number parsing. The camera path runs showPhotoSelectionDialog, then
 * takePicture, which creates a target file, posts its path and content URI on the default
 * EventBus, and starts the camera with the caller's request code. The result handler is then
 * expected to pass that same path and URI to savePictureAndNotify, which downscales the file in
 * place and broadcasts a media scan. Gallery picks arrive as a content URI and are copied into an
 * app file by copyToAppFile. No mutable state is shared; the class holds only constants.
 */
package pt.telnetec.fiberbox.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import pt.telnetec.fiberbox.Constants;
import pt.telnetec.fiberbox.R;
import pt.telnetec.fiberbox.configs.Configs;
import pt.telnetec.fiberbox.data.objects.ChamberCable;
import pt.telnetec.fiberbox.data.responses.WorkingArea;
import pt.telnetec.fiberbox.events.CameraEvents;
import pt.telnetec.fiberbox.managers.LogManager;
import pt.telnetec.fiberbox.managers.engineering.SaturationRule;
import pt.telnetec.fiberbox.ui.fragments.BaseFragment;

import timber.log.Timber;

public class Utils {

	/**
	 * Request codes passed to startActivityForResult and returned to the fragment's result
	 * handler: 0 to 4 are camera captures for photos 1 to 5, 5 to 9 are gallery picks for the same
	 * photos, and photo 6 uses 20 and 21. All twelve values are distinct, which lets the handler
	 * tell each source and slot apart.
	 */
	public final static int PICK_SINGLE_IMAGE_PHOTO_1_FROM_CAMERA = 0;
	public final static int PICK_SINGLE_IMAGE_PHOTO_2_FROM_CAMERA = 1;
	public final static int PICK_SINGLE_IMAGE_PHOTO_3_FROM_CAMERA = 2;
	public final static int PICK_SINGLE_IMAGE_PHOTO_4_FROM_CAMERA = 3;
	public final static int PICK_SINGLE_IMAGE_PHOTO_5_FROM_CAMERA = 4;
	public final static int PICK_SINGLE_IMAGE_PHOTO_1_FROM_GALLERY = 5;
	public final static int PICK_SINGLE_IMAGE_PHOTO_2_FROM_GALLERY = 6;
	public final static int PICK_SINGLE_IMAGE_PHOTO_3_FROM_GALLERY = 7;
	public final static int PICK_SINGLE_IMAGE_PHOTO_4_FROM_GALLERY = 8;
	public final static int PICK_SINGLE_IMAGE_PHOTO_5_FROM_GALLERY = 9;

	public final static int PICK_SINGLE_IMAGE_PHOTO_6_FROM_CAMERA= 20;
	public final static int PICK_SINGLE_IMAGE_PHOTO_6_FROM_GALLERY= 21;

	//When sending image to backend, check if image is too large before reducing quality
	private final static int PHOTO_WIDTH = 1200;
	private final static int PHOTO_HEIGHT = 900;
	private final static boolean DOWN_SAMPLE_IMAGE = true;

	/** converts dp to pixel */
	public static float convertDpToPixel(float dp, Context context) {
		// Scales dp by densityDpi divided by the 160 dpi baseline; for example, 10 dp on a 480 dpi
		// screen gives 10 * 3.0 = 30 px.
		return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
	}
	
	public static void hideKeyboard(Activity context) {
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocus = context.getCurrentFocus();
		// With no focused view there is no window token to pass, so the call is skipped.
		if (null != currentFocus) {
			inputManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
		}
	}


	public static boolean hasNetworkConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		// Reports true only when an active network exists and is connected; no active network
		// yields null and therefore false.
		return (networkInfo != null && networkInfo.isConnected());
	}


	public static String getDeviceUUID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}


	private static Intent getCameraOpenIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}

	private static Intent getGalleryForSelectionIntent() {
		Intent intent = new Intent();
		// Any image MIME type matches; the caller wraps this intent in a chooser so the user picks
		// the source app.
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		return intent;
	}

	public static Intent getPhotoOpenOnGalleryIntent(Uri uri) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "image/*");

		return intent;
	}

	/**
	 * Check if camera application is available using camera open intent
	 * @param packageManager the package manager of the current activity
	 * @return true if there's an app to open the camera
	 */
	public static boolean hasCameraApplication(PackageManager packageManager) {
		Intent intent = getCameraOpenIntent();
		ComponentName componentName = intent.resolveActivity(packageManager);

		// A null component means no installed activity handles ACTION_IMAGE_CAPTURE.
		return componentName != null;
	}


	/**
	 * Shows a dialog to choose between taking a picture with the camera (first item)
	 * or selecting an image from the gallery.
	 */
	public static void showPhotoSelectionDialog(final BaseFragment dialog,
												final int cameraRequestCode, final int galleryRequestCode) {
		AlertDialog.Builder builder = new AlertDialog.Builder(dialog.getActivity());
		builder.setTitle(R.string.dialog_select_image_from)
				.setItems(R.array.image_selection, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Item 0 of the image_selection array is the camera; any other index is
						// treated as the gallery.
						if(which == 0) {
							boolean success = takePicture(dialog, cameraRequestCode);
							// The fragment is marked as waiting whenever takePicture returns
							// false, which covers both a pending permission request and a failed
							// file creation.
							dialog.setWaitingForPermission(!success);
						}
						else {
							//select image from gallery
							Intent intent = getGalleryForSelectionIntent();
							dialog.startActivityForResult(Intent.createChooser(intent,
									dialog.getActivity().getString(R.string.gallery_open_multiple)),
									galleryRequestCode);
						}
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/** Take picture. If does not have camera application show error message and return. Else request permission
	 * and take picture if permission granted
	 *
	 * @param dialog
	 * @param requestCode
	 * @return true if permission not required or requested successfully, false if not allowed
	 */
	public static boolean takePicture(Fragment dialog, int requestCode) {
		// Returns true after the toast when no camera app exists, false when the permission call
		// returns false, false when the image file cannot be created, and true once the camera
		// activity has been started.
		if(Utils.hasCameraApplication(dialog.requireActivity().getPackageManager())) {
			//REQUEST PERMISSION AND TAKE PICTURE
			if(PermissionUtils.requestTakePicturePermission(dialog.getActivity(), requestCode)) {
				File imageFile = Utils.createImageFile(dialog.requireContext(), false);
				LogManager.log("createImageFile "+imageFile);
				if(imageFile != null) {
					// The URI goes through FileProvider so the camera app can write into the app's
					// external pictures directory; the authority string must match the provider
					// declared for the app.
					Uri cameraUri =
							FileProvider.getUriForFile(dialog.requireContext(), "pt.telnetec.fiberbox.android.fileprovider", imageFile);
					LogManager.log("createImageFile cameraUri="
							+cameraUri);

					//publish the picture filename and cameraUri
					EventBus.getDefault().post(
							new CameraEvents.FileCreated(imageFile.getAbsolutePath(), cameraUri));

					Intent intent = Utils.getCameraOpenIntent();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					dialog.startActivityForResult(intent, requestCode);
					return true;
				}
			} else {
				return false;
			}
		} else {
			Toast.makeText(dialog.getActivity(), R.string.app_camera_missing,
					Toast.LENGTH_LONG).show();
			//FIXME: is it right to assume that the permission is started?
			//if so, maybe the method should be called requestTakePicture and return value not checked
			return true;
		}
		return false;
	}

	public static void savePictureAndNotify(Activity activity, Uri cameraUri, String pictureFilePath) {
		// The captured file is overwritten with the downscaled JPEG, so after this call the
		// original full-size image is gone.
		Bitmap bitmapScaled = reduceBitmapSize(pictureFilePath);
		File imgFile= new File(pictureFilePath);
		saveBitmap(imgFile, bitmapScaled);
		notifyGallery(activity, cameraUri);
	}

	private static Bitmap reduceBitmapSize(String pictureFilePath) {
		//ImagesDownScale
                //inSampleSize=2 reduces size by 4x
		Bitmap bitmapScaled;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pictureFilePath, options);
		int imageHeight = options.outHeight;
		int imageWidth = options.outWidth;
		// The integer division gives the decode divisor from whichever side is furthest over the
		// target. For a 4000x3000 photo, 4000/1200 = 3 and 3000/900 = 3, so the divisor is 3; an
		// image under 1200x900 gives 0, which the decoder treats as full size. The decoder may
		// round the divisor down to a power of two.
		int inSampleSize = Math.max(imageWidth / PHOTO_WIDTH, imageHeight / PHOTO_HEIGHT);
		Timber.d("ImageDownscaling file="+pictureFilePath+",w="+options.outWidth+",h="+options.outHeight+",scale="+inSampleSize);
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		// The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight; this
		// second decode allocates pixels. The path must point to a decodable image because the
		// result is dereferenced right away.
		bitmapScaled = BitmapFactory.decodeFile(pictureFilePath, options);
		Timber.d("ImageDownscaling after process "+bitmapScaled.getWidth()+","+bitmapScaled.getHeight());
		Timber.d("ImageDownscaling bitmapSize=%s",bitmapScaled.getByteCount());
		return bitmapScaled;
	}

	private static File saveBitmap(File imgFile, Bitmap bitmapImg) {
		try {
			ByteArrayOutputStream bas = new ByteArrayOutputStream();
			// The image is compressed into memory first, at quality 100, so the file is opened
			// only once the JPEG bytes are ready.
			bitmapImg.compress(Bitmap.CompressFormat.JPEG, 100, bas);
			byte[] byteArray = bas.toByteArray();
			imgFile.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(imgFile)) {
				fos.write(byteArray);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The same file object is returned even when writing failed; the IOException is only
		// printed.
		return imgFile;
	}


	public static String saveViewToBitmap(Activity activity, View view, int maskIndex, int chamberId) {
		try {
			File cacheDir = activity.getFilesDir();
			// createTempFile appends a random number between the prefix and ".jpg", so repeated
			// snapshots of the same chamber and mask get distinct names. maskIndex must lie within
			// MASK_LETTERS.
			File outFile = File.createTempFile(
					String.format(Locale.getDefault(), "%1$d_drawmask%2$s", chamberId, Constants.MASK_LETTERS[maskIndex]),
					".jpg", cacheDir);
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Drawable d = view.getBackground();
			//ensure background is blank
			if (d != null) {
				d.draw(canvas);
			} else {
				canvas.drawColor(Color.WHITE);
			}
			//draw the view on the canvas
			view.draw(canvas);

			// The full-size capture is rescaled to the fixed snapshot size without filtering,
			// ignoring the view's aspect ratio, and is then recycled because only the small copy
			// is saved.
			Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap, Configs.MASK_SNAPSHOT_WIDTH, Configs.MASK_SNAPSHOT_HEIGHT, false);
			bitmap.recycle();

			//use helper method to save bitmap to file
			saveBitmap(outFile, smallBitmap);
			Timber.d("Saved snapshot %s", outFile.getAbsolutePath());
			return outFile.getAbsolutePath();

		} catch (IOException ioException) {
			ioException.printStackTrace();
			// A null return signals that the temp file could not be created.
			return null;
		}
	}

	public static void notifyGallery(Activity activity, Uri cameraUri) {
		Intent tempIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		tempIntent.setData(cameraUri);
		// The broadcast asks the media scanner to index the given URI so the picture appears in
		// gallery apps.
		activity.sendBroadcast(tempIntent);
	}

	public static String getImageBase64(String pictureFilePath, boolean reduceSize) {
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();

		if(reduceSize) {
			/*
			 * ImagesDownScale
			 * inSampleSize=2 reduces size by 4x
			 */
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(pictureFilePath, options);
			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;

			// Uses the same divisor rule as reduceBitmapSize; when reduceSize is false the options
			// stay default and the full-resolution image is decoded.
			int inSampleSize = Math.max(imageWidth / PHOTO_WIDTH, imageHeight / PHOTO_HEIGHT);
			Timber.d("ImageDownscaling file="+pictureFilePath+",w="+options.outWidth+",h="+options.outHeight+",scale="+inSampleSize);
			options.inJustDecodeBounds = false;
			options.inSampleSize = inSampleSize;
		}

		bitmap = BitmapFactory.decodeFile(pictureFilePath, options);
		Timber.d("ImageDownscaling after process "+bitmap.getWidth()+","+bitmap.getHeight());

		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		// JPEG quality 70 here, unlike the 100 used when saving to disk, trades fidelity for a
		// smaller payload.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bas);


		byte[] byteArray = bas.toByteArray();

		// Base64.DEFAULT inserts line breaks roughly every 76 characters, so the string is
		// multi-line.
		String imageString = Base64.encodeToString(byteArray, Base64.DEFAULT);
		Timber.d("ImageDownscaling=%s",imageString.length());

		//clear memory to prevent out of memory error
		try {
			bas.close();
			bitmap.recycle();
		}
		catch (IOException e) {
			//ignore
			Timber.w("Problem releasing output stream");
		}
		return imageString;

	}

	public static Intent createEmailIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// EXTRA_EMAIL expects a String array, even for a single recipient.
		String aEmailList[] = { context.getString(R.string.about_email) };
		intent.putExtra(Intent.EXTRA_EMAIL, aEmailList);
		//bug report title
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		//makes sure the intent application filter shows email related apps
		intent.setType("message/rfc822");

		return intent;
	}

	/**
	 * Create email report crash intent.
	 *
	 * @return email intent.
	 */
	public static Intent createEmailIntent(Context context, String error) {
		Intent email = new Intent(Intent.ACTION_SEND);
		// This overload sets a different MIME type from the other createEmailIntent and puts the
		// error text in the body.
		email.setType("plain/text");
		String aEmailList[] = { context.getString(R.string.about_email) };
		email.putExtra(Intent.EXTRA_EMAIL, aEmailList);
		email.putExtra(Intent.EXTRA_SUBJECT, "Report crash");
		email.putExtra(Intent.EXTRA_TEXT, error);

		return email;
	}

	/**
	 * Create intent to open browser.
	 *
	 * @return browser intent.
	 */
	public static Intent createBrowserIntent(Context context) {
		String url = context.getString(R.string.about_link);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));

		return i;
	}

	/**
	 * Start activity in a safe manner.
	 *
	 * @param intent given the intent to start.
	 * @param warnMessage given a warn message to show if activity not compatible.
	 */
	public static void startActivityOrWarn(Activity activity, Intent intent, int warnMessage) {
		try {
			activity.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			// ActivityNotFoundException is thrown when no installed app handles the intent; the
			// user then sees warnMessage instead of a crash.
			Toast.makeText(activity, warnMessage, Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean isEmptyOrInvalid(String value) {
		// "0" and "-1" count as invalid alongside null and empty, matching the -1 that parseInt
		// and parseDouble return on failure.
		return TextUtils.isEmpty(value) || TextUtils.equals(value, "0") ||
				TextUtils.equals(value, "-1");
	}

	public static int parseInt(String value) {
		int r = -1;
		try {
			// Any failure, including null or text such as "12a", leaves the result at -1, so a
			// real "-1" and bad input cannot be told apart.
			r = Integer.parseInt(value);
		}
		catch (Exception ignored) {
		}

		return r;
	}

	public static int safeParseInt(String value) {
		// Parsing as double accepts decimals and truncates toward zero: "3.7" gives 3, "-2.9"
		// gives -2, and unparseable text gives -1.
		return (int) parseDouble(value);
	}

	public static double parseDouble(String value) {
		double r = -1;
		try {
			r = Double.parseDouble(value);
		}
		catch (Exception ignored) {
		}

		return r;
	}

	public static Intent createShareDebugIntent(Context context, WorkingArea workingArea, List<ChamberCable> chamberCables) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("\n\n============= Insert text before this ========\n");

		//separator for copy-paste
		//create SaturationRule
		//loadCableOccupation for SaturationRule and chambers
		SaturationRule saturationRule = new SaturationRule(
				workingArea.getCableType(),workingArea.getCableDiameter(),workingArea.getCableDensity());
		// The text is written as Java statements: the rule's toTest output first, then one toTest
		// line per cable. With an empty cable list only the header and setup lines are produced.
		stringBuilder.append("SaturationRule rule = ").append(saturationRule.toTest()).append("\n");
		stringBuilder.append("rule.loadCableOccupation(dataManager);\nList<ChamberCable> cables = new ArrayList<>();\n");
		for(ChamberCable cable : chamberCables){
			stringBuilder.append(cable.toTest()).append("\n");
		}

		Timber.d("share debug content: %s", stringBuilder.toString());
		Intent debugIntent = createEmailIntent(context);
		// The plain email intent is reused with this text as its body, so the recipient and
		// app-name subject come from the first overload.
		debugIntent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
		return debugIntent;

	}

	private static File createImageFile(Context context, boolean selectedFromGallery) {
		File imageIn = null;
		try {
			// Create an image file name
			String pictureName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			// The prefix separates gallery copies from camera captures; the timestamp is only per
			// second, and createTempFile's random suffix keeps files created in the same second
			// apart.
			pictureName = (selectedFromGallery ? "GAL_" : "IMG_") + pictureName;

			imageIn = File.createTempFile(pictureName,
					".jpg",
					context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
			);
		} catch (IOException e) {
			e.printStackTrace();
			//FIXME: warn user or ignore? (picture already in the gallery...)
		}
		// Null means the file could not be created; takePicture and copyToAppFile both check for
		// it.
		return imageIn;
	}

	public static String copyToAppFile(Uri uri, Context context) {
		try {
			File imageFile = createImageFile(context, true);
			ContentResolver resolver = context.getContentResolver();
			// The returned path is null if the app file could not be created or the copy threw an
			// IOException.
			if (imageFile != null) copy(resolver.openInputStream(uri), imageFile);
			return imageFile != null ? imageFile.getAbsolutePath() : null;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static void copy(InputStream in, File dst) throws IOException {
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[1024];
				int len;
				// read returns -1 at end of stream, which ends the loop; bytes are copied in
				// chunks of up to 1024.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

}
