/*
 * Evaluates calculator expressions written with symbols or English words, such as "6 multiplied by
 * 7". tokenize turns the text into CalcToken values, translating operator and number words through
 * the word tables and registering new names as empty variable slots; toPostfix reorders the tokens
 * by operatorPrecedence; evaluate runs the postfix array on a stack and returns one token. Names
 * are read through loadVariable, whose loaders fetch the fs_ built-ins from location, clipboard,
 * message, calendar, contact and date records. initWordTables and initVariables must run before
 * tokenize. Errors are shown through showError, and tokenize and evaluate then return null.
 */
package com.valleno.wavewear;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

// Token and variable types used throughout:
// 1 empty, 2 name, 4 integer, 5 real, 6 text, 7 '(', 8 ')', 9 operator,
// 10 location, 11 clipboard, 12 SMS, 13 calendar event, 14 contact,
// 17 date, 18 field, 19 function
public class Calculator {
    /**
     * Shared by every rand call in evaluate. initVariables and any assignment to fs_random_seed
     * call setSeed on it, so the sequence of rand results starts over from the same point after
     * each reseed with the same value.
     */
    public static Random random = new Random();

    /**
     * Operator words: words[i] stands for symbols[i], so the two arrays must stay aligned by index
     * whenever an entry is added or removed. Joined forms such as "dividedby" and
     * "raisedtothepower" let tokenize merge consecutive words into one operator: after "divided"
     * it tries "divided" plus the next word, and when "dividedby" is listed the word "by" adds no
     * token. initWordTables maps each word to its index, and a word listed twice keeps its later
     * index.
     */
    public static final String[] words = new String[]{"add", "added", "plus",
            "minus", "subtract", "subtracted", "from", "x", "by", // 9
            "time", "times", "multiply", "multiplied", "multipliedby",
            "over", "div", "divide", "divided", "dividedby", // 19
            "to", "tothe", "power", "topower", "tothepower", "raise",
            "raised", "raisedby", "raisedto", "raisedtothe", // 29
            "raisedtothepower", "mod", "modulo", "equal", "equals",
            "become", "becomes", "open", "openparen", // 38
            "openparenthesis", "openparentheses", "openbrace", "openbraces",
            "openbracket", "openbrackett", "openbrackets",
            "close", "clothes", "closeparen", "closeparenthesis",
            "closeparentheses", "closebrace", "closebraces",
            "closebracket", "closebrackett", "closebrackets",
            "square", "squared", "cube", "cubed",
            "second", "third", "fourth", "forth", "fifth", "nd", "rd", "th",
            "the", "by"
    };
    /**
     * Symbol for each entry of words. A one-character symbol becomes one operator or parenthesis
     * token; "^2" and "^3" become the operator "^" followed by the number 2 or 3, so "3 squared"
     * tokenizes as 3 ^ 2; an empty symbol marks a filler word, such as "the", that the space
     * branch of tokenize drops.
     */
    public static final String[] symbols = new String[]{"+", "+", "+", "-",
            "-", "-", "-", "*", "*", "*", "*", "*", "*", "*", "/", "/", "/",
            "/", "/", "^", "^", "^", "^", "^", "^", "^", "^", "^", "^", "^",
            "%", "%", "=", "=", "=", "=", "(", "(", "(", "(", "(", "(", "(",
            "(", "(", ")", ")", ")", ")", ")", ")", ")", ")", ")", ")", "^2",
            "^2", "^3", "^3", "2", "3", "4", "4", "5", "", "", "", "", "", ""
    };

    /**
     * Number words: numberWords[i] has the value numberValues[i], and several spellings share a
     * value, as "four" and "for" both give 4. Values run from 0 to 20; anything larger must be
     * written with digits to be read as a number.
     */
    public static final String[] numberWords = new String[]{"zero", "one", "two",
            "to", "three", "four", "for", "five", "six", "seven", "ate",
            "eight", "nine", "nein", "ten", "eleven", "twelve", "thirteen",
            "fourteen", "forteen", "fifteen", "sixteen", "seventeen",
            "eighteen", "nineteen", "twenty"};

    /**
     * Parallel to numberWords by index, so a new spelling needs an entry at the same position in
     * both arrays.
     */
    public static final long[] numberValues = new long[]{0, 1, 2, 2, 3, 4, 4, 5, 6,
            7, 8, 8, 9, 9, 10, 11, 12, 13, 14, 14, 15, 16, 17, 18, 19, 20};

    /**
     * Slot number of fs_last_spoken, set by initVariables; with the built-in order there it is 9.
     */
    public static int lastTextSlot       = 0;
    /**
     * Slot number of fs_last_conversion, set by initVariables; with the built-in order there it is
     * 10.
     */
    public static int lastNumberSlot     = 0;

    /**
     * Maps each entry of words to its index in words, and through that index to its symbol; null
     * until initWordTables runs.
     */
    public static HashMap wordIndex       = null;
    /**
     * Maps each entry of numberWords to its index, which selects the value in numberValues; built
     * by initWordTables.
     */
    public static HashMap numberWordIndex = null;
    /**
     * Variable table indexed by slot. initVariables allocates 500 slots and fills the first 31
     * with built-ins; tokenize, loadVariable and assignment in evaluate append user names at
     * variableCount with type 1 (empty) until a value is assigned.
     */
    public static CalcSlot[] variables    = null;
    /**
     * Name-to-slot map kept in step with variables: every append stores the name here with its
     * slot as an Integer and then bumps variableCount, so each name maps to one slot.
     */
    public static HashMap variableIndex   = null;
    /**
     * Number of slots in use, which is also the next free slot; each append compares it with
     * maxVariables first.
     */
    public static int variableCount       = 0;
    /**
     * Zero until initVariables first adds the built-ins, then 31; initVariables uses zero to
     * decide whether the built-ins still need adding.
     */
    public static int builtinCount        = 0;
    /**
     * Appends stop once variableCount reaches this value, so at most 499 of the 500 slots are
     * filled and calc_space is shown instead of adding a name.
     */
    public static int maxVariables        = 499;

    /**
     * Operator table used by toPostfix and tokenize: each value is {precedence, associativity},
     * where a higher precedence binds tighter and associativity 1 means right-associative, 0 left.
     * "f" stands for every function token, "--" and "++" for unary minus and plus, and ".." for
     * field access. "(", ")", "'" and "}" are keys as well, so isOperator reports them and
     * tokenize ends a word at them.
     */
    public static final Map operatorPrecedence = new HashMap();
    static {
        // Lowest precedence, so the whole right side is reduced first: "a = 1 + 2" becomes a 1 2 +
        // = in postfix, and the assignment sees the finished sum.
        operatorPrecedence.put("=", new int[]{0, 0});
        operatorPrecedence.put("+", new int[]{5, 0});
        operatorPrecedence.put("-", new int[]{5, 0});
        operatorPrecedence.put("*", new int[]{10, 0});
        operatorPrecedence.put("/", new int[]{10, 0});
        operatorPrecedence.put("%", new int[]{10, 0});
        // Right-associative: in "2 ^ 3 ^ 2" the second ^ does not pop the first, since equal
        // precedence pops only for left-associative operators, giving 2 3 2 ^ ^, which is 2 ^ 9 =
        // 512.
        operatorPrecedence.put("^", new int[]{15, 1});
        // Field access binds tighter than arithmetic, so "fs_date.long + 1" becomes fs_date long
        // .. 1 + and reads the field before adding.
        operatorPrecedence.put("..", new int[]{20, 0});
        // Unary minus binds tighter than "^": "- 2 ^ 2" gives 2 -- 2 ^ in postfix, which evaluates
        // to (-2) ^ 2 = 4.
        operatorPrecedence.put("--", new int[]{25, 1});
        operatorPrecedence.put("++", new int[]{25, 1});
        // Every function token uses this entry: "sqrt 16 + 9" becomes 16 sqrt 9 + and gives 13.0,
        // because "+" first pops the function, whose precedence is higher.
        operatorPrecedence.put("f", new int[]{30, 1});
        operatorPrecedence.put("(", new int[]{100, 1});
        operatorPrecedence.put(")", new int[]{100, 0});
        operatorPrecedence.put("'", new int[]{100, 0});
        operatorPrecedence.put("}", new int[]{100, 0});
    }

    /**
     * Cleared at the start of tokenize, toPostfix and evaluate.
     */
    public static boolean hasError = false;

    /**
     * Pattern for the "sortable" date field; year first and fixed-width fields make the text sort
     * in time order. SimpleDateFormat formats in the default time zone.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns a field of a Location as a double. Cases 1 to 5 are positions returned by
     * findColumnIndex in WaveServer.xmlGlobals: latitude, longitude, altitude in meters,
     * bearing in degrees, and speed in meters per second. Errors also return 0, so a caller cannot
     * tell them from a real 0.
     */
    public static double readLocationField(String id, CalcToken t1, Location loc, String fieldName)
    {
        double retval = 0;

        if (loc != null) {
            // The field is matched by its position in WaveServer.xmlGlobals, so reordering those
            // columns changes which Location getter each field name reaches.
            switch(CommandDatabase.findColumnIndex(WaveServer.xmlGlobals, fieldName)) {
                case 1:
                    retval = loc.getLatitude();
                    break;
                case 2:
                    retval = loc.getLongitude();
                    break;
                case 3:
                    retval = loc.getAltitude();
                    break;
                case 4:
                    // getBearing and getSpeed return float; the assignment widens them to double.
                    retval = loc.getBearing();
                    break;
                case 5:
                    retval = loc.getSpeed();
                    break;
                default: {
                    showError(id, t1.position, R.string.calc_unklocfield);
                }
            }
        }
        else {
            showError(id, t1.position, R.string.calc_badlocfield);
        }

        return retval;
    }

    // Loads the value of a variable, or of one of its fields ("name.field"),
    // into retval and returns the variable's slot.
    public static int loadVariable(String id, CalcToken t1, CalcToken retval)
    {
        // -1 comes back when t1 holds no name or when an exception is caught before the slot
        // lookup.
        int slot = -1;
        try {
            boolean bFound = false;
            String varName;
            String fieldName;
            String name = (String) t1.value;

            if (name == null) return slot;

            // Only the first dot splits: "a.b.c" gives variable "a" and field "b.c". A dot at
            // index 0 does not split, since i must be above 0, so ".x" is taken whole as a name.
            int i = name.indexOf(".");
            if (i > 0) {
                varName = name.substring(0, i);
                fieldName = name.substring(i + 1);
            } else {
                varName = name;
                fieldName = "";
            }

            // An unknown name gets a new empty slot (type 1) and the method returns at once,
            // leaving retval as the caller passed it.
            if (!variableIndex.containsKey(varName)) {
                if (variableCount < maxVariables) {
                    CalcSlot var = new CalcSlot();
                    var.type = 1;
                    var.name = varName;
                    variables[variableCount] = var;
                    variableIndex.put(varName, variableCount);
                    variableCount++;
                    return variableCount;
                } else {
                    // With the table full, retval becomes an empty value, so the caller still
                    // receives a typed token.
                    showError(id, id.length(), R.string.calc_space);
                    retval.type = 1;
                    retval.isValue = true;
                    retval.value = null;
                    return -1;
                }
            }
            slot = ((Integer) variableIndex.get(varName)).intValue();

            // don't let an error reading these propagate

            try {
                // Names listed here fill retval through their own loader instead of copying the
                // slot: fs_here and fs_clipboard read live sources, the record names pick a field
                // out of the record stored in the slot, and fs_random_seed returns the stored seed
                // as a long. bFound marks that the generic copy below must not run.
                switch (varName) {
                    case "fs_random_seed":
                        bFound = true;
                        retval.type = 4;
                        retval.isValue = true;
                        retval.value = ((Long) variables[slot].value).longValue();
                        break;
                    case "fs_here":
                        bFound = true;
                        loadLocation(id, t1, retval, slot,
                                fieldName);
                        break;
                    case "fs_clipboard":
                        bFound = true;
                        loadClipboard(id, t1, retval, slot,
                                fieldName);
                        break;
                    case "fs_sms_last_read":
                        bFound = true;
                        loadSmsLastRead(id, t1, retval, slot,
                                fieldName);
                        break;
                    case "fs_sms_last_sent":
                        bFound = true;
                        loadSmsLastSent(id, t1, retval, slot,
                                fieldName);
                        break;
                    case "fs_calendar_last_found":
                        bFound = true;
                        loadCalendarEvent(id, t1, retval, slot,
                                fieldName);
                        break;
                    case "fs_contact_last_found":
                        bFound = true;
                        loadContact(id, t1, retval, slot,
                                fieldName);
                        break;
                    case "fs_date":
                        bFound = true;
                        loadDate(id, t1, retval, slot,
                                fieldName);
                        break;
                }
            } catch (Exception ex2) {
                // A failure inside a loader is logged here and does not reach the outer catch, so
                // the slot number is still returned; bFound is already true, so retval keeps
                // whatever the loader set before failing.
                DebugLog.logException(ex2);
            }

            // Every other name, including fs_city, fs_last_spoken and user variables, copies the
            // slot's stored value and type.
            if (!bFound) {
                retval.isValue = true;
                retval.value = variables[slot].value;
                retval.type = variables[slot].type;
            }

        } catch (Exception ex3) {
            DebugLog.logException(ex3);
        }
        return slot;
    }

    /**
     * Fetches a fresh fix through currentLocation on each read. Without a fix retval is left as
     * the caller passed it; with no field it holds the Location itself (type 10), otherwise a real
     * from readLocationField.
     */
    private static void loadLocation(String id, CalcToken t1, CalcToken retval, int i, String fieldName) {
        Location loc = currentLocation();
        if (loc != null) {
            if (fieldName.length() == 0) {
                retval.type = 10;
                retval.isValue = true;
                retval.value = loc;
            } else {
                retval.type = 5;
                retval.isValue = true;
                retval.value = readLocationField(id, t1, loc, fieldName);
            }
        }
    }

    /**
     * Each read replaces the slot's holder with a fresh ClipHolder filled from the system
     * clipboard, so fs_clipboard reflects the clipboard at the time of the read rather than an
     * earlier assignment. With no field the holder is returned (type 11); with a field the text of
     * that field is returned (type 6).
     */
    private static void loadClipboard(String id, CalcToken t1, CalcToken retval, int i, String fieldName) {
        String val = "";
        try {
            // The new holder is stored in the slot before the clipboard is read, so a read that
            // fails part way still leaves the fresh holder there.
            ClipHolder holder = new ClipHolder();
            variables[i].value = holder;

            if (WaveServer.clipboard.hasPrimaryClip()) {
                ClipData.Item item;
                ((ClipHolder)variables[i].value).clip =
                        WaveServer.clipboard.getPrimaryClip();
                ((ClipHolder)variables[i].value).description =
                        WaveServer.clipboard.getPrimaryClipDescription();
                if (fieldName.length() == 0) {
                    retval.type = 11;
                    retval.isValue = true;
                    retval.value = variables[i].value;
                } else {
                    // The field is taken from every clip item and concatenated: two items "a" and
                    // "b" with plain_text give "ab". An unknown field calls showError once per
                    // item and still returns the gathered text, which then stays empty.
                    for (int j = 0; j < ((ClipHolder) variables[i].value).clip.getItemCount(); j++) {
                        item = ((ClipHolder) variables[i].value).clip.getItemAt(j);
                        item.getUri();
                        item.getIntent();
                        switch (fieldName) {
                            case "plain_text":
                                val += item.getText().toString();
                                break;
                            case "html":
                                val += item.coerceToHtmlText(WaveServer.instance);
                                break;
                            case "styled_text":
                                val += item.coerceToStyledText(WaveServer.instance).toString();
                                break;
                            default:
                                showError(id, t1.position, R.string.calc_badclipfield);
                        }
                    }
                    retval.type = 6;
                    retval.isValue = true;
                    retval.value = val;
                }
            } else {
                // No primary clip gives type 11 with a null value rather than empty text.
                retval.type = 11;
                retval.isValue = true;
                retval.value = null;
            }

        } catch (Exception ex) {
            // Any failure while reading the clipboard yields empty text (type 6) so the expression
            // can go on.
            DebugLog.logException(ex);
            retval.type = 6;
            retval.isValue = true;
            retval.value = "";
        }
    }

