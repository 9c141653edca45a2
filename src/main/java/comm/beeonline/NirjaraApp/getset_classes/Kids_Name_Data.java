package comm.beeonline.NirjaraApp.getset_classes;

/**
 * A name for a child with its meaning; detail holds the row's id.
 */
public class Kids_Name_Data {
    /**
     * All three are plain strings stored as given. Nothing checks that detail, the row id, is set.
     */
    private String detail, name, meaning;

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

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
