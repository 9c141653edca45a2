/*
 * Carries one business package's fields as strings through getters and setters that do no checks;
 * every field stays null until set.
 */
package comm.beeonline.NirjaraApp.getset_classes;

import java.io.Serializable;

/**
 * One business package; detail holds package_id. Serializable so it can travel in a Bundle.
 */
public class Business_Package_Data implements Serializable {
    /**
     * amount is text, so any arithmetic on the price needs a parse first. Because every field is a
     * String, the whole object serializes with no extra work.
     */
    private String detail, title, short_desc, amount, buss_package;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBuss_package() {
        return buss_package;
    }

    public void setBuss_package(String buss_package) {
        this.buss_package = buss_package;
    }
}
