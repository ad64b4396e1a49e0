/*
 * Holds every setting of one stored command and converts its extras and string lists to and from a
 * compact byte format. extraTypes and extraValues are parallel lists. Entry i of extraTypes is
 * Pair(code, itemCount). Entry i of extraValues is Pair(key, String) when itemCount is 0, or
 * Pair(key, list of String Pairs) otherwise. serializeExtras writes these lists and
 * deserializeExtras rebuilds them; serializeStrings and deserializeStrings do the same for a plain
 * string list. All lengths are two-byte big-endian, and text uses the platform default charset, so
 * lengths count bytes rather than characters.
 */
package com.valleno.wavewear;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;

public class FlickCommand
{
  public int moveComplexity = 0;
  /**
   * CommandReceiver treats values 2 and 3 as commands that accept a spoken argument.
   */
  public int sensorSource = 0;
  public String ruleFileName = "";
  public long lastChanged = 0;
  public String tag = "";
  public String description = "";
  public int flickType = 0;
  public int targetDevice = 0;
  public String appName = "";
  public String pkgName = "";
  public int startType = 0;
  public int requestCode = -1;
  public int resultType = 0;
  public String resultPath = "";
  public String mimeType = "";
  public ArrayList categories = new ArrayList();
  public String componentClass = "";
  public int flags = 0;
  public int key = 0;
  public long rowId = -1;
  public ArrayList<Pair<Integer, Integer>> extraTypes = new ArrayList<>();
  /**
   * The type of each element's second part depends on the count in the matching extraTypes entry,
   * so readers must check extraTypes before casting.
   */
  public ArrayList<Pair<String, Object>> extraValues = new ArrayList<>();
  public String action = "";
  public String data = "";
  public int state = 0;
  public int index = -1;
  public boolean enabled = false;
  public boolean active = false;
  public boolean deleted = false;
  public boolean changed = false;
  public int captureFrameRate = 30;
  public int displayFrameRate = 30;
  public int whiteBalance = 0;
  public int camera = 0;
  public boolean doUnlockScreen = false;
  public int frameSize = 0;
  public boolean speechDisable = false;
  public double zoom = 1.0;
  public int sceneType = 0;
  public String chartLegends = "";
  /**
   * CommandReceiver fills this from the broadcast's speech extra just before the command runs.
   */
  public String speechData = "";
  public boolean speechCheck = false;
  public boolean smsIndicateSent = false;
  public String calendarDesc = "";
  public String calendarLoc = "";
  public boolean calendarHoliday = false;
  public String smsPhone = "";
  public String calendarStart = "";
  public boolean allowFlash = false;
  public boolean smsIndicateDelivered = false;
  public String response = "";
  public String convertFrom = "";
  public String speechDef = "";
  public boolean calendarBackward = false;
  public boolean smsSent = false;
  public String chartLabelY = "";
  public String convertTo = "";
  public String chartSteps = "";
  public String calendarIndex="1";
  public boolean calendarCompose = false;
  public String smsText = "";
  public String chartVarY = "";
  public String speakText = "";
  public String calendarTitle = "";
  public String convertValue = "";
  public String calendarDuration = "";
  public String chartTitle = "";
  public String calendarEnd = "";
  public String chartVar = "";
  public String chartExp = "";
  public String chartVarStart = "";
  public String chartVarEnd = "";
  public String chartVarX = "";
  public String chartLabelX = "";
  
  
  /**
   * Returns a new command with every field copied. The categories list and both extras lists are
   * rebuilt, so adding or removing entries on the copy leaves the source's lists unchanged,
   * although the elements themselves are shared.
   */
  public static FlickCommand copy(FlickCommand source)
  {
    FlickCommand replacement = new FlickCommand();

    replacement.resultPath = source.resultPath;
    replacement.resultType = source.resultType;
    replacement.requestCode = source.requestCode;
    replacement.tag = source.tag;
    replacement.action = source.action;
    replacement.appName = source.appName;
    replacement.categories = new ArrayList();
    for (int ii = 0; ii < source.categories.size(); ii++)
    {
      replacement.categories.add(source.categories.get(ii));
    }
    replacement.componentClass = source.componentClass;
    replacement.data = source.data;
    replacement.description = source.description;
    replacement.extraValues = new ArrayList();
    replacement.extraTypes = new ArrayList();
    // The loop walks extraTypes and reads extraValues at the same index, so the two lists must be
    // aligned and of equal length, or an IndexOutOfBoundsException is thrown.
    for (int ii = 0; ii < source.extraTypes.size(); ii++)
    {
      Pair lookup = (Pair) source.extraTypes.get(ii);
      replacement.extraTypes.add(new Pair(lookup.first,lookup.second));
      Pair source_value = (Pair) source.extraValues.get(ii);
      // A count of 0 means the value is one String, so a new Pair with the same key and value is
      // enough. Otherwise the value is a list, and its inner Pairs are reused in a new list;
      // android.util.Pair fields are final, so sharing them cannot leak edits.
      if (((Integer) lookup.second).intValue() == 0)
      {
        replacement.extraValues.add(new Pair(source_value.first, source_value.second));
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
        replacement.extraValues.add(new Pair(source_value.first, replacement_list));        
      }
    }
    replacement.flags = source.flags;
    replacement.key = source.key;
    replacement.flickType = source.flickType;
    replacement.lastChanged = source.lastChanged;
    replacement.mimeType = source.mimeType;
    replacement.pkgName = source.pkgName;
    replacement.rowId = source.rowId;
    replacement.ruleFileName = source.ruleFileName;
    replacement.startType = source.startType;
    replacement.sensorSource = source.sensorSource;
    replacement.targetDevice = source.targetDevice;
    replacement.state = source.state;
    replacement.enabled = source.enabled;
    replacement.index = source.index;
    replacement.moveComplexity = source.moveComplexity;
    replacement.deleted = source.deleted;
    replacement.active = source.active;
    replacement.changed = source.changed;
    replacement.captureFrameRate = source.captureFrameRate;
    replacement.displayFrameRate = source.displayFrameRate;
    replacement.whiteBalance = source.whiteBalance;
    replacement.camera = source.camera;
    replacement.doUnlockScreen = source.doUnlockScreen;
    replacement.frameSize = source.frameSize;
    replacement.speechDisable = source.speechDisable;
    replacement.zoom = source.zoom;
    replacement.sceneType = source.sceneType;
    replacement.chartLegends = source.chartLegends;
    replacement.speechCheck = source.speechCheck;
    replacement.speechData = source.speechData;
    replacement.smsIndicateSent = source.smsIndicateSent;
    replacement.calendarDesc = source.calendarDesc;
    replacement.calendarLoc = source.calendarLoc;
    replacement.calendarHoliday = source.calendarHoliday;
    replacement.smsPhone = source.smsPhone;
    replacement.calendarStart = source.calendarStart;
    replacement.allowFlash = source.allowFlash;
    replacement.smsIndicateDelivered = source.smsIndicateDelivered;
    replacement.convertFrom = source.convertFrom;
    replacement.chartSteps = source.chartSteps;
    replacement.convertTo = source.convertTo;
    replacement.speechDef = source.speechDef;
    replacement.smsSent = source.smsSent;
    replacement.calendarBackward = source.calendarBackward;
    replacement.chartLabelY = source.chartLabelY;
    replacement.response = source.response;
    replacement.calendarIndex = source.calendarIndex;
    replacement.calendarCompose = source.calendarCompose;
    replacement.smsText = source.smsText;
    replacement.chartVarY = source.chartVarY;
    replacement.speakText = source.speakText;
    replacement.calendarTitle = source.calendarTitle;
    replacement.convertValue = source.convertValue;
    replacement.calendarDuration = source.calendarDuration;
    replacement.chartTitle = source.chartTitle;
    replacement.calendarEnd = source.calendarEnd;
    replacement.chartVar = source.chartVar;
    replacement.chartExp = source.chartExp;
    replacement.chartVarStart = source.chartVarStart;
    replacement.chartVarEnd = source.chartVarEnd;
    replacement.chartVarX = source.chartVarX;
    replacement.chartLabelX = source.chartLabelX;
    
    return replacement;
  }

  
  /**
   * Reads the layout that serializeStrings writes: a one-byte count, then for each string a
   * two-byte big-endian byte length followed by that many bytes. For example, bytes 1, 0, 2
   * followed by two character bytes yield a list with one two-character string. An empty or
   * truncated array throws, and nothing here catches it.
   */
  public static ArrayList deserializeStrings(byte[] serialized)
  {
    ArrayList stringList=new ArrayList();
    
    int numberOfStrings,nPos,ii,length;
    String str;
    
    nPos=1;
    // Masking with 0x00ff turns the signed byte into 0 to 255, so a count of 200 reads as 200
    // rather than -56.
    numberOfStrings=serialized[0]&0x00ff;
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
  
  /**
   * Replaces the command's extraTypes and extraValues with new lists decoded from the
   * serializeExtras layout. Any decoding error, such as a length that runs past the end of the
   * array, is logged, and the lists keep whatever was added before the error.
   */
  public static void deserializeExtras(byte[] flickCommandsSerialized,FlickCommand flickCommand)
  {
    try
    {
    
      int nPos,numberOfCommands,entryLength,nameLength,itemCount,dataLength,commandCode;
      String key,value;
      
      nPos=0;
      
      // This is a two-byte big-endian count: bytes 1 and 2 give 1*256+2 = 258 entries.
      numberOfCommands=(flickCommandsSerialized[nPos++]&0x00ff)*256;
      numberOfCommands+=(flickCommandsSerialized[nPos++]&0x00ff);

      flickCommand.extraTypes=new ArrayList();
      flickCommand.extraValues=new ArrayList();


      for (int ii=0;ii<numberOfCommands;ii++)
      {
        // Length of the whole entry, not needed while reading
        entryLength=(flickCommandsSerialized[nPos++]&0x00ff)*256;
        entryLength+=(flickCommandsSerialized[nPos++]&0x00ff);
        commandCode=flickCommandsSerialized[nPos++]&0x00ff;
        itemCount=(flickCommandsSerialized[nPos++]&0x00ff)*256;
        itemCount+=(flickCommandsSerialized[nPos++]&0x00ff);
        
        // A count of 0 marks a single key/value pair, recorded with type Pair(code, 0). For
        // example, code 5 with key "a" and value "bc" occupies 0,10 (entry length), 5, 0,0,
        // 0,1,'a', 0,2,'b','c'.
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
          flickCommand.extraValues.add(new Pair(key, value));
          flickCommand.extraTypes.add(new Pair(commandCode, 0));

        }
        else
        {
          ArrayList arrayList=new ArrayList();
          // The type records the item count, so copy and serializeExtras know the value is a list
          // of that many Pairs.
          flickCommand.extraTypes.add(new Pair(commandCode, itemCount));
          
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
          flickCommand.extraValues.add(new Pair(key, arrayList));
          
        }
        
      }
      
    }
    catch (Exception e)
    {
      Log.d("FlickStart", "FlickCommand de-serialize exception=" + e.getMessage());
    }
    
    
    
  }
  
