/*
 * Holds one of the member's businesses as flat strings for a list row, plus the full JSON row for
 * editing. Fields start null and are set one by one.
 */
package comm.beeonline.NirjaraApp.getset_classes;

import org.json.JSONObject;

/**
 * One of the member's own businesses; id and detail both hold business_id, businessData the whole row for the edit page.
 */
public class My_Post_Data {
    /**
     * id and detail are separate fields, so a setter on one leaves the other unchanged. Code that
     * changes the business id has to set both.
     */
    private String id, detail, desc, owner, mobile, address, product, package_name;
    /**
     * The setter keeps the very JSONObject passed in, so later changes to that object are seen
     * through getBusinessData.
     */
    private JSONObject businessData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public JSONObject getBusinessData() {
        return businessData;
    }

    public void setBusinessData(JSONObject businessData) {
        this.businessData = businessData;
    }
}
