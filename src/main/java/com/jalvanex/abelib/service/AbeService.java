/*
 * Runs a long-lived Android service that binds to location, audio and download services and turns
 * position updates into danger alerts. Location fixes from the bound location service are handed
 * to a helper. The public methods further down receive positions and detected dangers. They then
 * speak, beep, post notifications and broadcast a Bundle of speed, location, road names and danger
 * state under ACTION to receivers in this package. A start intent either registers a Messenger and
 * puts the service in the foreground, or unregisters one when it carries KEY_REMOVE_MESSENGER. A
 * Handler loop speaks the user's speed at an interval read from preferences, and onDestroy undoes
 * the bindings, listeners, notifications and speed loop set up earlier.
 */
package com.jalvanex.abelib.service;

import poi.data.model.PoiEntity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.jalvanex.abeauto.model.api.PositionInfo;
import com.jalvanex.abelib.R;
import com.jalvanex.abelib.service.AudioService.AudioServiceBinder;
import com.jalvanex.abelib.service.DownloadService.LocalDownloadBinder;
import com.jalvanex.abelib.service.DownloadService.OnDownloadListener;
import com.jalvanex.abelib.service.LocationService.CustomGPSstatusListener;
import com.jalvanex.abelib.service.LocationService.CustomLocationListener;
import com.jalvanex.abelib.service.LocationService.LocationServiceBinder;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.ABEserviceHelper;
import com.jalvanex.abelib.util.CreditManager;
import com.jalvanex.abelib.util.PoiComparable;
import com.jalvanex.abelib.util.PoiEntityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AbeService extends Service {
  
  static final String TAG = AbeService.class.getCanonicalName();
  
  /**
   * Extra key under which a start intent carries the Messenger to register; KEY_REMOVE_MESSENGER
   * carries one to unregister instead.
   */
  public static final String MESSENGER = "messenger";
  public static final String KEY_REMOVE_MESSENGER = "key_remove_messenger";
  /**
   * Keys from here down to KEY_DANGER_ON_MY_ROAD name the extras of the ACTION broadcast built in
   * sendMessageBackToActivity; KEY_SPEED holds km/h as an int.
   */
  public static final String KEY_SPEED = "speed";
  public static final String KEY_HOTSPOT = "hotspot";
  public static final String KEY_LAST_LOCATION = "last_location";
  public static final String KEY_DISTANCE_FROM_DANGER = "distanceFromDanger";
  
  public static final String KEY_CURRENT_ROAD_NAME = "road_name";
  public static final String KEY_ROTATION = "key_rotation";
  public static final String KEY_IS_THERE_A_DANGER = "is_there_a_danger";
  public static final String KEY_DANGER_ON_MY_ROAD = "key_is_on_my_road";
  public static final String ACTION = "abe.intent.action.danger_refresh";

  /**
   * The fixed id backs the foreground notification. The movable id is reused for every danger
   * alert, so a new alert replaces the previous one and removeMovableNotification clears it.
   */
  public static final int NOTIFICATION_ID_FIXED = 2222;
  public static final int NOTIFICATION_ID_MOVABLE = 3333;
  /**
   * TAG_INTENT_NAME is the start-intent extra holding the fully qualified activity class name that
   * every notification opens.
   */
  public static final String TAG_INTENT_NAME = "tag_intent_name";
  public static final String TAG_STOP_ABE_INTENT = "tag_stop_abe_intent";
  
  
////////////////////////////////////    FIELDS      ////////////////////////////////////////////////
  
////////////////////////////////////    calling helper    /////////////////////////////////////////
  
  ABEserviceHelper mHelper;

////////////////////////////////////    notification    ///////////////////////////////////////////
  
  private String mNotificationActivityReturnName="";
  private NotificationManager mNotificationManager;
  /**
   * Last broadcast payload, reused and cleared on each update; createOutMessenger resends it so a
   * newly registered client gets the latest state at once.
   */
  private  Bundle mLastBundleData;
  
////////////////////////// Communication Activity <-> Service ///////////////////////////////////// 
  
  private List<Messenger> mOutMessengers = new ArrayList<Messenger>();
  
  
////////////////////////// Communication Service <-> LocationService ///////////////////////////////////// 

  
  LocationService mLocationService;
  
  /**
   * Each bound flag is true only between onServiceConnected and onServiceDisconnected. Every use
   * of the matching service reference checks it, since the reference is null until the first
   * connection.
   */
  boolean mBoundLocationService = false; 
  /**
   * Both GPS-status callbacks do nothing; the listener is registered on connect and removed in
   * unbindAll.
   */
  final CustomGPSstatusListener mGPSLocationListener = new CustomGPSstatusListener() {
    
    @Override
    public void onGPSProviderDisable() {
    }
    
    @Override
    public void onAllProviderDisable() {
    }
  };
  
  final CustomLocationListener mLocationListener = new CustomLocationListener() {
    
    @Override
    public void onLocationChanged(final Location location) {

      ABELog.d(TAG,"onLocationChanged location : "+location);
      // Every fix, including the one replayed on connect, is handed to the helper; nothing else in
      // this class reacts to it directly.
      mHelper.onPositionChanged(location);
    }
  };
  
  private ServiceConnection mConnectionLocationService = new ServiceConnection() {
    
    @Override
    public void onServiceDisconnected(ComponentName name) {
      mBoundLocationService = false;
    }
    
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      LocationServiceBinder binder = (LocationServiceBinder) service;
      mLocationService = binder.getService();
      mLocationService.addLocationListener(mLocationListener);
      mLocationService.addGPSstatusListener(mGPSLocationListener);
      mBoundLocationService = true;

      // Replaying the last known location right away gives the helper a position without waiting
      // for the next fix; it is passed on even if null, so the receiver has to cope with that.
      Location loc = mLocationService.getLastLocation();
      ABELog.e(TAG, "mConnectionLocationService onServiceConnected location : "+ loc);
      mLocationListener.onLocationChanged(loc);
    }
  };

