package com.ixtatia.blueefficiency.android.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import com.ixtatia.blueefficiency.android.R;
import com.ixtatia.blueefficiency.android.config.Config;
import com.ixtatia.blueefficiency.android.prefs.BluePrefs_;
import com.ixtatia.blueefficiency.android.prefs.BlueState_;
import com.ixtatia.blueefficiency.android.profiles.IProfile.ConnectionMode;
import com.ixtatia.blueefficiency.android.service.BlueEfficiencyService;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.SeekBarProgressChange;
import com.googlecode.androidannotations.annotations.SeekBarTouchStop;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.sharedpreferences.Pref;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

/**
 * Activity that allows the user to tweak the settings of the BlueEfficiency 
 * service. Phone states can be turned off/on, or the user can select a mode
 * of operation.
 */
@SuppressLint("Registered")
@EActivity(R.layout.ac_customize)
public class CustomizeActivity extends AbstractServiceActivity {
	
	// seekbar checkpoint positions
	private final int SB_START_POSITION = 0;
	private final int SB_QUARTER_POSITION = 25;
	private final int SB_THIRD_POSITION = 33;
	private final int SB_HALF_POSITION = 50;
	private final int SB_TWOTHIRD_POSITION = 66;
	private final int SB_THREEQUARTER_POSITION = 75;
	private final int SB_END_POSITION = 99;
	
	private static final int SEEKBAR_ANIMATION_SPEED_10 = 50;
	private static final int SEEKBAR_ANIMATION_SPEED_5 = 200;
	private static final int SEEKBAR_ANIMATION_SPEED_4 = 300;
	private static final int SEEKBAR_ANIMATION_SPEED_3 = 400;
	
	private static final boolean TEXTVIEW_ANIMATION_HORIZONTAL = false;
	private static final int TEXTVIEW_CHANGE_ANIMATION_DURATION = 200;
	
	// saved settings and state
	@Pref protected BlueState_ state;
	@Pref protected BluePrefs_ prefs;
	
	// GUI
	@ViewById protected SeekBar sb_brightness;
	@ViewById protected SeekBar sb_wifi;
	@ViewById protected SeekBar sb_mobile_data;
	@ViewById protected SeekBar sb_sync;
	@ViewById protected SeekBar sb_bluetooth;
	@ViewById protected ViewFlipper vf_brightness;
	@ViewById protected ViewFlipper vf_wifi;
	@ViewById protected ViewFlipper vf_mobile_data;
	@ViewById protected ViewFlipper vf_sync;
	@ViewById protected ViewFlipper vf_bluetooth;
	private Animation slide_in_up;
	private Animation slide_out_down;
	private Animation slide_in_down;
	private Animation slide_out_up;
	private Animation slide_in_left;
	private Animation slide_out_right;
	private Animation slide_in_right;
	private Animation slide_out_left;
	
	@AfterViews protected void onAfterViews(){
		// disable seekbars before service is bound
		sb_brightness.setEnabled(false);
		sb_wifi.setEnabled(false);
		sb_mobile_data.setEnabled(false);
		sb_sync.setEnabled(false);
		sb_bluetooth.setEnabled(false);
	}
	
