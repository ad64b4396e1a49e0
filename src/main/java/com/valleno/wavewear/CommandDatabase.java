/*
 * Keeps command records in a SQLite table and moves them between that table, XML rule files and
 * WaveServer.commandList, the in-memory list the rest of the app reads. loadDatabase opens,
 * upgrades or rebuilds the database while holding lock. A rebuild runs loadRules, whose
 * parseRuleFile turns each XML command element into a FlickCommand in WaveServer.loadedCommands,
 * and resaveCommands then writes those commands through saveCommand. loadCommands and
 * reloadCommandList read back or commit edits, sort by tag, build one CommandRow per tag and swap
 * commandList in under commandListLock. readCommand's fixed column positions follow the order in
 * which createDatabase creates columns and upgradeTable appends them.
 */
package com.valleno.wavewear;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;
import android.util.Xml;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import org.xmlpull.v1.XmlPullParser;

public class CommandDatabase {

  /**
   * loadDatabase holds this lock from its start until unlockDatabase. unlockDatabase releases it
   * only when it is locked. An unlock from a thread that doesn't own it throws
   * IllegalMonitorStateException, which unlockDatabase catches and logs.
   */
  public static final ReentrantLock lock = new ReentrantLock();
  /* filler strings interleaved with the digits of an encoded date */
  private static String[] dateKeys = new String[] {
      "PLACEHOLDER1", "PLACEHOLDER2", "PLACEHOLDER3", "PLACEHOLDER4", "PLACEHOLDER5", "PLACEHOLDER6"
  };

  /**
   * Appended straight after WaveServer.dataDir's absolute path with no separator added. The
   * database folder, powerdown.lck, the XML rule folder and the copied audio files all live under
   * dataDir plus this suffix.
   */
  public static String subDir = "";
  /**
   * Also appended to dataDir's absolute path with nothing in between, so it must carry its own
   * separator and subfolder. loadDatabase and createDatabase open, delete and recreate the file at
   * that path.
   */
  public static String dbFileName = "";
  /**
   * loadDatabase runs upgradeTable on each name here and rebuilds the whole database if any call
   * returns false. Only OneCommand is listed, so upgradeTable's Control branch runs only when some
   * caller passes that name.
   */
  public static String[] tableNames = new String[] {
    "OneCommand"
  };
  /**
   * Passed to every SQLiteDatabase.openDatabase call in this class.
   */
  public static DatabaseErrorHandler errorHandler = new NoOpDatabaseErrorHandler();
  public static long lastSaveTime = 0;
  public static long lastRefreshTime = 0;
  public static long lastCheckTime = 0;
  public static long lastLoadTime = 0;
  public static long lastBackupTime = 0;

  /**
   * Commits the in-memory edits in WaveServer.commandList and rebuilds the list. Rows of deleted
   * commands are removed from OneCommand and the commands are left out. Changed commands are saved
   * again, which gives them new row ids. All other commands are kept. The result is sorted by tag,
   * reindexed, grouped into CommandRow entries and swapped in. An exception is logged, a dialog
   * this call opened is dismissed and 0 is returned. If the exception comes before the swap,
   * commandList stays the old list.
   */
  public static int reloadCommandList() {
    ArrayList<Pair<Boolean,FlickCommand>> newList;
    ArrayList<CommandRow> rowList;
    boolean progressDialogCreate = false;
    boolean updateDb = false;
    try {
      // One timestamp for the whole pass. Each CommandRow built below gets it, and it is handed to
      // every saveCommand call.
      long recordTime = System.currentTimeMillis();
      // A progress dialog is created only when none exists. progressDialogCreate records that this
      // call created it, so only this call dismisses it below, and a dialog owned by an outer
      // caller stays up.
      if(WaveServer.mainActivity != null && WaveServer.showProgress) {
        if(WaveServer.progressTask == null) {
          WaveServer.progressTask = new ProgressDialogTask(WaveServer.instance);
          progressDialogCreate = true;
          WaveServer.mainActivity.runOnUiThread(WaveServer.progressTask);
        }
      }
      rowList = new ArrayList<CommandRow>();
      // Cleared here and set again by the first loop if any kept command is active, has
      // moveComplexity 1 and has targetDevice 0.
      WaveServer.multiTapMode = false;
      newList = new ArrayList<Pair<Boolean,FlickCommand>>();
      for(int i=0; i < WaveServer.commandList.size(); i++) {
        FlickCommand fc = WaveServer.commandList.get(i).second;
        if(fc.deleted) {
          // A deleted command is removed by its row id and never copied into newList, so it
          // disappears from both the table and the rebuilt list. MainActivity.updateEntry is told
          // about the removal with -1 as its last argument.
          String sd = "Delete From OneCommand where RowId = " + Long.toString(fc.rowId);
          WaveServer.database.execSQL(sd);
          MainActivity.updateEntry(false, fc.rowId, -1);
          // Deleting or changing a command whose sensorSource is 1 sets updateDb. A set updateDb
          // starts one CommandRecordSender after the new list is in place.
          if(fc.sensorSource == 1)
            updateDb = true;
        }
        else {
          if(fc.changed) {
            // saveCommand deletes the old row and inserts a new one, so the returned id must
            // replace fc.rowId. It returns 0 after an exception and -1 when the insert itself
            // fails.
            fc.rowId = CommandDatabase.saveCommand(false, recordTime, fc);
            // Saved: the next rebuild leaves it as it is.
            fc.changed = false;
            if(fc.sensorSource == 1)
              updateDb = true;
          }
          if(fc.active && fc.moveComplexity == 1 && fc.targetDevice == 0) {
            WaveServer.multiTapMode = true;
          }
          // The pair's first element is a copy of fc.active taken at this moment.
          newList.add(new Pair<Boolean, FlickCommand>(fc.active, fc));
        }
      }

      // Sorting puts equal tags next to each other, and the grouping loop needs that. The loop
      // opens a new row each time the tag changes, so an unsorted list would split one tag into
      // several rows.
      Collections.sort(newList, new CommandTagComparator());

      boolean motionFound = false;
      int start = 0;
      CommandRow nextRow = null;
      String rowTag = "";
      for(int i=0; i < newList.size(); i++) {
        Pair<Boolean,FlickCommand> cp = newList.get(i);
        FlickCommand fc = cp.second;
        // index becomes the command's position in the sorted list, the same position the tag rows'
        // startIndex values refer to.
        fc.index = i;
        // motionFound tests sensorSource 0, while the first loop set multiTapMode from
        // targetDevice 0. When the two disagree, the block after this loop makes multiTapMode
        // follow motionFound and calls updateMotionState.
        if(fc.active && fc.moveComplexity == 1 && fc.sensorSource == 0) {
          motionFound = true;
        }
        newList.remove(i);
        newList.add(i, cp);

        // rowTag is empty only before the first command, so the else branch opens the first row.
        // After that, a row closes when the tag differs ignoring case. Example: tags Alpha, alpha,
        // Beta give two rows, Alpha (startIndex 0, count 2) and Beta (startIndex 2, count 1).
        if(rowTag.length() > 0) {
          if(fc.tag.compareToIgnoreCase(rowTag) != 0) {
            // start counts the commands in the open row. When the row closes, start becomes the
            // row's count, and rowIndex is the row's position in rowList.
            nextRow.count = start;
            nextRow.rowIndex = rowList.size();
            rowList.add(nextRow);
            nextRow = new CommandRow();
            nextRow.time = recordTime;
            nextRow.tag = fc.tag;
            nextRow.active = fc.active;
            nextRow.startIndex = i;
            start = 0;
          }
        }
        else {
          nextRow = new CommandRow();
          nextRow.time = recordTime;
          nextRow.tag = fc.tag;
          nextRow.active = fc.active;
          nextRow.startIndex = i;
        }
        start++;
        rowTag = fc.tag;
      }

      // nextRow is null only when no command was kept. In that case neither the tag list nor
      // multiTapMode is touched.
      if(nextRow != null) {
        nextRow.count = start;
        nextRow.rowIndex = rowList.size();
        rowList.add(nextRow);
        if(WaveServer.mainActivity != null) {
          // The rows are posted to the UI thread through TagListUpdateRunnable, and
          // WaveServer.tagList is also set right here on this thread.
          TagListUpdateRunnable rs = new TagListUpdateRunnable(rowList);
          WaveServer.mainActivity.runOnUiThread(rs);
        }
        WaveServer.tagList = rowList;
        if(motionFound != WaveServer.multiTapMode) {
          WaveServer.multiTapMode = motionFound;
          WaveServer.updateMotionState();
        }
      }

      // The swap is done under commandListLock, so a reader that takes the lock sees either the
      // whole old list or the whole new one.
      WaveServer.commandListLock.lock();
      WaveServer.commandList = newList;
      WaveServer.commandListLock.unlock();
      // An open tag dialog's rows follow the rebuilt list (MainActivity.syncTagDialogRows).
      if(WaveServer.tagDialog != null)
        WaveServer.regroupNeeded = true;

      if(WaveServer.progressTask != null && progressDialogCreate) {
        DialogDismissTask dd = new DialogDismissTask(WaveServer.instance);
        WaveServer.mainActivity.runOnUiThread(dd);
      }

      if(updateDb) {
        CommandRecordSender cs = new CommandRecordSender();
        cs.start();
      }
      return start;
    }
    catch(Exception e) {
      DebugLog.logException(e);
      if(WaveServer.progressTask != null && progressDialogCreate) {
        DialogDismissTask dd = new DialogDismissTask(WaveServer.instance);
        WaveServer.mainActivity.runOnUiThread(dd);
      }
    }
    return 0;
  }

  /**
   * Searches every cell of a 2-D string table, ignoring case, and returns the column of the match.
   * The break leaves only the inner loop, so a match in a later row overrides an earlier one. With
   * {{"on","off"},{"yes","no"}} and "NO" the result is 1. No match returns 0, the same as a match
   * in column 0. Every row is read up to the first row's length. An empty table makes table[0]
   * throw.
   */
  public static int findColumnIndex(String[][] table, String target) {
    int dimension = table[0].length;
    int index = 0;
    for(int i = 0; i < table.length; i++) {
      for(int j = 0; j < dimension; j++) {
        if(table[i][j].compareToIgnoreCase(target) == 0) {
          index = j;
          break;
        }
      }
    }
    return index;
  }

