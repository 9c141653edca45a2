/*
 * Holds one event as plain string fields behind getters and setters that do no checks, with
 * toString returning the title.
 */
package comm.beeonline.NirjaraApp.getset_classes;

import java.io.Serializable;

/**
 * An event (id in detail) with up to three image URLs ("" when missing); Serializable so it travels in a Bundle.
 */
public class Events_List_Data implements Serializable {
    /**
     * from and till are kept as the strings given. There is no date parsing and no check that one
     * comes before the other.
     */
    private String detail, title, desc, organizer, person, venue, from, till, image1, image2, image3;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTill() {
        return till;
    }

    public void setTill(String till) {
        this.till = till;
    }

    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    /**
     * Anything that renders the object as text shows the title. String concatenation gives the
     * text null when no title was set.
     */
    @Override
    public String toString() {
        return title;
    }
}
