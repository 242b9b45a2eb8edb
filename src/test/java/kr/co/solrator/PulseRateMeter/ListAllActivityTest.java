/*
 * Drives the history screen as a user would: each test stores readings with the database helper,
 * opens the screen through the main screen's History button, then clicks icons, taps rows and
 * answers dialogs before reading back rows, icons and the average. Helpers idle the main looper
 * after each click, so work the screen posts is done before a check. The assertions expect a
 * stored status n to show as icon n+1, the filter icon iconview(n+1) to keep only that status, and
 * iconview6 to show all. Rows list the shown month newest first.
 */
package kr.co.solrator.PulseRateMeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListAllActivityTest {
    /**
     * YearMonth prints as "yyyy-MM", so appending "-dd hh:mm:ss" gives the stored date form used
     * by every save below.
     */
    private final String thisMonth = YearMonth.now().toString();
    private final String lastMonth = YearMonth.now().minusMonths(1).toString();
    private PulseRateDbHelper db;

    @Before
    public void openDatabase() {
        db = new PulseRateDbHelper(RuntimeEnvironment.getApplication());
    }

    private void save(int status, int rate, String date) {
        db.saveRecord(new PulseRecord(status, rate, date));
    }

    /** Opens the screen as the main screen's History button does. */
    private ListAllActivity openHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.history).performClick();
        // Reusing the intent the button really started means whatever the main screen puts in it
        // reaches the history screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ListAllActivity.class, intent).setup().get();
    }

    private ListAllActivity openHistoryWithThreeReadings() {
        save(1, 80, thisMonth + "-05 08:00:00");
        save(3, 70, thisMonth + "-06 09:30:15");
        save(1, 90, thisMonth + "-07 10:00:00");
        return openHistory();
    }

    /** Taps the top row and answers the delete dialog with the given button. */
    private void deleteTopRow(ListAllActivity activity, int button) {
        // performItemClick fires the list's item-click listener for position 0, which is expected
        // to raise the delete dialog checked next.
        shadowOf((ListView) activity.findViewById(R.id.listview)).performItemClick(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete", shadowOf(dialog).getTitle());
        dialog.getButton(button).performClick();
        // Runs the work the dialog button posted, such as refreshing the list, before the caller
        // checks the rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(ListAllActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(ListAllActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listview);
        // Building the row from the adapter with no view to reuse shows the adapter's current data
        // even if the list has laid out no rows.
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int image(View view, int id) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, so tests
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The bpm of each row shown, top first. */
    private List<String> rows(ListAllActivity activity) {
        List<String> rows = new ArrayList<>();
        ListView list = activity.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(row(activity, i), R.id.text1));
        }
        return rows;
    }

    private int average(ListAllActivity activity) {
        String average = text(activity.getWindow().getDecorView(), R.id.average);
        // The optional space accepts "Average: 75BPM" as well as "Average: 75 BPM"; stripping
        // every non-digit then leaves just the number.
        assertTrue(average.matches("Average: \\d+ ?BPM"));
        return Integer.parseInt(average.replaceAll("\\D", ""));
    }

    @Test
    public void listShowsThisMonthNewestFirstWithItsAverage() {
        save(1, 80, thisMonth + "-05 08:00:00");
        save(3, 71, thisMonth + "-06 09:30:15");
        // Last month's reading must not appear in this month's view.
        save(2, 120, lastMonth + "-10 10:00:00");
        ListAllActivity activity = openHistory();
        // Newest first: the 6th (71) sits above the 5th (80).
        assertEquals(List.of("71bpm", "80bpm"), rows(activity));
        View newest = row(activity, 0);
        // substring(5) drops "yyyy-", so the date column reads "MM-06" with no year.
        assertEquals(thisMonth.substring(5) + "-06", text(newest, R.id.text2));
        assertEquals("09:30:15", text(newest, R.id.text3));
        assertEquals(R.drawable.icon4_sitting_small, image(newest, R.id.icon));
        assertEquals(R.drawable.icon2_running_small, image(row(activity, 1), R.id.icon));
        // (71 + 80) / 2 is 75.5; expecting 75 means the fraction is dropped.
        assertEquals(75, average(activity));
    }

    @Test
    public void aMonthWithoutReadingsShowsNoneAndAverageZero() {
        save(0, 90, lastMonth + "-01 07:00:00");
        ListAllActivity activity = openHistory();
        assertEquals(List.of(), rows(activity));
        // A month with no rows gives 0 rather than failing on a division by zero.
        assertEquals(0, average(activity));
    }

    @Test
    public void filterNarrowsToOneActivityOrShowsAll() {
        ListAllActivity activity = openHistoryWithThreeReadings();
        // iconview2 keeps only status 1: the 90 and 80 readings, which average 85.
        click(activity, R.id.iconview2);
        assertEquals(List.of("90bpm", "80bpm"), rows(activity));
        assertEquals(85, average(activity));
        View screen = activity.getWindow().getDecorView();
        assertEquals(R.drawable.icon2_running_selected, image(screen, R.id.iconview2));
        // Icons not chosen return to their plain drawables; only the chosen one shows its selected
        // form.
        assertEquals(R.drawable.icon6_all, image(screen, R.id.iconview6));
        assertEquals(R.drawable.icon1_question, image(screen, R.id.iconview1));
        click(activity, R.id.iconview5);
        assertEquals(List.of(), rows(activity));
        assertEquals(0, average(activity));
        click(activity, R.id.iconview6);
        // Showing all brings back the status 3 reading of 70, placed by its date between the other
        // two.
        assertEquals(List.of("90bpm", "70bpm", "80bpm"), rows(activity));
        assertEquals(R.drawable.icon6_all_selected, image(screen, R.id.iconview6));
        assertEquals(R.drawable.icon5_sleeping, image(screen, R.id.iconview5));
    }

    @Test
    public void monthsStepBetweenOctober2014AndNowAndResetTheFilter() {
        save(1, 80, thisMonth + "-05 08:00:00");
        save(2, 120, lastMonth + "-10 10:00:00");
        save(4, 60, lastMonth + "-11 23:00:00");
        ListAllActivity activity = openHistory();
        TextView month = activity.findViewById(R.id.month);
        View screen = activity.getWindow().getDecorView();
        click(activity, R.id.iconview2);
        // Changing month resets the filter to all, so both of last month's readings show although
        // neither has status 1; (60 + 120) / 2 gives 90.
        click(activity, R.id.left);
        assertEquals(lastMonth, month.getText().toString());
        assertEquals(List.of("60bpm", "120bpm"), rows(activity));
        assertEquals(90, average(activity));
        assertEquals(R.drawable.icon6_all_selected, image(screen, R.id.iconview6));
        assertEquals(R.drawable.icon2_running, image(screen, R.id.iconview2));
        click(activity, R.id.right);
        // The second step right starts from this month and leaves it in place, since the screen
        // never goes past the current month.
        click(activity, R.id.right);
        assertEquals(thisMonth, month.getText().toString());
        assertEquals(List.of("80bpm"), rows(activity));

        YearMonth first = YearMonth.of(2014, 10);
        // Steps back one month per click down to October 2014, checking each label on the way.
        for (YearMonth expected = YearMonth.now(); expected.isAfter(first); ) {
            expected = expected.minusMonths(1);
            click(activity, R.id.left);
            assertEquals(expected.toString(), month.getText().toString());
        }
        // One more step left is expected to stay at 2014-10, the earliest month offered.
        click(activity, R.id.left);
        assertEquals("2014-10", month.getText().toString());
        for (YearMonth expected = first; expected.isBefore(YearMonth.now()); ) {
            expected = expected.plusMonths(1);
            click(activity, R.id.right);
            assertEquals(expected.toString(), month.getText().toString());
        }
    }

    @Test
    public void deleteAsksThenRemovesTheRowUnderTheCurrentFilter() {
        ListAllActivity activity = openHistoryWithThreeReadings();
        click(activity, R.id.iconview2);
        deleteTopRow(activity, DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves the filtered rows as they were.
        assertEquals(List.of("90bpm", "80bpm"), rows(activity));

        deleteTopRow(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("80bpm"), rows(activity));
        assertEquals(80, average(activity));
        // The 90 reading is gone from the database as well, leaving this month's 70 and 80, while
        // the view keeps the running filter.
        assertEquals(2, db.getRecordsByDate(thisMonth).size());

        deleteTopRow(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of(), rows(activity));
        assertEquals(0, average(activity));
    }
}
