package comm.beeonline.NirjaraApp.getset_classes;

/**
 * A member who gave anumodna or darshan to a gallery post; detail holds the member id.
 */
public class GalleryPops_Data {
    /**
     * detail, not id, is what this class hands back as the member id.
     */
    private String id, name, photo, detail;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
