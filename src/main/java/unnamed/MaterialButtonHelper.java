/*
 * Builds and maintains a MaterialButton's background from its styled attributes.
 * loadFromAttributes must run first: it reads insets, corner radius, stroke and tint values, then
 * installs the background. From Lollipop on, the background is a RippleDrawable around an inset
 * fill-and-stroke layer. Older versions get an inset layer of a tinted shape under a tinted ripple
 * shape. setBackgroundColor, applyTint and updateInternalBackground then change the shapes created
 * for the running version. drawStroke paints the outline on a canvas with the same insets and
 * stroke width.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.resources.MaterialResources;

public class MaterialButtonHelper {
    /**
     * Evaluated once when the class loads, and every method branches on it, so the shape fields
     * used belong to a single path.
     */
    public static final boolean isLollipopOrNewer = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    public final MaterialButton button;
    public int insetLeft;
    public int insetRight;
    public int insetTop;
    public int insetBottom;
    public int cornerRadius;
    public int strokeWidth;
    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public ColorStateList rippleColor;
    /**
     * backgroundShape, rippleShape and their wrapped forms are set only on the pre-Lollipop path;
     * fillShape, strokeShape and rippleOverlayShape only on the Lollipop path.
     */
    public GradientDrawable backgroundShape;
    public Drawable wrappedBackgroundShape;
    public GradientDrawable rippleShape;
    public Drawable wrappedRippleShape;
    public GradientDrawable fillShape;
    public GradientDrawable strokeShape;
    public GradientDrawable rippleOverlayShape;
    /**
     * Rounded stroke edges are smoothed.
     */
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect strokeBounds = new Rect();
    public final RectF strokeRect = new RectF();
    public boolean isBackgroundSet = false;

    public MaterialButtonHelper(MaterialButton button) {
        this.button = button;
    }

    public void loadFromAttributes(TypedArray attributes) {
        this.insetLeft = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetLeft, 0);
        this.insetRight = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetRight, 0);
        this.insetTop = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetTop, 0);
        this.insetBottom = attributes.getDimensionPixelOffset(R.styleable.MaterialButton_android_insetBottom, 0);
        this.cornerRadius = attributes.getDimensionPixelSize(R.styleable.MaterialButton_cornerRadius, 0);
        this.strokeWidth = attributes.getDimensionPixelSize(R.styleable.MaterialButton_strokeWidth, 0);
        // An unset attribute yields -1, which is passed to parseTintMode with SRC_IN as the
        // default.
        this.backgroundTintMode = ViewUtils.parseTintMode(attributes.getInt(R.styleable.MaterialButton_backgroundTintMode, -1), PorterDuff.Mode.SRC_IN);
        this.backgroundTint = MaterialResources.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_backgroundTint);
        this.strokeColor = MaterialResources.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_strokeColor);
        this.rippleColor = MaterialResources.getColorStateList(this.button.getContext(), attributes, R.styleable.MaterialButton_rippleColor);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        ColorStateList strokeColorList = this.strokeColor;
        // The stroke colour is resolved once, for the button's drawable state at this moment; with
        // no stroke colour list the paint gets colour 0, which is fully transparent.
        this.strokePaint.setColor(strokeColorList != null ? strokeColorList.getColorForState(this.button.getDrawableState(), 0) : 0);
        // Padding is read before setBackground because setting a background can replace a view's
        // padding with the drawable's own padding. The saved values are restored afterwards with
        // the insets added, e.g. start padding 16 and insetLeft 6 give 22.
        int buttonPaddingStart = ViewCompat.getPaddingStart(this.button);
        int buttonPaddingTop = this.button.getPaddingTop();
        int buttonPaddingEnd = ViewCompat.getPaddingEnd(this.button);
        int buttonPaddingBottom = this.button.getPaddingBottom();
        Drawable backgroundDrawable;
        if (isLollipopOrNewer) {
            backgroundDrawable = this.createRippleBackground();
        } else {
            this.backgroundShape = new GradientDrawable();
            // Adding 1.0E-5F keeps the radius above zero even when cornerRadius is 0.
            this.backgroundShape.setCornerRadius(this.cornerRadius + 1.0E-5F);
            // Opaque white serves as the base that the tint list recolours.
            this.backgroundShape.setColor(Color.WHITE);
            this.wrappedBackgroundShape = DrawableCompat.wrap(this.backgroundShape);
            DrawableCompat.setTintList(this.wrappedBackgroundShape, this.backgroundTint);
            PorterDuff.Mode backgroundMode = this.backgroundTintMode;
            if (backgroundMode != null) {
                DrawableCompat.setTintMode(this.wrappedBackgroundShape, backgroundMode);
            }

            this.rippleShape = new GradientDrawable();
            this.rippleShape.setCornerRadius(this.cornerRadius + 1.0E-5F);
            this.rippleShape.setColor(Color.WHITE);
            this.wrappedRippleShape = DrawableCompat.wrap(this.rippleShape);
            DrawableCompat.setTintList(this.wrappedRippleShape, this.rippleColor);
            // The ripple shape lies above the background shape, and both are inset by the same
            // amounts added to the padding below.
            backgroundDrawable = this.wrapInInset(new LayerDrawable(new Drawable[]{this.wrappedBackgroundShape, this.wrappedRippleShape}));
        }

        this.button.setBackground(backgroundDrawable);
        ViewCompat.setPaddingRelative(this.button, buttonPaddingStart + this.insetLeft, buttonPaddingTop + this.insetTop, buttonPaddingEnd + this.insetRight, buttonPaddingBottom + this.insetBottom);
    }

    /**
     * Only the shape built for the running version changes; before loadFromAttributes both shapes
     * are null and the call does nothing.
     */
    public void setBackgroundColor(int color) {
        if (isLollipopOrNewer && this.fillShape != null) {
            this.fillShape.setColor(color);
        } else if (!isLollipopOrNewer && this.backgroundShape != null) {
            this.backgroundShape.setColor(color);
        }

    }

    /**
     * Nothing is drawn without a stroke colour or with a width of 0 or less. When it does draw,
     * the button must already have a background, because its bounds come from it.
     */
    public void drawStroke(Canvas canvas) {
        if (canvas != null && this.strokeColor != null && this.strokeWidth > 0) {
            this.strokeBounds.set(this.button.getBackground().getBounds());
            // A stroke is centred on its path, so each edge moves in by half the width plus the
            // inset. Example: bounds 0,0,200,48, width 4, no insets give 2,2,198,46.
            this.strokeRect.set(this.strokeBounds.left + this.strokeWidth / 2f + this.insetLeft, this.strokeBounds.top + this.strokeWidth / 2f + this.insetTop, this.strokeBounds.right - this.strokeWidth / 2f - this.insetRight, this.strokeBounds.bottom - this.strokeWidth / 2f - this.insetBottom);
            // The radius shrinks by the same half width to follow the inner curve; cornerRadius 8
            // with width 4 gives 6.
            float strokeCornerRadius = this.cornerRadius - this.strokeWidth / 2f;
            canvas.drawRoundRect(this.strokeRect, strokeCornerRadius, strokeCornerRadius, this.strokePaint);
        }

    }

    /**
     * Builds new shapes on every call, replacing the previous fillShape and strokeShape. The
     * stroke layer lies above the fill, and its own fill is transparent, so only the outline
     * shows.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final Drawable createRippleBackground() {
        this.fillShape = new GradientDrawable();
        this.fillShape.setCornerRadius(this.cornerRadius + 1.0E-5F);
        this.fillShape.setColor(Color.WHITE);
        // Must follow the creation of fillShape, because applyTint does nothing while fillShape is
        // null.
        this.applyTint();
        this.strokeShape = new GradientDrawable();
        this.strokeShape.setCornerRadius(this.cornerRadius + 1.0E-5F);
        this.strokeShape.setColor(Color.TRANSPARENT);
        this.strokeShape.setStroke(this.strokeWidth, this.strokeColor);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{this.fillShape, this.strokeShape});
        InsetDrawable insetDrawable = this.wrapInInset(layerDrawable);
        // White only fills the mask's rounded area, which is the third argument of the
        // RippleDrawable and bounds where the ripple is drawn.
        this.rippleOverlayShape = new GradientDrawable();
        this.rippleOverlayShape.setCornerRadius(this.cornerRadius + 1.0E-5F);
        this.rippleOverlayShape.setColor(Color.WHITE);
        return new RippleDrawable(RippleUtils.sanitizeRippleColor(this.rippleColor), insetDrawable, this.rippleOverlayShape);
    }

    /**
     * Affects only the Lollipop fill shape. The pre-Lollipop shape is tinted once in
     * loadFromAttributes.
     */
    public final void applyTint() {
        if (this.fillShape != null) {
            DrawableCompat.setTintList(this.fillShape, this.backgroundTint);
            if (this.backgroundTintMode != null) {
                DrawableCompat.setTintMode(this.fillShape, this.backgroundTintMode);
            }
        }
    }

    /**
     * On Lollipop the background is rebuilt only after it has been built once, which is when
     * strokeShape is non-null. Padding is not reapplied here. Older versions are only redrawn.
     */
    public final void updateInternalBackground() {
        if (isLollipopOrNewer && this.strokeShape != null) {
            this.button.setBackground(this.createRippleBackground());
        } else if (!isLollipopOrNewer) {
            this.button.invalidate();
        }
    }

    /**
     * Uses the same four insets that loadFromAttributes adds to the padding, so the drawn shape
     * and the content area line up.
     */
    public final InsetDrawable wrapInInset(Drawable drawable) {
        return new InsetDrawable(drawable, this.insetLeft, this.insetTop, this.insetRight, this.insetBottom);
    }
}
