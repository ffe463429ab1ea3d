// Stand-in for the LoadToast library (not served by any registry here): a bar laid over the top
// of the activity's window that shows its text while loading, then success or error, and hides.
// Called members only.
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadToast {

    private final Context context;
    private final TextView view;
    private String text = "";

    public LoadToast(Context context) {
        this.context = context;
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 16, 24, 16);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.BLACK);
    }

    public LoadToast setText(String text) {
        this.text = text;
        view.setText(text);
        return this;
    }

    public LoadToast setTextColor(int color) {
        view.setTextColor(color);
        return this;
    }

    public LoadToast setBackgroundColor(int color) {
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * The color is ignored here, while LoadToast uses it to tint its spinner, which this stub does
     * not draw.
     */
    public LoadToast setProgressColor(int color) {
        return this;
    }

    public LoadToast setTranslationY(int pixels) {
        view.setTranslationY(pixels);
        return this;
    }

    private boolean isShowing() {
        return view.getParent() != null;
    }

    public void show() {
        if (!(context instanceof Activity) || isShowing()) {
            return;
        }
        view.setText(text);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        ((Activity) context).addContentView(view, params);
    }

    public void success() {
        finish("\u2714 " + text, Color.rgb(0x15, 0x80, 0x3D));
    }

    public void error() {
        finish("\u2716 " + text, Color.rgb(0xB9, 0x1C, 0x1C));
    }

    private void finish(String shown, int color) {
        view.setText(shown);
        view.setTextColor(color);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
        }, 1500);
    }
}
