/*
 * Runs as a foreground service that reads the watch accelerometer, detects flick, swipe and tap
 * gestures, and reports them and its own state to the paired phone as JSON messages.
 * onSensorChanged negates each reading and stores it in an 800-slot ring buffer with a 20-sample
 * moving average. It then follows alternating minima and maxima per axis and passes candidate
 * motions to trackPeaks. Once the watch settles, it rescans the gesture span and calls
 * resolveGesture or resolveGestureAlt, which classify the motion with classifyGesture and emit
 * reports through sendGestureAsync and matching commands through replayActivations. All state
 * lives in static fields shared by the service, its helper threads and the activities; onCreate
 * sets instance and appContext before initialize reads them, and startSensor calls
 * updateThresholds before registering so the range-scaled limits exist when samples arrive.
 */
package com.valleno.wavewear;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.wearable.view.GridViewPager;
import android.util.DisplayMetrics;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The service is its own SensorEventListener: startSensor passes instance to registerListener, so
 * onSensorChanged runs on this object even though every piece of detection state it reads and
 * writes is static and shared with the helper threads and activities.
 */
public class WearServer extends Service implements SensorEventListener
{
    /**
     * Base context captured in onCreate; initialize builds the foreground notification from it, so
     * it has to be set before initialize runs.
     */
    public static Context appContext;
    public static com.google.android.gms.common.api.GoogleApiClient apiClient;
    /**
     * Guards the screen-state receiver registration in initialize; onDestroy clears it together
     * with screenReceiver so that a later initialize can register again.
     */
    public static boolean initialized = false;
    /** The screen-state receiver initialize registered, unregistered by onDestroy. */
    public static WatchScreenReceiver screenReceiver = null;
    public static boolean created = false;
    /**
     * Incremented before it is put into each outgoing message, so the first message after the
     * process starts carries 1 and consecutive messages carry consecutive values.
     */
    public static long wearTransactionId = 0L;
    /**
     * Echoed unchanged under the /phone-tid key in every message this class sends.
     */
    public static long phoneTransactionId = 0L;
    public static boolean serviceEnabled = true;
    /**
     * Its width and height in pixels go to the phone with sendActiveList.
     */
    public static DisplayMetrics screenMetrics = new DisplayMetrics();
    public static boolean down = false;
    /**
     * Flat list of commands; each CommandRow names a run of it by startIndex and count, and
     * replayActivations and updateFastMode read the second element of each pair.
     */
    public static ArrayList<Pair<Boolean, FlickCommand>> commandEntries = new ArrayList<>();
    /**
     * Rows in the order sendActiveList serialises them; only rows with active set take part in
     * replayActivations and updateFastMode.
     */
    public static ArrayList<CommandRow> activationList = new ArrayList<>();
    public static int activeCount = 0;
    public static String lastTag = "";
    public static CommandRow currentActivation = null;
    public static Drawable activeBackground = null;
    public static Drawable activeBackgroundAlt = null;
    public static Drawable inactiveBackground = null;
    public static Drawable commandBackground = null;
    public static Drawable emptyBackground = null;
    public static String[] leftTopFlickTypes = null;
    public static String[] leftBottomFlickTypes = null;
    public static String[] rightTopFlickTypes = null;
    public static String[] rightBottomFlickTypes = null;
    public static String[] targetNames = null;
    public static GridViewPager photoPager = null;
    public static ActivationPagerAdapter activationAdapter = null;
    public static Timer scheduler = new Timer();
    public static PowerManager.WakeLock screenWakeLock = null;
    public static boolean pendingStop = false;
    public static boolean stopRequested = false;
    /**
     * Partial wake lock taken by startSensor when a non-wakeup accelerometer is started with the
     * screen off; onDestroy and the stop branch of onSensorChanged release it and set it back to
     * null.
     */
    public static PowerManager.WakeLock screenLock = null;
    /**
     * Set by initialize from isWakeUpSensor; when true, initialize registers the screen on and off
     * receiver.
     */
    public static boolean nonWakeSensor = false;
    /**
     * Read by startSensor to decide whether the partial wake lock is needed.
     */
    public static boolean screenOn = true;
    public static boolean stateChanged = false;
    /**
     * When true, resolved gestures are still reported but replayActivations is skipped, so no
     * command runs.
     */
    public static boolean suppressSend = false;
    /**
     * Screen-bright lock created once by acquireWakeLock and reused for later commands.
     */
    public static PowerManager.WakeLock commandWakeLock = null;
    /**
     * Guards creation and acquisition of commandWakeLock; a call that finds it locked does
     * nothing.
     */
    public static ReentrantLock wakeLockMutex = new ReentrantLock();
    public static ReentrantLock screenWakeLockMutex = new ReentrantLock();
    public static ReentrantLock stateMutex = new ReentrantLock();
    public static boolean selectionEnabled = false;
    public static CommandRunner commandSender = null;
    public static GridViewPager wearPager = null;
    public static PhotoPagerAdapter photoAdapter = null;
    public static ArrayList<PhotoEntry> photos = new ArrayList<>();
    public static int lastSelectedPage = -1;
    public static int currentPage = 0;
    public static Timer secondaryTimer = new Timer();
    public static PowerManager.WakeLock photoWakeLock = null;
    public static ReentrantLock photoWakeLockMutex = new ReentrantLock();
    public static ArrayList sampleBuffer = new ArrayList<>();
    public static ArrayList eventHistory = new ArrayList<>();
    public static int lastPageY = -1;
    public static int gridRows = 1;
    public static int gridColumns = 1;
    public static boolean wearHand = true;
    public static boolean wearTop = true;
    public static boolean hasActivity = false;
    public static boolean activityPaused = false;
    public static long screenTimeoutMs = 20000L;
    public static boolean phoneConnected = true;
    /**
     * Stays empty when the package lookup in initialize fails.
     */
    public static String appVersionName = "";
    /**
     * Passed with apiClient to every WearMessage and command call in this class.
     */
    public static com.google.android.gms.wearable.NodeApi.GetConnectedNodesResult connectedNodes = null;
    /**
     * Set in onCreate; the static methods reach the service's context, system services and string
     * resources through it, and registerListener uses it as the listener.
     */
    public static WearServer instance = null;
    /**
     * Used for UI-thread refreshes, as the context for executeCommand and for the power service
     * lookup in acquireWakeLock when powerManager is still null.
     */
    public static MainWearActivity mainActivity = null;
    public static ShowPhotoActivity photoActivity = null;
    public static ArrayList pendingMessages = new ArrayList<>();
    public static boolean gestureReportsEnabled = false;
    /**
     * True from a successful registration in startSensor until onDestroy or a requested stop, and
     * sent as sensor_active in every message.
     */
    public static boolean sensorActive = false;
    public static SensorManager sensorManager = null;
    public static Sensor accelerometer = null;
    public static boolean mainActivityInFront = false;
    /** Set by requestSensorStop: the next sensor event stops the accelerometer. */
    public static boolean stopSensorPending = false;
    /** The activation list changed while no activity showed it. */
    public static boolean listChangedUnseen = false;
    /** The phone's "first" option. */
    public static boolean firstStart = false;
    /** The phone's "fullpu" and "donepu" options (a purchase is held, the purchase was made). */
    public static boolean fullPurchase = false;
    public static boolean purchaseDone = false;
    public static PhotoEntry pendingPhoto = null;
    public static int pageCount = 0;
    public static boolean photoActivityAlive = false;
    /**
     * Set by requestSensorStop and by the stop branch of onSensorChanged, which sends it as
     * cmd-wear-change.
     */
    public static boolean sensorRegistered = false;

    /** Plot data of the last captured gesture **/
    public static float[] plotX = null;
    public static float[] plotY = null;
    public static float[] plotZ = null;
    /**
     * capturePlot gives all six arrays one length; plotSelected carries the gesture axis only
     * inside the gesture and 0 elsewhere, and plotAverage carries that axis's 20-sample mean.
     */
    public static float[] plotSelected = null;
    public static float[] plotAverage = null;
    public static long[] plotTimes = null;

    /**
     * Accelerometer maximum range, capped at 40 by initialize and 40 when no accelerometer exists;
     * the jump filters, hasSwingBeyond, the saturation test and every range-scaled threshold use
     * it.
     */
    public static float maxRange = 0.0F;
    public static float sensorMaxRange = 0.0F;
    public static float halfRange = 0.0F;
    public static float thresholdHigh = 0.0F;
    public static float thresholdMid = 0.0F;
    /**
     * Negated reading of the current event, compared with lastAccel for the stillness and jump
     * tests.
     */
    public static float[] currentAccel = new float[3];
    /**
     * Null until the first event allocates it; afterwards it holds the previous event's negated
     * reading and is rewritten on most exits from the accelerometer branch.
     */
    public static float[] lastAccel = null;

    /** Ring buffer of the last 800 samples **/
    public static long[] sampleTimes = new long[801];
    /**
     * samples holds negated readings, and every index into these arrays wraps from 799 back to 0.
     */
    public static float[][] samples = new float[801][3];
    /**
     * Mean of the last 20 samples, or of all samples so far during the first 20, written at the
     * same index as samples.
     */
    public static float[][] smoothedSamples = new float[801][3];
    /**
     * Sum of the samples inside the 20-sample window: one sample leaves and one enters on each
     * stored event.
     */
    public static float[] runningSum = new float[3];
    /**
     * Number of times latestIndex wrapped to 0; while it is 0 the averaging code knows the buffer
     * is on its first pass.
     */
    public static int overflowCount = 0;
    /**
     * Index of the newest stored sample, -1 until the first event after startSensor seeds the
     * buffer.
     */
    public static int latestIndex = -1;
    public static int lastStoredIndex = 0;
    public static long firstSampleTime = -1L;
    /**
     * False after a buffer restart or an overflow reset; it becomes true once latestIndex passes
     * 50, and only then does peak tracking run.
     */
    public static boolean stillFlag = false;
    /**
     * Set by updateFastMode. It selects the activeGestureWindow limits and resolveGestureAlt
     * (mode 1) instead of activeMaxWindow and resolveGesture (mode 0).
     */
    public static boolean fastMode = false;
    public static long[] segmentStartTimes = new long[3];
    public static long peakInterval = 0L;
    /**
     * Sample the settling test compares against; set to latestIndex when trackPeaks accepts a
     * gesture, then stepped forward one slot for each event that still counts as moving.
     */
    public static int referenceIndex = 0;
    public static float[] referenceAccel = new float[3];
    public static float peakX = 0.0F;
    public static float peakY = 0.0F;
    public static float peakZ = 0.0F;
    /**
     * Per-axis change between two events below which the event counts as still; initialize sets
     * 0.42 or 0.35 depending on the sensor range.
     */
    public static float stillThreshold = 0.42F;
    public static float gestureScale = 2.0F;
    /**
     * Minimum distance from |axisOrigin| an earlier extreme must have to be kept as second extreme
     * in the fast-mode rescan; minPeakDeltaLow plays that role in the over-long normal rescan and
     * also marks an origin large enough to lower one side's swipe limit.
     */
    public static float minPeakDelta = 9.0F;
    public static float minPeakDeltaLow = 7.0F;
    public static float baseScale = 1.0F;
    /**
     * A sample whose three axes all lie within this distance of ±maxRange counts as saturated, and
     * tracking resets.
     */
    public static float maxDiffRms = 2.0F;
    /**
     * Largest spread over the settling window that still lets a gesture count as settled.
     */
    public static float motionRangeLimit = 4.5F;
    public static float motionPeakBase = 4.5F;
    /**
     * Distance from referenceAccel that still counts as moving; initialize scales it to 4.5 ×
     * maxRange / 20.
     */
    public static float motionScale = 4.5F;
    public static float rangeBase = 3.5F;
    /**
     * How close to |axisOrigin| the backward walk in trackPeaks must come to find where a motion
     * began; initialize sets 3.5 × maxRange / 20.
     */
    public static float rangeThreshold = 3.5F;
    public static float peakMargin = 10.0F;
    public static Float[] sortedPeaks = null;
    /**
     * These ratios decide in classifyGesture whether a second axis moved enough, compared with the
     * dominant axis and the third axis, to count as part of a two-axis motion.
     */
    public static float ratioStrong = 0.65F;
    public static float ratioWeak = 0.45F;
    public static float ratioDominance = 0.66F;
    public static float ratioAxis = 0.35F;
    public static float speedFactor = 1.0F;
    /**
     * timeFactor and speedFactor are derived by updateThresholds from pitchSetting and rollSetting
     * and are 1 at the default setting of 10.
     */
    public static float timeFactor = 1.0F;
    public static float windowBase = 25.0F;
    /**
     * windowSpan, peakDelta, peakDeltaMax and windowWidth stay 0 until updateThresholds runs;
     * startSensor calls it before registering the listener.
     */
    public static float windowSpan = 0.0F;
    public static float peakBase = 5.5F;
    public static float peakDelta = 0.0F;
    public static float peakDeltaMax = 0.0F;
    public static float widthBase = 1.4F;
    public static float windowWidth = 0.0F;
    /**
     * Reading captured each time tracking re-arms after stillness; starts at (0, 0, -9).
     */
    public static float[] gravityVector = new float[]{0.0F, 0.0F, -9.0F};
    public static float[] gravityBase = new float[]{0.0F, 0.0F, -9.0F};
    /**
     * Consecutive still events; after eight in a row the tracker may re-arm and the counter
     * restarts from 0.
     */
    public static int stillCount = 0;
    public static float[] axisRange = null;
    public static int positiveCount = 0;
    public static int negativeCount = 0;
    public static int dominantCount = 0;
    public static int secondaryPositiveCount = 0;
    public static int secondaryNegativeCount = 0;
    public static int secondaryDominantCount = 0;
    public static boolean gestureReady = false;
    /**
     * Set whenever the peak lists are cleared; trackPeaks is only called while it is false, and
     * re-arming after stillness clears it.
     */
    public static boolean resetPending = false;
    /**
     * True from trackPeaks accepting a motion until the settled gesture is resolved, dropped or
     * times out.
     */
    public static boolean gestureActive = false;
    public static int gestureStartIndex = 0;
    /**
     * Time of the first steady sample in the settling test, -1 while none; resolution needs a
     * steady sample 150 ms after it.
     */
    public static long stableSince = -1L;
    public static boolean gestureEmitted = false;
    /**
     * Makes trackPeaks extend the peak lists back to the motion's start only once per armed
     * segment.
     */
    public static boolean segmentStarted = false;
    public static int[] axisPeakIndices = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static boolean[] axisSeen = new boolean[]{false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
            false, false, false, false, false, false};
    public static int flickPhase = 1;
    /**
     * Number of earlier samples, besides the newest, whose spread the settling test checks on each
     * axis.
     */
    public static int stillWindowSamples = 18;
    public static long gestureStartTime = 0L;
    /**
     * Per axis, buffer indices of alternating extremes; slot 0 holds the segment's start sample
     * and peakCounts[axis] is the last used slot.
     */
    public static int[][] peakIndices = new int[3][100];
    /**
     * -1 means tracking is off and 0 means armed with only the start slot; onSensorChanged tests
     * axis 0 to tell the two apart.
     */
    public static int[] peakCounts = new int[]{-1, -1, -1};
    /**
     * Whether each axis is following a rising stretch; arming clears it, so the first stretch
     * followed on every axis is a falling one.
     */
    public static boolean[] findingMax = new boolean[]{false, false, false};
    public static boolean[] axisMoved = new boolean[]{false, false, false};
    public static boolean[] axisTriggered = new boolean[]{false, false, false};
    /**
     * Reading at the start of the armed segment or accepted gesture; the second-extreme tests and
     * the swipe limits measure distances from it.
     */
    public static float[] axisOrigin = new float[3];

