/*
 * Holds one guru's map-marker details as strings: a latitude, a longitude, a name, a contact and
 * an adithana value. Callers fill it through the setters and read it back through the getters, so
 * it passes the data along unchanged.
 */
package comm.beeonline.NirjaraApp.getset_classes;

public class Guru_Marker_Data {
    /**
     * These fields are public, so callers can bypass the setters. The coordinates are kept as
     * text, so any parsing into numbers is left to the code that reads them.
     */
    public String guru_latitude,guru_longitude,adithana,guru_name,guru_contact;

    public String getGuru_latitude() {
        return guru_latitude;
    }

    public void setGuru_latitude(String guru_latitude) {
        this.guru_latitude = guru_latitude;
    }

    public String getGuru_longitude() {
        return guru_longitude;
    }

    public void setGuru_longitude(String guru_longitude) {
        this.guru_longitude = guru_longitude;
    }

    public String getAdithana() {
        return adithana;
    }

    public void setAdithana(String adithana) {
        this.adithana = adithana;
    }

    public String getGuru_name() {
        return guru_name;
    }

    public void setGuru_name(String guru_name) {
        this.guru_name = guru_name;
    }

    public String getGuru_contact() {
        return guru_contact;
    }

    public void setGuru_contact(String guru_contact) {
        this.guru_contact = guru_contact;
    }
}
