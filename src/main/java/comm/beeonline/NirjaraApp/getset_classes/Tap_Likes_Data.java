package comm.beeonline.NirjaraApp.getset_classes;

/**
 * A member who gave anumodna to a tapasya: detail is the member id.
 */
public class Tap_Likes_Data {
    /**
     * Only the member's id and name are kept here. The like count lives in Tapasvi_Sukh_Data.
     */
    private String detail, name;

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
}
