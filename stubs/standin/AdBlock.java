package standin;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * What the ad SDK stand-ins in stubs/ share: the solid block each shows, and the main thread
 * they report on.
 */
public class AdBlock {

    public static void show(ViewGroup ad, String name, int color, View.OnClickListener onClick) {
        TextView block = new TextView(ad.getContext());
        block.setText(name);
        block.setTextColor(Color.WHITE);
        block.setBackgroundColor(color);
        block.setPadding(48, 24, 48, 24);
        ad.addView(block);
        ad.setOnClickListener(onClick);
    }

    /** Posts received to the main thread, or failed when the id the ad is asked with is empty. */
    public static void load(String id, Runnable received, Runnable failed) {
        new Handler(Looper.getMainLooper()).post(id.isEmpty() ? failed : received);
    }
}
