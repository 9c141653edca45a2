/*
 * Carries the text a guru or place marker's info window needs. The object is attached to a Google
 * Maps marker through setTag and read back from that marker later. All fields are Strings, set one
 * by one after the default constructor, with no checks.
 */
package comm.beeonline.NirjaraApp.getset_classes;

/**
 * What a map marker's info window shows; kept as the marker's tag.
 */
public class Markers_InfoWindowData {
    /**
     * ChaturmasFragment fills only title, adithana and guru_contact, so the other fields of a guru
     * marker stay null. Distance and the two time fields are text, not numbers.
     */
    private String title, mobile, location, distance, image, family, adithana, guru_contact, timeStart, timeEnd;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFamily() {
        return family;
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public String getAdithana() {
        return adithana;
    }

    public void setAdithana(String adithana) {
        this.adithana = adithana;
    }

    public void setGuru_contact(String guru_contact) {
        this.guru_contact = guru_contact;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(String timeStart) {
        this.timeStart = timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(String timeEnd) {
        this.timeEnd = timeEnd;
    }
}
