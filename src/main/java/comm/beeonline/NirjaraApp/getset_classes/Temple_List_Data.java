/*
 * Holds one temple or sthanak for the lists as fifteen Strings set one by one after the default
 * constructor. Being Serializable, a whole object can be put in an Intent or Bundle and passed to
 * another screen.
 */
package comm.beeonline.NirjaraApp.getset_classes;

import java.io.Serializable;

/**
 * A temple or sthanak as the lists get it; detail is its temple_id.
 */
public class Temple_List_Data implements Serializable {
    /**
     * Every field is text, the coordinates included. To place a map marker, a caller parses
     * latitude and longitude with Double.parseDouble, which throws on empty text, so an empty or
     * "null" value has to be checked first, as ChaturmasFragment does for gurus.
     */
    private String name, address, image1, image2, image3, detail, type, food, stay, latitude, longitude, distance, pincode, contact, temple_info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * image1 to image3 are separate slots with no count kept, so a caller checks each one before
     * loading it.
     */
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * type, food and stay are stored as received; their allowed values are not checked here.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    public String getStay() {
        return stay;
    }

    public void setStay(String stay) {
        this.stay = stay;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getTemple_info() {
        return temple_info;
    }

    public void setTemple_info(String temple_info) {
        this.temple_info = temple_info;
    }
}
