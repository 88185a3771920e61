/*
 * Handles a round trip between two activities. One activity starts another with a single string
 * extra, the started activity reads that extra back, and then it returns a string result with
 * RESULT_OK before finishing.
 */
package com.ixnoria.kpopwallpapers.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.ixnoria.kpopwallpapers.R;

public class IntentUtils {

    /**
     * Only the class of nexttoThis is used to build the explicit intent, and the instance passed
     * in is not itself started.
     */
    public static void startActivityForResult(AppCompatActivity context,
                                              AppCompatActivity nexttoThis,
                                              int requestCode, String put, String content) {
        Intent intent = new Intent(context, nexttoThis.getClass());
        intent.putExtra(put, content);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * When the extra is missing it shows the image_broken toast, finishes the activity and returns
     * null, so callers must check for null and stop their setup.
     */
    public static String getFilePathFromIntent(AppCompatActivity context, String put) {
        if (!context.getIntent().hasExtra(put)) {
            Toast.makeText(context, R.string.image_broken, Toast.LENGTH_SHORT).show();
            context.finish();
            return null;
        }
        return context.getIntent().getStringExtra(put);
    }

    /**
     * The result is set before finish so that the starting activity receives RESULT_OK and the
     * extra in onActivityResult.
     */
    public static void setIntentResultOk(AppCompatActivity context, String put, String content) {
        Intent intent = new Intent();
        intent.putExtra(put, content);
        context.setResult(Activity.RESULT_OK, intent);
        context.finish();
    }
}
