package comm.beeonline.NirjaraApp.getset_classes;

/**
 * A guru group that can be tracked: its main group id, sub-group id and name.
 */
public class Tracking_List_Data {
    /**
     * Keep main_id and sub_id together, since the sub group is given within its main group.
     */
    private String main_id, sub_id, name;

    public String getMain_id() {
        return main_id;
    }

    public void setMain_id(String main_id) {
        this.main_id = main_id;
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
