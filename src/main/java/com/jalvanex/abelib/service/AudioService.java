/*
 * Plays the app's audio alerts (spoken messages, sound clips and repeated beeps) and sends them
 * either to a Bluetooth headset over SCO or to the phone speaker. Clients bind through
 * AudioServiceBinder; several public methods post their work to a HandlerThread created in
 * onCreate, and that thread also sets up preferences, TextToSpeech, AudioManager and the Bluetooth
 * listeners. Routing uses one rule throughout: the voice-call stream over SCO when a headset is
 * connected and the Bluetooth preference is on, otherwise the music stream. Each playback requests
 * transient ducking audio focus, and onAudioStop later stops SCO and abandons that focus.
 */
package com.jalvanex.abelib.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import com.jalvanex.abelib.R;
import com.jalvanex.abelib.business.BluetoothHeadsetConnection;
import com.jalvanex.abelib.business.BluetoothHeadsetConnection.BluetoothHeadsetConnectionListener;
import com.jalvanex.abelib.receiver.PhoneStateBroadcastReceiver;
import com.jalvanex.abelib.util.ABELog;
import com.jalvanex.abelib.util.PoiEntityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AudioService extends Service implements MediaPlayer.OnCompletionListener,
        TextToSpeech.OnInitListener {
    static final String TAG = AudioService.class.getCanonicalName();
    /**
     * Static, so it is shared by every instance of the service; it holds the delayed stop tasks
     * posted by playSound. A Handler built with no looper argument binds to the looper of the
     * thread that creates it, here the thread that loads the class.
     */
    private static final Handler mSoundHanlder = new Handler();
    private final IBinder mBinder = new AudioServiceBinder(this);
    private MediaPlayer mMediaPlayer;
    /**
     * Worker handler on the "AbeAudioService" thread; posting to it runs speech and beep requests
     * in order, one at a time.
     */
    private Handler mServiceHandler;
    AudioManager mAudioManager = null;
    BluetoothAdapter mBluetoothAdapter = null;
    TextToSpeech mTextToSpeech;
    /**
     * Abe Preferences
     */
    SharedPreferences mPreferences;
    /**
     * The number of beep to play according to the distance to the imminent danger
     * the more the danger is close the further beep will be played in the notification
     */
    private int nbrOfBeep;
    /**
     * Forwards headset connect and disconnect events to startBluetoothSco, which still does
     * nothing unless the Bluetooth preference is on.
     */
    BluetoothHeadsetConnectionListener mBluetoothConnectionListener = new BluetoothHeadsetConnectionListener() {
        @Override
        public void onBluetoothHeadsetDisconnected() {
            ABELog.d(TAG, "onBluetoothHeadsetDisconnected stopBluetoothSco");
            startBluetoothSco(false);
        }
        @Override
        public void onBluetoothHeadsetConnected() {
            ABELog.d(TAG, "onBluetoothHeadsetConnected startBluetoothSco");
            startBluetoothSco(true);
        }
    };
    /**
     * Keeps mScoState current; it is registered in onCreate and unregistered in onDestroy.
     */
    BluetoothScoReceiver mScoReceiver = new BluetoothScoReceiver(this);
    /**
     * Last SCO audio state received by BluetoothScoReceiver; the routing code reads it to decide
     * whether to issue a second start request.
     */
    int mScoState = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
    /**
     * Starts at construction time, so beep requests in the first 5000 ms after the service is
     * created are dropped by requestBeepAlert.
     */
    long mLastBeep = System.currentTimeMillis();
    /**
     * Shared by speech (speaker route only) and MediaPlayer clips; setTextToSpeechVolume caps it
     * at 1.
     */
    float mTextToSpeechVolume = 1;
    /**
     * The same instance is passed to requestAudioFocus and abandonAudioFocus, because AudioManager
     * matches the abandon call to the request by listener.
     */
    static final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
        }
    };
    /**
     * Used only below SDK 15, where the progress listener is not set; either way a finished
     * utterance leads to onAudioStop.
     */
    TextToSpeech.OnUtteranceCompletedListener mTTSlistener = new TextToSpeech.OnUtteranceCompletedListener() {
        @Override
        public void onUtteranceCompleted(String utteranceId) {
            onAudioStop();
        }
    };
    private boolean isBeepPlaying = false;

    /**
     * Does nothing when the Bluetooth preference is off or when mAudioManager has not been
     * assigned yet by the onCreate runnable; true asks AudioManager to start SCO and false asks it
     * to stop. Only the start call is wrapped for a NullPointerException.
     */
    final void startBluetoothSco(boolean yesNo) {
        boolean doesUserWantsBluetooth = mPreferences.getBoolean(getString(R.string.pref_bluetooth_use_key), false);
        ABELog.d(TAG, "startBluetoothSco yesNo : " + yesNo + ", doesUserWantsBluetooth = " + doesUserWantsBluetooth);
        if (doesUserWantsBluetooth && (mAudioManager != null)) {
            if (yesNo) {
                try {
                    mAudioManager.startBluetoothSco();
                } catch (NullPointerException ex) {
                    ABELog.e(TAG, "startBluetoothSco exception", ex);
                }
            } else {
                mAudioManager.stopBluetoothSco();
            }
        }
    }

    /**
     * Local binder: a bound client calls getService to get this service instance and then calls
     * its methods directly.
     */
    public static class AudioServiceBinder extends Binder {
        final AudioService audioService;

        public AudioServiceBinder(AudioService audioService) {
            this.audioService = audioService;
        }

        public AudioService getService() {
            return audioService;
        }
    }

    static class BluetoothScoReceiver extends BroadcastReceiver {
        final AudioService audioService;

        BluetoothScoReceiver(AudioService audioService) {
            this.audioService = audioService;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ABELog.d(TAG, "BluetoothScoReceiver onReceive action = " + action);
            audioService.mScoState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                if (audioService.mScoState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    ABELog.d(TAG, "BluetoothScoReceiver Sco connected!");
                } else if (audioService.mScoState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    ABELog.d(TAG, "BluetoothScoReceiver Sco state disconnected!");
                } else if (audioService.mScoState == AudioManager.SCO_AUDIO_STATE_ERROR) {
                    ABELog.d(TAG, "BluetoothScoReceiver Sco state error!");
                }
            }
        }

    }

    @Override
    public void onCreate() {
        ABELog.d(TAG, "onCreate");
        // Setup runs on this worker thread, not in onCreate itself. mPreferences, mTextToSpeech
        // and mAudioManager are therefore assigned only once the posted runnable has run, and
        // methods that read them directly depend on that.
        HandlerThread handlerThread = new HandlerThread("AbeAudioService");
        handlerThread.start();
        mServiceHandler = new Handler(handlerThread.getLooper());
        mServiceHandler.post(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                mPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // Init TTS
                mTextToSpeech = new TextToSpeech(AudioService.this, AudioService.this);
                // Listener TTS
                if (Build.VERSION.SDK_INT >= 15) {//>=Ice Cream Sandwhich
                    mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        @Override
                        public void onStart(String utteranceId) {
                        }

                        @Override
                        public void onError(String utteranceId) {
                            ABELog.d(TAG, "mNewTttsUtteranceListener onError");
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            ABELog.d(TAG, "mNewTttsUtteranceListener onDone");
                            onAudioStop();
                        }
                    });
                } else {
                    mTextToSpeech.setOnUtteranceCompletedListener(mTTSlistener);
                }
                mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // No paired devices found.
                if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getBondedDevices().size() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_bluetooth_device_connected), Toast.LENGTH_LONG).show();
                }
                BluetoothHeadsetConnection.getInstance().setBluetoothHeadsetConnectionListener(
                        mBluetoothConnectionListener);
                // Covers a headset that is already connected when the service starts, since the
                // listener only reports later changes.
                if (BluetoothHeadsetConnection.getBluetoothDeviceConnectionState()) {
                    ABELog.d(TAG, "startBluetoothSco");
                    startBluetoothSco(true);
                }
                registerReceiver(mScoReceiver, new IntentFilter(
                        AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
            }
        });
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        ABELog.d(TAG, "onDestroy");
        // onStop runs first because it uses mTextToSpeech, which is shut down a few lines later.
        onStop();
        // Drops any pending delayed stop from playSound so it cannot fire after the service is
        // destroyed.
        mSoundHanlder.removeCallbacksAndMessages(null);
        // quitSafely lets messages that are already due finish, then ends the worker thread.
        mServiceHandler.getLooper().quitSafely();
        mTextToSpeech.shutdown();
        // Clears the listener so headset events stop reaching this destroyed instance.
        BluetoothHeadsetConnection.getInstance().setBluetoothHeadsetConnectionListener(
                null);
        unregisterReceiver(mScoReceiver);
        super.onDestroy();
    }

    public void onStop() {
        stopSound();
        mTextToSpeech.stop();
    }

    @Override
    public void onInit(int status) {
        // Both a success with an unusable locale and a failed init take the same path: open the
        // engine's install-data activity when one resolves, or show the error toast when none does
        // or it fails to start. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
        // Service context.
        if (status == TextToSpeech.SUCCESS) {
            Locale locale = Locale.getDefault();
            int result = mTextToSpeech.setLanguage(locale);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                ABELog.d(TAG, "onInit This Language is not supported or missing data");
                Intent installIntent = new Intent();
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                PackageManager pm = getPackageManager();
                List<ResolveInfo> list = pm.queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if (list.size() > 0) {
                    try {
                        startActivity(installIntent);
                        return;
                    } catch (Exception e) {
                    }
                }
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_to_init_tts), Toast.LENGTH_LONG).show();
            }
        } else {
            ABELog.d(TAG, "onInit speech failed, try to install data");
            Intent installIntent = new Intent();
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            PackageManager pm = getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                try {
                    startActivity(installIntent);
                    return;
                } catch (Exception e) {
                }
            }
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_to_init_tts), Toast.LENGTH_LONG).show();
        }
    }

    public void speakNoMoreDanger() {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                ABELog.d(TAG, "speakNoMoreDanger");
                String noMoreDanger = getString(R.string.no_more_danger_text_to_speech);
                textToSpeech(noMoreDanger);
            }
        });
    }

    /**
     * Caps the value only from above: 1.5 becomes 1, while 0.4 and negative values are kept as
     * given.
     */
    public void setTextToSpeechVolume(float volume) {
        mTextToSpeechVolume = Math.min(volume, 1);
    }

    /**
     * Null messages are ignored. QUEUE_ADD appends to whatever is already being spoken instead of
     * interrupting it.
     */
    public void textToSpeech(final String msg) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                int streamType = AudioManager.STREAM_VOICE_CALL;
                ABELog.d(TAG, "textToSpeech msg = " + msg);
                if (msg != null) {
                    HashMap<String, String> myHashRender = new HashMap<String, String>();
                    // Every utterance uses the same id, so the completion listeners cannot tell
                    // messages apart; they only call onAudioStop.
                    myHashRender.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "stringId");
                    // If buetooth headet on and user wants headset, put volume in headset
                    boolean doesUserWantsBluetooth = mPreferences.getBoolean(getString(R.string.pref_bluetooth_use_key), false);
                    // Headset route: voice-call stream with no volume parameter. Speaker route:
                    // music stream, the stored volume, and speakerphone turned on.
                    if (BluetoothHeadsetConnection.getBluetoothDeviceConnectionState() && doesUserWantsBluetooth) {
                        ABELog.d(TAG, "textToSpeech Envoi du TTS dans l'oreillette");
                        mAudioManager.setMode(AudioManager.MODE_NORMAL);
                        startBluetoothSco(true);
                        myHashRender.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
                        // mScoState changes only when the receiver gets a broadcast, so this check
                        // sees the last reported state, not the result of the start request just
                        // made.
                        if (mScoState != AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                            ABELog.d(TAG, "textToSpeech re start sco");
                            startBluetoothSco(true);
                        }

                    } else {
                        ABELog.d(TAG, "textToSpeech Envoi du TTS dans le haut parleur");
                        // If Bluetooth headset not on, or user doesn't want headset, put volume in speakers
                        streamType = AudioManager.STREAM_MUSIC;
                        myHashRender.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(streamType));
                        myHashRender.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, String.valueOf(mTextToSpeechVolume));
                        mAudioManager.setSpeakerphoneOn(true);
                    }
                    // Request audio focus for playback
                    mAudioManager.requestAudioFocus(mAudioFocusListener,
                            streamType,
                            // Request transient focus, other apps may duck.
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                    // Send tts
                    mTextToSpeech.speak(msg, TextToSpeech.QUEUE_ADD, myHashRender);
                }
            }
        });
    }

    /**
     * Posts a task that itself calls textToSpeech, which posts again, so the message is queued
     * behind any work already waiting on the worker thread.
     */
    public void speakOut(final int hotspotType, final float distance) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                String alertTypeID = mPreferences.getString(getString(R.string.pref_alert_type_alert_key), getString(R.string.pref_alert_type_value3));
                ABELog.d(TAG, "speakOut doesUserWantTTS : " + alertTypeID);
                // Speaks when the alert-type preference equals value1 or value3. value3 is also
                // the default, so a user who never set the preference gets spoken alerts.
                if (alertTypeID.equals(getString(R.string.pref_alert_type_value1))
                        || alertTypeID.equals(getString(R.string.pref_alert_type_value3))) {
                    String msg = getString(R.string.pref_alert_message_value_1);
                    ABELog.d(TAG, "speakOut doesUserWantTTS : " + Locale.getDefault());
                    // The format string gets the hotspot text and the distance cut to an int, so
                    // 87.9 is spoken as 87.
                    msg = String.format(msg, PoiEntityUtils.getMessageForHotspotType(hotspotType, getApplicationContext()), (int) distance);
                    textToSpeech(msg);

                }
            }
        });

    }

    public void speakUserSpeed(int speed) {
        String text = null;
        // Picks one of two speech strings, with 30 falling in the first; for example 30 uses the
        // under-thirty text and 31 the other.
        if (speed <= 30) {
            text = this.getString(R.string.user_speed_text_to_speech_under_thirty, speed);
        } else if (speed > 30) {
            text = this.getString(R.string.user_speed_text_to_speech, speed);
        }
        textToSpeech(text);
    }

    /**
     * Only sets the stream on the given Notification object; sound played through that
     * notification uses the headset (SCO) route or the speaker under the same rule as speech.
     */
    public void setCurrentStreamMode(Notification notification) {
        boolean doesUserWantsBluetooth = mPreferences.getBoolean(getString(R.string.pref_bluetooth_use_key), false);
        //Si un casque BT est connecté on envoi la notif dans l'oreillette
        if (BluetoothHeadsetConnection.getBluetoothDeviceConnectionState() && doesUserWantsBluetooth) {
            notification.audioStreamType = AudioManager.STREAM_VOICE_CALL;
            ABELog.d(TAG, "Envoi notif dans l'oreillette");
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            ABELog.d(TAG, "setCurrentStreamMode setBluetoothScoOn true");
            startBluetoothSco(true);
            if (mScoState != AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                ABELog.d(TAG, "re start sco");
                startBluetoothSco(true);
            }

        }
        //Si pas de casque BT connecté ou non souhaité
        else {
            notification.audioStreamType = AudioManager.STREAM_MUSIC;
            ABELog.d(TAG, "Envoi notif dans le HP");
        }
    }

    /**
     * Runs on the caller's thread rather than the worker; it replaces any current player.
     */
    public void playSound(Uri sound) {
        ABELog.d(TAG, "playSound uri :" + sound);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
        }
        // The previous clip's delayed stop would stop this one.
        mSoundHanlder.removeCallbacksAndMessages(null);
        // Called for its side effects, starting SCO and requesting audio focus; the stream type it
        // returns is not used.
        getCurrentStream();
        // MediaPlayer.create returns null when the URI cannot be prepared; then nothing plays and
        // no stop is scheduled, though focus was already requested.
        mMediaPlayer = MediaPlayer.create(this, sound);
        if (mMediaPlayer != null) {
            int duration = mMediaPlayer.getDuration();
            ABELog.d(TAG, "sound duration = " + duration);
            mMediaPlayer.setVolume(mTextToSpeechVolume, mTextToSpeechVolume);
            mMediaPlayer.start();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    stopSound();
                    onAudioStop();
                }
            };
            // Stops the clip after its own duration and then calls onAudioStop so SCO and focus
            // are released.
            mSoundHanlder.postDelayed(task, duration);
        }
    }

    /**
     * Acts only when the beep flag is clear and TTS is not speaking. SCO is kept while
     * PhoneStateBroadcastReceiver.isOffHook is true, but audio focus is abandoned in both cases.
     */
    final void onAudioStop() {
        if ((!isBeepPlaying) && (!mTextToSpeech.isSpeaking())) {
            if (!PhoneStateBroadcastReceiver.isOffHook) {
                ABELog.d(TAG, "onAudioStop setBluetoothScoOn false");
                startBluetoothSco(false);
            }
            // Abandon audio focus after playback
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
        }
    }

    public void requestBeepAlert(final float distanceFromDanger) {
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {
                ABELog.d(TAG, "requestBeepAlert");
                // Throttles beep alerts to one per 5000 ms. The timestamp is updated before the
                // preference check, so a request dropped because beeps are off still starts a new
                // 5 s window.
                if (System.currentTimeMillis() < (mLastBeep + 5000)) {
                    ABELog.d(TAG, "requestBeepAlert to soon");
                } else {
                    mLastBeep = System.currentTimeMillis();

                    String alertTypeID = getString(R.string.pref_alert_type_value3);
                    String alertType = mPreferences.getString(getString(R.string.pref_alert_type_alert_key), alertTypeID);
                    // Beeps only for value4, so spoken alerts and beeps are chosen by the same
                    // preference.
                    boolean doesUserWantBeepAlert = alertType.equals(getString(R.string.pref_alert_type_value4));
                    if (doesUserWantBeepAlert) {
                        ABELog.d(TAG, "requestBeepAlert doesUserWantBeepAlert true");
                        alertBeep(distanceFromDanger);
                    } else {
                        ABELog.d(TAG, "requestBeepAlert doesUserWantBeepAlert false");
                    }
                }
            }
        });
    }

    /**
     * Execute the beep notification, the fewer meters there are to
     * the hazard the more beeps the notification will have
     *
     * @param distanceFromDanger distance to the hazard in meters
     */
    final void alertBeep(float distanceFromDanger) {
        if (mMediaPlayer != null) {
            // Any player left by playSound or an earlier beep is reset and released before being
            // replaced.
            mMediaPlayer.reset();
            mMediaPlayer.release();
        }
        // The first play starts here; onCompletion replays the clip until nbrOfBeep plays have
        // finished.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.beep);
        mMediaPlayer.start();
        // The cast applies to the difference before the integer division. 250 m gives 250/100+1 =
        // 3 beeps, 450 m gives 1, and 0 m gives 6; past 500 m, 600 m gives -100/100+1 = 0, yet the
        // clip still plays once from the start call above.
        nbrOfBeep = (int) (500.0F - distanceFromDanger) / 100 + 1;
        ABELog.d(TAG, "alertBeep nbrOfBeep =" + nbrOfBeep);
        mMediaPlayer.setOnCompletionListener(this);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // nbrOfBeep counts total plays including the first. With 3: completion gives 2 and
        // replays, then 1 and replays, then 0 and the listener is removed, so the clip plays three
        // times.
        nbrOfBeep--;
        if (nbrOfBeep > 0) {
            mp.start();
        } else {
            mp.setOnCompletionListener(null);
        }
    }

    /**
     * Stops but does not release the player; release happens when playSound or alertBeep replaces
     * it.
     */
    final void stopSound() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    /**
     * Returns the voice-call stream when a headset is connected and wanted (starting SCO),
     * otherwise the music stream. Unlike textToSpeech it does not set the audio mode or
     * speakerphone.
     */
    private int getCurrentStream() {
        int streamType = AudioManager.STREAM_VOICE_CALL;
        boolean doesUserWantsBluetooth = mPreferences.getBoolean(getString(R.string.pref_bluetooth_use_key), false);
        if (BluetoothHeadsetConnection.getBluetoothDeviceConnectionState() && doesUserWantsBluetooth) {
            ABELog.d(TAG, "getCurrentStream setBluetoothScoOn true");
            // Active le service SCO bluetooth pour les messages vocaux.
            startBluetoothSco(true);
            ABELog.d(TAG, "Envoi du bip dans l'oreillette");
            //Si le SCO n'est pas connecté, on relance le start
            if (mScoState != AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                ABELog.d(TAG, "re start sco");
                startBluetoothSco(true);
            }
        } else {
            streamType = AudioManager.STREAM_MUSIC;
        }
        // Request audio focus for playback
        mAudioManager.requestAudioFocus(mAudioFocusListener,
                streamType,
                // Request transient focus, other apps may duck.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        return streamType;
    }

}
