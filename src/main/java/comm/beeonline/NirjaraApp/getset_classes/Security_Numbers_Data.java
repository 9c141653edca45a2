/*
 * Holds one security contact as three Strings, each null until its setter runs. The number is kept
 * as the text given, with no format check.
 */
package comm.beeonline.NirjaraApp.getset_classes;

/**
 * A security contact number: its id (detail), name and number.
 */
public class Security_Numbers_Data {
    private String detail, name, number;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
