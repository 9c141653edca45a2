package comm.beeonline.NirjaraApp.getset_classes;

/**
 * A home page tile: its page key (or gallery id), its icon (a drawable name or an image URL), its title and id;
 * the "see_more" tile shows a bundled drawable instead.
 */
public class Home_Icons_Data {
    /**
     * icon is either a drawable name or an image URL, so readers must tell the two apart before
     * loading it.
     */
    private String page, icon, title, id;
    /**
     * A drawable resource id used for the "see_more" tile. It is 0 until set.
     */
    private int intIcon;

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIntIcon() {
        return intIcon;
    }

    public void setIntIcon(int intIcon) {
        this.intIcon = intIcon;
    }
}