	/**
	 * Receives the bundle with status updates for all phone services and
	 * sets the GUI components (seekbars) accordingly.
	 * 
	 * @param data the current settings of the service
	 */
	@Override
	public void onSettingsReceived(Bundle data) {
		int mode;
		
		// brightness
		mode = data.getInt("brightness_mode");
		// -1 means auto brightness. Any other value is a fixed level in 0-100.
		switch(mode){
			case -1:
				// auto mode
				// select max brightness seekbar position to show it is on "auto"
				sb_brightness.setProgress(100);
				break;
			default:
				// fixed brightness
				// translate brightness [0-100] into seekbar position [0-90]
				float offset = 0f;
				int reach = 100;
				// offset is 0 and reach is 100, so perc is mode / 100. For example, mode 50 gives
				// 0.5, and 90 * 0.5 = 45. Fixed brightness never goes past position 90, which
				// keeps 91-100 free to mean auto.
				float perc = (mode - offset) / reach;
				int seekbar_reach = 90;
				Log.d("blue", "Brightness: " + mode + " is seekbar position " + (int) (seekbar_reach * perc));
				sb_brightness.setProgress((int) (seekbar_reach * perc));
		
		}
		
		// wifi
		mode = data.getInt("wifi_mode");
		// mode is used as a ConnectionMode ordinal. Any value outside values() throws
		// ArrayIndexOutOfBoundsException, and a key missing from the bundle reads as 0. The same
		// holds for the data, sync and bluetooth switches below.
		switch(ConnectionMode.values()[mode]){
			case OFF:
				sb_wifi.setProgress(SB_START_POSITION);
				break;
			case NORMAL:
				sb_wifi.setProgress(SB_END_POSITION);
				break;
			case SMART:
				if(data.getInt("wifi_timeout") == Config.DEFAULT_WIFI_TIMEOUT_LOW){
					// smart customized
					sb_wifi.setProgress(SB_THIRD_POSITION);
				} else {
					// smart default
					sb_wifi.setProgress(SB_TWOTHIRD_POSITION);
				}
				break;
		}
		
		// mobile data
			mode = data.getInt("data_mode");
			switch(ConnectionMode.values()[mode]){
				case OFF:
					sb_mobile_data.setProgress(SB_START_POSITION);
					break;
				case NORMAL:
					sb_mobile_data.setProgress(SB_END_POSITION);
					break;
				case SMART:
					if(data.getInt("data_timeout") == Config.DEFAULT_DATA_TIMEOUT_LOW){
						// smart customized
						sb_mobile_data.setProgress(SB_TWOTHIRD_POSITION);
					} else {
						// smart default
						sb_mobile_data.setProgress(SB_THIRD_POSITION);
					}
					break;
			}
				
		// auto sync
			mode = data.getInt("sync_mode");
			switch(ConnectionMode.values()[mode]){
				case OFF:
					sb_sync.setProgress(SB_START_POSITION);
					break;
				case NORMAL:
					sb_sync.setProgress(SB_END_POSITION);
					break;
				case SMART:
					if(data.getInt("sync_timeout") == Config.DEFAULT_SYNC_TIMEOUT_LOW){
						// smart customized
						sb_sync.setProgress(SB_QUARTER_POSITION);
					} else if(data.getInt("sync_timeout") == Config.DEFAULT_SYNC_TIMEOUT_MEDIUM){
						// smart default
						sb_sync.setProgress(SB_HALF_POSITION);
					} else {
						// smart long timeout
						sb_sync.setProgress(SB_THREEQUARTER_POSITION);
					}
					break;
			}
			
			
		// bluetooth
		mode = data.getInt("bluetooth_mode");
		switch(ConnectionMode.values()[mode]){
			case OFF:
				sb_bluetooth.setProgress(SB_START_POSITION);
				break;
			case NORMAL:
				sb_bluetooth.setProgress(SB_END_POSITION);
				break;
			case SMART:
				sb_bluetooth.setProgress(SB_HALF_POSITION);
				break;
		}
		
		// create translate animations
		// bottom to top
		slide_in_up = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		slide_in_up.setDuration(TEXTVIEW_CHANGE_ANIMATION_DURATION);
		slide_in_up.setInterpolator(new AccelerateInterpolator());
		// moves out upwards
		slide_out_down = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
		slide_out_down.setDuration(TEXTVIEW_CHANGE_ANIMATION_DURATION);
		slide_out_down.setInterpolator(new AccelerateInterpolator());
		// top to bottom
		slide_in_down = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		slide_in_down.setDuration(TEXTVIEW_CHANGE_ANIMATION_DURATION);
		slide_in_down.setInterpolator(new AccelerateInterpolator());
		// moves out downwards
		slide_out_up = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
		slide_out_up.setDuration(TEXTVIEW_CHANGE_ANIMATION_DURATION);
		slide_out_up.setInterpolator(new AccelerateInterpolator());
		
		
		// set TextViews by calling the OnProgressChanged methods
		sb_brightness(sb_brightness, sb_brightness.getProgress());
		sb_wifi(sb_wifi, sb_wifi.getProgress());
		sb_mobile_data(sb_mobile_data, sb_mobile_data.getProgress());
		sb_sync(sb_sync, sb_sync.getProgress());
		sb_bluetooth(sb_bluetooth, sb_bluetooth.getProgress());
		
		// enable seekbars
		sb_brightness.setEnabled(true);
		sb_wifi.setEnabled(true);
		sb_mobile_data.setEnabled(true);
		sb_sync.setEnabled(true);
		sb_bluetooth.setEnabled(true);
	}

