/*
 * Holds one business's fields as plain strings plus the raw row, with a getter and setter for each
 * and no checks. Every field stays null until its setter is called.
 */
package comm.beeonline.NirjaraApp.getset_classes;

import org.json.JSONObject;

/**
 * One business row; id and detail both hold business_id, businessData the whole row for the detail and edit pages.
 */
public class Business_Listing_Data {
    /**
     * Every value, including the package id, is kept as text, so callers must parse anything they
     * need as a number.
     */
    private String id, detail, desc, owner, mobile, address, product, image, package_id, package_name;
    /**
     * The setter keeps the given JSONObject itself, so later changes to that object show through
     * getBusinessData. The class is not Serializable, so it cannot go into a Bundle through
     * putSerializable as it stands.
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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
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
