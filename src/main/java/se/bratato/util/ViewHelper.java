package se.bratato.util;

import app.common.ui.ViewUtils;

/**
 * The view helpers of {@link ViewUtils} under the name older screens use.
 */
public class ViewHelper extends ViewUtils {
}
