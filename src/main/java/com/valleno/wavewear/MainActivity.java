/*
 * Owns the phone UI and many static helpers that listeners, threads and tasks reach through
 * WaveServer.mainActivity. onCreate publishes the activity, loads preferences, starts the service,
 * builds the tab pager, and starts a DatabaseLoadThread and text to speech. Each dialog (tag,
 * command editor, categories, extras, values, gesture row) is built by a method that stores its
 * views and working lists in WaveServer fields, which that dialog's listeners then read and
 * change. The dialog method must therefore run before any of its listeners fire. Other helpers
 * export checked tags as a rule file, run commands, and match spoken phrases against speech
 * definitions to fill placeholders.
 */
package com.valleno.wavewear;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.util.Xml;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valleno.wavewear.billing.Billing;
import com.valleno.wavewear.billing.Purchase;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The phone app's screen: the action bar's tabs over a ViewPager with the options, tags, handheld
 * apps and wearable apps pages. It starts the service, the database load and text to speech, and
 * holds the helpers that the pages, dialogs, service and commands call on it.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener, ViewPager.OnPageChangeListener
{
    /** The product the purchase menu item asks the store for. */
    static final String PURCHASE_SKU = "wavewear_full";

    /** "Select all" boxes: the tag list, the category list, the tag dialog's commands, the extras and the values. */
    public static CheckBox tagAllCheck = null;
    public static CheckBox catHeaderCheck = null;
    public static CheckBox commandAllCheck = null;
    public static CheckBox extraAllCheck = null;
    public static CheckBox valueAllCheck = null;

    /**
     * One shared recognizer callback, created when the class is first used and kept for all
     * activity instances.
     */
    public static RecognitionListener speechListener = new SpeechRecognitionListener();
    /** The message of the last voice match, spoken and shown when no command matched. */
    public static String statusText = "";

    /** The gesture row dialog opened by AxisClickListener, with the row and source it shows. */
    static AlertDialog rowDialog = null;
    /**
     * rowSlot and rowSource let showRowResult tell whether an open row dialog belongs to a new
     * result. rowSlot is -1 until a row dialog has been opened.
     */
    static int rowSlot = -1;
    static int rowSource = 0;

    /**
     * Supplies the pages. Its count also sets how many action bar tabs onCreate adds.
     */
    SectionsPagerAdapter sectionsPagerAdapter;
    ViewPager viewPager;

    //------------------------------------------------------------------------------------------
    // Activity

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Published first, because the static helpers and listeners used below reach the activity
        // through this field.
        WaveServer.mainActivity = this;
        // appContext is set only once, so later activity instances reuse the application context
        // already stored.
        if (WaveServer.appContext == null)
            WaveServer.appContext = getApplicationContext();
        WaveServer.inputMethodManager = (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Runs before the speech and start-help checks further down, which read WaveServer's
        // flags.
        WaveServer.loadPreferences();
        // The service is started only while WaveServer.instance is null, so recreating the
        // activity does not request it again.
        if (WaveServer.instance == null)
            startService(new Intent(this, WaveServer.class));

        setContentView(R.layout.activity_main);
        final ActionBar actionBar = getActionBar();
        WaveServer.actionBar = actionBar;
        // Tab mode is set before the tabs are added below.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Pages and tabs stay in step both ways: selecting a tab moves the pager (onTabSelected),
        // and a swipe selects the tab (onPageSelected).
        viewPager.setOnPageChangeListener(this);
        // One tab per page, in page order, so a tab's position equals its page index.
        for (int i = 0; i < sectionsPagerAdapter.getCount(); i++)
            actionBar.addTab(actionBar.newTab().setText(sectionsPagerAdapter.getPageTitle(i)).setTabListener(this));

        // The database load runs on its own thread so that onCreate does not wait for it.
        new DatabaseLoadThread(this).start();

        // Text to speech is created once and kept in WaveServer across activity instances. It uses
        // the application context, not this activity.
        if (WaveServer.textToSpeech == null)
            WaveServer.textToSpeech = new TextToSpeech(getApplicationContext(), new TtsInitListener());

        // Speech control comes back on as it was saved, unless it is already listening.
        if (WaveServer.speechActive && WaveServer.recordThread == null && WaveServer.speechRecognizer == null)
            startSpeechRecognition();

        // A null savedInstanceState means a fresh start, so the help is not shown again after the
        // activity is recreated, for example on rotation.
        if (WaveServer.showStartHelp && savedInstanceState == null)
            showStartHelp();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        WaveServer.activityVisible = true;
        WaveServer.mainActivityVisible = true;
    }

    @Override
    protected void onPause()
    {
        // Both flags are true between onResume and onPause. Here they are cleared before
        // super.onPause runs.
        WaveServer.activityVisible = false;
        WaveServer.mainActivityVisible = false;
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        // The two items are kept in WaveServer for TrialStatusRunnable, which is posted right
        // after and again after a purchase.
        WaveServer.purchaseItem = menu.findItem(R.id.action_purchase);
        WaveServer.trialInfoItem = menu.findItem(R.id.action_trial_info);
        runOnUiThread(new TrialStatusRunnable());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.action_purchase)
        {
            // A null result counts as not bought and only shows the unpaid toast. A non-null
            // Purchase is stored, and the menu status is refreshed.
            Purchase bought = Billing.requestPurchase(PURCHASE_SKU);
            if (bought != null)
            {
                WaveServer.purchase = bought;
                WaveServer.purchased = true;
                runOnUiThread(new TrialStatusRunnable());
            }
            else
                Toast.makeText(this, getString(R.string.purchase_unpaid), Toast.LENGTH_LONG).show();
            return true;
        }
        if (item.getItemId() == R.id.action_trial_info)
        {
            showTrialInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request 444 is the file picker of the import (FileDialogClickListener): an archive is
     * extracted and its rule files loaded, a rule file is loaded directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 444)
        {
            // Cleared whatever the result code, so a cancelled pick also ends the pending state.
            WaveServer.fileDialogPending = false;
            if (resultCode == RESULT_OK && data != null)
            {
                // The action is chosen by file extension, ignoring case: "Rules.ZIP" is extracted,
                // "rules.xml" is imported, and any other path or a null path does nothing.
                // Locale.US keeps lower-casing independent of the device language.
                String path = data.getStringExtra(FileDialog.RESULT_PATH);
                if (path != null && path.toLowerCase(Locale.US).endsWith(".zip"))
                    new ZipExtractThread(path).start();
                else if (path != null && path.toLowerCase(Locale.US).endsWith(".xml"))
                    new RuleFileImportThread(path).start();
            }
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft)
    {
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) { }

    @Override
    public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) { }

    @Override
    public void onPageSelected(int position)
    {
        // Swiping selects the matching tab. That calls onTabSelected, which sets the pager to the
        // page it already shows.
        getActionBar().setSelectedNavigationItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageScrollStateChanged(int state) { }

    private void showStartHelp()
    {
        // Inflated with a null parent because the dialog supplies the container. The close and
        // hide buttons get their own click handlers.
        View view = getLayoutInflater().inflate(R.layout.start_help, null);
        view.findViewById(R.id.help_close).setOnClickListener(new DismissStartHelpDialogClick());
        view.findViewById(R.id.help_hide).setOnClickListener(new HideStartHelpClick());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.start_help_title));
        builder.setView(view);
        // Runs however the help dialog closes, whether by a button, back, or a touch outside.
        builder.setOnDismissListener(new ClearStartHelpDialogOnDismiss());
        // Stored in WaveServer before show, so the dialog is there by the time any of its buttons
        // is pressed.
        WaveServer.startHelpDialog = builder.create();
        WaveServer.startHelpDialog.show();
    }

    /** The second trial's state, shown from the trial info menu item. */
    private void showTrialInfo()
    {
        // The expired message is the default, and it stays when the second trial is expired or
        // controlKey2 is empty.
        String message = getString(R.string.about_lic_speech_expired);
        if (!WaveServer.secondaryExpired && WaveServer.controlKey2.length() > 0)
        {
            // Whole days since the date decoded from controlKey2. 86400000 is the number of
            // milliseconds in a day, and integer division drops the partial day, so 36 hours gives
            // 1.
            long days = (System.currentTimeMillis() - CommandDatabase.decodeDate(WaveServer.controlKey2).getTime()) / 86400000L;
            // Days left are twice graceDays minus the days used, never below 0. With graceDays 7
            // and 10 days used, 4 remain; with 20 days used, 0 remain.
            message = getString(R.string.trial_info_days, Math.max(0L, 2L * WaveServer.graceDays - days));
        }
        new AlertDialog.Builder(this).setTitle(getString(R.string.trial_info)).setMessage(message)
                .setPositiveButton(getString(R.string.cancel), new NoOpClickListener()).show();
    }

    //------------------------------------------------------------------------------------------
    // Tags tab

    /**
     * Counts the checked tags of the tag list; with none checked it shows noneMessage.
     */
    public static int countSelectedTags(String noneMessage)
    {
        int count = 0;
        // A null tagList counts as zero checked, so the message is shown.
        if (WaveServer.tagList != null)
        {
            for (int i = 0; i < WaveServer.tagList.size(); i++)
            {
                if (WaveServer.tagList.get(i).checked)
                    count++;
            }
        }
        if (count == 0)
            Toast.makeText(WaveServer.mainActivity, noneMessage, Toast.LENGTH_LONG).show();
        return count;
    }

    /**
     * Switches each checked tag over: inactive ones are activated (ActivateSelectionTask, which also
     * asks for notification access when needed) and active ones deactivated (SelectionTask).
     */
    public static void toggleSelectedTags()
    {
        ArrayList<CommandRow> turnOn = new ArrayList<CommandRow>();
        ArrayList<CommandRow> turnOff = new ArrayList<CommandRow>();
        for (int i = 0; i < WaveServer.tagList.size(); i++)
        {
            CommandRow row = WaveServer.tagList.get(i);
            if (row.checked)
            {
                // Checked rows are split by their current active state, and unchecked rows are
                // left out. Each list goes to its own task below.
                if (row.active)
                    turnOff.add(CommandRow.copy(row));
                else
                    turnOn.add(CommandRow.copy(row));
            }
        }
        // Each task runs only when it has rows. The two SelectionState arguments differ only in
        // the first flag, which is true for activation.
        if (turnOn.size() > 0)
            new ActivateSelectionTask().execute(new SelectionState(true, turnOn, true, false));
        if (turnOff.size() > 0)
            new SelectionTask().execute(new SelectionState(false, turnOff, true, false));
    }

    /**
     * After tags were switched on a worker thread: the multi-move state follows the active
     * commands, as reloadCommandList sets it.
     */
    public static void updateMultiTapMode()
    {
        boolean motionFound = false;
        // Each commandList entry is a Pair whose second is the FlickCommand. The raw list type is
        // why the casts below are needed.
        ArrayList list = WaveServer.commandList;
        for (int i = 0; i < list.size(); i++)
        {
            FlickCommand fc = (FlickCommand) ((Pair) list.get(i)).second;
            // One active command with moveComplexity 1 and sensorSource 0 is enough to set the
            // flag. The loop still scans the whole list.
            if (fc.active && fc.moveComplexity == 1 && fc.sensorSource == 0)
                motionFound = true;
        }
        // updateMotionState runs only when the flag actually flips, for example when the last
        // qualifying command was just deactivated.
        if (motionFound != WaveServer.multiTapMode)
        {
            WaveServer.multiTapMode = motionFound;
            WaveServer.updateMotionState();
        }
    }

    public static void showCopyTagDialog()
    {
        // Static, so it needs WaveServer.mainActivity to be set. It builds the dialog from that
        // activity's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
        builder.setTitle(WaveServer.mainActivity.getString(R.string.copy_tag_title));
        // The message is followed by the checked tag names, one per line, from checkedTagNames.
        builder.setMessage(WaveServer.mainActivity.getString(R.string.copy_tag_mess) + checkedTagNames());
        builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.copy_tag_ok), new CopyTagConfirmListener());
        builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.cancel), new NoOpClickListener());
        builder.setOnDismissListener(new ClearCopyTagDialogOnDismiss());
        WaveServer.activeDialog = builder.create();
        WaveServer.activeDialog.show();
    }

    public static void showExportTagDialog()
    {
        // Inflated with a null parent. The text view lists the checked tags under the export
        // message.
        View view = WaveServer.mainActivity.getLayoutInflater().inflate(R.layout.export_dialog, null);
        ((TextView) view.findViewById(R.id.export_tags)).setText(WaveServer.mainActivity.getString(R.string.export_tag_mess) + checkedTagNames());
        view.findViewById(R.id.export_save).setOnClickListener(new ExportAndDismissClick());
        view.findViewById(R.id.export_share).setOnClickListener(new ShareFileClickListener());
        view.findViewById(R.id.export_cancel).setOnClickListener(new DismissExportDialogClick());
        AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
        builder.setTitle(WaveServer.mainActivity.getString(R.string.export_tag_title));
        builder.setView(view);
        builder.setOnDismissListener(new ClearExportDialogOnDismiss());
        WaveServer.exportDialog = builder.create();
        WaveServer.exportDialog.show();
    }

    private static String checkedTagNames()
    {
        // Each checked name is preceded by CRLF, so the list starts on a new line after the
        // message it is appended to. With no tag checked the result is an empty string.
        String names = "";
        for (int i = 0; i < WaveServer.tagList.size(); i++)
        {
            CommandRow row = WaveServer.tagList.get(i);
            if (row.checked)
                names += "\r\n" + row.tag;
        }
        return names;
    }

    /**
     * Writes the commands of the checked tags to a rule file in the data folder, in the format
     * CommandDatabase.parseRuleFile reads, and returns it (null when nothing could be written).
     */
    public static File exportPresetsToFile()
    {
        try
        {
            // Row 0 of xmlTokens supplies the element and attribute names by number. nameOf also
            // uses row 0 of its tables.
            String[] tokens = WaveServer.xmlTokens[0];
            // The file is named export-yyyyMMdd-HHmmss.xml from the current local time. Two
            // exports within the same second get the same name, and the later one replaces the
            // earlier.
            String stamp = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
            File dir = new File(WaveServer.dataDir.getAbsolutePath() + CommandDatabase.subDir);
            // The result of mkdirs is not checked. If the folder is missing, the FileOutputStream
            // below throws, and the catch returns null.
            dir.mkdirs();
            File file = new File(dir, "export-" + stamp + ".xml");
            FileOutputStream out = new FileOutputStream(file);
            XmlSerializer xs = Xml.newSerializer();
            xs.setOutput(out, "UTF-8");
            xs.startDocument("UTF-8", null);
            xs.startTag(null, "rules");
            // Only checked tags are written. A tag's commands are the count entries of commandList
            // starting at its startIndex, written in that order.
            for (int r = 0; r < WaveServer.tagList.size(); r++)
            {
                CommandRow row = WaveServer.tagList.get(r);
                if (!row.checked)
                    continue;
                for (int i = 0; i < row.count; i++)
                {
                    // Relies on startIndex and count still matching commandList. A list rebuilt
                    // since the tag rows were made would make these reads wrong or out of range.
                    FlickCommand fc = WaveServer.commandList.get(row.startIndex + i).second;
                    writeCommand(xs, tokens, fc);
                }
            }
            xs.endTag(null, "rules");
            xs.endDocument();
            out.close();
            return file;
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
        return null;
    }

    /** One command element: attributes by the token numbers that parseRuleFile switches on. */
    private static void writeCommand(XmlSerializer xs, String[] t, FlickCommand fc) throws Exception
    {
        // Element t[0] holds one command, t[1] one category and t[2] one extra group. Attribute
        // names come from the higher indices, and indices skipped here are never written.
        xs.startTag(null, t[0]);
        attribute(xs, t[3], fc.tag);
        attribute(xs, t[4], fc.description);
        attribute(xs, t[5], fc.resultPath);
        // Enumerated fields are written as names looked up by nameOf. A value outside its table
        // writes an empty string, which attribute then omits.
        attribute(xs, t[6], nameOf(WaveServer.xmlResultTypes, fc.resultType));
        attribute(xs, t[7], Integer.toString(fc.requestCode));
        attribute(xs, t[8], nameOf(WaveServer.xmlMoveComplexity, fc.moveComplexity));
        attribute(xs, t[9], nameOf(WaveServer.xmlMotionTypes, fc.flickType));
        attribute(xs, t[10], nameOf(WaveServer.xmlDeviceTargets, fc.targetDevice));
        attribute(xs, t[11], nameOf(WaveServer.xmlDeviceTargets, fc.sensorSource));
        attribute(xs, t[12], fc.appName);
        attribute(xs, t[13], fc.pkgName);
        attribute(xs, t[14], nameOf(WaveServer.xmlStartTypes, fc.startType));
        // Flags are written in hex, just as populateCommandViews shows them and readCommandViews
        // parses them with radix 16.
        attribute(xs, t[15], Integer.toHexString(fc.flags));
        attribute(xs, t[16], Integer.toString(fc.key));
        attribute(xs, t[17], fc.mimeType);
        attribute(xs, t[18], fc.action);
        attribute(xs, t[19], fc.data);
        attribute(xs, t[20], fc.componentClass);
        // The active attribute appears only for active commands, with word 25 of xmlWords as its
        // value. Inactive commands leave it out entirely.
        if (fc.active)
            attribute(xs, t[30], nameOf(WaveServer.xmlWords, 25));
        attribute(xs, t[34], nameOf(WaveServer.xmlFrameSizes, fc.frameSize));
        attribute(xs, t[35], Boolean.toString(fc.allowFlash));
        attribute(xs, t[36], nameOf(WaveServer.xmlSceneTypes, fc.sceneType));
        attribute(xs, t[37], nameOf(WaveServer.cameraNames, fc.camera));
        // java.sql.Date prints as yyyy-mm-dd, so only the day of lastChanged is kept and its time
        // of day is lost.
        attribute(xs, t[38], new java.sql.Date(fc.lastChanged).toString());
        attribute(xs, t[39], Boolean.toString(fc.doUnlockScreen));
        attribute(xs, t[40], Integer.toString(fc.captureFrameRate));
        attribute(xs, t[41], Integer.toString(fc.displayFrameRate));
        attribute(xs, t[42], Double.toString(fc.zoom));
        attribute(xs, t[43], nameOf(WaveServer.xmlWhiteBalance, fc.whiteBalance));
        attribute(xs, t[44], Boolean.toString(fc.speechCheck));
        attribute(xs, t[45], fc.speechDef);
        attribute(xs, t[46], Boolean.toString(fc.speechDisable));
        attribute(xs, t[47], fc.smsPhone);
        attribute(xs, t[48], fc.smsText);
        attribute(xs, t[53], Boolean.toString(fc.smsSent));
        attribute(xs, t[54], fc.speakText);
        attribute(xs, t[55], fc.response);
        attribute(xs, t[56], Boolean.toString(fc.smsIndicateSent));
        attribute(xs, t[57], Boolean.toString(fc.smsIndicateDelivered));
        attribute(xs, t[58], fc.calendarTitle);
        attribute(xs, t[59], fc.calendarDesc);
        attribute(xs, t[60], fc.calendarLoc);
        attribute(xs, t[61], fc.calendarStart);
        attribute(xs, t[62], fc.calendarEnd);
        attribute(xs, t[63], fc.calendarDuration);
        attribute(xs, t[64], Boolean.toString(fc.calendarHoliday));
        attribute(xs, t[65], Boolean.toString(fc.calendarBackward));
        attribute(xs, t[66], fc.calendarIndex);
        attribute(xs, t[67], Boolean.toString(fc.calendarCompose));
        attribute(xs, t[68], fc.convertValue);
        attribute(xs, t[69], fc.convertFrom);
        attribute(xs, t[70], fc.convertTo);
        attribute(xs, t[72], fc.chartExp);
        attribute(xs, t[73], fc.chartVar);
        attribute(xs, t[74], fc.chartSteps);
        attribute(xs, t[75], fc.chartVarStart);
        attribute(xs, t[76], fc.chartVarEnd);
        attribute(xs, t[77], fc.chartVarX);
        attribute(xs, t[78], fc.chartVarY);
        attribute(xs, t[79], fc.chartTitle);
        attribute(xs, t[80], fc.chartLabelX);
        attribute(xs, t[81], fc.chartLabelY);
        attribute(xs, t[82], fc.chartLegends);
        for (int i = 0; i < fc.categories.size(); i++)
        {
            xs.startTag(null, t[1]);
            attribute(xs, t[21], (String) fc.categories.get(i));
            xs.endTag(null, t[1]);
        }
        // Each extra is a parameter group of one type; a list extra gives its count and values.
        for (int i = 0; i < fc.extraTypes.size(); i++)
        {
            Pair type = (Pair) fc.extraTypes.get(i);
            Pair keyValue = (Pair) fc.extraValues.get(i);
            int count = (Integer) type.second;
            xs.startTag(null, t[2]);
            // The stored type is reduced modulo 100, which drops the +100 placeholder mark that
            // rebuildListPairs adds. A stored 105 writes type 5's name.
            attribute(xs, t[22], nameOf(WaveServer.xmlExtraTypes, ((Integer) type.first) % 100));
            // count is the list length, and 0 means a single value. A single value writes no count
            // attribute and exactly one parameter element.
            if (count > 0)
                attribute(xs, t[23], Integer.toString(count));
            if (count == 0)
                writeParameter(xs, t, (String) keyValue.first, keyValue.second);
            else
            {
                ArrayList values = (ArrayList) keyValue.second;
                for (int j = 0; j < values.size(); j++)
                {
                    Pair element = (Pair) values.get(j);
                    writeParameter(xs, t, (String) element.first, element.second);
                }
            }
            xs.endTag(null, t[2]);
        }
        xs.endTag(null, t[0]);
    }

    private static void writeParameter(XmlSerializer xs, String[] t, String name, Object value) throws Exception
    {
        xs.startTag(null, t[27]);
        attribute(xs, t[24], name);
        // A KeyEvent value is written as its action and key code attributes. Any other value is
        // written as its String.valueOf text under t[21].
        if (value instanceof android.view.KeyEvent)
        {
            attribute(xs, t[50], Integer.toString(((android.view.KeyEvent) value).getAction()));
            attribute(xs, t[51], Integer.toString(((android.view.KeyEvent) value).getKeyCode()));
        }
        else
            attribute(xs, t[21], String.valueOf(value));
        xs.endTag(null, t[27]);
    }

    private static void attribute(XmlSerializer xs, String name, String value) throws Exception
    {
        // Null and empty values are skipped, so empty fields leave no attribute in the file.
        if (value != null && value.length() > 0)
            xs.attribute(null, name, value);
    }

    /** The language-0 name of column index in one of the rule-file name tables. */
    private static String nameOf(String[][] table, int index)
    {
        // A null table, a negative index, or one past the end of row 0 gives "", which attribute
        // then skips.
        if (table == null || index < 0 || index >= table[0].length)
            return "";
        return table[0][index];
    }

    /**
     * Runs every command of a tag now, in list order, whether the tag is active or not.
     */
    public static void runTag(CommandRow row)
    {
        // Calls runCommand for each command of the tag, in commandList order from startIndex.
        for (int i = 0; i < row.count; i++)
            runCommand(WaveServer.commandList.get(row.startIndex + i).second);
    }

    /**
     * Runs one command now: a copy gets its speech data translated in, as the editor's try-out
     * does, and goes to the command executor.
     */
    public static void runCommand(FlickCommand command)
    {
        // Any language index of 1 or more becomes 0, because the word tables have only row 0 (see
        // parseQuery).
        int language = WaveServer.languageIndex;
        if (language >= 1)
            language = 0;
        // Both translation passes change the copy, so the command in commandList keeps its
        // placeholders and +100 type marks.
        FlickCommand copy = FlickCommand.copy(command);
        // The check pass runs first and the fill pass after it. Neither boolean result is tested,
        // so the command runs even when translation failed, with WaveServer.translationError set.
        // Because q is null, the speech data already stored in the command is used.
        applyTranslation(copy, null, language, true);
        applyTranslation(copy, null, language, false);
        WaveServer.commandRunner.executeCommand(WaveServer.appContext.getString(R.string.app_name), WaveServer.mainActivity, true, copy, 0, WaveServer.googleApiClient, null);
    }

    /**
     * A command row was deleted or saved under a new row id: the app entries linked to oldRowId
     * take newRowId (-1 unlinks them) and the selected state, and both app lists are redrawn.
     */
    public static void updateEntry(boolean selected, long oldRowId, int newRowId)
    {
        // Both app lists are searched. Each list is redrawn only if an entry in it matched, and
        // only when mainActivity exists.
        boolean local = relink(WaveServer.handheldApps, selected, oldRowId, newRowId);
        boolean remote = relink(WaveServer.appList, selected, oldRowId, newRowId);
        if (WaveServer.mainActivity != null)
        {
            if (local)
                WaveServer.mainActivity.runOnUiThread(new AppListAdapterUpdateRunnable(null));
            if (remote)
                WaveServer.mainActivity.runOnUiThread(new AdapterRefresher(WaveServer.appContext));
        }
    }

    private static boolean relink(ArrayList apps, boolean selected, long oldRowId, int newRowId)
    {
        boolean found = false;
        // A null list is skipped. Every entry with oldRowId is changed, not just the first, so two
        // apps linked to one command both follow it.
        if (apps != null)
        {
            for (int i = 0; i < apps.size(); i++)
            {
                AppEntry entry = (AppEntry) apps.get(i);
                if (entry.rowId == oldRowId)
                {
                    entry.rowId = newRowId;
                    entry.selected = selected;
                    found = true;
                }
            }
        }
        return found;
    }

    //------------------------------------------------------------------------------------------
    // Tag dialog

    /**
     * The tag dialog for row, or for a new tag when row is null: its name, active box and
     * commands, with add, copy, delete, apply and close.
     */
    public void showTagDetail(CommandRow row)
    {
        // pendingEdit is the row the dialog edits: a new CommandRow when row is null, otherwise
        // the result of CommandRow.copy.
        WaveServer.pendingEdit = row == null ? new CommandRow() : CommandRow.copy(row);
        // The source and target names both start as the opened name. syncTagDialogRows accepts
        // listed commands under either name.
        WaveServer.sourceTagName = WaveServer.pendingEdit.tag;
        WaveServer.targetTagName = WaveServer.pendingEdit.tag;
        // All change flags are reset at the start of each dialog session.
        WaveServer.tagChanged = false;
        WaveServer.tagsChanged = false;
        WaveServer.listChanged = false;
        WaveServer.regroupNeeded = false;
        WaveServer.selectedCommands = new ArrayList();
        ArrayList<FlickCommand> commands = new ArrayList<FlickCommand>();
        if (row != null)
        {
            for (int i = 0; i < row.count; i++)
            {
                FlickCommand fc = FlickCommand.copy(WaveServer.commandList.get(row.startIndex + i).second);
                // index holds the command's position in commandList, and state holds its position
                // within the tag. The third command of a tag starting at 10 gets index 12 and
                // state 2.
                fc.index = row.startIndex + i;
                fc.state = i;
                // Rows start unchecked. countSelected counts enabled rows as the checked ones.
                fc.enabled = false;
                commands.add(fc);
                // The same object goes into both commands and selectedCommands, so a flag set
                // through one list is seen through the other.
                WaveServer.selectedCommands.add(fc);
            }
        }
        WaveServer.commands = commands;

        View view = getLayoutInflater().inflate(R.layout.tag_dialog, null);
        WaveServer.tagInput = view.findViewById(R.id.tag_name);
        WaveServer.tagInput.setText(WaveServer.pendingEdit.tag);
        WaveServer.tagInput.addTextChangedListener(new TagNameWatcher());
        WaveServer.applyCheck = view.findViewById(R.id.tag_active);
        WaveServer.applyCheck.setChecked(WaveServer.pendingEdit.active);
        WaveServer.applyCheck.setOnCheckedChangeListener(new TagActiveCheckListener(this));
        WaveServer.commandListView = view.findViewById(R.id.tag_commands);
        View header = getLayoutInflater().inflate(R.layout.tag_list_header, null);
        // The header box is the select-all for the command rows, kept in the static
        // commandAllCheck so other code can reach it.
        commandAllCheck = header.findViewById(R.id.header_check);
        commandAllCheck.setOnClickListener(new CommandSelectAllListener(this));
        // The header is added before the adapter is set, which older ListView versions require.
        WaveServer.commandListView.addHeaderView(header);
        WaveServer.commandListAdapter = new CommandListAdapter(this, this, R.layout.cmd_list_line, commands);
        WaveServer.commandListView.setAdapter(WaveServer.commandListAdapter);
        view.findViewById(R.id.tag_add).setOnClickListener(new TagAddClickListener(this));
        view.findViewById(R.id.tag_copy).setOnClickListener(new CommandCopyClickListener(this));
        view.findViewById(R.id.tag_delete).setOnClickListener(new CommandDeleteClickListener(this));
        view.findViewById(R.id.tag_apply).setOnClickListener(new TagApplyClickListener(this));
        view.findViewById(R.id.tag_close).setOnClickListener(new ChangeTagClickListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setOnDismissListener(new TagDialogDismissListener(this));
        WaveServer.tagDialog = builder.create();
        WaveServer.tagDialog.show();
    }

    /**
     * Counts the checked commands of the tag dialog; with none checked it shows noneMessage.
     */
    public static int countSelected(String noneMessage)
    {
        int count = 0;
        // Counts the enabled flags that mark checked rows in WaveServer.commands, which
        // showTagDetail filled and syncTagDialogRows keeps current.
        for (int i = 0; i < WaveServer.commands.size(); i++)
        {
            if (WaveServer.commands.get(i).enabled)
                count++;
        }
        if (count == 0)
            Toast.makeText(WaveServer.mainActivity, noneMessage, Toast.LENGTH_LONG).show();
        return count;
    }

    /**
     * The tag dialog's rows follow the command list after it was rebuilt while the dialog was open
     * (regroupNeeded; a save gives a command a new row id): each listed command of the dialog's tag,
     * by its name as opened or as typed, is a row again, a fresh copy at its present position
     * (index), checked or deleted in the dialog as before (found by description, as TagSyncThread
     * finds them); a command the dialog holds that is not listed, a copy not yet applied, is
     * appended. A row of a command no longer listed under the tag is dropped.
     */
    public static void syncTagDialogRows()
    {
        ArrayList rows = new ArrayList();
        ArrayList selected = new ArrayList();
        // Walks the whole commandList, so rows come out in list order rather than in the dialog's
        // earlier order.
        for (int j = 0; j < WaveServer.commandList.size(); j++)
        {
            FlickCommand listed = WaveServer.commandList.get(j).second;
            if (listed.tag.equalsIgnoreCase(WaveServer.sourceTagName) || listed.tag.equalsIgnoreCase(WaveServer.targetTagName))
            {
                FlickCommand fc = FlickCommand.copy(listed);
                fc.index = j;
                // held gives fc itself when the dialog holds no such command: unchecked.
                fc.enabled = false;
                // Looks up the checked state in the visible rows and the deleted state in
                // selectedCommands, matching by description in both.
                fc.enabled = held(WaveServer.commands, fc).enabled;
                fc.deleted = held(WaveServer.selectedCommands, fc).deleted;
                if (!fc.deleted)
                    rows.add(fc);
                // Commands marked deleted still go into selected, so the deletion mark survives
                // the next sync even though the row is hidden.
                selected.add(fc);
            }
        }
        // rowId -1 marks commands never saved, such as copies not yet applied. They are kept after
        // the listed ones, in their existing order.
        for (int i = 0; i < WaveServer.commands.size(); i++)
        {
            if (WaveServer.commands.get(i).rowId == -1)
                rows.add(WaveServer.commands.get(i));
        }
        for (int i = 0; i < WaveServer.selectedCommands.size(); i++)
        {
            if (((FlickCommand) WaveServer.selectedCommands.get(i)).rowId == -1)
                selected.add(WaveServer.selectedCommands.get(i));
        }
        WaveServer.selectedCommands = selected;
        // The rebuilt rows are handed to CommandListAdapterRunnable, and it is run directly here
        // rather than posted.
        new CommandListAdapterRunnable(rows).run();
        WaveServer.regroupNeeded = false;
    }

    /** The command of commands with the description of command, ignoring case, or command itself. */
    private static FlickCommand held(ArrayList commands, FlickCommand command)
    {
        for (int i = 0; i < commands.size(); i++)
        {
            // The first match wins. Two commands whose descriptions differ only in case, such as
            // "Open" and "open", share one state.
            if (((FlickCommand) commands.get(i)).description.equalsIgnoreCase(command.description))
                return (FlickCommand) commands.get(i);
        }
        return command;
    }

    //------------------------------------------------------------------------------------------
    // Command editor

    /**
     * The command editor for command, or for a new command of tag when command is null: its
     * source with the gesture or the spoken phrase, start type and the fields it reads,
     * description, tag, active state, device, app and response, with try, save, close and the
     * category and extras dialogs.
     */
    public void showCommandDialog(String tag, FlickCommand command)
    {
        // A command with rowId -1 also counts as new even though an object is passed, as with an
        // unapplied copy from the tag dialog.
        WaveServer.isNewCommand = command == null || command.rowId == -1;
        // originalCommand keeps the passed object, and editedCommand is the working object that
        // every editor listener changes.
        WaveServer.originalCommand = command;
        WaveServer.editedCommand = command == null ? new FlickCommand() : FlickCommand.copy(command);
        // Only a new command takes the tag argument. An existing command keeps its own tag.
        if (command == null)
            WaveServer.editedCommand.tag = tag;
        // The gestures of the command's source, as ModeSpinnerListener refills them on a change.
        WaveServer.gestureChoices.clear();
        // sensorSource 0 takes baseGestures. Any other source picks one of four lists from
        // wearHand and wearTop. gestureChoices is changed in place because the gesture spinner's
        // adapter is built over this same list.
        WaveServer.gestureChoices.addAll(Arrays.asList(WaveServer.editedCommand.sensorSource == 0 ? WaveServer.baseGestures
                : WaveServer.wearHand ? (WaveServer.wearTop ? WaveServer.gesturesBothOptions : WaveServer.gesturesFirstOption)
                : (WaveServer.wearTop ? WaveServer.gesturesSecondOption : WaveServer.gesturesNoOption)));

        View view = getLayoutInflater().inflate(R.layout.command_dialog, null);
        WaveServer.commandView = view;
        // Each spinner gets its items and listener through spinner(). Each text field gets its key
        // listener through edit(), which also adds a CommandTextWatcher.
        WaveServer.modeSpinner = spinner(view, R.id.cmd_mode, Arrays.asList(WaveServer.showDeviceTypes), new ModeSpinnerListener(this));
        WaveServer.gestureSpinner = spinner(view, R.id.cmd_gesture, WaveServer.gestureChoices, new GestureSelectListener(this));
        WaveServer.targetSpinner = spinner(view, R.id.cmd_target, Arrays.asList(WaveServer.showStartTypes), new StartTypeSelectListener(this));
        WaveServer.deviceSpinner = spinner(view, R.id.cmd_device, Arrays.asList(WaveServer.showDeviceTargets), new DeviceSelectListener(this));
        WaveServer.standardModeView1 = view.findViewById(R.id.cmd_gesture_label);
        // standardModeView1 and standardModeView2 hold the gesture label and spinner.
        // specialModeView1 and specialModeView2 hold the speech definition field and its check
        // box.
        WaveServer.standardModeView2 = WaveServer.gestureSpinner;
        WaveServer.specialModeView1 = edit(view, R.id.cmd_speechdef, new TextKeyListener(this));
        WaveServer.speechCheckBox = check(view, R.id.cmd_speechcheck, new CommandChangeCheckListener(this));
        WaveServer.specialModeView2 = WaveServer.speechCheckBox;
        WaveServer.descriptionField = edit(view, R.id.cmd_description, new NameKeyListener(this));
        WaveServer.tagField = edit(view, R.id.cmd_tag, new NameKeyListener(this));
        WaveServer.enabledCheckBox = check(view, R.id.cmd_active, new AutoStartCheckListener(this));
        WaveServer.appNameEdit = edit(view, R.id.cmd_appname, new NameKeyListener(this));
        WaveServer.appField = WaveServer.appNameEdit;
        WaveServer.appField.setOnTouchListener(new TouchPickerListener(this));
        WaveServer.pkgNameEdit = edit(view, R.id.cmd_pkgname, new PathKeyListener(this));
        WaveServer.commandActivityEdit = edit(view, R.id.cmd_component, new PathKeyListener(this));
        WaveServer.commandActionEdit = edit(view, R.id.cmd_action, new TextKeyListener(this));
        WaveServer.commandDataEdit = edit(view, R.id.cmd_data, new PathKeyListener(this));
        WaveServer.commandTypeEdit = edit(view, R.id.cmd_mimetype, new TextKeyListener(this));
        WaveServer.flagsEdit = edit(view, R.id.cmd_flags, new ValueKeyListener(this));
        WaveServer.keyCodeEdit = edit(view, R.id.cmd_key, new ValueKeyListener(this));
        WaveServer.requestCodeEdit = edit(view, R.id.cmd_reqcode, new ValueKeyListener(this));
        WaveServer.unlockCheckBox = check(view, R.id.cmd_unlock, new LockCheckListener(this));
        // These four spinners are cast to NDSpinner, so the layout must declare them with that
        // class or the cast throws.
        WaveServer.cameraSpinner = (NDSpinner) spinner(view, R.id.cmd_camera, Arrays.asList(WaveServer.showCameras), new CameraSelectListener(this));
        // The scene spinner gets a null listener. A scene change is picked up only by
        // readCommandViews and raises no changed flag.
        WaveServer.sceneSpinner = (NDSpinner) spinner(view, R.id.cmd_scene, Arrays.asList(WaveServer.showSceneTypes), null);
        WaveServer.whiteBalanceSpinner = (NDSpinner) spinner(view, R.id.cmd_whitebalance, Arrays.asList(WaveServer.showWhiteBalance), new WhiteBalanceSelectListener(this));
        WaveServer.frameSizeSpinner = (NDSpinner) spinner(view, R.id.cmd_framesize, Arrays.asList(WaveServer.showFrameSizes), new FrameSizeSelectListener(this));
        WaveServer.captureFrameRateEdit = edit(view, R.id.cmd_capturerate, new ValueKeyListener(this));
        WaveServer.displayFrameRateEdit = edit(view, R.id.cmd_displayrate, new ValueKeyListener(this));
        WaveServer.zoomEdit = edit(view, R.id.cmd_zoom, new ValueKeyListener(this));
        WaveServer.flashCheckBox = check(view, R.id.cmd_flash, new FlashCheckListener(this));
        WaveServer.speechOffCheckBox = check(view, R.id.cmd_speechoff, new MuteCheckListener(this));
        WaveServer.smsPhoneEdit = edit(view, R.id.cmd_smsphone, new ValueKeyListener(this));
        WaveServer.smsTextEdit = edit(view, R.id.cmd_smstext, new TextKeyListener(this));
        WaveServer.smsIndicateSentCheckBox = check(view, R.id.cmd_smsindicatesent, new IndicateSentCheckListener(this));
        WaveServer.smsIndicateDeliveredCheckBox = check(view, R.id.cmd_smsindicatedelivered, new IndicateDeliveredCheckListener(this));
        WaveServer.smsSentCheckBox = check(view, R.id.cmd_smssent, new SmsSentCheckListener(this));
        WaveServer.speakTextEdit = edit(view, R.id.cmd_speaktext, new TextKeyListener(this));
        WaveServer.calendarTitleEdit = edit(view, R.id.cmd_caltitle, new SearchKeyListener(this));
        WaveServer.calendarDescEdit = edit(view, R.id.cmd_caldesc, new TextKeyListener(this));
        WaveServer.calendarLocEdit = edit(view, R.id.cmd_calloc, new TextKeyListener(this));
        WaveServer.calendarStartEdit = edit(view, R.id.cmd_calstart, new ValueKeyListener(this));
        WaveServer.calendarEndEdit = edit(view, R.id.cmd_calend, new ValueKeyListener(this));
        WaveServer.calendarDurationEdit = edit(view, R.id.cmd_calduration, new ValueKeyListener(this));
        WaveServer.calendarIndexEdit = edit(view, R.id.cmd_calindex, new ValueKeyListener(this));
        WaveServer.calendarHolidayCheckBox = check(view, R.id.cmd_calholiday, new CommandChangeCheckListener(this));
        WaveServer.calendarBackwardCheckBox = check(view, R.id.cmd_calbackward, new BackwardCheckListener(this));
        WaveServer.calendarComposeCheckBox = check(view, R.id.cmd_calcompose, new CommandChangeCheckListener(this));
        WaveServer.convertValueEdit = edit(view, R.id.cmd_convertvalue, new ValueKeyListener(this));
        WaveServer.convertFromEdit = edit(view, R.id.cmd_convertfrom, new TextKeyListener(this));
        WaveServer.convertToEdit = edit(view, R.id.cmd_convertto, new TextKeyListener(this));
        WaveServer.chartExpEdit = edit(view, R.id.cmd_chartexp, new ValueKeyListener(this));
        WaveServer.chartVarEdit = edit(view, R.id.cmd_chartvar, new TextKeyListener(this));
        WaveServer.chartStepsEdit = edit(view, R.id.cmd_chartsteps, new ValueKeyListener(this));
        WaveServer.chartVarStartEdit = edit(view, R.id.cmd_chartvarstart, new ValueKeyListener(this));
        WaveServer.chartVarEndEdit = edit(view, R.id.cmd_chartvarend, new ValueKeyListener(this));
        WaveServer.chartVarXEdit = edit(view, R.id.cmd_chartvarx, new ValueKeyListener(this));
        WaveServer.chartVarYEdit = edit(view, R.id.cmd_chartvary, new ValueKeyListener(this));
        WaveServer.chartTitleEdit = edit(view, R.id.cmd_charttitle, new TextKeyListener(this));
        WaveServer.chartLabelXEdit = edit(view, R.id.cmd_chartlabelx, new TextKeyListener(this));
        WaveServer.chartLabelYEdit = edit(view, R.id.cmd_chartlabely, new TextKeyListener(this));
        WaveServer.chartLegendsEdit = edit(view, R.id.cmd_chartlegends, new TextKeyListener(this));
        WaveServer.responseEdit = edit(view, R.id.cmd_response, new TextKeyListener(this));
        populateCommandViews(WaveServer.editedCommand, view);
        // Filling the fields and check boxes ran their listeners: nothing is changed yet.
        WaveServer.commandChanged = false;
        view.findViewById(R.id.cmd_categories).setOnClickListener(new CategoriesClickListener(this));
        view.findViewById(R.id.cmd_extras).setOnClickListener(new ExtrasClickListener(this));
        view.findViewById(R.id.cmd_try).setOnClickListener(new TryClickListener(this));
        view.findViewById(R.id.cmd_save).setOnClickListener(new ConfirmSaveClickListener(this));
        view.findViewById(R.id.cmd_close).setOnClickListener(new CloseClickListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setOnDismissListener(new EditorDismissListener());
        WaveServer.editDialog = builder.create();
        WaveServer.editDialog.show();
    }

    private Spinner spinner(View view, int id, List<String> items, AdapterView.OnItemSelectedListener listener)
    {
        Spinner spinner = view.findViewById(id);
        // Items use the platform's simple_spinner_item layout, and no separate drop-down layout is
        // set.
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items));
        spinner.setOnItemSelectedListener(listener);
        return spinner;
    }

    private static EditText edit(View view, int id, View.OnKeyListener listener)
    {
        EditText field = view.findViewById(id);
        // Every field gets both its key listener and a CommandTextWatcher, so typed changes also
        // pass through the watcher.
        field.setOnKeyListener(listener);
        field.addTextChangedListener(new CommandTextWatcher());
        return field;
    }

    private static CheckBox check(View view, int id, CompoundButton.OnCheckedChangeListener listener)
    {
        CheckBox box = view.findViewById(id);
        box.setOnCheckedChangeListener(listener);
        return box;
    }

    /**
     * Fills the editor's views from command and shows the fields its start type reads: each view
     * of cmd_fields shows for the start types its tag lists.
     */
    public static void populateCommandViews(FlickCommand command, View view)
    {
        // Spinner positions are the command's integer fields used directly as indices, so each
        // value must lie within its spinner's list.
        WaveServer.modeSpinner.setSelection(command.sensorSource);
        WaveServer.gestureSpinner.setSelection(command.flickType);
        WaveServer.targetSpinner.setSelection(command.startType);
        WaveServer.deviceSpinner.setSelection(command.targetDevice);
        ((EditText) WaveServer.specialModeView1).setText(command.speechDef);
        WaveServer.speechCheckBox.setChecked(command.speechCheck);
        WaveServer.descriptionField.setText(command.description);
        WaveServer.tagField.setText(command.tag);
        WaveServer.enabledCheckBox.setChecked(command.active);
        WaveServer.appNameEdit.setText(command.appName);
        WaveServer.pkgNameEdit.setText(command.pkgName);
        WaveServer.commandActivityEdit.setText(command.componentClass);
        WaveServer.commandActionEdit.setText(command.action);
        WaveServer.commandDataEdit.setText(command.data);
        WaveServer.commandTypeEdit.setText(command.mimeType);
        // Flags are shown in hex without a prefix, so 268435456 shows as 10000000.
        WaveServer.flagsEdit.setText(Integer.toHexString(command.flags));
        WaveServer.keyCodeEdit.setText(Integer.toString(command.key));
        WaveServer.requestCodeEdit.setText(Integer.toString(command.requestCode));
        WaveServer.unlockCheckBox.setChecked(command.doUnlockScreen);
        WaveServer.cameraSpinner.setSelection(command.camera);
        WaveServer.sceneSpinner.setSelection(command.sceneType);
        WaveServer.whiteBalanceSpinner.setSelection(command.whiteBalance);
        WaveServer.frameSizeSpinner.setSelection(command.frameSize);
        WaveServer.captureFrameRateEdit.setText(Integer.toString(command.captureFrameRate));
        WaveServer.displayFrameRateEdit.setText(Integer.toString(command.displayFrameRate));
        WaveServer.zoomEdit.setText(Double.toString(command.zoom));
        WaveServer.flashCheckBox.setChecked(command.allowFlash);
        WaveServer.speechOffCheckBox.setChecked(command.speechDisable);
        WaveServer.smsPhoneEdit.setText(command.smsPhone);
        WaveServer.smsTextEdit.setText(command.smsText);
        WaveServer.smsIndicateSentCheckBox.setChecked(command.smsIndicateSent);
        WaveServer.smsIndicateDeliveredCheckBox.setChecked(command.smsIndicateDelivered);
        WaveServer.smsSentCheckBox.setChecked(command.smsSent);
        WaveServer.speakTextEdit.setText(command.speakText);
        WaveServer.calendarTitleEdit.setText(command.calendarTitle);
        WaveServer.calendarDescEdit.setText(command.calendarDesc);
        WaveServer.calendarLocEdit.setText(command.calendarLoc);
        WaveServer.calendarStartEdit.setText(command.calendarStart);
        WaveServer.calendarEndEdit.setText(command.calendarEnd);
        WaveServer.calendarDurationEdit.setText(command.calendarDuration);
        WaveServer.calendarIndexEdit.setText(command.calendarIndex);
        WaveServer.calendarHolidayCheckBox.setChecked(command.calendarHoliday);
        WaveServer.calendarBackwardCheckBox.setChecked(command.calendarBackward);
        WaveServer.calendarComposeCheckBox.setChecked(command.calendarCompose);
        WaveServer.convertValueEdit.setText(command.convertValue);
        WaveServer.convertFromEdit.setText(command.convertFrom);
        WaveServer.convertToEdit.setText(command.convertTo);
        WaveServer.chartExpEdit.setText(command.chartExp);
        WaveServer.chartVarEdit.setText(command.chartVar);
        WaveServer.chartStepsEdit.setText(command.chartSteps);
        WaveServer.chartVarStartEdit.setText(command.chartVarStart);
        WaveServer.chartVarEndEdit.setText(command.chartVarEnd);
        WaveServer.chartVarXEdit.setText(command.chartVarX);
        WaveServer.chartVarYEdit.setText(command.chartVarY);
        WaveServer.chartTitleEdit.setText(command.chartTitle);
        WaveServer.chartLabelXEdit.setText(command.chartLabelX);
        WaveServer.chartLabelYEdit.setText(command.chartLabelY);
        WaveServer.chartLegendsEdit.setText(command.chartLegends);
        WaveServer.responseEdit.setText(command.response);
        ViewGroup fields = view.findViewById(R.id.cmd_fields);
        for (int i = 0; i < fields.getChildCount(); i++)
        {
            View field = fields.getChildAt(i);
            // Each child's tag must be a String of start types padded with spaces. A tag of " 0 3
            // " shows the field for types 0 and 3, and the padding keeps type 1 from matching " 10
            // ". A child with no tag throws here.
            field.setVisibility(((String) field.getTag()).contains(" " + command.startType + " ") ? View.VISIBLE : View.GONE);
        }
    }

    /** Reads the editor's views into command, as populateCommandViews fills them. */
    public static void readCommandViews(FlickCommand command)
    {
        command.sensorSource = WaveServer.modeSpinner.getSelectedItemPosition();
        command.flickType = WaveServer.gestureSpinner.getSelectedItemPosition();
        command.startType = WaveServer.targetSpinner.getSelectedItemPosition();
        command.targetDevice = WaveServer.deviceSpinner.getSelectedItemPosition();
        command.speechDef = text(WaveServer.specialModeView1);
        command.speechCheck = WaveServer.speechCheckBox.isChecked();
        command.description = text(WaveServer.descriptionField);
        command.tag = text(WaveServer.tagField);
        command.active = WaveServer.enabledCheckBox.isChecked();
        command.appName = text(WaveServer.appNameEdit);
        command.pkgName = text(WaveServer.pkgNameEdit);
        command.componentClass = text(WaveServer.commandActivityEdit);
        command.action = text(WaveServer.commandActionEdit);
        command.data = text(WaveServer.commandDataEdit);
        command.mimeType = text(WaveServer.commandTypeEdit);
        // number() keeps the command's current value when the text does not parse. Flags "zz"
        // leave flags unchanged, while "1F" gives 31.
        command.flags = (int) number(WaveServer.flagsEdit, 16, command.flags);
        command.key = (int) number(WaveServer.keyCodeEdit, 10, command.key);
        command.requestCode = (int) number(WaveServer.requestCodeEdit, 10, command.requestCode);
        command.doUnlockScreen = WaveServer.unlockCheckBox.isChecked();
        command.camera = WaveServer.cameraSpinner.getSelectedItemPosition();
        command.sceneType = WaveServer.sceneSpinner.getSelectedItemPosition();
        command.whiteBalance = WaveServer.whiteBalanceSpinner.getSelectedItemPosition();
        command.frameSize = WaveServer.frameSizeSpinner.getSelectedItemPosition();
        command.captureFrameRate = (int) number(WaveServer.captureFrameRateEdit, 10, command.captureFrameRate);
        command.displayFrameRate = (int) number(WaveServer.displayFrameRateEdit, 10, command.displayFrameRate);
        try
        {
            command.zoom = Double.parseDouble(text(WaveServer.zoomEdit));
        }
        catch (NumberFormatException e)
        {
            // A zoom that does not parse keeps the command's zoom.
        }
        command.allowFlash = WaveServer.flashCheckBox.isChecked();
        command.speechDisable = WaveServer.speechOffCheckBox.isChecked();
        command.smsPhone = text(WaveServer.smsPhoneEdit);
        command.smsText = text(WaveServer.smsTextEdit);
        command.smsIndicateSent = WaveServer.smsIndicateSentCheckBox.isChecked();
        command.smsIndicateDelivered = WaveServer.smsIndicateDeliveredCheckBox.isChecked();
        command.smsSent = WaveServer.smsSentCheckBox.isChecked();
        command.speakText = text(WaveServer.speakTextEdit);
        command.calendarTitle = text(WaveServer.calendarTitleEdit);
        command.calendarDesc = text(WaveServer.calendarDescEdit);
        command.calendarLoc = text(WaveServer.calendarLocEdit);
        command.calendarStart = text(WaveServer.calendarStartEdit);
        command.calendarEnd = text(WaveServer.calendarEndEdit);
        command.calendarDuration = text(WaveServer.calendarDurationEdit);
        command.calendarIndex = text(WaveServer.calendarIndexEdit);
        command.calendarHoliday = WaveServer.calendarHolidayCheckBox.isChecked();
        command.calendarBackward = WaveServer.calendarBackwardCheckBox.isChecked();
        command.calendarCompose = WaveServer.calendarComposeCheckBox.isChecked();
        command.convertValue = text(WaveServer.convertValueEdit);
        command.convertFrom = text(WaveServer.convertFromEdit);
        command.convertTo = text(WaveServer.convertToEdit);
        command.chartExp = text(WaveServer.chartExpEdit);
        command.chartVar = text(WaveServer.chartVarEdit);
        command.chartSteps = text(WaveServer.chartStepsEdit);
        command.chartVarStart = text(WaveServer.chartVarStartEdit);
        command.chartVarEnd = text(WaveServer.chartVarEndEdit);
        command.chartVarX = text(WaveServer.chartVarXEdit);
        command.chartVarY = text(WaveServer.chartVarYEdit);
        command.chartTitle = text(WaveServer.chartTitleEdit);
        command.chartLabelX = text(WaveServer.chartLabelXEdit);
        command.chartLabelY = text(WaveServer.chartLabelYEdit);
        command.chartLegends = text(WaveServer.chartLegendsEdit);
        command.response = text(WaveServer.responseEdit);
    }

    private static String text(View field)
    {
        return ((EditText) field).getText().toString();
    }

    /** The number typed in field, in radix; old when it does not parse. */
    private static long number(EditText field, int radix, long old)
    {
        try
        {
            // The text is trimmed first. A value beyond int range still parses as a long, and the
            // callers' int cast keeps only its low 32 bits.
            return Long.parseLong(text(field).trim(), radix);
        }
        catch (NumberFormatException e)
        {
            return old;
        }
    }

    /**
     * A tap on an app of the handheld (device 0) or wearable (1) list: the command linked to the
     * app opens in the editor, otherwise a new command for the app under its own name.
     */
    public void openAppCommand(int device, AppEntry app)
    {
        // rowId -1 means the app has no linked command.
        if (app.rowId != -1)
        {
            // The first command with the same rowId opens. If none is found, control falls through
            // to a new command.
            for (int i = 0; i < WaveServer.commandList.size(); i++)
            {
                FlickCommand fc = WaveServer.commandList.get(i).second;
                if (fc.rowId == app.rowId)
                {
                    showCommandDialog(fc.tag, fc);
                    return;
                }
            }
        }
        // showCommandDialog runs first and creates editedCommand. Only then are the app fields set
        // and the views filled again.
        showCommandDialog(app.label, null);
        WaveServer.editedCommand.description = app.label;
        WaveServer.editedCommand.appName = app.label;
        WaveServer.editedCommand.pkgName = app.packageName;
        WaveServer.editedCommand.targetDevice = device;
        // Filling the views again runs the field listeners. commandChanged is then set to true
        // explicitly below.
        populateCommandViews(WaveServer.editedCommand, WaveServer.commandView);
        // As when the app is picked in the editor (AppNameFieldsRunnable), the new command is to be saved.
        WaveServer.commandChanged = true;
    }

    //------------------------------------------------------------------------------------------
    // Categories, extras and their values

    /** The intent categories of the edited command, with add, delete, select all, ok and close. */
    public static void showCategoryDialog()
    {
        MainActivity activity = WaveServer.mainActivity;
        // A new categoryList is built from the edited command each time the dialog opens. Every
        // category starts selected, with index equal to its position.
        WaveServer.categoryList = new ArrayList();
        for (int i = 0; i < WaveServer.editedCommand.categories.size(); i++)
        {
            Category category = new Category();
            category.name = (String) WaveServer.editedCommand.categories.get(i);
            category.index = i;
            category.selected = true;
            WaveServer.categoryList.add(category);
        }
        WaveServer.categoriesChanged = false;
        View view = activity.getLayoutInflater().inflate(R.layout.category_dialog, null);
        WaveServer.categoryInput = view.findViewById(R.id.cat_input);
        catHeaderCheck = view.findViewById(R.id.cat_all);
        catHeaderCheck.setOnClickListener(new CategorySelectAllListener());
        ListView list = view.findViewById(R.id.cat_list);
        WaveServer.commandAdapter = new CategoryListAdapter(activity, activity, R.layout.category_line, WaveServer.categoryList);
        list.setAdapter(WaveServer.commandAdapter);
        view.findViewById(R.id.cat_add).setOnClickListener(new CategoryAddClickListener());
        view.findViewById(R.id.cat_delete).setOnClickListener(new CategoryDeleteClickListener());
        view.findViewById(R.id.cat_ok).setOnClickListener(new ApplyCategoriesClickListener());
        view.findViewById(R.id.cat_close).setOnClickListener(new CategoryChangeClickListener());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        WaveServer.categoryDialog = builder.create();
        WaveServer.categoryDialog.show();
    }

    /** Each category's index is its position in the category list again. */
    public static void reindexCategories()
    {
        // Called after entries are removed. Once the first of three is deleted, the other two get
        // indices 0 and 1.
        for (int i = 0; i < WaveServer.categoryList.size(); i++)
            WaveServer.categoryList.get(i).index = i;
    }

    /** The intent extras of the edited command: one key and its value or values per line. */
    public static void showExtraDialog()
    {
        MainActivity activity = WaveServer.mainActivity;
        FlickCommand command = WaveServer.editedCommand;
        WaveServer.extraGroups = new ArrayList();
        // extraTypes and extraValues are parallel lists: entry i of both describes one extra.
        for (int i = 0; i < command.extraTypes.size(); i++)
        {
            Pair type = (Pair) command.extraTypes.get(i);
            Pair keyValue = (Pair) command.extraValues.get(i);
            ParamGroup group = new ParamGroup();
            group.title = (String) keyValue.first;
            // Modulo 100 drops the placeholder mark that rebuildListPairs adds, so a stored 105
            // shows as type 5.
            group.selection = ((Integer) type.first) % 100;
            // A nonzero count in the type pair marks a list extra.
            group.multiSelect = (Integer) type.second > 0;
            group.selectedIndex = i;
            if (group.multiSelect)
            {
                ArrayList values = (ArrayList) keyValue.second;
                // List values keep only each element's value. rebuildListPairs later writes the
                // group title as every element's key.
                for (int j = 0; j < values.size(); j++)
                    group.items.add(newValue(group, String.valueOf(((Pair) values.get(j)).second), j));
            }
            else
                group.items.add(newValue(group, String.valueOf(keyValue.second), 0));
            WaveServer.extraGroups.add(group);
        }
        WaveServer.extrasChanged = false;
        View view = activity.getLayoutInflater().inflate(R.layout.extra_dialog, null);
        extraAllCheck = view.findViewById(R.id.extra_all);
        extraAllCheck.setOnClickListener(new ExtraSelectAllListener());
        ListView list = view.findViewById(R.id.extra_list);
        // Stored as secondAdapter, which ExtraListRefreshRunnable notifies after adds, deletes and
        // select-all.
        WaveServer.secondAdapter = new KeyLineAdapter(activity, activity, R.layout.extra_line, WaveServer.extraGroups);
        list.setAdapter(WaveServer.secondAdapter);
        view.findViewById(R.id.extra_add).setOnClickListener(new ExtraAddClickListener());
        view.findViewById(R.id.extra_delete).setOnClickListener(new DeleteExtrasClickListener());
        view.findViewById(R.id.extra_ok).setOnClickListener(new ApplyExtrasClickListener());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        WaveServer.settingsDialog = builder.create();
        WaveServer.settingsDialog.show();
    }

    private static ElementState newValue(ParamGroup group, String value, int level)
    {
        // tag and text both start as the value. label holds the extra's key, visibility the type,
        // enabled the list flag, and level the position.
        ElementState item = new ElementState();
        item.label = group.title;
        item.tag = value;
        item.text = value;
        item.visibility = group.selection;
        item.enabled = group.multiSelect;
        item.level = level;
        return item;
    }

    /** Appends an empty extra. */
    public static void addExtraEntry()
    {
        ParamGroup group = new ParamGroup();
        // The new selectedIndex is the list's old size, which is the position the group is added
        // at.
        group.selectedIndex = WaveServer.extraGroups.size();
        // A new extra starts as type 8, text in formatValue's list, with an empty title.
        // rebuildListPairs skips it until a key is given.
        group.selection = 8;
        WaveServer.extraGroups.add(group);
        WaveServer.extrasChanged = true;
        WaveServer.mainActivity.runOnUiThread(new ExtraListRefreshRunnable());
    }

    /** Each extra's selectedIndex is its position in the extras list again. */
    public static void reindexExtras()
    {
        for (int i = 0; i < WaveServer.extraGroups.size(); i++)
            WaveServer.extraGroups.get(i).selectedIndex = i;
    }

    /**
     * Writes the edited extras back into the edited command's parallel lists: a type pair (type,
     * count, 0 for a single value) and a key pair (key, value or list of (key, value) pairs).
     */
    public static void rebuildListPairs()
    {
        ArrayList types = new ArrayList();
        ArrayList values = new ArrayList();
        for (int i = 0; i < WaveServer.extraGroups.size(); i++)
        {
            ParamGroup group = WaveServer.extraGroups.get(i);
            // Extras with an empty key are dropped, so saved positions can differ from
            // selectedIndex.
            if (group.title.length() == 0)
                continue;
            // As in parseRuleFile, a value holding a %placeholder% marks the extra (type + 100)
            // for applyTranslation, except for text (8), which stays as written.
            int type = group.selection;
            for (int j = 0; j < group.items.size(); j++)
            {
                // The type < 100 test adds 100 at most once, however many values hold a
                // placeholder. Type 5 with values "%n%" and "%m%" becomes 105, not 205.
                if (group.selection != 8 && type < 100 && ((ElementState) group.items.get(j)).tag.matches("(?s).*%[^%]+%.*"))
                    type += 100;
            }
            if (group.multiSelect)
            {
                ArrayList list = new ArrayList();
                for (int j = 0; j < group.items.size(); j++)
                    list.add(new Pair<String, Object>(group.title, ((ElementState) group.items.get(j)).tag));
                types.add(new Pair<Integer, Integer>(type, list.size()));
                values.add(new Pair<String, Object>(group.title, list));
            }
            else
            {
                // A single extra with no values is saved with an empty string.
                String value = group.items.size() > 0 ? ((ElementState) group.items.get(0)).tag : "";
                types.add(new Pair<Integer, Integer>(type, 0));
                values.add(new Pair<String, Object>(group.title, value));
            }
        }
        WaveServer.editedCommand.extraTypes = types;
        WaveServer.editedCommand.extraValues = values;
    }

    /** The values of one extra: the list switch, the type, add, delete, select all, ok and close. */
    public static void showExtraElementDialog(ParamGroup group)
    {
        MainActivity activity = WaveServer.mainActivity;
        WaveServer.currentElement = group;
        // savedItems keeps the extra's original item objects, so closing without applying can
        // restore them.
        WaveServer.savedItems = new ArrayList(group.items);
        // The value dialog edits copies: dropping its changes leaves the extra's values as they were.
        WaveServer.editItems = new ArrayList<ElementState>();
        for (int i = 0; i < group.items.size(); i++)
            WaveServer.editItems.add(ElementState.copyOf((ElementState) group.items.get(i)));
        WaveServer.itemsChanged = false;
        View view = activity.getLayoutInflater().inflate(R.layout.value_dialog, null);
        WaveServer.rayCheckBox = view.findViewById(R.id.value_list);
        // rayCheckBox is the list switch and starts from the extra's multiSelect.
        WaveServer.rayCheckBox.setChecked(group.multiSelect);
        WaveServer.rayCheckBox.setOnCheckedChangeListener(new ValueListCheckListener());
        Spinner type = view.findViewById(R.id.value_type);
        type.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, WaveServer.showExtraTypes));
        // Spinner position equals the type number, so showExtraTypes must list the types in
        // parseValue's order.
        type.setSelection(group.selection);
        type.setOnItemSelectedListener(new ValueTypeSelectListener());
        valueAllCheck = view.findViewById(R.id.value_all);
        valueAllCheck.setOnClickListener(new ValueSelectAllListener());
        ListView list = view.findViewById(R.id.value_items);
        // Stored as thirdAdapter and built over editItems, the copies, not over the group's own
        // items.
        WaveServer.thirdAdapter = new ValueLineAdapter(activity, activity, R.layout.value_line, WaveServer.editItems);
        list.setAdapter(WaveServer.thirdAdapter);
        view.findViewById(R.id.value_add).setOnClickListener(new ValueAddClickListener());
        view.findViewById(R.id.value_delete).setOnClickListener(new DeleteExtraElementsClickListener());
        view.findViewById(R.id.value_ok).setOnClickListener(new ApplyValuesClickListener());
        view.findViewById(R.id.value_close).setOnClickListener(new RevertClickListener());
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(group.title);
        builder.setView(view);
        builder.setOnDismissListener(new ValueDialogDismissListener());
        WaveServer.itemDialog = builder.create();
        WaveServer.itemDialog.show();
    }

    /** Appends an empty value to the list extra being edited. */
    public static void addValueEntry()
    {
        // The new value's level is the list's old size, which is its position after the append.
        WaveServer.editItems.add(newValue(WaveServer.currentElement, "", WaveServer.editItems.size()));
        WaveServer.itemsChanged = true;
        WaveServer.mainActivity.runOnUiThread(new ValueListRefreshRunnable());
    }

    /** Each value's level is its position in the value list again. */
    public static void reindexValues()
    {
        for (int i = 0; i < WaveServer.editItems.size(); i++)
            WaveServer.editItems.get(i).level = i;
    }

    /**
     * The text shown for an extra value of type (show_extra_types: 0 boolean, 1 byte, 2 char, 3
     * string, 4 float, 5 int, 6 long, 7 short, 8 text, 9 double): the parsed value, or the raw
     * text when it does not parse or holds a %placeholder%.
     */
    public static String formatValue(int type, String raw)
    {
        Object value = parseValue(type, raw);
        // Types 3 and 8 return the raw text unchanged. A placeholder such as "%n%" fails to parse
        // as an int, so the raw text is shown instead.
        return value == null ? raw : String.valueOf(value);
    }

    /** An extra value read as its type, as parseRuleFile reads it; null when it does not parse. */
    public static Object parseValue(int type, String text)
    {
        try
        {
            switch (type)
            {
                case 0:
                    // parseBoolean never fails: any text other than "true", ignoring case, gives
                    // false, so a boolean always shows as true or false.
                    return Boolean.parseBoolean(text);
                case 1:
                    return Byte.parseByte(text);
                case 2:
                    // Only the first character counts. An empty text throws, and the catch gives
                    // null.
                    return text.charAt(0);
                case 3:
                case 8:
                    return text;
                case 4:
                    return Float.parseFloat(text);
                case 5:
                    return Integer.parseInt(text);
                case 6:
                    return Long.parseLong(text);
                case 7:
                    return Short.parseShort(text);
                case 9:
                    return Double.parseDouble(text);
                default:
                    // Any other type number gives null, so formatValue shows the raw text.
                    return null;
            }
        }
        catch (Exception e)
        {
            return null;
        }
    }

    //------------------------------------------------------------------------------------------
    // Options tab

    /**
     * Called by ResultDisplayTask once a gesture result is shown on row slot (source 0 the phone,
     * 1 the watch): the result is kept for refreshSlotViews, and the row's dialog, when open for
     * this row and source, shows it.
     */
    public static void showRowResult(int slot, int source)
    {
        SlotResult shown = new SlotResult();
        shown.slot = slot;
        shown.source = source;
        // The result and message are read back from the row views that ResultDisplayTask has just
        // filled.
        shown.ok = WaveServer.lastResultOk;
        shown.result = WaveServer.gestureSources[slot].getText();
        shown.message = WaveServer.gestureMessages[slot].getText();
        // ResultDisplayTask clears every other row, so only this result stays on screen.
        WaveServer.slotList = new ArrayList();
        // slotList is replaced with a new list holding only this result, so refreshSlotViews
        // restores exactly one row.
        WaveServer.slotList.add(shown);
        // The dialog is updated only when it is showing and was opened for the same slot and
        // source.
        if (rowDialog != null && rowDialog.isShowing() && rowSlot == slot && rowSource == source)
            rowDialog.setMessage(rowText(slot));
    }

    /** Opens the dialog of one gesture row (AxisClickListener). */
    static void openRowDialog(int slot, int source)
    {
        // Recorded so that showRowResult can update this dialog while it stays open.
        rowSlot = slot;
        rowSource = source;
        AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
        builder.setTitle(WaveServer.gestureHeads[slot].getText());
        builder.setMessage(rowText(slot));
        builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.cancel), new NoOpClickListener());
        rowDialog = builder.create();
        rowDialog.show();
    }

    private static String rowText(int slot)
    {
        // The result and the message on separate lines, the same text that showRowResult
        // refreshes.
        return WaveServer.gestureSources[slot].getText() + "\r\n" + WaveServer.gestureMessages[slot].getText();
    }

    /** Shows the kept gesture results again on the rebuilt options page. */
    public static void refreshSlotViews()
    {
        for (int i = 0; i < WaveServer.slotList.size(); i++)
        {
            SlotResult shown = (SlotResult) WaveServer.slotList.get(i);
            // Green for ok and red otherwise. slot indexes the same view arrays that showRowResult
            // read from.
            WaveServer.gestureImages[shown.slot].setColorFilter(shown.ok ? Constants.colorGreen : Constants.colorRed);
            WaveServer.gestureSources[shown.slot].setText(shown.result);
            WaveServer.gestureMessages[shown.slot].setText(shown.message);
        }
    }

    //------------------------------------------------------------------------------------------
    // Speech

    /**
     * Starts listening: AudioRecordThread waits for speech and hands over to the recognizer.
     * May be called from any thread.
     */
    public static void startSpeechRecognition()
    {
        // Cleared first, because stopSpeechRecognition sets it to end the record thread.
        WaveServer.stopListening = false;
        WaveServer.speechActive = true;
        // A thread is started only when recordThread is null, so repeated calls do not start a
        // second recorder.
        if (WaveServer.recordThread == null)
            new AudioRecordThread().start();
        if (WaveServer.mainActivity != null)
            WaveServer.mainActivity.runOnUiThread(new SpeechColorRunnable());
    }

    /**
     * Stops listening: the record thread ends and the recognizer is released on the UI thread.
     * May be called from any thread.
     */
    public static void stopSpeechRecognition()
    {
        WaveServer.stopListening = true;
        WaveServer.speechActive = false;
        if (WaveServer.mainActivity != null)
        {
            // Both runnables are posted only when the activity exists. The flags above change
            // either way.
            WaveServer.mainActivity.runOnUiThread(new RecognizerReleaseRunnable());
            WaveServer.mainActivity.runOnUiThread(new SpeechColorRunnable());
        }
    }

    /**
     * Replaces each %expression% of text by its value from the Calculator (a variable name such
     * as %fs_last_conversion%, or any expression); text without placeholders comes back as it is.
     */
    public static String expandTemplate(String text)
    {
        if (text == null)
            return "";
        // Until the Calculator has variables, the text comes back as it is, placeholders included.
        if (Calculator.variables == null)
            return text;
        StringBuilder out = new StringBuilder();
        int pos = 0;
        while (pos < text.length())
        {
            int open = text.indexOf('%', pos);
            // Percent signs pair up from left to right. In "a%x%b%y", x is evaluated and the
            // unpaired "%y" stays literal.
            int close = open < 0 ? -1 : text.indexOf('%', open + 1);
            if (close < 0)
            {
                out.append(text.substring(pos));
                break;
            }
            out.append(text, pos, open);
            String expression = text.substring(open + 1, close);
            // An empty pair, "%%", gives a single percent sign.
            out.append(expression.length() == 0 ? "%" : evaluateText(expression));
            pos = close + 1;
        }
        return out.toString();
    }

    private static String evaluateText(String expression)
    {
        // A failure at any stage, whether tokenizing, converting or evaluating, puts an empty
        // string in place of the placeholder.
        CalcToken[] tokens = Calculator.tokenize(expression);
        if (tokens == null)
            return "";
        // A single token is evaluated as it is, without postfix conversion.
        if (tokens.length > 1)
            tokens = Calculator.toPostfix(tokens, expression);
        if (tokens == null)
            return "";
        CalcToken result = Calculator.evaluate(tokens, expression);
        return result == null ? "" : Calculator.tokenToString(result);
    }

    /**
     * Matches a spoken phrase against a command's speech definition: its words in order, where a
     * %name% slot takes one or more spoken words. Returns the slots' words, each with its number
     * value when it reads as one (else null), or null when the phrase does not match. mode is the
     * row of the word tables; only row 0 exists, which is why the callers map any other to 0.
     */
    public static Pair<String, Float>[] parseQuery(String definition, String query, int mode)
    {
        if (definition == null || query == null)
            return null;
        // A definition with no words never matches, not even an empty query.
        String[] pattern = words(definition);
        if (pattern.length == 0)
            return null;
        ArrayList<Pair<String, Float>> captured = new ArrayList<Pair<String, Float>>();
        if (!match(pattern, 0, words(query), 0, captured))
            return null;
        // Slots come back in order, one per %name%. Definition "set %n% minutes" with query "set 5
        // minutes" gives ("5", 5.0).
        return captured.toArray(new Pair[captured.size()]);
    }

    private static String[] words(String text)
    {
        // Lower-cases the text and removes backslashes. Every run of characters other than
        // letters, digits, %, apostrophe, dot, underscore and hyphen becomes a space, and so does
        // every dot not between two digits. "3.5" keeps its dot, while "end." loses it.
        String clean = text.toLowerCase(Locale.US).replace("\\", "").replaceAll("[^\\p{L}\\p{N}%'._-]+|(?<!\\d)\\.|\\.(?!\\d)", " ").trim();
        return clean.length() == 0 ? new String[0] : clean.split("\\s+");
    }

    private static boolean isSlot(String word)
    {
        // Length over 2 excludes "%" and "%%", so "%n%" is the shortest slot.
        return word.length() > 2 && word.startsWith("%") && word.endsWith("%");
    }

    private static boolean match(String[] pattern, int p, String[] spoken, int s, ArrayList<Pair<String, Float>> captured)
    {
        // When the pattern is used up, it is a match only if the spoken words are used up too.
        if (p == pattern.length)
            return s == spoken.length;
        // Literal words must equal the spoken word exactly, after both went through words().
        if (!isSlot(pattern[p]))
            return s < spoken.length && pattern[p].equals(spoken[s]) && match(pattern, p + 1, spoken, s + 1, captured);
        String text = "";
        // A slot takes at least one word and tries the shortest capture first, growing it until
        // the rest matches. For "%a% %b%" against "x y z", a gets "x" and b gets "y z".
        for (int end = s + 1; end <= spoken.length; end++)
        {
            text = text.length() == 0 ? spoken[end - 1] : text + " " + spoken[end - 1];
            captured.add(new Pair<String, Float>(text, numberValue(text)));
            if (match(pattern, p + 1, spoken, end, captured))
                return true;
            // Each failed attempt removes its capture, so captured holds exactly the slots of the
            // final match.
            captured.remove(captured.size() - 1);
        }
        return false;
    }

    private static Float numberValue(String text)
    {
        try
        {
            return Float.parseFloat(text);
        }
        catch (Exception e)
        {
            // Digits parse directly. A word listed in numberWordIndex gives its numberValues
            // entry, and anything else gives null.
            if (Calculator.numberWordIndex != null && Calculator.numberWordIndex.containsKey(text))
                return (float) Calculator.numberValues[(Integer) Calculator.numberWordIndex.get(text)];
            return null;
        }
    }

    /**
     * Puts the spoken values into a copy of a command. With q (the slots parseQuery matched) the
     * values become the command's speech data, as CMD_SPEECH_DATA does for a broadcast command
     * (several values are separated by "|"). The check pass (check true) only tests that every
     * slot of the speech definition has a value and that each %name% placeholder of the extras
     * gets a value of its extra's type, and sets WaveServer.translationError when not. The other
     * pass stores each slot's value in the Calculator variable of that name and fills the
     * placeholders in; it returns whether all of it was done.
     */
    public static boolean applyTranslation(FlickCommand command, Pair<String, Float>[] q, int mode, boolean check)
    {
        try
        {
            ArrayList<String> slots = new ArrayList<String>();
            // Slot names are the %name% words of speechDef, without the percent signs, in order.
            for (String word : words(command.speechDef == null ? "" : command.speechDef))
            {
                if (isSlot(word))
                    slots.add(word.substring(1, word.length() - 1));
            }
            if (q != null)
            {
                String data = "";
                // Values are joined in slot order, so "5" and "kitchen" give "5|kitchen".
                for (int i = 0; i < q.length; i++)
                    data += (i == 0 ? "" : "|") + q[i].first;
                command.speechData = data;
            }
            // With one slot or none, the whole speechData is the value, "|" included. With more,
            // it is split with empty parts kept, so "5||x" gives three values.
            String[] values = slots.size() <= 1 ? new String[] { command.speechData } : command.speechData.split("\\|", -1);
            // Too few values, empty speechData when slots exist, or no Calculator variables all
            // fail both passes.
            if (slots.size() > 0 && (values.length < slots.size() || command.speechData.length() == 0 || Calculator.variables == null))
            {
                WaveServer.translationError = true;
                return false;
            }
            // Only the fill pass writes Calculator variables. The check pass leaves them alone.
            if (!check)
            {
                for (int i = 0; i < slots.size(); i++)
                {
                    if (!storeVariable(slots.get(i), values[i]))
                    {
                        WaveServer.translationError = true;
                        return false;
                    }
                }
            }
            for (int i = 0; i < command.extraTypes.size(); i++)
            {
                Pair type = (Pair) command.extraTypes.get(i);
                int kind = (Integer) type.first;
                // Types below 100 hold no placeholder and are skipped.
                if (kind < 100)
                    continue;
                Pair keyValue = (Pair) command.extraValues.get(i);
                Object filled;
                if ((Integer) type.second == 0)
                    filled = fillPlaceholders(String.valueOf(keyValue.second), kind % 100, slots, values);
                else
                {
                    ArrayList list = new ArrayList();
                    ArrayList items = (ArrayList) keyValue.second;
                    // The loop stops at the first list value that fails, leaving list null, which
                    // the test below treats as a failure.
                    for (int j = 0; j < items.size() && list != null; j++)
                    {
                        Pair item = (Pair) items.get(j);
                        String value = fillPlaceholders(String.valueOf(item.second), kind % 100, slots, values);
                        if (value == null)
                            list = null;
                        else
                            list.add(new Pair<String, Object>((String) item.first, value));
                    }
                    filled = list;
                }
                if (filled == null)
                {
                    WaveServer.translationError = true;
                    return false;
                }
                // The fill pass stores the filled values and drops the +100 mark, so a command
                // translated once is skipped by a second translation.
                if (!check)
                {
                    command.extraTypes.set(i, new Pair<Integer, Integer>(kind % 100, (Integer) type.second));
                    command.extraValues.set(i, new Pair<String, Object>((String) keyValue.first, filled));
                }
            }
            return true;
        }
        catch (Exception e)
        {
            // Any exception, such as a null speechData when the definition has several slots, also
            // counts as a translation error.
            DebugLog.logException(e);
            WaveServer.translationError = true;
            return false;
        }
    }

    /** text with each %name% replaced by the slot's value or else the variable's; null when one is unknown or the result is not of type. */
    private static String fillPlaceholders(String text, int type, ArrayList<String> slots, String[] values)
    {
        StringBuilder out = new StringBuilder();
        int pos = 0;
        while (pos < text.length())
        {
            int open = text.indexOf('%', pos);
            int close = open < 0 ? -1 : text.indexOf('%', open + 1);
            if (close < 0)
            {
                out.append(text.substring(pos));
                break;
            }
            out.append(text, pos, open);
            String name = text.substring(open + 1, close);
            int slot = slots.indexOf(name);
            // Slot values take precedence over Calculator variables of the same name. A name that
            // is neither makes the whole value fail.
            if (slot >= 0)
                out.append(values[slot]);
            else if (Calculator.variableIndex != null && Calculator.variableIndex.containsKey(name))
                out.append(Calculator.tokenToString(variableToken(name)));
            else
                return null;
            pos = close + 1;
        }
        String filled = out.toString();
        // The filled text must parse as the extra's type. "%n%" in an int extra, with n holding
        // "abc", gives null.
        return parseValue(type, filled) == null ? null : filled;
    }

    private static CalcToken variableToken(String name)
    {
        // Builds a CalcToken of type 2 carrying the name, which fillPlaceholders prints with
        // tokenToString.
        CalcToken token = new CalcToken();
        token.type = 2;
        token.value = name;
        return token;
    }

    /** Stores text in the Calculator variable name (created when new) as an integer, a real or text. */
    private static boolean storeVariable(String name, String text)
    {
        Integer index = (Integer) Calculator.variableIndex.get(name);
        if (index == null)
        {
            // A new name fails once the table holds maxVariables entries. Existing names can
            // always be overwritten.
            if (Calculator.variableCount >= Calculator.maxVariables)
                return false;
            CalcSlot slot = new CalcSlot();
            slot.name = name;
            slot.type = 1;
            Calculator.variables[Calculator.variableCount] = slot;
            Calculator.variableIndex.put(name, Calculator.variableCount);
            index = Calculator.variableCount;
            Calculator.variableCount++;
        }
        CalcSlot slot = Calculator.variables[index];
        // The type is chosen from the text: "abc" is text (6), "12" an integer (4), and "12.0" or
        // "1.5" a real (5), since a dot always forces a real.
        Float number = numberValue(text);
        if (number == null)
        {
            slot.type = 6;
            slot.value = text;
        }
        else if (number == Math.rint(number) && !text.contains("."))
        {
            slot.type = 4;
            slot.value = (long) (float) number;
        }
        else
        {
            slot.type = 5;
            // A real is parsed again from the text as a double, rather than reusing the float from
            // numberValue.
            slot.value = Double.parseDouble(text);
        }
        return true;
    }

    //------------------------------------------------------------------------------------------
    // Charts

    /**
     * Opens the chart of the last chart command again with data set index selected. The chart
     * view draws its whole range, so the start and end TagClickListener passes are not used.
     */
    public static void openDataChart(int index, long start, long end)
    {
        // The selection is stored even when no chart is opened below.
        WaveServer.chartSelection = index;
        if (WaveServer.chartActivity != null)
        {
            // A chart activity still running is finished and forgotten before the new one starts.
            WaveServer.chartActivity.finish();
            WaveServer.chartActivity = null;
        }
        // Nothing opens until xValues exists or while mainActivity is null.
        if (WaveServer.mainActivity != null && WaveServer.xValues != null)
            WaveServer.mainActivity.startActivity(new Intent(WaveServer.mainActivity, CalcAChartActivity.class));
    }
}