	@Override
	public void onBatteryLevelChanged(int percentage) {
		// we don't need this here.
	}
	
	@Override
	public void onStatusUpdate(Bundle data) {
		// do nothing; this activity does not have realtime updates.
	}
	
	/**
	 * Brightness is different from the other seekbars as it has 4 states,
	 * instead of 3.
	 * 
	 * @param seekBar
	 * @param progressReal
	 */
	@SeekBarProgressChange
	protected void sb_brightness(SeekBar seekBar, int progressReal){
		// set text on flipper, first translate real progress to fake progress
		int progressFake;
		// brightness
		if(progressReal < 30){
			progressFake = 0;
		} else if(progressReal < 60){
			progressFake = 1;
		} else if(progressReal <= 90){
			progressFake = 2;
		} else {
			// auto
			progressFake = 3;
		}
		
		// The flip only happens when the level changes, so moving within one band does not restart
		// the animation. Moving up slides the new text in from below, and moving down slides it in
		// from above.
		if(vf_brightness.getDisplayedChild() != progressFake){
			// feed the right animation
			if(vf_brightness.getDisplayedChild() < progressFake){
				vf_brightness.setInAnimation(slide_in_up);
				vf_brightness.setOutAnimation(slide_out_down);
			} else {
				vf_brightness.setInAnimation(slide_in_down);
				vf_brightness.setOutAnimation(slide_out_up);
			}
			
			// animate
			vf_brightness.setDisplayedChild(progressFake);
		}
	}
	
	@SeekBarProgressChange
	protected void sb_wifi(SeekBar seekBar, int progressReal){
		// set text on flipper, first translate real progress to fake progress
		int progressFake;
		// wifi
		if(progressReal < 16){
			// off
			progressFake = 0;
		} else if(progressReal < 50){
			// smart customized
			progressFake = 1;
		} else if(progressReal < 83){
			// smart default
			progressFake = 2;
		} else {
			// normal
			progressFake = 3;
		}
		
		if(vf_wifi.getDisplayedChild() != progressFake){
			// feed the right animation
			if(vf_wifi.getDisplayedChild() < progressFake){
				vf_wifi.setInAnimation(slide_in_up);
				vf_wifi.setOutAnimation(slide_out_down);
			} else {
				vf_wifi.setInAnimation(slide_in_down);
				vf_wifi.setOutAnimation(slide_out_up);
			}
			
			// animate
			vf_wifi.setDisplayedChild(progressFake);
		}
	}
	
	@SeekBarProgressChange
	protected void sb_mobile_data(SeekBar seekBar, int progressReal){
		// set text on flipper, first translate real progress to fake progress
		int progressFake;
		// mobile data
		if(progressReal < 16){
			// off
			progressFake = 0;
		} else if(progressReal < 50){
			progressFake = 1;
		} else if(progressReal < 83){
			progressFake = 2;
		} else {
			// normal
			progressFake = 3;
		}
		
		if(vf_mobile_data.getDisplayedChild() != progressFake){
			// feed the right animation
			if(vf_mobile_data.getDisplayedChild() < progressFake){
				vf_mobile_data.setInAnimation(slide_in_up);
				vf_mobile_data.setOutAnimation(slide_out_down);
			} else {
				vf_mobile_data.setInAnimation(slide_in_down);
				vf_mobile_data.setOutAnimation(slide_out_up);
			}
			
			// animate
			vf_mobile_data.setDisplayedChild(progressFake);
		}
	}
	
