package comm.beeonline.NirjaraApp.getset_classes;

/**
 * A comment on a tapasya: detail is the comment id, comment the text as the server sends it.
 */
public class TapComments_Data {
    private String detail, name, comment;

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

    public String getComment() {
        return comment;
    }

    /**
     * The text is stored unchanged. Any decoding or escaping is left to whoever displays it.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
}
