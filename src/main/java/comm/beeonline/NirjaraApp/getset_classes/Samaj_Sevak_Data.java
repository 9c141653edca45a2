/*
 * Holds one samaj sevak row as five Strings that start null and are filled through setters after
 * the default constructor. Nothing is validated or converted.
 */
package comm.beeonline.NirjaraApp.getset_classes;

/**
 * A samaj sevak: id (detail), name, mobile, address and distance ("" when unknown).
 */
public class Samaj_Sevak_Data {
    /**
     * mobile and distance are text, so a caller that dials or sorts by distance must check for
     * null or empty and parse first.
     */
    private String detail, name, mobile, address, distance;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