	@SeekBarProgressChange
	protected void sb_sync(SeekBar seekBar, int progressReal){
		// set text on flipper, first translate real progress to fake progress
		int progressFake;
		// auto sync
		if(progressReal < 13){
			// off
			progressFake = 0;
		} else if(progressReal < 38){
			// 15 min
			progressFake = 1;
		} else if(progressReal < 63){
			// 60 min
			progressFake = 2;
		} else if(progressReal < 87){
			// 120 min
			progressFake = 3;
		} else {
			// normal
			progressFake = 4;
		}
		
		if(vf_sync.getDisplayedChild() != progressFake){
			// feed the right animation
			if(vf_sync.getDisplayedChild() < progressFake){
				vf_sync.setInAnimation(slide_in_up);
				vf_sync.setOutAnimation(slide_out_down);
			} else {
				vf_sync.setInAnimation(slide_in_down);
				vf_sync.setOutAnimation(slide_out_up);
			}
			
			// animate
			vf_sync.setDisplayedChild(progressFake);
		}
	}
	
	@SeekBarProgressChange
	protected void sb_bluetooth(SeekBar seekBar, int progressReal){
		// set text on flipper, first translate real progress to fake progress
		int progressFake;
		// bluetooth
		if(progressReal < (SB_END_POSITION / 3)){
			// off
			progressFake = 0;
		} else if(progressReal < (SB_END_POSITION / 3) * 2){
			// smart
			progressFake = 1;
		} else {
			// normal
			progressFake = 2;
		}
		
		if(vf_bluetooth.getDisplayedChild() != progressFake){
			// feed the right animation
			if(vf_bluetooth.getDisplayedChild() < progressFake){
				vf_bluetooth.setInAnimation(slide_in_up);
				vf_bluetooth.setOutAnimation(slide_out_down);
			} else {
				vf_bluetooth.setInAnimation(slide_in_down);
				vf_bluetooth.setOutAnimation(slide_out_up);
			}
			
			// animate
			vf_bluetooth.setDisplayedChild(progressFake);
		}
	}
	
	@Click
	protected void bt_default(){
		int mode;
		
		// brightness
		sb_brightness.setProgress(72);
		// Setting progress in code does not fire the touch-stop handler. Calling onSeekStopped
		// directly snaps the bar and sends the value. For brightness, 72 maps to 80.
		onSeekStopped(sb_brightness);
		
		// wifi
		if(state.wifiOriginalState().get())
			mode = ConnectionMode.SMART.ordinal();
		else
			mode = ConnectionMode.OFF.ordinal();
		
		switch(ConnectionMode.values()[mode]){
		case OFF:
			sb_wifi.setProgress(SB_START_POSITION);
			break;
		case NORMAL:
			sb_wifi.setProgress(SB_END_POSITION);
			break;
		case SMART:
			if(prefs.wifiTimeout().get() == Config.DEFAULT_WIFI_TIMEOUT_LOW){
				// smart customized
				sb_wifi.setProgress(SB_THIRD_POSITION);
			} else {
				// smart default
				sb_wifi.setProgress(SB_TWOTHIRD_POSITION);
			}
			break;
	}
		
		// Wifi is handled before mobile data, so its sync check still sees the mobile data bar's
		// earlier position.
		onSeekStopped(sb_wifi);
		
		// data
		if(state.dataOriginalState().get())
			mode = ConnectionMode.SMART.ordinal();
		else
			mode = ConnectionMode.OFF.ordinal();
		
		switch(ConnectionMode.values()[mode]){
		case OFF:
			sb_mobile_data.setProgress(SB_START_POSITION);
			break;
		case NORMAL:
			sb_mobile_data.setProgress(SB_END_POSITION);
			break;
		case SMART:
			// A missing data timeout reads as 60000, which falls to the THIRD position.
			if(prefs.dataTimeout().getOr(Config.DEFAULT_DATA_TIMEOUT_MEDIUM) == Config.DEFAULT_DATA_TIMEOUT_LOW){
				sb_mobile_data.setProgress(SB_TWOTHIRD_POSITION);
			} else {
				sb_mobile_data.setProgress(SB_THIRD_POSITION);
			}
			break;
	}
		
		onSeekStopped(sb_mobile_data);
		
		// sync
		if(state.autosyncOriginalState().get())
			mode = ConnectionMode.SMART.ordinal();
		else
			mode = ConnectionMode.OFF.ordinal();
		
		switch(ConnectionMode.values()[mode]){
		case OFF:
			sb_sync.setProgress(SB_START_POSITION);
			break;
		case NORMAL:
			sb_sync.setProgress(SB_END_POSITION);
			break;
		case SMART:
			// A missing sync timeout reads as 3600000 in this first check.
			if(prefs.autoSyncTimeout().getOr(Config.DEFAULT_SYNC_TIMEOUT_MEDIUM) == Config.DEFAULT_SYNC_TIMEOUT_LOW){
				// smart customized
				sb_sync.setProgress(SB_QUARTER_POSITION);
			} else if(prefs.autoSyncTimeout().get() == Config.DEFAULT_SYNC_TIMEOUT_MEDIUM){
				// smart default
				sb_sync.setProgress(SB_HALF_POSITION);
			} else {
				// smart long timeout
				sb_sync.setProgress(SB_THREEQUARTER_POSITION);
			}
			break;
	}
		
		onSeekStopped(sb_sync);
		
		// bluetooth
		if(state.bluetoothOriginalState().get())
			mode = ConnectionMode.SMART.ordinal();
		else
			mode = ConnectionMode.OFF.ordinal();
		
		switch(ConnectionMode.values()[mode]){
		case OFF:
			sb_bluetooth.setProgress(SB_START_POSITION);
			break;
		case NORMAL:
			sb_bluetooth.setProgress(SB_END_POSITION);
			break;
		case SMART:
			sb_bluetooth.setProgress(SB_HALF_POSITION);
			break;
	}
		onSeekStopped(sb_bluetooth);
	}
	
