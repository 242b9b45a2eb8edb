/*
 * Shows one month of stored pulse readings in a list, filtered by an activity category, with their
 * average and a tap-to-delete confirmation. The database helper fills records, then loadEntries
 * parses each record's string form into a Record appended to entries, the list the RecordAdapter
 * displays and averageBpm sums. selectedMonth and selectedCategory are the shared state every
 * reload reads. The month buttons move selectedMonth and reset the category to all, while the six
 * icons change the category. Every reload must clear entries first, since loadEntries only
 * appends, and then notify the adapter.
 */
package kr.co.solrator.PulseRateMeter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class ListAllActivity extends Activity {
    
    /**
     * Name of the database file; databaseExists joins it to dbPath to form the path it opens.
     */
    public static String databaseName = "PulseRateDB";
    /**
     * Static, so one helper is shared by every instance of the activity; onCreate assigns a new
     * one each time it runs.
     */
    private static PulseRateDbHelper db;
    /**
     * Directory of the database with a trailing slash, set in onCreate before databaseExists reads
     * it.
     */
    public String dbPath;
    
    RecordAdapter listAdapter;
    ListView listView;
    
    ImageButton questionIcon;
    ImageButton runningIcon;
    ImageButton walkingIcon;
    ImageButton sittingIcon;
    ImageButton sleepingIcon;
    ImageButton allIcon;
    
    // db query results
    boolean dbExists = false;
    /**
     * Records of the current month and category, in the same order as entries, so a list position
     * also indexes this list when deleting.
     */
    List<PulseRecord> records = new LinkedList<PulseRecord>();
    
    // adapter entries
    private ArrayList<Record> entries = new ArrayList<Record>();
    /**
     * Values 0 to 4 pick one status passed to getRecordsByDateAndStatus; 5 means all records of
     * the month and is the starting choice.
     */
    int selectedCategory = 5;
    /**
     * Month shown, as "yyyy-MM", moved by the arrow buttons; currentMonth holds the month the
     * activity was created in and caps nextMonth.
     */
    private String selectedMonth;
    private String currentMonth;
    private Button leftButton;
    private Button rightButton;
    private TextView monthText;
    private TextView averageText;
    
    /**
     * 
     * Holds record data to be used in the adapter
     *
     */
    public static class Record {
        /**
         * Values 0 to 3 choose a matching icon in getView; any other value gets the sleeping icon.
         */
        public int type;
        public int bpm;
        /**
         * loadEntries fills date with characters 5 to 9 of the record's date token and time with
         * the first eight characters of its time token.
         */
        public String date;
        public String time;
        
        public Record(int type, int bpm, String date, String time) {
            this.type = type;
            this.bpm = bpm;
            this.date = date;
            this.time = time;
        }
    }
    
    /**
     * 
     * Array adapter for the ListView
     *
     */
    public class RecordAdapter extends ArrayAdapter<Record> {

        /**
         * The same list object the activity passes in, entries, so clearing and refilling entries
         * followed by notifyDataSetChanged changes what is shown.
         */
        private ArrayList<Record> items;

        public RecordAdapter(Context context, int textViewResourceId,
                ArrayList<Record> items) {
            super(context, textViewResourceId , items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates icon_list only when convertView
            // is null.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.icon_list, parent, false);
            }
             Record entry = items.get(position);
             if (entry != null) {
                 TextView bpm = (TextView) v.findViewById(R.id.text1);
                 TextView date = (TextView) v.findViewById(R.id.text2);
                 TextView time = (TextView) v.findViewById(R.id.text3);
                 ImageView list_icon = (ImageView)v.findViewById(R.id.icon);
                 // Chooses the icon from entry.type: 0 question, 1 running, 2 walking, 3 sitting,
                 // anything else sleeping; for example, type 7 shows the sleeping icon.
                 list_icon.
                 setImageResource(
                         entry.type==0? R.drawable.icon1_question_small :
                         entry.type==1? R.drawable.icon2_running_small :
                         entry.type==2? R.drawable.icon3_walking_small :
                         entry.type==3? R.drawable.icon4_sitting_small : 
                             R.drawable.icon5_sleeping_small );
                 // Shows a value of 72 as "72bpm".
                 bpm.setText(entry.bpm+"bpm");
                 date.setText(entry.date);
                 time.setText(entry.time);
             }
             return v;
         }
    }
    
    /**
     * Asks for confirmation and deletes the record at the given index
     */
    private void deleteRecord(final int index) {
        new AlertDialog.Builder(this)
        .setTitle("Delete")
        .setMessage("this record?")
        .setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // index is the tapped list position; it matches the element of records because
                // entries was built from records in the same order.
                db.deleteRecord(records.get(index));
                // Reloads with the same filter as loadCategory: the whole month for category 5,
                // otherwise that month and status.
                records = selectedCategory==5? db.getRecordsByDate(selectedMonth):
                    db.getRecordsByDateAndStatus(selectedMonth, selectedCategory);
                // Cleared first because loadEntries appends to entries.
                entries.clear();
                loadEntries();
                listAdapter.notifyDataSetChanged();
                
                // Recomputed from the reloaded entries so the average no longer counts the deleted
                // reading.
                averageText.setText("Average: " + averageBpm() + "BPM");
            }
        })
        .setNegativeButton(android.R.string.cancel, 
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
            }
        })
        .create()
        .show();
    }
    
    /**
     * Calculates average BPM of currently loaded entries
     */
    private int averageBpm() {
        // Integer average that drops the fraction, e.g. 70, 71 and 73 give 214/3 = 71; an empty
        // list returns 0 without dividing.
        int sum=0;
        
        for(int i=0; i<entries.size(); i++) {
            sum += entries.get(i).bpm;
        }
        if(entries.size()!=0)
            sum /= entries.size();
        return sum;
    }

    /**
     * Checks if Database exists
     */
    private boolean databaseExists() {
        boolean checkDB = true;
        SQLiteDatabase db = null;
        // Opens read-only just to test for the file; a failure is swallowed and leaves db null,
        // which yields false.
        try {
            db = SQLiteDatabase.openDatabase(dbPath+databaseName,
                    null, SQLiteDatabase.OPEN_READONLY);
        }
        catch(SQLiteException e) {
        }
        // A successful open is closed at once, since only its success matters.
        if(db != null) {
            db.close();
        }
        else {
            checkDB = false;
        }
        return checkDB;
    }
    
    private void previousMonth() {
        String temp[] = selectedMonth.split("-");
        int year = Integer.parseInt(temp[0]);
        int month = Integer.parseInt(temp[1]);
        // Months compare as year*100+month, so "2014-10" is 201410.
        int beginDate = 201410; // start from october 2014
        // For example, "2015-01" is 201501, above the floor, so it wraps to month 12 of 2014 and
        // becomes "2014-12"; at "2014-10" the month stays unchanged.
        if( (year*100+month) > beginDate) { // do not go before the first month
            if(month==1) {
                month=12;
                year --;
            }
            else
                month --;
        
            // Pads one-digit months with a zero to keep the "yyyy-MM" form that getRecordsByDate
            // receives and split parses.
            if(month>9)
            selectedMonth=year + "-" + month;
            else
                selectedMonth=year + "-0" + month;
        }
    }
    
    private void loadEntries() {
        
        // keep the part between the first character and the '&' of each record
        String str = records.toString();
        // Splits the list's string form, so "[a&x, b&y]" gives "[a&x" and " b&y]"; an empty list
        // prints as "[]", which returns with nothing added.
        String arr[] = str.split(",");
        if(arr[0].equals("[]"))
            return;
        else {
            
            for(int i=0; i<arr.length; i++) {
                int idx = arr[i].indexOf("&");
                // Drops the first character, which is the opening bracket or the space after a
                // comma, and everything from the first '&' on, so " 2 72bpm 2014-10-05
                // 13:45:10&..." becomes "2 72bpm 2014-10-05 13:45:10".
                arr[i] = arr[i].substring(1, idx);
                // The first character is a single-digit type, here 2; the text after it and its
                // separator is split on spaces.
                int type = Integer.parseInt(arr[i].substring(0, 1));
                String arr2[] = arr[i].substring(2, arr[i].length()).split(" ");
                int idx2 = arr2[0].length();
                // Drops the last three characters, so "72bpm" gives 72.
                int bpmNum = Integer.parseInt(arr2[0].substring(0, idx2-3)); // cut off bpm for integer number
                // Keeps characters 5 to 9 of the date token, so "2014-10-05" gives "10-05", and
                // the next line keeps the first eight characters of the time token, "13:45:10".
                String date = arr2[1].substring(5, 10);
                String time = arr2[2].substring(0, 8);
                
                Record entry = new Record(type, bpmNum, date, time);
                entries.add(entry);
            }
        }
    }
    

    private void nextMonth() {
        String temp[] = currentMonth.split("-");
        int currentYear = Integer.parseInt(temp[0]);
        // This local int hides the currentMonth field for the rest of the method; the field's
        // string was already read above.
        int currentMonth = Integer.parseInt(temp[1]);
        int currentDate = currentYear*100 + currentMonth;
        
        String temp2[] = selectedMonth.split("-");
        int year = Integer.parseInt(temp2[0]);
        int month = Integer.parseInt(temp2[1]);
        // For example, a selected "2014-12" before a current "2015-02" moves to "2015-01"; at the
        // current month nothing changes.
        if( (year*100+month) < currentDate) { // do not go past the current month
            if(month==12) {
                year++;
                month = 1;
            }
            else
                month ++;
            if(month > 9)
                selectedMonth=year + "-" + month;
            else
                selectedMonth=year + "-0" + month;
        }
        
    }
    
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // "yyyy-MM" is the form previousMonth and nextMonth split on '-' and pass to the helper.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        String startingMonth = sdf.format(new Date());
        currentMonth = selectedMonth = startingMonth;
        
        
        leftButton = (Button) findViewById(R.id.left);
        rightButton = (Button) findViewById(R.id.right);
        monthText = (TextView) findViewById(R.id.month);
        averageText = (TextView) findViewById(R.id.average);
        monthText.setText(selectedMonth);
        
        
        listView = (ListView) findViewById(R.id.listview);
        // The adapter is given entries itself, so later changes to entries show after
        // notifyDataSetChanged.
        listAdapter = new RecordAdapter(this, android.R.layout.simple_list_item_1, entries);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(itemClickListener);
        
        // Parent directory of the database file plus '/', so dbPath+databaseName is the full file
        // path.
        dbPath = getApplicationContext().getDatabasePath(databaseName).getParent() +"/";
        // Checked before the helper is created; records are loaded here only when the file already
        // exists.
        dbExists = databaseExists();
        db = new PulseRateDbHelper(getApplicationContext());
        
        if(dbExists) {
            records = db.getRecordsByDate(selectedMonth);
            loadEntries();
            listAdapter.notifyDataSetChanged();
            
        }
        
        // With no database the list stays empty and the average shows 0.
        averageText.setText("Average: " + averageBpm() + "BPM");
        
        // action on click icons
        questionIcon = (ImageButton) findViewById(R.id.iconview1);
        // Each icon handler shows only itself as selected, stores its category number and reloads
        // the month with that filter.
        questionIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIcons();
                questionIcon.setImageResource(R.drawable.icon1_question_selected);
                selectedCategory = 0;
                loadCategory(selectedCategory);
            }
        });
        runningIcon = (ImageButton) findViewById(R.id.iconview2);
        runningIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIcons();
                runningIcon.setImageResource(R.drawable.icon2_running_selected);
                selectedCategory = 1;
                loadCategory(selectedCategory);
            }
        });
        walkingIcon = (ImageButton) findViewById(R.id.iconview3);
        walkingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIcons();
                walkingIcon.setImageResource(R.drawable.icon3_walking_selected);
                selectedCategory = 2;
                loadCategory(selectedCategory);
            }
        });
        sittingIcon = (ImageButton) findViewById(R.id.iconview4);
        sittingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIcons();
                sittingIcon.setImageResource(R.drawable.icon4_sitting_selected);
                selectedCategory = 3;
                loadCategory(selectedCategory);
            }
        });
        sleepingIcon = (ImageButton) findViewById(R.id.iconview5);
        sleepingIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIcons();
                sleepingIcon.setImageResource(R.drawable.icon5_sleeping_selected);
                selectedCategory = 4;
                loadCategory(selectedCategory);
            }
        });
        allIcon = (ImageButton) findViewById(R.id.iconview6);
        // All is the starting category, so its icon starts selected.
        allIcon.setImageResource(R.drawable.icon6_all_selected);
        allIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetIcons();
                allIcon.setImageResource(R.drawable.icon6_all_selected);
                selectedCategory = 5;
                loadCategory(selectedCategory);
            }
        });
        
        // Moving the month resets the filter to all; with no database only the label and the
        // cleared entries change.
        leftButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                previousMonth();
                monthText.setText(selectedMonth);
                entries.clear();
                if(dbExists) {
                    records = db.getRecordsByDate(selectedMonth);
                    loadEntries();
                    resetIcons();
                    allIcon.setImageResource(R.drawable.icon6_all_selected);
                    selectedCategory = 5;
                    loadCategory(selectedCategory);
                }
            }
        });
        
        rightButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // nextMonth leaves selectedMonth unchanged at the creation month, so the label
                // then stays the same.
                nextMonth();
                monthText.setText(selectedMonth);
                entries.clear();
                if(dbExists) {
                    records = db.getRecordsByDate(selectedMonth);
                    loadEntries();
                    resetIcons();
                    allIcon.setImageResource(R.drawable.icon6_all_selected);
                    selectedCategory = 5;
                    loadCategory(selectedCategory);
                }
                
            }
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public synchronized void onPause() {
        super.onPause();
    }
    
    @Override
    public synchronized void onResume() {
        super.onResume();
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    /**
     * A tap on any row asks to delete that row's record.
     */
    OnItemClickListener itemClickListener = new OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
            deleteRecord(position);
            
        }
        
    };
    
    // sets the six category icons back to their unselected images
    void resetIcons() {
        // icons and images are parallel arrays of six, so icons[i] gets images[i]; the loop bound
        // must match their length.
        ImageView icons[] = {questionIcon, runningIcon, walkingIcon, sittingIcon, sleepingIcon, allIcon};
        int images[] = {R.drawable.icon1_question, R.drawable.icon2_running, R.drawable.icon3_walking,
                R.drawable.icon4_sitting, R.drawable.icon5_sleeping, R.drawable.icon6_all};
        for(int i=0; i<6; i++) {
            icons[i].setImageResource(images[i]);
        }
    }
    
    /**
     * Rebuilds the list for the given category in selectedMonth: 5 loads the whole month and other
     * values filter by status.
     */
    void loadCategory(int category) {
        entries.clear();
        records = category==5? db.getRecordsByDate(selectedMonth):
            db.getRecordsByDateAndStatus(selectedMonth, category);
        loadEntries();
        listAdapter.notifyDataSetChanged();
        averageText.setText("Average: " + averageBpm() + " BPM");
    }
}
