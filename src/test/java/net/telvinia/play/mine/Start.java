/*
 * Run as a test to print what each launcher screen shows. It starts StubServer on stubs/www, which
 * is never stopped, and builds MainActivity and then AppActivity. For each one it waits with
 * Waits.settle, walks the decor view depth-first and prints every visible TextView. It then prints
 * each showing dialog that was not printed before. dialogsShown keeps counting across both calls,
 * so dialogs from the first screen are not printed again under the second.
 */
package net.telvinia.play.mine;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.multi.MainActivity;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import server.StubServer;

/**
 * Starts the app as its users do, on Robolectric with the stub server of stubs/, and prints what
 * each launcher screen shows: run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The index into ShadowDialog's list of the first dialog not yet looked at.
     */
    private int dialogsShown;

    @Test
    public void start() throws Exception {
        StubServer.start(new File("stubs/www"));
        show(Robolectric.buildActivity(MainActivity.class).setup().get());
        show(Robolectric.buildActivity(AppActivity.class).setup().get());
    }

    private void show(Activity activity) throws InterruptedException {
        Waits.settle();
        System.out.println("== " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs shown earlier are skipped; those no longer showing are passed over but still
        // counted.
        for (; dialogsShown < dialogs.size(); dialogsShown++) {
            if (dialogs.get(dialogsShown).isShowing()) {
                System.out.println("-- dialog");
                print(dialogs.get(dialogsShown).getWindow().getDecorView());
            }
        }
    }

    private static void print(View view) {
        // An invisible view hides its whole subtree, so its children are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their text is printed too.
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
