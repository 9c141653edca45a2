package comm.beeonline.NirjaraApp.getset_classes;

/**
 * A tapasya post: detail is the tapasvi's member id, tap_id the tapassya id; likes and comment are counts.
 */
public class Tapasvi_Sukh_Data {
    private String detail, tap_id, tap, name, likes, comment, image;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTap_id() {
        return tap_id;
    }

    public void setTap_id(String tap_id) {
        this.tap_id = tap_id;
    }

    public String getTap() {
        return tap;
    }

    public void setTap(String tap) {
        this.tap = tap;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