////////////////////////// Communication  ServiceAudio ///////////////////////////////////// 

  boolean mBoundAudioService = false;
  AudioService mAudioService;
  private ServiceConnection mConnectionAudioService = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      AudioServiceBinder binder = (AudioServiceBinder) service;
      mAudioService = binder.getService();
      mBoundAudioService = true;
      ABELog.d(TAG,"on AudioService connected");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      mBoundAudioService = false;
    }
  };

////////////////////////// Communication  ServiceDownload ///////////////////////////////////// 

  boolean mBoundDownloadService = false;
  DownloadService mServiceDownloadService;
  OnDownloadListener mDownloadListener = new OnDownloadListener() {

    @Override
    public void onStartDownloadMovable() {
    }

    @Override
    public void onStartDownloadFixed() {
    }

    @Override
    public void onErrorWhiledownloading() {
    }

    @Override
    public void onDownloadFixedcomplete() {
      ABELog.d(TAG,"onDownloadFixedcomplete");
      
    }

    @Override
    public void onDownloadMovablecomplete() {
    }

    @Override
    public void onNoDataAvailable() {
    }
  };

  
  private ServiceConnection mConnectionDownloadService = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      ABELog.d(TAG," mConnectionDownloadService");
      LocalDownloadBinder binder = (LocalDownloadBinder) service;
      mServiceDownloadService = binder.getService();
      // The listener is added before the downloads are started, so it is in place when they begin
      // reporting.
      mServiceDownloadService.addOnDownloadListener(mDownloadListener);
      
      mServiceDownloadService.startDownloadFixedHotspot(false);
      mServiceDownloadService.startDownloadMovableHotspot(true);
      mBoundDownloadService = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      ABELog.d(TAG,"downloadService onServiceDisconnected");
      mBoundDownloadService = false;
    }
  };
  
////////////////////////// Service ///////////////////////////////////// 
  
  private CreditManager mCreditManager;
  SharedPreferences mPreferences;

