/*
 * Holds the display data for one video entry: ids, progress counters, title, duration, thumbnail
 * and resolution strings, and two file URL strings, each reached through plain getters and setters
 * with no checks.
 */
package com.util;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the serialization id is computed from the class shape, so
 * adding or renaming fields makes older serialized instances unreadable.
 */
public class Pojo_AvailableVideos implements Serializable {

	int ObjectId;
	int progressed;
	int completed;
	/**
	 * progresstodisplay is a separate field from progressed; no setter here keeps the two in step.
	 */
	int progresstodisplay;
	String video_title;
	String play_duration;
	String img_thumbnail;
	String VideoResolution;
	int VideoId;
	String vttFile_Url;
	String srtFile_Url;

	public String getVttFile_Url() {
		return vttFile_Url;
	}

	public void setVttFile_Url(String vttFile_Url) {
		this.vttFile_Url = vttFile_Url;
	}

	public String getSrtFile_Url() {
		return srtFile_Url;
	}

	public void setSrtFile_Url(String srtFile_Url) {
		this.srtFile_Url = srtFile_Url;
	}

	public int getProgresstodisplay() {
		return progresstodisplay;
	}

	public void setProgresstodisplay(int progresstodisplay) {
		this.progresstodisplay = progresstodisplay;
	}

	public int getCompleted() {
		return completed;
	}


	public int getObjectId() {
		return ObjectId;
	}
	public void setObjectId(int objectId) {
		ObjectId = objectId;
	}

	public int getProgressed() {
		return progressed;
	}
	public void setProgressed(int progressed) {
		this.progressed = progressed;
	}

	/**
	 * Returns the same int as getCompleted despite the is prefix; it is not a boolean.
	 */
	public int isCompleted() {
		return completed;
	}
	public void setCompleted(int completed) {
		this.completed = completed;
	}






	public String getVideo_title() {
		return video_title;
	}
	public void setVideo_title(String video_title) {
		this.video_title = video_title;
	}
	public String getPlay_duration() {
		return play_duration;
	}
	public void setPlay_duration(String play_duration) {
		this.play_duration = play_duration;
	}
	public String getImg_thumbnail() {
		return img_thumbnail;
	}
	public void setImg_thumbnail(String img_thumbnail) {
		this.img_thumbnail = img_thumbnail;
	}
	public String getVideoResolution() {
		return VideoResolution;
	}
	public void setVideoResolution(String videoResolution) {
		VideoResolution = videoResolution;
	}
	public int getVideoId() {
		return VideoId;
	}
	public void setVideoId(int videoId) {
		VideoId = videoId;
	}


}