    /**
     * Reads the message record stored in the slot; it does not query messages itself. A null
     * record leaves retval as passed. Fields map to an index cv first and then to a value, so a
     * new field needs a case in both switches.
     */
    private static void loadSmsLastRead(String id, CalcToken t1, CalcToken retval, int i, String fieldName) {
        SmsRecord sms = (SmsRecord) variables[i].value;
        if (sms != null) {
            if (fieldName.length() == 0) {
                retval.type = 12;
                retval.isValue = true;
                retval.value = sms;
            } else {
                String val = "";
                int cv = -1;
                switch(fieldName) {
                    case "phone":
                        cv = 0;
                        break;
                    case "body":
                        cv = 1;
                        break;
                    case "name":
                        cv = 2;
                        break;
                    case "from_or_to":
                        cv = 3;
                        break;
                }
                switch(cv) {
                    case 0:
                        val = sms.address;
                        break;
                    case 1:
                        val = sms.body;
                        break;
                    case 2:
                        val = sms.name;
                        break;
                    // from_or_to yields one of two string resources, chosen by sms.outgoing.
                    case 3:
                        val = sms.outgoing ? WaveServer.instance
                                .getString(R.string.sms_sent_us)
                                : WaveServer.instance
                                .getString(R.string.sms_sent_them);
                        break;
                    // An unknown field reports calc_badsmsfield and gives empty text, so
                    // evaluation continues.
                    default:
                        val = "";
                        showError(id, t1.position, R.string.calc_badsmsfield);
                }
                retval.type = 6;
                retval.isValue = true;
                retval.value = val;
            }
        }
    }

    /**
     * Same fields as loadSmsLastRead, except that from_or_to always gives the sms_sent_us text
     * without reading sms.outgoing.
     */
    private static void loadSmsLastSent(String id, CalcToken t1, CalcToken retval, int i, String fieldName) {
        SmsRecord sms;
        sms = (SmsRecord) variables[i].value;
        // A null record leaves retval as passed, as in loadSmsLastRead.
        if (sms != null) {
            if (fieldName.length() == 0) {
                retval.type = 12;
                retval.isValue = true;
                retval.value = sms;
            } else {
                String val = "";
                int cv = -1;
                switch(fieldName) {
                    case "phone":
                        cv = 0;
                        break;
                    case "body":
                        cv = 1;
                        break;
                    case "name":
                        cv = 2;
                        break;
                    case "from_or_to":
                        cv = 3;
                        break;

                }
                switch(cv) {
                    case 0:
                        val = sms.address;
                        break;
                    case 1:
                        val = sms.body;
                        break;
                    case 2:
                        val = sms.name;
                        break;
                    case 3:
                        val = WaveServer.instance
                                .getString(R.string.sms_sent_us);
                        break;
                    // An unknown field reports the error and keeps val empty, as initialised.
                    default:
                        showError(id, t1.position, R.string.calc_badsmsfield);
                }
                retval.type = 6;
                retval.isValue = true;
                retval.value = val;
            }
        }
    }

    /**
     * Reads the event stored in the slot. With no field the event itself is returned as type 13;
     * otherwise title, desc and loc return the event's text, and start and end return text from
     * CommandRunner.formatSpokenTime with style 3. An unknown field reports cal_err_badfield and
     * returns empty text.
     */
    private static void loadCalendarEvent(String id, CalcToken t1, CalcToken retval, int i, String fieldName) {
        CalendarEvent ce = (CalendarEvent) variables[i].value;
        if (fieldName.length() == 0) {
            retval.type = 13;
            retval.isValue = true;
            retval.value = ce;
        } else {
            String val = "";
            int cv = -1;
            switch (fieldName) {
                case "title":
                    cv = 0;
                    break;
                case "desc":
                    cv = 1;
                    break;
                case "loc":
                    cv = 2;
                    break;
                case "start":
                    cv = 3;
                    break;
                case "end":
                    cv = 4;
                    break;
            }
                switch (cv) {
                    case 0:
                        val = ce.title;
                        break;
                    case 1:
                        val = ce.description;
                        break;
                    case 2:
                        val = ce.eventLocation;
                        break;
                    case 3:
                        val = CommandRunner.formatSpokenTime(ce.beginTime, 3);
                        break;
                    case 4:
                        val = CommandRunner.formatSpokenTime(ce.endTime, 3);
                        break;
                    default:
                        showError(id, t1.position, R.string.cal_err_badfield);
                }
                retval.type = 6;
                retval.isValue = true;
                retval.value = val;
            }
    }

        /**
         * Reads the contact stored in the slot. The fixed fields name, email, home, mobile and
         * work come first; any other field is compared, ignoring case, with contact.imServices,
         * and the entry at the same index in imHandles is returned, so field "chat" matches a
         * label "Chat".
         */
        private static void loadContact(String id, CalcToken t1, CalcToken retval, int i, String fieldName) {
            boolean bFound = false;
            ContactInfo contact = (ContactInfo) variables[i].value;
            if (fieldName.length() == 0) {
                retval.type = 14;
                retval.isValue = true;
                retval.value = contact;
            } else {
                String val = "";
                int cv = -1;
                switch (fieldName) {
                    case "name":
                        cv = 0;
                        break;
                    case "email":
                        cv = 1;
                        break;
                    case "home":
                        cv = 2;
                        break;
                    case "mobile":
                        cv = 3;
                        break;
                    case "work":
                        cv = 4;
                        break;
                }
                switch (cv) {
                    case 0:
                        val = contact.name;
                        break;
                    case 1:
                        val = contact.email;
                        break;
                    case 2:
                        val =  contact.homeNumber;
                        break;
                    case 3:
                        val = contact.number;
                        break;
                    case 4:
                        val = contact.workNumber;
                        break;
                    default:
                        // Only the first imCount entries are searched, and the loop stops at the
                        // first match.
                        for (int im = 0; im < contact.imCount; im++) {
                             if ( contact.imServices[im].toLowerCase().compareTo(fieldName.toLowerCase())
                                    == 0) {
                                bFound = true;
                                val =  contact.imHandles[im];
                                break;
                            }
                        }
                        // With no match the error is shown and empty text is still returned.
                        if (!bFound) {
                            showError(id, t1.position, R.string.calc_badcontactfield);
                        }
                }
                retval.type = 6;
                retval.isValue = true;
                retval.value = val;
            }
        }
    /**
     * Returns the stored DataRecord (type 17) or one field of it. datetime, time and date pass
     * styles 3, 1 and 2 to CommandRunner.formatSpokenTime; "long" gives the raw millisecond count
     * as a long; sortable uses dateFormat; city, locality and country are read from the record.
     */
    private static void loadDate(String id, CalcToken t1, CalcToken retval, int i, String fieldName){
        // initVariables leaves fs_date's value null, so reading it before any assignment gives an
        // empty value.
        if (variables[i].value == null) {
            retval.type = 1;
            retval.isValue = true;
            // no value
        } else {
            DataRecord date = (DataRecord) variables[i].value;

            // Built before the field is known; only the sortable field uses it.
            Date dt = new Date(date.time);

            retval.isValue = true;
            if (fieldName.length() == 0) {
                retval.type = 17;
                retval.value = date;
            } else {
                int cv = -1;
                switch (fieldName) {
                    case "datetime":
                        cv = 0;
                        break;
                    case "time":
                        cv = 1;
                        break;
                    case "date":
                        cv = 2;
                        break;
                    case "long":
                        cv = 3;
                        break;
                    case "sortable":
                        cv = 4;
                        break;
                    case "city":
                        cv = 5;
                        break;
                    case "locality":
                        cv = 6;
                        break;
                    case "country":
                        cv = 7;
                        break;
                }
                String val_s = "";
                long val_l = 0;
                switch (cv) {
                    case 0:
                        val_s = CommandRunner.formatSpokenTime(date.time,
                                3);
                        retval.type = 6;
                        retval.value = val_s;
                        break;
                    case 1:
                        val_s = CommandRunner.formatSpokenTime(date.time,
                                1);
                        retval.type = 6;
                        retval.value = val_s;

                        break;
                    case 2:
                        val_s = CommandRunner.formatSpokenTime(date.time,
                                2);
                        retval.type = 6;
                        retval.value = val_s;
                        break;
                    case 3:
                        // date.time is the millisecond count passed to new Date, so a "long" value
                        // can be stored back into fs_date by assigning a long.
                        val_l = date.time;
                        retval.type = 4;
                        retval.value = val_l;
                        break;
                    case 4:
                        val_s = dateFormat.format(dt);
                        retval.type = 6;
                        retval.value = val_s;
                        break;
                    case 5:
                        retval.type = 6;
                        retval.value = date.city;
                        break;
                    case 6:
                        retval.type = 6;
                        retval.value = date.locality;
                        break;
                    case 7:
                        retval.type = 6;
                        retval.value = date.country;
                        break;
                    default:
                        showError(id, t1.position, R.string.calc_baddatefield);
                }
            }
        }
    }

    /**
     * Returns precedence(op1) minus precedence(op2): negative when op1 binds looser, 0 when equal.
     * Both must be keys of operatorPrecedence; "+" against "*" gives 5 - 10 = -5.
     */
    public static final int comparePrecedence(String op1, String op2) {
        return (((int[]) operatorPrecedence.get(op1))[0] - ((int[]) operatorPrecedence
                .get(op2))[0]);
    }

    /**
     * Whole values print as integers and others with a leading space and 4, 3 or 2 decimals as the
     * magnitude grows, so numbers read the same whether they came from long or real arithmetic.
     */
    public static String formatNumber(double val) {
        // Returns a text representation of a number.

        String result;
        // Truncating val plus 0.00001 lets a value just under a whole number reach it: 2.99999
        // gives 3, which is within 0.0001, so it prints "3"; 3.5 gives 3, which is 0.5 away, so it
        // prints " 3.500".
        long v = (long) (val + 0.00001);

        if (Math.abs(v - val) < .0001) {
            result = Long.toString(v);
        } else {
            // Decimal places shrink as the magnitude grows: 0.25 gives " 0.2500", 12.5 gives "
            // 12.50". String.format follows the default locale, so the decimal separator can be a
            // comma.
            if (Math.abs(val) < 10.0) {
                if (Math.abs(val) < .9999) {
                    result = " " + String.format("%.4f", val);
                } else {
                    result = " " + String.format("%.3f", val);
                }
            } else {
                result = " " + String.format("%.2f", val);
            }
        }

        return result;
    }

    /**
     * Latitude and longitude in Double.toString form joined by a comma, as in "1.5,-2.25"; empty
     * text for a null location. tokenToString and the unary minus on locations both produce their
     * text here.
     */
    public static String formatLocation(Location loc)
    {
        String retval;
        if (loc == null) {
            retval = "";
        } else {
            retval = Double.toString(loc.getLatitude()) + ","
                    + Double.toString(loc.getLongitude());
        }
        return retval;
    }

    /**
     * Gives the text form of a token for the text operators, clipboard writes and string
     * conversion in evaluate. A name token is first resolved through variableIndex, and an unknown
     * name gives empty text. Longs print in full, reals through formatNumber, and types with no
     * case here, such as 19, give empty text.
     */
    public static String tokenToString(CalcToken item) {
        String value = "";
        long v = 0;

        // do not synthesize a new CalcToken from item or varslot;
        // just operate directly on the item's value

        try {

            if (item.type == 2) {
                // convert a field reference to a value, then continue
                // processing as a normal token

                String name = (String) item.value;
                if (!variableIndex.containsKey(name)) {
                    return "";
                }
                int i = ((Integer) variableIndex.get(name)).intValue();
                item.type = variables[i].type;
                item.value = variables[i].value;
            }

            // Checked after the name is resolved, so a variable never assigned also gives empty
            // text.
            if (item.value == null) return "";

            switch (item.type) {
                case 4:
                    v = ((Long) item.value).longValue();
                    value = Long.toString(v);
                    break;
                case 5:
                    // Reals keep formatNumber's leading space: 'x' + 2.5 turns both sides to text
                    // and gives 'x 2.500'.
                    value = formatNumber(((Double) item.value).doubleValue());
                    break;
                case 6:
                    value = (String) item.value;
                    break;
                case 11: {
                    value = "";
                    ClipHolder holder = (ClipHolder)item.value;
                    // The texts of all clip items are joined without a separator.
                    for (int i1 = 0;
                         i1 < ((ClipHolder) item.value).clip.getItemCount();
                         i1++) {
                        value += holder.clip.getItemAt(i1).getText().toString();
                    }
                    break;
                }
                case 17: {
                    value = "";
                    if (item.value != null){
                        DataRecord date = (DataRecord) item.value;
                        // A record whose time is 0 gives empty text.
                        if (date.time != 0) {
                            value = CommandRunner.formatSpokenTime(date.time, 3);
                        }
                    }
                }
                break;
                    // A message record reads as its body only.
                    case 12: {
                    SmsRecord sms = ((SmsRecord) item.value);
                    value = sms.body;
                    break;
                }
                case 10:
                    value = formatLocation((Location) item.value);
                    break;
                // An event reads as its title, its start time and its location, separated by ". ".
                case 13: {
                    CalendarEvent event = (CalendarEvent) item.value;
                    value = "";
                    if (event != null) {
                        value += event.title;
                        value += ". ";
                        value += CommandRunner.formatSpokenTime(event.beginTime, 3);
                        value += ". ";
                        value += event.eventLocation;
                    }
                    break;
                }
                case 14: {
                    ContactInfo contact = (ContactInfo) item.value;
                    value = contact.name;
                    break;
                }
            }
        } catch (Exception ex) {
            // Any exception is logged and the text built so far is returned.
            DebugLog.logException(ex);
        }

        return value;
    }

    /**
     * Builds the two lookup maps from the word arrays; tokenize reads them, so this must run
     * before the first tokenize call. Each word maps to its array index, and because put
     * overwrites, a word listed twice keeps its later index.
     */
    public static void initWordTables() {
        wordIndex = new HashMap(100);
        int i;
        for (i = 0; i < words.length; i++) {
            wordIndex.put(words[i], i);
        }
        numberWordIndex = new HashMap(50);
        for (i = 0; i < numberWords.length; i++) {
            numberWordIndex.put(numberWords[i], i);
        }
    }