////////////////////////// Preference ///////////////////////////////////// 
  
  private SharedPreferences.OnSharedPreferenceChangeListener mPreferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
      // The speech interval preference holds whole minutes as text, e.g. "5" becomes 5 * 60000 =
      // 300000 ms; text that is not a number makes parseLong throw NumberFormatException.
      String key_pref_speed = AbeService.this.getString(R.string.pref_speed_speech_key);
      if (key.equalsIgnoreCase(key_pref_speed)) {
        long minute_speed = Long.parseLong(mPreferences.getString(key_pref_speed, AbeService.this.getString(R.string.pref_speed_speech_value4))) * ONE_MIN_IN_MS;
        // A new nonzero interval drops the pending run and restarts the wait from now. Switching
        // to zero posts nothing here; the loop ends when the already pending run reads zero and
        // does not repost.
        if (minute_speed != 0) {
          mUserSpeedHandler.removeCallbacks(mSpeedRunnable);
          mUserSpeedHandler.postDelayed(mSpeedRunnable, minute_speed);
        }
      }
    }
  };

  /**
   * Multiplying by the long returned from parseLong keeps the product in long arithmetic.
   */
  private static final int ONE_MIN_IN_MS = 60 * 1000;

////////////////////////// At each update give the user speed to audio ///////////////////////////////////// 
  
  int mUserSpeed = 0;

  /**
   * Static, so the Handler outlives any single service instance; onDestroy removes only this
   * instance's runnable from it.
   */
  static final Handler mUserSpeedHandler = new Handler();
  
  /**
   * Self-rescheduling loop. Each run speaks the last speed computed in sendMessageBackToActivity,
   * but only while audio is bound. It then re-reads the interval, so a preference change takes
   * effect on the next cycle.
   */
  Runnable mSpeedRunnable = new Runnable() {
    
    @Override
    public void run() {
      if (mBoundAudioService) {
        mAudioService.speakUserSpeed(mUserSpeed);
      }
      // interval in minutes at which the user speed is spoken out
      long minute_speed = Long.parseLong(mPreferences.getString(AbeService.this.getString(R.string.pref_speed_speech_key), AbeService.this.getString(R.string.pref_speed_speech_value4))) * ONE_MIN_IN_MS;
      ABELog.d(TAG, "TTS speed freq = "+minute_speed);
      if (minute_speed != 0) {
        mUserSpeedHandler.postDelayed(this, minute_speed);
      }else{
        // With a zero interval nothing is reposted, which stops the loop until the preference
        // listener starts it again.
        mUserSpeedHandler.removeCallbacks(this);
      }
    }
  };
  
