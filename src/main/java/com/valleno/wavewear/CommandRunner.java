/*
 * Carries out the app's command items and holds the helpers they share. executeCommand is the
 * entry point: it either forwards a waiting item to the wearable through sendToWear, or builds an
 * intent or runs a built-in action chosen by startType, dispatches it, and then stores and speaks
 * the item's response text. Contact, SMS and calendar lookups write into static scratch fields and
 * Calculator variable slots, so later code reads their results from there. Camera slots, media
 * players and the cached calendar lists are static and shared by every instance, and each
 * constructor call replaces appContext and current.
 */
package com.valleno.wavewear;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.telephony.SmsManager;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.NodeApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Helper for converting drawables, formatting spoken dates, looking up contacts and calendars,
 * sending SMS, and carrying out command items.
 */
public class CommandRunner {


    /**
     * This is a single shared context. Every new instance replaces it for all users of the class.
     */
    public static Context appContext = null;


    /**
     * Besides the shared context, this also makes the new object the one held in current, which
     * stopRecording uses to clear a slot in recordingSlots.
     */
    public CommandRunner(Context theContext)
    {

        appContext = theContext;
        current = this;
    }

    /**
     * The newest instance. recordingSlots marks the camera slots that are recording until their
     * notification's stop action (Constants.stopVideoAction) calls stopRecording, which gets
     * concurrentFlags[slot] as its concurrent flag.
     */
    public static CommandRunner current = null;
    public boolean[] recordingSlots = new boolean[3];
    /**
     * Both arrays have three entries, so camera slot indices passed to this class must be 0, 1 or
     * 2.
     */
    public boolean[] concurrentFlags = new boolean[3];

    // gesture name orders

    public static CameraSlots cameraState = null;
    /**
     * Holds every MediaPlayer created for sounds until releasePlayers frees them.
     */
    public static ArrayList activePlayers = new ArrayList();

    /**
     * Both orders list the same twelve gesture names. They differ only in whether the back and
     * forward pair or the left and right pair comes first among the moves.
     */
    public static String [] gestureOrderBackFirst = {
            "roll_x_anti",
            "roll_x_clock",
            "roll_y_anti",
            "roll_y_clock",
            "roll_z_anti",
            "roll_z_clock",
            "move_back",
            "move_fwd",
            "move_up",
            "move_down",
            "move_left",
            "move_right"
    };

    /**
     * The first six roll entries sit at the same index in both arrays; from index 6 on the two
     * orders differ, so code that maps a gesture by position must know which order is in use. For
     * example, index 6 is move_back in the other array but move_left here.
     */
    public static String [] gestureOrderLeftFirst = {
            "roll_x_anti",
            "roll_x_clock",
            "roll_y_anti",
            "roll_y_clock",
            "roll_z_anti",
            "roll_z_clock",
            "move_left",
            "move_right",
            "move_up",
            "move_down",
            "move_back",
            "move_fwd"
    };

    public static NodeApi.GetConnectedNodesResult connectedNodes = null;
    public static GoogleApiClient wearApiClient;
    public static ArrayList pendingRequests = new ArrayList();

    public static ReentrantLock stateLock = new ReentrantLock();

    public static boolean sending = false;

    /**
     * 3 is only the initial capacity; the list starts empty.
     */
    public static ArrayList resultSlots = new ArrayList(3);

    public static ReentrantLock cameraLock = new ReentrantLock();

    /**
     * SimpleDateFormat keeps state while formatting, so this shared instance must be used from one
     * thread at a time.
     */
    public static SimpleDateFormat logDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");


    public static int notificationIdBase = 792;

    public static android.app.NotificationManager notificationManager = null;

    /**
     * In the shown code only stopRecording takes this lock, around its check and write of
     * recorded.
     */
    public static ReentrantLock recordLock = new ReentrantLock();

    /**
     * stopRecording sets this to false before starting its threads and back to true before it
     * returns.
     */
    public static boolean recorded = false;

    // define camera and video properties

    public static int videoWidths[] = {
            640,
            854,
            1280,
            1920,
            2560,
            3840
    };

    /**
     * Widths and heights pair up by index. For example, index 2 is 1280x720 and index 5 is
     * 3840x2160.
     */
    public static int videoHeights[] = {
            360,
            480,
            720,
            1080,
            1440,
            2160
    };

    /**
     * Each row has one bitrate per resolution index above. For example, row 0 column 2 gives
     * 5000000 for 1280x720.
     */
    public static int videoBitrates[][] =
            {
                {1000000,2500000,5000000,9000000,20000000,36000000},
                {1500000,4000000,7500000,13000000,30000000,52000000},
                {2500000,6500000,15000000,22000000,60000000,88000000},
                {4500000,10500000,22500000,35000000,90000000,192000000},
                {7600000,17000000,30000000,57000000,150000000,212000000}
            };


    // define query parameters for calendar and SMS message lookups

    public int reminderMinutes [] = {
            30,
            60,
            120,
            180,
            240
    };

     /**
      * loadCalendars reads these columns by the indices noted, so the order must not change.
      */
     public static final java.lang.String[] calendarProjection = new java.lang.String[] {
            CalendarContract.Calendars._ID,                           // 0
             CalendarContract.Calendars.ACCOUNT_NAME,                  // 1
             CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,         // 2
             CalendarContract.Calendars.OWNER_ACCOUNT,                 // 3
             CalendarContract.Calendars.ACCOUNT_TYPE                   // 4
    };

     /**
      * Case 17 reads columns 0 to 5 by position, and _ID as column 6.
      */
     public static final java.lang.String[] eventProjection = new java.lang.String[] {
             CalendarContract.Events.TITLE,                           // 0
             CalendarContract.Events.DESCRIPTION,                 // 1
             CalendarContract.Events.EVENT_LOCATION,              // 2
             CalendarContract.Events.DTSTART,                     // 3
             CalendarContract.Events.DTEND,                       // 4
             CalendarContract.Events.DURATION,                    // 5
             CalendarContract.Events._ID
    };

     /**
      * The query fields are shared by findContactName and case 15 of executeCommand. Each lookup
      * overwrites them, so two lookups running at the same time on different threads would mix
      * each other's selection, arguments and cursor.
      */
     public static String querySelection = "";
     public static String [] queryArgs = null;
     public static String [] queryColumns = null;
     public static Uri queryUri = null;
     /**
      * Every lookup that assigns this cursor closes it before the next query reassigns it, apart
      * from the early returns in case 15 when the query gives null.
      */
     public static Cursor queryCursor = null;
     /**
      * The static query fields are scratch state shared by every lookup and overwritten by each
      * one. contactId -1 means no contact found.
      */
     public static int contactId = -1;
     /**
      * Case 15 writes the lowercased display name of the last mobile match here, then replaces it
      * with the result of findContactName, and the spoken SMS text reads it afterwards.
      */
     public static String contactName = "";
     /**
      * Empty when the last contact match had no mobile number; case 15 then filters the inbox by
      * the person column with contactId instead of by address.
      */
     public static String contactNumber = "";


    /**
     * These indices follow the date, body, person, address projection used to read the inbox.
     */
    public static int smsDateColumn = 0;
    public static int smsBodyColumn = 1;
    public static int smsPersonColumn = 2;
    public static int smsAddressColumn = 3;

    /**
     * These indices are used with the _ID, DISPLAY_NAME, NUMBER, TYPE, LABEL projection in case
     * 15. There, 2 holds the number and 3 the type.
     */
    public static int contactIdColumn = 0;
    public static int contactNameColumn = 1;
    public static int contactNumberColumn = 2;
    public static int contactTypeColumn = 3;
    public static int contactLabelColumn = 4;

    /**
     * These indices follow the date, address, body projection used when replying to the newest
     * inbox message.
     */
    public static int inboxDateColumn = 0;
    public static int inboxAddressColumn = 1;
    public static int inboxBodyColumn = 2;


     /**
      * These six lists are parallel: index i of each describes the same calendar.
      */
     public static ArrayList calendarIds = new ArrayList();
     public static ArrayList calendarNames = new ArrayList();
     public static ArrayList calendarDisplayNames = new ArrayList();
     public static ArrayList calendarOwners = new ArrayList();
     /**
      * Holds Boolean values. Case 17 uses them to include or exclude events by the calendar id
      * found at the same index of calendarIds.
      */
     public static ArrayList calendarHolidayFlags = new ArrayList();
     /**
      * Read together with calendarNames at WaveServer.calendarIndex to build the account
      * parameters of the insert URI in case 18.
      */
     public static ArrayList calendarAccountTypes = new ArrayList();


    /**
     * Captured once when the class loads and compared with LOLLIPOP before each camera, speech and
     * media-session feature used below.
     */
    public static final int sdkVersion = android.os.Build.VERSION.SDK_INT;

    /**
     * Per-instance scratch for the inbox query in case 15. It is reset before every use.
     */
    Uri pendingUri;
    java.lang.String[] pendingProjection;
    java.lang.String pendingSelection = null;
    java.lang.String[] pendingSelectionArgs = null;
    java.lang.String pendingSortOrder;
    String pendingBody = "";
    String pendingAddress = "";
    /**
     * Stays -1 until the person column of the chosen inbox row is read.
     */
    int pendingPerson = -1;
    long pendingDate = 0;

    SimpleDateFormat timeFormat = new SimpleDateFormat("hh mm a");
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEEE MMMM dd hh mm a");

    /**
     * Returns a bitmap for any drawable, or null if drawing fails. A BitmapDrawable gives back its
     * own bitmap, and no new one is created.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        try
        {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmap = bitmapDrawable.getBitmap();
            }
            else
            {
                int w = 1;
                int h = 1;

                // Drawables with no intrinsic size report -1, so such sides become 1 pixel.
                if(drawable.getIntrinsicWidth() > 0)
                    w = drawable.getIntrinsicWidth();

                if(drawable.getIntrinsicHeight() > 0)
                    h = drawable.getIntrinsicHeight();


                // For example, a drawable that reports width -1 and height 24 gets a 1 by 24
                // bitmap; ARGB_8888 uses four bytes per pixel.
                bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);



                Canvas canvas = new Canvas(bitmap);
                // Bounds must match the canvas, or the drawable draws at its previous size.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

                // The drawable's bounds stay at the new size after drawing, since setBounds
                // changes the drawable itself.
                drawable.draw(canvas);
            }
        }
        catch (Exception ex)
        {
            DebugLog.logException(ex);
            // Any failure, such as a null drawable reaching getIntrinsicWidth, yields null rather
            // than a partly drawn bitmap.
            bitmap = null;
        }



        return bitmap;
    }

    /**
     * Months are never compared, only day of month and year. A date on the same day number in
     * another month counts as today.
     */
    public static String formatSpokenTime(long dateTime, int mode)
    {
        // this method should return a string describing the message date in a reasonable way.
        // arguments are the message date and a mode. "mode" can take these values:
        // 1 - return just the time
        // 2 - return just the date
        // 3 - return the date and time

        String messageText = "";
        Date theDate;

        // get the current time

        Calendar nowTime = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone and locale, so the day comparisons and
        // the weekday and month names follow the device settings.
        Calendar displayTime = Calendar.getInstance();

        // dateTime is in epoch milliseconds; for example, the SMS date column and event start
        // times are passed here as they are read.
        theDate = new Date(dateTime);

        displayTime.setTime(theDate);

        // select the correct suffix for the day

        String dateSuffix;

        // The suffix is quoted so SimpleDateFormat prints it literally. The 22nd gives "EEEE 'the'
        // d'nd' ", which formats as "Tuesday the 22nd ".
        switch(displayTime.get(displayTime.DATE))
        {
            case 1:
            case 21:
            case 31:
                dateSuffix = "'st'";
                break;
            case 2:
            case 22:
                dateSuffix = "'nd'";
                break;
            case 3:
            case 23:
                dateSuffix = "'rd'";
                break;
            // The days 11, 12 and 13, like every day not listed above, fall here, giving 11th,
            // 12th and 13th rather than 11st or 12nd.
            default:
                dateSuffix = "'th'";
                break;
        }

        // The d pattern prints the day without padding, so the 5th reads "5th" rather than "05th".
        // The trailing space separates the day from the month or time parts that modes 2 and 3
        // append.
        String datePattern = "EEEE 'the' d" + dateSuffix + " ";

        // build a formatted date/time string depending on the mode argument

        switch(mode) {
            case 1:
                // For example, 14:07 formats as "2 07 PM"; the h pattern gives the hour with no
                // leading zero and a 12-hour clock.
                SimpleDateFormat formatTime = new SimpleDateFormat("h mm a");
                messageText = formatTime.format(theDate);

                break;
            case 2:
                // Same day and year give the weekday and day alone. The same year adds the month,
                // and another year adds the month and year.
                if(displayTime.get(displayTime.DATE) == nowTime.get(nowTime.DATE) &&
                        displayTime.get(displayTime.YEAR) == nowTime.get(nowTime.YEAR)) {
                    SimpleDateFormat formatDate = new SimpleDateFormat(datePattern);
                    messageText = formatDate.format(theDate);
                }
                else if(displayTime.get(displayTime.DATE) == nowTime.get(nowTime.DATE))
                {
                    // A date with today's day number in another year also lands here and formats
                    // without month or year, exactly as the first branch does.
                    SimpleDateFormat formatDate = new SimpleDateFormat(datePattern);
                    messageText = formatDate.format(theDate);
                }
                else if(displayTime.get(displayTime.YEAR) == nowTime.get(nowTime.YEAR)) {
                    // For example, the 22nd of another month this year, on a Tuesday, gives
                    // "Tuesday the 22nd of" followed by that month's name.
                    SimpleDateFormat formatDate = new SimpleDateFormat(datePattern + "'of' MMMM");
                    messageText = formatDate.format(theDate);
                } else {
                    // A day in another year adds the month name and a four-digit year after the
                    // day.
                    SimpleDateFormat formatDate = new SimpleDateFormat(datePattern + "'of' MMMM yyyy");
                    messageText = formatDate.format(theDate);
                }

                break;
            case 3:
                if(displayTime.get(displayTime.DATE) == nowTime.get(nowTime.DATE) &&
                        displayTime.get(displayTime.YEAR) == nowTime.get(nowTime.YEAR)) {
                    // On the same day and year, only the time is given, as in "3 05 PM".
                    SimpleDateFormat formatDateTime = new SimpleDateFormat("h mm a");
                    messageText = formatDateTime.format(theDate);
                }
                else if(displayTime.get(displayTime.DATE) == nowTime.get(nowTime.DATE))
                {
                    // Today's day number in another month or year gives the weekday and day
                    // followed by the time, with no month.
                    SimpleDateFormat formatDateTime = new SimpleDateFormat(datePattern + "h mm a");
                    messageText = formatDateTime.format(theDate);
                }
                else if(displayTime.get(displayTime.YEAR) == nowTime.get(nowTime.YEAR)) {
                    // Another day in the current year puts the month name between the day and the
                    // time, and another year below also adds the four-digit year.
                    SimpleDateFormat formatDateTime = new SimpleDateFormat(datePattern +"'of' MMMM h mm a");
                    messageText = formatDateTime.format(theDate);
                } else {
                    SimpleDateFormat formatDateTime = new SimpleDateFormat(datePattern + "'of' MMMM yyyy h mm a");
                    messageText = formatDateTime.format(theDate);
                }

                break;
            // Any other mode returns an empty string.
            default:
                break;


        }

        return messageText;
    }

    /**
     * Puts a space between characters so speech reads them one by one, as in "555" to "5 5 5". The
     * input must be non-empty, because substring(0,1) throws on "".
     */
    public static String spaceLetters(String letterString)
    {
        // The loop starts at 1 because the first character is already in returnStr, so a
        // one-character input comes back unchanged.
        String returnStr = letterString.substring(0,1);
        for(int i=1;i < letterString.length();i++)
        {
            // For example, "ab1" builds "a", then "a b", then "a b 1".
            returnStr += " " + letterString.substring(i,i + 1);
        }

        return returnStr;
    }

