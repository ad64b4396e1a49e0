package com.valleno.wavewear;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.valleno.wavewear.billing.Purchase;

import java.io.File;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class WaveServer extends Service implements SensorEventListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Registered in onCreate for the Constants.smsSentKey and Constants.smsDeliveredKey actions
	 * and unregistered in onDestroy.
	 */
	public static SmsStatusReceiver smsStatusReceiver;
	public static HashMap contactNameMap;
	public static HashMap mobileContactMap;
	public static int visualizerCaptureRate;
	public static int visualizerCaptureSize;
	public static String spokenText;
	public static String recognizedText;
	public static AudioManager.OnAudioFocusChangeListener focusListener;
	public static AudioRecord audioRecord;
	/**
	 * Registered in onCreate for Intent.ACTION_HEADSET_PLUG broadcasts.
	 */
	public static HeadsetReceiver headsetReceiver;
	public static BluetoothAdapter bluetoothAdapter;
	/**
	 * Registered in onCreate for Bluetooth ACL connected and disconnected broadcasts.
	 */
	public static ConnectionStateReceiver connectionReceiver;
	/**
	 * Receives the profile proxies that onCreate requests for the HEADSET and A2DP profiles.
	 */
	public static BluetoothServiceListener bluetoothListener;
	public static android.app.ActionBar actionBar;
	public static Context appContext;
	/**
	 * Opened by loadPreferences under the name FlickStart in private mode, from the service when
	 * it exists and otherwise from mainActivity; prefsEditor is taken from it at the same moment.
	 */
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor prefsEditor;
	public static InputMethodManager inputMethodManager;
	public static ListView appListView;
	public static ArrayList<AppEntry> handheldApps;
	public static ListView remoteAppListView;
	public static ArrayList<AppEntry> appList;
	public static ListView tagListView;
	public static ListView commandListView;
	public static ListView handheldListView;
	public static ArrayList shownHandheldApps;
	public static ListView wearableListView;
	public static ArrayList shownWearableApps;
	public static ListView actionListView;
	public static ListView targetListView;
	public static ListView sceneListView;
	public static TelephonyManager telephonyManager = null;
	public static boolean serviceRunning = true;
	public static boolean serviceStopping = false;
	public static int modeIndex = 0;
	public static int pageIndex = 0;
	public static int itemIndex = 0;
	public static double minDistance = 1E20;
	public static double minX = 0.0;
	public static double maxX = 0.0;
	public static double minY = 0.0;
	public static double maxY = 0.0;
	public static double chartZMin = 0.0;
	public static double chartZMax = 0.0;
	public static double offsetX = 0.0;
	public static double offsetY = 0.0;
	public static double chartOffsetZ = 0.0;
	public static double chartScaleX = 0.0;
	public static double chartScaleY = 0.0;
	public static double chartScaleZ = 0.0;
	public static double chartStepX = 0.0;
	public static double chartStepY = 0.0;
	public static double chartStepZ = 0.0;
	public static boolean chartAutoScale = true;
	public static double chartCursorX = 0.0;
	public static double chartCursorY = 0.0;
	public static boolean chartZoomed = false;
	public static boolean chartPanned = false;
	public static CalcAChartActivity chartActivity = null;
	public static double[][] xValues = null;
	public static double[][] yValues = null;
	public static String[] seriesNames = null;
	public static String chartTitle = "";
	public static String xAxisTitle = "";
	public static String yAxisTitle = "";
	public static String chartZLabel = "";
	public static String chartNote = "";
	public static long chartStartTime = -1L;
	public static int chartSelection = -1;
	public static boolean chartLoading = false;
	public static boolean chartReady = false;
	public static boolean chartVisible = false;
	public static Timer timer = new Timer();
	public static Object lookupLock = new Object();
	public static ServiceStatus serviceStatus = new ServiceStatus();
	public static ClipboardManager clipboard = null;
	public static int pendingCount = 0;
	public static boolean audioRouted = false;
	public static boolean audioMuted = false;
	public static boolean audioPaused = false;
	public static boolean audioResumed = false;
	public static String speechLanguage = "";
	public static boolean speechActive = false;
	public static boolean speechEnabled = true;
	public static boolean speechListening = false;
	public static AudioManager audioManager = null;
	public static AudioManager secondaryAudioManager = null;
	public static Timer audioTimer = null;
	public static long audioStartTime = 0L;
	public static int audioLevel = 0;
	public static int audioPeak = 0;
	public static int audioAverage = 0;
	public static long audioLastTime = 0L;
	public static int audioSampleCount = 0;
	public static int audioBufferSize = 0;
	public static boolean audioRecording = false;
	public static long audioStopTime = 0L;
	public static boolean playbackAllowed = true;
	public static boolean bluetoothHeadsetOn = false;
	public static boolean bluetoothA2dpOn = false;
	public static SpeechRecognizer speechRecognizer = null;
	public static Intent recognitionIntent = null;
	public static boolean recognizerActive = false;
	public static TextToSpeech textToSpeech = null;
	/**
	 * Read from the SpeechBarrier preference with the current value as fallback, so 20000 applies
	 * only while no preference is stored.
	 */
	public static int speechBarrier = 20000;
	public static Visualizer visualizer = null;
	public static Visualizer.OnDataCaptureListener visualizerListener = null;
	public static Visualizer.MeasurementPeakRms peakRms = new Visualizer.MeasurementPeakRms();
	public static boolean visualizerEnabled = false;
	/**
	 * Matches AudioManager.ACTION_AUDIO_BECOMING_NOISY; onCreate registers noisyReceiver with it.
	 */
	public static IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
	public static NoisyReceiver noisyReceiver = null;
	/**
	 * Created and registered only when the accelerometer is not a wake-up sensor, and null
	 * otherwise, which is why onDestroy checks it before unregistering.
	 */
	public static ScreenStateReceiver screenReceiver = null;
	public static LocationManager locationManager = null;
	public static int locationInterval = 15;
	public static double[] locationScale = {1.0, 1.0, 1.0};
	public static boolean[] locationFlags = {false, false, false};
	public static double locationDistance = 0.0;
	public static boolean locationActive = false;
	public static String locationText = "";
	public static int locationCount = 0;
	public static int locationIndex = 0;
	public static boolean activityVisible = false;
	public static Activity currentActivity = null;
	public static Intent pendingIntent = null;
	public static Intent pendingKeyUpIntent = null;
	public static FlickCommand pendingCommand = null;
	public static Activity pendingActivity = null;
	public static Purchase pendingPurchase = null;
	public static String purchaseToken = "";
	public static String deviceModel = Build.MODEL;
	public static String deviceMaker = Build.MANUFACTURER;
	public static boolean purchased = false;
	public static MenuItem startMenuItem = null;
	public static MenuItem stopMenuItem = null;
	public static ReentrantLock commandListLock = new ReentrantLock();
	public static boolean sensorsPaused = false;
	public static boolean wantHandSensor = true;
	public static boolean wantWearSensor = true;
	public static boolean firstStart = true;
	public static boolean showStartHelp = true;
	public static int gestureCount = 0;
	public static int wearGestureCount = 0;
	public static long gestureTime = 0L;
	public static long wearGestureTime = 0L;
	public static boolean gestureShown = false;
	public static boolean wearGestureShown = false;
	/**
	 * Created in onCreate; dispatchCommands calls executeCommand on it for each matched command.
	 */
	public static CommandRunner commandRunner = null;
	/**
	 * Fixed when the class loads; loadResourceArrays fills only slot 0 of each xml table whatever
	 * this value is.
	 */
	public static final int languageIndex = CommandDatabase.getLanguageIndex();
	/**
	 * Each xml table is an array of per-language string arrays with one slot; loadResourceArrays
	 * puts the matching _en resource array in slot 0.
	 */
	public static String[][] xmlTokens = new String[1][];
	public static String[][] xmlMotionTypes = new String[1][];
	public static String[][] xmlResultTypes = new String[1][];
	public static String[][] xmlStartTypes = new String[1][];
	public static String[][] xmlDeviceTypes = new String[1][];
	public static String[][] xmlDeviceTargets = new String[1][];
	public static String[][] xmlExtraTypes = new String[1][];
	public static String[][] xmlMoveComplexity = new String[1][];
	public static String[][] xmlSceneTypes = new String[1][];
	public static String[][] xmlWhiteBalance = new String[1][];
	public static String[][] xmlFrameSizes = new String[1][];
	public static String[][] cameraNames = new String[1][];
	public static String[][] xmlWords = new String[1][];
	public static String[][] xmlGlobals = new String[1][];
	public static String[] baseGestures = null;
	public static String[] gesturesBothOptions = null;
	public static String[] gesturesFirstOption = null;
	public static String[] gesturesSecondOption = null;
	public static String[] gesturesNoOption = null;
	public static String[] showDeviceTypes = null;
	public static String[] showDeviceTargets = null;
	public static String[] showStartTypes = null;
	public static String[] showMoveComplexity = null;
	public static String[] showExtraTypes = null;
	public static String[] showSceneTypes = null;
	public static String[] showWhiteBalance = null;
	public static String[] showFrameSizes = null;
	public static String[] showCameras = null;
	public static String[] showWords = null;
	public static String[] showGlobals = null;
	public static boolean exportPending = false;
	public static File exportFile = null;
	public static boolean importPending = false;
	/**
	 * Both receivers exist from class load but are registered only in onCreate, for
	 * ACTION_SHUTDOWN and the RUN_CMD action, and unregistered in onDestroy.
	 */
	public static ShutdownReceiver shutdownReceiver = new ShutdownReceiver();
	public static CommandReceiver commandReceiver = new CommandReceiver();
	/**
	 * When true, onCreate skips its whole setup block, including sensor, receiver and notification
	 * setup, even with mounted external storage.
	 */
	public static boolean storageDisabled = false;
	/**
	 * Root of external storage once onCreate has found it mounted; assigned only while still null,
	 * so later onCreate calls keep the first value.
	 */
	public static File dataDir = null;
	public static SQLiteDatabase database = null;
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Each entry pairs a flag with a FlickCommand; dispatchCommands reads only the command, over
	 * the index ranges that tagList groups own, and finishGesture neither posts nor dispatches
	 * while this list is empty.
	 */
	public static ArrayList<Pair<Boolean, FlickCommand>> commandList = new ArrayList<>();
	public static ArrayList filteredCommands = null;
	public static String commandFilter = "";
	public static Purchase purchase = null;
	public static boolean purchaseChecked = false;
	/**
	 * Together with purchase, gates command dispatch: both finish methods run commands only while
	 * the trial has not expired or a purchase object is held.
	 */
	public static boolean trialExpired = false;
	public static boolean purchasePending = false;
	public static File[] zipFiles = null;
	public static boolean backupPending = false;
	/**
	 * Passed to each executed command, and required, together with viewMode 0, for
	 * refreshForegroundState to change indicatorVisible.
	 */
	public static boolean serviceEnabled = false;
	/**
	 * sendMessage does nothing unless this is true and googleApiClient exists.
	 */
	public static boolean wearConnected = false;
	/**
	 * Set only after the accelerometer listener registers successfully and cleared when
	 * stopHandSensor unregisters it.
	 */
	public static boolean handSensorOn = false;
	public static boolean wearSensorOn = false;
	public static boolean recognizerRunning = false;
	public static boolean speechPending = false;
	public static Button startButton = null;
	public static Button stopButton = null;
	public static Button settingsButton = null;
	public static Button helpButton = null;
	public static LinearLayout mainLayout = null;
	public static LinearLayout handLayout = null;
	public static LinearLayout wearLayout = null;
	public static LinearLayout commandLayout = null;
	public static LinearLayout groupLayout = null;
	public static LinearLayout settingsLayout = null;
	public static LinearLayout helpLayout = null;
	public static LinearLayout statusLayout = null;
	public static LinearLayout gestureLayout = null;
	public static LinearLayout deviceLayout = null;
	public static LinearLayout footerLayout = null;
	public static boolean layoutDirty = false;
	public static boolean wearHand = true;
	public static boolean wearTop = true;
	/**
	 * The running service, set near the top of onCreate; the static methods use it as sensor
	 * listener, Context and resource source, so they fail before onCreate has run.
	 */
	public static WaveServer instance = null;
	/**
	 * Keeps startHandSensor from posting the foreground notification again after onCreate or an
	 * earlier start has posted it; onDestroy clears it.
	 */
	public static boolean foregroundStarted = false;
	public static boolean mainActivityVisible = false;
	public static String statusText = "";
	public static String statusDetail = "";
	/**
	 * When null, postGesture, refreshForegroundState and the sensor start and stop methods skip
	 * their UI updates.
	 */
	public static MainActivity mainActivity = null;
	public static PackageManager packageManager = null;
	public static View rootView = null;
	/**
	 * Only view mode 0 lets postGesture show results and refreshForegroundState toggle the
	 * indicator.
	 */
	public static int viewMode = 0;
	public static int pageCount = 4;
	public static boolean pagesBuilt = false;
	public static View[] rootViews = new View[4];
	public static ArrayAdapter handFlickAdapter = null;
	public static ArrayAdapter wearFlickAdapter = null;
	public static ArrayAdapter deviceTypeAdapter = null;
	public static ArrayAdapter deviceTargetAdapter = null;
	public static ArrayAdapter startTypeAdapter = null;
	public static ArrayAdapter extraTypeAdapter = null;
	public static ArrayAdapter sceneTypeAdapter = null;
	public static ArrayAdapter whiteBalanceAdapter = null;
	public static ArrayAdapter frameSizeAdapter = null;
	public static View commandView = null;
	public static boolean dialogShowing = false;
	public static AlertDialog editDialog = null;
	public static AlertDialog groupDialog = null;
	public static AlertDialog deleteDialog = null;
	public static AlertDialog settingsDialog = null;
	public static AlertDialog helpDialog = null;
	public static AlertDialog aboutDialog = null;
	public static View gestureView = null;
	public static ImageView[] gestureImages = new ImageView[12];
	public static TextView[] gestureHeads = new TextView[12];
	public static TextView[] gestureSources = new TextView[12];
	public static TextView[] gestureMessages = new TextView[12];
	public static CheckBox handCheckBox = null;
	public static CheckBox wearCheckBox = null;
	public static AlertDialog purchaseDialog = null;
	public static AlertDialog startHelpDialog = null;
	public static boolean startHelpShown = false;
	public static AlertDialog wearDialog = null;
	public static boolean wearDialogShown = false;
	public static AlertDialog calibrationDialog = null;
	public static boolean calibrationShown = false;
	public static AlertDialog tagDialog = null;
	public static CheckBox applyCheck = null;
	public static int editedGroupIndex = 0;
	public static CommandRow pendingEdit = null;
	public static EditText tagInput = null;
	public static ArrayList selectedCommands = null;
	public static boolean tagChanged = false;
	public static boolean commandChanged = false;
	public static EditText commandNameEdit = null;
	public static EditText commandTargetEdit = null;
	public static EditText commandPackageEdit = null;
	public static EditText commandActivityEdit = null;
	public static EditText commandActionEdit = null;
	public static EditText commandDataEdit = null;
	public static EditText commandTypeEdit = null;
	public static EditText commandExtraEdit = null;
	public static String[] commandExtras = null;
	public static EditText smsPhoneEdit = null;
	public static EditText smsTextEdit = null;
	public static EditText speakTextEdit = null;
	public static EditText calendarTitleEdit = null;
	public static EditText calendarDescEdit = null;
	public static EditText calendarLocEdit = null;
	public static EditText calendarStartEdit = null;
	public static EditText calendarEndEdit = null;
	public static EditText calendarDurationEdit = null;
	public static EditText calendarIndexEdit = null;
	public static EditText convertValueEdit = null;
	public static EditText convertFromEdit = null;
	public static EditText convertToEdit = null;
	public static EditText chartExpEdit = null;
	public static EditText chartVarEdit = null;
	public static EditText chartStepsEdit = null;
	public static EditText chartVarStartEdit = null;
	public static EditText chartVarEndEdit = null;
	public static EditText chartVarXEdit = null;
	public static EditText chartVarYEdit = null;
	public static EditText chartTitleEdit = null;
	public static EditText chartLabelXEdit = null;
	public static EditText chartLabelYEdit = null;
	public static EditText chartLegendsEdit = null;
	public static EditText parameterEdit25 = null;
	public static EditText parameterEdit26 = null;
	public static EditText parameterEdit27 = null;
	public static EditText parameterEdit28 = null;
	public static EditText parameterEdit29 = null;
	public static EditText parameterEdit30 = null;
	public static EditText parameterEdit31 = null;
	public static CheckBox speechCheckBox = null;
	public static CheckBox parameterCheckBox2 = null;
	public static EditText flagsEdit = null;
	public static EditText keyCodeEdit = null;
	public static EditText requestCodeEdit = null;
	public static EditText captureFrameRateEdit = null;
	public static EditText displayFrameRateEdit = null;
	public static EditText zoomEdit = null;
	public static CheckBox unlockCheckBox = null;
	public static CheckBox flashCheckBox = null;
	public static CheckBox speechOffCheckBox = null;
	public static CheckBox smsIndicateSentCheckBox = null;
	public static CheckBox smsIndicateDeliveredCheckBox = null;
	public static CheckBox smsSentCheckBox = null;
	public static CheckBox calendarHolidayCheckBox = null;
	public static NDSpinner cameraSpinner = null;
	public static NDSpinner sceneSpinner = null;
	public static NDSpinner whiteBalanceSpinner = null;
	public static NDSpinner frameSizeSpinner = null;
	public static Spinner deviceSpinner = null;
	public static NDSpinner optionSpinner5 = null;
	public static NDSpinner optionSpinner6 = null;
	public static NDSpinner optionSpinner7 = null;
	public static NDSpinner optionSpinner8 = null;
	public static NDSpinner optionSpinner9 = null;
	public static NDSpinner optionSpinner10 = null;
	public static NDSpinner optionSpinner11 = null;
	public static CheckBox calendarBackwardCheckBox = null;
	public static CheckBox calendarComposeCheckBox = null;
	public static EditText responseEdit = null;
	public static EditText extraEdit2 = null;
	public static EditText extraEdit3 = null;
	public static EditText extraEdit4 = null;
	public static EditText extraEdit5 = null;
	public static String editorText = "";
	public static int editorPosition = -1;
	public static int editorSelection = -1;
	public static boolean editorChanged = false;
	public static ArrayList editorList1 = null;
	public static ArrayList editorList2 = null;
	public static ArrayList editorList3 = null;
	public static ArrayList editorList4 = null;
	public static ArrayList editorList5 = null;
	public static FlickCommand editedCommand = null;
	public static FlickCommand originalCommand = null;
	public static boolean editorOpen = false;
	public static boolean editorSaved = false;
	public static boolean editorCancelled = false;
	/**
	 * Changed only by refreshForegroundState, which posts an IndicatorTask each time it flips.
	 */
	public static boolean indicatorVisible = true;
	public static PowerManager powerManager = null;
	public static KeyguardManager keyguardManager = null;
	public static WindowManager windowManager = null;
	public static Display display = null;
	public static Window window = null;
	public static int displayTheme = 3;
	/**
	 * Used by sendMessage and handed to each executed command.
	 */
	public static GoogleApiClient googleApiClient = null;
	/**
	 * Built in onCreate with this service as both connection callback and failure listener,
	 * connected there and disconnected in onDestroy.
	 */
	public static GoogleApiClient locationApiClient = null;
	public static ItemListAdapter appListAdapter = null;
	public static ItemListAdapter remoteAppListAdapter = null;
	public static TagListAdapter tagListAdapter = null;
	/**
	 * Command groups in dispatch order; each group covers the run of commandList entries given by
	 * its startIndex and count.
	 */
	public static ArrayList<CommandRow> tagList = new ArrayList<>();
	public static CommandListAdapter commandListAdapter = null;
	public static ArrayList pairKeys = new ArrayList<>();
	public static ArrayList pairValues = new ArrayList<>();
	public static ItemListAdapter handheldAdapter = null;
	public static ItemListAdapter wearableAdapter = null;
	public static int selectedItemIndex = -1;
	public static boolean itemSelected = false;
	public static long itemSelectedTime = 0L;
	/**
	 * True while startHandSensor owns the accelerometer listener; startOrientationAveraging checks
	 * it so it does not register a second time.
	 */
	public static boolean sensorListening = false;
	public static SensorManager sensorManager = null;
	/**
	 * Result of the last registerListener call in startHandSensor; stopHandSensor and onDestroy
	 * unregister only when it is true.
	 */
	public static boolean sensorRegistered = false;
	/**
	 * True when the accelerometer is not a wake-up sensor, and always true below API 21; onCreate
	 * then also listens for screen on and off.
	 */
	public static boolean nonWakeUpSensor = false;
	public static boolean screenOff = false;
	public static boolean screenOn = true;
	public static Sensor sensor = null;
	public static PowerManager.WakeLock screenWakeLock = null;
	public static boolean wakeLockHeld = false;
	public static boolean keyguardLocked = false;
	public static boolean displayOn = false;
	public static float[] plotX = null;
	public static float[] plotY = null;
	public static float[] plotZ = null;
	public static float[] plotSwing = null;
	public static float[] plotAverage = null;
	public static long[] plotTimes = null;
	public static boolean plotReady = false;
	/**
	 * Working sensor range in the event's units: the sensor's reported maximum, or 40 when there
	 * is no accelerometer or the maximum exceeds 41. Event-to-event jumps larger than this are
	 * treated as glitches, and most thresholds scale by maxRange / 20.
	 */
	public static float maxRange = 0.0F;
	/**
	 * Unclipped maximum range reported by the accelerometer.
	 */
	public static float sensorMax = 0.0F;
	/**
	 * Half of maxRange; onCreate sets highRange to 1.5 times this.
	 */
	public static float halfRange = 0.0F;
	/**
	 * Three quarters of maxRange; a larger change between consecutive stored samples clears all
	 * swing tracking.
	 */
	public static float highRange = 0.0F;
	/**
	 * maxRange / 4.8 when the range is above 28, otherwise maxRange / 1.7.
	 */
	public static float scaledRange = 0.0F;
	/**
	 * Sign-flipped copy of the current event, used for the stillness and glitch checks before the
	 * sample is stored.
	 */
	public static float[] accelBuf = new float[3];
	/**
	 * Previous event's sign-flipped values; created anew whenever the ring restarts from
	 * currentIndex -1 and null before the very first event.
	 */
	public static float[] lastAccel = null;
	// Circular buffer of the last 2000 accelerometer samples and their timestamps
	public static long[] sampleTimeHistory = new long[2001];
	/**
	 * Sign-flipped x, y and z per slot, indexed like sampleTimeHistory; only slots 0 to 1999 are
	 * written.
	 */
	public static float[][] historyValues = (float[][]) Array.newInstance(float.class, new int[]{2001, 3});
	/**
	 * Per-slot moving average of the last 20 stored samples, or of all samples so far during the
	 * first 20 after a restart.
	 */
	public static float[][] historyAvg = (float[][]) Array.newInstance(float.class, new int[]{2001, 3});
	/**
	 * Sums behind historyAvg: onSensorChanged adds each new sample and, once 20 are stored,
	 * subtracts the one 20 slots back.
	 */
	public static float[] runningSum = new float[3];
	/**
	 * Times currentIndex has wrapped past 1999 since the ring restarted; nonzero means every slot
	 * holds a real sample. After 1000 wraps the sums and swing state are cleared.
	 */
	public static int wrapCount = 0;
	/**
	 * Slot of the newest stored sample, or -1 when the next event must restart the ring;
	 * startHandSensor sets -1.
	 */
	public static int currentIndex = -1;
	/**
	 * Slot stored just before the current one, used for the per-sample jump check against
	 * highRange.
	 */
	public static int previousIndex = 0;
	public static long lastEventTime = -1L;
	/**
	 * Becomes true once currentIndex passes 50 after a restart; until then samples are only
	 * stored, with no swing tracking or gesture evaluation.
	 */
	public static boolean bufferReady = false;
	/**
	 * Selects multi-tap detection: multiTapWindow instead of gestureWindow, multiTapSwingThreshold
	 * for second extremes, finishMultiTapGesture and command mode 1.
	 */
	public static boolean multiTapMode = false;
	public static long tapTime = 0L;
	/**
	 * holdIndex is a slot that trails the current sample while a gesture is tracked, and
	 * holdSample its values; movement beyond holdTolerance from them advances the slot by one.
	 */
	public static int holdIndex = 0;
	public static float[] holdSample = new float[3];
	/**
	 * strengthMult / 10 as computed by applyMultipliers; multiplies the range thresholds.
	 */
	public static float strengthScale = 1.0F;
	/**
	 * 2 - speedMult / 10 as computed by applyMultipliers; multiplies every time window.
	 */
	public static float speedScale = 1.0F;
	/**
	 * Minimum peak-to-peak range, for a sensor range of 20, that an axis needs to count as a
	 * gesture swing; applyMultipliers scales and clamps it into minSwingRange.
	 */
	public static float minSwingRangeBase = 15.0F;
	public static float minSwingRange = 0.0F;
	/**
	 * Reversal an axis must make before a new turning point is recorded, for a sensor range of 20;
	 * applyMultipliers scales it into swingThreshold with a floor of 5.5.
	 */
	public static float swingThresholdBase = 5.5F;
	public static float swingThreshold = 0.0F;
	public static float gestureSwingThreshold = 0.0F;
	public static float tapThresholdBase = 1.4F;
	public static float tapThreshold = 0.0F;
	public static float[] lastPattern = new float[]{0.0F, 0.0F, -9.0F};
	public static float[] holdPattern = new float[]{0.0F, 0.0F, -9.0F};
	/**
	 * Consecutive still events; more than 7 count as resting.
	 */
	public static int strikeCount = 0;
	public static boolean stillDetected = false;
	public static boolean swingsReset = false;
	/**
	 * True from when analyzeSamples accepts a swing until the movement is evaluated, times out,
	 * re-anchors or jumps; while true, onSensorChanged waits for the device to settle instead of
	 * calling analyzeSamples.
	 */
	public static boolean gestureTracking = false;
	/**
	 * Slot where the current movement begins: the rest slot, then the back-traced start, then the
	 * first turning point of peakAxis once tracking starts.
	 */
	public static int anchorIndex = 0;
	/**
	 * Time the device was first found steady after a tracked movement, or -1; evaluation waits
	 * until it is 150 ms old.
	 */
	public static long holdTime = -1L;
	public static boolean tapPending = false;
	/**
	 * Set once analyzeSamples has traced the start back, so later calls for the same anchor insert
	 * no further start slot; cleared at each re-anchor.
	 */
	public static boolean backTraced = false;
	public static int[] tapCounts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	public static boolean[] tapFlags = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false, false,
			false, false, false, false, false, false, false, false, false, false, false, false, false, false, false,
			false, false};
	public static int tapMode = 1;
	/**
	 * Number of earlier samples whose per-axis spread must stay within stillRange before a tracked
	 * movement is evaluated.
	 */
	public static int stillWindow = 18;
	public static float maxAbsX = 0.0F;
	public static float maxAbsY = 0.0F;
	public static float maxAbsZ = 0.0F;
	/**
	 * Largest per-axis change between events that still counts as resting; onCreate sets 0.42
	 * above a range of 28 and 0.35 otherwise.
	 */
	public static float stillThreshold = 0.42F;
	public static float rangeFactor = 2.0F;
	/**
	 * Distance from the anchor magnitude an extreme must exceed to be kept as a second extreme
	 * during a multi-tap evaluation.
	 */
	public static float multiTapSwingThreshold = 9.0F;
	/**
	 * Anchor magnitude above which the reach test eases one side by 10; also the second-extreme
	 * distance for single gestures evaluated after gestureWindow has passed.
	 */
	public static float anchorOffsetThreshold = 7.0F;
	/**
	 * A sample whose three axes all lie within this of the sensor range counts as saturated and
	 * clears swing tracking.
	 */
	public static float saturationTolerance = 2.0F;
	/**
	 * Largest per-axis spread over the last stillWindow samples that still lets a tracked movement
	 * be evaluated.
	 */
	public static float stillRange = 4.5F;
	/**
	 * onCreate scales this into holdTolerance = base × maxRange / 20; movement beyond that from
	 * holdSample counts as still moving.
	 */
	public static float holdToleranceBase = 4.5F;
	public static float holdTolerance = 4.5F;
	/**
	 * Scaled the same way into returnTolerance, how close to the anchor magnitude a sample must
	 * come to end the back trace in analyzeSamples.
	 */
	public static float returnToleranceBase = 3.5F;
	public static float returnTolerance = 3.5F;
	public static float ratioLimit = 10.0F;
	/**
	 * In classifyPattern, when neither other axis dominates, the larger one joins a two-axis
	 * gesture only if its range exceeds this share of the peak axis range.
	 */
	public static float secondaryRatio = 0.5F;
	/**
	 * Share of the peak axis range used only in classifyPattern's first branch, for a peak on x
	 * with y dominating z.
	 */
	public static float secondaryMinRatio = 0.45F;
	/**
	 * In some classifyPattern branches the candidate second axis must also have axisDelta × this
	 * above the third axis's axisDelta.
	 */
	public static float rangeRatio = 0.75F;
	/**
	 * When the larger of the two other axes' ranges times this still exceeds the smaller, that
	 * larger axis becomes the candidate second axis without the secondaryRatio test.
	 */
	public static float dominanceRatio = 0.45F;
	public static long anchorTime = 0L;
	// Per axis: sample indices of the swing turning points
	public static int[][] indexGrid = (int[][]) Array.newInstance(int.class, new int[]{3, 100});
	/**
	 * Index of the last used indexGrid entry per axis: -1 means no movement is tracked and 0 means
	 * only the anchor is stored. Axis 0 at -1 is the test used for not tracking.
	 */
	public static int[] swingCounts = new int[]{-1, -1, -1};
	/**
	 * Scratch array replaced by classifyPattern for each set of values it sorts.
	 */
	public static Float[] sortBuffer = null;
	/**
	 * Per axis, whether the current turning point is a maximum still being extended upward; it
	 * flips each time a reversal beyond swingThreshold is found.
	 */
	public static boolean[] swingRising = new boolean[]{false, false, false};
	/**
	 * Set by analyzeSamples when an axis's turning points span more than minSwingRange; cleared at
	 * each re-anchor.
	 */
	public static boolean[] axisExceeded = new boolean[]{false, false, false};
	/**
	 * Set when analyzeSamples starts tracking on that axis; cleared at each re-anchor.
	 */
	public static boolean[] axisLocked = new boolean[]{false, false, false};
	/**
	 * Axis values at the anchor slot; the back trace, the second-extreme rules, classifyPattern's
	 * secondary values and the reach test all measure from it.
	 */
	public static float[] anchorValue = new float[3];
	// Base time windows in nanoseconds, scaled by the speed setting
	public static long baseGestureWindow = 1500000000L;
	public static long baseMultiTapWindow = 1000000000L;
	public static long baseShortWindow = 450000000L;
	public static long baseMultiTapMax = 600000000L;
	public static long baseMultiTapActivator = 9000000L;
	public static long baseShortMultiWindow = 350000000L;
	/**
	 * Working windows; applyMultipliers sets each to speedScale × its base, except
	 * multiTapActivator, which keeps the base value.
	 */
	public static long multiTapActivator = baseMultiTapActivator;
	public static long multiTapMax = baseMultiTapMax;
	public static long gestureWindow = baseGestureWindow;
	public static long multiTapWindow = baseMultiTapWindow;
	public static long shortWindow = baseShortWindow;
	public static long shortMultiWindow = baseShortMultiWindow;
	/**
	 * Per-axis extreme values among the turning points; analyzeSamples recomputes them from
	 * indexGrid on each call.
	 */
	public static float[] peakMax = new float[3];
	public static float[] peakMin = new float[3];
	public static int[] peakMaxIdx = new int[3];
	public static int[] peakMinIdx = new int[3];
	/**
	 * Peak-to-peak range per axis, from turning points in analyzeSamples and from the full
	 * anchor-to-end scan at evaluation; classifyPattern compares these.
	 */
	public static float[] axisRange = new float[3];
	/**
	 * Built by classifyPattern: per axis, the larger distance of the newest sample from the
	 * evaluated maximum or minimum.
	 */
	public static float[] axisDelta = null;
	public static int primaryPositive = 0;
	public static int primaryNegative = 0;
	public static int primarySwings = 0;
	public static int secondaryPositive = 0;
	public static int secondaryNegative = 0;
	public static int secondarySwings = 0;
	/**
	 * Axis with the largest range above minSwingRange in the latest analyzeSamples call; timeouts
	 * report it as the gesture axis.
	 */
	public static int dominantAxis = 0;
	public static int backTraceSteps = 0;
	public static int gestureStartIndex = 0;
	public static int gestureEndIndex = 0;
	public static int lastGestureStartIndex = 0;
	public static int lastGestureEndIndex = 0;
	public static int gestureAxis = 0;
	/**
	 * Extremes found by scanning every slot from gestureStartIndex to gestureEndIndex; the second
	 * arrays hold an earlier extreme kept under the second-extreme rule, with -1 in the index when
	 * there is none.
	 */
	public static int[] anchorMaxIdx = new int[3];
	public static int[] anchorMinIdx = new int[3];
	public static float[] anchorMaxVal = new float[3];
	public static float[] anchorMinVal = new float[3];
	public static float[] secondMaxVal = new float[3];
	public static float[] secondMinVal = new float[3];
	public static int[] secondMaxIdx = new int[3];
	public static int[] secondMinIdx = new int[3];
	/**
	 * Time of the last finished or timed-out gesture; a gesture within 1.2 s of it is dropped and
	 * still moves this time forward.
	 */
	public static long lastGestureTime = 0L;
	/**
	 * Axis with the largest evaluated range, chosen in onSensorChanged before a gesture is
	 * finished; classifyPattern treats it as the primary axis.
	 */
	public static int peakAxis = 0;
	/**
	 * Speed and strength settings from preferences, default 10; applyMultipliers turns them into
	 * speedScale and strengthScale.
	 */
	public static int speedMult = 10;
	public static int strengthMult = 10;
	/**
	 * 200 ms after the last finished gesture, or 0 when cleared; the re-anchor after eight still
	 * events waits until more than 200 ms past it, so 400 ms after the gesture.
	 */
	public static long cooldownUntil = 0L;
	public static int tiltX = 0;
	public static int tiltY = 0;
	public static int tiltZ = 0;
	public static boolean orientationListening = false;
	/**
	 * Events summed while averagingActive; the sums are sign-flipped like the history.
	 */
	public static int averageSampleCount = 0;
	public static float sumX = 0.0F;
	public static float sumY = 0.0F;
	public static float sumZ = 0.0F;
	public static float averageX = 0.0F;
	public static float averageY = 0.0F;
	public static float averageZ = 0.0F;
	/**
	 * -1, 0 or 1 from stopOrientationAveraging, by the averaged z value against ±1.5.
	 */
	public static int screenFacing = 0;
	/**
	 * 1 to 4 from stopOrientationAveraging, from the sign of whichever of x or y dominates the
	 * average.
	 */
	public static int wristRotation = 0;
	public static boolean averagingActive = false;
	public static boolean averagingDone = false;
	/**
	 * Maps each token of xmlTokens[0] to its position in that array.
	 */
	public static HashMap<String, Integer> ruleNameMap = null;
	public static HashMap xmlMotionIndex = null;
	public static HashMap xmlOtherIndex = null;
	public static boolean resourcesLoaded = false;
	public static boolean preferencesLoaded = false;
	/**
	 * Filled by the first sendMessage call that needs it and reused afterwards.
	 */
	public static NodeApi.GetConnectedNodesResult connectedNodes = null;
	/**
	 * Sixteen symbols that toHex uses for the nibble values 0 to 15.
	 */
	public static final char[] hexDigits = "ABCDEFGHIJKLMNOP".toCharArray();
	public static final int[] rotationMap = new int[]{0, 3, 2, 1};
	public static ArrayList bluetoothDevices = null;
	/**
	 * True while onSensorChanged processes an accelerometer event; every exit path of that
	 * processing clears it.
	 */
	public static boolean sensorBusy = false;
	/**
	 * Timestamp of the most recent event of any sensor type.
	 */
	public static long lastSensorTimestamp = 0L;
	/**
	 * Start time of the current run of still events, or 0; a run lasting over 1 s re-anchors the
	 * swings.
	 */
	public static long stillSince = 0L;
	/**
	 * Added to the runtime in onCreate and removed in onDestroy.
	 */
	public static ShutdownHookThread shutdownHook = null;
	// commandList is the master list of all commands; commands is the list shown in the tag dialog
	public static ArrayList<FlickCommand> commands = new ArrayList<>();
	public static ArrayList<Pair<Boolean, FlickCommand>> loadedCommands = new ArrayList<>();
	public static long phoneTid = 0L;
	public static long wearTid = 0L;
	public static boolean sendingCommands = false;
	public static boolean commandsSendPending = false;
	public static boolean recordSynced = false;
	public static boolean resyncPending = false;
	public static boolean awaitingCurrentActive = false;
	public static boolean appsLoading = false;
	public static boolean bufferCaptureEnabled = false;
	public static int wearScreenWidth = 0;
	public static int wearScreenHeight = 0;
	public static float[] bufferData0 = null;
	public static float[] bufferData1 = null;
	public static float[] bufferData2 = null;
	public static float[] bufferTrigger = null;
	public static float[] bufferAverage = null;
	public static long[] bufferTime = null;
	public static int shakeDiagnostic = 0;
	public static boolean shakeDiagnosticWanted = false;
	public static int diagnosticMode = 0;
	public static boolean suppressAppListUpdate = false;
	public static boolean activitySummaryStarted = false;
	public static boolean startupComplete = false;
	public static HashMap<String, Integer> appIndexMap = null;
	public static HashMap<String, Integer> appIndexByPackage = null;
	public static boolean appListLoading = false;
	public static long appsLoadedAt = 0L;
	public static ProgressDialogTask progressTask = null;
	public static boolean progressShowing = false;
	public static boolean showProgress = true;
	public static boolean copyAudio = true;
	public static String controlKey1 = "";
	public static String controlKey2 = "";
	public static boolean trialMode = true;
	public static int trialDays = 14;
	public static int graceDays = 3;
	public static boolean isFullVersion = true;
	public static boolean secondaryExpired = false;
	public static Purchase secondaryLicenseKey = null;
	public static MenuItem purchaseItem = null;
	public static MenuItem trialInfoItem = null;
	public static boolean pendingLaunch = false;
	public static boolean orientationNormal = true;
	public static int rotationAngle = 0;
	public static int[] connectionStates = new int[]{BluetoothProfile.STATE_CONNECTED};
	public static boolean bluetoothAvailable = false;
	public static boolean notificationListenerBound = false;
	public static boolean notInCall = true;
	public static boolean ringing = false;
	public static Object pendingCall = null;
	public static boolean pendingCallReady = false;
	public static boolean speechArgsEnabled = false;
	public static boolean speechArgsRestricted = false;
	public static CommandRow matchedRow = null;
	public static boolean tagFound = false;
	public static boolean tagEnabled = false;
	public static boolean isNewCommand = false;
	public static boolean offerOverwrite = false;
	public static boolean regroupNeeded = false;
	public static boolean selectionRunning = false;
	public static boolean notifAccessShown = false;
	public static boolean listChanged = false;
	public static boolean tagsChanged = false;
	public static String sourceTagName = "";
	public static String targetTagName = "";
	public static boolean settingsChanged = false;
	public static boolean settingsDirty = false;
	public static AlertDialog alertDialog = null;
	public static AlertDialog activeDialog = null;
	public static AlertDialog confirmDialog = null;
	public static AlertDialog currentDialog = null;
	public static AlertDialog noticeDialog = null;
	public static AlertDialog itemDialog = null;
	public static AlertDialog pickerDialog = null;
	public static AlertDialog categoryDialog = null;
	public static AlertDialog exportDialog = null;
	public static AlertDialog detailDialog = null;
	public static AlertDialog notifAccessDialog = null;
	public static Button speechHandheldButton = null;
	public static Button sensorHandheldButton = null;
	public static Button sensorWearableButton = null;
	public static View statusView = null;
	public static CheckBox wearHandCheck = null;
	public static CheckBox wearTopCheck = null;
	public static ArrayList<String> gestureChoices = new ArrayList<>();
	public static Spinner gestureSpinner = null;
	public static Spinner modeSpinner = null;
	public static Spinner targetSpinner = null;
	public static Spinner tagSpinner = null;
	public static EditText tagField = null;
	public static EditText descriptionField = null;
	public static EditText extraTextField = null;
	public static CheckBox enabledCheckBox = null;
	public static CheckBox firstOptionCheckBox = null;
	public static CheckBox secondOptionCheckBox = null;
	public static CheckBox thirdOptionCheckBox = null;
	public static CheckBox rayCheckBox = null;
	public static View appField = null;
	public static EditText appNameEdit = null;
	public static EditText pkgNameEdit = null;
	public static View normalInput = null;
	public static View normalLabel = null;
	public static View specialInput = null;
	public static View specialLabel = null;
	public static View presetLabelView = null;
	public static View presetSpinnerView = null;
	public static View customStartView = null;
	public static View customEndView = null;
	public static View standardModeView1 = null;
	public static View standardModeView2 = null;
	public static View specialModeView1 = null;
	public static View specialModeView2 = null;
	public static ArrayAdapter commandAdapter = null;
	public static ArrayAdapter secondAdapter = null;
	public static ArrayAdapter thirdAdapter = null;
	public static String[] spinnerLabels = null;
	public static ArrayList<Category> categoryList = new ArrayList<>();
	public static ArrayList<Category> selectedCategories = new ArrayList<>();
	public static ArrayList<String> categoryNames = new ArrayList<>();
	public static ArrayList<String> selectedPhrases = new ArrayList<>();
	public static EditText categoryInput = null;
	public static boolean categoriesAdded = false;
	public static boolean categoriesChanged = false;
	public static boolean categoriesRemoved = false;
	public static boolean categoryChanged = false;
	public static boolean categoryDirty = false;
	public static ArrayList<ParamGroup> extraGroups = new ArrayList<>();
	public static ParamGroup currentElement = null;
	public static ArrayList<ElementState> editItems = new ArrayList<>();
	public static ArrayList savedItems = null;
	public static EditText keyEdit = null;
	public static EditText valueEdit = null;
	public static int editingKeyIndex = -1;
	public static int editingValueIndex = -1;
	public static int lastFocusIndex = -1;
	public static boolean itemsChanged = false;
	public static boolean elementsChanged = false;
	public static boolean extrasChanged = false;
	public static boolean valuesChanged = false;
	public static ArrayList slotList = null;
	public static boolean moveActive = false;
	public static boolean lastResultOk = false;
	public static int resultAxis = 0;
	public static int resultStartIndex = 0;
	public static int resultEndIndex = 0;
	public static boolean chartEnabled = false;
	public static long chartStart = 0L;
	public static long chartEnd = 0L;
	public static boolean chartDirty = false;
	public static File startDir = null;
	public static boolean fileDialogPending = false;
	public static int activeSoundCount = 0;
	public static Object audioFocusOwner = null;
	public static boolean focusGained = false;
	public static Timer focusTimer = null;
	public static long focusLostAt = 0L;
	public static boolean resumeRequested = false;
	public static int activePlayerCount = 0;
	public static boolean playersIdle = true;
	public static int soundsPlayed = 0;
	public static boolean ttsReady = false;
	public static AudioRecordThread recordThread = null;
	public static TimerTask pendingTask = null;
	public static boolean awaitingSilence = false;
	public static boolean listenPaused = false;
	public static long pauseUntil = 0L;
	public static int suspendCount = 0;
	public static int loudCount = 0;
	public static int silentCount = 0;
	public static int speechCount = 0;
	public static int readFailures = 0;
	public static boolean stopListening = false;
	public static boolean restartListening = false;
	public static boolean alwaysListen = false;
	public static boolean listenEnabled = false;
	public static boolean listenOverride = false;
	public static boolean speechAllowed = true;
	public static boolean wearSpeechAllowed = false;
	public static long speechStartTime = 0L;
	public static Timer speechTimer = null;
	public static boolean speechResultReceived = false;
	public static int speechRetryCount = 0;
	public static long speechReadyTime = 0L;
	public static int matchMode = 0;
	public static boolean translationError = false;
	public static boolean speechHandled = false;
	public static boolean voiceFeedback = true;
	public static DataRecord lookupResult = null;
	public static int smsRequestSlot = -1;
	public static double[] zoomLevels = new double[]{1.0, 1.0, 1.0};
	public static boolean[] zoomEnabled = new boolean[]{false, false, false};
	public static float maxZoom = 0.0F;
	public static int calendarIndex = -1;
	public static long calendarId = -1L;
	public static String calendarName = "";
	public static String googleAccount = "";

	/**
	 * Classifies the recorded movement from the sorted swing values of the dominant and a secondary axis.
	 * Returns 0 to 2 for two-axis gestures, 3 to 5 for single-axis gestures and -1 on error.
	 */
	public static int classifyPattern(int axis) {
		// Code returned for an x/y pairing; as the branches below show, an x/z pairing returns 1
		// and a y/z pairing returns 0.
		int xyGesture = 2;
		// Shared counter for the secondary loops that use it; only one secondary loop runs per
		// call, so its start at 0 holds for that loop.
		int index = 0;
		try {
			for (int ax = 0; ax < 3; ax++) {
				if (swingCounts[ax] > 0) {
					int count = swingCounts[ax];
					String log = "";
					for (int n = 0; n <= count; n++) {
						log = log + " " + Float.toString(historyValues[indexGrid[ax][n]][ax]) + " ("
								+ Float.toString((sampleTimeHistory[indexGrid[ax][n]] - anchorTime) / 1E09F) + ")";
					}
				}
			}
			// Per axis, the larger of the newest sample's distances to the evaluated maximum and
			// minimum. Example: max 12, min -8 and newest 1 give 11 and 9, so 11.
			axisDelta = new float[3];
			for (int ax = 0; ax < 3; ax++) {
				float maxDelta = Math.abs(anchorMaxVal[ax] - historyValues[currentIndex][ax]);
				float minDelta = Math.abs(anchorMinVal[ax] - historyValues[currentIndex][ax]);
				if (maxDelta > minDelta) {
					axisDelta[ax] = maxDelta;
				} else {
					axisDelta[ax] = minDelta;
				}
			}
			// Turning-point values of the peak axis, raw rather than relative to the anchor,
			// sorted with AbsValueComparatorFirst before their signs are counted.
			sortBuffer = new Float[swingCounts[peakAxis] + 1];
			for (int n = 0; n <= swingCounts[peakAxis]; n++) {
				sortBuffer[n] = historyValues[indexGrid[peakAxis][n]][peakAxis];
			}
			Arrays.sort(sortBuffer, new AbsValueComparatorFirst());
			primaryPositive = 0;
			primaryNegative = 0;
			// Both counts start at 0 for each gesture, so a count that does not settle below gives
			// no two-axis result.
			primarySwings = 0;
			secondarySwings = 0;
			String log = "";
			int n = 0;
			// Counts signs through the sorted values and stops at the first point where one sign
			// has 2 and the other at least 1, or one sign reaches 3; primarySwings is then that
			// sign's count. Example: sorted values 12, -10, 8 stop at 8 with primarySwings 2. If
			// the values run out first, primarySwings stays 0 and no two-axis code can follow.
			while (true) {
				if (n <= swingCounts[peakAxis]) {
					log = log + " " + sortBuffer[n].toString();
					if (sortBuffer[n] > 0.0F) {
						primaryPositive++;
					} else {
						primaryNegative++;
					}
					if (primaryPositive > 1) {
						if (primaryNegative <= 0 && primaryPositive <= 2) {
							n++;
							continue;
						}
						primarySwings = primaryPositive;
					} else {
						if (primaryNegative <= 1 || primaryPositive <= 0 && primaryNegative <= 2) {
							n++;
							continue;
						}
						primarySwings = primaryNegative;
					}
				}
				// Picks the second axis from the other two. The larger one is taken when it
				// dominates the smaller by dominanceRatio; otherwise it must exceed secondaryRatio
				// of the peak range and, in some branches, win the axisDelta test. Its turning
				// points, relative to anchorValue, are sign-counted the same way, and a pairing
				// needs at least 2 counted swings on both axes.
				switch (peakAxis) {
					case 0:
						if (Math.abs(axisRange[1]) > Math.abs(axisRange[2])) {
							// Example with ranges x 20, y 12, z 8: 12 × 0.45 = 5.4 is not above 8,
							// so the test below needs 20 × 0.5 = 10 < 12 and y's delta × 0.75
							// above z's delta before y's swings are counted.
							if (Math.abs(axisRange[1]) * dominanceRatio > Math.abs(axisRange[2])) {
								if (Math.abs(axisRange[peakAxis]) * secondaryMinRatio < Math.abs(axisRange[2])) {
									sortBuffer = new Float[swingCounts[1] + 1];
									for (int k = 0; k <= swingCounts[1]; k++) {
										sortBuffer[k] = historyValues[indexGrid[1][k]][1] - anchorValue[1];
									}
									Arrays.sort(sortBuffer, new AbsValueComparatorSecond());
									secondaryPositive = 0;
									secondaryNegative = 0;
									String secondaryLog = "";
									for (; index <= swingCounts[1]; index++) {
										secondaryLog = secondaryLog + " " + sortBuffer[index].toString();
										if (sortBuffer[index] > 0.0F) {
											secondaryPositive++;
										} else {
											secondaryNegative++;
										}
										if (secondaryPositive > 1) {
											if (secondaryNegative > 0 || secondaryPositive > 2) {
												secondarySwings = secondaryPositive;
												break;
											}
										} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
											secondarySwings = secondaryNegative;
											break;
										}
									}
									// Both axes must show at least two counted swings; otherwise
									// the break leads to the single-axis code for x.
									if (primarySwings >= 2 && secondarySwings >= 2) {
										return xyGesture;
									}
								}
								break;
							}
							if (Math.abs(axisRange[peakAxis]) * secondaryRatio < Math.abs(axisRange[1]) && axisDelta[1] * rangeRatio > axisDelta[2]) {
								sortBuffer = new Float[swingCounts[1] + 1];
								for (int k = 0; k <= swingCounts[1]; k++) {
									sortBuffer[k] = historyValues[indexGrid[1][k]][1] - anchorValue[1];
								}
								Arrays.sort(sortBuffer, new AbsValueComparatorThird());
								secondaryPositive = 0;
								secondaryNegative = 0;
								String secondaryLog = "";
								for (; index <= swingCounts[1]; index++) {
									secondaryLog = secondaryLog + " " + sortBuffer[index].toString();
									if (sortBuffer[index] > 0.0F) {
										secondaryPositive++;
									} else {
										secondaryNegative++;
									}
									if (secondaryPositive > 1) {
										if (secondaryNegative > 0 || secondaryPositive > 2) {
											secondarySwings = secondaryPositive;
											break;
										}
									} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
										secondarySwings = secondaryNegative;
										break;
									}
								}
								if (primarySwings >= 2 && secondarySwings >= 2) {
									return xyGesture;
								}
							}
							break;
						}
						// Here z's range is at least y's; an x/z pairing returns 1.
						if (Math.abs(axisRange[2]) * dominanceRatio > Math.abs(axisRange[1])) {
							sortBuffer = new Float[swingCounts[2] + 1];
							for (int k = 0; k <= swingCounts[2]; k++) {
								sortBuffer[k] = historyValues[indexGrid[2][k]][2] - anchorValue[2];
							}
							Arrays.sort(sortBuffer, new AbsValueComparatorFourth());
							secondaryPositive = 0;
							secondaryNegative = 0;
							String secondaryLog = "";
							for (; index <= swingCounts[2]; index++) {
								secondaryLog = secondaryLog + " " + sortBuffer[index].toString();
								if (sortBuffer[index] > 0.0F) {
									secondaryPositive++;
								} else {
									secondaryNegative++;
								}
								if (secondaryPositive > 1) {
									if (secondaryNegative > 0 || secondaryPositive > 2) {
										secondarySwings = secondaryPositive;
										break;
									}
								} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
									secondarySwings = secondaryNegative;
									break;
								}
							}
							if (primarySwings >= 2 && secondarySwings >= 2) {
								return 1;
							}
							break;
						}
						if (Math.abs(axisRange[peakAxis]) * secondaryRatio < Math.abs(axisRange[2]) && axisDelta[2] * rangeRatio > axisDelta[1]) {
							sortBuffer = new Float[swingCounts[2] + 1];
							for (int k = 0; k <= swingCounts[2]; k++) {
								sortBuffer[k] = historyValues[indexGrid[2][k]][2] - anchorValue[2];
							}
							Arrays.sort(sortBuffer, new AbsValueComparatorFifth());
							secondaryPositive = 0;
							secondaryNegative = 0;
							String secondaryLog = "";
							for (; index <= swingCounts[2]; index++) {
								secondaryLog = secondaryLog + " " + sortBuffer[index].toString();
								if (sortBuffer[index] > 0.0F) {
									secondaryPositive++;
								} else {
									secondaryNegative++;
								}
								if (secondaryPositive > 1) {
									if (secondaryNegative > 0 || secondaryPositive > 2) {
										secondarySwings = secondaryPositive;
										break;
									}
								} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
									secondarySwings = secondaryNegative;
									break;
								}
							}
							if (primarySwings >= 2 && secondarySwings >= 2) {
								return 1;
							}
						}
						break;
					case 1:
						// Peak on y: pairing with z returns 0 and pairing with x returns
						// xyGesture.
						if (Math.abs(axisRange[2]) > Math.abs(axisRange[0])) {
							if (Math.abs(axisRange[2]) * dominanceRatio > Math.abs(axisRange[0])) {
								sortBuffer = new Float[swingCounts[2] + 1];
								for (int k = 0; k <= swingCounts[2]; k++) {
									sortBuffer[k] = historyValues[indexGrid[2][k]][2] - anchorValue[2];
								}
								Arrays.sort(sortBuffer, new AbsValueComparatorSixth());
								secondaryPositive = 0;
								secondaryNegative = 0;
								String secondaryLog = "";
								for (int k = 0; k <= swingCounts[2]; k++) {
									secondaryLog = secondaryLog + " " + sortBuffer[k].toString();
									if (sortBuffer[k] > 0.0F) {
										secondaryPositive++;
									} else {
										secondaryNegative++;
									}
									if (secondaryPositive > 1) {
										if (secondaryNegative > 0 || secondaryPositive > 2) {
											secondarySwings = secondaryPositive;
											break;
										}
									} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
										secondarySwings = secondaryNegative;
										break;
									}
								}
								if (primarySwings >= 2 && secondarySwings >= 2) {
									return 0;
								}
								break;
							}
							if (Math.abs(axisRange[peakAxis]) * secondaryRatio < Math.abs(axisRange[2]) && axisDelta[2] * rangeRatio > axisDelta[0]) {
								sortBuffer = new Float[swingCounts[2] + 1];
								for (int k = 0; k <= swingCounts[2]; k++) {
									sortBuffer[k] = historyValues[indexGrid[2][k]][2] - anchorValue[2];
								}
								Arrays.sort(sortBuffer, new AbsValueComparatorSeventh());
								secondaryPositive = 0;
								secondaryNegative = 0;
								String secondaryLog = "";
								for (int k = 0; k <= swingCounts[2]; k++) {
									secondaryLog = secondaryLog + " " + sortBuffer[k].toString();
									if (sortBuffer[k] > 0.0F) {
										secondaryPositive++;
									} else {
										secondaryNegative++;
									}
									if (secondaryPositive > 1) {
										if (secondaryNegative > 0 || secondaryPositive > 2) {
											secondarySwings = secondaryPositive;
											break;
										}
									} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
										secondarySwings = secondaryNegative;
										break;
									}
								}
								if (primarySwings >= 2 && secondarySwings >= 2) {
									return 0;
								}
							}
							break;
						}
						if (Math.abs(axisRange[0]) * dominanceRatio > Math.abs(axisRange[2])) {
							sortBuffer = new Float[swingCounts[0] + 1];
							for (int k = 0; k <= swingCounts[0]; k++) {
								sortBuffer[k] = historyValues[indexGrid[0][k]][0] - anchorValue[0];
							}
							Arrays.sort(sortBuffer, new AbsValueComparatorEighth());
							secondaryPositive = 0;
							secondaryNegative = 0;
							String secondaryLog = "";
							for (; index <= swingCounts[0]; index++) {
								secondaryLog = secondaryLog + " " + sortBuffer[index].toString();
								if (sortBuffer[index] > 0.0F) {
									secondaryPositive++;
								} else {
									secondaryNegative++;
								}
								if (secondaryPositive > 1) {
									if (secondaryNegative > 0 || secondaryPositive > 2) {
										secondarySwings = secondaryPositive;
										break;
									}
								} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
									secondarySwings = secondaryNegative;
									break;
								}
							}
							if (primarySwings >= 2 && secondarySwings >= 2) {
								return xyGesture;
							}
							break;
						}
						if (Math.abs(axisRange[peakAxis]) * secondaryRatio < Math.abs(axisRange[0])) {
							sortBuffer = new Float[swingCounts[0] + 1];
							for (int k = 0; k <= swingCounts[0]; k++) {
								sortBuffer[k] = historyValues[indexGrid[0][k]][0] - anchorValue[0];
							}
							Arrays.sort(sortBuffer, new AbsValueComparatorNinth());
							secondaryPositive = 0;
							secondaryNegative = 0;
							String secondaryLog = "";
							for (; index <= swingCounts[0]; index++) {
								secondaryLog = secondaryLog + " " + sortBuffer[index].toString();
								if (sortBuffer[index] > 0.0F) {
									secondaryPositive++;
								} else {
									secondaryNegative++;
								}
								if (secondaryPositive > 1) {
									if (secondaryNegative > 0 || secondaryPositive > 2) {
										secondarySwings = secondaryPositive;
										break;
									}
								} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
									secondarySwings = secondaryNegative;
									break;
								}
							}
							if (primarySwings >= 2 && secondarySwings >= 2) {
								return xyGesture;
							}
						}
						break;
					case 2:
						// Peak on z: pairing with x returns 1 and pairing with y returns 0.
						if (Math.abs(axisRange[0]) > Math.abs(axisRange[1])) {
							if (Math.abs(axisRange[0]) * dominanceRatio > Math.abs(axisRange[1])) {
								sortBuffer = new Float[swingCounts[0] + 1];
								for (int k = 0; k <= swingCounts[0]; k++) {
									sortBuffer[k] = historyValues[indexGrid[0][k]][0] - anchorValue[0];
								}
								Arrays.sort(sortBuffer, new AbsValueComparatorTenth());
								secondaryPositive = 0;
								secondaryNegative = 0;
								String secondaryLog = "";
								for (; index <= swingCounts[0]; index++) {
									secondaryLog = secondaryLog + " " + sortBuffer[index].toString();
									if (sortBuffer[index] > 0.0F) {
										secondaryPositive++;
									} else {
										secondaryNegative++;
									}
									if (secondaryPositive > 1) {
										if (secondaryNegative > 0 || secondaryPositive > 2) {
											secondarySwings = secondaryPositive;
											break;
										}
									} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
										secondarySwings = secondaryNegative;
										break;
									}
								}
								if (primarySwings >= 2 && secondarySwings >= 2) {
									return 1;
								}
								break;
							}
							if (Math.abs(axisRange[peakAxis]) * secondaryRatio < Math.abs(axisRange[0])) {
								sortBuffer = new Float[swingCounts[0] + 1];
								for (int k = 0; k <= swingCounts[0]; k++) {
									sortBuffer[k] = historyValues[indexGrid[0][k]][0] - anchorValue[0];
								}
								Arrays.sort(sortBuffer, new AbsValueComparatorEleventh());
								secondaryPositive = 0;
								secondaryNegative = 0;
								String secondaryLog = "";
								for (; index <= swingCounts[0]; index++) {
									secondaryLog = secondaryLog + " " + sortBuffer[index].toString();
									if (sortBuffer[index] > 0.0F) {
										secondaryPositive++;
									} else {
										secondaryNegative++;
									}
									if (secondaryPositive > 1) {
										if (secondaryNegative > 0 || secondaryPositive > 2) {
											secondarySwings = secondaryPositive;
											break;
										}
									} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
										secondarySwings = secondaryNegative;
										break;
									}
								}
								if (primarySwings >= 2 && secondarySwings >= 2) {
									return 1;
								}
							}
							break;
						}
						if (Math.abs(axisRange[1]) * dominanceRatio > Math.abs(axisRange[0])) {
							sortBuffer = new Float[swingCounts[1] + 1];
							for (int k = 0; k <= swingCounts[1]; k++) {
								sortBuffer[k] = historyValues[indexGrid[1][k]][1] - anchorValue[1];
							}
							Arrays.sort(sortBuffer, new AbsValueComparatorTwelfth());
							secondaryPositive = 0;
							secondaryNegative = 0;
							String secondaryLog = "";
							for (int k = 0; k <= swingCounts[1]; k++) {
								secondaryLog = secondaryLog + " " + sortBuffer[k].toString();
								if (sortBuffer[k] > 0.0F) {
									secondaryPositive++;
								} else {
									secondaryNegative++;
								}
								if (secondaryPositive > 1) {
									if (secondaryNegative > 0 || secondaryPositive > 2) {
										secondarySwings = secondaryPositive;
										break;
									}
								} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
									secondarySwings = secondaryNegative;
									break;
								}
							}
							if (primarySwings >= 2 && secondarySwings >= 2) {
								return 0;
							}
							break;
						}
						if (Math.abs(axisRange[peakAxis]) * secondaryRatio < Math.abs(axisRange[1])) {
							sortBuffer = new Float[swingCounts[1] + 1];
							for (int k = 0; k <= swingCounts[1]; k++) {
								sortBuffer[k] = historyValues[indexGrid[1][k]][1] - anchorValue[1];
							}
							Arrays.sort(sortBuffer, new AbsValueComparatorThirteenth());
							secondaryPositive = 0;
							secondaryNegative = 0;
							String secondaryLog = "";
							for (int k = 0; k <= swingCounts[1]; k++) {
								secondaryLog = secondaryLog + " " + sortBuffer[k].toString();
								if (sortBuffer[k] > 0.0F) {
									secondaryPositive++;
								} else {
									secondaryNegative++;
								}
								if (secondaryPositive > 1) {
									if (secondaryNegative > 0 || secondaryPositive > 2) {
										secondarySwings = secondaryPositive;
										break;
									}
								} else if (secondaryNegative > 1 && (secondaryPositive > 0 || secondaryNegative > 2)) {
									secondarySwings = secondaryNegative;
									break;
								}
							}
							if (primarySwings >= 2 && secondarySwings >= 2) {
								return 0;
							}
						}
						break;
					default:
						break;
				}
				// Reached when no pairing qualified: the single-axis code is 3, 4 or 5 for a peak
				// on x, y or z.
				switch (peakAxis) {
					case 0:
						return 3;
					case 1:
						return 4;
					case 2:
						return 5;
					default:
						break;
				}
				// Only a peakAxis outside 0 to 2 gets here, giving -1.
				break;
			}
		} catch (Exception e) {
			// Any exception is logged and the method returns -1, which the finish methods map to
			// gesture -1.
			DebugLog.logException(e);
		}
		return -1;
	}

	/**
	 * Turns each byte into two symbols from hexDigits, high nibble first, so the result has twice
	 * the input length. Masking with 0xff stops negative bytes from sign-extending: byte -1
	 * becomes 255, giving index 15 twice; 0x3C gives indexes 3 and 12.
	 */
	public static String toHex(byte msg[]) {
		char s[] = new char[msg.length * 2];
		for (int i = 0, j = 0; i < msg.length; i++) {
			int index = msg[i] & 0xff;
			s[j++] = hexDigits[index >>> 4];
			s[j++] = hexDigits[index & 0xf];
		}
		return new String(s);
	}

	// Starts summing samples to work out how the device is held
	public static void startOrientationAveraging() {
		// When gesture listening already holds the sensor, averaging reuses its events and
		// stopOrientationAveraging leaves that listener registered. Otherwise a dedicated listener is
		// registered at delay 0, the fastest rate.
		if (sensorListening) {
			orientationListening = false;
		} else {
			orientationListening = true;
			sensorManager.registerListener(instance, sensor, SensorManager.SENSOR_DELAY_FASTEST);
		}
		// The sums restart on every call; onSensorChanged adds sign-flipped values to them while
		// averagingActive is true, and stopOrientationAveraging divides by the count.
		averageSampleCount = 0;
		sumX = 0.0F;
		sumY = 0.0F;
		sumZ = 0.0F;
		averagingActive = true;
	}

	// Copies the samples around a gesture into the plot arrays
	public static void buildPlotData(int start, int end) {
		// Starts 120 slots before start, wrapping below 0; the counter advances before first use,
		// so the first slot examined is start - 119. Example: start 50 gives 1930, and 1931 is
		// examined first.
		int sample = start - 120;
		if (sample < 0) {
			sample += 2000;
		}
		long endTime = sampleTimeHistory[end];
		// Keeps only samples no more than gestureWindow plus 3 s older than the end sample; the
		// scan stops at end, so count covers the kept run up to and including end.
		long span = gestureWindow + 3000000000L;
		int count = 0;
		int first = -1;
		for (int n = 0; n < 2000; n++) {
			if (++sample >= 2000) {
				sample = 0;
			}
			if (endTime - sampleTimeHistory[sample] <= span) {
				if (first == -1) {
					first = sample;
				}
				count++;
				if (sample == end) {
					break;
				}
			}
		}
		// The plot arrays are replaced on each call and sized to the kept run; first then walks
		// the ring from the first kept slot.
		plotX = new float[count];
		plotY = new float[count];
		plotZ = new float[count];
		plotAverage = new float[count];
		plotSwing = new float[count];
		plotTimes = new long[count];
		int inSwing = 0;
		int swingDone = 0;
		for (int n = 0; n < count; n++) {
			plotX[n] = historyValues[first][0];
			plotY[n] = historyValues[first][1];
			plotZ[n] = historyValues[first][2];
			// Uses the moving average of gestureAxis, so gestureAxis must be set before this runs.
			plotAverage[n] = historyAvg[first][gestureAxis];
			// plotSwing carries the gesture-axis value from the first slot within one of start and
			// switches off, once only, on reaching the slot before end or end itself; that slot
			// and all others get 0.
			if (swingDone == 0) {
				if (inSwing == 0) {
					if (first == start || first - 1 == start || first + 1 == start) {
						inSwing = 1;
					}
				} else if (first == end || first + 1 == end) {
					inSwing = 0;
					swingDone = 1;
				}
			}
			if (inSwing != 0) {
				plotSwing[n] = historyValues[first][gestureAxis];
			} else {
				plotSwing[n] = 0.0F;
			}
			plotTimes[n] = sampleTimeHistory[first];
			first++;
			if (first >= 2000) {
				first = 0;
			}
		}
	}

	/**
	 * Shows a result only while the main activity exists and viewMode is 0, by running a
	 * ResultDisplayTask on its UI thread. Mode is 0 for single and 1 for multi-tap gestures.
	 * Results passed in this class: 0 when commands may run, 1 for a negative gesture, 3 for a
	 * too-short movement or isolated spike, 5 for too little range or a failed reach test, 2 from
	 * window-expired evaluation and 6 on timeout.
	 */
	public static void postGesture(int gesture, int mode, int result, int flags, int axis, int startIndex, int endIndex) {
		if (viewMode == 0 && mainActivity != null) {
			ResultDisplayTask task = new ResultDisplayTask(gesture, mode, result, flags, axis, startIndex, endIndex);
			mainActivity.runOnUiThread(task);
		}
	}

	/**
	 * Called from onSensorChanged after a new turning point while no gesture is tracked. Finds the
	 * extremes among each axis's turning points, traces the movement's start back once per anchor,
	 * and starts gesture tracking when an axis's swings qualify.
	 */
	public static void analyzeSamples(long timestamp) {
		try {
			int ax;
			// Finds the first axis with a turning point beyond its anchor; with none, ax ends at 3
			// and the age check is skipped.
			for (ax = 0; ax < 3 && swingCounts[ax] <= 0; ax++) {}
			// A movement whose first point is older than gestureWindow (1.5 s at speed 10) is
			// dropped entirely.
			if (ax < 3 && timestamp - sampleTimeHistory[indexGrid[ax][0]] > gestureWindow) {
				swingCounts[0] = -1;
				swingCounts[1] = -1;
				swingCounts[2] = -1;
				swingsReset = true;
			} else {
				float largest = 0.0F;
				int exceeded = 0;
				for (int axis = 0; axis < 3; axis++) {
					// peakMaxIdx and peakMinIdx hold slot numbers here, taken from indexGrid.
					peakMaxIdx[axis] = indexGrid[axis][0];
					peakMax[axis] = historyValues[peakMaxIdx[axis]][axis];
					peakMinIdx[axis] = peakMaxIdx[axis];
					peakMin[axis] = peakMax[axis];
					for (int n = 1; n <= swingCounts[axis]; n++) {
						int sample = indexGrid[axis][n];
						float value = historyValues[sample][axis];
						if (peakMax[axis] < value) {
							peakMax[axis] = value;
							peakMaxIdx[axis] = sample;
						}
						if (peakMin[axis] > value) {
							peakMin[axis] = value;
							peakMinIdx[axis] = sample;
						}
					}
					// Example: with minSwingRange 14.7, turning points 9.8, -6.0 and 4.0 span
					// 15.8, so the axis counts and may become dominantAxis.
					if (peakMax[axis] - peakMin[axis] > minSwingRange) {
						axisExceeded[axis] = true;
						exceeded = 1;
						axisRange[axis] = peakMax[axis] - peakMin[axis];
						if (axisRange[axis] > largest) {
							largest = axisRange[axis];
							dominantAxis = axis;
						}
					}
				}
				if (exceeded != 0) {
					boolean[] swingFound = {false, false, false};
					boolean[] gestureFound = {false, false, false};
					int tooFast = 0;
					for (int axis = 0; axis < 3; axis++) {
						if (axisExceeded[axis]) {
							int count = swingCounts[axis];
							if (Math.abs(historyValues[peakMaxIdx[axis]][axis] - historyValues[peakMinIdx[axis]][axis]) > minSwingRange) {
								swingFound[axis] = true;
							}
							if (swingFound[axis]) {
								if (!backTraced) {
									// Trace back to where the movement left the resting value
									backTraceSteps = 0;
									int firstSample = indexGrid[axis][0];
									float anchorAbs = Math.abs(anchorValue[axis]);
									int sample = firstSample;
									// Walks backward from the first turning point until a sample
									// lies within returnTolerance of the anchor's magnitude, or is
									// more than 200 ms older than that point; the slot where it
									// stops becomes the new first entry.
									do {
										sample--;
										if (sample < 0) {
											sample = 1999;
										}
									} while (!(Math.abs(anchorAbs - Math.abs(historyValues[sample][axis])) < returnTolerance)
											&& sampleTimeHistory[firstSample] - sampleTimeHistory[sample] <= 200000000L);
									// Shifts this axis's entries up by one so the traced slot can
									// go in front, adding one turning point.
									for (int n = swingCounts[axis]; n >= 0; n--) {
										indexGrid[axis][n + 1] = indexGrid[axis][n];
									}
									indexGrid[axis][0] = sample;
									swingCounts[axis]++;
									count = swingCounts[axis];
									// Other axes drop leading entries no later than the old anchor
									// time and receive the traced slot as entry 0: with none
									// dropped their entries shift up, with one dropped it is
									// replaced.
									for (int other = 0; other < 3; other++) {
										if (other != axis) {
											int skip;
											for (skip = 0; skip <= swingCounts[other] && sampleTimeHistory[anchorIndex] >= sampleTimeHistory[indexGrid[other][skip]]; skip++) {}
											int newCount;
											if (skip == 0) {
												for (int n = swingCounts[other]; n >= 0; n--) {
													indexGrid[other][n + 1] = indexGrid[other][n];
												}
												newCount = swingCounts[other] + 1;
											} else if (skip == 1) {
												newCount = swingCounts[other];
											} else {
												newCount = 0;
												while (skip <= swingCounts[other]) {
													indexGrid[other][newCount] = indexGrid[other][skip];
													skip++;
													newCount++;
												}
											}
											indexGrid[other][0] = sample;
											swingCounts[other] = newCount;
										}
									}
									// The traced slot becomes the new anchor and gesture start.
									anchorIndex = indexGrid[axis][0];
									gestureStartIndex = anchorIndex;
									anchorTime = sampleTimeHistory[anchorIndex];
									backTraced = true;
								}
								// Multi-tap accepts any swing found; single mode first checks
								// whether the extremes are more than neighbouring samples.
								if (multiTapMode) {
									gestureFound[axis] = true;
								} else {
									float half = WaveServer.halfRange;
									if (Math.abs(anchorValue[axis]) > 7.0F) {
										float reduced = half - 10.0F;
									}
									axisRange[axis] = peakMax[axis] - peakMin[axis];
									// When the max and min sit in neighbouring slots, the swing is
									// accepted only if a later turning point also differs from the
									// later extreme by more than minSwingRange, so a lone
									// two-sample jump does not start a gesture.
									if (Math.abs(peakMinIdx[axis] - peakMaxIdx[axis]) == 1) {
										if (sampleTimeHistory[peakMaxIdx[axis]] > sampleTimeHistory[peakMinIdx[axis]]) {
											for (int n = 1; n <= count; n++) {
												if (sampleTimeHistory[indexGrid[axis][n]] > sampleTimeHistory[peakMaxIdx[axis]] && Math.abs(peakMax[axis] - historyValues[indexGrid[axis][n]][axis]) > minSwingRange) {
													gestureFound[axis] = true;
													break;
												}
											}
										} else {
											for (int n = 1; n <= count; n++) {
												if (sampleTimeHistory[indexGrid[axis][n]] > sampleTimeHistory[peakMinIdx[axis]] && Math.abs(peakMin[axis] - historyValues[indexGrid[axis][n]][axis]) > minSwingRange) {
													gestureFound[axis] = true;
													break;
												}
											}
										}
									} else {
										gestureFound[axis] = true;
									}
								}
							}
							if (gestureFound[axis]) {
								// Counts gaps under 20 ms between consecutive turning points,
								// skipping the first gap and the last point; more than two such
								// gaps marks the movement too fast, and tooFast stays set for the
								// remaining axes in this call.
								int quickSwings = 0;
								for (int n = 2; n <= count - 1; n++) {
									if (sampleTimeHistory[indexGrid[axis][n]] - sampleTimeHistory[indexGrid[axis][n - 1]] < 20000000L) {
										quickSwings++;
									}
								}
								if (quickSwings > 2) {
									tooFast = 1;
								}
								// Tracking starts: the hold reference is the current slot, tap
								// state is cleared, and the anchor moves to the first turning
								// point of peakAxis with its values copied into anchorValue.
								if (tooFast == 0) {
									axisLocked[axis] = true;
									gestureTracking = true;
									holdTime = -1L;
									anchorIndex = indexGrid[peakAxis][0];
									for (int n = 0; n < 3; n++) {
										holdSample[n] = historyValues[currentIndex][n];
									}
									holdIndex = currentIndex;
									tapFlags[0] = false;
									tapMode = 0;
									tapPending = false;
									anchorTime = sampleTimeHistory[anchorIndex];
									for (int n = 0; n < 3; n++) {
										anchorValue[n] = historyValues[anchorIndex][n];
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	// Runs every enabled command bound to this gesture and detection mode
	public static void dispatchCommands(long timestamp, int gesture, int mode) {
		try {
			for (int g = 0; g < tagList.size(); g++) {
				CommandRow group = tagList.get(g);
				if (group.active) {
					// A group owns commandCount consecutive entries of commandList starting at
					// firstCommand. Each entry is a Pair whose second element is the FlickCommand.
					int position = group.startIndex;
					int n = 0;
					while (n < group.count) {
						FlickCommand command = commandList.get(position).second;
						// A command matches only with sensorSource 0 and the same gesture number
						// and detection mode (0 single, 1 multi-tap).
						if (command.sensorSource == 0 && command.flickType == gesture && command.moveComplexity == mode) {
							commandRunner.executeCommand(instance.getString(R.string.app_name), instance, serviceEnabled, command, 0, googleApiClient, null);
						}
						n++;
						position++;
					}
				}
			}
		} catch (Exception e) {
			// An exception, for example from a group range running past the end of commandList, is
			// logged and stops the remaining groups.
			DebugLog.logException(e);
		}
	}

	/**
	 * Sends the message bytes, in the platform default charset, to every connected node under the
	 * given path. It blocks: the node list is awaited once and cached in connectedNodes, and each
	 * send waits up to 5 s; the send status is not acted on. Being synchronized, concurrent
	 * callers wait behind a slow send.
	 */
	public static synchronized void sendMessage(String path, String message) {
		if (googleApiClient != null && wearConnected) {
			if (connectedNodes == null) {
				connectedNodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
			}
			if (connectedNodes != null) {
				for (Node node : connectedNodes.getNodes()) {
					if (Wearable.MessageApi.sendMessage(googleApiClient, node.getId(), path,
							message.getBytes()).await(5L, TimeUnit.SECONDS).getStatus().isSuccess()) {}
				}
			}
		}
	}

	// True when the value differs by more than the sensor range from a sample within 11 ms before and after
	public static boolean hasLargeSwing(int axis, int index, float value) {
		// Looks back up to 30 slots, stopping early at the first slot more than 11 ms from the
		// given slot's time; only when a distant value turns up before does it look forward the
		// same way. True needs a difference above maxRange on both sides.
		boolean found = false;
		long time = sampleTimeHistory[index];
		int step = 0;
		int sample = index;
		boolean before;
		while (true) {
			if (step >= 30) {
				before = false;
				break;
			}
			if (--sample < 0) {
				sample = 1999;
			}
			if (Math.abs(sampleTimeHistory[sample] - time) > 11000000L) {
				before = false;
				break;
			}
			if (Math.abs(value - historyValues[sample][axis]) > maxRange) {
				before = true;
				break;
			}
			step++;
		}
		if (before) {
			for (int n = 0; n < 30; n++) {
				index++;
				if (index >= 2000) {
					index = 0;
				}
				if (Math.abs(sampleTimeHistory[index] - time) > 11000000L) {
					return found;
				}
				if (Math.abs(value - historyValues[index][axis]) > maxRange) {
					return true;
				}
			}
			return found;
		}
		found = before;
		return found;
	}

	/**
	 * Removes the listener only when startOrientationAveraging registered a dedicated one, then
	 * classifies the averaged posture.
	 */
	public static void stopOrientationAveraging() {
		if (orientationListening) {
			orientationListening = false;
			sensorManager.unregisterListener(instance, sensor);
		}
		averagingActive = false;
		if (averageSampleCount > 0) {
			averageX = sumX / averageSampleCount;
			averageY = sumY / averageSampleCount;
			averageZ = sumZ / averageSampleCount;
			// x dominating gives 1 when positive and 2 otherwise; y dominating gives 4 when
			// positive and 3 otherwise. Example: averages (0.5, -9.6, 0.3) give 3, and z within
			// ±1.5 gives screenFacing 1.
			if (Math.abs(averageX) > Math.abs(averageY)) {
				if (averageX > 0.0F) {
					wristRotation = 1;
				} else {
					wristRotation = 2;
				}
			} else if (averageY > 0.0F) {
				wristRotation = 4;
			} else {
				wristRotation = 3;
			}
			if (averageZ < -1.5) {
				screenFacing = -1;
			} else if (averageZ > 1.5) {
				screenFacing = 0;
			} else {
				screenFacing = 1;
			}
		} else {
			// With no samples the posture falls back to 3 and 1.
			wristRotation = 3;
			screenFacing = 1;
		}
	}

	/**
	 * Finishes a single-mode gesture for the given peak axis: classifies it, picks a direction for
	 * single-axis patterns, maps both to a gesture number, and posts and dispatches it unless it
	 * follows the last gesture within 1.2 s.
	 */
	public static void finishGesture(long timestamp, int axis, int result) {
		try {
			// The re-anchor after eight still events waits until more than 200 ms past this value,
			// 400 ms after the gesture.
			cooldownUntil = 200000000L + timestamp;
			int gesture = -1;
			int firstSample = indexGrid[axis][0];
			int pattern = classifyPattern(axis);
			if (pattern == 999) {
				swingCounts[0] = -1;
				swingCounts[1] = -1;
				swingCounts[2] = -1;
				swingsReset = true;
			} else {
				int direction = 0;
				int minIdx = anchorMinIdx[axis];
				int maxIdx = anchorMaxIdx[axis];
				// Direction matters only for single-axis codes and the error code; two-axis codes
				// keep direction 0.
				if (pattern != 0 && pattern != 1 && pattern != 2) {
					int useSecond;
					int maxSample;
					int minSample;
					// With only a second min, it replaces the min when its magnitude is at least
					// the evaluated min value or it lies more than 6.5 from the anchor; a lone
					// second max follows the same rule. With both or neither, each second extreme
					// replaces its main one when it lies more than 30% of the axis range, or more
					// than half the main extreme's distance, from the anchor.
					if (secondMinIdx[axis] != -1 && secondMaxIdx[axis] == -1) {
						if (Math.abs(historyValues[secondMinIdx[axis]][axis]) >= anchorMinVal[axis]) {
							minSample = secondMinIdx[axis];
							useSecond = 1;
							maxSample = maxIdx;
						} else if (Math.abs(secondMinVal[axis] - anchorValue[axis]) > 6.5F) {
							minSample = secondMinIdx[axis];
							useSecond = 1;
							maxSample = maxIdx;
						} else {
							maxSample = maxIdx;
							useSecond = 0;
							minSample = minIdx;
						}
					} else if (secondMinIdx[axis] != -1 || secondMaxIdx[axis] == -1) {
						if (secondMinIdx[axis] != -1 && (axisRange[axis] * 0.3 < Math.abs(secondMinVal[axis] - anchorValue[axis])
								|| Math.abs(anchorMinVal[axis] - anchorValue[axis]) * 0.5F < Math.abs(secondMinVal[axis] - anchorValue[axis]))) {
							minSample = secondMinIdx[axis];
							useSecond = 1;
						} else {
							useSecond = 0;
							minSample = minIdx;
						}
						if (secondMaxIdx[axis] != -1 && (axisRange[axis] * 0.3 < Math.abs(secondMaxVal[axis] - anchorValue[axis])
								|| Math.abs(anchorMaxVal[axis] - anchorValue[axis]) * 0.5F < Math.abs(secondMaxVal[axis] - anchorValue[axis]))) {
							maxSample = secondMaxIdx[axis];
							useSecond = 1;
						} else {
							maxSample = maxIdx;
						}
					} else if (Math.abs(historyValues[secondMaxIdx[axis]][axis]) >= anchorMaxVal[axis]) {
						maxSample = secondMaxIdx[axis];
						useSecond = 1;
						minSample = minIdx;
					} else if (Math.abs(secondMaxVal[axis] - anchorValue[axis]) > 6.5F) {
						maxSample = secondMaxIdx[axis];
						useSecond = 1;
						minSample = minIdx;
					} else {
						maxSample = maxIdx;
						useSecond = 0;
						minSample = minIdx;
					}
					// Second extremes are kept only when the chosen min and max differ by more
					// than maxRange; otherwise the main extremes are used.
					if (useSecond == 0 || !(Math.abs(historyValues[minSample][axis] - historyValues[maxSample][axis]) > maxRange)) {
						maxSample = maxIdx;
						minSample = minIdx;
					}
					// Direction 0 when the max came after the min, 1 when it came first.
					if (sampleTimeHistory[maxSample] > sampleTimeHistory[minSample]) {
						direction = 0;
					} else {
						direction = 1;
					}
				}
				if (pattern == 999) {
					swingCounts[0] = -1;
					swingCounts[1] = -1;
					swingCounts[2] = -1;
					swingsReset = true;
				} else {
					// Single-axis codes map by direction: x gives 3 or 4, y gives 7 or 8, z gives
					// 6 or 5, direction 1 first. Two-axis codes 0 to 2 pass through. The error
					// code -1 maps through case 1 and is negated to gesture -1.
					switch (Math.abs(pattern)) {
						case 0:
							gesture = 0;
							break;
						case 1:
							gesture = 1;
							break;
						case 2:
							gesture = 2;
							break;
						case 3:
							if (direction != 0) {
								gesture = 3;
								break;
							}
							gesture = 4;
							break;
						case 4:
							if (direction != 0) {
								gesture = 7;
								break;
							}
							gesture = 8;
							break;
						case 5:
							if (direction != 0) {
								gesture = 6;
								break;
							}
							gesture = 5;
							break;
						default:
							break;
					}
					if (pattern < 0) {
						gesture = -gesture;
					}
					// Within 1.2 s of the last gesture only tracking is reset; the time still
					// moves forward, so a quick series stays suppressed.
					if (timestamp - lastGestureTime < 1200000000L) {
						lastGestureTime = timestamp;
						for (int n = 0; n < 3; n++) {
							swingCounts[n] = -1;
						}
						swingsReset = true;
					} else {
						lastGestureStartIndex = gestureStartIndex;
						lastGestureEndIndex = gestureEndIndex;
						lastGestureTime = timestamp;
						for (int n = 0; n < 3; n++) {
							swingCounts[n] = -1;
						}
						swingsReset = true;
						// With no commands configured nothing is posted.
						if (commandList != null && commandList.size() != 0) {
							// Result 3 when the movement, from gesture start to the newest sample,
							// took less than shortWindow (0.45 s at speed 10); otherwise the
							// evaluation result wins, then a negative gesture gives 1, and only a
							// clean gesture gives 0 and runs commands.
							if (sampleTimeHistory[currentIndex] - sampleTimeHistory[gestureStartIndex] < shortWindow) {
								postGesture(gesture, 0, 3, 0, gestureAxis, gestureStartIndex, gestureEndIndex);
							} else if (result != -1) {
								postGesture(gesture, 0, result, 0, gestureAxis, gestureStartIndex, gestureEndIndex);
							} else if (gesture < 0) {
								postGesture(gesture, 0, 1, 0, axis, gestureStartIndex, gestureEndIndex);
							} else {
								postGesture(gesture, 0, 0, 0, axis, gestureStartIndex, gestureEndIndex);
								// Commands run while the trial is still valid or a purchase is
								// held.
								if (!trialExpired || purchase != null) {
									dispatchCommands(timestamp, gesture, 0);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Called after multiTapMode changes: drops the swings recorded so far, so no gesture spans the
	 * two detection modes.
	 */
	public static void updateMotionState() {
		for (int i = 0; i < 3; i++) {
			swingCounts[i] = -1;
		}
		swingsReset = true;
	}

	/**
	 * Recomputes every threshold and window from speedMult, strengthMult and maxRange; onCreate
	 * and startHandSensor call it after maxRange is set. speedScale = 2 - speed / 10 and
	 * strengthScale = strength / 10, so 10 gives 1.0 for both, speed 15 halves every window and
	 * strength 15 raises the thresholds by half.
	 */
	public static void applyMultipliers() {
		speedScale = 2.0F - (1.0F - (20 - speedMult) / 20.0F) * 2.0F;
		strengthScale = 2.0F - (20 - strengthMult) / 20.0F * 2.0F;
		tapThreshold = tapThresholdBase * maxRange / 20.0F * strengthScale;
		// Example at maxRange 19.6 and strength 10: 15 × 19.6 / 20 = 14.7, above the floor of 10
		// and below the cap 2 × 19.6 - 1 = 38.2, so minSwingRange is 14.7. Above a range of 30 the
		// floor is 15.
		minSwingRange = minSwingRangeBase * maxRange / 20.0F * strengthScale;
		if (maxRange > 30.0F) {
			if (minSwingRange < 15.0F) {
				minSwingRange = 15.0F;
			}
			if (minSwingRange >= maxRange * 2.0F - 1.0F) {
				minSwingRange = maxRange * 2.0F - 1.0F;
			}
		} else {
			if (minSwingRange < 10.0F) {
				minSwingRange = 10.0F;
			}
			if (minSwingRange >= maxRange * 2.0F - 1.0F) {
				minSwingRange = maxRange * 2.0F - 1.0F;
			}
		}
		// At maxRange 39.2 and strength 10: 5.5 × 1.96 = 10.78; the floor keeps it at least 5.5,
		// and gestureSwingThreshold is 1.3 times it, 14.01.
		swingThreshold = swingThresholdBase * maxRange / 20.0F * strengthScale;
		if (swingThreshold < 5.5F) {
			swingThreshold = 5.5F;
		}
		gestureSwingThreshold = swingThreshold * 1.3F;
		multiTapActivator = baseMultiTapActivator;
		// Windows are in nanoseconds: at speed 10 gestureWindow stays 1.5 s; at speed 15 it
		// becomes 0.75 s.
		multiTapMax = (long) (speedScale * baseMultiTapMax);
		gestureWindow = (long) (speedScale * baseGestureWindow);
		multiTapWindow = (long) (speedScale * baseMultiTapWindow);
		shortWindow = (long) (speedScale * baseShortWindow);
		shortMultiWindow = (long) (speedScale * baseShortMultiWindow);
	}

	/**
	 * Multi-tap counterpart of finishGesture: the same classification, 1.2 s suppression and
	 * gesture mapping, but the direction is always computed, second extremes use only the 30%
	 * rule, commands run with mode 1, and posting does not depend on commandList holding entries.
	 */
	public static void finishMultiTapGesture(long timestamp, int axis, int result) {
		try {
			cooldownUntil = 200000000L + timestamp;
			int gesture = -1;
			int firstSample = indexGrid[axis][0];
			int pattern = classifyPattern(axis);
			if (pattern == 999) {
				swingCounts[0] = -1;
				swingCounts[1] = -1;
				swingCounts[2] = -1;
				swingsReset = true;
			} else {
				int minIdx = anchorMinIdx[axis];
				int maxIdx = anchorMaxIdx[axis];
				int useSecond = 0;
				int minSample;
				// A second extreme replaces its main one when it lies more than 30% of the axis
				// range from the anchor; the pair is kept only if the chosen min and max then
				// differ by more than maxRange.
				if (secondMinIdx[axis] != -1 && axisRange[axis] * 0.3 < Math.abs(secondMinVal[axis] - anchorValue[axis])) {
					minSample = secondMinIdx[axis];
					useSecond = 1;
				} else {
					minSample = minIdx;
				}
				int maxSample;
				if (secondMaxIdx[axis] != -1 && axisRange[axis] * 0.3 < Math.abs(secondMaxVal[axis] - anchorValue[axis])) {
					maxSample = secondMaxIdx[axis];
					useSecond = 1;
				} else {
					maxSample = maxIdx;
				}
				if (useSecond == 0 || !(Math.abs(historyValues[minSample][axis] - historyValues[maxSample][axis]) > maxRange)) {
					maxSample = maxIdx;
					minSample = minIdx;
				}
				int direction;
				if (sampleTimeHistory[maxSample] > sampleTimeHistory[minSample]) {
					direction = 0;
				} else {
					direction = 1;
				}
				switch (Math.abs(pattern)) {
					case 0:
						gesture = 0;
						break;
					case 1:
						gesture = 1;
						break;
					case 2:
						gesture = 2;
						break;
					case 3:
						if (direction != 0) {
							gesture = 3;
							break;
						}
						gesture = 4;
						break;
					case 4:
						if (direction != 0) {
							gesture = 7;
							break;
						}
						gesture = 8;
						break;
					case 5:
						if (direction != 0) {
							gesture = 6;
							break;
						}
						gesture = 5;
						break;
					default:
						break;
				}
				if (pattern < 0) {
					gesture = -gesture;
				}
				if (timestamp - lastGestureTime < 1200000000L) {
					lastGestureTime = timestamp;
					for (int n = 0; n < 3; n++) {
						swingCounts[n] = -1;
					}
					swingsReset = true;
				} else {
					lastGestureStartIndex = gestureStartIndex;
					lastGestureEndIndex = gestureEndIndex;
					lastGestureTime = timestamp;
					for (int n = 0; n < 3; n++) {
						swingCounts[n] = -1;
					}
					swingsReset = true;
					// Result 3 when the movement took less than shortMultiWindow (0.35 s at speed
					// 10).
					if (sampleTimeHistory[currentIndex] - sampleTimeHistory[gestureStartIndex] < shortMultiWindow) {
						postGesture(gesture, 1, 3, 0, gestureAxis, gestureStartIndex, gestureEndIndex);
					} else if (result != -1) {
						postGesture(gesture, 1, result, 0, gestureAxis, gestureStartIndex, gestureEndIndex);
					} else if (gesture < 0) {
						postGesture(gesture, 1, 1, 0, axis, gestureStartIndex, gestureEndIndex);
					} else {
						postGesture(gesture, 1, 0, 0, axis, gestureStartIndex, gestureEndIndex);
						if (!trialExpired || purchase != null) {
							dispatchCommands(timestamp, gesture, 1);
						}
					}
				}
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Needs instance set, since every array comes from its resources. Only slot 0 of each xml
	 * table is filled, from the _en arrays; ruleNameMap maps each token to its position, and a
	 * repeated token keeps its later position.
	 */
	public static void loadResourceArrays() {
		xmlTokens[0] = instance.getResources().getStringArray(R.array.xml_tokens_en);
		int length = xmlTokens[0].length;
		ruleNameMap = new HashMap<>(length * 2);
		for (int i = 0; i < 1; i++) {
			for (int n = 0; n < length; n++) {
				ruleNameMap.put(xmlTokens[i][n], n);
			}
		}
		xmlMotionTypes[0] = instance.getResources().getStringArray(R.array.xml_motion_types_en);
		xmlResultTypes[0] = instance.getResources().getStringArray(R.array.xml_result_types_en);
		xmlStartTypes[0] = instance.getResources().getStringArray(R.array.xml_start_types_en);
		xmlDeviceTypes[0] = instance.getResources().getStringArray(R.array.xml_device_types_en);
		xmlDeviceTargets[0] = instance.getResources().getStringArray(R.array.xml_device_targets_en);
		xmlExtraTypes[0] = instance.getResources().getStringArray(R.array.xml_extra_types_en);
		xmlMoveComplexity[0] = instance.getResources().getStringArray(R.array.xml_move_complexity_en);
		xmlSceneTypes[0] = instance.getResources().getStringArray(R.array.xml_scene_types_en);
		xmlWhiteBalance[0] = instance.getResources().getStringArray(R.array.xml_white_balance_en);
		xmlFrameSizes[0] = instance.getResources().getStringArray(R.array.xml_frame_sizes_en);
		cameraNames[0] = instance.getResources().getStringArray(R.array.xml_cameras_en);
		xmlWords[0] = instance.getResources().getStringArray(R.array.xml_words_en);
		xmlGlobals[0] = instance.getResources().getStringArray(R.array.xml_globals_en);
		baseGestures = instance.getResources().getStringArray(R.array.show_hand_flick_types);
		gesturesBothOptions = instance.getResources().getStringArray(R.array.show_wear_flick_types_left_top);
		gesturesFirstOption = instance.getResources().getStringArray(R.array.show_wear_flick_types_left_bot);
		gesturesSecondOption = instance.getResources().getStringArray(R.array.show_wear_flick_types_right_top);
		gesturesNoOption = instance.getResources().getStringArray(R.array.show_wear_flick_types_right_bot);
		showDeviceTypes = instance.getResources().getStringArray(R.array.show_device_types);
		showDeviceTargets = instance.getResources().getStringArray(R.array.show_device_targets);
		showStartTypes = instance.getResources().getStringArray(R.array.show_start_types);
		showMoveComplexity = instance.getResources().getStringArray(R.array.show_move_complexity);
		showExtraTypes = instance.getResources().getStringArray(R.array.show_extra_types);
		showSceneTypes = instance.getResources().getStringArray(R.array.show_scene_types);
		showWhiteBalance = instance.getResources().getStringArray(R.array.show_white_balance);
		showFrameSizes = instance.getResources().getStringArray(R.array.show_frame_sizes);
		showCameras = instance.getResources().getStringArray(R.array.show_cameras);
		showWords = instance.getResources().getStringArray(R.array.show_words);
		showGlobals = instance.getResources().getStringArray(R.array.show_globals);
	}

	public static void loadPreferences() {
		// Runs its body once per process, since the flag is set before anything is read.
		// Preferences come from the service when it exists and otherwise from mainActivity, so one
		// of them must be set.
		if (!preferencesLoaded) {
			preferencesLoaded = true;
			if (preferences == null) {
				if (instance == null) {
					preferences = mainActivity.getSharedPreferences("FlickStart", Context.MODE_PRIVATE);
				} else {
					preferences = instance.getSharedPreferences("FlickStart", Context.MODE_PRIVATE);
				}
				prefsEditor = preferences.edit();
			}
			// SpeechBarrier falls back to its current value; the others fall back to fixed
			// defaults.
			speechBarrier = preferences.getInt("SpeechBarrier", speechBarrier);
			speedMult = preferences.getInt("SpeedMult", 10);
			strengthMult = preferences.getInt("StrengthMult", 10);
			wantHandSensor = preferences.getBoolean("WantHandSensor", true);
			wantWearSensor = preferences.getBoolean("WantWearSensor", true);
			speechActive = preferences.getBoolean("WantHandSSpeech", true);
			wearHand = preferences.getBoolean("WearHand", true);
			wearTop = preferences.getBoolean("WearTop", true);
			firstStart = preferences.getBoolean("FirstStart", true);
			showStartHelp = preferences.getBoolean("ShowStartHelp", true);
		}
	}

	// Updates the on-screen indicator when the active sensor source changes
	public static void refreshForegroundState() {
		// Only in view mode 0 with the service enabled, the indicator is shown when the wear
		// sensor is on and hidden otherwise. The UI task is posted only when visibility actually
		// changes.
		// Without a main activity there is no indicator, so nothing is posted.
		int changed = 1;
		if (serviceEnabled && viewMode == 0) {
			if (wearSensorOn) {
				if (handSensorOn) {
					if (!indicatorVisible) {
						indicatorVisible = true;
					} else {
						changed = 0;
					}
				} else if (!indicatorVisible) {
					indicatorVisible = true;
				} else {
					changed = 0;
				}
			} else if (handSensorOn) {
				if (indicatorVisible) {
					indicatorVisible = false;
				} else {
					changed = 0;
				}
			} else if (indicatorVisible) {
				indicatorVisible = false;
			} else {
				changed = 0;
			}
		} else {
			changed = 0;
		}
		if (changed != 0 && mainActivity != null) {
			IndicatorTask task = new IndicatorTask();
			mainActivity.runOnUiThread(task);
		}
	}

	/**
	 * Synchronized so two callers cannot both register. Detection state is reset first, so the
	 * first event after registration restarts the circular buffer.
	 */
	public static synchronized void startHandSensor() {
		if (sensorManager != null && !sensorListening) {
			sensorListening = true;
			cooldownUntil = 0L;
			currentIndex = -1;
			for (int i = 0; i < 3; i++) {
				swingCounts[i] = -1;
			}
			swingsReset = true;
			// Registers at SENSOR_DELAY_FASTEST; on failure the flag is cleared and the listener
			// removed, so a later call can try again.
			sensorRegistered = sensorManager.registerListener(instance, sensor, SensorManager.SENSOR_DELAY_FASTEST);
			if (!sensorRegistered) {
				sensorListening = false;
				sensorManager.unregisterListener(instance, sensor);
			} else {
				handSensorOn = true;
				if (mainActivity != null) {
					BackgroundColorUpdater task = new BackgroundColorUpdater();
					mainActivity.runOnUiThread(task);
				}
				refreshForegroundState();
				// Posts the same notification 57 as onCreate, only when no foreground notification
				// is recorded.
				if (!foregroundStarted) {
					foregroundStarted = true;
					instance.startForeground(57,
							new android.support.v4.app.NotificationCompat.Builder(appContext)
							.setContentTitle(instance.getString(R.string.app_name))
							.setContentText(instance.getString(R.string.srv_txt))
							.setSmallIcon(R.drawable.ic_launcher).build());
				}
				// Recomputes thresholds so changed speed or strength settings take effect on each
				// start.
				applyMultipliers();
			}
		}
	}

	/**
	 * The listener is removed and the UI refreshed only when the earlier registration succeeded;
	 * sensorListening is cleared either way.
	 */
	public static void stopHandSensor() {
		if (sensorManager != null && sensorListening) {
			sensorListening = false;
			if (sensorRegistered) {
				sensorManager.unregisterListener(instance, sensor);
				handSensorOn = false;
				if (mainActivity != null) {
					BackgroundColorUpdater task = new BackgroundColorUpdater();
					mainActivity.runOnUiThread(task);
				}
				refreshForegroundState();
			}
		}
	}

	/**
	 * Stops every recording slot still flagged in the current CommandRunner, passing that slot's
	 * concurrent flag and mainActivity; current is checked again on each pass. onStartCommand
	 * calls this for the stop-video action.
	 */
	public static void resumePendingSlots() {
		if (CommandRunner.current != null && CommandRunner.current.recordingSlots != null) {
			for (int i = 0; i < CommandRunner.current.recordingSlots.length; i++) {
				if (CommandRunner.current != null && CommandRunner.current.recordingSlots[i]) {
					CommandRunner.stopRecording(i, CommandRunner.current.concurrentFlags[i], mainActivity);
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int i) {}

	/**
	 * Returns null, so clients cannot bind; the service is only started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onConnected(Bundle bundle) {}

	@Override
	public void onConnectionFailed(ConnectionResult result) {}

	@Override
	public void onConnectionSuspended(int cause) {}

	/**
	 * Sets up the service once per start: storage paths, debug logging, receivers, the foreground
	 * notification, command runner, resource tables, preferences, sensor ranges and derived
	 * thresholds, audio, Bluetooth and location clients.
	 */
	@Override
	@TargetApi(21)
	public void onCreate() {
		super.onCreate();
		// Debug logging is switched on when logon.txt exists; the storage block below sets
		// DebugLog.enabled again from the same file when dataDir is first assigned.
		if (new File(dataDir + "/FlickStart/logon.txt").exists()) {
			DebugLog.enable();
		}
		if (instance != null) {}
		instance = this;
		appContext = getApplicationContext();
		// Everything else, including sensor setup, receivers and the foreground notification, runs
		// only when external storage is mounted and storageDisabled is false.
		if (Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0 && !storageDisabled) {
			if (dataDir == null) {
				dataDir = Environment.getExternalStorageDirectory();
				File f = new File(dataDir + "/FlickStart");
				if (!f.isDirectory()) {
					f.mkdirs();
				}
				if (!new File(dataDir + "/FlickStart/logon.txt").exists()) {
					DebugLog.enabled = false;
				} else {
					DebugLog.enabled = true;
				}
			}
			CommandDatabase.subDir = "/" + instance.getString(R.string.app_name);
			CommandDatabase.dbFileName = "/" + instance.getString(R.string.app_name) + "/"
					+ instance.getString(R.string.app_name) + ".db";
			startDir = new File(dataDir.getAbsolutePath() + CommandDatabase.subDir);
			// A powerdown.lck modified less than 10 ms ago ends onCreate here, before any
			// registration; an older lock file is deleted and startup continues.
			File lockFile = new File(dataDir.getAbsolutePath() + CommandDatabase.subDir + "/powerdown.lck");
			if (lockFile.exists()) {
				long lastModified = lockFile.lastModified();
				if (System.currentTimeMillis() - lastModified < 10L) {
					return;
				}
				lockFile.delete();
			}
			shutdownHook = new ShutdownHookThread();
			Runtime.getRuntime().addShutdownHook(shutdownHook);
			IntentFilter shutdownFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
			registerReceiver(shutdownReceiver, shutdownFilter);
			IntentFilter runCommandFilter = new IntentFilter("com.valleno.wavewear.RUN_CMD");
			registerReceiver(commandReceiver, runCommandFilter);
			// Notification 57 makes the service foreground from the start; foregroundStarted keeps
			// startHandSensor from posting it again.
			instance.startForeground(57,
					new android.support.v4.app.NotificationCompat.Builder(instance.getApplicationContext())
					.setContentTitle(instance.getString(R.string.app_name))
					.setContentText(instance.getString(R.string.srv_txt))
					.setSmallIcon(R.drawable.ic_launcher).build());
			foregroundStarted = true;
			commandRunner = new CommandRunner(this);
			// Resource tables and preferences load before the sensor section, so applyMultipliers
			// below uses the stored speed and strength.
			loadResourceArrays();
			loadPreferences();
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorMax = sensor.getMaximumRange();
				maxRange = sensorMax;
				sensor.getResolution();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					nonWakeUpSensor = !sensor.isWakeUpSensor();
				} else {
					nonWakeUpSensor = true;
				}
				// A non wake-up sensor needs the screen state to know when it stops delivering
				if (nonWakeUpSensor) {
					IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
					screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
					screenReceiver = new ScreenStateReceiver();
					registerReceiver(screenReceiver, screenFilter);
				}
			} else {
				maxRange = 40.0F;
			}
			// Ranges above 41 are cut to 40: a reported 78.4 becomes 40, while 19.6 stays.
			if (maxRange > 41.0F) {
				maxRange = 40.0F;
			}
			// Example at maxRange 19.6: holdTolerance 4.41, returnTolerance 3.43, halfRange 9.8,
			// highRange 14.7; the range is not above 28, so scaledRange is 11.53, rangeFactor 1.5
			// and stillThreshold 0.35.
			holdTolerance = holdToleranceBase * maxRange / 20.0F;
			returnTolerance = returnToleranceBase * maxRange / 20.0F;
			halfRange = maxRange / 2.0F;
			highRange = halfRange + halfRange / 2.0F;
			if (maxRange > 28.0F) {
				scaledRange = maxRange / 4.8F;
				rangeFactor = 2.0F;
				stillThreshold = 0.42F;
			} else {
				scaledRange = maxRange / 1.7F;
				rangeFactor = 1.5F;
				stillThreshold = 0.35F;
			}
			applyMultipliers();
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			startService(new Intent(this, WearMessageServer.class));
			new StartupThread().start();
			noisyReceiver = new NoisyReceiver();
			registerReceiver(noisyReceiver, noisyFilter);
			audioManager = (AudioManager) instance.getSystemService(Context.AUDIO_SERVICE);
			focusListener = new AudioFocusListener(this);
			smsStatusReceiver = new SmsStatusReceiver();
			IntentFilter smsFilter = new IntentFilter();
			smsFilter.addAction(Constants.smsSentKey);
			smsFilter.addAction(Constants.smsDeliveredKey);
			instance.registerReceiver(smsStatusReceiver, smsFilter);
			headsetReceiver = new HeadsetReceiver();
			IntentFilter headsetFilter = new IntentFilter();
			headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
			instance.registerReceiver(headsetReceiver, headsetFilter);
			connectionReceiver = new ConnectionStateReceiver();
			IntentFilter bluetoothFilter = new IntentFilter();
			bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			instance.registerReceiver(connectionReceiver, bluetoothFilter);
			Calculator.initVariables();
			Calculator.initWordTables();
			UnitConverter.buildIndexes();
			bluetoothDevices = new ArrayList<>();
			bluetoothListener = new BluetoothServiceListener();
			// Profile proxies for the headset and A2DP profiles arrive through bluetoothListener;
			// the requests are skipped when the device has no Bluetooth adapter.
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter != null) {
				bluetoothAdapter.getProfileProxy(instance, bluetoothListener, BluetoothProfile.HEADSET);
				bluetoothAdapter.getProfileProxy(instance, bluetoothListener, BluetoothProfile.A2DP);
			}
			// This service receives the location client's connection callbacks, which do nothing.
			locationApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this)
					.addApi(LocationServices.API).build();
			locationApiClient.connect();
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		}
	}

	@Override
	public void onDestroy() {
		// All cleanup runs in one try, so the first failing step, such as unregistering a receiver
		// that onCreate never registered after an early return, stops the remaining steps and is
		// only logged.
		super.onDestroy();
		try {
			CommandRunner.releasePlayers();
			unregisterReceiver(shutdownReceiver);
			unregisterReceiver(commandReceiver);
			unregisterReceiver(noisyReceiver);
			unregisterReceiver(headsetReceiver);
			unregisterReceiver(smsStatusReceiver);
			if (screenReceiver != null) {
				unregisterReceiver(screenReceiver);
				screenReceiver = null;
			}
			foregroundStarted = false;
			// Passing true also removes notification 57.
			instance.stopForeground(true);
			Runtime.getRuntime().removeShutdownHook(shutdownHook);
			// Unregisters the accelerometer only when startHandSensor had it registered.
			if (sensorRegistered && sensorListening) {
				sensorListening = false;
				sensorManager.unregisterListener(instance, sensor);
			}
			locationApiClient.disconnect();
			if (speechRecognizer != null) {
				recognizerRunning = false;
				speechRecognizer.destroy();
				speechRecognizer = null;
			}
		} catch (Exception e) {
			DebugLog.logException(e);
		}
	}

	/**
	 * Handles only accelerometer events. Each sample is sign-flipped, checked for rest, glitches
	 * and jumps, stored in the ring with its moving average, checked for saturation, and fed to
	 * turning-point tracking and then either analyzeSamples or the settle-and-evaluate path. Every
	 * exit of that path clears sensorBusy, and most store the event in lastAccel.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		long timestamp = event.timestamp;
		lastSensorTimestamp = timestamp;
		switch (event.sensor.getType()) {
			case Sensor.TYPE_ACCELEROMETER:
				try {
					if (sensorBusy) {
						sensorBusy = false;
					}
					// Orientation averaging sums every event, whether or not the gesture pipeline
					// also runs.
					if (averagingActive) {
						sumX += -event.values[0];
						sumY += -event.values[1];
						sumZ += -event.values[2];
						averageSampleCount++;
					}
					// While orientation averaging owns the listener, samples only feed the sums
					// above. The gesture pipeline is skipped, so no swings are tracked between
					// startOrientationAveraging and stopOrientationAveraging.
					if (!orientationListening) {
						sensorBusy = true;
						accelBuf[0] = -event.values[0];
						if (Math.abs(accelBuf[0]) > maxAbsX) {
							maxAbsX = Math.abs(accelBuf[0]);
						}
						accelBuf[1] = -event.values[1];
						if (Math.abs(accelBuf[1]) > maxAbsY) {
							maxAbsY = Math.abs(accelBuf[1]);
						}
						accelBuf[2] = -event.values[2];
						if (Math.abs(accelBuf[2]) > maxAbsZ) {
							maxAbsZ = Math.abs(accelBuf[2]);
						}
						// currentIndex -1 means the ring must restart; the else branch at the end
						// stores this event as slot 0 and creates lastAccel.
						if (currentIndex != -1) {
							int still = 0;
							// Detect the device resting so a new anchor can be taken
							if (Math.abs(accelBuf[0] - lastAccel[0]) < stillThreshold) {
								if (Math.abs(accelBuf[1] - lastAccel[1]) < stillThreshold) {
									if (Math.abs(accelBuf[2] - lastAccel[2]) < stillThreshold) {
										// A still run longer than 1 s re-anchors all axes at the
										// current slot with no turning points and stops any
										// tracked gesture without posting it.
										if (stillSince == 0L) {
											stillSince = timestamp;
										} else if (timestamp - stillSince > 1000000000L) {
											anchorTime = timestamp;
											swingsReset = false;
											gestureTracking = false;
											backTraced = false;
											stillSince = 0L;
											for (int axis = 0; axis < 3; axis++) {
												float value = historyValues[currentIndex][axis];
												swingCounts[axis] = 0;
												indexGrid[axis][0] = currentIndex;
												peakMin[axis] = value;
												peakMax[axis] = value;
												axisExceeded[axis] = false;
												axisLocked[axis] = false;
												swingRising[axis] = false;
												anchorValue[axis] = value;
												lastPattern[axis] = lastAccel[axis];
											}
										}
										lastAccel[0] = -event.values[0];
										lastAccel[1] = -event.values[1];
										lastAccel[2] = -event.values[2];
										// A tracked gesture whose anchor is older than its window
										// is reported as a timeout, result 6 with gesture 0, along
										// the dominant axis.
										if (gestureTracking) {
											if (multiTapMode) {
												if (timestamp - sampleTimeHistory[anchorIndex] > multiTapWindow) {
													gestureStartIndex = anchorIndex;
													gestureEndIndex = currentIndex;
													gestureAxis = dominantAxis;
													postGesture(0, 1, 6, 0, gestureAxis, gestureStartIndex, gestureEndIndex);
													lastGestureTime = timestamp;
													for (int axis = 0; axis < 3; axis++) {
														swingCounts[axis] = -1;
													}
													swingsReset = true;
													gestureTracking = false;
												}
											} else if (timestamp - sampleTimeHistory[anchorIndex] > gestureWindow) {
												gestureStartIndex = anchorIndex;
												gestureEndIndex = currentIndex;
												gestureAxis = dominantAxis;
												postGesture(0, 0, 6, 0, gestureAxis, gestureStartIndex, gestureEndIndex);
												lastGestureTime = timestamp;
												for (int axis = 0; axis < 3; axis++) {
													swingCounts[axis] = -1;
												}
												swingsReset = true;
												gestureTracking = false;
											}
										}
										// More than 7 consecutive still events count as resting;
										// then, if no swings are tracked and the cooldown has
										// passed, the axes are re-anchored without the 1 s wait
										// above.
										strikeCount++;
										if (strikeCount > 7) {
											// Example: a gesture finished at time t sets
											// cooldownUntil to t + 200 ms, so this re-anchor is
											// allowed once more than t + 400 ms has passed.
											if (swingCounts[0] == -1 && (cooldownUntil == 0L || timestamp - cooldownUntil > 200000000L)) {
												anchorTime = timestamp;
												swingsReset = false;
												backTraced = false;
												for (int axis = 0; axis < 3; axis++) {
													float value = historyValues[currentIndex][axis];
													swingCounts[axis] = 0;
													indexGrid[axis][0] = currentIndex;
													peakMin[axis] = value;
													peakMax[axis] = value;
													axisExceeded[axis] = false;
													axisLocked[axis] = false;
													swingRising[axis] = false;
													anchorValue[axis] = value;
													lastPattern[axis] = lastAccel[axis];
												}
											}
											holdPattern[0] = lastAccel[0];
											holdPattern[1] = lastAccel[1];
											holdPattern[2] = lastAccel[2];
											stillDetected = true;
											strikeCount = 0;
											still = 1;
										} else {
											still = 1;
										}
									} else {
										strikeCount = 0;
									}
								} else {
									strikeCount = 0;
								}
								// A still x axis with y or z moving ends the still run.
								if (still == 0) {
									stillSince = 0L;
								}
							} else {
								strikeCount = 0;
								stillSince = 0L;
							}
							// An event differing from the previous event by more than maxRange is
							// treated as a glitch: only lastAccel is updated and nothing is
							// stored.
							if (Math.abs(accelBuf[0] - lastAccel[0]) > maxRange || Math.abs(accelBuf[1] - lastAccel[1]) > maxRange
									|| Math.abs(accelBuf[2] - lastAccel[2]) > maxRange) {
								lastAccel[0] = -event.values[0];
								lastAccel[1] = -event.values[1];
								lastAccel[2] = -event.values[2];
								sensorBusy = false;
								return;
							}
							// A sample far from the last stored one restarts the ring at slot 0
							// with this sample and drops all swing tracking; bufferReady stays
							// false until currentIndex passes 50 again.
							if (Math.abs(accelBuf[0] - historyValues[currentIndex][0]) > maxRange
									|| Math.abs(accelBuf[1] - historyValues[currentIndex][1]) > maxRange
									|| Math.abs(accelBuf[2] - historyValues[currentIndex][2]) > maxRange) {
								currentIndex = 0;
								wrapCount = 0;
								for (int axis = 0; axis < 3; axis++) {
									historyValues[currentIndex][axis] = -event.values[axis];
									runningSum[axis] = -event.values[axis];
									historyAvg[currentIndex][axis] = -event.values[axis];
									swingCounts[axis] = -1;
									lastAccel[axis] = -event.values[axis];
								}
								swingsReset = true;
								sampleTimeHistory[currentIndex] = timestamp;
								bufferReady = false;
								sensorBusy = false;
								return;
							}
							// Advances the ring; each wrap past 1999 adds to wrapCount, and after
							// 1000 wraps the running sums and swings are cleared and bufferReady
							// drops.
							currentIndex++;
							if (currentIndex >= 2000) {
								wrapCount++;
								if (wrapCount > 1000) {
									wrapCount = 0;
									for (int axis = 0; axis < 3; axis++) {
										runningSum[axis] = 0.0F;
										swingCounts[axis] = -1;
									}
									swingsReset = true;
									bufferReady = false;
								}
								currentIndex = 0;
							}
							// Moving average over the last 20 samples
							if (wrapCount != 0 || currentIndex >= 20) {
								// Once 20 samples exist, the value 20 slots back is subtracted
								// before the new one is added; subtracting event.values adds the
								// sign-flipped value.
								int oldest = currentIndex - 20;
								if (oldest < 0) {
									oldest += 2000;
								}
								runningSum[0] -= historyValues[oldest][0];
								runningSum[1] -= historyValues[oldest][1];
								runningSum[2] -= historyValues[oldest][2];
							}
							historyValues[currentIndex][0] = -event.values[0];
							runningSum[0] -= event.values[0];
							historyValues[currentIndex][1] = -event.values[1];
							runningSum[1] -= event.values[1];
							historyValues[currentIndex][2] = -event.values[2];
							runningSum[2] -= event.values[2];
							sampleTimeHistory[currentIndex] = timestamp;
							// During the first 20 samples the average covers currentIndex + 1
							// values; at slot 5 it divides by 6.
							if (wrapCount == 0 && currentIndex < 20) {
								historyAvg[currentIndex][0] = runningSum[0] / (currentIndex + 1);
								historyAvg[currentIndex][1] = runningSum[1] / (currentIndex + 1);
								historyAvg[currentIndex][2] = runningSum[2] / (currentIndex + 1);
							} else {
								historyAvg[currentIndex][0] = runningSum[0] / 20.0F;
								historyAvg[currentIndex][1] = runningSum[1] / 20.0F;
								historyAvg[currentIndex][2] = runningSum[2] / 20.0F;
							}
							if (bufferReady) {
								// All three axes must lie within saturationTolerance of the sensor
								// range; at range 19.6 a value of ±18 qualifies on its axis, since
								// 19.6 - 18 = 1.6 is not above 2.
								int saturated = 1;
								for (int axis = 0; axis < 3; axis++) {
									if (Math.abs(maxRange - Math.abs(historyValues[currentIndex][axis])) > saturationTolerance) {
										saturated = 0;
										break;
									}
								}
								if (saturated != 0) {
									for (int axis = 0; axis < 3; axis++) {
										runningSum[axis] = 0.0F;
										swingCounts[axis] = -1;
									}
									swingsReset = true;
								} else {
									// A change above highRange on any axis since the previous
									// stored sample clears the swings and stops tracking.
									int jumped = 0;
									for (int axis = 0; axis < 3; axis++) {
										if (Math.abs(historyValues[previousIndex][axis] - historyValues[currentIndex][axis]) > highRange) {
											jumped = 1;
											break;
										}
									}
									if (jumped != 0) {
										swingCounts[0] = -1;
										swingCounts[1] = -1;
										swingCounts[2] = -1;
										swingsReset = true;
										gestureTracking = false;
									} else if (swingCounts[0] != -1) {
										int newSwing = 0;
										for (int axis = 0; axis < 3; axis++) {
											float value = historyValues[currentIndex][axis];
											// A rising axis moves its current maximum later while
											// values grow; a fall of more than swingThreshold from
											// it records a new turning point and switches to
											// falling, and the falling case mirrors this. Example
											// with swingThreshold 5.5: last maximum 8.0 and value
											// 2.0 fall by 6.0, so the current slot becomes a new
											// entry.
											if (swingRising[axis]) {
												float last = historyValues[indexGrid[axis][swingCounts[axis]]][axis];
												if (value > last) {
													indexGrid[axis][swingCounts[axis]] = currentIndex;
													if (value > peakMax[axis]) {
														peakMax[axis] = value;
														peakMaxIdx[axis] = swingCounts[axis];
													}
												} else if (last - value > swingThreshold) {
													swingCounts[axis]++;
													indexGrid[axis][swingCounts[axis]] = currentIndex;
													newSwing = 1;
													if (value > peakMax[axis]) {
														peakMax[axis] = value;
														peakMaxIdx[axis] = swingCounts[axis];
													}
													if (value < peakMin[axis]) {
														peakMin[axis] = value;
														peakMinIdx[axis] = swingCounts[axis];
													}
													swingRising[axis] = false;
												}
											} else {
												float last = historyValues[indexGrid[axis][swingCounts[axis]]][axis];
												if (value < last) {
													indexGrid[axis][swingCounts[axis]] = currentIndex;
													if (value < peakMin[axis]) {
														peakMin[axis] = value;
														peakMinIdx[axis] = swingCounts[axis];
													}
												} else if (value - last > swingThreshold) {
													swingCounts[axis]++;
													indexGrid[axis][swingCounts[axis]] = currentIndex;
													if (swingCounts[axis] > 0) {
														long elapsed = timestamp - sampleTimeHistory[indexGrid[axis][swingCounts[axis]]];
														if (multiTapMode && elapsed > multiTapWindow) {
															swingCounts[0] = -1;
															swingCounts[1] = -1;
															swingCounts[2] = -1;
															swingsReset = true;
														} else if (!multiTapMode && elapsed > gestureWindow) {
															swingCounts[0] = -1;
															swingCounts[1] = -1;
															swingCounts[2] = -1;
															swingsReset = true;
														}
													}
													newSwing = 1;
													if (value > peakMax[axis]) {
														peakMax[axis] = value;
														peakMaxIdx[axis] = swingCounts[axis];
													}
													if (value < peakMin[axis]) {
														peakMin[axis] = value;
														peakMinIdx[axis] = swingCounts[axis];
													}
													swingRising[axis] = true;
												}
											}
										}
										// While tracking, evaluation waits until the device
										// settles: the hold reference must stop moving and be at
										// least 120 ms old.
										if (gestureTracking) {
											int moved = 0;
											for (int axis = 0; axis < 3; axis++) {
												if (Math.abs(holdSample[axis] - historyValues[currentIndex][axis]) > holdTolerance) {
													moved = 1;
													break;
												}
											}
											// Movement beyond holdTolerance from the hold
											// reference advances it by one slot and waits for the
											// next event.
											if (moved != 0) {
												holdIndex++;
												if (holdIndex >= 2000) {
													holdIndex = 0;
												}
												for (int axis = 0; axis < 3; axis++) {
													holdSample[axis] = historyValues[holdIndex][axis];
												}
												previousIndex = currentIndex;
												lastAccel[0] = -event.values[0];
												lastAccel[1] = -event.values[1];
												lastAccel[2] = -event.values[2];
												sensorBusy = false;
												return;
											}
											if (timestamp - sampleTimeHistory[holdIndex] < 120000000L) {
												previousIndex = currentIndex;
												lastAccel[0] = -event.values[0];
												lastAccel[1] = -event.values[1];
												lastAccel[2] = -event.values[2];
												sensorBusy = false;
												return;
											}
											int anchor = anchorIndex;
											float[] windowMin = new float[3];
											float[] windowMax = new float[3];
											int result;
											// Multi-tap past its window: scans anchor to current
											// for extremes, keeping second extremes under
											// multiTapSwingThreshold; the result is 3 when the
											// peak axis's max or min is an isolated spike, else 2.
											if (multiTapMode && timestamp - sampleTimeHistory[anchor] > multiTapWindow) {
												swingCounts[0] = -1;
												swingCounts[1] = -1;
												swingCounts[2] = -1;
												swingsReset = true;
												gestureTracking = false;
												gestureStartIndex = anchor;
												gestureEndIndex = currentIndex;
												for (int axis = 0; axis < 3; axis++) {
													indexGrid[axis][0] = gestureStartIndex;
													anchorMinVal[axis] = historyValues[gestureStartIndex][axis];
													float minStart = anchorMinVal[axis];
													anchorMinIdx[axis] = gestureStartIndex;
													secondMinIdx[axis] = -1;
													anchorMaxVal[axis] = historyValues[gestureStartIndex][axis];
													float maxStart = anchorMaxVal[axis];
													anchorMaxIdx[axis] = gestureStartIndex;
													secondMaxIdx[axis] = -1;
													int sample = gestureStartIndex;
													float anchorAbs = Math.abs(anchorValue[axis]);
													while (sample != gestureEndIndex) {
														if (++sample >= 2000) {
															sample = 0;
														}
														float value = historyValues[sample][axis];
														if (value > anchorMaxVal[axis]) {
															if (Math.abs(anchorAbs - Math.abs(anchorMaxVal[axis])) > multiTapSwingThreshold
																	&& sampleTimeHistory[anchorMinIdx[axis]] > sampleTimeHistory[anchorMaxIdx[axis]] && secondMaxIdx[axis] == -1) {
																secondMaxVal[axis] = anchorMaxVal[axis];
																secondMaxIdx[axis] = anchorMaxIdx[axis];
															}
															anchorMaxVal[axis] = value;
															anchorMaxIdx[axis] = sample;
														}
														if (value < anchorMinVal[axis]) {
															if (Math.abs(anchorAbs - Math.abs(anchorMinVal[axis])) > multiTapSwingThreshold
																	&& sampleTimeHistory[anchorMaxIdx[axis]] > sampleTimeHistory[anchorMinIdx[axis]] && secondMinIdx[axis] == -1) {
																secondMinVal[axis] = anchorMinVal[axis];
																secondMinIdx[axis] = anchorMinIdx[axis];
															}
															anchorMinVal[axis] = value;
															anchorMinIdx[axis] = sample;
														}
													}
												}
												for (int axis = 0; axis < 3; axis++) {
													axisRange[axis] = anchorMaxVal[axis] - anchorMinVal[axis];
													if (axisRange[axis] > minSwingRange) {}
												}
												// Chooses the axis with the largest range, with ties
												// keeping the lower axis. Example: ranges 14, 20 and
												// 20 give axis 1.
												peakAxis = 0;
												float best = axisRange[0];
												int candidate = 1;
												while (candidate < 3) {
													float range = axisRange[candidate];
													if (range > best) {
														peakAxis = candidate;
													} else {
														range = best;
													}
													candidate++;
													best = range;
												}
												gestureAxis = peakAxis;
												if (hasLargeSwing(peakAxis, anchorMaxIdx[peakAxis], anchorMaxVal[peakAxis])) {
													result = 3;
												} else if (hasLargeSwing(peakAxis, anchorMinIdx[peakAxis], anchorMinVal[peakAxis])) {
													result = 3;
												} else {
													result = 2;
												}
											} else if (multiTapMode || timestamp - sampleTimeHistory[anchor] <= gestureWindow) {
												int flat = 1;
												for (int axis = 0; axis < 3; axis++) {
													float low = historyValues[currentIndex][axis];
													float high = historyValues[currentIndex][axis];
													int sample = currentIndex;
													for (int n = 0; n < stillWindow; n++) {
														if (--sample < 0) {
															sample = 1999;
														}
														if (historyValues[sample][axis] < low) {
															low = historyValues[sample][axis];
														}
														if (historyValues[sample][axis] > high) {
															high = historyValues[sample][axis];
														}
													}
													windowMin[axis] = low;
													windowMax[axis] = high;
													flat = Math.abs(high - low) > stillRange ? 0 : flat;
												}
												if (flat == 0) {
													previousIndex = currentIndex;
													lastAccel[0] = -event.values[0];
													lastAccel[1] = -event.values[1];
													lastAccel[2] = -event.values[2];
													sensorBusy = false;
													return;
												}
												int steady = 1;
												int check = 0;
												while (check < 3) {
													if (!(Math.abs(holdSample[check] - historyValues[currentIndex][check]) > holdTolerance)) {
														check++;
														continue;
													}
													if (holdTime != -1L) {
														holdTime += 1L;
														if (holdTime >= 2000L) {
															holdTime = 0L;
														}
														previousIndex = currentIndex;
														lastAccel[0] = -event.values[0];
														lastAccel[1] = -event.values[1];
														lastAccel[2] = -event.values[2];
														sensorBusy = false;
														return;
													}
													steady = 0;
													break;
												}
												if (steady == 0) {
													previousIndex = currentIndex;
													lastAccel[0] = -event.values[0];
													lastAccel[1] = -event.values[1];
													lastAccel[2] = -event.values[2];
													sensorBusy = false;
													return;
												}
												// The first steady event starts the hold timer.
												if (holdTime == -1L) {
													holdTime = timestamp;
													previousIndex = currentIndex;
													lastAccel[0] = -event.values[0];
													lastAccel[1] = -event.values[1];
													lastAccel[2] = -event.values[2];
													sensorBusy = false;
													return;
												}
												// The device has to rest for 150 ms before the gesture is evaluated
												if (timestamp - holdTime < 150000000L) {
													previousIndex = currentIndex;
													lastAccel[0] = -event.values[0];
													lastAccel[1] = -event.values[1];
													lastAccel[2] = -event.values[2];
													sensorBusy = false;
													return;
												}
												// Evaluation point: the gesture ends at the current
												// slot. The window checks below end it without a
												// result if the anchor is now too old.
												gestureEndIndex = currentIndex;
												gestureTracking = false;
												swingsReset = true;
												if (multiTapMode && sampleTimeHistory[currentIndex] - sampleTimeHistory[anchor] > multiTapWindow) {
													swingCounts[0] = -1;
													swingCounts[1] = -1;
													swingCounts[2] = -1;
													swingsReset = true;
													gestureTracking = false;
													previousIndex = currentIndex;
													lastAccel[0] = -event.values[0];
													lastAccel[1] = -event.values[1];
													lastAccel[2] = -event.values[2];
													sensorBusy = false;
													return;
												}
												if (!multiTapMode && sampleTimeHistory[currentIndex] - sampleTimeHistory[anchor] > gestureWindow) {
													swingCounts[0] = -1;
													swingCounts[1] = -1;
													swingCounts[2] = -1;
													swingsReset = true;
													gestureTracking = false;
													previousIndex = currentIndex;
													lastAccel[0] = -event.values[0];
													lastAccel[1] = -event.values[1];
													lastAccel[2] = -event.values[2];
													sensorBusy = false;
													return;
												}
												// For each axis, scans every slot from
												// gestureStartIndex to gestureEndIndex, wrapping at
												// 2000. When a new maximum appears after a minimum
												// that followed the current maximum, and that
												// maximum lay more than gestureSwingThreshold from
												// the anchor magnitude, the old maximum is kept once
												// as second maximum; the minimum side mirrors this.
												for (int axis = 0; axis < 3; axis++) {
													indexGrid[axis][0] = gestureStartIndex;
													anchorMinVal[axis] = historyValues[gestureStartIndex][axis];
													anchorMinIdx[axis] = gestureStartIndex;
													secondMinIdx[axis] = -1;
													anchorMaxVal[axis] = historyValues[gestureStartIndex][axis];
													anchorMaxIdx[axis] = gestureStartIndex;
													secondMaxIdx[axis] = -1;
													int sample = gestureStartIndex;
													float anchorAbs = Math.abs(anchorValue[axis]);
													while (sample != gestureEndIndex) {
														if (++sample >= 2000) {
															sample = 0;
														}
														float value = historyValues[sample][axis];
														if (value > anchorMaxVal[axis]) {
															if (Math.abs(anchorAbs - Math.abs(anchorMaxVal[axis])) > WaveServer.gestureSwingThreshold
																	&& sampleTimeHistory[anchorMinIdx[axis]] > sampleTimeHistory[anchorMaxIdx[axis]] && secondMaxIdx[axis] == -1) {
																secondMaxVal[axis] = anchorMaxVal[axis];
																secondMaxIdx[axis] = anchorMaxIdx[axis];
															}
															anchorMaxVal[axis] = value;
															anchorMaxIdx[axis] = sample;
														}
														if (value < anchorMinVal[axis]) {
															if (Math.abs(anchorAbs - Math.abs(anchorMinVal[axis])) > WaveServer.gestureSwingThreshold
																	&& sampleTimeHistory[anchorMaxIdx[axis]] > sampleTimeHistory[anchorMinIdx[axis]] && secondMinIdx[axis] == -1) {
																secondMinVal[axis] = anchorMinVal[axis];
																secondMinIdx[axis] = anchorMinIdx[axis];
															}
															anchorMinVal[axis] = value;
															anchorMinIdx[axis] = sample;
														}
													}
												}
												int exceeded = 0;
												for (int axis = 0; axis < 3; axis++) {
													axisRange[axis] = anchorMaxVal[axis] - anchorMinVal[axis];
													if (axisRange[axis] > minSwingRange) {
														exceeded = 1;
													}
												}
												peakAxis = 0;
												float best = axisRange[0];
												int candidate = 1;
												while (candidate < 3) {
													float range = axisRange[candidate];
													if (range > best) {
														peakAxis = candidate;
													} else {
														range = best;
													}
													candidate++;
													best = range;
												}
												gestureAxis = peakAxis;
												// Result 5 when no axis exceeded minSwingRange, 3
												// for an isolated spike at either extreme of the
												// peak axis, and -1 to let finishGesture classify it
												// normally.
												if (exceeded == 0) {
													result = 5;
												} else if (hasLargeSwing(peakAxis, anchorMaxIdx[peakAxis], anchorMaxVal[peakAxis])) {
													result = 3;
												} else if (hasLargeSwing(peakAxis, anchorMinIdx[peakAxis], anchorMinVal[peakAxis])) {
													result = 3;
												} else {
													result = -1;
												}
											} else {
												// Single mode past gestureWindow: the same scan with
												// anchorOffsetThreshold; the peak axis changes only
												// when some range exceeds minSwingRange, and the
												// result is 3 for a spike or 2.
												swingCounts[0] = -1;
												swingCounts[1] = -1;
												swingCounts[2] = -1;
												swingsReset = true;
												gestureTracking = false;
												for (int axis = 0; axis < 3; axis++) {
													indexGrid[axis][0] = gestureStartIndex;
													anchorMinVal[axis] = historyValues[gestureStartIndex][axis];
													anchorMinIdx[axis] = gestureStartIndex;
													secondMinIdx[axis] = -1;
													anchorMaxVal[axis] = historyValues[gestureStartIndex][axis];
													anchorMaxIdx[axis] = gestureStartIndex;
													secondMaxIdx[axis] = -1;
													int sample = gestureStartIndex;
													float anchorAbs = Math.abs(anchorValue[axis]);
													while (sample != gestureEndIndex) {
														if (++sample >= 2000) {
															sample = 0;
														}
														float value = historyValues[sample][axis];
														if (value > anchorMaxVal[axis]) {
															if (Math.abs(anchorAbs - Math.abs(anchorMaxVal[axis])) > anchorOffsetThreshold
																	&& sampleTimeHistory[anchorMinIdx[axis]] > sampleTimeHistory[anchorMaxIdx[axis]] && secondMaxIdx[axis] == -1) {
																secondMaxVal[axis] = anchorMaxVal[axis];
																secondMaxIdx[axis] = anchorMaxIdx[axis];
															}
															anchorMaxVal[axis] = value;
															anchorMaxIdx[axis] = sample;
														}
														if (value < anchorMinVal[axis]) {
															if (Math.abs(anchorAbs - Math.abs(anchorMinVal[axis])) > anchorOffsetThreshold
																	&& sampleTimeHistory[anchorMaxIdx[axis]] > sampleTimeHistory[anchorMinIdx[axis]] && secondMinIdx[axis] == -1) {
																secondMinVal[axis] = anchorMinVal[axis];
																secondMinIdx[axis] = anchorMinIdx[axis];
															}
															anchorMinVal[axis] = value;
															anchorMinIdx[axis] = sample;
														}
													}
												}
												int exceeded = 0;
												for (int axis = 0; axis < 3; axis++) {
													axisRange[axis] = anchorMaxVal[axis] - anchorMinVal[axis];
													if (axisRange[axis] > minSwingRange) {
														exceeded = 1;
													}
												}
												if (exceeded != 0) {
													peakAxis = 0;
													float best = axisRange[0];
													int candidate = 1;
													while (candidate < 3) {
														float range = axisRange[candidate];
														if (range > best) {
															peakAxis = candidate;
														} else {
															range = best;
														}
														candidate++;
														best = range;
													}
													gestureAxis = peakAxis;
												}
												if (hasLargeSwing(peakAxis, anchorMaxIdx[peakAxis], anchorMaxVal[peakAxis])) {
													result = 3;
												} else if (hasLargeSwing(peakAxis, anchorMinIdx[peakAxis], anchorMinVal[peakAxis])) {
													result = 3;
												} else {
													result = 2;
												}
											}
											// Multi-tap gestures go to finishMultiTapGesture with the
											// result unchanged. Single gestures must first pass
											// the two-sided reach test below.
											if (multiTapMode) {
												finishMultiTapGesture(timestamp, peakAxis, result);
											} else {
												// Reach test: the peak axis must move more than
												// gestureSwingThreshold above and below the anchor;
												// beyond anchorOffsetThreshold, the side away from
												// zero needs 10 less. Example at threshold 14.01 and
												// anchor 9.5: the max must exceed 13.51 and the min
												// lie below -4.51.
												int reachedHigh = 0;
												int reachedLow = 0;
												float threshold = WaveServer.gestureSwingThreshold;
												if (Math.abs(anchorValue[peakAxis]) > anchorOffsetThreshold) {
													if (anchorValue[peakAxis] > 0.0F) {
														if (anchorMaxVal[peakAxis] - anchorValue[peakAxis] > threshold - 10.0F) {
															reachedHigh = 1;
														}
														if (Math.abs(anchorValue[peakAxis] - anchorMinVal[peakAxis]) > threshold) {
															reachedLow = 1;
														}
													} else {
														if (anchorMaxVal[peakAxis] - anchorValue[peakAxis] > threshold) {
															reachedHigh = 1;
														}
														if (Math.abs(anchorValue[peakAxis] - anchorMinVal[peakAxis]) > Math.abs(threshold - 10.0F)) {
															reachedLow = 1;
														}
													}
												} else {
													if (anchorMaxVal[peakAxis] - anchorValue[peakAxis] > threshold) {
														reachedHigh = 1;
													}
													if (Math.abs(anchorValue[peakAxis] - anchorMinVal[peakAxis]) > threshold) {
														reachedLow = 1;
													}
												}
												// Invalidate unless the swing went far enough both ways from the anchor
												int finalResult = reachedHigh == 0 || reachedLow == 0 ? 5 : result;
												finishGesture(timestamp, peakAxis, finalResult);
											}
										} else if (newSwing != 0) {
											// Not tracking and a new turning point arrived: for a
											// lone first swing on one axis, entry 0 of every axis
											// moves back to the first slot, up to 200 back, that
											// differs from the current value by more than
											// swingThreshold.
											int activeAxes = 0;
											int lastActive = 0;
											for (int axis = 0; axis < 3; axis++) {
												if (swingCounts[axis] > 0) {
													activeAxes++;
													lastActive = axis;
												}
											}
											if (activeAxes == 1 && swingCounts[lastActive] == 1) {
												int sample = currentIndex;
												float value = historyValues[currentIndex][lastActive];
												for (int n = 0; n < 200; n++) {
													if (--sample < 0) {
														sample = 1999;
													}
													if (Math.abs(value - historyValues[sample][lastActive]) > swingThreshold) {
														break;
													}
												}
												for (int axis = 0; axis < 3; axis++) {
													indexGrid[axis][0] = sample;
												}
											}
											int fewest = 99;
											int tooSlow = 0;
											for (int axis = 0; axis < 3; axis++) {
												if (swingCounts[axis] > 0 && sampleTimeHistory[indexGrid[axis][1]] - sampleTimeHistory[indexGrid[axis][0]] > gestureWindow) {
													tooSlow = 1;
												}
												if (swingCounts[axis] < fewest) {
													fewest = swingCounts[axis];
												}
											}
											// Drop the first swing when it took longer than the gesture window
											if (tooSlow != 0) {
												// Axes with swings lose their first entry; axes
												// without get a lone entry at the first slot of the
												// last axis that kept swings, and if none kept any,
												// tracking stops.
												int kept = -1;
												for (int axis = 0; axis < 3; axis++) {
													if (swingCounts[axis] > 0) {
														for (int n = 1; n <= swingCounts[axis]; n++) {
															indexGrid[axis][n - 1] = indexGrid[axis][n];
														}
														swingCounts[axis]--;
														kept = axis;
													} else {
														swingCounts[axis] = -1;
													}
												}
												if (kept >= 0) {
													for (int axis = 0; axis < 3; axis++) {
														if (swingCounts[axis] == -1) {
															swingCounts[axis] = 0;
															indexGrid[axis][0] = indexGrid[kept][0];
														}
													}
												} else {
													for (int axis = 0; axis < 3; axis++) {
														swingCounts[axis] = -1;
													}
													swingsReset = true;
												}
											}
											// analyzeSamples runs only when no step above cleared
											// the swings.
											if (!swingsReset) {
												analyzeSamples(timestamp);
											}
										}
									}
								}
							} else if (currentIndex > 50) {
								bufferReady = true;
							}
						} else {
							// First event after a restart: fills slot 0 and the sums with it and
							// creates lastAccel.
							lastEventTime = timestamp;
							lastAccel = new float[3];
							currentIndex = 0;
							wrapCount = 0;
							historyValues[currentIndex][0] = -event.values[0];
							runningSum[0] = -event.values[0];
							historyAvg[currentIndex][0] = -event.values[0];
							historyValues[currentIndex][1] = -event.values[1];
							runningSum[1] = -event.values[1];
							historyAvg[currentIndex][1] = -event.values[1];
							historyValues[currentIndex][2] = -event.values[2];
							runningSum[2] = -event.values[2];
							historyAvg[currentIndex][2] = -event.values[2];
							sampleTimeHistory[currentIndex] = timestamp;
						}
						// Remembers this slot and event for the next call's jump and stillness
						// checks.
						previousIndex = currentIndex;
						lastAccel[0] = -event.values[0];
						lastAccel[1] = -event.values[1];
						lastAccel[2] = -event.values[2];
						sensorBusy = false;
					}
					return;
				} catch (Exception e) {
					DebugLog.logException(e);
					break;
				}
			default:
				break;
		}
		sensorBusy = false;
	}

	/**
	 * Only the stopVideoAction intent does anything, stopping pending recording slots. Returning
	 * 1, START_STICKY, asks the system to restart the service after killing it, then with a null
	 * intent, which the null check covers.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			try {
				String action = intent.getAction();
				if (action != null && action.compareTo(Constants.stopVideoAction) == 0) {
					resumePendingSlots();
				}
			} catch (Exception e) {
				DebugLog.logException(e);
			}
		}
		return 1;
	}
}
