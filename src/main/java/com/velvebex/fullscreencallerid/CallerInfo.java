package com.velvebex.fullscreencallerid;

/**
 * One row of ContactDbHelper: a contact's name, trimmed number and picture path. The picture's
 * path is kept in column video_path.
 */
public class CallerInfo {

    int id;
    String name;
    String phoneNumber;
    String path;

    public CallerInfo(int id, String name, String phoneNumber, String path) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.path = path;
    }

    public CallerInfo(String name, String phoneNumber, String path) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getImagePath() {
        return path;
    }
}