    /**
     * Builds "<message>, <calc_hd1> <pos>, <calc_hd2> <id>" from string resources and posts it as
     * a toast through runOnUiThread, so it may be called from any thread. Nothing is shown while
     * WaveServer.mainActivity is null. Many callers pass id.length() as pos to point at the end of
     * the text; tokenize passes its own id, which carries the appended "}".
     */
    public static void showError(String id, int pos, int resID) {
        if (WaveServer.mainActivity == null) return;

        String msg1 = WaveServer.mainActivity.getString(resID);
        msg1 += ", ";
        msg1 += WaveServer.mainActivity.getString(R.string.calc_hd1);
        msg1 += " " + Integer.toString(pos) + ", ";
        msg1 += WaveServer.mainActivity.getString(R.string.calc_hd2);
        msg1 += " " + id;

        if (WaveServer.mainActivity == null) return;
        ToastRunnable toast = new ToastRunnable(msg1);
        WaveServer.mainActivity.runOnUiThread(toast);
    }

    /**
     * Renders a token list as one line: names as " name:" followed by the slot's value (text
     * quoted, reals through formatNumber, functions with "()"), then literals, parentheses,
     * operators and field tokens. A name missing from variableIndex shows "null". tokenize calls
     * this each time its list has grown.
     */
    public static void dumpTokens(String msg, ArrayList finalTokens) {
        int i;
        String ifixdebug = "";
        for (i = 0; i < finalTokens.size(); i++) {
            CalcToken ti = (CalcToken) finalTokens.get(i);
            switch (ti.type) {
                case 2: {
                    ifixdebug += " " + (String) ti.value + ":";
                    if (variableIndex
                            .containsKey((String) ti.value)) {
                        int slot = ((Integer) variableIndex
                                .get((String) ti.value)).intValue();
                        CalcSlot var = variables[slot];
                        // A null value is switched as type 1, which has no case, so nothing
                        // follows the colon and the casts below never receive null.
                        switch (var.value == null ? 1 : var.type) {
                            case 2:
                                ifixdebug += (String) var.value;
                                break;
                            case 4:
                                ifixdebug += Long.toString(((Long) var.value).longValue());
                                break;
                            case 5:
                                ifixdebug += " " + formatNumber(((Double) var.value)
                                        .doubleValue());
                                break;
                            case 6:
                                ifixdebug += "'" + (String) var.value + "'";
                                break;
                            case 19:
                                ifixdebug += (String) var.value + "()";
                                break;
                        }
                    } else {
                        ifixdebug += "null";
                    }
                }
                break;
                case 4:
                    ifixdebug += " " + Long.toString(((Long) ti.value).longValue());
                    break;
                case 5:
                    ifixdebug += " " + formatNumber(((Double) ti.value).doubleValue());
                    break;
                case 6:
                    ifixdebug += " '" + (String) ti.value + "'";
                    break;
                case 7:
                    ifixdebug += " (";
                    break;
                case 8:
                    ifixdebug += " )";
                    break;
                case 9:
                    ifixdebug += " " + (String) ti.value;
                    break;
                case 18:
                    ifixdebug += " field:" + (String) ti.value;
                    break;
                case 19:
                    ifixdebug += " " + (String) ti.value + "()";
                    break;
            }
        }
    }

    /**
     * Same rendering as dumpTokens, applied to the evaluation stack from bottom to top; evaluate
     * calls it before each operator, before each push and at the end.
     */
    public static void dumpStack(String msg, Stack st) {
        int i;
        String postfixdebug = "";

        for (i = 0; i < st.size(); i++) {
            CalcToken ti = (CalcToken) st.get(i);
            switch (ti.type) {
                case 2: {
                    postfixdebug += " " + (String) ti.value + ":";
                    if (variableIndex
                            .containsKey((String) ti.value)) {
                        int slot = ((Integer) variableIndex
                                .get((String) ti.value)).intValue();
                        CalcSlot var = variables[slot];
                        switch (var.value == null ? 1 : var.type) {
                            case 2:
                                postfixdebug += (String) var.value;
                                break;
                            case 4:
                                postfixdebug += Long.toString(((Long) var.value)
                                        .longValue());
                                break;
                            case 5:
                                postfixdebug += " "
                                        + formatNumber(((Double) var.value)
                                        .doubleValue());
                                break;
                            case 6:
                                postfixdebug += "'" + (String) var.value + "'";
                                break;
                            case 19:
                                postfixdebug += (String) var.value + "()";
                                break;
                        }
                    } else {
                        postfixdebug += "null";
                    }
                }
                break;
                case 4:
                    postfixdebug += " " + Long.toString(((Long) ti.value).longValue());
                    break;
                case 5:
                    postfixdebug += " " + formatNumber(((Double) ti.value).doubleValue());
                    break;
                case 6:
                    postfixdebug += " '" + (String) ti.value + "'";
                    break;
                case 7:
                    postfixdebug += " (";
                    break;
                case 8:
                    postfixdebug += " )";
                    break;
                case 9:
                    postfixdebug += " " + (String) ti.value;
                    break;
                case 18:
                    postfixdebug += " field:" + (String) ti.value;
                    break;
                case 19:
                    postfixdebug += " " + (String) ti.value + "()";
                    break;
            }
        }
    }

    /**
     * Same rendering as dumpTokens for an array; toPostfix calls it on its input and output, and
     * evaluate on its input.
     */
    public static void dumpTokenArray(String msg, CalcToken[] finalTokens) {
        int i;
        String ifixdebug = "";
        for (i = 0; i < finalTokens.length; i++) {
            switch (finalTokens[i].type) {
                case 2: {
                    ifixdebug += " " + (String) finalTokens[i].value + ":";
                    if (variableIndex
                            .containsKey((String) finalTokens[i].value)) {
                        int slot = ((Integer) variableIndex
                                .get((String) finalTokens[i].value)).intValue();
                        CalcSlot var = variables[slot];
                        switch (var.value == null ? 1 : var.type) {
                            case 2:
                                ifixdebug += (String) var.value;
                                break;
                            case 4:
                                ifixdebug += Long.toString(((Long) var.value).longValue());
                                break;
                            case 5:
                                ifixdebug += " " + formatNumber(((Double) var.value)
                                        .doubleValue());
                                break;
                            case 6:
                                ifixdebug += "'" + (String) var.value + "'";
                                break;
                            case 19:
                                ifixdebug += (String) var.value + "()";
                                break;
                        }
                    } else {
                        ifixdebug += "null";
                    }
                }
                break;
                case 4:
                    ifixdebug += " " + Long.toString(((Long) finalTokens[i].value).longValue());
                    break;
                case 5:
                    ifixdebug += " " + formatNumber(((Double) finalTokens[i].value).doubleValue());
                    break;
                case 6:
                    ifixdebug += " '" + (String) finalTokens[i].value + "'";
                    break;
                case 7:
                    ifixdebug += " (";
                    break;
                case 8:
                    ifixdebug += " )";
                    break;
                case 9:
                    ifixdebug += " " + (String) finalTokens[i].value;
                    break;
                case 18:
                    ifixdebug += " field:" + (String) finalTokens[i].value;
                    break;
                case 19:
                    ifixdebug += " " + (String) finalTokens[i].value + "()";
                    break;
            }
        }
    }

    /**
     * True for every key of operatorPrecedence, including "f", "(", ")", "'" and "}", not only
     * arithmetic symbols; tokenize tests for "f" separately so that the letter f can appear inside
     * names.
     */
    public static boolean isOperator(String op) {
        return (operatorPrecedence.containsKey(op));
    }

    /**
     * Compares the second entry of the operator's table value: 0 for left-associative, 1 for
     * right. The operator must be a key of operatorPrecedence.
     */
    public static boolean hasAssociativity(String op, int type) {
        return (((int[]) operatorPrecedence.get(op))[1] == type);
    }

