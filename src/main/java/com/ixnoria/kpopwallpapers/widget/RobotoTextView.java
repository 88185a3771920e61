/*
 * A text view that applies a Roboto font from the app's assets and compound drawables declared
 * through custom XML attributes. Each constructor that receives attributes passes them to
 * initTextView, which reads the styleable array once, sets the font, then sets the drawables, and
 * finally recycles the array. The textStyle field holds the current style name, and setTextStyle
 * turns that name into an asset path of the form fonts/Roboto-<style>.ttf. The public drawable
 * setters replace all four compound drawables at once.
 */
package com.ixnoria.kpopwallpapers.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringDef;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ixnoria.kpopwallpapers.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RobotoTextView extends AppCompatTextView {


    /**
     * Defaults to Medium, which loadFont keeps when the textStyle attribute is absent or outside
     * the range 1 to 5.
     */
    private String textStyle = TextStyle.Medium;

    /**
     * With no attributes, initTextView does nothing, so the base view's default font stays until
     * setTextStyle is called.
     */
    public RobotoTextView(Context context) {
        super(context);
        initTextView(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextView(context, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTextView(context, attrs);
    }

    private void initTextView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // The default style attribute and default style resource are both 0, so values come
            // only from the given attributes and the theme.
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RobotoTextView, 0, 0);
            try {
                loadFont(typedArray);
                loadDrawable(typedArray);
            } finally {
                // Recycling in finally returns the TypedArray even when loading the font or the
                // drawables throws.
                typedArray.recycle();
            }
        }
    }

    private void loadFont(TypedArray ta) {
        // Attribute values 1 to 5 map to style names, while 0 or any other value keeps the current
        // style. setTextStyle still runs afterwards, so a view inflated without the attribute
        // loads the Medium font.
        int style = ta.getInt(R.styleable.RobotoTextView_textStyle, 0);
        switch (style) {
            case 1:
                textStyle = TextStyle.Medium;
                break;
            case 2:
                textStyle = TextStyle.Bold;
                break;
            case 3:
                textStyle = TextStyle.Italic;
                break;
            case 4:
                textStyle = TextStyle.BoldItalic;
                break;
            case 5:
                textStyle = TextStyle.Regular;
                break;
            default:
                break;
        }
        setTextStyle(textStyle);
    }

    private void loadDrawable(TypedArray ta) {
        AppCompatDrawableManager drawableManager = AppCompatDrawableManager.get();
        // The layout direction is read only once, here during construction, to decide whether to
        // swap the left and right drawables.
        boolean rtl = ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
        int idDrawableLeft = ta.getResourceId(R.styleable.RobotoTextView_drawableLeft, 0);
        int idDrawableRight = ta.getResourceId(R.styleable.RobotoTextView_drawableRight, 0);
        int idDrawableTop = ta.getResourceId(R.styleable.RobotoTextView_drawableTop, 0);
        int idDrawableBottom = ta.getResourceId(R.styleable.RobotoTextView_drawableBottom, 0);

        // getCompoundDrawables returns the sides in the order left, top, right, bottom. Any side
        // without an attribute keeps its existing drawable, so drawables already set by the base
        // class are not cleared.
        Drawable[] oldDrawables = getCompoundDrawables();
        Drawable drawableLeft = idDrawableLeft != 0 ? drawableManager.getDrawable(getContext(), idDrawableLeft) : oldDrawables[0];
        Drawable drawableRight = idDrawableRight != 0 ? drawableManager.getDrawable(getContext(), idDrawableRight) : oldDrawables[2];
        Drawable drawableTop = idDrawableTop != 0 ? drawableManager.getDrawable(getContext(), idDrawableTop) : oldDrawables[1];
        Drawable drawableBottom = idDrawableBottom != 0 ? drawableManager.getDrawable(getContext(), idDrawableBottom) : oldDrawables[3];

        // left and right swap places in right-to-left layouts
        setCompoundDrawablesWithIntrinsicBounds(
                rtl ? drawableRight : drawableLeft,
                drawableTop,
                rtl ? drawableLeft : drawableRight,
                drawableBottom);
    }

    //=======================PUBLIC METHODS========================

    public void setTextStyle(@TextStyle String textStyle) {
        this.textStyle = textStyle;
        // Builds a new Typeface from assets on each call; e.g. Bold loads fonts/Roboto-Bold.ttf.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-" + textStyle + ".ttf"));
        invalidate();
    }

    /**
     * Each single-side setter passes null for the other three sides, so it clears any drawables
     * already shown there.
     */
    public void setDrawableLeft(Drawable drawableLeft) {
        setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }

    public void setDrawableRight(Drawable drawableRight) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
    }

    public void setDrawableTop(Drawable drawableTop) {
        setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
    }

    public void setDrawableBottom(Drawable drawableBottom) {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);
    }

    /**
     * Resolves the id through ContextCompat and delegates to the Drawable overload, so it also
     * clears the other three sides.
     */
    public void setDrawableLeft(@DrawableRes int drawableLeftId) {
        setDrawableLeft(ContextCompat.getDrawable(getContext(), drawableLeftId));
    }

    public void setDrawableRight(@DrawableRes int drawableRightId) {
        setDrawableRight(ContextCompat.getDrawable(getContext(), drawableRightId));
    }

    public void setDrawableTop(@DrawableRes int drawableTopId) {
        setDrawableTop(ContextCompat.getDrawable(getContext(), drawableTopId));
    }

    public void setDrawableBottom(@DrawableRes int drawableBottomId) {
        setDrawableBottom(ContextCompat.getDrawable(getContext(), drawableBottomId));
    }

    /**
     * Limits setTextStyle arguments to these names at compile time. The names also serve as the
     * font file suffix, and the annotation is not kept at runtime.
     */
    @StringDef({TextStyle.Bold, TextStyle.BoldItalic, TextStyle.Italic, TextStyle.Medium, TextStyle.Regular})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextStyle {
        String Bold = "Bold";
        String BoldItalic = "BoldItalic";
        String Italic = "Italic";
        String Medium = "Medium";
        String Regular = "Regular";
    }
}
