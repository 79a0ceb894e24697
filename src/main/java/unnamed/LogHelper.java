/*
 * Static helpers only, with no state.
 */
package unnamed;

/**
 * Builds log and message text, and the zoom arithmetic of ScaleAnimationImageView.
 */
public class LogHelper {
    /**
     * A builder that starts with the given text.
     */
    public static StringBuilder buildMessage(String start) {
        return new StringBuilder(start);
    }

    /**
     * The two parts joined.
     */
    public static String buildMessage(String start, String end) {
        return buildMessage(start).append(end).toString();
    }

    /**
     * The translation that puts the content point that lay under focus (at translation
     * translate) under newFocus after the scale is multiplied by factor. With factor the relative
     * change of the scale (new / old - 1) and newFocus = translate, it is the translation that
     * keeps the point under focus in place.
     */
    public static float interpolate(float translate, float focus, float factor, float newFocus) {
        // Translation 100, focus 40, scale going from 2 to 3 (factor 0.5), newFocus 100: 100 + 0.5
        // × (100 − 40) = 130. The point that lay 60 pixels left of the old origin now lies 90 left
        // of 130, so it is still at 40.
        return newFocus + factor * (translate - focus);
    }
}
