/*
 * Plain screen that only shows the activity_debug_info layout.
 */
package se.bratato.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bikroy.R;

public class DebugInfoActivity extends BaseActivity {

    /**
     * Returns an intent without extras that opens this screen.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, DebugInfoActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_info);
    }
}
