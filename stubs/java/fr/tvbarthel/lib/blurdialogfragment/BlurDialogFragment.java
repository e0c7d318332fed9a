// Stand-in for BlurDialogFragment (fr.tvbarthel.lib.blurdialogfragment), which no registry serves: a
// DialogFragment that, while shown, lays a blurred copy of the activity's screen behind its dialog.
// Subclasses tune it through the overridable settings below.
package fr.tvbarthel.lib.blurdialogfragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BlurDialogFragment extends DialogFragment {

    private static final String TAG = "BlurDialogFragment";

    private ImageView mBlurredView;

    /** Radius, in pixels of the down-scaled copy, of the blur. */
    protected int getBlurRadius() {
        return 8;
    }

    /** The screen copy is shrunk by this factor before it is blurred. */
    protected float getDownScaleFactor() {
        return 4f;
    }

    /** Whether the dialog also darkens the blurred screen behind it. */
    protected boolean isDimmingEnable() {
        return false;
    }

    /** Whether the status and action bars are blurred too, or left sharp. */
    protected boolean isActionBarBlurred() {
        return false;
    }

    /** Whether the blur's size and timing are logged. */
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null && !isDimmingEnable()) {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (mBlurredView == null) {
            addBlurredScreen();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        removeBlurredScreen();
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        removeBlurredScreen();
        super.onDestroyView();
    }

    private void addBlurredScreen() {
        Activity activity = getActivity();
        if (activity == null || !(activity.getWindow().getDecorView() instanceof ViewGroup)) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int top = isActionBarBlurred() ? 0 : barsHeight(activity, decor);
        float scale = Math.max(1f, getDownScaleFactor());
        int width = (int) (decor.getWidth() / scale);
        int height = (int) ((decor.getHeight() - top) / scale);
        if (width <= 0 || height <= 0) {
            return;
        }
        long start = System.currentTimeMillis();
        Bitmap copy = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(copy);
        canvas.scale(1f / scale, 1f / scale);
        canvas.translate(0, -top);
        decor.draw(canvas);
        // The blur runs at once on the calling thread as a two-pass box blur, so a large screen
        // copy delays onStart; the library's engine blurs in a background task with a stack blur
        // or RenderScript, so its look and timing differ from this.
        blur(copy, getBlurRadius());

        mBlurredView = new ImageView(activity);
        mBlurredView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBlurredView.setImageBitmap(copy);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, decor.getHeight() - top);
        params.topMargin = top;
        decor.addView(mBlurredView, params);
        if (isDebugEnable()) {
            Log.d(TAG, "blurred " + width + "x" + height + " radius " + getBlurRadius() + " in "
                    + (System.currentTimeMillis() - start) + " ms");
        }
    }

    private void removeBlurredScreen() {
        if (mBlurredView != null && mBlurredView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mBlurredView.getParent()).removeView(mBlurredView);
        }
        mBlurredView = null;
    }

    /** Height of the status bar plus the action bar, which stay sharp. */
    private static int barsHeight(Activity activity, View decor) {
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        int height = Math.max(0, frame.top);
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            height += ((AppCompatActivity) activity).getSupportActionBar().getHeight();
        } else {
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                height += actionBar.getHeight();
            }
        }
        return height;
    }

    /** Box blur: a horizontal then a vertical running average over 2 * radius + 1 pixels. */
    private static void blur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] pass = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        blurPass(pixels, pass, w, h, radius, true);
        blurPass(pass, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
