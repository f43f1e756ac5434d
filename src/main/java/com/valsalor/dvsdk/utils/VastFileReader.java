package com.valsalor.dvsdk.utils;

import android.util.Log;

import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Pulls ValsaLor tracking query strings out of a VAST XML stream, keyed by event name.
 */
public class VastFileReader {



    /**
     * Every key is present with an empty value at the start, so callers can look up any event
     * without a null check. Events not listed here are ignored, because the tracking code only
     * stores keys that already exist.
     */
    public static Map<String, String> GetVastUrlParams(InputStream stream) {
        Map<String, String> extractedUrlParams = new HashMap<>();
        extractedUrlParams.put("DV_TAG" ,"");
        extractedUrlParams.put("start" ,""); //event="start"
        extractedUrlParams.put("complete" ,"");//event="complete"
        extractedUrlParams.put("firstQuartile" ,""); //event="firstQuartile"
        extractedUrlParams.put("midpoint" ,"");  //event="midpoint"
        extractedUrlParams.put("thirdQuartile" ,""); //event="thirdQuartile"
        extractedUrlParams.put("mute" ,""); //event="mute"
        extractedUrlParams.put("pause" ,""); //event="pause"

        XmlPullParser parser = null;
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);


            // A null encoding lets the parser detect the encoding itself.
            parser.setInput( stream,null);
            parseXMLAndStoreIt(parser,extractedUrlParams);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return extractedUrlParams;
    }
    private static final String TAG = "VastFileReader";
    /**
     * Stores the query of a ValsaLor impression URL under "start" and sets DV_TAG to "yes"; a
     * later impression overwrites an earlier one.
     */
    private static void getCDataImpression(XmlPullParser parser, Map<String, String>  extractedUrlParams){
        try {
            if(parser.getText() == null){
                Log.d(TAG, "text is null ");
                // Skips tokens until the CDATA section or the element's end tag, where getText
                // gives null and nothing is stored.
                int eventType =parser.nextToken();
                while(eventType != XmlPullParser.CDSECT && eventType != XmlPullParser.END_TAG) {
                    eventType = parser.nextToken();
                }
                Log.d(TAG, "have  CDSECT");

                String url = parser.getText();
                if (url != null && !url.isEmpty()){
                    if(extractedUrlParams.containsKey("start")) {//"Impression"
                        // Line breaks inside the CDATA are removed first, because URI would reject
                        // them.
                        url = url.replace("\r", "").replace("\n", "");
                        URI uri = new URI(url);
                        String hostname = uri.getHost();
                        String query = uri.getQuery();
                        // The host is matched by substring, so any host containing
                        // valsalor.com is accepted.
                        if (hostname != null && query != null && hostname.toLowerCase(Locale.ENGLISH).contains("valsalor.com")) {
                            extractedUrlParams.put("start", query); //event="start"
                            extractedUrlParams.put("DV_TAG" , "yes" );
                            Log.d(TAG, "url " + extractedUrlParams.get("start"));

                       }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //<Tracking event="thirdQuartile">
    private static void getCDataTracking(
            XmlPullParser parser,
            Map<String, String>  extractedUrlParams,
            String trackingName)
    {
        try {
            // Only runs when the start tag has no text; CDATA content is then found by scanning
            // tokens up to the element's end tag.
            if(parser.getText() == null){
               Log.d(TAG, "text is null ");
                int eventType =parser.nextToken();
                while(eventType != XmlPullParser.CDSECT && eventType != XmlPullParser.END_TAG) {
                    eventType = parser.nextToken();
                }
                Log.d(TAG, "have  CDSECT");

                String url = parser.getText();
                if (url != null && !url.isEmpty()) {
                    if(extractedUrlParams.containsKey(trackingName)) {//"thirdQuartile"
                        url = url.replace("\r", "").replace("\n", "");
                        URI uri = new URI(url);
                        String hostname = uri.getHost();
                        String query = uri.getQuery();
                        if (hostname != null && query != null && hostname.toLowerCase(Locale.ENGLISH).contains("valsalor.com")) {

                            String value = extractedUrlParams.get(trackingName);
                            // Repeated events append their queries joined by &, e.g. "a=1"
                            // followed by "b=2" gives "a=1&b=2". The first start value is kept
                            // instead.
                            if ( !value.isEmpty()){
                                if( "start".equalsIgnoreCase(trackingName) ) { //event="start"
                                    // a start URL that is already set is kept
                                } else{
                                    value += "&" + query;
                                    extractedUrlParams.put(trackingName, value);
                                }
                            }else {
                                extractedUrlParams.put(trackingName, query);
                            }
                            if( "start".equalsIgnoreCase(trackingName) ) { //event="start"
                                extractedUrlParams.put("DV_TAG" , "yes" );
                            }
                            Log.d(TAG, "url " + extractedUrlParams.get(trackingName));

                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Walks the whole document. The helpers advance this same parser, so this loop continues from
     * wherever they stopped.
     */
    private static void parseXMLAndStoreIt(XmlPullParser myParser, Map<String, String>  extractedUrlParams) {
        int event = 0;
        try {
            event = myParser.getEventType();
            // Holds the last event seen; a Tracking tag without an event attribute reuses the
            // previous one.
            String trackingName = "";
            while (event != XmlPullParser.END_DOCUMENT) {

                String name=myParser.getName();
                if( name != null ) {Log.d(TAG, name);}
                switch (event){
                    case XmlPullParser.START_TAG:
                        Log.d(TAG, "START_TAG");
                        if( name != null ) {

                           // Attribute
                            if( name.equalsIgnoreCase("Tracking")){
                                //<Tracking event="thirdQuartile">
                                int count = myParser.getAttributeCount();
                                for(int i =0;(i< count);i++ ){
                                    String key=myParser.getAttributeName(i);
                                    if (key.equals("event")){
                                        trackingName = myParser.getAttributeValue(i);
                                        Log.d(TAG, "event " + trackingName);
                                        break;
                                    }
                                }
                                getCDataTracking(myParser,extractedUrlParams,trackingName);
                            }
                           else if( name.equalsIgnoreCase("Impression")){
                                getCDataImpression(myParser,extractedUrlParams);
                           }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        Log.d(TAG, "END_TAG");

                        break;
                    case XmlPullParser.TEXT:
                        Log.d(TAG, "text "+ myParser.getText());
                        break;
                    case XmlPullParser.CDSECT:
                        Log.d(TAG, "CDSECT");

                        break;
                }
                // Any exception here ends the walk, keeping whatever was stored so far.
                event = myParser.next();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