  /**
   * Encodes a list of Strings as a one-byte count, followed by each string's byte length in two
   * big-endian bytes and then its bytes. For ["ab", ""] the size is 1 + (2+2) + (2+0) = 7 bytes:
   * 2, 0, 2, 'a', 'b', 0, 0.
   */
  public static byte[] serializeStrings(ArrayList strings)
  {
    int ii,jj,nPos;
    
    
    int totalLength;
    byte[][] stringBytes=new byte[strings.size()][];
    nPos=0;
    byte[] serialized;
    
    totalLength=1; // to hold number of string
    
    // Bytes are taken once here, so the buffer size and the copy loop below agree on each string's
    // byte length, which can exceed its character count for non-ASCII text.
    for (ii=0;ii<strings.size();ii++)
    {
      stringBytes[ii]=((String)strings.get(ii)).getBytes();
      totalLength+=(2+stringBytes[ii].length);
    }

    serialized=new byte[totalLength];
    
    // Only the low eight bits of the count are kept, so deserializeStrings reads back the right
    // count only for lists of at most 255 strings.
    serialized[nPos++]=(byte) strings.size();
    
    for (ii=0;ii<strings.size();ii++)
    {

      // The length is written high byte first, then low byte; for example, 300 becomes 1 and 44.
      // Lengths up to 65535 fit.
      serialized[nPos++]=(byte) (stringBytes[ii].length/256);
      serialized[nPos++]=(byte) (stringBytes[ii].length%256);
      
      for (jj=0;jj<stringBytes[ii].length;jj++)
      {
        serialized[nPos++]=stringBytes[ii][jj];
      }
      
    }
    
    return serialized;
    
  }

  
  
  /**
   * Builds the byte layout that deserializeExtras reads, from the parallel type and value lists: a
   * two-byte entry count, then each entry prefixed by its two-byte length. Each entry is encoded
   * on its own first, so its length is known before the outer array is sized. Returns null if
   * anything throws, for example a cast failing on mismatched lists.
   */
  public static byte[] serializeExtras(ArrayList commands,ArrayList values)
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

          // There are 7 bytes of overhead: the code, two zero count bytes, and two length bytes
          // each for the key and the value. Key "a" with value "bc" gives 1 + 7 + 2 = 10 bytes.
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
          
          // There are 3 header bytes (code and count), plus each item's key and value bytes with
          // two length bytes apiece. Items "a"="1" and "b"="22" give 3 + (1+2+1+2) + (1+2+2+2) =
          // 16 bytes.
          length=3;

          // Only the first itemCount elements of the list are written, so the count in the
          // commands list governs, not the list's size.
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
      
      // This adds two bytes for the entry count plus two length bytes per entry; a single 10-byte
      // entry gives 2 + 10 + 2 = 14.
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
