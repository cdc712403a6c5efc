package com.elrovia.qxcollect.activity;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elrovia.qxcollect.R;

/**
 * Base of the screens: the included title_bar with back (finish), the title, and a right button
 * shown only when it has a name. Call initToolBar after setContentView.
 */
public class BaseTitleActivity extends AppCompatActivity {

    /**
     * This activity, for use as the context inside anonymous classes.
     */
    protected BaseTitleActivity mine = this;

    public void initToolBar(String title) {
        // Calling again replaces the back listener, which always finishes this screen.
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    public void initToolBar(String title, String rightName, View.OnClickListener listener) {
        initToolBar(title);
        findViewById(R.id.title_right).setOnClickListener(listener);
        setRightName(rightName);
    }

    public void setRightName(String name) {
        TextView right = findViewById(R.id.title_right);
        right.setText(name);
        // A null or empty name hides the button, but its listener stays set.
        right.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
    }
}
