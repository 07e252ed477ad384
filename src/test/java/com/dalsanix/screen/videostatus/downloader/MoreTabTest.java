/*
 * Reaches the More tab as a user would: a section button on MainActivity, then the fifth tab, then
 * a wait until a FragmentMore has a view. Each button is judged by the Intent it starts, taken
 * from the activity shadow's queue of started activities. The two policy screens are then built
 * from that Intent so that their titles can be read. The autoplay check reads the switch, the
 * shared preference and the state of a newly opened landscape player, which is built with
 * PlayersTest's helpers. The second test also checks that showing the tab again does not add
 * autoplay broadcast receivers.
 */
package com.dalsanix.screen.videostatus.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.dalsanix.screen.videostatus.downloader.Util.Utils;
import com.dalsanix.screen.videostatus.downloader.activity.Dmcapolicy;
import com.dalsanix.screen.videostatus.downloader.activity.MainActivity;
import com.dalsanix.screen.videostatus.downloader.activity.PrivacyPolicy;
import com.dalsanix.screen.videostatus.downloader.landscape.Downloaded_Landscape;
import com.dalsanix.screen.videostatus.downloader.landscape.FragmentMore;
import com.dalsanix.screen.videostatus.downloader.landscape.Fvrt_Landscape;
import com.dalsanix.screen.videostatus.downloader.landscape.Player_Landscape;
import com.dalsanix.screen.videostatus.downloader.portrait.Download_Portrait;
import com.dalsanix.screen.videostatus.downloader.portrait.Fvrt_Portrait;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The More tab, reached through MainActivity's section buttons and its More tab: the autoplay
 * switch (kept in the preference, obeyed by the player), the favourites and downloads screens of
 * the section's type, share app, rate, feedback mail, privacy policy and DMCA notice.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.server();
    }

    /** The More tab's view in the given section of a new MainActivity. */
    private static View more(MainActivity main, int section) throws Exception {
        // The section picked here decides which favourites and downloads screens the More buttons
        // open.
        main.findViewById(section).performClick();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the found view back.
        View[] more = new View[1];
        assertTrue(Host.waitFor(() -> {
            // The fragment may still be on its way in, so each pass rescans the manager and keeps
            // the last FragmentMore that has a view.
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof FragmentMore && fragment.getView() != null) {
                    more[0] = fragment.getView();
                }
            }
            return more[0] != null;
        }));
        return more[0];
    }

    private static String opened(Activity main, View more, int button) {
        more.findViewById(button).performClick();
        // getNextStartedActivity takes the oldest queued start, so each call must follow exactly
        // one click that starts one activity.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void videoStatusMore() throws Exception {
        Host.app();
        // Host.app runs first so that the downloader service is bound and the storage permission
        // is granted before the activity exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View more = more(main, R.id.btn_videostatus);
        assertEquals(Fvrt_Landscape.class.getName(), opened(main, more, R.id.btn_fvrt));
        assertEquals(Downloaded_Landscape.class.getName(), opened(main, more, R.id.btn_download));

        // Autoplay: on by default, the switch turns it off in the preference and the player obeys.
        SwitchCompat autoplay = more.findViewById(R.id.switchButton);
        assertTrue(autoplay.isChecked());
        // With autoplay on, a newly built player has left the normal state by the time setup
        // returns.
        assertNotEquals(Jzvd.CURRENT_STATE_NORMAL, playerState());
        more.findViewById(R.id.btn_autoplay).performClick();
        assertFalse(autoplay.isChecked());
        assertFalse(main.getSharedPreferences("com.dalsanix.screen.videostatus.downloader", Context.MODE_PRIVATE).getBoolean("autoplay", true));
        // playerState builds a new player on each call, so this reflects the stored preference
        // rather than any state held by an earlier player.
        assertEquals(Jzvd.CURRENT_STATE_NORMAL, playerState());
        more.findViewById(R.id.btn_autoplay).performClick();
        assertTrue(autoplay.isChecked());
        // The default of false here proves that true was actually written, not just read back as
        // the default.
        assertTrue(main.getSharedPreferences("com.dalsanix.screen.videostatus.downloader", Context.MODE_PRIVATE).getBoolean("autoplay", false));

        more.findViewById(R.id.btn_shareapp).performClick();
        // Share goes through a chooser, so the send Intent is carried in its EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        more.findViewById(R.id.btn_rateus).performClick();
        // Rate opens the store page through the Intent's data URI. Its scheme differs from the one
        // in the share text.
        assertEquals("http://play.google.com/store/apps/details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        more.findViewById(R.id.btn_feedback).performClick();
        // Feedback also goes through a chooser, and the mail Intent inside it carries the
        // recipient list.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        more.findViewById(R.id.btn_privacypolicy).performClick();
        // policyTitle first checks which class was started, then builds that screen to read its
        // title.
        assertEquals(main.getString(R.string.privacy_title), policyTitle(shadowOf(main).getNextStartedActivity(), PrivacyPolicy.class));
        more.findViewById(R.id.btn_dmcapolicy).performClick();
        assertEquals(main.getString(R.string.dmca_title), policyTitle(shadowOf(main).getNextStartedActivity(), Dmcapolicy.class));
    }

    @Test
    public void fullScreenMoreOpensPortraitScreens() throws Exception {
        Host.app();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View more = more(main, R.id.btn_fullscreen);
        assertEquals(Fvrt_Portrait.class.getName(), opened(main, more, R.id.btn_fvrt));
        assertEquals(Download_Portrait.class.getName(), opened(main, more, R.id.btn_download));

        // A new view of the tab leaves the autoplay receiver registered as often as before.
        int receivers = autoplayReceivers(main);
        more(main, R.id.btn_videostatus);
        // If each new tab view registered again, the second count would be larger and this would
        // fail.
        assertEquals(receivers, autoplayReceivers(main));
    }

    private static int autoplayReceivers(Context context) {
        // LocalBroadcastManager's private map from action to receiver registrations is read
        // through reflection.
        Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(context), "mActions");
        // An action with no entry has no receivers, which counts as zero.
        return actions.containsKey("autuplay_call_full") ? actions.get("autuplay_call_full").size() : 0;
    }

    /** The state of a landscape player opened on a server video, right after it shows. */
    private static int playerState() throws Exception {
        // Uses the server's fifth latest landscape video, opened with the same Intent a list row
        // builds.
        Player_Landscape player = Robolectric.buildActivity(Player_Landscape.class,
                PlayersTest.open(Player_Landscape.class, PlayersTest.video(Utils.calllandscape(), 5))).setup().get();
        // The state is read right after setup, before the looper runs any further.
        return ((JzvdStd) player.findViewById(R.id.video_view)).currentState;
    }

    private static String policyTitle(Intent intent, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The Intent the button started is replayed, so the policy screen sees whatever extras the
        // button put into it.
        Activity policy = Robolectric.buildActivity(screen, intent).setup().get();
        return ((TextView) policy.findViewById(R.id.policy_title)).getText().toString();
    }
}