    /** Gesture time windows in nanoseconds **/
    public static long maxGestureWindowNs = 1500000000L;
    public static long gestureWindowNs = 1000000000L;
    public static long shortWindowNs = 450000000L;
    public static long mediumWindowNs = 600000000L;
    public static long tinyWindowNs = 9000000L;
    public static long quickWindowNs = 350000000L;
    /**
     * The active values are what the detector reads; updateThresholds scales all but
     * activeTinyWindow by timeFactor, and these initial copies hold until it first runs.
     */
    public static long activeTinyWindow = tinyWindowNs;
    public static long activeMediumWindow = mediumWindowNs;
    public static long activeMaxWindow = maxGestureWindowNs;
    public static long activeGestureWindow = gestureWindowNs;
    public static long activeShortWindow = shortWindowNs;
    public static long activeQuickWindow = quickWindowNs;

    /**
     * trackPeaks stores buffer indices in axisMaxIndex and axisMinIndex, while the peak following
     * in onSensorChanged stores slot numbers in them.
     */
    public static float[] axisMaxValue = new float[3];
    public static float[] axisMinValue = new float[3];
    public static int[] axisMaxIndex = new int[3];
    public static int[] axisMinIndex = new int[3];
    /**
     * Per-axis max minus min, rewritten by trackPeaks and by each rescan in onSensorChanged and
     * read by classifyGesture.
     */
    public static float[] axisRangeValue = new float[3];
    /**
     * Axis with the largest swing in the last trackPeaks call; timeout reports use it as
     * gestureAxis.
     */
    public static int dominantAxis = 0;
    public static int cooldownCount = 0;
    /**
     * Set 200 ms past each resolve; re-arming after stillness waits until a further 200 ms have
     * passed, and 0 means no wait.
     */
    public static long cooldownUntil = 0L;
    /**
     * anchorIndex and endIndex delimit the current gesture in the ring buffer and are passed to
     * reports and rescans.
     */
    public static int anchorIndex = 0;
    public static int endIndex = 0;
    public static int gestureAxis = 0;
    /**
     * Results of the rescan from anchorIndex to endIndex: each axis's extremes and the earlier
     * second extremes, with -1 in secondMaxIndex or secondMinIndex when none qualified.
     */
    public static int[] maxPeakIndex = new int[3];
    public static int[] minPeakIndex = new int[3];
    public static float[] maxPeakValue = new float[3];
    public static float[] minPeakValue = new float[3];
    public static float[] secondMaxValue = new float[3];
    public static float[] secondMinValue = new float[3];
    public static int[] secondMaxIndex = new int[3];
    public static int[] secondMinIndex = new int[3];
    /**
     * Time of the last resolve or timeout; a resolve less than 1.2 s after it is not reported.
     */
    public static long lastGestureTime = 0L;
    /**
     * Axis with the largest rescanned range; classifyGesture reads it rather than its own
     * argument.
     */
    public static int dominantAxisIndex = 0;
    /**
     * Sensitivity inputs to updateThresholds; the default 10 makes both derived factors 1.
     */
    public static int pitchSetting = 10;
    public static int rollSetting = 10;
    public static ActivityManager activityManager = null;
    public static Bitmap cachedBitmap = null;
    public static boolean sampleEmitted = false;
    public static long lastTimestamp = 0L;
    /**
     * 0 when no still stretch is being timed.
     */
    public static long stableStartTime = 0L;
    public static ArrayList cachedList = new ArrayList<>();
    public static ReentrantLock cacheLock = new ReentrantLock();
    public static boolean cacheValid = false;
    public static HandlerThread workerThread = null;
    public static Handler workerHandler = null;
    public static final Object syncLock = new Object();
    public static boolean detectionEnabled = true;
    public static PowerManager powerManager = null;
    /**
     * Result of the last registerListener call; unregistering and releasing screenLock only happen
     * when it is true.
     */
    public static boolean sensorListenerRegistered = false;

