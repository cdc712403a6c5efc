/*
 * Launches the app as the platform would, but as a single Robolectric test. It starts the server
 * replacement on a free port and puts its root in the qxcollect.server property before any
 * activity exists, then resolves the manifest's launcher activity from a MAIN/LAUNCHER intent
 * limited to the app's package and builds it with that intent. Next it prints each visible text or
 * hint in the window, draws the window into a PNG, and stops the server.
 */
package com.elrovia.qxcollect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovia.qxcollect.server.QxServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as Android would: the server replacement on a free local
 * port, the application from the manifest, then the manifest's launcher activity; prints the texts the
 * screen shows and writes a PNG of it. Run by the README's Start command, not by `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {
    @Test
    public void start() throws Exception {
        QxServer server = QxServer.start(0);
        System.setProperty("qxcollect.server", server.root());
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first matching activity is taken, so at least one launcher entry must exist in the
        // manifest.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(app, launcher.activityInfo.name);
        // The manifest's class name is loaded and checked to be an Activity so that buildActivity
        // can create it.
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Server " + server.root() + ", app " + app.getClass().getName() + ", screen " + cls.getName() + ":");
        printTexts(decor);
        // The bitmap size is the decor's laid-out size, based on the w360dp-h640dp qualifier; the
        // native graphics mode lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file is written to the folder named by the buildDir property, or to target when that
        // property is unset.
        File png = new File(System.getProperty("buildDir", "target"), "app-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
        server.stop();
    }

    private static void printTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Empty text falls back to the hint, so empty input fields still print their prompt;
            // hidden views and their subtrees are already skipped by the check above.
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) System.out.println("  " + s);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
