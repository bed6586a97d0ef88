package com.sollevel.net.http;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * This class represents the headers that is to be added in the http call
 */
public class HttpHeaders implements Serializable {
    private static final long serialVersionUID = -4953781862024963243L;
    private final ConcurrentMap<String, List<String>> headers = new ConcurrentHashMap<String, List<String>>();

    /** Constructor for headers */
    public HttpHeaders() {

    }

    /**
     * Add a new header with the specified value. If the header is already added,
     * then the new value will be added to the existing one.
     *
     * @param name
     *         Name of the header added
     * @param value
     *         Value of the header added
     */
    public synchronized void addHeader(String name, String value) {
        List<String> values = headers.get(name);

        if (values != null) {
            values.add(value);
        } else {
            values = new ArrayList<String>();
            values.add(value);
            headers.put(name, values);
        }
    }

    /**
     * Return the header as a string
     *
     * @param name
     *         Name of the header whose value is to be returned
     * @return The value of the header or null if the header was not found
     */
    public synchronized String getHeader(String name) {
        List<String> values = headers.get(name);
        String value = null;
        if (values != null) {
            if (!values.isEmpty()) {
                value = values.get(0);
            }
        }
        return value;
    }

    /** @return An unmodifiable map of all header fields and their corresponding values */
    @NonNull
    public Map<String, List<String>> getHeaders() {
        synchronized (this) {
            Map<String, List<String>> unmodMap = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                List<String> unmodifiableValues = new ArrayList<>();
                unmodifiableValues.addAll(entry.getValue());
                unmodMap.put(entry.getKey(), Collections.unmodifiableList(unmodifiableValues));
            }
            return Collections.unmodifiableMap(unmodMap);
        }
    }

    /**
     * Return the values associated with the headers
     *
     * @param name
     *         Name of the header whose value is to be returned
     * @return An unmodifiable list of strings which represent the values associated with the header or an empty list
     *         if
     *         the header was not found
     */
    public List<String> getHeaders(String name) {
        synchronized (this) {
            List<String> unmodifiableValues = new ArrayList<>();
            List<String> values = headers.get(name);
            if (values != null) {
                for (String value : values) {
                    unmodifiableValues.add(value);
                }
            }
            return Collections.unmodifiableList(unmodifiableValues);
        }
    }

    /**
     * Remove a single header
     *
     * @param name
     *         Name of the header to be removed
     */
    public synchronized void removeHeader(String name) {
        headers.remove(name);
    }

    /**
     * Remove a single header and its associated value
     *
     * @param name
     *         Name of the header to be removed
     * @param value
     *         Value of the header to be removed
     */
    public synchronized void removeHeader(String name, String value) {
        List<String> values = headers.get(name);

        if (values != null) {
            values.remove(value);
            if (values.isEmpty()) {
                headers.remove(name);
            }
        }
    }

    @Override
    public String toString() {
        synchronized (this) {
            // First build the headers string
            StringBuffer buffer = new StringBuffer();
            for (Map.Entry<String, List<String>> entry : this.getHeaders().entrySet()) {
                for (String headerValue : entry.getValue()) {
                    buffer.append(entry.getKey() + "=" + headerValue + "\n");
                }
            }
            return buffer.toString();
        }
    }
}
