package com.duapps.ad.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.duapps.ad.AdError;
import com.duapps.ad.internal.AdAdapter;
import com.duapps.ad.internal.AdConfigManager;
import com.duapps.ad.internal.AdLoader;
import com.duapps.ad.internal.AdmobVideoLoader;
import com.duapps.ad.internal.SlotConfig;
import com.duapps.ad.video.AdResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The README's example: an app loads a rewarded video for its slot, shows it and reads the result.
 * Not a test: it asserts nothing. Run: mvn -B test -Dtest=RewardedVideoExample
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoExample {
    private static final int SLOT_ID = 1001;

    @Test
    public void run() {
        final Context context = RuntimeEnvironment.getApplication();
        // RewardedVideoAd loads only ids of the form ca-app-pub-digits/digits; a slot with no id
        // loads nothing.
        AdConfigManager.setAdmobPid(SLOT_ID, "ca-app-pub-3940256099942544/5224354917");

        AdmobVideoLoader loader = new AdmobVideoLoader(context, SLOT_ID);
        loader.setEventListener(new AdLoader.EventListener() {
            @Override
            public void onEvent(int event, Object data) {
                System.out.println("event " + event + ": " + describe(data));
                // Event 3 carries the loaded AdAdapter; isReady keeps an ad that is not ready from
                // being shown.
                if (event == 3 && ((AdAdapter) data).isReady()) {
                    ((AdAdapter) data).showAd(context, SLOT_ID);
                }
            }
        });
        // With no slot config stored, load allows every platform, as SlotSettingsTest shows.
        loader.start(context, SlotConfig.load(SLOT_ID));

        // Lets the main looper run for the loading and the whole video (the stand-in's is 15 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    private static String describe(Object data) {
        if (data instanceof AdResult) {
            return "closed, rewarded=" + ((AdResult) data).isRewarded() + " clicked=" + ((AdResult) data).isClicked();
        } else if (data instanceof AdError) {
            return "load failed, " + ((AdError) data).getErrorMessage();
        } else if (data instanceof AdAdapter) {
            return "loaded " + ((AdAdapter) data).getName();
        }
        // Any data not matched above, as with event 1, is read as the video start.
        return "video started";
    }
}