////////////////////////////  service lifecycle & binding  ///////////////////////////////////// 

  @Override
  public void onCreate() {
    ABELog.d(TAG,"###### onCreate service #####");
    // The helper is built and initialised before any binding, because the location connection
    // calls mHelper as soon as it connects.
    mHelper = new ABEserviceHelper(this);
    mHelper.init();
    
    mCreditManager = CreditManager.getInstance();    
    // Preferences must be loaded before the speed loop and the listeners that read them.
    mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    mPreferences.registerOnSharedPreferenceChangeListener(mPreferencesListener);
    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

    long minute_speed = Long.parseLong(mPreferences.getString(this.getString(R.string.pref_speed_speech_key), this.getString(R.string.pref_speed_speech_value4))) * ONE_MIN_IN_MS;
    // The first spoken speed comes one full interval after creation, not immediately.
    if (minute_speed != 0) {
      mUserSpeedHandler.postDelayed(mSpeedRunnable, minute_speed);
    }
    
    
    
    // Each service is created on demand by BIND_AUTO_CREATE. The connection callbacks arrive
    // later, so every use of these services checks its bound flag.
    final Intent startAudioServiceIntent = new Intent(getApplicationContext(), AudioService.class);
    bindService(startAudioServiceIntent, mConnectionAudioService, BIND_AUTO_CREATE);
    
    final Intent startServiceDownloadIntent = new Intent(getApplicationContext(), DownloadService.class);
    bindService(startServiceDownloadIntent, mConnectionDownloadService, BIND_AUTO_CREATE);
    
    // start Location service.
    ABELog.d(TAG,"startService location");
    final Intent startLocationServiceIntent = new Intent(getApplicationContext(), LocationService.class);
    bindService(startLocationServiceIntent, mConnectionLocationService, BIND_AUTO_CREATE);
    
    super.onCreate();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    ABELog.d(TAG,"onStartCommand intent = "+intent);
    // A null intent arrives when the system restarts this sticky service. A start without extras
    // does nothing beyond keeping the service running.
    if (intent != null) {
      Bundle b = intent.getExtras();
      if (b != null) {
        Messenger messenger = (Messenger) b.get(KEY_REMOVE_MESSENGER);
        ABELog.d(TAG,"onStartCommand remove messenger :"+messenger);
        // Messenger.equals compares the underlying binders, so a Messenger rebuilt around the same
        // handler removes the registered one.
        if (messenger != null) {
          mOutMessengers.remove(messenger);
          ABELog.d(TAG,"onStartCommand mOutMessengers size : "+mOutMessengers.size());
        } else {
          // Makes Service foreground ..
          createAndStartFixedNotification(intent);
          ABELog.d(TAG,"onStartCommand createOutMessenger");
          createOutMessenger(intent);
        }
      }
    }
    // START_STICKY asks the system to recreate the service after it is killed and redeliver a null
    // intent, which the check above absorbs.
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Binding to this service is not supported; clients talk to it through start intents and the
    // ACTION broadcast.
    return null;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    ABELog.d(TAG,"###### onUnbind #####");
    return super.onUnbind(intent);
  }

  @Override
  public void onDestroy() {
    ABELog.d(TAG,"###### onDestroy service #####");
    mHelper.finish();
    stopService(new Intent(getApplicationContext(), RouteService.class));
    mUserSpeedHandler.removeCallbacks(mSpeedRunnable);
    // cancelAll clears both the foreground notification and the alert notification.
    mNotificationManager.cancelAll();
    mPreferences.unregisterOnSharedPreferenceChangeListener(mPreferencesListener);
    // onCreate bound every connection, connected yet or not, so each is unbound. Listeners of
    // connected services are removed first, so the other services stop calling back into this one.
    unbindAll();
    super.onDestroy();
    ABELog.d(TAG,"###### onDestroy service end #####");
  }

  
  /**
   * The bound flags guard listener removal because a service reference is null if its connection
   * never completed. The flags are then reset, so later calls such as incrementMetresDone skip the
   * services.
   */
  private void unbindAll() {
    ABELog.d(TAG,"###### unbindAll #####");
    if (mBoundDownloadService) {
      mServiceDownloadService.removeOnDownloadListener(mDownloadListener);
      // Only the movable download is stopped here; the fixed one started on connect is left to the
      // download service.
      mServiceDownloadService.stopDownloadMovableHotspot();
    }
    unbindService(mConnectionDownloadService);
    mBoundDownloadService=false;
    if (mBoundAudioService) {
      mAudioService.onStop();
    }
    unbindService(mConnectionAudioService);
    mBoundAudioService = false;
    if (mBoundLocationService) {
      mLocationService.removeLocationListener(mLocationListener);
      mLocationService.removeGPSstatusListener(mGPSLocationListener);
    }
    unbindService(mConnectionLocationService);
    mBoundLocationService = false;

  }

  
  
  
  /**
   * Send the result to all activity linked least once to this service.
   */
  private void sendMessageBackToActivity(final PoiEntity p, final Location location, final float distanceFromDanger, final boolean isThereADangerNear, final boolean isOnMyRoad, final float rotation, final List<String> roadName) {
    // Nothing is broadcast without a location, so the speed and position extras are present in
    // every broadcast this method sends.
    if (location != null) {
      if (mLastBundleData == null) {
        mLastBundleData = new Bundle();    
      } else {
        mLastBundleData.clear();
      }
      // Road names are joined with a slash, e.g. ["A1", "N7"] gives "A1/N7". An empty list gives
      // an empty string, and a null list would throw.
      final Iterator<String> iterator = roadName.iterator();
      int i = 0;
      final StringBuilder stringBuilder = new StringBuilder();
      while (iterator.hasNext()) {
        if (i != 0) {
          stringBuilder.append("/");
        }
        stringBuilder.append(iterator.next());
        i++;
      }
      // getSpeed is in metres per second; times 3.6 gives km/h, truncated by the cast, e.g. 13.9 *
      // 3.6 = 50.04 becomes 50. The value also feeds the spoken speed loop.
      mUserSpeed = (int) (location.getSpeed() * 3.6);
      mLastBundleData.putInt(KEY_SPEED, mUserSpeed);
      mLastBundleData.putSerializable(KEY_HOTSPOT, p);
      mLastBundleData.putFloat(KEY_DISTANCE_FROM_DANGER, distanceFromDanger);
      mLastBundleData.putBoolean(KEY_IS_THERE_A_DANGER, isThereADangerNear);
      mLastBundleData.putParcelable(KEY_LAST_LOCATION, location);
      mLastBundleData.putString(KEY_CURRENT_ROAD_NAME, stringBuilder.toString());
      mLastBundleData.putFloat(KEY_ROTATION, rotation);
      mLastBundleData.putBoolean(KEY_DANGER_ON_MY_ROAD, isOnMyRoad);
      sendBroadcast(mLastBundleData);
    }
  }
  
  /**
   * Variant for updates without a hotspot. Its broadcast omits the hotspot, distance and
   * on-my-road extras, so receivers must treat them as absent.
   */
  private void sendMessageBackToActivity(final Location location, final boolean isThereADangerNear,  final float rotation, final List<String> roadName) {
    if (location != null) {
      if (mLastBundleData == null) {
        mLastBundleData = new Bundle();    
      } else {
        mLastBundleData.clear();
      }
      final Iterator<String> iterator = roadName.iterator();
      int i = 0;
      final StringBuilder stringBuilder = new StringBuilder();
      while (iterator.hasNext()) {
        if (i != 0) {
          stringBuilder.append("/");
        }
        stringBuilder.append(iterator.next());
        i++;
      }
      mUserSpeed = (int) (location.getSpeed() * 3.6);
      mLastBundleData.putInt(KEY_SPEED, mUserSpeed);
      mLastBundleData.putBoolean(KEY_IS_THERE_A_DANGER, isThereADangerNear);
      mLastBundleData.putParcelable(KEY_LAST_LOCATION, location);
      mLastBundleData.putString(KEY_CURRENT_ROAD_NAME, stringBuilder.toString());
      mLastBundleData.putFloat(KEY_ROTATION, rotation);
      sendBroadcast(mLastBundleData);
    }
  }
  
  /**
   * Wraps the Bundle in an ACTION intent limited to this app's package. An empty Bundle still
   * produces a broadcast, just without extras.
   */
  private void sendBroadcast(Bundle data) {
    ABELog.d(TAG,"sendBroadcast bundle data ="+data);
    if (data != null) {
      final Intent intent = new Intent(AbeService.ACTION);
      intent.setPackage(getPackageName());
      if (!data.isEmpty()) {
        intent.putExtras(data);
      }
      sendBroadcast(intent);
    }
  }

  /**
   * Calls startForeground with the fixed id. The activity name read here is kept for every later
   * notification, including danger alerts. An unknown class name throws inside
   * constructNotification and is only logged, so the service is then not moved to the foreground.
   */
  private void createAndStartFixedNotification(final Intent intent) {
    try {
      if (intent != null) {
        mNotificationActivityReturnName = intent.getStringExtra(TAG_INTENT_NAME);
        startForeground(NOTIFICATION_ID_FIXED, constructNotification(getString(R.string.notification_content).toString(), mNotificationActivityReturnName, false));
      } else {
        ABELog.d(TAG,"!!! intent is NULL !!!!!");
      }
    } catch (final ClassNotFoundException e) {
      ABELog.d(TAG,"ClassNotFoundException", e);
    }
  }

  /**
   * The alert text comes from a user-chosen format string. It is fed the message for the hotspot
   * type and the distance truncated to an int, e.g. 347.8 becomes 347.
   */
  private void addNotification(final int hotspotType, final float distanceFromUser) {
    ABELog.d(TAG,"addNotification");
    try {
      
      String pref = mPreferences.getString(getString(R.string.pref_alert_message_choice_key), getString(R.string.pref_alert_message_value_1));
      final String message =
          String.format(Locale.getDefault(), pref,
              PoiEntityUtils.getMessageForHotspotType(hotspotType, getApplicationContext()), (int) distanceFromUser);
      final Notification notifRedAlert = constructNotification(message, mNotificationActivityReturnName, true);
      // Reusing the movable id replaces any earlier alert instead of stacking them.
      mNotificationManager.notify(NOTIFICATION_ID_MOVABLE, notifRedAlert);
    } catch (final ClassNotFoundException e) {
      ABELog.d(TAG,"ClassNotFoundException", e);
    }
  }

  private void removeMovableNotification() {
    ABELog.d(TAG,"removeMovableNotification");
    mNotificationManager.cancel(NOTIFICATION_ID_MOVABLE);
  }

  /**
   * Builds both the fixed and the alert notifications; withWarning adds vibration and sound. Both
   * pending intents open the activity named by mNotificationActivityReturnName, and the second
   * also carries the TAG_STOP_ABE_INTENT extra set to true.
   */
  private Notification constructNotification(final String text, final String activityToLaunch, boolean withWarning) throws ClassNotFoundException {

    final long when = System.currentTimeMillis();
    final String tickerText = getString(R.string.notification_ticker);
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

    builder.setTicker(tickerText);
    builder.setWhen(when);

    builder.setSmallIcon(R.drawable.icon_notification);
    builder.setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap());

    final CharSequence contentTitle = (CharSequence) getString(R.string.notification_ticker);
    final CharSequence contentText = (CharSequence) text;

    builder.setContentTitle(contentTitle);
    builder.setContentText(contentText);
    
    // With setOnlyAlertOnce, re-posting under an id that is still showing does not alert again.
    builder.setOnlyAlertOnce(true);
    builder.setAutoCancel(false);

    final Intent intent = new Intent(this, Class.forName(mNotificationActivityReturnName));
    intent.putExtra("menu_id", 1);

    final PendingIntent pending1 = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


    builder.setContentIntent(pending1);
    
    final Intent intentToLaunchActivity = new Intent(this, Class.forName(mNotificationActivityReturnName));
    intentToLaunchActivity.setAction("TAG_STOP_ABE_INTENT");
    intentToLaunchActivity.putExtra(TAG_STOP_ABE_INTENT, true);

    // Request codes 0 and 1, together with the different action, keep the two PendingIntents
    // apart, so FLAG_UPDATE_CURRENT on one does not overwrite the other's extras.
    final PendingIntent closeIntentActivity = PendingIntent.getActivity(this, 1, intentToLaunchActivity, PendingIntent.FLAG_UPDATE_CURRENT);

    builder.addAction(R.drawable.btn_cancel_dark, "Stop ABE", closeIntentActivity);
    final Notification notif = builder.build();
    
    ABELog.d(TAG,"constructNotification alertUser = "+withWarning);
    
    // only if its a red alert it can use vibrate and sound
    if (withWarning) {
      // Vibration is OR-ed into the built notification's defaults only when the user turned it on;
      // the preference defaults to off.
      boolean mDoesUserWantVibrate = mPreferences.getBoolean(this.getString(R.string.pref_alert_vibrate_key), false);
      if (mDoesUserWantVibrate) {
        notif.defaults |= Notification.DEFAULT_VIBRATE;
      }
      if (mBoundAudioService) {
        mAudioService.setCurrentStreamMode(notif);
      }
      // playSound
      String doesUserWantRing = mPreferences.getString(getString(R.string.pref_alert_type_alert_key), getString(R.string.pref_alert_type_value3));
      ABELog.d(TAG,"constructNotification doesUserWantRing = "+doesUserWantRing);
      // Sound plays for two of the alert-type values, and the default value3 is one of them, so
      // sound is on unless the user picks another type. It is played through the audio service
      // rather than by the notification, and is skipped when that service is not bound.
      if (doesUserWantRing.equals(getString(R.string.pref_alert_type_value2)) || doesUserWantRing.equals(getString(R.string.pref_alert_type_value3))) {
        // Without a saved choice, the bundled raw sound is used, addressed by an android.resource
        // URI built from the package name and the resource id.
        final String notificationSoundUri = mPreferences.getString(this.getString(R.string.pref_alert_sound_choice_for_notif_key), "android.resource://" + this.getPackageName() + "/" + R.raw.abe_notification_sound);
        ABELog.d(TAG,"constructNotification notificationSoundUri = "+notificationSoundUri);
        ABELog.d(TAG,"constructNotification mBoundAudioService = "+mBoundAudioService);
        if (mBoundAudioService && notificationSoundUri != null) {
          mAudioService.playSound(Uri.parse(notificationSoundUri));
        }
      }
    }

    return notif;
  }

