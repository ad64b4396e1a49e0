package com.valleno.wavewear;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;

public class FlickCommand
{
  public int index = 0;
  public int kind = 0;
  public String tag = "";
  public long timestamp = 0;
  public String keyword = "";
  public String description = "";
  public int speed = 0;
  public int delay = 0;
  public String iconPath = "";
  public String summary = "";
  public int count = 0;
  public int parentId = -1;
  public int groupIndex = 0;
  public String groupName = "";
  public String script = "";
  public ArrayList phrases = new ArrayList();
  public String phrase = "";
  public int rangeStart = 0;
  public int rangeEnd = 0;
  public long lastUsed = -1;
  public ArrayList typeCounts = new ArrayList();
  public ArrayList payloads = new ArrayList();
  public String category = "";
  public String subtitle = "";
  public int state = 0;
  public int lastState = -1;
  public boolean enabled = false;
  public boolean hidden = false;
  public boolean vibrate = false;
  public boolean confirm = false;
  public int timeout = 30;
  public int interval = 30;
  public int nRetries = 3;
  public int offset = 0;
  public boolean reverse = false;
  public int repeat = 0;
  public boolean checked = false;
  public double scale = 1.0;
  public int alternatives = 0;
  public String option = "";
  public String speechData = "";
  public boolean spoken = false;
  public boolean locked = false;
  public String value = "";
  public String format = "";
  public boolean dirty = false;
  public String note = "";
  public String color = "";
  public boolean asked = false;
  public boolean pending = false;
  public String prevCategory = "";
  public String message = "";
  public String language = "";
  public boolean ready = false;
  public boolean signaled = false;
  public String reason = "";
  public String input = "";
  public String units = "";
  public String version="1";
  public boolean useDefault = false;
  public String reply = "";
  public String replyAlt = "";
  public String url = "";
  public String extra = "";
  public String prefix = "";
  public String suffix = "";
  public String header = "";
  public String footer = "";
  public String label = "";
  public String hint = "";
  public String pattern = "";
  public String shortcut = "";
  public String alias = "";
  public String caption = "";
  
  
  public static FlickCommand copy(FlickCommand source)
  {
    FlickCommand replacement = new FlickCommand();

    replacement.groupName = source.groupName;
    replacement.groupIndex = source.groupIndex;
    replacement.parentId = source.parentId;
    replacement.keyword = source.keyword;
    replacement.category = source.category;
    replacement.iconPath = source.iconPath;
    replacement.phrases = new ArrayList();
    for (int ii = 0; ii < source.phrases.size(); ii++)
    {
      replacement.phrases.add(source.phrases.get(ii));
    }
    replacement.phrase = source.phrase;
    replacement.subtitle = source.subtitle;
    replacement.description = source.description;
    replacement.payloads = new ArrayList();
    replacement.typeCounts = new ArrayList();
    for (int ii = 0; ii < source.typeCounts.size(); ii++)
    {
      Pair lookup = (Pair) source.typeCounts.get(ii);
      replacement.typeCounts.add(new Pair(lookup.first,lookup.second));
      Pair source_value = (Pair) source.payloads.get(ii);
      if (((Integer) lookup.second).intValue() == 0)
      {
        replacement.payloads.add(new Pair(source_value.first, source_value.second));
      }
      else
      {
        ArrayList arrayList = (ArrayList) source_value.second;
        ArrayList replacement_list = new ArrayList();
        for (int jj = 0; jj < arrayList.size(); jj++)
        {
          Pair inner = (Pair) arrayList.get(jj);
          replacement_list.add(inner);
        }
        replacement.payloads.add(new Pair(source_value.first, replacement_list));        
      }
    }
    replacement.rangeStart = source.rangeStart;
    replacement.rangeEnd = source.rangeEnd;
    replacement.speed = source.speed;
    replacement.timestamp = source.timestamp;
    replacement.script = source.script;
    replacement.summary = source.summary;
    replacement.lastUsed = source.lastUsed;
    replacement.tag = source.tag;
    replacement.count = source.count;
    replacement.kind = source.kind;
    replacement.delay = source.delay;
    replacement.state = source.state;
    replacement.enabled = source.enabled;
    replacement.lastState = source.lastState;
    replacement.index = source.index;
    replacement.vibrate = source.vibrate;
    replacement.hidden = source.hidden;
    replacement.confirm = source.confirm;
    replacement.timeout = source.timeout;
    replacement.interval = source.interval;
    replacement.nRetries = source.nRetries;
    replacement.offset = source.offset;
    replacement.reverse = source.reverse;
    replacement.repeat = source.repeat;
    replacement.checked = source.checked;
    replacement.scale = source.scale;
    replacement.alternatives = source.alternatives;
    replacement.option = source.option;
    replacement.spoken = source.spoken;
    replacement.speechData = source.speechData;
    replacement.locked = source.locked;
    replacement.value = source.value;
    replacement.format = source.format;
    replacement.dirty = source.dirty;
    replacement.note = source.note;
    replacement.color = source.color;
    replacement.asked = source.asked;
    replacement.pending = source.pending;
    replacement.message = source.message;
    replacement.units = source.units;
    replacement.input = source.input;
    replacement.language = source.language;
    replacement.signaled = source.signaled;
    replacement.ready = source.ready;
    replacement.reason = source.reason;
    replacement.prevCategory = source.prevCategory;
    replacement.version = source.version;
    replacement.useDefault = source.useDefault;
    replacement.reply = source.reply;
    replacement.replyAlt = source.replyAlt;
    replacement.url = source.url;
    replacement.extra = source.extra;
    replacement.prefix = source.prefix;
    replacement.suffix = source.suffix;
    replacement.header = source.header;
    replacement.footer = source.footer;
    replacement.label = source.label;
    replacement.hint = source.hint;
    replacement.pattern = source.pattern;
    replacement.shortcut = source.shortcut;
    replacement.alias = source.alias;
    replacement.caption = source.caption;
    
    return replacement;
  }

  
  public static ArrayList deserializeStrings(byte[] serialized)
  {
    ArrayList stringList=new ArrayList();
    
    int numberOfStrings,nPos,ii,length;
    String str;
    
    nPos=1;
    numberOfStrings=serialized[0];
    for (ii=0;ii<numberOfStrings;ii++)
    {
      length=(serialized[nPos]&0x00ff)*256+(serialized[nPos+1]&0x00ff);
      nPos+=2;
      str=new String(serialized, nPos, length);
      stringList.add(str);
      nPos+=length;
    }
    
    return stringList;
    
  }
  
