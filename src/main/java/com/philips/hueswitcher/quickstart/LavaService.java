/*
 * Runs a repeating light effect on a Hue bridge from a foreground service that holds a partial
 * wake lock. onStartCommand stops any previous effect and resets the shared per-effect state. It
 * then reads the effect's palette from the preference file of whichever name list holds the name.
 * Next it either posts a delayed start of the RecordAudio task or builds a main CountDownTimer,
 * whose onFinish sends one round of light states and calls restartEffectTimer to run again.
 * RecordAudio reads the microphone on a background thread and transforms each block; its
 * onProgressUpdate turns rises in band averages into brightness pulses on one light at a time. All
 * requests go through the bridge's local connection, and both the music path and
 * restartEffectTimer reconnect to the most recently used known bridge when the connection is gone.
 */
package com.philips.hueswitcher.quickstart;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.philips.hueswitcher.quickstart.FFT.FFTPackage.uol.aig.fftpack.RealDoubleFFT;
import com.philips.lighting.hue.sdk.utilities.PHUtilities;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnection;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionCallback;
import com.philips.lighting.hue.sdk.wrapper.connection.BridgeConnectionType;
import com.philips.lighting.hue.sdk.wrapper.connection.ConnectionEvent;
import com.philips.lighting.hue.sdk.wrapper.connection.HueHTTPResponse;
import com.philips.lighting.hue.sdk.wrapper.connection.RequestCallback;
import com.philips.lighting.hue.sdk.wrapper.domain.Bridge;
import com.philips.lighting.hue.sdk.wrapper.domain.BridgeBuilder;
import com.philips.lighting.hue.sdk.wrapper.domain.HueError;
import com.philips.lighting.hue.sdk.wrapper.domain.clip.DoublePair;
import com.philips.lighting.hue.sdk.wrapper.domain.device.light.LightPoint;
import com.philips.lighting.hue.sdk.wrapper.domain.resource.Group;
import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridge;
import com.philips.lighting.hue.sdk.wrapper.knownbridges.KnownBridges;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Foreground service that runs one light effect ("lava") on a Hue bridge. A start intent selects
 * the effect by name, together with a group, a speed and a brightness. Timer effects repeat by
 * restarting their timer through restartEffectTimer, and music effects are driven by the microphone task.
 * A start intent whose toggleService extra is 0 stops the service.
 */
public class LavaService extends Service {
    /**
     * Static, so the running RecordAudio loop, which tests it before every block, sees changes
     * made from the main thread. onStartCommand and onDestroy set it false to end the loop, and
     * only the music start runnable sets it true.
     */
    private static boolean started = false;
    /**
     * Reported by isRunning(). Each start command sets it true; it turns false when the start
     * intent carries toggleService 0, or in onDestroy. Being static, it outlives this instance.
     */
    private static boolean serviceCurrentlyRunning = false;
    /**
     * Returned from onStartCommand. With START_REDELIVER_INTENT the system restarts a killed
     * service with its last intent, so the intent passed back in is not null and the same effect
     * resumes.
     */
    private int mStartMode = START_REDELIVER_INTENT;
    private IBinder mBinder;
    boolean mAllowRebind;
    /**
     * Main effect timer. Its ticks do nothing. Each onFinish sends one round of states and calls
     * restartEffectTimer, which calls start() again, so the effect repeats once per timer duration
     * until onStartCommand or onDestroy cancels it.
     */
    private CountDownTimer timer;
    /**
     * Index of the last light picked by star burst or strobe, so the next pick can avoid it. Reset
     * to 0 on every start command.
     */
    private int lastLightIndex = -1;
    /**
     * True until star burst or strobe has switched the whole group off once. Error paths set it
     * back to true so the group is switched off again on the next successful round.
     */
    private boolean groupOn = true;
    /**
     * Seeded with the clock in onStartCommand. Flame and the mixed colour gradient draw their
     * random offsets, phases and delays from it.
     */
    private Random rng;
    private NotificationManager notifManager;
    /**
     * For synced lava this is the palette index of the next colour, starting at 1 because index 0
     * of lavaColors holds the order keyword. Pulse synced and the synced temperature effects use
     * it as a two-state toggle between 1 and 2.
     */
    private int flipswitch = 1;
    private int flipswitchTwo = 1;
    private PowerManager.WakeLock wakeLock;
    /**
     * Keyed by light identifier. It holds the palette index for mixed lava and the hue offset from
     * the starting hue for flame and mixed gradient. Synced gradient keeps its single offset under
     * the key "0".
     */
    private HashMap<String, Integer> hashMapLightIDFlipSwitch = new HashMap<>();
    /**
     * Keyed by light identifier. It holds the stepping direction for mixed lava and the gradients.
     * For flame it says whether the next visit changes hue (true) or only sets full saturation
     * (false).
     */
    private HashMap<String, Boolean> hashMapLightIDAscending = new HashMap<>();
    /**
     * Snapshot of the bridge's groups, taken on each start command and again after an
     * IndexOutOfBoundsException in an effect. The lazily built light lists of the mixed effects
     * are taken from it and from allLights.
     */
    private List<Group> allGroups;
    /**
     * Light identifiers of the selected group in shuffled order. Mixed effects update
     * groupLightIDs[loopIndex] each tick, and music flashes groupLightIDs[index]. When the list is
     * empty these lookups throw, and the effects' handlers clear it for a rebuild.
     */
    private List<String> groupLightIDs = new ArrayList<>();
    private List<Integer> groupLightColors = new ArrayList<>();
    private List<LightPoint> allLights;
    /**
     * False until the current effect has filled groupLightIDs and its maps. Cleared on each start
     * command and by the IndexOutOfBounds handlers, so the next tick rebuilds from fresh bridge
     * state.
     */
    private boolean lightIDsBuilt = false;
    /**
     * Position in groupLightIDs of the light the next mixed tick updates. After the last light it
     * wraps to 0, so with N lights each light is revisited every N ticks.
     */
    private int loopIndex = 0;

    /**
     * Raw speed progress from the intent. onProgressUpdate reads 100 minus this value to pick its
     * peak thresholds.
     */
    private int lavaSpeedforMusic = 0;
    /**
     * Set to progress * 154 / 100 + 100 in integer arithmetic, so progress 0..100 maps to
     * 100..254. Progress 50 gives 7700 / 100 + 100 = 177.
     */
    private int lavaBrightforMusic = 0;
    /**
     * Raw brightness progress, used by the pulse effects to size each bri_inc step.
     */
    private int lavaBrightforSpecial = 0;
    /**
     * Alternating 0/1 flag. The pulse and temperature mixed effects read it to choose which of two
     * states the current light gets, and they toggle it once per light.
     */
    private int colorFlipper = 0;
    /**
     * Created with blockSize in the music start runnable before the task runs. doInBackground
     * transforms each block with it.
     */
    private RealDoubleFFT transformer;
    /**
     * Created in onStartCommand, so the delayed music start runs on the thread that handles start
     * commands. It is kept so a later command or onDestroy can remove the pending start.
     */
    private Handler handler;
    /**
     * The running microphone task. onStartCommand and onDestroy stop and release its audioRecord
     * directly, and they also cancel the task.
     */
    private RecordAudio recordTask;
    /**
     * Sample rate in Hz for the music recorder. With blockSize 256, each block covers 256 / 8000 s
     * = 32 ms.
     */
    private int frequency = 8000;
    private int channelConfiguration = AudioFormat.CHANNEL_IN_DEFAULT;
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * Samples per read and size of the transform. onProgressUpdate uses only the first 161
     * coefficients of each block.
     */
    private int blockSize = 256;
    /**
     * Time of the last music update on bridges whose model identifier is not BSB002. These updates
     * are at least 290 ms apart.
     */
    private long lastLightUpdateTime = 0;
    /**
     * Time of the last music update on a BSB002 bridge. Such bridges use 200 ms spacing for strong
     * peaks and 180 ms for quiet updates.
     */
    private long lastBsbUpdateTime = 0;
    /**
     * Time of the last peak-driven or quiet update. When no strong peak occurs, a quiet update is
     * sent only once this time is more than 400 ms old.
     */
    private long lastPeakCheckTime = 0;
    /**
     * Replaced on each start command. It only logs the response body and any errors, so a rejected
     * state does not change the effect's own state.
     */
    private RequestCallback requestCallBack;

    /**
     * Effect name from the start intent. It can be null when the intent has no lavaName extra;
     * then no name list matches and no effect is scheduled.
     */
    private String lavaName = "0";

    /**
     * Palette parsed from a comma-separated preference value. Entry 0 is the order keyword
     * compared with "seq" and "loop". The colour steps of synced and mixed lava use entries 1 and
     * up as strings for Color.parseColor.
     */
    private ArrayList<String> lavaColors = new ArrayList<String>();

    /**
     * Effect names of each category, reloaded from preferences by updateLavaLists on every start
     * command. onStartCommand checks the lists in the order synced, mixed, music, special, and the
     * first match wins.
     */
    private ArrayList<String> syncedLavaList = new ArrayList<String>();
    private ArrayList<String> mixedLavaList = new ArrayList<String>();
    private ArrayList<String> musicLavaList = new ArrayList<String>();
    private ArrayList<String> specialLavaList = new ArrayList<String>();

    /**
     * Category of the requested effect. It is "0" when no list matched or the palette entry was
     * missing; otherwise it holds a category string that selects the branch in onStartCommand.
     */
    private String lavaType = "0";

    /**
     * Direction of the loop order for synced lava: true moves flipswitch up, false moves it down.
     */
    private boolean ascending = false;
    /**
     * Index of the previous spark colour in star burst, so two bursts in a row do not get the same
     * colour.
     */
    private int lastSparkIndex;
    /**
     * The six one-shot steps of a star burst. Each is kept in a field so restartEffectTimer, the
     * next start command and onDestroy can cancel whichever step is still pending.
     */
    private CountDownTimer timerInner1;
    private CountDownTimer timerInner2;
    private CountDownTimer timerInner3;
    private CountDownTimer timerInner4;
    private CountDownTimer timerInner5;
    private CountDownTimer timerInner6;
    /**
     * Posted with a one-second delay to start the music effect. The next start command and
     * onDestroy remove it.
     */
    private Runnable musicStartRunnable;
    /**
     * Scales the flame timer's duration and is read when a start command builds the flame timer.
     * CountDownTimer.start() reuses the duration given at construction, so values set later in
     * onFinish take effect only when a new flame timer is built.
     */
    private float flameDelay = 1.0f;
    /**
     * Used as the notification channel id. Parsed as an int, it is also the foreground
     * notification id and the content intent's request code.
     */
    private String channelID = "980";
    /**
     * Light the strobe switched on, so the following tick switches that same light off.
     */
    private String strobeLightID = "0";
    /**
     * Strobe phase: true means the next tick switches a light on, false means it switches
     * strobeLightID off.
     */
    private boolean strobeOn = true;

    // Returns false when the microphone cannot be opened, e.g. because another app holds it.
    private boolean validateMicAvailability(){
        // Starts true and is cleared by any failed check or exception below.
        Boolean available = true;
        // A throw-away recorder at 44100 Hz with a 44100-byte buffer. It only tests whether the
        // microphone can be opened and is released in the finally block.
        AudioRecord recorder =
                new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                        AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, 44100);
        try{
            // A newly built recorder reports the stopped state; any other state counts as
            // unavailable.
            if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED){
                available = false;
            }

