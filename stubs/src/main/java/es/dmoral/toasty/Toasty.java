package es.dmoral.toasty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Stand-in for the Toasty toast library (no registry serves it): custom toasts are plain
 * {@link Toast}s with the message and duration; icon and colours are not drawn. Config keeps the
 * settings it is given and applies the gravity to the toasts it makes.
 */
public final class Toasty {
    private static int gravity = Gravity.BOTTOM;
    private static int textSize = -1;
    private static boolean tintIcon = true;
    /**
     * Only stored: Toasty, when allowQueue is false, cancels the last toast before showing the
     * next, and it applies textSize to the toast text; this stub does neither.
     */
    private static boolean allowQueue = true;
    private static boolean supportDarkTheme = true;

    private Toasty() {
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor,
            int textColor, int duration, boolean withIcon, boolean shouldTint) {
        Toast toast = Toast.makeText(context, message, duration);
        if (gravity != Gravity.BOTTOM) {
            toast.setGravity(gravity, 0, 0);
        }
        return toast;
    }

    public static final class Config {
        private int gravity = Toasty.gravity;
        private int textSize = Toasty.textSize;
        private boolean tintIcon = Toasty.tintIcon;
        private boolean allowQueue = Toasty.allowQueue;
        private boolean supportDarkTheme = Toasty.supportDarkTheme;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config tintIcon(boolean tintIcon) {
            this.tintIcon = tintIcon;
            return this;
        }

        public Config setTextSize(int sizeInSp) {
            this.textSize = sizeInSp;
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            this.allowQueue = allowQueue;
            return this;
        }

        public Config setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Config supportDarkTheme(boolean supportDarkTheme) {
            this.supportDarkTheme = supportDarkTheme;
            return this;
        }

        public void apply() {
            Toasty.gravity = gravity;
            Toasty.textSize = textSize;
            Toasty.tintIcon = tintIcon;
            Toasty.allowQueue = allowQueue;
            Toasty.supportDarkTheme = supportDarkTheme;
        }
    }
}
