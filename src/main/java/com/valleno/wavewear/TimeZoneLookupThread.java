package com.valleno.wavewear;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Publishes a DataRecord in WaveServer.lookupResult for either the device zone or a geocoded
 * address, then wakes the threads waiting on lookupLock. In the record, dstOffset holds the DST
 * offset and rawOffset the raw offset, both in ms.
 */
public class TimeZoneLookupThread extends Thread {
    public String address = "";
    public long dstOffset = 0;
    public long localOffset = 0;
    public long timestamp = 0;
    boolean useLocalZone = false;

    /**
     * timestamp is in milliseconds. localOffset and dstOffset are subtracted from it before the
     * looked-up zone's offsets are added.
     */
    public TimeZoneLookupThread(boolean useLocalZone, String address, long timestamp, long localOffset, long dstOffset) {
        this.address = address;
        this.timestamp = timestamp;
        this.useLocalZone = useLocalZone;
        this.dstOffset = dstOffset;
        this.localOffset = localOffset;
    }

    @Override
    public void run() {
        HttpURLConnection urlConnection = null;
        DataRecord record = new DataRecord();
        if(true==(this.useLocalZone)) {
            TimeZone timezone = Calendar.getInstance().getTimeZone();
            // The local branch keeps time unadjusted and takes both offsets from the default
            // zone.
            record.city = timezone.getDisplayName();
            record.time = this.timestamp;
            record.dstOffset = timezone.getOffset(this.timestamp) - timezone.getRawOffset();
            record.rawOffset = timezone.getRawOffset();
            // Set before notifying, so waiters find the result when they wake.
            WaveServer.lookupResult = record;
            synchronized (WaveServer.lookupLock) {
                WaveServer.lookupLock.notifyAll();
            }
            return;
        } else {
            // A place not found, or any failure, leaves no result.
            WaveServer.lookupResult = null;
            try {
                String adminArea = "";
                String latitude = "";
                String longitude = "";
                String city = "";
                String country = "";
                // The address is URL-encoded (a space becomes +) so it can sit in the query string.
                this.address = URLEncoder.encode(this.address, "UTF-8");
                // first query google maps api via GET to get location (latitude and longitude)
                String mapsUrlString = WaveServer.preferences.getString("MapsHost", "https://maps.googleapis.com")+"/maps/api/geocode/json?address="+this.address+"&key=YOUR_GOOGLE_MAPS_API_KEY";
                URL url = new URL(mapsUrlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setReadTimeout(10000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setDoInput(true);
                urlConnection.connect();
                urlConnection.getResponseMessage();
                if (urlConnection.getResponseCode() == 200) {
                    InputStream iStream = urlConnection.getInputStream();
                    InputStreamReader iS = new InputStreamReader(iStream);
                    // Both responses share this 20000-char buffer. A longer response stops at the
                    // limit, and parsing the cut text throws into the catch.
                    char[] buf = new char[20000];
                    int bytesRead = 0;
                    while (true) {
                        int justread = iS.read(buf, bytesRead, 20000 - bytesRead);
                        // Ends on end of stream (-1) or on a full buffer, where a zero-length read
                        // returns 0.
                        if (justread <= 0) {
                            break;
                        } else {
                            bytesRead += justread;
                        }
                    }
                    // we have the whole response
                    String data = new String(buf, 0, bytesRead);
                    JSONObject json = new JSONObject(data);
                    if(json.getString("status").compareTo("OK") == 0) {
                        // Only the first geocoding result is used.
                        JSONObject results = (json.getJSONArray("results")).getJSONObject(0);
                        JSONArray addrParts = results.getJSONArray("address_components");
                        for (int p=0; p<addrParts.length(); p++) {
                            JSONObject part = addrParts.getJSONObject(p);
                            JSONArray types = part.getJSONArray("types");
                            for(int t=0;t<types.length();t++) {
                                // A component can list several types. For each field the last
                                // matching component wins.
                                if(types.getString(t).compareTo("locality")==0) {
                                    city = part.getString("long_name");
                                } else if(types.getString(t).compareTo("country")==0) {
                                    country = part.getString("long_name");
                                } else if(types.getString(t).compareTo("administrative_area_level_1")==0) {
                                    adminArea = part.getString("long_name");
                                }
                            }
                        }
                        // A place without a locality falls back to the first-level administrative
                        // area.
                        if(city.length()==0) city = adminArea;
                        record.city = city;
                        record.country = country;
                        record.locality = adminArea;
                        JSONObject geometryObj = results.getJSONObject("geometry").getJSONObject("location");
                        // Latitude and longitude, kept as strings for the second query.
                        latitude = geometryObj.getString("lat");
                        longitude = geometryObj.getString("lng");
                    }
                    iStream.close();
                    urlConnection.disconnect();
                    // Stays empty when the status was not OK, so no zone request is made and
                    // lookupResult stays null.
                    if(latitude.length()>0) {
                        // 2nd query on google time zone api via GET
                        String timezoneUrl = WaveServer.preferences.getString("MapsHost", "https://maps.googleapis.com")+"/maps/api/timezone/json?timestamp="+Long.toString(this.timestamp/1000)+"&location="+latitude+","+longitude+"&key=YOUR_GOOGLE_MAPS_API_KEY";
                        url = new URL(timezoneUrl);
                        urlConnection = (HttpURLConnection) url.openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setReadTimeout(10000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setDoInput(true);
                        urlConnection.connect();
                        urlConnection.getResponseMessage();
                        if(urlConnection.getResponseCode()==200) {
                            iStream = urlConnection.getInputStream();
                            iS = new InputStreamReader(iStream);
                            bytesRead = 0;
                            while (true) {
                                int justread = iS.read(buf, bytesRead, 20000 - bytesRead);
                                if (justread <= 0) {
                                    break;
                                } else {
                                    bytesRead += justread;
                                }
                            }
                            // we have the whole response
                            data = new String(buf, 0, bytesRead);
                            json = new JSONObject(data);
                            // These values are unused, but getString throws if a key is missing,
                            // which aborts into the catch.
                            json.getString("status");
                            String jdstOffset = json.getString("dstOffset");
                            String jrawOffset = json.getString("rawOffset");
                            json.getString("timeZoneId");
                            json.getString("timeZoneName");
                            iStream.close();
                            urlConnection.disconnect();
                            // we now have the zone, update the time
                            this.timestamp -= this.localOffset +this.dstOffset;
                            // The API reports offsets in seconds. Multiplying by 1000 matches the
                            // millisecond timestamp.
                            record.dstOffset = Long.parseLong(jdstOffset) * 1000L;
                            record.rawOffset = Long.parseLong(jrawOffset) * 1000L;
                            record.time = this.timestamp + (record.dstOffset + record.rawOffset);
                            WaveServer.lookupResult = record;
                        } else {
                            // A non-200 zone response leaves the result null.
                            WaveServer.lookupResult = null;
                        }
                    }
                }
                // A non-200 response leaves its connection open above; a second disconnect does nothing.
                urlConnection.disconnect();
            } catch (Exception ex) {
                // Any failure leaves the result null, and the lock is still notified below.
                DebugLog.logException(ex);
                try {
                    // urlConnection is null if opening failed, so this can throw; that exception
                    // is ignored.
                    urlConnection.disconnect();
                } catch (Exception ex2){}
            }
            // Reached on success and failure alike, so waiters are woken on every remote outcome.
            synchronized (WaveServer.lookupLock) {
                WaveServer.lookupLock.notifyAll();
            }
        }
        return;
    }
}
