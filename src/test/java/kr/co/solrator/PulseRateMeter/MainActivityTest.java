/*
 * Starts the app's launcher screen and checks the tap-driven beats-per-minute reading and progress
 * gauge, the status icons that tag a saved reading, the dialogs, the ad calls and the update
 * check. Clicks idle the main looper, so work the screen posts runs before each check. Ad
 * behaviour is read from log lines tagged "AdView" and "InterstitialAd", and dialogs from the
 * latest alert dialog. Timed taps move the static MainActivity.lastTapTime back instead of
 * waiting.
 */
package kr.co.solrator.PulseRateMeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts the app as Android does: the manifest's launcher activity. */
    @Before
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager resolves the manifest's launcher intent, so the tests run whichever
        // activity the manifest names, with the intent Android would use.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<MainActivity> launcher =
                (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapAfter(long millis) {
        // Moving the previous tap back by millis makes the next tap see an interval of about
        // millis without sleeping; 2950 ms gives 60000 / 2950 = 20.3, shown as 20 bpm.
        MainActivity.lastTapTime = System.currentTimeMillis() - millis;
        click(R.id.imageview1);
    }

    private List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void startShowsTheResetMeter() {
        assertEquals("0 bpm", text(R.id.rate));
        assertEquals("Help", text(R.id.help));
        assertEquals("History", text(R.id.history));
        assertEquals("Start", text(R.id.start));
        assertEquals("0%", text(R.id.percent));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.progressbar_Horizontal)).getProgress());
        assertEquals(R.drawable.icon1_question_selected, image(R.id.iconview1));
        assertEquals(R.drawable.icon2_running, image(R.id.iconview2));
        // Starting logs one interstitial load; Help and History each add one more.
        assertEquals(1, logs("InterstitialAd").size());
    }

    @Test
    public void measureAveragesTapIntervalsAndPlaysTheClickOnceLoaded() throws Exception {
        // A tap before Start changes nothing.
        click(R.id.imageview1);
        assertEquals("0 bpm", text(R.id.rate));
        assertEquals("0%", text(R.id.percent));

        click(R.id.start);
        assertEquals("Stop and save.", text(R.id.start));
        // The sound pool is private, so reflection reads it in order to check plays through its
        // shadow.
        Field field = MainActivity.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool soundPool = (SoundPool) field.get(activity);
        click(R.id.imageview1);
        // Until the click sound reports loaded, a tap plays nothing.
        assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.click));
        shadowOf(soundPool).notifyResourceLoaded(R.raw.click, true);
        // A tap's own run time adds some ms to each interval; the readings below allow for it.
        tapAfter(2950);
        assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.click));
        assertEquals("20 bpm", text(R.id.rate));
        // The two intervals average 2175 ms (27 bpm); the reading moves half-way from 20.
        tapAfter(1400);
        assertEquals("23 bpm", text(R.id.rate));
        tapAfter(2950);
        assertEquals("40%", text(R.id.percent));
        for (int i = 0; i < 6; i++) {
            tapAfter(2950);
        }
        // Six more timed taps fill the gauge to 100%, which the progress bar shows as well.
        assertEquals("100%", text(R.id.percent));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressbar_Horizontal)).getProgress());
    }

    @Test
    public void tagSelectsOneIconAndTheStatusThatIsSaved() {
        click(R.id.iconview3);
        assertEquals(R.drawable.icon3_walking_selected, image(R.id.iconview3));
        assertEquals(R.drawable.icon1_question, image(R.id.iconview1));
        // Choosing another icon clears the previous one, so only one tag is selected at a time.
        click(R.id.iconview5);
        assertEquals(R.drawable.icon5_sleeping_selected, image(R.id.iconview5));
        assertEquals(R.drawable.icon3_walking, image(R.id.iconview3));
        assertEquals(R.drawable.icon4_sitting, image(R.id.iconview4));
        click(R.id.start);
        click(R.id.start);
        // Two Start clicks begin a measurement and save it at once; the iconview5 tag is stored as
        // status 4.
        assertEquals(4, new PulseRateDbHelper(activity).getRecordsByDate("").get(0).getStatus());
    }

    @Test
    public void stopSavesTheReadingAndResetsTheMeter() {
        click(R.id.start);
        click(R.id.imageview1);
        tapAfter(2950);
        click(R.id.start);
        List<PulseRecord> saved = new PulseRateDbHelper(activity).getRecordsByDate("");
        assertEquals(1, saved.size());
        // With no tag chosen, the question icon stays selected and the reading is saved as status
        // 0.
        assertEquals(0, saved.get(0).getStatus());
        assertEquals(20, saved.get(0).getRate());
        // Dates are stored as "yyyy-MM-dd HH:mm:ss".
        assertTrue(saved.get(0).getDate().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Start", text(R.id.start));
        assertEquals("0%", text(R.id.percent));
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.progressbar_Horizontal)).getProgress());

        // A minute later the next measurement owes nothing to the last one.
        MainActivity.lastTapTime -= 60000;
        click(R.id.start);
        click(R.id.imageview1);
        tapAfter(1940);
        // 60000 / 1940 is 30.9, shown as 30, with none of the earlier 20 bpm blended in.
        assertEquals("30 bpm", text(R.id.rate));
    }

    @Test
    public void helpShowsItsDialogAndAsksForAnAd() {
        click(R.id.help);
        assertEquals("Help", dialogTitle());
        assertEquals(2, logs("InterstitialAd").size());
    }

    @Test
    public void optionsMenuShowsAbout() {
        // onOptionsItemSelected returns true once it has handled the About item.
        assertTrue(activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_info)));
        assertEquals("About", dialogTitle());
    }

    @Test
    public void adsFollowTheScreenAndHistoryAsksForAnInterstitial() {
        click(R.id.history);
        assertEquals(ListAllActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, logs("InterstitialAd").size());
        // Stopping logs nothing; the banner logs its load at setup, then a resume or pause for
        // each resume or pause, and destroy last.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("loadAd: no fill", "resume", "pause", "resume", "pause", "destroy"), logs("AdView"));
    }

    @Test
    public void updateCheckTellsOfANewerVersionOnly() throws Exception {
        // A dialog appears only for a version above the installed versionCode; "28" raises none
        // and "29" does, so the installed code is 28.
        assertNull(updateDialogFor("28"));
        AlertDialog dialog = updateDialogFor("29");
        assertEquals("Update", shadowOf(dialog).getTitle().toString());
    }

    /** Starts the screen with the version file served from this machine through the HTTP proxy. */
    private AlertDialog updateDialogFor(String versionFile) throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apk/pulserate_meter.txt", exchange -> {
            byte[] body = (versionFile + "\n").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String port = System.getProperty("http.proxyPort");
        // With the JVM's proxy port pointed at this server, the app's HTTP request for the version
        // file arrives here; finally puts the old value back.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            // Clearing the dialog record makes a null result mean that no dialog was shown.
            ShadowAlertDialog.reset();
            Robolectric.buildActivity(MainActivity.class).setup();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // The check runs on a thread with this name; joining it waits until the file is
                // read and any dialog is posted.
                if (thread.getName().equals("UpdateChecker")) {
                    thread.join();
                }
            }
            // The dialog is posted to the main looper, so it only shows once the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            return ShadowAlertDialog.getLatestAlertDialog();
        } finally {
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
    }
}
