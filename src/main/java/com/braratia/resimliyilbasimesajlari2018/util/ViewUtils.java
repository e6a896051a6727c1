package com.braratia.resimliyilbasimesajlari2018.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * All helpers use one Context. captureView and shareText need that Context to be an Activity.
 */
public class ViewUtils {
    private Context context;

    private static final boolean ASSERTIONS_DISABLED = true;

    // Constructor
    public ViewUtils(Context context) {
        this.context = context;
    }

    /**
     * Saves a bitmap to the app's external files directory.
     *
     * @param bitmap   The bitmap to be saved.
     * @param filename The file name for the bitmap
     * @return The saved file.
     */
    public File saveBitmap(Bitmap bitmap, String filename) {
        // Files go under the app's external "data" directory, and an existing file with the same
        // name is overwritten. Write errors are ignored and the File is still returned, so callers
        // cannot assume it exists.
        File savedFile = new File(context.getExternalFilesDir("data") + "/" + filename + ".png");
        try {
            FileOutputStream out = new FileOutputStream(savedFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (IOException ignored) {
        }
        return savedFile;
    }



    /**
     * Applies an onTouchListener to a View.
     * Used to change (and remove) the colourFilter of a View on ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
     *
     * @param view The View for which the color change is needed.
     */
    public void applyTouchHighlight(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 0x0E000000 is black at alpha 14 of 255, about 5%, which slightly darkens
                        // the background while pressed.
                        view.getBackground().setColorFilter(0x0E000000, PorterDuff.Mode.SRC_ATOP);
                        view.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.getBackground().clearColorFilter();
                        view.invalidate();
                        break;
                }
                // Returning false leaves the event unconsumed, so click listeners on the view
                // still receive it.
                return false;
            }
        });
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("soz", text);
        // ASSERTIONS_DISABLED is always true, so this branch never throws and the clipboard is
        // used as returned.
        if (!ASSERTIONS_DISABLED && clipboard == null) {
            throw new AssertionError();
        } else {
            clipboard.setPrimaryClip(clip);
        }
    }

    public void shareText(String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // Starting an activity requires an Activity context, because no FLAG_ACTIVITY_NEW_TASK is
        // set. The chooser lets the user pick the target app every time.
        context.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    /**
     * Begins a blinking animation on a View.
     * Duration - 2500ms, Max alpha - 1.0f, Min alpha - 0.0f
     *
     * @param view The view to be animated
     */
    public void startBlinking(View view) {
        // Alpha goes from 1 to 0 over 2500 ms and then reverses, so one full fade-out and fade-in
        // takes 5000 ms and repeats without end.
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(2500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);

        view.startAnimation(animation);
    }

    /**
     * Captures a View at the current instant into a Bitmap.
     *
     * @param view The view to be captured
     * @return A Bitmap of that view
     */
    public Bitmap captureView(View view) {
        // Throws ClassCastException unless the context is an Activity. The view is looked up again
        // by id, so it must be attached to this window with an id.
        Activity activity = (Activity) context;
        View attachedView = activity.getWindow().getDecorView().findViewById(view.getId());
        // The returned Bitmap is the view's drawing cache, and caching stays enabled after this
        // call.
        attachedView.setDrawingCacheEnabled(true);
        return attachedView.getDrawingCache();
    }

    /**
     * Reads a plain text raw resource into List of String where each line is an element of the list.
     *
     * @param filename The filename of the raw resource.
     * @return The String List where each element is a line of text.
     */
    public List<String> readRawLines(String filename) {
        List<String> lines = new ArrayList<>();

        // The name is given without extension. An unknown name gives id 0, and openRawResource
        // then throws Resources.NotFoundException.
        int rawId = context.getResources().getIdentifier(filename, "raw", context.getPackageName());
        BufferedReader inputReader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawId)));
        String line = null;
        try {
            // The first line is added before any null check, so an empty resource yields a list
            // holding one null.
            line = inputReader.readLine();
            lines.add(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        while (line != null) {
            try {
                line = inputReader.readLine();
                if (line != null) {
                    lines.add(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            inputReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lines;
    }
}
