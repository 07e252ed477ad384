/*
 * Holds one video's fields for both the server feeds and the local tables. Gson fills the private
 * fields by their names, so each field name must match the server's JSON key. The two longer
 * constructors build rows from stored values and leave the uploader fields null. viewtype stays 0
 * unless it is set.
 */
package com.dalsanix.screen.videostatus.downloader.Model;

/**
 * One video row. Filled by Gson from the server's items, or by db_fvrt from a favourites or
 * downloads table. A row with view type 1 is an ad row added by Utils.listAdWrapper.
 */
public class VideoModel {

    private String id;
    private String vid_name;
    private String vid_url;
    private String vid_thumb;
    private String vid_videosrc;
    private String u_id;
    private String firstname;
    private String lastname;
    private String pic;
    /**
     * 0 marks a video row and 1 an ad row, and the adapters choose the holder from this value.
     */
    private int viewtype;

    /**
     * Used for ad rows, which carry no video data, and by Gson when it creates an instance.
     */
    public VideoModel() {
    }

    public VideoModel(String id, String title, String video_url, String video_thumb) {
        this.id = id;
        this.vid_name = title;
        this.vid_url = video_url;
        this.vid_thumb = video_thumb;
    }

    public VideoModel(String id, String title, String video_url, String video_thumb, String video_src) {
        this(id, title, video_url, video_thumb);
        this.vid_videosrc = video_src;
    }

    public String getId() {
        return id;
    }

    public String getVid_name() {
        return vid_name;
    }

    public String getVid_url() {
        return vid_url;
    }

    public String getVid_thumb() {
        return vid_thumb;
    }

    public String getVid_videosrc() {
        return vid_videosrc;
    }

    public String getU_id() {
        return u_id;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getPic() {
        return pic;
    }

    public int getViewtype() {
        return viewtype;
    }

    public void setViewtype(int viewtype) {
        this.viewtype = viewtype;
    }
}