////////////////////////////////////    Fields and methods for Messenger --> communication ///////////////////////////////////// 
  
  private void createOutMessenger(final Intent intent) {
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      ABELog.d(TAG,"createOutMessenger");
      if (bundle != null) {
        // The Messenger comes from the same extras that onStartCommand checked; a start intent
        // without MESSENGER adds null to the list. The current state is broadcast right after, so
        // the new client does not wait for the next fix.
        final Messenger o = (Messenger) bundle.get(MESSENGER);
        mOutMessengers.add(o);
        ABELog.d(TAG,"createOutMessenger extras NOT null");
        if (mLastBundleData == null) {
          mLastBundleData = new Bundle();     
        }
        sendBroadcast(mLastBundleData);
      }
    }
  }
  
  /**
   * Synchronized with the method below. Metres are forwarded only while the download service is
   * bound and are otherwise dropped.
   */
  public synchronized void incrementMetresDone(int metres) {
    if (mBoundDownloadService) {
      mServiceDownloadService.userAddKm(metres);
    }
  }
  
  public synchronized void incrementMetresDoneForCaillou(Location loc) {
    if (mBoundDownloadService) {
      PositionInfo positionInfo = new PositionInfo();
      positionInfo.latitude = loc.getLatitude();
      positionInfo.longitude = loc.getLongitude();
      // Bearing and speed are truncated to ints, and speed stays in metres per second, unlike the
      // km/h broadcast; e.g. 13.9 m/s becomes 13.
      positionInfo.bearing = (int) loc.getBearing();
      positionInfo.speed = (int) loc.getSpeed();
      mServiceDownloadService.userAddCaillou(positionInfo);
    }
  }
  
  //======== AUDIO ======//
  
  public void firstTimeWeDetectADanger(PoiComparable p, Location location) {
    // First detection of a hotspot speaks it, bumps its reputation by geohash, then beeps and
    // notifies. secondTimeWeDetectADanger repeats only the beep and the notification.
    ABELog.d(TAG,"firstTimeWeDetectADanger");
    speakOutDanger(p);
    reputationInc(p.mPoi.geohash);
    // ignore alert under 10 km/h (2.7 meters sec)
    if (location.getSpeed() > 2.7) {
      requestBeepAlert(p.mDistance);
    }
    addNotification(p.mPoi.type, p.mDistance);
  }
  
  public void secondTimeWeDetectADanger(PoiComparable p, Location location) {
    // ignore alert under 10 km/h (2.7 meters sec)
    if (location.getSpeed() > 2.7) {
      requestBeepAlert(p.mDistance);
    }
    addNotification(p.mPoi.type, p.mDistance);
  }
  
  
  /**
   * Each audio or download forwarder below does nothing while its service is unbound.
   */
  private void speakOutDanger(PoiComparable p) {
    if (mBoundAudioService) {
      mAudioService.speakOut(p.mPoi.type, p.mDistance);
    }
  }
  
  private void reputationInc(String pKeyHotspot) {
    if (mBoundDownloadService) {
      mServiceDownloadService.reputationInc(pKeyHotspot);
    }
  }

  private void requestBeepAlert(float distance) {
    ABELog.e(TAG, "requestBeepAlert");
    if (mBoundAudioService) {
      mAudioService.requestBeepAlert(distance);
    }
  }
  
  
  
  public void onPositionUpdateEnd(final PoiEntity p, final Location location, final float distanceFromDanger, final boolean isThereADangerNear, final boolean isOnMyRoad, final float rotation, final List<String> allRoadName) {
    // remove movable notification
    if (!isThereADangerNear) {
      removeMovableNotification();
    }
    ABELog.d(TAG, "updateUILocation isThereDanger : "+isThereADangerNear);
    sendMessageBackToActivity(p, location, distanceFromDanger, isThereADangerNear, isOnMyRoad, rotation, allRoadName);
  }
  
  public void onPositionUpdateEnd(Location location, boolean isThereADangerNear, float rotation, List<String> roadName) {
    // remove movable notification
    removeMovableNotification();
    ABELog.d(TAG, "updateUILocation isThereDanger : "+isThereADangerNear);
    sendMessageBackToActivity(location, isThereADangerNear, rotation, roadName);
  }


  

}
