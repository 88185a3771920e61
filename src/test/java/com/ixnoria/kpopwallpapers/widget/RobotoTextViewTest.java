/*
 * Builds a RobotoTextView from attributes and checks three things: its textStyle attribute picks
 * the matching Roboto asset, setTextStyle switches it later, and compound drawables given through
 * the app's drawableLeft and the platform drawableTop land on their own sides.
 */
package com.ixnoria.kpopwallpapers.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.ixnoria.kpopwallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotoTextViewTest {

    @Test
    public void textStyleLoadsItsRobotoAssetAndDrawablesKeepTheirSides() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.textStyle, "boldItalic")
                .addAttribute(R.attr.drawableLeft, "@drawable/ic_favorite_mark")
                .addAttribute(android.R.attr.drawableTop, "@drawable/ic_favorite_mark")
                .build();
        RobotoTextView view = new RobotoTextView(activity, attrs);
        // assertSame expects one Typeface instance, so the check holds only if both
        // createFromAsset calls for one asset path give the same object.
        assertSame(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-BoldItalic.ttf"), view.getTypeface());
        // Index 0 is left, 1 is top and 2 is right; no attribute sets the right side, so it stays
        // null.
        assertTrue(view.getCompoundDrawables()[0] instanceof BitmapDrawable);
        assertTrue(view.getCompoundDrawables()[1] instanceof BitmapDrawable);
        assertNull(view.getCompoundDrawables()[2]);

        view.setTextStyle(RobotoTextView.TextStyle.Regular);
        assertSame(Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Regular.ttf"), view.getTypeface());
    }
}
