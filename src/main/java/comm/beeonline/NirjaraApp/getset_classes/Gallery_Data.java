/*
 * Holds one gallery post as strings, with its comments as a JSONArray, behind getters and setters
 * that do no checks. Every field stays null until its setter runs.
 */
package comm.beeonline.NirjaraApp.getset_classes;

import org.json.JSONArray;

/**
 * One gallery post as GET_GALLERY_POSTS lists it; the liked flags are "true"/"liked" when the
 * member gave anumodna/darshan, the counts are the totals.
 */
public class Gallery_Data {
    /**
     * The three counts are text, so changing one after a tap means parsing it, adjusting it and
     * storing the new string back.
     */
    private String id, member_name, member_photo, location, smallImage, largeImage, date, title, desc, anumodnaCount, darshanCount, commentCount, anumodan_liked, darshan_liked, detail;
    /**
     * The setter stores the array itself, so later changes to that array show through this object.
     */
    private JSONArray commentsArr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_photo() {
        return member_photo;
    }

    public void setMember_photo(String member_photo) {
        this.member_photo = member_photo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getLargeImage() {
        return largeImage;
    }

    public void setLargeImage(String largeImage) {
        this.largeImage = largeImage;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAnumodnaCount() {
        return anumodnaCount;
    }

    public void setAnumodnaCount(String anumodnaCount) {
        this.anumodnaCount = anumodnaCount;
    }

    public String getDarshanCount() {
        return darshanCount;
    }

    public void setDarshanCount(String darshanCount) {
        this.darshanCount = darshanCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Returns the flag exactly as stored, and null when setAnumodan_liked never ran.
     */
    public String getAnumodan_liked() {
        return anumodan_liked;
    }

    public void setAnumodan_liked(String anumodan_liked) {
        this.anumodan_liked = anumodan_liked;
    }

    /**
     * Returns the flag exactly as stored, and null when setDarshan_liked never ran.
     */
    public String getDarshan_liked() {
        return darshan_liked;
    }

    public void setDarshan_liked(String darshan_liked) {
        this.darshan_liked = darshan_liked;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCommentsArr(JSONArray commentsArr) {
        this.commentsArr = commentsArr;
    }
}
