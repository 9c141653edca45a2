package comm.beeonline.NirjaraApp.getset_classes;

/**
 * A tap of the day: detail is the tapassya id, status "add_to_tap" or "add_to_record".
 */
public class TapofDay_Data {
    private String detail, name, status;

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

    public String getStatus() {
        return status;
    }

    /**
     * Only "add_to_tap" and "add_to_record" are expected. Nothing here rejects other text, so
     * compare exactly.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