    // Classifies the detected motion; returns 0-2 for swipes, 3-5 for taps, 999 when rejected and -1 otherwise.
    public static int classifyGesture(int axis) {
        // Reads dominantAxisIndex, peakIndices, peakCounts and axisRangeValue as the rescan in
        // onSensorChanged left them. A two-axis result names the axis left out: 0 when axes 1 and
        // 2 moved together, 1 for axes 0 and 2, and 2 for axes 0 and 1.
        try {
            // axisRange keeps, per axis, the larger distance of the rescanned max or min from the
            // newest sample: max 12, min -6 and newest 2 give 10.
            axisRange = new float[3];
            for (int k = 0; k < 3; k++) {
                float fromMax = Math.abs(maxPeakValue[k] - samples[latestIndex][k]);
                float fromMin = Math.abs(minPeakValue[k] - samples[latestIndex][k]);
                if (fromMax > fromMin) {
                    axisRange[k] = fromMax;
                } else {
                    axisRange[k] = fromMin;
                }
            }
            // The dominant axis's peak values are taken as raw readings, while the second-axis
            // lists below subtract axisOrigin first.
            sortedPeaks = new Float[peakCounts[dominantAxisIndex] + 1];
            for (int i = 0; i <= peakCounts[dominantAxisIndex]; i++) {
                sortedPeaks[i] = samples[peakIndices[dominantAxisIndex][i]][dominantAxisIndex];
            }
            // The order this comparator imposes decides which peaks are counted before the loop
            // below stops.
            Arrays.sort(sortedPeaks, new AbsValueComparatorFirst());
            positiveCount = 0;
            negativeCount = 0;
            // Counts that never stop stay 0, not the previous gesture's.
            dominantCount = 0;
            secondaryDominantCount = 0;
            String s = "";
            // Counts signs in sorted order and stops once two positives have met a negative or
            // three positives are seen, or the mirror for negatives. The signs +,-,+ stop with 2,
            // and +,+,+ with 3. A lone +,+ never stops, so dominantCount stays 0 and no two-axis
            // result can follow. A value of exactly 0 counts as negative.
            for (int i = 0; i <= peakCounts[dominantAxisIndex]; i++) {
                s = s + " " + sortedPeaks[i].toString();
                if (sortedPeaks[i] > 0.0F) {
                    positiveCount++;
                } else {
                    negativeCount++;
                }
                if (positiveCount > 1) {
                    if (negativeCount > 0 || positiveCount > 2) {
                        dominantCount = positiveCount;
                        break;
                    }
                } else if (negativeCount > 1 && (positiveCount > 0 || negativeCount > 2)) {
                    dominantCount = negativeCount;
                    break;
                }
            }
            // Each case compares the two other axes: the larger one, if its range clears the
            // needed ratios, gets its own sign count. Both counts of at least 2 make a two-axis
            // result; otherwise the switch falls through to the single-axis result below.
            switch (dominantAxisIndex) {
                case 0:
                    // With ranges 20, 10 and 3, axis 1 is larger than axis 2, and 3 is under 10 ×
                    // 0.35 = 3.5. Also 20 × 0.45 = 9 is below 10, so axis 1's peaks are counted.
                    // With axis 1 at 8 the ratioWeak test fails and the result becomes 3.
                    if (Math.abs(axisRangeValue[1]) > Math.abs(axisRangeValue[2])) {
                        if (Math.abs(axisRangeValue[1]) * ratioAxis > Math.abs(axisRangeValue[2])) {
                            if (Math.abs(axisRangeValue[dominantAxisIndex]) * ratioWeak < Math.abs(axisRangeValue[1])) {
                                sortedPeaks = new Float[peakCounts[1] + 1];
                                for (int i = 0; i <= peakCounts[1]; i++) {
                                    sortedPeaks[i] = samples[peakIndices[1][i]][1] - axisOrigin[1];
                                }
                                Arrays.sort(sortedPeaks, new AbsValueComparatorSecond());
                                secondaryPositiveCount = 0;
                                secondaryNegativeCount = 0;
                                String s2 = "";
                                for (int i = 0; i <= peakCounts[1]; i++) {
                                    s2 = s2 + " " + sortedPeaks[i].toString();
                                    if (sortedPeaks[i] > 0.0F) {
                                        secondaryPositiveCount++;
                                    } else {
                                        secondaryNegativeCount++;
                                    }
                                    if (secondaryPositiveCount > 1) {
                                        if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                            secondaryDominantCount = secondaryPositiveCount;
                                            break;
                                        }
                                    } else if (secondaryNegativeCount > 1
                                            && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                        secondaryDominantCount = secondaryNegativeCount;
                                        break;
                                    }
                                }
                                // Both axes swung back and forth at least twice, so axes 0 and 1
                                // moved together, reported as 2.
                                if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                                    return 2;
                                }
                            }
                            break;
                        }
                        // When the third axis is not below 35% of the second, axis 1 must exceed
                        // 65% of axis 0's range and its axisRange must beat axis 2's by the
                        // ratioDominance factor.
                        if (Math.abs(axisRangeValue[dominantAxisIndex]) * ratioStrong < Math.abs(axisRangeValue[1])
                                && axisRange[1] * ratioDominance > axisRange[2]) {
                            sortedPeaks = new Float[peakCounts[1] + 1];
                            for (int i = 0; i <= peakCounts[1]; i++) {
                                sortedPeaks[i] = samples[peakIndices[1][i]][1] - axisOrigin[1];
                            }
                            Arrays.sort(sortedPeaks, new AbsValueComparatorThird());
                            secondaryPositiveCount = 0;
                            secondaryNegativeCount = 0;
                            String s2 = "";
                            for (int i = 0; i <= peakCounts[1]; i++) {
                                s2 = s2 + " " + sortedPeaks[i].toString();
                                if (sortedPeaks[i] > 0.0F) {
                                    secondaryPositiveCount++;
                                } else {
                                    secondaryNegativeCount++;
                                }
                                if (secondaryPositiveCount > 1) {
                                    if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                        secondaryDominantCount = secondaryPositiveCount;
                                        break;
                                    }
                                } else if (secondaryNegativeCount > 1
                                        && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                    secondaryDominantCount = secondaryNegativeCount;
                                    break;
                                }
                            }
                            if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                                return 2;
                            }
                        }
                        break;
                    }
                    // Axis 2 at least as large as axis 1: the same tests pair axis 2 with axis 0
                    // and give 1; the small-third-axis case here needs no ratioWeak test.
                    if (Math.abs(axisRangeValue[2]) * ratioAxis > Math.abs(axisRangeValue[1])) {
                        sortedPeaks = new Float[peakCounts[2] + 1];
                        for (int i = 0; i <= peakCounts[2]; i++) {
                            sortedPeaks[i] = samples[peakIndices[2][i]][2] - axisOrigin[2];
                        }
                        Arrays.sort(sortedPeaks, new AbsValueComparatorFourth());
                        secondaryPositiveCount = 0;
                        secondaryNegativeCount = 0;
                        String s2 = "";
                        for (int i = 0; i <= peakCounts[2]; i++) {
                            s2 = s2 + " " + sortedPeaks[i].toString();
                            if (sortedPeaks[i] > 0.0F) {
                                secondaryPositiveCount++;
                            } else {
                                secondaryNegativeCount++;
                            }
                            if (secondaryPositiveCount > 1) {
                                if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                    secondaryDominantCount = secondaryPositiveCount;
                                    break;
                                }
                            } else if (secondaryNegativeCount > 1
                                    && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                secondaryDominantCount = secondaryNegativeCount;
                                break;
                            }
                        }
                        if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                            return 1;
                        }
                        break;
                    }
                    if (Math.abs(axisRangeValue[dominantAxisIndex]) * ratioStrong < Math.abs(axisRangeValue[2])
                            && axisRange[2] * ratioDominance > axisRange[1]) {
                        sortedPeaks = new Float[peakCounts[2] + 1];
                        for (int i = 0; i <= peakCounts[2]; i++) {
                            sortedPeaks[i] = samples[peakIndices[2][i]][2] - axisOrigin[2];
                        }
                        Arrays.sort(sortedPeaks, new AbsValueComparatorFifth());
                        secondaryPositiveCount = 0;
                        secondaryNegativeCount = 0;
                        String s2 = "";
                        for (int i = 0; i <= peakCounts[2]; i++) {
                            s2 = s2 + " " + sortedPeaks[i].toString();
                            if (sortedPeaks[i] > 0.0F) {
                                secondaryPositiveCount++;
                            } else {
                                secondaryNegativeCount++;
                            }
                            if (secondaryPositiveCount > 1) {
                                if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                    secondaryDominantCount = secondaryPositiveCount;
                                    break;
                                }
                            } else if (secondaryNegativeCount > 1
                                    && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                secondaryDominantCount = secondaryNegativeCount;
                                break;
                            }
                        }
                        if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                            return 1;
                        }
                    }
                    break;
                case 1:
                    // Case 1 pairs axis 1 with axis 2 (result 0) or axis 0 (result 2). A small
                    // third axis needs no further test; otherwise the 65% test applies, on the
                    // axis-0 side without the ratioDominance test.
                    if (Math.abs(axisRangeValue[2]) > Math.abs(axisRangeValue[0])) {
                        if (Math.abs(axisRangeValue[2]) * ratioAxis > Math.abs(axisRangeValue[0])) {
                            sortedPeaks = new Float[peakCounts[2] + 1];
                            for (int i = 0; i <= peakCounts[2]; i++) {
                                sortedPeaks[i] = samples[peakIndices[2][i]][2] - axisOrigin[2];
                            }
                            Arrays.sort(sortedPeaks, new AbsValueComparatorSixth());
                            secondaryPositiveCount = 0;
                            secondaryNegativeCount = 0;
                            String s2 = "";
                            for (int i = 0; i <= peakCounts[2]; i++) {
                                s2 = s2 + " " + sortedPeaks[i].toString();
                                if (sortedPeaks[i] > 0.0F) {
                                    secondaryPositiveCount++;
                                } else {
                                    secondaryNegativeCount++;
                                }
                                if (secondaryPositiveCount > 1) {
                                    if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                        secondaryDominantCount = secondaryPositiveCount;
                                        break;
                                    }
                                } else if (secondaryNegativeCount > 1
                                        && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                    secondaryDominantCount = secondaryNegativeCount;
                                    break;
                                }
                            }
                            if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                                return 0;
                            }
                            break;
                        }
                        if (Math.abs(axisRangeValue[dominantAxisIndex]) * ratioStrong < Math.abs(axisRangeValue[2])
                                && axisRange[2] * ratioDominance > axisRange[0]) {
                            sortedPeaks = new Float[peakCounts[2] + 1];
                            for (int i = 0; i <= peakCounts[2]; i++) {
                                sortedPeaks[i] = samples[peakIndices[2][i]][2] - axisOrigin[2];
                            }
                            Arrays.sort(sortedPeaks, new AbsValueComparatorSeventh());
                            secondaryPositiveCount = 0;
                            secondaryNegativeCount = 0;
                            String s2 = "";
                            for (int i = 0; i <= peakCounts[2]; i++) {
                                s2 = s2 + " " + sortedPeaks[i].toString();
                                if (sortedPeaks[i] > 0.0F) {
                                    secondaryPositiveCount++;
                                } else {
                                    secondaryNegativeCount++;
                                }
                                if (secondaryPositiveCount > 1) {
                                    if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                        secondaryDominantCount = secondaryPositiveCount;
                                        break;
                                    }
                                } else if (secondaryNegativeCount > 1
                                        && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                    secondaryDominantCount = secondaryNegativeCount;
                                    break;
                                }
                            }
                            if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                                return 0;
                            }
                        }
                        break;
                    }
                    if (Math.abs(axisRangeValue[0]) * ratioAxis > Math.abs(axisRangeValue[2])) {
                        sortedPeaks = new Float[peakCounts[0] + 1];
                        for (int i = 0; i <= peakCounts[0]; i++) {
                            sortedPeaks[i] = samples[peakIndices[0][i]][0] - axisOrigin[0];
                        }
                        Arrays.sort(sortedPeaks, new AbsValueComparatorEighth());
                        secondaryPositiveCount = 0;
                        secondaryNegativeCount = 0;
                        String s2 = "";
                        for (int i = 0; i <= peakCounts[0]; i++) {
                            s2 = s2 + " " + sortedPeaks[i].toString();
                            if (sortedPeaks[i] > 0.0F) {
                                secondaryPositiveCount++;
                            } else {
                                secondaryNegativeCount++;
                            }
                            if (secondaryPositiveCount > 1) {
                                if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                    secondaryDominantCount = secondaryPositiveCount;
                                    break;
                                }
                            } else if (secondaryNegativeCount > 1
                                    && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                secondaryDominantCount = secondaryNegativeCount;
                                break;
                            }
                        }
                        if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                            return 2;
                        }
                        break;
                    }
                    if (Math.abs(axisRangeValue[dominantAxisIndex]) * ratioStrong < Math.abs(axisRangeValue[0])) {
                        sortedPeaks = new Float[peakCounts[0] + 1];
                        for (int i = 0; i <= peakCounts[0]; i++) {
                            sortedPeaks[i] = samples[peakIndices[0][i]][0] - axisOrigin[0];
                        }
                        Arrays.sort(sortedPeaks, new AbsValueComparatorNinth());
                        secondaryPositiveCount = 0;
                        secondaryNegativeCount = 0;
                        String s2 = "";
                        for (int i = 0; i <= peakCounts[0]; i++) {
                            s2 = s2 + " " + sortedPeaks[i].toString();
                            if (sortedPeaks[i] > 0.0F) {
                                secondaryPositiveCount++;
                            } else {
                                secondaryNegativeCount++;
                            }
                            if (secondaryPositiveCount > 1) {
                                if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                    secondaryDominantCount = secondaryPositiveCount;
                                    break;
                                }
                            } else if (secondaryNegativeCount > 1
                                    && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                secondaryDominantCount = secondaryNegativeCount;
                                break;
                            }
                        }
                        if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                            return 2;
                        }
                    }
                    break;
                case 2:
                    // Case 2 pairs axis 2 with axis 0 (result 1) or axis 1 (result 0), using the
                    // 35% test and, failing that, only the 65% test.
                    if (Math.abs(axisRangeValue[0]) > Math.abs(axisRangeValue[1])) {
                        if (Math.abs(axisRangeValue[0]) * ratioAxis > Math.abs(axisRangeValue[1])) {
                            sortedPeaks = new Float[peakCounts[0] + 1];
                            for (int i = 0; i <= peakCounts[0]; i++) {
                                sortedPeaks[i] = samples[peakIndices[0][i]][0] - axisOrigin[0];
                            }
                            Arrays.sort(sortedPeaks, new AbsValueComparatorTenth());
                            secondaryPositiveCount = 0;
                            secondaryNegativeCount = 0;
                            String s2 = "";
                            for (int i = 0; i <= peakCounts[0]; i++) {
                                s2 = s2 + " " + sortedPeaks[i].toString();
                                if (sortedPeaks[i] > 0.0F) {
                                    secondaryPositiveCount++;
                                } else {
                                    secondaryNegativeCount++;
                                }
                                if (secondaryPositiveCount > 1) {
                                    if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                        secondaryDominantCount = secondaryPositiveCount;
                                        break;
                                    }
                                } else if (secondaryNegativeCount > 1
                                        && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                    secondaryDominantCount = secondaryNegativeCount;
                                    break;
                                }
                            }
                            if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                                return 1;
                            }
                            break;
                        }
                        if (Math.abs(axisRangeValue[dominantAxisIndex]) * ratioStrong < Math.abs(axisRangeValue[0])) {
                            sortedPeaks = new Float[peakCounts[0] + 1];
                            for (int i = 0; i <= peakCounts[0]; i++) {
                                sortedPeaks[i] = samples[peakIndices[0][i]][0] - axisOrigin[0];
                            }
                            Arrays.sort(sortedPeaks, new AbsValueComparatorEleventh());
                            secondaryPositiveCount = 0;
                            secondaryNegativeCount = 0;
                            String s2 = "";
                            for (int i = 0; i <= peakCounts[0]; i++) {
                                s2 = s2 + " " + sortedPeaks[i].toString();
                                if (sortedPeaks[i] > 0.0F) {
                                    secondaryPositiveCount++;
                                } else {
                                    secondaryNegativeCount++;
                                }
                                if (secondaryPositiveCount > 1) {
                                    if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                        secondaryDominantCount = secondaryPositiveCount;
                                        break;
                                    }
                                } else if (secondaryNegativeCount > 1
                                        && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                    secondaryDominantCount = secondaryNegativeCount;
                                    break;
                                }
                            }
                            if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                                return 1;
                            }
                        }
                        break;
                    }
                    if (Math.abs(axisRangeValue[1]) * ratioAxis > Math.abs(axisRangeValue[0])) {
                        sortedPeaks = new Float[peakCounts[1] + 1];
                        for (int i = 0; i <= peakCounts[1]; i++) {
                            sortedPeaks[i] = samples[peakIndices[1][i]][1] - axisOrigin[1];
                        }
                        Arrays.sort(sortedPeaks, new AbsValueComparatorTwelfth());
                        secondaryPositiveCount = 0;
                        secondaryNegativeCount = 0;
                        String s2 = "";
                        for (int i = 0; i <= peakCounts[1]; i++) {
                            s2 = s2 + " " + sortedPeaks[i].toString();
                            if (sortedPeaks[i] > 0.0F) {
                                secondaryPositiveCount++;
                            } else {
                                secondaryNegativeCount++;
                            }
                            if (secondaryPositiveCount > 1) {
                                if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                    secondaryDominantCount = secondaryPositiveCount;
                                    break;
                                }
                            } else if (secondaryNegativeCount > 1
                                    && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                secondaryDominantCount = secondaryNegativeCount;
                                break;
                            }
                        }
                        if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                            return 0;
                        }
                        break;
                    }
                    if (Math.abs(axisRangeValue[dominantAxisIndex]) * ratioStrong < Math.abs(axisRangeValue[1])) {
                        sortedPeaks = new Float[peakCounts[1] + 1];
                        for (int i = 0; i <= peakCounts[1]; i++) {
                            sortedPeaks[i] = samples[peakIndices[1][i]][1] - axisOrigin[1];
                        }
                        Arrays.sort(sortedPeaks, new AbsValueComparatorThirteenth());
                        secondaryPositiveCount = 0;
                        secondaryNegativeCount = 0;
                        String s2 = "";
                        for (int i = 0; i <= peakCounts[1]; i++) {
                            s2 = s2 + " " + sortedPeaks[i].toString();
                            if (sortedPeaks[i] > 0.0F) {
                                secondaryPositiveCount++;
                            } else {
                                secondaryNegativeCount++;
                            }
                            if (secondaryPositiveCount > 1) {
                                if (secondaryNegativeCount > 0 || secondaryPositiveCount > 2) {
                                    secondaryDominantCount = secondaryPositiveCount;
                                    break;
                                }
                            } else if (secondaryNegativeCount > 1
                                    && (secondaryPositiveCount > 0 || secondaryNegativeCount > 2)) {
                                secondaryDominantCount = secondaryNegativeCount;
                                break;
                            }
                        }
                        if (dominantCount >= 2 && secondaryDominantCount >= 2) {
                            return 0;
                        }
                    }
                    break;
                default:
                    break;
            }
            // No two-axis match: a tap on the dominant axis, 3 for axis 0, 4 for axis 1 and 5 for
            // axis 2.
            switch (dominantAxisIndex) {
                case 0:
                    return 3;
                case 1:
                    return 4;
                case 2:
                    return 5;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as an index outside the peak lists or the ring buffer, is logged
            // and the method returns -1.
            MainWearActivity.logException(e);
        }
        return -1;
    }

    // Scales thresholds and time windows by the sensor range and the user's sensitivity settings.
    public static void updateThresholds() {
        // Simplifies to 2 − pitchSetting / 10: 10 gives 1, 5 gives 1.5, and 20 gives 0, which
        // makes every scaled window zero. The int subtraction happens before the float division.
        timeFactor = 2.0F - (1.0F - (20 - pitchSetting) / 20.0F) * 2.0F;
        // Simplifies to rollSetting / 10, so 10 gives 1 and 15 gives 1.5.
        speedFactor = 2.0F - (20 - rollSetting) / 20.0F * 2.0F;
        windowWidth = widthBase * maxRange / 20.0F * speedFactor;
        // With maxRange 40 and speedFactor 1, windowSpan = 25 × 40 / 20 = 50, inside the clamp
        // from 15 to 79; with maxRange 19.6 it is 24.5, inside 10 to 38.2.
        windowSpan = windowBase * maxRange / 20.0F * speedFactor;
        // Larger ranges get a floor of 15 instead of 10. Both cap the span one below twice
        // maxRange, the largest difference two readings inside ±maxRange can have.
        if (maxRange > 30.0F) {
            if (windowSpan < 15.0F) {
                windowSpan = 15.0F;
            }
            if (windowSpan >= maxRange * 2.0F - 1.0F) {
                windowSpan = maxRange * 2.0F - 1.0F;
            }
        } else {
            if (windowSpan < 10.0F) {
                windowSpan = 10.0F;
            }
            if (windowSpan >= maxRange * 2.0F - 1.0F) {
                windowSpan = maxRange * 2.0F - 1.0F;
            }
        }
        // Minimum reversal that closes a tracked extreme and opens a new peak slot: maxRange 40
        // gives 11, with 5.5 as the floor. peakDeltaMax is 30% larger, 14.3 in that case.
        peakDelta = peakBase * maxRange / 20.0F * speedFactor;
        if (peakDelta < 5.5F) {
            peakDelta = 5.5F;
        }
        peakDeltaMax = peakDelta * 1.3F;
        // The tiny window stays fixed; the others scale by timeFactor, so pitchSetting 5 stretches
        // activeMaxWindow from 1.5 s to 2.25 s.
        activeTinyWindow = tinyWindowNs;
        activeMediumWindow = (long) (timeFactor * mediumWindowNs);
        activeMaxWindow = (long) (timeFactor * maxGestureWindowNs);
        activeGestureWindow = (long) (timeFactor * gestureWindowNs);
        activeShortWindow = (long) (timeFactor * shortWindowNs);
        activeQuickWindow = (long) (timeFactor * quickWindowNs);
    }

    // Copies the samples around a gesture into the plot arrays.
    public static void capturePlot(int axis, int start, int end) {
        // The plot spans 50 samples before start to 40 after end, wrapped into the 800-slot ring:
        // start 10 gives from 760.
        int from = start - 50;
        if (from < 0) {
            from += 800;
        }
        int to = end + 40;
        if (to >= 800) {
            to -= 800;
        }
        // Because latestIndex holds the newest timestamp, the second test moves to onto
        // latestIndex whenever to holds an older sample.
        if (to > latestIndex) {
            to = latestIndex;
        }
        if (sampleTimes[to] < sampleTimes[latestIndex]) {
            to = latestIndex;
        }
        // Counts ring steps from the slot after from through to, at most 800: from 750 to 30 gives
        // 49 + 31 = 80 samples. The sample at from itself is not plotted.
        int count = 0;
        int index = from;
        for (int k = 0; k < 800; k++) {
            if (++index >= 800) {
                index = 0;
            }
            count++;
            if (index == to) {
                break;
            }
        }
        plotX = new float[count];
        plotY = new float[count];
        plotZ = new float[count];
        plotAverage = new float[count];
        plotSelected = new float[count];
        plotTimes = new long[count];
        boolean inGesture = false;
        boolean gestureDone = false;
        // Walks the same steps as the count, copying all three axes, the chosen axis's mean and
        // the sample time into slot k.
        for (int k = 0; k < count; k++) {
            if (++from >= 800) {
                from = 0;
            }
            plotX[k] = samples[from][0];
            plotY[k] = samples[from][1];
            plotZ[k] = samples[from][2];
            plotAverage[k] = smoothedSamples[from][axis];
            // plotSelected carries the chosen axis from the step that reaches start until the step
            // before end; the end sample and all later ones plot as 0.
            if (!gestureDone) {
                if (!inGesture) {
                    if (from == start) {
                        inGesture = true;
                    }
                } else if (from == end) {
                    gestureDone = true;
                    inGesture = false;
                }
            }
            if (inGesture) {
                plotSelected[k] = samples[from][axis];
            } else {
                plotSelected[k] = 0.0F;
            }
            plotTimes[k] = sampleTimes[from];
        }
    }

    /**
     * Each report runs on its own GestureReportThread, so the sensor callback does not wait for
     * it; nothing is sent while gestureReportsEnabled is false.
     */
    public static void sendGestureAsync(int gestureType, int mode, int direction, int lap, int axis, int startIdx,
                                        int endIdx) {
        if (gestureReportsEnabled) {
            new GestureReportThread(gestureType, mode, direction, axis, startIdx, endIdx).start();
        }
    }

    /**
     * Called from onSensorChanged after a new peak while no gesture is active. It measures each
     * axis's swing over its peak slots and, when a swing beyond windowSpan passes the shake test,
     * marks a gesture active and snapshots the values the settling test compares against.
     */
    public static void trackPeaks(long timestamp) {
        try {
            int axis;
            // Finds the first axis holding at least one peak after its start slot; the age of that
            // axis's start slot decides whether the segment has gone stale.
            for (axis = 0; axis < 3 && peakCounts[axis] <= 0; axis++) {
            }
            // Older than activeMaxWindow, 1.5 s at timeFactor 1: every list is dropped and
            // detection waits for stillness to re-arm.
            if (axis < 3 && timestamp - sampleTimes[peakIndices[axis][0]] > activeMaxWindow) {
                peakCounts[0] = -1;
                peakCounts[1] = -1;
                peakCounts[2] = -1;
                resetPending = true;
            } else {
                float largestRange = 0.0F;
                boolean moveDetected = false;
                // Per axis, the min and max over slots 0 to peakCounts; an axis whose swing
                // exceeds windowSpan is marked moved, and the largest swing names dominantAxis.
                for (int i = 0; i < 3; i++) {
                    axisMaxIndex[i] = peakIndices[i][0];
                    axisMaxValue[i] = samples[axisMaxIndex[i]][i];
                    axisMinIndex[i] = axisMaxIndex[i];
                    axisMinValue[i] = axisMaxValue[i];
                    for (int j = 1; j <= peakCounts[i]; j++) {
                        int k = peakIndices[i][j];
                        float value = samples[k][i];
                        if (axisMaxValue[i] < value) {
                            axisMaxValue[i] = value;
                            axisMaxIndex[i] = k;
                        }
                        if (axisMinValue[i] > value) {
                            axisMinValue[i] = value;
                            axisMinIndex[i] = k;
                        }
                    }
                    if (axisMaxValue[i] - axisMinValue[i] > windowSpan) {
                        axisMoved[i] = true;
                        moveDetected = true;
                        axisRangeValue[i] = axisMaxValue[i] - axisMinValue[i];
                        if (axisRangeValue[i] > largestRange) {
                            largestRange = axisRangeValue[i];
                            dominantAxis = i;
                        }
                    }
                }
                if (moveDetected) {
                    boolean[] moveConfirmed = {false, false, false};
                    boolean[] peakConfirmed = {false, false, false};
                    boolean badFlick = false;
                    for (int i = 0; i < 3; i++) {
                        if (axisMoved[i]) {
                            int lastPeak = peakCounts[i];
                            if (Math.abs(samples[axisMaxIndex[i]][i] - samples[axisMinIndex[i]][i]) > windowSpan) {
                                moveConfirmed[i] = true;
                            }
                            if (moveConfirmed[i]) {
                                // First confirmed movement of this segment: the lists are extended
                                // back to where the motion began, once per segment.
                                if (!segmentStarted) {
                                    cooldownCount = 0;
                                    int firstPeak = peakIndices[i][0];
                                    float zeroRef = Math.abs(axisOrigin[i]);
                                    // walk back to where the motion left the resting position
                                    int start = firstPeak;
                                    // Stops at the first earlier sample whose magnitude lies
                                    // within rangeThreshold of |axisOrigin|, or once it is more
                                    // than 200 ms before the first peak, wrapping from 0 to 799.
                                    do {
                                        start--;
                                        if (start < 0) {
                                            start = 799;
                                        }
                                    } while (!(Math.abs(zeroRef - Math.abs(samples[start][i])) < rangeThreshold)
                                            && sampleTimes[firstPeak] - sampleTimes[start] <= 200000000L);
                                    // Shifts axis i's slots right by one and stores the found
                                    // start in slot 0, so that list grows by one entry.
                                    for (int j = peakCounts[i]; j >= 0; j--) {
                                        peakIndices[i][j + 1] = peakIndices[i][j];
                                    }
                                    peakIndices[i][0] = start;
                                    peakCounts[i]++;
                                    lastPeak = peakCounts[i];
                                    // The other axes also get the found start as slot 0. j counts
                                    // their slots at or before the old gestureStartIndex: with
                                    // none, all slots shift right; with one, it is replaced; with
                                    // more, the later slots move to the front first.
                                    for (int m = 0; m < 3; m++) {
                                        if (m != i) {
                                            int j;
                                            for (j = 0; j <= peakCounts[m]
                                                    && sampleTimes[gestureStartIndex] >= sampleTimes[peakIndices[m][j]]; j++) {
                                            }
                                            int put;
                                            if (j == 0) {
                                                for (int n = peakCounts[m]; n >= 0; n--) {
                                                    peakIndices[m][n + 1] = peakIndices[m][n];
                                                }
                                                put = peakCounts[m] + 1;
                                            } else if (j == 1) {
                                                put = peakCounts[m];
                                            } else {
                                                put = 0;
                                                while (j <= peakCounts[m]) {
                                                    peakIndices[m][put] = peakIndices[m][j];
                                                    j++;
                                                    put++;
                                                }
                                            }
                                            peakIndices[m][0] = start;
                                            peakCounts[m] = put;
                                        }
                                    }
                                    // From here gestureStartIndex, anchorIndex and
                                    // gestureStartTime describe the extended start.
                                    gestureStartIndex = peakIndices[i][0];
                                    anchorIndex = gestureStartIndex;
                                    gestureStartTime = sampleTimes[gestureStartIndex];
                                    segmentStarted = true;
                                }
                                // Fast mode accepts a confirmed movement at once; normal mode
                                // applies the check below first.
                                if (fastMode) {
                                    peakConfirmed[i] = true;
                                } else {
                                    float minChangeThresh = halfRange;
                                    if (Math.abs(axisOrigin[i]) > 7.0F) {
                                        float reducedThresh = minChangeThresh - 10.0F;
                                    }
                                    axisRangeValue[i] = axisMaxValue[i] - axisMinValue[i];
                                    // When the max and min sit in neighbouring buffer slots, the
                                    // axis needs a later peak that differs from that extreme by
                                    // more than windowSpan; any other layout is accepted at once.
                                    if (Math.abs(axisMinIndex[i] - axisMaxIndex[i]) == 1) {
                                        if (sampleTimes[axisMaxIndex[i]] > sampleTimes[axisMinIndex[i]]) {
                                            for (int k = axisMaxIndex[i] + 1; k <= lastPeak; k++) {
                                                if (Math.abs(axisMaxValue[i] - samples[peakIndices[i][k]][i]) > windowSpan) {
                                                    peakConfirmed[i] = true;
                                                    break;
                                                }
                                            }
                                        } else {
                                            for (int k = axisMinIndex[i] + 1; k <= lastPeak; k++) {
                                                if (Math.abs(axisMinValue[i] - samples[peakIndices[i][k]][i]) > windowSpan) {
                                                    peakConfirmed[i] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        peakConfirmed[i] = true;
                                    }
                                }
                            }
                            if (peakConfirmed[i]) {
                                // too many peaks close together: a shake, not a flick
                                int bursts = 0;
                                // Counts consecutive slot pairs, from slots 1 and 2 up to the one
                                // before the last, that lie under 20 ms apart; three or more
                                // reject the motion. badFlick is not reset between axes, so a
                                // rejected axis also blocks the axes checked after it in this
                                // call.
                                for (int j = 2; j <= lastPeak - 1; j++) {
                                    if (sampleTimes[peakIndices[i][j]] - sampleTimes[peakIndices[i][j - 1]] < 20000000L) {
                                        bursts++;
                                    }
                                }
                                if (bursts > 2) {
                                    badFlick = true;
                                }
                                if (!badFlick) {
                                    // Accepted: referenceAccel and referenceIndex seed the
                                    // settling test in onSensorChanged, and axisOrigin is taken
                                    // from the first slot of dominantAxisIndex, the axis the last
                                    // rescan chose.
                                    axisTriggered[i] = true;
                                    gestureActive = true;
                                    stableSince = -1L;
                                    gestureStartIndex = peakIndices[dominantAxisIndex][0];
                                    for (int k = 0; k < 3; k++) {
                                        referenceAccel[k] = samples[latestIndex][k];
                                    }
                                    referenceIndex = latestIndex;
                                    axisSeen[0] = false;
                                    flickPhase = 0;
                                    gestureEmitted = false;
                                    gestureStartTime = sampleTimes[gestureStartIndex];
                                    for (int k = 0; k < 3; k++) {
                                        axisOrigin[k] = samples[gestureStartIndex][k];
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception, such as a slot count past the 100-slot lists, is logged and leaves the
            // lists as they were when it was thrown.
            MainWearActivity.logException(e);
        }
    }

    /**
     * Runs the commands of every active row whose entry came from the watch sensor (sensorSource
     * 1) and matches the resolved type and mode. Entries for target 0 go to
     * CommandRunner.sendToWear; the rest run through commandSender, after waking the screen when
     * doUnlockScreen is set.
     */
    public static void replayActivations(long timestamp, int gesture, int mode) {
        try {
            for (int i = 0; i < activationList.size(); i++) {
                CommandRow activation = activationList.get(i);
                if (activation.active) {
                    int idx = activation.startIndex;
                    // startPos + count must lie within commandEntries. An index or cast error is
                    // logged and ends the whole loop, skipping the remaining activations.
                    for (int k = 0; k < activation.count; k++) {
                        FlickCommand entry = commandEntries.get(idx).second;
                        // A row with startIndex 4 and count 3 checks entries 4, 5 and 6. The mode
                        // is 0 from resolveGesture and 1 from resolveGestureAlt, so only entries
                        // with the same moveComplexity fire.
                        if (entry.sensorSource == 1 && entry.flickType == gesture && entry.moveComplexity == mode) {
                            if (entry.targetDevice == 0) {
                                CommandRunner.sendToWear(entry.rowId, entry.targetDevice, apiClient,
                                        connectedNodes);
                            } else {
                                if (entry.doUnlockScreen) {
                                    acquireWakeLock(entry);
                                }
                                commandSender.executeCommand(instance.getString(R.string.app_name), mainActivity, false,
                                        entry, 1, apiClient, connectedNodes);
                            }
                        }
                        idx++;
                    }
                }
            }
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
    }

    /**
     * Reports one row's state to the phone on /wear-activation. A failed put is logged and the
     * message is still sent with the keys written before the failure.
     */
    public static void sendActivation(CommandRow activation) {
        JSONObject message = new JSONObject();
        try {
            message.put("new-activation", activation.active);
            message.put("cmd-tag", activation.tag);
            message.put("time", activation.time);
            message.put("/phone-tid", phoneTransactionId);
            message.put("/wear-tid", ++wearTransactionId);
            message.put("sensor_active", sensorActive);
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
        WearMessage messageSender = new WearMessage("/wear-activation", message, "", "", connectedNodes, apiClient);
        new MessageSendThread(messageSender).start();
    }

    /** Sends message to the phone on path, with the transaction ids and the sensor state every watch message carries. */
    public static void sendToPhone(String path, JSONObject message) {
        // A failed put is logged and the message still goes out with the keys already written;
        // delivery happens on a new MessageSendThread after this call returns.
        try {
            message.put("/phone-tid", phoneTransactionId);
            message.put("/wear-tid", ++wearTransactionId);
            message.put("sensor_active", sensorActive);
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
        new MessageSendThread(new WearMessage(path, message, "", "", connectedNodes, apiClient)).start();
    }

    // Walks the entry's fields without side effects.
    public static void dumpEntry(FlickCommand entry) {
        if (entry.appName.length() > 0) {}
        if (entry.description.length() > 0) {}
        if (entry.action.length() > 0) {}
        if (entry.data.length() > 0) {}
        if (entry.pkgName.length() > 0) {}
        if (entry.componentClass.length() > 0) {}
        if (entry.flags != 0) {}
        if (entry.index >= 0) {}
        for (int i = 0; i < entry.categories.size(); i++) {}
        // extraTypes and extraValues are read in parallel by index, and each type pair's second
        // element is taken as the length of the matching value list; a mismatch throws out of this
        // method.
        for (int i = 0; i < entry.extraValues.size(); i++) {
            Pair group = (Pair) entry.extraTypes.get(i);
            Pair groupList = (Pair) entry.extraValues.get(i);
            if (((Integer) group.second).intValue() == 0) {
                ((Integer) group.first).intValue();
            } else {
                ArrayList list = (ArrayList) groupList.second;
                for (int j = 0; j < ((Integer) group.second).intValue(); j++) {
                    Pair item = (Pair) list.get(j);
                    ((Integer) group.first).intValue();
                }
            }
        }
    }

    /**
     * Registers the accelerometer at the fastest rate and reports the state to the phone on
     * /wear-sensor, with cmd-wear-change set to the caller's flag. It does nothing without
     * sensorManager, and when the sensor is already active it only resends the state.
     */
    public static void startSensor(boolean sensorChanged) {
        try {
            if (sensorManager != null) {
                if (!sensorActive) {
                    sensorActive = true;
                    // Clearing cooldownUntil lets the first still stretch re-arm without the
                    // post-gesture wait; latestIndex -1 makes the next event seed the buffer, and
                    // peakCounts -1 keeps detection off until the watch has been still.
                    cooldownUntil = 0L;
                    updateThresholds();
                    latestIndex = -1;
                    for (int i = 0; i < 3; i++) {
                        peakCounts[i] = -1;
                    }
                    resetPending = true;
                    sensorListenerRegistered = sensorManager.registerListener(instance, accelerometer,
                            SensorManager.SENSOR_DELAY_FASTEST);
                    // Registration failed: the message below reports sensor_active as false.
                    if (!sensorListenerRegistered) {
                        sensorActive = false;
                        sensorManager.unregisterListener(instance, accelerometer);
                    } else if (!screenOn && !accelerometer.isWakeUpSensor() && screenLock == null
                            && powerManager != null) {
                        // A non-wakeup sensor stops delivering while the CPU sleeps, so with
                        // the screen off a partial wake lock keeps it running. It is
                        // created only when screenLock is null, so it is held at most once.
                        screenLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                                "com.valleno.wavewear.intent.screen");
                        screenLock.acquire();
                    }
                    // Refreshes the activation pager on the UI thread when the activity is showing
                    // it.
                    if (hasActivity && wearPager != null) {
                        mainActivity.runOnUiThread(new ActivationPagerRefresh());
                    }
                }
                JSONObject obj1 = new JSONObject();
                try {
                    obj1.put("sensor_active", sensorActive);
                    obj1.put("cmd-wear-change", sensorChanged);
                    obj1.put("/phone-tid", phoneTransactionId);
                    obj1.put("/wear-tid", ++wearTransactionId);
                } catch (Exception e) {
                    MainWearActivity.logException(e);
                }
                WearMessage messageSender = new WearMessage("/wear-sensor", obj1, "", "", connectedNodes, apiClient);
                new MessageSendThread(messageSender).start();
            }
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
    }

    // True when the signal swings beyond the sensor range both before and after the given sample.
    public static boolean hasSwingBeyond(int axisIndex, int referenceIndex, float referenceValue) {
        // Both halves look at most 30 samples away from the reference, stopping at the first
        // sample more than 11 ms from it; if samples arrive every 5 ms only two neighbours on each
        // side fall in that window. A difference from referenceValue larger than maxRange counts
        // as a swing.
        long baseTime = sampleTimes[referenceIndex];
        boolean detected = false;
        int probe = referenceIndex;
        for (int m = 0; m < 30; m++) {
            if (--probe < 0) {
                probe = 799;
            }
            if (Math.abs(sampleTimes[probe] - baseTime) > 11000000L) {
                break;
            }
            if (Math.abs(referenceValue - samples[probe][axisIndex]) > maxRange) {
                detected = true;
                break;
            }
        }
        if (detected) {
            // The forward look only runs after a swing was found before the reference;
            // referenceIndex here is the parameter, and stepping it leaves the static field
            // unchanged.
            for (int m = 0; m < 30; m++) {
                referenceIndex++;
                if (referenceIndex >= 800) {
                    referenceIndex = 0;
                }
                if (Math.abs(sampleTimes[referenceIndex] - baseTime) > 11000000L) {
                    return false;
                }
                if (Math.abs(referenceValue - samples[referenceIndex][axisIndex]) > maxRange) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Sends the whole activation list on /wear-current-active as three parallel arrays of tag,
     * time and active state in list order, plus the screen size in pixels; an empty list sends
     * three empty arrays.
     */
    public static void sendActiveList() {
        JSONObject ks = new JSONObject();
        JSONArray s = new JSONArray();
        JSONArray r = new JSONArray();
        JSONArray p = new JSONArray();
        for (int i = 0; i < activationList.size(); i++) {
            CommandRow qa = activationList.get(i);
            s.put(qa.tag);
            r.put(qa.time);
            p.put(qa.active);
        }
        try {
            ks.put("active-list", s);
            ks.put("time-list", r);
            ks.put("state-list", p);
            ks.put("/phone-tid", phoneTransactionId);
            ks.put("/wear-tid", ++wearTransactionId);
            ks.put("sensor_active", sensorActive);
            ks.put("wear-screen-width", screenMetrics.widthPixels);
            ks.put("wear-screen-height", screenMetrics.heightPixels);
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
        WearMessage messageSender = new WearMessage("/wear-current-active", ks, "", "", connectedNodes, apiClient);
        new MessageSendThread(messageSender).start();
    }

    /**
     * Normal-mode resolution: classifies the settled gesture, picks tap polarity from the order of
     * the chosen max and min, enforces the 1.2 s gap between gestures and reports the result; only
     * direction 0 results run matching commands.
     */
    public static void resolveGesture(long timestamp, int axis, int direction) {
        try {
            // Holds off re-arming: the still-stretch test in onSensorChanged waits until 200 ms
            // past this value, 400 ms after the resolve.
            cooldownUntil = 200000000L + timestamp;
            int baseIndex = peakIndices[axis][0];
            int gesture = classifyGesture(axis);
            // 999 clears all lists without a report and leaves lastGestureTime unchanged.
            if (gesture == 999) {
                peakCounts[0] = -1;
                peakCounts[1] = -1;
                peakCounts[2] = -1;
                resetPending = true;
            } else {
                boolean maxFirst = false;
                int minIdx = minPeakIndex[axis];
                int maxIdx = maxPeakIndex[axis];
                // Taps and -1 choose which extremes decide maxFirst; the two-axis results 0 to 2
                // keep maxFirst false, which their mapping does not read.
                if (gesture != 0 && gesture != 1 && gesture != 2) {
                    boolean dualPeak;
                    int maxSel;
                    int minSel;
                    // Only a second minimum exists: it is used when its magnitude reaches
                    // minPeakValue or it lies more than 6.5 from axisOrigin.
                    if (secondMinIndex[axis] != -1 && secondMaxIndex[axis] == -1) {
                        if (Math.abs(samples[secondMinIndex[axis]][axis]) >= minPeakValue[axis]) {
                            minSel = secondMinIndex[axis];
                            dualPeak = true;
                            maxSel = maxIdx;
                        } else if (Math.abs(secondMinValue[axis] - axisOrigin[axis]) > 6.5F) {
                            minSel = secondMinIndex[axis];
                            dualPeak = true;
                            maxSel = maxIdx;
                        } else {
                            maxSel = maxIdx;
                            dualPeak = false;
                            minSel = minIdx;
                        }
                    } else if (secondMinIndex[axis] != -1 || secondMaxIndex[axis] == -1) {
                        // Both or neither exist: each second extreme is used when it lies further
                        // from axisOrigin than 30% of the axis range or than half the primary
                        // extreme's distance. With range 20, origin 0 and minimum -12, a second
                        // minimum of -7 passes, since 7 > 6.
                        if (secondMinIndex[axis] != -1
                                && (axisRangeValue[axis] * 0.3 < Math.abs(secondMinValue[axis] - axisOrigin[axis])
                                || Math.abs(minPeakValue[axis] - axisOrigin[axis]) * 0.5F
                                < Math.abs(secondMinValue[axis] - axisOrigin[axis]))) {
                            minSel = secondMinIndex[axis];
                            dualPeak = true;
                        } else {
                            dualPeak = false;
                            minSel = minIdx;
                        }
                        if (secondMaxIndex[axis] != -1
                                && (axisRangeValue[axis] * 0.3 < Math.abs(secondMaxValue[axis] - axisOrigin[axis])
                                || Math.abs(maxPeakValue[axis] - axisOrigin[axis]) * 0.5F
                                < Math.abs(secondMaxValue[axis] - axisOrigin[axis]))) {
                            maxSel = secondMaxIndex[axis];
                            dualPeak = true;
                        } else {
                            maxSel = maxIdx;
                        }
                    } else if (Math.abs(samples[secondMaxIndex[axis]][axis]) >= maxPeakValue[axis]) {
                        maxSel = secondMaxIndex[axis];
                        dualPeak = true;
                        minSel = minIdx;
                    } else if (Math.abs(secondMaxValue[axis] - axisOrigin[axis]) > 6.5F) {
                        maxSel = secondMaxIndex[axis];
                        dualPeak = true;
                        minSel = minIdx;
                    } else {
                        maxSel = maxIdx;
                        dualPeak = false;
                        minSel = minIdx;
                    }
                    // A second extreme is kept only when the chosen min and max differ by more
                    // than maxRange; otherwise the primary pair decides, and equal times count as
                    // max first.
                    if (!dualPeak || !(Math.abs(samples[minSel][axis] - samples[maxSel][axis]) > maxRange)) {
                        maxSel = maxIdx;
                        minSel = minIdx;
                    }
                    maxFirst = sampleTimes[maxSel] <= sampleTimes[minSel];
                }
                int tappedType;
                // Taps map to 7/8 on axis 0, 3/4 on axis 1 and 5/6 on axis 2, and the
                // max-before-min order picks one of each pair. wearHand flips axis 0 and
                // wearTop flips axis 2. Axis 1 flips when exactly one of the two flags is
                // false.
                switch (Math.abs(gesture)) {
                    case 0:
                        tappedType = 0;
                        break;
                    case 1:
                        tappedType = 1;
                        break;
                    case 2:
                        tappedType = 2;
                        break;
                    case 3:
                        if (wearHand) {
                            tappedType = maxFirst ? 7 : 8;
                        } else {
                            tappedType = !maxFirst ? 7 : 8;
                        }
                        break;
                    case 4:
                        if (wearHand) {
                            if (wearTop) {
                                tappedType = maxFirst ? 4 : 3;
                            } else {
                                tappedType = !maxFirst ? 4 : 3;
                            }
                        } else if (wearTop) {
                            tappedType = maxFirst ? 3 : 4;
                        } else {
                            tappedType = !maxFirst ? 3 : 4;
                        }
                        break;
                    case 5:
                        if (wearTop) {
                            tappedType = maxFirst ? 6 : 5;
                        } else {
                            tappedType = !maxFirst ? 6 : 5;
                        }
                        break;
                    default:
                        tappedType = -1;
                        break;
                }
                // Only -1 is negative here: its absolute value selects case 1, giving type 1,
                // which is negated back to -1.
                if (gesture < 0) {
                    tappedType = -tappedType;
                }
                // lastGestureTime moves even when a resolve is dropped, so repeated motions extend
                // the quiet period: of resolves at 0, 1.0, 2.0 and 3.3 s, the ones at 1.0 and 2.0
                // s are dropped and the one at 3.3 s is reported.
                if (timestamp - lastGestureTime < 1200000000L) {
                    // too soon after the previous gesture
                    lastGestureTime = timestamp;
                    for (int i = 0; i < 3; i++) {
                        peakCounts[i] = -1;
                    }
                    resetPending = true;
                } else {
                    lastGestureTime = timestamp;
                    for (int i = 0; i < 3; i++) {
                        peakCounts[i] = -1;
                    }
                    resetPending = true;
                    // Direction is chosen in order: a gesture shorter than activeShortWindow (450
                    // ms at timeFactor 1) reports 3 on gestureAxis; a direction from the rescan
                    // passes as is; a negative type reports 1; everything else reports 0 and is
                    // the only case that runs commands.
                    if (sampleTimes[latestIndex] - sampleTimes[anchorIndex] < activeShortWindow) {
                        sendGestureAsync(tappedType, 0, 3, 0, gestureAxis, anchorIndex, endIndex);
                    } else if (direction != -1) {
                        sendGestureAsync(tappedType, 0, direction, 0, gestureAxis, anchorIndex, endIndex);
                    } else if (tappedType < 0) {
                        sendGestureAsync(tappedType, 0, 1, 0, axis, anchorIndex, endIndex);
                    } else {
                        sendGestureAsync(tappedType, 0, 0, 0, axis, anchorIndex, endIndex);
                        if (!suppressSend) {
                            replayActivations(timestamp, tappedType, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
    }

    /**
     * Turns the screen on for a command with startType 0 to 3 and starts a WakeLockTimerThread
     * after each fresh acquire. If wakeLockMutex is already locked the call does nothing, and any
     * exception ends it without logging.
     */
    public static void acquireWakeLock(FlickCommand qd) {
        try {
            if (!(qd.startType == 0 || qd.startType == 1 || qd.startType == 3 || qd.startType == 2)) {
                return;
            }
            if (powerManager == null) {
                // Looked up through mainActivity when initialize has not set powerManager.
                powerManager = (PowerManager) mainActivity.getSystemService(Context.POWER_SERVICE);
            }
            if (wakeLockMutex == null) {
                wakeLockMutex = new ReentrantLock();
            }
            if (!wakeLockMutex.isLocked()) {
                wakeLockMutex.lock();
                if (commandWakeLock == null) {
                    // Created once with ACQUIRE_CAUSES_WAKEUP, so acquiring turns the screen on
                    // rather than only keeping it on.
                    commandWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "com.valleno.wavewear.intent");
                }
                if (!commandWakeLock.isHeld()) {
                    commandWakeLock.acquire();
                    WakeLockTimerThread timeoutTask = new WakeLockTimerThread();
                    timeoutTask.start();
                }
                wakeLockMutex.unlock();
            }
        } catch (Exception e) {
        }
    }

    // Makes the next sensor event stop the accelerometer.
    public static void requestSensorStop(boolean flag) {
        // The stop runs inside onSensorChanged, so it only takes effect once another event arrives
        // from the registered sensor; nothing happens while the sensor is not registered.
        stopSensorPending = true;
        sensorRegistered = true;
    }

    /**
     * Loads resources, derives the range-based thresholds and enters the foreground. An exception
     * after the version lookup skips every later step, including startForeground. onStartCommand
     * calls this again while apiClient is null; the screen-state receiver is registered once.
     */
    public static void initialize() {
        try {
            // A failed lookup leaves an empty version name and does not stop the steps below.
            appVersionName = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionName;
        } catch (Exception e) {
            appVersionName = "";
        }
        try {
            commandSender = new CommandRunner(instance);
            // Starts MessageServer when its instance has not been set yet.
            if (MessageServer.instance == null) {
                Intent x = new Intent(instance, MessageServer.class);
                instance.startService(x);
            }
            // mutate gives this drawable its own state, so setting alpha 0 does not change other
            // drawables loaded from the same resource; activeBackgroundAlt loads the same resource
            // at full alpha.
            activeBackground = instance.getDrawable(R.drawable.sum_active_back).mutate();
            activeBackground.setAlpha(0);
            activeBackgroundAlt = instance.getDrawable(R.drawable.sum_active_back);
            inactiveBackground = instance.getDrawable(R.drawable.sum_notactive_back);
            commandBackground = instance.getDrawable(R.drawable.cmd_back);
            emptyBackground = instance.getDrawable(R.drawable.empty_back);

            leftTopFlickTypes = instance.getResources().getStringArray(R.array.show_wear_flick_types_left_top);
            leftBottomFlickTypes = instance.getResources().getStringArray(R.array.show_wear_flick_types_left_bot);
            rightTopFlickTypes = instance.getResources().getStringArray(R.array.show_wear_flick_types_right_top);
            rightBottomFlickTypes = instance.getResources().getStringArray(R.array.show_wear_flick_types_right_bot);
            targetNames = instance.getResources().getStringArray(R.array.target);

            sensorManager = (SensorManager) instance.getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                // A sensor reporting 39.2 keeps that value, 78.4 is capped to 40 below, and a
                // missing accelerometer gives 40 without registering the receiver.
                sensorMaxRange = accelerometer.getMaximumRange();
                maxRange = sensorMaxRange;
                accelerometer.getResolution();
                nonWakeSensor = (!accelerometer.isWakeUpSensor());
                // initialized keeps the rerun from onStartCommand from adding a second receiver
                // while the first is still registered.
                if (nonWakeSensor && !initialized) {
                    // a non-wakeup sensor needs to follow the screen state
                    IntentFilter mIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                    mIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
                    WatchScreenReceiver mReceiver = new WatchScreenReceiver();
                    instance.registerReceiver(mReceiver, mIntentFilter);
                    screenReceiver = mReceiver;
                    initialized = true;
                }
            } else {
                maxRange = 40.0F;
            }
            if (maxRange > 41.0F) {
                maxRange = 40.0F;
            }
            // halfRange and thresholdHigh are half and three quarters of maxRange: 19.6 and 29.4
            // for 39.2.
            halfRange = maxRange / 2.0F;
            thresholdHigh = halfRange + halfRange / 2.0F;

            // these need to be proportional to the sensor range
            if (maxRange > 28.0F) {
                // maxRange 39.2 gives thresholdMid 8.17, while 19.6 takes the other branch with
                // 11.53, a lower gestureScale and a tighter stillThreshold.
                thresholdMid = maxRange / 4.8F;
                gestureScale = 2.0F;
                stillThreshold = 0.42F;
            } else {
                thresholdMid = maxRange / 1.7F;
                gestureScale = 1.5F;
                stillThreshold = 0.35F;
            }
            // Both scale at 4.5 and 3.5 per 20 units of range: 8.82 and 6.86 for 39.2, and 4.41
            // and 3.43 for 19.6.
            motionScale = motionPeakBase * maxRange / 20.0F;
            rangeThreshold = rangeBase * maxRange / 20.0F;

            powerManager = (PowerManager) instance.getSystemService(Context.POWER_SERVICE);

            // Enters the foreground with a minimum-priority ongoing notification under id 557; an
            // exception earlier in this block skips this call.
            instance.startForeground(557,
                    new android.support.v4.app.NotificationCompat.Builder(appContext).setContentTitle(instance.getString(R.string.app_name))
                    .setContentText(instance.getString(R.string.srv_txt)).setOngoing(true).setAutoCancel(false).setPriority(android.support.v4.app.NotificationCompat.PRIORITY_MIN)
                    .setSmallIcon(R.drawable.ic_launcher).build());
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
    }

    /**
     * Fast-mode counterpart of resolveGesture: the same flow with mode 1, a simpler choice of
     * second extremes, and activeQuickWindow for the short-gesture test.
     */
    public static void resolveGestureAlt(long timestamp, int axis, int direction) {
        try {
            cooldownUntil = 200000000L + timestamp;
            int tappedType = -1;
            int baseIndex = peakIndices[axis][0];
            int gesture = classifyGesture(axis);
            if (gesture == 999) {
                peakCounts[0] = -1;
                peakCounts[1] = -1;
                peakCounts[2] = -1;
                resetPending = true;
            } else {
                int minIdx = minPeakIndex[axis];
                int maxIdx = maxPeakIndex[axis];
                boolean dualPeak = false;
                int minSel;
                // A second extreme is chosen only when it lies further from axisOrigin than 30% of
                // the axis range, and kept only when the chosen pair differs by more than
                // maxRange; unlike resolveGesture this choice also runs for two-axis results.
                if (secondMinIndex[axis] != -1
                        && axisRangeValue[axis] * 0.3 < Math.abs(secondMinValue[axis] - axisOrigin[axis])) {
                    minSel = secondMinIndex[axis];
                    dualPeak = true;
                } else {
                    minSel = minIdx;
                }
                int maxSel;
                if (secondMaxIndex[axis] != -1
                        && axisRangeValue[axis] * 0.3 < Math.abs(secondMaxValue[axis] - axisOrigin[axis])) {
                    maxSel = secondMaxIndex[axis];
                    dualPeak = true;
                } else {
                    maxSel = maxIdx;
                }
                if (!dualPeak || !(Math.abs(samples[minSel][axis] - samples[maxSel][axis]) > maxRange)) {
                    maxSel = maxIdx;
                    minSel = minIdx;
                }
                boolean maxFirst = sampleTimes[maxSel] <= sampleTimes[minSel];
                switch (Math.abs(gesture)) {
                    case 0:
                        tappedType = 0;
                        break;
                    case 1:
                        tappedType = 1;
                        break;
                    case 2:
                        tappedType = 2;
                        break;
                    case 3:
                        if (wearHand) {
                            tappedType = maxFirst ? 7 : 8;
                        } else {
                            tappedType = !maxFirst ? 7 : 8;
                        }
                        break;
                    // Every branch of this case comes to 4 when the max comes first and 3
                    // otherwise, so axis-1 taps in fast mode do not depend on wearHand or wearTop.
                    case 4:
                        if (wearHand) {
                            if (wearTop) {
                                tappedType = maxFirst ? 4 : 3;
                            } else {
                                tappedType = !maxFirst ? 3 : 4;
                            }
                        } else if (wearTop) {
                            tappedType = !maxFirst ? 3 : 4;
                        } else {
                            tappedType = maxFirst ? 4 : 3;
                        }
                        break;
                    case 5:
                        if (wearTop) {
                            tappedType = maxFirst ? 6 : 5;
                        } else {
                            tappedType = !maxFirst ? 6 : 5;
                        }
                        break;
                    default:
                        break;
                }
                if (gesture < 0) {
                    tappedType = -tappedType;
                }
                // Same 1.2 s gap as in resolveGesture, with lastGestureTime moved on drops too.
                if (timestamp - lastGestureTime < 1200000000L) {
                    // too soon after the previous gesture
                    lastGestureTime = timestamp;
                    for (int i = 0; i < 3; i++) {
                        peakCounts[i] = -1;
                    }
                    resetPending = true;
                } else {
                    lastGestureTime = timestamp;
                    for (int i = 0; i < 3; i++) {
                        peakCounts[i] = -1;
                    }
                    resetPending = true;
                    // activeQuickWindow is 350 ms at timeFactor 1, against 450 ms for the
                    // normal-mode short test.
                    if (sampleTimes[latestIndex] - sampleTimes[anchorIndex] < activeQuickWindow) {
                        sendGestureAsync(tappedType, 1, 3, 0, gestureAxis, anchorIndex, endIndex);
                    } else if (direction != -1) {
                        sendGestureAsync(tappedType, 1, direction, 0, gestureAxis, anchorIndex, endIndex);
                    } else if (tappedType < 0) {
                        sendGestureAsync(tappedType, 1, 1, 0, axis, anchorIndex, endIndex);
                    } else {
                        sendGestureAsync(tappedType, 1, 0, 0, axis, anchorIndex, endIndex);
                        if (!suppressSend) {
                            replayActivations(timestamp, tappedType, 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
    }

    /**
     * Fast mode is on when any entry of any active row has moveComplexity 1, and the scan stops at
     * the first such entry; an empty list turns it off. onSensorChanged uses it to pick the
     * timeouts and the resolver.
     */
    public static void updateFastMode() {
        boolean wearActive = false;
        for (int i = 0; i < activationList.size(); i++) {
            CommandRow qw = activationList.get(i);
            if (qw.active) {
                int idx = qw.startIndex;
                for (int k = 0; k < qw.count; k++) {
                    FlickCommand qd = commandEntries.get(idx).second;
                    if (qd.moveComplexity == 1) {
                        wearActive = true;
                        break;
                    }
                    idx++;
                }
            }
            if (wearActive) {
                break;
            }
        }
        fastMode = wearActive;
    }

    /**
     * Brings up MainWearActivity, restarting it when one exists: the current activity is finished
     * and RelaunchThread handles the relaunch. If finish throws, the activity is started directly
     * instead.
     */
    public static void launchMainActivity() {
        try {
            if (hasActivity) {
                boolean restart = true;
                try {
                    mainActivity.finish();
                } catch (Exception e) {
                    MainWearActivity.logException(e);
                    restart = false;
                }
                if (restart) {
                    new RelaunchThread().start();
                    return;
                }
            }
            Point s = null;
            // Saves the pager's current row so the new activity can return to it.
            if (wearPager != null) {
                s = wearPager.getCurrentItem();
            }
            if (s != null) {
                lastPageY = s.y;
            }
            Intent m = new Intent();
            m.setPackage("com.valleno.wavewear");
            m.setAction(Intent.ACTION_MAIN);
            m.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a service
            // context.
            m.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
            m.setComponent(new ComponentName(instance.getApplicationContext().getPackageName(),
                    MainWearActivity.class.getName()));
            instance.startActivity(m);
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
    }

    /**
     * Accuracy changes are ignored; only readings drive detection.
     */
    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and appContext are set before initialize, which reads both.
        instance = this;
        created = true;
        appContext = getBaseContext();
        initialize();
    }

    @Override
    public void onDestroy() {
        // The receiver goes with the service; the next service to start registers its own.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
            initialized = false;
        }
        // The wake lock is released only when the listener was registered, the only case in which
        // startSensor takes it.
        if (sensorManager != null && sensorActive) {
            sensorActive = false;
            if (sensorListenerRegistered) {
                sensorManager.unregisterListener(instance, accelerometer);
                if (screenLock != null) {
                    if (screenLock.isHeld()) {
                        screenLock.release();
                    }
                    screenLock = null;
                }
            }
        }
    }

    /**
     * Runs once per accelerometer event. A pending stop request consumes the event. Otherwise the
     * event is negated, tested for stillness and jumps, stored in the ring buffer and fed through
     * peak following, the settling test and gesture resolution. Most exits then write the event
     * into lastAccel and clear sampleEmitted.
     */
    @Override
    public void onSensorChanged(SensorEvent arg0) {
        // Event time in nanoseconds; every window and gap below is compared against these values.
        long timestamp = arg0.timestamp;
        // Set by requestSensorStop. This event is consumed to stop the sensor, and the new state is
        // sent with cmd-wear-change true.
        if (stopSensorPending) {
            stopSensorPending = false;
            try {
                if (sensorManager != null) {
                    if (sensorActive) {
                        sensorActive = false;
                        if (sensorListenerRegistered) {
                            sensorManager.unregisterListener(instance, accelerometer);
                            if (screenLock != null) {
                                if (screenLock.isHeld()) {
                                    screenLock.release();
                                }
                                screenLock = null;
                            }
                        }
                        if (hasActivity && wearPager != null) {
                            mainActivity.runOnUiThread(new ActivationPagerRefresh());
                        }
                    }
                    // cmd-wear-change goes out as true even when the sensor was already inactive.
                    sensorRegistered = true;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("sensor_active", sensorActive);
                        obj.put("cmd-wear-change", sensorRegistered);
                        obj.put("/phone-tid", phoneTransactionId);
                        obj.put("/wear-tid", ++wearTransactionId);
                    } catch (Exception e) {
                        MainWearActivity.logException(e);
                    }
                    WearMessage messageSender = new WearMessage("/wear-sensor", obj, "", "", connectedNodes, apiClient);
                    new MessageSendThread(messageSender).start();
                }
            } catch (Exception e) {
                MainWearActivity.logException(e);
            }
        } else {
            lastTimestamp = timestamp;
            switch (arg0.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    try {
                        if (sampleEmitted) {
                            sampleEmitted = false;
                        }
                        // sampleEmitted is true only while this event is processed; the exits
                        // below set it back to false.
                        sampleEmitted = true;
                        // Readings are stored negated; peakX, peakY and peakZ keep the largest
                        // magnitude seen on each axis and are not reset here.
                        currentAccel[0] = -arg0.values[0];
                        if (Math.abs(currentAccel[0]) > peakX) {
                            peakX = Math.abs(currentAccel[0]);
                        }
                        currentAccel[1] = -arg0.values[1];
                        if (Math.abs(currentAccel[1]) > peakY) {
                            peakY = Math.abs(currentAccel[1]);
                        }
                        currentAccel[2] = -arg0.values[2];
                        if (Math.abs(currentAccel[2]) > peakZ) {
                            peakZ = Math.abs(currentAccel[2]);
                        }
                        // latestIndex -1 means the buffer is empty, and the first event goes to
                        // the seeding branch at the end.
                        if (latestIndex != -1) {
                            boolean still = false;
                            // An event is still when each axis moved less than stillThreshold
                            // since the last event: with 0.42, changes of 0.3, 0.1 and 0.4 count
                            // as still.
                            if (Math.abs(currentAccel[0] - lastAccel[0]) < stillThreshold) {
                                if (Math.abs(currentAccel[1] - lastAccel[1]) < stillThreshold) {
                                    if (Math.abs(currentAccel[2] - lastAccel[2]) < stillThreshold) {
                                        // stableStartTime marks the start of an unbroken still
                                        // stretch. It is cleared below when any axis moves.
                                        if (stableStartTime == 0L) {
                                            stableStartTime = timestamp;
                                        } else if (timestamp - stableStartTime > 1000000000L) {
                                            // held still for a second: restart peak tracking here
                                            gestureStartTime = timestamp;
                                            resetPending = false;
                                            gestureActive = false;
                                            segmentStarted = false;
                                            stableStartTime = 0L;
                                            for (int k = 0; k < 3; k++) {
                                                float zeroValue = samples[latestIndex][k];
                                                peakCounts[k] = 0;
                                                peakIndices[k][0] = latestIndex;
                                                axisMinValue[k] = zeroValue;
                                                axisMaxValue[k] = zeroValue;
                                                axisMoved[k] = false;
                                                axisTriggered[k] = false;
                                                findingMax[k] = false;
                                                axisOrigin[k] = zeroValue;
                                                gravityVector[k] = lastAccel[k];
                                            }
                                        }
                                        // lastAccel now matches this event, so the jump test
                                        // against lastAccel below cannot drop a still event.
                                        lastAccel[0] = -arg0.values[0];
                                        lastAccel[1] = -arg0.values[1];
                                        lastAccel[2] = -arg0.values[2];
                                        // A gesture that stays active while the watch is still
                                        // times out after activeGestureWindow in fast mode or
                                        // activeMaxWindow otherwise, 1 s or 1.5 s at timeFactor 1,
                                        // reporting type 0 with direction 6 and clearing the
                                        // lists.
                                        if (gestureActive) {
                                            if (fastMode) {
                                                if (timestamp - sampleTimes[gestureStartIndex] > activeGestureWindow) {
                                                    anchorIndex = gestureStartIndex;
                                                    endIndex = latestIndex;
                                                    gestureAxis = dominantAxis;
                                                    sendGestureAsync(0, 1, 6, 0, gestureAxis, anchorIndex, endIndex);
                                                    lastGestureTime = timestamp;
                                                    for (int i = 0; i < 3; i++) {
                                                        peakCounts[i] = -1;
                                                    }
                                                    resetPending = true;
                                                    gestureActive = false;
                                                }
                                            } else if (timestamp - sampleTimes[gestureStartIndex] > activeMaxWindow) {
                                                anchorIndex = gestureStartIndex;
                                                endIndex = latestIndex;
                                                gestureAxis = dominantAxis;
                                                sendGestureAsync(0, 0, 6, 0, gestureAxis, anchorIndex, endIndex);
                                                lastGestureTime = timestamp;
                                                for (int i = 0; i < 3; i++) {
                                                    peakCounts[i] = -1;
                                                }
                                                resetPending = true;
                                                gestureActive = false;
                                            }
                                        }
                                        // stillCount above 7 means eight still events in a row.
                                        stillCount++;
                                        if (stillCount > 7) {
                                            // Re-arms only when tracking is off and the
                                            // post-gesture wait is over: a resolve at 5.0 s sets
                                            // cooldownUntil to 5.2 s, so re-arming needs a still
                                            // stretch ending after 5.4 s. Arming puts the newest
                                            // sample into slot 0 of every axis and takes it as
                                            // axisOrigin.
                                            if (peakCounts[0] == -1
                                                    && (cooldownUntil == 0L || timestamp - cooldownUntil > 200000000L)) {
                                                gestureStartTime = timestamp;
                                                resetPending = false;
                                                segmentStarted = false;
                                                for (int k = 0; k < 3; k++) {
                                                    float zeroValue = samples[latestIndex][k];
                                                    peakCounts[k] = 0;
                                                    peakIndices[k][0] = latestIndex;
                                                    axisMinValue[k] = zeroValue;
                                                    axisMaxValue[k] = zeroValue;
                                                    axisMoved[k] = false;
                                                    axisTriggered[k] = false;
                                                    findingMax[k] = false;
                                                    axisOrigin[k] = zeroValue;
                                                    gravityVector[k] = lastAccel[k];
                                                }
                                            }
                                            // gravityBase follows every eighth consecutive still
                                            // event, whether or not tracking re-armed.
                                            gravityBase[0] = lastAccel[0];
                                            gravityBase[1] = lastAccel[1];
                                            gravityBase[2] = lastAccel[2];
                                            gestureReady = true;
                                            stillCount = 0;
                                            still = true;
                                        } else {
                                            still = true;
                                        }
                                    } else {
                                        stillCount = 0;
                                    }
                                } else {
                                    stillCount = 0;
                                }
                                if (!still) {
                                    stableStartTime = 0L;
                                }
                            } else {
                                stillCount = 0;
                                stableStartTime = 0L;
                            }
                            // With maxRange 39.2, a change from +20 to -20 on one axis is 40, and
                            // the event is skipped without being stored.
                            if (Math.abs(currentAccel[0] - lastAccel[0]) > maxRange
                                    || Math.abs(currentAccel[1] - lastAccel[1]) > maxRange
                                    || Math.abs(currentAccel[2] - lastAccel[2]) > maxRange) {
                                // unrealistic jump: drop the sample
                                lastAccel[0] = -arg0.values[0];
                                lastAccel[1] = -arg0.values[1];
                                lastAccel[2] = -arg0.values[2];
                                sampleEmitted = false;
                                return;
                            }
                            // Compared with the last stored sample rather than the last event,
                            // since dropped events still update lastAccel. A restart reduces the
                            // buffer to this one sample and turns tracking off until stillness
                            // re-arms it.
                            if (Math.abs(currentAccel[0] - samples[latestIndex][0]) > maxRange
                                    || Math.abs(currentAccel[1] - samples[latestIndex][1]) > maxRange
                                    || Math.abs(currentAccel[2] - samples[latestIndex][2]) > maxRange) {
                                // unrealistic jump against the buffer: restart it
                                latestIndex = 0;
                                overflowCount = 0;
                                for (int k = 0; k < 3; k++) {
                                    samples[latestIndex][k] = -arg0.values[k];
                                    runningSum[k] = -arg0.values[k];
                                    smoothedSamples[latestIndex][k] = -arg0.values[k];
                                    peakCounts[k] = -1;
                                    lastAccel[k] = -arg0.values[k];
                                }
                                resetPending = true;
                                sampleTimes[latestIndex] = timestamp;
                                stillFlag = false;
                                sampleEmitted = false;
                                return;
                            }
                            // Each wrap increments overflowCount; after more than 1000 wraps the
                            // sums and lists reset and stillFlag must be set again once
                            // latestIndex passes 50.
                            latestIndex++;
                            if (latestIndex >= 800) {
                                overflowCount++;
                                if (overflowCount > 1000) {
                                    overflowCount = 0;
                                    for (int k = 0; k < 3; k++) {
                                        runningSum[k] = 0.0F;
                                        peakCounts[k] = -1;
                                    }
                                    resetPending = true;
                                    stillFlag = false;
                                }
                                latestIndex = 0;
                            }
                            // Once 20 samples exist, the sample leaving the window is subtracted
                            // first: at latestIndex 5 after a wrap that is slot 785.
                            if (overflowCount != 0 || latestIndex >= 20) {
                                int drop = latestIndex - 20;
                                if (drop < 0) {
                                    drop += 800;
                                }
                                runningSum[0] -= samples[drop][0];
                                runningSum[1] -= samples[drop][1];
                                runningSum[2] -= samples[drop][2];
                            }
                            samples[latestIndex][0] = -arg0.values[0];
                            // Subtracting the raw value adds the stored negated sample to the sum.
                            runningSum[0] -= arg0.values[0];
                            samples[latestIndex][1] = -arg0.values[1];
                            runningSum[1] -= arg0.values[1];
                            samples[latestIndex][2] = -arg0.values[2];
                            runningSum[2] -= arg0.values[2];
                            sampleTimes[latestIndex] = timestamp;
                            // During the first 20 samples the mean divides by the count so far: at
                            // latestIndex 4, by 5.
                            if (overflowCount == 0 && latestIndex < 20) {
                                smoothedSamples[latestIndex][0] = runningSum[0] / (latestIndex + 1);
                                smoothedSamples[latestIndex][1] = runningSum[1] / (latestIndex + 1);
                                smoothedSamples[latestIndex][2] = runningSum[2] / (latestIndex + 1);
                            } else {
                                smoothedSamples[latestIndex][0] = runningSum[0] / 20.0F;
                                smoothedSamples[latestIndex][1] = runningSum[1] / 20.0F;
                                smoothedSamples[latestIndex][2] = runningSum[2] / 20.0F;
                            }
                            // Peak following runs only once stillFlag is set; before that each
                            // event just fills the buffer.
                            if (stillFlag) {
                                // Saturated means all three axes read within maxDiffRms of
                                // ±maxRange: with 39.2, every magnitude between 37.2 and 41.2.
                                // That clears the lists and the running sum.
                                boolean saturated = true;
                                for (int i = 0; i < 3; i++) {
                                    if (Math.abs(maxRange - Math.abs(samples[latestIndex][i])) > maxDiffRms) {
                                        saturated = false;
                                        break;
                                    }
                                }
                                if (saturated) {
                                    for (int k = 0; k < 3; k++) {
                                        runningSum[k] = 0.0F;
                                        peakCounts[k] = -1;
                                    }
                                    resetPending = true;
                                } else if (peakCounts[0] != -1) {
                                    boolean newPeak = false;
                                    for (int axis = 0; axis < 3; axis++) {
                                        float currentAxisValue = samples[latestIndex][axis];
                                        // Following a maximum: a higher value moves the slot to
                                        // the newest sample; a fall of more than peakDelta closes
                                        // the slot and opens the next, which then follows a
                                        // minimum. With peakDelta 11, a maximum of 15 followed by
                                        // 3 opens a slot.
                                        if (findingMax[axis]) {
                                            float tempValue = samples[peakIndices[axis][peakCounts[axis]]][axis];
                                            if (currentAxisValue > tempValue) {
                                                peakIndices[axis][peakCounts[axis]] = latestIndex;
                                                if (currentAxisValue > axisMaxValue[axis]) {
                                                    axisMaxValue[axis] = currentAxisValue;
                                                    axisMaxIndex[axis] = peakCounts[axis];
                                                }
                                            } else if (tempValue - currentAxisValue > peakDelta) {
                                                // maximum passed: start a new entry
                                                peakCounts[axis]++;
                                                peakIndices[axis][peakCounts[axis]] = latestIndex;
                                                newPeak = true;
                                                if (currentAxisValue > axisMaxValue[axis]) {
                                                    axisMaxValue[axis] = currentAxisValue;
                                                    axisMaxIndex[axis] = peakCounts[axis];
                                                }
                                                if (currentAxisValue < axisMinValue[axis]) {
                                                    axisMinValue[axis] = currentAxisValue;
                                                    axisMinIndex[axis] = peakCounts[axis];
                                                }
                                                findingMax[axis] = false;
                                            }
                                        } else {
                                            // Following a minimum, mirrored: a lower value moves
                                            // the slot, and a rise of more than peakDelta opens
                                            // the next slot, which follows a maximum.
                                            float tempValue = samples[peakIndices[axis][peakCounts[axis]]][axis];
                                            if (currentAxisValue < tempValue) {
                                                peakIndices[axis][peakCounts[axis]] = latestIndex;
                                                if (currentAxisValue < axisMinValue[axis]) {
                                                    axisMinValue[axis] = currentAxisValue;
                                                    axisMinIndex[axis] = peakCounts[axis];
                                                }
                                            } else if (currentAxisValue - tempValue > peakDelta) {
                                                // minimum passed: start a new entry
                                                peakCounts[axis]++;
                                                peakIndices[axis][peakCounts[axis]] = latestIndex;
                                                if (peakCounts[axis] > 0) {
                                                    long gap = timestamp - sampleTimes[peakIndices[axis][peakCounts[axis]]];
                                                    if (fastMode && gap > activeGestureWindow) {
                                                        peakCounts[0] = -1;
                                                        peakCounts[1] = -1;
                                                        peakCounts[2] = -1;
                                                        resetPending = true;
                                                    } else if (!fastMode && gap > activeMaxWindow) {
                                                        peakCounts[0] = -1;
                                                        peakCounts[1] = -1;
                                                        peakCounts[2] = -1;
                                                        resetPending = true;
                                                    }
                                                }
                                                newPeak = true;
                                                if (currentAxisValue > axisMaxValue[axis]) {
                                                    axisMaxValue[axis] = currentAxisValue;
                                                    axisMaxIndex[axis] = peakCounts[axis];
                                                }
                                                if (currentAxisValue < axisMinValue[axis]) {
                                                    axisMinValue[axis] = currentAxisValue;
                                                    axisMinIndex[axis] = peakCounts[axis];
                                                }
                                                findingMax[axis] = true;
                                            }
                                        }
                                    }
                                    if (gestureActive) {
                                        // wait until the watch settles before evaluating the gesture
                                        boolean moving = false;
                                        // A sample further than motionScale from referenceAccel on
                                        // any axis counts as moving. The reference then steps one
                                        // slot forward and takes that slot's values, so it trails
                                        // the buffer until it catches up with where the watch came
                                        // to rest.
                                        for (int k = 0; k < 3; k++) {
                                            if (Math.abs(referenceAccel[k] - samples[latestIndex][k]) > motionScale) {
                                                moving = true;
                                                break;
                                            }
                                        }
                                        if (moving) {
                                            referenceIndex++;
                                            if (referenceIndex >= 800) {
                                                referenceIndex = 0;
                                            }
                                            for (int k = 0; k < 3; k++) {
                                                referenceAccel[k] = samples[referenceIndex][k];
                                            }
                                            lastStoredIndex = latestIndex;
                                            lastAccel[0] = -arg0.values[0];
                                            lastAccel[1] = -arg0.values[1];
                                            lastAccel[2] = -arg0.values[2];
                                            sampleEmitted = false;
                                            return;
                                        }
                                        // The reference sample must also be at least 120 ms old
                                        // before the gesture can be evaluated.
                                        if (timestamp - sampleTimes[referenceIndex] < 120000000L) {
                                            lastStoredIndex = latestIndex;
                                            lastAccel[0] = -arg0.values[0];
                                            lastAccel[1] = -arg0.values[1];
                                            lastAccel[2] = -arg0.values[2];
                                            sampleEmitted = false;
                                            return;
                                        }
                                        // Three ways on: a fast gesture past activeGestureWindow
                                        // is forced to a result, a fast one or a normal one within
                                        // activeMaxWindow waits to settle, and a normal one past
                                        // activeMaxWindow is resolved from what it has.
                                        int tmpStart = gestureStartIndex;
                                        float[] windowMin = new float[3];
                                        float[] windowMax = new float[3];
                                        int swipeDirection;
                                        // The lists reset first. The rescan from anchorIndex to
                                        // endIndex records each axis's extremes and keeps an
                                        // earlier maximum as second maximum when a minimum
                                        // followed it before a higher maximum came and it lay more
                                        // than minPeakDelta from |axisOrigin|; minima are
                                        // mirrored.
                                        if (fastMode && timestamp - sampleTimes[tmpStart] > activeGestureWindow) {
                                            peakCounts[0] = -1;
                                            peakCounts[1] = -1;
                                            peakCounts[2] = -1;
                                            resetPending = true;
                                            gestureActive = false;
                                            anchorIndex = tmpStart;
                                            endIndex = latestIndex;
                                            for (int axis = 0; axis < 3; axis++) {
                                                peakIndices[axis][0] = anchorIndex;
                                                minPeakValue[axis] = samples[anchorIndex][axis];
                                                float initialMin = minPeakValue[axis];
                                                minPeakIndex[axis] = anchorIndex;
                                                secondMinIndex[axis] = -1;
                                                maxPeakValue[axis] = samples[anchorIndex][axis];
                                                float initialMax = maxPeakValue[axis];
                                                maxPeakIndex[axis] = anchorIndex;
                                                secondMaxIndex[axis] = -1;
                                                int t = anchorIndex;
                                                float zeroValue = Math.abs(axisOrigin[axis]);
                                                while (t != endIndex) {
                                                    if (++t >= 800) {
                                                        t = 0;
                                                    }
                                                    float value = samples[t][axis];
                                                    if (value > maxPeakValue[axis]) {
                                                        if (Math.abs(zeroValue - Math.abs(maxPeakValue[axis])) > minPeakDelta
                                                                && sampleTimes[minPeakIndex[axis]] > sampleTimes[maxPeakIndex[axis]]
                                                                && secondMaxIndex[axis] == -1) {
                                                            secondMaxValue[axis] = maxPeakValue[axis];
                                                            secondMaxIndex[axis] = maxPeakIndex[axis];
                                                        }
                                                        maxPeakValue[axis] = value;
                                                        maxPeakIndex[axis] = t;
                                                    }
                                                    if (value < minPeakValue[axis]) {
                                                        if (Math.abs(zeroValue - Math.abs(minPeakValue[axis])) > minPeakDelta
                                                                && sampleTimes[maxPeakIndex[axis]] > sampleTimes[minPeakIndex[axis]]
                                                                && secondMinIndex[axis] == -1) {
                                                            secondMinValue[axis] = minPeakValue[axis];
                                                            secondMinIndex[axis] = minPeakIndex[axis];
                                                        }
                                                        minPeakValue[axis] = value;
                                                        minPeakIndex[axis] = t;
                                                    }
                                                }
                                            }
                                            for (int axis = 0; axis < 3; axis++) {
                                                axisRangeValue[axis] = maxPeakValue[axis] - minPeakValue[axis];
                                                if (axisRangeValue[axis] > windowSpan) {}
                                            }
                                            dominantAxisIndex = 0;
                                            float largest = axisRangeValue[0];
                                            for (int i = 1; i < 3; i++) {
                                                if (axisRangeValue[i] > largest) {
                                                    largest = axisRangeValue[i];
                                                    dominantAxisIndex = i;
                                                }
                                            }
                                            gestureAxis = dominantAxisIndex;
                                            // A swing beyond maxRange around either extreme of the
                                            // dominant axis gives direction 3, otherwise 2.
                                            if (hasSwingBeyond(dominantAxisIndex, maxPeakIndex[dominantAxisIndex],
                                                    maxPeakValue[dominantAxisIndex])) {
                                                swipeDirection = 3;
                                            } else if (hasSwingBeyond(dominantAxisIndex, minPeakIndex[dominantAxisIndex],
                                                    minPeakValue[dominantAxisIndex])) {
                                                swipeDirection = 3;
                                            } else {
                                                swipeDirection = 2;
                                            }
                                        } else if (fastMode || timestamp - sampleTimes[tmpStart] <= activeMaxWindow) {
                                            // Settled means every axis spans at most
                                            // motionRangeLimit over the newest sample and the
                                            // stillWindowSamples before it: values from 2.0 to 6.8
                                            // span 4.8 and keep the gesture waiting.
                                            boolean settled = true;
                                            for (int axis = 0; axis < 3; axis++) {
                                                float low = samples[latestIndex][axis];
                                                float high = samples[latestIndex][axis];
                                                int index = latestIndex;
                                                for (int m = 0; m < stillWindowSamples; m++) {
                                                    if (--index < 0) {
                                                        index = 799;
                                                    }
                                                    if (samples[index][axis] < low) {
                                                        low = samples[index][axis];
                                                    }
                                                    if (samples[index][axis] > high) {
                                                        high = samples[index][axis];
                                                    }
                                                }
                                                windowMin[axis] = low;
                                                windowMax[axis] = high;
                                                settled = Math.abs(high - low) > motionRangeLimit ? false : settled;
                                            }
                                            if (!settled) {
                                                lastStoredIndex = latestIndex;
                                                lastAccel[0] = -arg0.values[0];
                                                lastAccel[1] = -arg0.values[1];
                                                lastAccel[2] = -arg0.values[2];
                                                sampleEmitted = false;
                                                return;
                                            }
                                            // A sample far from referenceAccel clears stableSince,
                                            // so the 150 ms hold starts again.
                                            boolean steady = true;
                                            int k = 0;
                                            while (k < 3) {
                                                if (!(Math.abs(referenceAccel[k] - samples[latestIndex][k]) > motionScale)) {
                                                    k++;
                                                    continue;
                                                }
                                                if (stableSince != -1L) {
                                                    stableSince = -1L;
                                                    lastStoredIndex = latestIndex;
                                                    lastAccel[0] = -arg0.values[0];
                                                    lastAccel[1] = -arg0.values[1];
                                                    lastAccel[2] = -arg0.values[2];
                                                    sampleEmitted = false;
                                                    return;
                                                }
                                                steady = false;
                                                break;
                                            }
                                            if (!steady) {
                                                lastStoredIndex = latestIndex;
                                                lastAccel[0] = -arg0.values[0];
                                                lastAccel[1] = -arg0.values[1];
                                                lastAccel[2] = -arg0.values[2];
                                                sampleEmitted = false;
                                                return;
                                            }
                                            // The first steady sample starts the hold, and
                                            // resolution needs another steady sample at least 150
                                            // ms later.
                                            if (stableSince == -1L) {
                                                stableSince = timestamp;
                                                lastStoredIndex = latestIndex;
                                                lastAccel[0] = -arg0.values[0];
                                                lastAccel[1] = -arg0.values[1];
                                                lastAccel[2] = -arg0.values[2];
                                                sampleEmitted = false;
                                                return;
                                            }
                                            if (timestamp - stableSince < 150000000L) {
                                                lastStoredIndex = latestIndex;
                                                lastAccel[0] = -arg0.values[0];
                                                lastAccel[1] = -arg0.values[1];
                                                lastAccel[2] = -arg0.values[2];
                                                sampleEmitted = false;
                                                return;
                                            }
                                            // Settled: the gesture ends at the newest sample. A
                                            // fast gesture past activeGestureWindow or a normal
                                            // one past activeMaxWindow, measured up to now, is
                                            // dropped without a report.
                                            endIndex = latestIndex;
                                            gestureActive = false;
                                            resetPending = true;
                                            if (fastMode && sampleTimes[latestIndex] - sampleTimes[tmpStart] > activeGestureWindow) {
                                                peakCounts[0] = -1;
                                                peakCounts[1] = -1;
                                                peakCounts[2] = -1;
                                                resetPending = true;
                                                gestureActive = false;
                                                lastStoredIndex = latestIndex;
                                                lastAccel[0] = -arg0.values[0];
                                                lastAccel[1] = -arg0.values[1];
                                                lastAccel[2] = -arg0.values[2];
                                                sampleEmitted = false;
                                                return;
                                            }
                                            if (!fastMode && sampleTimes[latestIndex] - sampleTimes[tmpStart] > activeMaxWindow) {
                                                peakCounts[0] = -1;
                                                peakCounts[1] = -1;
                                                peakCounts[2] = -1;
                                                resetPending = true;
                                                gestureActive = false;
                                                lastStoredIndex = latestIndex;
                                                lastAccel[0] = -arg0.values[0];
                                                lastAccel[1] = -arg0.values[1];
                                                lastAccel[2] = -arg0.values[2];
                                                sampleEmitted = false;
                                                return;
                                            }
                                            // Rescan from anchorIndex with peakDeltaMax as the
                                            // second-extreme limit, then the range of each axis
                                            // picks the dominant one.
                                            for (int axis = 0; axis < 3; axis++) {
                                                peakIndices[axis][0] = anchorIndex;
                                                minPeakValue[axis] = samples[anchorIndex][axis];
                                                minPeakIndex[axis] = anchorIndex;
                                                secondMinIndex[axis] = -1;
                                                maxPeakValue[axis] = samples[anchorIndex][axis];
                                                maxPeakIndex[axis] = anchorIndex;
                                                secondMaxIndex[axis] = -1;
                                                int t = anchorIndex;
                                                float zeroValue = Math.abs(axisOrigin[axis]);
                                                while (t != endIndex) {
                                                    if (++t >= 800) {
                                                        t = 0;
                                                    }
                                                    float value = samples[t][axis];
                                                    if (value > maxPeakValue[axis]) {
                                                        if (Math.abs(zeroValue - Math.abs(maxPeakValue[axis])) > peakDeltaMax
                                                                && sampleTimes[minPeakIndex[axis]] > sampleTimes[maxPeakIndex[axis]]
                                                                && secondMaxIndex[axis] == -1) {
                                                            secondMaxValue[axis] = maxPeakValue[axis];
                                                            secondMaxIndex[axis] = maxPeakIndex[axis];
                                                        }
                                                        maxPeakValue[axis] = value;
                                                        maxPeakIndex[axis] = t;
                                                    }
                                                    if (value < minPeakValue[axis]) {
                                                        if (Math.abs(zeroValue - Math.abs(minPeakValue[axis])) > peakDeltaMax
                                                                && sampleTimes[maxPeakIndex[axis]] > sampleTimes[minPeakIndex[axis]]
                                                                && secondMinIndex[axis] == -1) {
                                                            secondMinValue[axis] = minPeakValue[axis];
                                                            secondMinIndex[axis] = minPeakIndex[axis];
                                                        }
                                                        minPeakValue[axis] = value;
                                                        minPeakIndex[axis] = t;
                                                    }
                                                }
                                            }
                                            boolean significant = false;
                                            for (int axis = 0; axis < 3; axis++) {
                                                axisRangeValue[axis] = maxPeakValue[axis] - minPeakValue[axis];
                                                if (axisRangeValue[axis] > windowSpan) {
                                                    significant = true;
                                                }
                                            }
                                            dominantAxisIndex = 0;
                                            float largest = axisRangeValue[0];
                                            for (int i = 1; i < 3; i++) {
                                                if (axisRangeValue[i] > largest) {
                                                    largest = axisRangeValue[i];
                                                    dominantAxisIndex = i;
                                                }
                                            }
                                            gestureAxis = dominantAxisIndex;
                                            // No axis past windowSpan gives 5; a swing beyond
                                            // maxRange gives 3; otherwise -1 leaves the direction
                                            // to resolveGesture's tap handling.
                                            if (!significant) {
                                                swipeDirection = 5;
                                            } else if (hasSwingBeyond(dominantAxisIndex, maxPeakIndex[dominantAxisIndex],
                                                    maxPeakValue[dominantAxisIndex])) {
                                                swipeDirection = 3;
                                            } else if (hasSwingBeyond(dominantAxisIndex, minPeakIndex[dominantAxisIndex],
                                                    minPeakValue[dominantAxisIndex])) {
                                                swipeDirection = 3;
                                            } else {
                                                swipeDirection = -1;
                                            }
                                        } else {
                                            // Normal gesture past activeMaxWindow: rescanned with
                                            // the lower minPeakDeltaLow limit. dominantAxisIndex
                                            // and gestureAxis change only when some axis passed
                                            // windowSpan; otherwise the previous values stand.
                                            peakCounts[0] = -1;
                                            peakCounts[1] = -1;
                                            peakCounts[2] = -1;
                                            resetPending = true;
                                            gestureActive = false;
                                            endIndex = latestIndex;
                                            for (int axis = 0; axis < 3; axis++) {
                                                peakIndices[axis][0] = anchorIndex;
                                                minPeakValue[axis] = samples[anchorIndex][axis];
                                                minPeakIndex[axis] = anchorIndex;
                                                secondMinIndex[axis] = -1;
                                                maxPeakValue[axis] = samples[anchorIndex][axis];
                                                maxPeakIndex[axis] = anchorIndex;
                                                secondMaxIndex[axis] = -1;
                                                int t = anchorIndex;
                                                float zeroValue = Math.abs(axisOrigin[axis]);
                                                while (t != endIndex) {
                                                    if (++t >= 800) {
                                                        t = 0;
                                                    }
                                                    float value = samples[t][axis];
                                                    if (value > maxPeakValue[axis]) {
                                                        if (Math.abs(zeroValue - Math.abs(maxPeakValue[axis])) > minPeakDeltaLow
                                                                && sampleTimes[minPeakIndex[axis]] > sampleTimes[maxPeakIndex[axis]]
                                                                && secondMaxIndex[axis] == -1) {
                                                            secondMaxValue[axis] = maxPeakValue[axis];
                                                            secondMaxIndex[axis] = maxPeakIndex[axis];
                                                        }
                                                        maxPeakValue[axis] = value;
                                                        maxPeakIndex[axis] = t;
                                                    }
                                                    if (value < minPeakValue[axis]) {
                                                        if (Math.abs(zeroValue - Math.abs(minPeakValue[axis])) > minPeakDeltaLow
                                                                && sampleTimes[maxPeakIndex[axis]] > sampleTimes[minPeakIndex[axis]]
                                                                && secondMinIndex[axis] == -1) {
                                                            secondMinValue[axis] = minPeakValue[axis];
                                                            secondMinIndex[axis] = minPeakIndex[axis];
                                                        }
                                                        minPeakValue[axis] = value;
                                                        minPeakIndex[axis] = t;
                                                    }
                                                }
                                            }
                                            boolean significant = false;
                                            for (int axis = 0; axis < 3; axis++) {
                                                axisRangeValue[axis] = maxPeakValue[axis] - minPeakValue[axis];
                                                if (axisRangeValue[axis] > windowSpan) {
                                                    significant = true;
                                                }
                                            }
                                            if (significant) {
                                                dominantAxisIndex = 0;
                                                float largest = axisRangeValue[0];
                                                for (int i = 1; i < 3; i++) {
                                                    if (axisRangeValue[i] > largest) {
                                                        largest = axisRangeValue[i];
                                                        dominantAxisIndex = i;
                                                    }
                                                }
                                                gestureAxis = dominantAxisIndex;
                                            }
                                            if (hasSwingBeyond(dominantAxisIndex, maxPeakIndex[dominantAxisIndex],
                                                    maxPeakValue[dominantAxisIndex])) {
                                                swipeDirection = 3;
                                            } else if (hasSwingBeyond(dominantAxisIndex, minPeakIndex[dominantAxisIndex],
                                                    minPeakValue[dominantAxisIndex])) {
                                                swipeDirection = 3;
                                            } else {
                                                swipeDirection = 2;
                                            }
                                        }
                                        if (fastMode) {
                                            resolveGestureAlt(timestamp, dominantAxisIndex, swipeDirection);
                                        } else {
                                            // Normal mode decides between a swipe and the
                                            // rescanned direction by how far each side moved from
                                            // axisOrigin, measured against peakDeltaMax.
                                            boolean maxExceeded = false;
                                            boolean minExceeded = false;
                                            float limit = peakDeltaMax;
                                            // When |axisOrigin| exceeds minPeakDeltaLow, the side
                                            // matching the origin's sign needs 10 less: with
                                            // peakDeltaMax 14.3 and origin +9, the maximum must
                                            // exceed the origin by 4.3 while the minimum must fall
                                            // more than 14.3 below it.
                                            if (Math.abs(axisOrigin[dominantAxisIndex]) > minPeakDeltaLow) {
                                                if (axisOrigin[dominantAxisIndex] > 0.0F) {
                                                    if (maxPeakValue[dominantAxisIndex] - axisOrigin[dominantAxisIndex] > limit - 10.0F) {
                                                        maxExceeded = true;
                                                    }
                                                    if (Math.abs(axisOrigin[dominantAxisIndex] - minPeakValue[dominantAxisIndex]) > limit) {
                                                        minExceeded = true;
                                                    }
                                                } else {
                                                    if (maxPeakValue[dominantAxisIndex] - axisOrigin[dominantAxisIndex] > limit) {
                                                        maxExceeded = true;
                                                    }
                                                    if (Math.abs(axisOrigin[dominantAxisIndex] - minPeakValue[dominantAxisIndex])
                                                            > Math.abs(limit - 10.0F)) {
                                                        minExceeded = true;
                                                    }
                                                }
                                            } else {
                                                if (maxPeakValue[dominantAxisIndex] - axisOrigin[dominantAxisIndex] > limit) {
                                                    maxExceeded = true;
                                                }
                                                if (Math.abs(axisOrigin[dominantAxisIndex] - minPeakValue[dominantAxisIndex]) > limit) {
                                                    minExceeded = true;
                                                }
                                            }
                                            // a swipe unless both directions swung far enough
                                            int chosenDirection = !maxExceeded || !minExceeded ? 5 : swipeDirection;
                                            resolveGesture(timestamp, dominantAxisIndex, chosenDirection);
                                        }
                                    } else if (newPeak) {
                                        // No active gesture yet: a new peak may start one.
                                        int axesWithValues = 0;
                                        int primaryAxis = 0;
                                        for (int i = 0; i < 3; i++) {
                                            if (peakCounts[i] > 0) {
                                                axesWithValues++;
                                                primaryAxis = i;
                                            }
                                        }
                                        // Only one axis has a real peak and it is that axis's
                                        // first. Walking back up to 200 samples, the nearest
                                        // earlier sample differing from the newest by more than
                                        // peakDelta becomes every axis's slot 0.
                                        if (axesWithValues == 1 && peakCounts[primaryAxis] == 1) {
                                            // find the earliest point of the first peak
                                            int point = latestIndex;
                                            float refPoint = samples[latestIndex][primaryAxis];
                                            for (int m = 0; m < 200; m++) {
                                                if (--point < 0) {
                                                    point = 799;
                                                }
                                                if (Math.abs(refPoint - samples[point][primaryAxis]) > peakDelta) {
                                                    break;
                                                }
                                            }
                                            for (int i = 0; i < 3; i++) {
                                                peakIndices[i][0] = point;
                                            }
                                        }
                                        int raxis = 99;
                                        boolean resetMe = false;
                                        // A first peak more than activeMaxWindow after its start
                                        // slot marks the segment as stale.
                                        for (int i = 0; i < 3; i++) {
                                            if (peakCounts[i] > 0
                                                    && sampleTimes[peakIndices[i][1]] - sampleTimes[peakIndices[i][0]] > activeMaxWindow) {
                                                resetMe = true;
                                            }
                                            if (peakCounts[i] < raxis) {
                                                raxis = peakCounts[i];
                                            }
                                            if (peakCounts[i] >= 0) {}
                                        }
                                        if (resetMe) {
                                            // drop the leading peak
                                            int keptAxis = -1;
                                            // Axes with peaks lose slot 0, and axes without peaks
                                            // take slot 0 from the last such axis's new first
                                            // slot; with no peaks anywhere, tracking turns off.
                                            for (int i = 0; i < 3; i++) {
                                                if (peakCounts[i] > 0) {
                                                    for (int m = 1; m <= peakCounts[i]; m++) {
                                                        peakIndices[i][m - 1] = peakIndices[i][m];
                                                    }
                                                    peakCounts[i]--;
                                                    keptAxis = i;
                                                } else {
                                                    peakCounts[i] = -1;
                                                }
                                            }
                                            if (keptAxis >= 0) {
                                                for (int i = 0; i < 3; i++) {
                                                    if (peakCounts[i] == -1) {
                                                        peakCounts[i] = 0;
                                                        peakIndices[i][0] = peakIndices[keptAxis][0];
                                                    }
                                                }
                                            } else {
                                                for (int i = 0; i < 3; i++) {
                                                    peakCounts[i] = -1;
                                                }
                                                resetPending = true;
                                            }
                                        }
                                        // trackPeaks then judges the peaks, unless a step above
                                        // cleared them.
                                        if (!resetPending) {
                                            trackPeaks(timestamp);
                                        }
                                    }
                                }
                            } else if (latestIndex > 50) {
                                // stillFlag waits until more than 50 samples are stored.
                                stillFlag = true;
                            }
                        } else {
                            // First event: seeds slot 0 of the buffer, the running sum and the
                            // mean with this reading, and allocates lastAccel.
                            firstSampleTime = timestamp;
                            lastAccel = new float[3];
                            latestIndex = 0;
                            overflowCount = 0;
                            samples[latestIndex][0] = -arg0.values[0];
                            runningSum[0] = -arg0.values[0];
                            smoothedSamples[latestIndex][0] = -arg0.values[0];
                            samples[latestIndex][1] = -arg0.values[1];
                            runningSum[1] = -arg0.values[1];
                            smoothedSamples[latestIndex][1] = -arg0.values[1];
                            samples[latestIndex][2] = -arg0.values[2];
                            runningSum[2] = -arg0.values[2];
                            smoothedSamples[latestIndex][2] = -arg0.values[2];
                            sampleTimes[latestIndex] = timestamp;
                        }
                        // Common end: this event becomes the previous one for the next stillness
                        // and jump tests.
                        lastStoredIndex = latestIndex;
                        lastAccel[0] = -arg0.values[0];
                        lastAccel[1] = -arg0.values[1];
                        lastAccel[2] = -arg0.values[2];
                        sampleEmitted = false;
                        return;
                    } catch (Exception e) {
                        // The exception is logged and the switch is left, so sampleEmitted is
                        // cleared below while lastAccel keeps its old value.
                        MainWearActivity.logException(e);
                        break;
                    }
                default:
                    break;
            }
            sampleEmitted = false;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try {
            if (apiClient == null && instance != null) {
                initialize();
            }
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