  public static void deserializeCommands(byte[] flickCommandsSerialized,FlickCommand flickCommand)
  {
    try
    {
    
      int nPos,numberOfCommands,entryLength,nameLength,itemCount,dataLength,commandCode;
      String key,value;
      
      nPos=0;
      
      numberOfCommands=(flickCommandsSerialized[nPos++]&0x00ff)*256;
      numberOfCommands+=(flickCommandsSerialized[nPos++]&0x00ff);

      flickCommand.typeCounts=new ArrayList();
      flickCommand.payloads=new ArrayList();


      for (int ii=0;ii<numberOfCommands;ii++)
      {
        // Length of the whole entry, not needed while reading
        entryLength=(flickCommandsSerialized[nPos++]&0x00ff)*256;
        entryLength+=(flickCommandsSerialized[nPos++]&0x00ff);
        commandCode=flickCommandsSerialized[nPos++];
        itemCount=(flickCommandsSerialized[nPos++]&0x00ff)*256;
        itemCount+=(flickCommandsSerialized[nPos++]&0x00ff);
        
        if (itemCount==0)
        {
          nameLength=(flickCommandsSerialized[nPos++]&0x00ff)*256;
          nameLength+=(flickCommandsSerialized[nPos++]&0x00ff);
          key = new String(flickCommandsSerialized,nPos,nameLength);
          nPos+=nameLength;
          
          dataLength=(flickCommandsSerialized[nPos++]&0x00ff)*256;
          dataLength+=(flickCommandsSerialized[nPos++]&0x00ff);
          value=new String(flickCommandsSerialized,nPos,dataLength);
          nPos+=dataLength;
          flickCommand.payloads.add(new Pair(key, value));
          flickCommand.typeCounts.add(new Pair(commandCode, 0));

        }
        else
        {
          ArrayList arrayList=new ArrayList();
          flickCommand.typeCounts.add(new Pair(commandCode, itemCount));
          
          key="";
          for (int jj=0;jj<itemCount;jj++)
          {   
            
            nameLength=(flickCommandsSerialized[nPos++]&0x00ff)*256;
            nameLength+=(flickCommandsSerialized[nPos++]&0x00ff);
            
            key = new String(flickCommandsSerialized,nPos,nameLength);
            nPos+=nameLength;

            dataLength=(flickCommandsSerialized[nPos++]&0x00ff)*256;
            dataLength+=(flickCommandsSerialized[nPos++]&0x00ff);
            value=new String(flickCommandsSerialized,nPos,dataLength);
            nPos+=dataLength;
            

            arrayList.add(new Pair(key, value));
          }
          // The list is stored under the last key read
          flickCommand.payloads.add(new Pair(key, arrayList));
          
        }
        
      }
      
    }
    catch (Exception e)
    {
      Log.d("FlickStart", "FlickCommand de-serialize exception=" + e.getMessage());
    }
    
    
    
  }
  
