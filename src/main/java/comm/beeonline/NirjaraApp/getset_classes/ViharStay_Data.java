/*
 * Holds one vihar stay row as nine Strings filled by setters after the default constructor.
 * Serializable lets the whole object travel in an Intent or Bundle.
 */
package comm.beeonline.NirjaraApp.getset_classes;

import java.io.Serializable;

/**
 * A vihar stay as the lists get it; number is its contact, detail its vihar_stay_id.
 */
public class ViharStay_Data implements Serializable {
    /**
     * vLat and vLng are text and must be parsed to doubles before use on a map. families and
     * distance are text as well, so any count or ordering needs conversion, and any field not set
     * is null.
     */
    private String name, city, number, address, vLat, vLng, families, detail, distance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getvLat() {
        return vLat;
    }

    public void setvLat(String vLat) {
        this.vLat = vLat;
    }

    public String getvLng() {
        return vLng;
    }

    public void setvLng(String vLng) {
        this.vLng = vLng;
    }

    public String getFamilies() {
        return families;
    }

    public void setFamilies(String families) {
        this.families = families;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