	@SeekBarTouchStop({R.id.sb_brightness, R.id.sb_wifi, R.id.sb_mobile_data, R.id.sb_sync, R.id.sb_bluetooth})
	protected void onSeekStopped(final SeekBar bar){
		// values passed to the service
		int mode = 0;
		// -1 is the value sent when a mode carries no timeout or data limit, as is the case for
		// OFF and NORMAL.
		int timeout = -1;
		int datalimit = -1;
		int value = bar.getProgress();
		
		if(bar == sb_brightness){
			// brightness
			// Anything above 90 snaps to 100, which is auto. value is set to 100 right away, so
			// the message uses auto without waiting for the animation to end.
			if(value > 90){
				// animate to "auto image". animating the progress of the seekbar
				ValueAnimator anim = ValueAnimator.ofInt(value, 100);
				anim.setDuration(SEEKBAR_ANIMATION_SPEED_10);
				anim.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						// get and set animator values
						int animProgress = (Integer) animation.getAnimatedValue();
						// Each setProgress here also fires the progress-change handler, so the
						// flipper text follows the thumb while it slides.
						bar.setProgress(animProgress);
					}
				});
				// start the animation
				anim.start();
				value = 100;
			}
			
			if(value == 100){
				// auto mode = -1
				mode = -1;
			} else {
				// fixed, convert seekbar position [0-90] to value between 0 and 100 again
				int reach = 90;
				// Integer division maps the 0-90 position back to 0-100. For example, 45 * 100 /
				// 90 = 50 and 72 * 100 / 90 = 80. Values that are not a multiple of 0.9 round down
				// on the way back, so 33 goes to 29 and then returns as 32.
				mode = value * 100 / reach;
			}
			Log.d("blue", "Passing brightness to service: " + mode);
			sendMessage(BlueEfficiencyService.MSG_BRIGHTNESS_CHANGED, new int[]{mode});
		} else if(bar == sb_wifi){
			// wifi
			ValueAnimator anim;
			// animate to the nearest checkpoint (off, smart customized, smart default, normal)
			if(value < 16){
				anim = ValueAnimator.ofInt(value, SB_START_POSITION);
				value = SB_START_POSITION;
			} else if(value < 50){
				anim = ValueAnimator.ofInt(value, SB_THIRD_POSITION);
				value = SB_THIRD_POSITION;
			} else if(value < 83){
				anim = ValueAnimator.ofInt(value, SB_TWOTHIRD_POSITION);
				value = SB_TWOTHIRD_POSITION;
			} else {
				anim = ValueAnimator.ofInt(value, SB_END_POSITION);
				value = SB_END_POSITION;
			}
			// The durations are in milliseconds. The animation only moves the thumb: value already
			// holds the target, and the service is told about the target at once.
			anim.setDuration(SEEKBAR_ANIMATION_SPEED_4);
			anim.addUpdateListener(new AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					// get and set animator values
					int animProgress = (Integer) animation.getAnimatedValue();
					bar.setProgress(animProgress);
				}
			});
			// start the animation
			anim.start();
			
			// raw value has been set now, act according to it
			switch(value){
				case SB_START_POSITION:
					// off
					mode = ConnectionMode.OFF.ordinal();
					break;
				case SB_THIRD_POSITION:
					// smart customized
					mode = ConnectionMode.SMART.ordinal();
					// 5 min
					timeout = Config.DEFAULT_WIFI_TIMEOUT_LOW;
					// 25 KB
					datalimit = Config.DEFAULT_WIFI_DATALIMIT_LOW;
					break;
				case SB_TWOTHIRD_POSITION:
					// smart default
					mode = ConnectionMode.SMART.ordinal();
					// 2 min
					timeout = Config.DEFAULT_WIFI_TIMEOUT_MEDIUM;
					// 5 MB
					datalimit = Config.DEFAULT_WIFI_DATALIMIT_MEDIUM;
					break;
				case SB_END_POSITION:
					mode = ConnectionMode.NORMAL.ordinal();
					break;
			}
			// without wifi and mobile data, sync is turned off as well
			if(mode == ConnectionMode.OFF.ordinal()){
				if(sb_mobile_data.getProgress() == SB_START_POSITION){
					if(sb_sync.getProgress() != SB_START_POSITION){
						// disable sync
						sb_sync.setProgress(SB_START_POSITION);
						sendMessage(BlueEfficiencyService.MSG_AUTOSYNC_CHANGED, new int[]{ConnectionMode.OFF.ordinal()});
					}
				}
			}
			Bundle bundle = new Bundle();
			bundle.putInt("mode", mode);
			bundle.putInt("timeout", timeout);
			bundle.putInt("datalimit", datalimit);
			sendMessage(BlueEfficiencyService.MSG_WIFI_CHANGED, bundle);
			
		} else if(bar == sb_mobile_data){
			// mobile data
			ValueAnimator anim;
			// animate to the nearest checkpoint; value becomes the checkpoint index
			if(value < 16){
				anim = ValueAnimator.ofInt(value, SB_START_POSITION);
				value = 0;
			} else if(value < 50){
				anim = ValueAnimator.ofInt(value, SB_THIRD_POSITION);
				value = 1;
			} else if(value < 83){
				anim = ValueAnimator.ofInt(value, SB_TWOTHIRD_POSITION);
				value = 2;
			} else {
				anim = ValueAnimator.ofInt(value, SB_END_POSITION);
				value = 3;
			}
			anim.setDuration(SEEKBAR_ANIMATION_SPEED_4);
			anim.addUpdateListener(new AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					// get and set animator values
					int animProgress = (Integer) animation.getAnimatedValue();
					bar.setProgress(animProgress);
				}
			});
			// start the animation
			anim.start();
			
			// raw value has been set now, act according to it
			switch(value){
				case 0:
					// off
					mode = ConnectionMode.OFF.ordinal();
					break;
				case 1:
					mode = ConnectionMode.SMART.ordinal();
					break;
				case 2:
					mode = ConnectionMode.SMART.ordinal();
					break;
				case 3:
					mode = ConnectionMode.NORMAL.ordinal();
					break;
			}
			// without wifi and mobile data, sync is turned off as well
			if(mode == ConnectionMode.OFF.ordinal()){
				if(sb_wifi.getProgress() == SB_START_POSITION){
					if(sb_sync.getProgress() != SB_START_POSITION){
						// disable sync
						sb_sync.setProgress(SB_START_POSITION);
						sendMessage(BlueEfficiencyService.MSG_AUTOSYNC_CHANGED, new int[]{ConnectionMode.OFF.ordinal()});
					}
				}
			}
			sendMessage(BlueEfficiencyService.MSG_DATA_CHANGED, mode, value);
		} else if(bar == sb_sync){
			// sync
			ValueAnimator anim;
			// animate to the nearest checkpoint (off, 15 min, 60 min, 120 min, normal)
			if(value < 13){
				anim = ValueAnimator.ofInt(value, SB_START_POSITION);
				value = SB_START_POSITION;
			} else if(value < 38){
				anim = ValueAnimator.ofInt(value, SB_QUARTER_POSITION);
				value = SB_QUARTER_POSITION;
			} else if(value < 63){
				anim = ValueAnimator.ofInt(value, SB_HALF_POSITION);
				value = SB_HALF_POSITION;
			} else if(value < 87){
				anim = ValueAnimator.ofInt(value, SB_THREEQUARTER_POSITION);
				value = SB_THREEQUARTER_POSITION;
			} else {
				anim = ValueAnimator.ofInt(value, SB_END_POSITION);
				value = SB_END_POSITION;
			}
			anim.setDuration(SEEKBAR_ANIMATION_SPEED_5);
			anim.addUpdateListener(new AnimatorUpdateListener() {
				public void onAnimationUpdate(ValueAnimator animation) {
					// get and set animator values
					int animProgress = (Integer) animation.getAnimatedValue();
					bar.setProgress(animProgress);
				}
			});
			// start the animation
			anim.start();
			
			// raw value has been set now, act according to it
			switch(value){
				case SB_START_POSITION:
					// off
					mode = ConnectionMode.OFF.ordinal();
					break;
				case SB_QUARTER_POSITION:
					// 15 min
					mode = ConnectionMode.SMART.ordinal();
					// The timeouts are in milliseconds: 900000 = 15 min, 3600000 = 60 min and
					// 7200000 = 120 min. For OFF and NORMAL, timeout stays at -1.
					timeout = Config.DEFAULT_SYNC_TIMEOUT_LOW;
					break;
				case SB_HALF_POSITION:
					// 60 min
					mode = ConnectionMode.SMART.ordinal();
					timeout = Config.DEFAULT_SYNC_TIMEOUT_MEDIUM;
					break;
				case SB_THREEQUARTER_POSITION:
					// 120 min
					mode = ConnectionMode.SMART.ordinal();
					timeout = Config.DEFAULT_SYNC_TIMEOUT_HIGH;
					break;
				case SB_END_POSITION:
					mode = ConnectionMode.NORMAL.ordinal();
					break;
			}
			
			// if it was turned on, make sure data and/or wifi are on
			if(mode != ConnectionMode.OFF.ordinal()){
				// When sync is turned on while both wifi and mobile data sit at 0, wifi is forced
				// to normal. Because setProgress does not trigger onSeekStopped for wifi, the
				// service is told directly.
				if(sb_mobile_data.getProgress() == SB_START_POSITION && sb_wifi.getProgress() == SB_START_POSITION){
					sb_wifi.setProgress(SB_END_POSITION);
					sendMessage(BlueEfficiencyService.MSG_WIFI_CHANGED, new int[]{ConnectionMode.NORMAL.ordinal()});
				}
			}
			sendMessage(BlueEfficiencyService.MSG_AUTOSYNC_CHANGED, mode, timeout);
		} else if(bar == sb_bluetooth){
			// bluetooth
			ValueAnimator anim;
			// animate to the nearest checkpoint
			if(value < SB_THIRD_POSITION){
				anim = ValueAnimator.ofInt(value, SB_START_POSITION);
				value = SB_START_POSITION;
			} else if(value < (SB_THIRD_POSITION * 2)){
				anim = ValueAnimator.ofInt(value, SB_HALF_POSITION);
				value = SB_HALF_POSITION;
			} else {
				anim = ValueAnimator.ofInt(value, SB_END_POSITION);
				value = SB_END_POSITION;
			}
			anim.setDuration(SEEKBAR_ANIMATION_SPEED_3);
			anim.addUpdateListener(new AnimatorUpdateListener() {
				public void onAnimationUpdate(final ValueAnimator animation) {
					// get and set animator values
					int animProgress = (Integer) animation.getAnimatedValue();
					bar.setProgress(animProgress);
				}
			});
			// start the animation
			anim.start();
			
			// raw value has been set now, act according to it
			switch(value){
				case SB_START_POSITION:
					// off
					mode = ConnectionMode.OFF.ordinal();
					break;
				case SB_HALF_POSITION:
					// smart
					mode = ConnectionMode.SMART.ordinal();
					break;
				case SB_END_POSITION:
					mode = ConnectionMode.NORMAL.ordinal();
					break;
			}
			sendMessage(BlueEfficiencyService.MSG_BLUETOOTH_CHANGED, new int[]{mode});
		}
	}
}