    /**
     * Reorders infix tokens into postfix with the shunting-yard method: values go straight to the
     * output, while operators (type 9) and functions (type 19) wait on a stack until an operator
     * of lower precedence, a closing parenthesis or the end releases them. A ")" without a
     * matching "(" is reported and skipped; a "(" left open is emitted at the end with the other
     * stack entries, so evaluate then finds more than one value. "2 + 3 * 4" gives 2 3 4 * +.
     */
    public static CalcToken[] toPostfix(CalcToken[] finalTokens, String id) {
        CalcToken[] postfix;

        hasError = false;
        dumpTokenArray("token list", finalTokens);

        ArrayList token_list = new ArrayList();
        Stack stack = new Stack();

        for (CalcToken t1 : finalTokens) {
            if (t1.type == 9
                    || t1.type == 19) {
                // If the token is an operator, o1, then:
                while (!stack.empty()) {
                    // If there is an operator, o2, at the top of the stack
                    CalcToken peek = (CalcToken) stack.peek();
                    // Only operators and functions are popped; a "(" on top ends the loop, which
                    // keeps operators inside parentheses from leaving before their ")".
                    if (peek.type == 9
                            || ((CalcToken) stack.peek()).type == 19) {

                        String token_1 = "";
                        String peek_str = "";
                        // Function tokens carry their own name as value, so both sides are mapped
                        // to "f" before the table lookup.
                        if (peek.type == 19) {
                            peek_str = "f";
                        } else {
                            peek_str = (String) peek.value;
                        }
                        if (t1.type == 19) {
                            token_1 = "f";
                        } else {
                            token_1 = (String) t1.value;
                        }

                        // and o1 is left-associative and its precedence is
                        // less than or equal to o2's, OR o1 is right-associative
                        // and its precedence is less than o2's, move o2 from
                        // the stack to the token list
                        if ((hasAssociativity(token_1, 0) && (comparePrecedence(
                                token_1, peek_str) <= 0))
                                || (hasAssociativity(token_1, 1) && (comparePrecedence(
                                token_1, peek_str) < 0))) {
                            token_list.add(stack.pop());
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // when precedence conditions are satisfied,
                // push o1 onto the stack
                stack.push(t1);
            } else if (t1.type == 7) {
                // left parenthesis
                stack.push(t1);
            } else if (t1.type == 8) {
                // right parenthesis
                while (!stack.empty()
                        && (((CalcToken) stack.peek()).type == 9
                        || ((CalcToken) stack.peek()).type == 19)
                        && ((CalcToken) stack.peek()).type != 7) {
                    // In "(1 + 2) * 3" the ")" moves + to the output and then discards the "(",
                    // giving 1 2 + 3 *.
                    token_list.add(stack.pop());
                }
                // if no left parenthesis was found, report an error
                if (!stack.empty()
                        && ((CalcToken) stack.peek()).type == 7) {
                    // The matching "(" is dropped, so balanced parentheses never appear in the
                    // postfix array.
                    stack.pop();
                } else {
                    // calc_balparen is shown, the ")" is not kept, and the conversion carries on
                    // with the remaining tokens.
                    showError(id, id.length(), R.string.calc_balparen);
                }
            } else {
                // operands go to the token list directly
                token_list.add(t1);
            }
        }
        // at the end of the expression, pop all remaining
        // entries to the token list
        while (!stack.empty()) {
            token_list.add(stack.pop());
        }

        postfix = new CalcToken[token_list.size()];
        for (int i = 0; i < token_list.size(); i++) {
            postfix[i] = (CalcToken) token_list.get(i);
        }

        dumpTokenArray(
                "infix list", postfix);

        return postfix;
    }

    /**
     * Tries to turn a date, text or clipboard token into a number so a numeric operator can use
     * it. A date gives its millisecond count as a long; text must hold only digits and at most one
     * dot, so "12" gives 12, "3.5" gives 3.5, and "-5", "1.2.3" and "abc" give null. Empty text
     * gives the long 0, and any other type gives null.
     */
    public static CalcToken parseLiteral(CalcToken t)
    {
        CalcToken result = null;
        String token = "";

        try {
            switch (t.type)
            {
                case 17:
                {
                    DataRecord date = (DataRecord)t.value;
                    result = new CalcToken();
                    result.type = 4;
                    result.isValue = true;
                    // date.time is already a long, so a date beside a number adds milliseconds:
                    // with a date stored, "fs_date + 60000" gives the count one minute later as a
                    // long.
                    result.value = date.time;
                    return result;
                }
                case 6:
                {
                    token = (String)t.value;
                    break;
                }
                case 11:
                {
                    ClipHolder holder = (ClipHolder) t.value;
                    // The live clipboard decides: without a primary clip the text is empty and the
                    // result is 0, whatever the holder still contains.
                    if (WaveServer.clipboard.hasPrimaryClip())
                    {
                        token = "";
                        for (int i1 = 0;
                             i1 < holder.clip.getItemCount();
                             i1++) {
                            token += holder.clip.getItemAt(i1).getText().toString();
                        }
                    } else
                    {
                        token = "";
                    }
                    break;
                }
                default:
                {
                    return null;
                }
            }

            if (token == null) return null;

            // Empty text counts as 0, so '' + 5 gives the long 5.
            if (token.length() == 0)
            {
                result = new CalcToken();
                result.type = 4;
                result.isValue = true;
                result.value = 0L;
            }
            else {
                int posDot = 0;
                boolean bFound = true;
                int len = token.length();
                // A sign, space or exponent letter fails this scan before any parse is tried, so "
                // 7" is not taken as a number.
                for (int i = 0; i < len; i++) {
                    char ch = token.charAt(i);
                    if (ch == '.') {
                        ++posDot;
                    } else {
                        if ((ch < '0') || (ch > '9')) {
                            bFound = false;
                            break;
                        }
                    }
                }
                if (bFound == false) return null;

                if (posDot > 0) {
                    // Two or more dots reject the text; a lone "." passes the scan, but
                    // parseDouble throws on it and null is returned.
                    if (posDot > 1) return null;

                    double val = 0;
                    try {
                        val = Double.parseDouble(token);
                    } catch (Exception ex) {
                        return null;
                    }
                    result = new CalcToken();
                    result.type = 5;
                    result.isValue = true;
                    result.value = val;
                } else {
                    long val = 0;
                    try {
                        // Digits past the long range make parseLong throw, which gives null.
                        val = Long.parseLong(token);
                    } catch (Exception ex) {
                        return null;
                    }
                    result = new CalcToken();
                    result.type = 4;
                    result.isValue = true;
                    result.value = val;
                }
            }
        }
        catch (Exception ex2)
        {
            DebugLog.logException(ex2);
        }
        return result;
    }

    /**
     * Runs a postfix array from toPostfix on a stack: values and names are pushed as they are, and
     * each operator or function pops its operands, resolves names through loadVariable and pushes
     * one result. The answer is the single entry left; with any other count calc_badexp is shown
     * and null returned. A lone name such as "a" comes back as the unresolved name token, which
     * tokenToString can still turn into text. Any exception is logged and gives null.
     */
    public static CalcToken evaluate(CalcToken[] tokens, String id) {
        CalcToken retval = null;
        hasError = false;

        Stack stack = new Stack();

        dumpTokenArray("start eval with", tokens);

        try {
            for (int i = 0; i < tokens.length; i++) {
                // Operators are type 9 and functions type 19; every other token is an operand.
                if (tokens[i].type == 9
                        || tokens[i].type == 19) {
                    dumpStack("stack", stack);
                    // An operator with nothing to pop, as when the postfix holds only "--", stops
                    // evaluation at once.
                    if (stack.isEmpty()) {
                        showError(id, id.length(), R.string.calc_nooperands);
                        return null;
                    }
                    if (((String) tokens[i].value).compareTo("++") == 0) {
                        // unary plus: the operand is already on the stack

                    } else {
                        CalcToken resolved_var = new CalcToken();
                        CalcToken incoming = (CalcToken) stack.pop();
                        // A function takes one argument, the top of the stack; max and min also
                        // take the one below it. A name argument is read through loadVariable, so
                        // live values such as fs_here are fetched at this point.
                        if (tokens[i].type == 19) {
                            if (incoming.type == 2) {
                                resolved_var = new CalcToken();
                                loadVariable(id, incoming, resolved_var);
                            } else {
                                resolved_var = incoming;
                            }

                            // Each numeric function accepts a long (4) or a real (5) and returns a
                            // real, except abs and the max and min pair, which keep the operand's
                            // type; any other type reports calc_neednumber and stops evaluation.
                            // Trigonometric functions work in radians, as Math does: "sin 0" gives
                            // 0.0.
                            switch ((String) tokens[i].value) {
                                case "toradians":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            // A long argument becomes a real: "toradians 180"
                                            // gives about 3.14159, and "todegrees 1" below gives
                                            // about 57.2958.
                                            resolved_var.value = Math.toRadians((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.toRadians((Double) resolved_var.value);
                                            break;
                                        default:
                                        {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }

                                    break;
                                case "todegrees":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.toDegrees((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.toDegrees((Double) resolved_var.value);
                                            break;
                                        default: {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }

                                    break;
                                case "sqrt":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            // Math.sqrt of a negative argument gives NaN, which is
                                            // returned as a real without an error; "sqrt 16" gives
                                            // 4.0.
                                            resolved_var.value = Math.sqrt((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.sqrt((Double) resolved_var.value);
                                            break;
                                        default: {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }

                                    break;
                                case "cbrt":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.cbrt((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.cbrt((Double) resolved_var.value);
                                            break;
                                        default: {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }

                                    break;

                                case "sin":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.sin((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.sin((Double) resolved_var.value);
                                            break;
                                        default:{
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                case "cos":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.cos((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.cos((Double) resolved_var.value);
                                            break;
                                        default: {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                case "tan":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.tan((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.tan((Double) resolved_var.value);
                                            break;
                                        default: {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                case "asin":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.asin((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.asin((Double) resolved_var.value);
                                            break;
                                        default:{
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                case "acos":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.acos((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.acos((Double) resolved_var.value);
                                            break;
                                        default:{
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                case "atan":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.atan((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.atan((Double) resolved_var.value);
                                            break;
                                        default: {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                case "sinh":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.sinh((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.sinh((Double) resolved_var.value);
                                            break;
                                        default: {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                case "cosh":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.cosh((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.cosh((Double) resolved_var.value);
                                            break;
                                        default:{
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                case "rand": {
                                    // The argument is taken, as by every function, and replaced by a real in [0, 1).
                                    resolved_var.type = 5;
                                    resolved_var.value = random.nextDouble();
                                    break;
                                }
                                // Math.log is the natural logarithm, so "log 1" gives 0.0, while
                                // log10 below is base 10. A zero argument gives negative infinity
                                // and a negative one NaN, both returned as reals.
                                case "log":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.log((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.log((Double) resolved_var.value);
                                            break;
                                        default: {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                case "exp":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.exp((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.exp((Double) resolved_var.value);
                                            break;
                                        default: {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                // "max 3 5" and "3 max 5" both give 5, keeping the type of the
                                // operand taken.
                                case "max":
                                case "min": {
                                    // max and min need a second value below the argument on the
                                    // stack; "max 3" alone reports calc_nooperands.
                                    if (stack.isEmpty()) {
                                        showError(id, id.length(), R.string.calc_nooperands);
                                        return null;
                                    }
                                    CalcToken first = (CalcToken) stack.pop();
                                    if (first.type == 2) {
                                        CalcToken loaded = new CalcToken();
                                        loadVariable(id, first, loaded);
                                        first = loaded;
                                    }
                                    // Both operands must already be numbers; text is not parsed
                                    // here as it is for the binary operators.
                                    if ((first.type != 4 && first.type != 5) || (resolved_var.type != 4 && resolved_var.type != 5)) {
                                        showError(id, tokens[i].position, R.string.calc_neednumber);
                                        return null;
                                    }
                                    double a = ((Number) first.value).doubleValue();
                                    double b = ((Number) resolved_var.value).doubleValue();
                                    // A tie keeps the right operand: "max 4 4.0" returns the real
                                    // 4.0.
                                    if (((String) tokens[i].value).equals("max") ? a > b : a < b)
                                        resolved_var = first;
                                    break;
                                }
                                case "log10":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.type = 5;
                                            resolved_var.value = Math.log10((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.log10((Double) resolved_var.value);
                                            break;
                                        default: {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                case "abs":
                                    switch (resolved_var.type) {
                                        case 4:
                                            resolved_var.value = Math.abs((Long) resolved_var.value);
                                            break;
                                        case 5:
                                            resolved_var.value = Math.abs((Double) resolved_var.value);
                                            break;
                                        default: {
                                            showError(id, tokens[i].position, R.string.calc_neednumber);
                                            return null;
                                        }
                                    }
                                    break;
                                // A function name with no case here reports calc_nofunc, so a
                                // function added to initVariables also needs a case in this
                                // switch.
                                default: {
                                    showError(id, id.length(), R.string.calc_nofunc);
                                    return null;
                                }
                            }

                            stack.push(resolved_var);
                        }
                        // gather operands and compute a result,
                        // unless the token is the unary minus operator
                        else if (((String) tokens[i].value).compareTo("--") == 0) {
                            // Unary minus: a name is loaded first; a long or real is negated and
                            // pushed back keeping its type, so "- 5" gives the long -5.
                            if (incoming.type == 2) {
                                resolved_var = new CalcToken();
                                loadVariable(id, incoming, resolved_var);
                            } else {
                                resolved_var = incoming;
                            }

                            switch (resolved_var.type) {
                                case 2: {
                                    CalcToken negated = new CalcToken();

                                    String fieldName = (String) resolved_var.value;
                                    int fi = (Integer)variableIndex.get(fieldName);
                                    if (fi >= 0) {
                                        CalcSlot var = variables[fi];
                                        // For a location slot, negation yields the antipode as
                                        // text: latitude changes sign and longitude moves 180
                                        // degrees, so 1.5,-2.25 becomes -1.5,177.75. The Location
                                        // held in the slot is itself changed.
                                        if (var.type == 10) {
                                            Location loc = (Location)variables[fi].value;

                                            if (loc != null) {
                                                // the antipode of the location
                                                negated =
                                                        new CalcToken();
                                                loc.setLatitude(-loc.getLatitude());
                                                double longitude = loc.getLongitude();
                                                loc.setLongitude(longitude > 0.0 ?
                                                        longitude - 180.0 : longitude + 180.0);
                                                negated.type = 6;
                                                negated.isValue = true;
                                                negated.value = formatLocation(loc);
                                            }
                                            else {
                                                negated.type = 1;
                                            }
                                            stack.push(negated);
                                            break;
                                        }

                                        switch (negated.type) {
                                            case 1:
                                                negated.type = 1;
                                                negated.isValue = true;
                                                stack.push(negated);
                                                break;
                                            case 4:
                                                negated.type = 4;
                                                negated.isValue = true;
                                                negated.value =
                                                        -(Long) variables[fi].value;
                                                stack.push(negated);
                                                break;
                                            case 5:
                                                negated.type = 5;
                                                negated.isValue = true;
                                                negated.value =
                                                        -(Double) variables[fi].value;
                                                stack.push(negated);
                                                break;
                                            default:
                                                showError(id, resolved_var.position,
                                                        R.string.calc_typeforminus);
                                                return null;
                                        }
                                    }
                                    break;
                                }
                                case 4:
                                    resolved_var.value =
                                            -(Long) resolved_var.value;
                                    stack.push(resolved_var);
                                    break;
                                case 5:
                                    resolved_var.value =
                                            -(Double) resolved_var.value;
                                    stack.push(resolved_var);
                                    break;
                                // Any other type, text included, reports calc_typeforminus: "-
                                // 'abc'" stops here.
                                default:
                                    showError(id, resolved_var.position,
                                            R.string.calc_typeforminus);
                                    return null;
                            }
                        } else {
                            // The right operand has been popped and the left one must still be
                            // there: "3 +" gives the postfix 3 + and stops here.
                            if (stack.isEmpty()) {
                                showError(id, id.length(), R.string.calc_nooperands);
                                return null;
                            }
                            // operators other than the unary minus operator,
                            // pop stack for operands; operands may themselves
                            // need to be dereferenced into values, and possibly
                            // converted into simple constants.
                            // op1 is the right operand, op2 the left one.
                            CalcToken op1 = incoming;
                            CalcToken op2 = (CalcToken) stack.pop();

                            // true when both operands are numeric
                            boolean bNumeric = false;
                            // These four start from the raw tokens and are replaced below by
                            // loaded or parsed values; the operator cases read them rather than
                            // the tokens.
                            int type_1 = op1.type;
                            int type_2 = op2.type;
                            Object oval1 = op1.value;
                            Object oval2 = op2.value;

                            CalcToken op1_resolved;
                            // The right operand is loaded unless the operator is "..", whose right
                            // side is the field name and must stay a name token.
                            if (op1.type == 2
                                    && ((String) tokens[i].value).compareTo("..") != 0 ) {
                                op1_resolved = new CalcToken();
                                loadVariable(id, op1, op1_resolved);

                                type_1 = op1_resolved.type;
                                oval1 = op1_resolved.value;
                            } else {
                                op1_resolved = op1;
                            }
                            CalcToken op2_resolved;
                            // For "=" the left name is kept unloaded, since it is the target of
                            // the assignment; for every other operator it is loaded like the right
                            // one.
                            if (op2.type == 2) {
                                if (((String) tokens[i].value)
                                        .compareTo("=") == 0) {
                                    // the left side must not be qualified
                                    // with .field_name, and of the fs_ names
                                    // only fs_date, fs_city and fs_clipboard
                                    // may be assigned; a new name is added
                                    // to the variables.

                                    String fieldName = (String) op2.value;
                                    int j = fieldName.indexOf(".");
                                    if (j > 0) {
                                        showError(id, id.length(),
                                                R.string.calc_nofieldassign);
                                        return null;
                                    }

                                    if (fieldName.startsWith("fs_")
                                            && fieldName.compareTo("fs_date") != 0
                                            && fieldName.compareTo("fs_city") != 0
                                            && fieldName.compareTo("fs_clipboard") != 0
                                     ) {
                                        showError(id, id.length(),
                                                R.string.calc_nofsassign);
                                        return null;
                                    }

                                    // Creates the target's slot when the name is not yet in
                                    // variableIndex, with the same size limit as every other
                                    // append.
                                    if (!variableIndex.containsKey(fieldName)) {
                                        if (variableCount < maxVariables) {
                                            CalcSlot var = new CalcSlot();
                                            var.type = 1;
                                            var.name = fieldName;
                                            variables[variableCount] = var;
                                            variableIndex.put(fieldName,
                                                    variableCount);
                                            variableCount++;
                                        } else {
                                            showError(id, id.length(), R.string.calc_space);
                                            return null;
                                        }
                                    }
                                    op2_resolved = op2;
                                } else {
                                    op2_resolved = new CalcToken();

                                    loadVariable(id, op2, op2_resolved);

                                    type_2 = op2_resolved.type;
                                    oval2 = op2_resolved.value;
                                }
                            } else {
                                op2_resolved = op2;
                            }

                            // The type checks below are skipped for "=", which stores the right
                            // operand as it is, so "a = '12'" keeps text rather than the number
                            // 12.
                            if (((String) tokens[i].value).compareTo("=") != 0) {
                                if ((type_1 == 5 || type_1 == 4 || type_1 == 1)
                                        && (type_2 == 5 || type_2 == 4 || type_2 == 1)) {
                                    bNumeric = true;
                                } else {
                                    if ( ((String) tokens[i].value).compareTo("..") != 0)
                                    {
                                        // a text operand next to a number is
                                        // parsed as a number if possible
                                        if ((type_1 != 5) && (type_1 != 4)) {
                                            // Only the operand that is not numeric is parsed, and
                                            // only when the other one is numeric: 3 + '12' becomes
                                            // 3 + 12 = 15.
                                            if ((type_2 == 5) || (type_2 == 4)) {
                                                CalcToken parsed = parseLiteral(op1_resolved);
                                                if (parsed != null) {
                                                    type_1 = parsed.type;
                                                    oval1 = parsed.value;
                                                    bNumeric = true;
                                                    op1_resolved = parsed;
                                                }
                                            }
                                        } else {
                                            // Here the right operand is a number, so the left one
                                            // is parsed: '12' * 2 becomes 12 * 2 = 24.
                                            CalcToken parsed = parseLiteral(op2_resolved);
                                            if (parsed != null) {
                                                type_2 = parsed.type;
                                                oval2 = parsed.value;
                                                bNumeric = true;
                                                op2_resolved = parsed;
                                            }
                                        }

                                        if (( (type_1 == 5) ||
                                                (type_1 == 4) ||
                                                (type_1 == 1) ) &&
                                                ( (type_2 == 5) ||
                                                        (type_2 == 4) ||
                                                        (type_2 == 1)
                                                ) )
                                        {
                                            // OK
                                        }
                                        else {
                                            // not number, but convert to string
                                            oval1 = tokenToString(op1_resolved);
                                            // When parsing fails, both sides become text: 'ab' + 3
                                            // turns 3 into "3" and "+" concatenates them into
                                            // 'ab3'.
                                            oval2 = tokenToString(op2_resolved);
                                            type_2 = type_1 = 6;
                                        }
                                    }
                                }
                            }

                            double v1 = 0;
                            double v2 = 0;
                            long lv1 = 0;
                            long lv2 = 0;

                            CalcToken result = new CalcToken();

                            switch ((String) tokens[i].value) {
                                // Field access: the right operand names the field and the left
                                // operand, already loaded, supplies the record. With a date
                                // stored, "fs_date.time" evaluates as fs_date time .., loads
                                // fs_date's DataRecord and returns its time through
                                // formatSpokenTime style 1.
                                case "..": {
                                    if (op1_resolved.type != 2) {
                                        showError(id, id.length(), R.string.calc_field_notvar);
                                        return null;
                                    }
                                    String field_name = (String) op1_resolved.value;

                                    switch (field_name) {
                                        // The field name "ignore" yields an empty value whatever
                                        // the record is.
                                        case "ignore":
                                            result.type = 1;
                                            break;
                                        default:
                                            switch (type_2) {
                                                // A clipboard operand is refreshed from the system
                                                // clipboard before the field is read, the same steps
                                                // loadClipboard takes, and the holder's clip is
                                                // replaced.
                                                case 11: {
                                                    try {
                                                        ClipHolder holder = (ClipHolder) oval2;
                                                        if (WaveServer.clipboard.hasPrimaryClip()) {
                                                            ClipData.Item item;
                                                            holder.clip =
                                                                    WaveServer.clipboard.getPrimaryClip();
                                                            holder.description =
                                                                    WaveServer.clipboard.getPrimaryClipDescription();
                                                            if (field_name.length() == 0) {
                                                                result.type = 11;
                                                                result.isValue = true;
                                                                result.value = holder;
                                                            } else {
                                                                String val = "";
                                                                for (int j = 0; j < holder.clip.getItemCount(); j++) {
                                                                    item = holder.clip.getItemAt(j);
                                                                    item.getUri();
                                                                    item.getIntent();
                                                                    switch (field_name) {
                                                                        case "plain_text":
                                                                            val += item.getText().toString();
                                                                            break;
                                                                        case "html":
                                                                            val += item.coerceToHtmlText(WaveServer.instance);
                                                                            break;
                                                                        case "styled_text":
                                                                            val += item.coerceToStyledText(WaveServer.instance).toString();
                                                                            break;
                                                                        default:
                                                                            showError(id, op1_resolved.position, R.string.calc_badclipfield);
                                                                    }
                                                                }
                                                                result.type = 6;
                                                                result.isValue = true;
                                                                result.value = val;
                                                            }
                                                        } else {
                                                            result.type = 11;
                                                            result.isValue = true;
                                                            result.value = null;
                                                        }

                                                    } catch (Exception ex) {
                                                        DebugLog.logException(ex);
                                                        result.type = 6;
                                                        result.isValue = true;
                                                        result.value = "";
                                                    }
                                                    break;
                                                }
                                                case 17: {
                                                    if (op2_resolved.value == null)
                                                    {
                                                        result.type = 1;
                                                        result.isValue = true;
                                                        // no value
                                                    } else {
                                                        DataRecord date = (DataRecord) oval2;
                                                        // set live time, if necessary

                                                        if ( date.time == 0) {
                                                            // When the left operand is a variable, this is the
                                                            // record held in its slot, so the stored time
                                                            // changes too and later reads return this same
                                                            // moment.
                                                            date.time = System.currentTimeMillis();
                                                        }

                                                        Date dt = new Date(date.time);

                                                        result.isValue = true;
                                                        if (field_name.length() == 0) {
                                                            result.type = 17;
                                                            result.value = (Long)oval2;
                                                        } else {
                                                            String val_s = "";
                                                            long val_l = 0;
                                                            int cv = -1;
                                                            // The same field names as loadDate, plus fs_city.
                                                            switch (field_name) {
                                                                case "datetime":
                                                                    cv = 0;
                                                                    break;
                                                                case "time":
                                                                    cv = 1;
                                                                    break;
                                                                case "date":
                                                                    cv = 2;
                                                                    break;
                                                                case "long":
                                                                    cv = 3;
                                                                    break;
                                                                case "sortable":
                                                                    cv = 4;
                                                                    break;
                                                                case "city":
                                                                    cv = 5;
                                                                    break;
                                                                case "locality":
                                                                    cv = 6;
                                                                    break;
                                                                case "country":
                                                                    cv = 7;
                                                                    break;
                                                                case "fs_city":
                                                                    cv = 8;
                                                                    break;
                                                            }
                                                            switch (cv) {
                                                                case 0:
                                                                    val_s = CommandRunner.formatSpokenTime(date.time,
                                                                            3);
                                                                    result.type = 6;
                                                                    result.value = val_s;
                                                                    break;
                                                                case 1:
                                                                    val_s = CommandRunner.formatSpokenTime(date.time,
                                                                            1);
                                                                    result.type = 6;
                                                                    result.value = val_s;
                                                                    break;
                                                                case 2:
                                                                    val_s = CommandRunner.formatSpokenTime(date.time,
                                                                            2);
                                                                    result.type = 6;
                                                                    result.value = val_s;
                                                                    break;
                                                                case 3:
                                                                    val_l = date.time;
                                                                    result.type = 4;
                                                                    result.value = val_l;
                                                                    break;
                                                                case 4:
                                                                    val_s = dateFormat.format(dt);
                                                                    result.type = 6;
                                                                    result.value = val_s;
                                                                    break;
                                                                case 5:
                                                                    result.type = 6;
                                                                    result.value = date.city;
                                                                    break;
                                                                case 6:
                                                                    result.type = 6;
                                                                    result.value = date.locality;
                                                                    break;
                                                                case 7:
                                                                    result.type = 6;
                                                                    result.value = date.country;
                                                                    break;
                                                                case 8: {
                                                                    // the date's time at the place named by fs_city
                                                                    try {
                                                                        int citySlot =
                                                                                ((Integer) variableIndex.get("fs_city")).intValue();
                                                                        // The lookup runs only when fs_city holds text;
                                                                        // otherwise the result stays as created.
                                                                        if (variables[citySlot].value != null &&
                                                                                variables[citySlot].value instanceof String ) {
                                                                            String location = (String) variables[citySlot].value;
                                                                            synchronized (WaveServer.lookupLock) {
                                                                            // Started under the lock, so its notifyAll cannot come before this wait.
                                                                            new TimeZoneLookupThread(false, location,
                                                                                    date.time, date.rawOffset, date.dstOffset).start();
                                                                                // Waits without a timeout for lookupLock to be
                                                                                // notified; the answer is then read from
                                                                                // WaveServer.lookupResult, and a null answer gives
                                                                                // an empty value.
                                                                                WaveServer.lookupLock.wait();
                                                                            }
                                                                            if (WaveServer.lookupResult != null) {
                                                                                result.type = 17;
                                                                                result.value = WaveServer.lookupResult;
                                                                            } else {
                                                                                result.type = 1;
                                                                            }
                                                                        }
                                                                    } catch (Exception e) {
                                                                        // a failed lookup leaves the result as it is
                                                                    }
                                                                    break;
                                                                }
                                                                // Unlike loadDate, an unknown date field here stops
                                                                // the evaluation.
                                                                default:
                                                                    showError(id, op1_resolved.position, R.string.calc_baddatefield);
                                                                    return null;
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                                // Message fields as in loadSmsLastRead, plus "date",
                                                // which wraps sms.date in a new DataRecord so date
                                                // fields can follow: with a message stored,
                                                // "fs_sms_last_read.date.time" reads its time.
                                                case 12: {
                                                    SmsRecord sms = (SmsRecord) oval2;
                                                    if (sms != null) {
                                                        if (field_name.length() == 0) {
                                                            result.type = 12;
                                                            result.isValue = true;
                                                            result.value = sms;
                                                        } else {
                                                            int cv = -1;
                                                            switch (field_name) {
                                                                case "phone":
                                                                    cv = 0;
                                                                    break;
                                                                case "body":
                                                                    cv = 1;
                                                                    break;
                                                                case "name":
                                                                    cv = 2;
                                                                    break;
                                                                case "from_or_to":
                                                                    cv = 3;
                                                                    break;
                                                                case "date":
                                                                    cv = 4;
                                                                    break;
                                                            }
                                                            switch (cv) {
                                                                case 0:
                                                                    result.value = sms.address;
                                                                    result.type = 6;
                                                                    break;
                                                                case 1:
                                                                    result.value = sms.body;
                                                                    result.type = 6;
                                                                    break;
                                                                case 2:
                                                                    result.value = sms.name;
                                                                    result.type = 6;
                                                                    break;
                                                                case 3:
                                                                    result.value = sms.outgoing ? WaveServer.instance
                                                                            .getString(R.string.sms_sent_us)
                                                                            : WaveServer.instance.getString(R.string.sms_sent_them);
                                                                    result.type = 6;
                                                                    break;
                                                                case 4:
                                                                    DataRecord dr = new DataRecord();
                                                                    dr.time = sms.date;
                                                                    result.value = dr;
                                                                    result.type = 17;
                                                                    break;
                                                                default:
                                                                    showError(id, op1_resolved.position, R.string.calc_badsmsfield);
                                                            }
                                                        }
                                                    }
                                                    break;
                                                }
                                                case 13: {
                                                    CalendarEvent ce = (CalendarEvent) oval2;
                                                    if (field_name.length() == 0) {
                                                        result.type = 13;
                                                        result.isValue = true;
                                                        result.value = ce;
                                                    } else {
                                                        result.isValue = true;
                                                        switch (field_name) {
                                                            case "title":
                                                                result.type = 6;
                                                                result.value = ce.title;
                                                                break;
                                                            case "desc":
                                                                result.type = 6;
                                                                result.value = ce.description;
                                                                break;
                                                            case "loc":
                                                                result.type = 6;
                                                                result.value = ce.eventLocation;
                                                                break;
                                                            // Here start and end give date records (type 17).
                                                            // loadCalendarEvent gives spoken text for the same
                                                            // fields.
                                                            case "start":
                                                                result.type = 17;
                                                                DataRecord dr = new DataRecord();
                                                                dr.time = ce.beginTime;
                                                                result.value = dr;
                                                                break;
                                                            case "end":
                                                                result.type = 17;
                                                                DataRecord dr2 = new DataRecord();
                                                                dr2.time = ce.endTime;
                                                                result.value = dr2;
                                                                break;
                                                            default:
                                                                // An unknown field stops evaluation here, while
                                                                // loadCalendarEvent goes on with empty text.
                                                                showError(id, op1_resolved.position, R.string.cal_err_badfield);
                                                                return null;
                                                        }
                                                    }
                                                    break;
                                                }
                                                case 14: {
                                                    boolean bFound = false;

                                                    ContactInfo contact = (ContactInfo) oval2;
                                                    if (field_name.length() == 0) {
                                                        result.type = 14;
                                                        result.isValue = true;
                                                        result.value = contact;
                                                    } else {
                                                        result.isValue = true;

                                                        switch (field_name) {
                                                            case "name":
                                                                result.value = contact.name;
                                                                result.type = 6;
                                                                break;
                                                            case "email":
                                                                result.value = contact.email;
                                                                result.type = 6;
                                                                break;
                                                            case "home":
                                                                result.value = contact.homeNumber;
                                                                result.type = 6;
                                                                break;
                                                            case "mobile":
                                                                result.value = contact.number;
                                                                result.type = 6;
                                                                break;
                                                            case "work":
                                                                result.value = contact.workNumber;
                                                                result.type = 6;
                                                                break;
                                                            default:
                                                                // Custom labels are compared ignoring case, and the
                                                                // first match wins. Through ".." an unmatched field
                                                                // stops evaluation, while loadContact reports it
                                                                // and returns empty text.
                                                                for (int im = 0; im < contact.imCount; im++) {
                                                                    if (contact.imServices[im].toLowerCase().compareTo(field_name.toLowerCase()) == 0) {
                                                                        bFound = true;
                                                                        result.value = contact.imHandles[im];
                                                                        break;
                                                                    }
                                                                }
                                                                if (bFound) {
                                                                    result.type = 6;
                                                                } else {
                                                                    showError(id, op1_resolved.position, R.string.calc_badcontactfield);
                                                                    return null;
                                                                }
                                                        }
                                                    }
                                                    break;
                                                }
                                                // A location operand gives a real even on error,
                                                // since readLocationField returns 0 then; "fs_here."
                                                // followed by a field reaches this case when a fix
                                                // is available.
                                                case 10: {
                                                    Location loc = (Location) oval2;
                                                    result.type = 5;
                                                    result.isValue = true;
                                                    result.value =
                                                            readLocationField(id, op1_resolved, loc, field_name);
                                                    break;
                                                }
                                                // Any other left operand, text or a number included,
                                                // reports calc_operand_nofield.
                                                default: {
                                                    showError(id, id.length(), R.string.calc_operand_nofield);
                                                    return null;
                                                }
                                            }
                                        }
                                        break;
                                }
                                case "=": {
                                    // assignment: op2 names the variable,
                                    // op1 holds the value assigned
                                    int slot = -1;
                                    String name = (String) op2_resolved.value;

                                    // Assigning fs_random_seed stores a long and reseeds the
                                    // shared Random, so the rand values after "fs_random_seed = 7"
                                    // form the same sequence on every run.
                                    if (name.compareTo("fs_random_seed") == 0) {
                                        slot = ((Integer) variableIndex.get(name)).intValue();
                                        if (op1_resolved.type == 4) {
                                            variables[slot].value = ((Long) op1_resolved.value).longValue();
                                        }
                                        else if (op1_resolved.type == 5) {
                                            // doubles are truncated
                                            variables[slot].value = (long) ((Double) op1_resolved.value).doubleValue();
                                        }
                                        else {
                                            variables[slot].value = 100000001L;
                                        }
                                        // reset the seed at this point
                                        random.setSeed( (Long) variables[slot].value);
                                    } else if (name.compareTo("fs_date") == 0) {
                                        // fs_date accepts a millisecond count (long) or date text;
                                        // any other type reports calc_fs_date_bad_assign.
                                        slot = ((Integer) variableIndex.get(name)).intValue();
                                        DataRecord curDate = (DataRecord) variables[slot].value;
                                        if (curDate == null) {
                                            curDate = new DataRecord();
                                        }

                                        switch (type_1) {
                                            // The long is written into the stored record, or into
                                            // a new one when none exists, and DataRecord.copyOf of
                                            // that record becomes the stored value. With a date
                                            // stored, "fs_date = fs_date.long + 60000" moves it
                                            // one minute later.
                                            case 4:
                                                curDate.time = (Long) oval1;
                                                variables[slot].value = DataRecord.copyOf(curDate);
                                                break;
                                            // Text is parsed by CommandRunner.parseDateExpression
                                            // relative to the current time, then a
                                            // TimeZoneLookupThread is started and this thread
                                            // waits for it to post WaveServer.lookupResult.
                                            case 6: {
                                                try {
                                                    WaveServer.lookupResult = null;  // no result from an earlier lookup is taken for this one

                                                    Date dt =
                                                            CommandRunner.parseDateExpression((String) oval1, new Date(System.currentTimeMillis()));
                                                    synchronized (WaveServer.lookupLock) {
                                                    // Started under the lock, so its notifyAll cannot come before this wait.
                                                    new TimeZoneLookupThread(true, "", dt.getTime(),
                                                            0L, 0L).start();
                                                        // The wait has no timeout; an interrupt ends it with
                                                        // an exception, which the catch below absorbs.
                                                        WaveServer.lookupLock.wait();
                                                    }
                                                } catch (Exception ex) {
                                                    // a date not parsed or a failed lookup leaves no result
                                                }

                                                // without a lookup result an empty
                                                // DataRecord is stored

                                                if (WaveServer.lookupResult == null) {
                                                    WaveServer.lookupResult = new DataRecord();
                                                }

                                                variables[slot].value = WaveServer.lookupResult;
                                                curDate = WaveServer.lookupResult;

                                                break;
                                            }
                                            default:
                                                showError(id, id.length(), R.string.calc_fs_date_bad_assign);
                                                return null;
                                        }

                                        result = new CalcToken();
                                        result.type = 17;
                                        result.isValue = true;
                                        result.value = DataRecord.copyOf(curDate);
                                        result.position = op2_resolved.position;
                                    } else if (name.compareTo("fs_city") == 0) {
                                        // fs_city accepts only text; it names the place used by
                                        // the fs_city date field.
                                        slot = ((Integer) variableIndex.get(name)).intValue();
                                        switch (type_1) {
                                            case 6: {
                                                variables[slot].value = (String) oval1;
                                                result = new CalcToken();
                                                result.type = 6;
                                                result.isValue = true;
                                                result.value = variables[slot].value;
                                                result.position = op2_resolved.position;
                                                break;
                                            }
                                            default:
                                                showError(id, id.length(), R.string.calc_fs_city_bad_assign);
                                                return null;
                                        }
                                    }
                                        else if (name.compareTo("fs_clipboard") == 0) {
                                            // Assigning fs_clipboard writes the text form of any
                                            // value to the system clipboard as a one-item
                                            // ClipData, so "fs_clipboard = 6 * 7" puts "42" there
                                            // and returns the holder.
                                            slot = ((Integer) variableIndex.get(name)).intValue();

                                            ClipHolder holder = (ClipHolder) variables[slot].value;
                                            if (holder == null) {
                                                holder = new ClipHolder();
                                            }

                                            String s = tokenToString(op1_resolved);
                                            ClipData.Item item = new ClipData.Item(s);
                                            holder.clip = new ClipData("",
                                                    new String[]{"text/text"},
                                                    item);
                                            WaveServer.clipboard.setPrimaryClip(holder.clip);
                                            variables[slot].value = holder;
                                            result = new CalcToken();
                                            result.type = 11;
                                            result.isValue = true;
                                            result.value = variables[slot].value;
                                            result.position = op2_resolved.position;

                                        }
                                    else if (op2_resolved.type == 2) {
                                        // the variable was created above if it
                                        // did not exist yet
                                        slot = ((Integer) variableIndex.get(name)).intValue();
                                        // Plain variables take the right operand's value and type,
                                        // and the assignment evaluates to that operand: "a = 2 +
                                        // 3" stores the long 5 and returns 5.
                                        variables[slot].value = oval1;
                                        variables[slot].type = type_1;
                                        result = op1_resolved;
                                    } else {
                                        // the left operand wasn't a variable
                                        showError(id, tokens[i].position, R.string.calc_needvar);
                                        return null;
                                    }
                                    break;
                                }
                                // An empty operand makes "+" return the other operand unchanged:
                                // while a is empty, "a + 5" gives 5.
                                case "+":
                                    if (type_1 == 1) {
                                        result = op2_resolved;
                                    } else
                                    if (type_2 == 1) {
                                        result = op1_resolved;
                                    } else
                                    if (!bNumeric) {
                                        // treat as string concatenation
                                        result.type = 6;
                                        result.value = ((String) oval2 + (String) oval1);
                                    } else {
                                        // Mixed long and real operands give a real, so 2 + 0.5
                                        // gives 2.5, while two longs give a long; long arithmetic
                                        // wraps on overflow, as Java defines.
                                        if (type_1 == 4) {
                                            lv1 = ((Long) oval1).longValue();
                                            v1 = lv1;
                                        } else if (type_1 == 5) {
                                            v1 = ((Double) oval1).doubleValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        if (type_2 == 4) {
                                            lv2 = ((Long) oval2).longValue();
                                            v2 = lv2;
                                        } else if (type_2 == 5) {
                                            v2 = ((Double) oval2).doubleValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        if (type_1 != type_2) {
                                            result.type = 5;
                                            result.value = v1 + v2;
                                        } else {
                                            if (type_1 == 5) {
                                                result.type = 5;
                                                result.value = v1 + v2;
                                            } else {
                                                result.type = 4;
                                                result.value = lv2 + lv1;
                                            }
                                        }
                                    }
                                    break;
                                case "-":
                                    // Text subtraction removes the right text only where it ends
                                    // the left text: 'hello world' - 'world' gives 'hello ', while
                                    // 'world peace' - 'world' is unchanged.
                                    if (!bNumeric) {
                                        // remove a trailing occurrence of the right text
                                        if (((String) oval1).length() > 0) {
                                            int lastpos = -1;
                                            int pos = ((String) oval2).indexOf((String) oval1);
                                            // The last occurrence is found by restarting the
                                            // search one character after each hit.
                                            while (pos >= 0) {
                                                lastpos = pos;
                                                pos = ((String) oval2).indexOf(
                                                        (String) oval1, lastpos + 1);
                                            }
                                            if (lastpos >= 0
                                                    && (lastpos + ((String) oval1)
                                                    .length() == ((String) oval2).length())) {
                                                result.type = 6;
                                                result.value = ((String) oval2).substring(0, lastpos);
                                            } else {
                                                result.type = 6;
                                                result.value = oval2;
                                            }
                                        } else {
                                            result.type = 6;
                                            result.value = oval2;
                                        }
                                    } else {
                                        // op2 is the left operand, so numeric subtraction computes
                                        // left minus right: "7 - 2" gives 5.
                                        if (type_1 == 4) {
                                            lv1 = ((Long) oval1).longValue();
                                            v1 = lv1;
                                        } else if (type_1 == 5) {
                                            v1 = ((Double) oval1).doubleValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        if (type_2 == 4) {
                                            lv2 = ((Long) oval2).longValue();
                                            v2 = lv2;
                                        } else if (type_2 == 5) {
                                            v2 = ((Double) oval2).doubleValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        if (type_1 != type_2) {
                                            result.type = 5;
                                            result.value = v2 - v1;
                                        } else {
                                            if (type_1 == 5) {
                                                result.type = 5;
                                                result.value = v2 - v1;
                                            } else {
                                                result.type = 4;
                                                result.value = lv2 - lv1;
                                            }
                                        }
                                    }
                                    break;
                                case "*":
                                    // Multiplication has no text form; text that parseLiteral
                                    // could not turn into a number reports calc_cant.
                                    if (!bNumeric) {
                                        showError(id, tokens[i].position, R.string.calc_cant);
                                        return null;
                                    } else {
                                        if (type_1 == 4) {
                                            lv1 = ((Long) oval1).longValue();
                                            v1 = lv1;
                                        } else if (type_1 == 5) {
                                            v1 = ((Double) oval1).doubleValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        if (type_2 == 4) {
                                            lv2 = ((Long) oval2).longValue();
                                            v2 = lv2;
                                        } else if (type_2 == 5) {
                                            v2 = ((Double) oval2).doubleValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        if (type_1 != type_2) {
                                            result.type = 5;
                                            result.value = v1 * v2;
                                        } else {
                                            if (type_1 == 5) {
                                                result.type = 5;
                                                result.value = v1 * v2;
                                            } else {
                                                result.type = 4;
                                                result.value = lv1 * lv2;
                                            }
                                        }
                                    }
                                    break;
                                case "/":
                                    if (!bNumeric) {
                                        // keep the text after the last occurrence of the right text
                                        if (((String) oval1).length() > 0) {
                                            // 'a/b/c' / '/' gives 'c'; with no match the left text
                                            // is returned whole.
                                            int lastpos = -1;
                                            int pos = ((String) oval2).indexOf((String) oval1);
                                            while (pos >= 0) {
                                                lastpos = pos;
                                                pos = ((String) oval2).indexOf(
                                                        (String) oval1, lastpos + 1);
                                            }
                                            if (lastpos >= 0) {
                                                result.type = 6;
                                                result.value = ((String) oval2)
                                                        .substring(lastpos + ((String) oval1).length());
                                            } else {
                                                result.type = 6;
                                                result.value = oval2;
                                            }
                                        } else {
                                            result.type = 6;
                                            result.value = oval2;
                                        }
                                    } else {
                                        long lv1_2 = 0;
                                        long lv2_2 = 0;

                                        if (type_1 == 4) {
                                            lv1_2 = ((Long) oval1).longValue();
                                            v1 = lv1_2;
                                        } else if (type_1 == 5) {
                                            v1 = ((Double) oval1).doubleValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        if (type_2 == 4) {
                                            lv2_2 = ((Long) oval2).longValue();
                                            v2 = lv2_2;
                                        } else if (type_2 == 5) {
                                            v2 = ((Double) oval2).doubleValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        // The right operand is checked against 0 for longs and
                                        // reals alike, so "5 / 0.0" also reports calc_divzero.
                                        if (v1 == 0) {
                                            showError(id, op1_resolved.position, R.string.calc_divzero);
                                            return null;
                                        }

                                        if (type_1 != type_2) {
                                            result.type = 5;
                                            result.value = v2 / v1;
                                        } else {
                                            if (type_1 == 5) {
                                                result.type = 5;
                                                result.value = v2 / v1;
                                            } else {
                                                result.type = 4;
                                                result.value = (double) lv2_2 / lv1_2;

                                                // if the quotient is within
                                                // .000001 of an integral value,
                                                // keep it as an integer,
                                                // otherwise represent it as a
                                                // double.

                                                long round = Math
                                                        .round(((Double) result.value)
                                                                .doubleValue());
                                                if (Math.abs(round - ((Double) result.value)
                                                        .doubleValue()) < 0.000001) {
                                                    // For 6 / 3 the quotient 2.0 becomes the long 2; 7 /
                                                    // 2 keeps 3.5 and the type switches to real.
                                                    result.value = round;
                                                } else {
                                                    result.type = 5;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case "%":
                                    if (!bNumeric) {
                                        // keep the text before the last occurrence of the right text
                                        if (((String) oval1).length() > 0) {
                                            int lastpos = -1;
                                            int pos = ((String) oval2).indexOf((String) oval1);
                                            while (pos >= 0) {
                                                lastpos = pos;
                                                pos = ((String) oval2).indexOf(
                                                        (String) oval1, lastpos + 1);
                                            }
                                            // 'a/b/c' % '/' gives 'a/b'; with no match the left
                                            // text is returned whole.
                                            if (lastpos >= 0) {
                                                result.type = 6;
                                                result.value = ((String) oval2).substring(0, lastpos);
                                            } else {
                                                result.type = 6;
                                                result.value = oval2;
                                            }
                                        } else {
                                            result.type = 6;
                                            result.value = oval2;
                                        }
                                    } else {
                                        // Numeric "%" accepts only two longs: 7 % 3 gives 1, and
                                        // Java's remainder takes the sign of the left operand, so
                                        // -7 % 3 gives -1; a real operand reports calc_incompat.
                                        if (type_1 == 4) {
                                            lv1 = ((Long) oval1).longValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        if (type_2 == 4) {
                                            lv2 = ((Long) oval2).longValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        result.type = 4;
                                        result.value = lv2 % lv1;
                                    }
                                    break;
                                case "^":
                                    // we have to scout out all of the combinations,
                                    // since a negative exponent as a long is 0
                                    if (!bNumeric) {
                                        showError(id, tokens[i].position, R.string.calc_cant);
                                        return null;
                                    } else {
                                        long intExponent = 0; // this one is not a
                                        // double
                                        if (type_1 == 4) {
                                            v1 = intExponent = ((Long) oval1).longValue();
                                        } else if (type_1 == 5) {
                                            v1 = ((Double) oval1).doubleValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        if (type_2 == 4) {
                                            v2 = ((Long) oval2).longValue();
                                        } else if (type_2 == 5) {
                                            v2 = ((Double) oval2).doubleValue();
                                        } else {
                                            showError(id, tokens[i].position, R.string.calc_incompat);
                                            return null;
                                        }
                                        // A real on either side gives a real result: 2 ^ 0.5 gives
                                        // about 1.4142.
                                        if (type_1 != type_2) {
                                            result.type = 5;
                                            result.value = Math.pow(v2, v1);
                                        } else {
                                            if (type_1 == 5) {
                                                result.type = 5;
                                                result.value = Math.pow(v2, v1);
                                            } else {
                                                double p = Math.pow(v2, v1);
                                                // intExponent is the exponent when it is an integer. A
                                                // negative integer exponent keeps the real result,
                                                // so 2 ^ -1 gives 0.5 instead of truncating to 0.
                                                if (intExponent < 0) {
                                                    result.type = 5;
                                                    result.value = p;
                                                } else {
                                                    result.type = 4;
                                                    // Rounding to the nearest long keeps a pow result
                                                    // that lands a hair off an exact integer from
                                                    // being one off. Example: 2 ^ 10 gives the integer
                                                    // 1024. A result beyond the long range converts to
                                                    // Long.MAX_VALUE, following Java's double-to-long
                                                    // rule.
                                                    result.value = Math.round(p);
                                                }
                                            }
                                        }
                                    }
                                    break;
                                default:
                                    showError(id, tokens[i].position, R.string.calc_unkop);
                                    return null;
                            }

                            stack.push(result);
                        }
                    }
                } else {
                    // all the tokens that are not operators
                    // (numbers, strings, variable names, etc.)
                    // are moved directly to the stack
                    dumpStack("stack", stack);
                    // Names are pushed unresolved; operators load them only when they are used,
                    // which lets "=" see the name as its target.
                    stack.push(tokens[i]);
                }
            }

            // Exactly one entry must remain: "2 3" leaves two values and reports calc_badexp at
            // position 0.
            if (stack.size() == 1) {
                dumpStack("returning from eval", stack);
                retval = (CalcToken) stack.pop();
            } else {
                showError(id, 0, R.string.calc_badexp);
                retval = null;
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
            retval = null;
        }

        return retval;
    }

    /**
     * Resolves backslash escapes: \n, \r and \t become newline, carriage return and tab, and any
     * other escaped character is kept without its backslash, so a doubled backslash gives one. The
     * escaped character is lowercased first, so \N is also a newline and \Q gives q.
     */
    public static String unescape(String word) {
        String result = "";
        for (int i = 0; i < word.length(); i++) {
            String ch = word.substring(i, i + 1);
            if (ch.compareTo("\\") != 0) {
                result += ch;
            } else {
                // Advancing i consumes the escaped character, so it is not read again as ordinary
                // text.
                ch = word.substring(++i, i + 1).toLowerCase();
                switch (ch) {
                    case "n":
                        result += "\n";
                        break;
                    case "r":
                        result += "\r";
                        break;
                    case "t":
                        result += "\t";
                        break;
                    default:
                        result += ch; // any other can be included directly
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Allocates a fresh 500-slot table and name map. On the first call, while builtinCount is 0,
     * it fills slots 0 to 30 with twelve fs_ variables and nineteen function names of type 19 with
     * no value, which tokenize turns into function tokens; fs_random_seed's value also seeds
     * random. builtinCount and variableCount then become 31, so user names start at slot 31.
     */
    public static void initVariables()
    {
        int i = 0;

        variables = new CalcSlot[500];
        variableIndex = new HashMap(1000);

        // create a few predefined variables

        if (builtinCount == 0) {

            // fs_here
            CalcSlot var = new CalcSlot();
            // Built-in slots carry the type of their source, but most start with a null value:
            // loadVariable fills fs_here and fs_clipboard when read, while fs_date, fs_city and
            // the record slots stay empty until something stores a value in them.
            var.type = 10;
            var.name = "fs_here";
            variables[i++] = var;
            // Each built-in is added with the same three steps: fill the slot, advance i, and map
            // the name to i - 1, the slot just filled.
            variableIndex.put(var.name, i - 1);

            // fs_clipboard
            var = new CalcSlot();
            var.type = 11;
            var.name = "fs_clipboard";
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            // fs_sms_last_read
            var = new CalcSlot();
            var.type = 12;
            var.name = "fs_sms_last_read";
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);
            // fs_sms_last_sent
            var = new CalcSlot();
            var.type = 12;
            var.name = "fs_sms_last_sent";
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            // fs_calendar_last_found
            var = new CalcSlot();
            var.type = 13;
            var.name = "fs_calendar_last_found";
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);
            // fs_calendar_last_written
            var = new CalcSlot();
            var.type = 13;
            var.name = "fs_calendar_last_written";
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            // fs_contact_last_found
            var = new CalcSlot();
            var.type = 14;
            var.name = "fs_contact_last_found";
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            // fs_date
            var = new CalcSlot();
            var.type = 17;
            var.name = "fs_date";
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            // fs_city
            var = new CalcSlot();
            var.type = 6;
            var.name = "fs_city";
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            // the last text spoken and the last conversion result

            var = new CalcSlot();
            var.type = 6;
            var.name = "fs_last_spoken";
            var.value = "";
            // Recorded before i advances, so lastTextSlot is this slot's index.
            lastTextSlot = i;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);
            var = new CalcSlot();
            var.type = 5;
            var.name = "fs_last_conversion";
            lastNumberSlot = i;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 4;
            var.name = "fs_random_seed";
            // The same default seed that evaluate falls back to when fs_random_seed is assigned a
            // value that is neither long nor real.
            var.value = 100000001L;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            // reset the seed at this point
            random.setSeed( (Long) variables[i - 1].value);

            // add a few canned functions

            var = new CalcSlot();
            // Function slots hold no value; their type 19 is what tokenize checks to emit a
            // function token, and evaluate picks the function by name, so a name added here needs
            // a matching case in evaluate's function switch.
            var.type = 19;
            var.name = "sin";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "cos";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "tan";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "asin";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "acos";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "atan";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "exp";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "log";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "log10";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "sqrt";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "cbrt";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "rand";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "sinh";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "cosh";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "max";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "min";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "abs";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "todegrees";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);

            var = new CalcSlot();
            var.type = 19;
            var.name = "toradians";
            var.value = null;
            variables[i++] = var;
            variableIndex.put(var.name, i - 1);


            // Must equal the number of slots added above, 31, because variableCount continues from
            // it; adding a built-in means raising this count.
            builtinCount = 31;
            variableCount = builtinCount;

        }
        else {
            if (variableCount > builtinCount) {

            }

        }
    }

    /**
     * Returns the last known position, or null when none is found. The fused location client is
     * asked only while WaveServer.locationApiClient is connected; when no fix results, the user is
     * told through text-to-speech if it is enabled, or else through a short toast. No message is
     * given while the client is missing or disconnected. The NewApi suppression covers
     * checkSelfPermission, a Context method from API 23.
     */
    @SuppressLint("NewApi")
    public static Location currentLocation() {
        Location loc = null;
        try {
            // getLastLocation returns a cached fix without requesting a new one, so it can be old
            // or null.
            if (WaveServer.locationApiClient != null && WaveServer.locationApiClient.isConnected()) {
                loc = LocationServices.FusedLocationApi
                        .getLastLocation(WaveServer.locationApiClient);
                // the GPS provider is asked only when fine location is
                // not granted but coarse location is
                if (loc == null
                        && WaveServer.instance.checkSelfPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && WaveServer.instance.checkSelfPermission(
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    LocationManager lm = WaveServer.locationManager;
                    loc = lm
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (loc == null) {
                    if (WaveServer.textToSpeech != null && WaveServer.speechEnabled) {
                        // With speech enabled but an API level below 21 nothing is said or shown,
                        // since this four-argument speak needs API 21.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            String noLoc = WaveServer.mainActivity
                                    .getString(R.string.noloc);
                            WaveServer.textToSpeech.speak(noLoc,
                                    TextToSpeech.QUEUE_ADD, null, "test");
                        }
                    } else {
                        Toast.makeText(WaveServer.appContext,
                                WaveServer.instance.getString(R.string.noloc),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        return loc;
    }

    /**
     * Splits expression text into CalcToken values with a character-by-character state machine:
     * bString collects quoted text, bToken collects a name or number whose kind is ntype, and
     * spaces, operator characters and dots end a word. Operator words and number words go through
     * the word tables, bMultiWord and prevWord let consecutive words form one operator such as
     * "divided by", and new names are registered as empty slots. "6 multiplied by 7" yields 6 * 7.
     * Returns null on a syntax error or when nothing was read.
     */
    public static CalcToken[] tokenize(String id) {
        hasError = false;
        // The appended "}" is an operator character, so a name or number still being read is
        // finished through the operator branch, which then ends the loop.
        id = id.trim() + "}";

        try {
            ArrayList token_list = new ArrayList();
            int i = 0;
            int len = id.length();
            // bToken is true inside a name or number and bString inside quotes; ntype is the kind
            // of word being built (1 none, 2 name, 4 integer, 5 real, 6 text); tokenIndex is the
            // position given to word tokens and advances only when one word yields two tokens;
            // bMultiWord and prevWord hold the last operator word, which the next word may extend.
            boolean bToken = false;
            boolean bString = false;
            CalcToken t1 = new CalcToken();
            int ntype = 0;
            int tokenIndex = 0;
            String aword = "";
            boolean bMultiWord = false;
            String prevWord = "";
            int last_i = 0;

            while (i < len) {
                String ch = id.substring(i, i + 1);
                // Debug output is produced only when the list has grown since the previous
                // character.
                if (last_i != token_list.size()) {
                    last_i = token_list.size();
                    dumpTokens("char=" + ch + " ", token_list);
                }

                if (bString) {
                    if (ch.compareTo("'") == 0) {
                        // single quote mark
                        if (i <= len - 3) {
                            if (id.substring(i, i + 3).compareTo("'''") == 0) {
                                // ''' inside a string stands for one quote
                                aword += "'";
                                // The three quote marks are consumed together: 'it'''s' reads as
                                // it's.
                                i += 3;
                                continue;
                            }
                            // don't accumulate the "'" into word
                            // unescape any character preceded by \
                            t1.value = unescape(aword);
                            token_list.add(t1);
                            bString = false;
                            i++;
                            continue;
                        }
                        // With fewer than three characters left, the closing quote is taken here;
                        // because of the appended "}", a string that ends the input always closes
                        // through this branch.
                        t1.value = unescape(aword);
                        token_list.add(t1);
                        aword = "";
                        ntype = 1;
                        bString = false;
                        i++;
                        continue;
                    }
                    aword += ch; // any other can be included directly
                    i++;
                    continue;
                }

                if (bToken) {
                    // Inside a word, an operator character (any key of operatorPrecedence except
                    // the letter f, including "(", ")", "'" and the final "}") first finishes the
                    // word according to ntype and then becomes a token itself.
                    if (isOperator(ch) && ch.compareTo("f") != 0) {
                        // an operator character ends the current token
                        CalcToken pending = t1;
                        // pending is the token added after the switch: it is t1 unless a word such
                        // as "squared" turns t1 into an operator and pending into the number.
                        // bSkip suppresses the add when the word only extended an operator word.
                        boolean bSkip = false;
                        t1.isValue = false;
                        t1.type = ntype;
                        switch (ntype) {
                            case 2: {
                                // After an operator word the joined form is tried first: after
                                // "multiplied", a word "by" joins into "multipliedby", which is
                                // listed, so "by" adds no token.
                                if (bMultiWord) {
                                    String word = prevWord + aword;
                                    if (wordIndex.containsKey(word)) {
                                        bSkip = true;
                                        prevWord = word;
                                    } else {
                                        // A word that does not join is read as a number word or a
                                        // name, and the join chain ends here.
                                        if (numberWordIndex.containsKey(aword)) {
                                            int j = ((Integer) numberWordIndex
                                                    .get(aword)).intValue();
                                            t1.position = tokenIndex;
                                            t1.value = numberValues[j];
                                            t1.isValue = true;
                                            t1.type = 4;
                                        } else {
                                            t1.position = tokenIndex;
                                            t1.value = aword;
                                            t1.isValue = true;
                                            t1.type = 2;

                                            if (!variableIndex.containsKey(aword)) {
                                                if (variableCount >= maxVariables) {
                                                    showError(id, i, R.string.calc_space);
                                                    return null;
                                                }
                                                variables[variableCount] = new CalcSlot();
                                                variables[variableCount].type = 1;
                                                variables[variableCount].name = aword;
                                                variableIndex.put(aword,
                                                        variableCount);
                                                variableCount++;
                                            }
                                        }
                                        ntype = 1;
                                        aword = "";
                                        bMultiWord = false;
                                    }
                                } else if (wordIndex.containsKey(aword)) {
                                    int j = ((Integer) wordIndex.get(aword)).intValue();
                                    String sym = symbols[j];
                                    // The multiply words include "time", "times" and "x", which
                                    // can also be field names; right after a ".." the word becomes
                                    // a name token, so "fs_date.time" reads the time field instead
                                    // of multiplying.
                                    if (sym.compareTo("*") == 0) {
                                        boolean bField = false;
                                        if (token_list.size() > 0) {
                                            CalcToken ti = (CalcToken) token_list
                                                    .get(token_list.size() - 1);
                                            if (ti.type == 9
                                                    && ((String) ti.value).compareTo("..") == 0) {
                                                // after a field qualifier the word is a field name
                                                bField = true;
                                                t1.position = tokenIndex;
                                                t1.value = aword;
                                                t1.isValue = true;
                                                t1.type = 2;
                                                if (!variableIndex
                                                        .containsKey(aword)) {
                                                    if (variableCount < maxVariables) {
                                                        variables[variableCount] = new CalcSlot();
                                                        variables[variableCount].type = 1;
                                                        variables[variableCount].name =
                                                                aword;
                                                        variableIndex.put(
                                                                aword,
                                                                variableCount);
                                                        variableCount++;
                                                    } else {
                                                        showError(id, i, R.string.calc_space);
                                                        return null;
                                                    }
                                                }
                                            }
                                        }
                                        if (!bField) {
                                            t1.type = 9;
                                            t1.value = sym;
                                            t1.position = tokenIndex;
                                            t1.isValue = false;
                                            ntype = 1;
                                            aword = "";
                                        }
                                    } else if (sym.length() == 1) {
                                        t1.isValue = false;
                                        if (sym.compareTo("(") != 0 &&
                                                sym.compareTo(")") != 0) {
                                            t1.type = 9;
                                            if (sym.compareTo("-") == 0 ||
                                                    sym.compareTo("+") == 0) {
                                                // a leading + or -, or one after an
                                                // operator or (, is unary
                                                boolean bUnary = token_list.size() == 0;
                                                if (!bUnary) {
                                                    CalcToken t2 = (CalcToken) token_list.get(token_list.size() - 1);
                                                    bUnary = t2.type == 9 || t2.type == 7;
                                                }
                                                if (bUnary) {
                                                    if (sym.compareTo("+") == 0) {
                                                        // ignore the unary plus
                                                        bToken = false;
                                                        i++;
                                                        continue;
                                                    }
                                                    sym = "--";
                                                }
                                            }
                                        } else if (sym.compareTo("(") == 0) {
                                            t1.type = 7;
                                        } else {
                                            t1.type = 8;
                                        }
                                        t1.position = tokenIndex;
                                        t1.value = sym;
                                        t1.isValue = false;
                                        ntype = 1;
                                        aword = "";
                                    } else if (sym.length() == 0) {
                                        ntype = 1;
                                        aword = "";
                                    } else {
                                        // a word standing for an operator and a number
                                        bMultiWord = true;
                                        t1.isValue = false;
                                        t1.type = 9;
                                        t1.position = tokenIndex;
                                        // "3 squared" becomes 3 ^ 2: the operator is added here
                                        // unless the previous token is already an operator, and
                                        // the number 2 leaves as pending after tokenIndex
                                        // advances.
                                        t1.value = sym.substring(0, 1);
                                        if (((CalcToken) token_list
                                                .get(token_list.size() - 1)).type != t1.type) {
                                            token_list.add(t1);
                                        }
                                        tokenIndex++;
                                        pending = new CalcToken();
                                        pending.isValue = true;
                                        pending.type = 4;
                                        try {
                                            pending.value = Long.parseLong(sym.substring(1));
                                        } catch (Exception ex) {
                                            pending.type = 1;
                                        }
                                        pending.position = tokenIndex;
                                        ntype = 1;
                                        prevWord = aword;
                                        aword = "";
                                    }
                                } else {
                                    // Otherwise the word is a number word, a function name (its
                                    // slot has type 19) or a variable name, which is registered as
                                    // an empty slot if new.
                                    if (numberWordIndex.containsKey(aword)) {
                                        int j = ((Integer) numberWordIndex
                                                .get(aword)).intValue();
                                        t1.position = tokenIndex;
                                        t1.value = numberValues[j];
                                        t1.isValue = true;
                                        t1.type = 4;
                                    } else {
                                        t1.position = tokenIndex;
                                        t1.value = aword;
                                        t1.isValue = true;
                                        t1.type = 2;
                                        if (!variableIndex.containsKey(aword)) {
                                            if (variableCount < maxVariables) {
                                                variables[variableCount] = new CalcSlot();
                                                variables[variableCount].type = 1;
                                                variables[variableCount].name = aword;
                                                variableIndex.put(aword, variableCount);
                                                variableCount++;
                                            } else {
                                                showError(id, i, R.string.calc_space);
                                                return null;
                                            }
                                        } else {
                                            int slot = ((Integer) variableIndex.get(aword)).intValue();
                                            if (variables[slot].type == 19) {
                                                t1.position = tokenIndex;
                                                t1.value = aword;
                                                t1.isValue = false;
                                                t1.type = 19;
                                            }
                                        }
                                    }
                                    ntype = 1;
                                    aword = "";
                                }
                                break;
                            }
                            // Digits that do not fit a long leave this token typed 1 (empty)
                            // instead of ending the tokenizing.
                            case 4:
                                try {
                                    t1.isValue = true;
                                    t1.value = Long.parseLong(aword);
                                } catch (Exception ex) {
                                    t1.type = 1;
                                }
                                ntype = 1;
                                bMultiWord = false;
                                aword = "";
                                break;
                            case 5:
                                try {
                                    t1.isValue = true;
                                    t1.value = Double.parseDouble(aword);
                                } catch (Exception ex) {
                                    t1.type = 1;
                                }
                                ntype = 1;
                                bMultiWord = false;
                                aword = "";
                                break;
                            default:
                                break;
                        }

                        if (!bSkip) {
                            token_list.add(pending);
                        }
                        bToken = false;

                        CalcToken t2;
                        // The operator character itself becomes a token: "(" and ")" get types 7
                        // and 8, "}" ends the loop, and any other character is an operator of type
                        // 9.
                        if (ch.compareTo("(") == 0) {
                            t2 = new CalcToken();
                            t2.isValue = false;
                            t2.type = 7;
                            t2.value = ch;
                            t2.position = i;
                        } else if (ch.compareTo(")") == 0) {
                            t2 = new CalcToken();
                            t2.isValue = false;
                            t2.type = 8;
                            t2.value = ch;
                            t2.position = i;
                        } else {
                            if (ch.compareTo("}") == 0) {
                                break;
                            }
                            t2 = new CalcToken();
                            t2.isValue = true;
                            t2.type = 9;
                            t2.value = ch;
                            t2.position = i;
                            if (token_list.size() > 0) {
                                CalcToken previous = (CalcToken) token_list.get(token_list.size() - 1);
                                if (previous.type == 9 || previous.type == 7) {
                                    if (ch.compareTo("+") == 0) {
                                        // ignore the unary plus
                                        t2.value = "++";
                                        i++;
                                        continue;
                                    }
                                    if (ch.compareTo("-") != 0) {
                                        showError(id, i, R.string.calc_leadop);
                                        return null;
                                    }
                                    t2.value = "--";
                                }
                            } else {
                                if (ch.compareTo("+") == 0) {
                                    // ignore the unary plus
                                    t2.value = "++";
                                    i++;
                                    continue;
                                }
                                if (ch.compareTo("-") != 0) {
                                    showError(id, i, R.string.calc_leadop);
                                    return null;
                                }
                                t2.value = "--";
                            }
                        }
                        token_list.add(t2);
                        i++;
                        continue;
                    }

                    if (ch.compareTo(".") == 0 && ntype != 6) {
                        // dot might be the start of a decimal value
                        // or a field qualifier

                        if (i < len - 1 && aword.length() == 0) {
                            char nextch = id.charAt(i + 1);
                            if (nextch >= '0' && nextch <= '9') {
                                // special case where we start with .
                                ntype = 5;
                                aword = "0.";
                                bToken = true;
                                i++;
                                continue;
                            }
                        }
                        // In a name, a dot ends the name and emits it followed by the ".."
                        // operator, so "fs_date.time" becomes fs_date .. time; in an integer the
                        // dot is handled further down as a decimal point.
                        if (ntype != 5 && ntype != 4) {
                            // field qualifier for this token

                            CalcToken field = new CalcToken();
                            field.isValue = true;
                            field.type = ntype;
                            field.position = tokenIndex;
                            field.value = aword;
                            token_list.add(field);

                            CalcToken qualifier = new CalcToken();
                            qualifier.isValue = false;
                            qualifier.type = 9;
                            qualifier.position = i;
                            qualifier.value = "..";
                            token_list.add(qualifier);

                            bToken = false;
                            aword = "";
                            ntype = 1;
                            i++;
                            continue;
                        }
                    }

                    if (ch.compareTo(" ") == 0 && ntype != 6) {
                        // this is a token boundary, unless the word
                        // continues a longer operator word
                        if (bMultiWord) {
                            // A word that extends the previous operator word is absorbed, and
                            // prevWord grows so a further word can extend it again: "2 raised to
                            // the power 3" joins "raised", "to", "the" and "power" into one ^ and
                            // gives 2 ^ 3.
                            String word = prevWord + aword;
                            if (wordIndex.containsKey(word)) {
                                bToken = false;
                                i++;
                                prevWord = word;
                                continue;
                            }
                            bMultiWord = false;
                        }

                        // Operator words are looked up before number words, which is why "to" is
                        // an operator here.
                        // A word right after the field qualifier is a field name, as time in fs_date.time.
                        if (wordIndex.containsKey(aword) && !(token_list.size() > 0 && "..".equals(((CalcToken) token_list.get(token_list.size() - 1)).value))) {
                            int j = ((Integer) wordIndex.get(aword)).intValue();
                            String sym = symbols[j];
                            CalcToken op = new CalcToken();
                            op.isValue = false;
                            op.position = tokenIndex;
                            if (sym.length() == 1) {
                                if (sym.compareTo("(") != 0 &&
                                        sym.compareTo(")") != 0) {
                                    if (sym.compareTo("-") == 0 ||
                                            sym.compareTo("+") == 0) {
                                        boolean bUnary = token_list.size() == 0;
                                        if (!bUnary) {
                                            CalcToken t2 = (CalcToken) token_list.get(token_list.size() - 1);
                                            bUnary = t2.type == 9 || t2.type == 7;
                                        }
                                        if (bUnary) {
                                            // A leading "plus" adds no token, but like other
                                            // operator words it can still be extended by the next
                                            // word.
                                            if (sym.compareTo("+") == 0) {
                                                // ignore the unary plus
                                                bToken = false;
                                                i++;
                                                prevWord = aword;
                                                bMultiWord = true;
                                                continue;
                                            }
                                            sym = "--";
                                        }
                                    }
                                    op.type = 9;
                                } else if (sym.compareTo("(") == 0) {
                                    op.type = 7;
                                } else {
                                    op.type = 8;
                                }
                                op.value = sym;
                                token_list.add(op);
                                bMultiWord = true;
                            } else if (sym.length() == 0) {
                                bMultiWord = true;
                            } else {
                                // a word standing for an operator and a number
                                op.type = 9;
                                op.value = sym.substring(0, 1);
                                // Two tokens come from one word here, so tokenIndex advances once
                                // between the operator and the number.
                                if (((CalcToken) token_list
                                        .get(token_list.size() - 1)).type != op.type) {
                                    token_list.add(op);
                                }
                                tokenIndex++;
                                CalcToken number = new CalcToken();
                                number.isValue = true;
                                number.type = 4;
                                try {
                                    number.value = Long.parseLong(sym.substring(1));
                                } catch (Exception ex) {
                                    number.type = 1;
                                }
                                number.position = tokenIndex;
                                token_list.add(number);
                                bMultiWord = true;
                            }
                            prevWord = aword;
                        } else {
                            // A plain word ends: a number word gives its value, a function name a
                            // type 19 token, any other name a type 2 token registered if new, and
                            // digits a long or a real.
                            CalcToken val = new CalcToken();
                            val.isValue = true;
                            val.type = ntype;
                            val.position = tokenIndex;
                            switch (ntype) {
                                case 2: {
                                    if (numberWordIndex.containsKey(aword)) {
                                        int j = ((Integer) numberWordIndex.get(aword)).intValue();
                                        val.position = tokenIndex;
                                        val.value = numberValues[j];
                                        val.isValue = true;
                                        val.type = 4;
                                        break;
                                    }
                                    val.isValue = true;
                                    val.value = aword;
                                    if (!variableIndex.containsKey(aword)) {
                                        if (variableCount < maxVariables) {
                                            variables[variableCount] = new CalcSlot();
                                            variables[variableCount].type = 1;
                                            variables[variableCount].name = aword;
                                            variableIndex.put(aword, variableCount);
                                            variableCount++;
                                        } else {
                                            showError(id, i, R.string.calc_space);
                                            return null;
                                        }
                                    } else {
                                        int slot = ((Integer) variableIndex.get(aword)).intValue();
                                        if (variables[slot].type == 19) {
                                            val.position = tokenIndex;
                                            val.value = aword;
                                            val.isValue = false;
                                            val.type = 19;
                                        }
                                    }
                                    break;
                                }
                                case 4:
                                    try {
                                        val.value = Long.parseLong(aword);
                                    } catch (Exception ex) {
                                        // Digits beyond the long range make tokenize return null
                                        // without a message.
                                        return null;
                                    }
                                    break;
                                case 5:
                                    try {
                                        val.value = Double.parseDouble(aword);
                                    } catch (Exception ex) {
                                        return null;
                                    }
                                    break;
                                default:
                                    return null;
                            }
                            token_list.add(val);
                        }
                        bToken = false;
                        ntype = 1;
                        i++;
                        aword = "";
                        continue;
                    }

                    // A dot inside an integer turns it into a real, so "3.25" collects as one
                    // word.
                    if (ntype == 4 && ch.compareTo(".") == 0) {
                        ntype = 5;
                        aword += ch;
                        i++;
                        continue;
                    }
                    // Names take any character that is not a space, dot or operator character;
                    // numbers take only digits after their one dot.
                    if ((ntype != 4 && ntype != 5)
                            || (ch.compareTo("0") >= 0 && ch.compareTo("9") <= 0)) {
                        aword += ch;
                        i++;
                        continue;
                    }
                    // a number ends at the first other character,
                    // which is then read again
                    CalcToken number = new CalcToken();
                    // A number ends at the first character that cannot extend it, and i is not
                    // advanced, so "3a" gives the number 3 and then the name a.
                    number.isValue = true;
                    number.type = 4;
                    try {
                        number.value = Long.parseLong(aword);
                    } catch (Exception ex) {
                        number.type = 1;
                    }
                    number.position = tokenIndex;
                    token_list.add(number);
                    bToken = false;
                    aword = "";
                    ntype = 1;
                    continue;
                }

                if (ch.compareTo(" ") == 0) {
                    i++;
                    continue;
                }
                // Outside a word, a dot followed by a digit starts a real, so ".5" reads as 0.5; a
                // dot after ")" applies a field to the parenthesised result; any other dot makes
                // tokenize return null.
                if (ch.compareTo(".") == 0) {
                    if (i < len - 1 && aword.length() == 0) {
                        char nextch = id.charAt(i + 1);
                        if (nextch >= '0' && nextch <= '9') {
                            // special case where we start with .
                            ntype = 5;
                            aword = "0.";
                            bToken = true;
                            i++;
                            continue;
                        }
                    }
                    bMultiWord = false;
                    if (token_list.size() > 0
                            && ((CalcToken) token_list
                            .get(token_list.size() - 1)).type == 8) {
                        CalcToken qualifier = new CalcToken();
                        qualifier.isValue = false;
                        qualifier.type = 9;
                        qualifier.value = "..";
                        qualifier.position = i;
                        token_list.add(qualifier);
                        i++;
                        aword = "";
                        ntype = 1;
                        continue;
                    }
                    return null;
                }
                if (ch.compareTo("'") == 0) {
                    // signify the beginning of a string
                    bMultiWord = false;
                    bString = true;
                    // A new token starts at the quote's position, and the text collects in aword
                    // until the closing quote.
                    t1 = new CalcToken();
                    t1.position = i;
                    t1.isValue = true;
                    t1.type = 6;
                    ntype = 6;
                    aword = "";
                    i++;
                    continue;
                }
                // Operator characters outside a word, such as one after a space, become tokens
                // directly, with "(" and ")" typed 7 and 8 and "}" ending the loop.
                if (isOperator(ch) && ch.compareTo("f") != 0) {
                    bMultiWord = false;
                    CalcToken op = new CalcToken();
                    if (ch.compareTo("(") == 0) {
                        op.isValue = false;
                        op.type = 7;
                        op.value = ch;
                        op.position = i;
                    } else if (ch.compareTo(")") == 0) {
                        op.isValue = false;
                        op.type = 8;
                        op.value = ch;
                        op.position = i;
                    } else if (ch.compareTo("}") == 0) {
                        // end of the expression
                        break;
                    } else {
                        // check here for leading operator,
                        // otherwise, let it be parsed
                        if (token_list.size() == 0) {
                            // only with + or - can this token
                            // be alone
                            if (ch.compareTo("+") == 0) {
                                // ignore the unary plus
                                i++;
                                continue;
                            }
                            if (ch.compareTo("-") == 0) {
                                ch = "--";
                            } else {
                                showError(id, 0, R.string.calc_leadop);
                                return null;
                            }
                        } else {
                            CalcToken prev_t = (CalcToken) token_list
                                    .get(token_list.size() - 1);
                            // After another operator or "(", "+" is dropped, "-" becomes the unary
                            // "--", and anything else is calc_leadop: "3 * / 2" fails at the "/",
                            // while "3 * -2" gives 3 2 -- * and evaluates to -6.
                            if (prev_t.type == 9
                                    || prev_t.type == 7) {
                                // signify plus or minus
                                if (ch.compareTo("+") == 0) {
                                    // ignore the unary plus
                                    i++;
                                    continue;
                                }
                                if (ch.compareTo("-") == 0) {
                                    ch = "--";
                                } else {
                                    showError(id, i, R.string.calc_leadop);
                                    return null;
                                }
                            }
                        }
                        op.isValue = false;
                        op.type = 9;
                        op.value = ch;
                        op.position = i;
                    }
                    token_list.add(op);
                    aword = "";
                    ntype = 1;
                    i++;
                    continue;
                }

                // start of a name or a number
                bToken = true;
                t1 = new CalcToken();
                t1.position = i;
                // A digit starts an integer and ends any operator-word join; any other character
                // starts a name.
                if (ch.compareTo("0") >= 0 && ch.compareTo("9") <= 0) {
                    ntype = 4;
                    bMultiWord = false;
                } else {
                    ntype = 2;
                }
                i++;
                aword = ch;
            }

            // Finishes a word still open when the characters run out, with the same number, name
            // and function rules as the other branches.
            if (bToken) {
                t1.isValue = true;
                t1.type = ntype;
                boolean bSkip = false;

                switch (ntype) {
                    case 2:
                        if (bMultiWord) {
                            String word = prevWord + aword;
                            if (wordIndex.containsKey(aword)) {
                                bSkip = true;
                            } else if (numberWordIndex.containsKey(aword)) {
                                int j = ((Integer) numberWordIndex.get(aword)).intValue();
                                t1.position = tokenIndex;
                                t1.value = numberValues[j];
                                t1.isValue = true;
                                t1.type = 4;
                            } else {
                                t1.value = aword;
                                if (!variableIndex.containsKey(aword)) {
                                    if (variableCount < maxVariables) {
                                        variables[variableCount] = new CalcSlot();
                                        variables[variableCount].type = 1;
                                        variables[variableCount].name = aword;
                                        variableIndex.put(aword, variableCount);
                                        variableCount++;
                                    } else {
                                        showError(id, i, R.string.calc_space);
                                        return null;
                                    }
                                } else {
                                    int slot = ((Integer) variableIndex.get(aword)).intValue();
                                    if (variables[slot].type == 19) {
                                        t1.position = tokenIndex;
                                        t1.value = aword;
                                        t1.isValue = false;
                                        t1.type = 19;
                                    }
                                }
                            }
                        } else {
                            t1.value = unescape(aword);
                        }
                        break;
                    case 4:
                        try {
                            t1.value = Long.parseLong(aword);
                        } catch (Exception ex) {
                            return null;
                        }
                        break;
                    case 5:
                        try {
                            t1.value = Double.parseDouble(aword);
                        } catch (Exception ex) {
                            return null;
                        }
                        break;
                    // An open quoted text at this point reports calc_untermstring at the end
                    // position.
                    case 6:
                        showError(id, len, R.string.calc_untermstring);
                        return null;
                    default:
                        break;
                }
                if (!bSkip) {
                    token_list.add(t1);
                }
            }

            // An empty list, as for blank input, gives null rather than an empty array.
            if (token_list.size() > 0) {
                CalcToken[] finalTokens = new CalcToken[token_list.size()];
                for (int ii = 0; ii < token_list.size(); ii++) {
                    finalTokens[ii] = (CalcToken) token_list.get(ii);
                }
                return finalTokens;
            }
            return null;
        } catch (Exception ex2) {
            DebugLog.logException(ex2);
            return null;
        }
    }
}