  /**
   * Writes fc as a new OneCommand row and returns the new row id. The old row is deleted first
   * when fc.rowId is 0 or more. Because the row is replaced, not updated, a successful save gives
   * a new id, and callers store it in fc.rowId. synchronized makes concurrent saves run one at a
   * time on the class. appName, pkgName, componentClass, action, data and mimeType must not be
   * null. A null throws after the old row is already gone; the exception is logged and 0 is
   * returned.
   */
  public static synchronized long saveCommand(boolean isUI, long recordTime, FlickCommand fc) {
    long rowId = 0;
    try {
      long prevRowId = fc.rowId;
      if(prevRowId >= 0) {
        String sd = "Delete From OneCommand where RowId = " + Long.toString(fc.rowId);
        WaveServer.database.execSQL(sd);
      }

      // These column names must match createDatabase and upgradeTable. If the table lacks one of
      // them, insert fails and returns -1.
      ContentValues cv = new ContentValues();
      cv.put("LastChanged", fc.lastChanged);
      cv.put("Active", fc.active ? 1 : 0);
      cv.put("Tag", fc.tag);
      cv.put("RuleFileName", fc.ruleFileName);
      cv.put("Description", fc.description);
      cv.put("FlickType", fc.flickType);
      cv.put("TargetDevice", fc.targetDevice);
      cv.put("SensorSource", fc.sensorSource);
      cv.put("MoveComplexity", fc.moveComplexity);
      cv.put("StartType", fc.startType);
      cv.put("RequestCode", fc.requestCode);
      cv.put("ResultType", fc.resultType);
      cv.put("ResultPath", fc.resultPath);
      cv.put("CaptureFrameRate", fc.captureFrameRate);
      cv.put("DisplayFrameRate", fc.displayFrameRate);
      cv.put("FrameSize", fc.frameSize);
      cv.put("AllowFlash", fc.allowFlash);
      cv.put("SceneType", fc.sceneType);
      cv.put("WhiteBalance", fc.whiteBalance);
      cv.put("Zoom", fc.zoom);
      cv.put("Camera", fc.camera);
      cv.put("SpeechDef", fc.speechDef);
      cv.put("SpeechCheck", fc.speechCheck ? 1 : 0);
      cv.put("SpeechDisable", fc.speechDisable ? 1 : 0);
      cv.put("SMSPhone", fc.smsPhone);
      cv.put("SMSText", fc.smsText);
      cv.put("SMSSent", fc.smsSent ? 1 : 0);
      cv.put("SpeakText", fc.speakText);
      cv.put("Response", fc.response);
      cv.put("SMSIndicateSent", fc.smsIndicateSent ? 1 : 0);
      cv.put("SMSIndicateDelivered", fc.smsIndicateDelivered ? 1 : 0);
      cv.put("CalendarTitle", fc.calendarTitle);
      cv.put("CalendarDesc", fc.calendarDesc);
      cv.put("CalendarLoc", fc.calendarLoc);
      cv.put("CalendarStart", fc.calendarStart);
      cv.put("CalendarEnd", fc.calendarEnd);
      cv.put("CalendarDuration", fc.calendarDuration);
      cv.put("CalendarHoliday", fc.calendarHoliday ? 1 : 0);
      cv.put("CalendarBackward", fc.calendarBackward ? 1 : 0);
      cv.put("CalendarIndex", fc.calendarIndex);
      cv.put("CalendarCompose", fc.calendarCompose ? 1 : 0);
      cv.put("ConvertValue", fc.convertValue);
      cv.put("ConvertFrom", fc.convertFrom);
      cv.put("ConvertTo", fc.convertTo);
      cv.put("ChartExp", fc.chartExp);
      cv.put("ChartVar", fc.chartVar);
      cv.put("ChartSteps", fc.chartSteps);
      cv.put("ChartVarStart", fc.chartVarStart);
      cv.put("ChartVarEnd", fc.chartVarEnd);
      cv.put("ChartVarX", fc.chartVarX);
      cv.put("ChartVarY", fc.chartVarY);
      cv.put("ChartTitle", fc.chartTitle);
      cv.put("ChartLabelX", fc.chartLabelX);
      cv.put("ChartLabelY", fc.chartLabelY);
      cv.put("ChartLegends", fc.chartLegends);

      if(fc.doUnlockScreen) {
        cv.put("DoUnlockScreen", 1);
      }
      else
        cv.put("DoUnlockScreen", 0);

      // Optional fields are written only when non-empty or non-zero, so the other columns stay
      // NULL. readCommand's null checks then keep that field's default.
      if(fc.appName.length() > 0)
        cv.put("AppName", fc.appName);
      if(fc.pkgName.length() > 0)
        cv.put("PkgName", fc.pkgName);
      // Categories and extras are stored as blobs made by FlickCommand's serializers. readCommand
      // reads them back with deserializeStrings and deserializeExtras.
      if(fc.categories.size() > 0)
        cv.put("Categorys", FlickCommand.serializeStrings(fc.categories));
      if(fc.flags != 0)
        cv.put("Flags", fc.flags);
      if(fc.key != 0)
        cv.put("Key", fc.key);
      if(fc.componentClass.length() > 0)
        cv.put("ComponentClass", fc.componentClass);
      if(fc.extraValues.size() > 0)
        cv.put("Extra", FlickCommand.serializeExtras(fc.extraTypes, fc.extraValues));
      if(fc.action.length() > 0)
        cv.put("Action", fc.action);
      if(fc.data.length() > 0)
        cv.put("Data", fc.data);
      if(fc.mimeType.length() > 0)
        cv.put("MimeType", fc.mimeType);

      // insert returns -1 on failure, and this method returns that value unchanged. Once it is
      // stored in fc.rowId, the next save skips the delete because the id is negative.
      rowId = WaveServer.database.insert("OneCommand", null, cv);

      // The new row id is posted only when an existing row was replaced, the sensor source is 1 and
      // the call came from the UI.
      if(prevRowId >= 0) {
        if(fc.sensorSource == 1 && isUI) {
          if(WaveServer.mainActivity != null) {
            NewRowIdRunnable rowIdUpdate = new NewRowIdRunnable(recordTime, prevRowId, rowId, fc.active);
            WaveServer.mainActivity.runOnUiThread(rowIdUpdate);
          }
        }
      }
      // A command with a package name also updates that app's list entry. targetDevice 0 looks the
      // entry up through appIndexMap in handheldApps; any other target uses appIndexByPackage in
      // appList. The entry gets the new row id and fc.active, and the matching adapter refresh is
      // posted to the UI thread.
      if(fc.pkgName != null && fc.pkgName.length() > 0) {
        if(fc.targetDevice == 0) {
          if(WaveServer.appIndexMap != null) {
            if(WaveServer.handheldApps != null) {
              Integer m = WaveServer.appIndexMap.get(fc.pkgName);
              if(m != null) {
                AppEntry entry = WaveServer.handheldApps.get(m.intValue());
                if(entry != null) {
                  entry.rowId = rowId;
                  entry.selected = fc.active;
                  // Removing and re-adding at the same index puts the entry back in its slot, so
                  // list positions still agree with the index map.
                  WaveServer.handheldApps.remove(m.intValue());
                  WaveServer.handheldApps.add(m.intValue(), entry);
                  AppListAdapterUpdateRunnable updater = new AppListAdapterUpdateRunnable(null);
                  if(WaveServer.mainActivity != null)
                    WaveServer.mainActivity.runOnUiThread(updater);
                }
              }
            }
          }
        }
        else {
          if(WaveServer.appIndexByPackage != null) {
            if(WaveServer.appList != null) {
              Integer m = WaveServer.appIndexByPackage.get(fc.pkgName);
              if(m != null) {
                AppEntry entry = WaveServer.appList.get(m.intValue());
                if(entry != null) {
                  entry.rowId = rowId;
                  entry.selected = fc.active;
                  WaveServer.appList.remove(m.intValue());
                  WaveServer.appList.add(m.intValue(), entry);
                  AdapterRefresher refresher = new AdapterRefresher(WaveServer.instance);
                  if(WaveServer.mainActivity != null)
                    WaveServer.mainActivity.runOnUiThread(refresher);
                }
              }
            }
          }
        }
      }
    }
    catch(Exception e) {
      DebugLog.logException(e);
      // A row inserted under AUTOINCREMENT never has id 0, so callers can tell this failure value
      // from a real id.
      rowId = 0;
    }
    return rowId;
  }

  /**
   * Builds a FlickCommand from the cursor's current row by fixed column position. The cursor must
   * therefore select every column in table order, as loadCommands' query without a projection
   * does. Positions follow createDatabase: 0 RowID, 2 Tag, 17 Description, 22 Active, 29
   * DoUnlockScreen, and so on up to 67 ChartLegends. upgradeTable appends missing columns in the
   * same order. A failure in the first, required reads returns null. Every later field has its own
   * try, so a missing or unreadable column leaves that field at its FlickCommand default.
   */
  public static FlickCommand readCommand(Cursor cursor) {
    FlickCommand fc;
    try {
      fc = new FlickCommand();
      fc.rowId = cursor.getLong(0);
      fc.lastChanged = cursor.getLong(1);
      // Only an exact 1 counts as active; any other integer gives false. The same == 1 rule holds
      // for the flag columns read further down.
      fc.active = cursor.getInt(22) == 1;
      fc.sensorSource = cursor.getInt(20);
      fc.moveComplexity = cursor.getInt(23);
      fc.tag = cursor.getString(2);
      fc.flickType = cursor.getInt(3);
      fc.targetDevice = cursor.getInt(4);
      fc.ruleFileName = cursor.getString(18);
      fc.startType = cursor.getInt(7);
      // Here any non-zero value counts as true, unlike the == 1 tests used for the other flags.
      try {
        if(cursor.getInt(29) == 0)
          fc.doUnlockScreen = false;
        else
          fc.doUnlockScreen = true;
      }
      catch(Exception e) {
        fc.doUnlockScreen = false;
      }
      /* the old single frame rate column, overridden by the newer ones below */
      try {
        fc.captureFrameRate = cursor.getInt(24);
        fc.displayFrameRate = fc.captureFrameRate;
      }
      catch(Exception e) {
      }
      try {
        fc.captureFrameRate = cursor.getInt(30);
      }
      catch(Exception e) {
      }
      try {
        fc.displayFrameRate = cursor.getInt(31);
      }
      catch(Exception e) {
      }
      try {
        fc.frameSize = cursor.getInt(25);
      }
      catch(Exception e) {
      }
      try {
        fc.zoom = cursor.getDouble(32);
      }
      catch(Exception e) {
      }
      try {
        fc.whiteBalance = cursor.getInt(33);
      }
      catch(Exception e) {
      }
    }
    catch(Exception e) {
      DebugLog.logException(e);
      return null;
    }

    /* optional columns: failures are ignored */
    try {
      // Each optional column sits in its own try, so one failing read can't stop the reads after
      // it.
      fc.speechCheck = cursor.getInt(34) == 1;
    }
    catch(Exception e) {
    }
    try {
      fc.smsSent = cursor.getInt(39) == 1;
    }
    catch(Exception e) {
    }
    try {
      fc.smsIndicateSent = cursor.getInt(42) == 1;
    }
    catch(Exception e) {
    }
    try {
      fc.smsIndicateDelivered = cursor.getInt(43) == 1;
    }
    catch(Exception e) {
    }
    // A text column is copied only when it is non-null, so NULL keeps the default string. NULLs
    // come from fields saveCommand skipped and from columns upgradeTable added after the row was
    // written.
    try {
      String value = cursor.getString(40);
      if(value != null)
        fc.speakText = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(41);
      if(value != null)
        fc.response = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(44);
      if(value != null)
        fc.calendarTitle = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(45);
      if(value != null)
        fc.calendarDesc = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(47);
      if(value != null)
        fc.calendarStart = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(48);
      if(value != null)
        fc.calendarEnd = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(49);
      if(value != null)
        fc.calendarDuration = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(46);
      if(value != null)
        fc.calendarLoc = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(54);
      if(value != null)
        fc.convertValue = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(55);
      if(value != null)
        fc.convertFrom = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(56);
      if(value != null)
        fc.convertTo = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(57);
      if(value != null)
        fc.chartExp = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(58);
      if(value != null)
        fc.chartVar = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(59);
      if(value != null)
        fc.chartSteps = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(60);
      if(value != null)
        fc.chartVarStart = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(61);
      if(value != null)
        fc.chartVarEnd = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(62);
      if(value != null)
        fc.chartVarX = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(63);
      if(value != null)
        fc.chartVarY = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(64);
      if(value != null)
        fc.chartTitle = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(65);
      if(value != null)
        fc.chartLabelX = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(66);
      if(value != null)
        fc.chartLabelY = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(67);
      if(value != null)
        fc.chartLegends = value;
    }
    catch(Exception e) {
    }
    try {
      fc.calendarHoliday = cursor.getInt(50) == 1;
    }
    catch(Exception e) {
    }
    try {
      fc.calendarBackward = cursor.getInt(51) == 1;
    }
    catch(Exception e) {
    }
    try {
      fc.calendarCompose = cursor.getInt(53) == 1;
    }
    catch(Exception e) {
    }
    // calendarIndex and speechDef are assigned without a null check, so a NULL column sets these
    // two fields to null.
    try {
      fc.calendarIndex = cursor.getString(52);
    }
    catch(Exception e) {
    }
    try {
      fc.speechDef = cursor.getString(35);
    }
    catch(Exception e) {
    }
    try {
      fc.speechDisable = cursor.getInt(36) == 1;
    }
    catch(Exception e) {
    }
    try {
      fc.camera = cursor.getInt(28);
    }
    catch(Exception e) {
    }
    try {
      fc.allowFlash = cursor.getInt(26) == 1;
    }
    catch(Exception e) {
    }
    try {
      fc.sceneType = cursor.getInt(27);
    }
    catch(Exception e) {
    }
    try {
      fc.flags = cursor.getInt(9);
    }
    catch(Exception e) {
    }
    try {
      fc.key = cursor.getInt(19);
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(17);
      if(value != null)
        fc.description = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(5);
      if(value != null)
        fc.appName = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(6);
      if(value != null)
        fc.pkgName = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(10);
      if(value != null)
        fc.componentClass = value;
    }
    catch(Exception e) {
    }
    // A blob is decoded only when present. deserializeExtras fills fc's extra lists itself, so its
    // result is not assigned.
    try {
      byte[] blob = cursor.getBlob(8);
      if(blob != null)
        fc.categories = FlickCommand.deserializeStrings(blob);
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(12);
      if(value != null)
        fc.action = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(13);
      if(value != null)
        fc.data = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(21);
      if(value != null)
        fc.mimeType = value;
    }
    catch(Exception e) {
    }
    try {
      byte[] blob = cursor.getBlob(11);
      if(blob != null)
        FlickCommand.deserializeExtras(blob, fc);
    }
    catch(Exception e) {
    }
    try {
      fc.requestCode = cursor.getInt(14);
    }
    catch(Exception e) {
    }
    try {
      fc.resultType = cursor.getInt(15);
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(16);
      if(value != null)
        fc.resultPath = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(37);
      if(value != null)
        fc.smsPhone = value;
    }
    catch(Exception e) {
    }
    try {
      String value = cursor.getString(38);
      if(value != null)
        fc.smsText = value;
    }
    catch(Exception e) {
    }
    return fc;
  }

