package comm.beeonline.NirjaraApp.getset_classes;

/**
 * A sampraday sub group; spinners show its name.
 */
public class Sampraday_Data {
    /**
     * Both values are fixed at construction, since there are no setters.
     */
    private String group_id, name;

    public Sampraday_Data(String group_id, String name) {
        this.group_id = group_id;
        this.name = name;
    }

    public String getGroup_id() {
        return group_id;
    }

    @Override
    public String toString() {
        return name;
    }
}
