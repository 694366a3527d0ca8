/*
 * Fetches search-query suggestions for a typed prefix from a web suggestion service chosen by
 * scope, and returns them lowercased and without duplicates. call builds the request URL and
 * performs a synchronous GET. It then parses the JSON reply, whose element 1 holds the
 * suggestions, and finally inserts the raw prefix itself when it is not already present. Network
 * and parse failures surface as IOException.
 */
package com.jalnetra.wearlibrary.wear.util;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONTokener;

public class SuggestionsRestClient {
    public static String SCOPE_GOOGLE = "google";
    public static String SCOPE_GOOGLE_YOUTUBE = "youtube";
    public static String SCOPE_YAHOO = "yahoo";
    public static String SCOPE_BING = "bing";
    public static String SCOPE_BING_YOUTUBE = "bing_youtube";
    
    /**
     * A null or empty prefix returns an empty list with no network call; language is used only by
     * the two query formats that append it.
     */
    public static ArrayList<String> call(String prefix, String language, String scope) throws IOException {
    	ArrayList<String> result = new ArrayList<String>();
        if (prefix == null || prefix.length() == 0)
        	return result;
        
        HttpClient httpClient = new DefaultHttpClient();
        String url;
        // An unrecognised or null scope falls through to the last, default query format.
        if (SCOPE_YAHOO.equals(scope))
            url = "http://ff.search.yahoo.com/gossip?output=fxjson&command=" + URLEncoder.encode(prefix, "UTF-8");
        else if (SCOPE_BING.equals(scope) || SCOPE_BING_YOUTUBE.equals(scope))
            url = "http://api.bing.com/osjson.aspx?query=" + URLEncoder.encode(prefix, "UTF-8");
        else if (SCOPE_GOOGLE_YOUTUBE.equals(scope))
        	url = "http://suggestqueries.google.com/complete/search?client=youtube&ds=yt&hl="+language+"&q=" + URLEncoder.encode(prefix, "UTF-8");
        else
        	url = "http://suggestqueries.google.com/complete/search?client=firefox&hl="+language+"&q=" + URLEncoder.encode(prefix, "UTF-8");

        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("charset", "utf-8");

        // Execute HTTP Get Request
        String response;
        try {
            response = httpClient.execute(httpGet, new BasicResponseHandler());
        } finally {
            // A new client is created per call, so its connection manager is shut down whether or
            // not the request throws.
            httpClient.getConnectionManager().shutdown();
        }
        
        // Remove duplicates
        HashSet<String> lowercaseFilter = new HashSet<String>();
        try {
            if (SCOPE_GOOGLE_YOUTUBE.equals(scope)) {

                // skip the first value of the response
                JSONTokener jtoknizer = new JSONTokener(response);
                // The first top-level value is read and discarded; the next is an array whose
                // element 1 holds entries whose first item is the suggestion text.
                jtoknizer.nextValue();

                // suggestions are the second element of the following array
                JSONArray jarray = (JSONArray) jtoknizer.nextValue();
                jarray = jarray.getJSONArray(1);
                for (int i = 0; i < jarray.length(); i++) {
                    // A malformed single entry is ignored, so one bad entry does not drop the
                    // rest.
                    try {
                    	String suggestion = jarray.getJSONArray(i).getString(0).toLowerCase();
                    	if (!lowercaseFilter.contains(suggestion)) {
                    		lowercaseFilter.add(suggestion.toLowerCase());
                    		result.add(suggestion);
                    	}
                    } catch (Throwable err) { }
                }
            } else {
	            // The other formats return an array whose element 1 is a flat list of strings.
	            JSONArray jArray = new JSONArray(response).getJSONArray(1);
	            for (int i = 0; i < jArray.length(); i++)
	                try {
	                	String suggestion = jArray.getString(i).toLowerCase();
	                	if (SCOPE_BING_YOUTUBE.equals(scope) && suggestion.contains("."))
	                		continue; // skip suggestions containing a dot
	                	// Lookups use lowercased text, so "Foo" and "foo" collapse to the first
	                	// one seen.
	                	if (!lowercaseFilter.contains(suggestion)) {
	                		lowercaseFilter.add(suggestion.toLowerCase());
	                		result.add(suggestion);
	                	}
	                } catch (Throwable err) { }
            }
        } catch (Throwable err) {
        	// Any failure in the overall structure is rethrown as IOException wrapping the cause.
        	throw new IOException(err);
        }
        // add option to use entered text as query
        // always as second option, or above everything if there is no other suggestion
        if (!lowercaseFilter.contains(prefix.toLowerCase())) {
            // The prefix goes at index 1, after the top suggestion, or at index 0 when the list is
            // empty; [x, y] becomes [x, prefix, y], with the prefix keeping its original case.
            result.add(Math.min(1, result.size()), prefix);
        }
        return result;
    }
}
