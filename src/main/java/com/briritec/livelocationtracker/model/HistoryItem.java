/*
 * Mutable holder of a single history entry with no validation. Being Serializable lets it be put
 * into Intent extras or Bundles as a whole.
 */
package com.briritec.livelocationtracker.model;

import java.io.Serializable;

/**
 * One stored fix: the time it was taken (getTimestamp), its "dd-MM-yy" date text (getDate), where it
 * was and its address.
 */
public class HistoryItem implements Serializable {
    /**
     * Stays 0 until set.
     */
    private int id;
    private double latitude;
    private double longitude;
    private String address;
    /**
     * Epoch milliseconds; HistoryAdapter turns it into date, time and relative age, and the tests
     * compare it with System.currentTimeMillis.
     */
    private long timestamp;
    /**
     * Held as separate text; nothing in this class derives it from timestamp or keeps the two in
     * step.
     */
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