  public static byte[] serializeStrings(ArrayList strings)
  {
    int ii,jj,nPos;
    
    
    int totalLength;
    byte[][] stringBytes=new byte[strings.size()][];
    nPos=0;
    byte[] serialized;
    
    totalLength=1; // to hold number of string
    
    for (ii=0;ii<strings.size();ii++)
    {
      stringBytes[ii]=((String)strings.get(ii)).getBytes();
      totalLength+=(2+stringBytes[ii].length);
    }

    serialized=new byte[totalLength];
    
    serialized[nPos++]=(byte) strings.size();
    
    for (ii=0;ii<strings.size();ii++)
    {

      serialized[nPos++]=(byte) (stringBytes[ii].length/256);
      serialized[nPos++]=(byte) (stringBytes[ii].length%256);
      
      for (jj=0;jj<stringBytes[ii].length;jj++)
      {
        serialized[nPos++]=stringBytes[ii][jj];
      }
      
    }
    
    return serialized;
    
  }

  
  
  public static byte[] serializeCommands(ArrayList commands,ArrayList values)
  {
    byte[] data;
    try
    {
    
      int nCommands,ii,jj;
      byte[][] entries;
      byte[] byteBuffer;
      byte[] keyBytes,valueBytes;
      ArrayList arrayList;
      Pair commandResult,data2;
      int nPos,length,commandCode,itemCount;
      
      nCommands=commands.size();
      
      entries = new byte[nCommands][];
      
      for (ii=0;ii<nCommands;ii++)
      {
    
        commandResult=(Pair)commands.get(ii);
        commandCode=((Integer)commandResult.first).intValue();
        itemCount=((Integer)commandResult.second).intValue();

        if (itemCount == 0)
        {
          data2=(Pair)values.get(ii);
          keyBytes = ((String)data2.first).getBytes();
          valueBytes = ((String)data2.second).getBytes();

          byteBuffer = new byte[keyBytes.length+7+valueBytes.length];

          byteBuffer[0]=(byte) commandCode;
          byteBuffer[1]=(byte) 0;
          byteBuffer[2]=(byte) 0;

          byteBuffer[3]=(byte) (keyBytes.length/256);
          byteBuffer[4]=(byte) (keyBytes.length%256);
          System.arraycopy(keyBytes, 0, byteBuffer, 5, keyBytes.length);
            
          nPos=5+keyBytes.length;
            
          byteBuffer[nPos++]=(byte) (valueBytes.length/256);
          byteBuffer[nPos++]=(byte) (valueBytes.length%256);
          System.arraycopy(valueBytes, 0, byteBuffer, nPos, valueBytes.length);
        }
        else
        {
          arrayList=(ArrayList)((Pair)values.get(ii)).second;
          
          length=3;

          for (jj=0;jj<itemCount;jj++)
          {
            data2=(Pair)arrayList.get(jj);
            length+=((String)data2.first).getBytes().length+2+((String)data2.second).getBytes().length+2;
          }
            
          byteBuffer = new byte[length];
            
          byteBuffer[0]=(byte) commandCode;
          byteBuffer[1]=(byte) (itemCount/256);
          byteBuffer[2]=(byte) (itemCount%256);

          nPos=3;
             
          for (jj=0;jj<itemCount;jj++)
          {
            data2=(Pair)arrayList.get(jj);
            keyBytes=((String)data2.first).getBytes();
            valueBytes=((String)data2.second).getBytes();

            byteBuffer[nPos++]=(byte) (keyBytes.length/256);
            byteBuffer[nPos++]=(byte) (keyBytes.length%256);
            System.arraycopy(keyBytes, 0, byteBuffer, nPos, keyBytes.length);
            nPos+=keyBytes.length;

            byteBuffer[nPos++]=(byte) (valueBytes.length/256);
            byteBuffer[nPos++]=(byte) (valueBytes.length%256);
            System.arraycopy(valueBytes, 0, byteBuffer, nPos, valueBytes.length);
            nPos+=valueBytes.length;
          }
        }
        entries[ii]=byteBuffer;
      }
      
      length=2;
      for (ii=0;ii<nCommands;ii++)
      {
        length+=entries[ii].length+2;
      }

      data=new byte[length];
      
      data[0]=(byte) (nCommands/256);
      data[1]=(byte) (nCommands%256);
      
      nPos=2;
      
      for (ii=0;ii<nCommands;ii++)
      {
        data[nPos++]=(byte) (entries[ii].length/256);
        data[nPos++]=(byte) (entries[ii].length%256);
        System.arraycopy(entries[ii], 0, data, nPos, entries[ii].length);
        nPos+=entries[ii].length;
      }
      
    }
    catch (Exception e)
    {
      Log.d("FlickStart", "FlickCommand serialize exception=" + e.getMessage());
      data=null;
    }
    
    return data;

  }
  
}
