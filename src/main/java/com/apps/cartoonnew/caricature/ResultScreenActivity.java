/*
 * Shows a finished image or a video area, saves a new image as a JPEG in the app folder on
 * external storage, and lets the user share, delete or zoom it. onCreate reads the "isImage",
 * "isSaved" and "path" extras and the static sharedBitmap, and fixes folderPath and fileName from
 * them. onResume then writes the file if needed and shows where it went. The click listener sends
 * each button to sharing, deleting or zooming. All of these use folderPath + fileName as the
 * file's full path, and the chosen share app is held as an integer code in shareTarget.
 */
package com.apps.cartoonnew.caricature;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ResultScreenActivity extends BaseActivity {

    LinearLayout shareContainer;
    Bitmap imageBitmap;
    /**
     * Share target codes. Only moreCode opens a chooser and sets no package. The other three each
     * map to one app package in setSharePackage, isAppEnabled and isAppInstalled.
     */
    public final int facebookCode = 3;
    public final int instagramCode = 2;
    public final int moreCode = 5;
    public final int extraCode = 4;
    public final int whatsappCode = 1;
    int pendingTarget = -1;
    int shareTarget = -1;
    /**
     * For new files this is the directory, ending in "/". For an already saved image it is the
     * whole file path, with fileName left empty.
     */
    String folderPath;
    AppConfig screenHelper;
    Intent shareIntent;
    LinearLayout whatsappButton, facebookButton, instagramButton, moreOptionsButton;
    String shareUrl;

    FrameLayout videoContainer;
    ImageView finalImage;
    /**
     * Static and read in onCreate as the picture to show. When isSaved is false nothing here
     * assigns it, so it must already hold the bitmap when this activity starts.
     */
    public static Bitmap sharedBitmap;
    String mediaType;
    static int createCount = 0;

    String relativePath;

    ImageView zoomInButton, zoomOutButton;
    private Animator currentAnimator;

    /**
     * One listener for every button, dispatched by view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {


                case R.id.back:
                    onBackPressed();
                    break;

                // Tapping the picture swaps the zoom icons and grows a full-size copy out of it.
                case R.id.finalimagev:

                    zoomInButton.setVisibility(View.GONE);
                    zoomOutButton.setVisibility(View.VISIBLE);

                    zoomFromView(finalImage, sharedBitmap);
                    break;

                case R.id.whatsapp:
                    setShareTarget(whatsappCode);
                    // Shares only when the package exists and is enabled. Otherwise a toast shows,
                    // and shareTarget still keeps the chosen code.
                    if (isAppInstalled(shareTarget) && isAppEnabled(shareTarget)) {
                        shareMedia();
                    } else {
                        Toast.makeText(ResultScreenActivity.this, "WhatsApp has not been Installed", Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.facebook:
                    setShareTarget(facebookCode);
                    if (isAppInstalled(shareTarget) && isAppEnabled(shareTarget))
                        shareMedia();
                    else {
                        Toast.makeText(ResultScreenActivity.this, "Facebook has not been Installed", Toast.LENGTH_LONG).show();
                    }

                    break;

                case R.id.instagram:
                    setShareTarget(instagramCode);
                    if (isAppInstalled(shareTarget) && isAppEnabled(shareTarget))
                        shareMedia();
                    else {
                        Toast.makeText(ResultScreenActivity.this, "INSTAGRAM has not been Installed", Toast.LENGTH_LONG).show();
                    }

                    break;

                // The chooser needs no install check, since no package is forced.
                case R.id.moreptions:
                    setShareTarget(moreCode);
                    shareMedia();
                    break;

                // Returns the launching intent with TO_HOME set as an OK result before leaving, so
                // the caller can tell a home tap from a plain back.
                case R.id.home:

                    Intent intent = getIntent();
                    intent.putExtra("TO_HOME", true);

                    setResult(RESULT_OK, intent);
                    onBackPressed();
                    break;

                case R.id.delete:
                    android.support.v7.app.AlertDialog.Builder b = new android.support.v7.app.AlertDialog.Builder(ResultScreenActivity.this, R.style.MyAlertDialogStyle);

                    b.setTitle("Alert")
                            .setMessage("Do you want to delete this " + mediaType + " ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // For a saved image fileName is empty, so this is the given
                                    // path itself.
                                    deleteMediaFile(folderPath + fileName);

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                    break;
            }
        }
    };

    /**
     * Animates a copy of the bitmap in R.id.expanded_image from the tapped view's on-screen box up
     * to the full container. A tap on the copy runs the reverse. Only one zoom animation is held
     * in currentAnimator at a time.
     */
    private void zoomFromView(final View view, Bitmap bitmap) {
        // Stops a running zoom so two animator sets don't drive the same view at once.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        final ImageView expandedImageView = (ImageView) findViewById(R.id.expanded_image);
        expandedImageView.setImageBitmap(bitmap);

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();


        view.getGlobalVisibleRect(startBounds);

        findViewById(R.id.container_show).getGlobalVisibleRect(finalBounds, globalOffset);

        // Both rectangles are in window coordinates. Removing the container's offset puts them in
        // the container's own coordinates, which the X and Y animations use.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        // widen the start bounds to the aspect ratio of the final bounds
        float startScale;
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            // The final box is relatively wider, so the heights are matched and the start box is
            // widened equally on both sides. Compound assignment casts the float back to int,
            // dropping fractions of a pixel.
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            // Example: final 1000x2000 (ratio 0.5) and start 400x400 (ratio 1.0) take this branch.
            // startScale = 0.4, startHeight = 800 and deltaHeight = 200, so the start box becomes
            // 400x800, the same shape as the final box.
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();

            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // The original is hidden while the copy is visible, so the copy seems to grow out of it.
        view.setAlpha(0f);
        expandedImageView.setVisibility(View.VISIBLE);

        // A top-left pivot makes scaling grow from the X/Y corner, which is the corner the start
        // and final boxes line up on.
        expandedImageView.setPivotX(0f);
        expandedImageView.setPivotY(0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(expandedImageView, View.X,
                startBounds.left, finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.Y,
                        startBounds.top, finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, startScale, 1f));
        set.setDuration(500);

        set.setInterpolator(new DecelerateInterpolator());
        // Clearing currentAnimator on end or cancel lets the next tap see that nothing is running.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                currentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                currentAnimator = null;
            }
        });
        set.start();

        // Stored after start, so a tap on the copy during the zoom-in can cancel it.
        currentAnimator = set;

        // The anonymous listener below can only capture a final copy of startScale.
        final float startScaleFinal = startScale;
        expandedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                if (currentAnimator != null) {
                    currentAnimator.cancel();

                }

                zoomInButton.setVisibility(View.VISIBLE);
                zoomOutButton.setVisibility(View.GONE);

                AnimatorSet set = new AnimatorSet();
                // With a single value, each animator runs from the property's current value. A
                // zoom-in cut short is therefore reversed from wherever it stopped.
                set.play(ObjectAnimator
                        .ofFloat(expandedImageView, View.X, startBounds.left))
                        .with(ObjectAnimator.ofFloat(expandedImageView,
                                View.Y, startBounds.top))
                        .with(ObjectAnimator.ofFloat(expandedImageView,
                                View.SCALE_X, startScaleFinal))
                        .with(ObjectAnimator.ofFloat(expandedImageView,
                                View.SCALE_Y, startScaleFinal));
                set.setDuration(500);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {

                        // The picture shows again and the copy goes, so the next tap on the
                        // picture zooms in again.
                        view.setAlpha(1f);
                        expandedImageView.setVisibility(View.GONE);


                        currentAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // A cancelled zoom-out restores the picture as well, so the original is
                        // never left invisible.
                        view.setAlpha(1f);
                        expandedImageView.setVisibility(View.GONE);

                        currentAnimator = null;
                    }
                });
                set.start();
                currentAnimator = set;
            }
        });
    }

    String fileName;

    private void shareMedia() {
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.title));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.message) + " " + getString(R.string.app_name) + "\n" + shareUrl);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(folderPath + fileName)));

        shareIntent.setType("image/*");


        if (shareTarget != moreCode) {
            setSharePackage();
        }

        // Lets the receiving app read the shared file's Uri.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser keeps this screen open. A direct share to one app finishes it right after
        // launching.
        if (shareTarget == moreCode) {
            startActivity(Intent.createChooser(shareIntent, "send"));
        } else {
            startActivity(shareIntent);
            finish();
        }

    }

    /**
     * The client connects from its own initializer. The scan starts once connected, and the
     * connection is dropped after the scan completes, followed by a toast on the main thread.
     */
    private void scanToGallery() {
        new MediaScannerConnection.MediaScannerConnectionClient() {
            private MediaScannerConnection conn = new MediaScannerConnection(getApplicationContext(), this);

            {
                conn.connect();
            }

            @Override
            public void onMediaScannerConnected() {
                // Scanned as image/jpeg, the format saveBitmap writes.
                conn.scanFile(folderPath + fileName, "image/jpeg");
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                conn.disconnect();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ResultScreenActivity.this, "Image saved to Gallery", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        };

    }

    private void setShareTarget(int targetCode) {
        shareTarget = targetCode;
    }

    /**
     * Codes other than the three app codes, moreCode among them, set no package.
     */
    private void setSharePackage() {
        switch (shareTarget) {
            case whatsappCode:
                shareIntent.setPackage("com.whatsapp");
                break;

            case instagramCode:
                shareIntent.setPackage("com.instagram.android");
                break;

            case facebookCode:
                shareIntent.setPackage("com.facebook.katana");
                break;
        }
    }

    /**
     * Tells the media store that a file has changed, here after a delete. On API 14 and up only
     * that path is scanned. Below that, a media-mounted broadcast for the whole external storage
     * root is sent instead.
     */
    public void notifyMediaScanner(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(this, new String[]{
                            file.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } else {
            Log.e("-->", " < 14");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    // save the image to the app folder

    public void saveBitmap(Boolean onBackPressed) {
        // Nothing is written unless external storage is mounted. isSaved then keeps its old value.
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            File parentDir = new File(folderPath);
            if (!parentDir.exists()) {
                // mkdirs also creates any missing parent folders of the app path.
                parentDir.mkdirs();
            }

            // Only images are written here. For a video no file is produced and isSaved does not
            // change.
            if (isImage) {
                FileOutputStream fos = null;
                try {
                    Log.d("VideoPlayerActivity", "image path: " + new File(folderPath + fileName).getAbsolutePath());
                    fos = new FileOutputStream(folderPath + fileName);
                    // JPEG at quality 100. If imageBitmap is null, the NullPointerException is
                    // caught by the general catch and isSaved stays false.
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // The gallery scan starts before isSaved is set. isSaved turns true only when
                    // compress, flush and close all succeeded.
                    scanToGallery();
                    isSaved = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes the stream on the failure paths. After a normal close, a second close
                    // on a FileOutputStream has no effect.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }


    /**
     * Deletes the file only if it exists and then notifies the media scanner so the gallery drops
     * it. It then toasts and leaves the screen.
     */
    public void deleteMediaFile(String path) {
        final File file = new File(path);

        if (file.exists()) {
            file.delete();
            notifyMediaScanner(file);
        }
        Toast.makeText(ResultScreenActivity.this, "File successfully deleted.", Toast.LENGTH_SHORT).show();
        onBackPressed();
        finish();

    }


    /**
     * Every caller here passes one of the three app codes. The result is the package's enabled
     * flag. A package that isn't installed throws NameNotFoundException and gives false.
     */
    boolean isAppEnabled(int shareTarget) {
        String packageName = "";
        switch (shareTarget) {

            case whatsappCode:
                packageName = "com.whatsapp";
                break;

            case instagramCode:
                packageName = "com.instagram.android";
                break;

            case facebookCode:
                packageName = "com.facebook.katana";
                break;
        }
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            return ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isAppInstalled(int shareTarget) {
        String packageName = null;
        switch (shareTarget) {

            case whatsappCode:
                packageName = "com.whatsapp";
                break;

            case instagramCode:
                packageName = "com.instagram.android";
                break;

            case facebookCode:
                packageName = "com.facebook.katana";
                break;
        }
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, 0);
            // getApplicationInfo either returns an info or throws, so a found package yields true.
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.d("Tag", "Video" + "," + "onBackPressed");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Called when the activity is first created.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle paramBundle) {
        // requestFeature has to come before any content is set, so it precedes setContentView.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.result_screen_activity);

        createCount++;
        super.onCreate(paramBundle);
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        Log.d("ResultScreenActivity", "onCreate");

        // The shared text ends with the store link for this app's own package.
        shareUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        shareIntent = new Intent();
        Intent intent = getIntent();
        shareContainer = (LinearLayout) findViewById(R.id.shareContainer);


        // Missing extras mean a new, not yet saved image.
        isImage = intent.getBooleanExtra("isImage", true);
        isSaved = intent.getBooleanExtra("isSaved", false);

        Log.d("Tag", "isImage" + " " + isImage);

        finalImage = (ImageView) findViewById(R.id.finalimagev);
        finalImage.setOnClickListener(clickListener);

        findViewById(R.id.home).setOnClickListener(clickListener);

        videoContainer = (FrameLayout) findViewById(R.id.videocontianer);

        zoomInButton = (ImageView) findViewById(R.id.zoom_button_in);
        zoomOutButton = (ImageView) findViewById(R.id.zoom_button_out);


        if (isImage) {

            finalImage.setVisibility(View.VISIBLE);
            zoomInButton.setVisibility(View.VISIBLE);

            videoContainer.setVisibility(View.GONE);

            // For an image saved earlier, the "path" extra is the full file path, loaded scaled to
            // the screen width. folderPath takes the whole path and fileName stays empty, so
            // folderPath + fileName still names the file for sharing, deleting and scanning.
            if (isSaved) {

                //get the bitmap and its path
                relativePath = getIntent().getStringExtra("path");
                sharedBitmap = BitmapUtils.loadScaledBitmap(ResultScreenActivity.this, Uri.fromFile(new File(relativePath)), widthPixels);

                folderPath = relativePath;
                fileName = "";
            } else {
                relativePath = "/" + getResources().getString(R.string.app_folder) + "/Images/";
                folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                        + getResources().getString(R.string.app_folder) + "/Images/";
                // Named from the clock in milliseconds. For example, a clock value of 123456789
                // gives "123456789.jpeg", under <external storage>/<app folder>/Images/.
                fileName = System.currentTimeMillis() + ".jpeg";
            }


            // In the unsaved case this shows sharedBitmap as it was handed in. imageBitmap is the
            // bitmap saveBitmap will write.
            finalImage.setImageBitmap(sharedBitmap);

            imageBitmap = sharedBitmap;

            mediaType = "Image";

        } else {
            // For video only the paths and names are set; nothing here writes a video file.
            videoContainer.setVisibility(View.VISIBLE);
            finalImage.setVisibility(View.GONE);
            fileName = System.currentTimeMillis() + ".mp4";
            mediaType = "Video";
            folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + getResources().getString(R.string.app_folder) + "/Videos/";
            relativePath = "/" + getResources().getString(R.string.app_folder) + "/Videos/";

        }


        whatsappButton = (LinearLayout) findViewById(R.id.whatsapp);
        whatsappButton.setOnClickListener(clickListener);

        facebookButton = (LinearLayout) findViewById(R.id.facebook);
        facebookButton.setOnClickListener(clickListener);

        instagramButton = (LinearLayout) findViewById(R.id.instagram);
        instagramButton.setOnClickListener(clickListener);

        deleteButton = (ImageView) findViewById(R.id.delete);
        deleteButton.setOnClickListener(clickListener);

        moreOptionsButton = (LinearLayout) findViewById(R.id.moreptions);
        moreOptionsButton.setOnClickListener(clickListener);

        // Unavailable apps are dimmed to 40% opacity but stay clickable; a tap then shows the
        // not-installed toast.
        if (!isAppInstalled(facebookCode) || !isAppEnabled(facebookCode)) {
            facebookButton.setAlpha(.40f);
        }

        if (!isAppInstalled(instagramCode) || !isAppEnabled(instagramCode)) {
            instagramButton.setAlpha(.40f);
        }

        if (!isAppInstalled(whatsappCode) || !isAppEnabled(whatsappCode)) {
            whatsappButton.setAlpha(.40f);
        }

        screenHelper = new AppConfig(this);
    }

    String tempText = new String(), tempLabel = new String();
    ImageView deleteButton;
    boolean isImage = false, isSaved = false;


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity itself are not consumed. The views' own click listeners
        // are unaffected.
        return false;
    }


    @Override
    protected void onResume() {


        final TextView pathTxt = (TextView) findViewById(R.id.pathtext);

        // An image saved earlier shows its path at once and is not written again.
        if (isSaved) {
            pathTxt.setText("Saved Path:/" + relativePath);
        } else {
            // isSaved turns true only after a successful write; until then each resume saves again
            // and no path is shown.
            saveBitmap(true);
            if (isSaved) {
                // Runs once at most, because isSaved now skips this branch. relativePath thus
                // becomes "/<app folder>/Images/<name>.jpeg". A video always reaches "Not saved"
                // here unless the extra said saved.
                relativePath = relativePath + fileName;
                pathTxt.setText("Saved Path:/" + relativePath);
            } else {
                pathTxt.setText("Not saved");
            }
        }
        super.onResume();


    }
}
