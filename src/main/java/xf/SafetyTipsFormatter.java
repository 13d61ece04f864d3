package xf;

import android.text.TextUtils;

import java.util.List;

/**
 * The chat safety tips as a bulleted list.
 */
public final class SafetyTipsFormatter {

    private SafetyTipsFormatter() {
    }

    public static CharSequence format(List tips, int gapWidth) {
        if (tips == null) {
            return "";
        }
        // Each tip's toString becomes one line. A tip holding a line break becomes several
        // bullets, and a blank tip none.
        return BulletFormatter.formatBullets(0, gapWidth, TextUtils.join("\n", tips));
    }
}
