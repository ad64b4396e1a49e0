/*
 * Runs a stored command or a whole tag when a broadcast whose action starts with the RUN_CMD
 * prefix arrives. The CMD_TAG extra picks a row in WaveServer.tagList. An empty CMD_DESC runs the
 * whole tag through MainActivity.runTag; otherwise the matching command inside that tag is run
 * through MainActivity.runCommand. Matching ignores case because both the extras and the stored
 * names are lowercased before comparison.
 */
package com.valleno.wavewear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

public class CommandReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive ( Context context, Intent intent) 
  {
  
    try
    {
      String action=intent.getAction();
      if (action!=null)
      {
        // startsWith means any action that begins with this prefix is accepted.
        if (action.startsWith("com.valleno.wavewear.RUN_CMD"))
        {
          // CMD_TAG and CMD_DESC are both read without a presence check; a missing one throws
          // here, and the catch below logs it.
          String tag=intent.getStringExtra("CMD_TAG").toLowerCase();
          String description=intent.getStringExtra("CMD_DESC").toLowerCase();
          String cmd_arg="";  
          if (intent.hasExtra("CMD_SPEECH_DATA"))
            cmd_arg=intent.getStringExtra("CMD_SPEECH_DATA").toLowerCase();
  
          boolean found=false;
          int ii;
          Pair value;
          FlickCommand flick = null;
          CommandRow commandRow=null;
          for (ii=0;ii<WaveServer.tagList.size();ii++)
          {
            commandRow=WaveServer.tagList.get(ii);
            if (commandRow.tag.toLowerCase().compareTo(tag)==0)
            {
              found=true;
              break;
            }
          }
          
          
          if (found)
          {
           if (description.length()==0)
            {  
              MainActivity.runTag(commandRow);
            }
            else
            {
              found=false;
              // A tag's commands form a contiguous slice of commandList, starting at startIndex
              // and count entries long. For example, startIndex 4 and count 3 covers entries 4, 5
              // and 6.
              for (ii=0;ii<commandRow.count;ii++)
              {
                
                value=WaveServer.commandList.get(ii+commandRow.startIndex);
                flick=(FlickCommand)value.second;
                if (flick.description.toLowerCase().compareTo(description)==0)
                {
                  // Kinds 2 and 3 take speech data
                  if (flick.sensorSource!=2&&flick.sensorSource!=3)
                  {
                    found=true;
                    break;
                  }
                  else if (WaveServer.speechArgsEnabled||WaveServer.speechArgsRestricted==false)
                  {
                    // The argument is written into the shared command object, so it stays set on
                    // that command until it is overwritten.
                    flick.speechData=cmd_arg;
                    
                    found=true;
                    break;
                  }
                }
              }
              // Nothing runs if there is no match, or if a speech command is blocked by the speech
              // settings.
              if (found)
              {
                MainActivity.runCommand(flick);
              }
            }
          }
          
        }
      }
    }
    catch (Exception e)
    {
      DebugLog.logException(e);
    }
    
  
  }


}