  public static void validateCommand(FlickCommand fc) {
    try {
      if(fc != null && DebugLog.enabled) {
        if(fc.ruleFileName != null) {}
        if(fc.description.length() > 0) {}
        if(fc.action.length() > 0) {}
        if(fc.appName.length() > 0) {}
        if(fc.pkgName.length() > 0) {}
        if(fc.data.length() > 0) {}
        if(fc.mimeType.length() > 0) {}
        if(fc.startType == 10) {}
        if(fc.startType == 11) {}
        if(fc.componentClass.length() > 0) {}
        if(fc.flags != 0) {}
        if(fc.key != 0) {}
        if(fc.requestCode >= 0) {}
        for(int i = 0; i < fc.categories.size(); i++) {
        }
        for(int i = 0; i < fc.extraValues.size(); i++) {
          Pair<Integer, Integer> loci = fc.extraTypes.get(i);
          Pair<String, Object> locc = fc.extraValues.get(i);
          if(loci.second.intValue() == 0) {
            switch(loci.first.intValue()) {
              default:
                break;
            }
          }
          else {
            ArrayList<Pair<String, Object>> paramList = (ArrayList<Pair<String, Object>>) locc.second;
            for(int j = 0; j < loci.second.intValue(); j++) {
              Pair<String, Object> paramSet = paramList.get(j);
              switch(loci.first.intValue()) {
                default:
                  break;
              }
            }
          }
        }
      }
    }
    catch(Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Formats the time as yyMMdd in the default time zone and interleaves it with dateKeys: key 0,
   * first digit, key 1, second digit, and so on, one digit per key. The result is as long as all
   * keys together plus one character per key. More than six keys would run past the six digits and
   * make substring throw.
   */
  private static String encodeDate(long dateTime) {
    String encodedDate = "";
    SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
    Date d = new Date(dateTime);
    String s = sdf.format(d);
    for(int i = 0; i < dateKeys.length; i++) {
      encodedDate = encodedDate + dateKeys[i] + s.substring(i, i+1);
    }
    return encodedDate;
  }

  /**
   * Reverses encodeDate by skipping the length of each key and taking the one character that
   * follows it, so the input must have been built with the same dateKeys. The six characters read
   * are yy, MM and dd.
   */
  public static java.sql.Date decodeDate(String encodedDate) {
    String string;
    string = "";
    int currentNumber = 0;
    // currentNumber first moves past key i, then past the digit just read. With a first key of
    // length k, the first digit is read at k and the second key starts at k + 1.
    for (int i = 0; i < dateKeys.length; i++) {
      currentNumber += dateKeys[i].length();
      string = string + encodedDate.substring(currentNumber, currentNumber + 1);
      currentNumber++;
    }
    // The deprecated java.sql.Date(year, month, day) constructor counts years from 1900 and months
    // from 0. Adding 100 puts the two-digit year in the 2000s, and subtracting 1 makes the month
    // zero-based, so month digits 03 become 2.
    return new java.sql.Date(Integer.parseInt(string.substring(0, 2)) + 100, Integer.parseInt(string.substring(2, 4)) - 1, Integer.parseInt(string.substring(4)));
  }

  /**
   * Returns one two-element list per attribute of the current start tag, name first and value
   * second, in document order. It never returns null; a tag without attributes gives an empty
   * list.
   */
  public static ArrayList<ArrayList<String>> readAttributes(XmlPullParser xpp) {
    ArrayList<ArrayList<String>> attrs = new ArrayList<ArrayList<String>>();
    for(int i = 0; i < xpp.getAttributeCount(); i++) {
      ArrayList<String> attr = new ArrayList<String>();
      String n = xpp.getAttributeName(i);
      String v = xpp.getAttributeValue(i);
      attr.add(n);
      attr.add(v);
      attrs.add(attr);
    }
    return attrs;
  }

  /**
   * Writes every command in WaveServer.commandList to the table through saveCommand and stores
   * each returned row id back in the command. Returns at once when WaveServer.database is null.
   */
  public static void resaveCommands(long dateVal, Context ctx) {
    if(WaveServer.database == null)
      return;

    try {
      for(int i = 0; i < WaveServer.commandList.size(); i++) {
        Pair<Boolean,FlickCommand> cp = WaveServer.commandList.get(i);
        FlickCommand fc = cp.second;
        // isUI is false, so saveCommand posts no row-id update to the UI. It uses dateVal only for
        // that update, so dateVal does not change what is stored; LastChanged comes from
        // fc.lastChanged.
        fc.rowId = CommandDatabase.saveCommand(false, dateVal, fc);
      }
    }
    catch(Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Brings WaveServer.database into a usable state and, when it had to open the file itself, loads
   * the commands. lock is held throughout and is released through unlockDatabase on every exit,
   * including the early returns. If a database object already exists, it is only reopened when
   * closed, and loadCommands is not called. If none exists, an existing file larger than 77000
   * bytes is opened and upgraded; anything else is rebuilt from the rule files. loadCommands then
   * fills commandList.
   */
  public static void loadDatabase(Context ctx) {
    Cursor cursor;

    try {
      lock.lock();
      // While powerdown.lck exists in the data folder, nothing is opened or loaded.
      File powerdownFile = new File(WaveServer.dataDir.getAbsolutePath() + subDir +"/" + "powerdown.lck");
      if(powerdownFile.exists()) {
        unlockDatabase();
        return;
      }
    /* copy audio assets as needed */
      if(WaveServer.copyAudio) {
        copyAssetDir("");
      }

      // Reopen path. An unwritable file ends the call. For a missing file only the folder is
      // created, and openDatabase without CREATE_IF_NECESSARY then throws; the exception is logged
      // and the call ends with the lock released.
      if(WaveServer.database != null) {
        try {
          if(!WaveServer.database.isOpen()) {
            File file = new File(WaveServer.dataDir.getAbsolutePath() + dbFileName);
            if(file.exists()) {
              if(file.canWrite()) {
              }
              else {
                unlockDatabase();
                return;
              }
            }
            else {
              File sd = new File(WaveServer.dataDir.getAbsolutePath() + subDir); //create db directory
              sd.mkdirs();
            }
            WaveServer.database = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE, CommandDatabase.errorHandler);

            // If any table fails upgradeTable, for example because the table is missing and its
            // query throws, the file is rebuilt. createDatabase runs first, then loadRules reads
            // the assets and the rule folder, then resaveCommands writes the parsed commands.
            boolean checkResult = true;
            for (int i = 0; i < tableNames.length; i++) {
              checkResult = upgradeTable(tableNames[i]);
              if (!checkResult) {
                break;
              }
            }
            if (!checkResult) {
              createDatabase(ctx);
              loadRules(ctx,true,true,"");
              resaveCommands(System.currentTimeMillis(), ctx);
            }
            else {
              // Control keys: from each row, column 1 (Key1) and column 2 (Key2) are taken when
              // longer than 20 characters. With several rows, the last qualifying value wins.
              // Finding any key posts TrialStatusRunnable to the UI thread.
              cursor = WaveServer.database.query("Control", null, null, null, null, null, null);
              if (cursor != null) {
                int columnIndex = cursor.getColumnIndex("Key2");
                if (columnIndex == -1) { // column missing: add it and store a new key row
                  WaveServer.database.execSQL("ALTER TABLE Control ADD COLUMN Key2 VARCHAR(200);");
                  ContentValues cv = new ContentValues();
                  String dateString = encodeDate(System.currentTimeMillis());
                  cv.put("Key2", dateString);
                  WaveServer.controlKey2 = dateString;
                  WaveServer.database.insert("Control", null, cv);
                  // Queried again so the cursor includes the added column and the new row.
                  cursor = WaveServer.database.query("Control", null, null, null, null, null, null);
                }
                boolean noKey = true;
                if (cursor.moveToFirst()) {
                  do {
                    String keyString = cursor.getString(1);
                    if (keyString != null && keyString.length() > 20) {
                      WaveServer.controlKey1 = keyString;
                      noKey = false;
                    }
                    keyString = cursor.getString(2);
                    if (keyString != null && keyString.length() > 20) {
                      WaveServer.controlKey2 = keyString;
                      noKey = false;
                    }
                  } while (cursor.moveToNext());
                }
                cursor.close();
                if (!noKey) {
                  if (WaveServer.mainActivity != null) {
                    TrialStatusRunnable tr = new TrialStatusRunnable();
                    WaveServer.mainActivity.runOnUiThread(tr);
                  }
                }
              }
            }
          }
          // Every branch of the reopen path ends here with the lock released and without loading
          // any commands.
          unlockDatabase();
          return;
        }
        catch(Exception e) {
          DebugLog.logException(e);
        }
        unlockDatabase();
        return;
      }
      try{
        File file = new File(WaveServer.dataDir.getAbsolutePath() + dbFileName);
        // The file is reused only if it is a regular file over 77000 bytes. A smaller or missing
        // file goes to the rebuild branch below, which deletes and recreates it.
        if(file.isFile() && file.length() > 77000L) {
          if(file.canWrite()) {
          }
          else {
            unlockDatabase();
            return;
          }
          WaveServer.database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE, CommandDatabase.errorHandler);
          boolean checkResult = true;
          for(int i = 0; i < tableNames.length; i++) {
            checkResult = upgradeTable(tableNames[i]);
            if(!checkResult) {
              break;
            }
          }
          if(!checkResult) {
            createDatabase(ctx);
            loadRules(ctx,true,true,"");
            resaveCommands(System.currentTimeMillis(), ctx);
          }
          else {
            cursor = WaveServer.database.query("Control", null, null, null, null, null, null);
            if(cursor != null) {
              int columnIndex = cursor.getColumnIndex("Key2");
              if(columnIndex == -1) { // column missing: add it and store a new key row
                WaveServer.database.execSQL ("ALTER TABLE Control ADD COLUMN Key2 VARCHAR(200);");
                ContentValues cv = new ContentValues();
                String dateString = encodeDate(System.currentTimeMillis());
                cv.put("Key2", dateString);
                WaveServer.controlKey2 = dateString;
                WaveServer.database.insert("Control", null, cv);
                cursor = WaveServer.database.query("Control", null, null, null, null, null, null);
              }
              boolean noKey = true;
              if(cursor.moveToFirst()) {
                do {
                  String keyString = cursor.getString(1);
                  if(keyString != null && keyString.length() > 20) {
                    WaveServer.controlKey1 = keyString;
                    noKey = false;
                  }
                  keyString = cursor.getString(2);
                  if(keyString != null && keyString.length() > 20) {
                    WaveServer.controlKey2 = keyString;
                    noKey = false;
                  }
                } while(cursor.moveToNext());
              }
              cursor.close();
              if(!noKey) {
                if(WaveServer.mainActivity != null) {
                  TrialStatusRunnable tr = new TrialStatusRunnable();
                  WaveServer.mainActivity.runOnUiThread(tr);
                }
              }
            }
          }
        }
        else {
          // Fresh database: the rules are parsed into commandList and written to the new table.
          // TrialStatusRunnable is posted even though no key check ran.
          createDatabase(ctx);
          loadRules(ctx,true,true,"");
          resaveCommands(System.currentTimeMillis(), ctx);
          if(WaveServer.mainActivity != null) {
            WaveServer.mainActivity.runOnUiThread(new TrialStatusRunnable());
          }
        }

        // Reached after either branch, so commandList ends up rebuilt from what the table holds,
        // with the table's row ids.
        loadCommands();
      }
      catch(Exception e) {
        DebugLog.logException(e);
      }
    }
    catch(Exception e) {
      DebugLog.logException(e);
    }

    // Release point for the paths that fall through, including the outer catch. The early returns
    // release the lock themselves.
    unlockDatabase();
  }

  /**
   * Rebuilds WaveServer.loadedCommands from XML rule files and then makes it the shared
   * commandList. With an empty filename, doAssets reads the asset files for the current language
   * and doFolder reads the .xml files in the data folder. A given filename is the only file
   * parsed. parseRuleFile drops commands whose stored row is as new or newer, so those commands
   * are missing from the new list.
   */
  public static void loadRules(Context ctx, boolean doAssets, boolean doFolder, String filename) {
    String name;
    boolean progressDialogCreate = false;

    if(WaveServer.mainActivity != null && WaveServer.showProgress) {
      if (WaveServer.progressTask == null) {
        WaveServer.progressTask = new ProgressDialogTask(WaveServer.instance);
        progressDialogCreate = true;
        WaveServer.mainActivity.runOnUiThread(WaveServer.progressTask);
      }
    }
    // Started fresh on each call. parseRuleFile appends to this list and searches it for
    // duplicates.
    WaveServer.loadedCommands = new ArrayList<Pair<Boolean, FlickCommand>>();
    if(doAssets && filename.length() == 0) {
      try {
        ArrayList<String> fileList = new ArrayList<String>();
        String[] list = ctx.getAssets().list("");
        // Asset names ending in -<code>.xml for WaveServer.languageIndex are chosen. If none
        // match, names ending in -en.xml are used instead.
        String lc = Constants.localeCodes[WaveServer.languageIndex];
        for(int i = 0; i < list.length; i++) {
          if(list[i].endsWith("-" + lc + ".xml"))
            fileList.add(list[i]);
        }
        if(fileList.size() <= 0) {
          for(int i = 0; i < list.length; i++) {
            if(list[i].endsWith("-en.xml"))
              fileList.add(list[i]);
          }
        }
        for(int i = 0; i < fileList.size(); i++) {
          name = fileList.get(i);
          if(name.endsWith(".xml")) {
            InputStream isx = ctx.getAssets().open(name);
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(isx, null);
            parseRuleFile(name, System.currentTimeMillis(), xpp);
            isx.close();
          }
        }

        // Commands whose tag contains Speech (case-sensitive) are replaced by a copy marked
        // active, with true as the pair's flag. All other commands keep the false flag that
        // parseRuleFile gave them.
        if(WaveServer.loadedCommands.size() > 0) {
          for(int i = 0; i < WaveServer.loadedCommands.size(); i++) {
            Pair<Boolean,FlickCommand> cp = WaveServer.loadedCommands.get(i);
            FlickCommand fc2 = cp.second;
            FlickCommand fca = FlickCommand.copy(fc2);
            if(fc2.tag.contains("Speech")) {
              fca.active = true;
              Pair<Boolean,FlickCommand> np = new Pair<Boolean, FlickCommand>(true, fca);
              WaveServer.loadedCommands.remove(i);
              WaveServer.loadedCommands.add(i, np);
            }
          }
        }
      }
      catch(Exception e) {
        DebugLog.logException(e);
      }
    }

    if(doFolder && filename.length() == 0) {
      try {
        name = WaveServer.dataDir.getAbsolutePath() + subDir;
        File dir = new File(name);
        // listFiles returns null when the folder can't be listed. The loop then throws, the
        // exception is logged and folder loading is skipped.
        File[] files = dir.listFiles();
        for(int i = 0; i < files.length; i++) {
          File file = files[i];
          if(file.exists() && file.isFile()) {
            if(file.getName().endsWith(".xml")) {
/* parse the file unless a record at least as new already exists */
              boolean newerExists = false;
              long fileDate = file.lastModified();
              // The newest LastChanged among rows from this file decides. A file modified at 1000
              // is skipped if a row has 1200 and parsed if the newest row has 900. A file with no
              // stored rows is parsed.
              Cursor cur = WaveServer.database.query("OneCommand", new String[] { "LastChanged" }, " RuleFileName = ?", new String[] { file.getName() }, null, null, " LastChanged DESC ");
              if(cur != null) {
                if(cur.moveToFirst()) {
                  long commandTime = cur.getLong(0);
                  if(fileDate <= commandTime)
                    newerExists = true;
                }
                cur.close();
              }

              if(!newerExists) {
                InputStream isx = new FileInputStream(file);
                XmlPullParser xpp = Xml.newPullParser();
                xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
                xpp.setInput(isx, null);
                parseRuleFile(file.getName(), fileDate, xpp);
                isx.close();
              }
            }
          }
        }
      }
      catch(Exception e) {
        DebugLog.logException(e);
      }
    }

    // A given filename replaces both the asset and folder sources, and its own modification time
    // becomes the commands' lastChanged.
    if(filename.length() > 0) {
      try {
        File[] files = new File[1];
        files[0] = new File(filename);
        FileInputStream isx = new FileInputStream(files[0]);
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        xpp.setInput(isx, null);
        parseRuleFile(files[0].getName(), files[0].lastModified(), xpp);
        isx.close();
      }
      catch(Exception e) {
        DebugLog.logException(e);
      }
    }

    // commandList becomes the same list object as loadedCommands, not a copy.
    WaveServer.commandListLock.lock();
    WaveServer.commandList = WaveServer.loadedCommands;
    WaveServer.commandListLock.unlock();

    // The progress dialog is dismissed only by the call that created it.
    if(WaveServer.progressTask != null && progressDialogCreate) {
      DialogDismissTask dd = new DialogDismissTask(WaveServer.instance);
      WaveServer.mainActivity.runOnUiThread(dd);
    }
  }

  /**
   * Reads one rule file with the pull parser and turns its elements into FlickCommand objects,
   * using the numbers WaveServer.ruleNameMap gives element and attribute names. A command element
   * (0) stores the pending command and starts a new one; categories (1), parameter groups (2) and
   * values (27) add to the pending command. A stored command is appended to loadedCommands unless
   * an entry with the same tag and description is already there. If a row with that tag and
   * description exists, the command is appended only when the row is older, and the row is
   * deleted.
   */
  public static void parseRuleFile(String ruleName, long fileTime, XmlPullParser xpp) {
    ArrayList<String> categories = new ArrayList<String>();
    // extraTypes and extraValues are parallel: entry i of extraTypes is (type, count) for entry i
    // of extraValues. Count 0 means extraValues holds one (name, value) pair. Count n means its
    // value is a list of n pairs, named after the last of them.
    ArrayList<Pair<Integer, Integer>> extraTypes = new ArrayList<Pair<Integer, Integer>>();
    ArrayList<Pair<String, Object>> extraValues = new ArrayList<Pair<String, Object>>();
    FlickCommand fc = new FlickCommand();
    fc.lastChanged = fileTime;
    int groupType = 0;
    // true while nothing is pending. Any attribute on a command element, and any category, group
    // or value element, clears it, and only a cleared flag lets the command be stored.
    boolean flushed = true;
    // Counts the start tags seen and not yet closed.
    int currentLevel = 0;
    boolean inLoopedGroup = false;
    int loopCount = 0;
    int extraType = 0;
    ArrayList<Pair<String, Object>> groupValues = new ArrayList<Pair<String, Object>>();

    parsing:
    while (true) {
      try {
        while (true) {
          // Everything except start tags is skipped here. An end tag with no open level, or the
          // end of the document, ends the whole parse.
          xpp.next();
          if(xpp.getEventType() == XmlPullParser.END_TAG) {
            if(currentLevel == 0)
              break parsing;
            currentLevel--;
          }
          else if(xpp.getEventType() == XmlPullParser.START_TAG) {
            break;
          }
          else if(xpp.getEventType() == XmlPullParser.END_DOCUMENT)
            break parsing;
        }
      }
      catch(Exception e) {
        // Returning here skips the final flush after the loop, so the command still pending is
        // dropped.
        return;
      }

      try {
        currentLevel++;
        String nodeString = xpp.getName();
        // An element name ruleNameMap doesn't know is passed over. Its level was already counted,
        // so its end tag still balances.
        Integer ti = WaveServer.ruleNameMap.get(nodeString);
        if (ti == null)
          continue;
        int switchVal = ti.intValue();
        if (switchVal == 0) {
          /* a new command starts: store the pending one first */
          if (!flushed) {
            // Pending categories, and any looped group still collecting values, are attached
            // before the command is stored, the same way as at the end of the file.
            if (categories.size() > 0) {
              fc.categories = categories;
            }
            if (inLoopedGroup && groupValues.size() > 0) {
              int size = groupValues.size();
              extraTypes.add(new Pair<Integer, Integer>(extraType, size));
              ArrayList<Pair<String, Object>> paramList = new ArrayList<Pair<String, Object>>();
              String paramName = "";
              for (int i = 0; i < size; i++) {
                Pair<String, Object> param = groupValues.get(i);
                paramName = param.first;
                paramList.add(param);
              }
              extraValues.add(new Pair<String, Object>(paramName, paramList));
            }
            if (extraTypes.size() > 0) {
              fc.extraTypes = extraTypes;
              fc.extraValues = extraValues;
            }
            extraType = 0;
            extraTypes = new ArrayList<Pair<Integer, Integer>>();
            extraValues = new ArrayList<Pair<String, Object>>();
            groupValues = new ArrayList<Pair<String, Object>>();

            // Rows are matched by exact Tag and Description, and only the first row returned is
            // compared.
            Cursor cur = WaveServer.database.query("OneCommand", new String[] {"LastChanged", "RowId"}, " Tag = ? AND Description = ?", new String[]{fc.tag, fc.description}, null, null, null);
            boolean rowExists = false;
            long commandTime = 0;
            long rowId = 0;
            if (cur != null) {
              if (cur.moveToFirst()) {
                commandTime = cur.getLong(0);
                rowId = cur.getLong(1);
                rowExists = true;
              }
              cur.close();
            }

            // No stored row: the command is added unless loadedCommands already holds one with the
            // same tag (case-sensitive) and description (ignoring case). The first occurrence, in
            // this file or in an earlier file of the same load, wins.
            if (!rowExists) {
              boolean found = false;
              for (int j = 0; j < WaveServer.loadedCommands.size(); j++) {
                FlickCommand fc2 = WaveServer.loadedCommands.get(j).second;
                if (fc2.tag.compareTo(fc.tag) == 0 && fc2.description.compareToIgnoreCase(fc.description) == 0) {
                  found = true;
                  break;
                }
              }
              if (!found) {
                fc.index = WaveServer.loadedCommands.size();
                WaveServer.loadedCommands.add(new Pair<Boolean, FlickCommand>(false, fc));
              }
            }
            else if (commandTime < fc.lastChanged) {
              // Stored row older than the command, for example a row at 500 and a command at 800:
              // the command is added and the old row deleted. A row at 800 or later keeps the
              // command out.
              boolean found = false;
              for (int j = 0; j < WaveServer.loadedCommands.size(); j++) {
                FlickCommand fc2 = WaveServer.loadedCommands.get(j).second;
                if (fc2.tag.compareTo(fc.tag) == 0 && fc2.description.compareToIgnoreCase(fc.description) == 0) {
                  found = true;
                  break;
                }
              }
              if (!found) {
                fc.index = WaveServer.loadedCommands.size();
                WaveServer.loadedCommands.add(new Pair<Boolean, FlickCommand>(false, fc));
                String sd = "Delete From OneCommand where RowId = " + Long.toString(rowId);
                WaveServer.database.execSQL(sd);
              }
            }
            flushed = true;
          }
          // Values before the next group start with type 0, and groupValues begins empty for the
          // new command.
          extraType = 0;
          groupValues = new ArrayList<Pair<String, Object>>();
          ArrayList<ArrayList<String>> attSet = readAttributes(xpp);
          if (attSet == null) {
            extraType = 0;
            loopCount = 0;
            inLoopedGroup = false;
            continue;
          }
          // The new command is created only after the old one was stored, so this element's
          // attributes never reach the stored command.
          fc = new FlickCommand();
          fc.ruleFileName = ruleName;
          fc.lastChanged = fileTime;
          categories = new ArrayList<String>();
          // A command element without attributes leaves flushed unchanged, so on its own it isn't
          // stored.
          if (attSet.size() > 0)
            flushed = false;
          for (int i = 0; i < attSet.size(); i++) {
            ArrayList<String> attr = attSet.get(i);
            if (attr != null) {
              Integer it = WaveServer.ruleNameMap.get(attr.get(0));
              if (it != null) {
                switch (it.intValue()) {
                  case 3:
                    fc.tag = attr.get(1);
                    break;
                  case 4:
                    fc.description = attr.get(1);
                    break;
                  case 5:
                    fc.resultPath = attr.get(1);
                    break;
                  case 6:
                    // Enumerated attributes become numbers through findColumnIndex over WaveServer
                    // lookup tables, so a value missing from its table becomes 0.
                    fc.resultType = findColumnIndex(WaveServer.xmlResultTypes, attr.get(1));
                    break;
                  case 7:
                    try {
                      fc.requestCode = Integer.parseInt(attr.get(1));
                    }
                    catch (Exception e) {
                    }
                    break;
                  case 8:
                    fc.moveComplexity = findColumnIndex(WaveServer.xmlMoveComplexity, attr.get(1));
                    break;
                  case 9:
                    fc.flickType = findColumnIndex(WaveServer.xmlMotionTypes, attr.get(1));
                    break;
                  case 10:
                    fc.targetDevice = findColumnIndex(WaveServer.xmlDeviceTargets, attr.get(1));
                    break;
                  case 11:
                    fc.sensorSource = findColumnIndex(WaveServer.xmlDeviceTargets, attr.get(1));
                    break;
                  case 12:
                    fc.appName = attr.get(1);
                    break;
                  case 13:
                    fc.pkgName = attr.get(1);
                    break;
                  case 14:
                    fc.startType = findColumnIndex(WaveServer.xmlStartTypes, attr.get(1));
                    break;
                  case 15:
                    try {
                      // Flags are hexadecimal: "10" gives 16. A bad value is logged and flags is
                      // left unchanged.
                      fc.flags = Integer.parseInt(attr.get(1), 16);
                    }
                    catch (Exception e) {
                      DebugLog.logException(e);
                    }
                    break;
                  case 16:
                    try {
                      fc.key = Integer.parseInt(attr.get(1));
                    }
                    catch (Exception e) {
                    }
                    break;
                  case 17:
                    fc.mimeType = attr.get(1);
                    break;
                  case 18:
                    fc.action = attr.get(1);
                    break;
                  case 19:
                    fc.data = attr.get(1);
                    break;
                  case 20:
                    fc.componentClass = attr.get(1);
                    break;
                  case 30:
                    // active is true only when the value matches a cell in column 25 of xmlWords.
                    fc.active = 25 == findColumnIndex(WaveServer.xmlWords, attr.get(1));
                    break;
                  case 33:
                    try {
                      fc.captureFrameRate = Integer.parseInt(attr.get(1));
                      // The single frame rate sets both rates. Separate capture and display
                      // attributes also set them, and whichever attribute comes later in the
                      // element wins.
                      fc.displayFrameRate = fc.captureFrameRate;
                    }
                    catch (Exception e) {
                    }
                    break;
                  case 34:
                    fc.frameSize = findColumnIndex(WaveServer.xmlFrameSizes, attr.get(1));
                    break;
                  case 35:
                    // These boolean attributes are true only for the exact lower-case text true.
                    // Boolean.parseBoolean, used for doUnlockScreen, ignores case.
                    fc.allowFlash = attr.get(1).compareTo("true") == 0;
                    break;
                  case 36:
                    fc.sceneType = findColumnIndex(WaveServer.xmlSceneTypes, attr.get(1));
                    break;
                  case 37:
                    fc.camera = findColumnIndex(WaveServer.cameraNames, attr.get(1));
                    break;
                  case 38:
                    try {
                      // java.sql.Date.valueOf accepts only yyyy-[m]m-[d]d. Anything else throws
                      // and the file time stays as lastChanged. A valid value gives midnight in
                      // the default time zone.
                      fc.lastChanged = java.sql.Date.valueOf(attr.get(1)).getTime();
                    }
                    catch (Exception e) {
                    }
                    break;
                  case 39:
                    try {
                      fc.doUnlockScreen = Boolean.parseBoolean(attr.get(1));
                    }
                    catch (Exception e) {
                      fc.doUnlockScreen = false;
                    }
                    break;
                  case 40:
                    try {
                      fc.captureFrameRate = Integer.parseInt(attr.get(1));
                    }
                    catch (Exception e) {
                    }
                    break;
                  case 41:
                    try {
                      fc.displayFrameRate = Integer.parseInt(attr.get(1));
                    }
                    catch (Exception e) {
                    }
                    break;
                  case 42:
                    try {
                      fc.zoom = Double.parseDouble(attr.get(1));
                    }
                    catch (Exception e) {
                    }
                    break;
                  case 43:
                    fc.whiteBalance = findColumnIndex(WaveServer.xmlWhiteBalance, attr.get(1));
                    break;
                  case 44:
                    fc.speechCheck = attr.get(1).compareTo("true") == 0;
                    break;
                  case 45:
                    fc.speechDef = attr.get(1);
                    break;
                  case 46:
                    fc.speechDisable = attr.get(1).compareTo("true") == 0;
                    break;
                  case 47:
                    fc.smsPhone = attr.get(1);
                    break;
                  case 48:
                    fc.smsText = attr.get(1);
                    break;
                  case 52:
                    fc.smsText = attr.get(1);
                    break;
                  case 53:
                    fc.smsSent = attr.get(1).compareTo("true") == 0;
                    break;
                  case 54:
                    fc.speakText = attr.get(1);
                    break;
                  case 55:
                    fc.response = attr.get(1);
                    break;
                  case 56:
                    fc.smsIndicateSent = attr.get(1).compareTo("true") == 0;
                    break;
                  case 57:
                    fc.smsIndicateDelivered = attr.get(1).compareTo("true") == 0;
                    break;
                  case 58:
                    fc.calendarTitle = attr.get(1);
                    break;
                  case 59:
                    fc.calendarDesc = attr.get(1);
                    break;
                  case 60:
                    fc.calendarLoc = attr.get(1);
                    break;
                  case 61:
                    fc.calendarStart = attr.get(1);
                    break;
                  case 62:
                    fc.calendarEnd = attr.get(1);
                    break;
                  case 63:
                    fc.calendarDuration = attr.get(1);
                    break;
                  case 64:
                    fc.calendarHoliday = attr.get(1).compareTo("true") == 0;
                    break;
                  case 65:
                    fc.calendarBackward = attr.get(1).compareTo("true") == 0;
                    break;
                  case 66:
                    fc.calendarIndex = attr.get(1);
                    break;
                  case 67:
                    fc.calendarCompose = attr.get(1).compareTo("true") == 0;
                    break;
                  case 68:
                    fc.convertValue = attr.get(1);
                    break;
                  case 69:
                    fc.convertFrom = attr.get(1);
                    break;
                  case 70:
                    fc.convertTo = attr.get(1);
                    break;
                  case 71:
                    fc.calendarTitle = attr.get(1);
                    break;
                  case 72:
                    fc.chartExp = attr.get(1);
                    break;
                  case 73:
                    fc.chartVar = attr.get(1);
                    break;
                  case 74:
                    fc.chartSteps = attr.get(1);
                    break;
                  case 75:
                    fc.chartVarStart = attr.get(1);
                    break;
                  case 76:
                    fc.chartVarEnd = attr.get(1);
                    break;
                  case 77:
                    fc.chartVarX = attr.get(1);
                    break;
                  case 78:
                    fc.chartVarY = attr.get(1);
                    break;
                  case 79:
                    fc.chartTitle = attr.get(1);
                    break;
                  case 80:
                    fc.chartLabelX = attr.get(1);
                    break;
                  case 81:
                    fc.chartLabelY = attr.get(1);
                    break;
                  case 82:
                    fc.chartLegends = attr.get(1);
                    break;
                  default:
                    break;
                }
              }
            }
          }
          // Group state is reset for the new command, so a looped group never carries over from
          // one command to the next.
          inLoopedGroup = false;
          loopCount = 0;
          groupType = 0;
        }
        else if (switchVal == 1) {
          /* category of the current command */
          flushed = false;
          // Only attributes that map to 21 are taken, each adding one category. Several category
          // elements add to the same list.
          ArrayList<ArrayList<String>> attSet = readAttributes(xpp);
          if (attSet == null)
            continue;
          for (int i = 0; i < attSet.size(); i++) {
            ArrayList<String> attr = attSet.get(i);
            if (attr != null) {
              Integer it = WaveServer.ruleNameMap.get(attr.get(0));
              if (it != null) {
                switch (it.intValue()) {
                  case 21:
                    categories.add(attr.get(1));
                    break;
                  default:
                    break;
                }
              }
            }
          }
        }
        else if (switchVal == 2) {
          /* a new parameter group starts: store the pending one */
          if (inLoopedGroup && groupValues.size() > 0) {
            // The pending looped group becomes one entry whose count is the number of values
            // actually collected, whatever the count attribute said. A count of 3 with two values
            // gives (type, 2).
            loopCount = groupValues.size();
            if (loopCount > 0) {
              extraTypes.add(new Pair<Integer, Integer>(extraType, loopCount));
              ArrayList<Pair<String, Object>> paramList = new ArrayList<Pair<String, Object>>();
              String paramName = "";
              for (int i = 0; i < loopCount; i++) {
                Pair<String, Object> param = groupValues.get(i);
                paramName = param.first;
                paramList.add(param);
              }
              extraValues.add(new Pair<String, Object>(paramName, paramList));
              groupValues = new ArrayList<Pair<String, Object>>();
              extraType = 0;
              loopCount = 0;
            }
          }
          flushed = false;
          ArrayList<ArrayList<String>> attSet = readAttributes(xpp);
          if (attSet == null)
            continue;
          // Without a type attribute the group keeps the previous group's type (groupType).
          int paramType = groupType;
          for (int i = 0; i < attSet.size(); i++) {
            ArrayList<String> attr = attSet.get(i);
            if (attr != null) {
              Integer it = WaveServer.ruleNameMap.get(attr.get(0));
              if (it != null) {
                switch (it.intValue()) {
                  case 22:
                    // An unknown type name gives 0.
                    paramType = findColumnIndex(WaveServer.xmlExtraTypes, attr.get(1));
                    break;
                  case 23:
                    try {
                      // A count above 0 opens a looped group, and 0 or a negative count leaves
                      // values unlooped.
                      loopCount = Integer.parseInt(attr.get(1));
                    }
                    catch (Exception e) {
                    }
                    if (loopCount > 0) {
                      inLoopedGroup = true;
                    }
                    else {
                      inLoopedGroup = false;
                    }
                    break;
                  default:
                    break;
                }
              }
            }
          }
          // groupType is the base type for the values that follow. extraType is the type written
          // with the next entry, and a placeholder value can raise it by 100.
          groupType = paramType;
          extraType = paramType;
        }
        else if (switchVal == 27) {
          /* a single parameter value */
          flushed = false;
          ArrayList<ArrayList<String>> attSet = readAttributes(xpp);
          if (attSet == null)
            continue;
          String paramName = "";
          String paramValue = "";
          int keyCode = 0;
          int keyAction = 0;
          for (int i = 0; i < attSet.size(); i++) {
            ArrayList<String> attr = attSet.get(i);
            if (attr != null) {
              Integer it = WaveServer.ruleNameMap.get(attr.get(0));
              if (it != null) {
                switch (it.intValue()) {
                  case 21:
                    paramValue = attr.get(1);
                    break;
                  case 24:
                    paramName = attr.get(1);
                    break;
                  case 50:
                    // keyAction and keyCode are parsed without a guard. A bad number throws to the
                    // outer catch, which ends the whole parse.
                    keyAction = Integer.parseInt(attr.get(1));
                    break;
                  case 51:
                    keyCode = Integer.parseInt(attr.get(1));
                    break;
                  default:
                    break;
                }
              }
            }
          }
          // A value holding two % signs is a placeholder and stays text. In "Hi %name%" the first
          // % is at 3, the search resumes at 4 and finds the second at 8, so r > 0. A single % as
          // in "50%" gives r = -1, and the value is converted by type. Adding 100 to extraType
          // marks the entry, so type 5 is stored as 105; type 8 is already text and is not marked.
          int q = paramValue.indexOf("%");
          int r;
          if (q >= 0) {
            q++;
            r = paramValue.indexOf("%", q);
          }
          else {
            r = -1;
          }
          Pair<String, Object> cp = null;
          if (r > 0 && extraType != 8) {
            /* a value holding a %placeholder% is kept as text */
            cp = new Pair<String, Object>(paramName, paramValue);
            extraType = groupType + 100;
          }
          else {
            // The group type checks the value, and a value that does not parse throws.
            // Type 50 builds a KeyEvent from the keyAction and keyCode attributes, so those must
            // be given with it.
            switch (groupType) {
              case 0:
                cp = new Pair<String, Object>(paramName, Boolean.parseBoolean(paramValue));
                break;
              case 1:
                cp = new Pair<String, Object>(paramName, Byte.parseByte(paramValue));
                break;
              case 2:
                cp = new Pair<String, Object>(paramName, paramValue.charAt(0));
                break;
              case 3:
                cp = new Pair<String, Object>(paramName, paramValue);
                break;
              case 4:
                cp = new Pair<String, Object>(paramName, Float.parseFloat(paramValue));
                break;
              case 5:
                cp = new Pair<String, Object>(paramName, Integer.parseInt(paramValue));
                break;
              case 6:
                cp = new Pair<String, Object>(paramName, Long.parseLong(paramValue));
                break;
              case 7:
                cp = new Pair<String, Object>(paramName, Short.parseShort(paramValue));
                break;
              case 8:
                cp = new Pair<String, Object>(paramName, paramValue);
                break;
              case 9:
                cp = new Pair<String, Object>(paramName, Double.parseDouble(paramValue));
                break;
              case 50:
                cp = new Pair<String, Object>(paramName, new KeyEvent(keyAction, keyCode));
                break;
              default:
                break;
            }
            // Other values are kept as their text, as the editor, the saved Extra column and the
            // command's run hold them.
            if (groupType != 50)
              cp = new Pair<String, Object>(paramName, paramValue);
          }
          // Inside a looped group, values wait in groupValues. Otherwise each value is its own entry
          // with count 0.
          if (inLoopedGroup) {
            groupValues.add(cp);
          }
          else {
            extraTypes.add(new Pair<Integer, Integer>(extraType, 0));
            extraValues.add(cp);
            // The mark is this value's alone: the next value of the group starts from the group type.
            extraType = groupType;
          }
        }
      }
      catch(Exception e) {
        // An error while handling an element is logged and ends the loop. The code below still
        // attaches what was collected and stores the pending command.
        DebugLog.logException(e);
        break;
      }
    }

    // End of file: the last command is finished the same way as at a command element, including
    // any looped group still collecting values.
    if (categories.size() > 0) {
      fc.categories = categories;
    }

    if (groupValues.size() > 0) {
      int size = groupValues.size();
      if (size > 0) {
        extraTypes.add(new Pair<Integer, Integer>(extraType, size));
        ArrayList<Pair<String, Object>> paramList = new ArrayList<Pair<String, Object>>();
        String paramName = "";
        for (int i = 0; i < size; i++) {
          Pair<String, Object> param = groupValues.get(i);
          paramName = param.first;
          paramList.add(param);
        }
        extraValues.add(new Pair<String, Object>(paramName, paramList));
      }
    }

    if (extraTypes.size() > 0) {
      fc.extraTypes = extraTypes;
      fc.extraValues = extraValues;
    }

    if (!flushed) {
      // Same rule as at a command element: a new command is added, an older row is replaced, and a
      // newer or equal row wins.
      Cursor cur = WaveServer.database.query("OneCommand", new String[] {"LastChanged", "RowId"}, " Tag = ? AND Description = ?", new String[]{fc.tag, fc.description}, null, null, null);
      boolean rowExists = false;
      long commandTime = 0;
      long rowId = 0;
      if (cur != null) {
        if (cur.moveToFirst()) {
          commandTime = cur.getLong(0);
          rowId = cur.getLong(1);
          rowExists = true;
        }
        cur.close();
      }

      if (!rowExists) {
        boolean found = false;
        for (int j = 0; j < WaveServer.loadedCommands.size(); j++) {
          Pair<Boolean, FlickCommand> cp = WaveServer.loadedCommands.get(j);
          FlickCommand fc2 = cp.second;
          if (fc2.tag.compareTo(fc.tag) == 0 && fc2.description.compareToIgnoreCase(fc.description) == 0) {
            found = true;
            break;
          }
        }

        if (!found) {
          fc.index = WaveServer.loadedCommands.size();
          Pair<Boolean, FlickCommand> cp = new Pair<Boolean, FlickCommand>(false, fc);
          WaveServer.loadedCommands.add(cp);
        }
      }
      else if (commandTime < fc.lastChanged) {
        boolean found = false;
        for (int j = 0; j < WaveServer.loadedCommands.size(); j++) {
          Pair<Boolean, FlickCommand> cp = WaveServer.loadedCommands.get(j);
          FlickCommand fc2 = cp.second;
          if (fc2.tag.compareTo(fc.tag) == 0 && fc2.description.compareToIgnoreCase(fc.description) == 0) {
            found = true;
            break;
          }
        }

        if (!found) {
          fc.index = WaveServer.loadedCommands.size();
          Pair<Boolean, FlickCommand> cp = new Pair<Boolean, FlickCommand>(false, fc);
          WaveServer.loadedCommands.add(cp);

          String sd = "Delete From OneCommand where RowId = " + Long.toString(rowId);
          WaveServer.database.execSQL(sd);
        }
      }
    }
  }

  /**
   * Copies one asset file to newFile. try-with-resources closes both streams even when the write
   * fails. A failure is logged and not passed on.
   */
  public static void copyAsset(String assetFile, File newFile) {
    try (InputStream isx = WaveServer.appContext.getAssets().open(assetFile)) {
      byte[] buffer = new byte[isx.available()];
      int len = isx.read(buffer);
      try (OutputStream os = new FileOutputStream(newFile)) {
        os.write(buffer, 0, len);
      }
    }
    catch(Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Called on every exit of loadDatabase. The isLocked test skips the unlock when no thread holds
   * the lock.
   */
  public static void unlockDatabase() {
    try {
      if(lock.isLocked())
        lock.unlock();
    }
    catch(Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Deletes the database file and creates it again, empty, with the Control and OneCommand tables
   * and their indexes. An existing file that can't be written ends the call with nothing changed.
   * Control gets one row whose Key1 and Key2 both hold the encoded current date, and the same
   * string goes to WaveServer.controlKey1 and controlKey2. If the open fails, WaveServer.database
   * becomes null. A failure while creating tables is logged and leaves the schema partly built.
   */
  public static void createDatabase(Context ctx) {
    try {
      File file = new File(WaveServer.dataDir.getAbsolutePath() + dbFileName);
      if(file.exists()) {
        if(file.canWrite()) {
        }
        else {
          return;
        }
      }
      else {
        File sd = new File(WaveServer.dataDir.getAbsolutePath() + subDir); //create db directory
        sd.mkdirs();
      }

      // The handle to the old file is closed before the file is deleted and reopened.
      if(WaveServer.database != null)
        WaveServer.database.close();
      ctx.deleteDatabase(WaveServer.dataDir.getAbsolutePath() + dbFileName);

      try {
        // CREATE_IF_NECESSARY makes the open create the file that was just deleted.
        WaveServer.database = SQLiteDatabase.openDatabase(WaveServer.dataDir.getAbsolutePath() + dbFileName, null, SQLiteDatabase.CREATE_IF_NECESSARY, CommandDatabase.errorHandler);
      }
      catch(Exception e) {
        DebugLog.logException(e);
        WaveServer.database = null;
        return;
      }
      
      WaveServer.database.execSQL("CREATE TABLE Control (RowID INTEGER PRIMARY KEY AUTOINCREMENT, Key1 VARCHAR(200), Key2 VARCHAR(200) );");
      ContentValues cv = new ContentValues();
      String dateString = encodeDate(System.currentTimeMillis());
      cv.put("Key1", dateString);
      cv.put("Key2", dateString);
      WaveServer.controlKey1 = dateString;
      WaveServer.controlKey2 = dateString;
      WaveServer.database.insert("Control", null, cv);

      // This column order fixes the positions readCommand reads by. A new column belongs at the
      // end here, in upgradeTable, in saveCommand, and at the next position in readCommand.
      WaveServer.database.execSQL("CREATE TABLE OneCommand (RowID INTEGER PRIMARY KEY AUTOINCREMENT, LastChanged LONG, Tag VARCHAR(200), FlickType INTEGER, TargetDevice INTEGER, AppName VARCHAR(100), PkgName VARCHAR(200), StartType INTEGER, Categorys BLOB, Flags INTEGER, ComponentClass VARCHAR(100), Extra BLOB, Action VARCHAR(200), Data VARCHAR(2000), RequestCode INTEGER, ResultType INTEGER, ResultPath VARCHAR(200), Description VARCHAR(500), RuleFileName VARCHAR(100), Key INTEGER, SensorSource INTEGER, MimeType VARCHAR(100), Active INTEGER, MoveComplexity INTEGER, FrameRate INTEGER, FrameSize INTEGER, AllowFlash INTEGER, SceneType INTEGER, Camera INTEGER, DoUnlockScreen INTEGER, CaptureFrameRate INTEGER, DisplayFrameRate INTEGER, Zoom DOUBLE, WhiteBalance INTEGER, SpeechCheck INTEGER, SpeechDef VARCHAR(200), SpeechDisable INTEGER, SMSPhone VARCHAR(200), SMSText VARCHAR(200), SMSSent INTEGER, SpeakText VARCHAR(5000), Response VARCHAR(5000), SMSIndicateSent INTEGER, SMSIndicateDelivered INTEGER, CalendarTitle VARCHAR(500), CalendarDesc VARCHAR(2000), CalendarLoc VARCHAR(500), CalendarStart VARCHAR(500), CalendarEnd VARCHAR(500), CalendarDuration VARCHAR(500), CalendarHoliday INTEGER, CalendarBackward INTEGER, CalendarIndex VARCHAR(500), CalendarCompose INTEGER, ConvertValue VARCHAR(2000), ConvertFrom VARCHAR(500), ConvertTo VARCHAR(500), ChartExp VARCHAR(5000), ChartVar VARCHAR(200), ChartSteps VARCHAR(200), ChartVarStart VARCHAR(200), ChartVarEnd VARCHAR(200), ChartVarX VARCHAR(200), ChartVarY VARCHAR(200), ChartTitle VARCHAR(200), ChartLabelX VARCHAR(200), ChartLabelY VARCHAR(200), ChartLegends VARCHAR(500) );");
      WaveServer.database.execSQL("CREATE INDEX nlastchanged ON OneCommand (LastChanged);");
      WaveServer.database.execSQL("CREATE INDEX ntag ON OneCommand (Tag);");
      WaveServer.database.execSQL("CREATE INDEX nflicktype ON OneCommand (FlickType);");
      WaveServer.database.execSQL("CREATE INDEX ntargetdevice ON OneCommand (TargetDevice);");
      WaveServer.database.execSQL("CREATE INDEX nappname ON OneCommand (AppName);");
      WaveServer.database.execSQL("CREATE INDEX npkgname ON OneCommand (PkgName);");
      WaveServer.database.execSQL("CREATE INDEX nstarttype ON OneCommand (StartType);");
      WaveServer.database.execSQL("CREATE INDEX ncomponent ON OneCommand (ComponentClass);");
      WaveServer.database.execSQL("CREATE INDEX naction ON OneCommand (Action);");
      WaveServer.database.execSQL("CREATE INDEX ndata ON OneCommand (Data);");
      WaveServer.database.execSQL("CREATE INDEX nrcode ON OneCommand (RequestCode);");
      WaveServer.database.execSQL("CREATE INDEX nrtype ON OneCommand (ResultType);");
      WaveServer.database.execSQL("CREATE INDEX nrpath ON OneCommand (ResultPath);");
      WaveServer.database.execSQL("CREATE INDEX ndesc ON OneCommand (Description);");
      WaveServer.database.execSQL("CREATE INDEX nrfn ON OneCommand (RuleFileName);");
      WaveServer.database.execSQL("CREATE INDEX nkey ON OneCommand (Key);");
      WaveServer.database.execSQL("CREATE INDEX nsource ON OneCommand (SensorSource);");
      WaveServer.database.execSQL("CREATE INDEX nmime ON OneCommand (MimeType);");
      WaveServer.database.execSQL("CREATE INDEX nactive ON OneCommand (Active);");
      WaveServer.database.execSQL("CREATE INDEX nmcomplex ON OneCommand (MoveComplexity);");
      WaveServer.database.execSQL("CREATE INDEX nfrate ON OneCommand (FrameRate);");
      WaveServer.database.execSQL("CREATE INDEX nfsize ON OneCommand (FrameSize);");
      WaveServer.database.execSQL("CREATE INDEX nflash ON OneCommand (AllowFlash);");
      WaveServer.database.execSQL("CREATE INDEX nscene ON OneCommand (SceneType);");
      WaveServer.database.execSQL("CREATE INDEX ncamera ON OneCommand (Camera);");
      WaveServer.database.execSQL("CREATE INDEX nunlock ON OneCommand (DoUnlockScreen);");
      WaveServer.database.execSQL("CREATE INDEX ncapfr ON OneCommand (CaptureFrameRate);");
      WaveServer.database.execSQL("CREATE INDEX ndispfr ON OneCommand (DisplayFrameRate);");
      WaveServer.database.execSQL("CREATE INDEX nzoom ON OneCommand (Zoom);");
      WaveServer.database.execSQL("CREATE INDEX nwhitebalance ON OneCommand (WhiteBalance);");
      WaveServer.database.execSQL("CREATE INDEX nspchk ON OneCommand (SpeechCheck);");
      WaveServer.database.execSQL("CREATE INDEX nspdef ON OneCommand (SpeechDef);");
      WaveServer.database.execSQL("CREATE INDEX nspdis ON OneCommand (SpeechDef);");
      WaveServer.database.execSQL("CREATE INDEX nsmsph ON OneCommand (SMSPhone);");
      WaveServer.database.execSQL("CREATE INDEX nsmtxt ON OneCommand (SMSText);");
      WaveServer.database.execSQL("CREATE INDEX nsmssent ON OneCommand (SMSSent);");
      WaveServer.database.execSQL("CREATE INDEX nspeaktext ON OneCommand (SpeakText);");
      WaveServer.database.execSQL("CREATE INDEX nresponse ON OneCommand (Response);");
      WaveServer.database.execSQL("CREATE INDEX nsmsindsent ON OneCommand (SMSIndicateSent);");
      WaveServer.database.execSQL("CREATE INDEX nsmsinddel ON OneCommand (SMSIndicateDelivered);");
      WaveServer.database.execSQL("CREATE INDEX ncaltitle ON OneCommand (CalendarTitle);");
      WaveServer.database.execSQL("CREATE INDEX ncaldesc ON OneCommand (CalendarDesc);");
      WaveServer.database.execSQL("CREATE INDEX ncalloc ON OneCommand (CalendarLoc);");
      WaveServer.database.execSQL("CREATE INDEX ncalstart ON OneCommand (CalendarStart);");
      WaveServer.database.execSQL("CREATE INDEX ncalend ON OneCommand (CalendarEnd);");
      WaveServer.database.execSQL("CREATE INDEX ncalduration ON OneCommand (CalendarDuration);");
      WaveServer.database.execSQL("CREATE INDEX ncalholiday ON OneCommand (CalendarHoliday);");
      WaveServer.database.execSQL("CREATE INDEX ncalbackward ON OneCommand (CalendarBackward);");
      WaveServer.database.execSQL("CREATE INDEX ncalindex ON OneCommand (CalendarIndex);");
      WaveServer.database.execSQL("CREATE INDEX ncalcompose ON OneCommand (CalendarCompose);");
      WaveServer.database.execSQL("CREATE INDEX nconvvalue ON OneCommand (ConvertValue);");
      WaveServer.database.execSQL("CREATE INDEX nconvfrom ON OneCommand (ConvertFrom);");
      WaveServer.database.execSQL("CREATE INDEX nconvto ON OneCommand (ConvertTo);");
      WaveServer.database.execSQL("CREATE INDEX nchrtexp ON OneCommand (ChartExp);");
      WaveServer.database.execSQL("CREATE INDEX nchrtvar ON OneCommand (ChartVar);");
      WaveServer.database.execSQL("CREATE INDEX nchrtsteps ON OneCommand (ChartSteps);");
      WaveServer.database.execSQL("CREATE INDEX nchrtvarstart ON OneCommand (ChartVarStart);");
      WaveServer.database.execSQL("CREATE INDEX nchrtvarend ON OneCommand (ChartVarEnd);");
      WaveServer.database.execSQL("CREATE INDEX nchrtvarx ON OneCommand (ChartVarX);");
      WaveServer.database.execSQL("CREATE INDEX nchrtvary ON OneCommand (ChartVarY);");
      WaveServer.database.execSQL("CREATE INDEX nchrttitle ON OneCommand (ChartTitle);");
      WaveServer.database.execSQL("CREATE INDEX nchrtlabx ON OneCommand (ChartLabelX);");
      WaveServer.database.execSQL("CREATE INDEX nchrtlaby ON OneCommand (ChartLabelY);");
      WaveServer.database.execSQL("CREATE INDEX nchrtleg ON OneCommand (ChartLegends);");
    }
    catch(Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Checks that the table can be queried, adds any known column it lacks, and returns true on
   * success. A missing table or other SQL error makes the query throw, and the false result makes
   * loadDatabase rebuild the whole database. Each group of columns is tested by its first column
   * only. When that column is missing, the whole group is added with its indexes, in
   * createDatabase's order.
   */
  public static boolean upgradeTable(String table) {
    boolean result = false;
    try {
      // The full query is used only for its column names. getColumnIndex returns -1 for a column
      // the result lacks, and the cursor reflects the schema before any of the changes below.
      Cursor cursor = WaveServer.database.query(table, null, null, null, null, null, null);
      if(cursor != null) {
        int i = cursor.getCount();
        if(i < 0) {
          result = false;
        }
        else {
          if(table.compareTo ("Control") == 0) {
            int columnIndex = cursor.getColumnIndex("Key2");
            if(columnIndex == -1) { // column missing: add it and store a new key row
              WaveServer.database.execSQL("ALTER TABLE Control ADD COLUMN Key2 VARCHAR(200);");
              ContentValues cv = new ContentValues();
              String dateString = encodeDate(System.currentTimeMillis());
              WaveServer.controlKey2 = dateString;
              cv.put("Key2", dateString);
              WaveServer.database.insert("Control", null, cv);
            }
          }
          else if(table.compareTo ("OneCommand") == 0) {
            int columnIndex = cursor.getColumnIndex("DoUnlockScreen");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN DoUnlockScreen INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX nunlock ON OneCommand (DoUnlockScreen);");
            }
            // CaptureFrameRate and DisplayFrameRate are added together, so only the first is
            // tested.
            columnIndex = cursor.getColumnIndex("CaptureFrameRate");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN CaptureFrameRate INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX ncapfr ON OneCommand (CaptureFrameRate);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN DisplayFrameRate INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX ndispfr ON OneCommand (DisplayFrameRate);");
            }
            columnIndex = cursor.getColumnIndex("Zoom");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN Zoom DOUBLE;");
              WaveServer.database.execSQL("CREATE INDEX nzoom ON OneCommand (Zoom);");
            }
            columnIndex = cursor.getColumnIndex("WhiteBalance");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN WhiteBalance INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX nwhitebalance ON OneCommand (WhiteBalance);");
            }
            columnIndex = cursor.getColumnIndex("SpeechCheck");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN SpeechCheck INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX nspcheck ON OneCommand (SpeechCheck);");
            }
            columnIndex = cursor.getColumnIndex("SpeechDef");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN SpeechDef VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nspdef ON OneCommand (SpeechDef);");
            }
            columnIndex = cursor.getColumnIndex("SpeechDisable");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN SpeechDisable INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX nspdis ON OneCommand (SpeechDisable);");
            }
            columnIndex = cursor.getColumnIndex("SMSPhone");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN SMSPhone VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nsmsph ON OneCommand (SMSPhone);");
            }
            columnIndex = cursor.getColumnIndex("SMSText");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN SMSText VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nsmstxt ON OneCommand (SMSText);");
            }
            columnIndex = cursor.getColumnIndex("SMSSent");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN SMSSent INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX nsmssent ON OneCommand (SMSSent);");
            }
            columnIndex = cursor.getColumnIndex("SpeakText");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN SpeakText VARCHAR(5000);");
              WaveServer.database.execSQL("CREATE INDEX nspeaktext ON OneCommand (SpeakText);");
            }
            columnIndex = cursor.getColumnIndex("Response");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN Response VARCHAR(5000);");
              WaveServer.database.execSQL("CREATE INDEX nresponse ON OneCommand (Response);");
            }
            // SMSIndicateSent and SMSIndicateDelivered are added as a pair.
            columnIndex = cursor.getColumnIndex("SMSIndicateSent");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN SMSIndicateSent INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX nsmsindsent ON OneCommand (SMSIndicateSent);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN SMSIndicateDelivered INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX nsmsinddel ON OneCommand (SMSIndicateDelivered);");
            }
            // A missing CalendarTitle adds every calendar, convert and chart column. A table that
            // already has CalendarTitle gets none of them added here.
            columnIndex = cursor.getColumnIndex("CalendarTitle");
            if(columnIndex == -1) { // column does not exist
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN CalendarTitle VARCHAR(500);");
              WaveServer.database.execSQL("CREATE INDEX ncaltitle ON OneCommand (CalendarTitle);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN CalendarDesc VARCHAR(2000);");
              WaveServer.database.execSQL("CREATE INDEX ncaldesc ON OneCommand (CalendarDesc);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN CalendarLoc VARCHAR(500);");
              WaveServer.database.execSQL("CREATE INDEX ncalloc ON OneCommand (CalendarLoc);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN CalendarStart VARCHAR(500);");
              WaveServer.database.execSQL("CREATE INDEX ncalstart ON OneCommand (CalendarStart);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN CalendarEnd VARCHAR(500);");
              WaveServer.database.execSQL("CREATE INDEX ncalend ON OneCommand (CalendarEnd);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN CalendarDuration VARCHAR(500);");
              WaveServer.database.execSQL("CREATE INDEX ncalduration ON OneCommand (CalendarDuration);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN CalendarHoliday INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX ncalholiday ON OneCommand (CalendarHoliday);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN CalendarBackward INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX ncalbackward ON OneCommand (CalendarBackward);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN CalendarIndex VARCHAR(500);");
              WaveServer.database.execSQL("CREATE INDEX ncalindex ON OneCommand (CalendarIndex);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN CalendarCompose INTEGER;");
              WaveServer.database.execSQL("CREATE INDEX ncalcompose ON OneCommand (CalendarCompose);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ConvertValue VARCHAR(2000);");
              WaveServer.database.execSQL("CREATE INDEX nconvvalue ON OneCommand (ConvertValue);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ConvertFrom VARCHAR(500);");
              WaveServer.database.execSQL("CREATE INDEX nconvfrom ON OneCommand (ConvertValue);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ConvertTo VARCHAR(500);");
              WaveServer.database.execSQL("CREATE INDEX nconvto ON OneCommand (ConvertValue);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ChartExp VARCHAR(5000);");
              WaveServer.database.execSQL("CREATE INDEX nchrtexp ON OneCommand (ChartExp);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ChartVar VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nchrtvar ON OneCommand (ChartVar);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ChartSteps VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nchrtsteps ON OneCommand (ChartSteps);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ChartVarStart VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nchrtstart ON OneCommand (ChartVarStart);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ChartVarEnd VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nchrtvarend ON OneCommand (ChartVarEnd);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ChartVarX VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nchrtvarx ON OneCommand (ChartVarX);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ChartVarY VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nchrtvary ON OneCommand (ChartVarY);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ChartTitle VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nchrttitle ON OneCommand (ChartTitle);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ChartLabelX VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nchrtlabx ON OneCommand (ChartLabelX);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ChartLabelY VARCHAR(200);");
              WaveServer.database.execSQL("CREATE INDEX nchrtlaby ON OneCommand (ChartLabelY);");
              WaveServer.database.execSQL("ALTER TABLE OneCommand ADD COLUMN ChartLegends VARCHAR(500);");
              WaveServer.database.execSQL("CREATE INDEX nchrtleg ON OneCommand (ChartLegends);");
            }
          }
          // Reached only if every ALTER succeeded. A failing ALTER throws to the catch, which
          // returns false.
          result = true;
        }
        cursor.close();
      }
    }
    catch(Exception e) {
      DebugLog.logException(e);
      result = false;
    }

    return result;
  }

  /**
   * Replaces WaveServer.commandList with every row of OneCommand, sorted by tag, and rebuilds the
   * tag rows. Returns the number of tag rows, or 0 after an exception. Unlike reloadCommandList,
   * it saves nothing and reads only the table.
   */
  public static int loadCommands() {
    boolean progressDialogCreate = false;
    if(WaveServer.mainActivity != null && WaveServer.showProgress) {
      if(WaveServer.progressTask == null) {
        WaveServer.progressTask = new ProgressDialogTask(WaveServer.instance);
        progressDialogCreate = true;
        WaveServer.mainActivity.runOnUiThread(WaveServer.progressTask);
      }
    }
    try {
      ArrayList<Pair<Boolean,FlickCommand>> newList = new ArrayList<Pair<Boolean, FlickCommand>>();
      ArrayList<CommandRow> rowList = new ArrayList<CommandRow>();
      // The query has no projection, so readCommand's fixed column indexes hold. The final order
      // groups the tags (CommandTagComparator); within a tag the ORDER BY order stays.
      Cursor cursor = WaveServer.database.query("OneCommand", null, null, null, null, null, " Tag, FlickType DESC ");
      if(cursor != null) {
        if(cursor.moveToFirst()) {
          do {
            // readCommand returns null when a required column fails. fc.active then throws, so one
            // bad row sends the whole load to the catch and commandList is left unchanged.
            FlickCommand fc = CommandDatabase.readCommand(cursor);
            newList.add(new Pair<Boolean, FlickCommand>(fc.active, fc));
          } while(cursor.moveToNext());
        }
        cursor.close();

        Collections.sort(newList, new CommandTagComparator());

        int start = 0;
        CommandRow nextRow = null;
        String rowTag = "";
        WaveServer.multiTapMode = false;
        for(int i=0; i < newList.size(); i++) {
          Pair<Boolean, FlickCommand> cp = newList.get(i);
          FlickCommand fc = cp.second;
          fc.index = i;
          // multiTapMode is set when any active command has moveComplexity 1 and sensorSource 0.
          // updateMotionState runs below only when the flag ends up true.
          if(fc.active && fc.moveComplexity == 1 && fc.sensorSource == 0) {
            if(!WaveServer.multiTapMode)
              WaveServer.multiTapMode = true;
          }
          Pair<Boolean, FlickCommand> n = new Pair<Boolean, FlickCommand>(fc.active, fc);
          newList.remove(i);
          newList.add(i, n);

          // Same grouping as reloadCommandList: a row closes when the tag changes ignoring case,
          // and start becomes that row's count.
          if(rowTag.length() > 0) {
            if(fc.tag.compareToIgnoreCase(rowTag) != 0) {
              nextRow.count = start;
              rowList.add(nextRow);
              nextRow = new CommandRow();
              nextRow.time = System.currentTimeMillis();
              start = 0;
              nextRow.active = fc.active;
              nextRow.rowIndex = rowList.size();
              nextRow.tag = fc.tag;
              nextRow.startIndex = i;
            }
          }
          else  {
            nextRow = new CommandRow();
            nextRow.rowIndex = rowList.size();
            nextRow.tag = fc.tag;
            nextRow.active = fc.active;
            nextRow.startIndex = i;
          }
          start++;
          rowTag = fc.tag;
        }

        // With mainActivity present, the rows are handed to TagListUpdateRunnable on the UI thread
        // and tagList is not set here. Otherwise they are stored directly.
        if(nextRow != null) {
          nextRow.count = start;
          rowList.add(nextRow);

          if(WaveServer.mainActivity != null) {
            TagListUpdateRunnable rs = new TagListUpdateRunnable(rowList);
            WaveServer.mainActivity.runOnUiThread(rs);
          }
          else
            WaveServer.tagList = rowList;
        }
      }

      if(WaveServer.multiTapMode) {
        WaveServer.updateMotionState();
      }

      WaveServer.commandListLock.lock();
      WaveServer.commandList = newList;
      WaveServer.commandListLock.unlock();

      if(WaveServer.progressTask != null && progressDialogCreate) {
        DialogDismissTask dd = new DialogDismissTask(WaveServer.instance);
        WaveServer.mainActivity.runOnUiThread(dd);
      }

      return rowList.size();
    }
    catch(Exception e) {
      DebugLog.logException(e);
    }
    // Releases commandListLock if an exception left this thread holding it, then dismisses a
    // dialog this call opened.
    if(WaveServer.commandListLock.isHeldByCurrentThread())
      WaveServer.commandListLock.unlock();
    if(WaveServer.progressTask != null && progressDialogCreate) {
      DialogDismissTask dd = new DialogDismissTask(WaveServer.instance);
      WaveServer.mainActivity.runOnUiThread(dd);
    }
    return 0;
  }

  /**
   * Copies .mp3 assets from the asset folder dir to the same relative path under the data folder.
   * A file that already exists is never overwritten. A name ending in _dir is treated as a folder:
   * the matching folder is created and the method recurses into it. The empty string lists the
   * asset root.
   */
  public static void copyAssetDir(String dir) {
    String audioDirExtension = "_dir";
    String audioExtension = ".mp3";
    try {
      String[] files = WaveServer.appContext.getAssets().list(dir);
      for(int i = 0; i < files.length; i++) {
        if (files[i].endsWith(audioDirExtension)) {
          File newDir = new File(WaveServer.dataDir + subDir + "/" + files[i]);
          newDir.mkdirs();
          copyAssetDir(files[i]);
          continue;
        }
        if(files[i].endsWith(audioExtension)) {
          if(dir == "") {
            File newFile = new File(WaveServer.dataDir + subDir + "/" + files[i]);
            if(!newFile.exists()) {
              copyAsset(files[i], newFile);
            }
          }
          else {
            File newFile = new File(WaveServer.dataDir  + subDir + "/"  + dir + "/"  + files[i]);
            if(!newFile.exists()) {
              copyAsset(dir + "/"  + files[i], newFile);
            }
          }
        }
      }
    }
    catch(Exception e) {
      DebugLog.logException(e);
    }
  }

  /**
   * Maps the default locale to a language index using its lower-cased text. fr_CA gives 5, fr_FR
   * 6, pt_BR 7, es_MX 4 and zh_TW 2; English and unlisted languages give 0. endsWith tests the end
   * of the whole string, so a script or variant suffix changes the choice. substring reads the
   * first two characters, so a locale string shorter than that throws.
   */
  public static int getLanguageIndex() {
    int languageCode = 0;
    String localeString = Locale.getDefault().toString().toLowerCase();
    String codeString = localeString.substring(0, 2).toLowerCase();
    switch (codeString) {
      case "en":
        if(localeString.endsWith("us"))
          languageCode = 0;
        else
          languageCode = 0;
        break;
      case "zh":
        if(localeString.endsWith("cn"))
          languageCode = 1;
        else
          languageCode = 2;
        break;
      case "es":
        if(localeString.endsWith("es"))
          languageCode = 3;
        else
          languageCode = 4;
        break;
      case "fr":
        if(localeString.endsWith("ca"))
          languageCode = 5;
        else
          languageCode = 6;
        break;
      case "pt":
        if(localeString.endsWith("br"))
          languageCode = 7;
        else
          languageCode = 8;
        break;
      default:
        break;
    }
    return languageCode;
  }

}
