/*
 * Starts each screen by resolving the intent's component class and building it with Robolectric.
 * It waits on Global's loading flag for the results screen. It then walks the visible view tree,
 * printing every TextView's text, followed by the latest toast.
 */
package com.zalvirix.quick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixronor.data.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric is this app's host here. Launches the manifest's launcher activity and
 * prints the text on the screen. With -Dsearch=WORDS it types WORDS into the search box, sends the
 * keyboard's search action and prints the results screen once the answer has arrived.
 * Run: mvn test -Dtest=RunApp [-Dsearch=WORDS]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher intent names the first screen.
        Activity screen = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));

        String search = System.getProperty("search");
        if (search != null) {
            EditText box = screen.findViewById(R.id.etSearch);
            box.setText(search);
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The search action started ListActivity; its intent is taken from the shadow and
            // built the same way.
            screen = start(shadowOf(screen).getNextStartedActivity());
            // The results screen hides its loading dialog when the answer arrives.
            for (int i = 0; i < 200 && Global.bLoadingDialog; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        }

        // Lets the screen lay out what has arrived.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their text is printed as well.
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
