/*
 * Appends timestamped lines to a debug text file in a FlickStart folder on external storage, once
 * enable has been called. Each log call opens the file, writes one line and closes it again. When
 * the file passes 500000 bytes it is rotated to debug-prev.txt. logException turns an exception
 * into two entries: its message and its full stack trace. Failures are swallowed, so logging never
 * throws to the caller.
 */
package com.valleno.wavewear;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog
{
  public static FileOutputStream logStream;
  public static File logFile = null;
  /**
   * This is read once, when the class loads.
   */
  public static File storagePath = Environment.getExternalStorageDirectory();
  public static boolean enabled = false;

  public static void enable()
  {
    enabled = true;
  }

  public static void logException(Exception e)
  {
    StringWriter result = new StringWriter();
    PrintWriter printWriter = new PrintWriter(result);
    e.printStackTrace(printWriter);
    String stackTrace = result.toString();

    // The stack trace is written as a single entry, so all of its lines follow one timestamp.
    log("FlickStart", "Handheld exception " + e.getMessage());
    log("FlickStart", stackTrace);
  }

  public static void log(final String tag, final String message)
  {
    // While logging is disabled, every call returns without touching storage.
    if (enabled == true)
    {
      try
      {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED))
        {
          // Create a debug file only on first call to log
          if (logFile == null)
          {
            if (storagePath.canWrite() == false)
            {
              // Cannot write to memory card, abandon logging
              return;
            }
            new File(storagePath.getAbsolutePath() + "/FlickStart").mkdirs();
            logFile = new File(storagePath.getAbsolutePath() + "/FlickStart/debug.txt");
          }

          // A new file starts with a header line; an existing file is opened in append mode, so
          // earlier lines are kept.
          if (logFile.exists() == false)
          {
            logFile.createNewFile();
            logStream = new FileOutputStream(logFile);
            logStream.write("Start new log file\r\n".getBytes());
          }
          else
          {
            logStream = new FileOutputStream(logFile, true);
          }

          // Only the time of day is written, so entries from different days are told apart only by
          // their order in the file.
          SimpleDateFormat fmt = new SimpleDateFormat("HH:mm:ss");
          String timeNow = fmt.format(new Date());
          logStream.write((timeNow + ":" + message + "\r\n").getBytes());
          logStream.close();
          // If the file grows too large, move it aside and start a new one
          if (logFile.length() > 500000)
          {
            // For example, at 500010 bytes a marker line is appended, any old debug-prev.txt is
            // deleted, and this file is renamed to take its place.
            logStream = new FileOutputStream(logFile, true);
            logStream.write("Will swap new log file\r\n".getBytes());
            logStream.close();
            File prevLogFile = new File(storagePath.getAbsolutePath() + "/FlickStart/debug-prev.txt");
            if (prevLogFile.exists() == true)
            {
              prevLogFile.delete();
            }
            logFile.renameTo(prevLogFile);
            // Clearing logFile makes the next call rebuild the path; because debug.txt no longer
            // exists, that call starts a fresh file with a header.
            logFile = null;
          }
          return;
        }
      }
      catch (Exception e)
      {
        try
        {
          // The stream opened for this entry is closed, so a failed write leaks no file handle
          if (logStream != null)
            logStream.close();
        }
        catch (Exception e2)
        {
        }
        if (logFile != null)
        {
          // Reset so the next call reopens the file
          logFile = null;
        }
        return;
      }
      
      // External storage is not mounted: the entry is skipped
    }

  }

}
