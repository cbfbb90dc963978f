/*
 * Runs one of several UI or GL jobs chosen by kind, casting arg to the type that kind expects, so
 * a mismatched pair fails with ClassCastException. Kind 0 sizes the search grid's GL view into
 * square cells and starts loading the first thumbnail. Kind 4 reads the current GL frame, saves it
 * as a JPEG thumbnail, then posts a kind 1 task to the UI thread, which hands the holder's key to
 * its controller. Kinds 2 and 3 adjust the activity's system bars and menus, and every other kind
 * resizes the editor's GL view.
 */
package app.pattern;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.view.View;
import android.view.ViewGroup;

import com.tortedor.hypnospiral.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import render.RendererHolder;
import store.PatternStore;

public final class ScreenshotTask implements Runnable {
    public final int kind;
    public final Object arg;

    public ScreenshotTask(Object arg, int kind) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SearchFragment fragment = (SearchFragment) arg;
                if (fragment.getView() != null) {
                    // Five columns when the view is wider than tall, otherwise three; a 1080x1920
                    // view gets 3 columns of 360-pixel square cells.
                    int i = 5;
                    int viewWidth;
                    int viewHeight;
                    try {
                        viewWidth = fragment.getView().getWidth();
                        viewHeight = fragment.getView().getHeight();
                    } catch (NullPointerException e) {
                        // A 160x160 fallback yields 3 columns of 53 pixels.
                        viewHeight = 160;
                        viewWidth = 160;
                    }
                    if (viewWidth <= viewHeight) {
                        i = 3;
                    }
                    fragment.columns = i;
                    fragment.thumbWidth = viewWidth / fragment.columns;
                    ViewGroup.LayoutParams layoutParams = fragment.glView.getLayoutParams();
                    layoutParams.width = fragment.thumbWidth;
                    layoutParams.height = fragment.thumbWidth;
                    // Reassigning the params makes the view take the new square size on its next
                    // layout.
                    fragment.glView.setLayoutParams(layoutParams);
                }
                // Runs whether or not the sizing above happened, starting from entry 0 of thumbs.
                SearchFragment.loadThumbnail(fragment, PatternStore.get(((PictureEntry) fragment.thumbs.get(0)).pictureIndex).toJson(), 0, fragment.callbacks);
                return;
            case 1:
                // Here arg is the kind 4 task that posted this one, so the holder is that task's
                // own arg.
                RendererHolder holder = (RendererHolder) ((ScreenshotTask) arg).arg;
                holder.controller.populateThumbnails(holder.key);
                break;
            case 2:
                ((ActivityTask) arg).activity.glView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                break;
            case 3:
                ActivityTask activityTask = (ActivityTask) arg;
                ActionBar actionBar = activityTask.activity.getActionBar();
                if (actionBar != null) {
                    actionBar.setTitle("");
                    actionBar.show();
                }
                MainActivity mainActivity = activityTask.activity;
                // Settings stay hidden while consent is pending and either the network is down or
                // an interstitial ad already exists; in every other case they show.
                if (mainActivity.isConsentPending && (!mainActivity.isNetworkAvailable() || mainActivity.interstitialAd != null)) {
                    mainActivity.settingsLayout.setVisibility(View.INVISIBLE);
                } else {
                    mainActivity.settingsLayout.setVisibility(View.VISIBLE);
                }
                mainActivity.controlsLayout.setVisibility(View.VISIBLE);
                // Removing first keeps a single pending refresh, so repeated calls restart the
                // 3-second delay instead of stacking callbacks.
                mainActivity.handler.removeCallbacks(mainActivity.menuRefreshTask);
                mainActivity.handler.postDelayed(mainActivity.menuRefreshTask, 3000);
                break;
            case 4:
                FileOutputStream fileOutputStream;
                // Reads from whatever EGL context is current on the calling thread, so this kind
                // has to run on the GL thread.
                GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();
                RendererHolder rendererHolder = (RendererHolder) arg;
                SearchFragment searchFragment = rendererHolder.fragment;
                int width = searchFragment.glView.getWidth();
                int height = searchFragment.glView.getHeight();
                // One buffer receives the raw GL pixels and the other the converted bitmap rows,
                // each width*height ints.
                int[] buffer = new int[width * height];
                int[] bitmapBuffer = new int[width * height];
                IntBuffer pixelBuffer = IntBuffer.wrap(buffer);
                ((Buffer) pixelBuffer).position(0);
                Bitmap bmp = null;
                boolean pixelsRead = true;
                try {
                    gl.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                    // Flip rows vertically and swap red and blue for the bitmap
                    for (int i = 0; i < height; i++) {
                        int offset1 = i * width;
                        // GL rows start at the bottom and bitmap rows at the top, so GL row i
                        // lands in bitmap row height-1-i.
                        int offset2 = ((height - i) - 1) * width;
                        for (int j = 0; j < width; j++) {
                            int texturePixel = buffer[offset1 + j];
                            int blue = (texturePixel >> 16) & 0xff;
                            int red = texturePixel << 16 & 0xff0000;
                            // On a little-endian device RGBA bytes read as 0xAABBGGRR; keeping
                            // alpha and green and swapping the outer bytes gives ARGB. Example:
                            // opaque red 0xFF0000FF becomes 0xFF000000 | 0xFF0000 | 0x00 =
                            // 0xFFFF0000.
                            bitmapBuffer[offset2 + j] = ((texturePixel & 0xff00ff00) | red) | blue;
                        }
                    }
                } catch (Exception e) {
                    // Any failure in reading or converting skips the bitmap and the file, but the
                    // kind 1 task below still runs.
                    pixelsRead = false;
                }
                if (pixelsRead) {
                    bmp = Bitmap.createBitmap(bitmapBuffer, width, height, Bitmap.Config.ARGB_8888);
                }
                if (bmp != null) {
                    fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(SearchFragment.thumbnailPath(searchFragment.getContext(), rendererHolder.key));
                        // Saved as JPEG at quality 70 to the path derived from the holder's key.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e3) {
                                e3.printStackTrace();
                            }
                        }
                    }
                }
                // Kind 1 runs on the UI thread with this task as its arg.
                searchFragment.getActivity().runOnUiThread(new ScreenshotTask(this, 1));
                break;
            default:
                // Reached by any kind other than 0 to 4.
                EditorFragment editorFragment = (EditorFragment) arg;
                editorFragment.updateGlSize();
                return;
        }
    }
}
