/*
 * A caller builds the task with a board feed address, sets a listener, then executes it.
 * doInBackground runs off the UI thread: it opens the connection, parses the feed into a fresh
 * list and always returns that list. The three AsyncTask hooks run on the UI thread and forward to
 * the listener when one is set. Nothing is shared between runs, so each feed needs its own task
 * instance.
 */
package com.welromex.content.pinterest;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads one Pinterest board RSS feed and turns each &lt;item&gt; into a PinFeed. Any network or
 * parse failure gives the items read so far (an empty list when nothing was read), which the caller
 * treats as a load error.
 */
public class RetrievePinFeedsAsyncTask extends AsyncTask<Void, Void, List<PinFeed>> {
    private static final String TAG = "RetrievePinFeeds";

    /**
     * onPostExecuteConcluded receives the list even after a failure; if the task is cancelled,
     * onCancelledConcluded is called instead of it.
     */
    public interface MyAsyncTaskListener {
        void onPreExecuteConcluded();
        void onPostExecuteConcluded(List<PinFeed> result);
        void onCancelledConcluded();
    }

    private final String mUrl;
    private MyAsyncTaskListener mListener;

    public RetrievePinFeedsAsyncTask(String url) {
        mUrl = url;
    }

    /**
     * Set this before execute, or onPreExecuteConcluded is missed; with no listener the result is
     * dropped.
     */
    public final void setListener(MyAsyncTaskListener listener) {
        mListener = listener;
    }

    @Override
    protected List<PinFeed> doInBackground(Void... params) {
        List<PinFeed> pinFeeds = new ArrayList<>();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            // Each limit is 15 seconds, so a stalled feed ends in an IOException and returns the
            // items read so far.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setInstanceFollowRedirects(true);
            // Any other status skips parsing and returns an empty list without logging anything.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                try {
                    parse(inputStream, pinFeeds);
                } finally {
                    // The stream is closed even when parse throws; items already added stay in the
                    // list.
                    inputStream.close();
                }
            }
        } catch (IOException | XmlPullParserException e) {
            Log.e(TAG, "Can not read " + mUrl + ": " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return pinFeeds;
    }

    /**
     * Reads the title, link, description, pubDate and guid of every item; elements outside items
     * (the channel's own title and link) are skipped.
     */
    private void parse(InputStream inputStream, List<PinFeed> pinFeeds) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // With namespaces off, a prefixed tag keeps its prefix in its name and so matches no case
        // below.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        // A null encoding lets the parser take the encoding from the XML declaration or its
        // default.
        parser.setInput(inputStream, null);
        PinFeed current = null;
        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("item".equalsIgnoreCase(name)) {
                    // An item that starts before the previous one ends replaces it, so the
                    // unfinished one is dropped.
                    current = new PinFeed();
                } else if (current != null) {
                    // Unlike "item", these names are matched case-sensitively.
                    switch (name) {
                        case "title":
                            // nextText leaves the parser on the end tag, so the next() below moves
                            // past it.
                            current.title = parser.nextText();
                            break;
                        case "link":
                            current.link = parser.nextText();
                            break;
                        case "description":
                            current.description = parser.nextText();
                            break;
                        case "pubDate":
                            current.pubDate = parser.nextText();
                            break;
                        case "guid":
                            current.guid = parser.nextText();
                            break;
                    }
                }
            } else if (event == XmlPullParser.END_TAG && "item".equalsIgnoreCase(parser.getName()) && current != null) {
                // Callers search and render these fields, so none of them stays null.
                if (current.title == null) current.title = "";
                if (current.description == null) current.description = "";
                pinFeeds.add(current);
                // Clearing current makes any tags after this item and before the next one get
                // ignored.
                current = null;
            }
            event = parser.next();
        }
    }

    @Override
    protected final void onPreExecute() {
        if (mListener != null) {
            mListener.onPreExecuteConcluded();
        }
    }

    @Override
    protected final void onPostExecute(List<PinFeed> result) {
        // result is never null; an empty list means nothing was read.
        if (mListener != null) {
            mListener.onPostExecuteConcluded(result);
        }
    }

    @Override
    protected final void onCancelled() {
        if (mListener != null) {
            mListener.onCancelledConcluded();
        }
    }
}