    /**
     * Returns the contact name for a number or name, or an empty string. The result is also stored
     * in the fs_contact_last_found slot, which must be registered in variableIndex.
     */
    public static String findContactName(String contactPhoneNumber, String contactNameText)
    {
        // The slot is looked up before any query runs, so a missing fs_contact_last_found entry
        // throws here when the null Integer is unboxed.
        int contactStatusSlot = (Integer) Calculator.variableIndex.get("fs_contact_last_found");
        // The final check calls result.name.length(), so a fresh ContactInfo must hold a non-null
        // name. imHandles and imServices are filled at imCount, so their length caps how many IM
        // rows a contact may have.
        ContactInfo result = new ContactInfo();
        String lookupName = contactNameText;

        // With no name given, the name is taken from the first mobile row whose number matches the
        // pattern.
        if(lookupName.length() == 0) {
            // lookup the contact name from the phone number

                querySelection = ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ? ";
                queryArgs = new String[1];
                // The number becomes a loose LIKE pattern, so stored numbers with other spacing or
                // hyphens between the same digits still match.
                queryArgs[0] = toLikePattern(contactPhoneNumber);
                queryUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                queryColumns = new String[4];
                queryColumns[0] = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
                queryColumns[1] = ContactsContract.CommonDataKinds.Phone.NUMBER;
                queryColumns[2] = ContactsContract.CommonDataKinds.Phone.TYPE;
                queryColumns[3] = ContactsContract.CommonDataKinds.Phone.LABEL;

                // All queries here go through WaveServer.instance, so the service instance must
                // exist before any lookup.
                queryCursor = WaveServer.instance.getContentResolver().query(queryUri, queryColumns, querySelection, queryArgs, null);
                if (queryCursor != null) {
                    if (queryCursor.moveToFirst()) {
                        do {
                            // TYPE is read as text and parsed, so a TYPE that is not a number
                            // throws NumberFormatException out of this method, which has no catch
                            // of its own.
                            if(Integer.parseInt(queryCursor.getString(2)) == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                            {
                                // Only a mobile row supplies the name. A number that matches only
                                // home or work rows leaves lookupName empty, so the method skips
                                // the detail queries and returns an empty string.
                                result.name = queryCursor.getString(0);

                                lookupName = result.name;

                                break;
                            }
                        } while (queryCursor.moveToNext());
                    }
                    queryCursor.close();
                }
        }

        // A known name gathers the contact's numbers, email and IM handles, all matched on the
        // exact display name.
        if(lookupName.length() > 0) {
            // lookup all the phone numbers from the contact name

                String foundPhoneNumber = contactPhoneNumber;

                // The name is matched by equality, unlike the loose LIKE used for numbers, so only
                // rows with exactly the name found above or passed in are read.
                querySelection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ? ";
                queryArgs = new String[1];
                queryArgs[0] = lookupName;
                queryUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                queryColumns = new String[4];
                queryColumns[0] = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
                queryColumns[1] = ContactsContract.CommonDataKinds.Phone.NUMBER;
                queryColumns[2] = ContactsContract.CommonDataKinds.Phone.TYPE;
                queryColumns[3] = ContactsContract.CommonDataKinds.Phone.LABEL;


                queryCursor = WaveServer.instance.getContentResolver().query(queryUri, queryColumns, querySelection, queryArgs, null);
                if (queryCursor != null) {
                    if (queryCursor.moveToFirst()) {
                        do {
                            int itemType = Integer.parseInt(queryCursor.getString(2));
                            // Work and home numbers are kept per type. The last mobile row wins,
                            // and without one the number passed in is kept.
                            if(itemType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                            {
                                // A later work row overwrites an earlier one, so the last work
                                // number read is kept; home numbers below behave the same.
                                result.workNumber = queryCursor.getString(1);
                            }
                            else if(itemType == ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                            {
                                result.homeNumber = queryCursor.getString(1);
                            }
                            else if(itemType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                            {
                                foundPhoneNumber = queryCursor.getString(1);
                            }

                        } while (queryCursor.moveToNext());
                    }

                    queryCursor.close();

                }

            // With no mobile row, number keeps the caller's contactPhoneNumber, which is an empty
            // string when only a name was passed.
            result.number = foundPhoneNumber;

            // now look for all the email addresses

            querySelection = ContactsContract.Data.DISPLAY_NAME + " = ? ";
            queryArgs = new String[1];
            queryArgs[0] = lookupName;
            queryUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
            queryColumns = new String[2];
            queryColumns[0] = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME;
            queryColumns[1] = ContactsContract.CommonDataKinds.Email.ADDRESS;

            // Runs whenever a name is known, even when no phone rows matched that name.
            queryCursor = WaveServer.instance.getContentResolver().query(queryUri, queryColumns, querySelection, queryArgs, null);
            if (queryCursor != null) {
                if (queryCursor.moveToFirst()) {
                    // Only the first email address is kept.
                    result.email = queryCursor.getString(1);
                }

                queryCursor.close();

            }

            // now lookup the IM handles

            querySelection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
            queryArgs = new String[2];
            queryArgs[0] = lookupName;
            queryArgs[1] = ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE;
            queryUri = ContactsContract.Data.CONTENT_URI;
            queryColumns = new String[4];
            queryColumns[0] = ContactsContract.CommonDataKinds.Im.DISPLAY_NAME_PRIMARY;
            queryColumns[1] = ContactsContract.CommonDataKinds.Im.PROTOCOL;
            queryColumns[2] = ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL;
            queryColumns[3] = ContactsContract.CommonDataKinds.Im.DATA;

            // Data.CONTENT_URI holds every kind of contact data, so the MIMETYPE argument keeps
            // only the IM rows.
            queryCursor = WaveServer.instance.getContentResolver().query(queryUri, queryColumns, querySelection, queryArgs, null);
            if (queryCursor != null) {
                if (queryCursor.moveToFirst()) {
                    do {
                        // PROTOCOL is read as text, which is why the switch below compares
                        // strings; a null PROTOCOL would make the string switch throw
                        // NullPointerException.
                        String protocol = queryCursor.getString(1);
                        String customProtocol = queryCursor.getString(2);

                        // Each IM row takes the next array position. Protocol codes 0 to 8 map to
                        // fixed service names, and any other code uses the custom protocol text.
                        result.imHandles[result.imCount] = queryCursor.getString(3);

                        switch(protocol)
                        {
                            case "0":
                                result.imServices[result.imCount] = "aim";
                                break;
                            case "1":
                                result.imServices[result.imCount] = "msn";
                                break;
                            case "2":
                                result.imServices[result.imCount] = "yahoo";
                                break;
                            case "3":
                                result.imServices[result.imCount] = "skype";
                                break;
                            case "4":
                                result.imServices[result.imCount] = "qq";
                                break;
                            case "5":
                                result.imServices[result.imCount] = "google_talk";
                                break;
                            case "6":
                                result.imServices[result.imCount] = "icq";
                                break;
                            case "7":
                                result.imServices[result.imCount] = "jabber";
                                break;
                            case "8":
                                result.imServices[result.imCount] = "net_meeting";
                                break;
                            default:
                                // Any code outside 0 to 8, including the custom protocol, takes
                                // the CUSTOM_PROTOCOL text, which may be null.
                                result.imServices[result.imCount] = customProtocol;
                                break;
                        }

                        // imCount ends as the number of IM rows stored, and indexes the next free
                        // position while the loop runs.
                        result.imCount++;


                    } while (queryCursor.moveToNext());

                }

                queryCursor.close();

            }
        }

        // result.name is set only by the number lookup, so a call that passes a name does not
        // store the result here.
        if(result.name.length() > 0)
            Calculator.variables[contactStatusSlot].value = result;


        // A caller that passes a name gets the same name back; a number-only call gets the mobile
        // contact's display name, or an empty string when no mobile row matched.
        return lookupName;
    }


    /**
     * Returns the single date in the expression. Empty text or an unparsed expression gives now.
     * No match gives null, and several matches return the last one; both of these also show and
     * speak an error.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Date parseDateExpression(String dateExpression, Date referenceDate)
    {
        // matchCount decides the outcome: 0 reports an unknown date, 1 is accepted without a
        // message, and more than 1 reports every date found.
        int matchCount = 0;
        String dateList = "";
        Date parsedDate = null;

        // parse the date specification

        try {
            if (dateExpression.length() > 0) {


                // Natty parses free text such as "next friday at 3pm"; one expression can yield
                // several groups, and each group can hold several dates.
                com.joestelmach.natty.Parser parser = new com.joestelmach.natty.Parser();

                List groups = null;

                // A parser failure only leaves groups null, which falls back to now below.
                try {
                    // if there was no reference date parse using today's date

                    if (referenceDate == null) {
                        // Relative words such as "tomorrow" are then resolved against the current
                        // time.
                        groups = parser.parse(dateExpression);
                    } else {
                        // if there is a reference date, parse using it

                        groups = parser.parse(dateExpression, referenceDate);
                    }
                }
                catch(Exception ex2)
                {
                    DebugLog.logException(ex2);
                }

                // An empty list, unlike null, leaves matchCount at 0 and is reported below as an
                // unknown date.
                if(groups != null) {
                    // loop through all of the returned parse objects

                    for (int n = 0; n < groups.size(); n++) {
                        com.joestelmach.natty.DateGroup group = (com.joestelmach.natty.DateGroup) groups.get(n);
                        List dates = group.getDates();

                        // if the parse object doesn't have a date and time, ignore it

                        if (dates == null || dates.size() < 1)
                            continue;

                        // if the parse object has a valid date and time, add it to the list

                        for (int i = 0; i < dates.size(); ++i) {
                            // Every date of every group is counted and added to the spoken list
                            // used in the several-match error.
                            parsedDate = (Date) dates.get(i);
                            // Each entry is formatted with mode 3 and ends with ". ", so the error
                            // text reads the dates as separate sentences.
                            dateList += formatSpokenTime(parsedDate.getTime(), 3) + ". ";
                            matchCount++;
                        }
                    }
                }
                else
                {
                    // A null groups list, as left by a parser exception, counts as one match at
                    // the current time.
                    parsedDate = new Date(System.currentTimeMillis());
                    matchCount = 1;
                }
            } else {
                parsedDate = new Date(System.currentTimeMillis());
                matchCount = 1;
            }




            // With no match, parsedDate stays null and is returned as it is after the error is
            // shown and spoken.
            if (matchCount == 0) {
                // if there was no match, report an error

                String errorMessage;

                errorMessage = WaveServer.instance.getString(R.string.cal_err_unknowndate);


                // if speech is enabled read out the error message/issue a spoken error

                if (WaveServer.speechEnabled) {
                    // The four-argument speak call needs API 21 or later.
                    if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        // Every speak call in this class uses the same utterance id, "test", and
                        // queues behind any speech already playing.
                        WaveServer.textToSpeech.speak(errorMessage, TextToSpeech.QUEUE_ADD, null, "test");
                    }
                }

                Toast.makeText(WaveServer.instance, errorMessage,
                        Toast.LENGTH_LONG).show();
            } else if (matchCount > 1) {
                // if there was more than one match, report an error

                String errorMessage;

                // For example, two matches give the multidate text, then ". ", then both dates,
                // each followed by ". ".
                errorMessage = WaveServer.instance.getString(R.string.cal_err_multidate) + ". " + dateList;


                // if speech is enabled read out the error message/issue a spoken error

                if (WaveServer.speechEnabled) {
                    if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                        WaveServer.textToSpeech.speak(errorMessage, TextToSpeech.QUEUE_ADD, null, "test");
                    }
                }

                Toast.makeText(WaveServer.instance, errorMessage,
                        Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ex1)
        {
            DebugLog.logException(ex1);

            // fall back to the current time

            parsedDate = new Date(System.currentTimeMillis());
        }

        // Any other exception also falls back to now.
        return parsedDate;
    }

    /**
     * Frees every MediaPlayer created for sounds. Each player is removed before release, so a
     * failing release is logged and does not stop the rest.
     */
    public static void releasePlayers()
    {
        // Removing from the front each pass shifts the rest down, so the loop ends once the list
        // is empty.
        if(activePlayers.size() > 0) {
            do {
                MediaPlayer mp = (MediaPlayer)activePlayers.remove(0);
                try {
                    mp.release();
                }
                catch (Exception ex)
                {
                    DebugLog.logException(ex);
                }
            } while (activePlayers.size() > 0);
        }
    }

    /**
     * Sets WaveServer.rotationAngle from the wear orientation and the orientation mode. userOption
     * changes the result only for wear orientation 0 with modes 3 and 4, and wear orientation 1
     * with modes 1 and 2.
     */
    public static void setOrientation(int userOption)
    {
        // For example, screenFacing 1 with wristRotation 2 and userOption 0 gives 180.
        int setAngle = 0;

        // Averaging is stopped first, whatever angle is chosen below.
        WaveServer.stopOrientationAveraging();

        // The swap of modes 1 and 2 is written back to WaveServer.wristRotation, not to a local
        // copy. Modes 3 and 4 are unchanged.
        if(WaveServer.orientationNormal == false)
            switch(WaveServer.wristRotation)
            {
                // Because the swap is stored, each call made while orientationNormal is false
                // flips modes 1 and 2 again. Two such calls in a row return wristRotation to its
                // first value.
                case 1:
                    WaveServer.wristRotation = 2;
                    break;
                case 2:
                    WaveServer.wristRotation = 1;
                    break;
                default:
                    break;
            }


        switch(WaveServer.screenFacing)
        {
            // With screenFacing 0, modes 1 and 2 give 180 and 0 whatever userOption is; only modes
            // 3 and 4 depend on it.
            case 0:
                switch(WaveServer.wristRotation)
                {
                    case 1:
                        if(userOption == 0)
                            setAngle = 180;
                        else
                            setAngle = 180;
                        break;
                    case 2:
                        if(userOption == 0)
                            setAngle = 0;
                        else
                            setAngle = 0;
                        break;
                    // For example, wear orientation 0 with mode 3 gives 90 for userOption 0 and
                    // 270 otherwise.
                    case 3:
                        if(userOption == 0)
                            setAngle = 90;
                        else
                            setAngle = 270;
                        break;
                    case 4:
                        if(userOption == 0)
                            setAngle = 270;
                        else
                            setAngle = 90;

                        break;
                    default:
                        setAngle = 0;
                        break;
                }
                break;
            // screenFacing 1 gives mode 1 the angle 0 and mode 2 the angle 180 when userOption is
            // 0, the reverse of screenFacing 0; modes 3 and 4 give 270 and 90 whatever userOption
            // is.
            case 1:
                switch(WaveServer.wristRotation)
                {
                    case 1:
                        if(userOption == 0)
                            setAngle = 0;
                        else
                            setAngle = 180;
                        break;
                    case 2:
                        if(userOption == 0)
                            setAngle = 180;
                        else
                            setAngle = 0;
                        break;
                    case 3:
                        if(userOption == 0)
                            setAngle = 270;
                        else
                            setAngle = 270;
                        break;
                    case 4:
                        if(userOption == 0)
                            setAngle = 90;
                        else
                            setAngle = 90;
                        break;
                    // Unknown modes keep the initial angle of 0.
                    default:
                        break;
                }
                break;
            default:
                // Any screenFacing other than 0 or 1 gives 0.
                setAngle = 0;
                break;
        }

        // The stored angle is always one of 0, 90, 180 or 270.
        WaveServer.rotationAngle = setAngle;
    }

    /**
     * Stops the recording of one camera slot and saves it on separate threads, and registers the
     * output path with the media store right away, without waiting for either thread.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void stopRecording(int cameraId, boolean concurrent, Activity theActivity)
    {
        // Nothing happens at all while cameraState is null.
        if(cameraState != null) {
            // current is null until the first CommandRunner is constructed, and the method is
            // static, so the check keeps this step from throwing.
            if(current != null)
                current.recordingSlots[cameraId] = false;
            // recorded is cleared before the threads start and set afterwards under recordLock.
            recorded = false;
            new RecordReleaseThread(cameraId).start();
            new VideoScanThread(false).start();

            // register the video file with the media store

            ContentValues values = new ContentValues();
            // outputPaths is indexed by the same camera slot, so cameraId must be a valid slot of
            // cameraState.
            values.put(MediaStore.Video.Media.DATA, cameraState.outputPaths[cameraId]);

            // The insert uses the given activity's resolver, so theActivity must not be null when
            // a recording is stopped.
            theActivity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

            WaveServer.stopOrientationAveraging();

            recordLock.lock();

            // The check and the write happen while recordLock is held, so they don't interleave
            // with other holders of the lock.
            if(recorded == false)
                recorded = true;

            recordLock.unlock();
        }
    }

    /**
     * Synchronized, so messages go out one call at a time. interval 0 sends the row id and the
     * time to "/wear-dointent" on a new thread. Any other interval hands the id to
     * DoIntentThread.
     */
    static public synchronized void sendToWear(long intentId, int interval, GoogleApiClient gClient,
                                                NodeApi.GetConnectedNodesResult gConn)
    {

        // A failed JSON put is logged, and the message is still sent with the fields added so far.
        if(interval == 0) {
            // cmd-rowid carries the command's rowId, as passed in by executeCommand.
            JSONObject jsonObj = new JSONObject();

            try {
                jsonObj.put("cmd-rowid", intentId);

                jsonObj.put("time", System.currentTimeMillis());
                // the phone drops a message without the transaction ids and the sensor state
                jsonObj.put("/phone-tid", WearServer.phoneTransactionId);
                // The wear id is raised before use, so each message sent here carries a new value.
                // For example, if wearTransactionId is 7 before the call, the message carries 8
                // and the field keeps 8.
                jsonObj.put("/wear-tid", ++WearServer.wearTransactionId);
                jsonObj.put("sensor_active", WearServer.sensorActive);
            } catch (Exception ex) {
                DebugLog.logException(ex);
            }

            // send the submit received response to the wearable

            WearMessage callMsg = new WearMessage("/wear-dointent", jsonObj, "", "", gConn, gClient);
            // Sending runs on its own thread, so the synchronized section ends as soon as that
            // thread starts, not when the message is delivered.
            MessageSendThread sendCall = new MessageSendThread(callMsg);
            sendCall.start();
        }
        else
        {
            // interval is the item's targetDevice in executeCommand. A non-zero value goes to
            // DoIntentThread with the client only, and gConn is not passed on.
            DoIntentThread runIntent = new DoIntentThread(intentId, gClient);

            runIntent.start();
        }
    }

    /**
     * Records the request in a variable slot and sends the text. The slot index is also the
     * request code of the sent and delivered broadcasts, so their receivers can find it.
     */
    static public void sendSms(String contactName, boolean spoken, boolean background, String contactPhoneNumber, String smsMsg)
    {
        // varSlot ends at the first reusable slot, or at variableCount when none is found. For
        // example, a type 102 slot stamped 25 hours ago is reused, while one stamped 23 hours ago
        // is not.
        int varSlot = 0;
        long now = System.currentTimeMillis();

        for(varSlot=0; varSlot < Calculator.variableCount; varSlot++)
        {
            // A slot is reused if it is free (type 100) or holds a result of type 102 older than
            // 24 hours (86400000 ms).
            if(Calculator.variables[varSlot].type == 100 || ((Calculator.variables[varSlot].type == 102) && Calculator.variables[varSlot].timestamp + DateUtils.DAY_IN_MILLIS < now))
                break;
        }

        // With no reusable slot, a new one is added while there is room. Otherwise the last slot
        // is overwritten.
        if(varSlot == Calculator.variableCount)
        {
            // For example, if variableCount equals maxVariables, say 40, slot 39 is replaced, even
            // though it may still hold another request.
            if(Calculator.variableCount < Calculator.maxVariables) {
                // A fresh CalcSlot is made in both branches, so no fields from the slot's earlier
                // use carry over.
                Calculator.variables[varSlot] = new CalcSlot();
                Calculator.variableCount++;
            }
            else
            {
                varSlot = Calculator.variableCount - 1;
                Calculator.variables[varSlot] = new CalcSlot();
            }
        }

        // Type 101 marks the slot as waiting for a result. The name falls back to the number when
        // no contact name is given.
        Calculator.variables[varSlot].type = 101;
        if(contactName.length() == 0)
            Calculator.variables[varSlot].name = contactPhoneNumber;
        else
            Calculator.variables[varSlot].name = contactName;
        Calculator.variables[varSlot].value = smsMsg;
        Calculator.variables[varSlot].timestamp = now;
        Calculator.variables[varSlot].enabled = spoken;
        Calculator.variables[varSlot].checked = background;
        // The latest request slot is also kept in WaveServer, apart from the rq extra carried by
        // each intent.
        WaveServer.smsRequestSlot = varSlot;


        SmsManager smsManager = SmsManager.getDefault();

        Intent sentIntent = new Intent(Constants.smsSentKey);
        // The slot travels in the rq extra as well as in the request code, so a receiver can read
        // it from the intent itself.
        sentIntent.putExtra("rq", varSlot);
        Intent deliveryIntent = new Intent(Constants.smsDeliveredKey);
        deliveryIntent.putExtra("rq", varSlot);

        // FLAG_ONE_SHOT lets each PendingIntent fire once. The sent and delivered intents differ
        // by action, so the shared request code still gives two separate PendingIntents.
        PendingIntent sentPI = PendingIntent.getBroadcast(WaveServer.instance, varSlot, sentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(WaveServer.instance, varSlot, deliveryIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // Spaces are removed only for sending; the records keep the number as given.
        smsManager.sendTextMessage(contactPhoneNumber.replaceAll(" ",""),
                null,
                smsMsg,
                sentPI,
                deliveredPI);

        // The last-sent record is always marked outgoing, whatever was passed in.
        int smsSlot = (Integer) Calculator.variableIndex.get("fs_sms_last_sent");
        // fs_sms_last_sent must be registered in variableIndex, or the unboxing above throws after
        // the message has already been handed to SmsManager.
        SmsRecord sentSms = new SmsRecord();
        sentSms.address = contactPhoneNumber;
        sentSms.body = smsMsg;
        sentSms.name = contactName;
        sentSms.date = now;
        sentSms.outgoing = true;
        Calculator.variables[smsSlot].value = sentSms;
    }

    /** The inverse of bitmapToPng: the bitmap of PNG (or other image) bytes, or null. */
    public static Bitmap pngToBitmap(byte [] pngData)
    {
        // A null array throws on pngData.length, and bytes that can't be decoded give null.
        return BitmapFactory.decodeByteArray(pngData, 0, pngData.length);
    }

    /**
     * Returns the PNG bytes, or null on failure. PNG is lossless, so the quality argument of 0 is
     * ignored.
     */
    public static byte [] bitmapToPng(Bitmap bmp)
    {
        ByteArrayOutputStream pngStream = null;
        byte[] pngData = null;

        try
        {


            pngStream = new ByteArrayOutputStream();

            // The whole compressed image is written into memory, so the returned array holds the
            // full PNG.
            bmp.compress(Bitmap.CompressFormat.PNG, 0, pngStream);

            pngData = pngStream.toByteArray();


            // Closing a ByteArrayOutputStream has no effect, so the close calls here and in the
            // catch only end the normal flow.
            pngStream.close();

        }
        catch (Exception e)
        {
            // If bmp is null, compress throws after the stream was made, so this close succeeds
            // and pngData stays null.
            try
            {
                pngStream.close();
            }
            catch (Exception ex)
            {
                DebugLog.logException(e);
            }
        }

        return pngData;
    }

    /**
     * Returns the newest sent message to the number, or null. An empty number matches the newest
     * sent message of all, and any exception also gives null.
     */
    public static SmsRecord findLastSentSms(String contactPhoneNumber)
    {
        SmsRecord match = null;

        try {
            Uri messageQueryUri = Uri.parse("content://sms/sent");
            String lookupSelection = " address LIKE ?";
            String [] likeArgs = null;

            String smsProjection[] = {
                    "date",
                    "address",
                    "body"
            };
            // Newest first, so the first row is the most recent sent message that matches.
            String smsSortOrder = " date DESC";

            if(contactPhoneNumber.length() == 0)
            {
                lookupSelection = null;
                likeArgs = null;
            }
            else
            {
                // For example, "555-1234" becomes "5%5%5%1%2%3%4", which matches stored addresses
                // holding those digits in that order, starting with 5 and ending with 4.
                likeArgs = new String[] {toLikePattern(contactPhoneNumber)};
            }

            Cursor messageQueryCursor = WaveServer.instance.getContentResolver().query(messageQueryUri, smsProjection, lookupSelection, likeArgs, smsSortOrder);

            if (messageQueryCursor != null) {
                if (messageQueryCursor.moveToFirst()) {
                    match = new SmsRecord();
                    // date is in epoch milliseconds; case 15 passes it to formatSpokenTime with
                    // mode 3.
                    match.date = messageQueryCursor.getLong(0);
                    match.address = messageQueryCursor.getString(1);
                    match.body = messageQueryCursor.getString(2);
                }
                messageQueryCursor.close();
            }
        }
        catch (Exception ex)
        {

        }

        return match;
    }

    /**
     * Turns a phone number into a loose LIKE pattern that ignores how the digits are spaced. For
     * example, "555 123-4567" becomes "5%5%5%1%2%3%4%5%6%7".
     */
    public static String toLikePattern(String originalString)
    {
        // No % goes before the first character, so the stored value must start with the input's
        // first kept character. For example, a stored "+1555..." does not match a search for
        // "555".
        String likePattern = "";

        // Spaces and hyphens are dropped from every character except the last. The input must be
        // non-empty.
        for(int i=0;i < originalString.length()-1;i++)
        {
            char nextChar = originalString.charAt(i);
            // Other punctuation, such as "(" or "+", is kept and must also appear in the stored
            // number.
            if(nextChar != ' ' && nextChar != '-')
                likePattern += nextChar + "%";
        }

        // The last character is appended without a trailing %, so the stored number must end with
        // it.
        likePattern += originalString.charAt(originalString.length()-1);

        return likePattern;
    }

    /**
     * quitSafely lets messages already queued run. The thread and handler references are cleared
     * only after join returns.
     */
    public static synchronized void stopCameraThread(int cameraIndex)
    {
        // cameraState and the thread at cameraIndex must already exist, because nothing here
        // checks them for null. The method is synchronized on the class, so two stops never join
        // at the same time.
        cameraState.handlerThreads[cameraIndex].quitSafely();

        try
        {
            // join blocks the caller until the looper has run its queued messages and the thread
            // has ended.
            cameraState.handlerThreads[cameraIndex].join();
            cameraState.handlerThreads[cameraIndex] = null;
            cameraState.handlers[cameraIndex] = null;
        }
        catch (InterruptedException e)
        {
            // If interrupted, both references are kept, so a later call can quit and join the same
            // thread again.
            DebugLog.logException(e);
        }
    }

    /**
     * Returns true once the Google calendars are cached and the account's own calendar is known.
     * After the first load the cached lists are reused without another query.
     */
    public static boolean loadCalendars()
    {
        // The account is looked up only once; an empty value means none was found yet.
        if(WaveServer.googleAccount.length() == 0)
            WaveServer.googleAccount = WaveServer.commandRunner.getGoogleAccount();

        boolean loaded;

        // googleAccount must be non-null here. An account name without "@" after its first
        // character comes back empty, and the method reports not loaded.
        if(WaveServer.googleAccount.length() == 0)
        {
            loaded = false;
        }
        else
        {
            ContentResolver cr = WaveServer.instance.getContentResolver();

            // The cache is refreshed only while calendarIds is empty, so calendars added after the
            // first load are not picked up while the lists hold entries.
            if(calendarIds.size() == 0)
            {
                Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
                // Only calendars of Google accounts are read; other account types never reach any
                // of the lists.
                String [] selectionArgs = {"com.google"};
                loaded = false;
                Cursor cursor;

                try
                {
                    // Calendar access without permission throws SecurityException, which is
                    // reported as not loaded.
                    cursor = cr.query(calendarUri, calendarProjection, "(account_type = ?)", selectionArgs, null);
                }
                catch (SecurityException ex)
                {
                    // Returns false with the lists still empty, so the next call tries the query
                    // again.
                    return loaded;
                }

                // Only calendarId is reset before the scan; calendarIndex keeps any earlier value.
                WaveServer.calendarId = -1L;

                if(cursor != null)
                {
                    // The result of moveToFirst is not used; the getCount test below keeps an
                    // empty cursor from being read.
                    cursor.moveToFirst();
                    // holidayText is the localized word and is compared as given against
                    // lowercased text, so it matches only when the resource text is lowercase too.
                    String holidayText = WaveServer.instance.getString(R.string.cal_holiday);

                    if(cursor.getCount() > 0) do {
                        // Each row is added to all six parallel lists together, so their indices
                        // stay aligned.
                        calendarIds.add(Long.valueOf(cursor.getLong(0)));
                        calendarNames.add(cursor.getString(1));
                        String displayName = cursor.getString(2);
                        calendarDisplayNames.add(displayName);
                        calendarOwners.add(cursor.getString(3));
                        // With the account_type selection above, accountType is "com.google" on
                        // every row, so in practice the display-name tests decide the holiday
                        // flag.
                        String accountType = cursor.getString(4);
                        calendarAccountTypes.add(accountType);

                        // flag calendars whose type or name mentions holidays

                        if(!accountType.toLowerCase().contains(holidayText) && !accountType.toLowerCase().contains("holiday")
                                && !displayName.toLowerCase().contains(holidayText) && !displayName.toLowerCase().contains("holiday"))
                            calendarHolidayFlags.add(Boolean.valueOf(false));
                        else
                            calendarHolidayFlags.add(Boolean.valueOf(true));

                        // remember the calendar owned by the account

                        if(cursor.getString(3).compareTo(WaveServer.googleAccount) == 0)
                        {
                            // The calendar owned by the account is remembered by id, display name
                            // and list position. If several match, the last one wins.
                            WaveServer.calendarId = cursor.getLong(0);
                            WaveServer.calendarName = cursor.getString(2);
                            WaveServer.calendarIndex = calendarIds.size() - 1;
                        }
                    } while (cursor.moveToNext());

                    cursor.close();
                }

                // No calendars, or none owned by the account, counts as not loaded.
                if(calendarIds.size() == 0)
                    return false;

                if(WaveServer.calendarIndex == -1)
                    return false;
            }

            // Later calls come straight here, reusing the cached lists, so the result depends only
            // on calendarIndex.
            loaded = WaveServer.calendarIndex != -1;
        }

        return loaded;
    }

    /**
     * Sends a headset-hook key-up to the active telecom media session. getActiveSessions needs the
     * NotifService listener component. If there is no such session, or any failure, nothing
     * happens.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void dispatchHeadsetHook()
    {
        // mainActivity must exist here, because the session service is taken from its application
        // context.
        MediaSessionManager sessionManager = (MediaSessionManager) WaveServer.mainActivity.getApplicationContext()
                .getSystemService(Context.MEDIA_SESSION_SERVICE);

        try
        {
            // Reading active sessions needs notification-listener access for NotifService; without
            // it the call throws and the empty catch ends the method.
            Iterator<MediaController> controllers = sessionManager.getActiveSessions(new ComponentName(WaveServer.mainActivity.getApplicationContext(),
                    NotifService.class)).iterator();
            MediaController controller;

            // find the telecom media session

            do {
                // The loop ends without sending anything when no telecom session is active.
                if(!controllers.hasNext())
                    return;

                controller = controllers.next();
            } while (!"com.android.server.telecom".equals(controller.getPackageName()));

            // No key-down is sent before this key-up.
            controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Sends one block of an image to the wearable. The phone transaction id is increased for every
     * block.
     */
    public void sendImagePart(String filePath, int fileSize, byte[][] contentArray, int partNo, boolean lastBlock)
    {

        try {
            JSONObject jsonObj = new JSONObject();

            // The path is carried inside the JSON, while the message itself goes out on
            // "/phone-json".
            jsonObj.put("path", "/phone-image");

            jsonObj.put("/wear-tid", WaveServer.wearTid);

            // update and save the phone transaction id

            WaveServer.phoneTid++;
            // For example, sending parts 0 to 3 raises phoneTid by 4, and each part carries its
            // own value.
            jsonObj.put("/phone-tid", WaveServer.phoneTid);


            jsonObj.put("sensor_active", WaveServer.wantWearSensor);
            jsonObj.put("time", System.currentTimeMillis());

            jsonObj.put("image-part", partNo);

            // partNo indexes contentArray, so it must be within the array.
            jsonObj.put("cmd-data", WaveServer.toHex(contentArray[partNo]));

            jsonObj.put("time", filePath);

            jsonObj.put("image-size", fileSize);

            // lastBlock is copied as given, so the caller decides which part is the last one.
            jsonObj.put("image-lastblock", lastBlock);

            // send the image part to the wear device.

            WaveServer.sendMessage("/phone-json", jsonObj.toString());

        } catch (Exception ex) {

            DebugLog.logException(ex);
        }
    }



    /**
     * Runs a single command item. It either schedules the item on the wearable, or performs it now
     * and then posts and speaks its text.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void executeCommand(String inputSearch, Context theContext, boolean foregroundTask, FlickCommand selectedItem, int loopCounter, GoogleApiClient gClient, NodeApi.GetConnectedNodesResult gConn)
    {
        // Any camera name set of 1 or more maps to row 0 of cameraNames.
        int variantIndex = WaveServer.languageIndex;
        // updateUi is posted with runOnUiThread, so the toast runs on the main thread even when
        // executeCommand runs elsewhere.
        Runnable updateUi;

        // For example, languageIndex 2 becomes 0 and 0 stays 0; only values of 1 or more are
        // changed.
        if (variantIndex >= 1)
            variantIndex = 0;

        // An expired trial with no license only shows the end-of-trial message, and the command is
        // not run.
        if (WaveServer.trialMode && (WaveServer.purchase == null) &&
                (WaveServer.trialExpired == true)) {
            // With no main activity, the expired-trial path does nothing at all.
            if (WaveServer.mainActivity != null) {
                updateUi = new ToastTask(this,
                        WaveServer.mainActivity.getString(R.string.endtrial));
                WaveServer.mainActivity.runOnUiThread(updateUi);
            }
        } else {
            // targetDevice differs from loopCounter while the command is still waiting. The wearable is
            // told, and nothing runs yet.
            if (selectedItem.targetDevice != loopCounter) {
                // this is being scheduled for later execution

                // we need to notify the wear device

                sendToWear(selectedItem.rowId, selectedItem.targetDevice, gClient, gConn);
            }
            else
            {
                // this is the time to execute the command
                Intent intToRun = null;
                // keyUpIntent is built only by kind 8 and stays null for every other kind.
                Intent keyUpIntent = null;
                try
                {
                    // startType selects the kind of command. 0 starts an activity, 1 the component's
                    // main activity, 2 a restarted task, 3 a selector activity, 4 a service, 5 a
                    // broadcast, 7 an activity for result and 8 a key event pair. The values from
                    // 9 to 20 are carried out here. For kinds 0 to 8, only the intent is built in
                    // this switch; it is sent after the switch.
                    switch(selectedItem.startType) {
                        // action is the intent action, pkgName the package and componentClass
                        // the class name. A package with no class only restricts the intent to
                        // that package.
                        case 0:
                            // start an activity

                            if(selectedItem.action.length() == 0) {
                                // With an empty action the intent has no action, so pkgName,
                                // componentClass, the data or the mime type must pick the target.
                                intToRun = new Intent();
                            }
                            else {
                                intToRun = new Intent(selectedItem.action);
                            }

                            if(selectedItem.pkgName.length() > 0)
                            {
                                if(selectedItem.componentClass.length() > 0)
                                    intToRun.setComponent(new ComponentName(selectedItem.pkgName, selectedItem.componentClass));
                                else
                                    intToRun.setPackage(selectedItem.pkgName);
                            }

                            break;
                        // makeMainActivity gives an ACTION_MAIN intent with CATEGORY_LAUNCHER for
                        // the component, so pkgName and componentClass must both be set.
                        case 1:
                            // start the main activity of the component

                            intToRun = Intent.makeMainActivity(new ComponentName(selectedItem.pkgName, selectedItem.componentClass));

                            break;
                        // makeRestartActivityTask already sets NEW_TASK and CLEAR_TASK, which is
                        // why the dispatch below adds no flag for this kind.
                        case 2:
                            // restart the activity task of the component

                            intToRun = Intent.makeRestartActivityTask(new ComponentName(selectedItem.pkgName, selectedItem.componentClass));

                            break;
                        // The first entry of categories is the selector category. For that reason,
                        // categories are not added again for startType 3 below.
                        case 3:
                            // start the main activity for the selector category

                            intToRun = Intent.makeMainSelectorActivity(selectedItem.action, (String) selectedItem.categories.get(0));

                            break;
                        // The intent is built exactly as for kind 0; only the dispatch differs,
                        // going through startService.
                        case 4:
                            // start the service.

                            if(selectedItem.action.length() == 0) {
                                intToRun = new Intent();
                            }
                            else {
                                intToRun = new Intent(selectedItem.action);
                            }

                            if(selectedItem.pkgName.length() > 0)
                            {
                                if(selectedItem.componentClass.length() > 0)
                                    intToRun.setComponent(new ComponentName(selectedItem.pkgName, selectedItem.componentClass));
                                else
                                    intToRun.setPackage(selectedItem.pkgName);
                            }

                            break;
                        // Same build as kind 0; the dispatch below sends it with sendBroadcast,
                        // which is unordered.
                        case 5:
                            // send a broadcast.

                            if(selectedItem.action.length() == 0) {
                                intToRun = new Intent();
                            }
                            else {
                                intToRun = new Intent(selectedItem.action);
                            }

                            if(selectedItem.pkgName.length() > 0)
                            {
                                if(selectedItem.componentClass.length() > 0)
                                    intToRun.setComponent(new ComponentName(selectedItem.pkgName, selectedItem.componentClass));
                                else
                                    intToRun.setPackage(selectedItem.pkgName);
                            }

                            break;
                        // Same build as kind 0; the dispatch goes through the main activity with
                        // the item's requestCode.
                        case 7:
                            // start activity for result.

                            if(selectedItem.action.length() == 0) {
                                intToRun = new Intent();
                            }
                            else {
                                intToRun = new Intent(selectedItem.action);
                            }

                            if(selectedItem.pkgName.length() > 0)
                            {
                                if(selectedItem.componentClass.length() > 0)
                                    intToRun.setComponent(new ComponentName(selectedItem.pkgName, selectedItem.componentClass));
                                else
                                    intToRun.setPackage(selectedItem.pkgName);
                            }

                            break;
                        // key is the key code. intToRun carries the ACTION_DOWN event and
                        // keyUpIntent carries the ACTION_UP event. Both use
                        // the same uptime for the down and event times.
                        case 8: {
                            // send a key as a down and an up broadcast

                            long now = SystemClock.uptimeMillis();

                            // With no action, both intents use ACTION_MEDIA_BUTTON, the platform
                            // action for media key broadcasts.
                            if(selectedItem.action.length() == 0) {
                                intToRun = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                                keyUpIntent = new Intent(Intent.ACTION_MEDIA_BUTTON, null);
                            }
                            else {
                                intToRun = new Intent(selectedItem.action);
                                keyUpIntent = new Intent(selectedItem.action);
                            }

                            if(selectedItem.pkgName.length() > 0)
                            {
                                if(selectedItem.componentClass.length() > 0)
                                {
                                    intToRun.setComponent(new ComponentName(selectedItem.pkgName, selectedItem.componentClass));
                                    keyUpIntent.setComponent(new ComponentName(selectedItem.pkgName, selectedItem.componentClass));
                                }
                                else
                                {
                                    intToRun.setPackage(selectedItem.pkgName);
                                    keyUpIntent.setPackage(selectedItem.pkgName);
                                }
                            }

                            // This key-down intent is always dispatched before the matching key-up
                            // intent, which keeps the pair in order for receivers.
                            intToRun.putExtra(
                                    Intent.EXTRA_KEY_EVENT,
                                    new KeyEvent(now, now,
                                            KeyEvent.ACTION_DOWN, selectedItem.key, 0));

                            // The repeat count is 0 in both events, so receivers see a single
                            // press and release.
                            keyUpIntent.putExtra(
                                    Intent.EXTRA_KEY_EVENT,
                                    new KeyEvent(now, now,
                                            KeyEvent.ACTION_UP, selectedItem.key, 0));

                            break;
                        }
                        // Plays the sound file at selectedItem.data, but only when the ringer
                        // is in normal mode.
                        case 9: {
                            // play media.

                            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);

                            // appContext is set by the constructor and supplies the audio service
                            // above, so it must be non-null when this kind runs.
                            if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                                MediaPlayer effectSound = new MediaPlayer();

                                effectSound.setOnErrorListener(new SoundErrorListener(this));
                                effectSound.setOnCompletionListener(new SoundCompletionListener(this));

                                // The first stream with a non-zero volume is used, tried in this
                                // order: alarm, notification, music, system. If all four are 0,
                                // the player is created but never started.
                                int stream = AudioManager.STREAM_ALARM;
                                // For example, with alarm volume 0 and notification volume 5, the
                                // notification stream is used with volume 5.
                                int vol = audioManager.getStreamVolume(stream);
                                if (vol == 0) {
                                    stream = AudioManager.STREAM_NOTIFICATION;
                                    vol = audioManager.getStreamVolume(stream);
                                }
                                if (vol == 0) {
                                    stream = AudioManager.STREAM_MUSIC;
                                    vol = audioManager.getStreamVolume(stream);
                                }
                                if (vol == 0) {
                                    stream = AudioManager.STREAM_SYSTEM;
                                    vol = audioManager.getStreamVolume(stream);
                                }
                                if (vol != 0) {
                                    try {
                                        effectSound.setAudioStreamType(stream);
                                        effectSound.setVolume(vol, vol);
                                        // data must be a path or URI the player can open; any
                                        // failure in these steps is logged, and the player is
                                        // still kept in activePlayers.
                                        effectSound.setDataSource(selectedItem.data);
                                        // prepare is synchronous, so the calling thread waits
                                        // while the file is loaded.
                                        effectSound.prepare();
                                        effectSound.start();
                                        // soundsPlayed counts only sounds that reached start
                                        // without an exception.
                                        WaveServer.soundsPlayed++;
                                    } catch (Exception ex) {
                                        DebugLog.logException(ex);
                                    }
                                }

                                // Every player is kept in activePlayers, even one whose setup
                                // failed, so releasePlayers can free it later.
                                activePlayers.add(effectSound);
                                break;
                            }
                            // When the ringer is not in normal mode, return skips the intent
                            // dispatch and the spoken text at the end of the command.
                            return;
                        }
                        // Kinds 10 to 12 use the camera2 API, which starts at Lollipop; older
                        // devices only get the cmd_needs5 toast.
                        case 10:
                            if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                // The capture runs on its own thread with this runner and the
                                // item's camera settings, so the command goes on at once.
                                PhotoCaptureThread photoCapture = new PhotoCaptureThread(this, selectedItem.camera, selectedItem.sceneType, selectedItem.whiteBalance, selectedItem.allowFlash, selectedItem.zoom, true, theContext);
                                photoCapture.start();
                            }
                            else
                                Toast.makeText(theContext, theContext.getString(R.string.cmd_needs5), Toast.LENGTH_LONG).show();

                            break;
                        case 11:
                            if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                // Among the kinds handled here, only video recording receives
                                // inputSearch.
                                VideoRecordThread videoRecord = new VideoRecordThread(this, inputSearch, selectedItem.camera, selectedItem.frameSize, selectedItem.captureFrameRate, selectedItem.displayFrameRate, selectedItem.sceneType, selectedItem.whiteBalance, selectedItem.allowFlash, selectedItem.zoom, theContext);
                                videoRecord.start();
                            }
                            else
                                Toast.makeText(theContext, theContext.getString(R.string.cmd_needs5), Toast.LENGTH_LONG).show();
                            break;
                        case 12:
                            if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                // camera is also the index into zoomLevels, zoomEnabled and the
                                // second index of cameraNames.
                                int cameraId = selectedItem.camera;

                                // A zoom step of 0 resets this camera to 1 and disables zoom. Any
                                // other step is added to the current level.
                                if (selectedItem.zoom == 0) {
                                    WaveServer.zoomLevels[cameraId] = 1;
                                    WaveServer.zoomEnabled[cameraId] = false;

                                    Toast.makeText(theContext, theContext.getString(R.string.cmd_zoom_reset_0) + " " + WaveServer.cameraNames[variantIndex][cameraId] + " " +
                                            theContext.getString(R.string.cmd_zoom_reset_1), Toast.LENGTH_LONG).show();
                                } else {
                                    // For example, level 2 with a step of -3 gives -1, which the
                                    // clamp below raises to 1.
                                    WaveServer.zoomLevels[cameraId] = WaveServer.zoomLevels[cameraId] + selectedItem.zoom;

                                    // The highest digital zoom is read once, from the camera being
                                    // adjusted at the time. It is then cached in a single value
                                    // shared by all cameras.
                                    if (WaveServer.maxZoom == 0) {
                                        // mainActivity must exist here, while the toasts in this
                                        // kind use theContext.
                                        CameraManager camManager = (CameraManager) WaveServer.mainActivity.getSystemService(Context.CAMERA_SERVICE);

                                        String[] cameraIds = camManager.getCameraIdList();
                                        // cameraId is used as a position in getCameraIdList, so
                                        // the command's camera numbers must follow that list's
                                        // order.
                                        CameraCharacteristics characteristics = camManager.getCameraCharacteristics(cameraIds[cameraId]);

                                        // maxZoom is read before the clamp below, so even the
                                        // first adjustment is limited by it.
                                        WaveServer.maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
                                    }

                                    // The level is clamped to the range 1 to maxZoom. For example,
                                    // level 3 plus step 2 with a maximum of 4 gives 4.
                                    if (WaveServer.zoomLevels[cameraId] < 1)
                                        WaveServer.zoomLevels[cameraId] = 1;
                                    else if (WaveServer.zoomLevels[cameraId] > WaveServer.maxZoom)
                                        WaveServer.zoomLevels[cameraId] = WaveServer.maxZoom;

                                    WaveServer.zoomEnabled[cameraId] = true;

                                    // Double.toString shows the level with a decimal point, for
                                    // example "2.0".
                                    Toast.makeText(theContext, theContext.getString(R.string.cmd_zoom_set_0) + " " + WaveServer.cameraNames[variantIndex][cameraId] + " " + theContext.getString(R.string.cmd_zoom_set_1) + " " + Double.toString(WaveServer.zoomLevels[cameraId]), Toast.LENGTH_LONG).show();
                                }
                            }
                            else
                                Toast.makeText(theContext, theContext.getString(R.string.cmd_needs5), Toast.LENGTH_LONG).show();
                            break;
                        case 13:
                            // speechDisable set means stop listening, unset means start. Either call
                            // is made only when listening is not already in the wanted state.
                            if(selectedItem.speechDisable) {
                                // Running the command again while listening is already in the
                                // wanted state therefore has no effect.
                                if(WaveServer.speechActive) {
                                    MainActivity.stopSpeechRecognition();
                                }
                            }
                            else {
                                if(!WaveServer.speechActive) {
                                    MainActivity.startSpeechRecognition();
                                }
                            }

                            break;
                        // Sends an SMS to smsPhone or, when no number is given, replies to the
                        // sender of the newest inbox message.
                        case 14:
                            // Failures of this kind, including missing SMS permissions, are caught
                            // at its end and only logged.
                            try
                            {
                                String recipientName;

                                // Numbers of 5 characters or fewer are not sent to. They also
                                // don't count as missing, so nothing happens for them.
                                if(selectedItem.smsPhone != null && selectedItem.smsText != null
                                        && selectedItem.smsText.length() > 0 && selectedItem.smsPhone.length() > 5)
                                {
                                    // findContactName returns a name, not a number. The name is
                                    // passed as sendSms's contactName, and the original number is
                                    // what gets sent to.
                                    recipientName = findContactName(selectedItem.smsPhone, "");

                                    // smsIndicateSent becomes sendSms's spoken flag and
                                    // smsIndicateDelivered its background flag, stored in the
                                    // slot's enabled and checked fields.
                                    sendSms(recipientName, selectedItem.smsIndicateSent, selectedItem.smsIndicateDelivered, selectedItem.smsPhone, selectedItem.smsText);
                                }
                                else if(selectedItem.smsPhone == null || selectedItem.smsPhone.length() == 0)
                                {
                                    // no phone number has been supplied. Reply to the sender
                                    // of the latest inbox message.

                                    String replyAddress = "";

                                    // Without the service instance no inbox read happens,
                                    // replyAddress stays empty, and nothing is sent.
                                    if(WaveServer.instance != null) {

                                        Uri smsUri = Uri.parse("content://sms/inbox");

                                        String smsProjection[] = {
                                                "date",
                                                "address",
                                                "body"
                                        };
                                        String smsSortOrder = " date DESC";

                                        // No selection and newest first, so the first row is the
                                        // latest message from anyone.
                                        Cursor messageCursor = WaveServer.instance.getContentResolver().query(smsUri, smsProjection, null, null, smsSortOrder);

                                        if (messageCursor != null) {
                                            if (messageCursor.moveToFirst()) {
                                                // inboxBodyColumn, inboxDateColumn and
                                                // inboxAddressColumn (2, 0, 1) follow the date,
                                                // address, body projection above. Only the address
                                                // read is kept.
                                                messageCursor.getString(inboxBodyColumn);
                                                formatSpokenTime(messageCursor.getLong(inboxDateColumn), 3);
                                                replyAddress = messageCursor.getString(inboxAddressColumn);
                                            }
                                            messageCursor.close();
                                        }
                                    }

                                    // With no target number, the reply goes to the sender of the
                                    // newest inbox message. It is sent only if that address and
                                    // the reply text are both non-empty.
                                    if ((replyAddress.length() > 0) && (selectedItem.smsText.length() > 0)) {

                                        // The reply name comes from the sender's number and is
                                        // empty when no mobile contact matches; sendSms then
                                        // records the number itself as the name.
                                        String replyName = findContactName(replyAddress, "");

                                        sendSms(replyName, selectedItem.smsIndicateSent, selectedItem.smsIndicateDelivered, replyAddress, selectedItem.smsText);
                                    }

                                }

                            }
                            catch (Exception exSms)
                            {
                                DebugLog.logException(exSms);
                            }
                            break;
                        // Reads one message aloud: the newest sent message or the newest inbox
                        // message, limited to one contact when smsText names one.
                        case 15:
                            try
                            {
                                // smsText holds the contact text to search for. At one character or
                                // less no contact is searched, and the newest inbox message from
                                // anyone is read.
                                if(selectedItem.smsText.length() > 1) {
                                    // found turns true at the first mobile row and from then on
                                    // keeps non-mobile rows from overwriting the contact fields.
                                    boolean found = false;
                                    // Stays -1 unless the email search below finds a match.
                                    int attendeeId = -1;
                                    String appendMsg = selectedItem.smsText;

                                    // try to locate the named contact as an email address
                                    queryUri = ContactsContract.Data.CONTENT_URI;
                                    // The text is wrapped in % and lowercased to match the lower()
                                    // in the selection, so it matches anywhere in an address in
                                    // any case.
                                    queryArgs = new String[1];
                                    queryArgs[0] = "%" + selectedItem.smsText + "%";
                                    queryArgs[0] = queryArgs[0].toLowerCase();
                                    queryColumns = new String[2];
                                    queryColumns[0] = ContactsContract.Data.DISPLAY_NAME;
                                    queryColumns[1] = ContactsContract.Data._ID;

                                    // The email match is tried first. If an address contains the
                                    // text, the contact's display name replaces the search text,
                                    // and its Data _ID becomes the fallback contact id.
                                    queryCursor = WaveServer.instance.getContentResolver().query(queryUri, queryColumns, "lower(" + ContactsContract.CommonDataKinds.Email.ADDRESS + ") LIKE ? ", queryArgs, null);

                                    if(queryCursor != null) {

                                        // Only the first matching row is used; its display name
                                        // goes on to the phone search below.
                                        if (queryCursor.moveToFirst()) {
                                            // copy the attendee name if found

                                            appendMsg = queryCursor.getString(0);

                                            // also copy the attendee contact id

                                            attendeeId = queryCursor.getInt(1);
                                        }

                                        queryCursor.close();
                                    }

                                    // try to locate the named contact by display name
                                    querySelection = "lower(" + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + ") LIKE ? ";
                                    queryArgs = new String[1];
                                    // The name found by the email search, or the search text, is
                                    // wrapped the same way, so it also matches as a substring of
                                    // display names.
                                    queryArgs[0] = "%" + appendMsg + "%";
                                    queryArgs[0] = queryArgs[0].toLowerCase();
                                    queryUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                                    queryColumns = new String[5];
                                    queryColumns[0] = ContactsContract.CommonDataKinds.Phone._ID;
                                    queryColumns[1] = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
                                    queryColumns[2] = ContactsContract.CommonDataKinds.Phone.NUMBER;
                                    queryColumns[3] = ContactsContract.CommonDataKinds.Phone.TYPE;
                                    queryColumns[4] = ContactsContract.CommonDataKinds.Phone.LABEL;

                                    // execute the query

                                    for(int k=0;k < queryArgs.length;k++)
                                    {

                                    }

                                    for(int k=0;k < queryColumns.length;k++)
                                    {

                                    }

                                    queryCursor = WaveServer.instance.getContentResolver().query(queryUri, queryColumns, querySelection, queryArgs, null);

                                    // Both failure paths store and speak an error, then return.
                                    // Returning skips the intent dispatch and the spoken text at
                                    // the end of the command.
                                    if(queryCursor == null) {
                                        // we did not find any matching contacts. Write an error

                                        if(WaveServer.speechEnabled && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                            String errorMessage;

                                            if (selectedItem.smsText.length() == 0)
                                                errorMessage = WaveServer.mainActivity.getString(R.string.sp_dataerr_nouser1a) + " " + WaveServer.mainActivity.getString(R.string.sp_dataerr_nouser2);
                                            else
                                                errorMessage = WaveServer.mainActivity.getString(R.string.sp_dataerr_nouser1) + " " + selectedItem.smsText + " " + WaveServer.mainActivity.getString(R.string.sp_dataerr_nouser2);

                                            // The error text is stored in the last-text slot only
                                            // when speech is on, because this whole block sits
                                            // inside the speechEnabled test.
                                            if(errorMessage.length() > 0)
                                                Calculator.variables[Calculator.lastTextSlot].value = errorMessage;

                                            WaveServer.textToSpeech.speak(errorMessage, TextToSpeech.QUEUE_ADD, null, "test");
                                        }

                                        return;
                                    }

                                    if (queryCursor.getCount() == 0) {
                                        // we did not find any matching contacts. Write an error

                                        if(WaveServer.speechEnabled && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                            String errorMessage;

                                            if (selectedItem.smsText.length() == 0)
                                                errorMessage = WaveServer.mainActivity.getString(R.string.sp_dataerr_nouser1a) + " " + WaveServer.mainActivity.getString(R.string.sp_dataerr_nouser2);
                                            else
                                                errorMessage = WaveServer.mainActivity.getString(R.string.sp_dataerr_nouser1) + " " + selectedItem.smsText + " " + WaveServer.mainActivity.getString(R.string.sp_dataerr_nouser2);

                                            if(errorMessage.length() > 0)
                                                Calculator.variables[Calculator.lastTextSlot].value = errorMessage;

                                            WaveServer.textToSpeech.speak(errorMessage, TextToSpeech.QUEUE_ADD, null, "test");
                                        }

                                        queryCursor.close();

                                        return;
                                    }

                                    // collect the matching contacts and the ones with a mobile number

                                    int numberType = 0;
                                    int matchCount = 0;
                                    // contactList gathers every distinct name seen and nameList
                                    // only those with a mobile number; they feed the no-mobile and
                                    // too-many messages below.
                                    String contactList = "";
                                    String nameList = "";

                                    // The two maps exist only during this scan and are set back to
                                    // null straight after it.
                                    WaveServer.contactNameMap = new HashMap<String, Integer>(100);
                                    // The capacities 100 and 50 are starting sizes only; both maps
                                    // grow as needed.
                                    WaveServer.mobileContactMap = new HashMap<String, Integer>(50);

                                    if (queryCursor.moveToFirst()) {
                                        do {
                                            // With this projection, contactTypeColumn (3) is the
                                            // TYPE column and contactNumberColumn (2) is NUMBER. The
                                            // names follow the columns only in this order, so the
                                            // projection order above must be kept.
                                            numberType = Integer.parseInt(queryCursor.getString(contactTypeColumn));

                                            // Names are compared lowercased, so "ABC" and "abc"
                                            // count as one name.
                                            String lowerName = queryCursor.getString(contactNameColumn).toLowerCase();

                                            if(!WaveServer.contactNameMap.containsKey(lowerName))
                                            {
                                                // The spoken lists stop growing once they reach 80
                                                // characters. The name that crosses the limit is
                                                // still added, so a list can run past 80. Each name
                                                // is listed once, because the maps are used as
                                                // seen-sets.
                                                if(contactList.length() < 80) {
                                                    if(contactList.length() != 0)
                                                        contactList += ", ";
                                                    // For example, three names of 30 characters give 30,
                                                    // then 62, then 94 characters; a fourth name is
                                                    // skipped because 94 is not below 80.
                                                    contactList += lowerName;
                                                }

                                                WaveServer.contactNameMap.put(lowerName,0);
                                            }

                                            // matchCount counts mobile rows, not distinct names.
                                            // One contact with two mobile numbers therefore counts
                                            // as 2 and gets the "too many" answer.
                                            if (numberType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                                                found = true;

                                                // extract the phone number

                                                matchCount++;
                                                // Each mobile row overwrites the static contact
                                                // fields, so only the last mobile row is kept when
                                                // matchCount is 1.
                                                contactNumber = queryCursor.getString(contactNumberColumn);
                                                // contactName is stored lowercased here;
                                                // findContactName replaces it later with the display
                                                // name linked to the number.
                                                contactName = lowerName;
                                                contactId = Integer.parseInt(queryCursor.getString(contactIdColumn));

                                                if(!WaveServer.mobileContactMap.containsKey(lowerName))
                                                {
                                                    if(nameList.length() < 80)
                                                    {
                                                        if(nameList.length() != 0)
                                                            nameList += ", ";

                                                        nameList += contactName;
                                                    }

                                                    WaveServer.mobileContactMap.put(contactName, 0);
                                                }


                                            } else {

                                                // A non-mobile row fills in the name only while no
                                                // mobile row has been seen. In that case the number
                                                // is cleared and contactId takes the id from the
                                                // email lookup, or -1.
                                                if(found == false) {
                                                    contactNumber = "";
                                                    contactName = queryCursor.getString(contactNameColumn);
                                                    contactId = attendeeId;
                                                }
                                            }

                                        } while (queryCursor.moveToNext());
                                    }

                                    queryCursor.close();

                                    WaveServer.contactNameMap = null;
                                    WaveServer.mobileContactMap = null;

                                    // The command goes on only when exactly one mobile row
                                    // matched. No match speaks the names found, and several
                                    // matches speak the mobile names.
                                    if (matchCount == 0) {
                                        // no contact with a mobile number. Write an error

                                        if(WaveServer.speechEnabled && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                            // contactList names every contact that matched, so the
                                            // message says who was found without a mobile number.
                                            String errorMsg = WaveServer.mainActivity.getString(R.string.sp_dataerr_nomobilecontacts) + " " + contactList;

                                            if(errorMsg.length() > 0)
                                                Calculator.variables[Calculator.lastTextSlot].value = errorMsg;

                                            WaveServer.textToSpeech.speak(errorMsg, TextToSpeech.QUEUE_ADD, null, "test");
                                        }

                                        return;
                                    } else if (matchCount > 1) {
                                        // too many matching contacts. Write an error

                                        if(WaveServer.speechEnabled && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                            String errorMsg = WaveServer.mainActivity.getString(R.string.sp_dataerr_toomanyuser) + " " + nameList;

                                            if(errorMsg.length() > 0)
                                                Calculator.variables[Calculator.lastTextSlot].value = errorMsg;

                                            WaveServer.textToSpeech.speak(errorMsg, TextToSpeech.QUEUE_ADD, null, "test");
                                        }

                                        return;
                                    }

                                    // the number has been obtained. Retrieve the contact name.

                                    contactName = findContactName(contactNumber, "");
                                }
                                else
                                {
                                    // contactId -1 means "no contact". The inbox query below then
                                    // has no filter and reads the newest message of all.
                                    contactId = -1;
                                    // With no contact, contactNumber is empty, which also makes
                                    // findLastSentSms read the newest sent message of all.
                                    contactNumber = "";
                                }

                                // Without the service instance the message part is skipped, and
                                // the command goes on to the response text at the end.
                                if(WaveServer.instance != null) {

                                    // smsSent reads the newest sent message instead of the inbox,
                                    // then leaves the switch and skips the inbox query.
                                    if(selectedItem.smsSent) {
                                        SmsRecord smsMessage = findLastSentSms(contactNumber);

                                        if (smsMessage != null) {
                                            // found the message. Post it as a user message, and, if speech is
                                            // enabled, read it out.

                                            String messageDate = formatSpokenTime(smsMessage.date, 3);

                                            // Without a contact, the name comes from the message's
                                            // own address.
                                            if (contactId == -1) {
                                                contactName = findContactName(smsMessage.address, "");
                                            }

                                            if(WaveServer.speechEnabled && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                                // The text is the sms_sent1 words, the contact name,
                                                // sms_say2, the spoken date, ". ", then the message
                                                // body.
                                                String smsText = WaveServer.mainActivity.getString(R.string.sms_sent1) + " " + contactName + " " +
                                                        WaveServer.mainActivity.getString(R.string.sms_say2) + " " + messageDate + ". " + smsMessage.body;

                                                if(smsText.length() > 0)
                                                    Calculator.variables[Calculator.lastTextSlot].value = smsText;

                                                WaveServer.textToSpeech.speak(smsText, TextToSpeech.QUEUE_ADD, null, "test");
                                            }

                                        } else {
                                            if (contactId == -1) {
                                                contactName = "";
                                            }

                                            if(WaveServer.speechEnabled && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                                String errorMessage = WaveServer.mainActivity.getString(R.string.sp_dataerr_nosms) + " " + contactName;

                                                if(errorMessage.length() > 0)
                                                    Calculator.variables[Calculator.lastTextSlot].value = errorMessage;

                                                WaveServer.textToSpeech.speak(errorMessage, TextToSpeech.QUEUE_ADD, null, "test");
                                            }
                                        }

                                        break;
                                    }

                                    pendingUri = Uri.parse("content://sms/inbox");
                                    pendingSelection = null;
                                    pendingSelectionArgs = null;
                                    pendingProjection = new String[] {
                                            "date",
                                            "body",
                                            "person",
                                            "address"
                                    };
                                    // Newest first, so moveToFirst lands on the latest matching
                                    // message.
                                    pendingSortOrder = " date DESC";

                                    pendingBody = "";
                                    pendingAddress = "";
                                    pendingPerson = -1;
                                    pendingDate = 0;

                                    // build the search selection argument

                                    if(contactId != -1) {
                                        // The number is matched loosely through toLikePattern, so
                                        // spacing and hyphens stored in the inbox address don't
                                        // stop a match.
                                        if(contactNumber.length() > 0) {
                                            pendingSelection = " address LIKE ? ";
                                            pendingSelectionArgs = new String[1];
                                            pendingSelectionArgs[0] = toLikePattern(contactNumber);
                                        }
                                        else
                                        {
                                            // With no number, the inbox person column is matched
                                            // against contactId given as text.
                                            pendingSelection = " person = ? ";
                                            pendingSelectionArgs = new String[1];
                                            pendingSelectionArgs[0] = Integer.toString(contactId);
                                        }
                                    }

                                    Cursor messageCursor = WaveServer.instance.getContentResolver().query(pendingUri, pendingProjection, pendingSelection, pendingSelectionArgs, pendingSortOrder);

                                    // An empty inbox or no matching message ends the command
                                    // early. Speech is used only when sensorSource is 2.
                                    if (messageCursor == null || !messageCursor.moveToFirst()) {
                                        // if no match was found, log the error, and, if speech
                                        // is enabled, speak it.

                                        if(WaveServer.speechEnabled &&
                                                (selectedItem.sensorSource == 2 || selectedItem.sensorSource == 2) && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                            String errorMessage;

                                            if (selectedItem.smsText.length() == 0)
                                                errorMessage = WaveServer.mainActivity.getString(R.string.sp_dataerr_nosmsdb);
                                            else
                                                errorMessage = WaveServer.mainActivity.getString(R.string.sp_dataerr_nosms) + " " + selectedItem.smsText;

                                            if(errorMessage.length() > 0)
                                                Calculator.variables[Calculator.lastTextSlot].value = errorMessage;

                                            WaveServer.textToSpeech.speak(errorMessage, TextToSpeech.QUEUE_ADD, null, "test");
                                        }

                                        return;
                                    }

                                    // smsAddressColumn, smsDateColumn, smsBodyColumn and
                                    // smsPersonColumn (3, 0, 1, 2) follow pendingProjection: date,
                                    // body, person, address. Reordering either one breaks these
                                    // reads.
                                    pendingAddress = messageCursor.getString(smsAddressColumn);
                                    pendingDate = messageCursor.getLong(smsDateColumn);
                                    // For example, a message from today gives only the time, as "9
                                    // 41 AM".
                                    String messageDate = formatSpokenTime(pendingDate, 3);
                                    pendingBody = messageCursor.getString(smsBodyColumn);
                                    pendingPerson = messageCursor.getInt(smsPersonColumn);
                                    // finalString stays empty when the command has its own
                                    // response text; that text is expanded further down instead.
                                    String finalString = "";

                                    // Without a contact id, the name is looked up from the message
                                    // address. If there is no contact name, the address is spoken
                                    // one character at a time.
                                    if (contactId == -1) {
                                        // extract the contact name

                                        contactName = findContactName(pendingAddress, "");

                                        if(selectedItem.response.length() == 0) {
                                            if (contactName.length() == 0) {
                                                // The raw address is spelled out one character at a
                                                // time because there is no name to say.
                                                finalString = WaveServer.mainActivity.getString(R.string.sms_say1_nocontact) + " " + spaceLetters(pendingAddress);

                                                // now add the time and body

                                                finalString += WaveServer.mainActivity.getString(R.string.sms_say2) + " " + messageDate + ". " + pendingBody;
                                            } else {
                                                finalString = WaveServer.mainActivity.getString(R.string.sms_say1_noid) + " " + contactName + " " +
                                                        WaveServer.mainActivity.getString(R.string.sms_say2) + " " + messageDate + ". " + pendingBody;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // we have a contact name and number
                                        if(selectedItem.response.length() == 0) {
                                            finalString = WaveServer.mainActivity.getString(R.string.sms_say1_withid) + " " + contactName + " " +
                                                    WaveServer.mainActivity.getString(R.string.sms_say2) + " " + messageDate + ". " + pendingBody;
                                        }
                                    }

                                    // The record is stored even when nothing is spoken. outgoing
                                    // copies smsSent, which is always false on this path.
                                    int smsSlot = (Integer) Calculator.variableIndex.get("fs_sms_last_read");
                                    // fs_sms_last_read must be registered in variableIndex;
                                    // otherwise the unboxing above throws and the catch at the end
                                    // of this kind logs it.
                                    SmsRecord smsMessage = new SmsRecord();
                                    // address holds the contact's number, not the message address,
                                    // and is empty when no contact was searched for.
                                    smsMessage.address = contactNumber;
                                    smsMessage.body = pendingBody;
                                    smsMessage.name = contactName;
                                    smsMessage.date = pendingDate;
                                    smsMessage.outgoing = selectedItem.smsSent;
                                    Calculator.variables[smsSlot].value = smsMessage;

                                    // handle spoken messages and modal message

                                    if(selectedItem.response.length() != 0)
                                        finalString = MainActivity.expandTemplate(selectedItem.response);

                                    // A non-empty command text is expanded as a template, and it
                                    // replaces the built sentence before that sentence is stored
                                    // or spoken.
                                    if(finalString.length() > 0)
                                        Calculator.variables[Calculator.lastTextSlot].value = finalString;

                                    if(WaveServer.speechEnabled &&
                                            (selectedItem.sensorSource == 2 || selectedItem.sensorSource == 2) && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                        WaveServer.textToSpeech.speak(finalString, TextToSpeech.QUEUE_ADD, null, "test");
                                    }

                                    messageCursor.close();
                                }
                            }
                            catch (Exception ex) {
                                DebugLog.logException(ex);
                            }
                            break;
                        case 16:
                            // post and speak the text

                            if(selectedItem.speakText.length() > 0)
                                Calculator.variables[Calculator.lastTextSlot].value = selectedItem.speakText;

                            // speakText holds the text. It is posted only when non-empty, but the
                            // speech call runs whenever speech is on.
                            if(WaveServer.speechEnabled && sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                WaveServer.textToSpeech.speak(selectedItem.speakText, TextToSpeech.QUEUE_ADD, null, "test");
                            }

                            break;
                        // Finds the event that is calendarIndex places away from a date, in the
                        // chosen direction, stores it and opens it in the calendar app.
                        case 17:

                            try
                            {
                                // calendarStart holds the date expression. An empty expression means now.
                                java.util.Date matchingDate = parseDateExpression(selectedItem.calendarStart, null);

                                // Calendars are loaded lazily, on the first calendar command.
                                if(WaveServer.calendarIndex == -1)
                                    loadCalendars();

                                // eventProjection fixes which columns the loop below reads by
                                // position.
                                Uri readResultUri = Uri.parse("content://com.android.calendar/events");
                                // holidaySelector is closed after the loop and is only added to
                                // the selection when at least one calendar is flagged.
                                String holidaySelector = "(";
                                String readSelect = "";
                                // matches counts the flagged calendars, which decides where the OR
                                // or AND joiners go.
                                int matches = 0;

                                // Each calendar flagged as a holiday calendar adds a CALENDAR_ID
                                // test to the selector. The tests are "=" joined with OR when
                                // holidays are wanted, and "<>" joined with AND otherwise.
                                for(int n=0; n< calendarHolidayFlags.size(); n++)
                                {
                                    if((Boolean) calendarHolidayFlags.get(n))
                                    {
                                        // For example, flagged ids 4 and 9 give "(calendar_id = 4
                                        // OR calendar_id = 9 ) " when holidays are wanted, and the
                                        // same ids with "<>" and AND otherwise.
                                        String selectNumber = Long.toString(((Long) calendarIds.get(n)).longValue());

                                        if(matches != 0)
                                            holidaySelector += selectedItem.calendarHoliday ? " OR " : " AND ";
                                        if(selectedItem.calendarHoliday == true)
                                            holidaySelector += CalendarContract.Events.CALENDAR_ID + " = " + selectNumber + " ";
                                        else
                                            holidaySelector += CalendarContract.Events.CALENDAR_ID + " <> " + selectNumber + " ";
                                        matches++;
                                    }
                                }
                                holidaySelector += ") ";
                                // With no calendar flagged the selection starts with the date test.
                                if(matches > 0)
                                    readSelect += holidaySelector + " AND ";
                                // DTSTART is stored in epoch milliseconds, so the parsed date's
                                // getTime compares with it directly.
                                String dateString = Long.toString(matchingDate.getTime());

                                String readOrder;
                                // calendarBackward searches backwards, for events starting before the date
                                // with the newest first. Otherwise the search goes forwards, for
                                // events starting after the date with the soonest first.
                                if(selectedItem.calendarBackward)
                                {
                                    readOrder = CalendarContract.Events.DTSTART + " DESC ";
                                    readSelect += CalendarContract.Events.DTSTART + " < " + dateString;
                                }
                                else
                                {
                                    readOrder = CalendarContract.Events.DTSTART + " ASC ";
                                    readSelect += CalendarContract.Events.DTSTART + " > " + dateString;
                                }

                                // Each word of calendarTitle must appear in the title, description or
                                // location. Every word needs its own three bound arguments. For
                                // example, "team lunch" adds two groups and six patterns, from
                                // "%team%" to "%lunch%".
                                String [] matchingPhrases = selectedItem.calendarTitle.toLowerCase().split(" ");
                                ArrayList<String> phraseArgs = new ArrayList<String>();
                                // An empty title adds no word tests, so every event on the chosen
                                // side of the date matches.
                                if(selectedItem.calendarTitle.length() > 0)
                                {
                                    readSelect += " AND (";

                                    for(int i=0;i < matchingPhrases.length;i++)
                                    {
                                        if(i > 0)
                                            readSelect += " AND ";
                                        readSelect += " ( ";
                                        readSelect += " lower(" + CalendarContract.Events.TITLE + ") LIKE ? ";
                                        readSelect += " OR lower(" + CalendarContract.Events.DESCRIPTION + ") LIKE ? ";
                                        readSelect += " OR lower(" + CalendarContract.Events.EVENT_LOCATION + ") LIKE ? ";
                                        readSelect += " ) ";

                                        // Words are lowercased to match the lower() calls in the
                                        // SQL. Two spaces in a row give an empty word, whose "%%"
                                        // pattern matches any text.
                                        String phrasePattern = "%" + matchingPhrases[i] + "%";
                                        phraseArgs.add(phrasePattern);
                                        phraseArgs.add(phrasePattern);
                                        phraseArgs.add(phrasePattern);
                                    }

                                    readSelect += ") ";

                                }
                                // Pass null rather than an empty array when there are no words, so
                                // the argument count matches the zero placeholders.
                                String [] readArgs = phraseArgs.size() > 0 ? phraseArgs.toArray(new String[0]) : null;
                                Cursor cursor = WaveServer.instance.getContentResolver().query(readResultUri, eventProjection, readSelect, readArgs, readOrder);

                                if(cursor != null)
                                {
                                    String errorString;

                                    if(cursor.getCount() == 0) {
                                        errorString = WaveServer.instance.getString(R.string.cal_err_notfound);

                                        if(errorString.length() > 0)
                                            Calculator.variables[Calculator.lastTextSlot].value = errorString;

                                        if(WaveServer.speechEnabled) {
                                            if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                                WaveServer.textToSpeech.speak(errorString, TextToSpeech.QUEUE_ADD, null, "test");
                                            }
                                        }

                                        Toast.makeText(theContext, errorString,
                                                Toast.LENGTH_LONG).show();
                                    }
                                    else
                                    {
                                        CalendarEvent resultItem = new CalendarEvent();
                                        int targetEntry = 1;
                                        int entryNumber = 1;
                                        boolean found = false;
                                        long itemId = -1;
                                        String eventTitle = "";
                                        String eventDescription = "";
                                        String eventLocation = "";
                                        long eventDtStart = -1;
                                        long eventDtEnd = -1;

                                        try
                                        {
                                            // calendarIndex is the 1-based position of the event to
                                            // open. A value that isn't a number keeps 1, and any
                                            // value of 1 or less picks the first event.
                                            targetEntry = Integer.parseInt(selectedItem.calendarIndex);
                                        }
                                        catch (Exception exn)
                                        {

                                        }

                                        // For example, calendarIndex "3" stops on the third row,
                                        // once entryNumber has reached 3.
                                        if (cursor.moveToFirst()) {
                                            do {
                                                eventTitle = cursor.getString(0);
                                                eventDescription = cursor.getString(1);
                                                eventLocation = cursor.getString(2);
                                                eventDtStart = cursor.getLong(3);
                                                eventDtEnd = cursor.getLong(4);
                                                cursor.getLong(5);

                                                // The loop breaks on the wanted row, so the cursor
                                                // is still on it when _ID (column 6) is read below.
                                                // If there are fewer events than calendarIndex, nothing is
                                                // found.
                                                if(entryNumber >= targetEntry)
                                                {
                                                    found = true;
                                                    break;
                                                }
                                                else
                                                    entryNumber++;
                                            } while (cursor.moveToNext());
                                        }

                                        // fs_calendar_last_found must be registered in
                                        // variableIndex.
                                        int resultSlot = (Integer) Calculator.variableIndex.get("fs_calendar_last_found");
                                        // The slot is cleared first, so a miss leaves null rather
                                        // than an older result.
                                        Calculator.variables[resultSlot].value = null;

                                        if(found) {
                                            // load the event and launch it

                                            itemId = cursor.getLong(6);

                                            resultItem.title = eventTitle;
                                            resultItem.description = eventDescription;
                                            resultItem.eventLocation = eventLocation;
                                            resultItem.beginTime = eventDtStart;
                                            resultItem.endTime = eventDtEnd;
                                            Calculator.variables[resultSlot].value = resultItem;

                                            // The event id read from column 6 builds the event's
                                            // content URI, which ACTION_VIEW opens.
                                            android.net.Uri eventUri =ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, itemId);
                                            Intent intent = new Intent(Intent.ACTION_VIEW)
                                                    .setData(eventUri);

                                            // The begin and end extras tell the calendar app which
                                            // occurrence of the event to show.
                                            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, resultItem.beginTime);
                                            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, resultItem.endTime);


                                            // Starting an activity from a service context requires
                                            // FLAG_ACTIVITY_NEW_TASK.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                            WaveServer.instance.startActivity(intent);
                                        }
                                        else
                                        {
                                            errorString = WaveServer.instance.getString(R.string.cal_err_notfound);

                                            if(errorString.length() > 0)
                                                Calculator.variables[Calculator.lastTextSlot].value = errorString;

                                            if(WaveServer.speechEnabled) {
                                                if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                                    WaveServer.textToSpeech.speak(errorString, TextToSpeech.QUEUE_ADD, null, "test");
                                                }
                                            }

                                            Toast.makeText(theContext, errorString,
                                                    Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    // The cursor is closed on both the empty and the found paths.
                                    cursor.close();
                                }
                            }
                            catch(Exception e) {
                                DebugLog.logException(e);
                            }

                            break;

                        // Calendars are loaded first so that calendarId and calendarIndex point at
                        // the account's own calendar for the direct insert below.
                        case 18: {
                            // write a calendar event, either through the insert intent or directly

                            if(WaveServer.calendarIndex == -1)
                                loadCalendars();

                            // calendarTitle is the title, calendarDesc the description, calendarLoc the
                            // location and calendarStart the start expression.
                            String onTitle = selectedItem.calendarTitle;
                            String onDescription = selectedItem.calendarDesc;
                            String onLocation = selectedItem.calendarLoc;
                            java.util.Date startDate = parseDateExpression(selectedItem.calendarStart, null);
                            java.util.Date finishDate;
                            CalendarEvent resultItem;
                            long onStart;
                            long onFinish;
                            int resultSlot;

                            // The end time has three sources. calendarEnd is parsed relative to now.
                            // Without calendarEnd, calendarDuration is parsed relative to the start. Without
                            // either, the end is one hour after the start, so a 14:00 start ends
                            // at 15:00.
                            onStart = startDate.getTime();

                            if(selectedItem.calendarEnd.length() == 0) {
                                // no finish date has been specified. Use the duration, or
                                // one hour after the start date.

                                Calendar calcFinishDate = Calendar.getInstance();
                                calcFinishDate.setTime(startDate);

                                if(selectedItem.calendarDuration.length() == 0)
                                {
                                    calcFinishDate.add(Calendar.HOUR, 1);
                                    onFinish = calcFinishDate.getTimeInMillis();

                                }
                                else {
                                    // The duration text is parsed with the start as reference, so
                                    // relative text in calendarDuration counts from the start
                                    // rather than from now.
                                    finishDate = parseDateExpression(selectedItem.calendarDuration, startDate);
                                    onFinish = finishDate.getTime();
                                }
                            }
                            else {
                                finishDate = parseDateExpression(selectedItem.calendarEnd, null);
                                onFinish = finishDate.getTime();
                            }

                            // fs_calendar_last_written must be registered in variableIndex.
                            resultSlot = (Integer) Calculator.variableIndex.get("fs_calendar_last_written");
                            resultItem = new CalendarEvent();
                            resultItem.title = onTitle;
                            resultItem.description = onDescription;
                            resultItem.eventLocation = onLocation;
                            resultItem.beginTime = onStart;
                            resultItem.endTime = onFinish;
                            // The event is recorded before it is written, so the slot holds the
                            // attempt even if the insert fails.
                            Calculator.variables[resultSlot].value = resultItem;

                            // calendarCompose hands the prefilled event to the calendar app's insert
                            // screen. Otherwise the event is inserted directly into the account's
                            // own calendar.
                            if(selectedItem.calendarCompose) {
                                // ACTION_INSERT opens the calendar app's editor with the fields
                                // filled in; nothing is written until the user saves there.
                                Intent eventIntent = new Intent(Intent.ACTION_INSERT)
                                        .setData(CalendarContract.Events.CONTENT_URI)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra(CalendarContract.Events.TITLE, onTitle)
                                        .putExtra(CalendarContract.Events.DESCRIPTION, onDescription)
                                        .putExtra(CalendarContract.Events.EVENT_LOCATION, onLocation)
                                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, onStart)
                                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, onFinish);

                                WaveServer.instance.startActivity(eventIntent);
                            }
                            else
                            {
                                Uri uri = null;

                                ContentResolver cr = WaveServer.instance.getContentResolver();
                                ContentValues values = new ContentValues();
                                // calendarId is the account's own calendar as found by
                                // loadCalendars, and stays -1 when none was found.
                                values.put(CalendarContract.Events.CALENDAR_ID, Long.valueOf(WaveServer.calendarId));
                                values.put(CalendarContract.Events.TITLE, onTitle);
                                values.put(CalendarContract.Events.DESCRIPTION, onDescription);
                                values.put(CalendarContract.Events.EVENT_LOCATION, onLocation);
                                values.put(CalendarContract.Events.DTSTART, Long.valueOf(onStart));
                                values.put(CalendarContract.Events.DTEND, Long.valueOf(onFinish));
                                // The device's default zone is recorded as the event zone,
                                // alongside the epoch start and end times.
                                values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

                                // build the url with calendar name
                                Uri.Builder builder = CalendarContract.Events.CONTENT_URI.buildUpon();
                                // The account name and type come from the same index of the cached
                                // parallel lists. This requires calendarIndex to point at a loaded
                                // calendar.
                                builder.appendQueryParameter(CalendarContract.Events.ACCOUNT_NAME, (String)calendarNames.get(WaveServer.calendarIndex));
                                builder.appendQueryParameter(CalendarContract.Events.ACCOUNT_TYPE,(String)calendarAccountTypes.get(WaveServer.calendarIndex));
                                uri = builder.build();

                                Uri calendarInsertResult = null;
                                try {
                                    // Inserting needs calendar write permission; a refusal is
                                    // caught here and leaves calendarInsertResult null.
                                    calendarInsertResult = cr.insert(uri, values);
                                }
                                catch (Exception ex)
                                {
                                    DebugLog.logException(ex);
                                }

                                // The calendar is opened only after a successful insert. A failed
                                // insert is only logged.
                                if(calendarInsertResult != null) {
                                    // launch the calendar to display the new entry

                                    Intent eventIntent = new Intent(Intent.ACTION_VIEW)
                                            .setData(calendarInsertResult);

                                    eventIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, onStart);
                                    eventIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, onFinish);

                                    eventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    WaveServer.instance.startActivity(eventIntent);
                                }
                            }
                            break;
                        }

                        // Evaluates convertValue with Calculator and hands the amount,
                        // convertFrom, convertTo and the response text to ConversionThread.
                        case 19: {
                            // Every failure below breaks out of the switch before the thread
                            // starts, so a conversion runs only with an amount that was evaluated.
                            double amount = 0;

                            try
                            {
                                // convertValue is the amount expression. A single token is evaluated as
                                // is, and longer expressions are converted to postfix first.
                                CalcToken[] lineTokens = Calculator.tokenize(selectedItem.convertValue);

                                if(lineTokens == null)
                                {
                                    break;
                                }

                                // check whether the tokens are a simple variable, or if they need to be converted to postfix format

                                if(lineTokens != null){

                                    CalcToken amountToken;

                                    if(lineTokens.length == 1)
                                    {
                                        amountToken = Calculator.evaluate(lineTokens, selectedItem.convertValue);
                                    }
                                    else {
                                        Calculator.dumpTokenArray("tokens from string", lineTokens);
                                        lineTokens = Calculator.toPostfix(lineTokens, selectedItem.convertValue);
                                        Calculator.dumpTokenArray("rpn", lineTokens);
                                        amountToken = Calculator.evaluate(lineTokens, selectedItem.convertValue);
                                    }

                                    if(amountToken != null)
                                    {
                                        // get the double value of the amount resulting from the calculation

                                        CalcToken storeToken;

                                        // Status 2 means the result names a variable, so its value
                                        // is loaded into a new token.
                                        if(amountToken.type == 2)
                                        {
                                            // lookup the variable

                                            storeToken = new CalcToken();
                                            Calculator.loadVariable(selectedItem.convertValue, amountToken, storeToken);
                                        }
                                        else
                                            storeToken = amountToken;

                                        if(storeToken == null)
                                        {
                                            break;
                                        }

                                        // Only a double (status 5) or a long (status 4) is
                                        // accepted as the amount. Any other status leaves the
                                        // switch without converting anything.
                                        if(storeToken.type == 5)
                                        {
                                            amount = (Double) storeToken.value;
                                        }
                                        else if(storeToken.type == 4)
                                        {
                                            // A long amount is widened to double for the
                                            // conversion.
                                            amount = ((Long) storeToken.value).longValue();
                                        }
                                        else
                                        {
                                            break;
                                        }

                                    }
                                    else
                                        break;
                                }
                            }
                            catch(Exception e) {
                                // Any failure while evaluating leaves the command without converting
                                // anything.
                                break;
                            }

                            // Convert and speak on a new thread.

                            ConversionThread conversion = new ConversionThread(amount,
                                    selectedItem.convertFrom,
                                    selectedItem.convertTo,
                                    selectedItem.response);
                            conversion.start();

                            break;
                        }

                        // Runs the chartExp rows once per step while the process variable moves
                        // from chartVarStart toward chartVarEnd, samples the x and y variables
                        // into the WaveServer arrays, then opens the chart.
                        case 20: {
                            int chartErrorId = 0;
                            String errorSource;

                            // The label only marks where the error report starts. Any plain break
                            // inside this block leaves the whole switch and skips showError below.
                            // Only "break chartSetup" and an exception from the second try reach
                            // showError.
                            chartSetup:
                            {
                                String [] variableNames;
                                String processName;
                                int calcSlot;

                                try {
                                    // chartExp holds the rows to evaluate at each step, separated by
                                    // "|". chartVar names the variable that receives the x value of
                                    // each step.
                                    variableNames = selectedItem.chartExp.split("\\|");
                                    processName = selectedItem.chartVar;

                                    // A missing process variable is created as type 1 and
                                    // registered in variableIndex. Its slot is the current
                                    // variableCount, so the index and the array stay in step.
                                    if(Calculator.variableIndex.containsKey(processName) == false)
                                    {
                                        if(Calculator.variableCount >= Calculator.maxVariables)
                                        {
                                            Calculator.showError(processName, 0, R.string.calc_space);

                                            // The process variable cannot be created because the
                                            // table is full. The error is already shown here, so
                                            // this break leaves the switch and skips the report at
                                            // the end of the block.
                                            break;
                                        }

                                        Calculator.variables[Calculator.variableCount] = new CalcSlot();
                                        Calculator.variables[Calculator.variableCount].type = 1;
                                        Calculator.variables[Calculator.variableCount].name = processName;
                                        Calculator.variableIndex.put(processName, Calculator.variableCount);
                                        Calculator.variableCount++;
                                    }

                                    // calcSlot is the process variable's slot; each step writes
                                    // the current x into it before the rows run.
                                    calcSlot = (Integer) Calculator.variableIndex.get(processName);
                                    errorSource = selectedItem.chartSteps;
                                    // errorSource and chartErrorId are updated before each parse.
                                    // If a later parse throws, the empty catch falls through to
                                    // showError with the field that was being read. For example, a
                                    // bad end value reports selectedItem.chartVarEnd with
                                    // chart_err_end.
                                    chartErrorId = R.string.chart_err_step;
                                }
                                catch (Exception except1)
                                {
                                    errorSource = "";

                                    // This is the only place that jumps straight to the error
                                    // report. It uses an empty errorSource and a chartErrorId of
                                    // 0, because the first try failed before either was set.
                                    break chartSetup;
                                }

                                try
                                {
                                    // A step count that is not a number throws here and is
                                    // reported after the block with chartSteps and chart_err_step.
                                    int stepCount = Integer.parseInt(selectedItem.chartSteps);

                                    // Zero or negative steps report the step error directly and
                                    // leave the switch.
                                    if(stepCount <= 0)
                                    {
                                        Calculator.showError(errorSource, 0, R.string.chart_err_step);

                                        break;
                                    }

                                    errorSource = selectedItem.chartVarStart;
                                    chartErrorId = R.string.chart_err_start;
                                    double startValue = Double.parseDouble(selectedItem.chartVarStart);
                                    errorSource = selectedItem.chartVarEnd;
                                    chartErrorId = R.string.chart_err_end;

                                    double stepSize;

                                    // This is the x increment per step. The end value itself is
                                    // never sampled. For example, start 0, end 10 and 5 steps give
                                    // an increment of 2 and x values 0, 2, 4, 6 and 8.
                                    stepSize = (Double.parseDouble(selectedItem.chartVarEnd) - startValue)/stepCount;

                                    // chartVarX lists the variables read as x values and chartVarY lists
                                    // those read as y values. They pair up by position, so both
                                    // comma lists must have the same number of entries.
                                    String [] xNames = selectedItem.chartVarX.split(",");
                                    String [] yNames = selectedItem.chartVarY.split(",");

                                    // check the length of the names array is non-zero and that the two arrays are the same size

                                    if(xNames.length == 0 || xNames.length != yNames.length){

                                        // A blank chartVarX still splits into one empty entry, so
                                        // this test mainly catches lists with different counts.
                                        Calculator.showError(selectedItem.chartVarX + " + " + selectedItem.chartVarY, 0, R.string.chart_err_badaxes);

                                        break;
                                    }

                                    // store the variable slots of the identifiers listed for the x and y values

                                    int[] xValues = new int[xNames.length];
                                    // yValues is sized from xNames, which the check above proved
                                    // equal in length to yNames.
                                    int[] yValues = new int[xNames.length];

                                    // check if an optional list of legends has been specified
                                    if(selectedItem.chartLegends.length() > 0)
                                    {
                                        // Legends are optional. When given, there must be exactly
                                        // one per series. When absent, seriesNames is set to null
                                        // so no legends are left over from an earlier chart.
                                        WaveServer.seriesNames = selectedItem.chartLegends.split(",");
                                        // For example, legends "a,b" with three series report
                                        // chart_err_legcount and leave the switch.
                                        if(WaveServer.seriesNames.length != xValues.length)
                                        {

                                            Calculator.showError(selectedItem.chartLegends, 0, R.string.chart_err_legcount);

                                            break;
                                        }
                                    }
                                    else
                                        WaveServer.seriesNames = null;

                                    // create or find identifiers for the x and y values

                                    for(int i=0;i < xValues.length;i++)
                                    {
                                        processName = xNames[i];

                                        // check the identifier exists. If not, create it.

                                        if(Calculator.variableIndex.containsKey(processName) == false)
                                        {
                                            if(Calculator.variableCount >= Calculator.maxVariables)
                                            {
                                                Calculator.showError(selectedItem.chartVar, 0, R.string.calc_space);

                                                // Inside this loop, break leaves only the for loop,
                                                // not the command. Chart setup goes on with the
                                                // remaining entries of xValues and yValues still 0.
                                                break;
                                            }

                                            Calculator.variables[Calculator.variableCount] = new CalcSlot();
                                            Calculator.variables[Calculator.variableCount].type = 1;
                                            Calculator.variables[Calculator.variableCount].name = processName;
                                            Calculator.variableIndex.put(processName, Calculator.variableCount);
                                            xValues[i] = Calculator.variableCount;
                                            Calculator.variableCount++;
                                        }
                                        else
                                        {
                                            xValues[i] = (Integer) Calculator.variableIndex.get(processName);
                                        }

                                        processName = yNames[i];

                                        // check the identifier exists. If not, create it.

                                        if(Calculator.variableIndex.containsKey(processName) == false)
                                        {
                                            if(Calculator.variableCount >= Calculator.maxVariables)
                                            {
                                                Calculator.showError(selectedItem.chartVar, 0, R.string.calc_space);

                                                // As above, this break ends only the identifier
                                                // loop.
                                                break;
                                            }

                                            Calculator.variables[Calculator.variableCount] = new CalcSlot();
                                            Calculator.variables[Calculator.variableCount].type = 1;
                                            Calculator.variables[Calculator.variableCount].name = processName;
                                            Calculator.variableIndex.put(processName, Calculator.variableCount);
                                            yValues[i] = Calculator.variableCount;
                                            Calculator.variableCount++;
                                        }
                                        else
                                        {
                                            yValues[i] = (Integer) Calculator.variableIndex.get(processName);
                                        }

                                    }

                                    // allocate the chart data arrays

                                    int [] arrayDims = new int[2];
                                    arrayDims[0] = xValues.length;
                                    arrayDims[1] = stepCount;

                                    // Both arrays are laid out [series][step]. For example, 2
                                    // series over 5 steps give two rows of 5 doubles each.
                                    WaveServer.xValues = (double[][]) Array.newInstance(double.class, arrayDims);

                                    arrayDims = new int[2];
                                    arrayDims[0] = xValues.length;
                                    arrayDims[1] = stepCount;

                                    WaveServer.yValues = (double[][]) Array.newInstance(double.class, arrayDims);

                                    double currentX = startValue;
                                    double xRead;
                                    double yRead;
                                    // errorFlag stays true once set; later steps never clear it.
                                    boolean errorFlag = false;

                                    // initialise the title and axis titles displayed by the chart

                                    WaveServer.chartTitle = selectedItem.chartTitle;
                                    WaveServer.xAxisTitle = selectedItem.chartLabelX;
                                    WaveServer.yAxisTitle = selectedItem.chartLabelY;

                                    // Each step sets x, runs every row, then copies each series' x
                                    // and y variables into column j of the arrays.
                                    for(int j=0; j< stepCount;j++)
                                    {
                                        // set the x reference for this cycle, as a whole number when close enough

                                        long wholeX = (int)(0.000001 + currentX);

                                        // Adding 0.000001 before the int cast keeps a value like
                                        // 2.9999999 from truncating to 2. That value is stored as
                                        // the long 3 (type 4), while 2.5 stays a double (type 5).
                                        if(Math.abs(wholeX - currentX) < 0.000005)
                                        {
                                            Calculator.variables[calcSlot].type = 4;
                                            Calculator.variables[calcSlot].value = wholeX;
                                        }
                                        else
                                        {
                                            Calculator.variables[calcSlot].type = 5;
                                            Calculator.variables[calcSlot].value = currentX;
                                        }

                                        // read and compute all the rows in the process

                                        for(int n = 0; n < variableNames.length; n++)
                                        {
                                            // Rows made only of spaces, tabs or line breaks are
                                            // skipped. Every other row is evaluated for its effect
                                            // on the variables, and its result is discarded.
                                            if(variableNames[n].length() > 0)
                                            {
                                                String entry = variableNames[n];
                                                boolean actionable = false;

                                                // Scanning stops at the first visible character, so
                                                // a row such as "  x = 1" counts as actionable.
                                                for(int index = 0; index < entry.length();index++)
                                                {
                                                    char cmdChar = entry.charAt(index);
                                                    if(cmdChar != ' ' && cmdChar != '\n' && cmdChar != '\r' && cmdChar != '\t') {
                                                        actionable = true;
                                                        break;
                                                    }
                                                }

                                                if(!actionable)
                                                    continue;

                                                // tokenize the row

                                                CalcToken [] lineTokens = Calculator.tokenize(entry);
                                                // A row that fails to tokenize stops the remaining
                                                // rows of this step and marks the chart as failed.
                                                if(lineTokens == null){
                                                    errorFlag = true;

                                                    break;
                                                }

                                                CalcToken startToken;
                                                CalcToken storeToken;

                                                if(lineTokens.length == 1)
                                                {
                                                    storeToken = Calculator.evaluate(lineTokens, entry);
                                                }
                                                else {
                                                    storeToken = Calculator.evaluate(Calculator.toPostfix(lineTokens, entry), entry);
                                                }

                                                if(storeToken == null)
                                                {
                                                    errorFlag = true;

                                                    break;
                                                }

                                                if(storeToken.type == 2)
                                                {
                                                    // lookup the variable

                                                    startToken = new CalcToken();
                                                    Calculator.loadVariable(entry, storeToken, startToken);
                                                }
                                                else
                                                    startToken = storeToken;

                                                if(startToken == null){
                                                    errorFlag = true;

                                                    break;
                                                }
                                            }
                                        }

                                        // read in the x and y values for each entry as longs or doubles

                                        for(int i=0;i < xValues.length;i++)
                                        {
                                            // Each x and y variable must end up as type 5 (double)
                                            // or type 4 (long) after the rows run. Any other type
                                            // reports the axis list and sets errorFlag.
                                            if(Calculator.variables[xValues[i]].type == 5)
                                                xRead = (Double) Calculator.variables[xValues[i]].value;
                                            else if(Calculator.variables[xValues[i]].type == 4)
                                                xRead = ((Long) Calculator.variables[xValues[i]].value).longValue();
                                            else
                                            {
                                                // The break leaves the series loop, so later series
                                                // of this step keep 0 in their arrays.
                                                Calculator.showError(selectedItem.chartVarX, 0, R.string.chart_err_badvarx);

                                                errorFlag = true;

                                                break;
                                            }

                                            WaveServer.xValues[i][j] = xRead;

                                            if(Calculator.variables[yValues[i]].type == 5)
                                                yRead = (Double) Calculator.variables[yValues[i]].value;
                                            else if(Calculator.variables[yValues[i]].type == 4)
                                                yRead = ((Long) Calculator.variables[yValues[i]].value).longValue();
                                            else
                                            {
                                                Calculator.showError(selectedItem.chartVarY, 0, R.string.chart_err_badvary);

                                                errorFlag = true;

                                                break;
                                            }

                                            WaveServer.yValues[i][j] = yRead;
                                        }

                                        // The x value grows by repeated addition, so small
                                        // floating point drift builds up over the steps. That
                                        // drift is why the whole-number snap above is needed.
                                        currentX += stepSize;
                                    }

                                    // errorFlag only ends the inner loops. The remaining steps
                                    // still run, but the chart activity is not opened.
                                    if(!errorFlag)
                                    {

                                        // if there was a chart activity, close it and show the new chart

                                        if(WaveServer.chartActivity != null)
                                        {
                                            // Any open chart activity is closed first, so only the
                                            // newest chart is shown.
                                            WaveServer.chartActivity.finish();
                                            WaveServer.chartActivity = null;
                                        }

                                        if(WaveServer.mainActivity != null) {
                                            // No extras are attached; the chart data, titles and
                                            // legends are left in WaveServer fields before the
                                            // start.
                                            Intent chartIntent = new Intent(WaveServer.mainActivity, CalcAChartActivity.class);

                                            WaveServer.mainActivity.startActivity(chartIntent);
                                        }
                                    }

                                    // Reached after a chart is built, or after errorFlag was set.
                                    // Leaving the switch here keeps the chartSetup error report
                                    // from also running.
                                    break;
                                }
                                catch (Exception except2)
                                {
                                }
                            }

                            // Reached only after "break chartSetup" or after an exception in the
                            // second try, which the empty catch swallows. errorSource and
                            // chartErrorId then name the last field that was being parsed.
                            Calculator.showError(errorSource, 0, chartErrorId);

                            break;
                        }

                        // Any other kind, including 6, builds no intent and does nothing in this
                        // switch.
                        default:
                            break;
                    }

                    // Extras and data are added only for the intent-based kinds; the other kinds
                    // leave intToRun null.
                    if(intToRun != null)
                    {
                        // Intent.setType clears the data and setData clears the type. So the type
                        // alone is set only when there is no data, and both are set together with
                        // setDataAndType below.
                        if(selectedItem.mimeType.length() > 0 && selectedItem.data.length() == 0)
                            intToRun.setType(selectedItem.mimeType);

                        if(selectedItem.startType != 3 && selectedItem.categories.size() > 0)
                        {
                            for(int i = 0; i < selectedItem.categories.size(); i++)
                                intToRun.addCategory((String) selectedItem.categories.get(i));
                        }

                        // flags is a bit set added to whatever flags the intent builder already
                        // set.
                        if(selectedItem.flags != 0)
                            intToRun.addFlags(selectedItem.flags);

                        if(selectedItem.data.length() > 0)
                        {
                            if(selectedItem.mimeType.length() == 0)
                                intToRun.setData(Uri.parse(selectedItem.data));
                            else if(selectedItem.data.startsWith("file://"))
                                intToRun.setDataAndType(Uri.fromFile(new File(selectedItem.data.substring(7))), selectedItem.mimeType);
                            else
                                intToRun.setDataAndType(Uri.parse(selectedItem.data), selectedItem.mimeType);
                        }

                        // add the extras; each type pair holds the value kind and whether it is an array

                        if(selectedItem.extraTypes.size() > 0)
                        {
                            // extraTypes and extraValues are parallel lists. Entry i of extraTypes
                            // gives the value kind (first) and an array flag (second). Entry i of
                            // extraValues gives the key (first) and either a string or a list of
                            // Pairs whose second fields hold the elements.
                            for(int i = 0; i < selectedItem.extraTypes.size(); i++)
                            {
                                Pair typePair = (Pair) selectedItem.extraTypes.get(i);
                                // arrayFlag 0 means a single value; any other value means
                                // keyValue.second is a list of Pairs.
                                int arrayFlag = (Integer) typePair.second;
                                Pair keyValue = (Pair) selectedItem.extraValues.get(i);
                                String extraKey = (String) keyValue.first;

                                // The value kinds are 0 boolean, 1 byte, 2 char, 3 text, 4 float,
                                // 5 int, 6 long, 7 short, 8 string, 9 double and 50 key event.
                                switch((Integer) typePair.first)
                                {
                                    case 0: {
                                        if(arrayFlag == 0) {
                                            // Boolean.parseBoolean treats any text other than
                                            // "true", in any case, as false.
                                            intToRun.putExtra(extraKey, Boolean.parseBoolean((String) keyValue.second));
                                            break;
                                        }
                                        ArrayList items = (ArrayList) keyValue.second;
                                        boolean[] values = new boolean[items.size()];
                                        for(int k = 0; k < values.length; k++)
                                            values[k] = Boolean.parseBoolean((String) ((Pair) items.get(k)).second);
                                        intToRun.putExtra(extraKey, values);
                                        break;
                                    }
                                    case 1: {
                                        if(arrayFlag == 0) {
                                            // Byte.parseByte accepts only -128 to 127; anything
                                            // else throws and ends the extras loop through the
                                            // outer catch.
                                            intToRun.putExtra(extraKey, Byte.parseByte((String) keyValue.second));
                                            break;
                                        }
                                        ArrayList items = (ArrayList) keyValue.second;
                                        byte[] values = new byte[items.size()];
                                        for(int k = 0; k < values.length; k++)
                                            values[k] = Byte.parseByte((String) ((Pair) items.get(k)).second);
                                        intToRun.putExtra(extraKey, values);
                                        break;
                                    }
                                    case 2: {
                                        if(arrayFlag == 0) {
                                            // A char extra takes only the first character of the
                                            // value.
                                            intToRun.putExtra(extraKey, ((String) keyValue.second).charAt(0));
                                            break;
                                        }
                                        ArrayList items = (ArrayList) keyValue.second;
                                        char[] values = new char[items.size()];
                                        for(int k = 0; k < values.length; k++)
                                            values[k] = ((String) ((Pair) items.get(k)).second).charAt(0);
                                        intToRun.putExtra(extraKey, values);
                                        break;
                                    }
                                    case 3: {
                                        if(arrayFlag == 0) {
                                            intToRun.putExtra(extraKey, (CharSequence) keyValue.second);
                                            break;
                                        }
                                        ArrayList items = (ArrayList) keyValue.second;
                                        CharSequence[] values = new CharSequence[items.size()];
                                        for(int k = 0; k < values.length; k++)
                                            values[k] = (CharSequence) ((Pair) items.get(k)).second;
                                        intToRun.putExtra(extraKey, values);
                                        break;
                                    }
                                    case 4: {
                                        if(arrayFlag == 0) {
                                            intToRun.putExtra(extraKey, Float.parseFloat((String) keyValue.second));
                                            break;
                                        }
                                        ArrayList items = (ArrayList) keyValue.second;
                                        float[] values = new float[items.size()];
                                        for(int k = 0; k < values.length; k++)
                                            values[k] = Float.parseFloat((String) ((Pair) items.get(k)).second);
                                        intToRun.putExtra(extraKey, values);
                                        break;
                                    }
                                    case 5: {
                                        if(arrayFlag == 0) {
                                            intToRun.putExtra(extraKey, Integer.parseInt((String) keyValue.second));
                                            break;
                                        }
                                        ArrayList items = (ArrayList) keyValue.second;
                                        int[] values = new int[items.size()];
                                        for(int k = 0; k < values.length; k++)
                                            values[k] = Integer.parseInt((String) ((Pair) items.get(k)).second);
                                        intToRun.putExtra(extraKey, values);
                                        break;
                                    }
                                    case 6: {
                                        if(arrayFlag == 0) {
                                            intToRun.putExtra(extraKey, Long.parseLong((String) keyValue.second));
                                            break;
                                        }
                                        ArrayList items = (ArrayList) keyValue.second;
                                        // This is a Long[] array, not long[], so it goes through
                                        // the Serializable overload. Receivers must read it with
                                        // getSerializableExtra.
                                        Long[] values = new Long[items.size()];
                                        for(int k = 0; k < values.length; k++)
                                            values[k] = Long.parseLong((String) ((Pair) items.get(k)).second);
                                        intToRun.putExtra(extraKey, values);
                                        break;
                                    }
                                    case 7: {
                                        if(arrayFlag == 0) {
                                            intToRun.putExtra(extraKey, Short.parseShort((String) keyValue.second));
                                            break;
                                        }
                                        ArrayList items = (ArrayList) keyValue.second;
                                        short[] values = new short[items.size()];
                                        for(int k = 0; k < values.length; k++)
                                            values[k] = Short.parseShort((String) ((Pair) items.get(k)).second);
                                        intToRun.putExtra(extraKey, values);
                                        break;
                                    }
                                    case 8: {
                                        if(arrayFlag == 0) {
                                            // A missing string value is sent as an empty string
                                            // rather than left out.
                                            if(keyValue.second == null) {
                                                intToRun.putExtra(extraKey, "");
                                                break;
                                            }
                                            // Only EXTRA_TEXT gets markup handling. A '<' followed
                                            // later by a '>' sends the text as a styled Spanned,
                                            // so "<b>hi</b>" arrives bold.
                                            if(extraKey.compareTo(Intent.EXTRA_TEXT) == 0) {
                                                // send text that looks like markup as html
                                                String textValue = (String) keyValue.second;
                                                int tagStart = textValue.indexOf("<");
                                                int tagEnd = textValue.indexOf(">");
                                                // For example, "a > b < c" has its ">" before its
                                                // "<" and is sent as plain text.
                                                if(tagStart >= 0 && tagEnd > 0 && tagStart < tagEnd) {
                                                    intToRun.putExtra(extraKey, Html.fromHtml((String) keyValue.second));
                                                    break;
                                                }
                                                intToRun.putExtra(extraKey, (String) keyValue.second);
                                                break;
                                            }
                                            intToRun.putExtra(extraKey, (String) keyValue.second);
                                            break;
                                        }
                                        ArrayList items = (ArrayList) keyValue.second;
                                        String[] values = new String[items.size()];
                                        for(int k = 0; k < values.length; k++)
                                            values[k] = (String) ((Pair) items.get(k)).second;
                                        intToRun.putExtra(extraKey, values);
                                        break;
                                    }
                                    case 9: {
                                        if(arrayFlag == 0) {
                                            intToRun.putExtra(extraKey, Double.parseDouble((String) keyValue.second));
                                            break;
                                        }
                                        ArrayList items = (ArrayList) keyValue.second;
                                        double[] values = new double[items.size()];
                                        for(int k = 0; k < values.length; k++)
                                            values[k] = Double.parseDouble((String) ((Pair) items.get(k)).second);
                                        intToRun.putExtra(extraKey, values);
                                        break;
                                    }
                                    // A key event extra is sent only in single form. The array
                                    // form adds nothing.
                                    case 50:
                                        if(arrayFlag == 0) {
                                            if(keyValue.second == null) {
                                                // A missing key event is sent as an empty string
                                                // under the same key.
                                                intToRun.putExtra(extraKey, "");
                                                break;
                                            }
                                            KeyEvent keyEvent = (KeyEvent) keyValue.second;
                                            intToRun.putExtra(extraKey, keyEvent);
                                        }
                                        break;
                                    default:
                                        break;
                                }

                                // For the one target app matched by appName, the keyword and
                                // description are added. This runs once per extra and never when
                                // the item has no extras.
                                if(selectedItem.appName.contains("FlickNet")) {
                                    // Putting the same two extras again on each pass still leaves
                                    // one value per key.
                                    intToRun.putExtra("tag", selectedItem.tag);
                                    intToRun.putExtra("cmddesc", selectedItem.description);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure while building extras is only logged. Dispatch below still goes
                    // ahead with the intent as far as it was built.
                    DebugLog.logException(e);
                }

                try
                {
                    // On a locked device, the intents and the command are stored in WaveServer for
                    // UnlockActivity, and nothing is sent here. With no main activity, the command
                    // is dropped.
                    if(!WaveServer.screenOn && selectedItem.doUnlockScreen)
                    {
                        // the device must be unlocked first; hand the command over

                        if(WaveServer.mainActivity != null) {
                            // intToRun is null for the built-in kinds 9 to 20 and is stored as
                            // such.
                            WaveServer.pendingIntent = intToRun;
                            WaveServer.pendingKeyUpIntent = keyUpIntent;
                            WaveServer.pendingCommand = selectedItem;
                            // UnlockActivity is started from mainActivity, an activity context, so
                            // no NEW_TASK flag is needed.
                            WaveServer.mainActivity.startActivity(new Intent(WaveServer.mainActivity, UnlockActivity.class));
                        }
                    }
                    else
                    {
                        // Only the intent kinds are dispatched here; the built-in kinds fall to
                        // default.
                        switch(selectedItem.startType) {
                            // Starting an activity from a context that is not an activity requires
                            // FLAG_ACTIVITY_NEW_TASK, so it is added when missing.
                            case 0:
                                // start the activity in a new task.
                                if ((intToRun.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
                                    intToRun.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                theContext.startActivity(intToRun);

                                break;
                            case 1:
                                intToRun.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                theContext.startActivity(intToRun);

                                break;
                            case 2:
                                theContext.startActivity(intToRun);

                                break;
                            case 3:
                                intToRun.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                theContext.startActivity(intToRun);

                                break;
                            // On newer Android versions a service start from the background can be
                            // refused with an exception, which the catch below shows as the
                            // cmd_badintent toast.
                            case 4:
                                // start the service.

                                theContext.startService(intToRun);

                                break;
                            case 5:
                                theContext.sendBroadcast(intToRun);
                                break;
                            case 7:
                                try
                                {
                                    // requestCode is the request code, so the result comes back to
                                    // the main activity under that code.
                                    WaveServer.mainActivity.startActivityForResult(intToRun, selectedItem.requestCode);
                                }
                                catch (Exception e)
                                {
                                    // Failures of the result request are logged here, so the
                                    // cmd_badintent toast does not appear for this kind.
                                    DebugLog.logException(e);
                                }
                                break;
                            // Key commands take one of four paths. Headset hook with a target
                            // package, or any key other than headset hook and 999, sends ordered
                            // down and up broadcasts. Without a target package, headset hook goes
                            // to the telecom media session. The value 999 ends the current call.
                            case 8:
                                // pkgName must be longer than one character to count as a target
                                // package here. A headset hook with no package falls through to
                                // the media session path.
                                if (selectedItem.key == KeyEvent.KEYCODE_HEADSETHOOK && selectedItem.pkgName.length() > 1) {
                                    // sendOrderedBroadcast delivers to receivers one at a time in
                                    // priority order, and any receiver may stop it from going
                                    // further.
                                    theContext.sendOrderedBroadcast(intToRun, null);
                                    theContext.sendOrderedBroadcast(keyUpIntent, null);
                                    break;
                                }

                                // For example, KEYCODE_MEDIA_PLAY_PAUSE takes this path with or
                                // without a package.
                                if (selectedItem.key != KeyEvent.KEYCODE_HEADSETHOOK && selectedItem.key != 999) {
                                    theContext.sendOrderedBroadcast(intToRun, null);
                                    theContext.sendOrderedBroadcast(keyUpIntent, null);
                                    break;
                                }

                                // The session and call paths below need API 21 or later. Older
                                // devices only get the cmd_needs5 toast.
                                if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
                                    Toast.makeText(WaveServer.mainActivity, WaveServer.mainActivity.getString(R.string.cmd_needs5), Toast.LENGTH_LONG).show();
                                    break;
                                }

                                // Both the session path and the call path run only when the device
                                // is on API 21 or later.
                                if (selectedItem.key == KeyEvent.KEYCODE_HEADSETHOOK) {
                                    dispatchHeadsetHook();
                                    break;
                                }

                                // Reached only for key 999 on API 21 or later.
                                endPhoneCall();
                                break;
                            default:
                                break;
                        }
                    }

                    // The spoken text runs after the dispatch for every kind that reaches this
                    // point, including the sound kind; kind 19's ConversionThread speaks its own.
                    if(selectedItem.response.length() > 0 && selectedItem.startType != 19)
                    {
                        String finalString;
                        finalString = MainActivity.expandTemplate(selectedItem.response);

                        if(finalString.length() > 0)
                            Calculator.variables[Calculator.lastTextSlot].value = finalString;

                        if(WaveServer.speechEnabled) {
                            if(sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {

                                WaveServer.textToSpeech.speak(finalString, TextToSpeech.QUEUE_ADD, null, "test");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Failures here include a null intent from a kind that built none. The message
                    // is posted to the UI thread.
                    DebugLog.logException(e);

                    // With no main activity the failure is only logged and no toast is shown.
                    if (WaveServer.mainActivity != null) {
                        updateUi = new ToastTask(this,
                                WaveServer.mainActivity.getString(R.string.cmd_badintent) + e.getMessage());
                        WaveServer.mainActivity.runOnUiThread(updateUi);
                    }
                }
            }
        }
    }

    /**
     * Only the first Google account is checked. It is returned only if it has an '@' after the
     * first character; otherwise the result is empty.
     */
    public String getGoogleAccount() {
        // Account visibility follows the platform's rules for this app, so the list may be empty
        // even when Google accounts exist on the device.
        AccountManager ac = AccountManager.get(WaveServer.instance);
        Account[] accounts = ac.getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }
        // return the first account that looks like an email address
        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String email = possibleEmails.get(0);
            // For example, a name with "@" at position 0, or with no "@", gives an empty string.
            if (email != null && email.indexOf("@") > 0) {
                return email;
            }
        }
        return "";
    }

    /**
     * Does nothing while cameraState is null. The handler must be created after start, because a
     * HandlerThread has no looper before it runs.
     */
    public void startCameraThread(int cameraIndex) {
        if(cameraState != null) {
            // Initialize the handler instances

            cameraState.handlerThreads[cameraIndex] = new android.os.HandlerThread("CameraBackground");
            cameraState.handlerThreads[cameraIndex].start();
            // The handler posts work onto that background thread; stopCameraThread later quits the
            // thread and clears both references.
            cameraState.handlers[cameraIndex] = new Handler(cameraState.handlerThreads[cameraIndex].getLooper());
        }
    }

    /**
     * Ends the current phone call through hidden telephony classes reached by reflection. Any
     * failure anywhere in the chain is logged, and nothing else happens.
     */
    public void endPhoneCall()
    {
        try
        {
            // Class.forName throws when the interface is absent, and the catch below logs it.
            Class c = Class.forName("com.android.internal.telephony.ITelephony");

            // The stub class is taken as the first inner class, so its asInterface method turns
            // the phone service binder into an object on which endCall can be invoked.
            Class[] inners = c.getClasses();

            // the stub class is taken as the first inner class

            Class stub = inners[0];

            Class serviceManagerClass = Class.forName("android.os.ServiceManager"); // reflect the class by name

            Class serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative"); // reflect the class by name

            Method getService = // get the method 'getService' from 'serviceManagerClass'
                    serviceManagerClass.getMethod("getService", String.class);

            Method tempInterfaceMethod =  // get the method 'asInterface' from 'serviceManagerNativeClass'
                    serviceManagerNativeClass.getMethod("asInterface", IBinder.class);

            Binder tBinder = new Binder(); // instantiate a new Binder object

            // A binder with no interface attached is only used to build a ServiceManagerNative
            // proxy, so that the chain below has an object to pass as the receiver.
            tBinder.attachInterface(null, "fake");

            // getService is static, so Method.invoke ignores the receiver passed to it. The proxy
            // built from tBinder only needs to be created without throwing.
            IBinder retbinder =  // retrieve the binder of the "phone" service
                    (IBinder) getService.invoke(
                            tempInterfaceMethod.invoke(null, tBinder),
                            Context.TELEPHONY_SERVICE);

            // asInterface wraps the phone service binder in the interface's proxy.
            Method serviceMethod =  // Get the method 'asInterface' from stub
                    stub.getMethod("asInterface", IBinder.class);

            Object telephonyService =
                    serviceMethod.invoke(null, retbinder);

            // endCall is looked up on the interface, so invoking it runs the proxy's
            // implementation.
            Method endCall = // Get the method 'endCall'
                    c.getMethod("endCall");

            // endCall takes no arguments and is invoked on the telephony object from the stub's
            // asInterface.
            endCall.invoke(telephonyService);

        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }

}