            // startRecording throws IllegalStateException when the recorder failed to initialise,
            // for example without record permission. The catch below turns that into false.
            recorder.startRecording();
            // Another app holding the microphone can leave the recorder out of the recording state
            // even though startRecording returned normally.
            if(recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING){
                recorder.stop();
                available = false;

            }
            recorder.stop();
        }
        catch(Exception e){
            available = false;
        }
        finally{
            // Release must happen on every path, or this probe would keep the microphone and
            // RecordAudio could not open its own recorder. The inner finally releases even when
            // stop throws.
            try{

                try{
                    recorder.stop();
                }
                finally{
                    recorder.release();
                }
            }
            catch(Exception e){
                // stop throws on a recorder that never initialised, so a probe that failed early
                // also ends up false here.
                available = false;
            }
        }
        return available;
    }

    /**
     * Background task that records from the microphone in 256-sample blocks, transforms each block
     * and publishes a copy of the result. As an AsyncTask, its onProgressUpdate runs on the main
     * thread for each published block and decides whether to send a light update.
     */
    public class RecordAudio extends AsyncTask<Void, double[], Void> {
        /**
         * Public so onStartCommand and onDestroy can stop and release it from outside the task.
         */
        public AudioRecord audioRecord;
        /**
         * The 161 mapped values of the current block. It is cleared at coefficient 0 and evaluated
         * at coefficient 160.
         */
        private List<Integer> frequencies = new ArrayList<Integer>();
        /**
         * Average of band 1 in the previous block (Last) and the current block (Now). Bands 2 to
         * 16 follow the same pattern, each ten coefficients further up.
         */
        private int avgAmplitudeLast1 = 0;
        private int avgAmplitudeNow1 = 0;
        private int avgAmplitudeLast2 = 0;
        private int avgAmplitudeNow2 = 0;
        private int avgAmplitudeLast3 = 0;
        private int avgAmplitudeNow3 = 0;
        private int avgAmplitudeLast4 = 0;
        private int avgAmplitudeNow4 = 0;
        private int avgAmplitudeLast5 = 0;
        private int avgAmplitudeNow5 = 0;
        private int avgAmplitudeLast6 = 0;
        private int avgAmplitudeNow6 = 0;
        private int avgAmplitudeLast7 = 0;
        private int avgAmplitudeNow7 = 0;
        private int avgAmplitudeLast8 = 0;
        private int avgAmplitudeNow8 = 0;
        private int avgAmplitudeLast9 = 0;
        private int avgAmplitudeNow9 = 0;
        private int avgAmplitudeLast10 = 0;
        private int avgAmplitudeNow10 = 0;
        private int avgAmplitudeLast11 = 0;
        private int avgAmplitudeNow11 = 0;
        private int avgAmplitudeLast12 = 0;
        private int avgAmplitudeNow12 = 0;
        private int avgAmplitudeLast13 = 0;
        private int avgAmplitudeNow13 = 0;
        private int avgAmplitudeLast14 = 0;
        private int avgAmplitudeNow14 = 0;
        private int avgAmplitudeLast15 = 0;
        private int avgAmplitudeNow15 = 0;
        private int avgAmplitudeLast16 = 0;
        private int avgAmplitudeNow16 = 0;
        /**
         * Relative rise a band needs to count as a peak. It is divided by 1.005 after a block with
         * few rising bands and multiplied by 1.005 after one with many, and the floor check keeps
         * it at 0.0000000005 or more.
         */
        private float amplitudeCoefficient = 0.005f;
        /**
         * Position in groupLightIDs of the next light to flash. The music updates advance it one
         * light at a time.
         */
        int index = 0;
        /**
         * Number of bands that rose in the current block; set back to 0 at the end of each block.
         */
        int peaks = 0;
        /**
         * Peak levels of the current block, from weakest (peak) to strongest (reallyhardpeak).
         * Each is set when the band count passes its own threshold, and all are cleared after the
         * block.
         */
        boolean peak = false;
        boolean hardpeak = false;
        boolean harderpeak = false;
        boolean reallyhardpeak = false;

        @Override
        protected Void doInBackground(Void... params) {
            try{
                // Minimum buffer for 8000 Hz, the default input channel and 16-bit PCM. Reads of
                // 256 samples are served from it.
                int bufferSize = AudioRecord.getMinBufferSize(frequency,
                        channelConfiguration, audioEncoding);
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
                        channelConfiguration, audioEncoding, bufferSize);

                // Both arrays are reused for every block. toTransform receives the scaled samples
                // and then holds the transform result.
                short[] buffer = new short[blockSize];
                double[] toTransform = new double[blockSize];

                audioRecord.startRecording();

                // Runs until started is set false from the main thread. The loop ends after the
                // read in progress returns.
                while (started) {
                    int bufferReadResult = audioRecord.read(buffer, 0, blockSize);

                    // Scales 16-bit samples to the range -1 to just below 1: a sample of 16384
                    // becomes 0.5, and -32768 becomes -1.0.
                    for (int i = 0; i < blockSize && i < bufferReadResult; i++) {
                        toTransform[i] = (double) buffer[i] / 32768.0;
                    }

                    // The result is read back from toTransform itself, as the publish step shows.
                    transformer.ft(toTransform);


                    // A copy is published because the next read overwrites toTransform, possibly
                    // before onProgressUpdate for this block has run on the main thread.
                    publishProgress(toTransform.clone());
                }
                // Reached only after started turns false. The recorder is released by
                // onStartCommand or onDestroy, not here.
                audioRecord.stop();
            }
            catch(Exception e){
                // Any failure, such as a recorder that cannot start, ends the task after logging.
                // Light updates then stop until a new music start.
                Log.w("Debug Music", e);
            }
            return null;
        }

        // Splits the spectrum into 16 bands, counts bands whose amplitude rose, and drives the lights from the peak strength.
        @Override
        protected void onProgressUpdate(double[]... progress) {
            try {
                for (int i = 0; i < progress[0].length; i++) {
                    // Maps each coefficient to a value that falls as the coefficient grows: 0
                    // gives 200, 2.5 gives 150, and -1 gives 220.
                    int x = (int) (200 - (progress[0][i] * 20));
                    int speed = lavaSpeedforMusic;
                    // Only coefficients 0 to 160 are used; the rest of the 256 are ignored.
                    if (0 <= i && i <= 160) {
                        // Coefficient 0 starts a new block. The list is emptied, and each band's
                        // current average becomes its previous one before the new averages are
                        // computed.
                        if (i == 0) {
                            frequencies.clear();
                            avgAmplitudeLast1 = avgAmplitudeNow1;
                            avgAmplitudeLast2 = avgAmplitudeNow2;
                            avgAmplitudeLast3 = avgAmplitudeNow3;
                            avgAmplitudeLast4 = avgAmplitudeNow4;
                            avgAmplitudeLast5 = avgAmplitudeNow5;
                            avgAmplitudeLast6 = avgAmplitudeNow6;
                            avgAmplitudeLast6 = avgAmplitudeNow6;
                            avgAmplitudeLast7 = avgAmplitudeNow7;
                            avgAmplitudeLast8 = avgAmplitudeNow8;
                            avgAmplitudeLast9 = avgAmplitudeNow9;
                            avgAmplitudeLast10 = avgAmplitudeNow10;
                            avgAmplitudeLast11 = avgAmplitudeNow11;
                            avgAmplitudeLast12 = avgAmplitudeNow12;
                            avgAmplitudeLast13 = avgAmplitudeNow13;
                            avgAmplitudeLast14 = avgAmplitudeNow14;
                            avgAmplitudeLast15 = avgAmplitudeNow15;
                            avgAmplitudeLast16 = avgAmplitudeNow16;
                        }
                        frequencies.add(x);
                        // At coefficient 160 the list holds all 161 values, so the bands are
                        // evaluated once per block.
                        if (i == 160) {
                            Iterator<Integer> iter = frequencies.iterator();
                            int frequencyNum = 0;
                            int totalAvgAmplitude = 0;
                            while (iter.hasNext()) {
                                int amplitude = iter.next();
                                // Band k sums the 11 values at positions 10(k-1) through 10k and
                                // divides by 10. The value at each multiple of ten counts in both
                                // neighbouring bands, because the running total is reset only
                                // after the lower band's average is taken. With every value at
                                // 150, each band averages 1650 / 10 = 165.
                                if (0 <= frequencyNum && frequencyNum <= 10) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 10) {
                                    avgAmplitudeNow1 = totalAvgAmplitude / 10;
                                    // A band counts as rising when its new average exceeds the
                                    // previous one by more than the coefficient. With coefficient
                                    // 0.005 and a previous average of 180, the new one must exceed
                                    // 180.9, so 181 counts and 180 does not.
                                    if (avgAmplitudeNow1 > (avgAmplitudeLast1 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (10 <= frequencyNum && frequencyNum <= 20) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 20) {
                                    avgAmplitudeNow2 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow2 > (avgAmplitudeLast2 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (20 <= frequencyNum && frequencyNum <= 30) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 30) {
                                    avgAmplitudeNow3 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow3 > (avgAmplitudeLast3 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (30 <= frequencyNum && frequencyNum <= 40) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 40) {
                                    avgAmplitudeNow4 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow4 > (avgAmplitudeLast4 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (40 <= frequencyNum && frequencyNum <= 50) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 50) {
                                    avgAmplitudeNow5 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow5 > (avgAmplitudeLast5 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (50 <= frequencyNum && frequencyNum <= 60) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 60) {
                                    avgAmplitudeNow6 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow6 > (avgAmplitudeLast6 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (60 <= frequencyNum && frequencyNum <= 70) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 70) {
                                    avgAmplitudeNow7 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow7 > (avgAmplitudeLast7 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (70 <= frequencyNum && frequencyNum <= 80) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 80) {
                                    avgAmplitudeNow8 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow8 > (avgAmplitudeLast8 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (80 <= frequencyNum && frequencyNum <= 90) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 90) {
                                    avgAmplitudeNow9 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow9 > (avgAmplitudeLast9 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (90 <= frequencyNum && frequencyNum <= 100) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 100) {
                                    avgAmplitudeNow10 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow10 > (avgAmplitudeLast10 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (100 <= frequencyNum && frequencyNum <= 110) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 110) {
                                    avgAmplitudeNow11 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow11 > (avgAmplitudeLast11 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (110 <= frequencyNum && frequencyNum <= 120) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 120) {
                                    avgAmplitudeNow12 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow12 > (avgAmplitudeLast12 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (120 <= frequencyNum && frequencyNum <= 130) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 130) {
                                    avgAmplitudeNow13 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow13 > (avgAmplitudeLast13 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (130 <= frequencyNum && frequencyNum <= 140) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 140) {
                                    avgAmplitudeNow14 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow14 > (avgAmplitudeLast14 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (140 <= frequencyNum && frequencyNum <= 150) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 150) {
                                    avgAmplitudeNow15 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow15 > (avgAmplitudeLast15 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                if (150 <= frequencyNum && frequencyNum <= 160) {
                                    totalAvgAmplitude = totalAvgAmplitude + amplitude;
                                }
                                if (frequencyNum == 160) {
                                    avgAmplitudeNow16 = totalAvgAmplitude / 10;
                                    if (avgAmplitudeNow16 > (avgAmplitudeLast16 * (1 + amplitudeCoefficient))) {
                                        peaks++;
                                    }
                                    totalAvgAmplitude = 0;
                                }
                                frequencyNum++;
                            }
                            // Thresholds rise as speed progress rises, because 100 - speed picks
                            // one of six tiers. Speed 40 (value 60) uses 5, 3, 7 and 9, while
                            // speed 90 (value 10) uses 8, 6, 10 and 12.
                            int repyeadpeaks = 0;
                            int hardpeakpeaks = 0;
                            int hardpeakhardpeaks = 0;
                            int repyeadhardpeakpeaks = 0;
                            if (100 - lavaSpeedforMusic >= 85) {
                                repyeadpeaks = 3;
                                hardpeakpeaks = 2;
                                hardpeakhardpeaks = 5;
                                repyeadhardpeakpeaks = 7;

                            } else if (100 - lavaSpeedforMusic >= 70) {
                                repyeadpeaks = 4;
                                hardpeakpeaks = 2;
                                hardpeakhardpeaks = 6;
                                repyeadhardpeakpeaks = 8;

                            } else if (100 - lavaSpeedforMusic >= 49) {
                                repyeadpeaks = 5;
                                hardpeakpeaks = 3;
                                hardpeakhardpeaks = 7;
                                repyeadhardpeakpeaks = 9;

                            } else if (100 - lavaSpeedforMusic >= 34) {

                                repyeadpeaks = 6;
                                hardpeakpeaks = 4;
                                hardpeakhardpeaks = 8;
                                repyeadhardpeakpeaks = 10;

                            } else if (100 - lavaSpeedforMusic >= 15) {

                                repyeadpeaks = 7;
                                hardpeakpeaks = 5;
                                hardpeakhardpeaks = 9;
                                repyeadhardpeakpeaks = 11;

                            } else if (100 - lavaSpeedforMusic >= 0) {

                                repyeadpeaks = 8;
                                hardpeakpeaks = 6;
                                hardpeakhardpeaks = 10;
                                repyeadhardpeakpeaks = 12;

                            }
                            // Both adjustments apply when peaks equals repyeadpeaks, which leaves
                            // the coefficient unchanged. Otherwise, fewer rising bands make the
                            // next block easier to trigger and more make it harder.
                            if (peaks <= repyeadpeaks) {
                                amplitudeCoefficient = amplitudeCoefficient / 1.005f;
                            }
                            // Levels are independent comparisons. At speed 40, 8 rising bands set
                            // peak (over 3), hardpeak (over 5) and harderpeak (over 7), but not
                            // reallyhardpeak, which needs more than 9.
                            if (peaks > hardpeakpeaks) {
                                peak = true;
                            }
                            if (peaks > repyeadpeaks) {
                                hardpeak = true;
                            }
                            if (peaks >= repyeadpeaks) {
                                amplitudeCoefficient = amplitudeCoefficient * 1.005f;
                            }
                            if (peaks > hardpeakhardpeaks) {
                                harderpeak = true;
                            }
                            if (peaks > repyeadhardpeakpeaks) {
                                reallyhardpeak = true;
                            }
                            // Floor that keeps repeated division from shrinking the coefficient
                            // toward zero.
                            if (amplitudeCoefficient <= 0.0000000005f) {
                                amplitudeCoefficient = 0.0000000005f;
                            }
                            // Strong peaks are sent at once, subject only to the bridge's spacing.
                            // Other blocks fall through to the 400 ms quiet update below.
                            if ((harderpeak || reallyhardpeak)) {
                                // Marks the peak time even when spacing blocks the send, which
                                // also postpones the next quiet update.
                                lastPeakCheckTime = System.currentTimeMillis();
                                // Bridges with model identifier BSB002 get 200 ms spacing for peak
                                // updates; other bridges use 290 ms.
                                if (hueBridge.getBridgeConfiguration().getModelIdentifier().equals("BSB002")) {
                                    if (System.currentTimeMillis() > lastBsbUpdateTime + 200) {
                                        if (peak) {
                                            // Walks all bridge lights to find the one at
                                            // groupLightIDs[index]. Only that light is updated,
                                            // and then the loop breaks.
                                            for (LightPoint phLight : hueBridge.getBridgeState().getLights()) {
                                                // Wraps index to 0 once it has moved past the last
                                                // light, so successive updates go round the group in
                                                // its shuffled order.
                                                if (index > groupLightIDs.size() - 1) {
                                                    index = 0;
                                                }
                                                if (phLight.getIdentifier().equals(groupLightIDs.get(index))) {
                                                    if (index < groupLightIDs.size()) {
                                                        // Advances to the next light for the following
                                                        // update; the wrap happens at the top of that
                                                        // update.
                                                        index = index + 1;
                                                    } else {
                                                        index = 0;
                                                    }
                                                    JSONObject musicState = new JSONObject();
                                                    // Brightness falls with the level: reallyhardpeak
                                                    // sends lavaBrightforMusic, and harderpeak,
                                                    // hardpeak, peak and none send 20%, 40%, 60% and 70%
                                                    // less. Weaker levels get longer fades in 100 ms
                                                    // units. At 177, harderpeak sends 177 - 35 = 142.
                                                    if (reallyhardpeak) {

                                                        musicState.put("bri", lavaBrightforMusic);
                                                        musicState.put("sat", 190);
                                                        musicState.put("transitiontime", 2);

                                                    } else if (harderpeak) {
                                                        musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .2));
                                                        musicState.put("sat", 210);
                                                        musicState.put("transitiontime", 3);
                                                    } else if (hardpeak) {
                                                        musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .4));
                                                        musicState.put("sat", 230);
                                                        musicState.put("transitiontime", 6);
                                                    } else if (peak) {
                                                        musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .6));
                                                        musicState.put("sat", 253);
                                                        musicState.put("transitiontime", 10);
                                                    } else {
                                                        musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .7));
                                                        musicState.put("sat", 253);
                                                        musicState.put("transitiontime", 16);
                                                    }

                                                    // One update in six also sets a colour: a random
                                                    // palette entry converted to xy by
                                                    // PHUtilities.calculateXYFromRGB for the LST001
                                                    // model. Otherwise the light keeps its current
                                                    // colour.
                                                    if (new Random().nextInt(6) == 0) {
                                                        float red;
                                                        float green;
                                                        float blue;
                                                        int randomIndex = new Random().nextInt(lavaColors.size());
                                                        JSONArray jsonArray = new JSONArray();
                                                        red = Color.red(Color.parseColor(lavaColors.get(randomIndex)));
                                                        green = Color.green(Color.parseColor(lavaColors.get(randomIndex)));
                                                        blue = Color.blue(Color.parseColor(lavaColors.get(randomIndex)));
                                                        jsonArray.put(PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[0] +
                                                                ((0 / 200f) * (322 - PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[0])) / 1000f);
                                                        jsonArray.put(PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[1] +
                                                                ((0 / 200f) * (328 - PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[1])) / 1000f);
                                                        musicState.put("xy", jsonArray);
                                                    }
                                                    // Flags are cleared before the request, so the next
                                                    // block starts with no level set.
                                                    peak = false;
                                                    hardpeak = false;
                                                    harderpeak = false;
                                                    reallyhardpeak = false;

                                                    // Sent over the local connection. The response only
                                                    // reaches requestCallBack's logging.
                                                    hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", musicState.toString(), requestCallBack);
                                                    lastPeakCheckTime = System.currentTimeMillis();
                                                    // One light per update.
                                                    break;

                                                }
                                            }
                                            // Spacing restarts from now even if no bridge light
                                            // matched groupLightIDs[index].
                                            lastBsbUpdateTime = System.currentTimeMillis();
                                        }
                                    }
                                } else {
                                    // Other bridges get the same update with 290 ms spacing. The
                                    // only difference in the states is a 500 ms fade instead of
                                    // 600 ms for hardpeak.
                                    if (System.currentTimeMillis() > lastLightUpdateTime + 290) {
                                        for (LightPoint phLight : hueBridge.getBridgeState().getLights()) {
                                            if (index > groupLightIDs.size() - 1) {
                                                index = 0;
                                            }
                                            if (phLight.getIdentifier().equals(groupLightIDs.get(index))) {
                                                if (index < groupLightIDs.size()) {
                                                    index = index + 1;
                                                } else {
                                                    index = 0;
                                                }
                                                JSONObject musicState = new JSONObject();
                                                if (reallyhardpeak) {

                                                    musicState.put("bri", lavaBrightforMusic);
                                                    musicState.put("sat", 190);
                                                    musicState.put("transitiontime", 2);

                                                } else if (harderpeak) {
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .2));
                                                    musicState.put("sat", 210);
                                                    musicState.put("transitiontime", 3);
                                                } else if (hardpeak) {
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .4));
                                                    musicState.put("sat", 230);
                                                    musicState.put("transitiontime", 5);
                                                } else if (peak) {
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .6));
                                                    musicState.put("sat", 253);
                                                    musicState.put("transitiontime", 10);
                                                } else {
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .7));
                                                    musicState.put("sat", 253);
                                                    musicState.put("transitiontime", 16);
                                                }
                                                if (new Random().nextInt(6) == 0) {
                                                    float red;
                                                    float green;
                                                    float blue;
                                                    int randomIndex = new Random().nextInt(lavaColors.size());
                                                    JSONArray jsonArray = new JSONArray();
                                                    red = Color.red(Color.parseColor(lavaColors.get(randomIndex)));
                                                    green = Color.green(Color.parseColor(lavaColors.get(randomIndex)));
                                                    blue = Color.blue(Color.parseColor(lavaColors.get(randomIndex)));
                                                    jsonArray.put(PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[0] +
                                                            ((0 / 200f) * (322 - PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[0])) / 1000f);
                                                    jsonArray.put(PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[1] +
                                                            ((0 / 200f) * (328 - PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[1])) / 1000f);
                                                    musicState.put("xy", jsonArray);
                                                }

                                                peak = false;
                                                hardpeak = false;
                                                harderpeak = false;
                                                reallyhardpeak = false;
                                                hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", musicState.toString(), requestCallBack);
                                                lastPeakCheckTime = System.currentTimeMillis();
                                                break;

                                            }
                                        }
                                        lastLightUpdateTime = System.currentTimeMillis();
                                    }
                                }
                            } else if (System.currentTimeMillis() > lastPeakCheckTime + 400) {
                                // Without a strong peak, a quieter update goes out at most every
                                // 400 ms. The time is taken before the bridge spacing check, so a
                                // send blocked by spacing waits for the next 400 ms window.
                                lastPeakCheckTime = System.currentTimeMillis();
                                if (hueBridge.getBridgeConfiguration().getModelIdentifier().equals("BSB002")) {
                                    // BSB002 bridges here allow an update 180 ms after the
                                    // previous one.
                                    if (System.currentTimeMillis() > lastBsbUpdateTime + 180) {
                                        for (LightPoint phLight : hueBridge.getBridgeState().getLights()) {
                                            if (index > groupLightIDs.size() - 1) {
                                                index = 0;
                                            }
                                            if (phLight.getIdentifier().equals(groupLightIDs.get(index))) {
                                                if (index < groupLightIDs.size()) {
                                                    index = index + 1;
                                                } else {
                                                    index = 0;
                                                }
                                                JSONObject musicState = new JSONObject();
                                                if (reallyhardpeak) {
                                                    musicState.put("bri", lavaBrightforMusic);
                                                    musicState.put("sat", 180);
                                                    musicState.put("transitiontime", 2);

                                                } else if (harderpeak) {
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .2));
                                                    musicState.put("sat", 200);
                                                    musicState.put("transitiontime", 3);
                                                } else if (hardpeak) {
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .4));
                                                    musicState.put("sat", 220);
                                                    musicState.put("transitiontime", 6);
                                                } else if (peak) {
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .6));
                                                    musicState.put("sat", 253);
                                                    musicState.put("transitiontime", 10);
                                                } else {
                                                    // With no level set, the light drops to 30% of
                                                    // lavaBrightforMusic over 1.6 s: at 177 that is 177
                                                    // - 123 = 54.
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .7));
                                                    musicState.put("sat", 253);
                                                    musicState.put("transitiontime", 16);
                                                }
                                                // Neither harderpeak nor reallyhardpeak is set in
                                                // this branch, so every quiet update also picks a
                                                // random palette colour.
                                                if (!harderpeak && !reallyhardpeak) {
                                                    int randomIndex = new Random().nextInt(lavaColors.size());
                                                    JSONArray jsonArray = new JSONArray();
                                                    float red = Color.red(Color.parseColor(lavaColors.get(randomIndex)));
                                                    float green = Color.green(Color.parseColor(lavaColors.get(randomIndex)));
                                                    float blue = Color.blue(Color.parseColor(lavaColors.get(randomIndex)));
                                                    jsonArray.put(PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[0] +
                                                            ((0 / 200f) * (322 - PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[0])) / 1000f);
                                                    jsonArray.put(PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[1] +
                                                            ((0 / 200f) * (328 - PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[1])) / 1000f);
                                                    musicState.put("xy", jsonArray);
                                                }
                                                peak = false;
                                                hardpeak = false;
                                                harderpeak = false;
                                                reallyhardpeak = false;
                                                hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", musicState.toString(), requestCallBack);
                                                break;

                                            }
                                        }
                                        lastBsbUpdateTime = System.currentTimeMillis();
                                    }
                                } else {
                                    // Other bridges keep their 290 ms spacing for quiet updates
                                    // too.
                                    if (System.currentTimeMillis() > lastLightUpdateTime + 290) {
                                        for (LightPoint phLight : hueBridge.getBridgeState().getLights()) {
                                            if (index > groupLightIDs.size() - 1) {
                                                index = 0;
                                            }
                                            if (phLight.getIdentifier().equals(groupLightIDs.get(index))) {
                                                if (index < groupLightIDs.size()) {
                                                    index = index + 1;
                                                } else {
                                                    index = 0;
                                                }
                                                JSONObject musicState = new JSONObject();
                                                if (reallyhardpeak) {
                                                    musicState.put("bri", lavaBrightforMusic);
                                                    musicState.put("sat", 190);
                                                    musicState.put("transitiontime", 2);

                                                } else if (harderpeak) {
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .2));
                                                    musicState.put("sat", 210);
                                                    musicState.put("transitiontime", 3);
                                                } else if (hardpeak) {
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .4));
                                                    musicState.put("sat", 230);
                                                    musicState.put("transitiontime", 5);
                                                } else if (peak) {
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .6));
                                                    musicState.put("sat", 253);
                                                    musicState.put("transitiontime", 10);
                                                } else {
                                                    musicState.put("bri", lavaBrightforMusic - (int) (lavaBrightforMusic * .7));
                                                    musicState.put("sat", 253);
                                                    musicState.put("transitiontime", 16);
                                                }
                                                if (!harderpeak && !reallyhardpeak) {
                                                    int randomIndex = new Random().nextInt(lavaColors.size());
                                                    JSONArray jsonArray = new JSONArray();
                                                    float red = Color.red(Color.parseColor(lavaColors.get(randomIndex)));
                                                    float green = Color.green(Color.parseColor(lavaColors.get(randomIndex)));
                                                    float blue = Color.blue(Color.parseColor(lavaColors.get(randomIndex)));
                                                    jsonArray.put(PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[0] +
                                                            ((0 / 200f) * (322 - PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[0])) / 1000f);
                                                    jsonArray.put(PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[1] +
                                                            ((0 / 200f) * (328 - PHUtilities.calculateXYFromRGB((int) red, (int) green, (int) blue, "LST001")[1])) / 1000f);
                                                    musicState.put("xy", jsonArray);
                                                }

                                                peak = false;
                                                hardpeak = false;
                                                harderpeak = false;
                                                reallyhardpeak = false;
                                                hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", musicState.toString(), requestCallBack);
                                                break;

                                            }
                                        }
                                        lastLightUpdateTime = System.currentTimeMillis();
                                    }
                                }

                            }
                            // Levels and the band count are cleared at the end of every evaluated
                            // block, whether or not anything was sent.
                            peak = false;
                            hardpeak = false;
                            harderpeak = false;
                            reallyhardpeak = false;
                            peaks = 0;
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("RecordAudioExec", e);
            }
            // Checked after every block. When the bridge is missing or disconnected and no
            // reconnect is under way, a new connection to the most recently used bridge is
            // started.
            try {
                if((hueBridge==null||!hueBridge.isConnected())&&!reconnectingToBridge){
                    connectToBridge(getLastUsedBridgeIp());
                }
            }
            catch (Exception e){
                Log.w("Error", "Error: "+e.toString());
            }
        }
    }

    // Cancels the star burst timers, restarts the main effect timer and reconnects to the bridge if needed.
    public void restartEffectTimer(){
        try {
            // Pending burst steps are cancelled so a step left over from a failed or finished
            // burst cannot fire after the main timer restarts.
            if (timerInner1 != null) {
                timerInner1.cancel();

            }if(timerInner2!=null){
                timerInner2.cancel();
                Log.e("Lava Service", "timerInner2.cancel();");
            }
            if(timerInner3!=null){
                timerInner3.cancel();
                Log.e("Lava Service", "timerInner3.cancel();");
            }if(timerInner4!=null){
                timerInner4.cancel();
                Log.e("Lava Service", "timerInner4.cancel();");
            }if(timerInner5!=null){
                timerInner5.cancel();
                Log.e("Lava Service", "timerInner5.cancel();");
            }if(timerInner6!=null){
                timerInner6.cancel();
                Log.e("Lava Service", "timerInner6.cancel();");
            }
            // Every timer effect calls this method from its onFinish, and start() begins the
            // countdown again from its full duration. This call is what makes each effect repeat.
            timer.start();
        } catch (Exception e) {
            Log.w("Exception", e);
        }

        try{

            // reconnectingToBridge prevents a second connection attempt while one is pending. The
            // connection callback clears it when an event arrives.
            if((hueBridge==null||!hueBridge.isConnected()) && !reconnectingToBridge){
                connectToBridge(getLastUsedBridgeIp());
            }
        } catch (Exception e) {
            Log.w("Error", "Error: " + e.toString());
        }
    }
    /**
     * Set by connectToBridge and cleared by bridgeConnectionCallback. While it is true, the music
     * path and restartEffectTimer do not start another connection.
     */
    private boolean reconnectingToBridge = false;
    /**
     * Bridge used by every effect. It is taken from BridgeConnectionActivity on each start command
     * and replaced by connectToBridge when reconnecting.
     */
    private Bridge hueBridge;
    /**
     * Returns the IP of the known bridge with the latest lastConnected time, or null when no
     * bridge has been stored.
     */
    private String getLastUsedBridgeIp() {
        List<KnownBridge> allBridges = KnownBridges.getAll();

        if(allBridges.isEmpty()) {
            return null;
        } else {
            // Collections.max with a comparator on lastConnected picks the most recent entry; for
            // equal times it returns one of them.
            KnownBridge lastConnectedBridge = Collections.max(allBridges, new Comparator<KnownBridge>() {
                @Override
                public int compare(KnownBridge result1, KnownBridge result2) {
                    return result1.getLastConnected().compareTo(result2.getLastConnected());
                }
            });
            return lastConnectedBridge.getIpAddress();
        }
    }
    /**
     * Replaces hueBridge at once with a new bridge that is not yet connected. Timer effects that
     * test isConnected skip sending until the connection comes up.
     */
    private void connectToBridge(String lastIp)
    {
        Log.w("LavaBridgeReconn", ": " + "connectToBridge");

        // Identifies this app as HueSwitcher, with the device model as the device name, the local
        // connection type and the shared callback.
        hueBridge = new BridgeBuilder("HueSwitcher", Build.MODEL)
                .setIpAddress(lastIp)
                .setConnectionType(BridgeConnectionType.LOCAL)
                .setBridgeConnectionCallback(bridgeConnectionCallback).build();
        // Set before connect(), so a callback delivered during connect() clears the flag rather
        // than being overwritten afterwards.
        reconnectingToBridge = true;
        hueBridge.connect();
    }
    /**
     * Each connection event ends the reconnect attempt by clearing reconnectingToBridge. CONNECTED
     * and CONNECTION_RESTORED also publish the bridge to BridgeConnectionActivity.bridge, where
     * the next start command picks it up.
     */
    private BridgeConnectionCallback bridgeConnectionCallback = new BridgeConnectionCallback() {

        @Override
        public void onConnectionEvent(BridgeConnection bridgeConnection, ConnectionEvent connectionEvent) {
            Log.w("LavaBridgeReconn", ": " + connectionEvent.toString());

            switch (connectionEvent) {
                case CONNECTED:
                    BridgeConnectionActivity.bridge = hueBridge;
                    reconnectingToBridge = false;


                    break;
                case CONNECTION_LOST:
                    reconnectingToBridge = false;

                    break;
                case CONNECTION_RESTORED:
                    BridgeConnectionActivity.bridge = hueBridge;
                    reconnectingToBridge = false;
                    break;
                case LINK_BUTTON_NOT_PRESSED:
                    reconnectingToBridge = false;

                    break;
                case COULD_NOT_CONNECT:
                    reconnectingToBridge = false;

                    break;
                case AUTHENTICATED:
                    reconnectingToBridge = false;

                    break;
                case DISCONNECTED:
                    reconnectingToBridge = false;

                    break;
                case NO_BRIDGE_FOR_PORTAL_ACCOUNT:
                    reconnectingToBridge = false;

                    break;
                case BRIDGE_UNIQUE_ID_MISMATCH:

                    reconnectingToBridge = false;

                    break;
                case TOKEN_EXPIRED:
                    reconnectingToBridge = false;

                    break;
                case TOKEN_BRIDGE_MISMATCH:
                    reconnectingToBridge = false;
                    break;
                case TOKEN_UNKNOWN:
                    reconnectingToBridge = false;
                    break;
                case NO_VALUE:
                    reconnectingToBridge = false;
                    break;
                case NONE:
                    reconnectingToBridge = false;
                    break;
                case LOGIN_INVALIDATED:
                    reconnectingToBridge = false;
                    break;
                case LOGIN_REQUIRED:
                    reconnectingToBridge = false;
                    break;
                case NOT_AUTHENTICATED:
                    reconnectingToBridge = false;
                    break;
                case RATE_LIMIT_QUOTA_VIOLATION:
                    reconnectingToBridge = false;
                    break;


                default:
                    reconnectingToBridge = false;
                    break;

            }

        }

        @Override
        public void onConnectionError(BridgeConnection bridgeConnection, List<HueError> list) {
            // The flag is cleared inside the loop, so an error callback with an empty list leaves
            // it set.
            for (HueError error : list) {
                Log.w("LavaBridgeReconn", "Connection error: " + error.toString());
                reconnectingToBridge = false;
            }

        }

    };
    /**
     * Only logs; all state is set up on each onStartCommand.
     */
    @Override
    public void onCreate(){
        Log.e("Lava Service", "onCreate");
    }

    /**
     * Stops whatever effect is running, resets the shared state and starts the effect named by the
     * intent. It runs again for every new selection, so each call must leave no earlier timer or
     * music task active.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Log.w("Lava Service", "onStartCommand");

        // Calls startForeground on every start command, including a stop request, before any other
        // work.
        startServiceAndWakeLock();
        // Name lists are reloaded each time, so effects saved since the last command are
        // recognised.
        updateLavaLists();
        serviceCurrentlyRunning = true;
        // A missing toggleService extra reads as 0 and also stops the service. The method does not
        // return here, so the extras below are still read; with no known lavaName, lavaType stays
        // "0" and no effect is set up.
        if(intent.getIntExtra("toggleService", 0) == 0){
            serviceCurrentlyRunning = false;

            // Stores "no current effect" before stopping.
            resetSharedPreferencesForLava();
            stopForeground(true);
            stopSelf();
        }
        try {
            // Stops the previous music task first; the background loop ends once started is false.
            // Each call has its own try, because on the first start recordTask is null and one
            // failure must not skip the other calls.
            started = false;
            try {
                recordTask.audioRecord.stop();
            } catch (Exception e) {
                Log.w("Debug Music", e);
            }
            try {
                recordTask.audioRecord.release();
            } catch (Exception e) {
                Log.w("Debug Music", e);
            }
            try {
                recordTask.cancel(true);
            } catch (Exception e) {
                Log.w("Debug Music", e);
            }
        } catch (Exception e) {
            Log.e("Debug Music", " recordTask.cancel(true);" + e);
        }
        try {
            // A music start posted by an earlier command would otherwise fire a second later. On
            // the first command handler is null, and the exception is only logged.
            handler.removeCallbacks(musicStartRunnable);
        }catch(Exception e){
            Log.w("exceremovecall", e);
        }
        // groupID "0" selects every light on the bridge; other values must match a group
        // identifier. lavaSpeed defaults to 40 and lavaBrightness to 0 when absent.
        final String groupID = intent.getStringExtra("groupID");
        final String lavaName = intent.getStringExtra("lavaName");
        final int lavaSpeedProgress = intent.getIntExtra("lavaSpeed", 40);
        final int lavaBrightnessProgress = intent.getIntExtra("lavaBrightness", 0);


        // Takes the bridge connected elsewhere. If it is null, the state fetch below throws and is
        // logged, and timer effects then reconnect through restartEffectTimer.
        hueBridge = BridgeConnectionActivity.bridge;
        // Fresh callback per command; it logs the response body and each error.
        requestCallBack = new RequestCallback() {
            @Override
            public void onCallback(List<HueError> list, HueHTTPResponse hueHTTPResponse) {
                Log.w("JSONLavaTestResponse: ", hueHTTPResponse.getBody());
                if(list!=null&&list.size()>0) {
                    for (HueError hueError : list) {
                        Log.w("JSONLavaTestError: ", hueError.toString());
                    }
                }

            }
        };
        // Every per-effect field is reset here because the timer classes below share them.
        // flipswitch restarts at the first colour, lastLightIndex at 0, and ascending at true. The
        // light lists and maps are empty, so the first tick rebuilds them.
        groupOn = true;

        hashMapLightIDFlipSwitch = new HashMap<>();
        hashMapLightIDAscending = new HashMap<>();
        groupLightIDs = new ArrayList<String>();
        groupLightColors = new ArrayList<Integer>();
        lightIDsBuilt = false;
        loopIndex = 0;
        lavaType = "0";
        ascending = true;
        flipswitch = 1;
        flipswitchTwo = 1;
        colorFlipper = 0;
        lastLightIndex = 0;
        lastSparkIndex = 0;
        this.lavaName = lavaName;
        lavaSpeedforMusic = lavaSpeedProgress;
        lavaBrightforMusic = ((lavaBrightnessProgress * 154) / 100) + 100;
        lavaBrightforSpecial = lavaBrightnessProgress;
        // Snapshot used by the mixed effects. When hueBridge is null this throws and is logged,
        // and the fields keep their previous values.
        try{
            allGroups = hueBridge.getBridgeState().getGroups();
            allLights = hueBridge.getBridgeState().getLights();
        }
        catch (Exception e){
            Log.w("ExceptionstopForeground", e);
        }

        // Seeded from the clock so flame and gradient offsets differ between runs.
        rng = new Random();
        rng.setSeed(System.currentTimeMillis());
        // Each category keeps its palettes in its own preference file, keyed by effect name, as a
        // comma-separated string. A name with no saved entry gets the default value, which
        // contains the token tested below, so lavaType stays "0" and no effect starts.
        if (syncedLavaList.contains(lavaName)) {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("syncedLavaInfo",
                    Context.MODE_PRIVATE);
            String colorString = sharedPreferences.getString(lavaName, "#zsdffdd44ddaaa,k");
            lavaColors = new ArrayList<String>(Arrays.asList(colorString.split(",")));
            if(!lavaColors.contains("#zsdffdd44ddaaa")){

                lavaType = getString(R.string.synced_lava);

            }

        } else if (mixedLavaList.contains(lavaName)) {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("mixedLavaInfo",
                    Context.MODE_PRIVATE);
            String colorString = sharedPreferences.getString(lavaName, "#zsdffdd44ddaaa,k");
            lavaColors = new ArrayList<String>(Arrays.asList(colorString.split(",")));
            if(!lavaColors.contains("#zsdffdd44ddaaa")){

                lavaType = getString(R.string.mixed_lava);

            }
        } else if (musicLavaList.contains(lavaName)) {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("musicLavaInfo",
                    Context.MODE_PRIVATE);
            String colorString = sharedPreferences.getString(lavaName, "#zsdffdd44ddaaa,k");
            lavaColors = new ArrayList<String>(Arrays.asList(colorString.split(",")));
            if(!lavaColors.contains("#zsdffdd44ddaaa")){

                lavaType = getString(R.string.music_lava);

            }
        } else if (specialLavaList.contains(lavaName)) {
            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("specialLavaInfo",
                    Context.MODE_PRIVATE);
            String colorString = sharedPreferences.getString(lavaName, "#zsdffdd44ddaaa,k");
            lavaColors = new ArrayList<String>(Arrays.asList(colorString.split(",")));
            if(!lavaColors.contains("#zsdffdd44ddaaa")){

                // Special effects share one type. The branch below picks the effect by comparing
                // lavaName with resource strings.
                lavaType = "special";

            }
        }
        // Old timers must be cancelled before new ones are created. Otherwise the previous
        // effect's timer would keep firing and calling restartEffectTimer, which restarts the current
        // timer.
        try {
            if (timer != null) {
                timer.cancel();

            }
            if (timerInner1 != null) {
                timerInner1.cancel();
                Log.e("Lava Service", "timerInner1.cancel();");
            }
            if(timerInner2!=null){
                timerInner2.cancel();
                Log.e("Lava Service", "timerInner2.cancel();");
            }
            if(timerInner3!=null){
                timerInner3.cancel();
                Log.e("Lava Service", "timerInner3.cancel();");
            }if(timerInner4!=null){
                timerInner4.cancel();
                Log.e("Lava Service", "timerInner4.cancel();");
            }if(timerInner5!=null){
                timerInner5.cancel();
                Log.e("Lava Service", "timerInner4.cancel();");
            }if(timerInner6!=null){
                timerInner6.cancel();
                Log.e("Lava Service", "timerInner4.cancel();");
            }
        } catch (Exception e) {
            Log.w("Exception", e);
        }
        // Music effect: nothing is sent now. The runnable below starts the microphone task after
        // one second.
        if (lavaType.equals(getString(R.string.music_lava))) {
            try {
                // Handler bound to the current thread's looper, so the runnable and its toasts run
                // on the thread handling start commands.
                handler = new Handler();
                musicStartRunnable = new Runnable(){
                    @Override
                    public void run() {
                        try {
                            // The microphone is probed first, so a busy microphone gives a toast
                            // instead of a failing task.
                            if (validateMicAvailability()) {
                                // Fresh bridge state is read here, not the snapshot taken in
                                // onStartCommand.
                                List<Group> allGroups = hueBridge.getBridgeState().getGroups();
                                List<LightPoint> allLights = hueBridge.getBridgeState().getLights();

                                // The light order is built once per start command: all bridge
                                // lights shuffled for group "0", otherwise the matching group's
                                // light ids shuffled.
                                if (!lightIDsBuilt) {
                                    if (groupID.equals("0")) {
                                        Collections.shuffle(allLights);
                                        for (LightPoint phLight : allLights) {
                                            groupLightIDs.add(phLight.getIdentifier());
                                        }
                                    } else {
                                        for (Group phGroup : allGroups) {
                                            if (phGroup.getIdentifier().equals(groupID)) {
                                                List<String> tempIdentifiers = phGroup.getLightIds();
                                                Collections.shuffle(tempIdentifiers);
                                                for (String identifier : tempIdentifiers) {
                                                    groupLightIDs.add(identifier);
                                                }
                                            }
                                        }
                                    }
                                    lightIDsBuilt = true;
                                }

                                // The task starts only when at least one light was found; an empty
                                // group shows the reload toast instead.
                                if (lightIDsBuilt && groupLightIDs.size() > 0) {
                                    try {
                                        // A new transform is created for each start, sized to the
                                        // block length the task reads.
                                        transformer = new RealDoubleFFT(blockSize);
                                        // started was cleared earlier in onStartCommand, so this
                                        // is normally true. It keeps a second task from starting
                                        // while one is marked as running.
                                        if (!started) {
                                            started = true;
                                            recordTask = new RecordAudio();
                                            recordTask.execute();
                                        }
                                    } catch (Exception e) {
                                        Log.w("Debug Music", e);
                                    }
                                } else {
                                    try {
                                        Toast.makeText(getApplicationContext(), "Error starting Lava, reload app", Toast.LENGTH_LONG).show();
                                    } catch (Exception e) {
                                        Log.w("Debug Music", e);
                                    }
                                }
                            } else {
                                try {
                                    Toast.makeText(getApplicationContext(), "Microphone currently in use by another app, please pause the other app", Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    Log.w("micInUseE", e);
                                }
                            }
                        }catch(NullPointerException e){
                            Log.w("Debug Music", e);
                        }
                    }
                };
                // Scheduled one second ahead. The next start command or onDestroy removes it if it
                // has not run yet.
                handler.postDelayed(musicStartRunnable, 1000);

            } catch (Exception e) {
                try {
                    Toast.makeText(getApplicationContext(), "Error starting Lava, reload app", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Log.w("Debug Music", ex);
                }
                Log.w("Debug Music", e);
            }


        }else if (lavaType.equals(getString(R.string.synced_lava))) {
            // Synced lava sends one colour to the whole group per period of 2000 + 90 × speed ms,
            // truncated to whole ms: speed 40 gives 3600 + 2000 = 5600 ms.
            timer = new CountDownTimer((long)((lavaSpeedProgress/30f)*2700) + 2000, 20){
                @Override
                public void onTick(long millisUntilFinished) {
                }
                @Override
                public void onFinish() {
                    try {
                        // When the bridge is not connected nothing is sent, but restartEffectTimer
                        // below still runs and can start a reconnect.
                        if (hueBridge.isConnected() && hueBridge != null) {
                            DoublePair pair = new DoublePair();

                            JSONArray jsonArray = new JSONArray();
                            // xy of palette colour flipswitch, converted by
                            // PHUtilities.calculateXYFromRGB for the LST001 model, plus ((100 -
                            // brightness) / 200) × (322 - x) / 1000. At brightness 100 the extra
                            // term is zero; at brightness 0 it adds about 0.161 to x and 0.164 to
                            // y.
                            jsonArray.put(PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(flipswitch))), Color.green(Color.parseColor(lavaColors.get(flipswitch))), Color.blue(Color.parseColor(lavaColors.get(flipswitch))), "LST001")[0] +
                                    (((100 - lavaBrightnessProgress)/(float)200)*(322 - PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(flipswitch))), Color.green(Color.parseColor(lavaColors.get(flipswitch))), Color.blue(Color.parseColor(lavaColors.get(flipswitch))), "LST001")[0])) / 1000f);
                            jsonArray.put(PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(flipswitch))), Color.green(Color.parseColor(lavaColors.get(flipswitch))), Color.blue(Color.parseColor(lavaColors.get(flipswitch))), "LST001")[1] +
                                    (((100 - lavaBrightnessProgress)/(float)200)*(328 - PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(flipswitch))), Color.green(Color.parseColor(lavaColors.get(flipswitch))), Color.blue(Color.parseColor(lavaColors.get(flipswitch))), "LST001")[1])) / 1000f);

                            pair.setValue(PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(flipswitch))), Color.green(Color.parseColor(lavaColors.get(flipswitch))), Color.blue(Color.parseColor(lavaColors.get(flipswitch))), "LST001")[0] +
                                    (((100 - lavaBrightnessProgress)/(float)200)*(322 - PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(flipswitch))), Color.green(Color.parseColor(lavaColors.get(flipswitch))), Color.blue(Color.parseColor(lavaColors.get(flipswitch))), "LST001")[0])) / 1000f
                                    , PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(flipswitch))), Color.green(Color.parseColor(lavaColors.get(flipswitch))), Color.blue(Color.parseColor(lavaColors.get(flipswitch))), "LST001")[1] +
                                    (((100 - lavaBrightnessProgress)/(float)200)*(328 - PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(flipswitch))), Color.green(Color.parseColor(lavaColors.get(flipswitch))), Color.blue(Color.parseColor(lavaColors.get(flipswitch))), "LST001")[1])) / 1000f);
                            JSONObject lightState = new JSONObject();

                            lightState.put("xy", jsonArray);
                            // Fade of 2000 + 80 × speed ms, in the Hue 100 ms units: speed 40
                            // gives 52, i.e. 5.2 s. For speeds 0 to 100 it is at most the period,
                            // so each colour is reached before the next is sent.
                            lightState.put("transitiontime", (int) (20 + ((lavaSpeedProgress/30f)*24)));

                            // A group action changes every light in the group together; group "0"
                            // addresses all lights.
                            hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/groups/" + groupID + "/action", lightState.toString(), requestCallBack);


                            // "seq" cycles palette indices 1 to size - 1 and wraps to 1: with
                            // three colours the order is 1, 2, 3, 1. Any keyword other than "seq"
                            // or "loop" leaves flipswitch unchanged, so the same colour is sent
                            // every period.
                            if (lavaColors.get(0).equals("seq")) {
                                if (flipswitch == lavaColors.size() - 1) {
                                    flipswitch = 1;
                                } else {
                                    flipswitch = flipswitch + 1;
                                }


                            } else if (lavaColors.get(0).equals("loop")) {
                                // "loop" runs up and down, flipping direction at either end
                                // without moving, so each end colour is sent twice in a row: 1, 2,
                                // 3, 3, 2, 1, 1, 2.
                                if (ascending) {
                                    if (flipswitch == lavaColors.size() - 1) {
                                        ascending = false;
                                    } else {
                                        flipswitch = flipswitch + 1;
                                    }
                                } else {
                                    if (flipswitch == 1) {
                                        ascending = true;
                                    } else {
                                        flipswitch = flipswitch - 1;
                                    }
                                }
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {

                        // A palette shorter than flipswitch lands here, and the effect restarts
                        // from the first colour going up.
                        Log.w("Error1", "Error: " + e.toString());

                        flipswitch = 1;
                        ascending = true;

                    } catch (Exception e) {
                        Log.w("Error2", "Error: " + e.toString());

                    }
                    try {
                        restartEffectTimer();
                    } catch (Exception e) {
                        Log.w("Error", "Error: " + e.toString());
                    }
                }
            }.start();
        } else if (lavaType.equals(getString(R.string.mixed_lava))) {

            // Mixed lava updates one light per period of 190 + 20 × speed ms: speed 40 gives 800 +
            // 190 = 990 ms, so with N lights each light changes every N × 990 ms.
            timer = new CountDownTimer((long) ((lavaSpeedProgress/30f)*600)+190, 20) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    try {
                        if (hueBridge.isConnected() && hueBridge != null) {

                            // Built on the first tick rather than in onStartCommand, and rebuilt
                            // after an index error.
                            if (!lightIDsBuilt) {
                                if (groupID.equals("0")) {
                                    Collections.shuffle(allLights);
                                    for (LightPoint phLight : allLights) {
                                        groupLightIDs.add(phLight.getIdentifier());
                                    }
                                } else {
                                    for (Group phGroup : allGroups) {
                                        if (phGroup.getIdentifier().equals(groupID)) {
                                            List<String> tempIdentifiers = phGroup.getLightIds();
                                            Collections.shuffle(tempIdentifiers);
                                            groupLightIDs.addAll(tempIdentifiers);
                                        }
                                    }
                                }
                                Random rng = new Random();
                                Random rng2 = new Random();
                                for (String id : groupLightIDs) {
                                    // nextInt(size - 1) + 1 gives 1 to size - 1, skipping the
                                    // keyword at index 0: a palette of four entries gives 1, 2 or
                                    // 3. Random directions put the lights out of step from the
                                    // start.
                                    hashMapLightIDFlipSwitch.put(id, rng.nextInt(lavaColors.size() - 1) + 1);
                                    hashMapLightIDAscending.put(id, rng2.nextBoolean());
                                }

                                lightIDsBuilt = true;
                            }


                            DoublePair pair = new DoublePair();


                            JSONArray jsonArray = new JSONArray();
                            // Same xy rule as synced lava, using this light's own palette index
                            // from hashMapLightIDFlipSwitch.
                            jsonArray.put(PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                    , Color.green(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                    , Color.blue(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex))))), "LST001")[0] +
                                    (((100 - lavaBrightnessProgress)/(float)200)*(322 - PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                            , Color.green(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                            , Color.blue(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex))))), "LST001")[0])) / 1000f);
                            jsonArray.put(PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                    , Color.green(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                    , Color.blue(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex))))), "LST001")[1] +
                                    (((100 - lavaBrightnessProgress)/(float)200)*(328 - PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                            , Color.green(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                            , Color.blue(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex))))), "LST001")[1])) / 1000f);
                            pair.setValue(PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                    , Color.green(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                    , Color.blue(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex))))), "LST001")[0] +
                                    (((100 - lavaBrightnessProgress)/(float)200)*(322 - PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                            , Color.green(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                            , Color.blue(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex))))), "LST001")[0])) / 1000f
                                    , PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                            , Color.green(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                            , Color.blue(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex))))), "LST001")[1] +
                                            (((100 - lavaBrightnessProgress)/(float)200)*(328 - PHUtilities.calculateXYFromRGB(Color.red(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                                    , Color.green(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex)))))
                                                    , Color.blue(Color.parseColor(lavaColors.get(hashMapLightIDFlipSwitch.get(groupLightIDs.get(loopIndex))))), "LST001")[1])) / 1000f);

                            // Only the light at loopIndex is updated; the search in the snapshot
                            // ends at the first match.
                            for (LightPoint phLight : allLights) {
                                if (phLight.getIdentifier().equals(groupLightIDs.get(loopIndex))) {
                                    JSONObject lightState = new JSONObject();
                                    lightState.put("xy", jsonArray);
                                    // Fade of (2 + speed / 5) × N in 100 ms units, i.e. N × (200 +
                                    // 20 × speed) ms. Speed 40 with 5 lights gives 50, i.e. 5 s,
                                    // just above the 4.95 s until that light's next update.
                                    lightState.put("transitiontime", (int)((2+((lavaSpeedProgress/30f)*6))*groupLightIDs.size()));

                                    hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState.toString(), requestCallBack);

                                    // The light's palette index then advances by the same seq and
                                    // loop rules as synced lava, kept per light in the maps.
                                    int colorIndex = (int) hashMapLightIDFlipSwitch.get(phLight.getIdentifier());

                                    if (lavaColors.get(0).equals("seq")) {

                                        if (colorIndex < lavaColors.size() - 1) {
                                            colorIndex = colorIndex + 1;
                                        } else {
                                            colorIndex = 1;
                                        }
                                        hashMapLightIDFlipSwitch.put(phLight.getIdentifier(), colorIndex);

                                    } else if (lavaColors.get(0).equals("loop")) {
                                        // Direction is per light here, so lights seeded with
                                        // different directions stay out of step.
                                        boolean ascend = hashMapLightIDAscending.get(phLight.getIdentifier());
                                        if (ascend) {
                                            if (colorIndex == lavaColors.size() - 1) {
                                                ascend = false;
                                            } else {
                                                colorIndex = colorIndex + 1;
                                            }
                                        } else {
                                            if (colorIndex == 1) {
                                                ascend = true;
                                            } else {
                                                colorIndex = colorIndex - 1;
                                            }
                                        }
                                        hashMapLightIDFlipSwitch.put(phLight.getIdentifier(), colorIndex);
                                        hashMapLightIDAscending.put(phLight.getIdentifier(), ascend);
                                    }
                                    break;
                                }
                            }
                            // Moves to the next light, wrapping after the last.
                            if (loopIndex < groupLightIDs.size() - 1) {
                                loopIndex = loopIndex + 1;
                            } else {
                                loopIndex = 0;
                            }
                        }
                    } catch (IndexOutOfBoundsException e) {
                        // An index error, for example a light list that no longer matches the
                        // bridge, clears the light order and maps and reloads the snapshot. The
                        // next tick then rebuilds them.
                        Log.w("Error1", "Error: " + e.toString());

                        loopIndex = 0;
                        hashMapLightIDFlipSwitch = new HashMap<>();
                        hashMapLightIDAscending = new HashMap<>();
                        groupLightIDs = new ArrayList<>();
                        lightIDsBuilt = false;

                        try {
                            allGroups = hueBridge.getBridgeState().getGroups();
                            allLights = hueBridge.getBridgeState().getLights();
                        }catch(Exception ex){
                            Log.w("Error", "Error: " + ex.toString());

                        }

                    } catch (Exception e) {
                        Log.e("Error2", "Error: " + e.toString());
                    }
                    try {
                        restartEffectTimer();
                    } catch (Exception e) {
                        Log.w("Error", "Error: " + e.toString());
                    }
                }
            }.start();
        } else if (lavaType.equals("special")) {
            if (lavaName.equals(getString(R.string.star_burst_seq))) {

                // Delay before each burst is 1650 + (speed/40) * 2700 ms, which is 4350 ms at
                // speed 40. The burst steps then take 180 + 50 + 2750 + 500 + 1050 + 2500 = 7030
                // ms. Apart from a failed step, only the last step restarts this timer, through
                // restartEffectTimer, so one cycle at speed 40 lasts about 11.4 s.
                timer = new CountDownTimer(1650+((long) ((lavaSpeedProgress / 40f) * 2700)), 20) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            // Bridge state is read fresh for every burst, so lights added to or
                            // removed from the group are picked up.
                            List<Group> allGroups = hueBridge.getBridgeState().getGroups();
                            List<LightPoint> allLights = hueBridge.getBridgeState().getLights();
                            List<String> groupLightsIDs = new ArrayList<>();

                            // Group "0" uses every bridge light and is not switched off first. A
                            // named group is switched off once, with a 1.5 s fade, on the first
                            // burst after a start or an error.
                            if (groupID.equals("0")) {
                                for (LightPoint phLight : allLights) {
                                    groupLightsIDs.add(phLight.getIdentifier());
                                }
                            } else {
                                for (Group phGroup : allGroups) {

                                    if (phGroup.getIdentifier().equals(groupID)) {
                                        // The group's own id list replaces the empty list.
                                        groupLightsIDs = phGroup.getLightIds();
                                        if(groupOn){
                                            JSONObject lightState = new JSONObject();
                                            lightState.put("on", false);
                                            lightState.put("transitiontime", (int) (15));
                                            hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/groups/" + groupID + "/action", lightState.toString(), requestCallBack);
                                            groupOn=false;
                                        }
                                    }

                                }
                            }
                            Random rng = new Random();
                            // An empty light list makes nextInt throw; the catch at the end then
                            // restarts the timer.
                            int lightIndex = rng.nextInt(groupLightsIDs.size());
                            // Avoids flashing the same light twice in a row, unless the group has
                            // a single light. A repeated index is shifted down by one, or up to 1
                            // when it is 0.
                            if (lightIndex == lastLightIndex && groupLightsIDs.size() > 1) {
                                if (lightIndex == 0) {
                                    lightIndex = 1;
                                } else if (lightIndex == groupLightsIDs.size()) {
                                    lightIndex = groupLightsIDs.size() - 1;
                                } else {
                                    lightIndex = lightIndex - 1;
                                }
                            }
                            lastLightIndex = lightIndex;

                            // The chosen light is switched on at brightness 2 with a near-white xy
                            // and a 100 ms fade. The burst steps below act on this same light.
                            for (LightPoint phLight : allLights) {
                                if (phLight.getIdentifier().equals(groupLightsIDs.get(lightIndex))) {
                                    JSONArray jsonArray = new JSONArray();
                                    // Near-white point shifted slightly with brightness: at
                                    // progress 0 it is (0.326, 0.329), at progress 100 exactly
                                    // (0.33, 0.33).
                                    jsonArray.put(0.33f+((((100 - lavaBrightnessProgress)/(float)200)*-8)/1000f));
                                    jsonArray.put(0.33f+((((100 - lavaBrightnessProgress)/(float)200)*-2)/1000f));
                                    JSONObject lightState = new JSONObject();
                                    lightState.put("xy", jsonArray);



                                    lightState.put("bri", 2);
                                    lightState.put("transitiontime", 1);
                                    lightState.put("on", true);
                                    hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState.toString(), requestCallBack);
                                    // Cancelling first keeps a step still pending from an earlier
                                    // burst from running alongside the new one.
                                    if(timerInner1!=null){
                                        timerInner1.cancel();
                                    }
                                    // Each burst step is its own one-shot timer stored in a field,
                                    // so restartEffectTimer and onDestroy can cancel whichever step is
                                    // pending. The steps are: 180 ms wait; then a coloured spark
                                    // at brightness 70; after 2.75 s a jump to 254; after 0.5 s a
                                    // fade to 100; after 1.05 s a fade to 254; after 2.5 s the
                                    // light is switched off.
                                    timerInner1 = new CountDownTimer(180, 20){
                                        @Override
                                        public void onFinish() {
                                            try {
                                                if(timerInner2!=null){
                                                    timerInner2.cancel();
                                                }
                                                timerInner2 = new CountDownTimer(50, 20){
                                                    @Override
                                                    public void onFinish() {
                                                        try {
                                                            if(timerInner1!=null){
                                                                timerInner1.cancel();
                                                            }
                                                            // Spark colour index 0 to 5, drawn from the burst's
                                                            // own Random.
                                                            int lightIndex = rng.nextInt(6);
                                                            // A repeat of the previous spark colour is moved to
                                                            // a neighbouring index; index 0 becomes 1.
                                                            if (lightIndex == lastSparkIndex) {
                                                                if (lightIndex == 0) {
                                                                    lightIndex = 1;
                                                                } else if (lightIndex == 6) {
                                                                    lightIndex = 5;
                                                                } else if(rng.nextInt(1)==0){
                                                                    lightIndex = lightIndex - 1;
                                                                }else{
                                                                    lightIndex = lightIndex + 1;
                                                                }
                                                            }
                                                            lastSparkIndex = lightIndex;
                                                            double y;
                                                            double x;
                                                            // Each index has a base xy that is sent as-is at
                                                            // brightness 100. Lower brightness adds (100 -
                                                            // progress) / 200 times a per-colour offset in
                                                            // thousandths. Index 0 at progress 0 gives (0.16 +
                                                            // 0.081, 0.07 + 0.129) = (0.241, 0.199).
                                                            if(lightIndex==0){
                                                                x = 0.16f+((((100 - lavaBrightnessProgress)/(float)200)*162)/1000f);
                                                                y = 0.07f+((((100 - lavaBrightnessProgress)/(float)200)*258)/1000f);
                                                            }else if(lightIndex==1){
                                                                x = 0.21f+((((100 - lavaBrightnessProgress)/(float)200)*112)/1000f);
                                                                y = 0.08f+((((100 - lavaBrightnessProgress)/(float)200)*248)/1000f);
                                                            }else if(lightIndex==2){
                                                                x = 0.3f+((((100 - lavaBrightnessProgress)/(float)200)*22)/1000f);
                                                                y = 0.11f+((((100 - lavaBrightnessProgress)/(float)200)*218)/1000f);
                                                            }else if(lightIndex==3){
                                                                x = 0.17f+((((100 - lavaBrightnessProgress)/(float)200)*152)/1000f);
                                                                y = 0.33f+((((100 - lavaBrightnessProgress)/(float)200)*-2)/1000f);
                                                            }else if(lightIndex==4){
                                                                x = 0.18f+((((100 - lavaBrightnessProgress)/(float)200)*142)/1000f);
                                                                y = 0.46f+((((100 - lavaBrightnessProgress)/(float)200)*-132)/1000f);
                                                            }else if(lightIndex==5) {
                                                                x = 0.58f+((((100 - lavaBrightnessProgress)/(float)200)*-258)/1000f);
                                                                y = 0.37f+((((100 - lavaBrightnessProgress)/(float)200)*-42)/1000f);
                                                            }else{
                                                                x= 0.65f+((((100 - lavaBrightnessProgress)/(float)200)*-328)/1000f);
                                                                y=0.32f+((((100 - lavaBrightnessProgress)/(float)200)*8)/1000f);
                                                            }
                                                            JSONArray jsonArray2 = new JSONArray();
                                                            jsonArray2.put(x);
                                                            jsonArray2.put(y);
                                                            JSONObject lightState2 = new JSONObject();
                                                            lightState2.put("xy", jsonArray2);
                                                            lightState2.put("bri", 70);
                                                            // The 2.7 s fade ends just before the next step
                                                            // fires 2750 ms later.
                                                            lightState2.put("transitiontime", (int) (27));

                                                            hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState2.toString(), requestCallBack);
                                                            if(timerInner3!=null){
                                                                timerInner3.cancel();
                                                            }
                                                            timerInner3 = new CountDownTimer(2750, 20){


                                                                @Override
                                                                public void onFinish() {
                                                                    try {
                                                                        if(timerInner2!=null){
                                                                            timerInner2.cancel();
                                                                        }
                                                                        JSONObject lightState3 = new JSONObject();
                                                                        lightState3.put("bri", 254);
                                                                        // Jumps to full brightness with no fade.
                                                                        lightState3.put("transitiontime", 0);
                                                                        hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState3.toString(), requestCallBack);
                                                                        if(timerInner4!=null){
                                                                            timerInner4.cancel();
                                                                        }
                                                                        timerInner4 = new CountDownTimer(500, 20){
                                                                            @Override
                                                                            public void onFinish() {
                                                                                try {
                                                                                    if(timerInner3!=null){
                                                                                        timerInner3.cancel();
                                                                                    }
                                                                                    JSONObject lightState4 = new JSONObject();
                                                                                    lightState4.put("bri", 100);
                                                                                    // Dims to 100 over 1 s; the next step fires after
                                                                                    // 1050 ms.
                                                                                    lightState4.put("transitiontime", 10);
                                                                                    hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState4.toString(), requestCallBack);
                                                                                    if(timerInner5!=null){
                                                                                        timerInner5.cancel();
                                                                                    }
                                                                                    timerInner5 = new CountDownTimer(1050, 20){
                                                                                        @Override
                                                                                        public void onFinish() {
                                                                                            try {
                                                                                                if(timerInner4!=null){
                                                                                                    timerInner4.cancel();
                                                                                                }
                                                                                                JSONObject lightState5 = new JSONObject();
                                                                                                lightState5.put("bri", 254);
                                                                                                // Back to full over 1.5 s; the last step fires after
                                                                                                // 2500 ms.
                                                                                                lightState5.put("transitiontime", 15);
                                                                                                hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState5.toString(), requestCallBack);
                                                                                                if(timerInner6!=null){
                                                                                                    timerInner6.cancel();
                                                                                                }
                                                                                                timerInner6 = new CountDownTimer(2500, 20){
                                                                                                    @Override
                                                                                                    public void onFinish() {
                                                                                                        try {
                                                                                                            if(timerInner5!=null){
                                                                                                                timerInner5.cancel();
                                                                                                                Log.e("Lava Service", "timerInner5.cancel();");
                                                                                                            }
                                                                                                            if(timerInner4!=null){
                                                                                                                timerInner4.cancel();
                                                                                                                Log.e("Lava Service", "timerInner4.cancel();");
                                                                                                            }
                                                                                                            if(timerInner3!=null){
                                                                                                                timerInner3.cancel();
                                                                                                                Log.e("Lava Service", "timerInner5.cancel();");
                                                                                                            }
                                                                                                            if(timerInner2!=null){
                                                                                                                timerInner2.cancel();
                                                                                                                Log.e("Lava Service", "timerInner6.cancel();");
                                                                                                            }
                                                                                                            JSONObject lightState6 = new JSONObject();
                                                                                                            lightState6.put("on", false);
                                                                                                            // Switches the light off over 1.4 s. The outer timer
                                                                                                            // is then restarted for the next burst.
                                                                                                            lightState6.put("transitiontime", 14);
                                                                                                            hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState6.toString(), requestCallBack);
                                                                                                            if(timerInner6!=null){
                                                                                                                timerInner6.cancel();
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                            // groupOn is restored so the next burst switches the
                                                                                                            // group off again. restartEffectTimer below runs
                                                                                                            // whether or not the step failed.
                                                                                                            groupOn = true;
                                                                                                            Log.e("Error", "Error: " + e.toString());
                                                                                                        }
                                                                                                        try {
                                                                                                            restartEffectTimer();
                                                                                                        } catch (Exception e) {
                                                                                                            Log.w("Error", "Error: " + e.toString());
                                                                                                        }
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onTick(long millisUntilFinished) {
                                                                                                    }

                                                                                                }.start();

                                                                                            } catch (Exception e) {
                                                                                                // Failures in the middle steps restart the outer
                                                                                                // timer directly. restartEffectTimer also cancels
                                                                                                // any step still pending, so a failed burst ends
                                                                                                // instead of stopping the effect.
                                                                                                groupOn = true;
                                                                                                Log.e("Error", "Error: " + e.toString());
                                                                                                restartEffectTimer();
                                                                                            }

                                                                                        }

                                                                                        @Override
                                                                                        public void onTick(long millisUntilFinished) {
                                                                                        }
                                                                                    };
                                                                                    timerInner5.start();
                                                                                } catch (Exception e) {
                                                                                    groupOn = true;
                                                                                    Log.e("Error", "Error: " + e.toString());
                                                                                    restartEffectTimer();
                                                                                }

                                                                            }

                                                                            @Override
                                                                            public void onTick(long millisUntilFinished) {
                                                                            }
                                                                        };
                                                                        timerInner4.start();
                                                                    } catch (Exception e) {
                                                                        groupOn = true;
                                                                        Log.e("Error", "Error: " + e.toString());
                                                                        restartEffectTimer();
                                                                    }

                                                                }

                                                                @Override
                                                                public void onTick(long millisUntilFinished) {
                                                                }
                                                            };
                                                            timerInner3.start();
                                                        } catch (Exception e) {
                                                            groupOn = true;
                                                            Log.e("Error", "Error: " + e.toString());
                                                            restartEffectTimer();
                                                        }

                                                    }

                                                    @Override
                                                    public void onTick(long millisUntilFinished) {

                                                    }
                                                };
                                                timerInner2.start();
                                            } catch (Exception e) {
                                                groupOn = true;
                                                Log.e("Error", "Error: " + e.toString());
                                                restartEffectTimer();
                                            }

                                        }

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }
                                    };
                                    timerInner1.start();
                                }

                            }
                        } catch (Exception e) {
                            // An exception here, or in any step, restarts the outer timer
                            // through restartEffectTimer. groupOn is set
                            // back to true so a new start switches the group off again.
                            groupOn = true;
                            Log.e("Error", "Error: " + e.toString());
                            try {
                                restartEffectTimer();
                            } catch (Exception ex) {
                                Log.w("Error", "Error: " + ex.toString());
                            }
                        }
                    }
                }.start();
            } else if (lavaName.equals(getString(R.string.pulse_synced))) {

                // Pulse synced raises and lowers the whole group's brightness in turn, one change
                // per period of 2000 + 90 × speed ms (5600 ms at speed 40).
                timer = new CountDownTimer((long) (lavaSpeedProgress / 30f * 2700)+2000, 20){
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        try {
                            if (hueBridge.isConnected() && hueBridge != null) {
                                JSONObject lightState = new JSONObject();
                                if (flipswitch == 1) {

                                    // Step size is 50 + progress × 203 / 100, truncated: progress
                                    // 50 gives 50 + 101 = 151. flipswitch starts at 1, so the
                                    // first change raises brightness and the next lowers it by the
                                    // same amount.
                                    lightState.put("bri_inc", 50 + ((int) ((lavaBrightforSpecial / 100f) * 203)));
                                    flipswitch = 2;

                                } else if (flipswitch == 2) {

                                    lightState.put("bri_inc", -50 - ((int) ((lavaBrightforSpecial / 100f) * 203)));
                                    flipswitch = 1;
                                }

                                // Same fade as synced lava: 5.2 s at speed 40.
                                lightState.put("transitiontime", (int) (20 + ((lavaSpeedProgress / 30f) * 24)));

                                hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/groups/" + groupID + "/action", lightState.toString(), requestCallBack);

                            }
                        } catch (Exception e) {
                            Log.e("Error", "Error: " + e.toString());
                        }
                        try {
                            restartEffectTimer();
                        } catch (Exception e) {
                            Log.w("Error", "Error: " + e.toString());
                        }
                    }
                }.start();
            } else if (lavaName.equals(getString(R.string.pulse_mixed))) {
                // Pulse mixed raises or lowers one light at a time, 990 ms apart at speed 40, with
                // neighbouring lights moving in opposite directions.
                timer = new CountDownTimer((long) ((lavaSpeedProgress/30f)*600)+190, 20){
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        try {
                            if (hueBridge.isConnected() && hueBridge != null) {
                                // While the list is built, colorFlipper toggles once per light, so
                                // after N lights it holds N mod 2 when the first update runs.
                                if (!lightIDsBuilt) {

                                    if (groupID.equals("0")) {
                                        Collections.shuffle(allLights);
                                        for (LightPoint phLight : allLights) {
                                            groupLightIDs.add(phLight.getIdentifier());
                                            if (colorFlipper == 0) {
                                                groupLightColors.add(colorFlipper);
                                                colorFlipper = 1;
                                            } else {
                                                groupLightColors.add(colorFlipper);
                                                colorFlipper = 0;
                                            }
                                        }
                                    } else {
                                        for (Group phGroup : allGroups) {
                                            if (phGroup.getIdentifier().equals(groupID)) {
                                                List<String> tempIdentifiers = phGroup.getLightIds();
                                                Collections.shuffle(tempIdentifiers);
                                                for (String identifier : tempIdentifiers) {
                                                    groupLightIDs.add(identifier);
                                                    if (colorFlipper == 0) {
                                                        groupLightColors.add(colorFlipper);
                                                        colorFlipper = 1;
                                                    } else {
                                                        groupLightColors.add(colorFlipper);
                                                        colorFlipper = 0;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    lightIDsBuilt = true;
                                }

                                for (LightPoint phLight : allLights) {
                                    if (phLight.getIdentifier().equals(groupLightIDs.get(loopIndex))) {

                                        JSONObject lightState = new JSONObject();

                                        // 0 raises the light and 1 lowers it, by the same step as
                                        // pulse synced. The flag then flips so the next light goes
                                        // the other way.
                                        if (colorFlipper == 0) {
                                            colorFlipper = 1;

                                            lightState.put("bri_inc", 50 + ((int) ((lavaBrightforSpecial / 100f) * 203)));

                                        } else {
                                            colorFlipper = 0;

                                            lightState.put("bri_inc", -50 - ((int) ((lavaBrightforSpecial / 100f) * 203)));

                                        }
                                        // Same per-light fade as mixed lava: N × (200 + 20 ×
                                        // speed) ms.
                                        lightState.put("transitiontime", (int) ((2 + ((lavaSpeedProgress/30f)*6))*groupLightIDs.size()));


                                        hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState.toString(), requestCallBack);

                                        break;
                                    }
                                }
                                // With an even light count the flag flips an even number of times
                                // per round, so each light would repeat its direction. One extra
                                // flip after the last light makes every light alternate. Two
                                // lights A and B go A up, B down, then A down, B up. With an odd
                                // count, the flips per round already alternate.
                                if (groupLightIDs.size() % 2 == 0) {
                                    if (loopIndex == groupLightIDs.size() - 1) {
                                        if (colorFlipper == 0) {
                                            colorFlipper = 1;
                                        } else {
                                            colorFlipper = 0;
                                        }
                                    }
                                    if (loopIndex < groupLightIDs.size() - 1) {
                                        loopIndex = loopIndex + 1;
                                    } else {
                                        loopIndex = 0;
                                    }
                                } else {
                                    if (loopIndex < groupLightIDs.size() - 1) {
                                        loopIndex = loopIndex + 1;
                                    } else {
                                        loopIndex = 0;
                                    }
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                            // An index error clears the light order and reloads the snapshot. The
                            // next tick rebuilds the list with colorFlipper back at 0.
                            Log.w("Error1", "Error: " + e.toString());

                            lightIDsBuilt = false;
                            colorFlipper=0;
                            loopIndex = 0;
                            groupLightIDs = new ArrayList<String>();
                            try{
                                allGroups = hueBridge.getBridgeState().getGroups();
                                allLights = hueBridge.getBridgeState().getLights();
                            }catch(Exception ex){
                                Log.w("ExceptionstopForeground", ex);
                            }
                        } catch (Exception e) {

                            Log.e("Error2", "Error: " + e.toString());

                        }
                        try {
                            restartEffectTimer();

                        } catch (Exception e) {
                            Log.w("Error", "Error: " + e.toString());
                        }
                    }
                }.start();
            }else if (lavaName.equals(getString(R.string.strobe))) {
                // Strobe alternates an on tick and an off tick, 1100 + 7.5 × speed ms apart: speed
                // 40 gives 1400 ms.
                timer = new CountDownTimer(1100+((long)((lavaSpeedProgress/40f)*300)), 20){
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                    @Override
                    public void onFinish() {
                        try {
                            if (hueBridge.isConnected() && hueBridge != null) {

                                // All Lights (group "0") is not among getGroups(): its lights
                                // are taken from allLights below.
                                Group groupForStrobe = new Group();


                                // Groups are read fresh on each tick.
                                List<Group> allGroups = hueBridge.getBridgeState().getGroups();


                                for (Group phGroup : allGroups) {
                                    if (phGroup.getIdentifier().equals(groupID)) {
                                        groupForStrobe = phGroup;
                                    }
                                }
                                // For group "0", the light ids come from the allLights snapshot
                                // taken in onStartCommand.
                                List<String> strobeLightIds = groupForStrobe.getLightIds();
                                if (groupID.equals("0")) {
                                    for (LightPoint phLight : allLights) {
                                        strobeLightIds.add(phLight.getIdentifier());
                                    }
                                }
                                // The first tick switches the whole group off, so only the strobed
                                // light shows.
                                if(groupOn){
                                    JSONObject lightState2 = new JSONObject();
                                    lightState2.put("on", false);
                                    hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/groups/" + groupID + "/action", lightState2.toString(), requestCallBack);
                                    groupOn=false;
                                }
                                if (strobeOn) {
                                    Random rng = new Random();
                                    int lightIndex = rng.nextInt(strobeLightIds.size());
                                    // Redraws until the pick differs from the last one, unless the
                                    // group has a single light.
                                    while((lightIndex == lastLightIndex)&&strobeLightIds.size()>1){
                                        lightIndex = rng.nextInt(strobeLightIds.size());
                                    }
                                    lastLightIndex = lightIndex;

                                    for (LightPoint phLight : allLights) {

                                        if (phLight.getIdentifier().equals(strobeLightIds.get(lightIndex))) {
                                            strobeLightID=phLight.getIdentifier();
                                            JSONObject lightState = new JSONObject();
                                            lightState.put("on", true);
                                            // Brightness is progress / 100 × 254, truncated: 50
                                            // gives 127. The fade is 12 + speed × 3 / 40 in 100 ms
                                            // units: 15 (1.5 s) at speed 40, the same as the off
                                            // fade.
                                            lightState.put("bri", (int) ((lavaBrightnessProgress / 100.0) * 254));
                                            lightState.put("transitiontime", (int) (12 + ((lavaSpeedProgress / 40f) * 3)));

                                            hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState.toString(), requestCallBack);
                                        }
                                    }
                                    strobeOn = false;


                                } else {
                                    JSONObject lightState1 = new JSONObject();
                                    lightState1.put("on", false);
                                    lightState1.put("transitiontime", (int) (12 + ((lavaSpeedProgress / 40f) * 3)));


                                    // Switches off the light lit on the previous tick.
                                    hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + strobeLightID + "/state", lightState1.toString(), requestCallBack);
                                    strobeOn = true;

                                }
                            }else{
                                // While disconnected, groupOn is restored so the group is switched
                                // off again once sends resume.
                                groupOn=true;
                            }
                        } catch (Exception e) {
                            groupOn = true;
                            Log.e("Error", "Error: " + e.toString());
                        }
                        try {
                            restartEffectTimer();
                        } catch (Exception e) {
                            Log.w("Error", "Error: " + e.toString());
                        }
                    }
                }.start();
            } else if (lavaName.equals(getString(R.string.warm_temp_synced))||lavaName.equals(getString(R.string.cool_temp_synced))) {
                // Alternates the group between two colour temperatures in mireds, one change per
                // period of 2000 + 90 × speed ms.
                timer = new CountDownTimer((long)((lavaSpeedProgress/30f)*2700) + 2000, 20) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        try {

                            if (hueBridge.isConnected() && hueBridge != null) {
                                JSONObject lightState = new JSONObject();

                                // Phase 1 sends the effect's extreme: 500 for warm, 153 for cool.
                                // Phase 2 sends 153 + fraction × 347, the fraction being (100 -
                                // progress) / 100 for warm and progress / 100 for cool. At
                                // progress 50, warm swings 500 ↔ 326 and cool 153 ↔ 326. At
                                // progress 0 both warm phases send 500.
                                if (flipswitch == 1) {

                                    if(lavaName.equals(getString(R.string.warm_temp_synced))){
                                        lightState.put("ct", 500);
                                    }else{
                                        lightState.put("ct", 153);
                                    }

                                    flipswitch = 2;

                                } else if (flipswitch == 2) {
                                    if(lavaName.equals(getString(R.string.warm_temp_synced))){
                                        lightState.put("ct", 153+(int)(((100-lavaBrightnessProgress)/(float)100)*347));
                                    }else{
                                        lightState.put("ct", 153+(int)((lavaBrightnessProgress/(float)100)*347));
                                    }
                                    flipswitch = 1;
                                }

                                // Same fade as synced lava.
                                lightState.put("transitiontime", (int) (20+((lavaSpeedProgress/30f)*24)));

                                hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/groups/" + groupID + "/action", lightState.toString(), requestCallBack);

                            }
                        } catch (Exception e) {
                            Log.e("Error", "Error: " + e.toString());
                        }
                        try {
                            restartEffectTimer();
                        } catch (Exception e) {
                            Log.w("Error", "Error: " + e.toString());
                        }
                    }
                }.start();
            }else if (lavaName.equals(getString(R.string.cool_temp_mixed))||lavaName.equals(getString(R.string.warm_temp_mixed))) {
                // Per-light version of the temperature effect, one light per period (990 ms at
                // speed 40), using the same stepping as pulse mixed.
                timer = new CountDownTimer((long)((lavaSpeedProgress/30f)*600) + 190, 20) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {


                        try {

                            if (hueBridge.isConnected() && hueBridge != null) {
                                if (!lightIDsBuilt) {

                                    if (groupID.equals("0")) {
                                        Collections.shuffle(allLights);
                                        for (LightPoint phLight : allLights) {
                                            groupLightIDs.add(phLight.getIdentifier());
                                            if (colorFlipper == 0) {
                                                groupLightColors.add(colorFlipper);
                                                colorFlipper = 1;
                                            } else {
                                                groupLightColors.add(colorFlipper);
                                                colorFlipper = 0;
                                            }
                                        }
                                    } else {
                                        for (Group phGroup : allGroups) {
                                            if (phGroup.getIdentifier().equals(groupID)) {
                                                List<String> tempIdentifiers = phGroup.getLightIds();
                                                Collections.shuffle(tempIdentifiers);
                                                for (String identifier : tempIdentifiers) {
                                                    groupLightIDs.add(identifier);
                                                    if (colorFlipper == 0) {
                                                        groupLightColors.add(colorFlipper);
                                                        colorFlipper = 1;
                                                    } else {
                                                        groupLightColors.add(colorFlipper);
                                                        colorFlipper = 0;
                                                    }
                                                }
                                            }
                                        }
                                    }


                                    lightIDsBuilt = true;
                                }


                                for (LightPoint phLight : allLights) {
                                    if (phLight.getIdentifier().equals(groupLightIDs.get(loopIndex))) {
                                        JSONObject lightState = new JSONObject();

                                        // Lights alternate between the extreme temperature and the
                                        // brightness-dependent one, as in the synced temperature
                                        // effect, with neighbours in opposite phases.
                                        if (colorFlipper == 0) {
                                            if(lavaName.equals(getString(R.string.warm_temp_mixed))) {
                                                lightState.put("ct", 500);
                                            }else{
                                                lightState.put("ct", 153);
                                            }
                                            colorFlipper = 1;
                                        } else {
                                            if(lavaName.equals(getString(R.string.warm_temp_mixed))) {
                                                lightState.put("ct", 153+(int)(((100-lavaBrightnessProgress)/(float)100)*347));
                                            }else{
                                                lightState.put("ct", 153+(int)((lavaBrightnessProgress/(float)100)*347));
                                            }
                                            colorFlipper = 0;
                                        }
                                        lightState.put("transitiontime", (int) ((2+((lavaSpeedProgress/30f)*6))*groupLightIDs.size()));

                                        hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState.toString(), requestCallBack);

                                        break;
                                    }
                                }
                                if (groupLightIDs.size() % 2 == 0) {
                                    if (loopIndex == groupLightIDs.size() - 1) {
                                        if (colorFlipper == 0) {
                                            colorFlipper = 1;
                                        } else {
                                            colorFlipper = 0;
                                        }
                                    }
                                    if (loopIndex < groupLightIDs.size() - 1) {
                                        loopIndex = loopIndex + 1;
                                    } else {
                                        loopIndex = 0;
                                    }
                                } else {
                                    if (loopIndex < groupLightIDs.size() - 1) {
                                        loopIndex = loopIndex + 1;
                                    } else {
                                        loopIndex = 0;
                                    }
                                }
                            }
                        } catch (IndexOutOfBoundsException e) {
                            // An index error resets the light order, colour flags and snapshot for
                            // a rebuild on the next tick.
                            Log.w("Error1", "Error: " + e.toString());

                            loopIndex = 0;
                            colorFlipper=0;
                            groupLightColors = new ArrayList<>();
                            groupLightIDs = new ArrayList<>();
                            lightIDsBuilt = false;
                            try {
                                allGroups = hueBridge.getBridgeState().getGroups();
                                allLights = hueBridge.getBridgeState().getLights();
                            }catch(Exception ex){
                                Log.w("Error", "Error: " + ex.toString());
                            }
                        } catch (Exception e) {
                            Log.w("Error", "Error: " + e.toString());
                        }
                        try {
                            restartEffectTimer();
                        } catch (Exception e) {
                            Log.w("Error", "Error: " + e.toString());
                        }
                    }
                }.start();
            }else if (lavaName.equals(getString(R.string.flame_effect))) {

                // The period is flameDelay × (50 + speed) ms + 200 ms. With the starting
                // flameDelay of 1.0 and speed 40 that is 90 + 200 = 290 ms.
                timer = new CountDownTimer((long)(((flameDelay)*((50+lavaSpeedProgress)/(float)100) * 100) + 200), 20) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {

                        try {
                            if (hueBridge.isConnected() && hueBridge != null) {
                                if (!lightIDsBuilt) {
                                    if (groupID.equals("0")) {
                                        Collections.shuffle(allLights);
                                        for (LightPoint phLight : allLights) {
                                            groupLightIDs.add(phLight.getIdentifier());
                                            if (colorFlipper == 0) {
                                                groupLightColors.add(colorFlipper);
                                                colorFlipper = 1;
                                            } else {
                                                groupLightColors.add(colorFlipper);
                                                colorFlipper = 0;
                                            }
                                        }
                                    } else {
                                        for (Group phGroup : allGroups) {
                                            if (phGroup.getIdentifier().equals(groupID)) {
                                                List<String> tempIdentifiers = phGroup.getLightIds();
                                                Collections.shuffle(tempIdentifiers);
                                                for (String identifier : tempIdentifiers) {
                                                    groupLightIDs.add(identifier);
                                                    if (colorFlipper == 0) {
                                                        groupLightColors.add(colorFlipper);
                                                        colorFlipper = 1;
                                                    } else {
                                                        groupLightColors.add(colorFlipper);
                                                        colorFlipper = 0;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // Each light starts with a random hue offset from -800 to 799,
                                    // in the saturation-only phase.
                                    for (String id : groupLightIDs) {
                                        hashMapLightIDFlipSwitch.put(id, rng.nextInt(1600) - 800);
                                        hashMapLightIDAscending.put(id, false);
                                    }


                                    lightIDsBuilt = true;
                                }

                                for (LightPoint phLight : allLights) {
                                    if (phLight.getIdentifier().equals(groupLightIDs.get(loopIndex))) {
                                        if (phLight != null) {
                                            // delayFactor is 4 to 14. Dividing by the light count
                                            // stores a smaller flameDelay for larger groups: 10
                                            // with 5 lights gives 2.0.
                                            float delayFactor = 4 + rng.nextInt(11);
                                            flameDelay = delayFactor / groupLightIDs.size();
                                            int colorIndex = (int) hashMapLightIDFlipSwitch.get(phLight.getIdentifier());
                                            // Range of the hue offset, by integer division.
                                            // Progress up to 19 gives 0; 20 to 89 gives (progress
                                            // + 50) / 70 = 1, so 1300; 90 to 100 gives 2600. With
                                            // range 0, the first hue step brings each light back
                                            // to its starting hue, and later steps are 0.
                                            int beginningRange = 0;
                                            if (lavaBrightnessProgress <= 4) {
                                                beginningRange = 0;
                                            } else {
                                                beginningRange = ((lavaBrightnessProgress+50)/(70)*1300);
                                            }
                                            int improvedRandomNumber = 0;
                                            int modifiedRandomNumber = 0;
                                            // In the hue phase a random r from 0 to beginningRange
                                            // picks the new offset. An offset from 0 to
                                            // beginningRange moves to r - beginningRange, and any
                                            // other offset moves to r, so the flame swings across
                                            // its starting hue. With range 1300, offset 200 and r
                                            // 500, the step is -1000 and the offset becomes -800.
                                            if (hashMapLightIDAscending.get(phLight.getIdentifier())) {
                                                if ((colorIndex >= 0) && (colorIndex <= (beginningRange))) {
                                                    improvedRandomNumber = rng.nextInt(beginningRange + 1);
                                                    modifiedRandomNumber = improvedRandomNumber - (beginningRange + colorIndex);
                                                } else if ((colorIndex <= 0) && (colorIndex >= -(beginningRange))) {
                                                    improvedRandomNumber = rng.nextInt(beginningRange + 1);
                                                    modifiedRandomNumber = improvedRandomNumber - (colorIndex);
                                                } else if (colorIndex >= (beginningRange)) {
                                                    improvedRandomNumber = rng.nextInt(beginningRange + 1);
                                                    modifiedRandomNumber = (improvedRandomNumber - (beginningRange)) - (colorIndex - (beginningRange));
                                                } else if (colorIndex < (beginningRange)) {
                                                    if (colorIndex <= -(beginningRange)) {
                                                        improvedRandomNumber = rng.nextInt(beginningRange + 1);
                                                        modifiedRandomNumber = (improvedRandomNumber + (beginningRange)) - (colorIndex + (beginningRange));
                                                    }
                                                }
                                                colorIndex = colorIndex + modifiedRandomNumber;
                                                // Keep the hue offset inside [-beginningRange, beginningRange].
                                                if (colorIndex >= (beginningRange)) {
                                                    // modifiedRandomNumber is reduced by the overshoot,
                                                    // so the hue_inc sent matches the clamped offset.
                                                    int difference = colorIndex - (beginningRange);
                                                    modifiedRandomNumber = modifiedRandomNumber - difference;
                                                    colorIndex = beginningRange;
                                                } else if (colorIndex <= -beginningRange) {
                                                    int difference = colorIndex + (beginningRange);
                                                    modifiedRandomNumber = modifiedRandomNumber - difference;
                                                    colorIndex = -beginningRange;
                                                }
                                                hashMapLightIDFlipSwitch.put(phLight.getIdentifier(), colorIndex);
                                            }


                                            JSONObject lightState = new JSONObject();
                                            // Saturation-only visits set 254 and pick the next
                                            // phase at random. Hue visits set saturation 225 to
                                            // 249 with the computed hue_inc and then return to the
                                            // saturation-only phase.
                                            if (!hashMapLightIDAscending.get(phLight.getIdentifier())) {
                                                lightState.put("sat", 254);

                                                hashMapLightIDAscending.put(phLight.getIdentifier(), rng.nextBoolean());
                                            } else {
                                                lightState.put("sat", 225+rng.nextInt(25));
                                                lightState.put("hue_inc", modifiedRandomNumber);
                                                hashMapLightIDAscending.put(phLight.getIdentifier(), false);
                                            }
                                            // Fade of 2 + delayFactor × (50 + speed) / 100 in 100
                                            // ms units: delayFactor 10 at speed 40 gives 11, i.e.
                                            // 1.1 s.
                                            lightState.put("transitiontime", (int) ((2+(delayFactor * ((50+lavaSpeedProgress)/(float)100))) ));


                                            hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState.toString(), requestCallBack);

                                        }
                                        break;
                                    }

                                }
                                // The next tick updates the next light in the shuffled order,
                                // wrapping after the last.
                                if (groupLightIDs.size() % 2 == 0) {
                                    if (loopIndex == groupLightIDs.size() - 1) {
                                        if (colorFlipper == 0) {
                                            colorFlipper = 1;
                                        } else {
                                            colorFlipper = 0;
                                        }
                                    }
                                    if (loopIndex < groupLightIDs.size() - 1) {
                                        loopIndex = loopIndex + 1;
                                    } else {
                                        loopIndex = 0;
                                    }
                                } else {
                                    if (loopIndex < groupLightIDs.size() - 1) {
                                        loopIndex = loopIndex + 1;
                                    } else {
                                        loopIndex = 0;
                                    }
                                }
                            }
                        }  catch (Exception e) {
                            Log.e("FlameError", e.toString(), e);
                        }
                        try {
                            restartEffectTimer();
                        } catch (Exception e) {
                            Log.w("Error", "Error: " + e.toString());
                        }
                    }
                }.start();
            } else if (lavaName.equals(getString(R.string.color_gradient_mixed))) {

                // Mixed gradient shifts the hue of one light per period (990 ms at speed 40) back
                // and forth around its starting hue.
                timer = new CountDownTimer((long) ((lavaSpeedProgress/30f)*600)+190, 20) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            if (hueBridge.isConnected() && hueBridge != null) {
                                // Integer division makes the swing a step function of brightness:
                                // progress 0 to 49 gives 2500, 50 to 99 gives 10000, and 100 gives
                                // 17500. max is then 1, 4 or 7, so each hue step,
                                // maxTransTimeColor / max, is 2500 in every case.
                                int maxTransTimeColor = 2500 + ((lavaBrightnessProgress/50)*7500);
                                int max = (maxTransTimeColor / 2500);


                                List<Group> allGroups = hueBridge.getBridgeState().getGroups();
                                List<LightPoint> allLights = hueBridge.getBridgeState().getLights();



                                if (!lightIDsBuilt) {
                                    if (groupID.equals("0")) {
                                        Collections.shuffle(allLights);
                                        for (LightPoint phLight : allLights) {
                                            groupLightIDs.add(phLight.getIdentifier());
                                            if (colorFlipper == 0) {
                                                groupLightColors.add(colorFlipper);
                                                colorFlipper = 1;
                                            } else {
                                                groupLightColors.add(colorFlipper);
                                                colorFlipper = 0;
                                            }

                                        }
                                    } else {
                                        for (Group phGroup : allGroups) {
                                            if (phGroup.getIdentifier().equals(groupID)) {
                                                List<String> tempIdentifiers = phGroup.getLightIds();
                                                Collections.shuffle(tempIdentifiers);
                                                for (String identifier : tempIdentifiers) {
                                                    groupLightIDs.add(identifier);
                                                    if (colorFlipper == 0) {
                                                        groupLightColors.add(colorFlipper);
                                                        colorFlipper = 1;
                                                    } else {
                                                        groupLightColors.add(colorFlipper);
                                                        colorFlipper = 0;
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    for (String id : groupLightIDs) {

                                        // Starting offsets lie from -maxTransTimeColor / 4 to just
                                        // under maxTransTimeColor / 4, for example -2500 to 2499
                                        // for 10000. Directions are random.
                                        hashMapLightIDFlipSwitch.put(id, rng.nextInt(maxTransTimeColor / 2) - (maxTransTimeColor / 4));
                                        hashMapLightIDAscending.put(id, rng.nextBoolean());
                                    }

                                    lightIDsBuilt = true;
                                }

                                for (LightPoint phLight : allLights) {
                                    if (phLight.getIdentifier().equals(groupLightIDs.get(loopIndex))) {
                                        int colorIndex = (int) hashMapLightIDFlipSwitch.get(phLight.getIdentifier());
                                        int hueIncrement;
                                        if (hashMapLightIDAscending.get(phLight.getIdentifier())) {
                                            // A light climbs in steps of 2500 while its offset is
                                            // at most (max - 1) × maxTransTimeColor / max, then
                                            // spends one tick unchanged while its direction flips.
                                            // With 10000 and a start of -1000 it goes -1000, 1500,
                                            // 4000, 6500, 9000, holds, descends to -8500, holds,
                                            // and climbs again.
                                            if (colorIndex <= (((max - 1) * maxTransTimeColor) / max)) {
                                                hueIncrement = maxTransTimeColor / max;
                                            } else {
                                                hueIncrement = 0;
                                                hashMapLightIDAscending.put(phLight.getIdentifier(), false);
                                            }
                                        } else {
                                            if (colorIndex >= -(((max - 1) * maxTransTimeColor) / max)) {
                                                hueIncrement = -maxTransTimeColor / max;
                                            } else {
                                                hueIncrement = 0;
                                                hashMapLightIDAscending.put(phLight.getIdentifier(), true);
                                            }
                                        }
                                        colorIndex = colorIndex + hueIncrement;
                                        hashMapLightIDFlipSwitch.put(phLight.getIdentifier(), colorIndex);

                                        JSONObject lightState = new JSONObject();

                                        // hue_inc equals the change just made to the stored
                                        // offset, so the offset is the sum of the increments sent
                                        // to this light; hold ticks send 0. The fade is 20 + 0.8 ×
                                        // speed in 100 ms units: 5.2 s at speed 40.
                                        lightState.put("hue_inc", hueIncrement);
                                        lightState.put("transitiontime", (int) (20+((lavaSpeedProgress/30f)*24)));

                                        hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/lights/" + phLight.getIdentifier() + "/state", lightState.toString(), requestCallBack);

                                        break;


                                    }
                                }
                                if (groupLightIDs.size() % 2 == 0) {
                                    if (loopIndex == groupLightIDs.size() - 1) {
                                        if (colorFlipper == 0) {
                                            colorFlipper = 1;
                                        } else {
                                            colorFlipper = 0;
                                        }
                                    }
                                    if (loopIndex < groupLightIDs.size() - 1) {
                                        loopIndex = loopIndex + 1;
                                    } else {
                                        loopIndex = 0;
                                    }
                                } else {
                                    if (loopIndex < groupLightIDs.size() - 1) {
                                        loopIndex = loopIndex + 1;
                                    } else {
                                        loopIndex = 0;
                                    }
                                }
                            }
                        }catch (IndexOutOfBoundsException e) {

                            // An index error clears the light order and offsets and reloads the
                            // snapshot for a rebuild on the next tick.
                            Log.w("Error1", "Error: " + e.toString());
                            loopIndex = 0;
                            hashMapLightIDFlipSwitch = new HashMap<>();
                            hashMapLightIDAscending = new HashMap<>();
                            groupLightIDs = new ArrayList<>();
                            lightIDsBuilt = false;
                            colorFlipper=0;
                            try {
                                allGroups = hueBridge.getBridgeState().getGroups();
                                allLights = hueBridge.getBridgeState().getLights();
                            }catch(Exception ex){
                                Log.w("Error", "Error: " + ex.toString());
                            }
                        } catch (Exception e) {
                            Log.e("FlameError", e.toString(), e);
                        }
                        try {
                            restartEffectTimer();
                        } catch (Exception e) {
                            Log.w("Error", "Error: " + e.toString());
                        }
                    }
                }.start();
            } else if (lavaName.equals(getString(R.string.color_gradient_synced))) {

                // Synced gradient applies the same back-and-forth hue steps to the whole group,
                // once per 2000 + 90 × speed ms. A single offset and direction are kept under the
                // key "0".
                timer = new CountDownTimer((long)((lavaSpeedProgress/30f)*2700) + 2000, 20) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        try {
                            if (hueBridge.isConnected() && hueBridge != null) {

                                if (!lightIDsBuilt) {

                                    // The shared offset starts at 0 and climbs first.
                                    hashMapLightIDFlipSwitch.put(("0"), 0);
                                    hashMapLightIDAscending.put(("0"), true);

                                    lightIDsBuilt = true;
                                }
                                int colorIndex = (int) hashMapLightIDFlipSwitch.get("0");
                                int maxTransTimeColor = 2500 + ((lavaBrightnessProgress/50)*7500);
                                int max = (maxTransTimeColor / 2500);
                                int hueIncrement;

                                if (hashMapLightIDAscending.get("0")) {
                                    if (colorIndex <= (((max - 1) * maxTransTimeColor) / max)) {
                                        hueIncrement = maxTransTimeColor / max;
                                    } else {
                                        hueIncrement = 0;
                                        hashMapLightIDAscending.put("0", false);
                                    }
                                } else {
                                    if (colorIndex >= -(((max - 1) * maxTransTimeColor) / max)) {
                                        hueIncrement = -maxTransTimeColor / max;
                                    } else {
                                        hueIncrement = 0;
                                        hashMapLightIDAscending.put("0", true);
                                    }
                                }
                                colorIndex = colorIndex + hueIncrement;
                                hashMapLightIDFlipSwitch.put("0", colorIndex);

                                JSONObject lightState = new JSONObject();

                                lightState.put("hue_inc", hueIncrement);
                                lightState.put("transitiontime", (int) (20+((lavaSpeedProgress/30f)*24)));

                                // One group action per period moves every light's hue together.
                                hueBridge.getBridgeConnection(BridgeConnectionType.LOCAL).doPut("/groups/" + groupID + "/action", lightState.toString(), requestCallBack);

                            }
                        } catch (IndexOutOfBoundsException e) {

                            Log.e("Error1", "Error: " + e.toString());
                            hashMapLightIDFlipSwitch = new HashMap<>();
                            hashMapLightIDAscending = new HashMap<>();
                            lightIDsBuilt = false;
                        } catch (Exception e) {
                            Log.e("Error2", "Error: " + e.toString());

                        }
                        try {
                            restartEffectTimer();
                        } catch (Exception e) {
                            Log.w("Error", "Error: " + e.toString());
                        }
                    }
                }.start();
            }
        }
        // Returned for stop requests too.
        return mStartMode;
    }

    /**
     * Holds a partial wake lock so the CPU, and with it the timers, keeps running while the screen
     * is off. It also puts the service in the foreground with a notification that can open the app
     * or stop the effect.
     */
    private void startServiceAndWakeLock() {
        if(wakeLock==null) wakeLock = ((PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "hueswitcher:mywakelocktag");
        // Wake locks count acquisitions by default. Acquiring only when the lock is not held means
        // the single release in onDestroy is enough, even after many start commands.
        if(wakeLock!=null&&!wakeLock.isHeld()) wakeLock.acquire();
        String notificationText = getString(R.string.lava_lamp_is_running);
        Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);

        String CHANNEL_ID_1 = channelID;// The id of the channel.
        // Notification channels exist from API 26. The channel is created once, with low
        // importance and no sound, vibration, badge or light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(notifManager==null) {
                notifManager = (NotificationManager) getSystemService
                        (Context.NOTIFICATION_SERVICE);
            }
            NotificationChannel mChannel = notifManager.getNotificationChannel(CHANNEL_ID_1);
            if (mChannel == null) {
                mChannel = new NotificationChannel(CHANNEL_ID_1, "hueLavaService", NotificationManager.IMPORTANCE_LOW);
                mChannel.setSound(null, null);
                mChannel.setDescription("hueLavaService");
                mChannel.enableVibration(false);
                mChannel.setShowBadge(false);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.enableLights(false);
                notifManager.createNotificationChannel(mChannel);
            }
        }
        // Tapping the notification opens FCMNotificationHandler with gotolava set. CLEAR_TOP with
        // SINGLE_TOP reuses an existing instance instead of stacking a new one.
        Intent intent = new Intent(this, FCMNotificationHandler.class);
        intent.putExtra("gotolava", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, Integer.parseInt(channelID), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);


        // The stop action targets the same activity. PendingIntents that differ only in extras
        // count as equal, so a different request code keeps FLAG_UPDATE_CURRENT from overwriting
        // the content intent's extras.
        Intent stopIntent = new Intent(this, FCMNotificationHandler.class);
        stopIntent.putExtra("stoplava", true);
        PendingIntent stopPendingIntent =
                PendingIntent.getActivity(this, 43, stopIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Action stopAction = new NotificationCompat.Action.Builder(android.R.drawable.ic_media_pause,
                "Stop Lava", stopPendingIntent).build();
        Notification notification = new NotificationCompat.Builder(this, channelID)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentTitle("Hue Switcher")
                .setContentText(notificationText)
                .addAction(stopAction)
                .setLargeIcon(icon)
                .setSmallIcon(R.drawable.ic_action_one_bulb)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(64)
                .build();

        // Uses the same id on every call, so repeated start commands replace the one notification
        // rather than add more.
        startForeground(Integer.parseInt(channelID), notification);

    }
    @Override
    public IBinder onBind(Intent intent) {

        return mBinder;
    }
    @Override
    public boolean onUnbind(Intent intent){

        return mAllowRebind;
    }
    @Override
    public void onRebind(Intent intent) {

    }
    /**
     * Tears down everything onStartCommand may have started: the music task and its recorder, the
     * pending music start, the main and burst timers, and the wake lock.
     */
    @Override
    public void onDestroy() {
        try{
            serviceCurrentlyRunning = false;
        }catch (Exception e) {
            Log.w("Exception", e);
        }
        try {
            // Same music teardown as at the top of onStartCommand. Each step is guarded because
            // any of these may never have been created.
            started = false;
            try {
                recordTask.audioRecord.stop();
            } catch (Exception e) {
                Log.w("Debug Music", e);
            }
            try {
                recordTask.audioRecord.release();
            } catch (Exception e) {
                Log.w("Debug Music", e);
            }
            try {
                recordTask.cancel(true);
            } catch (Exception e) {
                Log.w("Debug Music", e);
            }
        } catch (Exception e) {
            Log.e("Debug Music", " recordTask.cancel(true);" + e);
        }
        try {
            handler.removeCallbacks(musicStartRunnable);
        }catch(Exception e){
            Log.w("exceremovecall", e);
        }
        Log.e("Lava Service", "onDestroy");
        if(timer!=null){
            timer.cancel();
            Log.e("Lava Service", "timer.cancel();");
        }if (timerInner1 != null) {
            timerInner1.cancel();
            Log.e("Lava Service", "timerInner1.cancel();");
        }
        if(timerInner2!=null){
            timerInner2.cancel();
            Log.e("Lava Service", "timerInner2.cancel();");
        }
        if(timerInner3!=null){
            timerInner3.cancel();
            Log.e("Lava Service", "timerInner3.cancel();");
        }if(timerInner4!=null){
            timerInner4.cancel();
            Log.e("Lava Service", "timerInner4.cancel();");
        }if(timerInner5!=null){
            timerInner5.cancel();
            Log.e("Lava Service", "timerInner5.cancel();");
        }if(timerInner6!=null){
            timerInner6.cancel();
            Log.e("Lava Service", "timerInner6.cancel();");
        }
        try{
            // release throws when wakeLock is null or not held; either case is only logged.
            wakeLock.release();
        }catch(Exception e){
            Log.w("Lava Service", "wakeLock.release();");
        }

    }
    /**
     * Static, so it can be called without an instance. It reports serviceCurrentlyRunning, which
     * only this class changes.
     */
    public static boolean isRunning(){
        try {
            return serviceCurrentlyRunning;
        }catch(Exception e){
            Log.w("ExceptionLavaisRunning", e);
        }
        return false;
    }
    /**
     * Reloads the four name lists from their preference files. Each list is a comma-separated
     * string; when a list is absent, a placeholder default is split instead.
     */
    private void updateLavaLists(){
        final SharedPreferences syncedLavaSharedPreferences = getSharedPreferences("syncedLavaInfo",
                Context.MODE_PRIVATE);
        String tempSyncedList = syncedLavaSharedPreferences.getString("syncedLavaList", "nonezz34,nonezz34");
        syncedLavaList = new ArrayList<String>(Arrays.asList(tempSyncedList.split(",")));

        final SharedPreferences mixedLavaSharedPreferences = getSharedPreferences("mixedLavaInfo",
                Context.MODE_PRIVATE);
        String tempMixedList = mixedLavaSharedPreferences.getString("mixedLavaList", "nonezz34,nonezz34");
        mixedLavaList = new ArrayList<String>(Arrays.asList(tempMixedList.split(",")));

        final SharedPreferences musicLavaSharedPreferences = getSharedPreferences("musicLavaInfo",
                Context.MODE_PRIVATE);
        String tempMusicList = musicLavaSharedPreferences.getString("musicLavaList", "nonezz34,nonezz34");
        musicLavaList = new ArrayList<String>(Arrays.asList(tempMusicList.split(",")));
        final SharedPreferences specialLavaSharedPreferences = getSharedPreferences("specialLavaInfo",
                Context.MODE_PRIVATE);
        String tempSpecialList = specialLavaSharedPreferences.getString("specialLavaList", "nonezz34,nonezz34");
        specialLavaList = new ArrayList<String>(Arrays.asList(tempSpecialList.split(",")));
    }
    /**
     * Stores group position 0 and current effect "none" in the "lava" preferences. commit writes
     * synchronously, so the values are stored before the stop continues.
     */
    private void resetSharedPreferencesForLava(){
        try{
            SharedPreferences lavaSharedPreferences;
            lavaSharedPreferences = getApplicationContext().getSharedPreferences("lava",
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = lavaSharedPreferences.edit();
            editor.putInt("groupPositioninList", 0);
            editor.putString("currentlava", "none");
            editor.commit();

        }catch (Exception e) {
            Log.w("Exception", e);
        }
    }
}
