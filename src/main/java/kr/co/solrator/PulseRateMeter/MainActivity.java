package kr.co.solrator.PulseRateMeter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.update.checker.core.UpdateChecker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity of Rate meter.
 *
 */
public class MainActivity extends Activity {

	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * Tap state is static, so it outlives this activity instance. Start clears lastTapTime, the
	 * intervals and bpm, so each measurement begins from its own first tap.
	 */
	static long tapTime;
	static long lastTapTime;
	static int tapIndex; // to make a range 0-4.
	static int timeoutFlag;
	static int bpm;
	boolean soundLoaded = false; 
	int[] intervals;
	int measuring=0;		// check if it is measuring or not. 
	int activityType = 0;	// default value, question
	private int soundId;	// click sound. 
	
	Button helpButton;
	Button historyButton;
	Button startButton;
	TextView rateView;
	ImageButton heartButton;
	ImageButton iconButton1; 
	ImageButton iconButton2; 
	ImageButton iconButton3; 
	ImageButton iconButton4; 
	ImageButton iconButton5; 

	private ProgressBar progressBar;
	private SoundPool soundPool;
	private int tapCount = 0;

	/**
	 * A message with what 0 sets timeoutFlag to 1. Any other message code is ignored.
	 */
	private static Handler timerHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			if(msg.what ==0) {
				timeoutFlag =1;
			}
		}
	};

	/**
	 * If the interstitial is not ready, this click only starts a load so that a later click can
	 * show it.
	 */
	public void showInterstitialAd() {
		// Show the ad if it's ready. Otherwise load a new one.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}		
	
	/**
	 * Sets the five icons back to their unselected images.
	 */
	void resetIconSelection() {
		ImageView images[] = {iconButton1, iconButton2, iconButton3, iconButton4, iconButton5};
		int drawables[] = {R.drawable.icon1_question, R.drawable.icon2_running, R.drawable.icon3_walking,
				R.drawable.icon4_sitting, R.drawable.icon5_sleeping};
		for(int i=0;i<5;i++) {
			images[i].setImageResource(drawables[i]);		
		}	
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

        UpdateChecker updateChecker = new UpdateChecker(this);
        updateChecker.setVersionFileUrl("http://app-vendor.example/apk/pulserate_meter.txt");
        updateChecker.checkForUpdate();
		
		helpButton = (Button) findViewById(R.id.help);
		historyButton = (Button) findViewById(R.id.history);
		startButton = (Button) findViewById(R.id.start);
		rateView = (TextView) findViewById(R.id.rate);
		rateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
		rateView.setText("0 bpm");
		
		
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInterstitialAd();
				
				new AlertDialog.Builder(MainActivity.this)
				.setTitle("Help")
				.setMessage("First, take your phone with right hand.\nLeft index/middle finger, letting right wrist under the thumb side.\nAnd then feeling the pulse to tap the heart image with your thumb.\n\nClick start/stop button to save the current bpm.\n")
				.setPositiveButton(android.R.string.ok, null)
				.create()
				.show();


			}
		});
		
		historyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//두번째 화면으로
				showInterstitialAd();
				
				Intent intent = new Intent(MainActivity.this, ListAllActivity.class);
				startActivity(intent);
			}
		});
		
		/**
		 * start/stop button event handling. 
		 */
		final PulseRateDbHelper dbHelper = new PulseRateDbHelper(this);
		// Stopping saves the current smoothed bpm with the selected activityType as status, then
		// resets the progress to 0%. Starting only enables heart taps.
		startButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				if(measuring==1) {
					measuring=0;
					startButton.setText("Start");
					
					SimpleDateFormat dayTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dateString = dayTime.format(new Date());		// get current time.
					
					// The date uses the pattern above, and getRecordsByDate matches against this
					// text with LIKE.
					dbHelper.saveRecord(new PulseRecord(activityType, bpm, dateString));	// save record to DB.
					
					// init with 0%, after click save button. 
					tapCount=0;
					progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
					progressBar.setProgress(10 * tapCount);
					((TextView)findViewById(R.id.percent)).setText(10 * tapCount + "%");
					
				} else {
					measuring=1;
					lastTapTime = 0;
					intervals = new int[5];
					bpm = 0;
					startButton.setText("Stop and save.");
				}
			}
		});

		/**
		 * To control icon selection, set initial status for question mark.
		 */
		iconButton1 = (ImageButton)findViewById(R.id.iconview1); 
		// The question icon starts selected to match activityType's default of 0.
		iconButton1.setImageResource(R.drawable.icon1_question_selected);
		
		iconButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetIconSelection();
				iconButton1.setImageResource(R.drawable.icon1_question_selected);
				// activityType values 0-4 follow the icon order and are stored as the record
				// status.
				activityType = 0;
			}
		});
		
		iconButton2 = (ImageButton)findViewById(R.id.iconview2); 
		iconButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetIconSelection();
				iconButton2.setImageResource(R.drawable.icon2_running_selected);
				activityType = 1;
			}
		});

		iconButton3 = (ImageButton)findViewById(R.id.iconview3); 
		iconButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetIconSelection();
				iconButton3.setImageResource(R.drawable.icon3_walking_selected);
				activityType = 2;
			}
		});

		iconButton4 = (ImageButton)findViewById(R.id.iconview4); 
		iconButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetIconSelection();
				iconButton4.setImageResource(R.drawable.icon4_sitting_selected);
				activityType = 3;
			}
		});
		
		iconButton5 = (ImageButton)findViewById(R.id.iconview5);
		iconButton5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetIconSelection();
				iconButton5.setImageResource(R.drawable.icon5_sleeping_selected);
				activityType = 4;
			}
		});
		
		// Slots start at 0, and the average divides by the filled slots only.
		intervals = new int[5];
		
		/**
		 * 5 interval to calculate bpm. 
		 * [0,1,2,3,4] Circle to tap finger. 
		 */
		heartButton = (ImageButton) findViewById(R.id.imageview1);
		heartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(measuring == 0)
					return;
				if(soundLoaded) {
					// source plays the sound.
					soundPool.play(soundId, 1, 1, 1, 0, 1f); 
				}
				tapTime = System.currentTimeMillis();
				// The first tap of a measurement records an interval of 0.
				if(lastTapTime == 0) // at first, set event tap time. 
					lastTapTime = tapTime;
				intervals[tapIndex++]=(int) (tapTime-lastTapTime);	// measured interval for noex tap.
				if(tapIndex > 4) tapIndex = 0;		// circle to take interval index. 
				lastTapTime = tapTime;				// before to tap event. 
				
				// Five 800 ms intervals average 800 ms, and 60000 / 800 = 75 bpm. A single 800 ms
				// interval with four empty slots also averages 800 ms.
				int avgInterval = 0;
				int filled = 0;
				for(int i=0;i<5;++i) {
					avgInterval += intervals[i];
					if(intervals[i] > 0) filled++;
				}
				if(filled > 0) avgInterval /= filled; // avg interval.
				// When every slot is 0 the division is skipped and avgInterval stays 0.
				if(avgInterval >0) {
					avgInterval = 60000 / avgInterval;	// get bpm and check validation.
				}
				

				// Averaging with the previous value moves the reading halfway each tap: 70 shown
				// and 80 measured gives 75. Integer division truncates. A 0 on either side is no
				// reading yet, so the other value stands alone.
				int bbpm = bpm == 0 || avgInterval == 0 ? bpm + avgInterval : (bpm + avgInterval)/2;	// calculate bpm. 
				rateView.setText(bbpm + " bpm");	// show bpm.
				bpm = bbpm;							// save current bpm. 
				
				/*
				 * Running scales. 
				 * 10 taps taken to complete. 
				 * after init is 0%, and complete is 100%. 
				 */
				if(tapCount<10){
					// Capped at 10, so the bar stops at 100% while further taps still update bpm.
					++tapCount;
				}
				progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
				progressBar.setProgress(10 * tapCount);
				((TextView)findViewById(R.id.percent)).setText(10 * tapCount + "%");
			}
		});
		
		/**
		 * provided to set for click sound. 
		 */
		setVolumeControlStream(AudioManager.STREAM_MUSIC); // For resources, use a constant MUSIC value.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0); // 10 streams allowed to play at a time.
		// wait for source to be available.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {      
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Set regardless of status. Taps made before this fires play no sound.
				soundLoaded = true;		// set as loaded.  
			}
		});		
		// batch load click source. 
		soundId = soundPool.load(this, R.raw.click, 1);	// load click source.

		// Look up the AdView as a resource and load a request.
		adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);	
		
		// Create the interstitial.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ad_unit_idF));

		// Create ad request.
		AdRequest adRequest2 = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest2);
	}

	/**
	 * Create option menu. 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.option_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// Destroy the AdView.
		adView.destroy();
		soundPool.release();
		super.onDestroy();
	}

	/**
	 * Shows the about dialog. 
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_info:
			new AlertDialog.Builder(MainActivity.this)
			.setTitle("About")
			.setMessage("Pulse rate meter.\nVersion 2.8\nEasy pulse check meter.\nRefer to,\nhttp://app-vendor.example/zbxe/download/2742\n\nsupport@app-vendor.example")
			.setPositiveButton(android.R.string.ok, null)
			.create()
			.show();
			return true;
		} 
		// Items other than menu_info are left unhandled.
		return false;
	}

	@Override
	public synchronized void onPause() {
		// Pause the AdView.
		adView.pause();
		super.onPause();
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		// Resume the AdView.
		adView.resume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
