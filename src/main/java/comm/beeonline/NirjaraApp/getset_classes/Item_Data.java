package comm.beeonline.NirjaraApp.getset_classes;

/**
 * An id with its title (states, cities, brands ...) or a title with a detail; lists show the title.
 */
public class Item_Data {
    /**
     * All three fields stay null until set. The two-argument constructor leaves detail null.
     */
    private String id, title, detail;

    public Item_Data() {
    }

    public Item_Data(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Adapters that call toString(), such as ArrayAdapter, show this title, so changing it changes
     * what every such list displays.
     */
    @Override
    public String toString() {
        return title;
    }
}
