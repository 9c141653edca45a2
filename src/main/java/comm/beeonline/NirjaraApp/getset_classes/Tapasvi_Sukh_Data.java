/*
 * Holds one tapasvi's tapasya entry for a list row as eleven Strings, each null until its setter
 * runs. The counts and the flag are kept as text exactly as given.
 */
package comm.beeonline.NirjaraApp.getset_classes;

/**
 * One tapasvi's tapasya: detail is the tapasvi's member id, tap_id the tapassya id; likes and
 * comment are counts, check_liked "1" when the signed-in member gave anumodna.
 */
public class Tapasvi_Sukh_Data {
    /**
     * Because likes and comment are text, raising a count after an anumodna means parsing it,
     * adding one and storing it back: for example "4" becomes 4, then 5, then "5" through
     * setLikes. check_liked is separate and has to be changed with setCheck_liked on its own.
     */
    private String detail, tap_id, name, age, tap, place, image, guru_group_id, likes, comment, check_liked;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTap() {
        return tap;
    }

    public void setTap(String tap) {
        this.tap = tap;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGuru_group_id() {
        return guru_group_id;
    }

    public void setGuru_group_id(String guru_group_id) {
        this.guru_group_id = guru_group_id;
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

    public String getCheck_liked() {
        return check_liked;
    }

    public void setCheck_liked(String check_liked) {
        this.check_liked = check_liked;
    }
}
