/*
 * A concrete SignInHandler that adds no behaviour. Its constructors are package-private, so
 * outside code gets instances through SignInHandler.createHandler.
 */
package app.contactinfo;

import android.app.Activity;
import android.view.View;

public class SimpleSignInHandler extends SignInHandler {
    SimpleSignInHandler(Activity activity, View rootView, String flow, SignInListener callback) {
        super(activity, rootView, flow, callback);
    }

    SimpleSignInHandler(Activity activity, View rootView, String flow) {
        super(activity, rootView, flow, null);
    }
}
